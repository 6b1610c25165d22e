/*
 * Drives window 1's text plane with synthetic AWT key and mouse events on the event dispatch
 * thread, then checks the events the host side receives through Plane.event(). The session starts
 * once for both tests, so view and the host's event stream are shared between them. Each test
 * reads back exactly as many events as its input produces, because leftovers would shift what the
 * other test reads. The first test also asks the host's '*' query and picks single fields out of
 * its 32-byte answer.
 */
package lorrirex;

import static beldavio.Plane.event;
import static beldavio.Plane.host;
import static beldavio.Plane.model;
import static beldavio.Plane.onEdt;
import static beldavio.Plane.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import beldavio.Plane;
import mirilia.HostSide;

/** Keys and mouse on the main window's text plane go to the host; the MSE value ('*'). */
public class InputTest {
    /**
     * The implementation component of window 1's text plane. It is set once in session and used by
     * key and mouse as both the event source and the target.
     */
    static Component view;

    @BeforeClass
    public static void session() throws Exception {
        Plane.start();
        send("\u001b!w");
        // This is the component whose key listeners key calls and to which mouse dispatches, so
        // every test depends on it being set here first.
        view = Plane.win(1).getCanvas().getTextPlaneView().getImplComponent();
    }

    /** A key as the text plane's key listener gets it: pressed, then typed when it has a character. */
    static void key(int code, char ch, int mods) throws Exception {
        // The listeners are called directly rather than through dispatchEvent, so each key
        // listener on the view sees the pair. onEdt needs a value to return, hence the null.
        onEdt(() -> {
            for (KeyListener l : view.getKeyListeners()) {
                l.keyPressed(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, mods, code, ch));
                // Keys such as F1 or Up carry CHAR_UNDEFINED and so get only the press, while 'a'
                // or Tab get both a press and a typed event.
                if (ch != KeyEvent.CHAR_UNDEFINED) {
                    l.keyTyped(new KeyEvent(view, KeyEvent.KEY_TYPED, 0, mods, KeyEvent.VK_UNDEFINED, ch));
                }
            }
            return null;
        });
    }

    static void mouse(int id, int x, int y, int mods, int clicks, int button) throws Exception {
        onEdt(() -> {
            // Unlike key, mouse goes through dispatchEvent, so the view's own mouse and motion
            // listeners receive each event in the normal way.
            view.dispatchEvent(new MouseEvent(view, id, 0, mods, x, y, clicks, false, button));
            return null;
        });
    }

    static List<String> events(int n) throws Exception {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            int[] e = event();
            // Only KEY, SPECIAL and MOUSE get their own names; any other kind is printed as "ctl
            // ". The value follows in hex, so the key 'a' shows as "key 61".
            l.add((e[0] == HostSide.KEY ? "key " : e[0] == HostSide.SPECIAL ? "special " : e[0] == HostSide.MOUSE ? "mouse " : "ctl ")
                + Integer.toHexString(e[1]));
        }
        return l;
    }

    @Test
    public void typedAndSpecialKeysMouseClicksAndDragsReachTheHostAndMseReportsTheMouse() throws Exception {
        key(KeyEvent.VK_A, 'a', 0);
        key(KeyEvent.VK_ENTER, '\n', 0);
        key(KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED, 0);
        key(KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_TAB, '\t', InputEvent.SHIFT_DOWN_MASK);
        key(KeyEvent.VK_TAB, '\t', 0);
        key(KeyEvent.VK_DELETE, (char) 0x7F, 0);
        key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
        // Eight keys give eight events. F1, Ctrl+F2, Shift+Tab, Delete and Up arrive as special
        // events, while 'a', Enter and plain Tab arrive as key events, with Enter as 0d.
        assertEquals("[key 61, key d, special 70, special 271, special 109, key 9, special 2e, special 26]",
            events(8).toString());
        int cw = model(1).getCharWidth(), ch = model(1).getCharHeight();
        int b1 = InputEvent.BUTTON1_DOWN_MASK;
        // Each point is one pixel past a cell corner, so x = 2 * cw + 1 lies inside column 2
        // rather than on its left edge.
        mouse(MouseEvent.MOUSE_PRESSED, 2 * cw + 1, 2 * ch + 1, b1, 1, MouseEvent.BUTTON1);
        mouse(MouseEvent.MOUSE_DRAGGED, 5 * cw + 1, 3 * ch + 1, b1, 0, MouseEvent.NOBUTTON);
        mouse(MouseEvent.MOUSE_RELEASED, 10 * cw + 1, 4 * ch + 1, 0, 1, MouseEvent.BUTTON1);
        mouse(MouseEvent.MOUSE_PRESSED, 10 * cw + 1, 4 * ch + 1, InputEvent.BUTTON3_DOWN_MASK, 1, MouseEvent.BUTTON3);
        mouse(MouseEvent.MOUSE_RELEASED, 10 * cw + 1, 4 * ch + 1, 0, 1, MouseEvent.BUTTON3);
        mouse(MouseEvent.MOUSE_PRESSED, 12 * cw + 1, 6 * ch + 1, b1, 2, MouseEvent.BUTTON1);
        mouse(MouseEvent.MOUSE_RELEASED, 12 * cw + 1, 6 * ch + 1, 0, 2, MouseEvent.BUTTON1);
        assertEquals("[mouse 1, mouse 1, mouse 81, mouse 2, mouse 82, mouse 11, mouse 91]", events(7).toString());
        byte[] mse = host.ask('*', ' ').data;
        assertEquals(32, mse.length);
        assertArrayEquals(new byte[] { 1, 12, 6 }, new byte[] { mse[0], mse[1], mse[2] }); // status, column, line
        // Bytes 13 and 14 form x high byte first: with cw = 8, x is 97, sent as 0 and 97.
        assertEquals(12 * cw + 1, ((mse[13] & 0xff) << 8) | (mse[14] & 0xff)); // x in pixels
        assertArrayEquals(new byte[] { (byte) cw, (byte) ch, 'J' }, new byte[] { mse[9], mse[10], mse[31] });
    }

    @Test
    public void altKeysAreNotSentAndTabGoesOnlyOnce() throws Exception {
        // Alt+X produces no host event at all. The plain Tab is reported once, as key 9, even
        // though it gets both a press and a typed event.
        key(KeyEvent.VK_X, 'x', InputEvent.ALT_DOWN_MASK);
        key(KeyEvent.VK_TAB, '\t', 0);
        key(KeyEvent.VK_B, 'b', 0);
        assertEquals("[key 9, key 62]", events(2).toString());
    }
}
