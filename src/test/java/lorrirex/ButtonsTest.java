/*
 * Exercises buttons, check boxes, radio buttons and tri-state buttons in one session that
 * Controls.start opens before any test. All tests share one dialogue, so each test uses its own
 * control numbers. Controls are created with Controls.button and shown with ESC ! w. They are then
 * driven by host packets (write, read, enable, disable, hide, show, focus) and by simulated
 * clicks. After dropEvents clears earlier events, nextCtl reads the number each click sends. Swing
 * state is read on the EDT through Plane.onEdt.
 */
package lorrirex;

import static beldavio.Plane.ok;
import static beldavio.Plane.onEdt;
import static lorrirex.Controls.button;
import static lorrirex.Controls.click;
import static lorrirex.Controls.ctl;
import static lorrirex.Controls.dropEvents;
import static lorrirex.Controls.gui;
import static lorrirex.Controls.host;
import static lorrirex.Controls.nextCtl;
import static lorrirex.Controls.show;
import static lorrirex.Controls.waitFor;
import static mirilia.HostSide.u16;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** Buttons, check boxes, radio buttons and tri-state buttons (B C R T, global b c r t). */
public class ButtonsTest {

    @BeforeClass
    public static void session() throws Exception {
        Controls.start("");
    }

    @Test
    public void buttonsAreCreatedWrittenReadSwitchedAndAClickSendsTheirNumber() throws Exception {
        // Sizes are in cells; Controls.button multiplies them by 100 and always sends a height of
        // 150.
        ok(button('B', 100, 0, 1, 1, 8, "&OK", "", ""));
        ok(button('C', 101, 0, 10, 1, 8, "Check", "", ""));
        // The two 'R' calls share ctl 102, and sub ids 1 and 2 make them members of one group.
        ok(button('R', 102, 1, 19, 1, 6, "One", "", ""));
        ok(button('R', 102, 2, 26, 1, 6, "Two", "", ""));
        ok(button('T', 104, 0, 33, 1, 8, "Tri", "", ""));
        ok(button('c', 110, 0, 42, 1, 8, "Global", "", ""));
        show();
        // write and read the states
        ok(host.ask('C', 'W', u16(101), 0, "1"));
        assertEquals("1", host.ask('C', 'R', u16(101)).text());
        // R N selects member 2. R R answers that sub id, then a second byte that is 0 after a host
        // write.
        ok(host.ask('R', 'N', u16(102), 2));
        assertArrayEquals(new byte[] { 2, 0 }, host.ask('R', 'R', u16(102)).data);
        // Tri-state values are characters, so writing "2" reads back as the bytes '2' and 0.
        ok(host.ask('T', 'W', u16(104), 0, "2"));
        assertArrayEquals(new byte[] { '2', 0 }, host.ask('T', 'R', u16(104)).data);
        ok(host.ask('c', 'W', u16(110), 0, "1"));
        assertEquals("1", host.ask('c', 'R', u16(110)).text());
        // disable a radio group and a button, hide and show, enable again
        pvxButton ok = (pvxButton) ctl("Ctl100");
        pvxRadio two = (pvxRadio) ctl("Ctl102:2");
        // R D disables the whole group, so member 2 is disabled without being named.
        ok(host.ask('R', 'D', u16(102)));
        ok(host.ask('B', 'D', u16(100)));
        assertFalse(onEdt(() -> two.isEnabled() || ok.isEnabled()));
        ok(host.ask('B', 'h', u16(100)));
        assertFalse(onEdt(() -> ok.isVisible()));
        ok(host.ask('B', 's', u16(100)));
        ok(host.ask('B', 'E', u16(100)));
        ok(host.ask('R', 'E', u16(102)));
        assertTrue(onEdt(() -> ok.isVisible() && ok.isEnabled() && two.isEnabled()));
        // focus, and the focused control read back
        ok(host.ask('B', 'G', u16(100)));
        waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == ok);
        assertArrayEquals(u16(100), host.ask('S', 'R').data);
        // the user clicks a button that has no focus: its number goes to the host
        ok(host.ask('C', 'G', u16(101)));
        waitFor(() -> !ok.hasFocus());
        dropEvents();
        click(ok, 1);
        assertEquals(100, nextCtl());
        // The global check box lives in the global table. Clicking it sends 110 and turns the "1"
        // written earlier into "0".
        click((pvxCheck) ctl(gui.getGlobalCtrls(), "Ctl110"), 1);
        assertEquals(110, nextCtl());
        assertEquals("0", host.ask('c', 'R', u16(110)).text());
    }

    @Test
    public void radioMembersAreAddressedWithTheirSubIdAndTheGroupWithout() throws Exception {
        ok(button('R', 120, 1, 1, 4, 6, "Left", "", ""));
        ok(button('R', 120, 2, 8, 4, 6, "Right", "", ""));
        ok(button('R', 121, 1, 15, 4, 8, "{!Down}Tog", "", ""));
        // The "{!Down}" title makes this member a pvxToggle.
        assertTrue(ctl("Ctl121:1") instanceof pvxToggle);
        // Reusing sub id 2 of group 120 is refused with CAN 65.
        assertEquals("CAN 65", button('R', 120, 2, 22, 4, 6, "Again", "", "").toString());
        show();
        ok(host.ask('R', 'N', u16(120), 2));
        ok(host.ask('R', 'F', u16(120), 2));
        // After R F, the group reads 0, 0.
        assertArrayEquals(new byte[] { 0, 0 }, host.ask('R', 'R', u16(120)).data);
        // Removal without a sub id gives CAN 26. With sub id 2, only that member is removed, and
        // its table entry becomes null.
        assertEquals("CAN 26", host.ask('R', '-', u16(120)).toString());
        ok(host.ask('R', '-', u16(120), 2));
        assertEquals(null, ctl("Ctl120:2"));
        // the user clicks the member left: the group's number; read back: the member's sub id, EOM 1 (mouse)
        dropEvents();
        // Only member 1 is left. A click sends the group number 120, and R R gives sub id 1 with
        // second byte 1.
        click((pvxRadio) ctl("Ctl120:1"), 1);
        assertEquals(120, nextCtl());
        assertArrayEquals(new byte[] { 1, 1 }, host.ask('R', 'R', u16(120)).data);
    }

    @Test
    public void optionsTakeEffectAtCreationAndATriStateClickCyclesItsState() throws Exception {
        // Options "DH" given at creation leave the button both disabled and hidden.
        ok(button('B', 130, 0, 1, 7, 8, "Off", "DH", ""));
        pvxButton off = (pvxButton) ctl("Ctl130");
        assertFalse(onEdt(() -> off.isEnabled() || off.isVisible()));
        ok(button('T', 131, 0, 10, 7, 8, "Tri", "", ""));
        show();
        dropEvents();
        // One click sends 131 and leaves the tri-state reading '1'.
        click((pvxTriBtn) ctl("Ctl131"), 1);
        assertEquals(131, nextCtl());
        assertEquals('1', host.ask('T', 'R', u16(131)).data[0]);
    }
}
