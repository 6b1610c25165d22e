/*
 * Drives the client's Java-object requests from the host side. One session opens a window, and
 * each test then makes objects with Y &, reads members and calls methods with Y R, writes with Y W
 * and removes objects with Y -. Listeners are hooked with $ E, and each listener's fire value
 * comes back to the host as a control event. The helpers share the static host and GUI manager set
 * up in session. javaObject reaches the live object through the manager's active controls, keyed
 * "Ctl" plus the ctl number. Replies are compared as text: "A:" is acceptance, and "CAN" with a
 * number is a refusal.
 */
package calmefen;

import static mirilia.HostSide.cat;
import static mirilia.HostSide.str;
import static mirilia.HostSide.u16;
import static mirilia.HostSide.u32;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.nio.ByteBuffer;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import beldavio.Plane;
import beldavio.PvxGUIManager;
import mirilia.HostSide;

/** Java objects (Y): made by class name, read, written, called, listened to and removed. */
public class JavaObjectsTest {
    static HostSide host;
    static PvxGUIManager gui;

    @BeforeClass
    public static void session() throws Exception {
        host = new HostSide();
        mirilia.ConnectionControl client = host.startClient("");
        // The argument block for the mn mnemonic is built first, so that its length can be sent as
        // the single character that precedes it.
        byte[] args = cat(u16(2), u16(1), 60, 20, 2, 4, "Test", 0xFF, 0);
        host.sendRaw("\u001bmn\u0014" + (char) args.length + new String(args, "ISO-8859-1") + "\u001b!w");
        // A '.' request answering A: confirms the client is responding before the tests rely on
        // the window sent above.
        assertEquals("A:", host.ask('.', ' ').toString());
        gui = (PvxGUIManager) client.getPvxGuiManager();
    }

    /** Y &: the object's ctl; x, y, w, h in 1/100 of a cell. */
    static int create(String name, int x, int y, int w, int h) throws Exception {
        HostSide.Reply r = host.ask('Y', '&', str(name), u32(x), u32(y), u32(w), u32(h));
        assertEquals('A', r.kind);
        // The reply data starts with the ctl as a four-byte big-endian int, which is ByteBuffer's
        // default order.
        return ByteBuffer.wrap(r.data).getInt();
    }

    /** Y R: "N" numeric or "S" string read of a property or method call. */
    static HostSide.Reply read(String kind, int ctl, String name) throws Exception {
        return host.ask('Y', 'R', kind, u32(ctl), str(name));
    }

    static Object javaObject(int ctl) throws Exception {
        // The object is filed under "Ctl" plus its ctl in the active-controls map, and the lookup
        // runs on the event thread.
        return Plane.onEdt(() -> ((OCXComponentI) gui.getHighActiveCtrls().get("Ctl" + ctl)).getJavaComponent());
    }

    /**
     * This is the counterpart to Plane.onEdt for actions such as clicks that return nothing;
     * invokeAndWait blocks until the runnable has finished on the event thread.
     */
    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void listen(String listener, int ctl, int fire) throws Exception {
        // The fire value is what the host later receives as the control event. A listener name may
        // carry ";method" to forward only that method, as the second test shows.
        assertEquals("A:", host.ask('$', 'E', str("on event " + listener + " from " + ctl + " preinput " + fire)).toString());
    }

    /** The next control event other than "window resized". */
    static int nextCtl() throws Exception {
        int c;
        while ((c = host.ctlEvent()) == -1105) {
        }
        return c;
    }

    @Test
    public void aButtonMadeByClassNameShowsInTheWindowIsCalledAndItsActionEventReachesTheHost() throws Exception {
        int b = create("javax.swing.JButton", 200, 300, 1500, 200);
        // Objects made this way get ctls at or below -32001.
        assertTrue(b <= -32001);
        host.sendRaw("\u001b!w");
        // A method call can be sent as a numeric read, and setText answers a bare A:. The trailing
        // $ in getText()$ asks for a string result, and PVXNAME$ reads the class name the object
        // was made from.
        assertEquals("A:", read("N", b, "setText(\"Press me\")").toString());
        assertEquals("Press me", read("S", b, "getText()$").text());
        assertEquals("javax.swing.JButton", read("S", b, "PVXNAME$").text());
        JButton button = (JButton) javaObject(b);
        Component window = gui.getHighCanvas().getTextPlaneView().getImplComponent();
        // Showing may lag the reply, so the test waits before checking that the button and the
        // text plane share one window.
        Plane.waitFor("the button shown", () -> button.isShowing());
        assertTrue(Plane.onEdt(() -> button.isShowing()
                && SwingUtilities.getWindowAncestor(window) == SwingUtilities.getWindowAncestor(button)));
        listen("java.awt.event.ActionListener", b, 300);
        onEdt(() -> button.doClick());
        assertEquals(300, nextCtl());
        // After Y -, the button's parent is no longer inside a container. Both a later read and a
        // second removal answer CAN 65, the answer also given for an unknown ctl.
        assertEquals("A:", host.ask('Y', '-', u32(b)).toString());
        assertNull(Plane.onEdt(() -> button.getParent().getParent()));
        assertEquals("CAN 65", read("S", b, "getText()$").toString());
        assertEquals("CAN 65", host.ask('Y', '-', u32(b)).toString());
    }

