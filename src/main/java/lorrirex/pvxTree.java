/*
 * A Swing tree control driven by a host program through named properties and delimited text. Rows
 * of text are split on the separator and merged into the node hierarchy: loadTxt calls
 * scanLoadTxt, then findInsertPath locates the deepest existing node, and addToNodes hangs a chain
 * from buildTreeBranch beneath it. Items are addressed by their 1-based position in a pre-order
 * walk of every node, found by getNodeAtIndeX and getNodeAtPvxIndex through the shared counters
 * findIndx and findRow. getPropVal and setPropVal dispatch on ids from pvxTable.tableProps and
 * treeProps. Mouse presses, edits, expansion and focus changes set an end-of-message byte on keh
 * and notify observers through focusSubject.
 */
package lorrirex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.PvxNode;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

/**
 * Also serves as the ActionListener for its own hot key, which setHotKeyCh registers against this
 * instance.
 */
@SuppressWarnings("serial")
public class pvxTree extends JTree implements ActionListener, SwingListTextComponent {

	/**
	 * Control number passed to observers on edit, expansion and lost-focus events, and returned by
	 * getCtl and getCtlString.
	 */
	int ctlValue;
	int options;
	int focusValue = 0;
	/**
	 * Scratch counters for the pre-order walk: findRow is the target position and findIndx counts
	 * nodes visited. After a full walk, findIndx holds the total node count, which getPropVal and
	 * getPvxMaxSelectionRow read back.
	 */
	int findIndx, findRow;
	int droppedOn;
	/**
	 * item is the current item's 1-based pre-order position that most item properties act on;
	 * autoState, cascadestate, prefixData and notifyExpand hold the numbers written to the
	 * matching tree properties.
	 */
	int item, editMode, autoState, cascadestate, prefixData, notifyExpand, expanded;

	/**
	 * Kept as written through the Sort property; sortTreeNode forces it to 1 while re-adding
	 * children and then restores it.
	 */
	int sort = 1;

	// base offset for the tree-only property ids
	static final int tblPropsLen = 1000;
	/**
	 * Tree-only ids run from 1001 to 1008, so they sit apart from the table ids that getPropVal
	 * and setPropVal switch on in their first branch.
	 */
	public static final int EDIT = tblPropsLen + 1;
	public static final int STATEBITMAPS = tblPropsLen + 2;
	public static final int ITEMSTATE = tblPropsLen + 3;
	public static final int AUTOSTATE = tblPropsLen + 4;
	public static final int CASCADESTATE = tblPropsLen + 5;
	public static final int PREFIXDATA = tblPropsLen + 6;
	public static final int NOTIFYEXPAND = tblPropsLen + 7;
	public static final int PVXNODECHILDREN = tblPropsLen + 8;
	
	/**
	 * Maps tree property names to the ids above; the name CHILDREN maps to PVXNODECHILDREN.
	 */
	private static final Hashtable treeProps = new Hashtable();

	// tree properties
	static {
		treeProps.put("EDIT", new Integer(EDIT));
		treeProps.put("STATEBITMAPS", new Integer(STATEBITMAPS));
		treeProps.put("ITEMSTATE", new Integer(ITEMSTATE));
		treeProps.put("AUTOSTATE", new Integer(AUTOSTATE));
		treeProps.put("CASCADESTATE", new Integer(CASCADESTATE));
		treeProps.put("PREFIXDATA", new Integer(PREFIXDATA));
		treeProps.put("NOTIFYEXPAND", new Integer(NOTIFYEXPAND));
		treeProps.put("CHILDREN", new Integer(PVXNODECHILDREN));
	}

	int colSize[]; // column sizes & positions
	char colProp[];
	char sep, sepload;
	byte major;
	/**
	 * sorting is true only while setPropVal runs a Sort request; while sorting or auto is true,
	 * checkNotifyExpand sends nothing.
	 */
	boolean hasFocus, auto, sorting;
	String message, prevMess, format;

	KeyStroke key;
	private MainWindow applet;
	protected ConnectionControl conCon;
	protected Vector nodeBMPs;

	DefaultMutableTreeNode pvxNodes;
	TextPlaneMouseListener mlist;
	/**
	 * When true, a leading {...} group is stripped from path tokens before they are compared with
	 * node names.
	 */
	boolean bmpsInData;
	ConcretePvxFocusSubject focusSubject;
	RightMouseListener rml;
	PropertyListHelper plh;
	SwingListKeyEventHandler keh;
	PvxGUIManager guiMngr;
	String stateBitmapsStr;
	/**
	 * Holds 16 slots; item state n is drawn with slot n-1, so states 1 to 15 can show a bitmap and
	 * state 0 shows none.
	 */
	Icon stateBitmaps[] = new Icon[16];
	private boolean sortDisabled;

	/**
	 * pvNodes becomes both the model root and pvxNodes, and the root is hidden, so its children
	 * are the top-level items. guiMngr must be set before scanFormat runs, because scanFormat
	 * loads images through it.
	 */
	public pvxTree(int ctl, String mess, Font font, int opt, String tip, KeyStroke ky, byte maj, String form, int sp, MainWindow appl, PvxTreeNode pvNodes, int mctl) {
		super(new PvxTreeModel(pvNodes));
		setRootVisible(false);
		pvxNodes = pvNodes;
		applet = appl;
		guiMngr = (PvxGUIManager) applet.conCon.getPvxGuiManager();
		conCon = applet.conCon; // set this before focus stuff
		ctlValue = ctl;
		setFont(font);
		ctlValue = ctl;
		options = opt;
		message = mess;
		// scanOptions must follow the assignment of options, since every flag it applies is read
		// from that field.
		scanOptions();
		sep = (char) sp;
		scanFormat(form);
		major = maj;

		// Single selection keeps one selected path, which is what getPvxMaxSelectionRow and the
		// selection properties read.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		setHotKeyCh(ky);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setVisible(true);
		if (!tip.equals("")) {
			setToolTipText(tip);
		}
		addFocusListener(new FocusEventHandler());
		keh = new SwingListKeyEventHandler(this, new pvxKeyListener(applet.conCon, true));
		addKeyListener(keh);
		addMouseListener(keh);
		addTreeSelectionListener(keh);

		mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
		if (mctl != 0) {
			rml = new RightMouseListener(mctl, appl);
			addMouseListener(rml);
		}
		focusSubject = new ConcretePvxFocusSubject(this, applet.conCon, guiMngr);
		// The editor listener is attached only if an editor already exists at construction time.
		if (getCellEditor() != null) {
			getCellEditor().addCellEditorListener(new PvxTreeCellEditorListener());
		}
		addTreeExpansionListener(new PvxTreeExpansionListener());

	}

