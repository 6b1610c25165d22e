package lorrirex;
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

public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver{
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
	protected WindowFactory dialFactory;
	InfiniteProgressPanel inProgPanel;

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
		if (security != null) {
			try {
				security.checkSystemClipboardAccess();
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
		MainWin.addWindow(argX, argY, argWidth, argHeight, title, nxtWinNum, curAttrb, winOpts, dialogBox, textWin);
	}

	/**
	 * Destroys the window whose window number is specified by the
	 * parameter <i>windNumb</i>.
	 * @param windNumb window number.
	 */
	@Override
	public void destroyNxtWind(int windNumb) {
		MainWin.destroyNxtWind(windNumb);
	}

	/**
	 * Returns the current high window.
	 */
	@Override
	public PvxBaseWindow getHighWindow() {
		return MainWin.highWindow;
	}

	@Override
	public void setHighWindow(PvxBaseWindow nwHighWindow) {
		MainWin.highWindow = (SwingWindow) nwHighWindow;
	}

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
		return ((PvxWindow) getHighWindow()).getPvxCompContainer();
	}

	@Override
	public String getUIDefaults(String propKey) {
		String retVal = "";
		// Get the default Look & Feel values
		UIDefaults uiDefaults = UIManager.getDefaults();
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
		Component jc = null;
		// We need to deal with pvx button group here and not lower down
		String propName = truePropName.toUpperCase(JavXUtil.local).trim();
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
		if (comnProps.containsKey(propName)) {
			Integer i = (Integer) comnProps.get(propName);
			switch (i.intValue()) {
				case 0:
				case 1:
					writeValue = writeValue.toUpperCase(JavXUtil.local);
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					// when PvxGrid the text background colour gets set as the grid cell background colour
					if (jc instanceof PvxGrid) {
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
				case 2:
					Rectangle rec = jc.getBounds();
					// position in text cells, converted with the current text plane cell width
					rec.x = (int) (Float.parseFloat(writeValue)
							* MainWin.highCanvas.getTextPlaneModel().getCharWidth());
					jc.setBounds(rec);
					break;
				case 3:
					Rectangle rec1 = jc.getBounds();
					rec1.width = (int) (Float.parseFloat(writeValue)
							* MainWin.highCanvas.getTextPlaneModel().getCharWidth());
					jc.setBounds(rec1);
					break;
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
				case 9:
					Rectangle rec3 = jc.getBounds();
					rec3.x = (int) Float.parseFloat(writeValue);
					jc.setBounds(rec3);
					break;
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
						rec5.height += topAndBottomInsets;
						if (jc instanceof pvxButton) {
							setBoundsOfButton((pvxButton) jc, rec5.x, rec5.y, rec5.width, rec5.height);
						} else {
							jc.setBounds(rec5);
						}
					}
					break;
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
				case 15:
					Rectangle rec6 = jc.getBounds();
					rec6.y = (int) Float.parseFloat(writeValue);
					jc.setBounds(rec6);
					break;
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
				case 17:
					if (Float.parseFloat(writeValue) == 1f) {
						jc.setVisible(true);
					} else {
						jc.setVisible(false);
					}
					break;
				case 18:
					Rectangle rec7 = jc.getBounds();
					rec7.width = (int) Float.parseFloat(writeValue);
					jc.setBounds(rec7);
					break;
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
				case 20:
					if (jc instanceof pvxScroll) {
						pvxScroll pvs = (pvxScroll) jc;
						pvs.setBlockIncrement(Integer.parseInt(writeValue));
					}
					break;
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
				case 22:
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					if (writeValue.equals("1")) {
						jc.requestFocus();
					}
					break;
				case 23:
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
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
				case 24:
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof PvxComponent) {
						((PvxComponent) jc).setMessage(writeValue);
					}
					break;
				case 25:
					if (jc instanceof pvxScrollPane) {
						jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof PvxComponent) {
						((PvxComponent) jc).setFocusVal(Integer.parseInt(writeValue));
					}
					break;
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
				case 27:
					if (jc instanceof PvxComponent) {
						((PvxComponent) jc).setEOM(Byte.parseByte(writeValue));
					}
					break;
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
							if (pName.endsWith("$")) {
								num = false;
								pName = pName.substring(0, pName.length() - 1);
							} else {
								num = true;
							}
							setComponentPropertyValue(pName, propValue, jc, num);

						}
					}
					break;
				case 33:
					PropertyListHelper plh1 = null;
					if (jc instanceof PvxComponent) {
						plh1 = ((PvxComponent) jc).getPropertyListHelper();
					}
					if (plh1 != null) {
						plh1.setPropList(writeValue);
					}
					break;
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
			jc.invalidate();
			jc.validate();
			jc.repaint();
		} else {
			if (jc instanceof pvxScrollPane) {
				jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
			} else if (jc instanceof DefaultPvxComponent) {
				// support case sensitive property characters like in HTML
				propName = truePropName;
			}
			((PvxComponent) jc).setPropVal(propName, writeValue, bNumeric);

		}
	}

}
