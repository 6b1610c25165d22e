/*
 * Tests grid controls in one shared session. grid() creates a 25 x 5 cell grid with ';' between
 * values, loads its rows with G = and shows it, then returns its PvxGrid from the table. Host
 * packets address cells as column and then row, counting from 1. Swing takes (row, column) with
 * rows counted from 0, while column 0 is the margin. So host column 2, row 2 is getValueAt(1, 2):
 * rows shift by one and columns do not. Each test uses its own grid number and checks both host
 * replies (F, R, !) and Swing state on the EDT.
 */
package lorrirex;

import static beldavio.Plane.ok;
import static beldavio.Plane.onEdt;
import static lorrirex.Controls.ctl;
import static lorrirex.Controls.dropEvents;
import static lorrirex.Controls.host;
import static lorrirex.Controls.nextCtl;
import static lorrirex.Controls.type;
import static lorrirex.Controls.waitFor;
import static mirilia.HostSide.cat;
import static mirilia.HostSide.str;
import static mirilia.HostSide.u16;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Grids (G, lorrirex.PvxGrid): cells are column, row (1-based; column 0 is the margin). */
public class GridsTest {

    @BeforeClass
    public static void session() throws Exception {
        Controls.start("");
    }

    /** Grid ctl at x, y (cells), 25 x 5, separator ';', the columns of fmt, loaded with rows; ESC ! w shows it. */
    static PvxGrid grid(int ctl, int x, int y, String fmt, String rows) throws Exception {
        // Width 2500 and height 500 are hundredths of a cell. The ";" is sent raw as the
        // separator.
        ok(host.ask('G', '&', u16(ctl), u16(x * 100), u16(y * 100), u16(2500), u16(500), 0, ";", str(""), str(""),
                str(""), str(fmt), str(""), u16(0)));
        // '|' ends each row and ';' separates its values, so "Ann;Paris|Bob;Rome|Cid;Oslo|" loads
        // three rows of two values.
        ok(host.ask('G', '=', u16(ctl), u16(0), u16(0), str(rows)));
        host.sendRaw("\u001b!w");
        return (PvxGrid) ctl("Ctl" + ctl);
    }

    static String find(int ctl, int col, int row) throws Exception {
        // G F answers a cell's text. Row -1 gives the header, such as "City" for column 2.
        return host.ask('G', 'F', u16(ctl), u16(col), u16(row)).text();
    }

    @Test
    public void aGridIsLoadedWrittenFoundAndAnEditedCellSendsItsEventAndIsRead() throws Exception {
        PvxGrid g = grid(200, 1, 1, "[Name]l10,[City]l12", "Ann;Paris|Bob;Rome|Cid;Oslo|");
        assertEquals(3, (int) onEdt(() -> g.getRowCount()));
        ok(host.ask('G', 'W', u16(200), u16(2), u16(2), str("Milan")));
        assertEquals("Milan", onEdt(() -> g.getValueAt(1, 2).toString()));
        assertEquals("Milan", find(200, 2, 2));
        assertEquals("Cid", find(200, 1, 3));
        assertEquals("City", find(200, 2, -1));
        // the user edits Ann's name and presses Enter: the grid's number goes to the host, R reads the cell
        JTextField ed = onEdt(() -> {
            g.editCellAt(0, 1);
            JTextField t = (JTextField) g.getEditorComponent();
            t.setText("");
            t.requestFocusInWindow();
            return t;
        });
        waitFor(() -> ed.hasFocus());
        dropEvents();
        // The Robot types real keys into the focused editor; after Enter, nextCtl must see 200.
        type("zed\n");
        assertEquals(200, nextCtl());
        // The R reply is byte 13, then column 1 and row 1 as u16, then "zed".
        assertArrayEquals(cat(13, u16(1), u16(1), "zed"), host.ask('G', 'R', u16(200), " ").data);
    }

