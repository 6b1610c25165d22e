/*
 * Starts a client on one host and sends ESC ! w on its text plane. It then asks the client to run
 * spawn_rmt with the port of a second host and "#EMBED", and the answer echoes those arguments.
 * After the second connection is accepted, both sessions must answer a ping, the embed flag must
 * be set, and two MainWindow frames must be showing.
 */
package mirilia;

import static mirilia.HostSide.cat;
import static mirilia.HostSide.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** $ C *windx.utl;spawn_rmt: a second session to the same host on the socket given, beside the first. */
public class SpawnTest {

    @Test
    public void spawnRmtOpensASecondSessionOnTheSocketGiven() throws Exception {
        HostSide host = new HostSide(), second = new HostSide();
        host.startClient("");
        host.sendRaw("\u001b!w");
        // Each str argument is a two-byte length followed by its bytes, so the port goes as its
        // decimal digits.
        byte[] args = cat("S", str(Integer.toString(second.port())), "S", str("#EMBED"));
        assertEquals("A:" + new String(args, "ISO-8859-1"), host.ask('$', 'C', str("*windx.utl;spawn_rmt"), args).toString());
        second.accept();
        second.sendRaw("\u001b!w");
        assertEquals("A:", second.ask('.', ' ').toString());
        assertEquals("A:", host.ask('.', ' ').toString());
        assertTrue(ConnectionControl.spwEmbed);
        int[] windows = new int[1];
        // Frames appear asynchronously, so this polls up to 100 × 50 ms. Each pass resets the
        // count and recounts on the event thread, where Swing state is read.
        for (int i = 0; i < 100 && windows[0] < 2; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                windows[0] = 0;
                for (Frame f : Frame.getFrames()) {
                    windows[0] += f.isShowing() && f.getClass().getName().equals("lorrirex.MainWindow") ? 1 : 0;
                }
            });
        }
        assertEquals(2, windows[0]);
    }
}
