/*
 * Builds a local file from the bytes of an open packet.
 */
package norsalio;

public interface AbstractPvxFileFactory {
    public AbstractPvxFile makeFile(byte[] dta);
}
