/*
 * Covers three desktop starts, each against a fresh host. With no parameters, the client connects
 * over plain TCP and records the loopback address and the host's port. With ssl=1, it connects to
 * a server socket built from a keystore that the JDK keytool generates at run time. With socket
 * and program, a separate listener reads the client's request up to its third break byte 8A and
 * answers with the session port in decimal. The client must then connect to that port, not to the
 * listener's.
 */
package mirilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.junit.Test;

/**
 * The desktop start: localNetworkClientTest connects to Server/socket and runs the session; with ssl over TLS,
 * with program on the port that the host's listener on socket names.
 */
public class StartTest {

    @Test
    public void desktopStartConnectsAndAnswersThePing() throws Exception {
        HostSide host = new HostSide();
        ConnectionControl cc = host.startClient("");
        assertNotNull(cc);
        assertEquals("A:", host.ask('.', ' ').toString());
        assertEquals("127.0.0.1", cc.host);
        assertEquals(host.port(), cc.port);
    }

    @Test
    public void sslRunsTheSessionOverTls() throws Exception {
        // The nanoTime suffix keeps concurrent runs from sharing a keystore file.
        File ks = new File(System.getProperty("java.io.tmpdir"), "javx-start-" + System.nanoTime() + ".p12");
        ks.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
                "javx", "-keyalg", "EC", "-dname", "CN=localhost", "-keystore", ks.getPath(), "-storetype", "PKCS12",
                "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        // Keytool must exit with 0 before the keystore is loaded; otherwise the file may not
        // exist.
        assertEquals(0, keytool.waitFor());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(ks, "changeit".toCharArray()), "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only the server presents a key, so it needs no trust managers.
        tls.init(kmf.getKeyManagers(), null, null);
        HostSide host = new HostSide(tls.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress()));
        assertNotNull(host.startClient("ssl=1;"));
        assertEquals("A:", host.ask('.', ' ').toString());
        // The accepted socket is an SSLSocket only because the host's server socket came from the
        // TLS factory.
        assertTrue(host.sock instanceof SSLSocket);
    }

    @Test
    public void programAsksTheListenerOnSocketForThePortOfTheSession() throws Exception {
        HostSide host = new HostSide();
        ServerSocket listener = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        StringBuilder request = new StringBuilder();
        Thread t = new Thread(() -> {
            try (Socket s = listener.accept()) {
                InputStream in = s.getInputStream();
                // The request "V2", 8A, "ORDERS", 8A, "T0", 8A holds three break bytes, so the
                // loop ends right after the last field.
                for (int breaks = 0; breaks < 3; ) {
                    int b = in.read();
                    breaks += b == 0x8A ? 1 : 0;
                    request.append((char) b);
                }
                // Written as bare ASCII digits with no terminator.
                s.getOutputStream().write(String.valueOf(host.port()).getBytes());
                s.getInputStream().read(); // until the client has read the port and closed
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.start();
        ConnectionControl cc = host.startClient("socket=" + listener.getLocalPort() + ";program=ORDERS;");
        assertEquals("A:", host.ask('.', ' ').toString());
        // Joining before the assertion ensures the listener thread has finished appending to
        // request.
        t.join();
        assertEquals("V2\u008aORDERS\u008aT0\u008a", request.toString());
        // The session port comes from the listener's answer, not from the socket parameter.
        assertEquals(host.port(), cc.port);
    }
}
