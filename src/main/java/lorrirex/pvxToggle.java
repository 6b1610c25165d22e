/*
 * Implements a PVX toggle button on Swing's JToggleButton. The constructor decodes an option bit
 * mask and an icon array, strips an optional {image} tag out of the caption, and wires focus,
 * action, key and mouse listeners. Action events and the Enter key are sent as control events
 * through a ConcretePvxFocusSubject, and focus changes go through the same subject. Arrow keys
 * move focus among the members of the ButtonGroup registered under this control's name, wrapping
 * at either end. Property reads and writes go to a SwingButtonHelper, and getChkState reports the
 * sub-id together with an end-of-message byte that is read once.
 */
package lorrirex;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;

public class pvxToggle extends JToggleButton implements SwingButtonComponent,ActionListener

{ public int ctlValue;
  public int options;
  public int subId; 
  boolean hasFocus;
  boolean signlOnly;
  /**
   * When false, the next actionPerformed call sends no control event and only sets this back to
   * true; doClick clears it on Mac.
   */
  boolean sendctl=true;
  String message;
  String prevMess;
  byte major;
  byte eom;
  MainWindow applet;
  ButtonGroup butGrp;
  TextPlaneMouseListener mlist;
  String iconName;
  ConcretePvxFocusSubject focusSubject;
  RightMouseListener rml;
  PropertyListHelper plh;
  PvxGUIManager guiMngr;

  SwingButtonHelper btnHelper;

