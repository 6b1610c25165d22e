/*
 * A scroll pane that acts as a control with its own major byte and control number. For most
 * control operations it defers to its view when the view implements the matching interface, and
 * otherwise returns a default. When the view is a pvxListBox, each vertical scroll adjustment
 * calls the list box's onDemandEvent. Property, message and click methods here do nothing.
 */
package lorrirex;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import beldavio.PropertyListHelper;
import beldavio.PvxComponent;
import beldavio.PvxTextComponent;

public class pvxScrollPane extends JScrollPane
  implements SwingBasicTextComponet, AdjustmentListener
{
  byte major;
  int ctl;
  KeyStroke key;

  /**
   * The adjustment listener is registered only for a pvxListBox passed here; a view set later does
   * not get one.
   */
  public pvxScrollPane(Component view, byte maj, int ct)
  {
    super(view);
    if (view instanceof pvxListBox && this.getVerticalScrollBar() != null)
    {
      this.getVerticalScrollBar().addAdjustmentListener(this);
    }
    major = maj;
    ctl = ct;
  }

  /**
   * Checks the current view's type again because the viewport's view can be replaced after
   * construction.
   */
  public void adjustmentValueChanged(AdjustmentEvent evt)
  {
    if (this.getViewport() != null && this.getViewport().getView() instanceof pvxListBox)
    {
      ( (pvxListBox)this.getViewport().getView()).onDemandEvent();
    }
  }

  public byte getMajor()
  {
    return major;
  }

  public int getCtl()
  {
    return ctl;
  }

  public String getProps()
  {
    return  "";
  }

  public String getPropVal(String propName, boolean bNumeric)
  {
    String retVal = "";
    // the scroll have no datasource to parse

    return retVal;
  }

  public void setPropVal(String propName, String writeValue, boolean bNumeric)
  {

  }

  public void doClick(int time)
  {

  }

  public void setAuto(boolean aut)
  {

  }

  public String getMessage()
  {
    return "";
  }

  public void setMessage(String mess)
  {

  }

  public boolean getAuto()
  {
    return false;
  }

  public String getCtlString()
  {
    return "Ctl" + ctl;
  }

  public void setFocusVal(int ctl)
  {

  }

  public int getFocusVal()
  {
    return 0;
  }

  /**
   * An empty viewport yields a null view, which fails the instanceof test and gives false.
   */
  public boolean getSignalOnLostFocus()
  {
    if (this.getViewport().getView() instanceof PvxTextComponent)
      return ( (PvxTextComponent)this.getViewport().getView()).
        getSignalOnLostFocus();
    else
      return false;
  }

  public void setSignalOnLostFocus(boolean signlOnExit)
  {
    if (this.getViewport().getView() instanceof PvxTextComponent)
      ( (PvxTextComponent)this.getViewport().getView()).
        setSignalOnLostFocus(signlOnExit);
  }

  public boolean isLoading()
  {
    return false;
  }

  public byte getEOM()
  {
    if (this.getViewport().getView() instanceof PvxComponent)
      return ( (PvxComponent)this.getViewport().getView()).getEOM();
    else
      return 0;
  }

  public void setEOM(byte eo)
  {
    if (this.getViewport().getView() instanceof PvxComponent)
      ( (PvxComponent)this.getViewport().getView()).setEOM(eo);
  }

  public RightMouseListener getRightMouseListener()
  {
    if (this.getViewport().getView() instanceof SwingBasicTextComponet)
      return ( (SwingBasicTextComponet)this.getViewport().getView()).
        getRightMouseListener();
    else
      return null;
  }

  /**
   * The view's right-mouse listener is also added to the pane itself, so right clicks on the pane
   * outside the view reach it too.
   */
  public void addRightMouseListener(int mnu_ctl)
  {
    if (this.getViewport().getView() instanceof SwingBasicTextComponet)
    {
      SwingBasicTextComponet sbtc =
        (SwingBasicTextComponet)this.getViewport().getView();
      sbtc.addRightMouseListener(mnu_ctl);
      this.addMouseListener(sbtc.
                            getRightMouseListener());
    }
  }

  public PropertyListHelper getPropertyListHelper()
  {
    if (this.getViewport().getView() instanceof PvxTextComponent)
    {
      return ( (PvxTextComponent)this.getViewport().getView()).
        getPropertyListHelper();
    }
    return null;
  }

  public void setPropertyListHelper(PropertyListHelper initPlh)
  {
    if (this.getViewport().getView() instanceof PvxTextComponent)
    {
    ( (SwingBasicTextComponet)this.getViewport().getView()).
        setPropertyListHelper(initPlh);
    }
  }

  /**
   * The view gets the cursor first because it covers most of the pane; an empty viewport is
   * skipped.
   */
  public void setCursor(Cursor cursor)
  {
    Component view = this.getViewport().getView();
    if (view != null)
    {
      view.setCursor(cursor);
    }
    super.setCursor(cursor);
  }

  public void setHotKeyCh(KeyStroke initkey)
  {
    if (this.getViewport().getView() instanceof SwingBasicTextComponet)
    {
      ( (SwingBasicTextComponet)this.getViewport().getView()).
        setHotKeyCh(initkey);
    }
  }

  public String getHotKeyCh()
  {
    if (this.getViewport().getView() instanceof SwingBasicTextComponet)
      return ( (SwingBasicTextComponet)this.getViewport().getView()).
        getHotKeyCh();
    else
      return "";
  }


  /**
   * Only the view's listeners are removed; the pane's own adjustment listener stays on the
   * vertical scroll bar.
   */
  public void removeAllPvxListeners()
  {
    if (this.getViewport().getView() instanceof PvxComponent)
    {
      ( (PvxComponent)this.getViewport().getView()).removeAllPvxListeners();
    }
  }

}
