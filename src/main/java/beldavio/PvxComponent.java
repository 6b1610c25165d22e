/*
 * ConcretePvxFocusSubject keeps one of these as the owner it passes to the focus observer. Obj
 * writes its width and height in pixels only when the implementation is also an AWT Component;
 * otherwise those bytes stay 0.
 */
package beldavio;

/**
 * A control of the host's screen: its control number, value and properties.
 */
public interface PvxComponent {
    public int getCtl();
    public String getCtlString();
    public byte getEOM();
    public void setEOM(byte eom);
    public int getFocusVal();
    public void setFocusVal(int focusVal);
    public byte getMajor();
    public String getMessage();
    public void setMessage(String message);
    public String getPropVal(String prop, boolean isNumeric);
    public void setPropVal(String prop, String value, boolean isNumeric);
    public String getProps();
    public PropertyListHelper getPropertyListHelper();
    public boolean hasFocus();
    public void removeAllPvxListeners();
}
