// StandInHost: a STAND-IN for the ProvideX host, not the real ProvideX host. It plays the host's side of the
// JavX wire protocol from a script so that the client can be run here: it listens on 127.0.0.1, sends text-plane
// bytes and packets framed as mirilia.ConnectionControl.readSyncPkt reads them, and prints the client's replies
// and events. No build needed (JDK 17):
//
//   java stubs/StandInHost.java [-ssl keystore -pass password] [-negotiate] [-login user:password] [-keep] port [script | -]
//
//   -ssl, -pass  serve TLS with the key in a JKS or PKCS12 keystore
//   -negotiate   first answer SocketUtil.getNtPort on "port" (plain TCP): read its request up to its last break
//                byte 8A, answer with the decimal number of a new port, then serve the session (TLS with -ssl) there
//   -login       play the sign-in side of the ProvideX Application Server (client parameter applicationserver=true,
//                mirilia.AppClient): read the request line LOGIN 8A user 8A password 0A (or LAUNCH 8A user 8A
//                password 8A args... 0A); the one user and password given here get OK 0A and then the script on the
//                same connection; any other gets ER 8A message 0A and the connection is closed (the client asks
//                again on a new one)
//   -keep        when the script ends, keep the connection open until the client closes it (default: close it)
//   script       a file, or "-" / nothing for standard input (can be typed into while the client runs)
//
// Script lines ("#" starts a comment line; blank lines are skipped):
//   text <chars>          the rest of the line (after "text ") as bytes for the text plane;
//                         \e = ESC (1B), \xNN = any byte, \\ = backslash, \" = quote
//   raw <tokens>          bytes for the text plane, given as tokens
//   pkt MJ MN [tokens]    one packet; waits for the client's reply (ACK, ACK+data, CAN, NAK) and prints it
//                         (no wait for major P, which the client never answers)
//   turbo MJ MN [tokens]  the same packet as turbo (major + 80): the client sends no reply
//   wait <ms>             pause
// MJ, MN: one character (B & = ...) or two hex digits (20 for a space, D0).
// Tokens: hh = one byte in hex; #n = u16 (#-1 = FF FF); ##n = u32; "text" = its bytes (escapes as above);
//         $"text" = u16 length, then the bytes.

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.*;

public class StandInHost {

    static final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
    static final AtomicInteger pending = new AtomicInteger(); // packets sent whose reply has not come yet
    static OutputStream out;

