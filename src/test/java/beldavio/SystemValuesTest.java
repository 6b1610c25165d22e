/*
 * Asks the client for system values over the host channel and checks the bytes or text it returns:
 * the FIB and FIN records, FIN's named values, the size of a text in the graphic font, and the
 * font names and sizes. Both tests share one session started once for the class, and they check
 * FIN against the window and cursor state set up by the raw mnemonics sent just before.
 */
package beldavio;

import static beldavio.Plane.host;
import static beldavio.Plane.mn;
import static beldavio.Plane.model;
import static beldavio.Plane.onEdt;
import static beldavio.Plane.send;
import static beldavio.Plane.window;
import static mirilia.HostSide.str;
import static mirilia.HostSide.u16;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import mirilia.HostSide;

/** System values: FIB ('f' 'b'), FIN ('f' 'n') and its named values, text sizes and fonts ('f'). */
public class SystemValuesTest {

    @BeforeClass
    public static void session() throws Exception {
        Plane.start();
    }

    /**
     * Decodes bytes from..to-1 as ISO-8859-1, one character per byte.
     */
    static String text(byte[] b, int from, int to) {
        return new String(Arrays.copyOfRange(b, from, to), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /**
     * Sends a FIN request for channel 0 with a name and returns the answer as text.
     */
    static String fin(String name) throws Exception {
        return host.ask('f', 'n', u16(0), str(name)).text();
    }

    @Test
    public void fibFinNamedValuesTextSizesAndFontsAreAnswered() throws Exception {
        assertEquals(224, host.ask('f', 'b').data.length);
        // FIN(0): columns and lines of the high window, cursor column and line, colours (fg high nibble, bg low)
        send(mn(0x04, 1) + "\u001bCS\u001b@2\3\2\u001bF4\u001bB;colours");
        byte[] fin = host.ask('f', 'n', u16(0)).data;
        assertEquals(41, fin.length);
        assertArrayEquals(new byte[] { 80, 25, 10, 2 }, Arrays.copyOf(fin, 4));
        assertEquals(0x43, fin[24]);
        assertEquals("CON JAVX", text(fin, 32, 35) + " " + text(fin, 36, 40));
        assertEquals("80", fin("GETPARAM basewinwidth"));
        // An unknown GETPARAM name gets the plain 41-byte FIN record instead of a text value.
        assertEquals(41, host.ask('f', 'n', u16(0), str("GETPARAM nosuchparam")).data.length);
        assertEquals(System.getProperty("java.vm.version"), fin("GETVMVERSION"));
        assertEquals(System.getProperty("os.name"), fin("GETCLIENTOS"));
        assertEquals("0", fin("ISAPPLET"));
        // width and height of a text in the graphic font, in 1/16 of a character width
        Component view = Plane.win(1).getCanvas().getTextPlaneView().getImplComponent();
        DefaultTextPlaneModel m = model(1);
        int cw = m.getCharWidth();
        // The expected sizes use the font of the last graphics list entry, scaled to 1/16 of a
        // character width: 40 pixels with cw 8 gives 80.
        FontMetrics fm = onEdt(() -> view.getFontMetrics(Font.decode(m.getGraphicsList().end.val.getFntSpecs())));
        byte[] w = host.ask('f', 'w', u16(0), str("Hello"), u16(0), u16(0), str("")).data;
        byte[] h = host.ask('f', 'h', u16(0), str("Hello"), u16(0), u16(0), str("")).data;
        assertArrayEquals(HostSide.cat(u16(0), u16(fm.stringWidth("Hello") * 16 / cw)), w);
        assertArrayEquals(HostSide.cat(u16(0), u16(fm.getHeight() * 16 / cw)), h);
        // Argument 0 lists font names and argument 1 lists sizes, each followed by a comma.
        String names = host.ask('f', 'f', u16(0), u16(0)).text();
        assertTrue(names, names.contains(",Dialog,") && names.contains(",Monospaced,") && names.endsWith(","));
        String sizes = host.ask('f', 'f', u16(0), u16(1)).text();
        assertTrue(sizes, sizes.startsWith("4,5,6,") && sizes.endsWith(",126,127,"));
    }

    @Test
    public void finFollowsTheHighWindowAndItsSizeAndAFileChannelThatIsNotOpenHasNoFin() throws Exception {
        // FIN's first byte follows the high window: window 3 is 20 wide, 0x1E makes it 30, and
        // after 0x03 with 3 the main window's 80 comes back.
        send(window(0x02, 40, 10, 20, 5, 3, "Sized", "", "Z") + "\u001b!w");
        assertEquals(20, host.ask('f', 'n', u16(0)).data[0]);
        send(mn(0x1E, u16(30), u16(5)));
        assertEquals(30, host.ask('f', 'n', u16(0)).data[0]);
        send(mn(0x03, 3));
        assertEquals(80, host.ask('f', 'n', u16(0)).data[0]);
        // Channel 5 has no open file, so the plain request and a named value are both answered CAN
        // 11.
        HostSide.Reply r = host.ask('f', 'n', u16(5));
        assertEquals("CAN 11", r.toString());
        assertEquals("CAN 11", host.ask('f', 'n', u16(5), str("FILENAME")).toString());
    }
}
