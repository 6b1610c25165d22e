package mirilia;

import java.awt.Color;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.jar.Manifest;

import beldavio.PvxBaseWindow;

/**
 * Static helpers of the client: the wire format of the host (16 bit and
 * 4 byte big-endian values, length-prefixed ISO-8859-1 strings, control
 * names, option strings), the settings shared by all sessions, and the
 * start (start parameters and the connection to the host).
 */
public class JavXUtil {

    // ---------------------------------------------------------------------
    // Settings; some are set by the start parameters (getParamArgs), some
    // by the host's mnemonics and the windows.
    // ---------------------------------------------------------------------
    public static boolean TRACE = false;
    public static boolean SHOWCTLS = false;
    public static boolean DIAL_BLOCK = false;
    public static boolean RPT_GRID_ERR = false;
    public static boolean IGNORE_IMAGES = false;
    public static boolean ECOM_PRO_ONLY = false;
    // heights in pixels of the bars around the text plane, updated by MainWindow;
    // the tool bar keeps its height: it holds the controls placed at y < 0
    public static int DEFAULT_MENUBAR_H = 25;
    public static int STATBAR_H = 25;
    public static int TOOLBAR_H = 25;
    // y of the windows' text grid in the main window's desktop: the base window lies below the tool bar
    public static int WIN_Y = TOOLBAR_H;
    // colours of the 5D frames
    public static Color FIVED_FRAME_BGCOLOR = new Color(235, 243, 253);
    public static Color FIVED_TITLEDFRAME_BGCOLOR = new Color(245, 250, 255);
    public static Color FIVED_TITLEDFRAME_TITLEAREA_BGCOLOR = new Color(185, 225, 255);
    public static boolean is4D, is5D, is6D;
    public static boolean isApplet;
    public static int b0;
    public static int screenWidth, screenHeight;
    // extra percent of a character height given to text controls
    public static int param_fm = 0;
    // text plane font size, graphic font name and size, smallest font size
    public static int fontSze = 12;
    public static String defGraphicFontName = "Dialog";
    public static int graphicFontSze = 12;
    public static float minFontSize = 0f;
    public static boolean mapFont = false;
    // image name -> image name used instead (null: none)
    public static Hashtable mappedImages;
    // error number that is never sent to the host (-1: none)
    public static int ignErr = -1;
    // ignore the host's request to take over the graphic font
    public static boolean ignoreGF = false;
    // Locale of every upper/lower case conversion
    public static Locale local = Locale.ENGLISH;
    public static String clientOS = System.getProperty("os.name", "");
    public static boolean isWindows, isLinux, isMac;
    /**
     * Only a version string starting with 1.6 counts.
     */
    public static boolean isJava6 = System.getProperty("java.version", "").startsWith("1.6");
    public static boolean isJ9 = System.getProperty("java.vm.name", "").indexOf("J9") != -1;

    private static JavXUtil instance;

    static {
        // same grouping as sylavel.PvxUtil.initOperatingSystem: unknown -> windows
        String os = clientOS.toLowerCase(local);
        // local and clientOS are declared above this block, so they are already set when it runs.
        // The ENGLISH lower case keeps the prefixes matching under any default locale.
        if (os.startsWith("mac")) {
            isMac = true;
        } else if (os.startsWith("linux") || os.startsWith("solaris") || os.startsWith("hp-ux")
                || os.startsWith("aix") || os.startsWith("freebsd")) {
            isLinux = true;
        } else {
            isWindows = true;
        }
    }

