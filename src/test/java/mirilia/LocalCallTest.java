package mirilia;

import static mirilia.HostSide.cat;
import static mirilia.HostSide.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Local calls $ C, $ E, $ I: arguments are S or N, a u16 length and the text. */
public class LocalCallTest {
    static HostSide host;
    static ConnectionControl cc;

    @BeforeClass
    public static void session() throws Exception {
        host = new HostSide();
        // The text after = decides the answer. Empty echoes the arguments, $hello gives the text
        // hello, 42 gives a number, [java] names a String method with its parameter types, and
        // [CallableLocalProgram] names a program class; java.lang.Object is there to be refused.
        cc = host.startClient("mylib,echo=;mylib,text=$hello;mylib,num=42;"
                + "mylib,concat=[java]java.lang.String,concat$(String);mylib,compare=[java]java.lang.String,compareTo(String);mylib,upper=[CallableLocalProgram]mirilia.UpperCaseProgram;"
                + "mylib,object=[CallableLocalProgram]java.lang.Object;");
    }

    static HostSide.Reply call(int minor, String name, Object... args) throws Exception {
        // The routine name goes first as a length-prefixed string, followed by the arguments
        // already framed by s or n, all in one packet whose reply is read at once.
        return host.ask('$', minor, str(name), cat(args));
    }

    /** A value as the client answers it: type, u16 length, text. */
    static String v(char type, String v) {
        // str puts two big-endian length bytes before the text, so v('S', "who") yields S, 0, 3,
        // who, which is exactly one value inside a reply's text.
        return type + new String(str(v), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    static byte[] s(String v) {
        return cat("S", str(v));
    }

    static byte[] n(String v) {
        return cat("N", str(v));
    }

    @Test
    public void windxCallsAnswerFromTheClientsMachine() throws Exception {
        assertEquals("A:" + v('S', "who") + v('S', System.getProperty("user.name")),
                call('C', "*windx.utl;get_val", s("who")).toString());
        // The same routine written in upper case answers in the same way, so routine names are
        // matched regardless of case.
        assertEquals("A:" + v('S', "rld") + v('S', "27 June 2006"), call('C', "*WINDX.UTL;GET_VAL", s("rld")).toString());
        assertEquals("A:" + v('S', "tcb(29)") + v('N', "2500003"), call('C', "*windx.utl;get_num", s("tcb(29)")).toString());
        assertEquals("A:" + v('N', "500"), call('C', "*windx.utl;get_tcb", n("25")).toString());
        // The text returned by get_addr holds this host's port between semicolons.
        assertTrue(call('C', "*windx.utl;get_addr").text().contains(";" + host.port() + ";"));
        assertEquals("A:", call('C', "*starttimer").toString());
        assertEquals("A:", call('C', "*gettime").toString());
        // the file box: the user picks a file and the host gets its path
        final File picked = new File(System.getProperty("java.io.tmpdir"), "svc-picked.txt");
        // Uses send rather than ask, because the reply comes only after a file is picked in the
        // chooser this call opens. The loop below polls the showing windows for that chooser; the
        // file is then set and approved on the event thread.
        host.send('$', 'C', cat(str("*windx.utl;get_file_box"), s(""), s(picked.getParent()), s("Pick")));
        JFileChooser[] chooser = new JFileChooser[1];
        for (int i = 0; i < 200 && chooser[0] == null; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing()) {
                        chooser[0] = chooser[0] != null ? chooser[0] : find(w);
                    }
                }
            });
        }
        SwingUtilities.invokeAndWait(() -> {
            chooser[0].setSelectedFile(picked);
            chooser[0].approveSelection();
        });
        assertEquals("A:" + v('S', picked.getPath()), host.reply().toString());
    }

    static JFileChooser find(Container c) {
        for (Component k : c.getComponents()) {
            // Searches the component tree depth first and returns the first JFileChooser found, or
            // null if there is none.
            JFileChooser f = k instanceof JFileChooser ? (JFileChooser) k : k instanceof Container ? find((Container) k) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void otherCallsAreLookedUpInTheStartParametersWithCommasForSemicolons() throws Exception {
        // The upper-case MYLIB;ECHO still finds mylib,echo, which sends its S and N arguments back
        // unchanged.
        assertEquals("A:" + v('S', "abc") + v('N', "12"), call('C', "MYLIB;ECHO", s("abc"), n("12")).toString());
        assertEquals("A:" + v('S', "hello"), call('C', "mylib;text").toString());
        assertEquals("A:" + v('N', "42"), call('C', "mylib;num").toString());
        assertEquals("A:" + v('S', "abcde"), call('C', "mylib;concat", s("abcde")).toString());
        assertEquals("A:" + v('N', "-3"), call('C', "mylib;compare", s("abc")).toString());
        assertEquals("A:" + v('S', "ABC") + v('N', "10"), call('C', "mylib;upper", s("abc"), n("5")).toString());
    }

    @Test
    public void unknownCallsAndProgramsThatAreNotCallableAnswer98() throws Exception {
        // Error 98 covers three cases here: a name missing from the parameters, a class that is
        // not a callable program, and a known routine called with minor X instead of C.
        assertEquals("CAN 98", call('C', "mylib;nothere").toString());
        assertEquals("CAN 98", call('C', "mylib;object", s("x")).toString());
        assertEquals("CAN 98", call('X', "*windx.utl;get_val", s("who")).toString());
    }

    @Test
    public void executeCommandsMakeAndRemoveFilesAndRunCommandLines() throws Exception {
        File dir = Files.createTempDirectory("svc").toFile();
        String d = dir.getPath() + "/";
        // A second directory on the same path gives CAN 12, and refile on a folder gives CAN 13.
        // refile on a file empties it to length 0, and erase of a missing file gives CAN 12.
        assertEquals("A:", call('E', "directory \"" + d + "Sub\"").toString());
        assertEquals("CAN 12", call('E', "directory \"" + d + "Sub\"").toString());
        assertEquals("CAN 13", call('E', "refile \"" + d + "Sub\"").toString());
        assertEquals("A:", call('E', "serial \"" + d + "Ser\"").toString());
        assertEquals("CAN 12", call('E', "serial \"" + d + "Ser\"").toString());
        Files.write(new File(dir, "Ser").toPath(), "x".getBytes());
        assertEquals("A:", call('E', "refile \"" + d + "Ser\"").toString());
        assertEquals(0, new File(dir, "Ser").length());
        assertEquals("A:", call('E', "erase \"" + d + "Ser\"").toString());
        assertEquals("CAN 12", call('E', "erase \"" + d + "Ser\"").toString());
        assertEquals("A:", call('I', "touch " + d + "Made").toString());
        for (int i = 0; i < 100 && !new File(dir, "Made").exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(new File(dir, "Sub").isDirectory());
        assertTrue("the command line keeps its case", new File(dir, "Made").exists());
    }
}
