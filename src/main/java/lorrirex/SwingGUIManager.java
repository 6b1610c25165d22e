/*
 * Turns a host's byte-encoded commands into Swing controls, menu bars and popup menus. The add
 * methods decode byte arrays, scale positions given in hundredths of a text cell by the high
 * canvas cell size, put controls on the high window's layered pane or MainWin's tool bar, and
 * register each under a "Ctl" plus number key in highActiveCtrls or globalCtrls. Read, write,
 * enable, focus, grid and remove methods find controls again by that key, usually unwrapping a
 * pvxScrollPane to its view, while property access runs through the comnProps code table. Almost
 * everything reads MainWin, so initSession or setMainWindow must run first, and most lookup
 * failures are reported through pvxHost.synCan rather than thrown.
 */
package lorrirex;
import java.awt.AWTPermission;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;
import beldavio.PropertyListHelper;
import beldavio.PvxBaseWindow;
import beldavio.PvxButtonComponent;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxTextComponent;
import beldavio.PvxWindow;

import mirilia.JavXUtil;
import mirilia.PvxHost;

import calmefen.DefaultPvxComponent;
import java.awt.FontMetrics;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Hashtable;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import beldavio.PvxCanvas;
import beldavio.SixDConstants;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneView;
import java.io.IOException;
import java.net.MalformedURLException;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import beldavio.PvxNode;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;
import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;
import java.applet.Applet;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.io.InputStream;
import java.net.URL;
import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import beldavio.Obj;
import beldavio.UserLogin;
import mirilia.LoginMsgsEntity;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import javax.swing.JFileChooser;
import beldavio.graphicObj;

/**
 * Besides the control and menu work it observes MNEM_W notifications: updateMNEM_W is called by
 * the text plane view it registers with in showProgressIndicator. Inherited state it reads and
 * writes includes comnProps, commonProps, highActiveCtrls, globalCtrls, textCtrlColor,
 * extendedScreenColours and pvxHost.
 */
