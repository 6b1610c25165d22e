package mirilia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The host's side of a session, for tests: starts the client as its users start it
 * (localNetworkClientTest with a parameter string), accepts it on loopback, frames the
 * host's packets as ConnectionControl.readSyncPkt reads them and reads the client's replies and events.
 * The connection stays open until the test's JVM ends (closing it ends the client's JVM).
 */
public class HostSide {
    public ServerSocket server;
    public Socket sock;
    public InputStream in;
    public OutputStream out;
    public ConnectionControl client;
    // control events, keys and mouse messages that came before a reply: {kind, value}
    public LinkedList<int[]> events = new LinkedList<int[]>();
    /**
     * The kinds that readEvent puts in events[0].
     */
    public static final int CTL = 1, KEY = 2, SPECIAL = 3, MOUSE = 4;
    // every host that accepted a client: its socket is closed only when the JVM ends, not when it is collected
    static LinkedList<HostSide> accepted = new LinkedList<HostSide>();
    // what the applet's context was asked to show: "address target"
    public LinkedList<String> shown = new LinkedList<String>();

    public HostSide() throws IOException {
        // Port 0 picks any free port; backlog 5; loopback only.
        this(new ServerSocket(0, 5, InetAddress.getLoopbackAddress()));
    }

    /** A host that accepts the client on this server socket (a TLS one, say). */
    public HostSide(ServerSocket server) {
        this.server = server;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Starts the desktop client with Server/socket of this host plus extra parameters, and accepts it. */
    public ConnectionControl startClient(String extraParams) throws Exception {
        final String args = "Server=" + server.getInetAddress().getHostAddress() + ";socket=" + port() + ";" + extraParams;
        final Class<?> main = Class.forName("localNetworkClientTest");
        Field f = main.getDeclaredField("nwClient");
        f.setAccessible(true);
        // Without clearing it, the polling below could return the earlier session's client at
        // once.
        f.set(null, null); // a session started before in this JVM
        // main runs the session and does not return; a daemon thread lets the JVM end all the
        // same.
        Thread t = new Thread(() -> {
            try {
                main.getMethod("main", String[].class).invoke(null, (Object) new String[] { args });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "client");
        t.setDaemon(true);
        t.start();
        // The client connects while main runs, so accepting comes before polling for nwClient.
        accept();
        // Polls up to 200 x 50 ms = 10 s; gives back null if the client never appears.
        for (int i = 0; i < 200 && client == null; i++) {
            client = (ConnectionControl) f.get(null);
            if (client == null) {
                Thread.sleep(50);
            }
        }
        return client;
    }

    /**
     * Starts NetworkClientApplet as AppletExample.java does (an AppletStub with the parameter args = Server/socket
     * of this host plus extra parameters, document and code base; in a frame; init() and start()), and accepts it.
     * Its applet context keeps what it is asked to show in shown, and does nothing else.
     */
    public ConnectionControl startApplet(String extraParams) throws Exception {
        final String args = "Server=" + server.getInetAddress().getHostAddress() + ";socket=" + port() + ";" + extraParams;
        final java.net.URL base = new java.io.File(".").getAbsoluteFile().toURI().toURL();
        final java.applet.AppletContext context = (java.applet.AppletContext) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { java.applet.AppletContext.class }, (p, m, a) -> {
                    if (m.getName().equals("showDocument")) {
                        // a[0] is the address and a[1] the target; every proxied call answers
                        // null.
                        shown.add(a[0] + " " + a[1]);
                    }
                    return null;
                });
        final java.applet.Applet applet = (java.applet.Applet) Class.forName("NetworkClientApplet").getDeclaredConstructor().newInstance();
        applet.setStub(new java.applet.AppletStub() {
            public boolean isActive() { return true; }
            public java.net.URL getDocumentBase() { return base; }
            public java.net.URL getCodeBase() { return base; }
            // "args" is the only parameter the stub knows.
            public String getParameter(String name) { return name.equals("args") ? args : null; }
            public java.applet.AppletContext getAppletContext() { return context; }
            public void appletResize(int width, int height) { }
        });
        javax.swing.JFrame page = new javax.swing.JFrame("applet");
        page.add(applet);
        page.setSize(1000, 720);
        page.setVisible(true);
        // start() connects to this host, so it runs on its own thread while this one accepts.
        Thread t = new Thread(() -> { applet.init(); applet.start(); }, "applet");
        t.setDaemon(true);
        t.start();
        accept();
        Field f = applet.getClass().getField("nwClient");
        for (int i = 0; i < 200 && client == null; i++) {
            client = (ConnectionControl) f.get(applet);
            if (client == null) {
                Thread.sleep(50);
            }
        }
        return client;
    }

    public void accept() throws IOException {
        // accept() throws SocketTimeoutException if nothing connects within 30 s; reads time out
        // the same way.
        server.setSoTimeout(30000);
        sock = server.accept();
        accepted.add(this);
        sock.setSoTimeout(30000);
        // Packets are small and each is followed by a wait for the reply, so they go out at once.
        sock.setTcpNoDelay(true);
        if (sock instanceof javax.net.ssl.SSLSocket) {
            ((javax.net.ssl.SSLSocket) sock).startHandshake(); // the client's start waits for it
        }
        in = sock.getInputStream();
        out = sock.getOutputStream();
    }

    // ------------------------------------------------------------------ host -> client
    /** Raw bytes for the text plane (text and ESC mnemonics), ISO-8859-1. */
    public void sendRaw(String text) throws IOException {
        // Every char is written as one byte; chars above FF cannot be sent.
        out.write(text.getBytes("ISO-8859-1"));
        out.flush();
    }

    /** One packet: three SYN, STX, major, minor, length (32-bit form past 32767), CRC-16, data. */
    public void send(int major, int minor, byte[] data) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[] { 0x16, 0x16, 0x16, 0x02, (byte) major });
        int len = data.length;
        if (len > 0x7fff) {
            // write(int) keeps the low 8 bits, so each shift gives one byte of the length.
            b.write(minor | 0x80);
            b.write(len >> 24);
            b.write(len >> 16);
        } else {
            b.write(minor);
        }
        b.write(len >> 8);
        b.write(len);
        // The CRC goes out even for empty data (its CRC is 0); an empty ACK from the client
        // carries none.
        int crc = crc16(data);
        b.write(crc >> 8);
        b.write(crc);
        b.write(data);
        out.write(b.toByteArray());
        out.flush();
    }

