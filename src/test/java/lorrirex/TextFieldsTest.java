/*
 * Creates single-line, password, multi-line and HTML text fields through Controls.text, then
 * checks them from the host side. 'M' 'W' writes a field, 'M' 'R' reads it back, 'M' 'G' moves the
 * focus, and 'M' 'L' and 'M' 'U' lock and unlock editing. The typing and focus checks show the
 * window and drop pending events first, so that the next control event read is the one the action
 * causes.
 */
package lorrirex;

import static beldavio.Plane.ok;
import static beldavio.Plane.onEdt;
import static lorrirex.Controls.ctl;
import static lorrirex.Controls.dropEvents;
import static lorrirex.Controls.host;
import static lorrirex.Controls.nextCtl;
import static lorrirex.Controls.show;
import static lorrirex.Controls.text;
import static lorrirex.Controls.type;
import static lorrirex.Controls.waitFor;
import static mirilia.HostSide.str;
import static mirilia.HostSide.u16;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** Text fields M: single line, password, multi-line and HTML line. */
public class TextFieldsTest {

    @BeforeClass
    public static void session() throws Exception {
        Controls.start("");
    }

    static String read(int ctl) throws Exception {
        return host.ask('M', 'R', u16(ctl), "S").text();
    }

    @Test
    public void textFieldsAreWrittenReadTypedIntoAndSignalWhenLeft() throws Exception {
        File page = File.createTempFile("ctl", ".html");
        page.deleteOnExit();
        Files.write(page.toPath(), "<html><body>page</body></html>".getBytes("ISO-8859-1"));
        ok(text('M', 200, 1, 1, 15, 1, 5, "", "", "", 0));
        ok(text('M', 201, 1, 3, 15, 1, 0, "P", "", "", 0));
        ok(text('M', 202, 1, 5, 20, 3, 0, "", "", "", 0x8A));
        ok(text('M', 203, 25, 5, 20, 3, 0, "", "", page.toURI().toString().replace("file:/", "file:///"), 0));
        ok(text('M', 204, 25, 1, 15, 1, 0, "E", "", "", 0));
        assertTrue(ctl("Ctl200") instanceof pvxSingleLine);
        assertTrue(ctl("Ctl201") instanceof pvxPassLine);
        // written and read back: EOM, FF FF, text (a multi-line's separator is its line break)
        ok(host.ask('M', 'W', u16(201), u16(0), str("secret")));
        assertEquals("\0\u00ff\u00ffsecret", read(201));
        // The 0x8A separator given at creation becomes a line break in the component and reads
        // back as 0x8A.
        ok(host.ask('M', 'W', u16(202), u16(0), str("one\u008atwo")));
        pvxMultiLine multi = (pvxMultiLine) ctl("Ctl202");
        assertEquals("one\ntwo", onEdt(() -> multi.getText()));
        assertEquals("\0\u00ff\u00ffone\u008atwo", read(202));
        pvxHtmlLine html = (pvxHtmlLine) ctl("Ctl203");
        assertTrue(onEdt(() -> html.getText()).contains("page"));
        // the user types into the focused field: at most 5 characters; Enter sends the control, EOM 0D
        pvxSingleLine single = (pvxSingleLine) ctl("Ctl200");
        show();
        // M G focuses the field, and typing waits for that focus so that the keys reach this
        // field.
        ok(host.ask('M', 'G', u16(200)));
        waitFor(() -> single.hasFocus());
        dropEvents();
        type("abcdefg\n");
        assertEquals(200, nextCtl());
        // Only abcde is kept, because of the limit of 5 set at creation, and the EOM is 0D from
        // the Enter key.
        assertEquals("\r\u00ff\u00ffabcde", read(200));
        // a field that signals on exit sends its control when the focus leaves it
        pvxSingleLine signal = (pvxSingleLine) ctl("Ctl204");
        ok(host.ask('M', 'G', u16(204)));
        waitFor(() -> signal.hasFocus());
        // Moving the focus back to 200 makes field 204, created with option E, send its control.
        ok(host.ask('M', 'G', u16(200)));
        assertEquals(204, nextCtl());
    }

    @Test
    public void theNullValueIsTheFirstTextAndLockingStopsEditing() throws Exception {
        ok(text('M', 210, 1, 10, 15, 1, 0, "", "", "none", 0));
        pvxSingleLine field = (pvxSingleLine) ctl("Ctl210");
        // The null value given at creation is the field's first text, and this holds for a
        // password field too.
        assertEquals("\0\u00ff\u00ffnone", read(210));
        ok(text('M', 211, 20, 10, 15, 1, 0, "P", "", "hidden", 0));
        assertEquals("\0\u00ff\u00ffhidden", read(211));
        ok(host.ask('M', 'L', u16(210)));
        assertEquals(false, onEdt(() -> field.isEditable()));
        ok(host.ask('M', 'U', u16(210)));
        assertEquals(true, onEdt(() -> field.isEditable()));
    }
}
