/*
 * Checks sign-in to the Application Server and the session that follows it, using one shared host
 * connection. The class-level setup answers the login box once as user jo with password secret,
 * captures the request line, and replies OK. Every test then drives that same signed-in session
 * through the static host. The launch test also accepts a second connection on the host's
 * listener, refuses it with ER, and checks that the first session still answers.
 */
package mirilia;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sign-in to the Application Server (applicationserver=true): the login box, LOGIN, OK, then the session. */
public class SignInTest {
    static HostSide host;
    static String request;

    @BeforeClass
    public static void signIn() throws Exception {
        host = new HostSide();
        host.startClient("applicationserver=true;");
        HostSide.answerDialog("ProvideX Application Server", "jo", "secret");
        // Read before OK is written, so this holds exactly what the client sent to ask for
        // sign-in.
        request = host.line();
        host.sendRaw("OK\n");
    }

    @Test
    public void goodSignInSendsTheLoginAndRunsTheSessionOnTheSameSocket() throws Exception {
        assertEquals("LOGIN\u008ajo\u008asecret", request);
        assertEquals("A:", host.ask('.', ' ').toString());
    }

    @Test
    public void clientInformationComesBackAsSet() throws Exception {
        // Each argument is a type letter, a two-byte big-endian length and the bytes: "S", 00 05,
        // "alpha" is a five-character string; "N", 00 02, "42" is a number given as its digits.
        assertEquals("A:S\0\5alphaN\0\00242", host.ask('$', 'C', HostSide.str("*client;setclientinformation"),
                "S", HostSide.u16(5), "alpha", "N", HostSide.u16(2), "42").toString());
        // each argument gets what was set at its place; one past them comes back as it was sent
        assertEquals("A:S\0\5alphaN\0\00242S\0\1z", host.ask('$', 'C', HostSide.str("*client;getclientinformation"),
                "S", HostSide.u16(1), "x", "N", HostSide.u16(1), "0", "S", HostSide.u16(1), "z").toString());
    }

    @Test
    public void launchSignsInTheSpawnedSessionAndItsRefusalEndsOnlyThatSession() throws Exception {
        assertEquals("A:S\0\4prog", host.ask('$', 'C', HostSide.str("*client;launch"), "S", HostSide.u16(4), "prog")
                .toString());
        // The launched session connects back to the same listening socket the first session came
        // through.
        Socket spawned = host.server.accept();
        BufferedReader in = new BufferedReader(new InputStreamReader(spawned.getInputStream(), "ISO-8859-1"));
        // The spawned session reuses the stored user and password and adds the program name as a
        // fourth 8A-separated field.
        assertEquals("LAUNCH\u008ajo\u008asecret\u008aprog", in.readLine());
        spawned.getOutputStream().write("ER\u008aNo such program\n".getBytes("ISO-8859-1"));
        spawned.close();
        // The refusal is handled apart from the test thread, so this polls for up to 200 × 50 ms,
        // about 10 s, for the counter to reach 1.
        for (int i = 0; i < 200 && ConnectionControl.spawnCtr != 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, ConnectionControl.spawnCtr);
        // A ping still answered here shows the refusal closed only the spawned session.
        assertEquals("A:", host.ask('.', ' ').toString());
    }
}
