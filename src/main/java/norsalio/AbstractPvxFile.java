package norsalio;

import java.io.IOException;

/**
 * A local file that the host opens, reads and writes through its channel.
 */
public interface AbstractPvxFile {
    public void open(byte[] dta) throws IOException;
    public byte[] read(byte[] dta) throws IOException;
    public byte[] keyAccess(byte[] dta) throws IOException;
    public void write(byte[] dta) throws IOException;
    public void close(byte[] dta) throws IOException;
    public byte[] getFIN() throws Exception;
    public String getName();
    public String getAbsolutePath();
}
