/*
 * Checks that a drag registered with ~ + from list 102 onto list 103 sends event 500, and that
 * other drags send nothing. session() creates three lists, shows them and makes the registration
 * once. drag moves the real mouse pointer with a Robot, so these tests need a screen, and other
 * pointer activity can disturb them.
 */
package lorrirex;

import static beldavio.Plane.ok;
import static beldavio.Plane.onEdt;
import static lorrirex.Controls.ctl;
import static lorrirex.Controls.dropEvents;
import static lorrirex.Controls.host;
import static lorrirex.Controls.nextCtl;
import static lorrirex.Controls.text;
import static lorrirex.Controls.waitFor;
import static mirilia.HostSide.u16;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import mirilia.HostSide;

/** Drag and drop (~ +): a control dragged onto the chosen one sends the chosen event. */
public class DragDropTest {

    @BeforeClass
    public static void session() throws Exception {
        Controls.start("");
        ok(text('L', 102, 1, 1, 12, 5, 0, "", "", "", 0));
        ok(text('L', 103, 20, 1, 12, 5, 0, "", "", "", 0));
        ok(text('L', 104, 40, 1, 12, 5, 0, "", "", "", 0));
        host.sendRaw("\u001b!w");
        // The packet names the source 102, the target 103 and the event 500 the drop must send.
        ok(host.ask('~', '+', u16(102), u16(103), u16(500)));
    }

    /** The user presses the left button on from, moves the mouse in steps onto to and lets go there. */
    static void drag(Component from, Component to) throws Exception {
        waitFor(() -> from.isShowing() && to.isShowing());
        // Screen positions are read on the EDT. The press lands 10 pixels in from the source's
        // corner and ends at the same offset on the target.
        Point a = onEdt(() -> from.getLocationOnScreen()), b = onEdt(() -> to.getLocationOnScreen());
        Robot robot = new Robot();
        robot.setAutoDelay(30);
        robot.mouseMove(a.x + 10, a.y + 10);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // The mouse moves in five equal steps. From x 110 toward a target at 300 it passes 150,
        // 190, 230, 270 and 310.
        for (int i = 1; i <= 5; i++) {
            robot.mouseMove(a.x + 10 + (b.x - a.x) * i / 5, a.y + 10 + (b.y - a.y) * i / 5);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Waits until the Robot's events have been processed before the caller checks what reached
        // the host.
        robot.waitForIdle();
    }

    @Test
    public void aListDraggedOntoTheChosenListSendsTheChosenEvent() throws Exception {
        dropEvents();
        drag((Component) ctl("Ctl102"), (Component) ctl("Ctl103"));
        assertEquals(500, nextCtl());
    }

    @Test
    public void aDropElsewhereOrADragFromAnotherControlSendsNothing() throws Exception {
        dropEvents();
        drag((Component) ctl("Ctl102"), (Component) ctl("Ctl104"));
        // The drop on 104 and the drag from 104 must both send no 500. The '.' reply is awaited
        // before the recorded events are searched.
        drag((Component) ctl("Ctl104"), (Component) ctl("Ctl103"));
        ok(host.ask('.', ' '));
        assertTrue(host.events.stream().noneMatch(e -> e[0] == HostSide.CTL && e[1] == 500));
    }
}
