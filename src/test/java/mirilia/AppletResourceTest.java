package mirilia;

import static mirilia.HostSide.str;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** H with an applet: an address with a ~[resource]file target is downloaded to that file (DownloadResource). */
public class AppletResourceTest {

    @Test
    public void anAppletDownloadsAResourceTargetToItsFile() throws Exception {
        HostSide host = new HostSide();
        host.startApplet("onapplet=true;");
        File dir = Files.createTempDirectory("svc").toFile();
        File from = new File(dir, "page.txt"), to = new File(dir, "saved.txt");
        Files.write(from.toPath(), "resource text".getBytes());
        assertEquals("A:", host.ask('H', ' ', str("file://" + from + "~[Resource]" + to)).toString());
        assertEquals("resource text", new String(Files.readAllBytes(to.toPath())));
    }
}
