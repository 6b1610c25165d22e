/*
 * Uses one desktop session for the whole class to check three host services. Clipboard writes and
 * reads go through the system clipboard, an H packet whose text is not an address runs as a
 * command line, and an m packet is answered with two zero bytes when no player is named.
 */
package mirilia;

import static mirilia.HostSide.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Clipboard (+ W, + R) through the desktop's clipboard, help text that is not an address (H) and multimedia
 * without a player (m), in the desktop start with the Swing GUI manager. Addresses are in AppletResourceTest.
 */
public class HostServicesTest {
    static HostSide host;

    @BeforeClass
    public static void session() throws Exception {
        host = new HostSide();
        host.startClient("");
    }

    @Test
    public void theClipboardHoldsTheHostsLinesAsLineBreaksAndGivesLineBreaksBackAsBreakBytes() throws Exception {
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        assertEquals("A:", host.ask('+', 'W', str("two\u008alines")).toString());
        assertEquals("two\nlines", cb.getData(DataFlavor.stringFlavor));
        cb.setContents(new StringSelection("from\r\nanother\rapp"), null);
        assertEquals("A:from\u008aanother\u008aapp", host.ask('+', 'R').toString());
    }

    @Test
    public void helpTextThatIsNotAnAddressRunsAsACommandLine() throws Exception {
        File dir = Files.createTempDirectory("svc").toFile();
        assertEquals("A:", host.ask('H', ' ', str("touch " + dir + "/Caf\u00e9")).toString());
        // The ACK can arrive before the command has made the file, so the test polls up to 100
        // times every 50 ms, about five seconds. The é in the name checks that non-ASCII text
        // reaches the command line intact.
        for (int i = 0; i < 100 && !new File(dir, "Caf\u00e9").exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(new File(dir, "Caf\u00e9").exists());
    }

    @Test
    public void withNoPlayerNamedMultimediaCommandsAnswerZero() throws Exception {
        assertEquals("A:\0\0", host.ask('m', ' ', str("PLAY song.wav")).toString());
    }
}
