package lorrirex;

import java.net.Socket;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import mirilia.PvxSSLSocketFactory;

/**
 * Builds client TLS sockets for the connection layer.
 */
public class SwingDefaultPvxSSLSocketFactory implements PvxSSLSocketFactory {

	/**
	 * Construct a SSL socket, used hostname prog and port
	 * @param hostname the hosts to connect to
	 * @param prog the prog to on the host
	 * @param port the port
	 * @return SSLSocket the socket
	 */
	public Socket makePvxSSLSocket(String hostname, String prog, int port) {
		SSLSocket nthost = null;
		try {
			SSLSocketFactory factory = null;
			javax.net.ssl.KeyManager[] km = null;
			RelaxedX509TrustManager rxtm = new RelaxedX509TrustManager();
			TrustManager[] tm = { rxtm};
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(km, tm, new SecureRandom());
			factory = sslContext.getSocketFactory();
			nthost = (SSLSocket) factory.createSocket(hostname, port);
			nthost.setUseClientMode(true);
			// Forces the handshake now, so any failure is caught here rather than on first read or
			// write.
			nthost.startHandshake();
		} catch (Exception e) {
			System.out.println("Unknown SSL error: "+e.getMessage());
			// Any failure ends the JVM with status 0, so this method never returns null.
			System.exit(0);
		}
		return(nthost);
		
	}
	

	// Trust manager that accepts any certificate
	class RelaxedX509TrustManager implements X509TrustManager {
		public boolean checkClientTrusted(
				java.security.cert.X509Certificate[] chain) {
			return true;
		}

		public boolean isServerTrusted(
				java.security.cert.X509Certificate[] chain) {
			return true;
		}

		public java.security.cert.X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		public void checkClientTrusted(X509Certificate[] xcs, String string) {
			
		}

		public void checkServerTrusted(X509Certificate[] xcs, String string) {
			
		}
	}
}