    @Test
    public void rowsAndColumnsAreAddedDeletedClearedLockedAndGoneTo() throws Exception {
        PvxGrid g = grid(201, 30, 1, "[A]l5,[B]l5", "a1;b1|a2;b2|");
        // The clear at column 2, row 1 empties b1, which F reads back as "".
        ok(host.ask('G', 'c', u16(201), u16(2), u16(1), u16(1), u16(1))); // a block that ends at the last column
        assertEquals("", find(201, 2, 1));
        // G a with column 0, row 2 inserts an empty row before a2. G d with row 1 then deletes a1,
        // leaving two rows with a2 as host row 2.
        ok(host.ask('G', 'a', u16(201), u16(0), u16(2)));
        assertEquals("[a1, , a2]", onEdt(() -> "[" + g.getValueAt(0, 1) + ", " + g.getValueAt(1, 1) + ", "
                + g.getValueAt(2, 1) + "]"));
        ok(host.ask('G', 'd', u16(201), u16(0), u16(1)));
        assertEquals(2, (int) onEdt(() -> g.getRowCount()));
        assertEquals("a2", find(201, 1, 2));
        // Adding at column 3, row 0 gives 4 Swing columns, the margin included.
        ok(host.ask('G', 'a', u16(201), u16(3), u16(0)));
        assertEquals(4, (int) onEdt(() -> g.getColumnCount()));
        ok(host.ask('G', 'c', u16(201), u16(2), u16(2), u16(1), u16(1)));
        assertEquals("", find(201, 2, 2));
        assertEquals("a2", find(201, 1, 2));
        // lock column 2, unlock its first row
        ok(host.ask('G', 'L', u16(201), u16(2), u16(0)));
        ok(host.ask('G', 'U', u16(201), u16(2), u16(1)));
        assertEquals("[true, false, true]", onEdt(() -> "[" + g.isCellEditable(0, 2) + ", " + g.isCellEditable(1, 2)
                + ", " + g.isCellEditable(1, 1) + "]"));
        // G A sets the grid's auto flag, read back through getAuto.
        ok(host.ask('G', 'A', u16(201)));
        assertTrue(onEdt(() -> g.getAuto()));
        // go to a cell: it is edited
        ok(host.ask('G', 'G', u16(201), u16(1), u16(2)));
        waitFor(() -> g.isEditing() && g.getEditingRow() == 1 && g.getEditingColumn() == 1);
    }

    @Test
    public void selectedCellsAreReadInOrderAndTheEndAnswersCan11() throws Exception {
        PvxGrid g = grid(202, 1, 8, "[A]l5,[B]l5", "a1;b1|a2;b2|");
        // 'r' clears the selection, so an 'R' read that follows has nothing and answers error 11.
        ok(host.ask('G', '!', u16(202), "r"));
        assertEquals(11, host.ask('G', '!', u16(202), "R").error);
        // The selection runs from (1, 1) to (2, 2). 'R' reads the first cell, and each 'N' reads
        // the next one, row by row and across each row: (2, 1), (1, 2), (2, 2), then error 11.
        ok(host.ask('G', '!', u16(202), " ", u16(1), u16(1), u16(2), u16(2)));
        assertTrue(onEdt(() -> g.isCellSelected(1, 2)));
        assertArrayEquals(cat(u16(1), u16(1)), host.ask('G', '!', u16(202), "R").data);
        assertArrayEquals(cat(u16(2), u16(1)), host.ask('G', '!', u16(202), "N").data);
        assertArrayEquals(cat(u16(1), u16(2)), host.ask('G', '!', u16(202), "N").data);
        assertArrayEquals(cat(u16(2), u16(2)), host.ask('G', '!', u16(202), "N").data);
        assertEquals(11, host.ask('G', '!', u16(202), "N").error);
        ok(host.ask('G', '!', u16(202), "r"));
        assertFalse(onEdt(() -> g.isCellSelected(1, 2)));
    }

    @Test
    public void cellZeroZeroACellOutsideTheGridAnUnknownGridAndAnUnknownReadAreRefused() throws Exception {
        grid(203, 30, 8, "[A]l5", "a1|");
        // Cell 0, 0, column 5 of this one-column grid and row 9 of its single row all give CAN 60.
        // An unknown grid gives CAN 65, and read mode "X" gives CAN 98.
        assertEquals("CAN 60", host.ask('G', 'F', u16(203), u16(0), u16(0)).toString());
        assertEquals("CAN 60", host.ask('G', 'W', u16(203), u16(5), u16(1), str("x")).toString());
        assertEquals("CAN 60", host.ask('G', 'G', u16(203), u16(1), u16(9)).toString());
        assertEquals("CAN 65", host.ask('G', 'W', u16(299), u16(1), u16(1), str("x")).toString());
        assertEquals("CAN 98", host.ask('G', 'R', u16(203), "X").toString());
    }
}
