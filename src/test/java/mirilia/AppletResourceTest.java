/*
 * Checks how an applet-started client handles H packets that carry an address. Each address is
 * acknowledged with an empty ACK and then either passed to the stub's applet context, which
 * HostSide records in shown, or fetched into a local file. Both tests share one applet session,
 * started once for the class.
 */
package mirilia;

import static mirilia.HostSide.str;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * H with an applet: an address goes to the applet's context with its target (_blank, or the text after ~);
 * with a ~[resource]file target it is downloaded to that file (DownloadResource).
 */
public class AppletResourceTest {
    static HostSide host;

    @BeforeClass
    public static void session() throws Exception {
        host = new HostSide();
        host.startApplet("onapplet=true;");
    }

    @Test
    public void addressesGoToTheAppletContextWithTheirTarget() throws Exception {
        for (String u : new String[] { "http://127.0.0.1/a.html", "HTTPS://127.0.0.1/b~frame2", "ftp://127.0.0.1/c",
                "file:///tmp/d.txt", "mailto:jo@127.0.0.1" }) {
            assertEquals("A:", host.ask('H', ' ', str(u)).toString());
        }
        assertEquals(Arrays.asList("http://127.0.0.1/a.html _blank", "https://127.0.0.1/b frame2",
                "ftp://127.0.0.1/c _blank", "file:/tmp/d.txt _blank"), host.shown);
    }

    @Test
    public void anAppletDownloadsAResourceTargetToItsFile() throws Exception {
        File dir = Files.createTempDirectory("svc").toFile();
        File from = new File(dir, "page.txt"), to = new File(dir, "saved.txt");
        Files.write(from.toPath(), "resource text".getBytes());
        assertEquals("A:", host.ask('H', ' ', str("file://" + from + "~[Resource]" + to)).toString());
        assertEquals("resource text", new String(Files.readAllBytes(to.toPath())));
    }
}