    // ---------------------------------------------------------------------
    // Option strings of controls (getOpt). Each character sets one bit; the
    // bits are those that SwingGUIManager and the pvx* controls test. The
    // host sends the characters; nothing in the code names them, so they are
    // chosen here (letters in either case).
    //
    // Buttons (B C R T b c r t; getOpt(..., true, ...)):
    //   D 0x1        disabled                      pvxButton, pvxCheck, pvxRadio, pvxToggle, pvxTriBtn
    //   H 0x2        hidden                        same
    //   F 0x4        flat: border only under mouse  pvxButton, SwingButtonHelper
    //   R 0x10       image right of the text       SwingGUIManager.addCtrl
    //   S 0x20000    scale the image to the button SwingGUIManager.addCtrl
    //   4 0x80000    four-state master image       SwingGUIManager.addCtrl, pvxButton, pvxCheck
    //   T 0x100000   transparent (no content area) pvxButton, pvxCheck, pvxRadio, pvxToggle, pvxTriBtn
    //   ! 0x200000   signal only, takes no focus   same
    //   P 0x400000   picture only, never a border  pvxButton, SwingButtonHelper
    //   * 0x1000000  default button                SwingGUIManager.addCtrl
    //   U 0x2000000  hyperlink style               SwingButtonHelper
    //   O 0x4000000  hyperlink colour on hover     SwingButtonHelper
    //   L 0x20000000 image left of the text        SwingGUIManager.addCtrl
    //   V 0x40000000 drop-down button beside it    SwingGUIManager.addCtrl
    // Text, list, grid and scroll controls (getOpt(..., false, ...)):
    //   D 0x1        disabled                      pvxDropBox, pvxListBox, pvxMultiLine, pvxTable, ...
    //   H 0x2        hidden                        pvxDropBox, pvxHtmlLine, pvxPassLine, SwingGUIManager
    //   M 0x8        modify in place (edit mode)   pvxPassLine, pvxTree
    //   S 0x10       scroll bars always shown      SwingGUIManager (multi-line)
    //   P 0x20       password field                SwingGUIManager (single line)
    //   U 0x40       upper case                    LimitedPlainDocument, TextFieldPropUtil
    //   E 0x200      signal on exit (lost focus)   setSignalOnLostFocus, pvxTable
    //   R 0x800      read only                     pvxDropBox, pvxHtmlLine, pvxMultiLine, pvxPassLine
    //   A 0x1000     auto                          pvxDropBox, pvxListBox, pvxMultiLine, pvxTable, pvxTree
    //   + 0x2000     multiple selection            pvxListBox, pvxTable
    //   K 0x4000     keep height, not whole rows   SwingGUIManager (list box)
    //   V 0x8000     list view                     pvxListBox, pvxTable, SwingGUIManager
    //   C 0x10000    columns (report view)         pvxTable, SwingGUIManager
    //   T 0x20000    tree                          SwingGUIManager (list)
    //   B 0x80000    no border                     all text controls
    //   Z 0x100000   strip trailing blanks         pvxMultiLine, pvxPassLine
    //   X 0x800000   horizontal scroll bar         SwingGUIManager (lists)
    //   O 0x1000000  omit column headers           pvxTable
    //   I 0x8000000  images in the data            pvxTree
    //   N 0x10000000 no sorting by the headers     pvxTable, pvxTree
    // (0x80 is tested by pvxMultiLine with no effect and has no character.)
    // ---------------------------------------------------------------------
    private static final String BUTTON_OPT_CHARS = "DHFRS4T!P*UOLV";
    /**
     * Each bit sits at the index of its character in BUTTON_OPT_CHARS, so both must keep the same
     * length and order.
     */
    private static final int[] BUTTON_OPT_BITS = {0x1, 0x2, 0x4, 0x10, 0x20000, 0x80000,
        0x100000, 0x200000, 0x400000, 0x1000000, 0x2000000, 0x4000000, 0x20000000, 0x40000000};
    private static final String TEXT_OPT_CHARS = "DHMSPUERA+KVCTBZXOIN";
    /**
     * The same pairing applies with TEXT_OPT_CHARS. Letters such as R, T or S stand for different
     * bits here than for buttons.
     */
    private static final int[] TEXT_OPT_BITS = {0x1, 0x2, 0x8, 0x10, 0x20, 0x40, 0x200, 0x800,
        0x1000, 0x2000, 0x4000, 0x8000, 0x10000, 0x20000, 0x80000, 0x100000, 0x800000,
        0x1000000, 0x8000000, 0x10000000};

    // host separator used as line break in host text
    private static final char HOST_SEP = (char) 0x8A;

    // name of the main attribute of the jar manifest holding the start parameters
    private static final String MANIFEST_ARGS = "JavX-Args";

    private JavXUtil() {
    }

    public static JavXUtil getInstance() {
        if (instance == null) {
            instance = new JavXUtil();
        }
        return instance;
    }

