/*
 * Makes a multi-line Swing text area act as a numbered control that keeps its text in a
 * LimitedPlainDocument and reports to observers through a focus subject. The document listener
 * callbacks raise a changed flag. The key, focus and mouse handlers read that flag, the option
 * bits and the auto flag to decide when to notify with the control number, and they store an
 * end-of-message byte that getPvxText later consumes. Text passes in and out with the sep
 * character in place of each newline. Each constructor sets applet before calling addAllList,
 * because the listener setup reads applet.conCon and applet.highCanvas.
 */
package lorrirex;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

public class pvxMultiLine extends JTextArea implements ActionListener, DocumentListener, SwingBasicTextComponet
{
  int ctlValue, options, sep, focusValue;
  byte major;
  /**
   * Holds the end-of-message code from the last key or click; getEOM clears it after reading.
   */
  private byte eom = 0;
  /**
   * ctlSent records that this focus session has already sent a Tab or a control event, so
   * focusLost does not notify a second time; tempLost keeps an edit alive across a temporary loss
   * of focus.
   */
  boolean hasFocus, auto, striptrl, inGrid, ctlSent, ctlSend, tempLost;
  public boolean changed;
  String message, prevMess;
  ActionListener actionListener;
  Hashtable actions;
  MainWindow applet;
  TextPlaneMouseListener mlist;
  pvxKeyListener pkl;
  int mctl;
  ConcretePvxFocusSubject focusSubject;
  TextFieldPropUtil propUtil;
  RightMouseListener rml;
  PropertyListHelper plh;
  KeyStroke key;

  /**
   * Grid constructor: options and sep stay 0, and inGrid is true, so getText and setText leave
   * changed alone and focus events skip registering with the window. Neither scanOptions nor
   * setHotKeyCh runs here.
   */
  public pvxMultiLine(int ctl, MainWindow appl, int mctl ) {
    super();
    focusValue = 0;
    ctlValue = ctl;
    applet = appl;
    message = "";
    inGrid = true;
	LimitedPlainDocument ltd = new LimitedPlainDocument(0,0);
    setDocument(ltd); 
    (ltd).addDocumentListener(this);
    this.mctl = mctl;
    addAllList(); 
    propUtil = new TextFieldPropUtil(this, options, 0);
  }

