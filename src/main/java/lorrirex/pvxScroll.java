/*
 * A scroll bar control, identified by a control number and an orientation byte, that reports and
 * accepts its value and maximum as named string properties. The Swing maximum is kept 10 above the
 * logical maximum to cover the bar's default extent of 10, so property reads subtract 10 and
 * writes add it back. Mouse releases and focus changes are passed to a ConcretePvxFocusSubject.
 * While the bar is enabled, its own mouse handler replaces the text plane view's handler on the
 * bar and its children; disabling swaps them back.
 */
package lorrirex;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JScrollBar;
import javax.swing.event.MouseInputAdapter;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;

import mirilia.JavXUtil;

public class pvxScroll extends JScrollBar implements PvxComponent, AdjustmentListener
{
  /**
   * Control number, passed to the focus subject on every mouse release and used to build the "Ctl"
   * string.
   */
  int ctlValue;
  boolean hasFocus;
  boolean windowScroll;
  /**
   * True only while setPvxValue calls setValue, so adjustmentValueChanged can tell programmatic
   * changes from user ones.
   */
  boolean pvxEvent;
  /**
   * The byte '|' selects a vertical bar; any other value gives a horizontal one.
   */
  byte major;
  String menItID = "";
  /**
   * Last value reached by a user adjustment; setPvxValue does not update it.
   */
  int value;
  MainWindow applet;

  MouseEventHandler meh;
  /**
   * True while the pointer is over the bar; the MOUSEOVER property reports it as "0", otherwise
   * "-1".
   */
  public boolean mse_over;
  /**
   * When true, the logical maximum is raised to at least 14 before the extent is added.
   */
  public boolean spiner;

  ConcretePvxFocusSubject focusSubject;
  PropertyListHelper plh;

  public final static int SMALLJUMP = 1;
  public final static int BIGJUMP = 2;
  public final static int MAXVALUE = 3;
  public final static int VALUE = 4;
  public final static int MOUSEOVER = 5;

  /**
   * Maps the upper-case property names to the constants that getPropVal and setPropVal switch on.
   */
  static public final HashMap tableProps = new HashMap();

  static
  {
    tableProps.put("SMALLJUMP", new Integer(SMALLJUMP));
    tableProps.put("BIGJUMP", new Integer(BIGJUMP));
    tableProps.put("MAXVALUE", new Integer(MAXVALUE));
    tableProps.put("VALUE", new Integer(VALUE));
    tableProps.put("MOUSEOVER", new Integer(MOUSEOVER));
  }

  /**
   * applet must be assigned before regMehList, which reaches applet.highCanvas to find the handler
   * it removes.
   */
  public pvxScroll(int ctl, byte maj, MainWindow appl)
  {
    setMinimum(1);
    setMaximum(100);
    setValue(1);
    applet = appl;
    pvxEvent = false;
    windowScroll = false;
    value = 1;
    major = maj;
    if (major == '|')
    {
      setOrientation(this.VERTICAL);
    }
    else
    {
      setOrientation(this.HORIZONTAL);
    }
    ctlValue = ctl;
    setVisible(true);
    meh = new MouseEventHandler();
    regMehList();

    this.addFocusListener(new pvxScroll.FocusEventHandler());

    addAdjustmentListener(this);
    focusSubject =
      new ConcretePvxFocusSubject(this, applet.conCon,
                                  (PvxGUIManager)applet.conCon.
                                  getPvxGuiManager());
  }

  /**
   * A release notifies observers with this bar's control number; enter and exit keep mse_over
   * current.
   */
  class MouseEventHandler extends MouseInputAdapter
  {
    public void mousePressed(MouseEvent e)
    {

    }

    public void mouseReleased(MouseEvent e)
    {
      focusSubject.notifyCtlEventObservers(ctlValue);
    }

    public void mouseEntered(MouseEvent e)
    {
      mse_over = true;
    }

    public void mouseExited(MouseEvent e)
    {
      mse_over = false;
    }
  }

  /**
   * Adds meh and removes the text plane view's mouse handler, first on the bar and then on each
   * child component present at the time of the call.
   */
  private void regMehList()
  {
    int compCnt = this.getComponentCount();
    this.addMouseListener(meh);
    this.removeMouseListener(applet.highCanvas.getTextPlaneView().
                             getMouseEventHandler());
    for (int i = 0; i < compCnt; i++)
    {
      this.getComponent(i).addMouseListener(meh);
      this.getComponent(i).removeMouseListener(applet.highCanvas.getTextPlaneView().
        getMouseEventHandler());
    }
  }

  /**
   * Detaches both mouse handlers from the bar and its children, then calls removeAll on the focus
   * subject.
   */
  public void removeAllPvxListeners()
  {
    this.removeMouseListener(applet.highCanvas.getTextPlaneView().
                             getMouseEventHandler());
    this.removeMouseListener(meh);
    int compCnt = this.getComponentCount();
    for (int i = 0; i < compCnt; i++)
    {
      this.getComponent(i).removeMouseListener(meh);
      this.getComponent(i).removeMouseListener(applet.highCanvas.getTextPlaneView().
        getMouseEventHandler());
    }
    focusSubject.removeAll();
  }