    // =====================================================================
    // Wire format
    // =====================================================================
    /** Signed 16 bit big-endian value (FF FF = -1). */
    public static int byteToInt(byte hi, byte lo) {
        // FF FF gives -1, 01 02 gives 258 and 80 00 gives -32768. The masks stop a negative byte
        // from spreading its sign.
        return (short) (((hi & 0xff) << 8) | (lo & 0xff));
    }

    /** Unsigned 16 bit big-endian value. */
    public static int byteTo_UInt(byte hi, byte lo) {
        // FF FF gives 65535.
        return ((hi & 0xff) << 8) | (lo & 0xff);
    }

    /** Signed 16 bit value from two bytes held in ints. */
    public static short byteToShort(int hi, int lo) {
        // Only the low byte of each int counts: 0x1FF and 0x01 give 0xFF01, which is -255.
        return (short) (((hi & 0xff) << 8) | (lo & 0xff));
    }

    /** 4 byte big-endian value. */
    public static int fourBytesToInt(byte b1, byte b2, byte b3, byte b4) {
        // FF 00 00 01 gives -16777215, because the top byte carries the sign.
        return ((b1 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8) | (b4 & 0xff);
    }

    /**
     * Signed 16 bit value of a position or size, in 1/100 of a character
     * cell; the callers divide by 100. Negative y = tool bar.
     */
    public static float byteToFloat(byte hi, byte lo) {
        // 01 2C is 300, which is 3 cells after the division by 100; FF 9C is -100, which is -1
        // cell.
        return (float) byteToInt(hi, lo);
    }

    /** String of [u16 length][bytes] at indx; "" when no length is left. */
    public static String getStrExprs(byte[] data, int indx) {
        // Two bytes are needed for the length. A length past the end of data makes the String
        // constructor throw IndexOutOfBoundsException. {0, 2, 'h', 'i'} at 0 gives "hi".
        if (data == null || indx + 1 >= data.length) {
            return "";
        }
        return getString(data, indx + 2, byteTo_UInt(data[indx], data[indx + 1]));
    }

    /** String of [u16 length][bytes] at indx, as getStrExprs. */
    public static String arrayToString(byte[] data, int indx) {
        return getStrExprs(data, indx);
    }

    /** ISO-8859-1 string of len bytes from off. */
    public static String getString(byte[] data, int off, int len) {
        // ISO-8859-1 maps each byte to the character of the same value, so getBytes gives the
        // bytes back for characters up to 0xFF.
        return new String(data, off, len, StandardCharsets.ISO_8859_1);
    }

    public static String getString(byte[] data) {
        if (data == null) {
            return "";
        }
        return getString(data, 0, data.length);
    }

    /** One byte a character: the character's low byte. */
    public static byte[] getBytes(String str) {
        // str must not be null. Characters above 0xFF lose their high byte: U+20AC becomes 0xAC.
        byte[] b = new byte[str.length()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) str.charAt(i);
        }
        return b;
    }

    /**
     * Key of a control: "Ctl"+signed ctl in data[0..1]. A radio button
     * member (major R/r with the sub id in data[2]) is "Ctl<n>:<sub>", the
     * way SwingGUIManager stores it; without a sub id it is the group.
     */
    public static String getCtlString(byte[] data, int major) {
        // data needs at least two bytes. The sub id is a signed byte, so 0xC8 prints as -56. {0,
        // 5, 3} with major 'R' gives "Ctl5:3".
        String ctl = "Ctl" + byteToInt(data[0], data[1]);
        if ((major == 'R' || major == 'r') && data.length > 2) {
            ctl = ctl + ":" + data[2];
        }
        return ctl;
    }

    /** Option string [u16 length][chars] at indx as a bit mask (see the tables above). */
    public static int getOpt(byte[] data, boolean button, int indx) {
        if (data == null || indx + 1 >= data.length) {
            return 0;
        }
        String chars = button ? BUTTON_OPT_CHARS : TEXT_OPT_CHARS;
        int[] bits = button ? BUTTON_OPT_BITS : TEXT_OPT_BITS;
        // The end is clamped to data, so a length longer than the data reads only what is there.
        int end = Math.min(indx + 2 + byteTo_UInt(data[indx], data[indx + 1]), data.length);
        int options = 0;
        for (int i = indx + 2; i < end; i++) {
            // Lower case letters map to the same bits, unknown characters are skipped and repeats
            // change nothing. The text option "dA" gives 0x1 | 0x1000 = 0x1001.
            int pos = chars.indexOf(Character.toUpperCase((char) (data[i] & 0xff)));
            if (pos != -1) {
                options |= bits[pos];
            }
        }
        return options;
    }