public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver{
	/**
	 * Static, so it is shared by every manager. initSession sets it true only when the
	 * showprogresspanel host parameter equals "true" ignoring case, and showProgressIndicator
	 * reads it to choose between a glass-pane progress panel and hiding the layered pane.
	 */
	private static boolean SHOW_PROGRESS_PANEL;
	/** The <code>MainWin</code> is top-level window and it is
	 * based on a Swing <code>JFrame</code>. It also serves the purpose
	 * of the Text Graphics Plane in JavX.
	 * */
	public MainWindow MainWin;
	// The menu control is used to pop up menus
	public PvxPopup popup = null;
	/** A bit is used to keep track of the state of the RMN key. */
	public int rmnByte;
	/** A previousLook is used to keep track of the current look and feel. */
	public String previousLook = "javax.swing.plaf.metal.MetalLookAndFeel";
	/** The <code>msgBoxFont</code> is used to determine the full font to use
	 * for the internal message boxes. */
	public static Font msgBoxFont;
	// Background colour, white by default
	public static Color FIVE_D_BG_COLOR = Color.white;
	/**
	 * Created by initDialFactory, which initSession calls before anything else; getWindowFactory
	 * returns null until then.
	 */
	protected WindowFactory dialFactory;
	/**
	 * Progress panel installed as a glass pane by showProgressIndicator. It is reused while
	 * visible; updateMNEM_W sets it to null so the next control addition builds a fresh one.
	 */
	InfiniteProgressPanel inProgPanel;

	/**
	 * Adds MenuCtl to the inherited commonProps name list, which getComponentPropertyValue returns
	 * for "*", and maps the upper-cased MENUCTL to property code 30 so both property switches
	 * route it to the control's RightMouseListener. The endsWith test stops the name being
	 * appended again when the list already ends with it.
	 */
	public SwingGUIManager(PvxHost initPvxHost) {
		super(initPvxHost);
		if (!commonProps.endsWith(",MenuCtl,"))
			commonProps = commonProps + ",MenuCtl,";
		comnProps.put("MENUCTL", new Integer(30));
	}

	/**
	 * Checks to see if can access the clip board.
	 * @return <code>true</code> if security manager allows access to
	 *   <code>System.ClipboardAccess</code>.
	 */
	@Override
	public boolean canAccessClipBoard() {
		// Check security first.
		SecurityManager security = System.getSecurityManager();
		// With no SecurityManager installed nothing is checked and true is returned; otherwise the
		// accessClipboard AWTPermission decides, and a denial is printed to standard output and
		// reported as false rather than thrown.
		if (security != null) {
			try {
				security.checkPermission(new AWTPermission("accessClipboard"));
			} catch (SecurityException se) {
				System.out.println("SecurityException: Can't access the Clipboard");
				return false;
			}
		}
		return true;
	}

	/**
	 * Goes to the window referred to by the parameter <i>winNumb</i>
	 * through the main window.
	 * @param winNumb the window number.
	 */
	@Override
	public void gotoWindow(int winNumb) {
		// Window navigation is delegated to MainWin, so this and the other window methods need
		// initMainWindow or setMainWindow to have run first.
		MainWin.gotoWindow(winNumb);
	}

	/**
	 * Selects and brings the window referred to into view if
	 * <i>dropped</i> is <code>false</code>. Otherwise, sends
	 * it to the back.
	 * @param select window being referred to.
	 * @param dropped <code>true</code> if window is being dropped.
	 */
	@Override
	public void selectWindow(PvxWindow select, boolean dropped) {
		// MainWin works with SwingWindow, so any other PvxWindow implementation passed here fails
		// the cast with ClassCastException.
		MainWin.selectWindow((SwingWindow) select, dropped);
	}

	/**
	 * Adds a window with x dimension, <i>argX</i>, y dimension,
	 * <i>argY</i>, width, <i>argWidth</i>, height, <i>argHeight</i>,
	 * and window title, <i>title</i>.
	 * Also included are window number, <i>nxtWinNum</i>, colour
	 * attributes <i>curAttrb</i>, window objects with their options
	 * <i>winOpts</i>, dialog or panel type <i>dialogBox</i>, and
	 * text window <i>textWin</i>.
	 * @param argX x dimension.
	 * @param argY y dimension.
	 * @param argWidth width of top-level window.
	 * @param argHeight height of top-level window.
	 * @param title PvxWindow title.
	 * @param nxtWinNum the number of the next window.
	 * @param curAttrb current attributes.
	 * @param winOpts window objects with their options.
	 * @param dialogBox if the top-level window is a panel or
	 *	used as a dialog box.
	 * @param textWin if the top-level window is a text window.
	 */
	@Override
	public void addWindow(int argX, int argY, int argWidth, int argHeight, String title,
			int nxtWinNum, int[] curAttrb, int[] winOpts, boolean dialogBox, boolean textWin) {
		// All arguments pass through unchanged to MainWin, which creates the window.
		MainWin.addWindow(argX, argY, argWidth, argHeight, title, nxtWinNum, curAttrb, winOpts, dialogBox, textWin);
	}

	/**
	 * Destroys the window whose window number is specified by the
	 * parameter <i>windNumb</i>.
	 * @param windNumb window number.
	 */
	@Override
	public void destroyNxtWind(int windNumb) {
		// Delegates to MainWin; endSession uses the same call with 255.
		MainWin.destroyNxtWind(windNumb);
	}

	/**
	 * Returns the current high window.
	 */
	@Override
	public PvxBaseWindow getHighWindow() {
		// Reads highWindow directly from MainWin, so it reflects whatever code last wrote that
		// field.
		return MainWin.highWindow;
	}

	@Override
	public void setHighWindow(PvxBaseWindow nwHighWindow) {
		// Stores into MainWin.highWindow with the same SwingWindow cast as selectWindow; the high
		// window decides which canvas and component container later additions use.
		MainWin.highWindow = (SwingWindow) nwHighWindow;
	}

	/**
	 * Lets the host install an existing MainWindow instead of having initMainWindow build one.
	 */
	public void setMainWindow(MainWindow initMainWin) {
		MainWin = initMainWin;
	}

	/**
	 * Returns a handle to the <code>MainWindow</code>.
	 * @return handle to the <code>MainWindow</code>.
	 */
	@Override
	public Window getMainWindow() {
		return MainWin;
	}

	/**
	 * Returns a handle to current container for the <code>PvxComponent</code>.
	 * @return handle to current container for the <code>PvxComponent</code>.
	 */
	@Override
	public Container getCurrentComponentContainer() {
		// Assumes the high window is a PvxWindow. Its component container is the JLayeredPane that
		// showProgressIndicator, setBoundsOfButton and the add methods cast the result to and put
		// controls on.
		return ((PvxWindow) getHighWindow()).getPvxCompContainer();
	}

	@Override
	public String getUIDefaults(String propKey) {
		// propKey "*" or "" lists every UIDefaults entry as "[Key: k] = v," pairs in one string;
		// any other key returns that single entry's toString, so the key must exist in the
		// defaults.
		String retVal = "";
		// Get the default Look & Feel values
		UIDefaults uiDefaults = UIManager.getDefaults();
		// The enumeration is taken before the branch but is only walked in the list-all case; its
		// order is whatever UIDefaults.keys yields, not sorted.
		Enumeration myenum = uiDefaults.keys();
		// Show all values
		if (propKey.equals("*") || propKey.equals("")) {
			StringBuffer buf = new StringBuffer();
			while (myenum.hasMoreElements()) {
				Object key = myenum.nextElement();
				Object val = uiDefaults.get(key);
				buf.append("[Key: " + key + "] = " + val + ",");
			}
			retVal = buf.toString();
			// show just the one key
		} else {
			retVal = uiDefaults.get(propKey).toString();
		}
		return retVal;
	}

	/**
	 * Sets a particular textual property to the object specified by <i>component</i>.
	 * @param truePropName name of property to set.
	 * @param writeValue value of property in text form.
	 * @param component object that we are setting the property for.
	 * @param bNumeric <code>true</code> if the property is numeric.
	 */
	@Override
	public void setComponentPropertyValue(String truePropName, String writeValue, Object component, boolean bNumeric) {
		// Turns the target into a Swing Component, upper-cases and trims the property name, and
		// dispatches on the code comnProps maps it to; names without a code go to the component's
		// own setPropVal. Numeric values are parsed with Float.parseFloat, so "3" and "3.5" both
		// work, and values in text cells are multiplied by the high canvas cell size.
		Component jc = null;
		// We need to deal with pvx button group here and not lower down
		String propName = truePropName.toUpperCase(JavXUtil.local).trim();
		// A pvxButtonGroup is not itself a Component. Its ID property selects which member later
		// properties act on, and any other property is applied to the member getPvxButtonFromGroup
		// picks, so setting ID first and then Text changes that member's text.
		if (component instanceof pvxButtonGroup) {
			pvxButtonGroup pbg = (pvxButtonGroup) component;
			if (propName.equals("ID")) {
				pbg.setCurId(JavXUtil.stringToInt(writeValue));
				return;
			}
			jc = getPvxButtonFromGroup(pbg);
		} else {
			jc = (Component) component;
		}
		// comnProps holds the properties every control shares, each mapped to an Integer code; a
		// missing name skips straight to the component-specific path at the end.
		if (comnProps.containsKey(propName)) {
			Integer i = (Integer) comnProps.get(propName);
			switch (i.intValue()) {
				// Codes 0 and 1 set the background. The value is upper-cased so "default" in any
				// case restores the default colour: extendedScreenColours[15] for buttons,
				// textCtrlColor for everything else, the same colours getComponentPropertyValue
				// compares against to report "DEFAULT".
				case 0:
				case 1:
					writeValue = writeValue.toUpperCase(JavXUtil.local);
					// Multi-line, HTML, list, table, tree and grid controls are registered as
					// their pvxScrollPane, so colour and most other properties are applied to the
					// scrolled view rather than to the pane.
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					// when PvxGrid the text background colour gets set as the grid cell background colour
					if (jc instanceof PvxGrid) {
						// A grid also takes the colour for its cells; "DEFAULT" there means
						// textCtrlColor.
						if (writeValue.equals("DEFAULT")) {
							((PvxGrid) jc).setXColour(textCtrlColor, true);
						} else {
							((PvxGrid) jc).setXColour(getPvxColor(writeValue, true), true);
						}
					}
					if (writeValue.equals("DEFAULT")) {
						if (jc instanceof AbstractButton) {
							jc.setBackground(extendedScreenColours[15]);
						} else {
							jc.setBackground(textCtrlColor);
						}
					} else {
						jc.setBackground(getPvxColor(writeValue, true));
					}
					break;
				// Column position: the value counts text columns, so at 8 pixels per column "10.5"
				// gives x = (int)(10.5 * 8) = 84. The truncating cast drops partial pixels, and y,
				// width and height keep their current bounds.
				case 2:
					Rectangle rec = jc.getBounds();
					// position in text cells, converted with the current text plane cell width
					rec.x = (int) (Float.parseFloat(writeValue)
							* MainWin.highCanvas.getTextPlaneModel().getCharWidth());
					jc.setBounds(rec);
					break;
				// Width in text columns, truncated to whole pixels: "12" at 7 pixels per column
				// gives 84.
				case 3:
					Rectangle rec1 = jc.getBounds();
					rec1.width = (int) (Float.parseFloat(writeValue)
							* MainWin.highCanvas.getTextPlaneModel().getCharWidth());
					jc.setBounds(rec1);
					break;
				// Only a value equal to exactly 1 enables the control; "0", "2" and "0.5" all
				// disable it. The view inside a pvxScrollPane is the one changed.
				case 5:
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					if (Float.parseFloat(writeValue) == 1f) {
						jc.setEnabled(true);
					} else {
						jc.setEnabled(false);
					}
					break;
				// Height in pixels. Buttons go through setBoundsOfButton, where a negative height
				// aligns the button with another control; drop boxes turn pixels into a visible
				// row count by integer division by the line height, so 70 at 16 pixels per line
				// gives 4 rows.
				case 6:
					if (jc instanceof pvxButton) {
						Rectangle rec2 = jc.getBounds();
						setBoundsOfButton((pvxButton) jc, rec2.x, rec2.y, rec2.width, (int) Float.parseFloat(writeValue));
					} else if (jc instanceof pvxDropBox) {
						((pvxDropBox) jc).setMaximumRowCount(1);
						((pvxDropBox) jc).setMaximumRowCount((int) Float.parseFloat(writeValue)
								/ MainWin.highCanvas.getTextPlaneModel().getCharHeight());
					} else {
						Rectangle rec2 = jc.getBounds();
						rec2.height = (int) (Float.parseFloat(writeValue));
						jc.setBounds(rec2);
					}
					break;
				// Hot key: the first character of the value, which therefore must not be empty.
				// Buttons take it as their Swing mnemonic, basic text controls as the Alt key
				// stroke getHotKey builds.
				case 8:
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof AbstractButton) {
						((AbstractButton) jc).setMnemonic(writeValue.charAt(0));
					} else if (jc instanceof SwingBasicTextComponet) {
						((SwingBasicTextComponet) jc).setHotKeyCh(getHotKey(writeValue.charAt(0)));
					}
					break;
				// Absolute x in pixels, unlike code 2, which counts columns.
				case 9:
					Rectangle rec3 = jc.getBounds();
					rec3.x = (int) Float.parseFloat(writeValue);
					jc.setBounds(rec3);
					break;
				// Row position in text lines. In a dialog with a menu bar the row is measured
				// below the bar by adding JavXUtil.DEFAULT_MENUBAR_H, which addMenuBar records;
				// with 16-pixel lines and a 20-pixel bar, "3" gives y = 48 + 20 = 68.
				case 10:
					Rectangle rec4 = jc.getBounds();
					int mnuy;
					if (MainWin.highWindow.isDialWMnu()) {
						mnuy = JavXUtil.DEFAULT_MENUBAR_H;
					} else {
						mnuy = 0;
					}
					rec4.y = (int) (Float.parseFloat(writeValue)
							* MainWin.highCanvas.getTextPlaneModel().getCharHeight()) + mnuy;
					jc.setBounds(rec4);
					break;
				// Height in text lines. Drop boxes take the value as their visible row count and
				// JTextField controls ignore it, keeping their current height; other controls get
				// lines times the line height.
				case 11:
					if (jc instanceof pvxDropBox) {
						// Set the appropriate height
						((pvxDropBox) jc).setMaximumRowCount(1);
						((pvxDropBox) jc).setMaximumRowCount((int) Float.parseFloat(writeValue));
					} else if (!(jc instanceof JTextField)) {
						Rectangle rec5 = jc.getBounds();
						rec5.height = (int) (Float.parseFloat(writeValue)
								* MainWin.highCanvas.getTextPlaneModel().getCharHeight());
						// add the top and bottom border insets, since row height = height + border pixels
						int topAndBottomInsets = 0;
						if (jc instanceof pvxScrollPane) {
							Border b = ((pvxScrollPane) jc).getBorder();
							if (b != null) {
								Insets tbi = b.getBorderInsets(jc);
								topAndBottomInsets = tbi.top + tbi.bottom;
							}
						}
						// Border insets are added so the lines fit inside the pane: "5" at 16
						// pixels per line with a 1-pixel top and bottom border gives 80 + 2 = 82.
						// Code 11 in getComponentPropertyValue subtracts the same insets, so
						// reading back gives "5".
						rec5.height += topAndBottomInsets;
						// Buttons go through setBoundsOfButton like code 6; the product is
						// negative only for a negative value, which triggers its alignment path.
						if (jc instanceof pvxButton) {
							setBoundsOfButton((pvxButton) jc, rec5.x, rec5.y, rec5.width, rec5.height);
						} else {
							jc.setBounds(rec5);
						}
					}
					break;
				// Codes 13 and 14 set the foreground, again on the scrolled view. "DEFAULT"
				// selects SystemColor.textText, not textCtrlColor, and a grid passes the colour to
				// its cells as well.
				case 13:
				case 14:
					writeValue = writeValue.toUpperCase(JavXUtil.local);
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					// when PvxGrid the text foreground colour gets set as the grid cell foreground colour
					if (jc instanceof PvxGrid) {
						((PvxGrid) jc).setXColour(getPvxColor(writeValue, false), false);
					}
					if (writeValue.equals("DEFAULT")) {
						jc.setForeground(SystemColor.textText);
					} else {
						jc.setForeground(getPvxColor(writeValue, false));
					}
					break;
				// Absolute y in pixels; unlike code 10 no menu bar height is added.
				case 15:
					Rectangle rec6 = jc.getBounds();
					rec6.y = (int) Float.parseFloat(writeValue);
					jc.setBounds(rec6);
					break;
				// Sets the control's value by type: the text of a text component, the selected
				// item of a combo box or list, the text field of a variable list box, or the
				// selected member of a radio group. For buttons only code 88 is signalled to the
				// host, and unmatched types fall back to setPropVal.
				case 16:
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof pvxButton) {
						pvxHost.synCan(88);
					} else if (jc instanceof JTextComponent) {
						((JTextComponent) jc).setText(writeValue);
					} else if (jc instanceof JComboBox) {
						((JComboBox) jc).setSelectedItem(writeValue);
					} else if (jc instanceof JList) {
						((JList) jc).setSelectedValue(writeValue, true);
					} else if (jc instanceof pvxVarListBox) {
						((pvxVarListBox) jc).txtFld.setText(writeValue);
					} else if (jc instanceof pvxRadio) {
						// This branch casts the original argument, so it expects the call to have
						// been made on the pvxButtonGroup. Members are scanned for subId equal to
						// the value: "3" selects the member with subId 3, and with no match the
						// selection is left unchanged.
						pvxButtonGroup pbg = (pvxButtonGroup) component;
						Enumeration e = pbg.getElements();
						while (e.hasMoreElements()) {
							pvxRadio rdo = (pvxRadio) e.nextElement();
							int select = JavXUtil.stringToInt(writeValue);
							if (rdo.subId == select) {
								rdo.setSelected(true);
								break;
							}
						}
					} else {
						((PvxComponent) jc).setPropVal(propName, writeValue, bNumeric);
					}
					break;
				// Same exactly-1 rule as Enabled: only "1" or "1.0" shows the control. It acts on
				// the registered entry, so a scroll pane is hidden together with its view.
				case 17:
					if (Float.parseFloat(writeValue) == 1f) {
						jc.setVisible(true);
					} else {
						jc.setVisible(false);
					}
					break;
				// Absolute width in pixels, unlike code 3.
				case 18:
					Rectangle rec7 = jc.getBounds();
					rec7.width = (int) Float.parseFloat(writeValue);
					jc.setBounds(rec7);
					break;
				// Auto on text components: any non-zero integer turns it on, and the value must be
				// an integer string, since Integer.parseInt rejects "1.0". Other controls only
				// signal code 88.
				case 19:
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof PvxTextComponent) {
						boolean auto = false;
						if (Integer.parseInt(writeValue) != 0) {
							auto = true;
						}
						((PvxTextComponent) jc).setAuto(auto);
					} else {
						pvxHost.synCan(88);
					}
					break;
				// Block increment for pvxScroll controls; any other control ignores it.
				case 20:
					if (jc instanceof pvxScroll) {
						pvxScroll pvs = (pvxScroll) jc;
						pvs.setBlockIncrement(Integer.parseInt(writeValue));
					}
					break;
				// Selected index. The property is 1-based while Swing selection is 0-based, so "1"
				// selects index 0. The major values are character codes: 68 'D' drop box, 71 'G'
				// grid and 126 '~' table, 76 'L' list box, 101 'e' tree; any other major is
				// ignored.
				case 21:
					// Sets the selected index.
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof PvxComponent) {
						int newIndex = Integer.parseInt(writeValue) - 1;
						switch (((PvxComponent) jc).getMajor()) {
							case 68:
								((pvxDropBox) jc).setPvxSelectedIndex(newIndex);
								break;
							case 71:
							case 126:
								((pvxTable) jc).setRowSelectionInterval(newIndex, newIndex);
								break;
							case 76:
								((pvxListBox) jc).setSelectedIndex(newIndex);
								break;
							case 101:
								((pvxTree) jc).setSelectionRow(newIndex);
								break;
							default:
						}
					}
					break;
				// Focus: only the exact string "1" requests focus; "0" or any other value does
				// nothing.
				case 22:
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					if (writeValue.equals("1")) {
						jc.requestFocus();
					}
					break;
				// Font. The string is wrapped as a length-prefixed byte record, two length bytes
				// then its ISO-8859-1 bytes, so getFntOpt can parse it the same way it parses
				// fonts arriving in control data. The current text plane font size is passed as
				// the reference size, and Font.decode turns the resulting spec into the new font.
				case 23:
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					// ISO-8859-1 is a charset every Java platform must support, so the empty catch
					// below is not expected to run.
					try {
						int indx = 0;
						int fntLen = writeValue.length();
						byte[] data = new byte[fntLen + 2];
						data[0] = (byte) (fntLen >> 8 & 0xff00);
						data[1] = (byte) (fntLen & 0xff);
						System.arraycopy(writeValue.getBytes("ISO-8859-1"), 0, data, 2, fntLen);
						Font newFont = Font.decode(getFntOpt(data, null, indx,
								MainWin.highCanvas.getTextPlaneModel().getCurFont().getSize()));
						// grid cell font
						if (jc instanceof PvxGrid) {
							((PvxGrid) jc).setNewCellFont(newFont);
						} else {
							jc.setFont(newFont);
						}
					} catch (UnsupportedEncodingException e) {
					}
					break;
				// Status message text; focusUpdate shows it on the status bar while the control
				// has focus.
				case 24:
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof PvxComponent) {
						((PvxComponent) jc).setMessage(writeValue);
					}
					break;
				// Focus value, parsed as an integer; setFocusTraversalKeysEnabled shows it in the
				// tooltip when JavXUtil.SHOWCTLS is on.
				case 25:
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof PvxComponent) {
						((PvxComponent) jc).setFocusVal(Integer.parseInt(writeValue));
					}
					break;
				// Text. For buttons the first '&' marks the mnemonic and is removed: "Sa&ve"
				// becomes "Save" with mnemonic 'v'. A '&' with nothing after it stays in the text,
				// and '~' is the no-mnemonic marker, so "&~" sets the text "~" and no mnemonic.
				case 26:
					if (jc instanceof AbstractButton) {
						AbstractButton btn = (AbstractButton) jc;
						// Set hot key by this method
						int hotKey = writeValue.indexOf('&');
						char mn = '~';
						if (hotKey != -1 && writeValue.length() > (hotKey + 1)) {
							mn = writeValue.charAt(hotKey + 1);
							String nwText = "";
							if (hotKey > 0) {
								nwText = writeValue.substring(0, hotKey);
							}
							nwText += writeValue.substring(hotKey + 1);
							writeValue = nwText;
						}
						btn.setText(writeValue);
						if (mn != '~') {
							btn.setMnemonic(mn);
						}
					} else {
						if (jc instanceof pvxScrollPane) {
							jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
						}
						// An HTML line first tries the value as a page location; any exception
						// from setPage makes it show the value as plain text instead.
						if (jc instanceof pvxHtmlLine) {
							// Is it a URL?
							try {
								pvxHtmlLine Hl = (pvxHtmlLine) jc;
								Hl.setPage(writeValue);
							} catch (Exception e) {
								// otherwise treat it as text
								((JTextComponent) jc).setText(writeValue);
							}
						} else if (jc instanceof JTextComponent) {
							((JTextComponent) jc).setText(writeValue);
						} else {
							// now any other object that supports this property (combo box for example)
							((PvxComponent) jc).setPropVal(propName, writeValue, bNumeric);
						}
					}
					break;
				// End-of-message value, parsed by Byte.parseByte, so it must be a decimal integer
				// from -128 to 127.
				case 27:
					if (jc instanceof PvxComponent) {
						((PvxComponent) jc).setEOM(Byte.parseByte(writeValue));
					}
					break;
				// Tooltip. It is set on the registered component and, for a scroll pane, on its
				// view as well, so the tip appears over the content area too.
				case 28:
					if (jc instanceof JComponent) {
						JComponent jcomp = (JComponent) jc;
						jcomp.setToolTipText(writeValue);
						if (jcomp instanceof JScrollPane) {
							Component cmp = ((JScrollPane) jcomp).getViewport().getView();
							if (cmp instanceof JComponent) {
								((JComponent) cmp).setToolTipText(writeValue);
							}
						}
					}
					break;
				// For a grid inside a scroll pane the property goes to the grid's own setPropVal
				// and the inner break leaves the switch at once. Text components treat "0" as off
				// and any other value as on for signalling when focus is lost.
				case 29:
					if (jc instanceof pvxScrollPane) {
						pvxScrollPane pvSP = (pvxScrollPane) jc;
						if (pvSP.getViewport().getView() instanceof PvxGrid) {
							PvxGrid grid = (PvxGrid) pvSP.getViewport().getView();
							grid.setPropVal(propName, writeValue, bNumeric);
							break;
						}
					}
					if (jc instanceof PvxTextComponent) {
						if (writeValue.equals("0")) {
							((PvxTextComponent) jc).setSignalOnLostFocus(false);
						} else {
							((PvxTextComponent) jc).setSignalOnLostFocus(true);
						}
					}
					break;
				// MenuCtl, the code the constructor registers. An existing RightMouseListener just
				// receives the new number in mnu_ctl; otherwise one is created with it. Controls
				// that are neither SwingButtonComponent nor SwingBasicTextComponet are left
				// unchanged, though the value must still parse as an int.
				case 30:
					// get the MouseListener associated with this and change it
					RightMouseListener rml = null;
					// Find it based on the type
					if (jc instanceof SwingButtonComponent) {
						rml = ((SwingButtonComponent) jc).getRightMouseListener();
					} else if (jc instanceof SwingBasicTextComponet) {
						rml = ((SwingBasicTextComponet) jc).getRightMouseListener();
					}
					int mnu = Integer.parseInt(writeValue);
					if (rml != null) {
						rml.mnu_ctl = mnu;
					} else if (jc instanceof SwingButtonComponent) {
						((SwingButtonComponent) jc).addRightMouseListener(mnu);
					} else if (jc instanceof SwingBasicTextComponet) {
						((SwingBasicTextComponet) jc).addRightMouseListener(mnu);
					}
					break;
				// SignalOnly for button components: "0" is off, any other value on. focusUpdate
				// reads it to stop a signal-only button from accepting focus requests after it
				// loses focus permanently.
				case 31:
					if (jc instanceof PvxButtonComponent) {
						boolean sgnl;
						if (writeValue.equals("0")) {
							sgnl = false;
						} else {
							sgnl = true;
						}
						((PvxButtonComponent) jc).setSignalOnly(sgnl);
					}
					break;
				// Allows setting of the properties named within the
				// property list string functions listed below.
				case 32:
					PropertyListHelper plh = null;
					if (jc instanceof PvxComponent) {
						plh = ((PvxComponent) jc).getPropertyListHelper();
					}
					if (plh != null) {
						String _PropList = plh.getPropList();
						String _PropSep = plh.getPropSep();
						StringTokenizer list = new StringTokenizer(_PropList, ",");
						// Separators are returned as tokens, so a separator where a value is
						// expected means that value is empty; after a real value the following
						// separator is consumed.
						StringTokenizer values = new StringTokenizer(writeValue, "" + _PropSep, true);
						while (list.hasMoreTokens() && values.hasMoreTokens()) {
							String pName = list.nextToken().toString();
							String propValue = values.nextToken().toString();
							if (propValue.equals("" + _PropSep)) // if empty value ~~ exists in property list
							{
								propValue = "";
							} // if no empty value exist get the proper values.
							else {
								if (values.hasMoreTokens()) {     // to get rid of the seperator.
									values.nextToken().toString();
								}
							}
							boolean num;
							// A trailing '$' marks a string property and is removed before the
							// recursive call; names without it are set as numeric.
							if (pName.endsWith("$")) {
								num = false;
								pName = pName.substring(0, pName.length() - 1);
							} else {
								num = true;
							}
							// Each value goes through this method again on jc, which is already
							// resolved, so each name reaches the same code table or the
							// component's setPropVal.
							setComponentPropertyValue(pName, propValue, jc, num);

						}
					}
					break;
				// Replaces the helper's PropList, the names code 32 walks; controls without a
				// helper ignore it.
				case 33:
					PropertyListHelper plh1 = null;
					if (jc instanceof PvxComponent) {
						plh1 = ((PvxComponent) jc).getPropertyListHelper();
					}
					if (plh1 != null) {
						plh1.setPropList(writeValue);
					}
					break;
				// Replaces the separator code 32 splits values with; StringTokenizer treats each
				// character of it as a separate delimiter.
				case 34:
					PropertyListHelper plh2 = null;
					if (jc instanceof PvxComponent) {
						plh2 = ((PvxComponent) jc).getPropertyListHelper();
					}
					if (plh2 != null) {
						plh2.setPropSep(writeValue);
					}
					break;
			}
			// After any common property the control is invalidated, validated and repainted, so
			// geometry, font and colour changes show at once.
			jc.invalidate();
			jc.validate();
			jc.repaint();
		} else {
			// Properties outside comnProps go to the component itself with the upper-cased name. A
			// DefaultPvxComponent that is not inside a scroll pane receives the caller's original
			// spelling instead, so case-sensitive names reach it unchanged.
			if (jc instanceof pvxScrollPane) {
				jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
			} else if (jc instanceof DefaultPvxComponent) {
				// support case sensitive property characters like in HTML
				propName = truePropName;
			}
			((PvxComponent) jc).setPropVal(propName, writeValue, bNumeric);

		}
	}


    /**
     * Picks the group member property calls act on. With a positive current ID, the first pvxRadio
     * or pvxToggle whose subId equals it, falling back to the group's first element when none
     * matches; with an ID of 0 or less, the first element. The group must have at least one
     * member.
     */
    private JComponent getPvxButtonFromGroup(pvxButtonGroup pbg){
        JComponent jc = null;
        int curId = pbg.getCurId();
        Enumeration radios = pbg.getElements();
        if (curId > 0){
            Object obj;
            while (radios.hasMoreElements()){
                obj = radios.nextElement();
                if (obj instanceof pvxRadio && (((pvxRadio)obj).subId == curId)){
                    jc = (JComponent)obj;
                    break;
                }
                if (obj instanceof pvxToggle && (((pvxToggle)obj).subId == curId)){
                    jc = (JComponent)obj;
                    break;
                }
            }
            //no match: get first element
            if (jc == null) jc = (JComponent)pbg.getElements().nextElement();
            return jc;
        }
        jc = (JComponent)radios.nextElement();
        return jc;
    }

    /**
     * Reverse of setComponentPropertyValue. "*" lists the property names, a comnProps name is read
     * through the same code table, and any other name is asked of the component. Values in columns
     * or lines are formatted with at most one decimal place, so a control 84 pixels from the left
     * at 8 pixels per column reads "10.5".
     */
    @Override
    public String getComponentPropertyValue(String propName, Object component, boolean bNumeric){
        String returnVal = "";
        String origProp = propName;
        Component jc;
        if ( component instanceof pvxButtonGroup){
            pvxButtonGroup pbg = (pvxButtonGroup)component;
            // For a group, ID is answered from the group itself; every other property reads the
            // member getPvxButtonFromGroup picks.
            if (propName.equals("ID")) return Integer.toString(pbg.getCurId());
            jc = getPvxButtonFromGroup(pbg);
            if (propName.equals("*")) returnVal += "ID,";
        }else jc = (Component)component;

        // Property-name listing. Scroll bars get a fixed list; buttons and DefaultPvxComponents
        // rely only on their own getProps, and other controls get commonProps followed by the
        // view's getProps.
        if  (propName.equals("*")){
            if (jc instanceof pvxScroll){
                returnVal = "Auto,Col,Cols,CtlName,Enabled,Height,hWnd,Key,Left,Line,Lines,"
                    +"Parent,Top,Value,Visible,Width,";
            }
            else if (!(jc instanceof pvxButton) && !(jc instanceof DefaultPvxComponent)){
                returnVal += commonProps;
            }

            if (jc instanceof pvxScrollPane)
                jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();

            returnVal += ((PvxComponent)jc).getProps();
            // Button components gain SignalOnly and lose Auto. Replacing "Auto," with "," leaves
            // an empty entry, which the tokenizer below skips because it merges adjacent commas.
            if (jc instanceof PvxButtonComponent){
                returnVal += ",SignalOnly,";
                returnVal = returnVal.replaceAll("Auto,",",");
            }

            //sort the property names case-insensitively
            StringTokenizer toke = new StringTokenizer(returnVal,",");
            // Names are wrapped in PropString so Collections.sort orders them ignoring case:
            // "Width,auto,Top" becomes "auto,Top,Width,". Duplicates from the two sources are
            // kept, and the result always ends with a comma.
            ArrayList proplist = new ArrayList(toke.countTokens());
            Comparable compStr;
            while (toke.hasMoreElements()){
                compStr = new PropString(toke.nextToken());
                proplist.add(compStr);
            }
            Collections.sort(proplist);
            Iterator it = proplist.iterator();
            StringBuffer rBuf = new StringBuffer();
            while (it.hasNext()){
                rBuf.append(it.next()); rBuf.append(",");
            }
            returnVal = rBuf.toString();
            return returnVal;
        }

        // Upper-cased only after the "*" test, so the comnProps lookup ignores case; origProp
        // keeps the caller's spelling for the DefaultPvxComponent path below.
        propName = propName.toUpperCase(JavXUtil.local);

        if ( comnProps.containsKey(propName)){
            Integer inum;
            inum = (Integer)comnProps.get(propName);
            // boolean-like values are returned as "0" or "1"
            Color fgdef;
            switch ( inum.intValue()){
                // Background: "DEFAULT" when the colour equals the one the setter uses for
                // "DEFAULT" (extendedScreenColours[15] for buttons, textCtrlColor otherwise), else
                // getStrColor's text. A grid reports its cell background instead.
                case 0:
                case 1:
                    if (jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();

                    if ( jc instanceof PvxGrid){
                        returnVal = getStrColor(((PvxGrid)jc).getXColour(true));
                        break;
                    }

                    Color bgdef;
                    if ( jc instanceof AbstractButton){
                      bgdef = extendedScreenColours[15];
                    }
                    else bgdef = textCtrlColor;

                    if (bgdef.equals(jc.getBackground()))
                    returnVal = "DEFAULT";
                    else returnVal = getStrColor(jc.getBackground());
                    break;
                // Foreground: the result is always the getStrColor text of the view's foreground,
                // and a grid reports its cell foreground instead; unlike the background it is
                // never reported as "DEFAULT".
                case 13:
                case 14:
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();

                    if ( jc instanceof PvxGrid){
                        returnVal = getStrColor(((PvxGrid)jc).getXColour(false));
                        break;
                    }
                    if (( jc instanceof AbstractButton)) fgdef = extendedScreenColours[15];
                    else fgdef = textCtrlColor;

                    if (fgdef.equals(jc.getBackground()))  returnVal = "DEFAULT";
                    else returnVal = getStrColor(jc.getBackground());

                    returnVal = getStrColor(jc.getForeground());
                    break;
                // X in columns, at most one decimal: x = 100 at 8 pixels per column reads "12.5",
                // and x = 96 reads "12".
                case 2:
                    //x position in character columns
                    {float rtf = (float)jc.getX()/MainWin.highCanvas.getTextPlaneModel().getCharWidth();
                    DecimalFormat whole = new DecimalFormat("#######0.#");
                    returnVal = whole.format(rtf);
                    }
                    break;
                // Y in lines, formatted the same way: y = 40 at 16 pixels per line reads "2.5".
                case 10:
                    //y position in character lines
                    {float rtf = (float)jc.getY()/ MainWin.highCanvas.getTextPlaneModel().getCharHeight();
                    DecimalFormat whole = new DecimalFormat("#######0.#");
                    returnVal = whole.format(rtf);
                    }
                    break;
                // Width in columns, formatted like Col.
                case 3:
                    //width in character columns
                    {float rtf = (float)jc.getWidth()/MainWin.highCanvas.getTextPlaneModel().getCharWidth();
                    DecimalFormat whole = new DecimalFormat("#######0.#");
                    returnVal = whole.format(rtf);
                    }
                    break;
                // Type name. Single-line, password and multi-line fields all report MULTI_LINE,
                // radios and toggles RADIO_BUTTON, and tables, trees and list boxes LIST_BOX. A
                // DefaultPvxComponent reports the class name of the Java component it wraps, and
                // any other type gives an empty string.
                case 4:
                    //control type name
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
                    if (jc instanceof pvxMultiLine || jc instanceof pvxSingleLine || jc instanceof pvxPassLine)
                        returnVal = "MULTI_LINE";
                    else if (jc instanceof pvxButton) returnVal = "BUTTON";
                    else if (jc instanceof pvxCheck) returnVal = "CHECK_BOX";
                    else if (jc instanceof pvxDropBox) returnVal = "DROP_BOX";
                    else if (jc instanceof pvxRadio || jc instanceof pvxToggle) returnVal = "RADIO_BUTTON";
                    else if (jc instanceof pvxTriBtn) returnVal = "TRISTATE_BOX";
                    else if (jc instanceof PvxGrid) returnVal = "GRID";
                    else if (jc instanceof pvxTable || jc instanceof pvxTree || jc instanceof pvxListBox)
                        returnVal = "LIST_BOX";
                    else if (jc instanceof DefaultPvxComponent)
                        returnVal = ((DefaultPvxComponent)jc).getJavaComponent().getClass().getName();
                    break;
                // Height in pixels; for a drop box it is rows times line height, the reverse of
                // the setter's division, so 70 written at 16 pixels per line reads back as 64.
                case 6:
                    if ( jc instanceof pvxDropBox){
                        returnVal += ((pvxDropBox)jc).getMaximumRowCount() *
                            MainWin.highCanvas.getTextPlaneModel().getCharHeight();
                    }
                    else returnVal += jc.getHeight();

                    break;
                // Height in lines. Drop boxes report their row count; JTextField controls divide
                // by their own font's line height; others subtract a scroll pane's top and bottom
                // border insets and divide by the canvas line height, so an 82-pixel pane with
                // 1-pixel insets at 16 pixels per line reads "5".
                case 11:
                    {float rtf;
                        if ( jc instanceof pvxDropBox)rtf = ((pvxDropBox)jc).getMaximumRowCount();
                        else if (jc instanceof JTextField){
                            JTextField tf = (JTextField)jc;
                            FontMetrics fm = tf.getFontMetrics(tf.getFont());
                            rtf = (float)jc.getHeight()/fm.getHeight();
                        }
                        else
                        {
                            float jcheight = jc.getHeight();
                            if( jc instanceof pvxScrollPane){
                                Border b = ((pvxScrollPane)jc).getBorder();
                                if ( b != null){  //the borders insets for top and bottom
                                    Insets tbi = b.getBorderInsets(jc);
                                    jcheight -= (float)(tbi.top + tbi.bottom);
                                }
                            }
                            rtf = jcheight / MainWin.highCanvas.getTextPlaneModel().getCharHeight();
                        }

                        DecimalFormat whole = new DecimalFormat("#######0.#");
                        returnVal = whole.format(rtf);
                    }
                    break;

                // Appends the string form of the text plane view's top frame.
                case 12:
                    returnVal += MainWin.highCanvas.getTextPlaneView().getTopFrame();
                    break;
                // Appends the string form of the control itself, after unwrapping a scroll pane.
                case 7:
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
                    returnVal += jc;
                    break;
                // Hot key character. Swing stores a letter mnemonic as its upper-case key code, so
                // a mnemonic set from 'v' reads back as "V"; text controls report getHotKeyCh.
                case 8:
                    //hot key character
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
                    if ( jc instanceof AbstractButton){
                        returnVal += (char)((AbstractButton)jc).getMnemonic();
                    }else if  (jc instanceof SwingBasicTextComponet) {
                            returnVal += ((SwingBasicTextComponet)jc).getHotKeyCh();
                    }
                    break;
                // Left, Top and Width are raw pixels, unlike Col, Line and Cols.
                case 9:
                    returnVal += jc.getX();
                    break;
                case 15:
                    returnVal += jc.getY();
                    break;
                case 18:
                    returnVal += jc.getWidth();
                    break;
                // Visible as "1" or "0"; the registered entry is tested, so for scrolled controls
                // this is the pane.
                case 17:
                    if (jc.isVisible()) returnVal += 1;
                    else returnVal += 0;
                    break;

                // Grids inside a scroll pane answer through their own getPropVal; text components
                // report their lost-focus signalling as "1" or "0", and other controls give an
                // empty string.
                case 29:
                    if ( jc instanceof pvxScrollPane && ((pvxScrollPane)jc).getViewport().getView() instanceof PvxGrid){
                        PvxGrid grid = (PvxGrid)((pvxScrollPane)jc).getViewport().getView();
                        returnVal = grid.getPropVal(propName, bNumeric);
                        break;
                    }

                    if (jc instanceof PvxTextComponent){
                        if (((PvxTextComponent)jc).getSignalOnLostFocus()) returnVal = "1";
                        else  returnVal = "0";
                    }
                    break;

                // The menu number stored on the right mouse listener, or "0" when the control has
                // none.
                case 30:
                    RightMouseListener rml=null;
                    if (jc instanceof SwingButtonComponent)
                        rml = ((SwingButtonComponent)jc).getRightMouseListener();
                    else
                    if (jc instanceof SwingBasicTextComponet)
                        rml = ((SwingBasicTextComponet)jc).getRightMouseListener();

                    if (rml != null) returnVal += rml.mnu_ctl;
                    else returnVal += "0";
                    break;

                // SignalOnly as "1" or "0"; controls that are not button components give an empty
                // string.
                case 31:
                    if ( jc instanceof PvxButtonComponent){
                        boolean sgnl = ((PvxButtonComponent)jc).getSignalOnly();
                        if (sgnl) returnVal ="1"; else returnVal="0";
                    }
                    break;

                // Enabled as "1" or "0", read from the scrolled view.
                case 5:
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();

                    if (jc.isEnabled()) returnVal += 1;
                    else returnVal += 0;
                    break;
                // The setter parses a decimal number, while this returns getEOM cast to a single
                // character, so the text is one character rather than digits.
                case 27:
                    if ( jc instanceof PvxComponent){
                        returnVal += (char)((PvxComponent)jc).getEOM();
                    }
                    break;
                // Focus value as a decimal string; views that are not PvxComponents give an empty
                // string.
                case 25:
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
                    if ( jc instanceof PvxComponent){
                        returnVal = ""+((PvxComponent)jc).getFocusVal();
                    }
                    break;

                // Whether the view currently has focus, as "1" or "0".
                case 22:
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
                    if (jc.hasFocus()) returnVal += 1;
                    else returnVal += 0;
                    break;
                // Value by type, mirroring the setter. A combo box or list with nothing selected
                // appends the text "null", since string concatenation renders a null reference
                // that way; a radio group gives the selected member's subId, or "0" when none is
                // selected.
                case 16:
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
                    if (jc instanceof pvxButton)pvxHost.synCan(88);
                    else if (jc instanceof JTextComponent) returnVal += ((JTextComponent)jc).getText();
                    else if (jc instanceof JComboBox) returnVal += ((JComboBox)jc).getSelectedItem();
                    else if (jc instanceof JList) returnVal += ((JList)jc).getSelectedValue();
                    else if (jc instanceof pvxVarListBox) returnVal += ((pvxVarListBox)jc).txtFld.getText();
                    else if ( jc instanceof pvxRadio){
                        pvxButtonGroup pbg = (pvxButtonGroup)component;
                        returnVal = "0";
                        //default if no selection.
                        Enumeration e = pbg.getElements();
                        pvxRadio rdo;
                        while (e.hasMoreElements()){
                            rdo = (pvxRadio)e.nextElement();
                            if (rdo.isSelected()){
                                returnVal = Integer.toString(rdo.subId);
                                break;
                            }
                        }
                    }
                    else returnVal += ((PvxComponent)jc).getPropVal(propName, bNumeric);
                    break;
                // Text. For buttons the '&' is put back before the mnemonic character: "Save" with
                // mnemonic 'V' finds no 'V', retries in the upper-cased copy "SAVE", finds index 2
                // and returns "Sa&ve". The index found in the copy is applied to the original
                // text, so letter case does not have to match.
                case 26:
                    if ( jc instanceof AbstractButton){
                        AbstractButton btn = (AbstractButton)jc;
                        int hotKey = btn.getMnemonic();
                        returnVal += ((PvxComponent)jc).getPropVal(propName, bNumeric);
                        int indxHK = returnVal.indexOf(hotKey);
                        if (indxHK == -1){
                            indxHK = returnVal.toUpperCase(JavXUtil.local).indexOf(hotKey);
                        }

                        if (indxHK != -1){ //add '&'
                            String nwText = "";
                            if (indxHK > 0) nwText = returnVal.substring(0, indxHK);
                            nwText +="&"+returnVal.substring(indxHK);
                            returnVal = nwText;
                        }
                        break;
                    }
                    else {
                        if ( jc instanceof pvxScrollPane)
                        jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
                        returnVal = ((PvxComponent)jc).getPropVal(propName, bNumeric);
                    }
                    break;
                // Status message set by code 24.
                case 24:
                    if ( jc instanceof pvxScrollPane)
                    jc= (JComponent)((pvxScrollPane)jc).getViewport().getView();
                    if ( jc instanceof PvxComponent)
                        returnVal = ((PvxComponent)jc).getMessage();
                    break;

                // Auto as "1" or "0" for text components; other controls signal code 88 and return
                // an empty string.
                case 19:
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();

                    if ( jc instanceof PvxTextComponent){
                        if (((PvxTextComponent)jc).getAuto()) returnVal += 1;
                        else  returnVal += 0;
                    }else{
                        pvxHost.synCan(88);
                    }
                    break;
                // Block increment of a scroll bar; other controls give an empty string.
                case 20:
                    if ( jc instanceof pvxScroll){
                        pvxScroll pvs = (pvxScroll)jc;
                        returnVal += pvs.getBlockIncrement();
                    }
                    break;
                // Selected index, 1-based. The switch uses character literals for the same majors
                // the setter lists as numbers. Tables, drop boxes and list boxes add 1 to the
                // 0-based index, so no selection (-1) reads "0"; a tree reports
                // getPvxMaxSelectionRow unchanged.
                case 21:
                    //selected index, 1-based
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();

                    if ( jc instanceof PvxComponent){
                        switch (((PvxComponent)jc).getMajor()){
                        case '~':
                        case 'G':
                            returnVal += (((pvxTable)jc).getSelectedRow() +1);
                            break;
                        case 'D':
                            returnVal += (((pvxDropBox)jc).getSelectedIndex() +1);
                            break;
                        case 'L':
                            returnVal += (((pvxListBox)jc).getSelectedIndex() +1);
                            break;
                        case 'e': //tree
                            returnVal += ((pvxTree)jc).getPvxMaxSelectionRow();
                        }
                    }
                    break;
                case 23:
                    if ( jc instanceof pvxScrollPane)
                        jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();

                    Font jcFont = jc.getFont();
                    String jcFontName = jcFont.getFontName();
                    if (jcFontName.indexOf('.') > 0){
                        jcFontName = jcFontName.substring(0, jcFontName.indexOf('.'));
                    }
                    float size = MainWin.highCanvas.getTextPlaneModel().getCurFont().getSize();
                    returnVal += jcFontName+","+ -(int)((size/jcFont.getSize())*100);
                    if (!jcFont.isPlain()){
                        returnVal += ",\"";
                        if (jcFont.isBold()) returnVal += "B";
                        if (jcFont.isItalic()) returnVal += "I";
                        returnVal +="\"";
                    }
                    break;
                // Tooltip, read only from the view of a scroll pane; any other control gives an
                // empty string.
                case 28:
                    if ( jc instanceof JScrollPane){
                        Component cmp = ((JScrollPane)jc).getViewport().getView();
                        if (cmp instanceof JComponent){
                            String tp = ((JComponent)cmp).getToolTipText();
                            if (tp != null) returnVal += ((JComponent)cmp).getToolTipText();
                        }
                    }
                    break;
                // Codes 32 to 34 are answered by get_PROPVALUES, get_PROPLIST and get_PROPSEP.
                case 32:
                    returnVal = get_PROPVALUES(jc);
                    break;
                case 33:
                    returnVal = get_PROPLIST(jc);
                    break;
                case 34:
                    returnVal = get_PROPSEP(jc);
                    break;
            }//case
        } //a value property
        else {// not a common property: ask the component itself
            // Not a common property. For a DefaultPvxComponent, a name JavXUtil.isMethodCall
            // accepts is passed in the caller's original spelling rather than upper-cased.
            if ( jc instanceof pvxScrollPane)
                jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
            if (jc instanceof DefaultPvxComponent && JavXUtil.isMethodCall(propName)){
                propName = origProp;
            }
            returnVal = ((PvxComponent)jc).getPropVal(propName, bNumeric);
        }
        return returnVal;
    }

    /**
     * Wraps a property name so the raw-typed Collections.sort above can order names ignoring case.
     * compareTo assumes the other object is also a PropString, and toString returns the name
     * unchanged so the sorted list can be appended directly.
     */
    class PropString implements Comparable{
        public String val;
        public PropString(String initVal){ val = initVal;}
        public int compareTo(Object o){
            return val.compareToIgnoreCase(  ((PropString)o).toString());
        }
        @Override
        public String toString(){return val;}
    }


  /**
   * Installs the look and feel and, when updatetree is true, refreshes every component under
   * MainWin; without that refresh existing components keep their previous UI delegates and only
   * new ones use the new look.
   */
  @Override
  public void updateLookAndFeel(String lookAndFeel, boolean updatetree) {
    setLookAndFeel(lookAndFeel);
    if (updatetree) {
      SwingUtilities.updateComponentTreeUI(MainWin);
    }
  }


  /**
   * Maps a short name to a look-and-feel class, installs it through UIManager and recomputes the
   * default colours the property methods compare against "DEFAULT". Recognised names are metal,
   * windows, motif, "os default", pvx4d, pvx3d, pvx2d and the two branches that set macPlaf;
   * anything else is taken as a class name. Installation failures are ignored, leaving the
   * previous look and feel in place while the colours are still recomputed.
   */
  @Override
  public void setLookAndFeel(String m_LookAndFeel) {
    // If somebody sets the Look & Feel, then we are NOT dealing with Mac Plaf
    macPlaf = false;
    if (m_LookAndFeel.equalsIgnoreCase("metal"))
      m_LookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";
    else if (m_LookAndFeel.equalsIgnoreCase("windows"))
      m_LookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    else if (m_LookAndFeel.equalsIgnoreCase("motif"))
      m_LookAndFeel = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
    else if (m_LookAndFeel.equalsIgnoreCase("os default")) {
      m_LookAndFeel = UIManager.getSystemLookAndFeelClassName();
    }
    else if (m_LookAndFeel.equalsIgnoreCase("mac")) {
      // This branch and the "custom " prefix below are the only ones that set macPlaf; every call
      // starts by clearing it.
      m_LookAndFeel = "com.apple.mrj.swing.MacLookAndFeel";
      macPlaf = true;
    }
    else if (m_LookAndFeel.equalsIgnoreCase("pvx4d")) {
      // pvx4d switches to the Windows look and feel only when JavXUtil.isWindows is set and the
      // current look is not already a Windows one. The current look's lower-cased name is
      // remembered in previousLook unless previousLook already names a Windows look; Metal's name
      // is "Metal", so "metal" is stored, which the first branch maps back to the Metal class.
      if (!(JavXUtil.isWindows)) return;
      String curLook = UIManager.getLookAndFeel().getName().toLowerCase();
      if (curLook.toLowerCase().indexOf("windows") != -1) return;
      if (previousLook.toLowerCase().indexOf("windows") == -1) previousLook = curLook;
      m_LookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    }
    else if (m_LookAndFeel.equalsIgnoreCase("pvx3d")
             || m_LookAndFeel.equalsIgnoreCase("pvx2d")) {
      // pvx3d and pvx2d restore previousLook by calling this method again, so previousLook may
      // hold a short name or a full class name; it starts as the Metal class.
      setLookAndFeel(previousLook);
      return;
    }
    // for Mac
    else if (m_LookAndFeel.startsWith("custom ")) {
      m_LookAndFeel = "com.apple.mrj.swing.MacLookAndFeel";
      macPlaf = true;
    }
    try {
      // An empty name installs the system look and feel; exceptions from an unknown or unsupported
      // class are swallowed by the empty catch.
      if (m_LookAndFeel.equals(""))
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      else
        UIManager.setLookAndFeel(m_LookAndFeel);
    }
    catch (Exception e) { }
    // Now set the default colors
    Object btnCol = UIManager.getDefaults().get("Button.background");
    textCtrlColor = Color.white;
    // extendedScreenColours[15] becomes the default button colour: FIVE_D_BG_COLOR in 5D mode,
    // SixDConstants.CRM_BACK_COLOR in 6D mode, otherwise Button.background if it is a Color, else
    // a fresh JButton's background.
    if (JavXUtil.is5D) {
      extendedScreenColours[15] = FIVE_D_BG_COLOR;
      textCtrlColor = new Color(185, 225, 255);
    }
    else if (JavXUtil.is6D) {
      extendedScreenColours[15] = SixDConstants.CRM_BACK_COLOR;
      textCtrlColor = new Color(185, 225, 255);
      textCtrlColor = Color.white;
    }
    else if (btnCol != null && btnCol instanceof Color)
      extendedScreenColours[15] = (Color) btnCol;
    else
      extendedScreenColours[15] = new JButton().getBackground();
    // textCtrlColor, the default text-control background, is finally taken from a fresh JTextField
    // under the installed look and feel.
    textCtrlColor = new JTextField().getBackground();
    // MainWin is null when this runs before initMainWindow, and then the desktop background is
    // left unchanged.
    if (MainWin != null) MainWin.desktop.setBackground(extendedScreenColours[15]);
  }


  @Override
  public void addCtrl(byte[] data, byte major) {
    PvxCanvas canvas = MainWin.highCanvas;
    TextPlaneModel canvasModel = canvas.getTextPlaneModel();
    TextPlaneView canvasView = (TextPlaneView) canvas.getTextPlaneView();
    char hotKey = '~';
    int lenData = data.length;
    // The control number keys the control as "Ctl" plus its decimal form, e.g. "Ctl12".
    int ctlValue = JavXUtil.byteToInt(data[0], data[1]);
    // Hundredths of a cell: a decoded width of 1250 at 8 pixels per column gives (int)(12.5 * 8) =
    // 100 pixels.
    int width = (int) ((
                         (float) JavXUtil.byteToFloat(data[7], data[8])) / (float) 100 * (canvasModel.getCharWidth()));
    int height = (int) ((
                          (float) JavXUtil.byteToFloat(data[9], data[10])) / (float) 100 * (canvasModel.getCharHeight()));
    // Unsigned length of the title text, which starts at byte 13 after its two length bytes.
    int titLen = JavXUtil.byteTo_UInt(data[11], data[12]);
    StringBuffer title = new StringBuffer();
    StringBuffer icon = new StringBuffer();
    StringBuffer icon2 = new StringBuffer();
    StringBuffer icon3 = new StringBuffer();
    boolean imgOnLeft = false;
    boolean imgbtn = false;
    {
      // Get the title
      int indx = 11;
      // Title syntax: "{icon|icon2|icon3}" names images, optionally starting with '&' and a hot
      // key character; elsewhere '&' marks the next character as hot key and "&&" keeps one '&'.
      // For "{&Ksave.gif|over.gif}Save" the icons are save.gif and over.gif, the hot key is 'K'
      // and the title is "Save".
      if (titLen != 0) {
        // A title beginning with '{' starts with the image on the left; options 0x10 or 0x20000000
        // can override that below.
        if ((char) data[0 + indx + 2] == '{') imgOnLeft = true;
        for (int i = 0; i < titLen; i++) {
          if ((char) data[i + indx + 2] == '{') {
            // Image
            imgbtn = true;
            i++;
            if ((char) data[i + indx + 2] == '&') {
              i++;
              hotKey = (char) data[i + indx + 2];
              i++;
            }
            // The i != titLen tests stop an unclosed '{' block at the end of the title; a '|'
            // starts the second icon name and a further '|' the third.
            while (i!=titLen && data[i + indx + 2] != '}') {
              if ((char) data[i + indx + 2] == '|') {
                i++;
                while (i!=titLen && (char) data[i + indx + 2] != '}') {
                  if ((char) data[i + indx + 2] == '|') {
                    i++;
                    while (i!=titLen && (char) data[i + indx + 2] != '}') {
                      icon3.append((char) data[i + indx + 2]);
                      i++;
                    }
                  }
                  else {
                    icon2.append((char) data[i + indx + 2]);
                    i++;
                  }
                }
              }
              else {
                icon.append((char) data[i + indx + 2]);
                i++;
              }
            }
            // Steps over the closing '}' so the character after the block goes through the '&'
            // test and the append below.
            if (i!=titLen)
              i++;
          }
          if ((char) data[i + indx + 2] == '&') {
            i++;
            if ((char) data[i + indx + 2] != '&') {
              hotKey = (char) data[i + indx + 2];
            }
          }
          if(i<titLen)
            title.append((char) data[i + indx + 2]);
        }
        // titLen now also covers the two length bytes, so indx moves past the whole title field;
        // an empty title still skips its two length bytes.
        titLen += 2;
      }
      else titLen = 2;
      indx += titLen;
      // Each string field is a two-byte length followed by its characters, so indx advances by
      // length plus two; the options field uses its own length bytes for the same step.
      String message = JavXUtil.getStrExprs(data, indx);
      indx += message.length() + 2;
      int optLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
      int options = JavXUtil.getOpt(data, true, indx);
      indx += optLen + 2;
      String tip = JavXUtil.getStrExprs(data, indx);
      indx += tip.length() + 2;
      // Slots 0 to 2 take icon, icon2 and icon3; slot 3 is filled only by the four-state image
      // split below.
      ImageIcon[] icons = new ImageIcon[4];
      icons[0] = null;
      icons[1] = null;
      icons[2] = null;
      icons[3] = null;
      // Option 0x80000: the master image is cut into four equal columns, each scaled into a width
      // by height image, so a 200-pixel-wide master gives four 50-pixel slices in icons[0] to
      // icons[3].
      if ((options & 0x80000) != 0) {
        // The master image holds the four button states side by side
        Image masterIm = uniGetImage(icon.toString().trim(), false, (Component) canvasView.getImplComponent());
        int mastrWid = masterIm.getWidth(canvasView.getImplComponent());
        int btnWid = mastrWid / 4;
        int btnHite = masterIm.getHeight(canvasView.getImplComponent());
        int btnBmpWid = width;
        int btnBmpHite = height;
        int srcX = 0;
        int srcA = 0;
        int srcB = 0;
        Graphics2D bmpG2D = null;
        for (int srcCtr = 0; srcCtr < 4; srcCtr++) {
          srcX = srcCtr * btnWid;
          srcA = (srcCtr * btnWid) + btnWid;
          Image btnBMP = (Image) ((Component) canvasView.getImplComponent()).createImage(btnBmpWid, btnBmpHite);
          bmpG2D = (Graphics2D) btnBMP.getGraphics();
          bmpG2D.drawImage(masterIm, 0, 0, btnBmpWid, btnBmpHite, srcX, 0, srcA, btnHite, null);
          icons[srcCtr] = new ImageIcon(btnBMP);
        }
        if (bmpG2D != null) bmpG2D.dispose();
      }
      else {
        if (!icon.toString().equals("")) {
          Image imn;
          // Option 0x20000 scales the first image to the control's pixel size; without it the
          // image keeps its natural size.
          if ((options & 0x20000) != 0) {
            Image masterIm = uniGetImage(icon.toString().trim(), false, (Component) canvasView.getImplComponent());
            // Scale the image to the control size
            imn = (Image) ((Component) canvasView.getImplComponent()).createImage(width, height);
            Graphics2D bmpG2D = (Graphics2D) imn.getGraphics();
            bmpG2D.drawImage(masterIm, 0, 0, width, height, 0, 0, masterIm.getWidth(canvasView.getImplComponent()),
                             masterIm.getHeight(canvasView.getImplComponent()), null);
            if (bmpG2D != null) bmpG2D.dispose();
          }
          else
            imn = uniGetImage(icon.toString().trim(), false, (Component) canvasView.getImplComponent());
          if (imn != null) {
            icons[0] = new ImageIcon(imn);
          }
        }
        // icon2 and icon3 always load at natural size and are skipped when their names are empty.
        if (!icon2.toString().equals("")) {
          Image imn = uniGetImage(icon2.toString().trim(), false, (Component) canvasView.getImplComponent());
          if (imn != null) {
            icons[1] = new ImageIcon(imn);
          }
        }
        if (!icon3.toString().equals("")) {
          Image imn = uniGetImage(icon3.toString().trim(), false, (Component) canvasView.getImplComponent());
          if (imn != null) {
            icons[2] = new ImageIcon(imn);
          }
        }
        // Option 0x10 forces imgOnLeft off and, failing that, 0x20000000 forces it on; neither is
        // checked for the four-state image.
        if ((options & 0x10) != 0) {
          imgOnLeft = false;
        }
        else if ((options & 0x20000000) != 0) {
          imgOnLeft = true;
        }
      }
      String tblCon = JavXUtil.getStrExprs(data, indx);
      indx += tblCon.length() + 2;
      int fntLen;
      // The font field is optional: its length is read only when more than two bytes remain after
      // indx; otherwise it counts as empty.
      if (indx < data.length - 2)
        fntLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
      else
        fntLen = 0;
      String fntStr = getFntOpt(data, null, indx, Font.decode(canvasModel.getWinDefPvxFont().fntSpecs).getSize());
      indx += fntLen + 2;
      Font newFont;
      // With no font given the window's default PvxFont spec is decoded instead.
      if (fntStr == null || fntStr.equals("")) {
        newFont = Font.decode(canvasModel.getWinDefPvxFont().fntSpecs);
      }
      else
        newFont = Font.decode(fntStr);
      // The menu number is also optional and is 0 when the data ends before it.
      int mnu_ctl;
      if (indx < data.length - 2) {
        mnu_ctl = JavXUtil.byteToInt(data[indx], data[indx + 1]);
      }
      else
        mnu_ctl = 0;
      Hashtable ActiveCtls;
      // Majors 98, 114, 99 and 116, the lower-case 'b', 'r', 'c' and 't', are registered in
      // globalCtrls, the table removeCtrl uses when no window is given; the upper-case majors go
      // into the high window's highActiveCtrls.
      if (major == 98 || major == 114 || major == 99 || major == 116) {
        ActiveCtls = globalCtrls;
      }
      else
        ActiveCtls = highActiveCtrls;
      // Tips over 50 characters are wrapped in a 250-pixel HTML table, which Swing tooltips render
      // as wrapped text.
      if (tip.length() > 50) tip = "<html><table width=\"250\"><tr><td>" + tip + "</td></tr></table></html>";
      // A control number already in the table is refused with code 65, except for radio majors 82
      // and 114, whose entry is the group that further members join; those are checked per member
      // below.
      if (ActiveCtls.containsKey("Ctl" + Integer.toString(ctlValue)) && major != 114 && major != 82) {
        pvxHost.synCan(65);
        return;
      }
      // Positions are relative to the model's minimum column and line, so with getMinColumnIx 2 at
      // 8 pixels per column a decoded x of 500 gives 40 + 16 = 56.
      int x = (int) ( 
                (((float) JavXUtil.byteToFloat(data[3], data[4])) / (float) 100) * (canvasModel.getCharWidth())
                + (canvasModel.getMinColumnIx() * (canvasModel.getCharWidth())));
      int y = (int) ( 
                (((float) JavXUtil.byteToFloat(data[5], data[6])) / (float) 100) * canvasModel.getCharHeight()
                + (canvasModel.getMinLineIx() * (canvasModel.getCharHeight())));
      // Dialogs with a menu bar shift controls down 25 pixels; a negative y, which sends the
      // control to the tool bar, is left as it is.
      if (MainWin.highWindow.isDialWMnu() && y > -1) y += 25;
      {
        // New Control  (y < 0 ==> Tool bar button)
        JLayeredPane lp = showProgressIndicator(canvasModel, canvasView);
        AbstractButton pvxComp = null;
        String pvxCompCtl = "";
        pvxButton drpButton = null;
        switch (major) {
          // setBoundsOfButton handles a negative height by aligning with another control. Option
          // 0x40000000 adds a second pvxButton showing the "!Down" image, numbered with the menu
          // number, which is mounted inside the main button after placement.
          case 66: // Button
          case 98:
            pvxButton b = new pvxButton(ctlValue, title.toString(), icons, options, tip, newFont,
                                        message, hotKey, major, MainWin, imgOnLeft, mnu_ctl);
            pvxComp = b;
            pvxCompCtl = "Ctl" + ctlValue;
            if (!icon.toString().equals("")) ((pvxButton) pvxComp).setIconName(icon.toString().trim());
            setBoundsOfButton((pvxButton) pvxComp, x, y, width, height);
            if ((options & 0x40000000) != 0) {
              Image imn = uniGetImage("!Down", false, (Component) pvxComp);
              icons[0] = new ImageIcon(imn);
              icons[1] = null;
              icons[2] = null;
              drpButton = new pvxButton(mnu_ctl, "", icons, options, tip, newFont, message, hotKey, major, MainWin, imgOnLeft, mnu_ctl);
            }
            break;
          case 67: // Check box
          case 99:
            // A check box given only a second image gets the "!mnd_no_icon" image as its first
            // icon.
            if (icons[0] == null && icons[1] != null) {
              Image imn = uniGetImage("!mnd_no_icon", false, (Component) canvasView.getImplComponent());
              if (imn != null) {
                icons[0] = new ImageIcon(imn);
              }
            }
            // The width passed here is in whole cells, since integer division drops the
            // hundredths: 1250 becomes 12.
            pvxCheck c = new pvxCheck(ctlValue, title.toString(), icons, options, tip,
                                      tblCon, newFont, data[2], message, hotKey, major, MainWin,
                                      JavXUtil.byteToInt(data[7], data[8]) / 100,
                                      canvasModel.getCurBGCol(), mnu_ctl, imgOnLeft);
            pvxComp = c;
            pvxCompCtl = "Ctl" + ctlValue;
            if (!icon.toString().equals("")) ((pvxCheck) pvxComp).setIconName(icon.toString().trim());
            break;
          case 82: // Radio button
          case 114:
            // Image titles make a pvxToggle, plain titles a pvxRadio. The group is stored under
            // "Ctl"+n and each member under "Ctl"+n+":"+subId, e.g. "Ctl7:2"; a repeated subId, or
            // a non-group entry already under "Ctl"+n, is refused with code 65.
            if (imgbtn) {
              pvxToggle r = new pvxToggle(ctlValue, title.toString(),
                                          icons, options, tip, newFont, data[2], message, hotKey, major, MainWin, mnu_ctl);
              pvxComp = r;
              if (!icon.toString().equals("")) ((pvxToggle) pvxComp).setIconName(icon.toString().trim());
              if (ActiveCtls.containsKey("Ctl" + Integer.toString(((pvxToggle) pvxComp).ctlValue))) {
                try {
                  pvxButtonGroup bg = (pvxButtonGroup) ActiveCtls.get("Ctl" + Integer.toString(((pvxToggle) pvxComp).ctlValue));
                  if (!ActiveCtls.containsKey("Ctl" + Integer.toString(((pvxToggle) pvxComp).ctlValue) + ":" +
                                              Integer.toString(((pvxToggle) pvxComp).subId))) {
                    bg.add((pvxToggle) pvxComp);
                    pvxCompCtl = "Ctl" + Integer.toString(((pvxToggle) pvxComp).ctlValue) + ":" +
                                 Integer.toString(((pvxToggle) pvxComp).subId);
                  }
                  else {
                    pvxHost.synCan(65);
                    return;
                  }
                }
                catch (ClassCastException cce) {
                  pvxHost.synCan(65);
                  return;
                }
              }
              else {
                // The first member creates the group and stores it, so later members with the same
                // control number find it.
                pvxButtonGroup bg = new pvxButtonGroup();
                bg.add((pvxToggle) pvxComp);
                ActiveCtls.put("Ctl" + Integer.toString(((pvxToggle) pvxComp).ctlValue), bg);
                pvxCompCtl = "Ctl" + Integer.toString(((pvxToggle) pvxComp).ctlValue) + ":" +
                             Integer.toString(((pvxToggle) pvxComp).subId);
              }
              break;
            }
            pvxRadio r = new pvxRadio(ctlValue, title.toString(),
                                      icons, options, tip, newFont, data[2], message, hotKey, major, MainWin,
                                      canvasModel.getCurBGCol(), mnu_ctl, imgOnLeft);
            pvxComp = r;
            if (!icon.toString().equals("")) ((pvxRadio) pvxComp).setIconName(icon.toString().trim());
            // Same grouping rules as the toggle branch above.
            if (ActiveCtls.containsKey("Ctl" + Integer.toString(((pvxRadio) pvxComp).ctlValue))) {
              try {
                pvxButtonGroup bg = (pvxButtonGroup) ActiveCtls.get("Ctl" + Integer.toString(((pvxRadio) pvxComp).ctlValue));
                if (!ActiveCtls.containsKey("Ctl" + Integer.toString(((pvxRadio) pvxComp).ctlValue) + ":" +
                                            Integer.toString(((pvxRadio) pvxComp).subId))) {
                  bg.add((pvxRadio) pvxComp);
                  pvxCompCtl = "Ctl" + Integer.toString(((pvxRadio) pvxComp).ctlValue) + ":" +
                               Integer.toString(((pvxRadio) pvxComp).subId);
                }
                else {
                  pvxHost.synCan(65);
                  return;
                }
              }
              catch (ClassCastException cce) {
                pvxHost.synCan(65);
                return;
              }
            }
            else {
              pvxButtonGroup bg = new pvxButtonGroup();
              bg.add((pvxRadio) pvxComp);
              ActiveCtls.put("Ctl" + Integer.toString(((pvxRadio) pvxComp).ctlValue), bg);
              pvxCompCtl = "Ctl" + Integer.toString(((pvxRadio) pvxComp).ctlValue) + ":" +
                           Integer.toString(((pvxRadio) pvxComp).subId);
            }
            break;
          case 84: // Tri-State button
          case 116:
            pvxTriBtn t = new pvxTriBtn(ctlValue, title.toString(), icons, options,
                                        tip, newFont, message, hotKey, major, MainWin, mnu_ctl, tblCon, imgOnLeft);
            pvxComp = t;
            pvxCompCtl = "Ctl" + ctlValue;
            if (!icon.toString().equals("")) ((pvxTriBtn) pvxComp).setIconName(icon.toString().trim());
            break;
        }
        ((PvxButtonComponent) pvxComp).setPropertyListHelper(new DefaultPropertyListHelper((PvxButtonComponent) pvxComp));
        // Registers under "Ctl"+n, or "Ctl"+n+":"+subId for radio and toggle members.
        ActiveCtls.put(pvxCompCtl, pvxComp);
        // Non-negative y places the control on the modal layer of the layered pane; negative y
        // adds it to MainWin's tool bar at x with one line of height.
        if (y >= 0) {
          if (pvxComp instanceof pvxButton) {
            lp.add((pvxButton) pvxComp, JLayeredPane.MODAL_LAYER);
            // Option 0x1000000 makes this button the root pane's default button, the one Enter
            // activates.
            if ((options & 0x1000000) != 0) lp.getRootPane().setDefaultButton((pvxButton) pvxComp);
          }
          else {
            ((Component) pvxComp).setBounds(x, y, width, height);
            lp.add((Component) pvxComp, JLayeredPane.MODAL_LAYER);
          }
          ((java.awt.Component) pvxComp).addMouseListener(canvasView.getMouseEventHandler());
        }
        else {
          MainWin.toolBar.add((Component) pvxComp);
          ((Component) pvxComp).setBounds(x, 0, width, canvasModel.getCharHeight());
        }
        // The drop button sits inside the main button, two columns wide against its right edge; a
        // null layout lets it keep those bounds.
        if (drpButton != null) {
          pvxComp.setLayout(null);
          int drpW = (2 * canvasModel.getCharWidth());
          drpButton.setBounds(width - drpW, 0, drpW, ((AbstractButton) pvxComp).getHeight());
          pvxComp.add(drpButton);
        }
        // Turns off Tab focus traversal for the control; see setFocusTraversalKeysEnabled.
        setFocusTraversalKeysEnabled(pvxComp);
        // With no WINDOW_ON_TOP, focus goes back to the top frame's current focus owner, or to the
        // text plane when there is none.
        if (WINDOW_ON_TOP == null) {
          if (canvasView.getTopFrame() != null) {
            Component ownr = canvasView.getTopFrame().getFocusOwner();
            if (ownr == null)
              canvasView.getImplComponent().requestFocus();
            else
              ownr.requestFocusInWindow();
          }
        }
      }
    }
  }

  /**
   * Called through the MNEM_WObserver registration made in showProgressIndicator; dropping the
   * reference makes the next control addition create a new progress panel.
   */
  public void updateMNEM_W(MNEM_WSubject subject) {
    inProgPanel = null;
  }


  /**
   * Returns the high window's layered pane after marking the model as having controls. When
   * speedVisible and SHOW_PROGRESS_PANEL are both set and no panel is visible, an
   * InfiniteProgressPanel becomes the glass pane of the enclosing JFrame, or else JInternalFrame,
   * sized to it and started; when only speedVisible is set, the layered pane is hidden instead.
   * Without an enclosing frame the pane is returned as is.
   */
  private JLayeredPane showProgressIndicator(TextPlaneModel canvasModel, TextPlaneView canvasView) {
    JLayeredPane lp = ((JLayeredPane) getCurrentComponentContainer());
    ((TextPlaneModel) canvasModel).setCtrlAdded(true);
    if (speedVisible) {
      if (SHOW_PROGRESS_PANEL) {
        Component tpComponent = null;
        if (inProgPanel == null || !inProgPanel.isVisible()) {
          JFrame tpFrame = getTopFrame((Component) ((TextPlaneView) canvasView).getImplComponent());
          JInternalFrame tpInternalFrame = null;
          if (tpFrame == null) {
            tpInternalFrame = getTopInternalFrame((Component) ((TextPlaneView) canvasView).getImplComponent());
            if (tpInternalFrame == null) return lp;
            tpComponent = tpInternalFrame;
            inProgPanel = new InfiniteProgressPanel(pvxHost, tpInternalFrame);
            tpInternalFrame.setGlassPane(inProgPanel);
          }
          else {
            inProgPanel = new InfiniteProgressPanel(pvxHost, tpFrame);
            tpFrame.setGlassPane(inProgPanel);
            tpComponent = tpFrame;
          }
          if (inProgPanel != null) {
            // The panel and this manager both observe the view, so the view can notify the panel
            // and updateMNEM_W can clear inProgPanel.
            if (canvasView instanceof MNEM_WSubject) {
              ((MNEM_WSubject) canvasView).addMNEM_WObserver(inProgPanel);
              ((MNEM_WSubject) canvasView).addMNEM_WObserver(this);
            }
            inProgPanel.setSize(tpComponent.getWidth(), tpComponent.getHeight());
            inProgPanel.start();
          }
        }
      }
      else {
        if (lp.isVisible()) lp.setVisible(false);
      }
    }
    return lp;
  }

   /**
    * Decodes a text, list, grid, tree or drop box control and places it. Bytes 0-1 hold the
    * control number, 2-9 x, y, width and height in hundredths of a cell, 10 the hot key character
    * and 11-12 a maximum length; the fields after that differ for grids. Majors 'd'/'D' give a
    * drop box, 'G' a grid, 'l' a variable list box, 'L' a list box, table or tree, and 'M' a
    * single-line, password, HTML or multi-line field.
    */
   public void addTextCtrl(byte array[], byte major)
   {
      int                     lenData;
      int                     lenFormat;
      int                     lenFnt;
      int                     lenOpt;
      int                     x;
      int                     y;
      int                     width;
      int                     height;
      PvxCanvas               canvas;
      PvxComponent            tc;
      int                     indx;
      String                  format;
      int                     options;

      String                  tip;
      String                  nll;
      String                  tblCon;
      int                     ctlValue;
      String                  message;
      String                  fntStr;
      KeyStroke               ks;
      int                     maxLen;
      Hashtable               ActiveCtls;
      int                     sep;
      int                     mnu_ctl;
      TextPlaneModel          canvasModel;
      pvxDropBox              db;

      pvxHtmlLine             html;
      JLayeredPane            lp;

      lenData = array.length;

      ctlValue = JavXUtil.byteToInt(array[0], array[1]);
      // A hot key byte of 0 yields no KeyStroke.
      ks = getHotKey((char) array[10]);
      maxLen = JavXUtil.byteToInt(array[11], array[12]);
      // Unlike addCtrl, every text control goes into the high window's table.
      ActiveCtls = highActiveCtrls;

      canvas = MainWin.highWindow.getCanvas();
      canvasModel = canvas.getTextPlaneModel();

      options = 0;
      // Grid layout: byte 11 is the separator, overlapping the maximum-length bytes, and message,
      // font, options, format and tip follow from byte 12, with no nll or tblCon fields.
      if (major == 'G')
      {
         sep = JavXUtil.byteToInt((byte) '\0', array[11]);

         indx = 12;
         message = JavXUtil.getStrExprs(array, indx);
         indx += 2 + message.length();

         lenFnt = JavXUtil.byteToInt(array[indx], array[indx + 1]);
         fntStr = getFntOpt(array, null, indx, Font.decode(
            MainWin.highCanvas.getTextPlaneModel().getWinDefPvxFont().fntSpecs)
            .getSize());
         indx += lenFnt + 2;

         lenOpt = JavXUtil.byteTo_UInt(array[indx], array[indx + 1]);
         options = JavXUtil.getOpt(array, false, indx);
         indx += 2 + lenOpt;

         format = JavXUtil.getStrExprs(array, indx);

         indx += 2 + format.length();
         tip = JavXUtil.getStrExprs(array, indx);

         indx += 2 + tip.length();
         nll = new String();
         tblCon = new String();
      }
      else
      {
         // Other layout: message from byte 13, then font, options, format, nll, tip and tblCon,
         // each a two-byte length plus text, and a single separator byte.
         indx = 13;
         message = JavXUtil.getStrExprs(array, indx);
         indx += 2 + message.length();

         lenFnt = JavXUtil.byteTo_UInt(array[indx], array[indx + 1]);

         fntStr = getFntOpt(array, null, indx, Font.decode(
            MainWin.highCanvas.getTextPlaneModel().getWinDefPvxFont().fntSpecs)
            .getSize());
         indx += lenFnt + 2;

         lenOpt = JavXUtil.byteTo_UInt(array[indx], array[indx + 1]);
         options = JavXUtil.getOpt(array, false, indx);
         indx += 2 + lenOpt;

         format = JavXUtil.getStrExprs(array, indx);
         indx += 2 + format.length();

         nll = JavXUtil.getStrExprs(array, indx);
         indx += 2 + nll.length();

         tip = JavXUtil.getStrExprs(array, indx);
         indx += 2 + tip.length();

         tblCon = JavXUtil.getStrExprs(array, indx);
         indx += 2 + tblCon.length();

         sep = JavXUtil.byteToInt((byte) '\0', array[indx]);
         indx += 1;

      }

      Font newFont;
      if (fntStr == null || fntStr.equals(""))
         newFont = Font.decode(canvas.getTextPlaneModel().getWinDefPvxFont()
            .fntSpecs);
      else
         newFont = Font.decode(fntStr);
      // Plain font in the text plane family at the decoded size, used to measure line heights for
      // single-line fields and drop boxes.
      Font baseFnt = new Font(canvasModel.getFS(), Font.PLAIN, newFont
         .getSize());
      // The menu number is read unconditionally, so two bytes must follow the separator.
      mnu_ctl = JavXUtil.byteToInt(array[indx], array[indx + 1]);

      // A control number already in use is refused with code 65.
      if (!ActiveCtls.containsKey(new StringBuilder("Ctl").append(
         Integer.toString(ctlValue)).toString()))
      {
         tc = null;

         x = (int) ((JavXUtil.byteToFloat(array[2], array[3]) / 100)
            * canvasModel.getCharWidth())
            + canvasModel.getMinColumnIx() * canvasModel.getCharWidth();

         y = (int) ((JavXUtil.byteToFloat(array[4], array[5]) / 100)
            * canvasModel.getCharHeight())
            + canvasModel.getMinLineIx() * canvasModel.getCharHeight();

         width = (int) ((JavXUtil.byteToFloat(array[6], array[7]) / 100)
            * canvasModel.getCharWidth());

         height = (int) ((JavXUtil.byteToFloat(array[8], array[9]) / 100)
            * canvasModel.getCharHeight());

         // Same 25-pixel shift as addCtrl for dialogs with a menu bar.
         if (MainWin.highWindow.isDialWMnu())
         {
            y += 25;
         }

         // Trimmed so a format of only spaces counts as empty.
         format = format.trim();
         lenFormat = format.length();

         lp = showProgressIndicator(canvasModel, canvas.getTextPlaneView());
         switch (major)
         {

            case 'd':
            case 'D':

               // A drop box's height field is its visible row count, e.g. 500 gives 5 rows.
               int numRows = JavXUtil.byteToInt(array[8], array[9]) / 100;
               tc = db = new pvxDropBox(ctlValue, numRows, message, newFont,
                  options, tip, tblCon, ks, major, MainWin, mnu_ctl);

               ActiveCtls
                  .put(new StringBuilder("Ctl").append(
                     Integer.toString(db.ctlValue)).toString(), db);

               int hitedb;
               // Box height is the base font's line height plus JavXUtil.param_fm percent, and y
               // moves up by half that percentage of the new height. With 16-pixel lines and
               // param_fm 25, height is 16 + 4 = 20, y moves up (int)(20 * 12.5 / 100) = 2, then
               // down 1.
               if (newFont != null)
               {
                  FontMetrics fm = canvas.getTextPlaneView().getImplComponent()
                     .getFontMetrics(baseFnt);
                  hitedb = fm.getHeight();
               }
               else
               {
                  hitedb = canvasModel.getCharHeight();
               }
               hitedb += (int) (hitedb * (JavXUtil.param_fm / 100f));
               y -= (int) (hitedb * (JavXUtil.param_fm / 2f) / 100f);
               y += 1;
               // Negative y sends the drop box to the tool bar with one line of height.
               if (y >= 0)
               {
                  db.setBounds(x, y, width, hitedb);
                  lp.add(db, JLayeredPane.MODAL_LAYER);
               }
               else
               {

                  MainWin.toolBar.add(db);
                  db.setBounds(x, 0, width, canvasModel.getCharHeight());
                  db.setVisible(true);

               }

               setFocusTraversalKeysEnabled(db);

               break;

            case 'G':

               // Every grid format starts with a "[ ]l4" column spec, which alone forms the format
               // when none is given. The row count passed is the height in whole lines.
               if (lenFormat > 0)
               {
                  format = PvxGrid.prepFormat("[ ]l4," + format);
               }
               else
               {
                  format = "[ ]l4";

               }

               tc = new PvxGrid(ctlValue, height / canvasModel.getCharHeight(),
                  message, newFont, options, tip, ks, (byte) 'G', format, sep,
                  MainWin, mnu_ctl);

               addTextCtrl(ctlValue, tc, x, y, width, height, ActiveCtls, lp,
                  canvas);

               break;
            // Variable list boxes take the height in pixels; the helper registers and places them
            // without a scroll pane.
            case 'l':
               tc = new pvxVarListBox(ctlValue, height, message, newFont,
                  options, tip, tblCon, ks, major, MainWin);

               addTextCtrl(ctlValue, tc, x, y, width, height, ActiveCtls, lp,
                  canvas);
               break;
            case 'L':

               // Option 0x10000 with no format builds a one-column table format "[]l"+n, where n
               // is how many columns fit beside the vertical scroll bar: width 200, bar 17 and
               // 8-pixel columns give (200 - 17) / 8 = 22, so "[]l22".
               if (((options & 0x10000) != 0)
                  && format.equals(""))
               {

                  UIDefaults uiDefaults = UIManager.getDefaults();
                  int scbh = uiDefaults.getInt("ScrollBar.width");
                  int szCl = (width - scbh) / canvasModel.getCharWidth();
                  format = new StringBuilder("[]l").append(szCl).toString();
               }

               // Without option 0x20000 a list box is made when there is no format and a table,
               // with major '~', when there is one; with the option a tree is made.
               if ((options & 0x20000) == 0)
               {
                  if (format.equals(""))
                  {
                     tc = new pvxListBox(ctlValue, height, message, newFont,
                        options, tip, tblCon, ks, major, MainWin, mnu_ctl);
                  }
                  else
                  {
                     tc = new pvxTable(ctlValue, height, message, newFont,
                        options, tip, ks, (byte) '~', format, sep, MainWin,
                        mnu_ctl, tblCon);

                  }
               }
               else
               {
                  // The root node is created first and given its tree afterwards, since the tree
                  // takes the node when it is built.
                  PvxTreeNode pvtn = new PvxTreeNode(new PvxNode(1,
                     "top Pvx Node", true), null);

                  tc = new pvxTree(ctlValue, message, newFont, options, tip,
                     ks, (byte) 'e', format, sep, MainWin, pvtn, mnu_ctl);

                  pvtn.tree = (pvxTree) tc;
               }

               addTextCtrl(ctlValue, tc, x, y, width, height, ActiveCtls, lp,
                  canvas);
               break;

            case 'M':

               // Fields under 1.9 lines high are single-line: password fields with option 0x20,
               // plain single-line fields otherwise. A height field of 150 (1.5 lines) gives a
               // single-line field, 200 a multi-line one.
               if ((JavXUtil.byteToFloat(array[8], array[9]) / 100) < 1.9)
               {

                  if ((options & 0x20) != 0)
                  {
                     pvxPassLine ps = new pvxPassLine(ctlValue, message,
                        newFont, options, tip, maxLen, nll, ks, (byte) 'P',
                        MainWin, mnu_ctl);
                     ps.addMouseListener(canvas.getTextPlaneView()
                        .getMouseEventHandler());

                     tc = ps;
                     ActiveCtls.put(new StringBuilder("Ctl").append(
                        Integer.toString(ps.ctlValue)).toString(), ps);

                     // Height is replaced by the font's line height plus param_fm percent, with y
                     // moved up by half that percentage; tool bar fields get one line instead.
                     if (y >= 0)
                     {
                        int hiteps;
                        if (baseFnt != null)
                        {
                           FontMetrics fm = canvas.getTextPlaneView()
                              .getImplComponent().getFontMetrics(baseFnt);
                           hiteps = fm.getHeight();
                        }
                        else
                        {
                           hiteps = canvasModel.getCharHeight();
                        }
                        height = hiteps
                           + (int) (hiteps * (JavXUtil.param_fm / 100f));
                        y -= (int) (hiteps * (JavXUtil.param_fm / 2f) / 100f);
                        ps.setBounds(x, y, width, height);
                        lp.add(ps, JLayeredPane.MODAL_LAYER);
                     }
                     else
                     {
                        MainWin.toolBar.add(ps);
                        ps.setBounds(x, 0, width, canvasModel.getCharHeight());
                        ps.setVisible(true);
                     }

                     setFocusTraversalKeysEnabled(ps);
                  }
                  else
                  {
                     pvxSingleLine sl = new pvxSingleLine(ctlValue, message,
                        newFont, options, tip, maxLen, nll, format, ks,
                        (byte) 'S', MainWin, mnu_ctl);
                     sl.addMouseListener(canvas.getTextPlaneView()
                        .getMouseEventHandler());

                     tc = sl;
                     ActiveCtls.put(new StringBuilder("Ctl").append(
                        Integer.toString(sl.ctlValue)).toString(), sl);

                     if (y >= 0)
                     {
                        int hiteMult;
                        if (baseFnt != null)
                        {
                           FontMetrics fm = canvas.getTextPlaneView()
                              .getImplComponent().getFontMetrics(baseFnt);
                           hiteMult = fm.getHeight();
                        }
                        else
                        {
                           hiteMult = canvasModel.getCharHeight();
                        }
                        height = hiteMult
                           + (int) (hiteMult * (JavXUtil.param_fm / 100f));
                        y -= (int) (hiteMult * (JavXUtil.param_fm / 2f) / 100f);

                        sl.setBounds(x, y, width, height);
                        lp.add(sl, JLayeredPane.MODAL_LAYER);
                     }
                     else
                     {
                        MainWin.toolBar.add(sl);
                        sl.setBounds(x, 0, width, canvasModel.getCharHeight());
                        sl.setVisible(true);
                     }

                     setFocusTraversalKeysEnabled(sl);
                  }
               }
               else
               {
                  // Check for URL
                  if (!nll.equals("")
                     && (nll.regionMatches(0, "http://", 0, 7)
                        || nll.regionMatches(0, "https://", 0, 8) || nll
                        .regionMatches(0, "file://", 0, 7)))
                  {
                     try
                     {
                        html = new pvxHtmlLine(ctlValue, message, options, tip,
                           ks, (byte) 'H', MainWin);

                        try
                        {
                           html.setPage(nll);
                        }
                        catch (Exception e1)
                        {
                        }

                        html.addMouseListener(canvas.getTextPlaneView()
                           .getMouseEventHandler());

                        tc = html;

                        pvxScrollPane areaScrHTML = new pvxScrollPane(html,
                           (byte) 'H', ctlValue);

                        areaScrHTML.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                        areaScrHTML.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

                        ActiveCtls.put(new StringBuilder("Ctl").append(
                           Integer.toString(html.ctlValue)).toString(),
                           areaScrHTML);

                        if (y >= 0)
                        {

                           // Scrolled text controls grow by param_fm percent of one line and move
                           // up by half of that: with 16-pixel lines and param_fm 25, height gains
                           // 4 and y moves up 2.
                           height += (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 100f));
                           y -= (int) (canvasModel.getCharHeight()
                              * (JavXUtil.param_fm / 2f) / 100f);

                           areaScrHTML.setBounds(x, y, width, height);
                           lp.add(areaScrHTML, JLayeredPane.MODAL_LAYER);
                        }
                        else
                        {
                           MainWin.toolBar.add(areaScrHTML);
                           areaScrHTML.setBounds(x, 0, width, canvasModel
                              .getCharHeight());
                           areaScrHTML.setVisible(true);
                        }

                        // Option bit 2 creates the control hidden.
                        if ((html.options & 2) != 0)
                        {
                           areaScrHTML.setVisible(false);
                        }
                        else
                        {
                           areaScrHTML.setVisible(true);
                        }

                        setFocusTraversalKeysEnabled(html);
                     }
                     catch (MalformedURLException e)
                     {
                        break;
                     }
                     catch (IOException e)
                     {
                        break;
                     }
                  }
                  else
                  // other case than URL
                  {

                     pvxMultiLine m = new pvxMultiLine(ctlValue, height, width,
                        message, newFont, options, tip, maxLen, nll, ks,
                        major, MainWin, sep, mnu_ctl);

                     m.addMouseListener(canvas.getTextPlaneView()
                        .getMouseEventHandler());

                     tc = m;

                     pvxScrollPane areaScrl = new pvxScrollPane(m, (byte) 'M',
                        ctlValue);

                     // Option 0x80000 gives a borderless pane with no vertical scroll bar; 0x10
                     // shows both bars at all times; otherwise only the vertical bar is always
                     // shown and the horizontal one keeps the pane's default policy.
                     if ((m.options & 0x80000) != 0)
                     {
                        areaScrl.setBorder(null);
                        areaScrl
                           .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                     }
                     else
                     {
                        if ((m.options & 0x10) != 0)
                        {
                           areaScrl
                              .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
                           areaScrl
                              .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                        }
                        else
                        {
                           areaScrl
                              .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                        }
                     }

                     ActiveCtls.put(new StringBuilder("Ctl").append(
                        Integer.toString(m.ctlValue)).toString(), areaScrl);

                     if (y >= 0)
                     {

                        height += (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 100f));
                        y -= (int) (canvasModel.getCharHeight()
                           * (JavXUtil.param_fm / 2f) / 100f);

                        areaScrl.setBounds(x, y, width, height);
                        lp.add(areaScrl, JLayeredPane.MODAL_LAYER);
                     }
                     else
                     {
                        MainWin.toolBar.add(areaScrl);
                        areaScrl.setBounds(x, 0, width, canvasModel
                           .getCharHeight());
                     }

                     if ((m.options & 2) != 0)
                     {
                        areaScrl.setVisible(false);
                     }
                     else
                     {
                        areaScrl.setVisible(true);
                     }

                     setFocusTraversalKeysEnabled(m);

                  }
               }
               break;

         }

         // Every control built above must be a SwingBasicTextComponet, since each gets a
         // DefaultPropertyListHelper through this cast.
         SwingBasicTextComponet ptc = (SwingBasicTextComponet) tc;
         ptc.setPropertyListHelper(new DefaultPropertyListHelper(ptc));

         // requetFocus only if there is no other top level frame
         if (WINDOW_ON_TOP == null
            && canvas.getTextPlaneView().getTopFrame() != null)
         {

            // Same focus restore as addCtrl: the top frame's focus owner, or the text plane when
            // there is none.
            Component ownr = canvas.getTextPlaneView().getTopFrame()
               .getFocusOwner();
            if (ownr == null)
            {
               canvas.getTextPlaneView().getImplComponent().requestFocus();
            }
            else
            {
               ownr.requestFocusInWindow();
            }
         }

         // In 6D mode editable, enabled text components get SIX_D_BORDER and the rest the
         // grid-header border. For scrolled controls tc is the view, so the border goes on the
         // text inside the pane.
         if (JavXUtil.is6D)
         {
            if (tc instanceof JTextComponent)
            {

               JTextComponent cmp = (JTextComponent) tc;

               if (cmp != null && JavXUtil.is6D)
               {
                  if (cmp.isEnabled() && cmp.isEditable())
                  {
                     cmp.setBorder(SixDConstants.SIX_D_BORDER);
                  }
                  else
                  {
                     cmp.setBorder(SixDConstants.SIX_D_BORDER_GRIDHEADER);
                  }
               }
            }
         }
      }
      else
      {
         pvxHost.synCan(65);
      }
   }

   /**
    * Wraps a list, table, grid or tree in a pvxScrollPane, sizes it, registers the pane under
    * "Ctl"+n and places it; variable list boxes are registered and placed directly and the method
    * returns early. Options from the control choose the horizontal scroll bar policy, row trimming
    * and initial visibility.
    */
   private void addTextCtrl(int ctlValue, PvxComponent tc, int x, int y,
      int width, int height, Hashtable ActiveCtls, JLayeredPane lp,
      PvxCanvas canvas) throws NullPointerException
   {

      Insets i;
      int ovr;
      int options = 0;
      int rowHeight = -1;
      byte tcMajr = tc.getMajor();

      switch (tcMajr)
      {
         // Tables and grids only contribute their options; majors '1', 'G' and '~' are read the
         // same way.
         case '1':
         case 'G':
         case '~':
            pvxTable tble;
            if (tcMajr == 'G')
            {
               tble = (pvxTable) tc;
               options = tble.options;
            }
            else
            {
               tble = (pvxTable) tc;
               options = tble.options;
            }

            break;

         case 'L':
            pvxListBox lb = (pvxListBox) tc;
            options = lb.options;
            // List boxes without option 0x4000 have their height trimmed to whole rows below,
            // using the font's line height as the row height.
            if ((options & 0x4000) == 0)
            {
               rowHeight = lb.getFontMetrics(lb.getFont()).getHeight();
            }
            break;

         case 'e':
            options = ((pvxTree) tc).options;
            break;

         case 'l':
            pvxVarListBox vlb = (pvxVarListBox) tc;
            ActiveCtls
               .put(new StringBuilder("Ctl").append(
                  Integer.toString(vlb.ctlValue)).toString(), vlb);

            if (y >= 0)
            {
               vlb.setBounds(x, y, width, height);

               lp.add(vlb, JLayeredPane.MODAL_LAYER);
            }
            else
            {
               MainWin.toolBar.add(vlb);
               vlb.setBounds(x, 0, width, canvas.getTextPlaneModel()
                  .getCharHeight());
               vlb.setVisible(true);

            }
            return;
      }

      // The pane carries the view's major and control number, which removeCtrl and the other
      // lookups read when the table entry is the pane.
      pvxScrollPane areaScrl = new pvxScrollPane((JComponent) tc, tc
         .getMajor(), ctlValue);

      areaScrl.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      // The horizontal bar is never shown unless the control is a grid or tree or has option
      // 0x800000, 0x10000 or 0x8000; in those cases it appears as needed over a white viewport.
      if ((tcMajr != 'G') && (tcMajr != 'e')
         && ((options & 0x800000) == 0)
         && ((options & 0x10000) == 0)
         && ((options & 0x8000) == 0))
      {
         areaScrl.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      }
      else
      {
         areaScrl.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         areaScrl.getViewport()
            .setBackground(Color.WHITE);
      }

      if (tcMajr == 'G')
      {
         // Grids get PvxGrid.gridBorder, which the 6D border below replaces in 6D mode.
         areaScrl.setBorder(PvxGrid.gridBorder);
      }

      if (areaScrl.getBorder() != null)
      {
         if (JavXUtil.is6D)
         {
            areaScrl.setBorder(SixDConstants.SIX_D_SCROLL_BORDER);
         }

         // The border's insets are added to the size so the content area keeps the requested size;
         // in 6D mode the border is swapped first so its insets are the ones counted.
         i = areaScrl.getBorder().getBorderInsets(areaScrl);
         height += i.bottom + i.top;
         width += i.left + i.right;

         if (rowHeight > 0)
         {

            // Rounds the height down to whole rows, taking off a full row when it already divides
            // evenly: height 100 with 16-pixel rows loses 100 % 16 = 4 and becomes 96, while 96
            // loses 16 and becomes 80.
            ovr = height % rowHeight;

            if (ovr == 0)
            {
               ovr = rowHeight;
            }

            height -= ovr;
         }

         ((JComponent) tc).setBounds(x, y, width, height);
      }
      else
      {
         i = new Insets(0, 0, 0, 0);

         ((JComponent) tc).setBounds(x, y, width, height);
      }

      areaScrl.setOpaque(true);
      ActiveCtls
         .put(new StringBuilder("Ctl").append(Integer.toString(ctlValue))
            .toString(), areaScrl);
      if (y >= 0)
      {

         // The pane is shifted up and left by the border insets, so the content area starts at the
         // requested x and y.
         areaScrl.setBounds(x - i.left, y - i.top, width, height);
         lp.add(areaScrl, JLayeredPane.MODAL_LAYER);
      }
      else
      {
         MainWin.toolBar.add(areaScrl);
         areaScrl.setBounds(x, 0, width, canvas.getTextPlaneModel()
            .getCharHeight());

      }
      // option bit 2 hides the scroll pane
      if ((options & 2) != 0)
      {
         areaScrl.setVisible(false);
      }
      else
      {
         areaScrl.setVisible(true);
      }
      ((JComponent) tc)
         .addMouseListener(canvas.getTextPlaneView().getMouseEventHandler());

      // The control's right mouse listener is also added to the pane, so mouse events on the pane
      // itself reach it.
      RightMouseListener rml = ((SwingBasicTextComponet) tc)
         .getRightMouseListener();

      if (rml != null)
      {
         areaScrl.addMouseListener(rml);
      }

      setFocusTraversalKeysEnabled((JComponent) tc);

      if (JavXUtil.is6D)
      {

         if (tc instanceof JTextComponent)
         {

            JTextComponent cmp = (JTextComponent) tc;

            if (cmp != null && JavXUtil.is6D)
            {
               if (cmp.isEnabled() && cmp.isEditable())
               {
                  cmp.setBorder(SixDConstants.SIX_D_BORDER);
               }
               else
               {
                  cmp.setBorder(SixDConstants.SIX_D_BORDER_GRIDHEADER);
               }
            }
         }
      }
   }



   @Override
   public void putComponentOnContainer(Container lp, Component javaComp) {
       // Uses the same modal-layer constraint as the controls this class adds, so externally built
       // components share their layer.
       lp.add(javaComp, JLayeredPane.MODAL_LAYER);
   }

    /**
     * Shows a modal JOptionPane and returns the chosen button as upper-case text. optString is a
     * comma list: stop, info, question or ?, exclamation or ! pick the icon; YESNO, YES, CANCEL,
     * YESNOCANCEL, ABORT and RETRYCANCEL pick the buttons; TIM=n closes the box after n seconds.
     * Later tokens override earlier ones, so "stop,YESNO,TIM=5" shows an error icon with Yes and
     * No and closes after 5000 ms.
     */
    public String addOptionMsgBox(String optString, String message, String title) {
	int optInt=JOptionPane.DEFAULT_OPTION;
	int messageType=JOptionPane.PLAIN_MESSAGE;
	int tim=-1;
	String [] optionsStr = null;
	if (!optString.equals("")) {
	    StringTokenizer toke=new StringTokenizer(optString,",");
	    int tokeCt=toke.countTokens();
	    String tmpArg;
	    for( int x=0; x < tokeCt; x++ ){
		tmpArg=toke.nextToken().toString().trim();
		if (tmpArg.equalsIgnoreCase("stop")) {
		    messageType=JOptionPane.ERROR_MESSAGE;
		}
		else if(tmpArg.toUpperCase(JavXUtil.local).startsWith("TIM")) {
		    int eq=tmpArg.indexOf('=');
		    String timVal=tmpArg.substring(eq+1).trim();
		    // Seconds become milliseconds: TIM=5 gives 5000. The text after '=' is trimmed before
		    // conversion.
		    tim =JavXUtil.stringToInt(timVal)*1000;
		} else if (tmpArg.equalsIgnoreCase("info")) {
		    messageType=JOptionPane.INFORMATION_MESSAGE;
		} else if (tmpArg.equalsIgnoreCase("question")||tmpArg.equals("?")) {
		    messageType=JOptionPane.QUESTION_MESSAGE;
		} else if (tmpArg.equalsIgnoreCase("exclamation")||tmpArg.equals("!")) {
		    messageType=JOptionPane.WARNING_MESSAGE;
		} else if (tmpArg.equalsIgnoreCase("YESNO")) {
		    optInt=JOptionPane.YES_NO_OPTION;
		}
		else if (tmpArg.equalsIgnoreCase("YES")) {
		    optInt=JOptionPane.YES_NO_OPTION;
		}		
		else if (tmpArg.equalsIgnoreCase("CANCEL")) {
		    optInt=JOptionPane.CANCEL_OPTION;
		}
		else if (tmpArg.equalsIgnoreCase("YESNOCANCEL")) {
		    optInt=JOptionPane.YES_NO_CANCEL_OPTION;
		}
		else if (tmpArg.equalsIgnoreCase("ABORT")) {
		    // ABORT and RETRYCANCEL supply their own button labels, which come back as the labels'
		    // upper-case text.
		    optInt=JOptionPane.YES_OPTION;
		    optionsStr = new String[3];
		    optionsStr[0]="Abort";
		    optionsStr[1]="Retry";
		    optionsStr[2]="Ignore";
		}		
		else if (tmpArg.equalsIgnoreCase("RETRYCANCEL")) {
		    optionsStr = new String[2];
		    optionsStr[0]="Retry";
		    optionsStr[1]="Cancel";
		}
	    }
	}
	
	// The length is taken before the replacements below and passed to PvxOptionPane with the
	// message.
	int len=message.length();
	// The character U+008A in the message becomes a line break, and each tab becomes four spaces.
	message = message.replaceAll("\u008a","\n");
	message = message.replaceAll("\t","    ");
	PvxOptionPane pane = new PvxOptionPane(message,messageType,optInt,optionsStr,len);
	// Applies msgBoxFont, when set, to the pane and every component inside it.
	changeFont(pane);

	JFrame prntModal=null;
	// The top frame of the high canvas becomes the dialog's parent, and speedVisible is called on
	// the view before the dialog opens.
	if(MainWin!=null&&MainWin.highCanvas!=null){
	    prntModal=(JFrame)MainWin.highCanvas.getTextPlaneView().getTopFrame();
	    this.getHighCanvas().getTextPlaneView().speedVisible();
	}
	
	Timer timeOut = null;	
	try{
	    // setOptionPanVis marks the box as showing for the whole time the dialog is up; the
	    // finally block clears it even if showing fails.
	    setOptionPanVis(true);
	    // With no parent frame in applet mode, the applet frame is disabled while the dialog is up
	    // and re-enabled, with focus returned to the text plane, in the inner finally block.
	    if(prntModal==null&&MainWin!=null&&JavXUtil.isApplet) {//Applet version and no host program window
		MainWin.getAppletFrame().setEnabled(false);		
		try{
		    JDialog dialog = pane.createDialog(JOptionPane.getFrameForComponent(MainWin),title);
		    dialog.setModal(true);
		    timeOut = timeOutMsgBx(tim,dialog,timeOut);
		    // show blocks until the modal dialog closes, by a button, the close box or the timer
		    // hiding it, so the code after it reads the final choice.
		    dialog.show();
		}
		finally{
		    MainWin.getAppletFrame().setEnabled(true);
		    MainWin.getAppletFrame().requestFocus();
		    MainWin.highCanvas.getTextPlaneView().getImplComponent().requestFocus();
		    //recover the focus of the application window.
		}
		
		
	    } else{//Application version	
		// Application mode parents the dialog on the top frame, or on no frame when there is none.
		JDialog dialog = pane.createDialog(prntModal,title);
		timeOut = timeOutMsgBx(tim,dialog,timeOut);
		dialog.show();
	    }
	}
	finally{
	    setOptionPanVis(false);
	    if (timeOut!=null){
		timeOut.stop();
	    }
	}
	Object selectedValue = pane.getValue(); //JOption -1,0,1,2
	if (selectedValue == JOptionPane.UNINITIALIZED_VALUE) selectedValue = null; // timed out (TIM): as closed without a choice

	// Default result when the box closed without a choice. Only an optString exactly equal to one
	// of the listed names changes it: YESNO gives NO, YES gives YES, ABORT gives ABORT, OK gives
	// OK, and others, including "stop,YESNO", give CANCEL.
	String returnVal = "CANCEL";
	if (selectedValue==null) {//in case of optString buttons 
	    if(optString.equalsIgnoreCase("YESNO")){
		returnVal = "NO";
	    }else if(optString.equalsIgnoreCase("YES")){
		returnVal = "YES";
	    }else if(optString.equalsIgnoreCase("CANCEl")){
		returnVal = "CANCEL";
	    }else if(optString.equalsIgnoreCase("YESNOCANCEL")){
		returnVal = "CANCEL";
	    }else if(optString.equalsIgnoreCase("ABORT")){
		returnVal = "ABORT";
	    }else if(optString.equalsIgnoreCase("RETRYCANCEL")){
		returnVal = "CANCEL";
	    }else if(optString.equalsIgnoreCase("OK")){
		returnVal = "OK";
	    }
	} else if (selectedValue instanceof Integer) {
	    // Standard buttons return an Integer: CLOSED_OPTION reads as OK and the yes, no and cancel
	    // values as YES, NO and CANCEL.
	    int choice = ((Integer)selectedValue).intValue();
	    switch (choice){
		case JOptionPane.CLOSED_OPTION : returnVal = "OK"; break;
		case JOptionPane.YES_OPTION : returnVal = "YES"; break;
		case JOptionPane.NO_OPTION : returnVal = "NO"; break;
		case JOptionPane.CANCEL_OPTION : returnVal = "CANCEL"; break;
	    }
	} else {//custom option labels
	    // Custom labels come back as their text upper-cased, e.g. "Retry" as "RETRY".
	    returnVal = selectedValue.toString().toUpperCase(JavXUtil.local);
	}
	return returnVal;
    }
    /**
     * Does nothing without msgBoxFont; otherwise sets it on c and recursively on every child, so
     * the pane's nested labels and buttons use it too.
     */
    public void changeFont( Component c) {
	if(msgBoxFont==null) return;
	c.setFont(msgBoxFont);
	if (c instanceof Container) {
	    Component[] cs= ((Container)c).getComponents();
	    for (int i= 0; i < cs.length; i++) {
		changeFont(cs[i]);
	    }
	}
    }
    /**
     *
     * Returns a Timer for limiting the lifetime of an OptionMessageBox
     */
    private Timer timeOutMsgBx(int tim, final JDialog dialog, Timer timeOut) {
	// No timer is made for tim of 0 or less. The timer hides the dialog, which ends the blocking
	// show; Swing timers repeat by default, so the caller stops it in its finally block.
	if (tim>0){
	    timeOut = new Timer(tim, new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    dialog.setVisible(false);
		}
	    });
	    timeOut.start();
	}
	return timeOut;
    }
    /**
     * Creates a menu bar from the menu description in data and sets it on the frame,
     * or sets a placeholder menu bar when no description is given.
     */
    public void addMenuBar(byte[] data){
	// Builds a menu bar from a menu description, caches it under "Ctl"+n and installs it on the
	// top frame. Bytes 0-1 hold the control number and the text from byte 2 is consumed one
	// bracketed list at a time: lists after "name:[" are submenu items keyed by that name, the
	// rest the top menus. Data under 6 bytes resets the bars and installs a placeholder bar with
	// one blank menu, numbered 500000.
	Hashtable menuItems = new Hashtable();
	Hashtable topMenu   = new Hashtable();
	JMenuBar mb=null;
	JFrame frame = (JFrame)MainWin.highCanvas.getTextPlaneView().getTopFrame();
	Hashtable menuBars = this.getMenuBars();
	
	// A dialog frame keeps its own menuBars table; a dialog without its own menu bar flag resets
	// and uses MainWin's bar instead.
	if (MainWin.highWindow instanceof JavXDialogFrame) {
	    JavXDialogFrame jd=(JavXDialogFrame)MainWin.highWindow;
	    if (!jd.mnuBar){
	        frame = MainWin;
		rstMnu(frame,menuBars);
	    }
	    menuBars=jd.menuBars;
	}
	int ctlValue = 500000;
	if ( data != null && data.length >= 6 ){
	    ctlValue=JavXUtil.byteToInt(data[0],data[1]);
	    // A bar already cached under this number is kept and code 65 is signalled.
	    if (menuBars.containsKey("Ctl"+Integer.toString(ctlValue))) {//Menu with the same ctl value already exists
		//We don't create a new Menu
		pvxHost.synCan(65);
		return;
	    }
	    String dataStr = JavXUtil.arrayToString( data, 2 );
	    // Submenu lists are taken whenever ":[" remains after position 0, so they are parsed
	    // before the top list. Each getMenuHash call stores the unparsed remainder under "dataStr"
	    // in the table it filled; a false return means it has already signalled code 87.
	    while (dataStr != null && dataStr.length() > 1) {
		int colBrc = dataStr.indexOf(":[");
		if (colBrc > 0) {
		    if (!getMenuHash(dataStr,colBrc+1,false,menuItems,true)) return;//parses a submenu
		    dataStr = (String) menuItems.get("dataStr");// remaining data
		} else {
		    colBrc = dataStr.indexOf('[');
		    if (!getMenuHash(dataStr,colBrc,true,topMenu,true)) return;// parses the top menus
		    dataStr = (String) topMenu.get("dataStr");// remaining data
		}
	    }
	    // The "dataStr" entries are removed so createMenuComponent does not see them as menus.
	    if (menuItems.containsKey("dataStr")){ menuItems.remove("dataStr"); }
	    if (topMenu.containsKey("dataStr")){ topMenu.remove("dataStr");}

	    mb = (JMenuBar)createMenuComponent(topMenu,menuItems,ctlValue,true);
	    menuBars.put("Ctl"+Integer.toString(ctlValue),mb);
        } else {
	    rstMnu(frame,menuBars);
	    Vector vec  = new Vector();
	    vec.add(new pvxMenu(" ",MainWin,true));
	    topMenu.put("Menu",vec);
	    mb = (JMenuBar)createMenuComponent(topMenu,menuItems,ctlValue,true);
	}
	if ( frame == null ) { boolean isApplet = JavXUtil.isApplet; }
	else {
	    // invalidate and validate around setJMenuBar make the frame lay out the new bar at once.
	    frame.invalidate();
	    if (mb!=null)mb.setBorderPainted(false);
	    frame.setJMenuBar(mb);
	    frame.validate();
	    if (frame instanceof JavXDialogFrame)
		((JavXDialogFrame)frame).mnuBarCtl=ctlValue;
	}
	if(mb!=null) {
	    // The bar's height is kept in JavXUtil.DEFAULT_MENUBAR_H, which property code 10 and
	    // getViewableColumnsRow use, and MainWindow repositions its status bar for it.
	    JavXUtil.DEFAULT_MENUBAR_H=mb.getHeight();
	    if (frame instanceof MainWindow)
	        ((MainWindow)frame).positionStatBar(frame);
	}
    }
    /**
     * Clears both menu caches, empties every top-level menu and item on the frame's bar, then
     * removes the bar from the frame.
     */
    public void rstMnu(JFrame frame,Hashtable menuBars){
	menuBars.clear();
	topMenu.clear();
	
	if (frame != null) {
	    JMenuBar menBar  = frame.getJMenuBar();
	    if (menBar !=null) {
		
		for(int x=0; x<menBar.getMenuCount();x++){
		    Component menuComp = menBar.getComponent(x);
		    if (menuComp instanceof pvxMenuItem) {
			pvxMenuItem mit = (pvxMenuItem)menuComp;
			mit.removeAll();
		    } else if (menuComp instanceof pvxMenu) {
			pvxMenu mnut = (pvxMenu)menuComp;
			mnut.removeAll();
		    }
		}
		menBar.removeAll();//removes all menus
		frame.remove(menBar);
	    }
	}
	menuBars=new Hashtable();
    }
        
    /**
    * Creates the menu bar or popup menu. Also assigns the mnemonic
    * keys. Returns a JComponent of a menubar or a popup menu.
    */
    private JComponent createMenuComponent(Hashtable topMenu, Hashtable menuItems, int ctlValue,boolean menuBar){
	// Builds a JMenuBar or a PvxPopup from the "Menu" vector of top menus, filling each from
	// menuItems. An empty top menu name becomes a separator in a popup and is skipped on a bar. A
	// menu whose ctlValue is 1000001 takes the caller's number, and a top menu left with no items
	// is added as a single pvxMenuItem with its text, mnemonic and icon.
	JComponent mb;
	if (menuBar) mb=(JComponent)new JMenuBar();
	else mb=(JComponent)new PvxPopup(MainWin);
 	if (topMenu.containsKey("Menu")) {
	   Vector topMenuItems = (Vector)topMenu.get("Menu");
	   Enumeration e = topMenuItems.elements();	
	   while (e.hasMoreElements()) {
	       pvxMenu m = (pvxMenu)e.nextElement();
	       if(m.getText().equals("")){
		   if (mb instanceof PvxPopup)
		       ((PvxPopup)mb).addSeparator();
	       }else{
		   if (m.ctlValue==1000001) m.ctlValue=ctlValue;
		   setItemsOnMenu(m,menuItems,ctlValue);
		   if (m.getItemCount()==0) {
		       pvxMenuItem pvxmi=new pvxMenuItem(m.getText(),MainWin,menuBar);
		       pvxmi.setCtl(m.ctlValue,((char)m.getMnemonic())+"");
		       pvxmi.setMnemonic((char)m.getMnemonic());
		       pvxmi.setIcon(m.getIcon());
		       mb.add(pvxmi);
		   }else{
		       mb.add(m);
		   }
	       }
	       
	    }
 	} 
 	return mb;
    }
    
    
    /**
     * Parses one bracketed list whose '[' is at colBrc and stores its entries in menuItems: under
     * "Menu" as pvxMenus for a top list, otherwise under the name before ':' as pvxMenuItems, with
     * empty entries stored as "sep". For "A:[x,y]" the key is "A" with items x and y. The
     * remaining text goes under "dataStr"; a missing '[' or ']' signals code 87 and returns false.
     */
    private boolean getMenuHash(String dataStr, int colBrc, boolean menu, Hashtable menuItems, boolean putOnMenuBar) {
	if (colBrc<0) {
	    pvxHost.synCan(87);
	    return false;
	}
	Vector menuItemVec = new Vector();
	Vector topMenu     = new Vector();
	String menuItemKey     = "";
	String menuItem    = "";
	// 93 and 44 are the character codes of ']' and ','. The previous ']' marks where this list's
	// name begins: the key runs from two characters after it to just before the ':', so
	// "[F,E],A:[x]" gives "A".
	int prevCloseBrc =dataStr.lastIndexOf(93,colBrc);
	if ( menu ) menuItemKey = "Menu";
	else {
	    if (prevCloseBrc==-1) menuItemKey = dataStr.substring( 0, colBrc -1);
	    else menuItemKey = dataStr.substring( prevCloseBrc+2,colBrc -1);
	}
	int cNumb=menuItemKey.indexOf("#");
	// A key with '#' loses the part between '#' and the next comma: "POP#1" becomes "POP".
	if (cNumb!=-1){
	    String keyHead=menuItemKey.substring(0,cNumb).trim();
	    int cma=menuItemKey.indexOf(',',cNumb);
	    if (cma==-1) cma=menuItemKey.length();
	    menuItemKey.substring(cNumb+1,cma).trim();
	    String keyTail=(cma<menuItemKey.length()) ? menuItemKey.substring(cma+1).trim() : "";
	    menuItemKey=keyHead+keyTail;
	}
	int closeBrc = dataStr.indexOf(93,colBrc);
	if (closeBrc<0) {
	    pvxHost.synCan(87);
	    return false;
	}
	int comma = dataStr.indexOf(44,colBrc);
	if (comma != -1 && closeBrc != -1){
	    // Each entry runs to the next ',' or ']', whichever comes first; the loop ends at the last
	    // entry, which is added after it.
	    int menuItemLen=Math.min(comma,closeBrc);//Minimum of the closeBrc and comma
	    if ( comma < closeBrc ){
		int mark = colBrc+1;
		menuItem = dataStr.substring(mark,menuItemLen);
		while ( comma < closeBrc && comma != -1){
		    if ( menu ){
		        topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
			menuItems.put(menuItemKey,topMenu);
                    } else {
			if (menuItem.equals("")) menuItemVec.add("sep");
	                else menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));

			menuItems.put(menuItemKey,menuItemVec);
		    }
		    closeBrc = dataStr.indexOf(93,comma+1);
		    mark = comma;
		    comma = dataStr.indexOf(44,mark+1);
		    if (comma != -1 && closeBrc != -1) {
			menuItemLen = Math.min(comma,closeBrc);
			menuItem = dataStr.substring(mark+1,menuItemLen);
		    } else {
			menuItemLen = Math.max(comma,closeBrc);
			menuItem = dataStr.substring(mark+1,menuItemLen);
		    }
		}
		if ( menu ) {
		    topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
		    menuItems.put(menuItemKey,topMenu);
		} else {
		    if (menuItem.equals("")) menuItemVec.add("sep");
	            else menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));
		    menuItems.put(menuItemKey,menuItemVec);
		}
		// menuDataStr cuts the parsed list out of the text so the caller's loop continues with
		// what is left.
		dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
            } else {
		menuItem = dataStr.substring(colBrc + 1,closeBrc);
		if ( menu ) {
		    topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
		    menuItems.put(menuItemKey,topMenu);
		} else {
		    if (menuItem.equals("")) menuItemVec.add("sep");
	            else menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));
		    menuItems.put(menuItemKey,menuItemVec);
		}
		dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
	    }
	} else {
	    if (comma == -1 && closeBrc == -1) {
		pvxHost.synCan(87);
		return false;
	    }
	    if (closeBrc == -1) {
		pvxHost.synCan(87);
		return false;
	    }
	    int menuItemLen = closeBrc;
	    menuItem = dataStr.substring(colBrc+1,menuItemLen);
	    if ( menu ) {
		topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
		menuItems.put(menuItemKey,topMenu);
	    } else {
		if (menuItem.equals("")) menuItemVec.add("sep");
	        else menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));
		menuItems.put(menuItemKey,menuItemVec);
	    }
	    dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
        }
	menuItems.put("dataStr",dataStr);
	return true;
    }
    @Override
    public void addScrollBar(byte[] data, byte major) {
		int lenData = data.length;
		int ctlValue=JavXUtil.byteToInt( data[0], data[1] );
		int indx=10;
		int optLen=JavXUtil.byteTo_UInt(data[indx],data[indx+1]);
		JavXUtil.getOpt(data,false,indx);
		indx=indx+optLen+2;

		pvxScroll scrollBar = new pvxScroll(ctlValue,major,MainWin);
		Hashtable ActiveCtls=this.highActiveCtrls;
		//Only one control per ctl value is added
		if (!ActiveCtls.containsKey("Ctl"+Integer.toString(ctlValue))){
		    PvxCanvas canvas=MainWin.highWindow.getCanvas();
		    JLayeredPane lp=showProgressIndicator(canvas.getTextPlaneModel(),canvas.getTextPlaneView());
		    // With speedVisible set the layered pane is hidden while the control is added.
		    if (lp.isVisible()&&speedVisible){
			lp.setVisible(false);
		    }
		    int cvsW=canvas.getTextPlaneModel().getCharWidth();
		    int cvsFntHLine=canvas.getTextPlaneModel().getCharHeight();
		    int x =(int)((JavXUtil.byteToFloat(data[2],data[3])/100.0f)*cvsW)+(canvas.getTextPlaneModel().getMinColumnIx()*cvsW);
		    int y =(int)((JavXUtil.byteToFloat(data[4],data[5])/100.0f)*cvsFntHLine)+(canvas.getTextPlaneModel().getMinLineIx()*cvsFntHLine);
		    int width=(int)((JavXUtil.byteToFloat(data[6],data[7])/100.0f)*cvsW);
		    int height=(int)((JavXUtil.byteToFloat(data[8],data[9])/100.0f)*cvsFntHLine);
		    if (MainWin.highWindow.isDialWMnu())y+=25;
		    switch (major) {
		    case (byte)0x2d:
		        ActiveCtls.put("Ctl"+Integer.toString(ctlValue),scrollBar);
		        // A '-' bar whose x, y, width and height sum to 0 becomes the window's own bar:
		        // placed below the text plane, full width and one line high, with the window
		        // height grown by that line and windowScroll set so removeCtrl shrinks it again.
		        if (x+y+width+height==0){x=0;
		    	y=MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().height;
		    	width=MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().width;
			height=MainWin.highCanvas.getTextPlaneModel().getCharHeight();
			MainWin.highWindow.addToHeight(height);
			scrollBar.windowScroll=true;
			MainWin.highWindow.setScrllHeight(true);			
		        }   
		        scrollBar.setBounds(x,y,width,height);
		        lp.add(scrollBar,(Integer)JLayeredPane.MODAL_LAYER);
		        break;
		    case (byte)0x7C:
		        ActiveCtls.put("Ctl"+Integer.toString(ctlValue),scrollBar);
		        // A '|' bar with a zero sum becomes the window's vertical bar: at the plane's
		        // right edge minus 4, two columns wide and full height, with the window width
		        // grown by that amount.
		        if (x+y+width+height==0){x=MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().width-4;
		    	y=1;
		    	width=MainWin.highCanvas.getTextPlaneModel().getCharWidth()*2;
		    	height=MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().height;
			MainWin.highWindow.addToWidth(width);
			scrollBar.windowScroll=true;
			MainWin.highWindow.setScrllWidth(true);			
		        }   
		        scrollBar.setBounds(x,y,width,height);
		        lp.add(scrollBar,(Integer)JLayeredPane.MODAL_LAYER);
		   		// Vertical bars under 2 lines high are flagged as spiner.
		   		if (JavXUtil.byteToFloat(data[8],data[9])/100.0f<2.0f){
			scrollBar.spiner=true;
		    	}
		       		       
		        break;
		    }
		    scrollBar.setPropertyListHelper(new DefaultPropertyListHelper(scrollBar));
		    if (WINDOW_ON_TOP==null && canvas.getTextPlaneView().getTopFrame()!=null){
		        Component ownr = canvas.getTextPlaneView().getTopFrame().getFocusOwner();
		        if(ownr==null)canvas.getTextPlaneView().getImplComponent().requestFocus();
			else ownr.requestFocusInWindow();
		    }
		}else{
		    pvxHost.synCan(65);
		}
    }
    
    /**
     * Always turns the component's focus traversal keys off, so Tab and Shift+Tab arrive as key
     * events instead of moving focus. With JavXUtil.SHOWCTLS on it also replaces the tooltip with
     * the control string and any positive focus value, which requires a PvxComponent.
     */
    public static void setFocusTraversalKeysEnabled(JComponent pvxComp){
	if (JavXUtil.SHOWCTLS){
	    String ctl=((PvxComponent)pvxComp).getCtlString();
	    int fcsVal=((PvxComponent)pvxComp).getFocusVal();
	    if (fcsVal>0) ctl+="  Focus: "+fcsVal;
	    ((JComponent)pvxComp).setToolTipText(ctl);
	}
	pvxComp.setFocusTraversalKeysEnabled(false);
    }
   
    /**
     * A key of 0 means no hot key and returns null; otherwise the key stroke combines the
     * character with the Alt modifier.
     */
    public static KeyStroke getHotKey(char key){
	if (key==0) return null;
	return KeyStroke.getKeyStroke(key,Event.ALT_MASK);
    }
    
    public String getLookAndFeelName(){
    	return UIManager.getLookAndFeel().getName();
    }        

    /**
     * Removes the list just parsed. With no earlier ']', everything through index menuItemLen (the
     * list's ']') is dropped, plus one leading comma, and nothing left gives "": "A:[x,y],B:[z]"
     * becomes "B:[z]". With an earlier ']', the text after it through menuItemLen is cut out, so
     * "[F,E],A:[x]" becomes "[F,E]" and the top list is parsed next.
     */
    public String menuDataStr(String dataStr, int prevCloseBrc, int menuItemLen) {
        if (prevCloseBrc == -1) {
            int lenData = dataStr.length();
            if (menuItemLen + 1 > dataStr.length() - 1) {
                dataStr = "";
            }
            else {
                dataStr = dataStr.substring(menuItemLen + 1); // clear the menu item that was just processed
                if (dataStr.charAt(0) == ',') dataStr = dataStr.substring(1);
            }
        } else {
            dataStr = dataStr.substring(0, prevCloseBrc + 1) + dataStr.substring(menuItemLen + 1);
        }
        return dataStr;
    }




    /**
     * Fills a menu from the item vector stored under its menItID, tried upper-cased and then
     * lower-cased. Each item records ctlValue and the parent ID through setCtl; an item whose own
     * ID also keys a list becomes a nested pvxMenu filled recursively, and "sep" strings fail the
     * cast and become separators.
     */
    private void setItemsOnMenu(pvxMenu menu, Hashtable menuItems, int ctlValue) {
        String hotKey = menu.menItID;
        Vector menuIt = null;
        if (menuItems.containsKey(hotKey.toUpperCase(JavXUtil.local))) {
            menuIt = (Vector) menuItems.get(hotKey.toUpperCase(JavXUtil.local));
        } else if (menuItems.containsKey(hotKey.toLowerCase(JavXUtil.local))) {
            menuIt = (Vector) menuItems.get(hotKey.toLowerCase(JavXUtil.local));
        }

        if (menuIt != null) {
            Enumeration menuVec = menuIt.elements();
            while (menuVec.hasMoreElements()) {
                try {
                    pvxMenuItem pvxmi = (pvxMenuItem) menuVec.nextElement();
                    pvxmi.setCtl(ctlValue, hotKey); // Save the ctlValue in the PvxMenuItem
                    String subMenuId = pvxmi.menItID;
                    if (menuItems.containsKey(subMenuId.toUpperCase(JavXUtil.local)) || menuItems.containsKey(subMenuId.toLowerCase(JavXUtil.local))) {
                        pvxMenu subMenu = new pvxMenu(pvxmi.getText(), MainWin, true);
                        subMenu.setMnemonic(pvxmi.getMnemonic());
                        subMenu.menItID = subMenuId; // Be sure to transfer the ID
                        setItemsOnMenu(subMenu, menuItems, ctlValue); // recursive !
                        menu.add(subMenu);
                    } else {
                        menu.add(pvxmi);
                    }
                } catch (ClassCastException cce) {
                    // non-menu-item entries become separators
                    menu.addSeparator();
                }
            }
        }
    }

    /**
     * This searches through the given menu tree for a specific ID
     *
     * @param mnItId The ID that you're searching for
     * @param menu   The root menu where searching will begin
     * @return JComponent (pvxMenuItem or pvxMenu) identified
     */
    private JComponent getIDdMnu(String mnItId, JMenu menu) {

        // When the searched ID ends with "M", an item also matches if its
        // second-to-last character equals the searched ID's second-to-last character.
        int mnItIdLen = mnItId.length();
        // IDs shorter than two characters never match. Items match by menItID or by their text,
        // ignoring case, and pvxMenu children by ID before their own items are searched; the
        // suffix rule means searching "FBM" also accepts an item whose ID is "XBQ".
        if (mnItIdLen < 2) return null;
        char lastChar = mnItId.toUpperCase().charAt(mnItIdLen - 1), secondLastChar = mnItId.toUpperCase().charAt(mnItId.length() - 2);

        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) instanceof pvxMenuItem) {
                pvxMenuItem mnIt = (pvxMenuItem) menu.getItem(i);
                String mID = mnIt.menItID;
                if (mID.equalsIgnoreCase(mnItId) || ((pvxMenuItem) menu.getItem(i)).getText().equalsIgnoreCase(mnItId)) {
                    return mnIt;
                } else if (lastChar == 'M' && (mID.length() >= 2) && (mID.toUpperCase().charAt(mID.length() - 2) == secondLastChar)) {
                    return mnIt;
                }
            } else if (menu.getItem(i) instanceof pvxMenu) {
                pvxMenu topMnu = (pvxMenu) menu.getItem(i);
                if (topMnu.menItID.equalsIgnoreCase(mnItId)) {
                    return topMnu;
                }

                JComponent mnuComp = getIDdMnu(mnItId, (JMenu) menu.getItem(i));
                if (mnuComp instanceof pvxMenuItem) {
                    pvxMenuItem retPvMnuItem = (pvxMenuItem) mnuComp;
                    String mID = retPvMnuItem.menItID;
                    if (retPvMnuItem != null && mID.equalsIgnoreCase(mnItId)) {
                        return retPvMnuItem;
                    } else if (lastChar == 'M' && (mID.length() >= 2) && (mID.toUpperCase().charAt(mID.length() - 2) == secondLastChar)) {
                        return retPvMnuItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search by control number: the menu itself, then its items in order, descending
     * into submenus; the first match wins, and null means none.
     */
    public JMenuItem getMenuWithCtl(pvxMenu topMnu, int findCtl) {
        if (topMnu.ctlValue == findCtl) {
            return topMnu;
        }
        for (int i = 0; i < topMnu.getItemCount(); i++) {
            JMenuItem curItm = topMnu.getItem(i);
            if (curItm instanceof pvxMenu) {
                curItm = getMenuWithCtl((pvxMenu) curItm, findCtl);
                if (curItm != null) {
                    return curItm;
                }
            } else if (curItm instanceof pvxMenuItem) {
                pvxMenuItem itm = (pvxMenuItem) curItm;
                if (itm.ctlValue == findCtl) {
                    return itm;
                }
            }
        }
        return null;
    }




    /**
     * IDs containing '#' search by a control number read from the second character on, so "#12"
     * finds number 12 among the bar's menus and bare items; other IDs search by menItID and
     * getIDdMnu. Returns null when there is no top frame, no menu bar or no match.
     */
    public JMenuItem getMenuItem(String mnItId) {
        JFrame tp = (JFrame) MainWin.highCanvas.getTextPlaneView().getTopFrame();
        if (tp != null) {
            if (mnItId.indexOf("#") != -1) { // smart or synchronous invocation style

                int findCtl = JavXUtil.stringToInt(mnItId.substring(1));

                JMenuBar menBar = tp.getJMenuBar();
                if (menBar == null) {
                    return null;
                }

                for (int x = 0; x < menBar.getMenuCount(); x++) {
                    Component itm = menBar.getComponentAtIndex(x);
                    if (itm instanceof pvxMenu) {
                        itm = getMenuWithCtl((pvxMenu) itm, findCtl);
                        if (itm != null) {
                            return (JMenuItem) itm;
                        }
                    } else if (itm instanceof pvxMenuItem)
                    {
                        pvxMenuItem mnIt = (pvxMenuItem) itm;
                        if (mnIt.ctlValue == findCtl) {
                            return mnIt;
                        }
                    }
                }
                return null;
            } else { // buttons that are mapped to menuitems (for context sensitive help)
                JMenuBar menBar = tp.getJMenuBar();
                if (menBar == null) {
                    return null;
                }

                for (int x = 0; x < menBar.getMenuCount(); x++) {
                    if (menBar.getComponentAtIndex(x) instanceof pvxMenu) {
                        pvxMenu topMnu = (pvxMenu) menBar.getMenu(x);
                        if (topMnu.menItID.equalsIgnoreCase(mnItId)) {
                            return topMnu;
                        }

                        JComponent mnuComp = getIDdMnu(mnItId, topMnu);
                        if (mnuComp instanceof JMenuItem) {
                            return (JMenuItem) mnuComp;
                        }
                    } else if (menBar.getComponentAtIndex(x) instanceof pvxMenuItem)
                    {
                        pvxMenuItem mnIt = (pvxMenuItem) menBar.getComponentAtIndex(x);
                        if (mnIt.menItID.equalsIgnoreCase(mnItId)) {
                            return mnIt;
                        }
                    }
                }
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void menuEnable(String mnItId, boolean enable) {
        // With '#', mnItId may list several IDs, e.g. "#3,#5", each looked up on its own; every
        // listed ID must name an existing item.
        int nPos = mnItId.indexOf("#");
        if (nPos != -1) {
            if (mnItId.indexOf(',') == -1) {
                mnItId += ",";
            }
            StringTokenizer toke = new StringTokenizer(mnItId, ",");
            while (toke.hasMoreElements()) {
                String mnItIdStr = ((String) toke.nextToken()).trim();
                getMenuItem(mnItIdStr).setEnabled(enable);
            }
        } else {
            getMenuItem(mnItId).setEnabled(enable);
        }
    }

    @Override
    public void setMenuBarOn(String mnItId, boolean on) {
        // Same ID rules as menuEnable, but sets the selected state instead of the enabled state.
        int nPos = mnItId.indexOf("#");
        if (nPos != -1) {
            if (mnItId.indexOf(',') == -1) {
                mnItId += ",";
            }
            StringTokenizer toke = new StringTokenizer(mnItId, ",");
            while (toke.hasMoreElements()) {
                String mnItIdStr = ((String) toke.nextToken()).trim();
                getMenuItem(mnItIdStr).setSelected(on);
            }
        } else {
            getMenuItem(mnItId).setSelected(on);
        }
    }
    /*
    Abstract
    This module displays a popup menu, based on the information that was
    sent from the application. The invocation of this service is different
    depending on whether the menu is subjective or objective.

    Arguments
    PopupText Pvalue      Popup menu string
        Popup Menu Rules
        Launching method:

            :[Feed_text] - smart
            [Feed_text] - synchronous



        Attributes in each popup menu name(non-cascading):
            :[P[ollable][M[andatory]]]POP#name[,x,y]  x/y - placed right after or below this position (absolute)
                if not specified, popup will follow the position of smart caret.
                polling value is accessed as pop#name#ctl where ctl is the ID that each pvxMenuItem is given
                in addPopupMenu.

            one special menu name is poplist# where # is a number from 1-12 associated with pf1-12. x & y
               can also be specified in poplist menu declaration, but will not be absolute.


        Attributes in each menu item:
            :[^]MNID,#,Label,[C,]Feed_text or :[^]MNID,#,Label,(TREE,)[C,]Parent_menu_ID
                [C]hecking the menu item, if it's a non-cascade menu

                [N]um opt only

                TREE for exit dialog, or else your tree will be destroyed for regular menu item

            :[^]MNSEP - separator

        popup on demand(after being smart launched):
            #popup

    RetVal Msg Structure
            GETFORM      x      Sync only
                attr      0x2c
            caret coord
                min.maj      3    selected menu ID
                min.min      3    selected checking status 0: unchecked; 1: checked
            WRAPVIS      x      start visibility blinking cycle
                attr         0xd

    */

    @Override
    public void addPopupMenu(byte[] data) {
        // Builds and shows a PvxPopup. Byte 0 'N' asks for automatic item numbering, bytes 1-4
        // give x and y in hundredths of a cell, and the menu text from byte 5 is parsed like a
        // menu bar's, submenu lists first. At 0,0 the popup opens where the view recorded its
        // popup invoker, otherwise at x,y on the text plane; the host is then told not to
        // acknowledge synchronously and the recorded invoker is cleared.
        Hashtable menuItems = new Hashtable(); // keeps track of all submenus
        Hashtable topMenu = new Hashtable(); // keeps track of the top-level menus
        popup = null;
        // Top menus with ctlValue 1000001 keep that number in createMenuComponent, so
        // assignCtlsToPopup can still number them.
        int ctlValue = 1000001;

        char numCtl = (char) data[0];
        PvxCanvas canvas = MainWin.highCanvas;
        TextPlaneView planeView = canvas.getTextPlaneView();

        if (canvas.getTextPlaneModel().isCtrlAdded())
            ((TextPlaneView) planeView).speedVisible();  // need to do this because these popups with X,Y information are  always needed: they cannot be tied to the regular PMACP3HA command because this is the one that 90% of the time does not have X,Y

        // x and y are pixels on the text plane; both 0 selects the recorded invoker position
        // below.
        int x = (int) (JavXUtil.byteToFloat(data[1], data[2]) / (float) 100 * canvas.getTextPlaneModel().getCharWidth()),
                y = (int) (JavXUtil.byteToFloat(data[3], data[4]) / (float) 100 * canvas.getTextPlaneModel().getCharHeight());

        String dataStr = JavXUtil.arrayToString(data, 5); // New data string for menu only

        while (dataStr.length() > 1) {
            int colBrc = dataStr.indexOf(":[");

            // Parse whole menu item: POPUP NAME,Label,... or I[ndent]NAME,Label
            if (colBrc > 0) { // This is a menu contains sub menu items
                if (getMenuHash(dataStr, colBrc + 1, false, menuItems, false) == false) {
                    return;
                }

                dataStr = (String) menuItems.get("dataStr");
            } else {
                colBrc = dataStr.indexOf('[');
                if (getMenuHash(dataStr, colBrc, true, topMenu, false) == false) {
                    return;
                }

                dataStr = (String) topMenu.get("dataStr");
            }
        }

        if (menuItems.containsKey("dataStr")) {
            menuItems.remove("dataStr");
        }
        if (topMenu.containsKey("dataStr")) {
            topMenu.remove("dataStr");
        }

        popup = (PvxPopup) ((JComponent) createMenuComponent(topMenu, menuItems, ctlValue, false));
        // With 'N', numbering starts from 0, so the first element numbered gets 1.
        if (numCtl == 'N') {
            assignCtlsToPopup(0, popup.getSubElements());
            popup.setNumCtl(numCtl);
        }
        if (x == 0 && y == 0) {
            popup.show(planeView.getPopupInvoker(), planeView.getPopX(), planeView.getPopY());
        } else {
            popup.show(planeView.getImplComponent(), x, y);
        }

        if (popup != null) {
            popup.setVisible(true);
            popup.requestFocus(true);
        }

        // The popup counts as showing until finalizeUpPopup clears the flag.
        setPopupVis(true);

        pvxHost.doNotSynAck(true);

        planeView.setPopupInvoker(null, 0, 0);
    }

    // returns new ctlValue after assigning to this hierarchy of menu items, but increments it properly
    public int assignCtlsToPopup(int ctlValue, MenuElement[] mns) {
        // Numbers one level of the menu tree, then recurses on all that level's children gathered
        // into one array, so numbers go level by level, left to right. Only menus and items still
        // holding 1000001 get ++ctlValue; a JPopupMenu takes no number but contributes its
        // children. Returns the last number used, e.g. three plain items starting from 0 end at 3.
        if (mns.length > 0) {
            int totalChildrem = 0;
            ArrayList childrenVec = new ArrayList();
            for (int indx = 0; indx < mns.length; indx++) {
                if (mns[indx] instanceof JPopupMenu) {
                    JPopupMenu pvxMnuComp = (JPopupMenu) mns[indx];
                    pvxMnuComp.getComponent();
                    if (pvxMnuComp.getSubElements().length > 0) {
                        totalChildrem += pvxMnuComp.getSubElements().length;
                        MenuElement[] subsChildren = pvxMnuComp.getSubElements();
                        childrenVec.add(subsChildren);
                    }
                } else if (mns[indx] instanceof pvxMenu) {
                    pvxMenu pvxMnuComp = (pvxMenu) mns[indx];
                    if (pvxMnuComp.ctlValue == 1000001) {
                        pvxMnuComp.ctlValue = ++ctlValue;
                    }

                    if (pvxMnuComp.getSubElements().length > 0) {
                        totalChildrem += pvxMnuComp.getSubElements().length;
                        MenuElement[] subsChildren = pvxMnuComp.getSubElements();
                        childrenVec.add(subsChildren);
                    }
                } else if (mns[indx] instanceof pvxMenuItem) {
                    pvxMenuItem pvxMnuComp = (pvxMenuItem) mns[indx];
                    if (pvxMnuComp.ctlValue == 1000001) {
                        pvxMnuComp.ctlValue = ++ctlValue;
                    }
                }
            }

            int numSubs = childrenVec.size();
            if (numSubs > 0) {
                MenuElement[] totSubs = new MenuElement[totalChildrem];
                int destPos = 0;
                for (int cx = 0; cx < numSubs; cx++) {
                    MenuElement[] element = (MenuElement[]) childrenVec.get(cx);
                    System.arraycopy(element, 0, totSubs, destPos, element.length);
                    destPos += element.length;
                }

                return assignCtlsToPopup(ctlValue, totSubs);
            } else {
                return ctlValue;
            }
        } else {
            return ctlValue;
        }
    }


    @Override
    public void destroyPopupMenu() {
        // Empties, hides and forgets the popup; with no popup it does nothing.
        if (popup != null) {
            popup.removeAll();
            popup.setVisible(false);
            popup = null;
        }
    }


    @Override
    public char finalizeUpPopup() {
        // Requires a popup; marks it answered and returns the numbering mode stored by setNumCtl.
        setPopupVis(false);
        popup.setResponded(true);
        return popup.getNumCtl();
    }

    @Override
    public void gotoMenuBar() {
        if (MainWin != null) {
            JFrame frame = (JFrame) MainWin.highCanvas.getTextPlaneView().getTopFrame();

            if (frame != null) {
                if (frame.getJMenuBar() != null) {
                    frame.getJMenuBar().getMenu(0).setSelected(true);
                }
            }
        }
    }

    @Override
    public void removeMenuBar() {

        JFrame frame = (JFrame) MainWin.highCanvas.getTextPlaneView().getTopFrame();

        if (frame != null) {
            frame.invalidate();
            JMenuBar menBar = frame.getJMenuBar();
            menBar.removeAll();
            frame.remove(menBar);
            JMenuBar filler = new JMenuBar();
            frame.setJMenuBar(filler);
            frame.validate();
        }

        if (frame instanceof MainWindow) {
            ((MainWindow) frame).positionStatBar(frame);
        }

    }

    @Override
    public void clearMenuBar() {
        JFrame frame = (JFrame) MainWin.highCanvas.getTextPlaneView().getTopFrame();
        if (frame != null) {
            JMenuBar menBar = ((JFrame) frame).getJMenuBar();
            if (menBar == null) {
                frame = MainWin;
                menBar = MainWin.getJMenuBar();
            }

            if (menBar == null) {
                return;
            }

            menBar.removeAll();
            menBar.setVisible(false);
            frame.setMenuBar(null);
        }
    }

    @Override
    public void radioButtonOff(String rctl) {
        if (highActiveCtrls.containsKey(rctl)) {
            Object ob = highActiveCtrls.get(rctl);
            if (ob instanceof JToggleButton) {
                JToggleButton rdio = (JToggleButton) highActiveCtrls.get(rctl);
                if (rctl.indexOf(":") >= 0) {
                    pvxButtonGroup bg = (pvxButtonGroup) highActiveCtrls.get(rctl.substring(0, rctl.indexOf(":")));
                    bg.remove(rdio);
                    rdio.setSelected(false);
                    bg.add(rdio);
                } else {
                    rdio.setSelected(false);
                }
            } else if (ob instanceof AbstractButton) {
                ((AbstractButton) ob).setSelected(false);
            } else {
                pvxHost.synCan(26);
            } //Wrong type of control
        } else {
            pvxHost.synCan(65);
        } //Control not found in current MDI children
    }


    /**
     * Turns a button on: selects a Swing button or clicks a PvxButtonComponent.
     */
    @Override
    public void buttonON(String ctl, Hashtable highActiveCtrls) throws NullPointerException {
        if (highActiveCtrls.containsKey(ctl)) {
            Object ob = highActiveCtrls.get(ctl);
            if (ob instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) highActiveCtrls.get(ctl);
                b.setSelected(true);
            } else if (ob instanceof PvxButtonComponent) {
                PvxButtonComponent b = (PvxButtonComponent) highActiveCtrls.get(ctl);
                b.doClick(500);
            } else {
                pvxHost.synCan(26);
            } //Wrong type of control
        } else {
            pvxHost.synCan(65);
        } //Control not found in current MDI children
    }

    /**
     * enable/disable a component based on polling
     */

    @Override
    public void enableCtrl(String ctl, boolean enabled, Hashtable highActiveCtrls) throws NullPointerException {
        if (highActiveCtrls.containsKey(ctl)) {
            MainWin.highCanvas.getTextPlaneView().speedVisible();
            PvxComponent jc = (PvxComponent) highActiveCtrls.get(ctl);
            switch (jc.getMajor()) {
                case 71:
                case 76:
                case 77:
                    break;
                case 108: {
                    pvxSingleLine txtFld = ((pvxVarListBox) highActiveCtrls.get(ctl)).txtFld;
                    txtFld.setEnabled(enabled);
                    txtFld.setEditable(enabled);
                    break;
                }

                default: {
                    Object obj = highActiveCtrls.get(ctl);
                    if (obj instanceof ButtonGroup) {
                        ButtonGroup bg = (ButtonGroup) obj;
                        Enumeration e = bg.getElements();
                        while (e.hasMoreElements()) {
                            ((JToggleButton) e.nextElement()).setEnabled(enabled);
                        }
                        return;
                    }
                    Component comp;
                    if (obj instanceof JScrollPane) {
                        comp = ((JScrollPane) obj).getViewport().getView();
                    } else {
                        comp = (JComponent) obj;
                    }
                    comp.setEnabled(enabled);
                    if (comp instanceof JTextComponent) {
                        ((JTextComponent) comp).setEditable(enabled);
                    }
                    return;
                }
            }
            // scroll-pane based text controls (and the list part of a variable list)
            JScrollPane sp;
            if (jc.getMajor() == 108) {
                sp = ((pvxVarListBox) highActiveCtrls.get(ctl)).areaScrl1;
            } else {
                sp = (JScrollPane) highActiveCtrls.get(ctl);
            }
            Component txtcomp = sp.getViewport().getView();

            txtcomp.setEnabled(enabled);
            if (txtcomp instanceof JTextComponent) {
                ((JTextComponent) txtcomp).setEditable(enabled);
            }
        }
    }


    /**
     * Hide a component based on polling
     */
    @Override
    public void hideCtrl(String ctl, Hashtable highActiveCtrls) throws NullPointerException {
        if (highActiveCtrls.get(ctl) instanceof ButtonGroup) {
            ButtonGroup bg = (ButtonGroup) highActiveCtrls.get(ctl);
            Enumeration e = bg.getElements();
            while (e.hasMoreElements()) {
                ((JToggleButton) e.nextElement()).setVisible(false);
            }
        } else if (highActiveCtrls.containsKey(ctl)) {
            JComponent b = (JComponent) highActiveCtrls.get(ctl);
            b.setVisible(false);
        }
    }

    /**
     * Show a component based on polling
     */
    @Override
    public void showCtrl(String ctl, Hashtable highActiveCtrls) throws NullPointerException {
        if (highActiveCtrls.get(ctl) instanceof ButtonGroup) {
            ButtonGroup bg = (ButtonGroup) highActiveCtrls.get(ctl);
            Enumeration e = bg.getElements();
            while (e.hasMoreElements()) {
                ((JToggleButton) e.nextElement()).setVisible(true);
            }
        } else if (highActiveCtrls.containsKey(ctl)) {
            JComponent b = (JComponent) highActiveCtrls.get(ctl);
            b.setVisible(true);
        }
    }

    /**
     * Returns value of a CHECKBOX, RADIO, ANIBTN, or TRIBTN in response to a polling request, or through reading it directly
     */
    @Override
    public byte[] getTriState(String ctl, Hashtable highActiveCtrls) {
        byte[] returnTxt = (byte[]) null;
        PvxComponent jc = null;
        if (highActiveCtrls.containsKey(ctl)) {
            char maj;
            if (highActiveCtrls.get(ctl) instanceof ButtonGroup) {
                maj = 'R';
            } else {
                jc = (PvxComponent) highActiveCtrls.get(ctl);
                maj = (char) jc.getMajor();
            }

            switch (maj) {
                case 'B':
                case 'b': {
                    returnTxt = ((pvxButton) jc).getActivatedBy().getBytes();
                    break;
                }
                case 'C':
                case 'c': {
                    pvxCheck cb = (pvxCheck) jc;
                    returnTxt = cb.getChkState().getBytes();
                    break;
                }
                case 'R':
                case 'r': {
                    ButtonGroup bg = (ButtonGroup) highActiveCtrls.get(ctl);
                    Enumeration e = bg.getElements();
                    JToggleButton rb;
                    while (e.hasMoreElements()) {
                        rb = (JToggleButton) e.nextElement();
                        if (rb.isSelected()) {
                            if (rb instanceof pvxRadio) {
                                returnTxt = ((pvxRadio) rb).getChkState();
                            } else {
                                returnTxt = ((pvxToggle) rb).getChkState();
                            }
                        }
                    }
                    break;
                }
                case 'T':
                case 't': {
                    pvxTriBtn tb = (pvxTriBtn) jc;
                    returnTxt = tb.getTriState();
                    break;
                }
                default:
                    break;
            }
        } else {
            pvxHost.synCan(65);
        } //control not found

        return returnTxt;
    }

	public byte[] findInCtrl(String ctl, int indx) throws java.lang.NullPointerException {

		byte[] returnTxt = null;
		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = (PvxComponent)highActiveCtrls.get(ctl);
			switch (jc.getMajor()) {
			case 'L':
			case 'l':
				JScrollPane sp;
				if (jc.getMajor() == 'l'){
					sp = ((pvxVarListBox) highActiveCtrls.get(ctl)).areaScrl1;
				}
				else {sp = (JScrollPane)highActiveCtrls.get(ctl);}

				pvxListBox lb = (pvxListBox) sp.getViewport().getView();
				DefaultListModel lbm = (DefaultListModel)lb.getModel();
				indx--;
				if (lbm.getSize() > indx) {
					returnTxt = lbm.getElementAt(indx).toString().getBytes();}
				else{
					pvxHost.synCan(11);}
				break;
			case '~':
			case 'G':
				JScrollPane sp1 = (JScrollPane)highActiveCtrls.get(ctl);
				pvxTable tb = (pvxTable) sp1.getViewport().getView();
				returnTxt = tb.findTxt(indx);
				break;
			case 'e':
				JScrollPane treeScrll = (JScrollPane)highActiveCtrls.get(ctl);
				pvxTree tree = (pvxTree) treeScrll.getViewport().getView();
				returnTxt = tree.findTxt(indx);
				break;
			case 'D':
				pvxDropBox db = (pvxDropBox)highActiveCtrls.get(ctl);
				indx--;
				if (db.getItemCount() > indx) {
					returnTxt = db.getItemAt(indx).toString().getBytes();}
				else{
					pvxHost.synCan(11);}
				break;
			}
		}
		else {
			pvxHost.synCan(65);
		}

		return returnTxt;
	}

	public byte[] readTxtCtrl(String ctl) throws java.lang.NullPointerException {
		byte[] returnTxt = null;
		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = resolveScrollPane(ctl, highActiveCtrls);
			switch (jc.getMajor()) {
			case 'L':
				pvxListBox lb = (pvxListBox) jc;
				returnTxt = lb.getMultiSelValBytes();break;
			case 'S':
				pvxSingleLine sl = (pvxSingleLine) jc;
				returnTxt = sl.getPvxText();break;
			case '~':
			case 'G':
				pvxTable tb = (pvxTable) jc;
				returnTxt = tb.getSelectTxt();
				break;

			case 'M':
				pvxMultiLine ml = (pvxMultiLine) jc;
				returnTxt = ml.getPvxText();break;
			case 'H':
				pvxHtmlLine htmll = (pvxHtmlLine) jc;
				returnTxt = htmll.getPvxText();break;
			case 'P':
				pvxPassLine sl1 = (pvxPassLine) jc;
				returnTxt = sl1.getPvxText();break;
			case 'e':
				pvxTree tree = (pvxTree) jc;
				returnTxt = tree.getSelectTxt(-1);
				break;
			case 'D':
				pvxDropBox db = (pvxDropBox)jc;
				if (db.getSelectedItem() != null) {
					returnTxt = db.getPvxSelectedItem();}
				else{
					pvxHost.synCan(11);}
				break;

			case 'l':
				pvxSingleLine txtFld = ((pvxVarListBox) highActiveCtrls.get(ctl)).txtFld;
				returnTxt = txtFld.getPvxText();break;
			default:
				break;
			}
		}
		else {
			if (ctl.equalsIgnoreCase("ctl0")) {
				JFrame tf = (JFrame) MainWin.highCanvas.getTextPlaneView().getTopFrame();
				if (tf != null) {
					String retString = tf.getTitle();
					int len = retString.length();
					byte[] returnCapt = new byte[len + 3];
					returnCapt[0] = 0;
					returnCapt[1] = (byte) -1;
					returnCapt[2] = (byte) -1;
					for (int i = 0; i < len;) {
						returnCapt[i + 3] = (byte) retString.charAt(i);
						i++;
					}
					return returnCapt;
				}
			}
			else {
				pvxHost.synCan(65);}
		}
		return returnTxt;
	}

	public byte[] readTxtCtrlBytes(String ctl, Hashtable highActiveCtrls)throws java.lang.NullPointerException {
		byte[] returnTxt = new byte[3];
		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = resolveScrollPane(ctl, highActiveCtrls);
			switch (jc.getMajor()) {
			case 'L':
			case 'l':
				if (jc instanceof pvxVarListBox) {
					JScrollPane sp = ((pvxVarListBox) highActiveCtrls.get(ctl)).areaScrl1;
					jc = (PvxComponent) sp.getViewport().getView();
				}
				pvxListBox lb = (pvxListBox) jc;
				returnTxt = lb.getSelectPvxRow();break;
			case 'e':
				pvxTree tree = (pvxTree) jc;
				returnTxt = tree.getSelectedPvxRow();
				break;
			case '~':
			case 'G':
				pvxTable tb = (pvxTable) jc;
				returnTxt = tb.getSelectedPvxRow();
				break;
			case 'D':
				pvxDropBox db = (pvxDropBox)jc;
				returnTxt = db.getSelectedPvxRow();
				break;
			default:
				break;
			}
		}
		else {
			pvxHost.synCan(65);
		}
		return returnTxt;
	}

	private static final PvxComponent resolveScrollPane(String ctl, Hashtable highActiveCtrls) {
		PvxComponent jc = (PvxComponent) highActiveCtrls.get(ctl);
		if (jc instanceof JScrollPane) {
			JScrollPane sp = (JScrollPane) jc;
			jc = (PvxComponent) sp.getViewport().getView();
		}
		return jc;
	}

	public void loadTxtCtrl(byte[] data, String ctl)throws java.lang.NullPointerException,
			java.lang.ArrayIndexOutOfBoundsException {

		int insrtPos;
		insrtPos = JavXUtil.byteToInt(data[2], data[3]);

		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = (PvxComponent)highActiveCtrls.get(ctl);
			if (jc instanceof pvxScrollPane) {
				jc = (PvxComponent) ((JScrollPane) jc).getViewport().getView();
			}
			if (jc instanceof pvxVarListBox) {
				jc = ((pvxVarListBox) jc).getListBox();
			}
			if (jc instanceof SwingListTextComponent) {
				if (!((SwingListTextComponent) jc).isLoading()) {
					((SwingListTextComponent) jc).load(
							(SwingDefaultTextPlaneView) getHighCanvas().getTextPlaneView());
				}
			}
			String txt = "";
			byte jcMajor = jc.getMajor();
			if (jcMajor == 'G') {
				txt = JavXUtil.arrayToString(data, 6);
				((PvxGrid) jc).loadXTxt(txt, insrtPos, JavXUtil.byteToInt(data[4], data[5]));
			}
			else {
				txt = JavXUtil.arrayToString(data, 4);
				switch (jcMajor) {
				case 'l':
					((pvxListBox) jc).loadTxt(txt, insrtPos);
					break;
				case '~':
					if (insrtPos == -1)
						insrtPos = -3;
					((pvxTable) jc).loadTxt(txt, insrtPos);
					break;
				case 'e':
					((pvxTree) jc).loadTxt(txt, insrtPos - 1);
					break;
				case 'L':
					((pvxListBox) jc).loadTxt(txt, insrtPos);break;
				case 'D':
					pvxDropBox db = (pvxDropBox)highActiveCtrls.get(ctl);
					db.loadTxt(txt, insrtPos);
					break;
				}
			}
		}
		else {
			pvxHost.synCan(65);
		}
	}

	public void writeTxtCtrl(byte[] data, String ctl) throws java.lang.NullPointerException {

		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = (PvxComponent)highActiveCtrls.get(ctl);
			String text = JavXUtil.arrayToString(data, 4);  // text follows the four header bytes
			JScrollPane Hsp;
			switch (jc.getMajor()) {
			case 'M':
				JScrollPane sp = (JScrollPane) highActiveCtrls.get(ctl);
				pvxMultiLine ml = (pvxMultiLine) sp.getViewport().getView();
				ml.setText(text);
				break;
			case '~':
			case 'G':
				JScrollPane sp2 = (JScrollPane) highActiveCtrls.get(ctl);
				pvxTable tl = (pvxTable) sp2.getViewport().getView();
				if (data[2] == -1){
					tl.setSelectedVal(text);}
				else {
					int indx = (JavXUtil.byteToInt(data[2], data[3]) - 1);
					int rowCnt = tl.getRowCount();
					if (rowCnt == 0)return;
					if (indx < rowCnt) {
						if (tl.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION){
							tl.setRowSelectionInterval(indx,indx);}
						else {
							tl.addRowSelectionInterval(indx,indx);}
						Rectangle rect = tl.getCellRect(indx,0,true);
						if (rect != null){
							if (speedVisible){
								getHighCanvas().getTextPlaneView().speedVisible();}
							tl.scrollRectToVisible(rect);
						}
					}else{
						pvxHost.synCan(11);}
				}
				break;

			case 'H':
				Hsp = (JScrollPane) highActiveCtrls.get(ctl);
				pvxHtmlLine Hl = (pvxHtmlLine) Hsp.getViewport().getView();
				if (text.toLowerCase().startsWith("http://")
					|| text.toLowerCase().startsWith("file://")){
					try {
						Hl.setPage(text);
					}
					catch (Exception e){
						Hl.setText("");
						Hl.setText(text);
					}
				}
				else {Hl.setText("");Hl.setText(text);
				}
				break;
			case 'S':
				pvxSingleLine sline = (pvxSingleLine) highActiveCtrls.get(ctl);
				sline.setPvxText(text);break;
			case 'l':   // variable list box: the text, or an item of its list (whose choice sets the text)
				pvxVarListBox vlb = (pvxVarListBox) jc;
				if (data[2] == -1)
					vlb.txtFld.setPvxText(text);
				else
					vlb.getListBox().setSelectedIndex(JavXUtil.byteToInt(data[2], data[3]) - 1);
				break;
			case 'P':
				JTextComponent sl = (JTextComponent)highActiveCtrls.get(ctl);
				sl.setText(text);break;
			case 'L':
				JScrollPane sp1 = (JScrollPane)highActiveCtrls.get(ctl);
				pvxListBox lb = (pvxListBox) sp1.getViewport().getView();
				int rowCnt;
				if (data[2] == -1){
					lb.setSelectedPvxValue(text);}
				else {
					int nwIndx;
					rowCnt = lb.getModel().getSize();
					if (rowCnt == 0) return;
					nwIndx = JavXUtil.byteToInt(data[2], data[3]) - 1;
					if (nwIndx == -1)
						lb.clearSelection();
					else {
						if (lb.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION){
							lb.setSelectedIndex(nwIndx);}
						else{
							lb.addSelectionInterval(nwIndx, nwIndx);}
					}
				}
				break;
			case 'e':
				JScrollPane treeScrll = (JScrollPane)highActiveCtrls.get(ctl);
				pvxTree tree = (pvxTree) treeScrll.getViewport().getView();
				if (data[2] == -1){
					tree.setSelectedVal(text);}
				else {
					tree.setSelectionRow(JavXUtil.byteToInt(data[2], data[3]) - 1);
				}
				tree.repaint();
				break;
			case 'D':
				pvxDropBox db = (pvxDropBox)highActiveCtrls.get(ctl);
				if (data[2] == -1)
					db.setPvxSelectedItem(text);
				else {
					rowCnt = db.getModel().getSize();
					if (rowCnt == 0)
						return;
					db.setPvxSelectedIndex(JavXUtil.byteToInt(data[2], data[3]) - 1);
				}
				break;
			}
		}
		else {
			pvxHost.synCan(65);
		}
	}

	public void lockCtrl(String ctl, java.util.Hashtable highActiveCtrls, boolean editable) throws NullPointerException {

		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = (PvxComponent)highActiveCtrls.get(ctl);
			switch (jc.getMajor()) {
			case 'M':
				JScrollPane sp = (JScrollPane)highActiveCtrls.get(ctl);
				pvxMultiLine ml = (pvxMultiLine) sp.getViewport().getView();
				ml.setEditable(editable);break;
			case 'l':
				pvxSingleLine txtFld = ((pvxVarListBox) highActiveCtrls.get(ctl)).txtFld;
				txtFld.setEditable(editable);
				break;
			default:
				try {
					JTextComponent jtc = (JTextComponent) highActiveCtrls.get(ctl);
				jtc.setEditable(editable);break;}
				catch (java.lang.ClassCastException e){};
			}
		}
		else {
			pvxHost.synCan(65);
		}
	}

	public void setFocusFlag(String ctl, int focusVal) {
		PvxComponent jc = (PvxComponent)highActiveCtrls.get(ctl);
		if (jc instanceof JScrollPane) {
			Component c = ((JScrollPane)jc).getViewport().getView();
			if (c instanceof PvxComponent)
				jc = (PvxComponent)c;}
		jc.setFocusVal(focusVal);
	}

	public void gridAdd(String ctl, Hashtable highActiveCtrls, int col, int row) throws NullPointerException {

		if (highActiveCtrls.containsKey(ctl)) {
			JScrollPane sp1 = (JScrollPane)highActiveCtrls.get(ctl);
			PvxGrid pg = (PvxGrid)sp1.getViewport().getView();
			pg.AddRwCl(col,row);
		}
		else {
			System.out.println("Not a grid");
			pvxHost.synCan(65);
		}
	}

	public void gridDel(String ctl, Hashtable highActiveCtrls, int col, int row) throws NullPointerException {

		if (highActiveCtrls.containsKey(ctl)) {
			JScrollPane sp1 = (JScrollPane)highActiveCtrls.get(ctl);
			PvxGrid pg = (PvxGrid) sp1.getViewport().getView();
			pg.delRwCl(col,row);}
		else {
			System.out.println("Not a grid");
			pvxHost.synCan(65);
		}
	}

	public void gridClear(String ctl, java.util.Hashtable highActiveCtrls,
					int col, int row, int forCols, int forRows) throws NullPointerException {

		if (highActiveCtrls.containsKey(ctl)) {
			JScrollPane sp1 = (JScrollPane)highActiveCtrls.get(ctl);
			PvxGrid pg = (PvxGrid)sp1.getViewport().getView();
			pg.clearRwCl(col,row,forCols,forRows);
		}
		else {
			System.out.println("Not a grid");
			pvxHost.synCan(65);
		}
	}

	public void removeCtrl(String ctl, PvxBaseWindow initPvxWind) {
		PvxWindow pvxWind = (PvxWindow) initPvxWind;
		super.removeCtrl(ctl, pvxWind);
		Component comp = null;

		java.util.Hashtable highActiveCtrls;
		Container c;
		if(pvxWind != null) {
			highActiveCtrls = pvxWind.getActiveCtrls();
			c = pvxWind.getPvxCompContainer();
		}
		else {
			highActiveCtrls = globalCtrls;
			c = MainWin.getRootPane().getLayeredPane();
		}
		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = (PvxComponent)highActiveCtrls.get(ctl);
			switch (jc.getMajor()) {
			case 'G':
			case '~':
			case '1':
				if (jc instanceof pvxScrollPane) {
					pvxScrollPane pscrl = (pvxScrollPane) jc;
					pscrl.setVisible(false);
					highActiveCtrls.remove(ctl);
					c.remove(pscrl);
					pvxTable tbl = (pvxTable) pscrl.getViewport().getView();
					tbl.setToNull();
					pscrl.getViewport().setView(null);
					comp = tbl;
				}
				break;
			case 'r':
			case 'R':
				if (ctl.indexOf(":") == -1) {
					pvxHost.synCan(26);return;}
				String ctlValue = "Ctl";
				JToggleButton r = (JToggleButton)highActiveCtrls.get(ctl);
				r.setVisible(false);
				if (highActiveCtrls.get(ctl) instanceof pvxRadio)
					ctlValue = ctlValue + Integer.toString(((pvxRadio) r).ctlValue);
				else
					ctlValue = ctlValue + Integer.toString(((pvxToggle) r).ctlValue);
				ButtonGroup bg = (ButtonGroup)highActiveCtrls.get(ctlValue);
				bg.remove(r);
				highActiveCtrls.remove(ctl);
				if (!bg.getElements().hasMoreElements()) {
					highActiveCtrls.remove(ctlValue);}
				if (r == getHighCtrl()) {
					setHighCtrl(null);}
				c.remove(r);
				comp = r;
			break;
			case '-':
			case '|':
				if (((pvxScroll) jc).windowScroll) {
					if (jc.getMajor()=='-') {
						MainWin.highWindow.addToHeight(-1 *
							MainWin.highCanvas.getTextPlaneModel().getCharHeight());
						MainWin.highWindow.setScrllHeight(false);
					}
					else {
						MainWin.highWindow.addToWidth(-1 *
							(MainWin.highCanvas.getTextPlaneModel().getCharWidth() + 7));
						MainWin.highWindow.setScrllWidth(false);}
				}
				// scroll bars are then removed like any other control
			default:
				comp = (Component)highActiveCtrls.get(ctl);
				comp.setVisible(false);
				highActiveCtrls.remove(ctl);
				c.remove(comp);break;
			}
			if (getHighCtrl() == comp) {
				setHighCtrl( null);}
		}
		else {
			pvxHost.synCan(65);
		}
	}

	public byte[] gridRead(byte[] data, Hashtable highActiveCtrls) {
		String ctl = "Ctl" + Integer.toString(JavXUtil.byteToInt(data[0], data[1]));
		byte[] retDta = null;
		if (highActiveCtrls.containsKey(ctl)) {
			byte min = data[2];
			JScrollPane sp1 = (JScrollPane)highActiveCtrls.get(ctl);
			PvxGrid pg = (PvxGrid)sp1.getViewport().getView();
			switch (min) {
				case ' ':     retDta = pg.XRead();break;
				case 'N':     retDta = pg.XReadNext();break;
				default:      pvxHost.synCan(98);
			}
		}
		else {
			System.out.println("Not a grid");
			pvxHost.synCan(65);}

		return retDta;
	}

	public void gridLock(String ctl, java.util.Hashtable highActiveCtrls, int col, int row,
												boolean editable) throws NullPointerException {


		if (highActiveCtrls.containsKey(ctl)) {
			if (highActiveCtrls.get(ctl) instanceof JScrollPane) {
				JScrollPane sp1 = (JScrollPane)highActiveCtrls.get(ctl);
				if (sp1.getViewport().getView() instanceof PvxGrid) {
					PvxGrid pg = (PvxGrid)sp1.getViewport().getView();
					pg.lockCells(col,row,editable);
				}
			}
		}
		else {
			System.out.println("Not a grid");
			pvxHost.synCan(65);
		}
	}


    /**
     * Triggers update of a pvxGrid row/column
     *
     * @param data the incoming information
     * @return void
     */
    @Override
    public void gridWrite(byte[] data, Hashtable highActiveCtrls) {
        String ctl = "Ctl"+Integer.toString(JavXUtil.byteToInt(data[0],data[1]));
        if (highActiveCtrls.containsKey(ctl)) {
            JScrollPane sp1 = (JScrollPane) highActiveCtrls.get(ctl);
            PvxGrid pg = (PvxGrid)sp1.getViewport().getView();

            int col = JavXUtil.byteToInt(data[2],data[3]);
            int row = JavXUtil.byteToInt(data[4],data[5]);
            String var = JavXUtil.arrayToString(data, 6);

            pg.XWrite(col, row, var);
        } else {
            pvxHost.synCan(65);
        }
    }



    /**
     * Triggers select loop functions or sets value or new pointer if row/col is specified.
     *
     * @param data the incoming information
     * @return byte[] the data read, or null
     */
    @Override
    public byte[] gridSelect(byte[] data, Hashtable highActiveCtrls) {
        String ctl = "Ctl" + Integer.toString(JavXUtil.byteToInt(data[0], data[1]));
        byte retDta[] = null;

        if (highActiveCtrls.containsKey(ctl)) {

            byte min = data[2];
            JScrollPane sp1 = (JScrollPane) highActiveCtrls.get(ctl);
            PvxGrid pg = (PvxGrid)sp1.getViewport().getView();

            switch (min) {
               case 78: //SELECT READ NEXT
                    retDta = pg.SelectReadNext();
                    break;
               case 82: //SELECT READ
                    retDta = pg.SelectRead();
                    break;
               case 114: //SELECT RESET
                    pg.XSelectReset();
                    break;
               case 32: //SELECT WRITE
                    int col = JavXUtil.byteToInt(data[3], data[4]); //bytes 3 & 4 are for column
                    int row = JavXUtil.byteToInt(data[5], data[6]); //bytes 5 & 6 are for row
                    int forCols = JavXUtil.byteToInt(data[7], data[8]); //bytes 7 & 8 are for column width
                    int forRows = JavXUtil.byteToInt(data[9], data[10]); //bytes 9 & 10 are for row width
                    pg.gotoCell(col, row, false, forCols, forRows);
                    break;
               default:
                  pvxHost.synCan(98);
                  break;
            }
        } else {
            pvxHost.synCan(65);
        }
        return retDta;
    }


    /**
     * Returns the column and rows of a string found in the grid.
     *
     * @param ctl String with the control number to find
     * @return byte[] return the row/col information of string found
     */
    @Override
    public byte[] gridFind(String ctl, Hashtable highActiveCtrls, int col, int row) throws NullPointerException {
        byte[] retDta = null;

        if (col == 0 && row == 0) {
            pvxHost.synCan(60);
        } else if (highActiveCtrls.containsKey(ctl)) {

            JScrollPane sp1 = (JScrollPane) highActiveCtrls.get(ctl);
            PvxGrid pg = (PvxGrid)sp1.getViewport().getView();

            retDta = pg.XFind(col, row);

        } else {
            pvxHost.synCan(65);
        }
        return retDta;
    }


    /**
     * Goto (but do not select) a grid cell
     *
     * @param ctl String with the control number to goto
     * @param col int with the column to goto
     * @param row int with the row to goto
     * @return void
     */
    @Override
    public void gridGoto(String ctl, Hashtable highActiveCtrls, int col, int row) throws NullPointerException {
        if (col == 0 && row == 0) {
            gotoCtrl(ctl, highActiveCtrls);
        } else if (highActiveCtrls.containsKey(ctl)) {
            JScrollPane sp1 = (JScrollPane) highActiveCtrls.get(ctl);
            PvxGrid pg = (PvxGrid)sp1.getViewport().getView();
            pg.gotoCell(col, row,true);
        } else {
            pvxHost.synCan(65);
        }
    }


    /**
     * Handles the auto access for the grid
     *
     * @param ctl String with the control number to auto
     * @return void
     */
    @Override
    public void gridAuto(String ctl, Hashtable highActiveCtrls) throws NullPointerException {
        if (highActiveCtrls.containsKey(ctl)) {
            JScrollPane sp1 = (JScrollPane) highActiveCtrls.get(ctl);
            PvxGrid pg = (PvxGrid)sp1.getViewport().getView();
            pg.setAuto(true);
        } else {
            pvxHost.synCan(65);
        }
    }


    public JInternalFrame getTopInternalFrame(Component cmp) {
        JInternalFrame topWind = null;
        if (cmp != null) {
            Object anchorpoint = cmp.getParent();
            while (!(anchorpoint instanceof JInternalFrame) && !(anchorpoint instanceof JApplet) && anchorpoint != null) {
                anchorpoint = ((Component) anchorpoint).getParent();
            }
            if (anchorpoint instanceof JInternalFrame) {
                topWind = (JInternalFrame) anchorpoint;
            } else {
                topWind = null;
            }
        }
        return topWind;
    }

    public JFrame getTopFrame(Component cmp) {
        JFrame topWind = null;
        if (cmp != null) {
            Object anchorpoint = cmp.getParent();
            while (!(anchorpoint instanceof JFrame) && !(anchorpoint instanceof JApplet) && anchorpoint != null) {
                anchorpoint = ((Component) anchorpoint).getParent();
            }
            if (anchorpoint instanceof JFrame) {
                topWind = (JFrame) anchorpoint;
            } else {
                topWind = null;
            }
        }
        return topWind;
    }


    /**
     * Set focus to the control. For grid butons and dropdowns, operates as a GOTO.
     *
     * @param ctl String with the control number to set focus
     * @return void
     */
    @Override
    public void gotoCtrl(String ctl, Hashtable highActiveCtrls) throws NullPointerException {
        if (highActiveCtrls.containsKey(ctl)) {
            PvxComponent jc = (PvxComponent) highActiveCtrls.get(ctl);
            JComponent jcomp = null;
            if (jc instanceof JComponent) {
                jcomp = (JComponent) jc;
                if (jcomp.hasFocus()) {
                    return;
                } else if (!jcomp.isEnabled() || !jcomp.isVisible()) {
                    pvxHost.synCan(13);
                    return;
                } else {
                    jcomp.setRequestFocusEnabled(true);
                }
            }

            switch (jc.getMajor()) {
                case 68:
                    pvxDropBox db = (pvxDropBox)highActiveCtrls.get(ctl);
                    db.requestFocus();
                    return;
                case 71:
                    JScrollPane sp1 = (JScrollPane) highActiveCtrls.get(ctl);
                    PvxGrid pg = (PvxGrid)sp1.getViewport().getView();
                    pg.gotoCell(false);
                    return;
                case 82:
                case 114:
                    if (ctl.indexOf(':')==-1) {
                        boolean hasFcs = false;
                        boolean btnenabled = false;
                        pvxButtonGroup bg = (pvxButtonGroup) highActiveCtrls.get(ctl);
                        JToggleButton rd = (JToggleButton)bg.getElements().nextElement();
                        int fcsVal = 0;
                        if (rd instanceof pvxRadio) {
                            fcsVal = ((pvxRadio)rd).focusValue;
                        }
                        if (fcsVal < 32000) {
                            Enumeration rde = bg.getElements();
                            while (rde.hasMoreElements()) {
                                rd = (JToggleButton) rde.nextElement();
                                 hasFcs = rd.hasFocus();
                                if (rd.isEnabled() && rd.isVisible())
                                    {btnenabled = true;}
                                if (hasFcs) break;
                            }
                            if (btnenabled == false) {
                                pvxHost.synCan(13);
                                return;
                            } else if (!hasFcs) {
                                pvxHost.sendCtl(fcsVal);
                            }
                        }
                        rd = (JToggleButton) bg.getElements().nextElement();
                        rd.requestFocus();
                        return;
                    }
                    break;
                case 108:
                    pvxVarListBox vlb = (pvxVarListBox)highActiveCtrls.get(ctl);
                    vlb.txtFld.requestFocus();
                    return;
                default:
                    break;
            }

            try {
                Object obj = highActiveCtrls.get(ctl);
                if (obj instanceof JScrollPane) {
                    ((JScrollPane)obj).getViewport().getView().requestFocus();
                } else {
                    ((JComponent)obj).requestFocus();
                }
            } catch (ClassCastException cce) {
                pvxHost.synCan(65);
            }
        } else {
            pvxHost.synCan(65);
        }
    }



    /**
     * Observation of Global Control Focus Events. Update the statusBar when global focus changes.
     *
     * @param focusEvent FocusEvent of focussed control
     * @return void
     */
    @Override
    public void focusUpdate(FocusEvent focusEvent, PvxComponent focusSubject) {
        PvxCanvas highCanvas = MainWin.highCanvas;
        String message = focusSubject.getMessage();
        if (message == null) {
            message = "";
        }
        StatusBar statusBar =(StatusBar) (highCanvas.getTextPlaneView().getStatusBar());

        if ( focusSubject.hasFocus() ) {
            //focus gained
            if(statusBar != null && !message.equals("")) {
                //only replace the message when the control has one
                prevMess = message;
                statusBar.setMessage(message);
            }
        } else {
            //focus lost. only restore the previous message if the loss is permanent
            if(!focusEvent.isTemporary()) {
                if(statusBar != null && !message.equals("")) {
                    statusBar.setMessage(prevMess);
                }
                if (focusSubject instanceof PvxButtonComponent) {
                    if (((PvxButtonComponent)focusSubject).getSignalOnly()) {
                        if (focusSubject instanceof JComponent) {
                            ((JComponent)focusSubject).setRequestFocusEnabled(false);
                        }
                    }
                }
            }
        }

        super.focusUpdate(focusEvent, focusSubject);
    }

    /**
     * Uses the event que if not already in it.
     * Used to ensure invokeAndWait is only called with safe times.
     */
    @Override
    public void invokeInEventQue(Runnable runObj) throws Exception {
        if ( !SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeAndWait(runObj);
        } else {
            super.invokeInEventQue(runObj);
        }
    }

    /**
     * Returns the current CONTAINER of the session.
     *
     * @return Container The current highCanvas container
     */
    @Override
    public Container getCurrentWindowContainer(){
        return MainWin.highDesktop;
    }


    @Override
    public PvxCanvas getHighCanvas() {
        if ( MainWin == null )
            {return null;}
        else
            {return MainWin.highCanvas;}
    }

    /**
     * Determines if running as a signed applet.
     *
     * @return boolean
     */
    @Override
    public boolean isSigned() {
        boolean returnVal = false;
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            if (MainWindow.checkTopLevelWindow(security)) {
                return true;
            }
        }
        return returnVal;
    }

    public void initDialFactory() {
        dialFactory = new WindowFactory();
    }

    public WindowFactory getWindowFactory() {
        return dialFactory;
    }


     @Override
     public void initSession(PvxBaseWindow applet)
    {
        initDialFactory();

        if (UIManager.getSystemLookAndFeelClassName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"))
        {
            windowPlaf=true;
        } else if ( UIManager.getSystemLookAndFeelClassName().equals("com.apple.mrj.swing.MacLookAndFeel")) {
            macPlaf=true;
        }

        SHOW_PROGRESS_PANEL = (pvxHost.params.containsKey("showprogresspanel") && pvxHost.params.get("showprogresspanel").toString().equalsIgnoreCase("true"));

        if (pvxHost.params.containsKey("msgboxfont")) {
            String msgFnt = pvxHost.params.get("msgboxfont").toString();
            msgBoxFont = Font.decode(msgFnt);
        }

        if (pvxHost.params.containsKey("loadexternalfonts")) {
            String lFonts = (String)pvxHost.params.get("loadexternalfonts");
            StringTokenizer toke = new StringTokenizer(lFonts,",");
            while (toke.hasMoreTokens()) {
                String aFont = toke.nextToken();
                try {
                    URL fontURL = this.getClass().getResource(aFont);
                    if (fontURL == null) {
                        fontURL = new URL(aFont);
                    }
                    InputStream fontStream = fontURL.openStream();
                    Font font = Font.createFont(Font.TRUETYPE_FONT, fontStream);
                    GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
                    font.deriveFont(Font.PLAIN, 22f);
                    fontStream.close();
                    System.out.println("Loaded Font: " + aFont);
                } catch (Exception e) {
                    System.out.println("Error loading Font: " + aFont);
                    System.out.println("Error Message: " + e.getMessage());
                }
            }
        }

        initMainWindow(applet);

        String val = pvxHost.params.get("wdwicon").toString();
        Image im;
        if (val.equals("*")) {
            im = null;
        } else {
            if (val.equals(" ")) {
                im = uniGetImage("!clear", true, MainWin);
            } else {
                im = uniGetImage(val, true, MainWin);
            }
        }
        MainWin.getCanvas().getTextPlaneModel().setNameOfWDWICON(val);
        this.setWDWICON(im);
        screenSize = MainWin.getToolkit().getScreenSize();

        //if applet != null then determine if dialogs start on the applet
        if (applet != null && pvxHost.params.containsKey("dialsonapplet")) {
            String mf = (String) pvxHost.params.get("dialsonapplet");
            if (mf.equals("true")) {
                isDialsOnApplet = true;
                if (pvxHost.params.containsKey("ismas90")) {
                    mf = (String) pvxHost.params.get("ismas90");
                    if (mf.equals("true")) {
                        isMAS = true;
                    }
                }
            }
        }
    }

    public void initMainWindow(PvxBaseWindow applet)
    {
        if (applet instanceof SwingWindow) {
            MainWin = new MainWindow( (SwingWindow) applet, pvxHost);
        } else {
            MainWin = new MainWindow(null, pvxHost);
        }
    }

    @Override
    public byte[] getFINValue(String key) {
        byte[] val = null;
        if (key.toUpperCase().startsWith("GETPARAM") && applet != null) {
            val = ((Applet)applet).getParameter(key.substring(9).trim()).getBytes();
        } else {
            val = super.getFINValue(key);
        }
        return val;
    }


    @Override
    public void endSession(PvxBaseWindow applet)
    {
        if ( MainWin == null ) {return;}
        MainWin.setVisible(false);

        MainWin.destroyNxtWind(255);

        JavXInternalFrame bsfrm = (JavXInternalFrame) ActiveWindows.get("Window1");
        ActiveWindows.remove("Window1");
        bsfrm.getCanvas().getTextPlaneView().removeAllListeners();
        bsfrm.setVisible(false);
        bsfrm.dispose();
        if (applet != null && ((PvxWindow)applet).getDeskTopContainer() != null) {
            ((PvxWindow)applet).getDeskTopContainer().remove(bsfrm);
        }

        MainWin.dispose();
    }

     /**
     * Return the number of columns and rows that can be viewed in the text plane
     *
     * @param pvxObject the active dial/window
     * @return the number of viewable columns and rows
     */
    @Override
    public Point getViewableColumnsRow(PvxWindow pvxObject)
    {
        int vwCols = 0;
        int vwRows = 0;

        PvxCanvas tp = this.getHighCanvas();
        Frame topFrm = tp.getTextPlaneView().getTopFrame();
        Insets frmInsets;
        if (topFrm != null){
            frmInsets = topFrm.getInsets();
        } else {
            frmInsets = new Insets(0,0,0,0);
        }
        if (pvxObject instanceof JavXInternalFrame) {

            vwCols = 18;
            vwRows = 6;
            JavXInternalFrame topIntrnal = (JavXInternalFrame) pvxObject;
            frmInsets = topIntrnal.getInsets();
            vwCols = topIntrnal.getWidth()-(frmInsets.left + frmInsets.right);
            vwCols /= tp.getTextPlaneModel().getCharWidth();

            int tpRows = topIntrnal.getHeight() - frmInsets.top;
            vwRows = tpRows/ tp.getTextPlaneModel().getCharHeight();

        } else if (topFrm != null){

            vwCols = topFrm.getWidth()-(frmInsets.left + frmInsets.right);
            vwCols /= tp.getTextPlaneModel().getCharWidth();

            int tpRows = topFrm.getHeight() - frmInsets.top;

            if ( topFrm instanceof JavXDialogFrame) {
                JavXDialogFrame jd = (JavXDialogFrame)topFrm;

                if (jd.isDialWMnu() && jd.getJMenuBar() != null)
                    {tpRows -= jd.getJMenuBar().getHeight();}

                if (jd.statBar)
                    {tpRows -= jd.statusBar.getHeight();}
            } else if (topFrm instanceof MainWindow) {
                MainWindow mw = (MainWindow)topFrm;
                if (mw.getMenuBar() != null) {
                    tpRows -= JavXUtil.DEFAULT_MENUBAR_H;
                }
                if (mw.statusBar!=null) {
                    tpRows -= mw.statusBar.getHeight();
                }

            }

            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                if (!MainWindow.checkTopLevelWindow(security)) {
                    tpRows -= MainWindow.appletWarningBar;
                }
            }

            vwRows = tpRows/ tp.getTextPlaneModel().getCharHeight();
        }

        return new Point(vwCols, vwRows);
    }

    /**
     * Get the focused objects current cursor character position
     * @param pvxObject PvxComponent the Dial object object for the current window
     *
     * @return Obj containing the row, col informaton
     */
    @Override
    public Obj getObj(PvxComponent pvxObject, int status)
    {
        //set auto restore if required
        if (pvxObject instanceof ButtonGroup) {
            pvxObject = (PvxComponent)((ButtonGroup) pvxObject).getElements().nextElement();
        } else if (pvxObject instanceof pvxDropBox) {
            if ( ((pvxDropBox)pvxObject).isPopupVisible()) {
                status |= 1;
            }
        }

        return super.getObj(pvxObject, status);
    }


    @Override
    public void displayLoginBox(UserLogin usrLogin, LoginMsgsEntity loginMsgs) {
        new loginBox(usrLogin, loginMsgs);
    }

    @Override
    public int readScrollBar(PvxComponent comp, int maxValue, int markerIncr, int bttnIncr) {
        return ((pvxScroll) comp).getPvxValue(maxValue, markerIncr, bttnIncr);
    }


    @Override
    public void writeScrollBar(PvxComponent comp, int newValue, int maxValue) {
        ((pvxScroll) comp).setPvxValue(newValue, maxValue);
    }


    //AbstractButton generic
    public final static void pvxBitMapPostion(AbstractButton aButton, boolean onLeft) {
        if(onLeft) {
            aButton.setHorizontalTextPosition(SwingConstants.LEFT);
            aButton.setHorizontalAlignment(SwingConstants.RIGHT);
        } else {
            aButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            aButton.setHorizontalAlignment(SwingConstants.LEFT);
        }
    }


    /** Position the text and icon to match the color button and radio button
     */
    public final static void pvxTextIconLayout(AbstractButton aButton) {
    Icon cmpIcon;
        boolean radioAlign;

        radioAlign = false;

        if ((cmpIcon = aButton.getIcon()) == null) {
            if(aButton.getHorizontalTextPosition() != SwingConstants.LEADING) {return;}

            if(aButton instanceof JCheckBox) {
                cmpIcon = UIManager.getIcon("CheckBox.icon");
            } else {
                if(aButton instanceof JRadioButton) {
                    cmpIcon = UIManager.getIcon("RadioButton.icon");
                }
            }
            radioAlign = true;
        }
        if(cmpIcon == null) { return; }

        String btnText = aButton.getText();
        if(btnText.equals("")) { return; }

        Font btnFont = aButton.getFont();
        if(btnFont == null) {return;}

        Insets btnMargin = aButton.getMargin();
        if(btnMargin == null) {return;}

        FontMetrics fntMetrc = aButton.getFontMetrics(btnFont);

        int btnWid = aButton.getWidth();
        int strLen = fntMetrc.stringWidth(btnText);
        int bmpWid = cmpIcon.getIconWidth();

        Insets insts = aButton.getInsets();
        int totIns = insts.left + insts.right;
        int totMargin = btnMargin.left + btnMargin.right;
        int spaceBetween;

        if(radioAlign) {
            spaceBetween = btnWid - (strLen + bmpWid);
            spaceBetween = spaceBetween - (totMargin);
            spaceBetween = spaceBetween - (totIns);
        } else {
            int halfCmpWidth = btnWid / 2 + strLen / 2;
            spaceBetween = halfCmpWidth - (strLen+bmpWid);
        }

        if (spaceBetween > 0){
            aButton.setIconTextGap(spaceBetween);
        }
    }


    /**
      Get a system error image based on the parameter passed
      @param  imgName String name of the system image
      @return Image for the dialog component
    */
    @Override
    public Image getSysImage(String imgName, Component compToDraw) {
        Image retImg = null;
        String iconName = "";

        int poseql = imgName.indexOf('=');
        if (poseql > 0) {
            String newIcon = imgName.substring(poseql + 1);
            imgName = imgName.substring(0, poseql);
            ImageIcon icon = new ImageIcon(this.uniGetImage(newIcon,false,compToDraw));
                //----- JOptionPane -----
                // "OptionPane.errorIcon"       - Error icon.
                // "OptionPane.informationIcon" - Information icon.
                // "OptionPane.questionIcon"    - Question icon.
                // "OptionPane.warningIcon"     - Warning icon.
                if (imgName.equals("stop")) {
                   iconName = "OptionPane.errorIcon";
                } else if (imgName.equals("question")) {
                    iconName = "OptionPane.questionIcon";
                } else if (imgName.equals("exclamation")) {
                    iconName = "OptionPane.warningIcon";
                } else if (imgName.equals("info")) {
                    iconName = "OptionPane.informationIcon";
                }

            UIManager.put(iconName, icon);
            retImg = icon.getImage();
        } else {


            if (imgName.equals("stop")) {
                iconName = "Error.gif";
            } else if (imgName.equals("question")) {
                iconName = "Question.gif";
            } else if (imgName.equals("exclamation")) {
                iconName = "Warn.gif";
            } else if (imgName.equals("info")) {
                iconName = "Inform.gif";
            }

            if(iconName.length() > 0 ) {
                ImageIcon icon = new ImageIcon(UIManager.getLookAndFeel().getClass().getResource("icons/"+iconName));
                retImg = icon.getImage();
            }
        }

        return retImg;
    }

	/**
	 * Makes the appropriate text plane view for this environment
	 *
	 * @param init_canvas the canvas for this TextPlaneView to live on
	 * @param statBar the component to use for status bar for this TextPlaneView
	 * @param init_applet the host used by this TextPlaneView
	 * @return the appropriate text plane view
	 */
	@Override
	public TextPlaneView makeTextPlaneView(PvxCanvas init_canvas, Component statBar, PvxHost init_applet) {

		return new SwingDefaultTextPlaneView(init_canvas, statBar, init_applet);

	}

	/**
	 * Get the names of all font families available in the local graphics environment.
	 *
	 * @return an array of font names
	 */
	@Override
	public String[] getAvailableFontNames() {

		return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

	}

	/**
	 * Asks user to specify a local file. Launches a JFileChooser as a save dialog
	 * or as an open dialog based on the value of the 3rd parameter.
	 *
	 * @param dir the init directory to show in the dialog ("" for the default)
	 * @param win the title for the window ("" for the default)
	 * @param write if true, show a save dialog, otherwise an open dialog
	 * @return the path name of a local file that the user has selected or "" if they canceled.
	 */
	@Override
	public String getFileBox(String dir, String win, boolean write) {

		String retVal = ""; 

		if(dir.equals(""))
			dir = null;

		JFileChooser chooser = new JFileChooser(dir);
		if(!win.equals(""))
			chooser.setDialogTitle(win);

		int c;
		if(write)
			c = chooser.showSaveDialog(getHighCanvas().getTextPlaneView().getTopFrame());
		else
			c = chooser.showOpenDialog(getHighCanvas().getTextPlaneView().getTopFrame());

		if (c == JFileChooser.APPROVE_OPTION) 
			retVal = chooser.getSelectedFile().getAbsolutePath();

		return retVal; 

	}

	/**
	 * Handles WDWICON chores
	 *
	 * @param img the image (no bangs)
	 */
	@Override
	public void setWDWICON(Object img) {

		super.setWDWICON(img);

		//Also put the icon on the main window
		MainWin.setIconImage(wdwIcon);

	}   

	/**
	 * A pvxButton setBounds special method to handle relative settings to
	 * other ctrls.
	 *
	 * @param btn the button to set the bounds on
	 * @param x new x position
	 * @param y new y position
	 * @param width new button width
	 * @param height new button height (or negative of the Ctrl alignment for
	 *            this button
	 */
	public void setBoundsOfButton(pvxButton btn, int x, int y, int width,
			int height) {
		Hashtable ActiveCtls = getHighActiveCtrls();

		if (height < 0) {
			int ctlValue = btn.getCtl();
			if(!ActiveCtls.containsKey("Ctl" + Integer.toString(ctlValue - 3000) )) {
				JLayeredPane lp = ((JLayeredPane) getCurrentComponentContainer());
				Component   comps[] = lp.getComponentsInLayer(JLayeredPane.MODAL_LAYER);
				//get only those components to the left of the button 
				ArrayList compsToLeft = new ArrayList();
				int btnHeight = btn.getHeight(); //Height of the button being aligned (if non-zero)

				for(int idx = 0; idx < comps.length;idx++) {
					Component nxtComp = comps[idx];
					int cmp1X = nxtComp.getX(); //Get the x and y of the comp1 
					int cmp1Y = nxtComp.getY();
					int yRange = (btnHeight > 0) ?	y + btnHeight
							:y;
							if((cmp1X < x) && (cmp1Y <= yRange)) {
								compsToLeft.add(nxtComp);
							}

				}
				if(compsToLeft.size() > 0) {
					Object compsToSort[] = compsToLeft.toArray();
					//select the closest element to the presented x y
					Comparator	btnSorter = new ButtonAdjSorter(x,y);
					Arrays.sort(compsToSort,btnSorter);
					Component closestComp = (Component) compsToSort[0];
					height = closestComp.getHeight();
					y = closestComp.getY();
				} else {
					//Just make the height positive
					height = 0 - height;
				}
			} else {

				Component comp = (Component) ActiveCtls.get("Ctl" + Integer.toString(ctlValue - 3000) );//this cast could throw if the entry is not a Component
				height = comp.getHeight();
				y = comp.getY(); 
			}
		}
		btn.setBounds(x, y, width, height);

	}

	/**
	 * A (very) specialized comparator for the alignment of Buttons. Not a
	 * general solution.
	 */
	class ButtonAdjSorter implements Comparator {
		int targetX;

		int targetY;

		public ButtonAdjSorter(int x, int y) {
			targetX = x;
			targetY = y;
		}

		public int compare(Object o1, Object o2) {
			Component c1 = (Component) o1;
			Component c2 = (Component) o2;

			//Distances from the target; only the y distances are made positive
			int dbXC1 = targetX - c1.getX();
			int dbXC2 = targetX - c2.getX();
			int dbYC1 = targetY - c1.getY();
			int dbYC2 = targetY - c2.getY();
			dbYC1 = (dbYC1 >= 0) ? dbYC1 : 0 - dbYC1;
			dbYC2 = (dbYC2 >= 0) ? dbYC2 : 0 - dbYC2;

			//Metric to get the closest object to the alignment given
			int point1 = dbXC1 + dbYC1;
			int point2 = dbXC2 + dbYC2;

			return point1 - point2;
		}
	}

	/**
	 * When running on Java 6, loads either an image resource (relative to images/ next to this class)
	 * or a system image. System image strings are of the form "sys_imagename" and the part after
	 * "sys_" is passed to getSysImage for resolution. If there is no '.' in the string, it is
	 * lowercased and '.gif' is added. Otherwise the parent's implementation is used.
	 *
	 * @param bmp the property value
	 * @param textCtrl passed on to the parent's implementation
	 * @param compToDraw the component the image is drawn on
	 * @return the image, or null if it could not be loaded
	 */
	@Override
	public Image getBMP(String bmp, boolean textCtrl, Component compToDraw) {

		Image pvxBMP = null;
		if (JavXUtil.isJava6) {
			if(bmp.indexOf('.') < 0) {
				bmp = bmp.toLowerCase(JavXUtil.local);
				if(bmp.startsWith("sys_")) {
					return getSysImage(bmp.substring(4), compToDraw);
				} else {
					bmp = bmp+ ".gif";
				}
			}
			InputStream imageStream = SwingGUIManager.class
				.getResourceAsStream("images/"+bmp);
			if (imageStream == null) {
				//Bitmap not found
				pvxHost.synCan(12);
			} else {
				try { 
					byte[] imageBytes = loadImageData(imageStream);
					ImageIcon imgIcon = new ImageIcon(imageBytes);
					pvxBMP = imgIcon.getImage();
				} catch (IOException e) {
					pvxHost.synCan(12);
				}
			}
		} else {
			pvxBMP = super.getBMP(bmp, textCtrl, compToDraw);
		}
		return pvxBMP;
	}

	public byte[] loadImageData(InputStream imageSource) throws IOException {
		byte[] buff = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		while (true) {
			int length = imageSource.read(buff);
			if (length == -1) {
				break;
			}
			baos.write(buff, 0, length); 
		}
		byte[] imageData = baos.toByteArray();
		return imageData;
	}	

	/**
	 * Makes a frame graphic object. In 5D mode a SwingGraphicObj frame (style 9)
	 * is created; otherwise the parent's implementation is used.
	 * 
	 * @param canvas the TextPlaneView the frame will live on
	 * @param title name of the frame
	 * @param frmX1 upper left x coord of frame
	 * @param frmY1 upper left y coord of frame
	 * @param frmX2 lower right x coord of frame
	 * @param frmY2 lower right y coord of frame
	 * @param penWid the line width for the frame
	 * @param elevtd if true, make this an elevated frame, otherwise a simple frame
	 * @param frmStyle the style passed on to the parent's implementation
	 * @param adjCurBG the background color of the frame
	 * @param amp passed on to the graphic object
	 * @param fntSpecs the font specs string
	 * @param fntOpt the font options string
	 * @return the frame object
	 */
	@Override
	public graphicObj makeFrame(TextPlaneView canvas, String title, int frmX1,
			int frmY1, int frmX2, int frmY2, int penWid, boolean elevtd,
			int frmStyle, Color adjCurBG, boolean amp, String fntSpecs,
			String fntOpt) {
		
		if (JavXUtil.is5D)
			return new SwingGraphicObj(canvas, title, frmX1, frmY1, frmX2, frmY2, penWid,
		             elevtd, 9, adjCurBG, amp, fntSpecs, fntOpt);
		else
			return super.makeFrame(canvas, title, frmX1, frmY1, frmX2, frmY2,
					penWid, elevtd, frmStyle, adjCurBG, amp, fntSpecs, fntOpt);
	}
}
