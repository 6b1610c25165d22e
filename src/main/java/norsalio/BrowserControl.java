package norsalio;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import mirilia.JavXUtil;

/**
 * Shows a URL in the desktop's browser.
 */
public class BrowserControl {

    /**
     * Opens the URL with java.awt.Desktop; where the desktop cannot browse, with the
     * system's command (rundll32 on Windows, open on the Mac, xdg-open elsewhere).
     */
    public static void displayURL(String url) throws IOException {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
        } catch (Exception e) {
            // the desktop cannot show it: use the system's command
        }
        String[] cmd;
        if (JavXUtil.isWindows) {
            cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
        } else if (JavXUtil.isMac) {
            cmd = new String[] { "open", url };
        } else {
            cmd = new String[] { "xdg-open", url };
        }
        Runtime.getRuntime().exec(cmd);
    }
}