	public pvxMultiLine(int ctl, int height, int width, String mess, Font font,
			int opt, String tip, int mxLen, String nulStr, KeyStroke ky, byte maj,
			MainWindow appl, int sp, int mctl) {
		super(height, width);
		focusValue = 0;
		sep = sp;
		applet = appl;
		major = maj;
		setOpaque(true);
		LimitedPlainDocument ltd = new LimitedPlainDocument(0, opt);
		setDocument(ltd);		
		(ltd).addDocumentListener(this);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));		
		ctlValue = ctl;
		setFont(font);
		ctlValue=ctl;
		options=opt;
		message=mess;
		setLineWrap(true);
		setWrapStyleWord(true);
		// Runs before scanOptions, so striptrl is still false and the null string is not trimmed;
		// sep is already set, so separators become newlines.
		setText(nulStr);
		ConnectionControl conCon = applet.conCon;
		if (!tip.equals(""))
			setToolTipText(tip);
		// Runs before addAllList, which is why setEnabled must fetch mlist itself when it is still
		// null.
		scanOptions();
		setHotKeyCh(ky);
		this.mctl = mctl;
		addAllList();		
        propUtil = new TextFieldPropUtil(this, options, mxLen);        
	}

  /**
   * mlist is only fetched here; setEnabled adds or removes it. A right-click listener is added
   * only when the menu control number is non-zero.
   */
  private void addAllList() {
    focusSubject = new ConcretePvxFocusSubject(this, applet.conCon, (PvxGUIManager)applet.conCon.getPvxGuiManager());
    addFocusListener(new FocusEventHandler());
    addKeyListener(new enterListener());
    pkl = new pvxKeyListener(applet.conCon, true);
    addMouseListener(new MouseEventHandler());
    mlist=applet.highCanvas.getTextPlaneView().getMouseEventHandler();
    if (mctl != 0) {
       	rml = new RightMouseListener(mctl,applet);	
       	addMouseListener(rml);
    }
  }

  public void removeAllPvxListeners() {
    removeMouseMotionListener(mlist);
    if (rml != null) removeMouseListener(rml);
    focusSubject.removeAll();
  }

  /**
   * Bits used: 0x80000 removes the border, 0x800 makes the area read-only, 1 disables it, 0x1000
   * sets auto, 0x100000 trims text in getText and setText.
   */
  public void scanOptions() {
    if ((options & 0x80) == 0) {
    }
    if ((options & 0x80000) != 0)
   	  setBorder(null);
 	if ((options&0x800)!=0)
    	setEditable(false);
    if ((options & 1) != 0)
    	setEnabled(false);
 	if ((options&1)!=0)
    	super.setEnabled(false);
 	if ((options&0x1000)!=0)
    	auto = true;
 	if ((options&0x100000)!=0)
    	striptrl = true;
    // The shared margin from MainWindow applies only when one has been set.
    Insets mlp = MainWindow.mlPad;
 	if (mlp != null) setMargin(mlp);
  }

  public byte getMajor() {
    return major;
  }

  /**
   * Reading clears the code, so each code goes out once and later reads return 0 until a key or
   * click sets a new one.
   */
  public byte getEOM() {
    byte retByte = eom;
    eom = 0;
    return retByte;
  }

  public void setEOM(byte eo) {
    eom = eo;
  }

  public void registerCtl() {
   applet.setHighCtrl(this);
  }

  public void registerCtlLostFocus() {
	applet.highCanvas.getTextPlaneView().getMse().setLstCtrlToLoseFocus(ctlValue);
  }

  public int getCtl() {
    return ctlValue;
  }

  public String getProps() {
    return "," + "Len" + "," + "Lock" + "," + "Nul" + "," + "Scroll" + "," + "Sep" + "," + "SelectLength" + "," + "SelectOffset" +
            "," + "SelectText" + "," + "SignalOnExit" + "," + "Uppercase" + ",";
  }

  public String getPropVal(String propName, boolean bNumeric) {
    return propUtil.getPropVal(propName);
  }

  public void setPropVal(String propName, String writeValue, boolean bNumeric) {
    propUtil.setPropVal(propName, writeValue);
  }

  public void doClick(int time) {
  }

  public String getCtlString() {
    return "Ctl"+ ctlValue;
  }


  /**
   * Acts only on a real state change: a disabled area hands mouse motion to the text plane's
   * handler, and enabling removes that handler again.
   */
  public void setEnabled(boolean enabled) {
    if (enabled!=isEnabled()) {
      if (mlist == null)
        mlist=applet.highCanvas.getTextPlaneView().getMouseEventHandler();
      if (enabled) {
   	    removeMouseMotionListener(mlist);
      }
      else {
        addMouseMotionListener(mlist);
      }
      super.setEnabled(enabled);
    }
  }
	/**
	 * Reading clears changed outside a grid, which is why keyTyped saves and restores the flag
	 * around its length check.
	 */
	public String getText() {
		if (!inGrid)
			changed = false; // Dont need this if it is inGrid, after all we
		// dont change the grid
		if (striptrl)
			return super.getText().trim();
		return super.getText();
	}

  /**
   * Layout is byte 0 = EOM (consumed), bytes 1 and 2 = -1, then the text in ISO-8859-1 with
   * newlines turned into sep. For example, "ab\ncd" gives 8 bytes: EOM, -1, -1, 'a', 'b', sep,
   * 'c', 'd'. ISO-8859-1 writes one byte per char, so len matches; chars outside it come out as
   * '?'.
   */
  public byte[] getPvxText() {
	String retString = getText().replace('\n',(char)sep);
	int len = retString.length();
	byte[] returnTxt = new byte[len+3];
	returnTxt[0] = getEOM();
	returnTxt[1] = -1;
	returnTxt[2] = -1;
	try {
		System.arraycopy(retString.getBytes("ISO-8859-1"),0,returnTxt,3,len);
	}
	catch (UnsupportedEncodingException e) {
	   //Can't get here
	}
	return returnTxt;
  }

  public void setAuto(boolean aut) {
    auto = aut;
  }

  public boolean getAuto() {
    return auto;
  }

  /**
   * Reverses getPvxText by turning sep chars back into newlines, then moves the caret to the
   * start.
   */
  public void setText(String s) {
	  s = s.replace((char) sep, '\n');
	if (striptrl)
    	super.setText(s.trim());
    else
      	super.setText(s);
    if (!inGrid)
      changed = false;  // Dont need this if it is inGrid, after all we dont change the grid
    setCaretPosition(0);
  }

  public void changedUpdate(DocumentEvent e) {
  }

  /**
   * Any removal or insertion, including one from setText, marks the text changed, so setText
   * clears the flag afterwards outside a grid.
   */
  public void removeUpdate(DocumentEvent e) {
    changed = true;
  }

  public void insertUpdate(DocumentEvent e) {
    changed = true;
  }

  /**
   * Fired by the hot key registered in setHotKeyCh; it takes focus if the area does not already
   * have it.
   */
  public void actionPerformed(ActionEvent ae) {
    if (!hasFocus)
 	  requestFocusInWindow();
  }

  public boolean isManagingFocus() {
    return true;
  }

  public boolean isFocusTraversable() {
    return true;
  }

  class enterListener extends KeyAdapter {

    enterListener() {
      super();
    }

	/**
	 * When mxChr is non-zero, a typed char is refused with a beep once the limit is reached,
	 * unless it is a backspace or would replace a selection. With mxChr 5 and "hello", typing 'x'
	 * is consumed; with "hel" selected, it goes through.
	 */
	public void keyTyped(KeyEvent evt) {
		int mxChr = propUtil.mxChr;
		if (mxChr != 0) {
			boolean wasChanged = changed;
			int curLen = getText().length();
			changed = wasChanged;
			if (curLen >= mxChr && evt.getKeyChar() != '\b'
					&& getSelectedText() == null) {
				evt.consume();
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

    /**
     * Alt combinations and bare modifier keys are ignored.
     */
    public void keyPressed(KeyEvent evt) {
    	int kc = evt.getKeyCode();    	
    	if (evt.isAltDown() || kc == KeyEvent.VK_ALT || kc == KeyEvent.VK_CONTROL || kc == KeyEvent.VK_SHIFT)
    		return;
    	switch (kc) {
          case (KeyEvent.VK_TAB):
            // Tab sends its own code, clears changed and sets ctlSent, then returns without
            // notifying, so the later focusLost stays silent.
            setEOM((byte)KeyEvent.VK_TAB);
            changed = false;
            ctlSent=true;
            pkl.keyPressed(evt);
            return;
          case 10:
            setEOM((byte)0);
            break;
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
            // After an edit, the code is the key code plus 17: F1 (112) gives 129, which the byte
            // cast stores as -127. Without an edit, the code is 0.
            if (changed)
          	 setEOM((byte)(kc+17));
            else {
          	  setEOM((byte)0);
            }
            ctlSend = true;
            break;
        }
        // Auto notifies on every handled key press; otherwise only an edited area notifies after a
        // function key.
        if (auto || (changed && ctlSend)) {
          focusSubject.notifyCtlEventObservers(ctlValue);
          changed=false;
          ctlSend =false;
          ctlSent = true;
        }
        pkl.keyPressed(evt);
      }
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String mess) {
    message=mess;
  }

  class FocusEventHandler extends FocusAdapter {

    public void focusGained(FocusEvent evt) {
      hasFocus = true;
      if (!tempLost)      // keep an edit made before a temporary loss of focus
        changed=false;
      tempLost=false;
      if (!inGrid)
        registerCtl();

      // Shows this control's message in the status bar and saves the old text in prevMess so
      // focusLost can restore it.
      if ((applet.highCanvas.getTextPlaneView().getStatusBar() != null) && !message.equals("")) {
   	     StatusBar stb = (StatusBar)applet.highCanvas.getTextPlaneView().getStatusBar();
         prevMess = stb.getMessage();
         stb.setMessage(message);
       }

      // The focus event is skipped when this control was the last one to lose focus, so returning
      // to it does not fire again.
      if (focusValue !=0)
      	if (applet.highCanvas.getTextPlaneView().getMse().getLstCtrlToLoseFocus()!=ctlValue)	
 	  	focusSubject.notifyCtlEventObservers(focusValue);
    }

    public void focusLost(FocusEvent evt) {
      hasFocus = false;
      tempLost = evt.isTemporary();
      //
      //  If this is Temporary we wait until it happens again
      //
      if (!evt.isTemporary()) {
        if ((applet.highCanvas.getTextPlaneView().getStatusBar() != null) && !message.equals(""))
          ((StatusBar)applet.highCanvas.getTextPlaneView().getStatusBar()).setMessage(prevMess);
 		if (!ctlSent && ((((options & 0x200) != 0) || changed)))
 		 	focusSubject.notifyCtlEventObservers(ctlValue);
		changed=false;
        if (getText().equals("") && (propUtil.nulStr != null) && !propUtil.nulStr.equals(""))
          setText(propUtil.nulStr);
      }
      if (!inGrid) {
        registerCtlLostFocus();
      }
      // Cleared even on a temporary loss, so the next session starts fresh.
      ctlSent = false;
    }
  }

  class MouseEventHandler extends MouseInputAdapter {

    public MouseEventHandler() {
      super();
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
		// EOM is 1 for a single click and 2 for a multi-click; only a non-right multi-click
		// notifies, and only when auto is off.
		if (e.getClickCount()>1)
		  setEOM((byte)2);
		else
		  setEOM((byte)1);
      	if (!auto) {
      		if (e.getClickCount()>1) {
      			if (!SwingUtilities.isRightMouseButton(e)) {
      				focusSubject.notifyCtlEventObservers(ctlValue);
      			}
      		}
      	} 
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {
    }
  }
  
  public void setFocusVal(int ctl) {
    focusValue = ctl;
  }
  
  public int getFocusVal() {
    return focusValue;
  }
  
	/**
	 * Uses the same test focusLost uses to decide whether to notify.
	 */
	public boolean getSignalOnLostFocus() {
		if (((options & 0x200) != 0) || changed)
			return true;
		return false;
	}
	
	public void setSignalOnLostFocus(boolean signlOnExit) {
		options = JavXUtil.turnOnOrOffBit(signlOnExit,
				options, 0x200);
	}
	
	public boolean isLoading() {
		return false;
	}
	
	public RightMouseListener getRightMouseListener() {
		return rml;
	}
	
	public void addRightMouseListener(int mnu_ctl) {
		rml = new RightMouseListener(mnu_ctl, applet);
		addMouseListener(rml);
	}
	
	public PropertyListHelper getPropertyListHelper() {
		return plh;
	}

	public void setPropertyListHelper(PropertyListHelper initPlh) {
		plh = initPlh;
	}

	/**
	 * Drops the previous hot key before registering the new one, so each area has at most one.
	 */
	public void setHotKeyCh(KeyStroke initkey) {
		if (key != null)
			unregisterKeyboardAction(key);
		key = initkey;
		registerKeyboardAction(this, key,
				WHEN_IN_FOCUSED_WINDOW);
	}

	public String getHotKeyCh() {
		if (key == null)
			return "";
		// Gives the key code as a char, e.g. VK_A (65) becomes "A".
		return "" + (char) (key.getKeyCode());
	}
}
