package mirilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The desktop start: localNetworkClientTest connects to Server/socket and runs the session. */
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
}
