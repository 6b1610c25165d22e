package mirilia;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.junit.Test;

/** The wire-format helpers the protocol rests on, and the start parameters. */
public class JavXUtilTest {

    static byte b(int v) {
        return (byte) v;
    }

    @Test
    public void sixteenAndThirtyTwoBitValuesAreBigEndian() {
        assertEquals(-1, JavXUtil.byteToInt(b(0xff), b(0xff)));
        assertEquals(-32768, JavXUtil.byteToInt(b(0x80), b(0)));
        assertEquals(0x1234, JavXUtil.byteToInt(b(0x12), b(0x34)));
        assertEquals(65535, JavXUtil.byteTo_UInt(b(0xff), b(0xff)));
        assertEquals(0x8001, JavXUtil.byteTo_UInt(b(0x80), b(0x01)));
        assertEquals(-2, JavXUtil.byteToShort(0xff, 0xfe));
        assertEquals(-250f, JavXUtil.byteToFloat(b(0xff), b(0x06)), 0f);
        assertEquals(0x01020304, JavXUtil.fourBytesToInt(b(1), b(2), b(3), b(4)));
        assertEquals(-2, JavXUtil.fourBytesToInt(b(0xff), b(0xff), b(0xff), b(0xfe)));
        assertEquals(0x80000000, JavXUtil.fourBytesToInt(b(0x80), b(0), b(0), b(0)));
    }

    @Test
    public void lengthPrefixedStrings() {
        byte[] d = HostSide.cat(7, HostSide.str("ab\u00e9"), HostSide.u16(300), "xy");
        assertEquals("ab\u00e9", JavXUtil.getStrExprs(d, 1)); // ISO-8859-1, one byte a character
        assertEquals("xy", JavXUtil.getStrExprs(d, 6));       // length past the end: what is there
        assertEquals("", JavXUtil.getStrExprs(d, d.length - 1)); // no room for the length
        assertEquals("", JavXUtil.getStrExprs(HostSide.u16(0), 0));
    }

    @Test
    public void controlNamesAreSignedAndRadioButtonsCarryTheirSubId() {
        assertEquals("Ctl100", JavXUtil.getCtlString(HostSide.cat(HostSide.u16(100), 3), 'B'));
        assertEquals("Ctl-5", JavXUtil.getCtlString(HostSide.u16(-5), 'M'));
        assertEquals("Ctl7:3", JavXUtil.getCtlString(HostSide.cat(HostSide.u16(7), 3), 'R'));
        assertEquals("Ctl7:2", JavXUtil.getCtlString(HostSide.cat(HostSide.u16(7), 2), 'r'));
        assertEquals("Ctl7", JavXUtil.getCtlString(HostSide.u16(7), 'R'));
    }

    @Test
    public void optionStringsBecomeMasksOfTheirOwnTable() {
        byte[] d = HostSide.cat(9, HostSide.str("dP*"), "H");
        // buttons: D disabled, P picture only, * default; the H after the string is not counted
        assertEquals(0x1 | 0x400000 | 0x1000000, JavXUtil.getOpt(d, true, 1));
        // text controls: D disabled, P password, * unknown
        assertEquals(0x1 | 0x20, JavXUtil.getOpt(d, false, 1));
        assertEquals(0x8000 | 0x10000, JavXUtil.getOpt(HostSide.str("VC"), false, 0));
        assertEquals(0, JavXUtil.getOpt(HostSide.str(""), true, 0));
        assertEquals(0, JavXUtil.getOpt(new byte[] { 1 }, true, 0));
    }

    @Test
    public void startParametersLowerCaseKeysKeepValuesAndGetDefaults() {
        Hashtable p = JavXUtil.getParamArgs(new StringTokenizer("Server=Host.X;SOCKET=10;LookAndFeel=Motif;fm=20;"
                + "ignoreError=11;ignoreGF=TRUE;debug", ";"));
        assertEquals("Host.X", p.get("server"));
        assertEquals("10", p.get("socket"));
        assertEquals("Motif", p.get("lookandfeel"));
        assertEquals("", p.get("debug"));
        assertEquals("false", p.get("applicationserver"));
        assertEquals("80", p.get("basewinwidth"));
        assertEquals("25", p.get("basewinheight"));
        assertEquals("*", p.get("wdwicon"));
        assertEquals("false", p.get("onapplet"));
        assertEquals(20, JavXUtil.param_fm);
        assertEquals(11, JavXUtil.ignErr);
        assertEquals(true, JavXUtil.ignoreGF);
        assertEquals(null, JavXUtil.getParamArgs(null).get("server"));
    }
}
