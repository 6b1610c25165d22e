/*
 * A Swing frame that hosts a character-grid text plane (a DefaultPvxCanvas) in its layered pane
 * and sizes itself from the plane's character width and height, with an optional menu bar, status
 * bar, scroll pane or full-screen mode. Every constructor except the debug one runs DlFrameInit,
 * which builds the canvas, calls setUpFrame to compute the frame size, attaches a
 * pvxWindowListener and places the frame on the character grid. Controls and child frames go into
 * the layered pane's MODAL_LAYER, and controls are tracked in ActiveCtls, which is also handed to
 * the GUI manager as its high active controls; removeAllCtrl, scrlRemoveCtls and dispose tear them
 * down. While another window is PvxGUIManager.WINDOW_ON_TOP, this frame refuses focus and raising.
 * The first time a frame is shown, its real insets are measured and its height is corrected.
 */
package lorrirex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import beldavio.DefaultPvxCanvas;
import beldavio.PropertyListHelper;
import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneView;
import beldavio.pvxWindowListener;

import mirilia.JavXUtil;
import mirilia.PvxHost;

/**
 * Acts both as a top-level window (SwingWindow) and as a PvxComponent, so the GUI manager can
 * treat it like a control with fixed identity values.
 */
public class JavXDialogFrame extends JFrame implements
		SwingWindow,
		PvxComponent {
	/**
	 * Set just before a programmatic setSize so that MyCompListener ignores the one resize event
	 * it causes instead of clamping it; that listener resets it.
	 */
	private boolean pvxEvent;
	public StatusBar statusBar;
	/**
	 * canvas is created by the constructors; owner is set only through setOwner, and when it is
	 * non-null, dispose just detaches the debug window from the owner's view.
	 */
	public PvxCanvas canvas, owner; // the canvas to do the work in
	public PrintPlane printableCvs;

	Hashtable menuBars = new Hashtable();
	/**
	 * Keys are "Ctl" plus a control number, or "Ctl<n>:<subId>" for each radio or toggle in a
	 * group; the same table object is registered with the GUI manager in DlFrameInit and set to
	 * null in dispose.
	 */
	private Hashtable ActiveCtls = new Hashtable();

	/**
	 * -500000 marks that no menu-bar control is bound; dispose skips all menu-bar cleanup while it
	 * holds that value.
	 */
	int argWidth, argHeight, mnuBarCtl = -500000;
	/**
	 * secure stays true unless setUpFrame finds a security manager that refuses top-level windows.
	 */
	boolean statBar, mnuBar, secure = true, resizable, fullscreen;
	PvxHost applet;
	JDesktopPane desktop;
	JMenuBar mb;
	pvxWindowListener pwl;

	/**
	 * Extra width that setUpFrame adds for the borders of a decorated frame.
	 */
	public static final int borderW = 8;
	Point restoreXY = new Point(0, 0);
	TextPlaneModel planeModel;
	TextPlaneView planeView;

	/**
	 * Static, so it is shared by every frame: -1 until a frame has been shown and correctFrameSize
	 * stores its real top+bottom insets. Until then setUpFrame uses defaultFrameInsets as an
	 * estimate.
	 */
	public static int standardFrameInsets = -1;
	public static int defaultFrameInsets = 25;

	/**
	 * Shared setup. The menu bar and the canvas must exist before setUpFrame, which reads mnuBar,
	 * planeModel and planeView. Placement puts the frame's content on the character grid: x =
	 * charWidth*argX - planeBorder and y = charHeight*argY - insets.top, so with an 8x16 cell,
	 * argX 10, argY 5, border 2 and top inset 25 the frame lands at (78, 55).
	 */
	public void DlFrameInit(int argX, int argY, int argWidt, int argHeigh, String title, int curAttrb[],
		int winNumb, boolean closable, boolean maximizable, boolean iconifiable, boolean withTitle,
		boolean txtWin, boolean statBr, PvxHost appl, boolean canHaveMnu, boolean init_resizeable, boolean rszWScrl) {
		// The field is forced false here, so setUpFrame always takes its plain layered-pane branch
		// when reached through this method.
		this.rszWScrl = false;
		mnuBar = canHaveMnu;
		resizable = init_resizeable;
		setResizable(init_resizeable);
		if (mnuBar == true)
		{
			mb = new JMenuBar();
			mb.setBorderPainted(false);
			JMenu m = new JMenu("Help");
			mb.add(m);
			setJMenuBar(mb);
		}

		applet = appl;
		argWidth = argWidt;
		argHeight = argHeigh;
		statBar = statBr;

		// A title of exactly "Page To Print" selects the canvas constructor that takes the extra
		// true argument; any other title, including null, uses the plain one.
		if ((title != null) && (title.equals("Page To Print")))// only case for print canvas
			canvas = new DefaultPvxCanvas(argX, argY, argWidth, argHeight,
				2, curAttrb, winNumb, txtWin, title, applet, true);
		else
			canvas = new DefaultPvxCanvas(argX, argY, argWidth, argHeight,
				2, curAttrb, winNumb, txtWin, title, applet);
		planeModel = canvas.getTextPlaneModel();
		planeView = canvas.getTextPlaneView();

		setUpFrame();
		// Closing does nothing by default; closing is left to the pvxWindowListener added below.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		pwl = new pvxWindowListener(this, applet);
		addWindowListener(pwl);

		// place the frame

		setLocation(
			planeModel.getCharWidth() * argX - planeModel.getPlaneBorder(),
			planeModel.getCharHeight() * argY - getInsets().top);

		planeModel.addDialFrm(false);
		applet.getPvxGuiManager().setHighActiveCtrls(ActiveCtls);

		// Recorded after setUpFrame has sized the frame; MyCompListener uses these as the largest
		// allowed size.
		origWidth = getWidth();
		origHeight = getHeight();

		// A hidden PvxGlassPane is installed only for frames created with multiActive false.
		if (!multiActive) {
			PvxGlassPane pvxGPane = new PvxGlassPane(applet);
			setGlassPane(pvxGPane);
			getGlassPane().setVisible(false);
		}

	}

	boolean multiActive;

	boolean rszWScrl;

	/**
	 * Debug window: it disposes itself on close, has no menu, status bar or window listener, and
	 * is sized from the character metrics plus the frame insets and 3 pixels. The insets are read
	 * before the frame is shown.
	 */
	public JavXDialogFrame(int x, int y, int argWidt, int argHeigh, PvxHost appl) // used for debug
	{
		super("Debug");
		debugWin = true;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		canvas = new DefaultPvxCanvas(x, y, argWidt, argHeigh,
			2, null, 0, false, "Debug", appl);
		planeModel = canvas.getTextPlaneModel();

		planeView = canvas.getTextPlaneView();

		setSize(
			planeModel.getCharWidth() * argWidt + planeModel.getPlaneBorder() +
			getInsets().left + getInsets().right + 3,
			argHeigh * planeModel.getCharHeight() + getInsets().top +
			getInsets().bottom);

		rootPane.getLayeredPane().add(canvas.getTextPlaneView().getImplComponent(), JLayeredPane.DEFAULT_LAYER);

		planeView.getImplComponent().reshape(0, 0,
			planeModel.getCharWidth() * argWidt + getInsets().left,
			planeModel.getCharHeight() * argHeigh
			);
		applet = appl;

		planeModel.addDialFrm(true);

		setVisible(true);
	}

	/**
	 * Full-screen variant: after the normal setup it turns off decoration and resizing and hands
	 * the frame to the device as its full-screen window. If any of these steps throws, the
	 * remaining steps are skipped and the exception is ignored.
	 */
	public JavXDialogFrame(int argX, int argY, int argWidt, int argHeigh,
		String title, int curAttrb[], int winNumb, boolean resizabl, boolean closable,
		boolean maximizable, boolean iconifiable, boolean withTitle, boolean txtWin,
		boolean statBr, PvxHost appl, boolean canHaveMnu, boolean resizeable,
		boolean rszWScrl, GraphicsDevice dev)
		{
		super(dev.getDefaultConfiguration());

		DlFrameInit(argX, argY, argWidt, argHeigh, title, curAttrb,
			winNumb, closable, maximizable, iconifiable, withTitle,
			txtWin, statBr, appl, canHaveMnu, resizeable, rszWScrl);

		fullscreen = true;

		dev.getDisplayMode();

		try {
			setUndecorated(true);
			setResizable(false);
			dev.setFullScreenWindow(this);
			validate();
		} catch (Exception e) {
		}

	}

	/**
	 * Undecorated variant. nodecoration is set before DlFrameInit so that setUpFrame uses no title
	 * or border allowance, and every option flag is false, so there is no menu, status bar or
	 * resizing.
	 */
	public JavXDialogFrame(int argX, int argY, int argWidt, int argHeigh,
		String title, int curAttrb[], int winNumb, PvxHost appl, boolean initmultiActive)
		{
		super(title);

		multiActive = initmultiActive;
		nodecoration = true;
		setUndecorated(nodecoration);
		DlFrameInit(argX, argY, argWidt, argHeigh, title, curAttrb, winNumb,
			false, false, false, false, false, false,
			appl, false, false, false);
		// The listener is attached after DlFrameInit has set origWidth and origHeight, which it
		// relies on as bounds.
		addComponentListener(new MyCompListener());
	}

	public JavXDialogFrame(int argX, int argY, int argWidt, int argHeigh,
		String title, int curAttrb[], int winNumb, boolean closable,
		boolean maximizable, boolean iconifiable, boolean withTitle,
		boolean txtWin, boolean statBr, PvxHost appl, boolean canHaveMnu, boolean resizeable,
		boolean rszWScrl, boolean initmultiActive) {

		super(title);

		multiActive = initmultiActive;

		DlFrameInit(argX, argY, argWidt, argHeigh, title, curAttrb,
			winNumb, closable, maximizable, iconifiable, withTitle,
			txtWin, statBr, appl, canHaveMnu, resizeable, rszWScrl);
		addComponentListener(new MyCompListener());

	}

	/**
	 * The focus, focusability and toFront overrides share one rule: while a different window is
	 * WINDOW_ON_TOP, the request is dropped. When no window is on top, or this one is, the normal
	 * Swing behaviour applies.
	 */
	public void requestFocus() {
		if (PvxGUIManager.WINDOW_ON_TOP != null && PvxGUIManager.WINDOW_ON_TOP != this)
			return;
		super.requestFocus();
	}

	public boolean requestFocusInWindow() {
		if (PvxGUIManager.WINDOW_ON_TOP != null && PvxGUIManager.WINDOW_ON_TOP != this)
			return false;
		return super.requestFocusInWindow();
	}

	public boolean isFocusable() {
		boolean fcsbl = true;
		if (PvxGUIManager.WINDOW_ON_TOP != null && PvxGUIManager.WINDOW_ON_TOP != this)
			fcsbl = false;
		return fcsbl;
	}

	public void toFront() {
		if (PvxGUIManager.WINDOW_ON_TOP != null && PvxGUIManager.WINDOW_ON_TOP != this)
			return;
		super.toFront();
	}

	/**
	 * Set by setUpFrame when it had to size the frame with the defaultFrameInsets estimate.
	 */
	boolean needsCorrectInsets;

	/**
	 * Stores the real top+bottom insets, and if the estimate was used, grows or shrinks the height
	 * by the difference. For example, with real insets of 30 against the default 25, dif is 5 and
	 * a 400-pixel frame becomes 405. pvxEvent keeps the listener from clamping this change, and
	 * origHeight is updated so that later clamping uses the corrected height.
	 */
	private void correctFrameSize() {
		Insets inst = getInsets();
		int tb = inst.bottom + inst.top;
		standardFrameInsets = tb;

		if (needsCorrectInsets) {
			int dif = standardFrameInsets - defaultFrameInsets;
			int dlHite = getHeight();
			int correctHite = dlHite + dif;

			pvxEvent = true;
			setSize(getWidth(), correctHite);
			origHeight = getHeight();
		}
	}

	/**
	 * cloug accumulates the vertical allowance: the title/inset estimate, the menu bar, 12 for the
	 * scroll pane and any applet warning bar. For example, with an 8x16 cell, an 80x25 plane, zero
	 * insets and a decorated frame, the width is 8*80+8 = 648 and the height is 16*25+25 = 425.
	 */
	private void setUpFrame() {
		int cloug, widthInsets, y = 0;

		if (nodecoration) {
			cloug = 0;
			widthInsets = 0;
		} else {
			// A value below 1 means no real measurement has been taken yet, so the default is used
			// and flagged for correction.
			if (standardFrameInsets < 1) {
				cloug = defaultFrameInsets;
				needsCorrectInsets = true;
			} else
				cloug = standardFrameInsets;
			widthInsets = borderW;
		}

		// With a menu bar, the plane view is placed below the bar at y = DEFAULT_MENUBAR_H and the
		// height grows by the same amount.
		if (mnuBar == true) {
			cloug += JavXUtil.DEFAULT_MENUBAR_H;
			y = JavXUtil.DEFAULT_MENUBAR_H;
		}

		// The whole layered pane becomes the viewport view of a scroll pane. The preferred sizes
		// set here drive the scrolling, and the frame is made resizable whatever was requested.
		if (rszWScrl == true) {
			JScrollPane areaScrl2 = new JScrollPane();
			areaScrl2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			areaScrl2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			rootPane.getLayeredPane().add(planeView.getImplComponent(), JLayeredPane.DEFAULT_LAYER);

			areaScrl2.setViewportView(rootPane.getLayeredPane());

			((JComponent) planeView.getImplComponent()).setPreferredSize(new Dimension(planeModel.getCharWidth() *
				argWidth + getInsets().left,
				planeModel.getCharHeight() * argHeight
				));

			JPanel panel = new JPanel(new BorderLayout());
			panel.setPreferredSize(new Dimension(planeModel.getCharWidth() *
				argWidth + getInsets().left,
				planeModel.getCharHeight() * argHeight
				));
			panel.add(areaScrl2, "Center");
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(panel, "Center");

			cloug += 12;
			setResizable(true);

		} else {
			rootPane.getLayeredPane().add(planeView.getImplComponent(), JLayeredPane.DEFAULT_LAYER);

			planeView.getImplComponent().reshape(0, y,
				planeModel.getCharWidth() * argWidth + getInsets().left,
				planeModel.getCharHeight() * argHeight
				);
		}

		SecurityManager security=System.getSecurityManager();
		// With a security manager that refuses top-level windows, and outside the Mac look and
		// feel, room is added for the warning bar, and secure is cleared.
		if (security!=null && !((PvxGUIManager)applet.getPvxGuiManager()).macPlaf &&
			MainWindow.checkTopLevelWindow(security)==false) 
		{
			if(resizable) cloug+=MainWindow.appletWarningBar;
			else cloug+=JavXUtil.WIN_Y;
			secure=false;
		}

		int dw = planeModel.getCharWidth() * argWidth + getInsets().left + getInsets().right + widthInsets;
		int dh = argHeight * planeModel.getCharHeight() + getInsets().top + getInsets().bottom + cloug;

		// The status bar is placed just below the computed content, the frame height grows by the
		// bar's height, and the bar goes into MODAL_LAYER so that it stays above the plane view.
		if (statBar) {
			statusBar = new StatusBar("", canvas, planeModel.getScrWinWidth(),
				planeModel.getCharHeight());
			statusBar.reshape(-5, dh,
				dw, JavXUtil.STATBAR_H);
			dh += statusBar.getHeight();
			rootPane.getLayeredPane().add(statusBar, JLayeredPane.MODAL_LAYER);
		}

		setSize(dw,dh);
		// Repositions the status bar against the final frame size and insets.
		sizeStatusBar();
	}

	public Hashtable getActiveCtrls() {
		return ActiveCtls;
	}

	public PvxCanvas getCanvas() {
		return canvas;
	}

	public boolean getResizable() {
		return resizable;
	}

	/**
	 * y is the content height; the plane view's top inset and the frame's top and bottom insets
	 * are added on top of it.
	 */
	public void setFrmSize(int x, int y) {
		setSize(x, y + planeView.getTopInset() + getInsets().top + getInsets().bottom);
	}

	/**
	 * Pins the status bar to the bottom of the frame: y = height - (top + bottom insets + bar
	 * height). For example, 441 - (0 + 16) gives 425. The bar keeps the x offset of -5 used when
	 * it was created.
	 */
	public void sizeStatusBar() {
		if (statusBar != null) {
			int xoff = -5;

			statusBar.setLocation(xoff, getSize().height -
				(getInsets().top + getInsets().bottom + statusBar.getHeight()));
			statusBar.revalidate();
		}
	}

	public JRootPane getRootPane() {
		return rootPane;
	}

	/**
	 * Copies only the source and ID of the wrapped event.
	 */
	class PvxCompEvent extends ComponentEvent {
		PvxCompEvent(ComponentEvent ce) {
			super((Component) ce.getSource(), ce.getID());
		}

	}

	int origWidth, origHeight;

	/**
	 * Keeps the frame within origWidth by origHeight and no narrower than 112 pixels. If both
	 * dimensions grew, the frame snaps back to its original size; otherwise each dimension is
	 * clamped on its own. For example, with an original size of 640x400, a drag to 700x300 gives
	 * 640x300 and a drag to 100x300 gives 112x300. It then refits the status bar and notifies the
	 * host with -1105.
	 */
	class MyCompListener extends ComponentAdapter {
		public void componentResized(ComponentEvent ce) {
			if (pvxEvent) {
				pvxEvent = false;
				return;
			}

			int ceWidth = ce.getComponent().getWidth();
			int ceHeight = ce.getComponent().getHeight();

			if ((ceWidth > origWidth) && (ceHeight > origHeight)) {
				setSize(Math.max(origWidth, 112), origHeight);
			} else {
				if (ceWidth > origWidth)
					ceWidth = origWidth;
				if (ceHeight > origHeight)
					ceHeight = origHeight;

				setSize(Math.max(ceWidth, 112), ceHeight);
			}

			if (statusBar != null) {
				sizeStatusBar();
				statusBar.setSize(getWidth(),
					statusBar.getHeight());
			}

			super.componentResized(ce);

			applet.sendCtl( -1105);
		}
	}

	/**
	 * The internal frame is built by the factory and laid out on its own canvas's character grid:
	 * x = charW*argX, y = charH*argY - barHeight, width = charW*argWidth + insets, height =
	 * charH*argHeight + barHeight + insets, plus 25 with a status bar. For example, with an 8x16
	 * cell, argX 2, argY 3, barHeight 20, a 40x10 size, zero insets and a status bar, the bounds
	 * are (16, 28, 320, 205).
	 */
	public JavXInternalFrame addChildWindow(
		WindowFactory windowFactory, int argX, int argY,
		int argWidth, int argHeight, String title,
		int[] curAttrb, int winNumb, boolean resizable, boolean closable,
		boolean maximizable, boolean iconifiable, boolean withTitle,
		int barHeight, boolean statBar,
		boolean textWin, boolean border, PvxHost applet) {
		JavXInternalFrame newWin =
			windowFactory.makeInternalFrame(
			argX, argY, argWidth, argHeight, title, curAttrb, winNumb,
			resizable, closable, maximizable, iconifiable, withTitle,
			statBar, textWin, border, applet);

		int newWinCvsW = newWin.canvas.getTextPlaneModel().getCharWidth();
		int newWinCvsfntHLine = newWin.canvas.getTextPlaneModel().getCharHeight();

		// A barHeight of 0 or less skips the bar offset and the extra height entirely.
		if (barHeight > 0) {
			if (statBar == true) {
				newWin.reshape( (newWinCvsW) * argX,
					(newWinCvsfntHLine) * argY - barHeight,
					(newWinCvsW) * argWidth +
					newWin.getInsets().left +
					newWin.getInsets().right,
					(newWinCvsfntHLine) * argHeight + barHeight +
					newWin.getInsets().top +
					newWin.getInsets().bottom + 25);
			} else {
				newWin.reshape( (newWinCvsW) * argX,
					(newWinCvsfntHLine) * argY - barHeight,
					(newWinCvsW) * argWidth +
					newWin.getInsets().left +
					newWin.getInsets().right,
					(newWinCvsfntHLine) * argHeight + barHeight +
					newWin.getInsets().top +
					newWin.getInsets().bottom);
			}
		} else if (statBar == true) {
			newWin.reshape( (newWinCvsW) * argX,
				(newWinCvsfntHLine) * argY,
				(newWinCvsW) * argWidth +
				newWin.getInsets().left + newWin.getInsets().right,
				(newWinCvsfntHLine) * argHeight +
				newWin.getInsets().top +
				newWin.getInsets().bottom + 25);
		} else {
			newWin.reshape( (newWinCvsW) * argX,
				(newWinCvsfntHLine) * argY,
				(newWinCvsW) * argWidth +
				newWin.getInsets().left + newWin.getInsets().right,
				(newWinCvsfntHLine) * argHeight +
				newWin.getInsets().top +
				newWin.getInsets().bottom);
		}

		// Child frames share MODAL_LAYER with the controls.
		rootPane.getLayeredPane().add(newWin, JLayeredPane.MODAL_LAYER);

		planeModel.addInternalFrm(withTitle, border);

		return newWin;
	}

	/**
	 * Only PvxComponents in MODAL_LAYER are handled. Each one loses its listeners and, if it is
	 * the highlighted control, the manager's highlight is cleared. Controls found among the
	 * manager's global controls (Hashtable.contains compares values) stay in the pane and are
	 * deregistered only when disposed is true; all others are removed from the pane. Scroll panes
	 * are first hidden and have their tables detached.
	 */
	public void removeAllCtrl(boolean disposed) {
		Component[] cp = rootPane.getLayeredPane().getComponentsInLayer(
			JLayeredPane.MODAL_LAYER.intValue());

		PvxComponent highCtrl = applet.getPvxGuiManager().getHighCtrl(),
			ptc;
		Hashtable globalCtrls = applet.getPvxGuiManager().getGlobalCtrls();

		for (int x = 0; x < cp.length; x++) {
			if (cp[x] instanceof PvxComponent) {
				ptc = (PvxComponent) cp[x];
				ptc.removeAllPvxListeners();
				if (highCtrl == ptc) {
					applet.getPvxGuiManager().setHighCtrl(null);
					highCtrl = null;
				}
				if (globalCtrls.contains(ptc)) {
					if (disposed)
						applet.getPvxGuiManager().removeCtrl(ptc.getCtlString(), null);
				} else {
					if (cp[x] instanceof pvxScrollPane) {
						pvxScrollPane pscrl = (pvxScrollPane) cp[x];
						pscrl.setVisible(false);
						if (pscrl.getViewport().getView() instanceof pvxTable) {
							pvxTable tbl = (pvxTable) pscrl.getViewport().getView();
							tbl.setToNull();
						}
						pscrl.getViewport().setView(null);
					}
					rootPane.getLayeredPane().remove(cp[x]);
				}
			}
		}

		// When the manager holds this same table as its high active controls, it is already
		// emptied by the clear above.
		ActiveCtls.clear();
		if (applet.getPvxGuiManager().getHighActiveCtrls() == ActiveCtls)
			applet.getPvxGuiManager().getHighActiveCtrls().clear();
	}

	public void doClick(int time) {
	}

	/**
	 * Once the plane model reports that a control has been added, update and paint no longer run
	 * the frame's default painting.
	 */
	public void update(java.awt.Graphics g) {
		if ((planeModel == null) || (planeModel.isCtrlAdded() == false))
			super.update(g);
	}

	public void paint(java.awt.Graphics g) {
		if ((planeModel == null) || (planeModel.isCtrlAdded() == false))
			super.paint(g);
	}

	/**
	 * Removes the controls whose top-left corner lies in the given range. x is inclusive at both
	 * ends; y is shifted by the plane view's offset, such as the menu-bar height, with a 2-pixel
	 * tolerance at the top and an exclusive bottom. For example, with a view offset of 20 and a y
	 * range of 0..160, controls at y 18 through 179 are taken. Every MODAL_LAYER component in
	 * range is cast to PvxComponent.
	 */
	public void scrlRemoveCtls(int scrlX_1, int scrlY_1, int scrlX_2, int scrlY_2) {
		Component[] cp = rootPane.getLayeredPane().getComponentsInLayer(
			JLayeredPane.MODAL_LAYER.intValue());
		String ctl;
		int x, cnvsY = planeView.getImplComponent().getY(), locX, locY;
		scrlY_1 += cnvsY;
		scrlY_2 += cnvsY;
		for (x = 0; x < cp.length; x++) {
			locX = cp[x].getX();
			locY = cp[x].getY();
			if ( (locX >= scrlX_1) && (locY >= (scrlY_1 - 2)) &&
				(locX <= scrlX_2) && (locY < scrlY_2)) {
				ctl = "Ctl" + Integer.toString( ( (PvxComponent) cp[x]).getCtl());
				( (PvxComponent) cp[x]).removeAllPvxListeners();

				// A button group is stored under the control key, and each member under
				// "Ctl<n>:<subId>"; all of these entries are dropped.
				if (ActiveCtls.get(ctl) instanceof ButtonGroup) {
					ButtonGroup bg = (ButtonGroup) ActiveCtls.get(ctl);
					ActiveCtls.remove(ctl);
					Enumeration e = bg.getElements();
					JComponent rtbtn;
					pvxRadio rb;
					pvxToggle tb;
					while (e.hasMoreElements()) {
						rtbtn = (JComponent) e.nextElement();
						if (rtbtn instanceof pvxRadio) {
							rb = (pvxRadio) rtbtn;
							ActiveCtls.remove(ctl + ":" + Integer.toString(rb.subId));
						} else if (rtbtn instanceof pvxToggle) {
							tb = (pvxToggle) rtbtn;
							ActiveCtls.remove(ctl + ":" + Integer.toString(tb.subId));
						}
					}
				}
				if (cp[x] instanceof pvxScrollPane) {
					pvxScrollPane pscrl = (pvxScrollPane) cp[x];
					pscrl.setVisible(false);
					if (pscrl.getViewport().getView() instanceof pvxTable) {
						pvxTable tbl = (pvxTable) pscrl.getViewport().getView();
						tbl.setToNull();
					}
					pscrl.getViewport().setView(null);
				}
				ActiveCtls.remove(ctl);
				rootPane.getLayeredPane().remove(cp[x]);

			}

		}
	}

	boolean debugWin;
	private boolean nodecoration;

	public boolean isDialWMnu() {
		return mnuBar;
	}

	public void setOwner(PvxCanvas tp) {
		owner = tp;
	}

	/**
	 * There are three paths. A debug window with an owner detaches itself from the owner's view; a
	 * frame without a host simply disposes; otherwise there is a full teardown. removeAllCtrl and
	 * the high-control checks must run before ActiveCtls is set to null, and the host reference is
	 * cleared only after its last use.
	 */
	public void dispose() {
		if (owner != null) {
			owner.getTextPlaneView().
				removeDebugWin();

			super.dispose();
			return;
		}

		if (applet == null) {
			super.dispose();
			return;
		}

		removeAllCtrl(true);

		// The bound menu bar is looked up first in this frame's own menuBars table (only when
		// mnuBar is set) and otherwise in the manager's table; its items are removed and it is
		// detached.
		if (mnuBarCtl != -500000) {
			if (mnuBar && menuBars.containsKey("Ctl" + Integer.toString(mnuBarCtl))) {
				menuBars.remove("Ctl" + Integer.toString(mnuBarCtl));
				JMenuBar mnub = getJMenuBar();
				if (mnub != null) {
					mnub.removeAll();
					remove(mnub);
				}
			} else if ( (applet.getPvxGuiManager().getMenuBars() != null) &&
				applet.getPvxGuiManager().getMenuBars().containsKey("Ctl" + Integer.toString(mnuBarCtl))) {
				applet.getPvxGuiManager().getMenuBars().remove("Ctl" + Integer.toString(mnuBarCtl));
				JMenuBar mnub = getJMenuBar();
				if (mnub != null) {
					mnub.removeAll();
					remove(mnub);
				}
			}
		}

		setVisible(false);

		if ( (applet.getPvxGuiManager().getHighActiveCtrls() != null) &&
		(applet.getPvxGuiManager().getHighActiveCtrls() == ActiveCtls))
			applet.getPvxGuiManager().setHighActiveCtrls(null);

		PvxComponent highCtl = applet.getPvxGuiManager().getHighCtrl();
		// Hashtable.contains tests the table's values, so this checks whether the manager's
		// highlighted control is one of this frame's controls.
		if ( (highCtl != null) && (ActiveCtls.contains(highCtl)))
			applet.getPvxGuiManager().setHighCtrl(null);
		ActiveCtls = null;

		canvas.setToNull();
		canvas = null;
		statusBar = null;
		desktop = null;
		rootPane.setMenuBar(null);
		mb = null;
		applet.getPvxGuiManager().setHighWindow(null);

		if (applet.getPvxGuiManager().getActiveWindows().contains(this))
			applet.getPvxGuiManager().getActiveWindows().remove(this);

		applet = null;
		planeModel = null;
		planeView = null;
		removeWindowListener(pwl);
		pwl.setToNull();
		pwl = null;

		super.dispose();
	}

	/**
	 * These flags are only stored and returned here.
	 */
	private boolean windScrllWidth, windScrllHeight;

	public boolean getScrllWidth() {
		return windScrllWidth;
	}

	public boolean getScrllHeight() {
		return windScrllHeight;
	}

	public void setScrllWidth(boolean width) {
		windScrllWidth = width;
	}

	public void setScrllHeight(boolean heigt) {
		windScrllHeight = heigt;
	}

	/**
	 * Grows the frame by the given number of pixels (a negative value shrinks it), then lays it
	 * out again and repaints. addToHeight does the same vertically.
	 */
	public void addToWidth(int wid) {
		invalidate();
		setSize(getSize().width + wid, getSize().height);
		validate();
		repaint();
	}

	public void addToHeight(int hite) {
		invalidate();
		setSize(getSize().width, getSize().height + hite);
		validate();
		repaint();
	}

	/**
	 * The PvxComponent members below report fixed values for the frame: ctl 0, control string "0"
	 * and isDialogue true. The property getters return empty strings and the setters do nothing.
	 */
	public byte getMajor() {
		return 87;
	}

	public int getCtl() {
		return 0;
	}

	public String getProps() {
		return "";
	}

	public String getPropVal(String propName, boolean bNumeric) {
		return "";
	}

	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
	}

	public String getCtlString() {
		return "0";
	}

	public boolean isDialogue() {
		return true;
	}

	public void setAuto(boolean aut) {
	}

	public boolean getAuto() {
		return false;
	}

	public void setFocusVal(int ctl) {
	}

	public int getFocusVal() {
		return 0;
	}

	public String getMessage() {
		return "";
	}

	public void setMessage(String mess) {

	}

	/**
	 * The status bar is placed before the frame is shown. Right after the first show, while no
	 * real insets have been recorded, the height is corrected and the bar is placed again.
	 */
	public void setVisible(boolean b) {
		if (b)
			sizeStatusBar();

		super.setVisible(b);

		if (isVisible() && (standardFrameInsets < 0)) // get new real insets
		{
			correctFrameSize();
			sizeStatusBar();
		}

	}

	/**
	 * Controls are parented to the layered pane, while the desktop container comes from the GUI
	 * manager.
	 */
	public java.awt.Container getPvxCompContainer() {
		return getRootPane().getLayeredPane();
	}

	public java.awt.Container getDeskTopContainer() {
		return ( (PvxGUIManager) applet.getPvxGuiManager()).getCurrentWindowContainer();
	}

	public void destroy() {
	}

	public void setSelectedFrame(PvxBaseWindow internalFrame) {
	}

	/**
	 * The frame itself is excluded from keyboard focus traversal.
	 */
	public boolean isFocusTraversable() {
		return false;
	}

	public byte getEOM() {
		return 0;
	}

	public void setEOM(byte eo) {
	}

	public PropertyListHelper getPropertyListHelper() {
		return null;
	}

	public Component getImplComponent() {
		return this;
	}

	public void removeAllPvxListeners() {

	}

	public int getWIN_Y() {
		return JavXUtil.WIN_Y;
	}
}
