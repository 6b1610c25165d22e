package norsalio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import mirilia.JavXUtil;

/**
 * A local serial file opened by the host: a plain file whose records are lines,
 * each ending with a line feed. Records are read in turn (or by record index)
 * and written at the end of the file.
 */
public class PvxSerialFile extends BasePvxFile {

    RandomAccessFile raf;
    boolean readOnly;
    long readPos = 0; // where the next record starts

    public PvxSerialFile(File init_file) {
        file = init_file;
    }

    /**
     * dta[0] is the open mode: ' ' normal, 'I' input only, 'L' lock (opened as normal),
     * 'P' purge (empty the file).
     */
    public void open(byte[] dta) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        readOnly = dta[0] == 'I' || !file.canWrite();
        raf = new RandomAccessFile(file, readOnly ? "r" : "rw");
        if (dta[0] == 'P' && !readOnly) {
            raf.setLength(0);
        }
    }

    /**
     * Reads the next record: [ch u16] (the rest of the data is not used by a serial file).
     */
    public byte[] read(byte[] dta) throws IOException {
        return readRecord();
    }

    /**
     * Reads the record whose index (0 = first) is the key: [ch u16][opt 2][6][u16 len][key],
     * laid out as a write; without a key it reads the next record.
     */
    public byte[] keyAccess(byte[] dta) throws IOException {
        if (dta.length < 12) {
            return readRecord();
        }
        int len = JavXUtil.byteTo_UInt(dta[10], dta[11]);
        long ind;
        try {
            ind = Long.parseLong(new String(dta, 12, len, StandardCharsets.ISO_8859_1).trim());
        } catch (NumberFormatException e) {
            throw new IOException("PVXERROR: 11");
        }
        readPos = 0;
        for (long i = 0; i < ind; i++) {
            readRecord();
        }
        return readRecord();
    }

    /**
     * Appends the record: [ch u16][opt 2][6][u16 len][text], as the print packet is rewritten.
     */
    public void write(byte[] dta) throws IOException {
        if (readOnly) {
            throw new IOException("PVXERROR: 13");
        }
        int len = JavXUtil.byteTo_UInt(dta[10], dta[11]);
        raf.seek(raf.length());
        raf.write(dta, 12, len);
    }

    public void close(byte[] dta) throws IOException {
        raf.close();
    }

    public String getName() {
        return file.getName();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    /**
     * Returns the record at readPos with its line feed; at the end of the file ProvideX error 2.
     */
    private byte[] readRecord() throws IOException {
        ByteArrayOutputStream rec = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        raf.seek(readPos);
        int n;
        read: while ((n = raf.read(buf)) > 0) {
            for (int i = 0; i < n; i++) {
                if (buf[i] == '\n') {
                    rec.write(buf, 0, i + 1);
                    break read;
                }
            }
            rec.write(buf, 0, n);
        }
        if (rec.size() == 0) {
            throw new IOException("PVXERROR: 2");
        }
        readPos += rec.size();
        return rec.toByteArray();
    }
}
