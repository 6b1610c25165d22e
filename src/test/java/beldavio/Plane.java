package beldavio;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import mirilia.HostSide;

/**
 * Host side of the text plane, window and graphics tests: one session a test class (the client's JVM is
 * the test's), the host's raw bytes and mnemonics, and the window table and
 * text plane models read on the EDT.
 */
public class Plane {
    public static HostSide host;
    public static PvxGUIManager gui;

    public static void start() throws Exception {
        host = new HostSide();
        mirilia.ConnectionControl client = host.startClient("");
        ok(host.ask('.', ' ')); // the session has its GUI manager once it answers
        gui = (PvxGUIManager) client.getPvxGuiManager();
    }

    /** Raw bytes for the text plane, then a ping: its ACK comes after the client has read them all. */
    public static void send(String raw) throws Exception {
        host.sendRaw(raw);
        ok(host.ask('.', ' '));
    }

    /** ESC m n F L args: a special mnemonic; args as HostSide.cat takes them. */
    public static String mn(int fnc, Object... args) throws Exception {
        byte[] a = HostSide.cat(args);
        // ISO-8859-1 maps each byte to the char of the same value, so the args reach the host
        // unchanged. The length goes as one char.
        return "\u001bmn" + (char) fnc + (char) a.length + new String(a, "ISO-8859-1");
    }

    /** Window (02), dialogue (14) or text window (1B): col, line, size, number, title, attributes, options. */
    public static String window(int fnc, int col, int line, int w, int h, int num, String title, String attrs, String opts)
            throws Exception {
        // Each string is preceded by its length as one value.
        return mn(fnc, HostSide.u16(col), HostSide.u16(line), w, h, num, title.length(), title, attrs.length(), attrs,
                opts.length(), opts);
    }

    public static void ok(HostSide.Reply r) {
        // 'A' is the ACK kind; any other reply fails the test with the reply shown.
        if (r.kind != 'A') {
            throw new AssertionError("expected ACK, got " + r);
        }
    }

    /** The window stored as "Window<n>" in the GUI manager's table (null if none). */
    public static PvxWindow win(int n) throws Exception {
        return onEdt(() -> (PvxWindow) gui.ActiveWindows.get("Window" + n));
    }

    /**
     * Unlike win, a missing window throws here, and onEdt rethrows it.
     */
    public static DefaultTextPlaneModel model(int n) throws Exception {
        return onEdt(() -> (DefaultTextPlaneModel) ((PvxWindow) gui.ActiveWindows.get("Window" + n)).getCanvas()
                .getTextPlaneModel());
    }

    /** Row r of window n's text plane, trailing blanks cut. */
    public static String row(int n, int r) throws Exception {
        DefaultTextPlaneModel m = model(n);
        // The model is fetched first, and its buffer is read in a second EDT call.
        return onEdt(() -> new String(m.getScreenBuffer()[r]).replaceAll(" +$", ""));
    }

    public static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> v = new AtomicReference<T>();
        AtomicReference<Exception> x = new AtomicReference<Exception>();
        // invokeAndWait blocks until the callable is done. An exception it throws is carried out
        // and rethrown on the calling thread, so tests see it as it was thrown.
        SwingUtilities.invokeAndWait(() -> {
            try {
                v.set(c.call());
            } catch (Exception e) {
                x.set(e);
            }
        });
        if (x.get() != null) {
            throw x.get();
        }
        return v.get();
    }

    /** Polls the condition on the EDT for up to 10 s. */
    public static void waitFor(String what, BooleanSupplier cond) throws Exception {
        // 200 polls, 50 ms apart: about 10 s.
        for (int i = 0; i < 200; i++) {
            if (onEdt(() -> cond.getAsBoolean())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next event from the client that is not a window-resized control (-1105, sent as windows are laid out). */
    public static int[] event() throws Exception {
        while (true) {
            int[] e = host.event();
            if (e[0] != HostSide.CTL || e[1] != -1105) {
                return e;
            }
        }
    }
}
