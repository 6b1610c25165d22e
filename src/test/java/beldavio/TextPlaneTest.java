package beldavio;

import static beldavio.Plane.mn;
import static beldavio.Plane.model;
import static beldavio.Plane.onEdt;
import static beldavio.Plane.row;
import static beldavio.Plane.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main window's text plane from the host's raw bytes and ESC mnemonics (DefaultTextPlaneModel.scanRead). */
public class TextPlaneTest {
    static final String E = "\u001b";
    static final Color[] C = PvxGUIManager.extendedScreenColours;

    @BeforeClass
    public static void session() throws Exception {
        Plane.start();
    }

    @Test
    public void charactersAndMnemonicsLandOnTheMainWindowsTextPlane() throws Exception {
        send(E + "CSPlain"
            + E + "@2\0\1" + E + "F1R" + E + "F2G" + E + "F0" + E + "B<B" + E + "B7"
            + E + "@2\0\2" + E + "BRrev" + E + "ER" + E + "BUund" + E + "EU."
            + E + "@2\0\3ABCDEFGH" + E + "@1\2" + E + "IC" + E + "@1\5" + E + "DC"
            + E + "@2\0\4line4" + E + "@2\0\5line5" + E + "@2\0\6line6" + E + "@2\0\5" + E + "LD" + E + "@2\0\4" + E + "LI"
            + E + "@2\0\7clear-eol-XXXX" + E + "@2\12\7" + E + "CL"
            + E + "@2\0\10first" + E + "LFsecond" + E + "CRS"
            + E + "@2\0\24row20" + E + "@2\0\25row21" + E + "@2\0\26row22" + E + "@2\0\25" + E + "CE"
            + E + "RB" + E + "C0" + E + "@2\5\21" + E + "!w");
        DefaultTextPlaneModel m = model(1);
        assertEquals("Plain", row(1, 0));
        assertEquals("RGB", row(1, 1));
        assertArrayEquals(new Color[] { C[1], C[2], C[0] }, onEdt(() -> java.util.Arrays.copyOf(m.getAttrbFGCol()[1], 3)));
        assertEquals(C[4], onEdt(() -> m.getAttrbBGCol()[1][2]));
        assertEquals(C[7], onEdt(() -> m.getAttrbBGCol()[1][3]));
        int[] opt = onEdt(() -> m.getAttrbOpt()[2]);
        assertTrue((opt[0] & 0x10) != 0 && (opt[3] & 0x10) == 0 && (opt[3] & 1) != 0 && (opt[6] & 0x11) == 0);
        assertEquals("AB CDFGH", row(1, 3));
        assertEquals("", row(1, 4));
        assertEquals("line4", row(1, 5));
        assertEquals("line6", row(1, 6));
        assertEquals("clear-eol-", row(1, 7));
        assertEquals("first", row(1, 8));
        assertEquals("Second", row(1, 9));
        assertEquals("row20", row(1, 20));
        assertEquals("", row(1, 21) + row(1, 22));
        assertEquals("5,17 off", onEdt(() -> m.getColumnIx() + "," + m.getLineIx() + (m.cursorOn ? " on" : " off")));
        send(E + "C1");
        assertTrue(onEdt(() -> m.cursorOn && m.isCursorBlink()));
        // MDE (07) with options 02 turns reverse video on, and not the line drawing of graphics mode
        send(E + "@2\0\12" + mn(7, 2, 0, 7) + "q" + E + "ER");
        int mde = onEdt(() -> m.getAttrbOpt()[10][0]);
        assertEquals(0x10, mde & 0x18);
    }

    @Test
    public void linesWrapOrStopAtTheEdgeScrollAtTheBottomAndPositionsOutsideTheWindowAreIgnored() throws Exception {
        DefaultTextPlaneModel m = model(1);
        // wrap (attribute 0x20) is on from the start: the rest goes to the next line
        send(E + "@2\116\12abcd" + E + "@2\116\14" + E + "EWwxyz" + E + "BW");
        assertEquals("cd", row(1, 11));
        assertTrue(row(1, 10).endsWith("ab"));
        // wrap off: what passes the edge is dropped; deleting there leaves the line as it is
        assertTrue(row(1, 12).endsWith("wx"));
        assertEquals("", row(1, 13));
        send(E + "DC" + E + "@1\116" + E + "DCz");
        assertEquals("                                                                              z", row(1, 12));
        // a line feed on the last line scrolls the plane up
        send(E + "@2\0\30last" + E + "LF");
        assertEquals("last", row(1, 23));
        assertEquals("", row(1, 24));
        // a column or line outside the window leaves the cursor where it is
        send(E + "@2\3\4" + E + "@2\120\2" + E + "@2\2\40" + E + "@1\310");
        assertEquals("3,4", onEdt(() -> m.getColumnIx() + "," + m.getLineIx()));
    }

    @Test
    public void theLastLineAndColumnAndARegionKeepEditsInsideTheirRows() throws Exception {
        // a line equal to the window's height is outside it; insert character in the last column blanks that column
        send(E + "CS" + E + "@2\0\16" + E + "@2\5\31X" + E + "@2\117\17Z" + E + "@2\117\17" + E + "IC");
        assertEquals("X", row(1, 14));
        assertEquals("", row(1, 15));
        // delete line in a region (columns 10-29, lines 2-6) leaves what lies right of the region in place
        send(E + "@2\12\3in3" + E + "@2\40\3ab" + E + "@2\12\4in4" + E + "@2\40\4cd"
            + mn(6, 10, 2, 20, 5) + E + "@2\0\1" + E + "LD" + E + "SR");
        assertEquals("          in4                   ab", row(1, 3));
    }
}
