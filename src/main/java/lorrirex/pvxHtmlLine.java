/*
 * Shows text in an editor pane acting as a numbered host control; applet.conCon and
 * applet.highCanvas must be set before construction. The constructor applies the option bits and
 * hooks up focus, mouse, key and hot-key handling. Focus changes and mouse presses go to a
 * ConcretePvxFocusSubject, and getPvxText reports the whole text behind a fixed header. Most other
 * interface methods give fixed answers or do nothing.
 */
package lorrirex;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

public class pvxHtmlLine extends JEditorPane implements ActionListener, SwingBasicTextComponet {
  int ctlValue;
  int options;
  int focusValue = 0;
  byte major;
  boolean hasFocus;
  String message;
  String prevMess;
  ActionListener actionListener;
  Hashtable actions;
  MainWindow applet;
  TextPlaneMouseListener mlist;
  ConcretePvxFocusSubject focusSubject;
  PropertyListHelper plh;

  KeyStroke key;

  public pvxHtmlLine(int ctl, String mess,int opt, String tip, KeyStroke ky, byte maj, MainWindow appl) throws IOException {
    applet = appl;
    major = maj;
    setOpaque(true);
    setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
    ctlValue = ctl;
    ctlValue = ctl;
    options = opt;
    message = mess;
    ConnectionControl conCon = applet.conCon;

    if (!tip.equals("")) {
      setToolTipText(tip);
    }
    // Option bits: 0x80000 drops the border, 0x800 makes the pane read-only, 1 disables, and 2
    // hides it; bit 0x200 is read later by getSignalOnLostFocus.
    if ((options & 0x80000) != 0) {
      setBorder(null);
    }
    if ((options & 0x800) != 0) {
      setEditable(false);
    }
    if ((options & 1) != 0) {
      setEnabled(false);
    }
    if ((options & 2) != 0) {
      setVisible(false);
    } else {
      setVisible(true);
    }
    addFocusListener(new FocusEventHandler());
    addMouseListener(new MouseEventHandler());
    setHotKeyCh(ky);
    addKeyListener(new pvxKeyListener(applet.conCon,true));
    mlist=applet.highCanvas.getTextPlaneView().getMouseEventHandler();
    focusSubject = new ConcretePvxFocusSubject(this, applet.conCon, ((PvxGUIManager)applet.conCon.getPvxGuiManager()));
  }
  /**
   * Detaches the canvas motion handler added while disabled and clears the focus subject's
   * observers.
   */
  public void removeAllPvxListeners() {
    removeMouseMotionListener(mlist);
    focusSubject.removeAll();
  }
  public byte getMajor() {
    return major;
  }

  public void registerCtl() {
    applet.setHighCtrl(this);
  }

  public void registerCtlLostFocus() {
    applet.highCanvas.getTextPlaneView().getMse().setLstCtrlToLoseFocus(ctlValue);
  }

  public void doClick(int time) {

  }

  public void setAuto(boolean aut) {

  }

  public boolean getAuto() {
    return false;
  }

  /**
   * Reports EOM 1, two -1 bytes, then the text at one byte per char, keeping the low 8 bits: "Hi"
   * gives 1, -1, -1, 72, 105.
   */
  public byte[] getPvxText() {
    String retString = (String) getText();
    int len = retString.length();
    byte[] returnTxt = new byte[len + 3];
    returnTxt[0] = 1;
    returnTxt[1] = -1;
    returnTxt[2] = -1;
    for (int i = 0; i < len; i++) {
      returnTxt[i + 3] = (byte) retString.charAt(i);
    }
    return returnTxt;
  }

  public int getCtl() {
    return ctlValue;
  }

  /**
   * SignalOnExit is the only property listed. Reads here give an empty string and writes have no
   * effect; the flag itself lives in option bit 0x200.
   */
  public String getProps() {
    return ",SignalOnExit,";
  }

  public String getPropVal(String propName, boolean bNumeric) {
    return "";
  }
  public void setPropVal(String propName, String writeValue, boolean bNumeric){ }

  /**
   * While disabled, the pane carries the text plane's motion handler so pointer motion over it
   * reaches the canvas. The swap runs only on a real state change, so the handler is never added
   * twice.
   */
  public void setEnabled(boolean enabled) {
    if (enabled!=isEnabled()) {
      if (mlist==null) mlist=applet.highCanvas.getTextPlaneView().getMouseEventHandler();
      if (enabled) {
        removeMouseMotionListener(mlist);
      } else {
        addMouseMotionListener(mlist);
      }
      super.setEnabled(enabled);
    }
  }

  public String getCtlString() {
    return "Ctl" + ctlValue;
  }

  /**
   * Called by the hot key registered in setHotKeyCh; it moves focus here unless the pane already
   * has it.
   */
  public void actionPerformed(ActionEvent ae) {
    if (! hasFocus) {
      requestFocusInWindow();
    }
  }

  public boolean isFocusTraversable() {
    return true;
  }

  public String getMessage() {
    return message;
  };

  public void setMessage(String mess) {
    message=mess;
  }


  /**
   * Both gains and losses are reported, temporary ones included, and they keep hasFocus current
   * for actionPerformed.
   */
  class FocusEventHandler extends FocusAdapter {
    public void focusGained(FocusEvent evt) {
      hasFocus = true;
        focusSubject.notifyFocusObservers(evt);
    }

    public void focusLost(FocusEvent evt) {
      hasFocus = false;
      focusSubject.notifyFocusObservers(evt);
   }
  }

  class MouseEventHandler extends MouseInputAdapter {
    public void mousePressed(MouseEvent e) {
      focusSubject.notifyCtlEventObservers(ctlValue);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {

    }
  }
 public void setFocusVal(int ctl) {
   focusValue = ctl;
 }

 public int getFocusVal() {
   return focusValue;
 }

  /**
   * Signals on exit only when option bit 0x200 (512) is set, the same bit that
   * setSignalOnLostFocus flips.
   */
  public boolean getSignalOnLostFocus() {
    if ((options & 0x200) != 0) {
      return true;
    } else {
      return false;
    }
  }

  public void setSignalOnLostFocus(boolean signlOnExit) {
    options=JavXUtil.turnOnOrOffBit(signlOnExit, options,512);
  }

  public boolean isLoading() {
    return false;
  }

  /**
   * Always gives EOM 0 and setEOM stores nothing; the text report uses 1 instead.
   */
  public byte getEOM() {
    return (byte) 0;
  }

  public void setEOM(byte eo) {
  }

 public RightMouseListener getRightMouseListener(){
   return null;
 }

 public void addRightMouseListener(int mnu_ctl) {

 }


  public PropertyListHelper getPropertyListHelper() {
    return plh;
  }

  public void setPropertyListHelper(PropertyListHelper initPlh) {
    plh = initPlh;
  }


  /**
   * Replaces any earlier hot key; the new one fires actionPerformed while the window has focus.
   */
  public void setHotKeyCh(KeyStroke initkey) {
    if (key!=null) {
      unregisterKeyboardAction(key);
    }
    key = initkey;
    registerKeyboardAction(this,key,JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  public String getHotKeyCh() {
    if (key==null) {
      return "";
    }
    return  ""+(char)key.getKeyCode();
  }
}
