package mirilia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A refused sign-in: the server's message is shown, then the login box asks again on a new connection. */
public class SignInRefusedTest {

    @Test
    public void refusedSignInShowsTheServersMessageAndAsksAgain() throws Exception {
        HostSide host = new HostSide();
        host.startClient("applicationserver=true;");
        HostSide.answerDialog("ProvideX Application Server", "jo", "wrong");
        assertEquals("LOGIN\u008ajo\u008awrong", host.line());
        // ER, the 0x8A separator and the message make up the refusal.
        host.sendRaw("ER\u008aNo such user or password\n");
        host.sock.close(); // the server ends a refused connection
        assertEquals("No such user or password", HostSide.answerDialog("Error"));
        // The client reconnects after the error box, so a new socket must be accepted before the
        // second login box.
        host.accept();
        HostSide.answerDialog("ProvideX Application Server", "jo", "secret");
        assertEquals("LOGIN\u008ajo\u008asecret", host.line());
    }
}
