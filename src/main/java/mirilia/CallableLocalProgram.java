package mirilia;

import java.util.Vector;

/**
 * A local program that the host calls by a start parameter [CallableLocalProgram]class.
 */
public interface CallableLocalProgram {
    public Vector call(Vector args);
}
