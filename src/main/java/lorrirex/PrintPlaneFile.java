package lorrirex;

import java.awt.print.Book;
import java.awt.print.PrinterJob;
import java.io.IOException;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;
import norsalio.AbstractPvxFile;

/**
 * The host's print channel (*winprt*) as a local file: a Book in the default page
 * format whose pages are PrintPlanes. What the host writes to the channel goes through
 * PrintPlane's interpreter, which appends a following page when one is full.
 * ConnectionControl loads it by name when the host opens *winprt*, and prints the Book
 * when the channel is closed.
 */
public class PrintPlaneFile extends Book implements AbstractPvxFile {

    PrintPlane firstPage;

    public PrintPlaneFile(ConnectionControl cc) {
        firstPage = new PrintPlane(1, cc, PrinterJob.getPrinterJob().defaultPage(), this);
    }

    public void open(byte[] dta) throws IOException {
    }

    public byte[] read(byte[] dta) throws IOException {
        return null;
    }

    public byte[] keyAccess(byte[] dta) throws IOException {
        return null;
    }

    /**
     * Puts the text on the pages: [ch u16][opt 2][6][u16 len][text], as the print packet is rewritten.
     */
    public void write(byte[] dta) throws IOException {
        int len = JavXUtil.byteTo_UInt(dta[10], dta[11]);
        int[] chrs = new int[len];
        for (int i = 0; i < len; i++) {
            chrs[i] = dta[12 + i] & 0xff;
        }
        for (int i = 0; i < len; i++) {
            i = firstPage.scanR(chrs, i);
        }
    }

    public void close(byte[] dta) throws IOException {
    }

    public byte[] getFIN() throws Exception {
        return new byte[64];
    }

    public String getName() {
        return "*winprt*";
    }

    public String getAbsolutePath() {
        return "*winprt*";
    }
}
