/*
 * Lets callers get a socket for a host name, prog and port.
 */
package mirilia;

import java.net.Socket;

public interface PvxSSLSocketFactory {
    public Socket makePvxSSLSocket(String hostname, String prog, int port);
}
