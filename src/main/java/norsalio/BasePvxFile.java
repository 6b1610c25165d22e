package norsalio;

import java.io.File;

import mirilia.JavXUtil;

/**
 * Base file type that builds the FIN value from a java.io.File.
 */
public abstract class BasePvxFile implements AbstractPvxFile {

    File file;

    /**
     * file must be set before this call. For a missing file, File gives 0 for both length and
     * lastModified.
     */
    public byte[] getFIN() throws Exception {
        byte[] finVal = new byte[64];
        JavXUtil.fill(finVal, 0, finVal.length, (byte)0);
		// File Size read bytes 0-3
        long fileSize = (file.length() );
		// Only the low 32 bits are kept, big-endian: a size of 5,000,000 (0x004C4B40) gives bytes
		// 00 4C 4B 40.
		finVal[0] = (byte)((fileSize >> 24) & 0xff);
		finVal[1] = (byte)((fileSize >> 16) & 0xff);
		finVal[2] = (byte)((fileSize >> 8) & 0xff);
		finVal[3] = (byte)((fileSize) & 0xff);
        // File last modified
        long lastModified = file.lastModified();
        // Likewise only the low 32 bits of the millisecond timestamp are stored. Bytes 8 to 63
        // stay 0.
        finVal[4]= (byte)((lastModified >> 24)& 0xff);
        finVal[5]= (byte)((lastModified >> 16)& 0xff);
        finVal[6]= (byte)((lastModified >> 8) & 0xff);
        finVal[7]= (byte)((lastModified)      & 0xff);
        return finVal;
    }
    
}
