package beldavio;

import java.awt.Color;
import java.awt.Point;

/**
 * <p>Title: FIN</p>
 * <p>Description: the value of FIN(0), the information of the terminal and
 * its current window, 41 bytes, in the layout of
 * lanvito.NullGUIManager.initFIN: [11] 16 colours, [20..21] and [22..23] the
 * device capabilities, [24] the colours (foreground index in the high
 * nibble, background index in the low one), [27] 3, "CON" at [32..34] and
 * "JAVX" at [36..39]. The GUI fills in what the headless client leaves 0:
 * [0] columns and [1] lines of the high window that can be seen now (the GUI
 * manager's getViewableColumnsRow, so the host reads the new size after a
 * window resized event, control -1105), [2] cursor column and [3] cursor line
 * of its text plane, relative to the text area as ESC @ 2 sets them, and the
 * colours at [24] (the headless client's 0x07: black on white).</p>
 * <p>The named FIN values (GETPARAM, ICON, WDWICON, ...) are answered by
 * ConnectionControl and the GUI managers' getFINValue(String).</p>
 */

public class FIN {
    DefaultTextPlaneModel model; // text plane of the high window
    Point viewable; // columns and lines of the high window that can be seen

    public FIN(PvxGUIManager guiMngr) {
        model=(DefaultTextPlaneModel)guiMngr.getHighCanvas().getTextPlaneModel();
        viewable=guiMngr.getViewableColumnsRow((PvxWindow)guiMngr.getHighWindow());
    }

/**
 * <p>Returns the FIN value.</p>
 */
    public byte[] getValue() {
        byte[] value=new byte[41];

        value[0]=(byte)viewable.x;
        value[1]=(byte)viewable.y;
        value[2]=(byte)(model.getColumnIx()-model.getMinColumnIx());
        value[3]=(byte)(model.getLineIx()-model.getMinLineIx());

        int fgIx=colourIndex(model.getCurFGCol(),0);  // black, as the headless client answers
        int bgIx=colourIndex(model.getCurBGCol(),7);  // white

        value[11]=(byte)16;

        int curDev=0x1|0x2|0x200|0x800;
        int curDev2=0x10|0x100|0x200|0x400;
        value[20]=(byte)((curDev >> 8) & 255);
        value[21]=(byte)(curDev);
        value[22]=(byte)((curDev2 >> 8) & 255);
        value[23]=(byte)(curDev2);

        value[24]=(byte)((fgIx << 4) | bgIx);

        value[27]=(byte)3;

        value[32]=(byte)'C';
        value[33]=(byte)'O';
        value[34]=(byte)'N';
        value[36]=(byte)'J';
        value[37]=(byte)'A';
        value[38]=(byte)'V';
        value[39]=(byte)'X';
        return value;
    }

/**
 * Index 0..15 of a colour among the 16 screen colours, or the default.
 */
    private int colourIndex(Color col,int def) {
        int ix=PvxGUIManager.getIndexOfColor(col,16);
        if (ix<0) return def;
        return ix;
    }
}
