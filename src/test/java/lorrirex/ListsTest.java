/*
 * Exercises the client's list controls from the host side: list boxes, drop boxes, variable list
 * boxes, a column list and path trees. Controls are created through Controls.text, filled with '='
 * loads, selected with 'W', searched with 'F' and read with 'R'. Some are driven by real clicks to
 * see their event reach the host. Positions count from 1, and a tree counts each parent node as a
 * row. Position -1 loads a whole list or selects by text. Property requests go through the Y W and
 * Y R helpers with the same ctl numbers. All controls live in one client session started once.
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
import java.util.Collections;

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
        // The numeric reply is EOM followed by a two-byte index, high byte first. The double-click
        // below reads {2, 0, 1}, which gives index 1.
        return (d[1] << 8) | d[2];
    }

    static void load(int major, int ctl, int pos, String items) throws Exception {
        // Position -1 replaces the whole list with separator-terminated items, 0 appends one item,
        // and n inserts before row n. An empty item at n deletes row n, and an empty whole load
        // clears the list.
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
        // The column list names two columns, and its items carry '|' between them; the trees below
        // use '/' between path levels.
        ok(text('L', 303, 43, 1, 14, 5, 0, "", "[Name]L8,[Qty]R4", "", '|'));
        ok(text('L', 304, 1, 8, 14, 6, 0, "T", "", "", '/'));
        // load whole lists (position -1, items end with the separator), then single items (0 appends, n inserts)
        load('L', 300, -1, "Red;Green;Blue;");
        // Red;Green;Blue; with Black appended and White inserted at 1 gives White, Red, Green,
        // Blue, Black, so row 3 is Green.
        load('L', 300, 0, "Black");
        load('L', 300, 1, "White");
        load('D', 301, -1, "Small;Medium;Large;");
        load('l', 302, -1, "Alpha;Beta;Gamma;");
        load('L', 303, -1, "Apple|3;Pear|5;");
        load('L', 304, -1, "Fruit/Apple;Fruit/Pear;Veg/Leek;");
        assertEquals("Green", host.ask('L', 'F', u16(300), u16(3)).text());
        // The tree's rows are Fruit, Fruit/Apple, Fruit/Pear, Veg and Veg/Leek, so row 3 is
        // Fruit/Pear and Veg/Leek later reads index 5.
        assertEquals("Fruit/Pear", host.ask('L', 'F', u16(304), u16(3)).text());
        // select by index and by text, read the value and the index
        write('L', 300, 4, "");
        assertEquals("Blue", value('L', 300));
        write('D', 301, -1, "Large");
        assertEquals("Large", value('D', 301));
        assertEquals(3, index('D', 301));
        write('l', 302, 2, "");
        assertEquals("Beta", value('l', 302));
        // The variable list box accepts a text that is not among its items, whereas a list box
        // answers CAN 11 for one.
        write('l', 302, -1, "Delta");
        assertEquals("Delta", value('l', 302));
        write('L', 303, 2, "");
        // The column list reads back the whole row, including its '|' separator.
        assertEquals("Pear|5", value('L', 303));
        write('L', 304, -1, "Veg/Leek");
        assertEquals("Veg/Leek", value('L', 304));
        assertEquals(5, index('L', 304));
        // the user double-clicks the first item: the list's event goes to the host, EOM 2, index 1
        show();
        pvxListBox list = (pvxListBox) ctl("Ctl300");
        Rectangle first = onEdt(() -> list.getCellBounds(0, 0));
        // Pending events are dropped so that the next control event is the one the double-click
        // causes.
        dropEvents();
        click(list, 2, first.x + 5, first.y + first.height / 2);
        assertEquals(300, nextCtl());
        // EOM 2 marks the double-click, and index 1 follows in two bytes.
        assertArrayEquals(new byte[] { 2, 0, 1 }, host.ask('L', 'R', u16(300), "N").data);
    }

    @Test
    public void emptyLoadsDeleteAndClearAndWhatIsNotThereAnswersCan11() throws Exception {
        ok(text('L', 310, 30, 8, 12, 5, 0, "", "", "", 0));
        ok(text('L', 311, 44, 8, 14, 6, 0, "T", "", "", '/'));
        load('L', 310, -1, "A;B;C;");
        // Deleting row 2 (B) leaves A and C, so row 2 is C and row 3 is missing. The string read
        // answers CAN 11 here too.
        load('L', 310, 2, "");
        assertEquals("C", host.ask('L', 'F', u16(310), u16(2)).text());
        assertEquals("CAN 11", host.ask('L', 'F', u16(310), u16(3)).toString());
        assertEquals("CAN 11", host.ask('L', 'R', u16(310), "S").toString());
        load('L', 310, -1, "");
        pvxListBox list = (pvxListBox) ctl("Ctl310");
        assertEquals(0, (int) onEdt(() -> list.getModel().getSize()));
        // a tree grows by single paths (0 appends) and selects by path text; a missing path answers CAN 11
        load('L', 311, -1, "Veg/Leek;");
        load('L', 311, 0, "Veg/Kale");
        // Row 2 reads Veg/Kale after the append, and selecting a path that is not in the tree
        // answers CAN 11.
        assertEquals("Veg/Kale", host.ask('L', 'F', u16(311), u16(2)).text());
        assertEquals("CAN 11", host.ask('L', 'W', u16(311), u16(-1), str("Veg/Beet")).toString());
    }

    static String prop(int ctl, String name, String value) throws Exception {
        // Y requests carry the ctl in four bytes, while the list requests use two; the small
        // positive ctls here fit both.
        return host.ask('Y', 'W', "N", u32(ctl), str(name), str(value)).toString();
    }

    static String prop(int ctl, String name) throws Exception {
        return host.ask('Y', 'R', "N", u32(ctl), str(name)).text();
    }

    @Test
    public void aTreeKeepsAnItemRenamedToAPathThatIsThereBuildsEachLevelOfAnInsertAndStepsThroughItsStates()
            throws Exception {
        ok(text('L', 330, 15, 15, 14, 4, 0, "T", "", "", '/'));
        load('L', 330, -1, "Fruit/Apple;Fruit/Pear;Veg/Leek;");
        // Item 2 makes Fruit/Apple the current item. Renaming it to Veg or Fruit/Pear, paths
        // already in the tree, is refused with CAN 11, and the item keeps its text.
        assertEquals("A:", prop(330, "Item", "2"));
        assertEquals("CAN 11", prop(330, "ItemText", "Veg"));
        assertEquals("CAN 11", prop(330, "ItemText", "Fruit/Pear"));
        assertEquals("Fruit/Apple", host.ask('L', 'F', u16(330), u16(2)).text());
        // inserted at row 4 (leaf1, below C): X and Y are built between C and the new leaf
        ok(text('L', 331, 30, 15, 14, 4, 0, "T", "", "", '/'));
        load('L', 331, -1, "A/B/C/leaf1;");
        // The X and Y levels of the inserted path are missing, so each is built, and row 7 then
        // reads the full new path.
        load('L', 331, 4, "A/B/C/X/Y/new");
        assertEquals("A/B/C/X/Y/new", host.ask('L', 'F', u16(331), u16(7)).text());
        // option M: editable, and Edit reads 1 as written
        ok(text('L', 332, 45, 15, 14, 4, 0, "TM", "", "", '/'));
        assertEquals("1", prop(332, "Edit"));
        // a state bitmap that cannot be loaded is none, past sixteen none are kept; with AutoState 1 each click
        // shows the next of three
        assertEquals("A:", prop(332, "StateBitmaps", "!sys_nothing"));
        assertEquals("A:", prop(332, "StateBitmaps", String.join("|", Collections.nCopies(17, "!Down"))));
        load('L', 332, -1, "One;Two;");
        // The three bitmaps are set after the items are loaded, and AutoState 1 makes each click
        // advance the state. Two clicks on the first row leave item 1 in state 3.
        assertEquals("A:", prop(332, "StateBitmaps", "!Down|!Down|!Down"));
        assertEquals("A:", prop(332, "AutoState", "1"));
        show();
        pvxTree tree = (pvxTree) ctl("Ctl332");
        Rectangle one = onEdt(() -> tree.getRowBounds(0));
        click(tree, 1, one.x + 5, one.y + one.height / 2);
        click(tree, 1, one.x + 5, one.y + one.height / 2);
        assertEquals("A:", prop(332, "Item", "1"));
        assertEquals("3", prop(332, "ItemState"));
    }

    @Test
    public void aDropBoxReplacesAnItemsTextSelectsIgnoringCaseAndReadsNoCodeWhenNothingIsChosen() throws Exception {
        ok(text('D', 340, 15, 8, 12, 5, 0, "", "", "", 0));
        load('D', 340, -1, "Small;Medium;Large;");
        assertEquals("A:", prop(340, "Item", "2"));
        // ItemText replaces the current item's text without adding a row: the count stays 3, and
        // row 2 reads Mid.
        assertEquals("A:", prop(340, "ItemText", "Mid"));
        assertEquals("3|Mid", prop(340, "ItemCount") + "|" + host.ask('D', 'F', u16(340), u16(2)).text());
        // Selecting by text ignores case: "large" selects Large, and the value reads back in its
        // stored form.
        write('D', 340, -1, "large");
        assertEquals("Large", value('D', 340));
        // an editable drop box whose codes are "SML": a text the user entered has no code
        ok(host.ask('d', '&', u16(341), u16(1500), u16(1100), u16(1200), u16(500), 0, u16(0), str(""), str(""),
                str(""), str(""), str(""), str(""), str("SML"), 0, u16(0)));
        load('D', 341, -1, "Small;Medium;Large;");
        pvxDropBox box = (pvxDropBox) ctl("Ctl341");
        // The selection is set on the component directly with a text that is not an item.
        // Plane.onEdt needs a value, hence the null.
        onEdt(() -> {
            box.setSelectedItem("huge");
            return null;
        });
        // The answer carries EOM 0 and FF FF with no code after them.
        assertEquals("A:\0\u00ff\u00ff", host.ask('D', 'R', u16(341), "S").toString());
    }

    @Test
    public void aPlaceholderRowThatItemCountAddedIsSelectedAndRead() throws Exception {
        ok(text('L', 320, 1, 15, 12, 4, 0, "", "", "", 0));
        load('L', 320, -1, "A;B;");
        // ItemCount 4 on a two-item list adds rows. Z is not an item and answers CAN 11, while
        // selecting row 3, an added row, reads back "...".
        ok(host.ask('Y', 'W', "N", u32(320), str("ItemCount"), str("4")));
        assertEquals("CAN 11", host.ask('L', 'W', u16(320), u16(-1), str("Z")).toString());
        write('L', 320, 3, "");
        assertEquals("...", value('L', 320));
    }
}
