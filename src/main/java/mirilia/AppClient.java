package mirilia;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import beldavio.UserLogin;

/**
 * Sign-in to the ProvideX Application Server (start parameter
 * applicationserver=true), on the session's own streams before the session
 * starts.
 * The client sends one request line, ISO-8859-1 text whose fields are
 * separated by the break byte 8A and which ends with a line feed 0A:
 *   LOGIN 8A user 8A password 0A                      first session
 *   LAUNCH 8A user 8A password 8A prog 8A arg ... 0A  session of *client;launch
 * and the server answers one line: "OK" 0A, or "ER" 8A message 0A when it
 * refuses. After "OK" the same socket carries the normal ProvideX session.
 */
public class AppClient implements UserLogin {

    protected static final char SEP = (char) 0x8a; // Break in Transmission
    // the user's name and password the login box gave last, shared by the
    // sessions that *client;launch spawns
    protected static String user = "", password = "";
    public int allowReconnect;
    public String retMsg = "";
    protected boolean invalidLogin, loginSet;
    protected BufferedOutputStream out;
    protected BufferedReader in;
    protected ConnectionControl conCtl;
    // what *client;setclientinformation stored, one value per argument
    protected Vector clientInformation = new Vector();

    public AppClient(BufferedOutputStream out,
            BufferedReader in,
            Hashtable params,
            ConnectionControl conCtl) {
        this.out = out;
        this.in = in;
        this.conCtl = conCtl;
    }

    // ---------------------------------------------------------------------
    // 'H' would keep MainWindow from raising the main window of a session;
    // no session is started that way
    public static char getSpawnedState() {
        return 'N';
    }

    // ---------------------------------------------------------------------
    public boolean isInvalidLogin() {
        return invalidLogin;
    }

    // ---------------------------------------------------------------------
    // Called back by the login box (on the Swing thread) when it closes:
    // OK gives what was typed, Exit and closing the box give "" and "".
    @Override
    public synchronized void setLogin(String user, String password, boolean changePassword) {
        AppClient.user = user;
        AppClient.password = password;
        loginSet = true;
        notifyAll();
    }

    // ====================================================================
    // Asks for the user's name and password and signs in with them.
    public boolean connectToAppServer() {
        invalidLogin = false;
        loginSet = false;
        try {
            conCtl.guiManager.invokeInEventQue(new Runnable() {
                @Override
                public void run() {
                    conCtl.guiManager.displayLoginBox(AppClient.this,
                            new LoginMsgsEntity("ProvideX Application Server", "User", "Password",
                                    "OK", "Exit", false));
                }
            });
            // the box is modal, but wait for its answer however it is shown
            synchronized (this) {
                while (!loginSet) {
                    wait();
                }
            }
        } catch (Exception e) {
            retMsg = "Login box failed: " + e;
            System.out.println(retMsg);
            return false;
        }
        if (user.equals("") && password.equals("")) {
            retMsg = "Login cancelled";
            return false;
        }
        return signIn(out, in, request("LOGIN", null));
    }

    // ====================================================================
    // Starts the program of a session spawned by *client;launch, args[0] the
    // program and the rest its arguments, with the user of the sign-in.
    public boolean launch(Vector args) {
        boolean started = signIn(out, in, request("LAUNCH", args));
        if (!started) {
            // not a login to retry: the spawned session just ends
            invalidLogin = false;
            System.out.println("Launch failed: " + retMsg);
        }
        return started;
    }

    // ====================================================================
    // Opens a new connection to the Application Server, signs in again and
    // sends the given bytes on it; the session then reads from it.
    public boolean reConnect(byte[] resend) {
        try {
            SocketUtil sock = new SocketUtil(new Socket(conCtl.host, conCtl.port));
            BufferedOutputStream os = sock.getBufferdOutputStream();
            BufferedReader is = sock.getBufferdReader();
            if (!signIn(os, is, request("LOGIN", null))) {
                os.close();
                is.close();
                return false;
            }
            out = os;
            in = is;
            conCtl.setPipe(is, os, sock);
            os.write(resend);
            os.flush();
            return true;
        } catch (IOException ioe) {
            System.out.println("IOException: " + ioe);
            return false;
        }
    }

    // --------------------------------------------------------------------
    protected String request(String verb, Vector args) {
        StringBuffer req = new StringBuffer(verb);
        req.append(SEP).append(user).append(SEP).append(password);
        if (args != null) {
            for (int x = 0; x < args.size(); x++) {
                req.append(SEP);
                if (args.elementAt(x) != null) {
                    req.append(args.elementAt(x).toString());
                }
            }
        }
        req.append('\n');
        return req.toString();
    }

    // --------------------------------------------------------------------
    // Sends the request line and reads the answer line: "OK" signs in, any
    // other answer is a refusal whose message goes to retMsg.
    protected boolean signIn(BufferedOutputStream os, BufferedReader is, String req) {
        invalidLogin = false;
        try {
            os.write(req.getBytes(StandardCharsets.ISO_8859_1));
            os.flush();
            String answer = is.readLine();
            if (answer == null) {
                retMsg = "The ProvideX Application Server closed the connection";
                return false;
            }
            if (answer.equals("OK")) {
                retMsg = "";
                return true;
            }
            if (answer.startsWith("ER" + SEP)) {
                answer = answer.substring(3);
            }
            retMsg = answer;
            invalidLogin = true;
        } catch (IOException ioe) {
            retMsg = "IOException: " + ioe;
            System.out.println(retMsg);
        }
        return false;
    }

    // ====================================================================
    // $ C *client;setclientinformation: keeps the values of the arguments
    public void setclientinformation(Vector callArgs) {
        clientInformation = (Vector) callArgs.clone();
    }

    // ====================================================================
    // $ C *client;getclientinformation: gives back for each argument what
    // setclientinformation stored at its place (else the argument itself),
    // 'S'|'N' u16 len text each; null (plain ACK) without arguments
    public byte[] getclientinformation(Vector callArgs) {
        Vector values = new Vector();
        for (int x = 0; x < callArgs.size(); x++) {
            values.addElement(x < clientInformation.size() ? clientInformation.elementAt(x) : callArgs.elementAt(x));
        }
        return conCtl.getReturnArray(values);
    }
}