    /** Sends a packet and reads its reply. */
    public Reply ask(int major, int minor, Object... data) throws IOException {
        // cat() builds the data from the mixed parts, so a call can mix u16(), str(), Strings and
        // single bytes.
        send(major, minor, cat(data));
        return reply();
    }

    // ------------------------------------------------------------------ client -> host
    public static class Reply {
        public char kind; // 'A' ACK, 'N' NAK, 'C' CAN
        public byte[] data = new byte[0];
        public int error;

        public String text() {
            return new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
        }

        public String toString() {
            return kind == 'C' ? "CAN " + error : kind + ":" + text();
        }
    }

    /** Reads the next reply, keeping the events that come before it. */
    public Reply reply() throws IOException {
        while (true) {
            // Bytes before the SYN belong to events, which are kept for event().
            int b = read();
            if (b == 0x16) {
                Reply r = new Reply();
                int k = read();
                // 0x86 is an ACK with a 32-bit length: the two bytes read first are its high half.
                if (k == 0x06 || k == 0x86) {
                    r.kind = 'A';
                    int len = (read() << 8) | read();
                    if (k == 0x86) {
                        len = (len << 16) | (read() << 8) | read();
                    }
                    // An ACK with no data carries no CRC.
                    if (len > 0) {
                        int crc = (read() << 8) | read();
                        r.data = readN(len);
                        if (crc != crc16(r.data)) {
                            throw new IOException("bad CRC in reply");
                        }
                    }
                } else if (k == 0x15) {
                    r.kind = 'N';
                } else if (k == 0x18) {
                    r.kind = 'C';
                    // A CAN carries one error byte, shown as "CAN n".
                    r.error = read();
                } else {
                    throw new IOException("unknown reply " + k);
                }
                return r;
            }
            readEvent(b);
        }
    }

    /** The next event the client sends of its own accord. */
    public int[] event() throws IOException {
        // Events read by reply() are served first, in arrival order.
        if (events.isEmpty()) {
            readEvent(read());
        }
        return events.removeFirst();
    }

    /** The next control event's signed control number (other events before it are skipped). */
    public int ctlEvent() throws IOException {
        while (true) {
            int[] e = event();
            if (e[0] == CTL) {
                return e[1];
            }
        }
    }

