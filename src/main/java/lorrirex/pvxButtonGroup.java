/*
 * ButtonGroup that also meets the PvxComponent interface by giving fixed placeholder answers:
 * control 0, an empty property list, major type 82, no focus and no listeners to remove. This lets
 * a group be kept wherever the host expects a component. Only curId holds real state, set and read
 * through setCurId and getCurId.
 */
package lorrirex;

import javax.swing.ButtonGroup;

import beldavio.PropertyListHelper;
import beldavio.PvxComponent;

/**
 * Wrapper for ButtonGroup to be used when ButtonGroup object is needed
 */

public class pvxButtonGroup extends ButtonGroup implements PvxComponent {
     /**
      * Holds -32000 until setCurId is called.
      */
     private int curId = -32000;
     
    public boolean isManagingFocus()  {
        return true;
    }
    
    public boolean isFocusTraversable()  {
        return true;
    }
    
    public String getMessage()  {
        return "";
    }
    
    
    public void setMessage(String mess)  {
        
    }
    
    public boolean getAuto() {
        return false;
    }    
    
    
    public int getCtl()  {
        return 0;
    }
    
    public String getProps()  {
        return "";
    }
    
    /**
     * Every property read returns an empty string, and writes are ignored.
     */
    public String getPropVal( String propName, boolean bNumeric )  {
        return "";
    }
    
    public void setPropVal( String propName, String writeValue, boolean bNumeric ) {
        
    }
    
    
    public String getCtlString()   {
        return "0";
    }
    
    public byte getMajor()  {
        return 82;
    }
    
    public void setFocusVal(int ctl)  {
        
    }
    
    public int getFocusVal()  {
        return 0;
    }
    
    public boolean getSignalOnly()  {
        return false;
    }
    
    public void setSignalOnly( boolean signl ) {
        
    }
    
    public boolean hasFocus() {
        return false;
    }
    
    public byte getEOM()
    {
        return 0;
    }
    
    public void setEOM( byte eo ) {
        
    }
    
    public void setCurId( int curId ){ this.curId = curId; }
    public int getCurId(){ return curId; }
    public PropertyListHelper getPropertyListHelper() { return null; }

    public void removeAllPvxListeners() {

    }
}
