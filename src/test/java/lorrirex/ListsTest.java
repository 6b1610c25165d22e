/*
 * Creates list controls through Controls.text and drives them with the host's list mnemonics. '='
 * loads items at a position, 'W' selects by index or by text, 'F' fetches the item at an index,
 * and 'R' reads either the value ("S") or the index ("N"). All three tests share one client
 * session started by Controls.start, so each test uses its own control numbers. The first test
 * ends with a real double-click on the showing list and checks both the event and the selection
 * the host reads back.
 */
package lorrirex;

import static beldavio.Plane.ok;
import static beldavio.Plane.onEdt;
import static lorrirex.Controls.click;
import static lorrirex.Controls.ctl;
import static lorrirex.Controls.dropEvents;
import static lorrirex.Controls.host;
import static lorrirex.Controls.nextCtl;
import static lorrirex.Controls.show;
import static lorrirex.Controls.text;
import static mirilia.HostSide.str;
import static mirilia.HostSide.u16;
import static mirilia.HostSide.u32;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import org.junit.BeforeClass;
import org.junit.Test;

/** Lists L D l: list box, drop box, variable list box, list view and tree. */
public class ListsTest {

    @BeforeClass
    public static void session() throws Exception {
        Controls.start("");
    }

    /** The selected value (after EOM and FF FF) and the selected index of a list. */
    static String value(int major, int ctl) throws Exception {
        return host.ask(major, 'R', u16(ctl), "S").text().substring(3);
    }

    static int index(int major, int ctl) throws Exception {
        byte[] d = host.ask(major, 'R', u16(ctl), "N").data;
        // Byte 0 is the EOM, as the double-click check with 2, 0, 1 shows; bytes 1 and 2 hold the
        // index, high byte first.
        return (d[1] << 8) | d[2];
    }

    static void load(int major, int ctl, int pos, String items) throws Exception {
        ok(host.ask(major, '=', u16(ctl), u16(pos), str(items)));
    }

    static void write(int major, int ctl, int pos, String item) throws Exception {
        ok(host.ask(major, 'W', u16(ctl), u16(pos), str(item)));
    }

    @Test
    public void listsAreLoadedFoundReadAndSelectedAndChoosingSendsTheEvent() throws Exception {
        ok(text('L', 300, 1, 1, 12, 5, 0, "", "", "", 0));
        ok(text('D', 301, 15, 1, 12, 5, 0, "", "", "", 0));
        ok(text('l', 302, 29, 1, 12, 5, 0, "", "", "", 0));
        ok(text('L', 303, 43, 1, 14, 5, 0, "", "[Name]L8,[Qty]R4", "", '|'));
        ok(text('L', 304, 1, 8, 14, 6, 0, "T", "", "", '/'));
        // load whole lists (position -1, items end with the separator), then single items (0 appends, n inserts)
        load('L', 300, -1, "Red;Green;Blue;");
        load('L', 300, 0, "Black");
        load('L', 300, 1, "White");
        load('D', 301, -1, "Small;Medium;Large;");
        load('l', 302, -1, "Alpha;Beta;Gamma;");
        load('L', 303, -1, "Apple|3;Pear|5;");
        load('L', 304, -1, "Fruit/Apple;Fruit/Pear;Veg/Leek;");
        // After the whole load and the append, the list is Red, Green, Blue, Black. Inserting
        // White at position 1 puts it first, so item 3 is Green.
        assertEquals("Green", host.ask('L', 'F', u16(300), u16(3)).text());
        // The tree counts its folder rows too: Fruit, Apple, Pear makes Fruit/Pear item 3. Later,
        // Veg/Leek reads back as index 5, after Veg at 4.
        assertEquals("Fruit/Pear", host.ask('L', 'F', u16(304), u16(3)).text());
        // select by index and by text, read the value and the index
        write('L', 300, 4, "");
        assertEquals("Blue", value('L', 300));
        write('D', 301, -1, "Large");
        assertEquals("Large", value('D', 301));
        assertEquals(3, index('D', 301));
        write('l', 302, 2, "");
        assertEquals("Beta", value('l', 302));
        // The variable list box accepts text that is not among its items and reads it back as its
        // value.
        write('l', 302, -1, "Delta");
        assertEquals("Delta", value('l', 302));
        write('L', 303, 2, "");
        // The list view's value is the whole stored item, with its column separator included.
        assertEquals("Pear|5", value('L', 303));
        write('L', 304, -1, "Veg/Leek");
        assertEquals("Veg/Leek", value('L', 304));
        assertEquals(5, index('L', 304));
        // the user double-clicks the first item: the list's event goes to the host, EOM 2, index 1
        show();
        pvxListBox list = (pvxListBox) ctl("Ctl300");
        // The first row's bounds are read on the EDT so that the click lands inside that row, 5
        // pixels in from its left edge and at half its height.
        Rectangle first = onEdt(() -> list.getCellBounds(0, 0));
        // Events already queued are dropped so that nextCtl returns the control of this
        // double-click.
        dropEvents();
        click(list, 2, first.x + 5, first.y + first.height / 2);
        assertEquals(300, nextCtl());
        assertArrayEquals(new byte[] { 2, 0, 1 }, host.ask('L', 'R', u16(300), "N").data);
    }

    @Test
    public void emptyLoadsDeleteAndClearAndWhatIsNotThereAnswersCan11() throws Exception {
        ok(text('L', 310, 30, 8, 12, 5, 0, "", "", "", 0));
        ok(text('L', 311, 44, 8, 14, 6, 0, "T", "", "", '/'));
        load('L', 310, -1, "A;B;C;");
        // An empty item at position 2 deletes B, leaving A and C. Item 2 is now C, and item 3 no
        // longer exists.
        load('L', 310, 2, "");
        assertEquals("C", host.ask('L', 'F', u16(310), u16(2)).text());
        assertEquals("CAN 11", host.ask('L', 'F', u16(310), u16(3)).toString());
        // With nothing selected, reading the value also answers CAN 11.
        assertEquals("CAN 11", host.ask('L', 'R', u16(310), "S").toString());
        // A whole load of nothing empties the list, which the Swing model confirms with a size of
        // 0.
        load('L', 310, -1, "");
        pvxListBox list = (pvxListBox) ctl("Ctl310");
        assertEquals(0, (int) onEdt(() -> list.getModel().getSize()));
        // a tree grows by single paths (0 appends) and selects by path text; a missing path answers CAN 11
        load('L', 311, -1, "Veg/Leek;");
        load('L', 311, 0, "Veg/Kale");
        assertEquals("Veg/Kale", host.ask('L', 'F', u16(311), u16(2)).text());
        assertEquals("CAN 11", host.ask('L', 'W', u16(311), u16(-1), str("Veg/Beet")).toString());
    }

    @Test
    public void aPlaceholderRowThatItemCountAddedIsSelectedAndRead() throws Exception {
        ok(text('L', 320, 1, 15, 12, 4, 0, "", "", "", 0));
        load('L', 320, -1, "A;B;");
        // Raising ItemCount to 4 on a two-item list adds rows that hold no items. Selecting the
        // text Z still fails, but index 3 selects such a row, which reads back as "...".
        ok(host.ask('Y', 'W', "N", u32(320), str("ItemCount"), str("4")));
        assertEquals("CAN 11", host.ask('L', 'W', u16(320), u16(-1), str("Z")).toString());
        write('L', 320, 3, "");
        assertEquals("...", value('L', 320));
    }
}
