/*
 * Implements a three-state PVX button on JButton. Each action event, when the button has focus or
 * is signal-only, advances a state counter 0 to 1 to 2 and back to 0, updates the icon and sends
 * the control value to observers through a ConcretePvxFocusSubject. A three-character table maps
 * each state to the byte reported by getTriState and the state property, alongside an
 * end-of-message byte read once. Icons come from the array, fall back to default state images when
 * none is given, or, when the second and third are both absent, the states are painted by
 * paintComponent instead. A click that arrives before focus is held and replayed once focus is
 * gained.
 */
package lorrirex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

public class pvxTriBtn extends JButton implements SwingButtonComponent, ActionListener
{ int ctlValue,options;
  /**
   * stateCtr is the current state and indexes tbl; focusValue is only stored and returned.
   */
  int stateCtr,focusValue=0;
  /**
   * noImage is true when the default state images are used; swap decides whether state changes
   * replace the icon.
   */
  boolean hasFocus,noImage,swap,signlOnly;
  boolean clickWaiting; // clicked before its focus arrived: the focus comes after the click
  /**
   * Characters reported for states 0, 1 and 2.
   */
  char[] tbl = new char[3];
  String message,prevMess;
  ImageIcon icn1,icn2,icn3;
  byte major,eom;
  /**
   * Background colour saved at construction, used to paint state 1 in paintComponent.
   */
  Color bgCol;
  MainWindow applet;
  TextPlaneMouseListener mlist;
  String iconName;
  ConcretePvxFocusSubject focusSubject;
  RightMouseListener rml;
  PropertyListHelper plh;
  PvxGUIManager guiMngr;

  SwingButtonHelper btnHelper;



