/*
 * Builds a menu bar and popup menus through the host's 'N' mnemonics, then presses menu items with
 * doClick on the EDT and checks what the host sees. Items are addressed by number ("#1002") to
 * disable, enable and check them. A pick on the bar reaches the host as a control event, and R
 * then reads the pick back once. Popups are sent without waiting, because their answer only comes
 * after an item is clicked.
 */
package lorrirex;

import static beldavio.Plane.ok;
import static beldavio.Plane.onEdt;
import static lorrirex.Controls.host;
import static lorrirex.Controls.nextCtl;
import static lorrirex.Controls.dropEvents;
import static lorrirex.Controls.gui;
import static lorrirex.Controls.waitFor;
import static mirilia.HostSide.cat;
import static mirilia.HostSide.str;
import static mirilia.HostSide.u16;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

/** Menus N: menu bar and popup menu. */
public class MenusTest {

    @BeforeClass
    public static void session() throws Exception {
        Controls.start("M");
    }

    @Test
    public void aMenuBarIsBuiltSwitchedAndReadAndAPopupAnswersThePick() throws Exception {
        // The first bracket lists the bar's menus. Each F: or E: group fills the menu with that
        // hot key, with each item's number after '='.
        ok(host.ask('N', '&', u16(500), str("[&File,&Edit],F:[&Open=1001,E&xit=1002],E:[&Copy=1003,&Bold=1004]")));
        JMenuBar bar = onEdt(() -> ((javax.swing.JFrame) gui.getHighCanvas().getTextPlaneView().getTopFrame()).getJMenuBar());
        assertEquals(2, (int) onEdt(() -> bar.getMenuCount()));
        JMenuItem open = onEdt(() -> bar.getMenu(0).getItem(0));
        JMenuItem exit = onEdt(() -> bar.getMenu(0).getItem(1));
        JMenuItem bold = onEdt(() -> bar.getMenu(1).getItem(1));
        assertEquals("Open", onEdt(() -> open.getText()));
        // D disables, E enables and Y checks an item, each addressed by '#' and its number.
        ok(host.ask('N', 'D', str("#1002")));
        assertFalse(onEdt(() -> exit.isEnabled()));
        ok(host.ask('N', 'E', str("#1002")));
        ok(host.ask('N', 'Y', str("#1004")));
        assertTrue(onEdt(() -> exit.isEnabled() && bold.isSelected()));
        // the user picks Open: its control goes to the host, and the chosen item reads back by its hot keys
        dropEvents();
        onEdt(() -> {
            open.doClick();
            return null;
        });
        assertEquals(1001, nextCtl());
        // The answer gives the hot keys of the menu and then the item, F then O. The second read
        // is empty, so reading clears the pick.
        assertEquals("A:FO", host.ask('N', 'R').toString());
        assertEquals("A:", host.ask('N', 'R').toString());
        // a popup menu numbered by the client ('N'): the answer is the picked item's number, when picked
        host.send('N', '@', cat("N", u16(500), u16(300), str("[&Cut,&Paste]")));
        waitFor(() -> gui.isPopupVis());
        JMenuItem paste = onEdt(() -> (JMenuItem) ((PvxPopup) ((SwingGUIManager) gui).popup).getComponent(1));
        onEdt(() -> {
            paste.doClick();
            return null;
        });
        assertArrayEquals(u16(2), host.reply().data);
    }

    @Test
    public void menuMistakesAnswerCanAndAPopupAnswersWithTheItemsHotKeys() throws Exception {
        // A definition with an unclosed bracket answers CAN 87. A second definition under the same
        // number, 502, answers CAN 65.
        assertEquals("CAN 87", host.ask('N', '&', u16(501), str("[&File,&Edit")).toString());
        ok(host.ask('N', '&', u16(502), str("[&View],V:[&Zoom=2001]")));
        assertEquals("CAN 65", host.ask('N', '&', u16(502), str("[&View],V:[&Zoom=2001]")).toString());
        // not numbered by the client: the answer is the picked item's hot keys
        host.send('N', '@', cat(" ", u16(500), u16(300), str("[&Cut,&Paste]")));
        waitFor(() -> gui.isPopupVis());
        JMenuItem cut = onEdt(() -> (JMenuItem) ((PvxPopup) ((SwingGUIManager) gui).popup).getComponent(0));
        onEdt(() -> {
            cut.doClick();
            return null;
        });
        assertEquals("A:C", host.reply().toString());
    }
}
