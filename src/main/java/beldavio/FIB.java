package beldavio;

/**
 * <p>Title: FIB</p>
 * <p>Description: the value of FIB(0), the file information block of the
 * terminal, 224 bytes. The layout is the one lanvito.NullGUIManager.initFIB
 * answers with: device "T0" at [3..8], [9] 0x0F, [11]/[12] 16, [18] 42 and
 * the terminal type "WINDOWS" at [212..223]. None of these depends on the
 * window, so the block is the same for every text plane.</p>
 */

public class FIB {

/**
 * @param tpModel the text plane of the high window.
 */
    public FIB(TextPlaneModel tpModel) {
    }

/**
 * <p>Returns the FIB value.</p>
 */
    public byte[] getFIBValue() {
        byte[] value=new byte[224];
        value[3]=(byte)'T';
        value[4]=(byte)'0';
        value[5]=(byte)' ';
        value[6]=(byte)' ';
        value[7]=(byte)' ';
        value[8]=(byte)' ';
        value[9]=(byte)0xf;
        value[11]=(byte)16;
        value[12]=(byte)16;
        value[18]=(byte)42;
        byte[] term="WINDOWS     ".getBytes();
        System.arraycopy(term,0,value,212,term.length);
        return value;
    }
}