    public static void main(String[] args) throws Exception {
        String keystore = null, pass = "", script = "-", login = null;
        boolean negotiate = false, keep = false;
        int port = -1;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "-ssl": keystore = args[++i]; break;
                case "-pass": pass = args[++i]; break;
                case "-negotiate": negotiate = true; break;
                case "-login": login = args[++i]; break;
                case "-keep": keep = true; break;
                default:
                    if (port < 0) port = Integer.parseInt(args[i]);
                    else script = args[i];
            }
        }
        if (port < 0) {
            System.err.println("usage: java stubs/StandInHost.java [-ssl keystore -pass password] [-negotiate] [-login user:password] [-keep] port [script | -]");
            System.exit(2);
        }
        SSLContext tls = null;
        if (keystore != null) {
            KeyStore ks = KeyStore.getInstance(new File(keystore), pass.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        ServerSocket server = new ServerSocket(port, 5, lo);
        if (negotiate) {
            ServerSocket session = new ServerSocket(0, 5, lo);
            say("stand-in host: port negotiation on 127.0.0.1:" + port);
            negotiate(server.accept(), session.getLocalPort());
            server.close();
            server = session;
        }
        say("stand-in host: waiting for the client on 127.0.0.1:" + server.getLocalPort() + (tls != null ? " (TLS)" : ""));
        Socket client;
        do {
            client = server.accept();
            client.setTcpNoDelay(true);
            if (tls != null) {
                SSLSocket s = (SSLSocket) tls.getSocketFactory().createSocket(client, null, true);
                s.startHandshake();
                say("TLS " + s.getSession().getProtocol() + " " + s.getSession().getCipherSuite());
                client = s;
            }
            say("client connected from " + client.getRemoteSocketAddress());
        } while (login != null && !signIn(client, login));
        out = new BufferedOutputStream(client.getOutputStream());
        InputStream in = client.getInputStream();
        Thread reader = new Thread(() -> readClient(in));
        reader.start();

        BufferedReader lines = new BufferedReader(new InputStreamReader(
            script.equals("-") ? System.in : new FileInputStream(script), StandardCharsets.UTF_8));
        for (String line; (line = lines.readLine()) != null; ) {
            try {
                doLine(line);
            } catch (IllegalArgumentException e) {
                say("?? " + e.getMessage() + " in: " + line);
            }
        }
        if (keep) {
            say("script done; the connection stays open until the client closes it");
            reader.join();
        } else {
            say("script done; closing the connection");
            client.close();
        }
        System.exit(0);
    }

    // ---- port negotiation (mirilia.SocketUtil.getNtPort) ------------------------------------------------------
    // Always plain TCP: over TLS, getNtPort's available() loop would never see the answer.
    static void negotiate(Socket s, int newPort) throws IOException {
        InputStream in = s.getInputStream();
        StringBuilder req = new StringBuilder();
        boolean brk = false;
        for (int b = in.read(); b >= 0; ) {
            req.append(b == 0x8A ? "|" : printable(b));
            brk |= b == 0x8A;
            s.setSoTimeout(brk ? 500 : 0); // the request ends when the client falls silent after a break byte
            try {
                b = in.read();
            } catch (SocketTimeoutException e) {
                break;
            }
        }
        say("<- port request \"" + req + "\" (| = break byte 8A)");
        OutputStream o = s.getOutputStream();
        o.write(Integer.toString(newPort).getBytes(StandardCharsets.ISO_8859_1));
        o.flush();
        say("-> port " + newPort);
        s.close();
    }

    // ---- sign-in of the ProvideX Application Server (mirilia.AppClient) -----------------------------------------
    // Fields of the request line are separated by the break byte 8A; a refused client's connection is closed here.
    static boolean signIn(Socket s, String login) throws IOException {
        InputStream in = s.getInputStream();
        ByteArrayOutputStream req = new ByteArrayOutputStream();
        for (int b = in.read(); b != 0x0A; b = in.read()) {
            if (b < 0) {
                say("connection closed before the sign-in");
                System.exit(0);
            }
            req.write(b);
        }
        String[] f = new String(req.toByteArray(), StandardCharsets.ISO_8859_1).split("\u008A", -1);
        boolean ok = f.length >= 3 && (f[0].equals("LOGIN") || f[0].equals("LAUNCH")) && login.equals(f[1] + ":" + f[2]);
        say("<- sign-in " + f[0] + (f.length > 1 ? " user \"" + f[1] + "\"" : "")
            + (f.length > 3 ? " args " + String.join("|", java.util.Arrays.copyOfRange(f, 3, f.length)) : ""));
        String answer = ok ? "OK\n" : "ER\u008AInvalid user name or password\n";
        OutputStream o = s.getOutputStream();
        o.write(answer.getBytes(StandardCharsets.ISO_8859_1));
        o.flush();
        say("-> " + (ok ? "OK" : "ER Invalid user name or password; closing the connection"));
        if (!ok) s.close();
        return ok;
    }

    // ---- script ------------------------------------------------------------------------------------------------
    static void doLine(String line) throws IOException, InterruptedException {
        String s = line.strip();
        if (s.isEmpty() || s.startsWith("#")) return;
        String[] p = s.split("\\s+", 2);
        String rest = p.length > 1 ? p[1] : "";
        switch (p[0]) {
            case "text": {
                String t = line.stripLeading();
                byte[] b = unescape(t.length() > 5 ? t.substring(5) : "");
                say("-> text " + hex(b, 48));
                send(b);
                break;
            }
            case "raw": {
                byte[] b = tokens(rest);
                say("-> raw " + hex(b, 48));
                send(b);
                break;
            }
            case "pkt":
            case "turbo": {
                String[] q = rest.split("\\s+", 3);
                if (q.length < 2) throw new IllegalArgumentException("major and minor missing");
                int mj = code(q[0]), mn = code(q[1]);
                if (p[0].equals("turbo")) mj |= 0x80;
                packet(mj, mn, tokens(q.length > 2 ? q[2] : ""));
                break;
            }
            case "wait":
                try {
                    Thread.sleep(Long.parseLong(rest.trim()));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("bad pause");
                }
                break;
            default:
                throw new IllegalArgumentException("unknown line");
        }
    }

    static void packet(int mj, int mn, byte[] d) throws IOException, InterruptedException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(new byte[] {0x16, 0x16, 0x16, 0x02, (byte) mj}, 0, 5);
        if (d.length > 0x7FFF) { // minor's high bit: the length takes four bytes
            f.write(mn | 0x80);
            u32(f, d.length);
        } else {
            f.write(mn);
            u16(f, d.length);
        }
        int crc = crc16(d);
        u16(f, crc);
        f.write(d, 0, d.length);
        boolean answered = mj < 0x80 && mj != 'P'; // turbo packets and P are never answered
        if (answered) pending.incrementAndGet();
        say("-> " + (mj > 0x7F ? "turbo " : "pkt ") + name(mj & 0x7F) + " " + name(mn) + " len " + d.length
            + String.format(" crc %04X", crc) + (d.length > 0 ? ": " + hex(d, 64) : ""));
        send(f.toByteArray());
        if (answered) {
            say("<- " + replies.take());
            Thread.sleep(30); // a second reply to the same packet, if the client sends one, is then printed as such
        }
    }

    static void send(byte[] b) throws IOException {
        out.write(b);
        out.flush();
    }

    static int code(String t) {
        if (t.length() == 1) return t.charAt(0) & 0xFF;
        if (t.matches("[0-9A-Fa-f]{2}")) return Integer.parseInt(t, 16);
        throw new IllegalArgumentException("bad major/minor " + t);
    }

    static byte[] tokens(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int i = 0, n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"' || (c == '$' && i + 1 < n && s.charAt(i + 1) == '"')) {
                boolean prefixed = c == '$';
                int j = i + (prefixed ? 2 : 1);
                StringBuilder t = new StringBuilder();
                while (j < n && s.charAt(j) != '"') {
                    if (s.charAt(j) == '\\' && j + 1 < n) t.append(s.charAt(j++));
                    t.append(s.charAt(j++));
                }
                if (j >= n) throw new IllegalArgumentException("missing closing quote");
                byte[] v = unescape(t.toString());
                if (prefixed) u16(b, v.length);
                b.write(v, 0, v.length);
                i = j + 1;
            } else {
                int j = i;
                while (j < n && !Character.isWhitespace(s.charAt(j))) j++;
                String t = s.substring(i, j);
                i = j;
                try {
                    if (t.startsWith("##")) u32(b, Long.parseLong(t.substring(2)));
                    else if (t.startsWith("#")) {
                        int v = Integer.parseInt(t.substring(1));
                        if (v < -32768 || v > 65535) throw new NumberFormatException();
                        u16(b, v);
                    } else if (t.matches("[0-9A-Fa-f]{2}")) b.write(Integer.parseInt(t, 16));
                    else throw new NumberFormatException();
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("bad token " + t);
                }
            }
        }
        return b.toByteArray();
    }

    static byte[] unescape(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char e = s.charAt(++i);
                if (e == 'e') c = 0x1B;
                else if (e == 'x' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 3), 16);
                    i += 2;
                } else if (e == '\\' || e == '"') c = e;
                else throw new IllegalArgumentException("bad escape \\" + e);
            }
            if (c > 0xFF) throw new IllegalArgumentException("character " + c + " is not ISO-8859-1");
            b.write(c);
        }
        return b.toByteArray();
    }

    static void u16(ByteArrayOutputStream b, long v) {
        b.write((int) (v >> 8) & 0xFF);
        b.write((int) v & 0xFF);
    }

    static void u32(ByteArrayOutputStream b, long v) {
        u16(b, v >> 16);
        u16(b, v);
    }

    // The client's getCrc16 (ConnectionControl) is CRC-16/ARC: reflected polynomial A001, start 0.
    static int crc16(byte[] d) {
        int crc = 0;
        for (byte x : d) {
            crc ^= x & 0xFF;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
        }
        return crc;
    }

    // ---- what the client sends: one reader classifies the bytes, replies go to the script thread ----------------
    static void readClient(InputStream raw) {
        DataInputStream in = new DataInputStream(new BufferedInputStream(raw));
        try {
            for (int b; (b = in.read()) >= 0; ) {
                if (b == 0x16) { // SYN: a reply
                    int t = in.readUnsignedByte();
                    String r;
                    if (t == 0x06 || t == 0x86) {
                        long n = t == 0x06 ? in.readUnsignedShort() : in.readInt() & 0xFFFFFFFFL;
                        if (n == 0) {
                            r = "ACK";
                        } else {
                            int crc = in.readUnsignedShort();
                            byte[] d = new byte[(int) n];
                            in.readFully(d);
                            int c = crc16(d);
                            r = "ACK + " + n + " bytes: " + hex(d, 256) + "  \"" + text(d, 256) + "\"  CRC "
                                + (c == crc ? "ok" : String.format("BAD (sent %04X, computed %04X)", crc, c));
                        }
                    } else if (t == 0x15) {
                        r = "NAK";
                    } else if (t == 0x18) {
                        int e = in.readUnsignedByte();
                        r = "CAN " + e + (e == 'V' ? " (V: the client was destroyed)" : "");
                    } else {
                        say("<- key " + key(b) + ", key " + key(t));
                        continue;
                    }
                    if (pending.getAndUpdate(p -> p > 0 ? p - 1 : 0) > 0) replies.put(r);
                    else say("<- reply with no packet waiting: " + r);
                } else if (b == 0) {
                    int m = in.readUnsignedByte();
                    if (m == 0x80) {
                        int ctl = in.readShort();
                        say("<- CTL " + ctl + (ctl == -1105 ? " (window resized)" : ctl == -1999 ? " (window close)"
                            : ctl == -1011 ? " (up)" : ctl == -1012 ? " (down)" : ""));
                    } else if (m == 0xFF) {
                        int st = in.readUnsignedByte();
                        say("<- mouse " + (st == 0x81 ? "left released" : st == 0x91 ? "left released (double click)"
                            : st == 0x84 ? "middle released" : st == 0x82 ? "right released"
                            : st == 0x11 ? "double click" : String.format("status %02X", st)));
                    } else {
                        int k = in.readUnsignedByte();
                        say("<- special key " + ((m & 1) != 0 ? "shift+" : "") + ((m & 2) != 0 ? "ctrl+" : "")
                            + vk(k) + String.format(" (00 %02X %02X)", m, k));
                    }
                } else {
                    say("<- key " + key(b));
                }
            }
        } catch (EOFException | SocketException e) {
            // connection closed
        } catch (IOException | InterruptedException e) {
            say("read error: " + e);
        }
        say("connection closed");
        System.exit(0);
    }

    static String key(int b) {
        String n = b == 0x0D ? "Enter" : b == 0x09 ? "Tab" : b == 0x1B ? "Esc" : b == 0x08 ? "Backspace" : null;
        if (n == null && (b >= 0x20 && b < 0x7F || b >= 0xA0)) n = "'" + (char) b + "'";
        return (n == null ? "" : n + " ") + String.format("(%02X)", b);
    }

    static String vk(int k) {
        if (k >= 0x70 && k <= 0x7B) return "F" + (k - 0x6F);
        switch (k) {
            case 0x09: return "Tab";
            case 0x21: return "PageUp";
            case 0x22: return "PageDown";
            case 0x23: return "End";
            case 0x24: return "Home";
            case 0x25: return "Left";
            case 0x26: return "Up";
            case 0x27: return "Right";
            case 0x28: return "Down";
            case 0x2D: return "Insert";
            case 0x2E: return "Delete";
            default: return "key code " + k;
        }
    }

    static String name(int c) {
        return c > 0x20 && c < 0x7F ? String.valueOf((char) c) : String.format("%02X", c);
    }

    static String printable(int b) {
        return b >= 0x20 && b < 0x7F ? String.valueOf((char) b) : String.format("\\x%02X", b);
    }

    static String hex(byte[] d, int max) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < d.length && i < max; i++) s.append(i > 0 ? " " : "").append(String.format("%02X", d[i] & 0xFF));
        return d.length > max ? s + " ..." : s.toString();
    }

    static String text(byte[] d, int max) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < d.length && i < max; i++) s.append(d[i] >= 0x20 && d[i] < 0x7F ? (char) d[i] : '.');
        return d.length > max ? s + "..." : s.toString();
    }

    static synchronized void say(String s) {
        System.out.println(s);
        System.out.flush();
    }
}