  /**
   * icn needs at least three entries; an inittbl shorter than three characters gives the table
   * "012", and characters past the third are ignored.
   */
  public pvxTriBtn(int ctl,String title, ImageIcon[] icn, int opt,String tip,
                       Font font,String mess,char hotKey,byte maj,
                       MainWindow appl,int mctl,String inittbl,boolean imgOnLeft)
  { super("");
    applet=appl;
    guiMngr = (PvxGUIManager)applet.conCon.getPvxGuiManager();
    setText(title);
    major=maj;
    icn1=icn[0];
    icn2=icn[1];
    icn3=icn[2];

    setMargin(new Insets(0,0,0,0));

    noImage=false;
    swap=true;
    // With no images at all, the three default state images are loaded and the button is drawn
    // transparent and borderless.
    if (icn1==null&&icn2==null&&icn3==null)
    { icn1 = new ImageIcon(guiMngr.getBMP("state1.gif", false, this));
      setOpaque(false);
      setBorderPainted(false);
      noImage=true;
    }
    else if (imgOnLeft)
    { setHorizontalAlignment(SwingConstants.CENTER);
      setHorizontalTextPosition(SwingConstants.RIGHT);
    }
    else
    { setHorizontalTextPosition(SwingConstants.LEFT);
      setHorizontalAlignment(SwingConstants.CENTER);
    }
    setCursor(Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
    if (!tip.equals(""))
      setToolTipText(tip);
    if (hotKey!='~')
      setMnemonic(hotKey);
    // With supplied images, a missing second icon clears swap and a present third icon sets it
    // again; given only icn1, swap is false, the icon stays icn1 and paintComponent draws the
    // states.
    if (icn2 == null)
    { if (noImage)
        icn2 = new ImageIcon(guiMngr.getBMP("state2.gif", false, this));
      else
      { noImage=false;
        swap=false;
      }
    }
    if (icn3 == null)
    { if (noImage)
        icn3 = new ImageIcon(guiMngr.getBMP("state3.gif", false, this));
    }
    else
    { swap=true;
    }
    setFont(font);
    ctlValue=ctl;

    options=opt;
    message= mess;
    options=opt;
    scanOptions();
    btnHelper = new SwingButtonHelper(this, options);

    // The button starts in state 0 showing the first icon.
    if (icn1!=null)
      setIcon(icn1);
    stateCtr = 0;

    addFocusListener(new FocusEventHandler());

    addActionListener(this);
    addKeyListener(new pvxKeyListener(applet.conCon));
    mlist=applet.highCanvas.getTextPlaneView().getMouseEventHandler();
    bgCol=getBackground();
    if (mctl!=0)
    { rml = new RightMouseListener(mctl, appl);
      addMouseListener(rml);
    }

    focusSubject = new ConcretePvxFocusSubject(this,applet.conCon, guiMngr);

    // For example inittbl "ABC" makes state 0 report 'A', state 1 'B' and state 2 'C'.
    if (inittbl.equals("")|| inittbl.length()<3)
    { tbl[0]='0';
      tbl[1]='1';
      tbl[2]='2';
    }
    else
    { tbl[0]=inittbl.charAt(0);
      tbl[1]=inittbl.charAt(1);
      tbl[2]=inittbl.charAt(2);
    }
  }

  public void removeAllPvxListeners() // this is a method to help with cleaning up and reusing components
  { removeActionListener(this);
    removeMouseMotionListener(mlist);
    if (rml != null)
      removeMouseListener(rml);
    focusSubject.removeAll();
  }



  public void scanOptions()
  { if ((options&1)!=0)
      setEnabled(false);      // disabled
    if ((options&2)!=0)
      setVisible(false);      // invisible
    // Either bit 4 or bit 0x400000 turns off the border.
    if ((options&4)!=0 || (options&0x400000)!=0)
      setBorderPainted(false);     // no border
    if ((options&0x100000)!=0)
    { setOpaque(false);
    }
    if ((options&0x200000)!=0)
    { signlOnly = true;
      setRequestFocusEnabled(false);
    }
  }

  /**
   * With table "ABC" and state 2 the first byte is 'C'; a state outside 0 to 2 gives 0xFF. Reading
   * the EOM resets it to 0.
   */
  public byte[] getTriState()
  { byte[] retData = new byte[2];
    if (stateCtr > -1 && stateCtr < tbl.length)
      retData[0] = (byte)tbl[stateCtr];
    else
      retData[0] = (byte)0xFF;
    retData[1] = getEOM();
    return retData;
  }

  /**
   * State 2 goes to -1 and is then incremented to 0. The ActionEvent may be null when a waiting
   * click is replayed from focusGained.
   */
  public void actionPerformed(ActionEvent ae)
  { // only cycle the state when focused or signal-only
    if (hasFocus || signlOnly)
    { if (stateCtr==2)
        stateCtr=-1;
      stateCtr++;
      invalidate();
      setPvxState(stateCtr);
      validate();
      focusSubject.notifyCtlEventObservers(ctlValue);
    }
    else
      clickWaiting=true;
  }

  public void setPvxState(int state)
  { setPvxState(""+state);
  }

  /**
   * Non-numeric input throws NumberFormatException. With default images the icon is always set;
   * with supplied images only when swap is true; values outside 0 to 2 are stored without changing
   * the icon.
   */
  public void setPvxState(String state)
  { stateCtr=Integer.parseInt(state);
    switch (stateCtr)
    { case 0: if (!noImage)
      { if (swap)
          setIcon(icn1);
      }
      else
        setIcon(icn1);
        break;
      case 1: if (!noImage)
      { if (swap)
          setIcon(icn2);
      }
      else
        setIcon(icn2);
        break;
      case 2: if (!noImage)
      { if (swap)
          setIcon(icn3);
      }
      else
        setIcon(icn3);
    }
  }

  public boolean isManagingFocus()
  { return true;
  }
  public boolean isFocusTraversable()
  { return true;
  }

  public byte getMajor()
  { return major;
  }

  /**
   * Read-once: the stored byte is returned and cleared.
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

  /**
   * Acts only on a real change; while disabled, mouse motion goes to the text plane's handler.
   * mlist is fetched if null because scanOptions can call this before it is assigned.
   */
  public void setEnabled(boolean enabled)
  { if (enabled!=isEnabled())
    { if (mlist==null)
        mlist=applet.highCanvas.getTextPlaneView().getMouseEventHandler();
      if (enabled)
        removeMouseMotionListener(mlist);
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
   * Example: "Go {arrow.gif}" shows "Go " and uses the image if the manager finds it; "{}" is left
   * in the text; a caption without '{' removes any icon.
   */
  public void setText(String writeValue)
  { iconName="";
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

  /**
   * pvxCheck.tableProps maps property names to codes: 1 sets the state from the string, 4 replaces
   * the table (short values reset it to "012"), other codes in that map do nothing, and names not
   * in it go to the helper.
   */
  public void setPropVal(String propName, String writeValue, boolean bNumeric)
  { if (pvxCheck.tableProps.containsKey(propName))
    { int prop = ((Integer)pvxCheck.tableProps.get(propName)).intValue();
      switch(prop)
      { case 1: setPvxState(writeValue); break;
        case 4: if (writeValue.equals("")|| writeValue.length()<3)
                { tbl[0]='0';
                  tbl[1]='1';
                  tbl[2]='2';
                }
                else
                { tbl[0]= writeValue.charAt(0);
                  tbl[1]=writeValue.charAt(1);
                  tbl[2]=writeValue.charAt(2);
                }
      }
    }
    else
      btnHelper.setPropVal(propName, writeValue, bNumeric);
  }

  /**
   * Code 1 returns the table character for the current state, code 4 the whole table as a
   * three-character string.
   */
  public String getPropVal(String propName, boolean bNumeric)
  { String retVal = "";
    if (pvxCheck.tableProps.containsKey(propName))
    { int prop = ((Integer)pvxCheck.tableProps.get(propName)).intValue();
      switch(prop)
      { case 1: retVal = ""+tbl[stateCtr]; break;
        case 4: retVal = new String(tbl); break;
      }
    }
    else
      retVal = btnHelper.getPropVal(propName, bNumeric);
    return retVal;
  }

  public void doClick(int time)
  { removeActionListener(this);
    super.doClick(time);
    addActionListener(this);
  }

  /**
   * Unlike the toggle button, no sub-id is appended, e.g. "Ctl7".
   */
  public String getCtlString()
  { return "Ctl"+ctlValue;
  }

  /**
   * Runs only when images were supplied and swap is false: state 1 fills the saved background and
   * draws a dark-grey cross, state 2 fills dark grey. Opacity is turned off first so that
   * super.paintComponent does not paint the background over the drawing; state 0 restores it.
   */
  public void paintComponent(Graphics screen)
  { if (!noImage && !swap)
    { if (stateCtr == 1)
      { setOpaque(false);
        screen.setColor(bgCol);
        screen.fillRect(0,0, getWidth(), getHeight());
        screen.setColor(Color.darkGray);
        screen.drawLine(0, getHeight(), getWidth(), 0);
        screen.drawLine(0, 0, getWidth(), getHeight());
      }
      else if (stateCtr == 2)
      { setOpaque(false);
        screen.setColor(Color.darkGray);
        screen.fillRect(0,0, getWidth(), getHeight());
      }
      else if (!isOpaque())
      { setOpaque(true);
      }
    }
    super.paintComponent(screen);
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
      // The pending click is replayed after focus observers are told, so the state change follows
      // the focus event.
      if (clickWaiting)
      { clickWaiting=false;
        actionPerformed(null);
      }
    }

    public void focusLost(FocusEvent evt)
    { hasFocus=false;
      focusSubject.notifyFocusObservers(evt);
    }
  }


  public void  setFocusVal(int ctl)
  { focusValue=ctl;
  }

  public int getFocusVal()
  { return focusValue;
  }


  public boolean getSignalOnly()
  { return signlOnly;
  }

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