    /** Characters of args[pos..pos+len). */
    public static String intArrayToString(int[] args, int len, int pos) {
        StringBuffer buf = new StringBuffer(len);
        // The loop stops at the end of args, and each value keeps only its low byte.
        for (int i = pos; i < pos + len && i < args.length; i++) {
            buf.append((char) (args[i] & 0xff));
        }
        return buf.toString();
    }

    // =====================================================================
    // Arrays, bits and strings
    // =====================================================================
    public static void fill(byte[] a, int from, int to, byte val) {
        // to is exclusive; from >= to changes nothing.
        for (int i = from; i < to; i++) {
            a[i] = val;
        }
    }

    public static void fill(char[] a, int from, int to, char val) {
        for (int i = from; i < to; i++) {
            a[i] = val;
        }
    }

    public static void fill(int[] a, int from, int to, int val) {
        for (int i = from; i < to; i++) {
            a[i] = val;
        }
    }

    public static void fill(Color[] a, int from, int to, Color val) {
        for (int i = from; i < to; i++) {
            a[i] = val;
        }
    }

    public static int turnOnOrOffBit(boolean on, int options, int bit) {
        // Clearing 0x200 from 0x201 gives 0x1; setting it on 0x1 gives 0x201.
        if (on) {
            return options | bit;
        }
        return options & ~bit;
    }

