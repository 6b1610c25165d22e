/*
 * Runs the client side of a framed byte protocol: connect() opens the socket with retries, and
 * handleConnection() logs in through AppClient when configured and then loops on readSyncPkt().
 * That method parses a header of three 22 bytes, a 2, major, minor, length and CRC into the shared
 * fields major, minor and dta, and queues this object on the GUI manager, which calls run(). run()
 * dispatches on major and minor to GUI, file, media and local-call handlers and replies with
 * synAck() or synCan(), using err and turbo to suppress the closing ACK. freeUpFrame() ends the
 * session or resumes after a reconnect.
 */
package mirilia;

import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import beldavio.AbstractGUIManagerFactory;
import beldavio.AbstractMultiMediaPlayer;
import beldavio.GUIManagerI;
import beldavio.PvxBaseWindow;
import beldavio.PvxButtonComponent;
import beldavio.PvxComponent;
import beldavio.PvxCtlEventSubject;

import norsalio.AbstractPvxFile;
import norsalio.AbstractPvxFileFactory;

import calmefen.PvxVariant;

public class ConnectionControl extends PvxHost {

    /**
     * major and minor hold the header bytes of the packet last parsed by readSyncPkt() and are
     * read back by run(), writeCtrl() and setFocusFlg(), so overwriting them before run() has used
     * them would dispatch the wrong packet. MEDIA_PLAYER_CTL is the control number handed to the
     * GUI manager when it places or windows the media player.
     */
    protected int major, minor, retcode, MEDIA_PLAYER_CTL = 100001;
    /**
     * Busy markers per handle slot, allocated lazily with 255 entries by getFileNumber(); a
     * nonzero entry means the slot is taken, and the close case in run() sets it back to 0.
     */
    protected int[] fileHandles;
    /**
     * dta is the payload of the current packet, rebuilt by readSyncPkt() and read by run() and its
     * helpers; the print case replaces it with a formatted copy. sentBuffer, when allocated, keeps
     * the most recent SENT_BUF_SIZE bytes written so freeUpFrame() can hand them to
     * AppClient.reConnect(); while it is null nothing is recorded and no reconnect is tried.
     */
    protected byte dta[], sentBuffer[];
    protected char dataBuf[];
    /**
     * Static flags are shared by all sessions in the JVM, including those started by
     * spawnClient(); setParams() of each new session rewrites pvx_frms and, when given, DEBUG.
     */
    public static boolean pvx_frms = false, spwEmbed, DEBUG = false, RECORDING,
            tabAsEnter = false;
    /**
     * Number of live sessions: spawned threads raise it, freeUpFrame() lowers it, and at 0 the
     * applet is destroyed or the JVM exits. A value above 1 also makes doAppClientLaunch() call
     * launch() instead of a fresh login.
     */
    public static int spawnCtr = 1;
    protected AppClient appClient;
    public String host;
    public int port;
    /**
     * Socket of this session; the constructor may supply it, otherwise connect() creates it, and
     * handleConnection() replaces it on each rejected login.
     */
    protected Socket client;
    protected SocketUtil s;
    /**
     * Reader for all input; mark() and reset() on it let the parser look ahead at possible header
     * bytes and roll back when they turn out to be data.
     */
    public BufferedReader intry;
    /**
     * Buffered output; nothing reaches the host until writeflush(), which is why each frame
     * builder ends with a flush.
     */
    public BufferedOutputStream out;
    protected URL urlConnection;
    public boolean webstart;
    public boolean Jkio;
    /**
     * Keeps handleConnection() looping; freeUpFrame() clears it to end the session.
     */
    public boolean readLoop;
    /**
     * Set once a reply has already gone out for the current packet, either a CAN from synCan() or
     * an early ACK in handlers that spawn, quit or write files; run() then skips its closing ACK,
     * and its finally block clears the flag for the next packet.
     */
    public boolean err;
    public boolean printIt;
    /**
     * Set by a force_quit call or a 'z' packet; it stops freeUpFrame() from trying a reconnect and
     * notiyAppletIsDestroyed() from sending its frame.
     */
    public boolean endSession;
    /**
     * Set by run() for packets whose major has the high bit set, and by 'P' packets; while set,
     * neither the closing ACK nor any CAN is sent.
     */
    protected boolean turbo;
    public PvxBaseWindow applet, spwner;
    /**
     * Capacity of the rolling sentBuffer window used by both write methods.
     */
    protected static final int SENT_BUF_SIZE = 65000;
    protected Hashtable pvxBMPs = new Hashtable();
    /**
     * Print-plane files opened for *winprt*, keyed by "Printable" plus the slot number, printed
     * and removed when that channel is closed.
     */
    protected Hashtable printPlanes = new Hashtable();
    // start parameters of the session
    public Hashtable params = new Hashtable(15);
    /**
     * Counters reported by getNumBytesSent() and getNumBytesRecvd(); received bytes are counted
     * only when appClient exists, sent bytes when appClient or sentBuffer exists. sentBytes keeps
     * growing past SENT_BUF_SIZE.
     */
    public int recvBytes, sentBytes;
    // Local files
    // -------------------------------------------------------------------------
    protected AbstractPvxFile localFiles[] = new AbstractPvxFile[255];
    /**
     * File factories are created on first use from the configured class names and cached in static
     * fields, so all sessions share one instance of each.
     */
    protected static AbstractPvxFileFactory serialFactory, kioFactory,
            objectFactory;
    /**
     * Class names chosen in setParams(); being static, the latest session's parameters apply to
     * every session.
     */
    protected static String kioFactoryClassName,
            serialFactoryClassName,
            multiMediaPlayerClassName,
            objectReaderFactoryClassName;
    /**
     * Kept between connect() calls so spawnClient() can build new sessions with the same factory.
     */
    protected AbstractGUIManagerFactory guiManagerFactory;
    /**
     * Built in connect() from the factory; run() hands it the GUI work of each packet.
     */
    protected GUIManagerI guiManager;
    /**
     * Created on the first 'm' packet when multiMediaPlayerClassName is not empty.
     */
    protected AbstractMultiMediaPlayer multiMediaPlayer;
    public static JavXUtil javXUtil = JavXUtil.getInstance();
    // -------------------------------------------------------------------------

    public ConnectionControl(String host,
            int port,
            PvxBaseWindow prnt,
            Hashtable prms,
            PvxBaseWindow spwner,
            Socket clnt) {
        // A null parent window selects standalone mode; isApplet is static, so each new session
        // sets the mode for the whole JVM. A null clnt makes connect() open the socket itself, and
        // setParams() runs last to fill the static configuration.
        if (prnt == null) {
            JavXUtil.isApplet = false;
        } else {
            JavXUtil.isApplet = true;
            applet = prnt;
        }
        client = clnt;
        this.host = host;
        this.port = port;
        this.spwner = spwner;
        setParams(prms);
    }

    // ---------------------------------------------------------------------
    public static void printReleaseInfo() {
        // Prints fixed release information to standard output and touches no session state.
        System.out.println("Starting JavX ");
        System.out.println("JavX Version: 2500003");
        System.out.println("Release Date: 27 June 2006");
    }

    // ---------------------------------------------------------------------
    private void setParams(Hashtable prms) {
        // Keeps the caller's table itself, so spawned sessions built with the same params see and
        // change the same entries, such as hthostspawn and callArgs.
        params = prms;
        // new Boolean(text) is true only for "true" in any letter case, so any other value turns a
        // flag off; a missing key turns pvx_frms on.
        if (params.containsKey("pvx_frms")) {
            pvx_frms = new Boolean((String) params.get("pvx_frms")).booleanValue();
        } else {
            pvx_frms = true;
        }

        if (params.containsKey("debug")) {
            DEBUG = new Boolean(((String) params.get("debug")).trim()).booleanValue();
        }
        // Read after debug, so startdebug wins when both are given, and only startdebug also
        // switches on byte tracing through JavXUtil.TRACE.
        if (params.containsKey("startdebug")) {
            DEBUG = new Boolean(((String) params.get("startdebug")).trim()).booleanValue();
            JavXUtil.TRACE = DEBUG;
        }
        if (params.containsKey("webstart")) {
            webstart = new Boolean(((String) params.get("webstart")).trim()).booleanValue();
        }

        // Factory class names fall back to defaults; an empty multimedia name later disables the
        // 'm' handler, and an absent object reader name leaves the static value as an earlier
        // session set it, or null.
        if (params.containsKey("kiofactoryclassname")) {
            kioFactoryClassName = ((String) params.get("kiofactoryclassname")).trim();
        } else {
            kioFactoryClassName = "JkioFileFactory";
        }

        if (params.containsKey("serialfactoryclassname")) {
            serialFactoryClassName = ((String) params.get("serialfactoryclassname")).trim();
        } else {
            serialFactoryClassName = "norsalio.PvxSerialFileFactory";
        }

        if (params.containsKey("multimediaplayerclassname")) {
            multiMediaPlayerClassName = ((String) params.get("multimediaplayerclassname")).trim();
        } else {
            multiMediaPlayerClassName = "";
        }

        if (params.containsKey("objectreaderfactoryclassname")) {
            objectReaderFactoryClassName = ((String) params.get("objectreaderfactoryclassname")).trim();
        }
    }

    // ---------------------------------------------------------------------
    public void initSession() {
        // Must run after connect() has built guiManager; the applet, when present, also becomes
        // the top container.
        guiManager.initSession(applet);
        if (applet != null) {
            guiManager.setTopContainer(applet);
        }
    }

    // ====================================================================
    public synchronized void connect(AbstractGUIManagerFactory init_guiManagerFactory) {
        // Passing null reuses the factory from an earlier call.
        if (init_guiManagerFactory != null) {
            guiManagerFactory = init_guiManagerFactory;
        }
        err = false;
        try {
            // A failure here ends the program: an applet is destroyed and a standalone run exits
            // with status -1.
            guiManager = guiManagerFactory.makeGUIManager(this);
        } catch (Exception cnfe) {
            System.out.println("Can't run makeGUIManager");
            if (applet != null) {
                applet.destroy();
            } else {
                System.exit(-1);
            }
        }

        try {
            // Retries only refused connections, up to 100 attempts spaced by wait(250), about 25
            // seconds, which is why connect() is synchronized. Unknown hosts and other I/O errors
            // leave through the outer catch without retrying.
            int ctr = 0;
            while (client == null && ctr < 100) {
                try {
                    client = new Socket(host, port);
                } catch (ConnectException ce) {
                    System.out.println("Trying to connect on Socket = " + port + " Attempt Number " + ctr);
                    try {
                        wait(250);
                    } catch (InterruptedException e) {
                    }
                }
                ctr++;
            }

            // After 100 failed attempts the user sees a message box and freeUpFrame() ends this
            // session.
            if (client == null) {
                System.out.println(" Could not connect to host");
                guiManager.messageBox("Connection Error", "Unable to connect to host on Socket " + port);
                freeUpFrame();
                return;
            }
            // Nagle's algorithm is switched off so the small ACK, NAK and CAN frames leave at
            // once; handleConnection() then blocks until the read loop ends.
            client.setTcpNoDelay(true);
            handleConnection();
        } catch (UnknownHostException uhe) {
            System.out.println("Unknown host: " + host);
            uhe.printStackTrace();
        } catch (IOException ioe) {
            System.out.println("IOException: " + ioe);
            ioe.printStackTrace();
        }
    }

    // --------------------------------------------------------------------
    public void handleConnection() throws IOException {
        // Builds the streams from the current socket; AppClient and the read loop both depend on
        // out and intry being set first.
        s = new SocketUtil(client);
        out = s.getBufferdOutputStream();
        intry = s.getBufferdReader();
        // The applicationserver parameter must be present; when it is true the session logs in
        // through AppClient, unless it was started by spawn_rmt, whose hthostspawn flag is removed
        // so only this one login is skipped.
        if (((String) params.get("applicationserver")).equalsIgnoreCase("true")) {
            if (params.containsKey("hthostspawn")
                    && ((String) params.get("hthostspawn")).equals("true")) {
                params.remove("hthostspawn");
            } else {
                appClient = new AppClient(out, intry, params, this);
                boolean connected = doAppClientLaunch();
                // Each rejected login shows the server's message, closes the old streams and
                // retries on a new socket with a new AppClient; any other failure leaves the loop
                // and ends the session.
                while (!connected && appClient.isInvalidLogin()) {
                    System.out.println("Attempt to connect to ProvideX Application Server failed");
                    guiManager.addOptionMsgBox("OK", appClient.retMsg, "Error");
                    out.close();
                    intry.close();
                    client = new Socket(host, port);
                    // set the streams and socket resources again
                    s = new SocketUtil(client);
                    out = s.getBufferdOutputStream();
                    intry = s.getBufferdReader();

                    appClient = new AppClient(out, intry, params, this);
                    connected = doAppClientLaunch();
                }

                if (!connected) {
                    freeUpFrame();
                    return;
                }
                System.out.println(toString() + " Connected to ProvideX Application Server");
            }
        }
        // The GUI session starts only after any login; readSyncPkt() then runs until freeUpFrame()
        // clears readLoop.
        initSession();
        readLoop = true;
        while (readLoop) {
            if (JavXUtil.TRACE) {
                System.out.println("");
            }
            readSyncPkt();
        }
    }

    // --------------------------------------------------------------------------
    public boolean doAppClientLaunch() {
        boolean connected = false;
        // A spawned session, with the counter above 1, launches using the callArgs stored by
        // spawnClient(); the first session performs the normal login.
        if (spawnCtr > 1) {
            connected = appClient.launch((Vector) params.get("callArgs"));
        } else {
            connected = appClient.connectToAppServer();
        }
        return connected;
    }

    // ====================================================================
    public void setPipe(BufferedReader in, BufferedOutputStream output, SocketUtil sock) {
        // Replaces the streams and socket helper without touching client, for callers that move
        // the session to another pipe.
        intry = in;
        out = output;
        s = sock;
    }

    // ====================================================================
    @Override
    public void synAck() {
        // Empty ACK: zero length and, unlike synAck(byte[]), no CRC bytes, so the reply is exactly
        // four bytes.
        write(22); // SOV of Comm_Args
        write(6); // ACK
        write(0); // 0,0 length
        write(0);
        writeflush();
    }

    // --------------------------------------------------------------------
    public void synAckFile() {
        // Fixed eight-byte reply that run() sends after write and print packets on local files
        // when no CAN went out for them.
        write(22); // SOV of Comm_Args
        write(6); // ACK
        write(0); // length of 2
        write(2);
        write(0xb0); // data of 0xB001
        write(1);
        write(0xff);
        write(0xff);
        writeflush();
    }

    // ====================================================================
    @Override
    public void synAck(byte dta[]) {
        short dataLen;
        int trueLen = dta.length;
        // Lengths above Short.MAX_VALUE (32767) use the long form; 134 is 6 with the high bit set,
        // like the minor above 127 that readSyncPkt() treats as a four-byte length. Example: 40000
        // bytes are announced as 22, 134, 0, 0, 0x9C, 0x40.
        if (trueLen > Short.MAX_VALUE) {
            write(22); // SOV of Comm_Args
            write(134); // ACK with a four byte length
            write((byte) ((trueLen >> 24) & 0xff));
            write((byte) ((trueLen >> 16) & 0xff));
            write((byte) ((trueLen >> 8) & 0xff));
            write((byte) (trueLen));
        } else {
            // Short form example: 3 bytes of data go out as 22, 6, 0, 3, then two CRC bytes and
            // the data.
            dataLen = (short) trueLen;
            write(22); // SOV of Comm_Args
            write(6); // ACK
            write((byte) ((dataLen >> 8) & 0xff));
            write((byte) (dataLen));
        }
        // The CRC-16 of the data, seeded with 0, is sent big-endian before the data and only when
        // there is data.
        if (trueLen > 0) {
            int checkSum = getCrc16(dta, trueLen, 0);
            write((byte) ((checkSum >> 8) & 0xff));
            write((byte) (checkSum));
        }
        write(dta);
        writeflush();
    }

