package beldavio;

/**
 * Mouse status tracker for a canvas. DefaultPvxCanvas creates one through createMSE(), and the
 * setters write into the record that getMseValue returns.
 */
public interface MseI {
    /**
     * <p>return an MSE value.</p>
     */
    byte[] getMseValue();
    /**
     * <p>Sets the mouse status byte.</p>
     */
    void setMseStatus(byte mseb);
    /**
     * <p>Sets the abs and relative column of the mouse.</p>
     */
    void setColumn(int col,int frmX);

    /**
     * <p>Sets the line of abs and relative line of the mouse.</p>
     *
     * @param line for rel mouse position as line number.
     * @param frmY window offset added for abs mouse position as line number.
     */
    void setLine(int line,int frmY);
    /**
     * <p>Sets the abs and relative pixel x position of the mouse.</p>
     *
     * @param x relative pixel position.
     * @param frmX window offset added for the absolute pixel position.
     */
    void setCurrentX(int x,int frmX);
    /**
     * <p>Sets the abs and relative pixel y position of the mouse.</p>
     *
     * @param y relative pixel position.
     * @param frmY window offset added for the absolute pixel position.
     */
	void setCurrentY(int y,int frmY);
   /**
   * Sets the current control number.
   *
   * @param ctlNumb the new number for the control.
   */
    void setCurCtrl(int ctlNumb);
    /**
   * Sets the last control number.
   *
   * @param ctlNumb the new number for the last control.
   */
    void setLstCtrlToLoseFocus(int ctlNumb);
    /**
   * Return the current control number.
   */
    int getCurCtrlWithFocus();

    /**
   * Returns the last control number to lose the focus
   */
    int getLstCtrlToLoseFocus();
}
