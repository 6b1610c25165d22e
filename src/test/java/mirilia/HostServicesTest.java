package mirilia;

import static mirilia.HostSide.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Clipboard (+ W, + R), help and URLs (H) and multimedia without a player (m), protocol.md §3.1-§3.3. The GUI manager
 * named by guifactoryclassname keeps the desktop's clipboard and browser out: it holds the clipboard in memory and
 * keeps the addresses that PvxGUIManager.getURLResource would hand to BrowserControl.
 */
public class HostServicesTest {
    static HostSide host;
    static ConnectionControl cc;

    @BeforeClass
    public static void session() throws Exception {
        host = new HostSide();
        cc = host.startClient("guifactoryclassname=lorrirex.ServicesGUIManager$Factory;");
    }

    @Test
    public void theHostWritesTheClipboardAndReadsItBack() throws Exception {
        assertEquals("A:", host.ask('+', 'W', str("two\u008alines")).toString());
        assertEquals("A:two\u008alines", host.ask('+', 'R').toString());
    }

    @Test
    public void addressesGoToTheBrowserAndOtherTextRunsAsACommandLine() throws Exception {
        File dir = Files.createTempDirectory("svc").toFile();
        List<String> urls = Arrays.asList("http://127.0.0.1/a.html", "HTTPS://127.0.0.1/b", "ftp://127.0.0.1/c",
                "file:///tmp/d.txt");
        for (String u : urls) {
            assertEquals("A:", host.ask('H', ' ', str(u)).toString());
        }
        assertEquals("A:", host.ask('H', ' ', str("touch " + dir + "/Caf\u00e9")).toString());
        for (int i = 0; i < 100 && !new File(dir, "Caf\u00e9").exists(); i++) {
            Thread.sleep(50);
        }
        assertEquals(urls, cc.getPvxGuiManager().getClass().getField("shown").get(cc.getPvxGuiManager()));
        assertTrue(new File(dir, "Caf\u00e9").exists());
    }

    @Test
    public void withNoPlayerNamedMultimediaCommandsAnswerZero() throws Exception {
        assertEquals("A:\0\0", host.ask('m', ' ', str("PLAY song.wav")).toString());
    }
}
