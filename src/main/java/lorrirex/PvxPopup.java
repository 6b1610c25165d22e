/*
 * Popup menu that records its visibility through its own menu listener. When it loses focus while
 * hidden, with no item selected and no response recorded, it sends an empty response, code 0,
 * through the main window's conCon.
 */
package lorrirex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PvxPopup extends JPopupMenu implements PopupMenuListener
{
     MainWindow applet;
     boolean ctlsent;
     boolean isVisible;
     boolean hasResponded;
     /**
      * Control character exposed through getNumCtl and setNumCtl; it starts as 'S'.
      */
     char numCtl = 'S';
     public PvxPopup(MainWindow m)
     {
          applet = m;
          this.setLightWeightPopupEnabled(true);
          this.addPopupMenuListener(this);
          this.addFocusListener(new FocusEventHandler());
     }
     public void popupMenuCanceled(PopupMenuEvent e)
     {
     }
     public void popupMenuWillBecomeVisible(PopupMenuEvent e)
     {
          isVisible = true;
     }
     public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
     {
          isVisible = false;
     }
     class FocusEventHandler extends FocusAdapter
     {
          public void focusGained(FocusEvent evt)
          {
          }
          public void focusLost(FocusEvent evt)
          {
                // setResponded(true) beforehand stops this default reply from being sent.
                if(!hasResponded && !isVisible && getSelectionModel().getSelectedIndex() == -1)
                applet.conCon.sendPopupResponse(0, "");
          }
    }
    public void setResponded(boolean b)
    {                                                            
         hasResponded = b;
    }
    
    public char getNumCtl()
    {
        return numCtl;
    }
    
    public void setNumCtl(char n)
    {
        numCtl = n;
    }
 }
