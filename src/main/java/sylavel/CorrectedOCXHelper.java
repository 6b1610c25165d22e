package sylavel;

import java.util.Enumeration;
import java.util.Hashtable;

import beldavio.GUIManagerI;

import calmefen.OCXHelper;

/**
 * <p> CorrectedOCXHelper </p>
 * <p>Description: OCX helper that hands out control handles below -32000. </p>
 */

public class CorrectedOCXHelper extends OCXHelper {

    private Hashtable ocxHandles=new Hashtable();

    /**
     * Position and size are divided by 100 when w and y are positive;
     * otherwise the component is added without a position.
     */

    @Override
    public int addDefObject(GUIManagerI guiMnger,Object obj,int x,int y,int w,int h){

        // This reserves the handle in ocxHandles, and the put below stores the same key and value
        // again.
        int ocxCtl=getLowestFreeOcxHandle();
        String ctlValue="Ctl"+ocxCtl;
        ocxHandles.put(ctlValue,new Integer(ocxCtl));

        // Only w and y decide whether a position is used. For example, x 1234 becomes 12.
        if(w>0 && y>0){
        x=x/100;
        y=y/100;
        w=w/100;
        h=h/100;
        guiMnger.addJavaComponent(true,obj,ctlValue,x,y,w,h);
        }else{
          guiMnger.addJavaComponent(false,obj,ctlValue,0,0,0,0);
        }
    return ocxCtl;
    }

    /**
     * This returns one below the current minimum, so the first call on an empty table gives -32001
     * and the next gives -32002. A freed handle is handed out again only if it was the minimum.
     */
    @Override
    public int getLowestFreeOcxHandle(){
        int retVal=-1;
        if(!ocxHandles.isEmpty()){
            Enumeration enm=ocxHandles.elements();
            while(enm.hasMoreElements()){
              int i=((Integer)enm.nextElement()).intValue();
              if(i<retVal){
                  retVal=i;
              }
          }
      }else{
        retVal=-32000;
      }

      if(retVal<=-32000){
        retVal--;
        ocxHandles.put("Ctl"+retVal,new Integer(retVal));
     }
     return retVal;
    }

    @Override
    public void removeAllCtrls(){
        ocxHandles.clear();
    }

    /**
     * ctl must be the "Ctl"+n key, not the bare number.
     */
    @Override
    public void removeCtrl(String ctl){
    if(ocxHandles.containsKey(ctl)){
        ocxHandles.remove(ctl);
        }
    }

}
