package mirilia;

import java.util.Vector;

/** A local program for the tests' start parameter [CallableLocalProgram]: strings in upper case, numbers doubled. */
public class UpperCaseProgram implements CallableLocalProgram {
    public Vector call(Vector args) {
        Vector ret = new Vector();
        for (Object a : args) {
            // Integers are doubled; anything else is turned into upper-case text through toString,
            // so a null argument throws.
            ret.add(a instanceof Integer ? (Object) (2 * (Integer) a) : a.toString().toUpperCase());
        }
        return ret;
    }
}
