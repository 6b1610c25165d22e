package lorrirex;

import static beldavio.Plane.event;
import static beldavio.Plane.gui;
import static beldavio.Plane.mn;
import static beldavio.Plane.model;
import static beldavio.Plane.onEdt;
import static beldavio.Plane.row;
import static beldavio.Plane.send;
import static beldavio.Plane.waitFor;
import static beldavio.Plane.win;
import static beldavio.Plane.window;
import static mirilia.HostSide.u16;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

import beldavio.Plane;
import beldavio.PvxGUIManager;
import mirilia.HostSide;
import mirilia.JavXUtil;

/** Windows from the host's mnemonics (ESC W, ESC m n) and their close boxes. */
public class WindowsTest {
    /**
     * ESC, the start of every mnemonic.
     */
    static final String E = "\u001b";

    @BeforeClass
    public static void session() throws Exception {
        Plane.start();
    }

    @Test
    public void windowsOpenWithTitleColoursAndOptionsAndAreReachedMovedSizedClonedSwappedAndDropped() throws Exception {
        // Options "XZ" give a closable and resizable window; B< and F7 pick its background and
        // foreground colours.
        send(window(0x02, 2, 8, 30, 6, 3, "Win 3", E + "B<" + E + "F7", "XZ") + E + "CSin 3" + E + "!w");
        JavXInternalFrame w3 = (JavXInternalFrame) win(3);
        assertTrue(onEdt(() -> w3.getTitle().equals("Win 3") && w3.isClosable() && w3.isResizable() && w3.isShowing()));
        // B< selects extended colour 4 and F7 colour 7, both checked on the window's model.
        assertEquals(PvxGUIManager.extendedScreenColours[4], model(3).getCurBGCol());
        assertEquals(PvxGUIManager.extendedScreenColours[7], model(3).getCurFGCol());
        assertEquals(" in 3", row(3, 1)); // a titled window has a border: its text starts at column 1, line 1
        send(window(0x1B, 45, 2, 25, 6, 4, "Text 4", E + "F4", "") + "text 4");
        assertTrue(row(4, 0).startsWith("AText 4EEE")); // frame characters with the title in the top line
        assertEquals("Ftext 4", row(4, 1).substring(0, 7));
        // dialogue with a status bar: fields, message, caption, mouse cursor, hidden and shown
        send(window(0x14, 4, 40, 40, 6, 5, "Dialog 5", "", "SC") + E + "!w" + mn(0x1D, u16(10), u16(20))
            + mn(0x18, 10, "status msg", u16(1)) + mn(0x15, 0, "Captioned") + mn(0x17, 1));
        JavXDialogFrame d5 = (JavXDialogFrame) win(5);
        assertSame(d5, gui.getHighWindow());
        assertTrue(onEdt(() -> d5.getTitle().equals("Captioned") && d5.statusBar.statusLbl[1].getText().equals("status msg")));
        send(mn(0x1D, u16(5), u16(10), u16(15), u16(20))); // four fields and the rest of the width
        // The message must survive the bar being rebuilt with more fields.
        assertTrue(onEdt(() -> d5.statusBar.statusLbl[4] != null && d5.statusBar.statusLbl[1].getText().equals("status msg")));
        assertEquals(Cursor.WAIT_CURSOR, (int) onEdt(() -> d5.getCanvas().getTextPlaneView().getImplComponent().getCursor().getType()));
        // -1 hides the dialogue and 1 shows it again; it is not dropped.
        send(mn(0x16, u16(-1)));
        waitFor("dialogue hidden", () -> !d5.isVisible());
        send(mn(0x16, u16(1)));
        waitFor("dialogue shown", () -> d5.isVisible());
        // go to window 3, move it to column 40 line 14, size it to 34 x 7
        send(mn(0x04, 3) + E + "@2\0\2again" + mn(0x05, u16(40), u16(14)) + mn(0x1E, u16(34), u16(7)));
        assertSame(w3, gui.getHighWindow());
        assertEquals(" again", row(3, 3));
        int cw = model(3).getCharWidth(), ch = model(3).getCharHeight();
        // Columns and lines convert by the character cell, and lines are offset by WIN_Y: 40 * cw,
        // 14 * ch + WIN_Y.
        assertEquals(new Point(40 * cw, 14 * ch + JavXUtil.WIN_Y), onEdt(() -> w3.getLocation()));
        // 34 columns wide, not counting the frame's insets.
        assertEquals(34 * cw, (int) onEdt(() -> w3.getWidth() - w3.getInsets().left - w3.getInsets().right));
        // clone (takes the lowest free number, 2) and swap back to 3; drop 4 by number and 3 by ESC W R
        send(E + "WC");
        assertSame(win(2), gui.getHighWindow());
        // The clone carries the text of window 3.
        assertEquals(" again", row(2, 3));
        send(E + "WS");
        assertSame(w3, gui.getHighWindow());
        send(mn(0x03, 4) + E + "WR");
        assertNull(win(4));
        assertNull(win(3));
        assertSame(win(2), gui.getHighWindow());
    }