	/**
	 * The superclass handles the press first, so the selection is up to date before
	 * handleStateChange reads the selected row. State cycling runs only after a non-blank
	 * StateBitmaps value has been written.
	 */
	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		int id = e.getID();
		if (id == MouseEvent.MOUSE_PRESSED && stateBitmapsStr != null && !stateBitmapsStr.trim().equals("")) {
			handleStateChange();
		}
	}

	/**
	 * Collapsing sends '+' as the end-of-message byte and expanding sends '-', each followed by a
	 * control event when checkNotifyExpand allows it.
	 */
	class PvxTreeExpansionListener implements TreeExpansionListener {

		public void treeCollapsed(TreeExpansionEvent event) {
			checkNotifyExpand('+');
		}

		public void treeExpanded(TreeExpansionEvent event) {
			checkNotifyExpand('-');
		}
		
	}
	
	/**
	 * Fires only when NotifyExpand is nonzero. It stays silent during a Sort request and in auto
	 * mode, so programmatic expansion does not echo back as events.
	 */
	private void checkNotifyExpand(char eom) {
		if (notifyExpand!=0 && !sorting && !auto) {
			keh.setEOM((byte)eom);
			focusSubject.notifyCtlEventObservers(getCtl());
		}		
	}

	/**
	 * Returns true when the press only cycled the item state. When AutoState is 0 or less, no
	 * state changes; the method sets EOM to 'S' and returns false.
	 */
	public boolean handleStateChange() {
		boolean noCtlEvent;
		// step cycles it once event fires then returns to abled state using
		// the state value i.e. STEP 2 with state 0 displays 1, press once displays 2
		// press once displays 1.
		if (autoState > 0) { // state event cycles from 0 to state limit
			noCtlEvent = true;
			int slRow = getPvxMaxSelectionRow();
			if (slRow > -1) {
				TreeNode nodeAtIndex = getPvxNodeAtIndx(slRow);
				PvxNode pvxN = getPvxNodeFromTreeNode(nodeAtIndex);
				if (pvxN != null) {
					int curState = pvxN.ItemState;
					if (autoState == 1) { // set auto to next bitmap or up to highest set
						curState++;
						// With autoState 1 the state advances until the next slot is empty. For
						// example, with bitmaps in slots 0 to 2, state 3 becomes 4, slot 3 is
						// null, and the state wraps to 1.
						if (curState > stateBitmaps.length - 1 || stateBitmaps[curState - 1] == null) {
							curState = 1;
						}
					} else {
						// With autoState N the state cycles 1..N; for N = 3 the sequence is 1, 2,
						// 3, 1, and an initial state of 0 becomes 1.
						if (curState >= autoState) {
							curState = 1;
						} else {
							curState++;
						}
					}
					pvxN.ItemState = curState;
					// Cascading applies only when CascadeState is positive. A branch pushes its
					// new state down to every descendant and up to every ancestor.
					if (cascadestate > 0) {
						if (nodeAtIndex.isLeaf()) {
							// step 4 = always cascade, and set as step value
							if (cascadestate > autoState) {
								TreeNode prnt = nodeAtIndex.getParent();
								boolean conflictStateFound = false;
								int numbSiblings = prnt.getChildCount();
								// Compares the clicked leaf with all its siblings. For example,
								// with autoState 2 and cascadestate 3, ancestors get 2 if every
								// sibling is 2, and get 3 if the siblings are mixed.
								for (int x = 0; x < numbSiblings; x++) {
									TreeNode trnd = prnt.getChildAt(x);
									PvxNode pvN = getPvxNodeFromTreeNode(trnd);
									if (curState != pvN.ItemState) {
										conflictStateFound = true;
										break;
									}
								}
								if (conflictStateFound) {
									setStateOfParents(nodeAtIndex, cascadestate);
								}else {
									setStateOfParents(nodeAtIndex, curState);
								}
							}
						}else {
							// The children are updated before the ancestors, and both receive the
							// same curState.
							cascadeStateToChildren(nodeAtIndex, curState);
							setStateOfParents(nodeAtIndex, curState);
						}
					}
					// Item states live in the user objects, so a repaint is needed for the
					// renderer to pick up the new bitmaps.
					repaint();
				}
			}
		} else {
			noCtlEvent = false;
			keh.setEOM((byte) 'S');
		}
		return noCtlEvent;
	}

	/**
	 * Walks up to the root, including the hidden one; any ancestor whose user object is not a
	 * PvxNode is skipped.
	 */
	private void setStateOfParents(TreeNode nodeAtIndex, int curState)  {
		TreeNode parent = nodeAtIndex.getParent();
		while (parent!=null) {
			PvxNode pvN = getPvxNodeFromTreeNode(parent);
			if (pvN!=null) {
				pvN.ItemState = curState;
			}
			parent = parent.getParent();
		}		
	}

	/**
	 * Recursive depth-first walk that sets ItemState on every descendant, not only the direct
	 * children.
	 */
	private void cascadeStateToChildren(TreeNode nodeAtIndex, int curState) {
		int numbChildren = nodeAtIndex.getChildCount();
		for (int x=0; x<numbChildren; x++) {
			TreeNode trnd = nodeAtIndex.getChildAt(x);
			PvxNode pvN = getPvxNodeFromTreeNode(trnd);
			pvN.ItemState = curState;
			if (!trnd.isLeaf()) {
				cascadeStateToChildren(trnd, curState);
			}
		}
	}

	/**
	 * Returns null for nodes that are not DefaultMutableTreeNodes or whose user object is not a
	 * PvxNode.
	 */
	public PvxNode getPvxNodeFromTreeNode(TreeNode nodeAtIndex) {
		if (nodeAtIndex instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) nodeAtIndex;
			Object ob = dmtn.getUserObject();
			if (ob instanceof PvxNode) {
				PvxNode node = (PvxNode) ob;
				return node;
			}
		}
		return null;
	}

	/**
	 * A finished edit reports a change with EOM 'C' and the control number; a cancelled edit only
	 * clears the changed flag.
	 */
	class PvxTreeCellEditorListener implements CellEditorListener {

		public void editingCanceled(ChangeEvent e) {
			keh.setChanged(false);
		}

		public void editingStopped(ChangeEvent e) {
			keh.setEOM((byte) 'C');
			keh.setChanged(true);
			focusSubject.notifyCtlEventObservers(ctlValue);
		}

	}

	public void removeAllPvxListeners() {
		// these must be written over
		removeKeyListener(keh);
		removeMouseListener(keh);
		removeTreeSelectionListener(keh);
		removeMouseMotionListener(mlist);
		if (rml != null) {
			removeMouseListener(rml);
		}
		focusSubject.removeAll();
	}

	// selects the node whose path matches the separator-delimited text
	public void setSelectedVal(String txt) {
		if (txt.equals(""))
			clearSelection();
		else {
			// Splits the path on sep, then walks down from the root one token at a time. The walk
			// stops at the first missing name, or at a leaf even when tokens remain.
			StringTokenizer toke = new StringTokenizer(txt, sep + "");
			String[] txtNodes = new String[toke.countTokens()];
			int tokeCt = toke.countTokens();
			for (int x = 0; x < tokeCt; x++) {
				txtNodes[x] = new String(toke.nextToken());
			}
			int len = txtNodes.length;
			Object ob;
			TreePath tp;
			DefaultMutableTreeNode node = pvxNodes;
			DefaultMutableTreeNode childNode = node;
			for (int strCtr = 0; strCtr < len; strCtr++) {
				childNode = getChildWithString(node, txtNodes[strCtr]);
				if (childNode == null) {
					strCtr = len;
				} else {
					if (childNode.getChildCount() == 0) {
						strCtr = len;
						node = childNode;
						continue;
					}
					node = childNode;
				}
			}
			// Selects only when the node reached carries the last token's text. For example, with
			// sep '/', "A/A2" selects A2 under A, while "A/X" stops at A and signals synCan(11).
			tp = new TreePath(node.getPath());
			ob = tp.getLastPathComponent();
			if (ob.toString().equals(txtNodes[len - 1])) { // make sure ob tally with entire string
				setSelectionPath(tp);
			} else {
				conCon.synCan(11);
			}
		}
	}

	/**
	 * A positive 1-based item is lowered to the 0-based index that getNodeAtIndeX expects, so 0
	 * becomes -1 and returns null. A value of -1 takes getPvxMaxSelectionRow's result without that
	 * decrement.
	 */
	public TreeNode getPvxNodeAtIndx(int indx) {
		if (indx == -1) // indicates highest indexed selection
			indx = getPvxMaxSelectionRow();
		else
			--indx;
		if (indx == -1)
			return null;
		TreeNode nodeAtIndex = getNodeAtIndeX(indx);
		if (nodeAtIndex == null)
			return null;
		return nodeAtIndex;
	}

	/**
	 * Builds the item's path text from its user objects, joined with sep. For example, A2 under A
	 * with sep '/' gives "A/A2". A missing item signals synCan(11) and returns null.
	 */
	public byte[] findTxt(int indx) {
		TreeNode nodeAtIndex = getPvxNodeAtIndx(indx);
		if (nodeAtIndex == null) {
			conCon.synCan(11);
			return null;
		}
		Object[] path = ((DefaultMutableTreeNode) nodeAtIndex).getUserObjectPath();
		byte[] retTxt = (byte[]) null;
		int size = path.length;
		StringBuffer text = new StringBuffer();
		// Starts at 1 so the hidden root's user object is left out of the path.
		for (int i = 1; i < size; i++) {
			if (path[i] instanceof TreeNode) {
				text.append(((DefaultMutableTreeNode) path[i]).toString() + sep);
			} else if (path[i] instanceof PvxNode) {
				text.append(((PvxNode) path[i]).toString() + sep);
			}
		}
		// Drops the trailing separator appended after the last name.
		text.deleteCharAt(text.length() - 1);
		retTxt = JavXUtil.getBytes(text.toString());
		return retTxt;
	}

	/**
	 * Resets the shared counters and walks the top-level children in pre-order until the node at
	 * 1-based position indx+1 is found. Collapsed nodes are counted too. With -1 no node matches,
	 * so the walk covers the whole tree.
	 */
	private TreeNode getNodeAtIndeX(int indx) {
		TreeNode nodeAtIndex;
		int childCount = pvxNodes.getChildCount();
		findRow = indx + 1;
		findIndx = 0;
		nodeAtIndex = null;
		if (childCount > 0) {
			for (int x = 0; x < childCount; x++) {
				findIndx++;
				nodeAtIndex = getNodeAtPvxIndex(pvxNodes.getChildAt(x));
				if (nodeAtIndex != null)
					return nodeAtIndex;
			}
		}
		return nodeAtIndex;
	}

	/**
	 * Checks the node itself, then each child in turn, advancing findIndx once per node. For
	 * A{A1,A2},B the positions are A=1, A1=2, A2=3, B=4.
	 */
	public TreeNode getNodeAtPvxIndex(TreeNode node) {
		if (findIndx == findRow)
			return node;
		else if (!node.isLeaf()) {
			int childCount = node.getChildCount();
			if (childCount > 0) {
				for (int x = 0; x < childCount; x++) {
					findIndx++;
					TreeNode child = node.getChildAt(x);
					if (findIndx == findRow)
						return child;
					child = getNodeAtPvxIndex(child);
					if (child != null)
						return child;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the selected or given item's path text behind a three-byte header.
	 */
	public byte[] getSelectTxt(int indx) {
		if (indx == -1) // indicates highest indexed selection
			indx = getPvxMaxSelectionRow();

		byte[] foundTxt = findTxt(indx);
		if (foundTxt == null) {
			conCon.synCan(11);
			return null;
		}
		// The header is the current EOM byte followed by 0xFF 0xFF; the path bytes start at offset
		// 3.
		byte[] retTxt = new byte[foundTxt.length + 3];
		System.arraycopy(foundTxt, 0, retTxt, 3, foundTxt.length);
		retTxt[0] = getEOM();
		retTxt[1] = (byte) 0xFF;
		retTxt[2] = (byte) 0xFF;
		return retTxt;
	}

	/**
	 * Returns the selected node's 1-based pre-order position, or 0 when nothing is selected or the
	 * node is not found. The walk repeats once per candidate row.
	 */
	public int getPvxMaxSelectionRow() {
		TreePath selectPath = getSelectionPath();
		int x;
		if (selectPath != null) {
			getNodeAtIndeX(-1); // set findIndex value
			Object ob;
			TreeNode nodeAtIndex;
			x = findIndx;
			// getNodeAtIndeX(i) leaves findIndx at i+1 when it finds a node. For example,
			// selecting A2 in A{A1,A2},B matches at i = 2 and returns 3.
			for (int i = 0; i < x; i++) {
				nodeAtIndex = getNodeAtIndeX(i);
				if (nodeAtIndex != null) {
					ob = selectPath.getLastPathComponent();
					if (ob == nodeAtIndex) {
						x = i;
						return findIndx;
					}
				}
			}
			x = 0;
		} else
			x = 0;
		return x;
	}

	/**
	 * Builds a fresh renderer each time it is called. Bitmap names sit between the first '{' and
	 * the last '}', separated by '|'. Option bit 0x40000 turns on root handles.
	 */
	public void scanFormat(String initFormat) {
		format = initFormat;
		PvxDefaultTreeCellRenderer renderer = new PvxDefaultTreeCellRenderer();
		if (initFormat.indexOf('{') != -1) { // we have Bitmaps
			int start = initFormat.indexOf('{') + 1;
			int end = initFormat.lastIndexOf('}');
			initFormat = initFormat.substring(start, end);
			StringTokenizer toke = new StringTokenizer(initFormat, "|");
			nodeBMPs = new Vector();
			while (toke.hasMoreTokens()) {
				String nxtTkn = toke.nextToken();
				// Images that fail to load are skipped, so later names shift down into earlier
				// icon roles.
				Image img = guiMngr.uniGetImage(nxtTkn, true, this);
				if (img != null)
					nodeBMPs.addElement(img);
			}
			int numIcons = nodeBMPs.size();
			ImageIcon imgIcn;
			// Image counts of 1 to 6 map to icon roles. Any other count leaves the renderer's
			// default icons in place.
			switch (numIcons) {
			case 1:
				imgIcn = new ImageIcon((Image) nodeBMPs.elementAt(0));
				renderer.setLeafIcon(imgIcn);
				renderer.setOpenIcon(imgIcn);
				renderer.setClosedIcon(imgIcn);
				break;
			case 2:
				renderer.setLeafIcon(new ImageIcon((Image) nodeBMPs.elementAt(0)));
				renderer.setOpenIcon(new ImageIcon((Image) nodeBMPs.elementAt(1)));
				renderer.setClosedIcon(new ImageIcon((Image) nodeBMPs.elementAt(1)));
				break;
			case 3:
				setTopThreeIcons(renderer);
				break;
			case 4:
				setTopThreeIcons(renderer);
				renderer.setNoSubSelectedIcon(new ImageIcon((Image) nodeBMPs.elementAt(3)));
				break;
			case 5:
				setTopThreeIcons(renderer);
				renderer.setNoSubSelectedIcon(new ImageIcon((Image) nodeBMPs.elementAt(3)));
				renderer.setHasSubIcon(new ImageIcon((Image) nodeBMPs.elementAt(4)));
				break;
			case 6:
				setTopThreeIcons(renderer);
				renderer.setNoSubSelectedIcon(new ImageIcon((Image) nodeBMPs.elementAt(3)));
				renderer.setHasSubIcon(new ImageIcon((Image) nodeBMPs.elementAt(4)));
				renderer.setHasSubSelectedIcon(new ImageIcon((Image) nodeBMPs.elementAt(5)));
				break;
			}
		}
		if ((0x40000 & options) != 0) {
			setShowsRootHandles(true);
		} else {
			setShowsRootHandles(false);
		}
		setCellRenderer(renderer);
	}

	/**
	 * Slot 0 is the leaf icon, slot 1 the closed-branch icon and slot 2 the open-branch icon.
	 */
	private void setTopThreeIcons(PvxDefaultTreeCellRenderer renderer) {
		renderer.setLeafIcon(new ImageIcon((Image) nodeBMPs.elementAt(0)));
		renderer.setOpenIcon(new ImageIcon((Image) nodeBMPs.elementAt(2)));
		renderer.setClosedIcon(new ImageIcon((Image) nodeBMPs.elementAt(1)));
	}

	/**
	 * Applies the option bits held in options. Bit 0x8 makes the tree editable with edit mode 1,
	 * bit 0x1000 sets auto, bit 0x8000000 sets bmpsInData, and bit 0x10000000 sets the
	 * sort-disabled flag.
	 */
	public void scanOptions() {
		if ((options & 0x80000) != 0) { // no border option
			setBorder(null);
		}
		if ((options & 0x1) != 0) // disabled option
		{
			setEnabled(false);
		}
		if ((options & 0x8) != 0) {
			setEditable(true);
			editMode = 1;
		} else {
			setEditable(false);
			editMode = 0;
		}
		if ((options & 0x1000) != 0) {
			auto = true;
		}
		if ((options & 0x8000000) != 0) {
			bmpsInData = true;
		}
		if ((options & 0x10000000) != 0) {
			setSortDisabled(true);
		}else {
			setSortDisabled(false);
		}
	}

	public void doClick(int time) {
	}

	public void setAuto(boolean aut) {
		auto = aut;
	}

	public boolean getAuto() {
		return auto;
	}

	/**
	 * Reached through the hot key; it brings focus to the tree if it does not have it, and clears
	 * the changed flag.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (!hasFocus) {
			requestFocusInWindow();
		}
		keh.setChanged(false);
	}

	public byte getMajor() {
		return major;
	}

	public void registerCtl() {
		applet.setHighCtrl(this);
	}

	/**
	 * Records this control as the last to lose focus; focusGained reads that record back.
	 */
	public void registerCtlLostFocus() {
		applet.highCanvas.getTextPlaneView().getMse().setLstCtrlToLoseFocus(ctlValue);
	}

	/**
	 * While the tree is disabled, the text plane's mouse handler receives its mouse motion events.
	 * Acting only on a real change keeps that listener from being added twice.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (enabled != isEnabled()) {
			if (mlist == null) {
				mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
			}
			if (enabled) {
				removeMouseMotionListener(mlist);
			} else {
				addMouseMotionListener(mlist);
			}
			super.setEnabled(enabled);
		}
	}

	public int getCtl() {
		return ctlValue;
	}

	/**
	 * Comma-delimited names with a leading and a trailing comma, so each name can be matched with
	 * its commas around it.
	 */
	public String getProps() {
		return ",CurrentItem,DroppedOn,Fmt,Item,ItemCount,ItemText,ItemNeededCtl,ItemNeededFrom,ItemNeededTo,SelectCount,SelectIndex,SelectItem,Sep,SepLoad,SignalOnExit,MouseOver,,AutoState,CascadeState,Children,Edit,Expanded,ItemState,ItemTag,Sort,StateBitmaps,PrefixData,";
	}

	/**
	 * Names in pvxTable.tableProps are checked first, then names in treeProps. An unknown name
	 * returns "".
	 */
	public String getPropVal(String propName, boolean bNumeric) {
		int SelCount;
		TreeNode node;
		if (pvxTable.tableProps.containsKey(propName)) {
			int prop = ((Integer) pvxTable.tableProps.get(propName)).intValue();
			switch (prop) {

			case 30: // item tag, read below the switch
				break;
			case 20:
				return "" + droppedOn;
			case 16:
				return "" + item;
			case 9:
				// Because no row matches -1, this walk leaves findIndx equal to the total number
				// of nodes.
				getNodeAtIndeX(-1); // to find the item count
				return "" + findIndx; // note findIndx is set in above method
			case 18:
				return JavXUtil.getString(findTxt(item));
			case 11:
				SelCount = getSelectionCount();
				return "" + SelCount;
			case 10:
			case 15:
			case 17:
				return "" + getPvxMaxSelectionRow();
			case 21: // expanded state of the current item
				node = getPvxNodeAtIndx(item);
				if (node instanceof DefaultMutableTreeNode) {
					TreePath tp = new TreePath(((DefaultMutableTreeNode) node).getPath());
					if (isCollapsed(tp)) {
						return "0";
					}
					return "1";
				}
				// When the item is not a DefaultMutableTreeNode, the break leads into the item-tag
				// lookup below the switch.
				break;
			// Unlike the other cases, this one uses JTree's visible row numbering through
			// getMaxSelectionRow and getPathForRow.
			case 23:
				int indx1 = getMaxSelectionRow();
				if (indx1 == -1) {
					conCon.synCan(11);
					return "";
				} else {
					Object[] path = (getPathForRow(indx1)).getPath();
					int size = path.length;
					StringBuffer text = new StringBuffer();
					for (int i = 1; i < size; i++) {
						text.append(((DefaultMutableTreeNode) path[i]).toString() + sep);
					}
					text.deleteCharAt(text.length() - 1);
					return text.toString();
				}
			case 25:
				// Returns "0" while the mouse is over the tree and "-1" otherwise.
				if (keh.isMse_over()) {
					return "0";
				} else {
					return "-1";
				}
			case 24:
				return "" + sepload;
			case 19:
				return "" + sort;
			case 22:
				return "" + sep;				
			case 14:
				return format;
			default:
				return "";
			}
			getMaxSelectionRow();
			TreeNode nodeAtIndex = getNodeAtIndeX(item - 1);
			if (nodeAtIndex == null) {
				conCon.synCan(11);
				return null;
			}
			// Takes the tag from the item's own user object, the last element of the path; a null
			// tag falls through to "".
			Object[] path = ((DefaultMutableTreeNode) nodeAtIndex).getUserObjectPath();
			int size = path.length;
			if (path[size - 1] instanceof PvxNode) {
				String retVal = ((PvxNode) path[size - 1]).itemTag;
				if (retVal != null) {
					return retVal;
				}
			}
		} else if (treeProps.containsKey(propName)) {
			int prop = ((Integer) treeProps.get(propName)).intValue();
			switch (prop) {
			case PVXNODECHILDREN:
				TreeNode nde = getPvxNodeAtIndx(item);
				if (nde != null) {
					return "" + nde.getChildCount();
				}
				break;
			case EDIT:
				return editMode + "";
			case ITEMSTATE:
				node = getPvxNodeAtIndx(item);
				int itmState = 0;
				if (node instanceof DefaultMutableTreeNode) {
					DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) node;
					Object ob = dmtn.getUserObject();
					if (ob instanceof PvxNode) {
						PvxNode pv = (PvxNode) ob;
						itmState = pv.ItemState;
					}
				}
				return "" + itmState;
			case STATEBITMAPS:
				// Concatenation gives the text "null" if StateBitmaps has never been written.
				return "" + stateBitmapsStr;
			case AUTOSTATE:
				return "" + autoState;
			case CASCADESTATE:
				return "" + cascadestate;
			case PREFIXDATA:
				return "" + prefixData;
			case NOTIFYEXPAND:
				return "" + notifyExpand;
				
			}
		}
		return "";
	}

	/**
	 * Writes a property named by the host; values that must be numbers are ignored unless
	 * JavXUtil.isNumericArg accepts them.
	 */
	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		if (pvxTable.tableProps.containsKey(propName)) {
			int prop = ((Integer) pvxTable.tableProps.get(propName)).intValue();
			switch (prop) {
			// Moves or renames the current item. The node is detached first, so findInsertPath
			// cannot match the item's own current position.
			case 18:
				TreeNode nde = getPvxNodeAtIndx(item);
				Enumeration expPaths = findExpandedPaths(nde);
				DefaultTreeModel dtm = (DefaultTreeModel) getModel();
				MutableTreeNode oldParent = (MutableTreeNode) nde.getParent();
				int oldIndx = oldParent.getIndex(nde);
				dtm.removeNodeFromParent((MutableTreeNode) nde);
				dtm.nodeStructureChanged(nde);
				String[] txtNodes = scanLoadTxt(writeValue);
				Object rVals[] = findInsertPath(txtNodes);
				// the path exists: a branch, or a leaf with nothing left to build
				boolean branchExists = ((Boolean) rVals[2]).booleanValue() || ((String[]) rVals[0]).length == 0;
				// For example, with A{A1,A2} and leaf B, writing "B/A2" to item A2 finds B with
				// "A2" left over, so A2 moves under B. Writing "A/A1" ends on the existing leaf
				// A1, so the item is put back.
				if (branchExists) {
					dtm.insertNodeInto((MutableTreeNode) nde, oldParent, oldIndx); // the item stays where it was
					conCon.synCan(11);
				} else {
					DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) nde; 
					if (targetNode.getUserObject() instanceof PvxNode) {
						PvxNode pvNde = (PvxNode)targetNode.getUserObject();
						String[] rStrs = ((String[]) rVals[0]);
						// The node takes the last new token as its name and is added under the
						// deepest existing node that findInsertPath returned.
						String nwName = rStrs[rStrs.length-1];
						pvNde.m_name = nwName;
					}
					DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) rVals[1];
					dmtn.add((MutableTreeNode) nde);
				}
				// Paths that were expanded below the item before the move are expanded again if
				// they are now collapsed.
				restoreExpandedPaths(expPaths);
				break;
			case 16:
				if (JavXUtil.isNumericArg(writeValue)) {
					item = Integer.parseInt(writeValue);
				}
				break;
				
			case 11:
				if (JavXUtil.isNumericArg(writeValue)) {
					int selCount = Integer.parseInt(writeValue);
					if (selCount == 0) {
						clearSelection();
					}else {
						// Only a count of 0, which clears the selection, is accepted; any other
						// count signals synCan(41).
						conCon.synCan(41);
					}
				}
				break;
			case 10:
			case 15:
			case 17:
				if (JavXUtil.isNumericArg(writeValue)) {
					int selItem = Integer.parseInt(writeValue);
					selItem--;
					// After the decrement, getNodeAtIndeX selects pre-order position n for a
					// written value n. Values below 2 select nothing.
					if (selItem > 0) {
						TreeNode node = getNodeAtIndeX(selItem); // 1 is first item
						if (node != null && node instanceof DefaultMutableTreeNode) {
							TreePath tp = new TreePath(((DefaultMutableTreeNode) node).getPath());
							setSelectionPath(tp);
						}
					}
				}
				break;
			
			case 22:
				// Only the first character is kept; sep splits and joins every path handled by
				// this control.
				sep = writeValue.charAt(0);
				break;
				

			case 24:
				sepload = writeValue.charAt(0);
				break;

			case 20:
				if (JavXUtil.isNumericArg(writeValue)) {
					droppedOn = Integer.parseInt(writeValue);
				}
				break;
				
			case 19:
				if (JavXUtil.isNumericArg(writeValue)) {
					int posSort = Integer.parseInt(writeValue);
					// -1 reorders the current item's children and -2 also reorders their
					// descendants. Other negative values are stored in sort only when the item is
					// a PvxTreeNode.
					if (posSort < 0) {
						TreeNode node1 = getPvxNodeAtIndx(item);
						Enumeration expPaths1 = findExpandedPaths(node1);
						// Set around the reordering and re-expansion so that the expansion events
						// they cause are not sent as notifications.
						sorting = true;
						if (node1 instanceof PvxTreeNode) {
							if (posSort == -1)
								sortTreeNode(node1, false);
							else if (posSort == -2) 
								sortTreeNode(node1, true);
							else
								sort = posSort;
						}
						restoreExpandedPaths(expPaths1);
						sorting = false;
						break;
					}else {
						sort = posSort;
					}
				}
				break;
			case 14:
				// Rebuilds the renderer and reapplies the root-handle option.
				scanFormat(writeValue);
				break;
				
			case 21:
				// A positive number or "+" expands the item when it is collapsed. Any other value
				// collapses it when it is expanded.
				boolean expandIt = false;
				if (JavXUtil.isNumericArg(writeValue)) {
					int v = Integer.parseInt(writeValue);
					if (v>0)
						expandIt = true;
				}else if (writeValue.trim().equals("+")) {
					expandIt = true;
				}
				
				TreeNode expNde = getPvxNodeAtIndx(item);
				if (expNde instanceof DefaultMutableTreeNode) {
					TreePath tp = 
						new TreePath(((DefaultMutableTreeNode) expNde).getPath());
					if (expandIt) {
						if (isCollapsed(tp))
							expandPath(tp);
						break;
					}else if (!isCollapsed(tp)) {
							collapsePath(tp);
					}
				}
				break;
				
			case 23:
				// This property is read-only; writing it only signals synCan(11).
				conCon.synCan(11);
				break;

				
			}
		} else if (treeProps.containsKey(propName)) {
			int prop = ((Integer) treeProps.get(propName)).intValue();
			switch (prop) {
			case EDIT:
				if (JavXUtil.isNumericArg(writeValue)) {
					editMode = Integer.parseInt(writeValue);
				}
				// Mode 0 turns editing off and 1 turns it on. -1 also starts editing at the
				// selected path. A non-numeric value keeps the previous mode but still applies it.
				if (editMode == 0) {
					setEditable(false);
				} else if (editMode == 1) {
					setEditable(true);
				} else if (editMode == -1) {
					setEditable(true);
					TreePath selectPath = getSelectionPath();
					if (selectPath != null)
						startEditingAtPath(selectPath);
				}
				break;
			case ITEMSTATE:
				if (JavXUtil.isNumericArg(writeValue)) {
					int itmState = Integer.parseInt(writeValue);
					TreeNode node = getPvxNodeAtIndx(item);
					if (node instanceof DefaultMutableTreeNode) {
						DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) node;
						Object ob = dmtn.getUserObject();
						if (ob instanceof PvxNode) {
							PvxNode pv = (PvxNode) ob;
							pv.ItemState = itmState;
						}
					}
				}
				break;
			case STATEBITMAPS:
				stateBitmapsStr = writeValue;
				StringTokenizer icnToke = new StringTokenizer(writeValue, "|");
				int indx = 0;
				// Fills slots in order, up to 16. A name that fails to load leaves its slot null,
				// and slots beyond the names given keep their earlier icons.
				while (icnToke.hasMoreElements() && indx < stateBitmaps.length) {
					String nxt = icnToke.nextToken();
					Image img = guiMngr.uniGetImage(nxt, true, this);
					stateBitmaps[indx++] = img != null ? new ImageIcon(img) : null;
				}
				break;
			case AUTOSTATE:
				if (JavXUtil.isNumericArg(writeValue)) {
					autoState = Integer.parseInt(writeValue);
				}
				break;
			case CASCADESTATE:
				if (JavXUtil.isNumericArg(writeValue)) {
					cascadestate = Integer.parseInt(writeValue);
				}
				break;
			case PREFIXDATA:
				if (JavXUtil.isNumericArg(writeValue)) {
					prefixData = Integer.parseInt(writeValue);
				}
				// 1 and 2 both turn on prefix stripping and 0 turns it off; other values leave
				// bmpsInData unchanged.
				if (prefixData == 0) {
					bmpsInData = false;
				}else if (prefixData == 1) {
					bmpsInData = true;
				}else if (prefixData == 2) {
					bmpsInData = true;
				}
				break;
			case NOTIFYEXPAND:
				if (JavXUtil.isNumericArg(writeValue)) {
					notifyExpand = Integer.parseInt(writeValue);
				}
				break;
			}
		}
	}

	/**
	 * Accepts null, which findExpandedPaths returns when nothing below the node was expanded.
	 */
	private void restoreExpandedPaths(Enumeration expPaths) {
		if (expPaths != null) {
			while (expPaths.hasMoreElements()) {
				TreePath tpToExp = (TreePath)expPaths.nextElement();
				if (isCollapsed(tpToExp))
					expandPath(tpToExp);
			}
		}
	}

	private Enumeration findExpandedPaths(TreeNode node) {
		DefaultMutableTreeNode dfmt = (DefaultMutableTreeNode)node;
		TreePath tp = new TreePath(dfmt.getPath());
		Enumeration expPaths = null;
		if (tp != null) { 
			// JTree returns null here when the path itself is not expanded.
			expPaths = this.getExpandedDescendants(tp);
		}
		return expPaths;
	}

	/**
	 * Adds the node's path to nodesToExpand only when that path is collapsed.
	 */
	private void findExpandedChildren(TreeNode node, Vector nodesToExpand) {
		TreePath tp;
		tp = new TreePath(
				((DefaultMutableTreeNode) node).getPath());
		if (isCollapsed(tp)) {
			nodesToExpand.add(tp);
		}
		
	}

	private void sortTreeNode(TreeNode node, boolean sortChildreToo) {
		PvxTreeNode pvt = (PvxTreeNode) node;
		int childCount = pvt.getChildCount();
		Vector v = new Vector();
		for (int x = 0; x < childCount; x++) {
			DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) pvt.getChildAt(x);
			v.add(mtn);
		}
		int vSze = v.size();
		if (vSze > 0) {
			// All children are detached and re-added through pvt.add in their existing order, with
			// sort at 1 during the re-adding.
			pvt.removeAllChildren();
			int prevSort = sort;
			sort = 1;
			for (int x = 0; x < vSze; x++) {
				pvt.add((MutableTreeNode) v.get(x));
			}
			sort = prevSort;
			// Recursion goes only into children that have children of their own.
			if (sortChildreToo) {
				for (int x = 0; x < vSze; x++) {
					TreeNode tn = (TreeNode) v.get(x);
					if (tn.getChildCount() > 0)
						sortTreeNode(tn, sortChildreToo);
				}
			}
			TreeModel tm = getModel();
			if (tm instanceof DefaultTreeModel) {
				DefaultTreeModel dtm = (DefaultTreeModel) tm;
				// Tells the model that this subtree changed so the view redraws it.
				dtm.nodeStructureChanged(node);
			}
		}

	}

	/**
	 * For example, control 42 gives "Ctl42".
	 */
	public String getCtlString() {
		return new StringBuilder("Ctl").append(ctlValue).toString();
	}

	public byte[] getSelectedPvxRow() {
		byte[] returnTxt = new byte[3];
		int si1 = getPvxMaxSelectionRow();
		returnTxt[0] = getEOM();
		// The row is sent big-endian in two bytes, so row 300 gives 0x01 0x2C; only the low 16
		// bits fit.
		returnTxt[1] = (byte) ((si1 >> 8) & 0xff);
		returnTxt[2] = (byte) (si1 & 0xff);
		return returnTxt;
	}

	public byte getEOM() {
		return keh.getEOM();
	}

	public void setEOM(byte eo) {
		keh.setEOM(eo);
	}

	/**
	 * pos -2 replaces the whole tree, with the last character of txt used as the row delimiter.
	 * pos -1 merges one row into the tree. Other values insert before the node at 0-based index
	 * pos. Empty text with a single position removes that node.
	 */
	public void loadTxt(String txt, int pos) {
		TreeNode currentNode;
		String rowDelim = "";
		if (pos == -2) {
			if (txt.equals("")) {
				pvxNodes.removeAllChildren();
				((DefaultTreeModel) getModel()).reload(pvxNodes);
				return;
			}
			// the last character is the row delimiter
			sepload = txt.charAt(txt.length() - 1);
			rowDelim = sepload + "";
			// For example, "A/A1;B;" with sep '/' sets sepload to ';' and loads the rows "A/A1"
			// and "B" one by one with pos -1.
			pvxNodes.removeAllChildren();
			StringTokenizer tokeRowDelim = new StringTokenizer(txt, rowDelim);
			String[] txtNodesRowDelim = new String[tokeRowDelim.countTokens()];
			int tokeRowDelimCt = tokeRowDelim.countTokens();
			for (int x = 0; x < tokeRowDelimCt; x++) {
				txtNodesRowDelim[x] = new String(tokeRowDelim.nextToken());
			}
			for (int i = 0; i < txtNodesRowDelim.length; i++) {
				loadTxt(txtNodesRowDelim[i], -1);
			}
		} else {
			if (txt.equals("")) // this is intended for a single position
			{
				// The position here is passed straight to getNodeAtIndeX, so it is 0-based.
				currentNode = getNodeAtIndeX(pos);
				if (currentNode != null) {
					if (currentNode instanceof DefaultMutableTreeNode) {
						((DefaultTreeModel) getModel()).removeNodeFromParent((DefaultMutableTreeNode) currentNode);
					}
				}
				return;
			}
		}
		// A row delimiter is set only by a full load, whose rows were already handled by the
		// recursive calls.
		if (rowDelim.equals("")) {
			String[] txtNodes = scanLoadTxt(txt);
			if (pos == -1) {
				if (pvxNodes.getChildCount() == 0) {
					addToNodes(txtNodes, pvxNodes, pos);
				} else {
					// Only the tokens not already in the tree are added; a path that already
					// exists in full is ignored.
					Object rVals[] = findInsertPath(txtNodes);
					boolean branchExists = ((Boolean) rVals[2]).booleanValue();
					if (branchExists) {
						return;
					}
					addToNodes((String[]) rVals[0], (DefaultMutableTreeNode) rVals[1], pos);
				}
			} else {
				addToNodes(txtNodes, pvxNodes, pos);
			}
		}
	}

	// splits a row on the separator; a {..} prefix on the first node is copied to the last node
	private String[] scanLoadTxt(String txt) {
		StringTokenizer toke = new StringTokenizer(txt, sep + "");
		String[] txtNodes = new String[toke.countTokens()];
		int tokeCt = toke.countTokens();
		for (int x = 0; x < tokeCt; x++) {
			String str = new String(toke.nextToken());
			txtNodes[x] = str;
		}
		int tokeCt1 = tokeCt;

		int posOpnBrc = txtNodes[0].indexOf('{');
		int posClsBrc = txtNodes[0].indexOf('}');
		// A {...} group on the first of several tokens is copied in front of the last token unless
		// that token already has a '{'. For example, "{2}A/B" gives "{2}A" and "{2}B".
		if ((tokeCt1 > 1 && posOpnBrc>-1) && (posClsBrc > posOpnBrc)) {
			if (!(txtNodes[tokeCt1 - 1].indexOf('{') >= 0)) {

				String bmpStateTagInfo = txtNodes[0].substring(posOpnBrc, posClsBrc + 1);

				txtNodes[tokeCt1 - 1] = bmpStateTagInfo + txtNodes[tokeCt1 - 1];
			}

		}
		return txtNodes;
	}

	/**
	 * Returns an array of three: the tokens still to build, the deepest existing node to hang them
	 * on, and whether the whole path already exists as branches.
	 */
	public Object[] findInsertPath(String[] txtNodes) {
		int strIndx = 0;
		int len = txtNodes.length;
		DefaultMutableTreeNode childNode;
		DefaultMutableTreeNode returnNode = pvxNodes;
		childNode = returnNode;
		Object rVals[] = new Object[3];
		boolean branchExists = true;
		for (int strCtr = 0; strCtr < len; strCtr++) {
			childNode = getChildWithString(returnNode, txtNodes[strCtr]);
			if (childNode == null) {
				strIndx = strCtr;
				strCtr = len;
				branchExists = false;
			} else {
				// A leaf match ends the search. For example, in A{A1,A2},B the tokens "B/C" return
				// ["C"] under B, while "A/A3" returns ["A3"] under A.
				if (childNode.getChildCount() == 0) {
					strIndx = strCtr + 1;
					strCtr = len;
					returnNode = childNode;
					branchExists = false;
					continue;
				}
				returnNode = childNode;
			}
		}

		// When every token matched a branch, strIndx stays 0, so the full token list is returned
		// along with true.
		int newLen = txtNodes.length - strIndx;
		String[] newTxtNodes = new String[newLen];
		// copy in the branch portion not found
		for (int i = 0; i < newLen; i++) {
			newTxtNodes[i] = txtNodes[i + strIndx];
		}
		rVals[0] = newTxtNodes;
		rVals[1] = returnNode;
		rVals[2] = new Boolean(branchExists);
		return rVals;
	}

	/**
	 * Does nothing for null or empty token arrays, such as a path that ends on an existing leaf.
	 */
	public void addToNodes(String[] txtNodes, DefaultMutableTreeNode thisRoot, int pos) {
		if (txtNodes != null && txtNodes.length >= 1) {
			DefaultMutableTreeNode child, topParent = null;
			TreePath curPath = getSelectionPath();
			if (pos == -1) {
				topParent = buildTreeBranch(txtNodes, -1);
				thisRoot.add(topParent);
			} else {
				// Inserts the new branch before the node at 0-based index pos, under that node's
				// parent. A missing node signals synCan(11).
				DefaultMutableTreeNode nodeAtLoc = (DefaultMutableTreeNode) getNodeAtIndeX(pos);
				if (nodeAtLoc != null) {
					topParent = (DefaultMutableTreeNode) nodeAtLoc.getParent();
					int indxNum = topParent.getIndex(nodeAtLoc);

					PvxNode pn = (PvxNode) topParent.getUserObject();
					String pnName = pn.getName();
					String str;
					int ix;
					// Searches backward for the parent's name, ignoring case and stripping
					// prefixes when bmpsInData is set, so only the tokens below it are built. For
					// example, inserting "A/A9" at A2 under A builds only A9.
					for (ix = txtNodes.length - 1; ix > -1; ix--) {
						str = txtNodes[ix];
						if (bmpsInData)
							str = stripBmpFromData(str);
						if (str.equalsIgnoreCase(pnName))
							break;
					}
					if (ix == -1) { // parent name not found in the path, build the whole branch
						child = buildTreeBranch(txtNodes, -1);
					} else { // build only the part below the matching parent
						child = buildTreeBranch(txtNodes, ix + 1);
					}
					topParent.insert(child, indxNum);
				} else {
					conCon.synCan(11);
				}
			}
			((DefaultTreeModel) getModel()).reload(thisRoot);
			// Reloading the model collapses the view, so the previous selection path is expanded
			// again and the new branch is scrolled into view.
			if ((curPath != null && topParent != null)) {
				expandPath(curPath);
				scrollPathToVisible(new TreePath(topParent.getPath()));
			}
		}
	}

	/**
	 * Builds a chain of nodes bottom-up from the last token and returns its top. Each PvxNode gets
	 * its token index as level. For example, ["A","B","C"] with -1 gives A>B>C, and with 1 gives
	 * B>C.
	 */
	public DefaultMutableTreeNode buildTreeBranch(String[] txtNodes, int branchIndx) {
		int len = txtNodes.length - 1;
		DefaultMutableTreeNode node = new PvxTreeNode(new PvxNode(len, txtNodes[len], bmpsInData), this);
		DefaultMutableTreeNode parent;
		DefaultMutableTreeNode topParent;
		int n_indx;
		// A single token, or a branchIndx at or past the last token, yields just the last token's
		// node.
		if (len != 0 && branchIndx < len) {
			if (branchIndx == -1) { // the whole branch, from its first level
				branchIndx = 0;
			}
			n_indx = len - 1;
			parent = new PvxTreeNode(new PvxNode(n_indx, txtNodes[n_indx], bmpsInData), this);
			parent.add(node);
			topParent = parent;
			for (int x = n_indx - 1; x >= branchIndx; x--) {
				node = parent;
				parent = new PvxTreeNode(new PvxNode(x, txtNodes[x], bmpsInData), this);
				parent.add(node);
				topParent = parent;
			}
			return topParent;
		} else {
			topParent = node;
		}
		return topParent;
	}

	/**
	 * For example, "{3}Name" becomes "Name". Text without a leading '{' or without a closing '}'
	 * is returned unchanged.
	 */
	public String stripBmpFromData(String str) {
		if (str.startsWith("{")) {
			int posClsBrc = str.indexOf("}");
			if (posClsBrc != -1) {
				str = str.substring(posClsBrc + 1);
			}
		}
		return str;
	}

	/**
	 * Returns the first child whose text matches exactly, case included, or null when none does.
	 */
	public DefaultMutableTreeNode getChildWithString(DefaultMutableTreeNode node, String str) {
		DefaultMutableTreeNode child;
		int childCt = node.getChildCount();

		for (int childCtr = 0; childCtr < childCt; childCtr++) {
			child = (DefaultMutableTreeNode) node.getChildAt(childCtr);
			// The token is re-stripped on each pass, so stripping happens only when the node has
			// children.
			if (bmpsInData) // if bmp's in data strip them off
				str = stripBmpFromData(str);
			String cStr = child.toString();
			if (str.equals(cStr))
				return child;
		}
		return null;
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
	 * Gaining focus shows this control's message on the status bar and keeps the old text, which a
	 * permanent focus loss puts back.
	 */
	class FocusEventHandler extends FocusAdapter {
		public void focusGained(FocusEvent evt) {
			hasFocus = true;
			registerCtl();
			Object osb = applet.highCanvas.getTextPlaneView().getStatusBar();
			StatusBar sb;
			if ((osb != null) && !message.equals("")) {
				sb = (StatusBar) osb;
				prevMess = sb.getMessage();
				sb.setMessage(message);
			}
			// fire focus event if provided
			if (focusValue != 0 && applet.highCanvas.getTextPlaneView().getMse().getLstCtrlToLoseFocus() != ctlValue) {
				// Sends focusValue only when focus comes from a different control than the one
				// recorded in registerCtlLostFocus.
				focusSubject.notifyCtlEventObservers(focusValue);
			}

			keh.setChanged(false);
		}

		public void focusLost(FocusEvent evt) {
			hasFocus = false;
			// Temporary losses, such as a switch of windows, neither restore the status text nor
			// send the lost-focus signal.
			if (!evt.isTemporary()) {
				// fire lost focus event if options set thus
				Object osb = applet.highCanvas.getTextPlaneView().getStatusBar();
				if ((osb != null) && !message.equals("")) {
					((StatusBar) osb).setMessage(prevMess);
				}

				if ((options & 0x200) != 0) { // signal on lost focus option
					focusSubject.notifyCtlEventObservers(ctlValue);
				}
			}
			keh.setChanged(false);
			registerCtlLostFocus();
		}
	}

	public void setFocusVal(int ctl) {
		focusValue = ctl;
	}

	public int getFocusVal() {
		return focusValue;
	}

	public boolean getSignalOnLostFocus() {
		if ((options & 0x200) != 0) { // signal on lost focus option
			return true;
		} else {
			return false;
		}
	}

	public void setSignalOnLostFocus(boolean signlOnExit) {
		// 512 is the same 0x200 bit that getSignalOnLostFocus and focusLost test.
		options = JavXUtil.turnOnOrOffBit(signlOnExit, options, 512);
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

	/**
	 * getRowForLocation gives -1 off any row, so droppedOn becomes 0 there. These are visible
	 * rows, unlike the pre-order item positions used elsewhere.
	 */
	public void setDroppedOn(Point location) {
		droppedOn = getRowForLocation(location.x, location.y);
		droppedOn++; // rows are reported 1-based
	}

	public int getDroppedOn() {
		return droppedOn;
	}

	public void updateMNEM_W(MNEM_WSubject subject) {

	}

	public void load(MNEM_WSubject subject) {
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
	 * Unregisters the previous keystroke so only one hot key stays bound. WHEN_IN_FOCUSED_WINDOW
	 * lets the key reach actionPerformed from anywhere in the window.
	 */
	public void setHotKeyCh(KeyStroke initkey) {
		if (key != null) {
			unregisterKeyboardAction(key);
		}
		key = initkey;
		registerKeyboardAction(this, key, WHEN_IN_FOCUSED_WINDOW);
	}

	public String getHotKeyCh() {
		if (key == null)
			return "";
		// Returns the key code as a character.
		return (char) key.getKeyCode() + "";
	}

	class PvxDefaultTreeCellRenderer extends DefaultTreeCellRenderer {

		/** Icon used to show selected leaf nodes. */
		private Icon noSubSelectedIcon;
		private Icon hasSubIcon;
		private Icon hasSubSelectedIcon;

		/** Sets the icon used to represent leaf nodes that are selected. */
		protected void setNoSubSelectedIcon(Icon noSubSelectedIcon) {
			this.noSubSelectedIcon = noSubSelectedIcon;
		}

		/** Returns the icon used to represent leaf nodes that are selected. */
		protected Icon getNoSubSelectedIcon() {
			return noSubSelectedIcon;
		}

		/** Sets the icon used to represent selected non-leaf nodes that are collapsed. */
		protected void setHasSubIcon(Icon hasSubIcon) {
			this.hasSubIcon = hasSubIcon;
		}

		/** Returns the icon used to represent selected non-leaf nodes that are collapsed. */
		protected Icon getHasSubIcon() {
			return this.hasSubIcon;
		}

		/** Sets the icon used to represent selected non-leaf nodes that are expanded. */
		protected void setHasSubSelectedIcon(Icon hasSubSelectedIcon) {
			this.hasSubSelectedIcon = hasSubSelectedIcon;
		}

		/** Returns the icon used to represent selected non-leaf nodes that are expanded. */
		protected Icon getHasSubSelectedIcon() {
			return this.hasSubSelectedIcon;
		}

		/**
		 * Uses the node's state bitmap if it has one, otherwise the extended selection icons.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (tree.isEnabled()) {
				Icon curIcon = null;
				if (value instanceof DefaultMutableTreeNode) {
					DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) value;
					// State bitmaps apply to leaves, and to branches too when CascadeState is
					// positive.
					if (dmt.isLeaf() || cascadestate > 0) {
						Object ob = dmt.getUserObject();
						if (ob instanceof PvxNode) {
							PvxNode node = (PvxNode) ob;
							// Only states 1 to 15 index a slot; state 0, or an empty slot, falls
							// back to the selection icons.
							if (node.ItemState > 0 && node.ItemState < stateBitmaps.length) {
								curIcon = stateBitmaps[node.ItemState - 1];
							}
						}
					}
				}
				if (curIcon == null) {
					curIcon = setExtendedBitmaps(sel, expanded, leaf, curIcon);
				}
				if (curIcon != null) {
					setIcon(curIcon);
				}
			}
			return this;
		}

		/**
		 * Picks a selection-specific icon only when one was loaded. Otherwise the icon stays null,
		 * and the icon from super is kept.
		 */
		private Icon setExtendedBitmaps(boolean sel, boolean expanded, boolean leaf, Icon curIcon) {
			if (sel && leaf && noSubSelectedIcon != null) {
				// selected leaf
				curIcon = noSubSelectedIcon;
			} else if (sel && !leaf && !expanded && hasSubIcon != null) {
				// selected collapsed branch
				curIcon = hasSubIcon;
			} else if (sel && !leaf && expanded && hasSubSelectedIcon != null) {
				// selected expanded branch
				curIcon = hasSubSelectedIcon;
			}
			return curIcon;
		}

	}

	/**
	 * Keeps the renderer's unselected background in step with the tree's background.
	 */
	public void setBackground(Color bg) {
		super.setBackground(bg);
		TreeCellRenderer tcr = getCellRenderer();
		if (tcr != null && tcr instanceof DefaultTreeCellRenderer) {
			((DefaultTreeCellRenderer) tcr).setBackgroundNonSelectionColor(bg);
		}
	}
	
	/**
	 * The flag is set from option bit 0x10000000 in scanOptions and is only stored and reported
	 * through isSortDisabled.
	 */
	private void setSortDisabled(boolean sortTree) {
		this.sortDisabled = sortTree;
	}

	public boolean isSortDisabled() {
		return sortDisabled;
	}
	
}
