/*
 * Checks JavXUtil.getParamArgs on a start string split at semicolons. Keys come back lower-cased
 * and values unchanged, a bare key maps to "", keys that are not given get defaults, some keys
 * also set static fields, and a null tokenizer still yields a table.
 */
package mirilia;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.junit.Test;

/** The start parameters (JavXUtil.getParamArgs), which every start reads. */
public class JavXUtilTest {

    @Test
    public void startParametersLowerCaseKeysKeepValuesAndGetDefaults() {
        Hashtable p = JavXUtil.getParamArgs(new StringTokenizer("Server=Host.X;SOCKET=10;LookAndFeel=Motif;fm=20;"
                + "ignoreError=11;ignoreGF=TRUE;debug", ";"));
        assertEquals("Host.X", p.get("server"));
        assertEquals("10", p.get("socket"));
        assertEquals("Motif", p.get("lookandfeel"));
        assertEquals("", p.get("debug"));
        assertEquals("false", p.get("applicationserver"));
        assertEquals("25", p.get("basewinheight"));
        assertEquals("*", p.get("wdwicon"));
        assertEquals("false", p.get("onapplet"));
        // fm, ignoreError and ignoreGF are also stored in statics, and the upper-case value TRUE
        // still sets ignoreGF to true.
        assertEquals(20, JavXUtil.param_fm);
        assertEquals(11, JavXUtil.ignErr);
        assertEquals(true, JavXUtil.ignoreGF);
        assertEquals(null, JavXUtil.getParamArgs(null).get("server"));
    }
}
