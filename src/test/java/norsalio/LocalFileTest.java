/*
 * Drives local file access through one client session and a temporary directory shared by both
 * tests. The open helper builds the F O packet, and the channel is taken from the first two bytes
 * of its answer. That channel then serves F R for the next record, F K for a record by index, F W
 * to append, f n for the name, and F C to close. Failures come back as CAN with a code: 12 for a
 * missing file or unknown mode, 13 for writing an input-only file, and 11 for a closed channel.
 */
package norsalio;

import static mirilia.HostSide.cat;
import static mirilia.HostSide.str;
import static mirilia.HostSide.u16;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import mirilia.HostSide;

/**
 * Local files F O/R/K/W/C through the serial file factory that ConnectionControl names by default:
 * open [mode][4 bytes][name][2 bytes] answers [u16 channel][04 00]; read and keyed read answer FF FF + the record.
 */
public class LocalFileTest {
    static HostSide host;
    static File dir;

    @BeforeClass
    public static void session() throws Exception {
        host = new HostSide();
        host.startClient("");
        dir = Files.createTempDirectory("svc").toFile();
    }

    static HostSide.Reply open(int mode, String name) throws Exception {
        // Ints go in as single bytes and strings as their characters, giving mode, four zero
        // bytes, the name, then two zero bytes.
        return host.ask('F', 'O', cat(mode, 0, 0, 0, 0, name, 0, 0));
    }

    static File file(String name, String text) throws Exception {
        File f = new File(dir, name);
        // ISO-8859-1 writes one byte per character, matching the byte-wise comparison at the end.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    /** A record as the host writes it and asks for it by index: [ch][20 20][FF x 6][u16 len][text]. */
    static byte[] rec(int ch, String text) {
        // Each u16(-1) gives FF FF, so three of them make the six FF bytes. For example, rec(5,
        // "2") is 00 05 20 20, then six FF, then 00 01 '2'.
        return cat(u16(ch), 0x20, 0x20, u16(-1), u16(-1), u16(-1), str(text));
    }

    @Test
    public void aFileIsOpenedReadByRecordAndByIndexWrittenAndClosed() throws Exception {
        File f = file("data.txt", "first\nsecond\nthird\n");
        HostSide.Reply r = open(' ', f.getPath());
        // The answer is the channel as a big-endian u16 followed by 04 00.
        assertEquals(4, r.data.length);
        // With data 00 03, this gives channel 3; & 0xff stops a high byte from turning negative.
        int ch = ((r.data[0] & 0xff) << 8) | (r.data[1] & 0xff);
        assertEquals("A:\u00ff\u00fffirst\n", host.ask('F', 'R', u16(ch)).toString());
        assertEquals("A:\u00ff\u00ffsecond\n", host.ask('F', 'R', u16(ch)).toString());
        // The index is zero-based: "0" returns the first line and "2" the third, regardless of how
        // far sequential reads have gone.
        assertEquals("A:\u00ff\u00fffirst\n", host.ask('F', 'K', rec(ch, "0")).toString());
        assertEquals("A:\u00ff\u00ffthird\n", host.ask('F', 'K', rec(ch, "2")).toString());
        assertEquals("A:\u00ff\u00ff", host.ask('F', 'W', rec(ch, "fourth\n")).toString());
        // After the keyed read of index 2 and the append, the next sequential read returns the
        // appended line, so keyed reads move the read position.
        assertEquals("A:\u00ff\u00fffourth\n", host.ask('F', 'R', u16(ch)).toString());
        // Only the name comes back, not the directory.
        assertEquals("A:data.txt", host.ask('f', 'n', u16(ch), str("FILENAME")).toString());
        assertEquals("A:", host.ask('F', 'C', u16(ch)).toString());
        assertEquals("first\nsecond\nthird\nfourth\n", new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void missingFilesEndOfFileClosedChannelsAndInputOnlyFilesAnswerTheirErrors() throws Exception {
        assertEquals("CAN 12", open(' ', new File(dir, "missing.txt").getPath()).toString());
        // An unknown mode byte is refused with the same code as a missing file.
        assertEquals("CAN 12", open('X', file("mode.txt", "x\n").getPath()).toString());
        HostSide.Reply r = open('I', file("caf\u00e9.txt", "only\n").getPath()); // a Latin-1 name opens too
        int ch = ((r.data[0] & 0xff) << 8) | (r.data[1] & 0xff);
        assertEquals("A:\u00ff\u00ffonly\n", host.ask('F', 'R', u16(ch)).toString());
        // Past the last record, the answer is 00 02 instead of FF FF followed by a record.
        assertEquals("A:\0\2", host.ask('F', 'R', u16(ch)).toString());
        assertEquals("CAN 13", host.ask('F', 'W', rec(ch, "no\n")).toString());
        assertEquals("A:", host.ask('F', 'C', u16(ch)).toString());
        // Once closed, the channel number is unknown to both plain and keyed reads.
        assertEquals("CAN 11", host.ask('F', 'R', u16(ch)).toString());
        assertEquals("CAN 11", host.ask('F', 'K', rec(ch, "0")).toString());
    }
}
