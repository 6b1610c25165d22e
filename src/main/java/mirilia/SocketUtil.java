/*
 * Wraps one connected socket, handing out new stream wrappers over its input and output, and runs
 * a handshake that sends a connect request and reads back a decimal port number. getNtPort stores
 * that number so getPort can return it later; until then getPort returns 0.
 */
package mirilia;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Wraps a socket and hands out its streams; also negotiates the port
 * number with the remote side.
 */

public class SocketUtil{

	private Socket s;
	private BufferedInputStream  inEst;
	private BufferedOutputStream outEst;
	private int ntPort;

	public SocketUtil(Socket s){
		this.s = s;
	}

	public SocketUtil( String configFile){
	}

	public int getPort(){
		return ntPort;
	}
	
	/**
	 * Each call wraps the socket's input anew; a buffered wrapper may read ahead, so bytes it
	 * holds are not seen through other streams got from this object.
	 */
	public BufferedInputStream getDataStream() throws IOException{
		return new BufferedInputStream(new DataInputStream(s.getInputStream()));
	}

	public BufferedInputStream getBufferdInputStream() throws IOException {
		return new BufferedInputStream(s.getInputStream());
	}

	public BufferedReader getBufferdReader() throws IOException {
		// ISO-8859-1 maps each byte to the char of the same value, so no byte sequence fails to
		// decode.
		return new BufferedReader(new InputStreamReader(
			s.getInputStream(),
			"ISO-8859-1"));
	}

	public BufferedOutputStream getBufferdOutputStream() throws IOException {
		return new BufferedOutputStream(s.getOutputStream());
	}

	public DataInputStream getUnbufferedDataStream() throws IOException{
		return new DataInputStream(s.getInputStream());
	}
	
	public InputStream getJustInputStream() throws IOException{
		return s.getInputStream();
	}

	public OutputStream getPrintStream() throws IOException{
		return s.getOutputStream();
	}
	
         public int getNtPort(String prog, String connectStr) {
                  try {
                          outEst = getBufferdOutputStream();
                          inEst  = getBufferdInputStream(); 
                          // Send the connect string, with '|' replaced by the break byte
                          if (!connectStr.equals("")){
                              // Each char goes out as one byte (its low 8 bits), and a '|' becomes
                              // the break byte 138, so "A|B" is sent as 65, 138, 66.
                              for (int x = 0; x < connectStr.length(); x++){
                              	if (connectStr.charAt(x) == '|'){
                              	    outEst.write(138);      
                              	}else{
                    	            outEst.write((byte)connectStr.charAt(x));
                              	}
                              }
                          }else {  // No connect string: send V2, program, T0
                    	  outEst.write(86);       // Data type characters V
                    	  outEst.write(50);       // Data type characters 2
                    	  outEst.write(138);      // Break in Transmission
                    	  if (!prog.equals("")) {
                               for (int x = 0; x < prog.length(); x++){
                    	            outEst.write((byte)prog.charAt(x));
                               }
                    	  }
                    	  outEst.write(138);      // Break in Transmission
                    	  outEst.write(84);       // Data type characters T
                    	  outEst.write(48);       // Data type characters 0                 
                    	  outEst.write(138);      // Break in Transmission
                          }
                          outEst.flush();
                          StringBuffer portS = new StringBuffer();
                          // The first read blocks for the reply; later digits are read only while
                          // bytes are already buffered, so the loop ends at the first non-digit,
                          // at end of stream, or when the next byte has not arrived yet. A reply
                          // of "5021" followed by any non-digit gives 5021.
                          int c = inEst.read();
                          while (c >= '0' && c <= '9'){
                                 portS.append((char)c);
                                 c = inEst.available() > 0 ? inEst.read() : -1;
                          }
                          ntPort = Integer.parseInt(portS.toString());                
                          // Closing a socket's stream closes the socket itself, so neither the
                          // streams nor the socket can be used after this.
                          inEst.close();
                          outEst.close();
                                                   
                  } catch (IOException ioe) {
                              // On an IOException the error is printed and the port stored before,
                              // 0 if none, is returned.
                              System.out.println("IOException: " + ioe);
                              ioe.printStackTrace();		
                  }
                  return ntPort;
	}
}
