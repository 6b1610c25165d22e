package sylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.SwingUtilities;

import org.junit.Test;

import mirilia.ConnectionControl;
import mirilia.HostSide;

import sylavel.windows.PluginWindow;

/**
 * The CRM plug-in, started as its users start it (in the applet, guifactoryclassname=sylavel.CrmGuiManagerFactory):
 * the session runs through PluginConnectionControl; the host's dialogues open inside the applet, unless their
 * options hold '^'.
 */
public class PluginStartTest {

    @Test
    public void pluginDialoguesOpenInsideTheAppletUnlessNotInternal() throws Exception {
        HostSide host = new HostSide();
        // The factory class name in these parameters is what makes startApplet hand back a
        // PluginConnectionControl, as asserted next.
        ConnectionControl cc = host.startApplet("onapplet=true;guifactoryclassname=sylavel.CrmGuiManagerFactory;");
        assertTrue(cc instanceof PluginConnectionControl);
        // dialogue #2 at column 10, line 5, 40 x 10, title "Demo", no options
        host.out.write(HostSide.cat(0x1b, "mn", 0x14, 0x0e, HostSide.u16(10), HostSide.u16(5), 40, 10, 2, 4, "Demo", 0xff, 0));
        assertEquals("A:", host.ask('.', ' ').toString());
        assertEquals("true true", highWindow(cc));
        // dialogue #3 with option '^': not internal, a frame of its own
        host.out.write(HostSide.cat(0x1b, "mn", 0x14, 0x0f, HostSide.u16(10), HostSide.u16(5), 40, 10, 3, 4, "Solo", 0xff, 1, "^"));
        assertEquals("A:", host.ask('.', ' ').toString());
        // Option '^' turns both off: the delegate's flag is false and the window sits outside the
        // applet's component tree.
        assertEquals("false false", highWindow(cc));
    }

    /** "internal inApplet" of the high window: its delegate's flag, and whether it lies inside the applet. */
    static String highWindow(final ConnectionControl cc) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals.
        final String[] s = new String[1];
        // Swing state is read on the event thread; invokeAndWait blocks until s[0] is set.
        SwingUtilities.invokeAndWait(() -> {
            PluginWindow win = (PluginWindow) cc.getPvxGuiManager().getHighWindow();
            s[0] = win.getPluginWindowDelegate().isInternalDialogs() + " "
                    + SwingUtilities.isDescendingFrom((Component) win, (Component) cc.applet);
        });
        return s[0];
    }
}
