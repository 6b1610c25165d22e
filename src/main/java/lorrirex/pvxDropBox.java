/*
 * A Swing combo box that a host window drives as a numbered control: it is built from an option
 * bit mask, and it tells observers about selection, key, mouse and focus events through
 * focusSubject, keyed by ctlValue. Replies to the host are byte arrays that begin with an
 * end-of-message code, and getEOM clears that code when it is read. The flags keypressed, changed,
 * ctlSend, enterSent and pvxAction decide whether a selection change notifies observers at once,
 * is held until a later key, or stays silent. Code-driven changes (loadTxt, setPvxSelectedItem,
 * setPvxSelectedIndex, property 17) set pvxAction, so selectedItemChanged does not notify during
 * them. Named properties are read and written through integer codes from the shared tableProps
 * map.
 */
package lorrirex;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;

public class pvxDropBox extends JComboBox implements SwingBasicTextComponet {
  /**
   * Each property name is wrapped in commas. The full constructor swaps in a shorter list when
   * major is 100.
   */
  public String allTableProps = ",CurrentItem,DroppedOn,Item,ItemCount,ItemText,Sep,SepLoad,SignalOnExit,Tbl,";
  int ctlValue;
  int options;
  int focusValue = 0;
  int item;
  /**
   * Separator reported and set through properties 22 and 24. loadTxt splits on sepload, not on
   * this field.
   */
  char sep = '¨';
  char sepload;
  byte major;
  /**
   * Code of the last terminating event (mouse, Enter, Tab or function key). getEOM resets it to 0.
   */
  private byte eom = 0;
  private boolean hasFocus;
  private boolean auto;
  private boolean keypressed;
  private boolean pvxAction;
  private boolean ctlSent;
  private boolean ctlSend;
  private boolean changed;
  public boolean metal;
  String message;
  String prevMess;
  String tbl;
  private KeyStroke key;
  MainWindow applet;
  TextPlaneMouseListener mlist;
  pvxKeyListener pkl;
  boolean ingrid;
  boolean lookupCellType;
  ConcretePvxFocusSubject focusSubject;
  RightMouseListener rml;
  public static final int TBL=1;
  /**
   * Shared with pvxTable. Its values are the integer codes that getPropVal and setPropVal switch
   * on.
   */
  public static final HashMap tableProps = pvxTable.tableProps;
  PropertyListHelper plh;
  boolean enterSent;

  /**
   * Only ingrid is set. applet stays null and no listeners are added, so setEnabled must take its
   * grid path.
   */
  public pvxDropBox() {
    ingrid=true;
  }

  public pvxDropBox(int ctl, MainWindow appl) {
    this(ctl,appl,false);
  }

  /**
   * With lookup set and ingrid true, isPopupVisible, setPopupVisible and showPopup keep the popup
   * closed.
   */
  public pvxDropBox(int ctl, MainWindow appl, boolean lookup) {
    lookupCellType = lookup;
    ingrid=true;
    applet=appl;
    ctlValue = ctl;
    message="";
    if (lookupCellType) {
      setPopupVisible(false);
      setMaximumRowCount(1);
    }
  }

