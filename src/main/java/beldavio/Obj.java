package beldavio;

import java.awt.Component;

/**
 * <p>Title: Obj</p>
 * <p>Description: the OBJ value of a control, or of the high window for
 * control 0 (packet 'O'), 64 bytes. The code reads and writes two parts of
 * it, and only those are filled: [2..3] the status (0x8000 always, plus the
 * bits the GUI manager passes, e.g. 1 for an open drop box), as
 * lanvito.NullGUIManager.getOBJValue writes it, and [24..25] the width and
 * [26..27] the height in pixels, where ConnectionControl's
 * '*win/calendar;call_dll' call reads the size of window 0.</p>
 */

public class Obj {
    PvxComponent pvxObject;
    int status;

/**
 * @param pvxObj the control or window.
 * @param guiManager the GUI manager.
 * @param stat the status bits.
 */
    public Obj(PvxComponent pvxObj,PvxGUIManager guiManager,int stat) {
        pvxObject=pvxObj;
        status=stat;
    }

/**
 * <p>Returns the OBJ value.</p>
 */
    public byte[] getValue() {
        byte[] value=new byte[64];
        int stat=status | 0x8000;
        value[2]=(byte)((stat >> 8) & 255);
        value[3]=(byte)(stat);
        if (pvxObject instanceof Component) {
            Component comp=(Component)pvxObject;
            putTwoBytes(value,24,comp.getWidth());
            putTwoBytes(value,26,comp.getHeight());
        }
        return value;
    }

    private void putTwoBytes(byte[] value,int ix,int val) {
        value[ix]=(byte)((val >> 8) & 255);
        value[ix+1]=(byte)(val);
    }
}