  /**
   * Reverses regMehList: the text plane view's handler goes back on the bar and its children and
   * meh is removed.
   */
  private void unRegMehList()
  {
    int compCnt = this.getComponentCount();
    this.addMouseListener(applet.highCanvas.getTextPlaneView().
                          getMouseEventHandler());
    this.removeMouseListener(meh);
    for (int i = 0; i < compCnt; i++)
    {
      this.getComponent(i).removeMouseListener(meh);
      this.getComponent(i).addMouseListener(applet.highCanvas.getTextPlaneView().
        getMouseEventHandler());
    }
  }

  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    // only track changes that were not made through setPvxValue
    if (!pvxEvent)
    {
      value = this.getValue();
    }
  }

  /**
   * incrMark and incrArrows are not used. Setting the maximum can clamp the value: a value of 20
   * with maxValue 5 and spiner false gives maximum 15, so the value becomes 5 and 5 is returned.
   */
  public int getPvxValue(int maxValue, int incrMark, int incrArrows)
  {
    if (spiner)
    {
      setMaximum(Math.max(maxValue, 14) + 10);   // plus the extent (10), as for a bar: the value reaches the maximum
    }
    else
    {
      setMaximum(maxValue + 10);
    }
    return getValue();
  }

  /**
   * Example: newValue 3, maxValue 5 with spiner true gives maximum max(5,14)+10 = 24, then value
   * 3.
   */
  public void setPvxValue(int newValue, int maxValue)
  {
    if (spiner)
    {
      setMaximum(Math.max(maxValue, 14) + 10);   // plus the extent (10), as for a bar: the value reaches the maximum
    }
    else
    {
      setMaximum(maxValue + 10);
    }
    pvxEvent = true;
    setValue(newValue);
    pvxEvent = false;
  }

  public byte getMajor()
  {
    return major;
  }

  public int getCtl()
  {
    return ctlValue;
  }

  public String getProps()
  {
    return "," + "MaxValue" + "," + "SmallJump" + "," + "BigJump";
  }

  /**
   * Unknown names, SMALLJUMP and BIGJUMP all return an empty string.
   */
  public String getPropVal(String propName, boolean bNumeric)
  {
    String retVal = "";
    // the scroll have no datasource to parse
    if (tableProps.containsKey(propName))
    {
      int prop = ( (Integer)tableProps.get(propName)).intValue();
      switch (prop)
      {
        case SMALLJUMP:
          break;
        case BIGJUMP:
          break;
        case MAXVALUE:
          // A Swing maximum of 110 is reported as "100".
          retVal = Integer.toString(this.getMaximum() - 10);
          break;
        case VALUE:
          // For a spinner this may raise a maximum below 24 up to 24 as a side effect.
          retVal = Integer.toString(this.getPvxValue(this.getMaximum() - 10, 0, 0));
          break;

        case MOUSEOVER:
          if (mse_over)
          {
            retVal = "0";
          }
          else
          {
            retVal = "-1";
          }
          break;
      }
    }

    return retVal;
  }

  /**
   * Unknown names, SMALLJUMP and BIGJUMP are ignored.
   */
  public void setPropVal(String propName, String writeValue, boolean bNumeric)
  {
    if (tableProps.containsKey(propName))
    {
      int prop = ( (Integer)tableProps.get(propName)).intValue();
      int maxValue;
      switch (prop)
      {
        case SMALLJUMP:
          break;
        case BIGJUMP:
          break;
        case MAXVALUE:
        {
          maxValue = JavXUtil.stringToInt(writeValue);
          setMaximum(maxValue + 10);
          break;
        }

        case VALUE:
        {
          // Keeps the current logical maximum and goes through setPvxValue, so the value field is
          // left unchanged.
          setPvxValue(JavXUtil.stringToInt(writeValue), this.getMaximum() - 10);
          break;
        }
      } //switch
    } //if
  }

  /**
   * For example, control 7 gives "Ctl7".
   */
  public String getCtlString()
  {
    return "Ctl" + ctlValue;
  }

  public void doClick(int time)
  {

  }

  public boolean isFocusTraversable()
  {
    return true;
  }

  public String getMessage()
  {
    return "";
  }

  public void setMessage(String mess)
  {

  }

  class FocusEventHandler
      extends FocusAdapter
  {
    public void focusGained(FocusEvent evt)
    {
      hasFocus = true;

      focusSubject.notifyFocusObservers(evt);
    }

    public void focusLost(FocusEvent evt)
    {
      hasFocus = false;
      focusSubject.notifyFocusObservers(evt);
    }
  }

  public void setFocusVal(int ctl)
  {

  }

  public int getFocusVal()
  {
    return 0;
  }

  /**
   * The guard runs only when the state changes; without it a repeated call would add meh a second
   * time, since listener lists accept duplicates.
   */
  public void setEnabled(boolean enabled)
  {
    if (enabled != this.isEnabled())
    {
      if (enabled)
      {
        regMehList();
      }
      else
      {
        unRegMehList();
      }
      super.setEnabled(enabled);
    }
  }

  public byte getEOM()
  {
    return 0;
  }

  public void setEOM(byte eo)
  {

  }

  public PropertyListHelper getPropertyListHelper()
  {
    return plh;
  }

  public void setPropertyListHelper(PropertyListHelper initPlh)
  {
    plh = initPlh;
  }
}