  /**
   * icn needs at least four entries when option bit 0x80000 is set and two otherwise, since those
   * indices are read without a length check; hotKey '~' means no mnemonic and mctl 0 means no
   * right-mouse listener.
   */
  public pvxToggle(int ctl,String title, ImageIcon[] icn,int opt,String tip,
                    Font font,int subI,String mess,char hotKey,byte maj,
                    MainWindow appl,int mctl)
  { super(title);
    applet=appl;
    // guiMngr must be set before the setText call below, because the overridden setText only
    // parses {image} tags once guiMngr is non-null; during super(title) it is still null, so the
    // caption is first set unparsed.
    guiMngr = (PvxGUIManager)applet.conCon.getPvxGuiManager();  
    setText(title);
    options=opt;
    scanOptions();
    btnHelper = new SwingButtonHelper(this, options);

    setContentAreaFilled(true);
    // A trailing colon puts the text before the icon and left-aligns it.
    if (title.endsWith(":")){
      setHorizontalTextPosition(SwingConstants.LEADING);
      setHorizontalAlignment(SwingConstants.LEFT);
      // strip trailing colon off the displayed text
      setText(title.substring(0,title.length()-1));
    }

    major=maj;
    subId=subI;
    // Bit 0x80000 makes a borderless four-image button: entries 0 to 3 are the disabled, normal,
    // rollover and selected images, with the text centred over the icon.
    if ((options&0x80000)!=0){
      setBorder(null);
      setDisabledIcon(icn[0]);
      setIcon(icn[1]);
      setRolloverIcon(icn[2]);
      setSelectedIcon(icn[3]);
      setHorizontalTextPosition(SwingConstants.CENTER);
    }
    else{
      // Without that bit only the first two entries are used, as normal and selected icons, each
      // only when non-null.
      if (icn[0]!=null){
          setIcon(icn[0]);
          setContentAreaFilled(true);
      }
      if (icn[1]!=null)
        setSelectedIcon(icn[1]);
    }
    if (hotKey!='~')
      setMnemonic(hotKey);
    setCursor(Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
    if (!tip.equals(""))
      setToolTipText(tip);
    setFont(font);
    ctlValue=ctl;
    message= mess;

    addFocusListener(new FocusEventHandler());

    addActionListener(this);

    // Key events are enabled so that the processKeyEvent override below receives them.
    enableEvents(AWTEvent.KEY_EVENT_MASK);
    addKeyListener(new pvxKeyListener(applet.conCon));
    // The text plane's mouse handler is attached as a motion listener only while the button is
    // disabled; see setEnabled.
    mlist=applet.highCanvas.getTextPlaneView().getMouseEventHandler();
    if (mctl!=0)
    { rml = new RightMouseListener(mctl, appl);
      addMouseListener(rml);
    }

    focusSubject = new ConcretePvxFocusSubject(this,applet.conCon, guiMngr);
    setMargin(new Insets(0,0,0,0));
  }

  public void removeAllPvxListeners() // this is a method to help with cleaning up and reusing components
  { removeActionListener(this);
    removeMouseMotionListener(mlist);
    if (rml != null)
      removeMouseListener(rml);
    focusSubject.removeAll();
  }



  /**
   * Bit 1 disables, bit 2 hides, 0x100000 makes the button transparent with no content fill, and
   * 0x200000 makes it signal-only so a click does not request focus; bit 4 has no effect.
   */
  public void scanOptions()
  { if ((options&1)!=0)
      setEnabled(false);      // disabled
    if ((options&2)!=0)
      setVisible(false);      // invisible
    if ((options&4)!=0)
    { 
    }
    if ((options&0x100000)!=0)
    { setOpaque(false);
      setContentAreaFilled(false);
    }

    if ((options&0x200000)!=0)
    { signlOnly = true;
      setRequestFocusEnabled(false);
    }
  }


  // overridden to handle PVX keypress/focus conventions
  public void processKeyEvent(KeyEvent evt)
  { if(evt.getID()==KeyEvent.KEY_PRESSED)
    { switch (evt.getKeyCode())
      { case KeyEvent.VK_ENTER:
          focusSubject.notifyCtlEventObservers(0);
          // Enter sends control value 0 rather than ctlValue, and the key is consumed so it goes
          // no further.
          evt.consume();
          break;
        case KeyEvent.VK_UP:
        case KeyEvent.VK_LEFT:  // move focus to sibling
          // Up and Left move to the previous group member, Right and Down to the next.
          focusOn(false);
          evt.consume();
          break;
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_DOWN:
          focusOn(true);
          evt.consume();
          break;
        default:
          super.processKeyEvent(evt);
          break;
      }
    }
    else
      super.processKeyEvent(evt);
  }

  /**
   * The group is looked up under "Ctl" plus ctlValue, e.g. ctlValue 12 gives "Ctl12"; the result
   * is cached, and a null result is looked up again on the next call.
   */
  public ButtonGroup getPvxBtnGrp()
  { if (butGrp==null)
      butGrp = (ButtonGroup)applet.conCon.getPvxGuiManager().getHighActiveCtrls().get
                                       ("Ctl"+Integer.toString(ctlValue));
    return butGrp;
  }

  /**
   * Walks the group in order, remembering the last member seen before this one. With members A, B,
   * C: next from C wraps to A, previous from A runs to the end and focuses C, previous from B
   * focuses A.
   */
  private void focusOn (boolean next)
  { ButtonGroup bg = getPvxBtnGrp();
    JComponent prvRb=null;
    Enumeration e = bg.getElements();
    while (e.hasMoreElements())
    { javax.swing.JComponent rd = (javax.swing.JComponent)e.nextElement();
      if (rd!=this)
        prvRb=rd;
      else
      { if (next)
        { if (!e.hasMoreElements())
            e=bg.getElements();
          ((javax.swing.JComponent)e.nextElement()).requestFocusInWindow();
        }
        else
        { if (prvRb==null)
          { while (e.hasMoreElements())
              rd=(javax.swing.JComponent)e.nextElement();
            rd.requestFocusInWindow();
          }
          else
            prvRb.requestFocusInWindow();
        }
        break;
      }
    }
  }

  public boolean isManagingFocus()
  { return true;
  }
  public boolean isFocusTraversable()
  { return true;
  }


  /*** getAuto and setAuto are dummy methods; pvxCheckBox holds the Auto property ***/
  public void setAuto(boolean aut){;}
  public boolean getAuto(){ return false;}


  /**
   * Sends ctlValue to the control-event observers unless sendctl was cleared, in which case that
   * one event is swallowed and the flag reset.
   */
  public void actionPerformed(ActionEvent ae)
  { if (sendctl)
      focusSubject.notifyCtlEventObservers(ctlValue);
    else
      sendctl=true;
  }

  // returns the toggle state
  public byte[] getChkState()
  { byte[] retData = new byte[2];
    // The sub-id is cast to a byte, so subId 300 gives 44; reading the EOM resets it to 0.
    retData[0] = (byte)subId;
    retData[1] = getEOM();
    return retData;
  }

  public byte getMajor()
  { return major;
  }

  /**
   * Acts only on a real change. mlist may still be null here because scanOptions can call this
   * from the constructor before mlist is assigned.
   */
  public void setEnabled(boolean enabled)
  { if (enabled!=isEnabled())
    { if (mlist==null)
        mlist=applet.highCanvas.getTextPlaneView().getMouseEventHandler();

      if (enabled)
      { removeMouseMotionListener(mlist);
      }
      else
      { addMouseMotionListener(mlist);
      }

      super.setEnabled(enabled);
    }
  }

  public int getCtl()
  { return ctlValue;
  }

  public String getProps()
  { return ",BitmapPosition,HoverColour,Tbl,Text,";
  }

  /**
   * Example: "Save {disk.gif}" shows "Save " and uses disk.gif as icon if the manager finds it;
   * "{}" is left in the text; a caption without '{' removes any current icon.
   */
  public void setText(String writeValue)
  { if (guiMngr == null)
    { super.setText(writeValue);
      return;
    }
    iconName="";
    int opnBrcI = writeValue.indexOf('{');
    if (opnBrcI != -1)
    { int closeBrcI = writeValue.indexOf('}');
      if (closeBrcI > opnBrcI + 1)
      { String imageName = writeValue.substring(opnBrcI+1, closeBrcI);
        Image masterIm = guiMngr.uniGetImage(imageName.trim(), false, this);
        if (masterIm != null)
        { iconName = imageName;
          setIcon(new ImageIcon(masterIm));
        }
        String tmp = writeValue.substring(0, opnBrcI);
        writeValue = tmp + writeValue.substring(closeBrcI+1);
      }
    }
    else if (getIcon() != null)
    { setIcon(null);
    }
    super.setText(writeValue);
  }

  public void setIconName(String icn)
  { iconName=icn;
  }

  public String getIconName()
  { return iconName;
  }



  public String getPropVal(String propName, boolean bNumeric)
  { return btnHelper.getPropVal(propName, bNumeric);
  }

  public void setPropVal(String propName, String writeValue, boolean bNumeric)
  { btnHelper.setPropVal(propName, writeValue, bNumeric);
  }

  /**
   * The action listener is removed around the click, so a programmatic click changes the selection
   * without notifying observers.
   */
  public void doClick(int time)
  { if (JavXUtil.isMac)
      sendctl = false;
    removeActionListener(this);
    super.doClick(time);
    addActionListener(this);
  }

  public void setPvxState(String state)
  { // no-op
  }

  /**
   * For example ctlValue 7 and subId 2 give "Ctl7:2".
   */
  public String getCtlString()
  { return "Ctl"+ctlValue+":"+subId;
  }

  public String getMessage()
  { return message;
  }

  public void setMessage(String mess)
  { message=mess;
  }

  class FocusEventHandler extends FocusAdapter
  { public void focusGained(FocusEvent evt)
    { hasFocus=true;
      focusSubject.notifyFocusObservers(evt);
    }

    public void focusLost(FocusEvent evt)
    { hasFocus=false;
      focusSubject.notifyFocusObservers(evt);
    }
  }


  public void  setFocusVal(int ctl){
  }

  public int getFocusVal(){
    return 0;
  }



  /**
   * Read-once: the stored byte is returned and cleared, so a second call returns 0.
   */
  public byte getEOM()
  { byte retByte = eom;
    eom = 0;
    return retByte;
  }

  public void setEOM(byte eo)
  { eom = eo;
  }

  /**
   * Tab records 9 and Enter 13 as the end-of-message byte; other keys leave it unchanged.
   */
  class KeyEventHandler extends KeyAdapter
  { public void keyPressed(KeyEvent evt)
    { int kc = evt.getKeyCode();
      switch(kc)
      { case KeyEvent.VK_TAB:
              setEOM((byte)9);
              break;
        case KeyEvent.VK_ENTER:
              setEOM((byte)13);
              break;
        default:
              return;
      }
    }
  }

  public boolean getSignalOnly()
  { return signlOnly;
  }

  /**
   * A signal-only button does not take focus when clicked.
   */
  public void setSignalOnly(boolean signl)
  { signlOnly = signl;
    setRequestFocusEnabled(!signlOnly);
  }

  public RightMouseListener getRightMouseListener()
  { return rml;
  }

  public void addRightMouseListener(int mnu_ctl)
  { rml = new RightMouseListener(mnu_ctl, applet);
    addMouseListener(rml);
  }

  public PropertyListHelper getPropertyListHelper()
  { return plh;
  }

  public void setPropertyListHelper(PropertyListHelper initPlh)
  { plh = initPlh;
  }  
}
