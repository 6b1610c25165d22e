package lorrirex;

import static beldavio.Plane.mn;
import static mirilia.HostSide.str;
import static mirilia.HostSide.u16;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.print.Book;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import mirilia.ConnectionControl;
import mirilia.HostSide;

/**
 * The host's print channel *winprt* (local files 'F'): what the host prints lands on
 * PrintPlane pages of a Book, which is printed on the default printer when the channel is closed.
 */
public class PrintTest {
    static HostSide host;
    static ConnectionControl cc;

    @BeforeClass
    public static void session() throws Exception {
        host = new HostSide();
        cc = host.startClient("");
    }

    @Test
    public void printedTextLandsOnTwoPagesAndTheBookIsPrintedOnClose() throws Exception {
        HostSide.Reply open = host.ask('F', 'O', 0x20, 0, 0, 0, 0, "*winprt*", 0, 0);
        int ch = open.data[1];
        assertEquals(4, open.data[2]);
        // F p: 'CR' 'LF' become CR LF, letters above 7F stay; 27 bytes of text, so its length byte is ESC's code
        assertEquals("A:\u00ff\u00ff", host.ask('F', 'p', u16(ch), str("First line, caf\u00e9 one.\u001bCR\u001bLF")).toString());
        // F W: as it comes, through PrintPlane's mnemonics: red, then black again
        host.ask('F', 'W', u16(ch), new byte[8], str("\u001bF1Red\u001bF0 black\r\n"));
        host.ask('F', 'p', u16(ch), str("\u001bFF")); // 'FF': the next page
        host.ask('F', 'p', u16(ch), str("Page two\u001bCR\u001bLF"));
        host.ask('F', 'W', u16(ch), new byte[8], str(mn(7, 2, 0, 7) + "q")); // MDE: reverse
        Field f = ConnectionControl.class.getDeclaredField("printPlanes");
        f.setAccessible(true);
        Hashtable planes = (Hashtable) f.get(cc);
        Book book = (Book) planes.get("Printable" + ch);
        AtomicReference<String> pages = new AtomicReference<String>();
        SwingUtilities.invokeAndWait(() -> {
            PrintPlane one = (PrintPlane) book.getPrintable(0), two = (PrintPlane) book.getPrintable(1);
            pages.set(book.getNumberOfPages() + "|" + new String(one.screenBuffer[1]).trim() + "|"
                    + new String(one.screenBuffer[2]).trim() + "|" + one.attrbFGCol[2][1] + one.attrbFGCol[2][5]
                    + "|" + new String(two.screenBuffer[1]).trim() + "|" + (two.attrbOpt[2][1] & 0x18));
        });
        assertEquals("2|First line, caf\u00e9 one.|Red black|10|Page two|16", pages.get());
        // closing prints the book on the default printer (CUPS' PDF printer: a new file in ~/PDF) and drops the channel
        File out = new File(System.getProperty("user.home"), "PDF");
        List<String> before = Arrays.asList(out.exists() ? out.list() : new String[0]);
        assertEquals("A:", host.ask('F', 'C', u16(ch)).toString());
        assertFalse(planes.containsKey("Printable" + ch));
        for (int i = 0; i < 300 && (!out.exists() || before.containsAll(Arrays.asList(out.list()))); i++) {
            Thread.sleep(100);
        }
        assertFalse("nothing printed in " + out, before.containsAll(Arrays.asList(out.list())));
    }

    @Test
    public void writingToAChannelThatIsNotOpenIsCan11AndNothingElse() throws Exception {
        assertEquals("CAN 11", host.ask('F', 'p', u16(250), str("lost\u001bCR\u001bLF")).toString());
        assertEquals("A:", host.ask('.', ' ').toString());
    }
}