    @Test
    public void closingAWindowByItsCloseBoxSendsControlMinus1999AndLeavesTheWindowToTheHost() throws Exception {
        send(window(0x02, 50, 2, 20, 4, 9, "Closable", "", "X") + window(0x14, 4, 2, 20, 4, 10, "Dialog", "", "C") + E + "!w");
        JavXInternalFrame w9 = (JavXInternalFrame) win(9);
        onEdt(() -> { w9.doDefaultCloseAction(); return null; }); // what its title bar's close button does
        assertArrayEquals(new int[] { HostSide.CTL, -1999 }, event());
        Component d10 = (Component) win(10);
        // The dialogue is a real Window, so its close box is imitated with WINDOW_CLOSING on the
        // system event queue.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent((java.awt.Window) d10, WindowEvent.WINDOW_CLOSING));
        assertArrayEquals(new int[] { HostSide.CTL, -1999 }, event());
        // Neither window closes by itself; the host drops both.
        assertTrue(onEdt(() -> w9.isShowing() && d10.isShowing()));
        send(mn(0x03, 10) + mn(0x03, 9));
    }

    @Test
    public void aNewWindowShowsWhatLiesUnderItCopiedFromTheWindowsBelowItTopmostLast() throws Exception {
        send(mn(0x04, 1) + E + "CS" + E + "@2\0\10main8" + E + "@2\0\11main9" + E + "@2\0\12main10" + E + "!w");
        // window 6 over lines 8-11 (no title, no border) shows the main window's lines there; window 7 over lines 9-10 window 6's
        send(mn(0x02, u16(0), u16(8), 20, 4, 6, 0xFF, 0xFF, 0xFF) + E + "@2\0\1WWW" + E + "!w");
        assertEquals("main8", row(6, 0));
        assertEquals("WWWn9", row(6, 1));
        send(mn(0x02, u16(0), u16(9), 10, 2, 7, 0xFF, 0xFF, 0xFF) + E + "!w");
        assertEquals("WWWn9", row(7, 0));
        assertEquals("main10", row(7, 1));
        // Dropped topmost first.
        send(mn(0x03, 7) + mn(0x03, 6));
    }

    @Test
    public void aNumberInUseGivesTheLowestFreeOneAndDropping255LeavesOnlyTheBaseWindow() throws Exception {
        send(mn(0x02, u16(0), u16(20), 10, 2, 8, 0xFF, 0xFF, 0xFF) + E + "!w");
        // The lowest free number is worked out before the second create, because that create takes
        // it.
        int free = onEdt(() -> {
            int n = 1;
            while (gui.ActiveWindows.containsKey("Window" + n)) {
                n++;
            }
            return n;
        });
        send(mn(0x02, u16(12), u16(20), 10, 2, 8, 0xFF, 0xFF, 0xFF) + E + "!w");
        // the second window, at column 12, is the high window under the free number; window 8 stays at column 0
        Component second = (Component) win(free), first = (Component) win(8);
        assertSame(second, gui.getHighWindow());
        int cw = model(8).getCharWidth();
        // The second window is at 12 columns and the first still at 0.
        assertEquals(new Point(12 * cw, 0), onEdt(() -> new Point(second.getX(), first.getX())));
        send(mn(0x03, 0xFF) + E + "WR");
        // Only the base window is left, so the set prints as [Window1].
        assertEquals("[Window1]", onEdt(() -> new TreeSet<Object>(gui.ActiveWindows.keySet()).toString()));
        assertSame(win(1), gui.getHighWindow());
    }
}
