/*
 * A JList whose items, selection and named properties are read and written as strings and byte
 * arrays for the program's control layer. Property names are mapped to integer codes through
 * pvxTable.tableProps, and most reads end by clearing the changed flag held by keh. That handler
 * also supplies the EOM byte placed at the head of each packed result. When ItemCount grows, "..."
 * placeholder items are added under the loading flag, so the model holds back its interval event
 * until updateMNEM_W fires it. If placeholders come into view, the 1-based range is stored and the
 * ItemNeededCTL observers are notified.
 */
package lorrirex;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;

public class pvxListBox extends JList implements ActionListener,
		SwingListTextComponent, MNEM_WObserver, ListSelectionListener {

	int ctlValue, options, height, focusValue = 0, item;
	int droppedOn, ItemNeededCTL, ItemNeededFrom, ItemNeededTo;// Items are
																// numbered
	// 1..n
	byte major;

	/**
	 * Both start as character 138; loadTxt replaces sepload with the last character of each
	 * whole-list load text, and getSelValBytes appends sepload after each item when addNull is
	 * set.
	 */
	char sep = (char) 138, sepload = (char) 138;// default delim used for
												// Sep/.ItemText and props
	boolean addNull, hasFocus, auto;
	boolean SignalOnExit, listview, loading; // SignalOnExit: whether to signal when ctl focus is lost
	private String message, prevMess, tbl;
	KeyStroke key;
	pvxSingleLine txtBox;
	private MainWindow applet;
	TextPlaneMouseListener mlist;
	SwingListKeyEventHandler keh;
	ConcretePvxFocusSubject focusSubject;
	RightMouseListener rml;
	PropertyListHelper plh;

	int defHeight;// font height

	/**
	 * A 1-based position within the selected indices, used by the SelectItem property; it changes
	 * only through a numeric SelectIndex write.
	 */
	private int fSelectIndex;

	public pvxListBox(int ctl, int hite, String mess, Font font, int opt,
			String tip, String tblS, KeyStroke ky, byte maj, MainWindow appl,
			int mnu_ctl) {

		super();
		applet = appl;
		height = hite;
		tbl = tblS;
		SwingListBoxModel listModel = new SwingListBoxModel();
		setModel(listModel);
		major = maj;
		setCursor(Cursor
				.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Set fonts
		setFont(font);
		FontMetrics fm = getFontMetrics(font);
		defHeight = fm.getHeight();

		ctlValue = ctl;
		options = opt;
		message = mess;
		setVisible(true);
		if (!tip.equals(""))
			setToolTipText(tip);
		// Runs after height and defHeight are assigned because the list-view branch divides the
		// usable height by defHeight.
		scanOptions();
		setHotKeyCh(ky);
		this.addFocusListener(new FocusEventHandler());
		// keh is shared: it listens for mouse, key and selection events and holds the EOM byte,
		// the changed flag and the mouse-over state.
		keh = new SwingListKeyEventHandler(this, new pvxKeyListener(
				applet.conCon, true));
		this.addMouseListener(keh);
		this.addListSelectionListener(this);
		addListSelectionListener(keh);
		this.addKeyListener(keh);
		mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
		if (mnu_ctl != 0) {
			rml = new RightMouseListener(mnu_ctl, appl);
			this.addMouseListener(rml);
		}
		focusSubject = new ConcretePvxFocusSubject(this, applet.conCon,
				(PvxGUIManager) applet.conCon.getPvxGuiManager());
	}

	/**
	 * Undoes the mouse-motion, right-click and selection registrations and the focus observers;
	 * keh's mouse and key registrations and the focus handler are not removed here.
	 */
	public void removeAllPvxListeners() {
		this.removeMouseMotionListener(mlist);
		if (rml != null)
			this.removeMouseListener(rml);
		this.removeListSelectionListener(this);
		this.removeListSelectionListener(keh);
		focusSubject.removeAll();
	}

	/**
	 * Does nothing unless a positive ItemNeededCTL is set and areItemsNeeded finds a new range of
	 * visible placeholders.
	 */
	public void onDemandEvent() {
		if (ItemNeededCTL <= 0 || !areItemsNeeded())
			return;
		focusSubject.notifyCtlEventObservers(ItemNeededCTL);
	}

	public void scanOptions() {
		if ((options & 0x8000) != 0) {
			listview = true;
			setLayoutOrientation(JList.VERTICAL_WRAP);
			this.setFixedCellHeight(defHeight);
			this.setFixedCellWidth(100);
			UIDefaults uiDefaults = UIManager.getDefaults();
			
			int scbh = uiDefaults.getInt("ScrollBar.width");
			// Example: height 200, scroll bar width 17 and defHeight 16 give 183 / 16 = 11 visible
			// rows.
			int hLessScrollBar = height - scbh;
			int rowH = hLessScrollBar / defHeight;
			setVisibleRowCount(rowH);
		}
		if ((options & 0x80000) != 0)
			setBorder(null);
		if ((options & 1) != 0)
			setEnabled(false);
		if ((options & 0x2000) != 0) {
			addNull = true;
			this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		} else
			this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		if ((options & 0x1000) != 0)
			auto = true;
	}

	/**
	 * Packs three bytes: EOM, then the high and low bytes of either the selection count (multi
	 * mode) or the selected index + 1; index 299 gives 300 = 0x012C, so 0x01 then 0x2C, and no
	 * single selection gives 0.
	 */
	public byte[] getSelectPvxRow() {// return pos of 1st char i.e. index+1
		byte[] returnTxt = new byte[3];
		int si1;
		if (addNull)
			si1 = this.getSelectedIndices().length;
		else
			si1 = this.getSelectedIndex() + 1;
		returnTxt[0] = getEOM();
		returnTxt[1] = (byte) ((si1 >> 8) & 0xff);
		returnTxt[2] = (byte) si1;
		keh.setChanged(false);
		return returnTxt;
	}

	public byte getEOM() {
	  return keh.getEOM();
	}

	public void setEOM(byte eo) {
	  keh.setEOM(eo);
	}

	/**
	 * Result is EOM, 0xff, 0xff, then the item text; in multi mode each row carries a trailing
	 * sepload and the rows are joined, and null is returned only when multi mode has nothing
	 * selected.
	 */
	public byte[] getMultiSelValBytes() {// count, len, eom combined values
		byte[] retBytes = (byte[]) null;
		int[] indeces;
		if (addNull) {
			indeces = this.getSelectedIndices();
			int selectCount = indeces.length;

			if (selectCount == 0)
				return null;

			if (selectCount >= 2) {
				ArrayList rows = new ArrayList();
				int numBytes = 0;
				for (int x = 0; x < selectCount; x++) {
					byte[] row = getSelValBytes(indeces[x]);
					numBytes += row.length;
					rows.add(row);
				}
				Iterator it = rows.iterator();
				retBytes = new byte[numBytes];
				int destPos = 0;
				while (it.hasNext()) {
					byte[] row = (byte[]) it.next();
					int rowLen = row.length;
					System.arraycopy(row, 0, retBytes, destPos, rowLen);
					destPos += rowLen;
				}
			} else
				retBytes = getSelValBytes(getSelectedIndex());
		} else
			retBytes = getSelValBytes(getSelectedIndex());

		int len = retBytes.length;
		byte[] returnTxt = new byte[len + 3];
		returnTxt[0] = getEOM();
		returnTxt[1] = (byte) 255; // 0xff
		returnTxt[2] = (byte) 255; // 0xff
		System.arraycopy(retBytes, 0, returnTxt, 3, len);
		return returnTxt;
	}

	private byte[] getSelValBytes(int nIndx) {
		if (nIndx == -1) {
			applet.conCon.synCan(11);
			return "".getBytes();
		}
		Object lbelm = this.getModel().getElementAt(nIndx);
		String lbtxt = lbelm == null ? null : lbelm.toString();
		if (lbtxt == null) {
			lbtxt = "";
		}
		if (addNull)
			lbtxt = lbtxt + sepload;
		keh.setChanged(false);
		try {
			// ISO-8859-1 maps each char to one byte, so character 138 separators stay single
			// bytes.
			return lbtxt.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException ue) {
			return "".getBytes();
		}
	}

	/**
	 * With a tbl string, the result is the one-character string at the selected index of tbl, or
	 * null if nothing is selected or tbl is shorter; the finally block clears the changed flag on
	 * every path.
	 */
	public Object getSelectedValue() {
		try {
			if (!tbl.equals("")) {
				final int x = this.getSelectedIndex();
				if (x >= 0 && tbl.length() > x)
					return ("" + tbl.charAt(x));
			} else
				return (super.getSelectedValue());
			return null;
		} finally {
			keh.setChanged(false);
		}
	}

	/**
	 * Both overrides scroll the selection into view; setSelectedPvxValue relies on them.
	 */
	public void setSelectedIndex(int index) {
		super.setSelectedIndex(index);
		ensureIndexIsVisible(index);
	}

	public void addSelectionInterval(int anchor, int lead) {
		super.addSelectionInterval(anchor, lead);
		ensureIndexIsVisible(anchor);
	}

	/**
	 * With tbl, the value's first position in tbl is selected if it lies within the model,
	 * otherwise it falls back to equality matching; without tbl, the string form of each element
	 * is compared. A match in the loop returns at once and skips the final flag resets.
	 */
	public void setSelectedPvxValue(String tblIndx) {
		keh.setPvxEvent(true);
		if (!tbl.equals("")) {
			int x = tbl.indexOf(tblIndx);
			if (x != -1 && x < this.getModel().getSize()) {
				if (this.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
					this.setSelectedIndex(x);
				else
					this.addSelectionInterval(x, x);
			} else
				this.setSelectedValue(tblIndx, true);
		} else {
			if (!tblIndx.equals("")) {
				ListModel lm = this.getModel();
				for (int siz = lm.getSize(), x = 0; x < siz; x++) {
					final String elm = String.valueOf(lm.getElementAt(x));
					if (elm.equals(tblIndx)) {
						if (this.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
							setSelectedIndex(x);
						else
							this.addSelectionInterval(x, x);
						return;
					}
				}
				// Text that matches no item is reported through synCan(11).
				applet.conCon.synCan(11);
			} else
				clearSelection();
		}
		keh.setPvxEvent(true);
		keh.setChanged(false);
	}

	public void addTextBox(pvxSingleLine varLis) {
		txtBox = varLis;
	}

	public void valueChanged(ListSelectionEvent le) {
		if (txtBox != null && !this.isSelectionEmpty())
			txtBox.setText(getSelectedValue().toString());
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (!hasFocus)
			this.requestFocusInWindow();
		if (auto) {
			focusSubject.notifyCtlEventObservers(ctlValue);
			keh.setChanged(false);
		}
	}

	public byte getMajor() {
		return major;
	}

	/**
	 * While disabled, the text-plane mouse handler receives this list's motion events; acting only
	 * on a real state change keeps it from being added twice.
	 */
	public void setEnabled(boolean enabled) {
		if (enabled != this.isEnabled()) {
			// scanOptions can call this from the constructor before mlist is assigned, so the
			// handler is fetched here.
			if (mlist == null)
				mlist = applet.highCanvas.getTextPlaneView()
						.getMouseEventHandler();
			if (enabled) {
				this.removeMouseMotionListener(mlist);
			} else
				this.addMouseMotionListener(mlist);
			super.setEnabled(enabled);
		}
	}

	public int getCtl() {
		return ctlValue;
	}

	/**
	 * Comma-delimited with a leading and trailing comma; Sort is listed only in list view.
	 */
	public String getProps() {
		String retVal = ",CurrentItem,DroppedOn,Fmt,Item,ItemCount,ItemText,ItemNeededCtl,ItemNeededFrom,"
				+ "ItemNeededTo,SelectCount,SelectIndex,SelectItem,Sep,SepLoad,SignalOnExit,"
				+ "MouseOver,Tbl,";
		if (listview)
			retVal = retVal + "Sort,";
		return retVal;
	}

	/**
	 * Unknown names and unhandled codes return an empty string.
	 */
	public String getPropVal(String propName, boolean bNumeric) {
		if (pvxTable.tableProps.containsKey(propName)) {
			int prop = ((Integer) pvxTable.tableProps.get(propName)).intValue();
			int sl = 0;
			switch (prop) {
			case 15:// SelectIndex
				return "" + fSelectIndex;
			case 11:// SelectCount
				if (this.getSelectedIndices() != null)
					return "" + this.getSelectedIndices().length;
				return sepload + "";
			case 10:// SelectItem
				String retSelectItem = "0";
				int[] sRows = getSelectedIndices();
				// Example: selected rows 2, 5, 7 (0-based) and fSelectIndex 2 give sRows[1] = 5,
				// returned as the 1-based "6"; out-of-range positions give "0".
				int indx = fSelectIndex - 1;
				if (sRows != null && indx >= 0 && sRows.length > indx) {
					int rowAtIndx = sRows[indx];
					retSelectItem = "" + ++rowAtIndx;
				}
				return retSelectItem;
			case 17:// index of the last selected row
				retSelectItem = "0";
				sRows = getSelectedIndices();
				if (sRows != null && sRows.length > 0) {
					// Returned 0-based, without the +1 that SelectItem applies.
					retSelectItem = "" + sRows[sRows.length - 1];
				}
				return retSelectItem;
			case 16:
				return item + "";// CurrentItem
			case 9:
				return this.getModel().getSize() + "";// ItemCount
			case 18:
				return this.getModel().getElementAt(item - 1) + "";// ItemText
			case 20:// DroppedOn
				return droppedOn + "";
			case 22:
				return sep + "";// Sep
			case 24:
				return sepload + "";// SepLoad
			case 25:
				// "0" means the mouse is over the list, and "-1" means it is not.
				if (keh.isMse_over())
					return "0";
				return "-1";// MouseOver
			case 26:
				return tbl;
			case 27:
				return ItemNeededCTL + "";
			case 28:
				return ItemNeededFrom + "";
			case 29:
				return ItemNeededTo + "";
			}
			return "";
		} else
			return "";
	}

	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		if (pvxTable.tableProps.containsKey(propName)) {
			int prop = ((Integer) pvxTable.tableProps.get(propName)).intValue();
			switch (prop) {
			// Growing adds placeholders while loading is set, and updateMNEM_W then fires the
			// deferred event. Shrinking removes items from the end: size 10 and a value of 4 make
			// newItemCount 3 and remove indices 9 down to 4, which leaves four items.
			case 9: {// ItemCount
				int newItemCount = Integer.parseInt(writeValue);
				int curTotal = this.getModel().getSize();
				if (newItemCount > curTotal) {
					int addItems = newItemCount - curTotal;
					DefaultListModel lbm = (DefaultListModel) this.getModel();
					loading = true;
					for (int x = 0; x < addItems; x++) {
						lbm.addElement(new DummyElement());
					}
					updateMNEM_W(null);
				} else {
					DefaultListModel lbm = (DefaultListModel) this.getModel();
					newItemCount--;
					for (int x = lbm.getSize() - 1; x > newItemCount; x--) {
						lbm.remove(x);
					}
				}
				if (areItemsNeeded()) {
					focusSubject.notifyCtlEventObservers(ItemNeededCTL);
				}
				break;
			}
			case 16:// CurrentItem
				item = JavXUtil.stringToInt(writeValue);
				break;
			case 15:// SelectIndex
				if (JavXUtil.isNumericArg(writeValue))
					fSelectIndex = Integer.parseInt(writeValue);
				break;
			case 20:// DroppedOn
				droppedOn = JavXUtil.stringToInt(writeValue);
				break;
			case 18:// ItemText
				// Replaces item n in place: the empty-text call removes it, and the second call
				// inserts the new text back at the same 1-based position.
				if (item > 0 && item - 1 < this.getModel().getSize()) {
					loadTxt("", item);
					loadTxt(writeValue, item);
				} else
					applet.conCon.synCan(11);
				break;
			case 22:// Sep
				// Only the first character is kept.
				sep = writeValue.charAt(0);
				break;
			case 24:// SepLoad
				sepload = writeValue.charAt(0);
				break;
			case 26:
				tbl = writeValue;
				break;
			case 27:
				ItemNeededCTL = JavXUtil.stringToInt(writeValue);
				break;
			case 28:
				ItemNeededFrom = JavXUtil.stringToInt(writeValue);
				break;
			case 29:
				ItemNeededTo = JavXUtil.stringToInt(writeValue);
				break;
			}// end switch
		}
	}

	public String getCtlString() {
		return "Ctl" + ctlValue;
	}

	public void doClick(int time) {
	}

	/**
	 * Empty text with -1 clears the list; empty text with n removes item n. Text with -1 is a
	 * whole load split on its final character: "A|B|" sets sepload to '|', inserts "A", then "B",
	 * and drops the empty tail. Position 0 appends, and n inserts so the text becomes item n.
	 */
	public void loadTxt(String txt, int insrtPos) {
		DefaultListModel lbm = (DefaultListModel) this.getModel();
		if (txt.equals(""))
			if (insrtPos == -1) {
				clearSelection();
				lbm.clear();
			} else
				lbm.removeElementAt(insrtPos - 1);
		else {
			if (insrtPos == -1) {
				sepload = txt.charAt(txt.length() - 1);
				lbm.removeAllElements();
				insrtPos = 0;
				int xpos = txt.indexOf(sepload);
				if (xpos != -1) {
					for (int i = 0; i < txt.length(); i++) {
						lbm.insertElementAt(txt.substring(i, xpos), insrtPos);
						insrtPos++;
						i = xpos;
						xpos = txt.indexOf(sepload, i + 1);
						if (xpos == -1) {
							String iTxt = txt.substring(i + 1, txt.length());
							if (!iTxt.equals(""))
								lbm.insertElementAt(iTxt, insrtPos);
							i = txt.length();
						}
					}
				} else
					lbm.insertElementAt(txt, insrtPos);
			} else {
				if (insrtPos == 0)// PVX +ve indeces from 1
					lbm.addElement(txt);
				else {
					insrtPos--;
					lbm.insertElementAt(txt, insrtPos);
				}
			}
		}
		keh.setChanged(false);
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

	/**
	 * hasFocus is what actionPerformed checks before requesting focus.
	 */
	class FocusEventHandler extends FocusAdapter {
		public void focusGained(FocusEvent evt) {
			hasFocus = true;
			focusSubject.notifyFocusObservers(evt);// extra focus stuff.
			keh.setChanged(false);
		}

		public void focusLost(FocusEvent evt) {
			hasFocus = false;
			focusSubject.notifyFocusObservers(evt);// extra focus stuff.
			keh.setChanged(false);
		}
	}

	public void setAuto(boolean aut) {
		auto = aut;
	}

	public boolean getAuto() {
		return auto;
	}

	public void setFocusVal(int ctl) {
		focusValue = ctl;
	}

	public int getFocusVal() {
		return focusValue;
	}

	/**
	 * True when SignalOnExit is set or keh reports a change since its flag was last cleared.
	 */
	public boolean getSignalOnLostFocus() {
		if (!SignalOnExit && !keh.isChanged())
			return false;
		return true;
	}

	public void setSignalOnLostFocus(boolean signlOnExit) {
		SignalOnExit = signlOnExit;
	}
    /**
     * While loading is set, fireIntervalAdded only records the most recent source and range;
     * pvxFireIntervalAdded later fires that record.
     */
    public class SwingListBoxModel extends DefaultListModel {
        Object source;
        int ixStart, ixEnd;
        public SwingListBoxModel() {
        }

        protected void pvxFireIntervalAdded() {
             // Fires only if a source was recorded and the range is not inverted.
             if(source!=null && ixEnd >= ixStart)
             super.fireIntervalAdded(source,ixStart,ixEnd);
        }
         @Override
         protected void fireIntervalAdded(Object src,
                 int start, int end) {
             if (loading) {
                 source = src;
                 ixStart=start;
                 ixEnd=end;
             } else {
                 if(source==null){
                	 source=src;
                 }
                 super.fireIntervalAdded(src,start,end);
                 ixStart = 0;
                 ixEnd = 0;
             }
         }
    }

	/**
	 * Completes a deferred load by firing the held interval, repainting and clearing loading; load
	 * registers this observer at most once per loading cycle.
	 */
	public void updateMNEM_W(MNEM_WSubject subject) {
		((SwingListBoxModel)this.getModel()).pvxFireIntervalAdded();
		repaint();
		loading = false;
	}

	public void load(MNEM_WSubject subject) {
		if (!loading) {
			loading = true;
			subject.addMNEM_WObserver(this);
		}
	}

	public boolean isLoading() {
		return loading;
	}

	public RightMouseListener getRightMouseListener() {
		return rml;
	}

	public void addRightMouseListener(int mnu_ctl) {
		this.rml = new RightMouseListener(mnu_ctl, applet);
		this.addMouseListener(rml);
	}

	public void setDroppedOn(Point location) {
		// locationToIndex gives -1 on an empty list, so droppedOn becomes 0 after the 1-based
		// shift.
		droppedOn = this.locationToIndex(location);
		droppedOn++;// PVX is 1-based
	}

	public int getDroppedOn() {
		return droppedOn;
	}

	public PropertyListHelper getPropertyListHelper() {
		return plh;
	}

	public void setPropertyListHelper(PropertyListHelper initPlh) {
		plh = initPlh;
	}

	public void setFocusSubject(ConcretePvxFocusSubject focusSubject) {
		this.focusSubject = focusSubject;
	}

	public ConcretePvxFocusSubject getFocusSubject() {
		return focusSubject;
	}

	/**
	 * The previous keystroke is unregistered so only the newest one calls actionPerformed, and it
	 * works whenever the window has focus.
	 */
	public void setHotKeyCh(KeyStroke initkey) {
		if (key != null)
			this.unregisterKeyboardAction(key);
		key = initkey;
		this.registerKeyboardAction(this, key,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public String getHotKeyCh() {
		if (key == null)
			return "";
		return "" + (char) key.getKeyCode();
	}

	/**
	 * Placeholder item shown as "..." until real text replaces it; areItemsNeeded looks for these.
	 */
	public class DummyElement {
		public String toString() {
			return "...";
		}
	}

	/**
	 * Scans the visible rows forward for the first placeholder and backward for the last, then
	 * stores them 1-based. Visible rows 0..9 with placeholders at 4..9 give From 5 and To 10. It
	 * returns true only when the range differs from the stored one, so a range is not requested
	 * twice.
	 */
	private boolean areItemsNeeded() {
		if (this.getModel() == null)
			return false;
		DefaultListModel lbm = (DefaultListModel) this.getModel();
		int total = lbm.getSize();
		if (total < 1)
			return false;
		boolean retVal;
		int lastVisIndx = this.getLastVisibleIndex();
		int firstVisIndx = this.getFirstVisibleIndex();

		int firstDummy = -1, lastDummy = -1;
		for (int x = firstVisIndx; x < lastVisIndx; x++) {
			if ((lbm.elementAt(x)) instanceof DummyElement) {
				firstDummy = x;
				break;
			}
		}

		// now look in reverse order.
		int lstx = Math.min(total - 1, lastVisIndx);
		for (int x = lstx; x > firstVisIndx; x--) {
			if ((lbm.elementAt(x)) instanceof DummyElement) {
				lastDummy = x;
				break;
			}
		}
		// set event parms here if necessary
		if (firstDummy >= 0) {
			if (ItemNeededFrom == firstDummy + 1 && ItemNeededTo == lastDummy + 1)
				retVal = false;
			else {
				ItemNeededFrom = firstDummy + 1;
				ItemNeededTo = lastDummy + 1;
				retVal = true;
			}
		} else
			retVal = false;
		return retVal;
	}
}
