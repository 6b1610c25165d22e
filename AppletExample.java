// AppletExample: runs the applet start, NetworkClientApplet, where no browser can: the applet host is gone from
// current Java, so this does the host's part and no more. It gives the applet an AppletStub (the parameter "args",
// document and code base = the current directory, an AppletContext that opens the addresses the host sends with H
// in the desktop's browser, as the desktop start does), puts it in a frame and calls init() and start(); start()
// runs the session until the host ends it. A single-file program (JDK 17, no build), run with the
// jar on the class path:
//
//   java -cp target/javx-1.0.jar AppletExample.java "Server=127.0.0.1;socket=5000;onapplet=true;"
//
// With onapplet=true the client draws in the applet's own desktop; without it, in a frame of its own.

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JFrame;

import norsalio.BrowserControl;

@SuppressWarnings("removal")
public class AppletExample {

    public static void main(String[] args) throws Exception {
        final String params = args.length > 0 ? args[0] : "";
        final URL base = Paths.get("").toAbsolutePath().toUri().toURL();
        final AppletContext context = new AppletContext() {
            public void showDocument(URL url) { showDocument(url, "_blank"); }
            public void showDocument(URL url, String target) {
                try {
                    BrowserControl.displayURL(url.toString());
                } catch (IOException e) {
                    System.out.println("Can't show " + url + ": " + e);
                }
            }
            public AudioClip getAudioClip(URL url) { return null; }
            public Image getImage(URL url) { return null; }
            public Applet getApplet(String name) { return null; }
            public Enumeration<Applet> getApplets() { return null; }
            public void showStatus(String status) { }
            public void setStream(String key, InputStream stream) { }
            public InputStream getStream(String key) { return null; }
            public Iterator<String> getStreamKeys() { return null; }
        };
        NetworkClientApplet applet = new NetworkClientApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public String getParameter(String name) { return name.equals("args") ? params : null; }
            public AppletContext getAppletContext() { return context; }
            public void appletResize(int width, int height) { }
        });
        JFrame page = new JFrame("JavX applet");
        page.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        page.add(applet);
        page.setSize(1000, 720);
        page.setVisible(true);
        applet.init();
        applet.start();
    }
}