  /**
   * tip must be non-null because equals is called on it. A major of 100 makes the box editable,
   * stores 68 as major and shortens the property list.
   */
  public pvxDropBox(int ctl,int height, String mess, Font font, int opt, String tip, String tblCon, KeyStroke ky, byte maj, MainWindow appl,int mctl) {
    applet = appl;
    metal = false;
    keypressed=false;
    major = maj;
    tbl=tblCon;
    if (major==100) {
      setEditable(true);
      major=68;
      allTableProps = ",DroppedOn,Item,ItemCount,ItemText,Sep,SepLoad,";
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    setMaximumRowCount(height);
    changed=true;
    ctlValue = ctl;
    setFont(font);
    ctlValue=ctl;
    options = opt;
    message = mess;
    setHotKeyCh(ky);
    if (!tip.equals("")) {
      setToolTipText(tip);
    }
    setLightWeightPopupEnabled(true);
    addFocusListener(new FocusEventHandler());
    // Runs after the setEditable call above, so an editable box attaches the Enter listener to its
    // child components too. scanOptions runs later and may turn editing off without removing those
    // listeners.
    addAllXListeners();
    scanOptions();
    if (mctl != 0) {
      rml=new RightMouseListener(mctl,appl);
      addMouseListener(rml);
    }
  }

  public void addAllXListeners() {
    // Needs applet.conCon and applet.highCanvas to be set already.
    focusSubject = new ConcretePvxFocusSubject(this, applet.conCon, ((PvxGUIManager)applet.conCon.getPvxGuiManager()));
    pkl = new pvxKeyListener(applet.conCon, true);
    enterListener el=new enterListener();
    // In an editable combo the keys reach the editor's child components rather than the combo, so
    // each child gets the listener.
    if (isEditable()) {
      Component[] comboComponents = getComponents();
      for (int i = 0; i < comboComponents.length; i++) {
           comboComponents[i].addKeyListener(el);
        }
      }
     addKeyListener(el);
     mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
  }

  public void removeAllPvxListeners() {
    removeActionListener(this);
    removeMouseMotionListener(mlist);
    if (rml!=null) removeMouseListener(rml);
    focusSubject.removeAll();
  }

  /**
   * Read-and-clear: a second call returns 0 until some event stores a new code.
   */
  public byte getEOM() {
    byte retByte = eom;
    eom = 0;
    return retByte;
  }

 public void setEOM(byte eo) {
    eom = eo;
  }

  /**
   * Returns three bytes: the EOM code, then the 1-based index as a big-endian 16-bit value. For
   * example, index 299 becomes 300, giving 0x01 and 0x2C. With no selection, -1 becomes 0, giving
   * 0 and 0.
   */
  public byte[] getSelectedPvxRow() {
    byte[] returnTxt = new byte[3];
    int si =  getSelectedIndex();
     si++;
    returnTxt[0] = getEOM();
    returnTxt[1] = (byte)((si >> 8)&0xff);
    returnTxt[2] = (byte)si;
    return returnTxt;
  }

  /**
   * Stores EOM 2 for a multi-click press and 1 otherwise, then notifies observers.
   */
  class MouseEventHandler extends MouseInputAdapter {
    public void mousePressed(MouseEvent e) {
      if (e.getClickCount() > 1) {
        setEOM((byte) 2);
      } else {
        setEOM((byte) 1);
      }
      if (focusSubject != null) {
        focusSubject.notifyCtlEventObservers(ctlValue);
      }
    }
  }

  class enterListener extends KeyAdapter {
    public void keyPressed(KeyEvent evt) {
      int kc = evt.getKeyCode();
      // Alt combinations and lone modifier keys are dropped completely and are not forwarded to
      // pkl.
      if ( (evt.isAltDown() || kc==KeyEvent.VK_ALT || kc == KeyEvent.VK_SHIFT || kc==KeyEvent.VK_CONTROL)) {
        return;
      }
      switch (kc) {
        // Enter always notifies. enterSent stops the selection change that may follow from
        // notifying a second time. The key is not forwarded to pkl.
        case KeyEvent.VK_ENTER:
          setEOM((byte)13);
          if (focusSubject != null) {
            focusSubject.notifyCtlEventObservers(ctlValue);
            changed=false;
            enterSent=true;
         }
          return;
        // In auto mode Tab goes straight to pkl without notifying. Otherwise it falls to the
        // shared check below.
        case KeyEvent.VK_TAB:
          setEOM((byte)9);
          if (auto) {
            changed=false;
            ctlSend=false;
            pkl.keyPressed(evt);
            return;
          }
          break;
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
          // keypressed makes the selection change caused by the arrow only mark changed. It does
          // not notify unless the box is in auto mode. Arrows are not forwarded to pkl.
          keypressed=true;
          if (auto) {
            if (focusSubject != null) {
              focusSubject.notifyCtlEventObservers(ctlValue);
            }
            changed=false;
            ctlSend=false;
          }
          super.keyPressed(evt);
          return;
        case KeyEvent.VK_F1:
        case KeyEvent.VK_F2:
        case KeyEvent.VK_F3:
        case KeyEvent.VK_F4:
        case KeyEvent.VK_F5:
        case KeyEvent.VK_F6:
        case KeyEvent.VK_F7:
        case KeyEvent.VK_F8:
        case KeyEvent.VK_F9:
        case KeyEvent.VK_F10:
        case KeyEvent.VK_F11:
        case KeyEvent.VK_F12:
          if (changed) {
            // Adds 17 to the key code: F1 (112) gives 129 and F12 (123) gives 140. If nothing
            // changed, the code is 0.
            setEOM((byte) (kc+17));
          } else {
            setEOM((byte) 0);
          }
          ctlSend = true;
          break;

      default: //do nothing
      }
      // Notifies when in auto mode, or when an arrow-key change is pending and a function key has
      // set ctlSend.
      if (auto || (changed && ctlSend)) {
        if (focusSubject != null) {
          focusSubject.notifyCtlEventObservers(ctlValue);
        }
        changed=false;
        ctlSend=false;
      }
      pkl.keyPressed(evt);
    }
  }

  public String getMessage() {
    return message;
  };

  public void setMessage(String mess) {
    message = mess;
  }

  class FocusEventHandler extends FocusAdapter {
    public void focusGained(FocusEvent evt) {
      hasFocus=true;
      // Each focus gain starts with no pending change. An editable box passes focus on to its
      // editor component.
      changed=false;
      if (isEditable()) {
        (getEditor().getEditorComponent()).requestFocusInWindow();
      }
      if (focusSubject != null) {
        focusSubject.notifyFocusObservers(evt);
      }
    }

    public void focusLost(FocusEvent evt) {
      hasFocus=false;
      keypressed=false;
      // Temporary losses, and any loss in auto mode, do not notify observers.
      if (!evt.isTemporary() && !auto && focusSubject!=null) focusSubject.notifyFocusObservers(evt);
      changed=false;
    }
  }

  /**
   * Swing calls this on each selection change. An arrow-key change is only marked as pending. Any
   * other change notifies, unless it is code-driven or follows Enter.
   */
  public void selectedItemChanged() {
   if (keypressed) {
     changed=true;
     // keypressed stays true, so later arrow changes are also held until focus is lost.
     keypressed=true;
   } else if (!pvxAction) {
     if  ((focusSubject!=null)&&(!enterSent)) focusSubject.notifyCtlEventObservers(ctlValue);
     changed=false;
     ctlSend=false;
   }
   // enterSent suppresses only the one change right after Enter.
   enterSent=false;
   super.selectedItemChanged();
  }

  public byte[] getPvxSelectedItem() {
    // With tbl set, the reply is EOM, -1, -1 and the tbl character at the selected index. For
    // example, tbl "ABC" with index 1 gives 'B'. It returns null for no selection or an index past
    // tbl's end.
    if (!tbl.equals("")) {
      int x = getSelectedIndex();
      if (x >= 0 && tbl.length() > x) {
        byte[] returnTxt = new byte[4];
        returnTxt[0] = getEOM();
        returnTxt[1] = -1;
        returnTxt[2] = -1;
        returnTxt[3] = (byte) tbl.charAt(x);
        return returnTxt;
      } else {
        return null;
      }
    }
    String retString;
    if (this.isEditable()) {
      // The editor's text is used, so typed text that is not in the list is still returned.
      retString = (String) getEditor().getItem().toString();
    } else {
      retString = (String) getSelectedItem();
      if (retString == null) return null; // no item selected
    }
    int len = retString.length();
    byte[] returnTxt = new byte[len + 3];
    returnTxt[0] = getEOM();
    returnTxt[1] = -1;
    returnTxt[2] = -1;
    for (int i = 0; i < len; i++) {
      // Each char is cut to its low byte.
      returnTxt[i + 3] = (byte) retString.charAt(i);
    }
    return returnTxt;
  }

  /**
   * Empty input is ignored. Without tbl, items are matched case-insensitively on their string
   * form. With tbl, the input's position in tbl is the index. A failed lookup calls synCan(11).
   */
  public void setPvxSelectedItem(String tblIndx) {
    if (tblIndx.equals("")) {
      return;
    }
    pvxAction = true;
    if (tbl.equals("")) {
      boolean foundit = false;
      ComboBoxModel dModel = getModel();
      int sz=dModel.getSize();
      for (int i=0;i<sz;i++) {
          String elm=""+dModel.getElementAt(i);
        if (elm.equalsIgnoreCase(tblIndx)) {
          setSelectedItem(dModel.getElementAt(i));
          foundit=true;
          break;
        }
      }
      if (!foundit) applet.conCon.synCan(11);
   } else {
      // Uses the first occurrence: tbl "XYZ" with "Y" selects index 1.
      int x = tbl.indexOf(tblIndx);
      if (x == -1 || x >= getItemCount()) {
        applet.conCon.synCan(11);
      } else {
        setSelectedIndex(x);
      }
    }
    pvxAction = false;
  }

  public void setPvxSelectedIndex(int indx) {
    pvxAction = true;
    super.setSelectedIndex(indx);
    pvxAction = false;
  }


  private void scanOptions() {
    if ((options & 0x80000) != 0) {
      setBorder(null);
    }
    if ((options & 0x800) != 0) {
      setEditable(false);
    }
    if ((options & 1) != 0) {
      setEnabled(false);
    }
    // Visibility is always set one way or the other. auto below is only ever switched on here.
    if ((options & 2) != 0) {
      setVisible(false);
    } else {
      setVisible(true);
    }
    if ((options & 0x1000) != 0) {
      auto = true;
    }
  }

  public boolean isManagingFocus() {
   return true;
  }

  public boolean isFocusTraversable() {
    return true;
  }

  public byte getMajor() {
    return major;
  }

  /**
   * The box is invalidated before the resize and validated after it, with each child repainted in
   * between.
   */
  public void setBounds(Rectangle rec) {
    invalidate();
    super.setBounds(rec);
    Component[] comboComponents = getComponents();
    for (int i = 0; i < comboComponents.length; i++) {
     comboComponents[i].repaint();
    }
    validate();
    repaint();
  }

  public void setEnabled(boolean enabled) {
    // Grid instances skip the listener juggling. Others act only when the state actually changes,
    // so the listener is never added twice.
    if (ingrid) {
      super.setEnabled(enabled);
      return;
    }
    if (enabled != isEnabled()) {
      if (mlist == null) {
        mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
      }
      registerComboMouseListener(mlist, enabled);
      super.setEnabled(enabled);
    }
  }

  /**
   * While disabled, the combo and each child carry the text-plane mouse listener. Enabling removes
   * it from all of them.
   */
  public void registerComboMouseListener(TextPlaneMouseListener listener, boolean enabled) {
    Component[] comboComponents = getComponents();
    for (int i = 0; i < comboComponents.length; i++) {
      if (enabled) {
        comboComponents[i].removeMouseMotionListener(listener);
        comboComponents[i].removeMouseListener(listener);
      } else {
        comboComponents[i].addMouseMotionListener(listener);
        comboComponents[i].addMouseListener(listener);
      }
    }
    // The combo box itself gets the same treatment as its children
    if (enabled) {
      removeMouseMotionListener(listener);
      removeMouseListener(listener);
    } else {
      addMouseMotionListener(listener);
      addMouseListener(listener);
    }
  }

  public int getCtl() {
    return ctlValue;
  }

  public String getProps() {
    return allTableProps;
  }

  /**
   * Unknown names or codes return "". Code 9 is the model size, 16 the stored 1-based item, and 18
   * that item's text.
   */
  public String getPropVal(String propName, boolean bNumeric) {
    if (tableProps.containsKey(propName)) {
      int prop = ((Integer)tableProps.get(propName)).intValue();
      switch (prop) {
      case TBL:
        return tbl;
      case 9:
        return "" + getModel().getSize();
      case 16:
        return ""+item;
      case 18:
        return ""+getModel().getElementAt(item-1);
      case 20:
        return "0";
      case 22:
        return ""+sep;
      case 24:
        return ""+sepload;
      }
    }
    return "";
  }

  public void setPropVal(String propName, String writeValue, boolean bNumeric) {
    if (tableProps.containsKey(propName)) {
      int prop = ((Integer)tableProps.get(propName)).intValue();
      switch (prop) {
      case TBL:
        tbl = writeValue;
        break;
      case 16:
        item = JavXUtil.stringToInt(writeValue);
        break;
      case 17:
        pvxAction = true;
        if (JavXUtil.isNumericArg(writeValue)) {
          // Property 17 is 1-based: "3" selects index 2. Non-numeric or out-of-range values are
          // ignored.
          int selItem = Integer.parseInt(writeValue) - 1;
          if (selItem >= 0 && selItem < getModel().getSize()) {
            setSelectedIndex(selItem);
          }
        }
        pvxAction = false;
        break;
      case 18:
        if ((item>0) && (item-1<getModel().getSize())) {
          // Removes the item at 1-based position item, then inserts the new text at the same spot,
          // which replaces it.
          loadTxt("",item);
          loadTxt(writeValue,item);
        } else {
          applet.conCon.synCan(11);
        }
        break;
      case 22:
        // writeValue must be non-empty, since only its first char is used.
        sep = writeValue.charAt(0);
        break;
      case 24:
        sepload = writeValue.charAt(0);
        sep = writeValue.charAt(0);
        break;
      }
    }
  }

  public void doClick(int time) {

  }

  public void setAuto(boolean aut) {
    auto=true;
  }

  public boolean getAuto() {
    return auto;
  }

  public void setMaximumRowCount(int rh) {
    super.setMaximumRowCount(rh);
    doLayout();
  }

  public String getCtlString() {
    return "Ctl"+ctlValue;
  }

  /**
   * Empty txt removes the item at 1-based insrtPos, or all items when insrtPos is 0 or less. -1
   * replaces the whole list, and 0 appends. Any other value inserts at that 1-based position.
   */
  public void loadTxt(String txt, int insrtPos) {
    pvxAction=true;
    changed=false;
    if (txt.equals("")) {
      if (insrtPos>0) removeItemAt(insrtPos-1); // empty text at a position deletes that item
      else removeAllItems();
    } else if (insrtPos==-1) {
      // The last char is the separator: "red|green|" gives sepload '|' and the items red and
      // green. StringTokenizer skips empty pieces, so "a||b|" gives a and b.
      sepload=txt.charAt(txt.length()-1);
      txt=txt.substring(0,txt.length()-1);
      if (getItemCount()!=0) {
        removeAllItems();
      }
      insrtPos=0;
      int xpos=txt.indexOf(sepload);
      // If the separator is missing or ends the trimmed text, the whole text is one item: "red||"
      // becomes the single item "red|".
      if ((xpos!=-1)&&(xpos!=txt.length()-1)) {
        StringTokenizer toke= new StringTokenizer(txt,""+sepload);
        while (toke.hasMoreElements()) {
          insertItemAt(toke.nextToken(),insrtPos);
          insrtPos++;
        }
      } else {
        insertItemAt(txt, insrtPos);
      }
    } else {
      if (insrtPos==0) {
        insrtPos = getItemCount();
        insertItemAt(txt,insrtPos);
      } else {
        insrtPos--; // 0 vs. 1 based array
        insertItemAt(txt,insrtPos);
      }
    }
    // pvxAction is still set, so this call never notifies observers.
    selectedItemChanged();
    pvxAction=false;
  }

  public void setFocusVal(int ctl) {
    focusValue = ctl;
  }

  public int getFocusVal() {
    return focusValue;
  }

  public boolean isPopupVisible() {
    if (ingrid&&lookupCellType) return false;
    return super.isPopupVisible();
  }

  public void setPopupVisible(boolean v) {
    if (ingrid&&lookupCellType) {
      super.setPopupVisible(false);
    } else super.setPopupVisible(v);
  }
 public void showPopup() {
   if (ingrid&&lookupCellType) return;
   super.showPopup();
 }

  public boolean getSignalOnLostFocus() {
    // True when bit 0x200 is set or a change is pending. setSignalOnLostFocus toggles that same
    // bit (512).
    if (((options & 0x200) != 0)||(changed)) {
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

 public RightMouseListener getRightMouseListener(){
   return rml;
 }

 public void addRightMouseListener(int mnu_ctl) {
   rml=new RightMouseListener(mnu_ctl,applet);
   addMouseListener(rml);
 }


  public PropertyListHelper getPropertyListHelper() {
    return plh;
  }

  public void setPropertyListHelper(PropertyListHelper initPlh) {
    plh = initPlh;
  }
  /**
   * Any earlier hot key is unregistered first. The combo itself handles the keystroke anywhere in
   * its focused window.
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
     // Returns the key code as a char, so VK_A (65) gives "A".
     return  ""+(char)key.getKeyCode();
   }

}
