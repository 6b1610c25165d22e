/*
 * Creates horizontal scroll bars with '-' and vertical bars or spinners with '|'. It writes values
 * with W and reads them back with R, whose answer is the value as four bytes. The second test uses
 * the 'Y' property calls to check that reading Value leaves MaxValue unchanged.
 */
package lorrirex;

import static beldavio.Plane.ok;
import static beldavio.Plane.onEdt;
import static lorrirex.Controls.ctl;
import static lorrirex.Controls.host;
import static mirilia.HostSide.str;
import static mirilia.HostSide.u16;
import static mirilia.HostSide.u32;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JScrollBar;

import org.junit.BeforeClass;
import org.junit.Test;

/** Scroll bars and spinners - and |. */
public class ScrollBarsTest {

    @BeforeClass
    public static void session() throws Exception {
        Controls.start("");
    }

    /** R: ctl, maximum, marker and arrow increments (14 bytes) -> the value, u32. */
    static byte[] read(int major, int ctl, int max) throws Exception {
        return host.ask(major, 'R', u16(ctl), u32(max), u32(10), u32(1)).data;
    }

    @Test
    public void scrollBarsAndSpinnersAreCreatedWrittenAndRead() throws Exception {
        ok(host.ask('-', '&', u16(400), u16(100), u16(100), u16(3000), u16(100), str("")));
        // Control 401 comes out as a spinner, with its spiner flag set, while 400, made with '-',
        // is a horizontal bar.
        ok(host.ask('|', '&', u16(401), u16(3300), u16(100), u16(200), u16(150), str("")));
        ok(host.ask('|', '&', u16(402), u16(3600), u16(100), u16(200), u16(800), str("")));
        pvxScroll bar = (pvxScroll) ctl("Ctl400");
        assertEquals(JScrollBar.HORIZONTAL, (int) onEdt(() -> bar.getOrientation()));
        assertTrue(((pvxScroll) ctl("Ctl401")).spiner);
        // W: ctl, value, maximum (10 bytes)
        ok(host.ask('-', 'W', u16(400), u32(30), u32(100)));
        assertEquals(30, (int) onEdt(() -> bar.getValue()));
        // Each read passes the same maximum its write used and gets back exactly the written
        // value, such as 30 of 100 or 5 of 9.
        assertArrayEquals(u32(30), read('-', 400, 100));
        ok(host.ask('|', 'W', u16(401), u32(5), u32(9)));
        assertArrayEquals(u32(5), read('|', 401, 9));
        ok(host.ask('|', 'W', u16(402), u32(70), u32(200)));
        assertArrayEquals(u32(70), read('|', 402, 200));
    }

    @Test
    public void theMaxValuePropertyReadsBackAsWrittenAndReadingTheValueLeavesIt() throws Exception {
        ok(host.ask('-', '&', u16(410), u16(100), u16(400), u16(3000), u16(100), str("")));
        ok(host.ask('Y', 'W', "N", u32(410), str("MaxValue"), str("50")));
        // The two Value answers are not checked. The reads only sit between the MaxValue write and
        // its read, which must still give 50.
        host.ask('Y', 'R', "N", u32(410), str("Value"));
        host.ask('Y', 'R', "N", u32(410), str("Value"));
        assertEquals("50", host.ask('Y', 'R', "N", u32(410), str("MaxValue")).text());
    }
}