    @Test
    public void aSecondListenerInterfaceForwardsOnlyTheMethodNamedForIt() throws Exception {
        int b = create("javax.swing.JButton", 200, 600, 1500, 200);
        JButton button = (JButton) javaObject(b);
        listen("java.awt.event.ActionListener", b, 310);
        listen("java.awt.event.MouseListener;mouseClicked", b, 311);
        // A mouse-entered event must not reach the host. After the event log is cleared, none of
        // the events received up to the '.' answer may be a control event other than -1105.
        onEdt(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
        host.events.clear();
        assertEquals("A:", host.ask('.', ' ').toString());
        assertTrue(host.events.stream().noneMatch(e -> e[0] == HostSide.CTL && e[1] != -1105));
        // Only mouseClicked, the method named after the semicolon, forwards 311, while the action
        // listener still forwards 310.
        onEdt(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        assertEquals(311, nextCtl());
        onEdt(() -> button.doClick());
        assertEquals(310, nextCtl());
    }

    @Test
    public void objectsArraysVariantsAndPrimitiveTypesAreMadeWrittenAndPassedAsArguments() throws Exception {
        int p = create("java.awt.Point", 0, 0, 0, 0);
        // A Point is not shown in the window even though its active-controls entry is a Component.
        assertFalse(Plane.onEdt(() -> ((Component) gui.getHighActiveCtrls().get("Ctl" + p)).isShowing()));
        assertEquals("A:", host.ask('Y', 'W', "N", u32(p), str("X"), str("5")).toString());
        assertEquals("5", read("N", p, "X").text());
        // a text with a comma is stored in a field that is no array
        int m = create("javax.swing.text.html.parser.ContentModel", 0, 0, 0, 0);
        assertEquals("A:", host.ask('Y', 'W', "S", u32(m), str("content$"), str("a,b")).toString());
        assertEquals("a,b", read("S", m, "content$").text());
        // *ARRAY,type,count makes an array, and COUNT reads its length. After writing "1,9" to VAL
        // and calling PUT(2,7), GET(1) and GET(2) read 9 and 7.
        int a = create("*ARRAY,int,5", 0, 0, 0, 0);
        assertEquals("5", read("N", a, "COUNT").text());
        assertEquals("A:", host.ask('Y', 'W', "N", u32(a), str("VAL"), str("1,9")).toString());
        assertEquals("A:", read("N", a, "VAL.PUT(2,7)").toString());
        assertEquals("9,7", read("N", a, "VAL.GET(1)").text() + "," + read("N", a, "VAL.GET(2)").text());
        int list = create("java.util.ArrayList", 0, 0, 0, 0);
        int t = create("*Integer.TYPE", 0, 0, 0, 0);
        // An argument written as *n passes the object whose ctl is n. The list therefore holds the
        // Point, whose x is now 5, and the int class made by *Integer.TYPE.
        read("N", list, "add(*" + p + ")");
        read("N", list, "add(*" + t + ")");
        assertEquals("[java.awt.Point[x=5,y=0], int]", read("S", list, "toString()$").text());
        assertEquals("2", read("N", list, "size()").text());
        // *VARIANT makes a PvxVariant rather than loading a class by name.
        assertTrue(javaObject(create("*VARIANT", 0, 0, 0, 0)) instanceof PvxVariant);
    }

    @Test
    public void aMissingClassAnUnknownMemberAndAnUnknownObjectAreRefused() throws Exception {
        // A missing class and an unknown ctl answer CAN 65, while an unknown method or field on a
        // real object answers CAN 88.
        assertEquals("CAN 65", host.ask('Y', '&', str("no.such.Klass"), u32(0), u32(0), u32(0), u32(0)).toString());
        assertEquals("CAN 65", host.ask('Y', '&', str("*ARRAY,no.such.Klass,2"), u32(0), u32(0), u32(0), u32(0)).toString());
        int list = create("java.util.ArrayList", 0, 0, 0, 0);
        assertEquals("CAN 88", read("N", list, "noSuchMethod()").toString());
        assertEquals("CAN 88", read("N", list, "NOSUCHFIELD").toString());
        assertEquals("CAN 65", read("N", -32999, "size()").toString());
    }
}
