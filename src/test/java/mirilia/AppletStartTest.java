/*
 * Starts the applet with onapplet=true. After a '.' packet is acknowledged, it checks that the
 * client reports itself as an applet and that its Window1 sits directly in the applet's content
 * pane.
 */
package mirilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The applet start: NetworkClientApplet reads its parameters from "args" and, with onapplet=true, draws in its own desktop. */
public class AppletStartTest {

    @Test
    public void appletRunsTheSessionInItsOwnDesktop() throws Exception {
        HostSide host = new HostSide();
        final ConnectionControl cc = host.startApplet("onapplet=true;");
        assertEquals("A:", host.ask('.', ' ').toString());
        assertTrue(cc.getIsApplet());
        final Component[] base = new Component[2];
        // Both components are fetched on the event dispatch thread; the parent comparison runs
        // only after invokeAndWait has returned them.
        SwingUtilities.invokeAndWait(() -> {
            base[0] = (Component) cc.getPvxGuiManager().getActiveWindows().get("Window1");
            base[1] = ((JApplet) cc.applet).getContentPane();
        });
        assertSame(base[1], base[0].getParent());
    }
}
