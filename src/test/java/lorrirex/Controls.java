package lorrirex;

import static beldavio.Plane.ok;
import static beldavio.Plane.onEdt;
import static mirilia.HostSide.cat;
import static mirilia.HostSide.str;
import static mirilia.HostSide.u16;

import java.awt.Component;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import javax.swing.JScrollPane;

import beldavio.PvxGUIManager;
import mirilia.HostSide;

/**
 * Host side of the control tests: one session a test class (the client's JVM is the test's), a dialogue
 * to put the controls in, the packets that create them, and the user's side:
 * reading Swing state on the EDT, clicking and typing as the user does.
 */
class Controls {
    /**
     * Static, so one host and one manager per test class; each start replaces them.
     */
    static HostSide host;
    static PvxGUIManager gui;

    /** Starts the client and opens dialogue #2 (60 x 20 cells, options as given, e.g. "M" for a menu bar). */
    static void start(String winOpts) throws Exception {
        host = new HostSide();
        mirilia.ConnectionControl client = host.startClient("");
        // Cells and option strings go through cat; the option string is preceded by its length.
        byte[] args = cat(u16(2), u16(1), 60, 20, 2, 4, "Test", 0xFF, winOpts.length(), winOpts);
        // The bytes are turned back into a string as ISO-8859-1 so each byte stays one char.
        host.sendRaw("\u001bmn\u0014" + (char) args.length + new String(args, "ISO-8859-1") + "\u001b!w");
        // The '.' round trip returns only after the client has handled the packets, so the manager
        // is fetched after the dialogue exists.
        ok(host.ask('.', ' '));
        gui = (PvxGUIManager) client.getPvxGuiManager();
    }

    /** ESC ! w: shows what was built; while the host builds, the client keeps the controls hidden. */
    static void show() throws Exception {
        // Tests that add controls after an earlier show send it again.
        host.sendRaw("\u001b!w");
    }

    /** Button B C R T b c r t: ctl, sub, x, y, w, h (cells), title, message, options, tip, states, font. */
    static HostSide.Reply button(int major, int ctl, int sub, int x, int y, int w, String title, String opts, String states)
            throws Exception {
        // Cells are scaled by 100; the height is always 150, one and a half cells.
        return host.ask(major, '&', u16(ctl), sub, u16(x * 100), u16(y * 100), u16(w * 100), u16(150), str(title),
                str(""), str(opts), str(""), str(states), str(""));
    }

    /** Text control M L D l: ctl, x, y, w, h, hot key, max length, message, font, options, format, null value,
     *  tip, states, separator, menu ctl. */
    static HostSide.Reply text(int major, int ctl, int x, int y, int w, int h, int max, String opts, String fmt,
            String nul, int sep) throws Exception {
        return host.ask(major, '&', u16(ctl), u16(x * 100), u16(y * 100), u16(w * 100), u16(h * 100), 0, u16(max),
                str(""), str(""), str(opts), str(fmt), str(nul), str(""), str(""), sep, u16(0));
    }

    /** The control stored under "Ctl<n>" (or "Ctl<n>:<sub>") in the window's table, a scroll pane's view for lists. */
    static Object ctl(String key) throws Exception {
        return ctl(gui.getHighActiveCtrls(), key);
    }

    static Object ctl(Hashtable table, String key) throws Exception {
        return onEdt(() -> {
            Object o = table.get(key);
            // Lists are stored inside a scroll pane, and the tests want the list itself.
            return o instanceof JScrollPane ? ((JScrollPane) o).getViewport().getView() : o;
        });
    }

    /** Waits (at most 10 s) until the condition, read on the EDT, holds. */
    static void waitFor(BooleanSupplier cond) throws Exception {
        // 200 tries x 50 ms = 10 s.
        for (int i = 0; i < 200; i++) {
            if (onEdt(() -> cond.getAsBoolean())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** The user clicks (count times) the middle of the component, or x, y inside it, with the left mouse
     *  button: press and release come at once, as from a quick click, before any focus change they cause. */
    static void click(Component c, int count, int... at) throws Exception {
        // Waits until shown so that the ESC ! w has taken effect before the events are dispatched.
        waitFor(() -> c.isShowing());
        onEdt(() -> {
            int x = at.length > 0 ? at[0] : c.getWidth() / 2;
            int y = at.length > 1 ? at[1] : c.getHeight() / 2;
            // Round n carries click count n, so count 2 sends a click of 1, then one of 2, which a
            // list takes as a double click.
            for (int n = 1; n <= count; n++) {
                long t = System.currentTimeMillis();
                int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
                for (int id : ids) {
                    // Only the press carries the button-down mask; release and click carry none.
                    int mods = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
                    c.dispatchEvent(new MouseEvent(c, id, t, mods, x, y, n, false, MouseEvent.BUTTON1));
                }
            }
            return null;
        });
    }

    /** The user types lower-case letters, digits and Enter (\n) on the keyboard. */
    static void type(String keys) throws Exception {
        // Robot sends real keyboard events, so the target must already own the focus; callers wait
        // for it first.
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        for (char c : keys.toCharArray()) {
            // Only the plain key is pressed, with no Shift, which is why only lower-case letters
            // and digits are supported.
            int vk = c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c);
            robot.keyPress(vk);
            robot.keyRelease(vk);
        }
        robot.waitForIdle();
    }

    /** The next control event other than "window resized" (-1105). */
    static int nextCtl() throws Exception {
        while (true) {
            int c = host.ctlEvent();
            if (c != -1105) {
                return c;
            }
        }
    }

    /** Forgets the events read so far (window resizes and the like). */
    static void dropEvents() {
        // Without this, nextCtl could return a control event left over from earlier steps.
        host.events.clear();
    }
}