    // --------------------------------------------------------------------
    @Override
    public void synNak() {
        // NAK is two bytes with no length field; waitForData() sends it before giving up.
        write(22); // SOV of Comm_Args
        write(0x15); // NAK
        writeflush();
    }

    // --------------------------------------------------------------------------
    public void notiyAppletIsDestroyed() {
        // Writes straight to out, bypassing write(), so these three bytes are neither traced,
        // counted nor kept in sentBuffer; nothing is sent once the host has ended the session.
        if (!endSession) {
            try {
                out.write(22);
                out.write(0x18);
                out.write('V');
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // ====================================================================
    @Override
    public void synCan(int errNumber) {
        // Only the first CAN for a packet goes out, since err blocks repeats and also the closing
        // ACK in run(). Turbo packets and errors equal to JavXUtil.ignErr get no CAN, and the
        // error number is cut to its low byte.
        if (!turbo && !err && errNumber != JavXUtil.ignErr) {
            write(22); // SOV of Comm_Args
            write(0x18); // CAN
            write((byte) errNumber);
            writeflush();
            err = true;
        }
    }

    // =======================================================================
    public synchronized boolean waitForSynChar() throws IOException {
        // Synchronized because wait() needs the monitor. Polls up to 400 times at 100 ms, about 40
        // seconds, for a byte; returns false on timeout or interrupt.
        if (intry.ready()) {
            return true;
        } else {
            try {
                for (int x = 0; x < 400; x++) {
                    wait(100);
                    if (intry.ready()) {
                        return true;
                    }
                }
                return false;
            } catch (InterruptedException e) {
            }
        }
        return false;
    }

    // ======================================================================
    @Override
    public boolean isSynPacket() {
        try {
            // Peek only: the finally block resets to this mark, so the stream is not consumed.
            // True only for two 22 bytes followed by a byte 2; any mismatch, timeout or read error
            // gives false.
            intry.mark(3);
            for (int x = 0; x < 2; x++) {
                if (waitForSynChar() && rawRead() == 22) {
                    // continue
                } else {
                    return false;
                }
            }
            if (waitForSynChar()) {
                if (rawRead() == 2) {
                    // true packet
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (IOException e) {
            return false;
        } finally {
            try {
                intry.reset();
            } catch (IOException e) {
            }
        }
        return true;
    }

    // =====================================================================
    @Override
    public int read() {
        // Reads one payload byte while skipping a packet header embedded in the data; mark(4)
        // allows rolling back when a run of 22 bytes turns out not to be a header.
        try {
            intry.mark(4);
            int rchr, len, sentCrc, synCtr = 1;
            rchr = rawRead();
            // Counts up to three more 22 bytes, but only while input is already buffered, so an
            // embedded header is recognised only once its bytes have arrived.
            while (rchr == 22 && synCtr < 4 && intry.ready()) {
                synCtr++;
                rchr = rawRead();
            }
            // Example: 22 22 22 2 inside the payload is a continuation header; its next two bytes
            // are dropped, its length and CRC are consumed into locals, and the caller gets the
            // next real data byte.
            if (synCtr == 4 && rchr == 2) {
                // packet header inside the data, skip it
                if (JavXUtil.TRACE) {
                    System.out.print("-Split Packet ");
                }
                rawRead();
                rawRead();
                len = ((rawRead() & 0xff) << 8) | rawRead();
                sentCrc = ((rawRead() & 0xff) << 8) | rawRead();
                rchr = rawRead();
            } else {// need to reset
                // Not a header: the count is undone, the reader returns to the mark and only the
                // first 22 is delivered as data; the bytes after it are read again on later calls.
                if (synCtr > 1) {
                    if (appClient != null) {
                        recvBytes = recvBytes + (-synCtr);
                    }
                    reset();
                    rchr = rawRead();
                }
            }
            return rchr;
        } catch (IOException ioe) {
            // On failure the session is freed and -1 returned, unless a reconnect succeeds and
            // freeUpFrame() returns the next byte instead.
            return freeUpFrame();
        }
    }

    // =====================================================================
    public int nonBlockingRawRead() throws IOException {
        // Can still block: with no input ready it waits up to about 10 seconds in waitForData().
        int ri = -1;
        if (intry.ready()) {
            ri = rawRead();
        } else {
            ri = waitForData();
        }
        return ri;
    }

    // -------------------------------------------------------------------------
    public synchronized int waitForData() throws IOException {
        boolean ready = false;
        int ri = -1;
        try {
            // Up to 20 waits of 500 ms; if nothing arrives, a NAK is sent and an IOException tells
            // the caller to give up.
            for (int x = 0; x < 20; x++) {
                wait(500);
                ready = intry.ready();
                if (ready) {
                    break;
                }
            }
        } catch (InterruptedException e) {
        }
        if (ready) {
            ri = rawRead();
        } else {
            synNak();
            throw new IOException();
        }
        return ri;
    }

    // ======================================================================
    @Override
    public boolean checkForTab() {
        try {
            // Peeks four bytes and always resets in the finally block, so the caller still reads
            // them; true only when all four are 32.
            intry.mark(4);
            if (intry.read() == 32 && intry.read() == 32 && intry.read() == 32 && intry.read() == 32) {
                return true;
            }
        } catch (IOException jio) {
            freeUpFrame();
        } finally {
            try {
                intry.reset();
            } catch (IOException e) {
            }
        }
        return false;
    }

    // =====================================================================
    public int rawRead() {
        try {
            // Single-byte reads of the session pass through here, which is where per-byte receive
            // counting and tracing happen; -1 means end of stream.
            int ri = intry.read();
            byte b;
            String hex;
            if (appClient != null) {
                recvBytes++;
            }
            // The trace prints two hex digits: 0x100 | b keeps a leading zero, e.g. byte 0x0A
            // gives "10a" and substring(1) gives "0a"; letters and digits are also shown as
            // characters.
            if (JavXUtil.TRACE) {
                b = (byte) ri;
                hex = Integer.toString(0x0100 | b & 0xff, 16).substring(1);
                System.out.print(hex);
                if (Character.isLetterOrDigit((char) ri)) {
                    System.out.print("-(" + (char) ri + ") ");
                }
            }
            return ri;
        } catch (IOException ioe) {
            return freeUpFrame();
        }
    }

    // =====================================================================
    public int read(char dta[], int startPos, int len) {
        try {
            // A single read may return fewer chars, so reads repeat until len have arrived;
            // readSyncPkt() calls this with startPos 0, and follow-up reads continue at index
            // numRed.
            int numRed = intry.read(dta, startPos, len), red, leftToRead;
            while (numRed < len) {
                leftToRead = len - numRed;
                red = intry.read(dta, numRed, leftToRead);
                numRed = numRed + red;
            }
            byte b;
            String hex;
            // The count is added once for the whole block, whereas rawRead() counts per byte.
            if (appClient != null) {
                recvBytes = recvBytes + numRed;
            }
            if (JavXUtil.TRACE) {
                for (int x = 0; x < len; x++) {
                    b = (byte) dta[x];
                    hex = Integer.toString(0x0100 | b & 0xff, 16).substring(1);
                    System.out.print(hex);
                    if (Character.isLetterOrDigit(dta[x])) {
                        System.out.print("-(" + dta[x] + ") ");
                    }

                }
                System.out.println("");
            }
            return numRed;
        } catch (IOException ioe) {
            return freeUpFrame();
        }
    }

    // =====================================================================
    public void mark(int x) {
        // A failure to mark ends the session through freeUpFrame().
        try {
            intry.mark(x);
        } catch (IOException ioe) {
            freeUpFrame();
        }
    }

    // =====================================================================
    public void reset() {
        // Returns the reader to the last mark, which read() and readSyncPkt() set before looking
        // ahead; a failure ends the session.
        try {
            intry.reset();
        } catch (IOException ioe) {
            freeUpFrame();
        }
    }

    // ====================================================================
    @Override
    public void write(int b) {
        try {
            byte ob;
            String hex;
            // sentBuffer keeps the newest SENT_BUF_SIZE bytes: once full, each new byte shifts the
            // window left by one and lands in the last slot, so the oldest byte is dropped.
            if (sentBuffer != null) {
                if (sentBytes > (SENT_BUF_SIZE - 1)) {
                    System.arraycopy(sentBuffer, 1, sentBuffer, 0, SENT_BUF_SIZE - 1);
                    sentBuffer[SENT_BUF_SIZE - 1] = (byte) b;
                } else {
                    sentBuffer[sentBytes] = (byte) b;
                }
                sentBytes++;
            } else if (appClient != null) {
                sentBytes++;
            }
            // Bytes are only buffered here; writeflush() sends them.
            out.write(b);
            if (JavXUtil.TRACE) {
                ob = (byte) b;
                System.out.println("");
                hex = Integer.toString(0x0100 | ob & 0xff, 16).substring(1);
                System.out.print("<< " + hex);
                if (Character.isLetterOrDigit((char) ob)) {
                    System.out.println("-(" + (char) ob + ") ");
                } else {
                    System.out.println("");
                }
            }
        } catch (IOException ioe) {
            freeUpFrame();
        }
    }

    // ====================================================================
    @Override
    public void write(byte bs[]) {
        try {
            int bsLen;
            if (sentBuffer != null) {
                bsLen = bs.length;

                // For a block: one longer than the buffer replaces it with its own last 65000
                // bytes; otherwise the window shifts left by the block length and the block fills
                // the tail. Example: with 70000 bytes already sent, a 100-byte block shifts the
                // window by 100 and lands at indexes 64900 to 64999.
                if (sentBytes + bsLen > SENT_BUF_SIZE) { // would the buffer overflow
                    if (bsLen > (SENT_BUF_SIZE)) { // keep only the last SENT_BUF_SIZE bytes
                        System.arraycopy(bs, bsLen - SENT_BUF_SIZE, sentBuffer, 0, SENT_BUF_SIZE);
                    } else {
                        System.arraycopy(sentBuffer, bsLen, sentBuffer, 0, SENT_BUF_SIZE - bsLen);
                        System.arraycopy(bs, 0, sentBuffer, (SENT_BUF_SIZE) - bsLen, bsLen);
                    }
                } else {
                    System.arraycopy(bs, 0, sentBuffer, sentBytes, bsLen);
                }
                sentBytes += bsLen;
            } else if (appClient != null) {
                sentBytes += bs.length;
            }
            if (JavXUtil.TRACE) {
                byte b;
                String hex;
                int len = bs.length;
                System.out.println("");
                System.out.print("<< ");
                for (int x = 0; x < len; x++) {
                    b = bs[x];
                    hex = Integer.toString(0x0100 | b & 0xff, 16).substring(1);
                    System.out.print(hex);

                    if (Character.isLetterOrDigit((char) b)) {
                        System.out.print("-(" + (char) b + ") ");
                    }
                }
                System.out.println("");
            }
            // Unlike write(int), the trace is printed before the bytes are handed to the stream.
            out.write(bs);
        } catch (IOException ioe) {
            freeUpFrame();
        }
    }

    // ====================================================================
    @Override
    public void writeflush() {
        // Frame builders end with this call; an I/O error ends the session.
        try {
            out.flush();
        } catch (IOException ioe) {
            freeUpFrame();
        }
    }

    // -----------------------------------------------------------------------
    public int freeUpFrame() {
        // If the host has not ended the session and reconnecting is allowed, AppClient.reConnect()
        // receives the recent output kept in sentBuffer; on success reading simply resumes and the
        // caller gets the next byte.
        if (!endSession && sentBuffer != null && appClient.allowReconnect != 0
                && appClient.reConnect(sentBuffer)) {
            return read();
        }
        // Otherwise the streams are closed and the GUI session ends; I/O errors here are printed
        // and other exceptions are swallowed.
        try {
            intry.close();
            out.close();
            System.out.println(toString() + " Bye");
            if (guiManager != null) {
                guiManager.endSession(applet);
            }
        } catch (IOException ioe) {
            System.out.println("IOException: " + ioe);
            ioe.printStackTrace();
        } catch (Exception e) {
        } finally {
            // The finally block runs even when closing fails, so the live-session count drops and
            // the read loop stops. The last session destroys the applet, resetting the count to 1,
            // or exits the JVM; otherwise an applet selects the window that spawned this session.
            spawnCtr--;
            readLoop = false;
            if (spawnCtr == 0) {
                if (applet != null) {
                    applet.destroy();
                    spawnCtr = 1;
                } else {
                    System.exit(0);
                }
            } else if (spwner != null && applet != null) {
                applet.setSelectedFrame(spwner);
            }
        }
        // -1 lets readers treat the teardown like end of stream.
        return -1;
    }

    // =====================================================================
    @Override
    public boolean ready() {
        // Errors count as not ready instead of ending the session.
        try {
            return intry.ready();
        } catch (IOException ioe) {
            return false;
        }
    }

    // =====================================================================
    public void readSyncPkt() {
        try {
            // Idle input gives the GUI a chance to repaint when needed; with input pending a
            // repaint is forced once 10000 or more characters have reached the screen.
            if (!intry.ready()) {
                if (guiManager.isRepaintRequired()) {
                    guiManager.doRepaint();
                }
            } else if (guiManager.getCharsSentToScreen() >= 10000) {
                guiManager.doRepaint();
            }

            // The mark lets a false header be rolled back; the loop then consumes the run of 22
            // bytes, waiting up to waitForSynChar()'s limit for each next byte.
            intry.mark(3);
            int rchr, len, sentCrc, synCtr = 1;
            rchr = rawRead();

            while (rchr == 22 && waitForSynChar()) {
                rchr = rawRead();
                synCtr++;
            }

            // A header is exactly three 22 bytes and then a 2, since synCtr counts the first byte
            // plus each byte read after a 22. Example: 22 22 22 2 gives synCtr 4 with rchr 2; 22
            // 22 2 gives synCtr 3 and is handled as a mnemonic.
            if (synCtr == 4 && rchr == 2) {
                // Header fields go through read(), so a continuation header is skipped there too.
                // The length is two bytes big-endian; a minor above 127 flags two more length
                // bytes. Example: minor 0xC1 becomes 0x41, and length bytes 00 01 00 00 give
                // 65536.
                major = read(); // type of packet
                minor = read(); // sub type of packet
                len = ((read() & 0xff) << 8) | read();
                if (minor > 127) {
                    minor = (byte) (minor - 128);
                    len = (len & 0xffff) << 16;
                    len = len | ((read() & 0xff) << 8) | read();
                }
                // The CRC is consumed so the stream stays aligned with the payload that follows.
                sentCrc = ((read() & 0xff) << 8) | read();

                // The payload is read as chars and narrowed to bytes. Majors 80 and 208 (80 with
                // the high bit set) get no payload here, because run() reads the single byte for
                // 'P' itself.
                if (len != 0 && major != 208 && major != 80) {
                    dta = new byte[len];
                    char chrs[] = new char[len];
                    read(chrs, 0, len);
                    for (int i = 0; i < len; i++) {
                        dta[i] = (byte) chrs[i];
                    }
                }
                // the packet is processed by run() through the GUI manager
                guiManager.invokeInEventQue(this);
            } else {
                // determine if this is a mnemonic
                if (synCtr == 1) {
                    // No 22 byte: -1 is end of stream and ends the session; any other byte goes to
                    // the GUI as a mnemonic.
                    if (rchr == -1) {
                        freeUpFrame();
                    } else {
                        guiManager.handleMnemonic(rchr);
                    }
                } else {// need to reset
                    // Some 22 bytes but no header: the counted bytes are subtracted because they
                    // will be read again after reset(), then only the first byte goes to the GUI
                    // and the rest are parsed on the next pass.
                    if (appClient != null) {
                        recvBytes = recvBytes + (-synCtr);
                    }
                    reset();
                    rchr = rawRead();
                    guiManager.handleMnemonic(rchr);
                }
            }
        } catch (OutOfMemoryError oom) {
            // Only I/O errors end the session; an OutOfMemoryError, for example from a large
            // payload array, and other exceptions are printed and the loop keeps running.
            System.out.println("OutOfMemoryError: " + oom);
        } catch (IOException ioe) {
            System.out.println("IOException: " + ioe);
            ioe.printStackTrace();
            freeUpFrame();
        } catch (Exception ite) {
            System.out.println("Exception: " + ite);
            ite.printStackTrace();
        }

    }

    // =====================================================================
    @Override
    public void run() {
        // Runs once per parsed packet from the GUI manager's event queue, dispatching on the major
        // and minor stored by readSyncPkt(). Handlers leave any reply payload in data, and a
        // handler that already answered sets err.
        try {

            byte[] data = null;
            byte major;

            // Setting turbo stream state
            turbo = false;
            // The high bit of major marks a turbo packet: it is stripped for dispatch, and turbo
            // suppresses all replies. Example: major 0xC2 dispatches as 'B' with no ACK.
            if (this.major > 127) {
                major = (byte) (this.major - 128);
                turbo = true;
            } else {
                major = (byte) this.major;
            }
            byte minor = (byte) this.minor;

            boolean brk = false;
            mainSwitch:
            switch (major) {
                // The reply is 'J' followed by the raw bytes of the local address, e.g. 5 bytes
                // for an IPv4 address.
                case ' ': { // client version and local address
                    byte[] addr = InetAddress.getLocalHost().getAddress();
                    byte[] clientVer = new byte[addr.length + 1];
                    clientVer[0] = 'J';
                    for (int x = 0; x < addr.length; x++) {
                        clientVer[x + 1] = addr[x];
                    }
                    data = clientVer;
                    break;
                }
                case '$': { // local call
                    // Minor 'P' is acknowledged without parsing the payload.
                    if (minor == 'P') {
                        break;
                    }
                    // Layout: two-byte length, call string, then arguments. callStr is lowercased
                    // for matching, while mxCallStr keeps the case for file names and the params
                    // lookup; echoLen marks where the arguments start, since many replies echo
                    // them back.
                    int firstStrLen = JavXUtil.byteToInt(dta[0], dta[1]);
                    Vector callArgs = new Vector();
                    String mxCallStr = new String(dta, 2, firstStrLen, "ISO-8859-1");
                    String callStr = mxCallStr.toLowerCase(JavXUtil.local);
                    int strLen = firstStrLen;
                    int pos = 2 + firstStrLen;
                    int echoLen = pos;
                    // collect the call arguments
                    while (pos < dta.length) {
                        // Each argument is a tag byte, a two-byte length and that many characters:
                        // tag 'S' becomes a String, any other tag is parsed as an Integer, and
                        // length 0 gives null. With a zero tag the length is read from the tag and
                        // the next byte and the entry advances by length plus 2. Example:
                        // S,0,3,a,b,c adds "abc" and moves pos by 6.
                        if (dta[pos] == 0) {
                            strLen = JavXUtil.byteToInt(dta[pos], dta[pos + 1]);
                        } else {
                            strLen = JavXUtil.byteToInt(dta[pos + 1], dta[pos + 2]);
                        }
                        if (strLen != 0) {
                            if (dta[pos] == 'S') {
                                callArgs.addElement(new String(dta, pos + 3, strLen));
                            } else {
                                callArgs.addElement(new Integer(new String(dta, pos + 3, strLen)));
                            }
                        } else {
                            callArgs.addElement(null);
                        }
                        if (dta[pos] == 0) {
                            pos += strLen + 2;
                        } else {
                            pos += strLen + 3;
                        }
                    }
                    switch (minor) {
                        case 'C':
                            // The reply is the echoed arguments followed by an 'S' string. For
                            // who, ssn and rld the echo is cut to 6 bytes, the size of the first
                            // argument's tag, length and three-letter name; other names echo all
                            // arguments and get S,0,0 appended.
                            if (callStr.equals("*windx.utl;get_val")) {
                                if (!callArgs.isEmpty() && callArgs.firstElement() instanceof String) {
                                    String retStr = "";
                                    int echoArgs = dta.length - echoLen;
                                    String valName = (String) callArgs.elementAt(0);
                                    if (!valName.equalsIgnoreCase("arg(-1)")) {
                                        if (valName.equalsIgnoreCase("who")) {
                                            // The login user name is read only outside applets and
                                            // web start; otherwise a fixed name is returned.
                                            if (!JavXUtil.isApplet && !webstart) {
                                                try {
                                                    echoArgs = 6;
                                                    retStr = System.getProperty("user.name");
                                                } catch (Exception e) {
                                                    System.out.println(" e =" + e.getMessage());
                                                }
                                            } else {
                                                echoArgs = 6;
                                                retStr = "javx";
                                            }
                                        } else if (valName.equalsIgnoreCase("ssn")) {
                                            echoArgs = 6;
                                            retStr = "0" + "2500003".substring(0, 3) + "0010000000";
                                        } else if (valName.equalsIgnoreCase("rld")) {
                                            echoArgs = 6;
                                            retStr = "27 June 2006";
                                        }
                                    }
                                    // Reply size is the echoed bytes plus 3 header bytes plus the
                                    // text.
                                    int dataLen = echoArgs;
                                    int retStrLen = retStr.length() + 3;
                                    dataLen += retStrLen;
                                    data = new byte[dataLen];
                                    System.arraycopy(dta, echoLen, data, 0, echoArgs);
                                    byte[] retBytes = retStr.getBytes();
                                    data[echoArgs] = 'S';
                                    data[echoArgs + 1] = (byte) (retBytes.length >> 8 & 0xff);
                                    data[echoArgs + 2] = (byte) retBytes.length;
                                    System.arraycopy(retBytes, 0, data, echoArgs + 3, retBytes.length);
                                }
                                break;
                            }
                            // The _write variant passes write=true; argument 1 is the start
                            // directory and argument 2 a window name, each used only when it is a
                            // String.
                            if (callStr.startsWith("*windx.utl;get_file_box")) {
                                boolean write = false;
                                if (callStr.startsWith("*windx.utl;get_file_box_write")) {
                                    write = true;
                                }
                                String dir = "";
                                String win = "";
                                if (callArgs.size() > 1) {
                                    if (callArgs.elementAt(1) != null && callArgs.elementAt(1) instanceof String) {
                                        dir = (String) callArgs.elementAt(1);
                                    }
                                    if (callArgs.size() > 2 && callArgs.elementAt(2) != null
                                            && callArgs.elementAt(2) instanceof String) {
                                        win = (String) callArgs.elementAt(2);
                                    }
                                }
                                // The chosen path returns as an 'S' string: tag, two-byte length,
                                // text.
                                String retVal = guiManager.getFileBox(dir, win, write);
                                int retLen = retVal.length();
                                data = new byte[3 + retLen];
                                data[0] = 'S';
                                data[1] = (byte) (retLen >> 8 & 0xff);
                                data[2] = (byte) retLen;
                                System.arraycopy(retVal.getBytes(), 0, data, 3, retLen);
                                break;
                            }
                            // Three fixed lookups each reply with the key echoed as an 'S' string
                            // followed by its value as an 'N' string. Example: tcb(82) gives 14
                            // bytes: 3 header bytes, 7 for the key, 3 header bytes and one digit.
                            // Other keys get a plain ACK.
                            if (callStr.equals("*windx.utl;get_num") && !callArgs.isEmpty()
                                    && callArgs.firstElement() instanceof String) {
                                String getVal = callArgs.elementAt(0).toString().toLowerCase();
                                if (getVal.equals("tcb(29)")) {
                                    data = new byte[20];
                                    data[0] = 'S';
                                    data[1] = 0;
                                    data[2] = 7;
                                    data[3] = 't';
                                    data[4] = 'c';
                                    data[5] = 'b';
                                    data[6] = '(';
                                    data[7] = '2';
                                    data[8] = '9';
                                    data[9] = ')';
                                    data[10] = 'N';
                                    data[11] = 0;
                                    data[12] = 7;
                                    System.arraycopy("2500003".getBytes("ISO-8859-1"), 0, data, 13, 7);
                                    break;
                                }
                                if (getVal.equals("tcb(82)")) {
                                    data = new byte[14];
                                    data[0] = 'S';
                                    data[1] = 0;
                                    data[2] = 7;
                                    data[3] = 't';
                                    data[4] = 'c';
                                    data[5] = 'b';
                                    data[6] = '(';
                                    data[7] = '8';
                                    data[8] = '2';
                                    data[9] = ')';
                                    data[10] = 'N';
                                    data[11] = 0;
                                    data[12] = 1;
                                    data[13] = '2';
                                    break;
                                }
                                if (getVal.equals("tcb(25)")) {
                                    data = new byte[16];
                                    data[0] = 'S';
                                    data[1] = 0;
                                    data[2] = 7;
                                    data[3] = 't';
                                    data[4] = 'c';
                                    data[5] = 'b';
                                    data[6] = '(';
                                    data[7] = '2';
                                    data[8] = '5';
                                    data[9] = ')';
                                    data[10] = 'N';
                                    data[11] = 0;
                                    data[12] = 3;
                                    data[13] = '5';
                                    data[14] = '0';
                                    data[15] = '0';
                                }
                                break;
                            }
                            // The first argument is the port of the new session and must be a
                            // String. The ACK is sent here, before spawning, and err stops run()
                            // from sending another; hthostspawn in the shared params makes the new
                            // session skip its login.
                            if (callStr.equals("*windx.utl;spawn_rmt")) {
                                String sock = (String) callArgs.elementAt(0);
                                // spwEmbed is set by a second argument of #EMBED and cleared only
                                // when there is no String second argument.
                                if (callArgs.size() > 1 && callArgs.elementAt(1) instanceof String) {
                                    if (((String) callArgs.elementAt(1)).equals("#EMBED")) {
                                        spwEmbed = true;
                                    }
                                } else {
                                    spwEmbed = false;
                                }
                                data = new byte[dta.length - echoLen];
                                System.arraycopy(dta, echoLen, data, 0, data.length);
                                synAck(data);
                                err = true;
                                params.put("hthostspawn", "true");
                                spawnClient(Integer.parseInt(sock), null);
                                break;
                            }
                            if (callStr.equals("*windx.utl;get_tcb")) {
                                // The argument must be an Integer; 25 and 29 have fixed answers
                                // and any other number returns "0", tagged 'N'.
                                int num = (Integer) callArgs.elementAt(0);
                                String retVal = "0";
                                switch (num) {
                                    case 25:
                                        retVal = "500";
                                        break;
                                    case 29:
                                        retVal = "2500003";
                                        break;
                                    default:
                                        break;
                                }
                                int retLen = retVal.length();
                                data = new byte[3 + retLen];
                                data[0] = 'N';
                                data[1] = (byte) (retLen >> 8 & 0xff);
                                data[2] = (byte) retLen;
                                System.arraycopy(retVal.getBytes(), 0, data, 3, retLen);
                                break;
                            }
                            if (callStr.equals("*windx.utl;get_addr")) {
                                // InetAddress.toString() gives name/address, rewritten as
                                // address;port;name, e.g. host/a.b.c.d becomes a.b.c.d;port;host.
                                // A string starting with '/' (no name) is sent unchanged.
                                String addrStr = new String(InetAddress.getLocalHost().toString());
                                int slashDlm = addrStr.indexOf('/');
                                if (slashDlm > 0) {
                                    addrStr = addrStr.substring(slashDlm + 1) + ";" + port + ";"
                                            + addrStr.substring(0, slashDlm);
                                }
                                int addrLen = addrStr.length();
                                data = new byte[addrLen + 3];
                                data[0] = 'S';
                                data[1] = (byte) (addrLen >> 8 & 0xff);
                                data[2] = (byte) addrLen;
                                for (int i = 0; i < addrLen; i++) {
                                    data[i + 3] = (byte) addrStr.charAt(i);
                                }
                                break;
                            }
                            // Timer calls act on the static Stopwatch and are answered with a
                            // plain ACK.
                            if (callStr.equals("*starttimer")) {
                                Stopwatch.start();
                                break;
                            }
                            if (callStr.equals("*stoptimer")) {
                                Stopwatch.stop();
                                break;
                            }
                            if (callStr.equals("*gettime")) {
                                Stopwatch.getElapsedTime();
                                break;
                            }
                            // The prefix is 20 characters long; the rest of the lowercased call
                            // string is printed.
                            if (callStr.startsWith("[system.out.println]")) {
                                System.out.println(callStr.substring(20));
                                break;
                            }
                            // The client calls need an AppClient, which exists only after an
                            // application-server login; without it CAN 65 is sent.
                            if (callStr.equals("*client;getclientinformation")) {
                                if (appClient == null) {
                                    synCan(65);
                                    break;
                                }
                                data = appClient.getclientinformation(callArgs);
                                break;
                            }
                            if (callStr.equals("*client;setclientinformation")) {
                                if (appClient == null) {
                                    synCan(65);
                                    break;
                                }
                                appClient.setclientinformation(callArgs);
                                data = new byte[dta.length - echoLen];
                                System.arraycopy(dta, echoLen, data, 0, data.length);
                                break;
                            }
                            // Like spawn_rmt but on this session's port, storing the arguments so
                            // the new session's doAppClientLaunch() passes them to launch().
                            if (callStr.equals("*client;launch")) {
                                if (appClient == null) {
                                    synCan(65);
                                    break;
                                }
                                data = new byte[dta.length - echoLen];
                                System.arraycopy(dta, echoLen, data, 0, data.length);
                                synAck(data);
                                err = true;
                                spawnClient(getPort(), callArgs);
                                break;
                            }
                            // Reads the current window size from bytes 24 to 27 of ctl0's OBJ
                            // value as two big-endian 16-bit numbers, e.g. 0x01,0x90 is 400, and
                            // sizes the window at the position given by the two Integer arguments,
                            // 0 when absent.
                            if (callStr.startsWith("*win/calendar;call_dll")) {
                                if (callArgs.size() > 0) {
                                    int ctrl_x = 0;
                                    int ctrl_y = 0;
                                    if (callArgs.elementAt(0) != null && callArgs.elementAt(0) instanceof Integer) {
                                        ctrl_x = (Integer) callArgs.elementAt(0);
                                    }
                                    if (callArgs.size() > 1 && callArgs.elementAt(1) != null
                                            && callArgs.elementAt(1) instanceof Integer) {
                                        ctrl_y = (Integer) callArgs.elementAt(1);
                                    }
                                    byte[] obj0 = new byte[4];
                                    byte[] winVals = guiManager.getOBJValue(obj0, "ctl0");
                                    int winWid = winVals[24] << 8 & 0xff00;
                                    winWid |= winVals[25] & 0xff;
                                    int winHeight = winVals[26] << 8 & 0xff00;
                                    winHeight |= winVals[27] & 0xff;
                                    data = new byte[dta.length - echoLen];
                                    System.arraycopy(dta, echoLen, data, 0, data.length);
                                    guiManager.sizeWindow(ctrl_x, ctrl_y, winWid, winHeight);
                                }
                                break;
                            }
                            // look the call up in the start parameters
                            callStr = JavXUtil.replaceAll(mxCallStr, ";", ",");
                            // The key is the original-case call string with ';' replaced by ',';
                            // an exact match is tried before the lowercase one. Example:
                            // "*pgm;run" is looked up as "*pgm,run".
                            String foundCallStr = null;
                            if (params.containsKey(callStr)) {
                                foundCallStr = callStr;
                            } else if (params.containsKey(callStr.toLowerCase(JavXUtil.local))) {
                                foundCallStr = callStr.toLowerCase(JavXUtil.local);
                            }
                            if (foundCallStr != null) {
                                callStr = foundCallStr;
                                String value = params.get(callStr).toString();
                                // Value forms: empty echoes the arguments; [java] runs a method
                                // through runLocalProgram(); [CallableLocalProgram] instantiates
                                // that class and encodes its result vector; a leading $ returns
                                // the rest as an 'S' string; anything else is returned as an 'N'
                                // string.
                                if (value.equals("")) {
                                    data = new byte[dta.length - echoLen];
                                    System.arraycopy(dta, echoLen, data, 0, data.length);
                                    break;
                                }
                                if (value.startsWith("[java]")) {
                                    data = runLocalProgram(value, callArgs, callStr);
                                    break;
                                }
                                if (value.startsWith("[CallableLocalProgram]")) {
                                    String javaClass = value.substring("[CallableLocalProgram]".length());
                                    // The class needs a public no-argument constructor; a class
                                    // that is not a CallableLocalProgram gets CAN 98, and a class
                                    // that cannot be loaded ends in run()'s catch with CAN 11.
                                    Class objClass = Class.forName(javaClass);
                                    Object obj = objClass.newInstance();
                                    if (obj instanceof CallableLocalProgram) {
                                        CallableLocalProgram clp = (CallableLocalProgram) obj;
                                        Vector retArgs = clp.call(callArgs);
                                        data = getReturnArray(retArgs);
                                        break;
                                    }
                                    System.out.println("Local Execution callStr: " + callStr + " not recognized");
                                    System.out.println(javaClass + " is not an instanceof CallableLocalProgram");
                                    synCan(98);
                                    break;
                                }
                                if (value.startsWith("$")) {
                                    value = value.substring(1);
                                    int addrLen = value.length();
                                    data = new byte[addrLen + 3];
                                    data[0] = 'S';
                                    data[1] = (byte) (addrLen >> 8 & 0xff);
                                    data[2] = (byte) addrLen;
                                    System.arraycopy(value.getBytes("ISO-8859-1"), 0, data, 3, addrLen);
                                    break;
                                }
                                int addrLen = value.length();
                                data = new byte[addrLen + 3];
                                data[0] = 'N';
                                data[1] = (byte) (addrLen >> 8 & 0xff);
                                data[2] = (byte) addrLen;
                                System.arraycopy(value.getBytes("ISO-8859-1"), 0, data, 3, addrLen);
                                break;
                            }
                            // Unknown calls are logged and answered with CAN 98.
                            System.out.println("Local Execution callStr: " + callStr + " not recognized");
                            synCan(98);
                            break;
                        case 'E':
                            // force_quit is acknowledged here and sets endSession, which stops
                            // freeUpFrame() from reconnecting and the applet from notifying the
                            // host.
                            if (callStr.startsWith("perform") && callStr.endsWith(";force_quit\"")) {
                                endSession = true;
                                data = new byte[dta.length - echoLen];
                                System.arraycopy(dta, echoLen, data, 0, data.length);
                                synAck(data);
                                err = true;
                                break;
                            }
                            // Tokens after set_param are split on commas and only 'bx' or 'b0'
                            // entries matter; without '=' or with any value but 0 JavXUtil.b0
                            // becomes 1, else 0, and the last such entry wins. Example: set_param
                            // 'bx'=0 sets 0.
                            if (callStr.startsWith("set_param")) {
                                callStr = callStr.substring(9);
                                StringTokenizer toke = new StringTokenizer(callStr, ",");
                                while (toke.hasMoreTokens()) {
                                    String prm = toke.nextToken().trim();
                                    if (!prm.toLowerCase().startsWith("'bx'")
                                            && !prm.toLowerCase().startsWith("'b0'")) {
                                        continue;
                                    }
                                    int nwBx = 0;
                                    if (prm.indexOf('=') > -1) {
                                        StringTokenizer vle = new StringTokenizer(prm, "=");
                                        if (vle.countTokens() > 0) {
                                            String value = vle.nextToken();
                                            if (vle.hasMoreTokens()) {
                                                value = vle.nextToken().trim();
                                            }
                                            if (!value.equals("0")) {
                                                nwBx = 1;
                                            }
                                        }
                                    } else {
                                        nwBx = 1;
                                    }
                                    JavXUtil.b0 = nwBx;
                                }
                                break;
                            }
                            // Expected form: on event NAME from N preinput CTL, which adds a
                            // listener for event NAME on control CtlN firing CTL. Other words in
                            // those places register nothing, and too few words throw and end in
                            // CAN 11.
                            if (callStr.startsWith("on event")) {
                                callStr = mxCallStr.substring(9);
                                StringTokenizer toke = new StringTokenizer(callStr, " ");
                                String eventName = toke.nextToken();
                                if (toke.nextToken().equalsIgnoreCase("from")) {
                                    String com_id = "Ctl" + toke.nextToken();
                                    if (toke.nextToken().equalsIgnoreCase("preinput")) {
                                        String ctlToFire = toke.nextToken();
                                        guiManager.addPvxOCXListener(eventName, com_id, ctlToFire);
                                    }
                                }
                                break;
                            }
                            // File commands take the name after the command word; quotes become
                            // spaces and are trimmed away. Example: erase "a.txt" deletes a.txt,
                            // and a missing file gets CAN 12.
                            if (callStr.startsWith("erase")) {
                                String fileName = mxCallStr.substring(6);
                                fileName = fileName.replace('"', ' ').trim();
                                File eraseFile = new File(fileName);
                                if (eraseFile.exists()) {
                                    eraseFile.delete();
                                    break;
                                }
                                synCan(12);
                                break;
                            }
                            // Creates one directory level and answers CAN 12 if the name already
                            // exists.
                            if (callStr.startsWith("directory")) {
                                String fileName = mxCallStr.substring("directory".length());
                                fileName = fileName.replace('"', ' ').trim();
                                File directoryFile = new File(fileName);
                                if (directoryFile.exists()) {
                                    synCan(12);
                                    break;
                                }
                                directoryFile.mkdir();
                                break;
                            }
                            // Creates an empty file, or answers CAN 12 if the name already exists.
                            if (callStr.startsWith("serial")) {
                                String fileName = mxCallStr.substring(6);
                                fileName = fileName.replace('"', ' ').trim();
                                File serialFile = new File(fileName);
                                if (serialFile.exists()) {
                                    synCan(12);
                                    break;
                                }
                                serialFile.createNewFile();
                                break;
                            }
                            // Empties an existing file by deleting and recreating it; a missing
                            // name gets CAN 12 and a directory CAN 13.
                            if (callStr.startsWith("refile")) {
                                String fileName = mxCallStr.substring(6);
                                fileName = fileName.replace('"', ' ').trim();
                                File refileFile = new File(fileName);
                                if (!refileFile.exists()) {
                                    synCan(12);
                                } else if (refileFile.isDirectory()) {
                                    synCan(13);
                                } else {
                                    refileFile.delete();
                                    refileFile.createNewFile();
                                }
                            }
                            break;
                        case 'I':
                            // Runs the call string as an operating system command without waiting
                            // for it; applets get CAN 98 instead.
                            if (JavXUtil.isApplet) {
                                synCan(98);
                                break;
                            }
                            Runtime.getRuntime().exec(mxCallStr);
                            break;
                        default:
                            synCan(98);
                            break;
                    }
                    break;
                }
                case '*':
                    data = guiManager.getMSEValue();
                    break;
                case '+': // clipboard
                    // Reads return the clipboard bytes and writes store the payload; without
                    // clipboard access CAN 98 is sent.
                    if (getPvxGuiManager().canAccessClipBoard()) {
                        switch (minor) {
                            case 'R':
                                data = getPvxGuiManager().clipBoardRead();
                                break;
                            case 'W':
                                getPvxGuiManager().clipBoardWrite(dta);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    synCan(98);
                    break;
                case '-':
                case '|': // scroll bars
                    // The control groups below are chained by fall-through: a minor not handled by
                    // one group drops into the next, and brk stops the chain once a case ran.
                    // Example: major 'D' with minor 'G' finds no text case and reaches gotoCtrl()
                    // in the window-control group.
                    switch (minor) {
                        case '$':
                            // With ECOM_PRO_ONLY set, '$' skips creation here and falls down to
                            // the window-control group, whose '$' case also leaves, so nothing is
                            // created.
                            if (JavXUtil.ECOM_PRO_ONLY) {
                                break;
                            }
                        case '&':
                            guiManager.addScrollBar(dta, major);
                            brk = true;
                            break;
                        case 'R':
                            // readScrollBar() returns null for payloads other than 14 bytes, which
                            // run() answers with an empty ACK.
                            data = readScrollBar(dta);
                            brk = true;
                            break;
                        case 'W':
                            writeScrollBar(dta);
                            brk = true;
                            break;
                        default:
                            break;
                    }
                    if (brk) {
                        break;
                    }
                    // falls through to the next control group
                case 'G': // grids
                    // Grid cases take the control name from the payload and two-byte numbers from
                    // bytes 2 to 5; clear also reads bytes 6 to 9.
                    switch (minor) {
                        case '!':
                            data = guiManager.gridSelect(dta, guiManager.getHighActiveCtrls());
                            brk = true;
                            break;
                        case '=':
                            guiManager.loadTxtCtrl(dta, JavXUtil.getCtlString(dta, major));
                            brk = true;
                            break;
                        case 'A':
                            guiManager.gridAuto(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls());
                            brk = true;
                            break;
                        case 'F':
                            data = guiManager.gridFind(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls(),
                                    JavXUtil.byteToInt(dta[2], dta[3]),
                                    JavXUtil.byteToInt(dta[4], dta[5]));
                            brk = true;
                            break;
                        case 'G':
                            guiManager.gridGoto(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls(),
                                    JavXUtil.byteToInt(dta[2], dta[3]),
                                    JavXUtil.byteToInt(dta[4], dta[5]));
                            brk = true;
                            break;
                        case 'L':
                            guiManager.gridLock(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls(),
                                    JavXUtil.byteToInt(dta[2], dta[3]),
                                    JavXUtil.byteToInt(dta[4], dta[5]), false);
                            brk = true;
                            break;
                        case 'R':
                            data = guiManager.gridRead(dta, guiManager.getHighActiveCtrls());
                            brk = true;
                            break;
                        case 'U':
                            guiManager.gridLock(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls(),
                                    JavXUtil.byteToInt(dta[2], dta[3]),
                                    JavXUtil.byteToInt(dta[4], dta[5]), true);
                            brk = true;
                            break;
                        case 'W':
                            guiManager.gridWrite(dta, guiManager.getHighActiveCtrls());
                            brk = true;
                            break;
                        case 'a':
                            guiManager.gridAdd(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls(),
                                    JavXUtil.byteToInt(dta[2], dta[3]),
                                    JavXUtil.byteToInt(dta[4], dta[5]));
                            brk = true;
                            break;
                        case 'c':
                            guiManager.gridClear(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls(),
                                    JavXUtil.byteToInt(dta[2], dta[3]),
                                    JavXUtil.byteToInt(dta[4], dta[5]),
                                    JavXUtil.byteToInt(dta[6], dta[7]),
                                    JavXUtil.byteToInt(dta[8], dta[9]));
                            brk = true;
                            break;
                        case 'd':
                            guiManager.gridDel(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls(),
                                    JavXUtil.byteToInt(dta[2], dta[3]),
                                    JavXUtil.byteToInt(dta[4], dta[5]));
                            brk = true;
                            break;
                        default:
                            break;
                    }
                    if (brk) {
                        break;
                    }
                    // falls through to the next control group
                case 'D':
                case 'L':
                case 'M':
                case 'd':
                case 'l': // text controls
                    // Text controls: '$' (unless ECOM_PRO_ONLY) and '&' create the control, and
                    // unhandled minors fall to the window-control group.
                    switch (minor) {
                        case '$':
                            if (JavXUtil.ECOM_PRO_ONLY) {
                                break;
                            }
                        case '&':
                            guiManager.addTextCtrl(dta, major);
                            brk = true;
                            break;
                        case 'F':
                            data = guiManager.findInCtrl(JavXUtil.getCtlString(dta, major),
                                    JavXUtil.byteToInt(dta[2], dta[3]));
                            brk = true;
                            break;
                        case 'R':
                            // Byte 2 chooses the read form: 'S' returns text and falls back to the
                            // three bytes 0, 0xff, 0xff when the control yields null; 'N' returns
                            // bytes; any other value leaves data null and sends an empty ACK.
                            if (dta[2] == 'S') {
                                data = guiManager.readTxtCtrl(JavXUtil.getCtlString(dta, major));
                                if (data == null) {
                                    data = new byte[3];
                                    data[0] = (byte) 0;
                                    data[1] = (byte) 0xff;
                                    data[2] = (byte) 0xff;
                                }
                            } else if (dta[2] == 'N') {
                                data = guiManager.readTxtCtrlBytes(JavXUtil.getCtlString(dta, major),
                                        guiManager.getHighActiveCtrls());
                            }
                            brk = true;
                            break;
                        case 'S':
                            // Text controls carry the focus value in bytes 2 and 3, window
                            // controls in bytes 3 and 4.
                            setFocusFlg(dta, false);
                            brk = true;
                            break;
                        case 'W':
                            guiManager.writeTxtCtrl(dta, JavXUtil.getCtlString(dta, major));
                            brk = true;
                            break;
                        default:
                            break;
                    }
                    if (brk) {
                        break;
                    }
                    // falls through to the next control group
                case 'B':
                case 'C':
                case 'R':
                case 'T': // controls of the current window
                    // Last group: '$' and '&' leave the inner switch and reach addCtrl() below;
                    // every other case, including unknown minors, leaves run()'s switch directly,
                    // and with ECOM_PRO_ONLY '$' creates nothing.
                    switch (minor) {
                        case '$':
                            if (JavXUtil.ECOM_PRO_ONLY) {
                                break mainSwitch;
                            }
                            break;
                        case '&':
                            break;
                        case '-':
                            guiManager.removeCtrl(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighWindow());
                            break mainSwitch;
                        case '=':
                            guiManager.loadTxtCtrl(dta, JavXUtil.getCtlString(dta, major));
                            break mainSwitch;
                        case 'D':
                            guiManager.enableCtrl(JavXUtil.getCtlString(dta, major),
                                    false, guiManager.getHighActiveCtrls());
                            break mainSwitch;
                        case 'E':
                            guiManager.enableCtrl(JavXUtil.getCtlString(dta, major),
                                    true, guiManager.getHighActiveCtrls());
                            break mainSwitch;
                        case 'F': {
                            String rctl = JavXUtil.getCtlString(dta, major);
                            guiManager.radioButtonOff(rctl);
                            break mainSwitch;
                        }
                        case 'G':
                            guiManager.gotoCtrl(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls());
                            break mainSwitch;
                        case 'L':
                            guiManager.lockCtrl(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls(), false);
                            break mainSwitch;
                        case 'N':
                            guiManager.buttonON(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls());
                            break mainSwitch;
                        case 'R':
                            data = guiManager.getTriState(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls());
                            // A null tri-state is answered with two zero bytes.
                            if (data == null) {
                                data = new byte[2];
                                data[0] = 0;
                                data[1] = 0;
                            }
                            break mainSwitch;
                        case 'S':
                            setFocusFlg(dta, true);
                            break mainSwitch;
                        case 'U':
                            guiManager.lockCtrl(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls(), true);
                            break mainSwitch;
                        case 'W':
                            writeCtrl(dta, guiManager.getHighActiveCtrls());
                            break mainSwitch;
                        case 'h':
                            guiManager.hideCtrl(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls());
                            break mainSwitch;
                        case 's':
                            guiManager.showCtrl(JavXUtil.getCtlString(dta, major),
                                    guiManager.getHighActiveCtrls());
                            break mainSwitch;
                        default:
                            break mainSwitch;
                    }
                    guiManager.addCtrl(dta, major);
                    break;
                case '.':
                    break;
                case '<': {
                    // Payload is a two-byte count and control entries read three bytes apart, each
                    // 2-byte number n enabling "Ctl" plus n. Example: count 6 covers entries at
                    // bytes 2-3 and 5-6. With no active controls the loop only steps.
                    int len = JavXUtil.byteToInt(dta[0], dta[1]);
                    for (int x = 0; x < len; x++) {
                        if (!guiManager.getHighActiveCtrls().isEmpty()) {
                            int ctl = JavXUtil.byteToInt(dta[x + 2], dta[x + 3]);
                            String ctlS = "Ctl" + Integer.toString(ctl);
                            guiManager.enableCtrl(ctlS, true, guiManager.getHighActiveCtrls());
                            x = x + 2;
                        }
                    }
                    break;
                }
                case '>': {
                    // Same layout as '<', but disables the listed controls.
                    int len = JavXUtil.byteToInt(dta[0], dta[1]);
                    for (int x = 0; x < len; x++) {
                        if (!guiManager.getHighActiveCtrls().isEmpty()) {
                            int ctl = JavXUtil.byteToInt(dta[x + 2], dta[x + 3]);
                            String ctlS = "Ctl" + Integer.toString(ctl);
                            guiManager.enableCtrl(ctlS, false, guiManager.getHighActiveCtrls());
                            x = x + 2;
                        }
                    }
                    break;
                }
                case '?': // message box
                    switch (minor) {
                        case ' ': {
                            // The reply is the text of the option the user selected.
                            String selectedValue = addMsgBox(dta, major);
                            data = selectedValue.getBytes();
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 'F': // local files
                    try {
                        switch (minor) {
                            case 'C': { // close
                                // The file is closed and its slot cleared; if the channel was a
                                // print plane, the collected pages are printed now through
                                // PrinterJob without a dialog.
                                int hostCh = JavXUtil.byteToInt(dta[0], dta[1]);
                                if (localFiles[hostCh] != null) {
                                    localFiles[hostCh].close(dta);
                                    localFiles[hostCh] = null;
                                }
                                if (printPlanes != null
                                        && printPlanes.containsKey("Printable" + Integer.toString(hostCh))) {
                                    PrinterJob job = PrinterJob.getPrinterJob();
                                    job.setPageable((Pageable) printPlanes.remove("Printable" + Integer.toString(hostCh)));
                                    job.print();
                                }
                                // Marks the handle slot free again.
                                fileHandles[hostCh] = 0;
                                break mainSwitch;
                            }
                            case 'K': { // keyed access
                                int chh = JavXUtil.byteToInt(dta[0], dta[1]);
                                if (localFiles[chh] == null) {
                                    synCan(11);
                                    break mainSwitch;
                                }
                                // Keyed reads reply with 0xff, 0xff followed by the record; a null
                                // or empty result gives CAN 11, as does an unknown channel.
                                byte[] redData = localFiles[chh].keyAccess(dta);
                                if (redData != null && redData.length >= 1) {
                                    int redLen = redData.length;
                                    data = new byte[redLen + 2];
                                    System.arraycopy(redData, 0, data, 2, redLen);
                                    data[0] = (byte) 0xff;
                                    data[1] = (byte) 0xff;
                                    break mainSwitch;
                                }
                                synCan(11);
                                break mainSwitch;
                            }
                            case 'O': { // open
                                // Byte 0 is the option, and the name runs from byte 5 to two bytes
                                // before the end. Example: a 20-byte payload gives name bytes 5 to
                                // 17. Payloads of 5 bytes or less, or no free handle, get CAN 98.
                                int fileNum = getFileNumber();
                                int opt = dta[0];
                                data = new byte[4];
                                if (dta.length > 5 && fileNum < 255) {
                                    StringBuffer prog = new StringBuffer();

                                    for (int x = 0; x < dta.length; x++) {
                                        prog.append((char) (dta[x] & 0xff));
                                    }

                                    String origStr = prog.toString().substring(5, prog.length() - 2);
                                    String progStr = origStr.toLowerCase(JavXUtil.local);

                                    // Outside applets *winprt* opens a print-plane file by
                                    // reflection and registers it in printPlanes; the reply is the
                                    // slot number followed by 4 and 0.
                                    if (progStr.equals("*winprt*") && !JavXUtil.isApplet) {
                                        localFiles[fileNum] = (AbstractPvxFile) Class.forName("lorrirex.PrintPlaneFile")
                                                .getConstructor(ConnectionControl.class).newInstance(this);
                                        printPlanes.put("Printable" + Integer.toString(fileNum), localFiles[fileNum]);
                                        data[0] = (byte) (fileNum >> 8 & 0xff);
                                        data[1] = (byte) (fileNum);
                                        data[2] = 4;
                                        data[3] = 0;
                                        fileHandles[fileNum] = fileNum;
                                        break mainSwitch;
                                    }
                                    // Only option bytes 32, 80, 76 and 73 are accepted; others get
                                    // CAN 12.
                                    if (opt != 32 && opt != 80 && opt != 76 && opt != 73) {
                                        synCan(12);
                                        break mainSwitch;
                                    }
                                    AbstractPvxFileFactory fileFactory = null;

                                    // [java object] names use the object reader factory; other
                                    // names must exist on disk, else CAN 12, and use the kio or
                                    // serial factory. A factory that cannot be loaded leaves
                                    // fileFactory null and brings CAN 98.
                                    if (progStr.startsWith("[java object]")) {
                                        if (objectFactory == null) {
                                            try {
                                                objectFactory = (AbstractPvxFileFactory) Class.forName(objectReaderFactoryClassName).newInstance();
                                            } catch (ClassNotFoundException cnfe) {
                                                System.out.println("objectReaderFactoryClassName: " + objectReaderFactoryClassName + " not found");
                                            }
                                        }
                                        fileFactory = objectFactory;
                                    } else {
                                        File fle = new File(origStr);
                                        boolean jkioReadable = false;
                                        if (!fle.exists()) {
                                            synCan(12);
                                            break mainSwitch;
                                        }
                                        if (fle.isFile()) {
                                            JavXUtil.byteToInt(data[1], data[2]);
                                        }
                                        if (jkioReadable) {
                                            if (kioFactory == null) {
                                                try {
                                                    kioFactory = (AbstractPvxFileFactory) Class.forName(kioFactoryClassName).newInstance();
                                                } catch (ClassNotFoundException cnfe) {
                                                    System.out.println("KioFactoryClass: " + kioFactoryClassName + " not found");
                                                }
                                            }
                                            fileFactory = kioFactory;
                                        } else {
                                            if (serialFactory == null) {
                                                try {
                                                    serialFactory = (AbstractPvxFileFactory) Class.forName(serialFactoryClassName).newInstance();
                                                } catch (ClassNotFoundException cnfe) {
                                                    System.out.println("serialFactoryClass: " + serialFactoryClassName + " not found");
                                                }
                                            }
                                            fileFactory = serialFactory;
                                        }

                                    }

                                    if (fileFactory == null) {
                                        if (!err) {
                                            synCan(98);
                                        }
                                        break mainSwitch;
                                    }

                                    // Takes the lowest free localFiles index, where 256 means all
                                    // are used. The reply carries this index as the channel, while
                                    // fileHandles marks the slot from getFileNumber().
                                    int fh = getOpenLocalFileNumber();
                                    if (fh > 255) { // no free local file slot
                                        synCan(12);
                                        break mainSwitch;
                                    }
                                    AbstractPvxFile lFile = fileFactory.makeFile(dta);
                                    if (lFile == null) {
                                        synCan(12);
                                        break mainSwitch;
                                    }
                                    try {
                                        // The file is stored only after open() succeeds; an
                                        // exception from open gives CAN 12.
                                        lFile.open(dta);
                                        localFiles[fh] = lFile;
                                        fileHandles[fileNum] = 1;
                                        data[0] = (byte) (fh >> 8 & 0xff);
                                        data[1] = (byte) (fh);
                                        data[2] = 4;
                                        data[3] = 0;
                                    } catch (Exception opne) {
                                        synCan(12);
                                    }
                                    break mainSwitch;
                                }
                                synCan(98);
                                break mainSwitch;
                            }
                            case 'R': { // read
                                int chh = JavXUtil.byteToInt(dta[0], dta[1]);
                                if (localFiles[chh] == null) {
                                    synCan(11);
                                    break mainSwitch;
                                }
                                // Sequential read with the same reply form and errors as the keyed
                                // read.
                                byte[] redData = localFiles[chh].read(dta);
                                if (redData != null && redData.length >= 1) {
                                    int redLen = redData.length;
                                    data = new byte[redLen + 2];
                                    System.arraycopy(redData, 0, data, 2, redLen);
                                    data[0] = (byte) 0xff;
                                    data[1] = (byte) 0xff;
                                    break mainSwitch;
                                }
                                synCan(11);
                                break mainSwitch;
                            }
                            case 'W': // write
                                break;
                            case 'p': { // print
                                // Escapes are converted by formatDataForPrint(), then eight bytes
                                // (32, 32 and six 0xff) are inserted after the two channel bytes
                                // and the result is written like a normal write below.
                                dta = formatDataForPrint(dta);
                                byte printDta[] = new byte[dta.length + 8];
                                printDta[0] = dta[0];
                                printDta[1] = dta[1];
                                printDta[2] = (byte) 32;
                                printDta[3] = (byte) 32;
                                printDta[4] = (byte) 0xff;
                                printDta[5] = (byte) 0xff;
                                printDta[6] = (byte) 0xff;
                                printDta[7] = (byte) 0xff;
                                printDta[8] = (byte) 0xff;
                                printDta[9] = (byte) 0xff;

                                System.arraycopy(dta, 2, printDta, 10, dta.length - 2);
                                dta = printDta;
                                break;
                            }
                            default:
                                break mainSwitch;
                        }
                        // Write and print end here: the channel comes from bytes 0 and 1, an
                        // unknown channel gets CAN 11, otherwise the fixed file ACK goes out. err
                        // is set in both cases so run() adds no second reply.
                        int ch = JavXUtil.byteToInt(dta[0], dta[1]);
                        if (localFiles[ch] == null) {
                            synCan(11);
                        } else {
                            localFiles[ch].write(dta);
                        }
                        if (!err) { // no file ACK after a CAN
                            synAckFile();
                        }
                        err = true;
                        break;
                    } catch (IOException e) {
                        // File handlers can signal an error number through an IOException whose
                        // message starts with "PVXERROR: ". Exactly PVXERROR: 2 is returned as a
                        // two-byte value in a normal ACK, any other number goes out as CAN; other
                        // I/O errors give CAN 11 and other exceptions CAN 18.
                        if (e.getMessage().startsWith("PVXERROR: ")) {
                            String errMsg = e.getMessage();
                            if (errMsg.equals("PVXERROR: 2")) {
                                errMsg = errMsg.substring("PVXERROR: ".length());
                                int errNumb = JavXUtil.stringToInt(errMsg);
                                data = new byte[2];
                                data[0] = (byte) (errNumb >> 8 & 0xff);
                                data[1] = (byte) errNumb;
                            } else {
                                errMsg = errMsg.substring("PVXERROR: ".length());
                                int errNumb = JavXUtil.stringToInt(errMsg);
                                synCan(errNumb);
                            }
                        } else {
                            synCan(11);
                        }
                        break;
                    } catch (Exception e) {
                        synCan(18);
                        break;
                    }
                case 'H': { // system help
                    StringBuffer prog = new StringBuffer();
                    // URLs with the listed schemes are opened through the GUI manager; anything
                    // else runs as a command, only outside applets. Failures are printed and still
                    // acknowledged.
                    int ln = JavXUtil.byteToInt(dta[0], dta[1]);
                    for (int x = 0; x < ln; x++) {
                        prog.append((char) (dta[x + 2] & 0xff));
                    }
                    String progStr = prog.toString();
                    String lwProgStr = progStr.toLowerCase(JavXUtil.local);
                    try {
                        if (lwProgStr.startsWith("http://")
                                || lwProgStr.startsWith("javascript:")
                                || lwProgStr.startsWith("file://")
                                || lwProgStr.startsWith("https://")
                                || lwProgStr.startsWith("ftp://")) {
                            getPvxGuiManager().getURLResource(progStr);
                        } else {
                            if (!JavXUtil.isApplet) {
                                Runtime.getRuntime().exec(progStr);
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("System_Help error");
                    }
                    break;
                }
                case 'N': // Menu Bar
                    // '$' and '&' leave the switch and reach addMenuBar(dta); 'r' adds a null bar,
                    // and every other minor returns without creating. With ECOM_PRO_ONLY '$'
                    // creates nothing.
                    switch (minor) {
                        case '$':
                            if (JavXUtil.ECOM_PRO_ONLY) {
                                break mainSwitch;
                            }
                            break;
                        case '&':
                            break;
                        case '-':
                            guiManager.removeMenuBar();
                            break mainSwitch;
                        case '@': //Add PopUp
                            guiManager.addPopupMenu(dta);
                            break mainSwitch;
                        case 'D':
                            menuBarDisable(dta);
                            break mainSwitch;
                        case 'E':
                            menuBarEnable(dta);
                            break mainSwitch;
                        case 'G':
                            guiManager.gotoMenuBar();
                            break mainSwitch;
                        case 'N':
                            menuBarOnOff(dta, false);
                            break mainSwitch;
                        case 'R':
                            data = guiManager.readMenuBar();
                            break mainSwitch;
                        case 'Y':
                            menuBarOnOff(dta, true);
                            break mainSwitch;
                        case 'c':
                            guiManager.clearMenuBar();
                            break mainSwitch;
                        case 'r':
                            guiManager.addMenuBar(null);
                            break mainSwitch;
                        default:
                            break mainSwitch;
                    }
                    guiManager.addMenuBar(dta);
                    break;
                case 'O': {
                    // Replies with the OBJ value of the control named in the payload.
                    String ctlObj = JavXUtil.getCtlString(dta, major);
                    data = guiManager.getOBJValue(dta, ctlObj);
                    break;
                }
                case 'P':
                    // Turbo means no reply; the next byte is read from the stream and passed to
                    // the GUI as a mnemonic, which is why readSyncPkt() reads no payload for this
                    // major.
                    turbo = true;
                    guiManager.handleMnemonic(read());
                    break;
                case 'S':
                    switch (minor) {
                        case ' ':
                            // Focus goes to the text plane for Ctl0, else to the named control
                            // when any are active. 'R' replies with the current control number as
                            // two bytes, or 0, 0 when there is none.
                            if (JavXUtil.getCtlString(dta, major).equals("Ctl0")) {
                                guiManager.focusOnTextPlane();
                            } else if (!guiManager.getHighActiveCtrls().isEmpty()) {
                                guiManager.gotoCtrl(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls());
                            }
                            break;
                        case 'R':
                            data = new byte[2];
                            if (guiManager.getHighCtrl() != null) {
                                int ctlVal = guiManager.getHighCtrl().getCtl();
                                data[0] = (byte) ((ctlVal >> 8) & 0xff);
                                data[1] = (byte) (ctlVal);
                            } else {
                                data[0] = 0;
                                data[1] = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 'Y': { // java objects
                    // Removal reads the control number from bytes 0 to 3; an unknown control gets
                    // CAN 65.
                    if (minor == '-') {
                        int ctl = JavXUtil.fourBytesToInt(dta[0], dta[1], dta[2], dta[3]);
                        String objKey = "Ctl" + ctl;
                        if (guiManager.getHighActiveCtrls().containsKey(objKey)) {
                            guiManager.removeCtrl(objKey, guiManager.getHighWindow());
                        } else {
                            synCan(65);
                        }
                        break;
                    }
                    // Other minors read a type byte ('N' for numeric) and the control number from
                    // bytes 1 to 4. 'R' and 'W' read or write a property through getAttrb(), '$'
                    // and '&' create an object, and any other minor does nothing.
                    int ctl = JavXUtil.fourBytesToInt(dta[1], dta[2], dta[3], dta[4]);
                    boolean bNumeric;
                    if (dta[0] == 'N') {
                        bNumeric = true;
                    } else {
                        bNumeric = false;
                    }
                    switch (minor) {
                        case '$':
                            if (JavXUtil.ECOM_PRO_ONLY) {
                                break mainSwitch;
                            }
                            break;
                        case '&':
                            break;
                        case 'R': {
                            String buf = getAttrb(ctl, dta, false, bNumeric);
                            data = buf.getBytes("ISO-8859-1");
                            break mainSwitch;
                        }
                        case 'W':
                            getAttrb(ctl, dta, true, bNumeric);
                            break mainSwitch;
                        default:
                            break mainSwitch;
                    }
                    // create a new object
                    int namelen = JavXUtil.byteToInt(dta[0], dta[1]);
                    // Creation payload: two-byte name length, name, then x, y, w and h as
                    // four-byte integers. A name of "*" is chosen from a list by the GUI manager.
                    String objName = JavXUtil.getString(dta, 2, namelen);
                    int indx = namelen + 2;
                    int x = JavXUtil.fourBytesToInt(dta[indx++], dta[indx++],
                            dta[indx++], dta[indx++]);
                    int y = JavXUtil.fourBytesToInt(dta[indx++], dta[indx++],
                            dta[indx++], dta[indx++]);
                    int w = JavXUtil.fourBytesToInt(dta[indx++], dta[indx++],
                            dta[indx++], dta[indx++]);
                    int h = JavXUtil.fourBytesToInt(dta[indx++], dta[indx++],
                            dta[indx++], dta[indx++]);
                    Object obj = null;

                    if (objName.equals("*")) {
                        objName = guiManager.getObjectNameFromList();
                    }
                    if (objName.startsWith("*")) {
                        // arrays, variants and primitive types
                        if (objName.toUpperCase(JavXUtil.local).startsWith("*ARRAY,")) {
                            // Example: "*ARRAY,int,10" creates int[10]; another element type is
                            // loaded by name, and CAN 65 follows if that fails.
                            StringTokenizer toke = new StringTokenizer(objName, ",");
                            toke.nextToken();
                            String dataType = toke.nextToken();
                            String dimSize = toke.nextToken();
                            int size = Integer.parseInt(dimSize);
                            String lc_typeOfArray = dataType.toLowerCase();

                            if (lc_typeOfArray.equals("int")) {
                                obj = Array.newInstance(int.class, size);
                            } else if (lc_typeOfArray.equals("byte")) {
                                obj = Array.newInstance(byte.class, size);
                            } else if (lc_typeOfArray.equals("double")) {
                                obj = Array.newInstance(double.class, size);
                            } else if (lc_typeOfArray.equals("float")) {
                                obj = Array.newInstance(float.class, size);
                            } else if (lc_typeOfArray.equals("short")) {
                                obj = Array.newInstance(short.class, size);
                            } else if (lc_typeOfArray.equals("long")) {
                                obj = Array.newInstance(long.class, size);
                            } else if (lc_typeOfArray.equals("boolean")) {
                                obj = Array.newInstance(boolean.class, size);

                            } else {
                                Class type;
                                try {
                                    type = Class.forName(dataType);
                                } catch (ClassNotFoundException e) {
                                    System.out.println("Can't load class: " + dataType);
                                    synCan(65);
                                    break mainSwitch;
                                }

                                try {
                                    obj = Array.newInstance(type, size);
                                } catch (Exception e) {
                                }
                            }
                        } else if (objName.toUpperCase(JavXUtil.local).startsWith("*VARIANT")) {
                            // *VARIANT makes a PvxVariant, and *Integer.TYPE and the like give
                            // primitive class objects; a '*' name matching none of these leaves
                            // obj null.
                            obj = new PvxVariant();
                        } else if (objName.startsWith("*Integer.TYPE")) {
                            obj = int.class;
                        } else if (objName.startsWith("*Byte.TYPE")) {
                            obj = byte.class;
                        } else if (objName.startsWith("*Double.TYPE")) {
                            obj = double.class;
                        } else if (objName.startsWith("*Float.TYPE")) {
                            obj = float.class;
                        } else if (objName.startsWith("*Short.TYPE")) {
                            obj = short.class;
                        } else if (objName.startsWith("*Long.TYPE")) {
                            obj = long.class;
                        } else if (objName.startsWith("*Boolean.TYPE")) {
                            obj = boolean.class;
                        }
                    } else {
                        // Ordinary names are loaded and built with the no-argument constructor; if
                        // that fails, the Class object itself is added.
                        Class objClass;
                        try {
                            objClass = Class.forName(objName);
                        } catch (ClassNotFoundException e) {
                            System.out.println("Can't load class: " + objName);
                            synCan(65);
                            break mainSwitch;
                        }
                        try {
                            obj = objClass.newInstance();
                        } catch (Exception e) {// no instance possible, use the class itself
                            obj = objClass;
                        }
                    }
                    // The new object becomes a control, and its number is the four-byte big-endian
                    // reply.
                    int ocxCtl = guiManager.addDefObject(obj, x, y, w, h);
                    data = new byte[4];
                    data[0] = (byte) ((ocxCtl >> 24) & 0xff);
                    data[1] = (byte) ((ocxCtl >> 16) & 0xff);
                    data[2] = (byte) ((ocxCtl >> 8) & 0xff);
                    data[3] = (byte) (ocxCtl);
                    break;
                }
                case 'b':
                case 'c':
                case 'r':
                case 't': // global controls
                    // Global controls take the same minors as window controls but are looked up in
                    // the global table, and removal passes no window.
                    switch (minor) {
                        case '$':
                            if (JavXUtil.ECOM_PRO_ONLY) {
                                break mainSwitch;
                            }
                            break;
                        case '&':
                            break;
                        case '-':
                            guiManager.removeCtrl(JavXUtil.getCtlString(dta, major), null);
                            break mainSwitch;
                        case 'D':
                            guiManager.enableCtrl(JavXUtil.getCtlString(dta, major),
                                    false, guiManager.getGlobalCtrls());
                            break mainSwitch;
                        case 'E':
                            guiManager.enableCtrl(JavXUtil.getCtlString(dta, major),
                                    true, guiManager.getGlobalCtrls());
                            break mainSwitch;
                        case 'G':
                            guiManager.gotoCtrl(JavXUtil.getCtlString(dta, major),
                                    guiManager.getGlobalCtrls());
                            break mainSwitch;
                        case 'L':
                            guiManager.lockCtrl(JavXUtil.getCtlString(dta, major),
                                    guiManager.getGlobalCtrls(), false);
                            break mainSwitch;
                        case 'N':
                            guiManager.buttonON(JavXUtil.getCtlString(dta, major),
                                    guiManager.getGlobalCtrls());
                            break mainSwitch;
                        case 'R':
                            data = guiManager.getTriState(JavXUtil.getCtlString(dta, major),
                                    guiManager.getGlobalCtrls());
                            break mainSwitch;
                        case 'U':
                            guiManager.lockCtrl(JavXUtil.getCtlString(dta, major),
                                    guiManager.getGlobalCtrls(), true);
                            break mainSwitch;
                        case 'W':
                            writeCtrl(dta, guiManager.getGlobalCtrls());
                            break mainSwitch;
                        case 'h':
                            guiManager.hideCtrl(JavXUtil.getCtlString(dta, major),
                                    guiManager.getGlobalCtrls());
                            break mainSwitch;
                        case 's':
                            guiManager.showCtrl(JavXUtil.getCtlString(dta, major),
                                    guiManager.getGlobalCtrls());
                            break mainSwitch;
                        default:
                            break mainSwitch;
                    }
                    guiManager.addCtrl(dta, major);
                    break;
                case 'f':
                    switch (minor) {
                        case 'b':
                            data = guiManager.getFIBValue();
                            break;
                        case 'f': {
                            // A zero-length argument asks for font names: the first name is
                            // skipped, as are names containing '.' (char 46), BOLD or ITALIC, and
                            // each kept name is followed by a comma. Otherwise the sizes 4 to 127
                            // are listed, each followed by a comma.
                            int fntArgLen = JavXUtil.byteToInt(dta[2], dta[3]);
                            if (fntArgLen == 0) {
                                String[] fntAvlAry = guiManager.getAvailableFontNames();
                                int lenAry = fntAvlAry.length;
                                StringBuffer fntAvlBuf = new StringBuffer();
                                for (int i = 1; i < lenAry; i++) {
                                    if (fntAvlAry[i].indexOf(46) >= 0 || fntAvlAry[i].toUpperCase(JavXUtil.local).indexOf("BOLD") >= 0
                                            || fntAvlAry[i].toUpperCase(JavXUtil.local).indexOf("ITALIC") >= 0) {
                                        continue;
                                    }
                                    fntAvlBuf.append(fntAvlAry[i] + ",");
                                }
                                data = fntAvlBuf.substring(0, fntAvlBuf.length()).getBytes();
                            } else {
                                StringBuffer fontSizes = new StringBuffer();
                                for (int x = 4; x < 128; x++) {
                                    fontSizes.append(Integer.toString(x));
                                    fontSizes.append(',');
                                }
                                data = fontSizes.toString().getBytes();
                            }
                            break;
                        }
                        case 'h': { //Text PLANE HITE
                            // Height and width replies are four-byte big-endian integers.
                            int txHite = guiManager.getTxWorH(dta, false);
                            data = new byte[4];
                            data[0] = (byte) ((txHite >> 24) & 0xff);
                            data[1] = (byte) ((txHite >> 16) & 0xff);
                            data[2] = (byte) ((txHite >> 8) & 0xff);
                            data[3] = (byte) (txHite);
                            break;
                        }
                        case 'n': // getParam
                            // Longer payloads hold a channel in bytes 0 and 1 and a query string.
                            // Example: "GETPARAM FOO" drops the first 9 characters and looks up
                            // "foo" in params, falling back to the GUI manager's FIN value.
                            // Queries are upper-cased first, so keys are matched in lower case.
                            if (dta.length > 2) {
                                int ch = JavXUtil.byteToInt(dta[0], dta[1]);
                                String paramName = JavXUtil.getStrExprs(dta, 2).toUpperCase(JavXUtil.local);
                                if (paramName.startsWith("GETPARAM")) {
                                    paramName = paramName.substring(9).toLowerCase(JavXUtil.local);
                                    if (params.containsKey(paramName)) {
                                        data = ((String) params.get(paramName)).getBytes("ISO-8859-1");
                                    } else {
                                        data = guiManager.getFINValue(JavXUtil.getStrExprs(dta, 2));
                                    }
                                } else if (paramName.startsWith("DEFTEXTPLANFONTNAME")) {
                                    String fntName = JavXUtil.getDefTextPlanFontName();

                                    data = fntName.getBytes("ISO-8859-1");
                                } else if (paramName.startsWith("GUIFACTORYCLASSNAME")) {
                                    // The key is looked up in params in lower case; an absent key
                                    // makes toString() throw, ending in CAN 65.
                                    String uikey = paramName.toLowerCase(JavXUtil.local);
                                    String uival = params.get(uikey).toString();
                                    data = uival.getBytes("ISO-8859-1");
                                } else if (paramName.startsWith("COLOR")) {
                                    // COLOR and COLOUR take an index after the word and return the
                                    // GUI manager's colour at that index.
                                    String optionClr = paramName.substring("COLOR".length()).trim();
                                    String str = guiManager.getColourAtIndex(optionClr);
                                    data = str.getBytes("ISO-8859-1");
                                } else if (paramName.startsWith("COLOUR")) {
                                    String optionClr = paramName.substring("COLOUR".length()).trim();
                                    String str = guiManager.getColourAtIndex(optionClr);
                                    data = str.getBytes("ISO-8859-1");
                                } else if (paramName.startsWith("FILENAME")) {
                                    if (localFiles[ch] == null) {
                                        synCan(11);
                                        break;
                                    }
                                    data = JavXUtil.getBytes(localFiles[ch].getName());
                                } else if (paramName.equals("PATHNAME") || paramName.equals("NAME")) {
                                    if (localFiles[ch] == null) {
                                        synCan(11);
                                        break;
                                    }
                                    data = JavXUtil.getBytes(localFiles[ch].getAbsolutePath());
                                } else if (paramName.startsWith("GETVMVENDOR")) {
                                    // VM, OS and path queries return system property values in the
                                    // default charset; GETCLIENTVM answers the same as GETVMNAME.
                                    data = System.getProperty("java.vm.vendor").getBytes();
                                } else if (paramName.startsWith("GETVMVERSION")) {
                                    data = System.getProperty("java.vm.version").getBytes();
                                } else if (paramName.startsWith("GETVMNAME")) {
                                    data = System.getProperty("java.vm.name").getBytes();
                                } else if (paramName.startsWith("GETCLIENTVM")) {
                                    data = System.getProperty("java.vm.name").getBytes();
                                } else if (paramName.startsWith("GETCLIENTOS")) {
                                    data = JavXUtil.clientOS.getBytes();
                                } else if (paramName.startsWith("GETLOOKANDFEEL")) {
                                    data = guiManager.getLookAndFeelName().getBytes();
                                } else if (paramName.startsWith("GETCLASSPATH")) {
                                    data = System.getProperty("java.class.path").getBytes();
                                } else if (paramName.startsWith("GETLIBRARYPATH")) {
                                    data = System.getProperty("java.library.path").getBytes();
                                } else if (paramName.startsWith("GETJAVAHOME")) {
                                    data = System.getProperty("java.home").getBytes();
                                } else if (paramName.startsWith("GETJAVAPROPERTY")) {
                                    String propKey = paramName.substring("GETJAVAPROPERTY".length()).trim();
                                    /** Get all system properties * */
                                    Properties props = System.getProperties();
                                    String rStr = "";

                                    // "*" lists all system properties as "[Key: k] = v," entries;
                                    // a single key is matched in lower case, and unknown keys
                                    // return an empty string.
                                    if (propKey.equals("*")) {
                                        StringBuffer buf = new StringBuffer();
                                        Enumeration enm = props.propertyNames();

                                        while (enm.hasMoreElements()) {
                                            Object key = enm.nextElement();
                                            Object val = props.get(key);
                                            buf.append("[Key: " + key + "] = " + val + ",");
                                        }
                                        rStr = buf.toString();
                                        /** One key passed in * */
                                    } else if (props.containsKey(propKey.toLowerCase(JavXUtil.local))) {
                                        rStr = (String) props.get(propKey.toLowerCase(JavXUtil.local));
                                    }
                                    data = rStr.getBytes("ISO-8859-1");
                                } else if (paramName.startsWith("GETJAVA_UIDEFAULTS")) {
                                    String propKey = paramName.substring("GETJAVA_UIDEFAULTS".length()).trim();
                                    String rStr = guiManager.getUIDefaults(propKey);
                                    data = rStr.getBytes("ISO-8859-1");
                                } else if (paramName.startsWith("ISAPPLET")) {
                                    // The answer is "2" for a signed applet, "1" for other applets
                                    // and "0" when standalone.
                                    if (JavXUtil.isApplet) {
                                        if (guiManager.isSigned()) {
                                            data = "2".getBytes();
                                        } else {
                                            data = "1".getBytes();
                                        }
                                    } else {
                                        data = "0".getBytes();
                                    }
                                } else {
                                    data = guiManager.getFINValue(paramName);
                                }
                            } else {
                                // Two-byte payloads are just a channel: 0 asks the GUI manager,
                                // any other channel the open file's FIN, or CAN 11.
                                int finVal = JavXUtil.byteToInt(dta[0], dta[1]);
                                if (finVal == 0) {
                                    data = guiManager.getFINValue();
                                } else {
                                    if (localFiles[finVal] == null) {
                                        synCan(11);
                                        break;
                                    }
                                    data = localFiles[finVal].getFIN();
                                }
                            }
                            break;
                        case 'w': { //Text PLANE WID
                            int txWid = guiManager.getTxWorH(dta, true);
                            data = new byte[4];
                            data[0] = (byte) ((txWid >> 24) & 0xff);
                            data[1] = (byte) ((txWid >> 16) & 0xff);
                            data[2] = (byte) ((txWid >> 8) & 0xff);
                            data[3] = (byte) (txWid);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 'h': {
                    // Same layout as '<', but hides each listed control.
                    int len = JavXUtil.byteToInt(dta[0], dta[1]);
                    for (int x = 0; x < len; x++) {
                        if (!guiManager.getHighActiveCtrls().isEmpty()) {
                            int ctl = JavXUtil.byteToInt(dta[x + 2], dta[x + 3]);
                            String ctlS = "Ctl" + Integer.toString(ctl);
                            guiManager.hideCtrl(ctlS, guiManager.getHighActiveCtrls());
                            x = x + 2;
                        }
                    }
                    break;
                }
                case 'm': // multimedia
                    // With no player class configured the packet only gets two zero bytes. The
                    // player is created on first use and registers this object as an observer when
                    // it supports events; a failed load leaves it null, and a command then throws,
                    // ending in CAN 65.
                    if (!multiMediaPlayerClassName.equals("")) {
                        if (multiMediaPlayer == null) {
                            try {
                                multiMediaPlayer = (AbstractMultiMediaPlayer) Class.forName(multiMediaPlayerClassName)
                                        .newInstance();
                                if (multiMediaPlayer instanceof PvxCtlEventSubject) {
                                    multiMediaPlayer.addPvxCtlEventObservers(this);
                                }
                            } catch (ClassNotFoundException cnfe) {
                                System.out.println("MultiMediaPlayer: " + multiMediaPlayerClassName + " not found");
                            }
                        }
                        switch (minor) {
                            case ' ': {
                                int retCode = 0;
                                // The command string follows a two-byte length as COMMAND FILE and
                                // more words. Example: "open clip.wav alias c1" opens clip.wav as
                                // c1. Commands without a file name do nothing.
                                String packet = JavXUtil.getString(dta, 2, JavXUtil.byteToInt(dta[0], dta[1]));
                                StringTokenizer toke = new StringTokenizer(packet, " ");
                                int tokeCnt = toke.countTokens();
                                if (tokeCnt > 0) {
                                    String command = toke.nextToken().toUpperCase();
                                    if (tokeCnt > 1) {
                                        String filename = toke.nextToken().trim();
                                        if (command.equals("OPEN")) {
                                            String alias = "";
                                            if (tokeCnt > 2) {
                                                alias = toke.nextToken().trim();
                                                if (alias.equalsIgnoreCase("alias")) {
                                                    if (tokeCnt > 3) {
                                                        alias = toke.nextToken().trim();
                                                    } else {
                                                        alias = "";
                                                    }
                                                }
                                            }
                                            retCode = multiMediaPlayer.open(filename, alias);
                                        } else if (command.equals("CLOSE")) {
                                            retCode = multiMediaPlayer.close(filename);
                                            guiManager.focusOnTextPlane();
                                        } else if (command.equals("PAUSE")) {
                                            retCode = multiMediaPlayer.stop(filename);
                                        } else if (command.equals("PLAY")) {
                                            String nextToke = "";
                                            // PLAY file NOTIFY takes the control to notify from
                                            // the last two payload bytes; otherwise -33000 is
                                            // passed.
                                            int notify = -33000;
                                            if (tokeCnt > 2) {
                                                nextToke = toke.nextToken().trim();
                                                if (nextToke.equalsIgnoreCase("NOTIFY")) {
                                                    // the control to notify is in the last two bytes
                                                    notify = JavXUtil.byteToInt(dta[dta.length - 2], dta[dta.length - 1]);
                                                }
                                            }
                                            retCode = multiMediaPlayer.play(filename, notify);
                                        } else if (command.equals("PUT")) {
                                            retCode = getPvxGuiManager().putMediaPlayer(retCode, toke, tokeCnt,
                                                    filename, multiMediaPlayer, MEDIA_PLAYER_CTL);
                                        } else if (command.equals("WHERE")) {
                                            String where = multiMediaPlayer.getLocationOfPlayer(filename);
                                            int whereLen = where.length();
                                            data = new byte[whereLen + 2];
                                            data[0] = 0;
                                            data[1] = 0;
                                            System.arraycopy(where.getBytes("ISO-8859-1"), 0, data, 2, whereLen);
                                        } else if (command.equals("WINDOW")) {
                                            getPvxGuiManager().windowMediaPlayer(toke, tokeCnt, filename, multiMediaPlayer,
                                                    MEDIA_PLAYER_CTL);
                                        } else if (command.equals("REWIND")) {
                                            retCode = multiMediaPlayer.seek(filename, 0);
                                        } else if (command.equals("SEEK")) {
                                            if (tokeCnt > 2) {
                                                String nextToke = toke.nextToken().trim();
                                                if (nextToke.equalsIgnoreCase("TO")) {
                                                    if (tokeCnt > 3) {
                                                        nextToke = toke.nextToken().trim();
                                                        int tim = Integer.parseInt(nextToke);
                                                        retCode = multiMediaPlayer.seek(filename, tim);
                                                    }
                                                }
                                            }
                                        } else if (command.equals("STOP")) {
                                            retCode = multiMediaPlayer.stop(filename);
                                        }
                                    }
                                }
                                // A nonzero player result is sent as the CAN error number; success
                                // replies with data or two zero bytes.
                                if (retCode != 0) {
                                    synCan(retCode);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    if (data == null) {
                        data = new byte[2];
                        data[0] = (byte) 0;
                        data[1] = (byte) 0;
                    }
                    break;
                case 's': {
                    // Same layout as '<', but shows each listed control.
                    int len = JavXUtil.byteToInt(dta[0], dta[1]);
                    for (int x = 0; x < len; x++) {
                        if (!guiManager.getHighActiveCtrls().isEmpty()) {
                            int ctl = JavXUtil.byteToInt(dta[x + 2], dta[x + 3]);
                            String ctlS = "Ctl" + Integer.toString(ctl);
                            guiManager.showCtrl(ctlS, guiManager.getHighActiveCtrls());
                            x = x + 2;
                        }
                    }
                    break;
                }
                case 'z':
                    // Marks the session as ended by the host, so a later disconnect does not try
                    // to reconnect.
                    endSession = true;
                    break;
                case '~': // drag and drop
                    if (minor == '+') {
                        // Drag control, drop control and the control to fire are three two-byte
                        // numbers.
                        int dragCtl = JavXUtil.byteToInt(dta[0], dta[1]);
                        int dropCtl = JavXUtil.byteToInt(dta[2], dta[3]);
                        int ddFireCtl = JavXUtil.byteToInt(dta[4], dta[5]);
                        guiManager.setDragDrop(dragCtl, dropCtl, ddFireCtl);
                    }
                    break;
                default:
                    // Unknown majors get CAN 98.
                    synCan(98);
                    break;
            } // end switch

            // One closing ACK unless a handler already answered (err) or the packet is turbo; no
            // data means an empty ACK.
            if (!turbo && !err) {
                if (data != null) {
                    synAck(data);
                } else {
                    synAck();
                }
            }
        } catch (NullPointerException ne) {
            // A null dereference in a handler, such as a missing control or argument, gives CAN 65
            // and other exceptions CAN 11; either is dropped if a reply already went out.
            synCan(65);
            return;
        } catch (Exception exc) {
            synCan(11);
            return;
        } finally {
            // err is cleared for the next packet whatever happened.
            err = false;
        }
    }

    // --------------------------------------------------------------------------------------------------------
    public void spawnClient(int sock, Vector callArgs) {
        // Stored in the shared params so the new session's doAppClientLaunch() can pass them to
        // launch().
        if (callArgs != null) {
            params.put("callArgs", callArgs);
        }
        // The new session runs on its own thread with the same host and parameter table, and the
        // counter is raised inside that thread. In an applet, Window1 becomes the spawner when
        // isWindowsTopFrameNull() reports true.
        Thread newClient = new Thread() {
            @Override
            public void run() {
                spawnCtr++;
                ConnectionControl nwClient;
                if (JavXUtil.isApplet) {
                    PvxBaseWindow bsfrm =
                            (PvxBaseWindow) guiManager.getActiveWindows().get("Window1");
                    boolean rtnVal = guiManager.isWindowsTopFrameNull(bsfrm);
                    if (rtnVal) {
                        spwner = bsfrm;
                    } else {
                        spwner = null;
                    }

                    // In an applet the new session shares the parent window; standalone sessions
                    // get none.
                    nwClient = new ConnectionControl(host, sock, applet, params, spwner, null);
                } else {
                    nwClient = new ConnectionControl(host, sock, null, params, null, null);
                }
                System.out.println("Spawn new session");
                nwClient.connect(guiManagerFactory);
            }
        };
        newClient.start();
    }

    // --------------------------------------------------------------------------------------------------
    public boolean getIsApplet() {
        // Reports the static mode flag, so the answer is the same for all sessions in the JVM.
        return JavXUtil.isApplet;
    }

    // CRC-16 computed a nibble at a time with two 16 value tables,
    // one for the low and one for the high nibble.
    private int getCrc16(byte src[], int n, int crc) {
        // Table-driven CRC: each byte is XORed with the low byte of crc and split into low and
        // high nibbles, which index the two tables; the new crc is crc >> 8 XOR both entries.
        // synAck() calls it with seed 0 and the full data length.
        int crcTab1[] = {0x0000, 0xc0c1, 0xc181, 0x0140,
            0xc301, 0x03c0, 0x0280, 0xc241,
            0xc601, 0x06c0, 0x0780, 0xc741,
            0x0500, 0xc5c1, 0xc481, 0x0440};
        int crcTab2[] = {0x0000, 0xcc01, 0xd801, 0x1400,
            0xf001, 0x3c00, 0x2800, 0xe401,
            0xa001, 0x6c00, 0x7800, 0xb401,
            0x5000, 0x9c01, 0x8801, 0x4400};
        int y = 0;

        crc &= 0xFFFF;
        int x;
        int tmp;

        for (x = n; x > 0; x--) { // For each byte in SRC
            // Sign extension from the byte cast does not matter, because only the low eight bits
            // are used as indexes.
            tmp = (byte) (src[y++] ^ crc);
            tmp &= 0xFFFF;
            crc = (crc >> 8) ^ crcTab1[tmp & 15] ^ crcTab2[(tmp >> 4) & 15];
            crc &= 0xFFFF;
        }
        return crc;
    }

    // -----------------------------------------------------------------------
    public String getHost() {
        return host;
    }

    // -----------------------------------------------------------------------
    public int getPort() {
        return port;
    }

    // -----------------------------------------------------------------------
    public int getNumBytesSent() {
        return sentBytes;
    }

    // -----------------------------------------------------------------------
    public int getNumBytesRecvd() {
        return recvBytes;
    }

    // ----------------------------------------------------------------------------
    public int getFileNumber() {
        // Allocates the 255 markers on first use and returns the first free index from 1, so 0 is
        // never returned.
        int x = 1;
        if (fileHandles == null) {
            fileHandles = new int[255];
            JavXUtil.fill(fileHandles, 0, fileHandles.length, 0);
        }
        while (fileHandles[x] != 0 && x < 255) {
            x++;
        }
        return x;
    }

    // ----------------------------------------------------------------------------
    public int getOpenLocalFileNumber() {
        int llen = localFiles.length;
        // Returns the lowest null slot from 1, or length + 1 (256) when all are taken, which the
        // open handler rejects.
        for (int i = 1; i < llen; i++) {
            if (localFiles[i] == null) {
                return i;
            }
        }
        return llen + 1;
    }

    // ----------------------------------------------------------------------------
    private String addMsgBox(byte[] data, byte major) {
        // Reads three length-prefixed strings in turn, message, title and options, each step
        // skipping the text plus its two length bytes. The message is formatted only after its raw
        // length was used, and an empty title becomes "Error".
        int indx = 0;
        String message = JavXUtil.getStrExprs(data, indx);
        indx = indx + message.length() + 2;
        message = JavXUtil.formatString(message);
        String title = JavXUtil.getStrExprs(data, indx);
        indx = indx + title.length() + 2;
        String optString = JavXUtil.getStrExprs(data, indx);
        indx = indx + optString.length() + 2;
        if (title.equals("")) {
            title = "Error";
        }
        return guiManager.addOptionMsgBox(optString, message, title);
    }

    // ----------------------------------------------------------------------------
    @Override
    public void closeAllFiles() {
        // Close errors are ignored so each open slot is still cleared.
        for (int i = 0; i < localFiles.length; i++) {
            if (localFiles[i] != null) {
                try {
                    localFiles[i].close(null);
                } catch (Exception e) {
                }
                localFiles[i] = null;
            }
        }
    }

    // -------------------------------------------------------------------------------
    @Override
    public void sendPopupResponse(int ctl, String id) {
        // If finalizing the popup returns 'N', the reply is the control number as two bytes;
        // otherwise it is the id text, or an empty ACK when the id is empty.
        if (guiManager.finalizeUpPopup() == 'N') {
            byte[] returnData = new byte[2];
            returnData[0] = (byte) (((ctl >> 8) & 0xff));
            returnData[1] = (byte) (ctl & 0xff);
            synAck(returnData);
        } else {
            if (id.equals("")) {
                synAck();
            } else {
                synAck(id.getBytes());
            }
        }
    }

    // --------------------------------------------------------------------------------------------------
    public void menuBarOnOff(byte dta[], boolean select) {
        // The payload is the menu item id string; select turns the item on or off.
        String mnItId = JavXUtil.arrayToString(dta, 0);
        guiManager.setMenuBarOn(mnItId, select);
    }

    // --------------------------------------------------------------------------------------------------
    public void menuBarDisable(byte dta[]) {
        String mnItId = JavXUtil.arrayToString(dta, 0);
        // A comma-separated list changes each item; StringTokenizer skips empty entries.
        if (mnItId.indexOf(44) != -1) { // ',' separated list of items
            StringTokenizer toke = new StringTokenizer(mnItId, ",");
            int tokeCt = toke.countTokens();
            int tkindx = tokeCt;
            while (tkindx > 0) {
                guiManager.menuEnable(toke.nextToken(), false);
                tkindx--;
            }
        } else {
            guiManager.menuEnable(mnItId, false);
        }
    }

    // ------------------------------------------------------------------------------------------------
    public void menuBarEnable(byte dta[]) {
        String mnItId = JavXUtil.arrayToString(dta, 0);
        // Same as menuBarDisable(), but enables the items.
        if (mnItId.indexOf(44) != -1) { // ',' separated list of items
            StringTokenizer toke = new StringTokenizer(mnItId, ",");
            int tokeCt = toke.countTokens();
            int tkindx = tokeCt;
            while (tkindx > 0) {
                guiManager.menuEnable(toke.nextToken(), true);
                tkindx--;
            }
        } else {
            guiManager.menuEnable(mnItId, true);
        }
    }
    // -------------------------------------------------------------------------------

    public void writeCtrl(byte dta[], Hashtable highActiveCtrls)
            throws NullPointerException {
        // Only button components change: their state becomes byte 3 of the payload as a
        // one-character string; unknown controls and other component types are left alone.
        String ctl = JavXUtil.getCtlString(dta, major);
        if (highActiveCtrls.containsKey(ctl)) {
            PvxComponent jc = (PvxComponent) highActiveCtrls.get(ctl);

            if (jc instanceof PvxButtonComponent) {
                String text = new StringBuilder().append((char) dta[3]).toString();
                ((PvxButtonComponent) jc).setPvxState(text);
            }
        }
    }

    // -------------------------------------------------------------------------
    private void setFocusFlg(byte[] dta, boolean btn)
            throws Exception {
        // The key is "Ctl" plus the two-byte number, and for major 'R' the number in byte 2 is
        // added after a colon, e.g. Ctl5:3. Buttons read the focus value from bytes 3 and 4, text
        // controls from 2 and 3; unknown keys get CAN 65.
        Hashtable highActiveCtrls = guiManager.getHighActiveCtrls();
        int ct = JavXUtil.byteToInt(dta[0], dta[1]);
        String ctl = "Ctl" + Integer.toString(ct);
        int focusVal;

        if (major == 'R') {
            ctl = ctl + ":" + dta[2];
        }

        if (btn) {
            focusVal = JavXUtil.byteToInt(dta[3], dta[4]);
        } else {
            focusVal = JavXUtil.byteToInt(dta[2], dta[3]);
        }
        if (highActiveCtrls.containsKey(ctl)) {
            guiManager.setFocusFlag(ctl, focusVal);
        } else {
            synCan(65);
        }
    }
    // --------------------------------------------------------------------------------------------------

    private byte[] readScrollBar(byte[] dta) {
        Hashtable highActiveCtrls = guiManager.getHighActiveCtrls();
        byte returnData[] = null;
        // Only 14-byte payloads are read: control number, then three values, each built from two
        // two-byte fields. The current position returns as four big-endian bytes; an unknown
        // control gets CAN 65 and null.
        if (dta.length == 14) {
            PvxComponent scrll;
            int ctl = JavXUtil.byteToInt(dta[0], dta[1]);
            int maxValue = (JavXUtil.byteToInt(dta[2], dta[3]) >> 16) & 0xff | JavXUtil.byteToInt(dta[4], dta[5]);
            int markerIncr = (JavXUtil.byteToInt(dta[6], dta[7]) >> 16) & 0xff | JavXUtil.byteToInt(dta[8], dta[9]);
            int bttnIncr = (JavXUtil.byteToInt(dta[10], dta[11]) >> 16) & 0xff | JavXUtil.byteToInt(dta[12], dta[13]);
            scrll = (PvxComponent) highActiveCtrls.get("Ctl" + ctl);
            if (scrll == null) {
                synCan(65);
            } else {
                returnData = new byte[4];
                int value = guiManager.readScrollBar(scrll, maxValue, markerIncr, bttnIncr);
                returnData[0] = (byte) ((value >> 24) & 0xff);
                returnData[1] = (byte) ((value >> 16) & 0xff);
                returnData[2] = (byte) ((value >> 8) & 0xff);
                returnData[3] = (byte) (value & 0xff);
            }
        }
        return (returnData);
    }

    // --------------------------------------------------------------------------------------------------
    private void writeScrollBar(byte[] dta) {
        Hashtable highActiveCtrls = guiManager.getHighActiveCtrls();
        // Needs exactly 10 bytes: control, new value and maximum; any other length or an unknown
        // control gets CAN 65.
        if (dta.length == 10) {
            PvxComponent scrll;
            int ctl = JavXUtil.byteToInt(dta[0], dta[1]);
            int newValue = (JavXUtil.byteToInt(dta[2], dta[3]) >> 16) & 0xff | JavXUtil.byteToInt(dta[4], dta[5]);
            int maxValue = (JavXUtil.byteToInt(dta[6], dta[7]) >> 16) & 0xff | JavXUtil.byteToInt(dta[8], dta[9]);

            scrll = (PvxComponent) highActiveCtrls.get("Ctl" + ctl);
            if (scrll == null) {
                synCan(65);
            } else {
                guiManager.writeScrollBar(scrll, newValue, maxValue);
            }
        } else {
            synCan(65);
        }
    }

    // ====================================================================
    public String getAttrb(int ctl, byte dta[], boolean write, boolean bNumeric) {
        String ctlValue = "Ctl" + ctl;
        String writeValue = "";
        String returnVal = "";
        Hashtable highActiveCtrls = guiManager.getHighActiveCtrls();
        if (highActiveCtrls.containsKey(ctlValue)) {
            // The property name starts at byte 7, with its length in bytes 5 and 6.
            String propName = new String(dta, 7, JavXUtil.byteTo_UInt(dta[5], dta[6])).trim();
            if (propName != null) {
                propName = propName.trim();
            }

            // For string properties drop the '$' inside a bracketed
            // parameter list, otherwise drop the trailing '$'.
            if (!bNumeric) {
                // Examples: TEXT$ becomes TEXT and ITEM$(2) becomes ITEM(2); with brackets only
                // the first '$' is removed.
                if (propName.length() > 1) {
                    int opnBrc = propName.indexOf('(');
                    int clsBrc = propName.lastIndexOf(')');
                    if ((opnBrc != -1) && (opnBrc < clsBrc)) {
                        int dlrPos = propName.indexOf('$');
                        propName = (propName.substring(0, dlrPos) + propName.substring(dlrPos + 1));
                    } else {
                        propName = propName.substring(0, propName.length() - 1);
                    }
                }
            }
            String origPropName = propName;
            // Hex encoded parts between '$' signs are decoded into quoted strings,
            // e.g. STATUS($41$) becomes STATUS("A")
            int opnDlr = propName.indexOf('$');
            int clsDlr = propName.indexOf('$', opnDlr + 1);
            int lenTmp;
            boolean stopProcessing = false;
            // After each replacement the search restarts past the inserted text, so further hex
            // parts are decoded in turn; one bad digit restores the whole name.
            while ((opnDlr != -1) && (clsDlr != -1)) {
                String hxTrans = propName.substring(opnDlr + 1, clsDlr);
                int strLen = hxTrans.length();
                char[] bArray = new char[strLen / 2];
                int x = 0; // index into hxTrans
                int cindx = 0; // index into bArray
                while ((cindx < bArray.length) && x < strLen) {
                    char c1 = hxTrans.charAt(x++);
                    char c2 = hxTrans.charAt(x++);
                    String b = new String(new StringBuilder().append(c1).append(c2).toString());
                    try {
                        short iByet = (short) Short.parseShort(b, 16);
                        bArray[cindx] = (char) iByet;
                        cindx++;
                    } catch (NumberFormatException nfe) {
                        // not valid hex, keep the original property name
                        propName = origPropName;
                        stopProcessing = true;
                        break;
                    }
                }
                if (stopProcessing) {
                    break;
                }
                hxTrans = new String(bArray);
                String tmp = propName.substring(0, opnDlr) + "\"" + hxTrans + "\"";
                lenTmp = tmp.length();
                propName = tmp + propName.substring(clsDlr + 1);
                opnDlr = propName.indexOf('$', lenTmp + 1);
                clsDlr = propName.indexOf('$', opnDlr + 1);
            }//end while
            if (write) {
                // A name of "*" writes nothing; otherwise the value is the rest of the payload
                // after the name.
                if (propName.equals("*")) {
                    return "";
                }
                byte[] value = dta;
                writeValue = JavXUtil.arrayToString(value, 7 + JavXUtil.byteTo_UInt(dta[5], dta[6]));
                guiManager.setComponentPropertyValue(propName, writeValue,
                        highActiveCtrls.get(ctlValue), bNumeric);
                return returnVal;
            } else {
                returnVal = guiManager.getComponentPropertyValue(propName,
                        highActiveCtrls.get(ctlValue), bNumeric);
            }
        } else {
            // Unknown controls get CAN 65 and an empty string.
            synCan(65);
            return returnVal;
        }
        return returnVal;
    }

    public void callObjectMethod(String propName, String writeValue, Object component, boolean bNumeric) {
        propName = propName.toUpperCase(JavXUtil.local);
    }

    public AppClient getAppClient() {
        return appClient;
    }

    // --------------------------------------------------------------------------------------------------
    public void ctlEventUpdate(int ctlValue) {
        sendCtl(ctlValue);
    }

    // --------------------------------------------------------------------------------------------------
    @Override
    public void sendCtl(int ctlValue) {
        // Nothing is sent while an option pane is open; an open popup is answered first with an
        // empty response.
        if (guiManager.isOptionPanVis()) {
            return;
        }

        if (guiManager.isPopupVis()) {
            sendPopupResponse(0, "");
        }

        // Control events use a four-byte message, 0 and 128 then the control number, without the
        // 22-framing of replies.
        write(0);
        write(128); // x80
        write((byte) ((ctlValue >> 8) & 0xff));
        write((byte) ctlValue);
        writeflush();
    }

    @Override
    public GUIManagerI getPvxGuiManager() {
        return guiManager;
    }

    @Override
    public void doNotSynAck(boolean set_err) {
        // Lets other code set or clear err, and so decide whether run() sends its closing ACK.
        err = set_err;
    }

    @Override
    public Hashtable getParams() {
        return params;
    }

    public byte[] formatDataForPrint(byte origDta[]) {

        // Copies the payload while turning three-byte escapes (27 and two bytes) into text: 'L',70
        // gives the line end of the detected OS, 'F',70 a form feed and 'C',0x52 a carriage
        // return; other escapes are dropped. Positions 0 to 3 are never treated as escapes.
        StringBuffer buf = new StringBuffer();
        int len = origDta.length;
        int ch1, ch2;
        for (int x = 0; x < len; x++) {
            if (dta[x] == 27 && x > 3) { // escape character (not in the channel and length)
                x++;
                ch1 = dta[x++];
                ch2 = dta[x];
                switch (ch1) {
                    case 'L':
                        switch (ch2) {
                            case 70:
                                if (JavXUtil.isLinux) {
                                    buf.append('\n');
                                } else if (JavXUtil.isWindows) {
                                    buf.append('\r');
                                    buf.append('\n');
                                } else if (JavXUtil.isMac) {
                                    buf.append('\r');
                                }
                        }
                        break;
                    case 'F':
                        switch (ch2) {
                            case 70:
                                buf.append('\f');
                                break;
                        }
                        break;
                    case 'C':
                        switch (ch2) {
                            case 0x52:
                                buf.append('\r');
                                break;
                        }
                        break;
                    default:
                        break;
                }

            } else {
                buf.append((char) dta[x]);
            }
        }
        // Bytes 2 and 3 are rewritten with the new length minus the four channel and length bytes.
        len = buf.length() - 4;
        byte[] retVal = JavXUtil.getBytes(buf.toString());
        retVal[2] = (byte) ((len >> 8) & 0xff);
        retVal[3] = (byte) len;
        return retVal;
    }
    // -------------------------------------------------------------------------------------

    public byte[] runLocalProgram(String value, Vector callArgs, String callStr) {
        // Value form: [java]class,method(types), e.g. [java]pkg.Calc,sum(int,int). Arguments
        // become a literal list with strings quoted, null as "" and numbers as text, so arguments
        // "a" and 5 give ("a", 5).
        String javaClass = value.substring("[java]".length());
        StringBuffer methodArguments = new StringBuffer("(");
        String mthArgTypes = "";

        // value has the form class,method(argument types)
        int posCln = javaClass.indexOf(',');
        // Without a comma the call gets CAN 98 and null.
        if (posCln > 0) {
            String methodName = javaClass.substring(posCln + 1);
            javaClass = javaClass.substring(0, posCln);

            // extract arguement types
            int opnBrc = methodName.indexOf('(');
            if (opnBrc > 0) {
                int clsBrc = methodName.lastIndexOf(')');
                if (clsBrc > 0) {
                    mthArgTypes = methodName.substring(opnBrc + 1, clsBrc);
                }
                methodName = methodName.substring(0, opnBrc);


                Iterator callArgsIt = callArgs.iterator();
                Object nxtArgElm;
                String argValue;

                while (callArgsIt.hasNext()) {

                    nxtArgElm = callArgsIt.next();

                    if (nxtArgElm == null) {
                        argValue = "\"\"";
                        methodArguments.append(argValue);
                    } else if (nxtArgElm instanceof String) {
                        argValue = nxtArgElm.toString();
                        methodArguments.append("\"");
                        methodArguments.append(argValue);
                        methodArguments.append("\"");
                    } else {
                        argValue = new StringBuilder().append(nxtArgElm).toString();
                        methodArguments.append(argValue);
                    }

                    if (callArgsIt.hasNext()) {
                        methodArguments.append(", ");
                    }
                }

                methodArguments.append(")");
            }
            // A temporary object control is created, the method call is evaluated as a property
            // read on it, and the control is removed again. A trailing $ on the method name asks
            // for a string result, marked with a leading $ so the reply is tagged 'S' rather than
            // 'N'.
            try {
                Class objClass = Class.forName(javaClass);
                Object obj = objClass.newInstance();

                int ocxCtl = guiManager.addDefObject(obj, 0, 0, 0, 0);
                boolean bNumeric = true;

                if (methodName.endsWith("$")) {
                    bNumeric = false;
                    methodName = methodName.substring(0, methodName.length() - 1);
                }

                String mthargs = methodArguments.toString().trim();

                methodName = methodName + mthargs;

                String ctlforOcx = "Ctl" + ocxCtl;

                value = (bNumeric ? "" : "$") + guiManager.getComponentPropertyValue(methodName, guiManager.getHighActiveCtrls().get(ctlforOcx),
                        bNumeric);
                // Clean up
                guiManager.removeCtrl(ctlforOcx, guiManager.getHighWindow());
                if (guiManager.getHighActiveCtrls().containsKey(ctlforOcx)) {
                    guiManager.getHighActiveCtrls().remove(ctlforOcx);
                }
            } catch (Exception e) {
                // Any failure, including class loading, logs the call, sends CAN 98 and returns
                // null.
                System.out.println("Local Execution callStr: " + callStr + " not recognized");
                synCan(98);
                return null;
            }
            // Determine the correct way to return this value
            byte rType;
            if (value.startsWith("$")) {
                rType = 'S';
                value = value.substring(1);
            } else {
                rType = 'N';
            }
            int retLen = value.length();
            byte[] data = new byte[3 + retLen];
            data[0] = rType;
            data[1] = (byte) ((retLen >> 8) & 0xff);
            data[2] = (byte) retLen;
            System.arraycopy(value.getBytes(), 0, data, 3, retLen);
            return data;
        } else {
            System.out.println("Local Execution callStr: " + callStr + " not recognized");
            synCan(98);
            return null;
        }
    }

    // --------------------------------------------------------------------------
    byte[] getReturnArray(Vector retArgs) {
        // Encodes each result as a tag, two-byte length and text: tag 83 for strings and null
        // (length 0), 78 for numbers via toString(). Example: ["ok", 7] gives 83,0,2,o,k,78,0,1,7.
        // An empty vector returns null, which run() answers with an empty ACK.
        byte rVal[] = null;
        Vector rVectVal = new Vector();
        int retLen = 0;

        if (!retArgs.isEmpty()) {
            byte[] variableVal;
            int numbCallArgs = retArgs.size();
            for (int x = 0; x < numbCallArgs; x++) {
                Object obj = retArgs.get(x);
                variableVal = null;
                if (obj == null) {
                    variableVal = new byte[3];
                    variableVal[0] = 83;
                    variableVal[1] = 0;
                    variableVal[2] = 0;
                } else if (obj instanceof String) {
                    String varStr = obj.toString();
                    int strLen = varStr.length();
                    variableVal = new byte[strLen + 3];
                    variableVal[0] = 83;
                    variableVal[1] = (byte) ((strLen >> 8) & 0xff);
                    variableVal[2] = (byte) strLen;
                    System.arraycopy(JavXUtil.getBytes(varStr), 0, variableVal, 3, strLen);
                } else if (obj instanceof Number) {
                    Number varNumb = (Number) obj;
                    String varStr = varNumb.toString();
                    int strLen = varStr.length();
                    variableVal = new byte[strLen + 3];
                    variableVal[0] = 78;
                    variableVal[1] = (byte) ((strLen >> 8) & 0xff);
                    variableVal[2] = (byte) strLen;
                    System.arraycopy(JavXUtil.getBytes(varStr), 0, variableVal, 3, strLen);
                }

                retLen = retLen + variableVal.length;
                rVectVal.add(variableVal);
            }
        }
        // Entries are concatenated in order into one array of the summed length.
        if (!rVectVal.isEmpty()) {
            int insrtPos = 0;

            rVal = new byte[retLen];
            int numbByteArrays = retArgs.size();
            for (int x = 0; x < numbByteArrays; x++) {
                byte[] rb = (byte[]) rVectVal.get(x);
                System.arraycopy(rb, 0, rVal, insrtPos, rb.length);
                insrtPos = insrtPos + rb.length;
            }
            return rVal;
        }
        return rVal;
    }
}
