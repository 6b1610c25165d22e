package beldavio;

import java.awt.Dimension;

/**
 * Holds a 32-byte mouse status record. Two-byte numbers are stored high byte first.
 */
class Mse implements MseI  {
    //==================================================
    //----------  Instance Data Members-----------------
    //==================================================
    PvxCanvas canvas; // The Canvas
    public byte[] value; // The Value of the Mouse Status
    int lastCtlWFocus;  // object with focus info
    int curCtlWFocus;
    Dimension screenSize;

    //==================================================
    //----------  Instance Constructors & Destructors---
    //==================================================
    /**
     * Mouse Status Reader.
     * @param pvxCanvas instance of the canvas
     * @param initScreenSize the screen size, or null to query the toolkit
     */
    public Mse(PvxCanvas pvxCanvas,Dimension initScreenSize) {
        canvas=pvxCanvas;
        // A null screen size falls back to the toolkit of the view's component, so the canvas view
        // must already be set.
        if (initScreenSize==null)
            screenSize=canvas.getTextPlaneView().getImplComponent().getToolkit().getScreenSize();
        else
            screenSize=initScreenSize;

        // Fixed 32-byte record. No method here changes bytes 11, 12, 21 to 23 or 31 after this, so
        // they keep these start values.
        value=new byte[32];

        value[0]=0;
        value[1]=0;
        value[2]=0;
        value[3]=0;
        value[4]=0;
        value[5]=0;
        value[6]=0;
        value[7]=0;
        value[8]=0;

        // character size in pixels
        value[9]=(byte)canvas.getTextPlaneModel().getCharWidth();
        // The byte cast keeps only the low 8 bits, e.g. a width of 300 stores 44.
        value[10]=(byte)canvas.getTextPlaneModel().getCharHeight();

        value[11]=(byte)16;
        value[12]=(byte)16;

        value[13]=0;
        value[14]=0;
        value[15]=0;
        value[16]=0;
        value[17]=0;
        value[18]=0;
        value[19]=0;
        value[20]=0;
        value[21]=10;
        value[22]=0;
        value[23]=0;
        value[24]=0;
        value[25]=0;
        value[26]=0;
        value[27]=0;
        value[28]=0;
        value[29]=0;
        value[30]=0;
        value[31]=(byte)'J';
    }

    //==================================================
    //----------  Getter and Setter Methods -------
    //==================================================
/**
 * <p>Returns the MSE value, updated with the screen size and frame state.</p>
 */
    public byte[] getMseValue() {
    	int srnWidth=screenSize.width;
    	int srnHeight=screenSize.height;
        // Stored high byte first, e.g. width 1920 (0x0780) stores 7 then 0x80. Values above 65535
        // lose their upper bits.
        value[26]=(byte)((srnWidth >> 8) & 255);
        value[27]=(byte)(srnWidth);
        value[28]=(byte)((srnHeight >> 8) & 255);
        value[29]=(byte)(srnHeight);
        // Frame state is refreshed on every call. The same array is returned each time, so a
        // caller holding it sees later updates.
        value[30]=(byte)canvas.getTextPlaneView().getFrameState();
        return value;
    }
    //==================================================
//--------------  Updating Methods -------------------
//==================================================

/**
 * <p>Sets the mouse status byte.</p>
 */
    public void setMseStatus(byte mseb) {
        value[0]=mseb;
    }
/**
 * <p>Sets the abs and relative column of the mouse.</p>
 */
    public void setColumn(int col,int frmX) {
        value[1]=(byte)(col);
        // Both values are truncated to one byte, so positions past 255 wrap, e.g. frmX 250 with
        // col 10 stores 4.
        value[7]=(byte)(frmX+col);
    }

/**
 * <p>Sets the line of abs and relative line of the mouse.</p>
 *
 * @param line for rel mouse position as line number.
 * @param frmY window offset added for abs mouse position as line number.
 */
    public void setLine(int line,int frmY) {
        value[2]=(byte)(line);
        // Same one-byte wrap as setColumn.
        value[8]=(byte)(frmY+line);
    }

/**
 * <p>Sets the abs and relative pixel x position of the mouse.</p>
 *
 * @param x relative pixel position.
 * @param frmX window offset added for the absolute pixel position.
 */
    public void setCurrentX(int x,int frmX) {
        // Example: frmX 100 and x 300 give 400 (0x0190), stored as 1 then 0x90.
        int absX=frmX+x;
        // abs
        value[3]=(byte) ((absX >> 8) & 255);
        value[4]=(byte) absX;
        // rel
        value[13]=(byte) ((x >> 8) & 255);
        value[14]=(byte) x;
    }
/**
 * <p>Sets the abs and relative pixel y position of the mouse.</p>
 *
 * @param y relative pixel position.
 * @param frmY window offset added for the absolute pixel position.
 */
public void setCurrentY(int y,int frmY) {
        int absY=frmY+y;
        // abs
        value[5]=(byte) ((absY >> 8) & 255);
        value[6]=(byte) (absY);
        // rel
        value[15]=(byte) ((y >> 8) & 255);
        value[16]=(byte) y;
    }
/**
 * Sets the current control number.
 *
 * @param ctlNumb the new number for the control.
 */
    public void setCurCtrl(int ctlNumb) {
        curCtlWFocus=ctlNumb;
        value[17]=(byte) ((ctlNumb >> 8) & 255);
        value[18]=(byte) (ctlNumb);
        if (ctlNumb!=0) {
            // Bytes 19 and 20 keep the last nonzero control number. Setting 0 clears bytes 17 and
            // 18 but leaves the previous control in 19 and 20.
            value[19]=value[17];
            value[20]=value[18];
        }
    }
/**
 * Sets the last control number.
 *
 * @param ctlNumb the new number for the last control.
 */
    public void setLstCtrlToLoseFocus(int ctlNumb) {
        lastCtlWFocus=ctlNumb;
        value[24]=(byte) ((ctlNumb >> 8) & 255);
        value[25]=(byte) (ctlNumb);
    }
/**
 * Return the current control number.
 @return the current ctrl number
 */
    public int getCurCtrlWithFocus() {
        return curCtlWFocus;
    }
/**
 * Returns the last control number to lose the focus
 */
    public int getLstCtrlToLoseFocus() {
        return lastCtlWFocus;
    }

}
