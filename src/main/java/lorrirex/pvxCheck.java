/*
 * Builds a Swing checkbox that stands for one numbered control of the main window and is driven
 * through its console connection and GUI manager. The constructor sets text, icons, layout and
 * option-mask behaviour, sets the two-character on/off value table, and attaches focus, action,
 * key and right-mouse listeners. A click reports the control value to the focus subject's
 * observers, and focus changes are forwarded to them as well. Text can carry an image name in
 * braces, which setText resolves into an icon. The VALUE and TBL properties are handled here and
 * all other property names go to the SwingButtonHelper.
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
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;

public class pvxCheck
		extends JCheckBox
		implements SwingButtonComponent,
		ActionListener {

	// Class fields
	int ctlValue,
			options,
			subId;
	int focusValue = 0;
	boolean hasFocus,
			noImage,
			signlOnly;
	String message,
			prevMess,
			off,
			on;
	byte major,
			eom;
	Color bgCol;
	MainWindow applet;
	TextPlaneMouseListener mlist;
	String iconName;
	ConcretePvxFocusSubject focusSubject;
	RightMouseListener rml;
	public static final int VALUE = 1;
	public static final int TBL = 4;
	/**
	 * Maps property names to the int codes used by the switches in getPropVal and setPropVal.
	 * Unknown names are not in the map and fall through to the button helper.
	 */
	public static final HashMap tableProps = new HashMap();
	PropertyListHelper plh;
	PvxGUIManager guiMngr;
	SwingButtonHelper btnHelper;
	

	static {
		tableProps.put("VALUE", new Integer(VALUE));
		tableProps.put("TBL", new Integer(TBL));
	}
	/** 
	 * Constructor JavaX 2000 Checkgroup and Radiobutton Face Components.
	 * @param ctl - unique control value used for event identification.
	 * @param title - text face of control.
	 * @param icn - image icn in form of a 4 element ImageIcon array.
	 * @param opt - options mask.
	 * @param tip - tooltip text.
	 * @param tbl - chartable string.
	 * @param font - used font.
	 * @param subI - Default value.
	 * @param mess - message.
	 * @param hotKey - keyboard combination.
	 * @param maj - major group.
	 * @param appl - Referance to the mainapp.
	 * @param width- The width of the control.
	 * @param initbgCol - initial background colour. 
	 * @param mctl - Right mouse message.
	 * @param imgOnLeft - <99><00> = 0, <99><99> =1. 
	 */
	public pvxCheck(
			int ctl,
			String title,
			ImageIcon[] icn,
			int opt,
			String tip,
			String tbl,
			Font font,
			int subI,
			String mess,
			char hotKey,
			byte maj,
			MainWindow appl,
			int width,
			Color initbgCol,
			int mctl,
			boolean imgOnLeft) {
		// The JCheckBox constructor already calls the overridden setText, before guiMngr is
		// assigned, so any image named in braces cannot be looked up at that point.
		super(title);

		setIconTextGap(2);
		setMargin(new Insets(0, 0, 0, 0));
		// Set the gui manager
		applet = appl;
		// Must be assigned before the setText call further down, so that a braced image name in
		// the title can be resolved through the manager.
		guiMngr = (PvxGUIManager)applet.conCon.getPvxGuiManager();
		setMargin(new Insets(0, 0, 0, 0));
		bgCol = initbgCol;
		if (JavXUtil.is5D || JavXUtil.is6D)
			setContentAreaFilled(false);
		else {
			setBackground(bgCol);
			setContentAreaFilled(true);
		}
		// With no icon, a title ending in ':' is shown right-aligned with its text leading, and
		// the colon is dropped. For example, "Name:" displays as "Name".
		if ((icn[0] == null) && !title.equals("")) {
			if (title.endsWith(":")) {
				setHorizontalTextPosition(LEADING);
				setHorizontalAlignment(RIGHT);
				setText(title.substring(0, title.length() - 1));

			}
		}
		else {
			if (imgOnLeft) {
				setHorizontalTextPosition(RIGHT);
				setHorizontalAlignment(LEFT);
			}
			else {
				setHorizontalTextPosition(LEFT);
				setHorizontalAlignment(RIGHT);
			}
		}
		setFont(font);
		subId = subI;
		major = maj;
		noImage = true;
		// Repeats setText now that guiMngr exists, so that a "{image}" in the title becomes an
		// icon. Titles ending in ':' are skipped here so the text trimmed above is not
		// overwritten.
		if (title.indexOf('{') != -1 && !title.endsWith(":"))
			setText(title);
		// The first character is the unchecked value and the rest is the checked value. For
		// example, "NY" gives off "N" and on "Y", and "ABC" gives off "A" and on "BC". An empty or
		// one-character table falls back to "0" and "1".
		if (tbl.equals("") || (tbl.length() < 2)) {
			off = "0";
			on = "1";
		}
		else {
			off = tbl.substring(0, 1);
			on = tbl.substring(1);
		}

		options = opt;
		// Clears this bit before the mask reaches scanOptions and the button helper.
		if ((options & 0x2000000) != 0)
			options ^= 0x2000000;
		scanOptions();
		btnHelper = new SwingButtonHelper(this,options);
		
		// With this option bit set, the four array entries become the disabled, normal, rollover
		// and selected icons, so icn must hold four elements.
		if ((options & 0x80000) != 0) {
			setBorder(null);
			setDisabledIcon(icn[0]);
			setIcon(icn[1]);
			setRolloverIcon(icn[2]);
			setSelectedIcon(icn[3]);
			setHorizontalTextPosition(CENTER);
		}
		else if (icn[0] != null || icn[1] != null) {
			if (icn[0] != null) {
				setIcon(icn[0]);
			}
			setBorderPainted(true);
			// When an icon is given, the fill colour is taken from entry 15 of the extended screen
			// palette, and paintComponent uses it because noImage is now false.
			bgCol = PvxGUIManager.extendedScreenColours[15];
			noImage = false;
			if(icn[1] != null)
				setSelectedIcon(icn[1]);
		}
		// '~' means that no mnemonic is given.
		if (hotKey != '~'){
			setMnemonic(hotKey);
		}
		
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if (!tip.equals(""))
			setToolTipText(tip);
		ctlValue = ctl;
		message = mess;
		addFocusListener(new FocusEventHandler());
		addActionListener(this );
		addKeyListener(new pvxKeyListener(applet.conCon));
		// Kept so that setEnabled and removeAllPvxListeners can add or remove this handler as a
		// mouse-motion listener.
		mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
		addKeyListener(new EnterListener());
		if (mctl != 0) {
			rml = new RightMouseListener(mctl, appl);
			addMouseListener(rml);
		}
		focusSubject = new ConcretePvxFocusSubject(this,applet.conCon,guiMngr);
	}

	public void removeAllPvxListeners() {
		removeActionListener(this );
		removeMouseMotionListener(mlist);
		if(rml != null)
			removeMouseListener(rml);
		focusSubject.removeAll();

	}

	class EnterListener extends KeyAdapter {
		
		public void keyPressed(KeyEvent evt) {
			switch (evt.getKeyCode()) {
				case 10 :
					applet.conCon.write((int) 13);
					applet.conCon.writeflush();
					evt.consume();
					break;		
			}
		}
	}

    public void setText(String writeValue) {
    	/**
    	 * This function separates image name and text
    	 * JavaxSwing requires that the two values be seperate
    	 */
    	iconName = "";
    	// Splits text such as "{save} Save" into the image name "save", which is trimmed before
    	// lookup, and the label " Save". The braced part is stripped even when no image is found.
    	// When the closing brace is missing, comes first, or directly follows '{', the text is
    	// left as it is.
    	int opnBrcI = writeValue.indexOf('{');
    	if(opnBrcI != -1) {
    		int closeBrcI = writeValue.indexOf('}');
    		if(closeBrcI> (opnBrcI + 1)) {
    			String imageName = writeValue.substring(opnBrcI + 1,closeBrcI);
    			Image masterIm = guiMngr == null ? null : guiMngr.uniGetImage(imageName.trim(),false,this);
    			if(masterIm != null) {
    				iconName = imageName;
    				setIcon(new ImageIcon(masterIm));
    				setContentAreaFilled(true);
    				setBorderPainted(true);
    				bgCol = getBackground();
    				noImage = false;
    			}
    			//this portion strips image name to ensure a clean swing label
    			String tmp = writeValue.substring(0,opnBrcI);
    			writeValue = tmp + writeValue.substring(closeBrcI + 1);
    		}
    	}
    	else {
    		// Text without braces removes an icon set earlier and restores the unfilled,
    		// borderless look.
    		if(this.getIcon() != null) {
	    		setIcon(null);
				setContentAreaFilled(false);
				setBorderPainted(false);
				bgCol = getBackground();
				noImage = true;
    		}    
    	}
    	super.setText(writeValue);
    	SwingGUIManager.pvxTextIconLayout(this);
    }
	
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds( x,  y,  width,  height);
		SwingGUIManager.pvxTextIconLayout(this);
	}
	
	public void setFont(Font font) {
		super.setFont(font);
		SwingGUIManager.pvxTextIconLayout(this);
	}
	/**
	 * Applies the option bits: 0x1 disables, 0x2 hides, 0x4 or 0x400000 hides the border, 0x100000
	 * stops content-area filling, and 0x200000 makes the control signal-only so it does not take
	 * focus on request.
	 */
	private void scanOptions() {
		if ((options & 0x1) != 0)
			setEnabled(false);
		if ((options & 0x2) != 0)
			setVisible(false);
		if ((options & 0x4) != 0 || (options & 0x400000) != 0)
			setBorderPainted(false);
		if ((options & 0x100000) != 0)
			setContentAreaFilled(false);
		if ((options & 0x200000) != 0) {
			signlOnly = true;
			setRequestFocusEnabled(false);
		}
	}

	public void paintComponent(Graphics screen) {
		
		// When an image is shown, the background is filled with bgCol, and a selected box without
		// a selected icon gets a black X across it. Content-area filling is turned off so that the
		// super call does not paint over this.
		if (noImage == false) {
			setContentAreaFilled(false);
			if(isSelected() && getSelectedIcon() == null) {
				screen.setColor(bgCol);
				screen.fillRect(0,0,this.getWidth(),this.getHeight());
				screen.setColor(Color.black);
				screen.drawLine(0,this.getHeight(),this.getWidth(),0);
				screen.drawLine(0,0,this.getWidth(),this.getHeight());
			}
			else {
				screen.setColor(bgCol);
				screen.fillRect(0, 0, this.getWidth(),this.getHeight());
			}
		}
		super.paintComponent(screen);

	}

	public String getChkState() {
		if (isSelected())
			return on;
		return off;
	}

	/**
	 * A state that matches neither table value leaves the selection unchanged.
	 */
	public void setPvxState(String state) {
		if (state.equals(on))
			setSelected(true);
		else if (state.equals(off))
			setSelected(false);
	}

	public void actionPerformed(ActionEvent ae) {
		if (focusSubject != null)
			focusSubject.notifyCtlEventObservers(ctlValue);
	}

	public byte getMajor() {
		return major;
	}

	/**
	 * Returns the stored end-of-message byte once and resets it to 0, so a second read returns 0
	 * until setEOM is called again.
	 */
	public byte getEOM() {
		byte retByte = eom;
		eom = 0;
		return retByte;
	}

	public void setEOM(byte eo) {
		eom = eo;
	}

	class KeyEventHandler extends KeyAdapter {
		
		public void keyPressed(KeyEvent evt) {		
			int kc = evt.getKeyCode();
			switch (kc) {		
				case KeyEvent.VK_ENTER :
					setEOM((byte) 13);
					return;
				case KeyEvent.VK_TAB :
					setEOM((byte) 9);
					break;
			}

		}
		
	}

	/**
	 * Acts only on a real change of state, so the handler is never added twice. mlist is fetched
	 * lazily because scanOptions can disable the box before the constructor assigns mlist. A
	 * disabled box forwards mouse motion to the text-plane handler.
	 */
	public void setEnabled(boolean enabled) {
		if (enabled != isEnabled()) {
			if(mlist == null)
				mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
			if (enabled)
				removeMouseMotionListener(mlist);
			else
				addMouseMotionListener(mlist);
				
			super.setEnabled(enabled); 
		}
	}

	/**
	 * Takes this object off the action listeners during a programmatic click, so that no control
	 * event reaches the observers. The listener is added back afterwards.
	 */
	public void doClick(int time) {
		removeActionListener(this);
		super.doClick(time);
		addActionListener(this);

	}

	public int getCtl() {
		return ctlValue;
	}

	public String getProps() {
		return ",BitmapPosition,HoverColour,Tbl,Text,";
	}

	public void setIconName(String icn) {
		iconName = icn;
	}

	public String getIconName() {
		return iconName;
	}
	
	public String getPropVal(String propName, boolean bNumeric) {
		String retVal = "";
		if (tableProps.containsKey(propName)) {
			int prop = ((Integer) tableProps.get(propName)).intValue();
			switch (prop) {
				case VALUE :
					retVal = getChkState();
				break;
				case TBL :
					// Returns the table in the same form that setPropVal accepts. For example, off
					// "0" and on "1" give "01", which sets the same pair again.
					retVal = off + on;
					break;
			}
		} else 
		retVal = btnHelper.getPropVal(propName, bNumeric);
		return retVal;
	}

	public void setPropVal(
			String propName,
			String writeValue,
			boolean bNumeric) {
		if (tableProps.containsKey(propName)) {
			int prop = ((Integer) tableProps.get(propName)).intValue();
			switch (prop) {
				case VALUE :
					setPvxState(writeValue);
					break;
				case TBL :
					if (writeValue.equals("") || (writeValue.length() < 2)) {
						off = "0";
						on = "1";
					} else {
						off = writeValue.substring(0, 1);
						on = writeValue.substring(1);
					}
					break;
			}
		} else 
			btnHelper.setPropVal(propName, writeValue, bNumeric);
}

	public String getCtlString() {
		return "Ctl" + ctlValue;
	}
	public boolean isManagingFocus() {
		return true;
	}

	public boolean isFocusTraversable() {
		return true;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String mess) {
		message = mess;
	}
	class FocusEventHandler extends FocusAdapter {
		/**
		 * Records the focus state and passes both gained and lost events to the focus observers.
		 */
		public void focusGained(FocusEvent evt) {
			hasFocus = true;
			if (focusSubject != null) {
				focusSubject.notifyFocusObservers(evt);
			}
		}
		public void focusLost(FocusEvent evt) {
			hasFocus = false;
			if (focusSubject != null) {
				focusSubject.notifyFocusObservers(evt);
			}
		}
	}

public void setFocusVal(int ctl){
	focusValue = ctl;
}
	public int getFocusVal() {
		return focusValue;
	}
	public boolean getSignalOnly() {
		return signlOnly;
	}
	/**
	 * Keeps request-focus-enabled as the opposite of the flag, in the same way scanOptions does
	 * for option 0x200000.
	 */
	public void setSignalOnly(boolean signl) {
		signlOnly = signl;
		setRequestFocusEnabled(!signlOnly);
	}
	public RightMouseListener getRightMouseListener() {
		return rml;
	}
	/**
	 * Each call creates and adds a new listener, and rml refers only to the latest one.
	 */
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
}