    /** The next line the client sends, up to 0A (a sign-in request), without the 0A. */
    public String line() throws IOException {
        StringBuilder s = new StringBuilder();
        for (int b = read(); b != 0x0A; b = read()) {
            // Each byte becomes the char of the same code.
            s.append((char) b);
        }
        return s.toString();
    }

    /**
     * Waits for a showing dialog with this title, then on the EDT types the texts into its text fields in
     * order and clicks its OK button; gives back the message of its option pane ("" if it has none).
     */
    public static String answerDialog(final String title, final String... texts) throws Exception {
        final String[] msg = new String[1];
        // Up to 200 tries 50 ms apart, about 10 s; msg[0] stops being null once a dialogue has
        // been answered.
        for (int i = 0; i < 200 && msg[0] == null; i++) {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    // Only the first matching dialogue is answered.
                    if (msg[0] == null && w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                        msg[0] = "";
                        answer(w, new LinkedList<String>(java.util.Arrays.asList(texts)), msg);
                    }
                }
            });
            if (msg[0] == null) {
                Thread.sleep(50);
            }
        }
        if (msg[0] == null) {
            throw new AssertionError("no dialog \"" + title + "\" shown");
        }
        return msg[0];
    }

    /**
     * Texts are used up in component order, depth first; OK is clicked only after every child of
     * this container has been visited, so the fields are filled first.
     */
    static void answer(Container c, LinkedList<String> texts, String[] msg) {
        AbstractButton ok = null;
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane) {
                msg[0] = String.valueOf(((JOptionPane) k).getMessage());
            }
            if (k instanceof JTextComponent && !texts.isEmpty()) {
                ((JTextComponent) k).setText(texts.removeFirst());
            } else if (k instanceof AbstractButton && "OK".equals(((AbstractButton) k).getText())) {
                ok = (AbstractButton) k;
            } else if (k instanceof Container) {
                answer((Container) k, texts, msg);
            }
        }
        if (ok != null) {
            ok.doClick();
        }
    }

    void readEvent(int b) throws IOException {
        // A non-zero first byte is a key by itself; 0 starts an extended event.
        if (b != 0) {
            events.add(new int[] { KEY, b });
            return;
        }
        int m = read();
        if (m == 0x80) {
            // Signed 16 bits: F8 31 gives -1999.
            events.add(new int[] { CTL, (short) ((read() << 8) | read()) });
        } else if (m == 0xff) {
            events.add(new int[] { MOUSE, read() });
        } else {
            // Any other second byte is a special key, kept with its following byte: (m << 8) |
            // next.
            events.add(new int[] { SPECIAL, (m << 8) | read() });
        }
    }

    int read() throws IOException {
        int b = in.read();
        // End of stream means the client closed the socket; it is never treated as a byte.
        if (b < 0) {
            throw new IOException("client closed the connection");
        }
        return b;
    }

    byte[] readN(int n) throws IOException {
        byte[] d = new byte[n];
        for (int i = 0; i < n; i++) {
            d[i] = (byte) read();
        }
        return d;
    }

    // ------------------------------------------------------------------ data
    /** CRC-16/ARC, as the client's getCrc16 computes it. */
    public static int crc16(byte[] d) {
        // Reflected polynomial A001, starting from 0; for "123456789" it gives BB3D.
        int crc = 0;
        for (byte x : d) {
            crc ^= x & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    /** Big-endian 16-bit value. */
    public static byte[] u16(int v) {
        // Keeps the low 16 bits: u16(-1) is FF FF.
        return new byte[] { (byte) (v >> 8), (byte) v };
    }

    /** Big-endian 32-bit value. */
    public static byte[] u32(int v) {
        return cat(u16(v >> 16), u16(v));
    }

    /** A string with its u16 length before it. */
    public static byte[] str(String s) {
        // The length counts chars, and cat() writes each as one byte, so the two agree only for
        // ISO-8859-1 text.
        return cat(u16(s.length()), s);
    }

    /** Concatenates byte[] parts, Strings (ISO-8859-1) and Integers (one byte each). */
    public static byte[] cat(Object... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof byte[]) {
                b.write((byte[]) p, 0, ((byte[]) p).length);
            } else if (p instanceof String) {
                for (char c : ((String) p).toCharArray()) {
                    // write(int) keeps the low 8 bits, so chars above FF lose their high byte.
                    b.write(c);
                }
            } else {
                // An Integer gives its low 8 bits; any other type throws ClassCastException.
                b.write((Integer) p);
            }
        }
        return b.toByteArray();
    }
}