    /** Leading integer of the string ("12abc" = 12), 0 when there is none. */
    public static int stringToInt(String str) {
        if (str == null) {
            return 0;
        }
        str = str.trim();
        int end = 0;
        // " -12x" gives -12 and "+7" gives 7. A lone sign, no digits, or a value beyond int range
        // gives 0.
        if (str.startsWith("-") || str.startsWith("+")) {
            end = 1;
        }
        while (end < str.length() && Character.isDigit(str.charAt(end))) {
            end++;
        }
        try {
            return Integer.parseInt(str.substring(str.startsWith("+") ? 1 : 0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // as sylavel.PvxUtil.isNumericArg
    public static boolean isNumericArg(String str) {
        // str must not be null. Only a leading '-' is allowed: "-12" is numeric, but "", "-",
        // "1.5" and "1-2" are not. Character.isDigit also accepts non-ASCII digits.
        int lenStr = str.length();
        for (int x = 0; x < lenStr; x++) {
            if (Character.isDigit(str.charAt(x))
                    || (x == 0 && str.charAt(x) == '-')) {
                continue;
            } else {
                return false;
            }
        }
        return lenStr > 0 && !str.equals("-");
    }

    /** Sort key of a numeric column: the digits, the first point and the sign ("0" if none). */
    public static String formatNumeric(String str) {
        StringBuffer buf = new StringBuffer();
        boolean negative = false, point = false;
        // Everything but digits, the first point and a minus is dropped, and a minus anywhere
        // makes the result negative. "-1,234.50" gives "-1234.50", "12-" gives "-12" and "1.2.3"
        // gives "1.23".
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isDigit(c)) {
                buf.append(c);
            } else if (c == '.' && !point) {
                point = true;
                buf.append(c);
            } else if (c == '-') {
                negative = true;
            }
        }
        // With no digits the result is "0" and the sign is dropped: "-." gives "0".
        if (buf.length() == 0 || buf.toString().equals(".")) {
            return "0";
        }
        return negative ? "-" + buf : buf.toString();
    }

    /** Message box text: CR LF and CR become LF, the only break a message box knows. */
    public static String formatString(String str) {
        // CR LF must be replaced first, or it would give two breaks.
        return str.replace("\r\n", "\n").replace('\r', '\n');
    }

    // as sylavel.PvxUtil.replaceAll: the search ignores case
    public static String replaceAll(String base, String search, String replace) {
        // Any null argument gives null.
        if ((base == null) || (search == null) || (replace == null)) {
            return null;
        }
        if (search.equals(replace)) {
            return base;
        }
        String out = base;
        int pos = out.toLowerCase(local).indexOf(search.toLowerCase(local));
        while (pos > -1) {
            out = out.substring(0, pos) + replace + out.substring(pos + search.length());
            // The search goes on after the inserted text, so a replacement holding the search text
            // is not matched again. "aXa" with x replaced by xx gives "axxa".
            pos = out.toLowerCase(local).indexOf(search.toLowerCase(local), pos + replace.length());
        }
        return out;
    }

    /** Clipboard text to host text: line breaks become the host separator $8A$. */
    public static String convertNewLineChar(String str) {
        // CR LF is replaced first so it gives one separator: "a\r\nb" becomes a, 0x8A, b.
        return str.replace("\r\n", "\n").replace('\r', '\n').replace('\n', HOST_SEP);
    }

    /** Host text to clipboard text: the host separator $8A$ becomes a line break. */
    public static String convertNewLineCharForWrite(String str) {
        return str.replace(HOST_SEP, '\n');
    }

    public static int getOccur(String str, char c) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }

    /** Occurrences of c not escaped by a backslash. */
    public static int getUnEscOccur(String str, char c) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            // Only the character just before is looked at, so c after an escaped backslash also
            // counts as escaped.
            if (str.charAt(i) == c && (i == 0 || str.charAt(i - 1) != '\\')) {
                count++;
            }
        }
        return count;
    }

    /** A property name that is a call: name(arguments). */
    public static boolean isMethodCall(String propName) {
        // The '(' must not come first: "f(x)" and "f()" are calls, but "(x)" is not.
        String name = propName.trim();
        return name.indexOf('(') > 0 && name.endsWith(")");
    }

    public static String getDefTextPlanFontName() {
        return "Monospaced";
    }

    public static String getDefGraphicFontName() {
        return defGraphicFontName;
    }

    // =====================================================================
    // Start
    // =====================================================================
    /**
     * Start parameters from key=value tokens: keys in lower case, values as
     * given; a token without '=' is a key with the value "". Keys that the
     * code reads without checking get their defaults; the option fields are
     * set from their parameters.
     */
    public static Hashtable getParamArgs(StringTokenizer toke) {
        Hashtable params = new Hashtable();
        while (toke != null && toke.hasMoreTokens()) {
            String token = toke.nextToken();
            int eq = token.indexOf('=');
            // The first '=' splits the token, so "A=b=c" gives key a and value "b=c". A later
            // duplicate key wins, and a token starting with '=' is dropped.
            String key = (eq == -1 ? token : token.substring(0, eq)).trim().toLowerCase(local);
            String value = (eq == -1 ? "" : token.substring(eq + 1));
            if (!key.equals("")) {
                params.put(key, value);
            }
        }
        // Defaults go in after parsing, so a given value always wins. A null tokenizer gives only
        // these defaults.
        putDefault(params, "applicationserver", "false");
        putDefault(params, "basewinwidth", "80");
        putDefault(params, "basewinheight", "25");
        putDefault(params, "lookandfeel", "metal");
        putDefault(params, "wdwicon", "*");
        putDefault(params, "onapplet", "false");

        if (params.containsKey("fm")) {
            param_fm = stringToInt((String) params.get("fm"));
        }
        if (params.containsKey("fontsize")) {
            fontSze = stringToInt((String) params.get("fontsize"));
        }
        if (params.containsKey("minfontsize")) {
            // The value is read as an integer: 7.5 gives 7.
            minFontSize = stringToInt((String) params.get("minfontsize"));
        }
        if (params.containsKey("ignoreerror")) {
            ignErr = stringToInt((String) params.get("ignoreerror"));
        }
        if (params.containsKey("ignoreimages")) {
            IGNORE_IMAGES = isTrue(params.get("ignoreimages"));
        }
        if (params.containsKey("ignoregf")) {
            ignoreGF = isTrue(params.get("ignoregf"));
        }
        if (params.containsKey("ecomproonly")) {
            ECOM_PRO_ONLY = isTrue(params.get("ecomproonly"));
        }
        return params;
    }

    private static void putDefault(Hashtable params, String key, String value) {
        if (!params.containsKey(key)) {
            params.put(key, value);
        }
    }

    private static boolean isTrue(Object value) {
        // Only "true", in any case, counts; "yes" or "1" are false.
        return value.toString().trim().equalsIgnoreCase("true");
    }

    /**
     * Start parameters from the manifest of the jar that holds the caller's
     * class: main attribute JavX-Args, "key=value;key=value;". null when the
     * class is not in a jar or the attribute is absent.
     */
    public static Hashtable getArgsFromManifest(Object caller) {
        Class cls = caller.getClass();
        String clsFile = cls.getName().replace('.', '/') + ".class";
        // A class of the bootstrap loader has no class loader and gives null.
        URL clsUrl = cls.getClassLoader() == null ? null : cls.getClassLoader().getResource(clsFile);
        if (clsUrl == null || !clsUrl.getProtocol().equals("jar")) {
            return null;
        }
        try {
            Manifest mf = ((JarURLConnection) clsUrl.openConnection()).getManifest();
            String args = mf == null ? null : mf.getMainAttributes().getValue(MANIFEST_ARGS);
            if (args == null || args.trim().equals("")) {
                return null;
            }
            // ';' splits the tokens, so no value can hold a ';'.
            return getParamArgs(new StringTokenizer(args, ";"));
        } catch (IOException e) {
            System.out.println("Can't read the manifest: " + e.getMessage());
            return null;
        }
    }

    /** The applet's document base: nothing in the client reads it. */
    public static void setDocBase(String base) {
    }

    /**
     * Opens the socket to the host named by the parameters server and socket
     * and returns the session on it, or null. With a parameter program the
     * port is first asked from the host's listener on that socket
     * (SocketUtil.getNtPort); with ssl the socket comes from the factory.
     */
    public static ConnectionControl establishConnection(Object parent, Hashtable params,
            PvxSSLSocketFactory ssl) {
        // Both server and socket are needed.
        if (params == null || !params.containsKey("server") || !params.containsKey("socket")) {
            System.out.println("No host given: Server=[ip or domain name]; socket=[socket number];");
            return null;
        }
        String host = ((String) params.get("server")).trim();
        String prog = params.containsKey("program") ? ((String) params.get("program")).trim() : "";
        int port;
        try {
            // A socket value that is not a number ends here with null.
            port = Integer.parseInt(((String) params.get("socket")).trim());
        } catch (NumberFormatException nfe) {
            System.out.println("Invalid socket number: " + params.get("socket"));
            return null;
        }
        Socket socket;
        try {
            // With a program, the given socket only reaches the listener. The session uses the
            // port the listener answers, and 0 or less means none.
            if (!prog.equals("")) {
                port = new SocketUtil(new Socket(host, port)).getNtPort(prog, "");
                if (port <= 0) {
                    System.out.println("No port for program " + prog + " from " + host);
                    return null;
                }
            }
            // Any exception, including one from the factory or from a port out of range, gives
            // null.
            if (ssl != null) {
                socket = ssl.makePvxSSLSocket(host, prog, port);
            } else {
                socket = new Socket(host, port);
            }
        } catch (Exception e) {
            System.out.println("Can't connect to " + host + " on socket " + port + ": " + e);
            return null;
        }
        // A null socket from the factory also gives null.
        if (socket == null) {
            System.out.println("Can't connect to " + host + " on socket " + port);
            return null;
        }
        PvxBaseWindow prnt = null;
        // Any other kind of parent is passed as null.
        if (parent instanceof PvxBaseWindow) {
            prnt = (PvxBaseWindow) parent;
        }
        // the CRM plug-in runs its session through sylavel.PluginConnectionControl (by name: mirilia does not import sylavel)
        String ccName = "sylavel.CrmGuiManagerFactory".equals(String.valueOf(params.get("guifactoryclassname")).trim())
                ? "sylavel.PluginConnectionControl" : "mirilia.ConnectionControl";
        // An absent guifactoryclassname reads as "null" and selects mirilia.ConnectionControl.
        // Both classes need a public constructor (String, int, PvxBaseWindow, Hashtable,
        // PvxBaseWindow, Socket), and the second window is always null.
        try {
            return (ConnectionControl) Class.forName(ccName).getConstructor(String.class, int.class, PvxBaseWindow.class,
                    Hashtable.class, PvxBaseWindow.class, Socket.class).newInstance(host, port, prnt, params, null, socket);
        } catch (Exception e) {
            System.out.println("Can't load " + ccName + ": " + e);
            return null;
        }
    }
}
