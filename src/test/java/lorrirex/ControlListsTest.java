/*
 * Checks packets that act on lists of controls, the focus and the OBJ status block. It uses one
 * button, one 'M' and one 'L' text control, which session() creates and shows once for all tests.
 * A list packet carries a u16 byte count followed by its entries. Expected Swing state is read on
 * the EDT, and waitFor polls where focus changes later. Refusals for taken or unused numbers are
 * checked as CAN 65 replies.
 */
package lorrirex;

import static beldavio.Plane.ok;
import static beldavio.Plane.onEdt;
import static lorrirex.Controls.button;
import static lorrirex.Controls.ctl;
import static lorrirex.Controls.host;
import static lorrirex.Controls.show;
import static lorrirex.Controls.text;
import static lorrirex.Controls.waitFor;
import static mirilia.HostSide.str;
import static mirilia.HostSide.u16;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Lists of controls < > h s, focus S, the OBJ value O, and the mistakes answered with CAN 65. */
public class ControlListsTest {

    @BeforeClass
    public static void session() throws Exception {
        Controls.start("");
        ok(button('B', 600, 0, 1, 1, 8, "OK", "", ""));
        ok(text('M', 601, 1, 3, 10, 1, 0, "", "", "", 0));
        ok(text('L', 602, 1, 5, 10, 4, 0, "", "", "", 0));
        show();
    }

    @Test
    public void listsOfControlsAreSwitchedTogetherAndFocusMoves() throws Exception {
        // Controls.ctl unwraps the list's scroll pane, so l is the list component itself.
        Component b = (Component) ctl("Ctl600"), m = (Component) ctl("Ctl601"), l = (Component) ctl("Ctl602");
        // u16 byte count, then 3 bytes a control: its number and a spare byte
        ok(host.ask('>', ' ', u16(9), u16(600), 0, u16(601), 0, u16(602), 0));
        assertFalse(onEdt(() -> b.isEnabled() || m.isEnabled() || l.isEnabled()));
        // '>' disabled all three controls. '<' re-enables only the listed 600 and 602, so 601
        // stays disabled.
        ok(host.ask('<', ' ', u16(6), u16(600), 0, u16(602), 0));
        assertTrue(onEdt(() -> b.isEnabled() && !m.isEnabled() && l.isEnabled()));
        // 'h' hides 600 and 601. The following 's' shows only 600, so 601 stays hidden.
        ok(host.ask('h', ' ', u16(6), u16(600), 0, u16(601), 0));
        assertFalse(onEdt(() -> b.isVisible() || m.isVisible()));
        ok(host.ask('s', ' ', u16(3), u16(600), 0));
        assertTrue(onEdt(() -> b.isVisible() && !m.isVisible()));
        // S moves the focus to a control (0: the text plane); S R reads the focused control
        ok(host.ask('S', ' ', u16(602)));
        waitFor(() -> l.hasFocus());
        assertArrayEquals(u16(602), host.ask('S', 'R').data);
        ok(host.ask('S', ' ', u16(0)));
        // Focus leaves the list on the EDT later, so this also polls.
        waitFor(() -> !l.hasFocus());
    }

    @Test
    public void aTakenNumberOrAMissingControlAnswersCan65() throws Exception {
        // A number already taken is refused whatever type the new control has. The unused 699 is
        // refused for write, read, removal and O alike.
        assertEquals("CAN 65", button('B', 600, 0, 20, 1, 8, "Again", "", "").toString());
        assertEquals("CAN 65", text('L', 602, 20, 5, 10, 4, 0, "", "", "", 0).toString());
        assertEquals("CAN 65", host.ask('-', '&', u16(601), u16(0), u16(0), u16(100), u16(100), str("")).toString());
        assertEquals("CAN 65", host.ask('M', 'W', u16(699), u16(0), str("x")).toString());
        assertEquals("CAN 65", host.ask('L', 'R', u16(699), "S").toString());
        assertEquals("CAN 65", host.ask('B', '-', u16(699)).toString());
        assertEquals("CAN 65", host.ask('O', ' ', u16(699)).toString());
    }

    @Test
    public void theObjValueHoldsStatusAndSizeOfAControlOrTheWindow() throws Exception {
        Component b = (Component) ctl("Ctl600");
        // For button 600, bytes 2-3 of the 64-byte block are 0x80, 0, and bytes 24-27 hold the
        // width and then the height as big-endian u16 pixels.
        byte[] obj = host.ask('O', ' ', u16(600)).data;
        assertEquals(64, obj.length);
        int w = onEdt(() -> b.getWidth()), h = onEdt(() -> b.getHeight());
        assertArrayEquals(new byte[] { (byte) 0x80, 0 }, Arrays.copyOfRange(obj, 2, 4));
        // For example, a width of 300 is the bytes 1 and 44, because 300 = 1 * 256 + 44.
        assertArrayEquals(new byte[] { (byte) (w >> 8), (byte) w, (byte) (h >> 8), (byte) h }, Arrays.copyOfRange(obj, 24, 28));
        Component win = (Component) Controls.gui.getHighWindow();
        // Ctl 0 addresses the window. Its width is in bytes 24-25; each byte is masked with 0xff
        // so it stays unsigned before the two are joined.
        obj = host.ask('O', ' ', u16(0)).data;
        int ww = onEdt(() -> win.getWidth());
        assertEquals(ww, ((obj[24] & 0xff) << 8) | (obj[25] & 0xff));
    }
}
