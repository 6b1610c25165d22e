package lanvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import org.junit.Test;

import mirilia.ConnectionControl;
import mirilia.HostSide;

/** The headless GUI manager, chosen with guifactoryclassname=lanvito.NullGUIManagerFactory: no window, packets answered. */
public class NullGUIManagerTest {

    @Test
    public void headlessSessionAnswersTheWindowFinWithoutAnyWindow() throws Exception {
        HostSide host = new HostSide();
        ConnectionControl cc = host.startClient("guifactoryclassname=lanvito.NullGUIManagerFactory;");
        // a dialogue the host opens is dropped; FIN(0) is the headless one, 41 bytes naming CON and JAVX
        host.out.write(HostSide.cat(0x1b, "mn", 0x14, 0x0e, HostSide.u16(10), HostSide.u16(5), 40, 10, 2, 4, "Demo", 0xff, 0));
        HostSide.Reply fin = host.ask('f', 'n', HostSide.u16(0));
        assertEquals('A', fin.kind);
        assertEquals(41, fin.data.length);
        assertEquals("CON\u0000JAVX", fin.text().substring(32, 40));
        assertTrue(cc.getPvxGuiManager() instanceof NullGUIManager);
        assertEquals(0, Window.getWindows().length);
    }
}
