// AppletExample: runs the applet start, NetworkClientApplet, where no browser can: the applet host is gone from
// current Java, so this does the host's part and no more. It gives the applet an AppletStub (the parameter "args",
// document and code base = the current directory, no applet context), puts it in a frame and calls init() and
// start(); start() runs the session until the host ends it. A single-file program (JDK 17, no build), run with the
// jar on the class path:
//
//   java -cp target/javx-1.0.jar AppletExample.java "Server=127.0.0.1;socket=5000;onapplet=true;"
//
// With onapplet=true the client draws in the applet's own desktop; without it, in a frame of its own.

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.nio.file.Paths;

import javax.swing.JFrame;

@SuppressWarnings("removal")
public class AppletExample {

    public static void main(String[] args) throws Exception {
        final String params = args.length > 0 ? args[0] : "";
        final URL base = Paths.get("").toAbsolutePath().toUri().toURL();
        NetworkClientApplet applet = new NetworkClientApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public String getParameter(String name) { return name.equals("args") ? params : null; }
            public AppletContext getAppletContext() { return null; }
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
