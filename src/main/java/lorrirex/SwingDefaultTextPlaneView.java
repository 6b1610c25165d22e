package lorrirex;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import beldavio.GUIManagerI;
import beldavio.ImageVector;
import beldavio.LinkedList;
import beldavio.MseI;
import beldavio.PvxButtonComponent;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxTextComponent;
import beldavio.PvxWindow;
import beldavio.SixDConstants;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneMouseListener;
import beldavio.TextPlaneView;
import beldavio.graphicObj;

import mirilia.JavXUtil;
import mirilia.PvxHost;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * SwingDefaultTextPlaneView is the Swing implementation of TextPlaneView
 */

public class SwingDefaultTextPlaneView extends JComponent implements Printable, Runnable, TextPlaneView, MNEM_WSubject {

    static final Color TITLE_BORDER_COLOR = Color.GRAY;
    static final int FILLPATTERN_SOLID_FILL = 1;
    static final int FILLPATTERN_HORIZONTAL = 2;
    static final int FILLPATTERN_VERTICAL = 3;
    static final int FILLPATTERN_CHECKBOARD = 4;
    static final int FILLPATTERN_DIAGONAL_FROM_BOTTOM_LEFT = 5;
    static final int FILLPATTERN_DIAGONAL_FROM_TOP_LEFT = 6;
    static final int FILLPATTERN_DIAGONAL_CHECKBOARD = 7;
    static final int GRADPATTERN_NO_FILL = 8;
    static final int GRADPATTERN_SOLID_FILL = 9;
    static final int GRADPATTERN_HORIZONTAL_GRADIENT = 10;
    static final int GRADPATTERN_VERTICAL_GRADIENT = 11;
    static final int GRADPATTERN_CHECKBOARD = 12;
    static final int GRADPATTERN_DIAGONAL_GRADIENT_FROM_BOTTOM_LEFT = 13;
    static final int GRADPATTERN_DIAGONAL_GRADIENT_FROM_TOP_LEFT = 14;
    static final int GRADPATTERN_DIAGONAL_CHECKBOARD = 15;
    private static Image PIN_IMAGE = null;

    ArrayList MNEM_WObservers = new ArrayList();
    JavXDialogFrame debugwin;
    MseI mse;
    public int frameState;
    public boolean makeVisible;
    public boolean hasFocus;
    private MouseEventHandler mwh;   // mouse listener
    FocusEventHandler feh;     // focus listener
    KeyEventHandler keh;       // key listener
    StatusBar statusBar;
    PvxHost applet;
    protected BufferedImage m_bi = null;
    public int m_maxNumPage = 1;
    public Timer cursorTimer;
    JPopupMenu popup;
    TextPlaneModel planeModel;
    PvxCanvas canvas;
    ArrayList dragDropList = new ArrayList();
    Component invoker;
    public int popX;
    public int popY;
    Frame tpFrame;
    Cursor dragCursor;
    Cursor dropCursor;
    static final int FIVE_D_TABHEIGHT = 20;
    static Class METAL_CLASS;
    Rectangle clip = new Rectangle();
    PvxGUIManager guiMngr;
    private PvxComponent compToGetFocus;
    ActionListener actionListener;

    /**
     * SwingDefaultTextPlaneView constructor.
     *
     * @param init_canvas the PvxCanvas
     * @param statBar     the StatusBar
     * @param appl        the PvxHost
     */
    public SwingDefaultTextPlaneView(PvxCanvas init_canvas, Component statBar, PvxHost appl) {
        applet = appl;
        guiMngr = (PvxGUIManager) applet.getPvxGuiManager();
        canvas = init_canvas;
        statusBar = (StatusBar) statBar;
        this.makeVisible = true;
        this.frameState = 1;
        // mouse listeners.
        mwh = new MouseEventHandler();
        addMouseListener(mwh);
        addMouseMotionListener(mwh);
        // focus listeners
        feh = new FocusEventHandler();
        // key listener.
        keh = new KeyEventHandler();
        addFocusListener(feh);
        addKeyListener(keh);
        setFocusTraversalKeysEnabled(false); // pass the TAB char

        cursorTimer = new Timer(500, new ActionListener() {
            //start a timer to flash the cursor.
            public void actionPerformed(ActionEvent evt) {
                if (planeModel != null && hasFocus)
                    planeModel.flashCursor();
            }
        });
        cursorTimer.start();
    }

    /**
     * Gets the model
     *
     * @param return the model.
     */
    public TextPlaneModel getModel() {
        return planeModel;
    }

    /**
     * The <code>MouseHandler</code> class handles all mouse listener interface calls.
     */
    public class MouseEventHandler implements TextPlaneMouseListener {
        MouseEvent curEvnt;
        byte curStatus;
        Point loc = new Point();
        JLayeredPane lp;            // dragNDrop
        DragDrop curDD;
        MouseDropHandler mddh;      // mouse drop handler

        /**
         * Set the current mse event
         *
         * @param evt the MouseEvent
         */
        public void setCurEvnt(MouseEvent evt) {
            curEvnt = evt;
        }

        public MouseEvent getCurEvnt() {
            return curEvnt;
        }

        /**
         * Get this MouseListener
         *
         * @param return this MouseListener
         */
        public MouseListener getMouseListener() {
            return this;
        }

        /**
         * Get this MouseMotionListener
         *
         * @param return this MouseMotionListener
         */
        public MouseMotionListener getMouseMotionListener() {
            return this;
        }

        /**
         * The user has clicked on a component.
         *
         * @param e The mouse event.
         */
        public void mouseClicked(MouseEvent e) { // the user has clicked in a component.
        }

        /**
         * The mouse cursor has moved out of a component
         *
         * @param e The mouse event.
         */
        public void mouseExited(MouseEvent e) {  // the mouse cursor has moved out of a component.
        }

        /**
         * Flush the current mouse event into the MSE object
         */
        public void flushMSE() {
            MouseEvent e;
            int x, y;

            if (mse == null) {
                SwingDefaultTextPlaneView.this.mse = canvas.createMSE();
            }
            if (curEvnt != null) {
                SwingDefaultTextPlaneView.this.mse.setMseStatus(curStatus);
                e = curEvnt;
                Frame jways_frm = getTopFrame();
                int mnuBar = 0;
                // Check for any internal frames or jways dialog frames in its hierarchy.
                if (jways_frm != null && !(jways_frm instanceof MainWindow)) { // i.e. Internal or Dialog Frame
                    if (jways_frm.isVisible())
                        jways_frm.getLocation(loc);
                    if (jways_frm instanceof PvxWindow) { // JavXDialogFrame?
                        if (((PvxWindow) jways_frm).isDialWMnu())
                            mnuBar = -25;	 // So that popup menu location gets transplanted properly
                    }
                    x = loc.x; // Frame location
                    y = loc.y;
                    Window mainWindow = ((SwingGUIManager)applet.getPvxGuiManager()).getMainWindow();
                    if (mainWindow.isVisible()) {
                        mainWindow.getLocation(loc); // window (applet/frame loc.
                        loc.x = x - loc.x;
                        loc.y = y - loc.y;
                    }
                }
                // get the initial component offset.
                Component srcComp = (Component) e.getComponent();
                if (!(srcComp instanceof SwingDefaultTextPlaneView)) {
                    Component prnt;
                    for (prnt = srcComp.getParent();
                         (prnt != null &&
                                 !(prnt instanceof JLayeredPane) &&
                                 !(prnt instanceof pvxScrollPane) &&
                                 !(prnt instanceof pvxDropBox));
                         prnt = prnt.getParent())
                        ;
                    if (prnt instanceof pvxScrollPane || prnt instanceof pvxDropBox)
                        srcComp = prnt;
                }
                int compX = srcComp.getX();
                int compY = srcComp.getY() + mnuBar;

                // get the current within the given component.
                int eSrcX = curEvnt.getX();
                int eSrcY = curEvnt.getY();

                int scrlR_Row = planeModel.getScrOffRow();
                int scrlR_Col = planeModel.getScrOffCol();

                int curLineInBin = ((compY) + eSrcY);
                int curColmnInBin = ((compX) + eSrcX);

                if (eSrcY < scrlR_Row)
                    curLineInBin = 255;
                else {
                    curLineInBin -= scrlR_Row;
                    curLineInBin /= planeModel.getCharHeight();
                }

                if (eSrcX < scrlR_Col)
                    curColmnInBin = 255;
                else {
                    curColmnInBin -= scrlR_Col;
                    curColmnInBin /= planeModel.getCharWidth();
                }

                mse.setColumn(curColmnInBin, (loc.x) / planeModel.getCharWidth());
                mse.setLine(curLineInBin, (loc.y) / planeModel.getCharHeight());

                mse.setCurrentX((compX + eSrcX), (loc.x));
                mse.setCurrentY((compY + eSrcY), (loc.y));

                //set back point position every mouse event.
                loc.x = 0;
                loc.y = 0;
            }
        }

        public void mouseMoved(MouseEvent e) {
            curEvnt = e;
            setCurrentStatus(e);
        }

        public void mouseDragged(MouseEvent e) {
            this.curEvnt = e;
            setCurrentStatus(e);

            if (!shouldSndMSE(e, false))
                return;

            applet.write(0);
            applet.write(-1);
            applet.write(curStatus);
            applet.writeflush();

        }

        private void setCurrentStatus(MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                if (SwingUtilities.isRightMouseButton(e))
                    curStatus = 3;
                else
                    curStatus = 1;
            } else if (SwingUtilities.isMiddleMouseButton(e)) {
                curStatus = 4;
            } else if (SwingUtilities.isRightMouseButton(e)) {
                curStatus = 2;
            } else {
                curStatus = 0;
            }
        }

        /**
         * A mouse button has been pressed down.
         *
         * @param e The mouse event.
         */
        public void mousePressed(MouseEvent e) {
            curEvnt = e;
            setCurrentStatus(e);
            /* Close popup menu if any is showing */
            if (applet.getPvxGuiManager().isPopupVis())
                applet.sendPopupResponse(0, "");

            if (!hasFocus && e.getSource() instanceof SwingDefaultTextPlaneView &&
                    guiMngr.getHighCanvas() == canvas) { // Only if we are the topmost Canvas

                requestFocus();
            }
            // Start of drag and drop
            boolean right = SwingUtilities.isRightMouseButton(e);

            if (!right && !dragDropList.isEmpty()) {
                Component src = (Component) e.getSource();
                if (src instanceof PvxComponent) {
                    PvxComponent srcPvxCmp = (PvxComponent) src;
                    if (src instanceof PvxGrid) { // for a grid, dragging starts only from the first column
                        PvxGrid table = (PvxGrid) src;
                        Point location = new Point(e.getX(), e.getY());
                        int col_N = table.columnAtPoint(location) ;
                        if (col_N == 0)
                            doDrag(srcPvxCmp);
                    } else {
                        doDrag(srcPvxCmp);
                    }
                }
            }

            if (!shouldSndMSE(e, right))
                return;

            applet.write(0);
            applet.write(-1);

            if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                int TXTDBLCLK = 0x11;
                applet.write(TXTDBLCLK);
            } else {
                applet.write(this.curStatus);
            }

            applet.writeflush();
        }

        private void doDrag(PvxComponent srcPvxCmp) {
            int srcCtl = srcPvxCmp.getCtl();
            curDD = inDragDropList(srcCtl);
            if (curDD != null) {
                planeModel.setAllCursors(getDragCursor());
                Object destObj = applet.getPvxGuiManager().getHighActiveCtrls().get("Ctl" + curDD.dropOn);
                if (destObj != null && (destObj instanceof Component)) {
                    if (destObj instanceof JScrollPane)
                        destObj = ((JScrollPane) destObj).getViewport().getView();
                    if (mddh == null)
                        mddh = new MouseDropHandler();
                    mddh.setDropOnComp((Component) destObj);
                }
            }
        }

        /**
         * A mouse button has been released.
         *
         * @param e The mouse event.
         */
        public void mouseReleased(MouseEvent e) {
            curEvnt = e;
            setCurrentStatus(e);
            Component src;

            boolean right = SwingUtilities.isRightMouseButton(e);
            if (!right && curDD != null) {
                try {
                    if (lp == null)
                        lp = (JLayeredPane) guiMngr.getCurrentComponentContainer();
                    // the location of the mouseClick is relative to the source of the event.
                    // thus we must translate it to the location relative to the layer pane.
                    src = (Component) e.getSource();
                    Point point = SwingUtilities.convertPoint(
                            src, e.getX(), e.getY(), lp);
                    Component destComp = SwingUtilities.getDeepestComponentAt(lp, point.x, point.y);
                    if (destComp instanceof PvxComponent) {
                        PvxComponent dst = (PvxComponent) destComp;
                        if (dst.getCtl() == curDD.dropOn) {
                            if (destComp instanceof SwingListTextComponent) { // What is dropped ?
                                Point location = SwingUtilities.convertPoint(src, e.getX(), e.getY(), destComp);
                                ((SwingListTextComponent) destComp).setDroppedOn(location);
                            }
                            applet.sendCtl(curDD.droppedCtl);
                            return;
                        }
                    }

                } finally {
                    if (mddh != null) {
                        mddh.removeList();
                    }

                    curDD = null;
                    planeModel.setAllCursors(Cursor.getPredefinedCursor(planeModel.getCurCursor()));
                }
            }

            if (!shouldSndMSE(e, false))
                return;

            applet.write(0);
            applet.write(-1);

            if (SwingUtilities.isLeftMouseButton(e)) {
                byte LEFT_BTN_MSE = -0x7f;  // 0x81
                byte DBLCLICK_MSE = -0x6f;  // 0x91
                byte sndMs = LEFT_BTN_MSE;
                if (e.getClickCount() == 2) {
                    sndMs = DBLCLICK_MSE;
                }
                applet.write(sndMs);
            } else if (SwingUtilities.isMiddleMouseButton(e)) {
                int MIDDLE_BTN_MSE = -0x7c; // 0x84
                applet.write(MIDDLE_BTN_MSE);
            } else if (right) {
                int RIGHT_BTN_MSE = -0x7e;  // 0x82
                applet.write(RIGHT_BTN_MSE);
            }

            applet.writeflush();
        }

        /**
         * The mouse cursor has been moved into a component.
         *
         * @param e The mouse event.
         */
        public void mouseEntered(MouseEvent e) {
            curEvnt = e;
            setCurrentStatus(e);
        }
    }

    private boolean shouldSndMSE(MouseEvent e, boolean right) {
        boolean sendMSE = true;
        if (e.getSource() instanceof Component) {
            Component src = (Component) e.getSource();
            // Popup Invoker if any
            if (!(src instanceof SwingDefaultTextPlaneView)) {
                if (src instanceof pvxScrollPane) { // Jways JScrollpane mouse events?
                    src = (JComponent) ((pvxScrollPane) src).getViewport().getView();
                }
                if (src.isEnabled()) {
                    // Taken care by JVM. We sent only canvas specific CTRL-extention bytes...
                    sendMSE = false;
                } else { // No CTRL Extension, popup is for Jways objects only
                    if (right)
                        setPopupInvoker(src, e.getX(), e.getY());
                }
            } else if (right)
                setPopupInvoker(this, e.getX(), e.getY());
        }
        return sendMSE;
    }

    /**
     * Remember the button or text component owning the focus in the top window,
     * so that it gets the focus back on the next requestFocus().
     */
    public void notifyWindowPending() {
        Window topWindow;
        Frame topFrame = getTopFrame();
        if (topFrame == null)
            topWindow = getParentInternalWindow();
        else
            topWindow = topFrame;
        if (topWindow == null)
            return;
        Component comp = topWindow.getFocusOwner();
        if (comp instanceof PvxButtonComponent || comp instanceof PvxTextComponent)
            compToGetFocus = (PvxComponent) comp;
    }

    /**
     * <code>MouseDropHandler</code> class handles mouse events ,
     * so that the cursor could be changed when the mouse enters and
     * exits the drop on component.
     */
    public class MouseDropHandler extends MouseAdapter {
        Component dropOnCmp;

        public void setDropOnComp(Component cmp) {
            dropOnCmp = cmp;
            cmp.addMouseListener(this);
        }

        public void removeList() {
            if (dropOnCmp != null) {
                dropOnCmp.removeMouseListener(this);
                dropOnCmp = null;
            }
        }

        public void mouseEntered(MouseEvent e) {
            ((Component) e.getSource()).setCursor(getDropCursor());
        }

        public void mouseExited(MouseEvent e) {
            ((Component) e.getSource()).setCursor(getDragCursor());
        }
    }

    /**
     * Get the MseI object
     *
     * @return return this MseI object.
     */
    public MseI getMse() {
        mwh.flushMSE();
        return mse;
    }

    /**
     * Set the MseI object
     *
     * @param init_mse the MseI object to set.
     */
    public void setMse(MseI init_mse) {
        mse = init_mse;
    }

    /**
     * Get the left inset
     *
     * @return return the left inset value.
     */
    public int getLeftInset() {
        return this.getInsets().left;
    }

    /**
     * Get the right inset
     *
     * @return return the right inset value.
     */
    public int getRightInset() {
        return this.getInsets().right;
    }

    /**
     * Get the top inset
     *
     * @return return the top inset value.
     */
    public int getTopInset() {
        return this.getInsets().top;
    }

    /**
     * Get the bottom inset
     *
     * @return return the bottom inset value.
     */
    public int getBottomInset() {
        return this.getInsets().bottom;
    }

    /**
     * Is this component focus traversable
     *
     * @return return true if this component is focus traversable
     */
    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * manage the focus
     *
     * @return return true is this component manages the focus
     */
    public boolean isManagingFocus() {
        return true;
    }

    /**
     * Stop the cursor timer
     */
    public void stopCursorTimer() {
        this.cursorTimer.stop();
    }

    /**
     * Start the cursor timer
     */
    public void startCursorTimer() {
        if (!this.cursorTimer.isRunning()) {
            this.cursorTimer.restart();
        }
    }

    /**
     * Play a beep sound.
     *
     * @param soundName the name of the sound to play
     */
    public void playBeep(String soundName) {
        try {
            URL mediaURL;
            boolean sysMedia = true;
            if (soundName.equalsIgnoreCase("stop"))
                soundName = "sounds/OptionPaneError.wav";
            else if (soundName.equalsIgnoreCase("question"))
                soundName = "sounds/OptionPaneQuestion.wav";
            else if (soundName.equalsIgnoreCase("exclamation"))
                soundName = "sounds/OptionPaneWarning.wav";
            else if (soundName.equalsIgnoreCase("info"))
                soundName = "sounds/OptionPaneInformation.wav";
            else
                sysMedia = false;

            if (sysMedia) { // Get the local java system sound resource.
                if (METAL_CLASS == null)
                    METAL_CLASS = Class.forName(UIManager.getCrossPlatformLookAndFeelClassName());
                mediaURL = METAL_CLASS.getResource(soundName);
            } else {
                mediaURL = new URL(soundName);
            }

            if (JavXUtil.isApplet) {
                MainWindow mw = (MainWindow) (((SwingGUIManager) applet.getPvxGuiManager()).getMainWindow());
                Applet ap = mw.applet;
                ap.play(mediaURL);
            } else {
                Clip clip = AudioSystem.getClip();
                clip.open(AudioSystem.getAudioInputStream(mediaURL));
                clip.start();
            }
        }
        catch (Exception e) { // on any play error -- NO sound.
        }
    }

    /**
     * Show a frame
     *
     * @param state the state of the frame
     */
    public void showFrm(short state) {
        JFrame frame = (JFrame) getTopFrame();
        if (frame != null) {
            switch (state) {
                case -1:
                    frame.setVisible(false);
                    makeVisible = false;
                    frameState = -1;
                    break;
                case 0:
                    if (!frame.isVisible())
                    {
                        frame.setVisible(true);
                    }
                    if (frame.getExtendedState() != Frame.ICONIFIED) {
                        frame.setExtendedState(JFrame.ICONIFIED);
                    }
                    frameState = 0;
                    break;
                case 1:
                case 3:
                    if (!frame.isVisible())
                    {
                        frame.setVisible(true);
                    }
                    if (frame.getExtendedState() != Frame.NORMAL) {
                        frame.setExtendedState(JFrame.NORMAL);
                    }
                    frameState = 1;
                    planeModel.makeSureOnTop();
                    break;
                case 2:
                    if (!frame.isVisible())
                    {
                        frame.setVisible(true);
                    }
                    if (frame.getExtendedState() != Frame.MAXIMIZED_BOTH) // JFrame.MAXIMIZED_BOTH = 6
                        frame.setExtendedState(Frame.MAXIMIZED_BOTH);
                    frameState = 2;
                    break;
            }
        }
    }

    /**
     * Make this component visible
     */
    public void speedVisible() {
        try {
            applet.getPvxGuiManager().invokeInEventQue(this);
        }
        catch (Exception e) {
        }
    }

    /*Repaint with changed parameter*/
    public void run() {
        if (planeModel.isCtrlAdded() || makeVisible) {
            Window tpfrm = getTopFrame();
            if (guiMngr.oldCvs != null) {
                guiMngr.oldCvs.getTextPlaneView().getImplComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                if (guiMngr.paintPrev) {
                    /* For rectangle which overlaps current selected and previous selected canvas */
                    guiMngr.oldCvs.getTextPlaneView().getImplComponent().repaint();
                    guiMngr.paintPrev = false;
                }
            }
            setCursor(Cursor.getPredefinedCursor(planeModel.getCurCursor()));
            if (planeModel.isCtrlAdded()) {
                if (cursorTimer != null && !cursorTimer.isRunning() && planeModel.isCursorBlink()) {
                    cursorTimer.restart();
                }
                if (!guiMngr.getCurrentComponentContainer().isVisible())
                    guiMngr.getCurrentComponentContainer().setVisible(true);
            }
            planeModel.setCtrlAdded(false);

            if (tpfrm != null) {
                /* We must keep focus always in highest Z order window */
                if (makeVisible && tpfrm != null) {
                    tpfrm.setVisible(true);
                    makeVisible = false;
                }

                if (PvxGUIManager.WINDOW_ON_TOP != null && PvxGUIManager.WINDOW_ON_TOP != tpfrm) {   // Modal dialog frames in interactive mode ?
                    PvxGUIManager.WINDOW_ON_TOP.toFront();
                } else {
                    Component ownr = tpfrm.getFocusOwner();
                    if (ownr == null)
                    {
                        this.requestFocus();
                    } else if (ownr instanceof SwingDefaultTextPlaneView && (guiMngr.getHighCanvas().getTextPlaneView() == this)) {   // Focus within canvas
                        this.requestFocusInWindow();
                    }
                }
            }
        }

        if (!MNEM_WObservers.isEmpty())
            notifyAllMNEM_WObservers();
        /* The paintComponent(...) is called from JComponent */
        repaint();
    }

    /**
     * Remove all listeners.
     * Called just before destroying this <code>SwingDefaultTextPlaneView</code>
     */
    public void removeAllListeners() { // called just before destroying this SwingDefaultTextPlaneView
        removeMouseMotionListener(mwh);
        removeMouseListener(mwh);
        removeFocusListener(feh);
        removeKeyListener(keh);
    }

    /**
     * Get the state of the frame.
     *
     * @return the state of the frame.
     */
    public int getFrameState() {
        return frameState;
    }

    public Frame getTopFrame() {
        if (tpFrame == null) {
            Object anchorpoint;
            anchorpoint = getParent();
            while (!(anchorpoint instanceof JFrame) && !(anchorpoint instanceof JApplet) && anchorpoint != null) {
                anchorpoint = ((Component) anchorpoint).getParent();
            }

            if (anchorpoint instanceof JFrame)
                tpFrame = (JFrame) anchorpoint;
            else
                tpFrame = null;                 // Not found
        }
        return tpFrame;
    }

    /**
     * Returns the Window by which this <code>SwingDefaultTextPlaneView</code> is parented.
     *
     * @return the Window by which this <code>SwingDefaultTextPlaneView</code> is parented.
     */
    public Window getParentInternalWindow() {

        Object anchorpoint;
        Window retWindow = null;
        anchorpoint = getParent();
        while (!(anchorpoint instanceof Window) && anchorpoint != null) {
            anchorpoint = ((Component) anchorpoint).getParent();
        }

        if (anchorpoint instanceof Window)
            retWindow = (Window) anchorpoint;
        else
            retWindow = null;                 // Not found
        return retWindow;
    }


    /* The parent Window, searching no further than a JApplet */
    public Window getTopWindow() {
        Object anchorpoint;
        Window retWindow = null;
        anchorpoint = getParent();
        while (!(anchorpoint instanceof Window) && !(anchorpoint instanceof JApplet) && anchorpoint != null) {
            anchorpoint = ((Component) anchorpoint).getParent();
        }

        if (anchorpoint instanceof Window)
            retWindow = (Window) anchorpoint;
        else
            retWindow = null;                 // Not found
        return retWindow;
    }

    /**
     * Get this component.
     * Used to overcome interface technology conflicts after post-container stage of construction.
     *
     * @return this component.
     */
    public Component getImplComponent() {  // Used to overcome interface technology conflicts after post-container stage of construction.
        return (Component) this;
    }

    /**
     * Set the ddFire ctl.
     *
     * @param dragSubjectCtl the drag from ctl.
     * @param dropSubjectCtl the drop on ctl.
     * @param ddFireCtl      the ctl will be fired into the host.
     */
    public void setDragDrop(int dragSubjectCtl, int dropSubjectCtl, int ddFireCtl) {
        dragDropList.add(new DragDrop(dropSubjectCtl, dragSubjectCtl, ddFireCtl));
    }

    /**
     * Find the drag / drop entry for a drag from ctl.
     *
     * @param dragFrom the dragFrom ctl
     * @return the matching entry of the drag / drop list, otherwise null.
     */
    public DragDrop inDragDropList(int dragFrom) {
        Iterator it = dragDropList.iterator();
        DragDrop dd;
        while (it.hasNext()) {
            dd = (DragDrop) it.next();
            if (dd.dragFrom == dragFrom) {
                return dd;
            }
        }
        return null;
    }

    /**
     * Get the drag cursor.
     *
     * @return return the drag cursor.
     */
    public Cursor getDragCursor() {
        if (dragCursor == null)
            dragCursor = makeCustomCursor("PvxDragCursor", "!mnd_dragdrop_no_cursor");
        return dragCursor;
    }

    /**
     * Get the drop cursor.
     *
     * @return return the drop cursor.
     */
    public Cursor getDropCursor() {
        if (dropCursor == null)
            dropCursor = makeCustomCursor("PvxDragCursor", "!mnd_dragdrop_cursor");
        return dropCursor;
    }

    private Cursor makeCustomCursor(String cursorName, String originalImageName) {
        Image originalImage = guiMngr.uniGetImage(originalImageName, false, this);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Cursor customCursor = null;
        if (originalImage != null) {
            int imWidth = originalImage.getWidth(this);
            int imHeight = originalImage.getHeight(this);
            Dimension bestSize = toolkit.getBestCursorSize(imWidth, imHeight);

            Point hotSpot = new Point(0, 0);
            if (bestSize.width == imWidth && bestSize.height == imHeight) {
                customCursor = toolkit.createCustomCursor(originalImage, hotSpot, cursorName);
            } else {
                BufferedImage cursorImage = new BufferedImage(bestSize.width, bestSize.height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = cursorImage.createGraphics();
                g2.drawImage(originalImage, 0, 0, null);
                customCursor = toolkit.createCustomCursor(cursorImage, hotSpot, cursorName);
            }
        }
        return customCursor;
    }

    /**
     * A drag / drop entry: the drop on ctl, the drag from ctl and the ctl fired on a drop.
     */
    class DragDrop {
        int dropOn;
        int dragFrom;
        int droppedCtl;

        public DragDrop(int initDropOn, int initDragFrom, int initDroppedCtl) {
            dropOn = initDropOn;
            dragFrom = initDragFrom;
            droppedCtl = initDroppedCtl;
        }
    }

    /**
     * Request the focus, giving it to the remembered component if there is one.
     */
    public void requestFocus() {
        if (hasFocus)
            return;
        if (compToGetFocus != null) {
            if (!compToGetFocus.hasFocus())
                ((Component) compToGetFocus).requestFocus();
        } else {
            super.requestFocus();
        }
        compToGetFocus = null;
    }

    class FocusEventHandler extends FocusAdapter {

        public void focusGained(FocusEvent evt) {
            if (hasFocus || mse == null)
                return;

            hasFocus = true;
            mse.setCurCtrl(0);
        }

        public void focusLost(FocusEvent evt) {
            if (!hasFocus || mse == null)
                return;

            hasFocus = false;

            if (mse.getCurCtrlWithFocus() == 0) { // CONTROL LOSING FOCUS ?
                mse.setLstCtrlToLoseFocus(0);
            }
        }
    }

    class KeyEventHandler extends KeyAdapter {
        public void keyPressed(KeyEvent evt) {
            int modifiers = 0;
            int kc = evt.getKeyCode();
            if (evt.isAltDown() || kc == KeyEvent.VK_ALT || kc == KeyEvent.VK_SHIFT || kc == KeyEvent.VK_CONTROL) {
                return;
            }
            if (evt.isShiftDown())
                modifiers = 1;
            if (evt.isControlDown())
                modifiers += 2;

            switch (kc) {

                /*
                 * If no modifiers on TAB, then just pass the TAB
                 * If modifier, then go through three byte
                 */
                case KeyEvent.VK_TAB:
                    if (modifiers > 0) {
                        write3BKeyCode(evt.getKeyCode(), modifiers);
                    } else {
                        this.write1BKeyCode(evt.getKeyCode());
                        evt.consume();
                    }

                    break;

                case KeyEvent.VK_DELETE: {
                    write3BKeyCode(46, modifiers);
                    evt.consume();
                    break;
                }
                case KeyEvent.VK_INSERT:
                    write3BKeyCode(45, modifiers);
                    break;

                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_UP:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_PAGE_UP:
                case KeyEvent.VK_PAGE_DOWN:
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_END:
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

                    write3BKeyCode(evt.getKeyCode(), modifiers);
                    break;
            }
        }

        public void write3BKeyCode(int cc, int modifiers) {
            int PREKEY = 0x00;
            applet.write(PREKEY);
            applet.write((byte) modifiers);
            applet.write(cc);
            applet.writeflush();
        }

        public void write1BKeyCode(int cc) {
            applet.write(cc);
            applet.writeflush();
        }

        public void keyTyped(KeyEvent evt) {

            if (evt.isAltDown())  // Alt combinations are not treated as regular keys
                return;

            byte bchr = (byte) evt.getKeyChar();

            if (bchr == 0x0A)
                bchr = 0x0D;

            if (bchr == 0x09)  /* handled at KeyPressed */ // Tab
                return;

            if (bchr == 0x7F)  /* handled at KeyPressed */
                return;

            applet.write(bchr);
            applet.writeflush();
        }
    }

    public void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    protected void processEvent(AWTEvent evt) {
        if (evt instanceof ActionEvent) {
            processActionEvent((ActionEvent) evt);
            return;
        }

        super.processEvent(evt);
    }

    protected void processActionEvent(ActionEvent evt) {
        // notify the actionListeners
        if (actionListener != null) {
            actionListener.actionPerformed(evt);
        }
    }

    /**
     * Resize the high window to the given size.
     *
     * @param sizX the width in chars
     * @param sizY the height in chars
     */
    public void sizeMN(int sizX, int sizY) {
        int totcompH = 0;
        if (statusBar != null)
            totcompH += JavXUtil.STATBAR_H;

        if (applet.getPvxGuiManager().getHighWindow() instanceof JavXInternalFrame) {
            JavXInternalFrame jintFrm = (JavXInternalFrame) applet.getPvxGuiManager().getHighWindow();
            int titlSiz = 0;

            if (jintFrm.getResizable()) {
                if (jintFrm.getTitle() != null && !jintFrm.getTitle().equals(null))
                    titlSiz = 19;
                jintFrm.setSize(sizX * planeModel.getCharWidth() + jintFrm.getInsets().right + jintFrm.getInsets().left,
                                sizY * planeModel.getCharHeight() + totcompH + jintFrm.getInsets().top + jintFrm.getInsets().bottom + this.getInsets().top + titlSiz);
            }
        } else {
            totcompH += MainWindow.appletWarningBar;
            Window tpWin = (Window) applet.getPvxGuiManager().getHighWindow();
            Insets frmInsets = tpWin.getInsets();
            int borderSize = frmInsets.left + frmInsets.right;
            if (tpWin instanceof JavXDialogFrame && ((JavXDialogFrame) tpWin).mnuBar) {
                JavXDialogFrame jdf = (JavXDialogFrame) tpWin;
                if (jdf.getJMenuBar() != null) {
                    totcompH += jdf.getJMenuBar().getHeight();
                }
            }

            if (!tpWin.isVisible())
                speedVisible();

            sizY *= planeModel.getCharHeight();
            totcompH += frmInsets.top + frmInsets.bottom;
            sizY += totcompH;
            int sizW = sizX * planeModel.getCharWidth() + this.getInsets().right + this.getInsets().left;
            sizW += borderSize;
            tpWin.setSize(sizW, sizY);
        }
        planeModel.makeSureOnTop();
    }

    /**
     * Get the status bar.
     *
     * @return the status bar.
     */
    public Component getStatusBar() {
        return statusBar;
    }

    /**
     * Add a status bar.
     *
     * @param init_statbar the status bar object
     */
    public void addStatusBar(Object init_statbar) {
        statusBar = (StatusBar) init_statbar;
        statusBar.setBackground(PvxGUIManager.extendedScreenColours[15]);
    }

    /**
     * Set the message into the statusbar.
     *
     * @param message the message
     * @param posNum  the position number.
     */
    public void setStatusBarMessage(String message, int posNum) {
        if (statusBar != null)
            statusBar.setMessage(message, posNum);
    }

    /**
     * Define the status bar
     *
     * @param lbls the labels.
     */
    public void defineStatusBar(int[] lbls) {
        if (statusBar != null)
            statusBar.defStatus(lbls);
    }

    /**
     * Get the mouse event handler
     *
     * @return return mouse event handler
     */
    public TextPlaneMouseListener getMouseEventHandler() {
        return mwh;
    }

    public void addDebugWin() {
        debugwin = new JavXDialogFrame(0, 0, planeModel.getWinWidth(), planeModel.getWinHeight(), applet);// use our JavXDialogFrame
        debugwin.setOwner(canvas);             // set the owner to the key listener as it is not available to a plane.
    }

    public void removeDebugWin() {
        debugwin = null;
    }

    /**
     * Add popup menu for debugging.
     * Adds a "Trace Packets" menu item, then a "Command mode window" or "Clear window" menu item.
     *
     * @param debug true if an "Command Mode Window" has been created.
     */
    public void addDebugPopUp(boolean debug) {
        popup = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem("Debugging Environment");
        PopupActionListener pal;

        pal = new PopupActionListener();
        menuItem = new JMenuItem("Trace Packets");
        menuItem.addActionListener(pal);
        popup.add(menuItem);

        String dbStr = "Command mode window";
        if (debug)
            dbStr = "Clear window";
        menuItem = new JMenuItem(dbStr);
        menuItem.addActionListener(pal);
        popup.add(menuItem);

        MouseListener popupListener = new PopupListener();
        addMouseListener(popupListener);
    }

    /**
     * Set the PvxTextPlaneModel in which this object will be represented.
     *
     * @param model the TextPlaneModel object.
     */
    public void setTextPlaneModel(TextPlaneModel model) {
        planeModel = model;
    }

    public boolean hasFocusFlag() {
        return hasFocus;
    }

    // removes the references to all objects.
    public void setToNull() {
        cursorTimer.stop();
        cursorTimer =  null;
        tpFrame =  null;
        removeMouseListener(mwh);
        removeMouseMotionListener(mwh);
        mwh = null;
        statusBar =  null;
        mse =  null;

        if (MNEM_WObservers != null) {
            MNEM_WObservers.clear();
            MNEM_WObservers =  null;
        }

        if (feh != null) {
            removeFocusListener(feh);
            feh =  null;
        }

        if (keh != null) {
            removeKeyListener(keh);
            keh =  null;
        }

        debugwin =  null;
        applet =  null;
        m_bi =  null;
        popup =  null;
        planeModel =  null;
        canvas =  null;
        if (dragDropList != null) {
            dragDropList.clear();
            dragDropList =  null;
        }

        invoker =  null;
        tpFrame =  null;
        dragCursor =  null;
        dropCursor =  null;
        clip =  null;
        guiMngr =  null;
        compToGetFocus =  null;
    }

    /**
     * Set the stroke for the Graphics2D object.
     *
     * @param g  the Graphics2D object to set a stroke.
     * @param go the graphicObj that has a stroke info.
     */
    public void setG2DStroke(Graphics g, graphicObj go) {
        Graphics2D g2D = (Graphics2D) g;
        BasicStroke pen;
        if (go.getPenStyle() > 1) {
            float[] dashArray = new float[2];
            dashArray[0] = (float)10;
            dashArray[1] = (float)10;
            pen = new BasicStroke(go.getPenWidth(), 0, 0, 10, dashArray, 10);
        } else {
            pen = new BasicStroke(go.getPenWidth(), 0, 0);
        }
        g2D.setStroke(pen);
    }

    /**
     * Set the paint for the Graphics2D object.
     *
     * @param g2D the Graphics2D object to set the paint.
     * @param pnt the object to set it to the paint.
     */
    public void setG2DPaint(Graphics g2D, Object pnt) {
        ((Graphics2D) g2D).setPaint((Paint) pnt);
    }

    /**
     * Draws as much of the specified Image as is currently available. The image is drawn with its top-left corner at (dx1,dy1) in this Graphics2D context's destination coordinate space, and is scaled and flipped, if necessary, so that the area between (sx1,sy1) and (sx2,sy2) in the image's own coordinate space fills the rectangle between (dx1,dy1) and (dx2,dy2).
     *
     * @param g2D the Graphics2D object.
     * @param img the Image object
     * @param dx1 the destination x1 coord.
     * @param dy1 the destination y1 coord
     * @param dx2 the destination x2 coord.
     * @param dy2 the destination y2 coord.
     * @param sx1 the source x1 coord
     * @param sy1 the source y1 coord
     * @param sx2 the source x2 coord
     * @param sy2 the source y2 coord
     */
    public void drawG2DImage(Graphics g2D, Image img,
                             int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2) {
        ((Graphics2D) g2D).drawImage(
                img, dx1, dy1, dx2, dy2,
                sx1, sy1, sx2, sy2,
                this.getImplComponent());
    }

    /**
     * Draws the line of the under-line of the specified text.
     *
     * @param g           the Graphics.
     * @param baseFntM    the base FontMetrics object.
     * @param x           the x coord
     * @param y           the y coord
     * @param endX        the x coord where the under-line ends.
     * @param text        the text to under-line.
     */

    public void drawG2DUnderLine(Graphics g, FontMetrics baseFntM, int x, int y, int endX, String text) {
        Graphics2D g2D = (Graphics2D) g;
        LineMetrics lm = baseFntM.getLineMetrics(text, g2D);

        BasicStroke UnderPen = new BasicStroke(lm.getUnderlineThickness(), 0, 0);
        g2D.setStroke(UnderPen);
        int baseLine = y + (int) (lm.getUnderlineOffset() + lm.getUnderlineThickness());
        g2D.drawLine(x, baseLine, endX, baseLine);
    }

    /**
     * Draw a frame
     *
     * @param g  the Graphics object on which the frame is drawn
     * @param go the  graphicObj that describes the frame.
     */
    public void drawCustomFrame(Graphics g, graphicObj go) {
        if (JavXUtil.is6D)
            do6dFrame(g, go);
        else if (go instanceof SwingGraphicObj) {
            do5dFrame(g, go);
        } else
            draw4DFrame(g, go.getX(), go.getY(), go.getA(), go.getB());
    }

    private void do6dFrame(Graphics g, graphicObj go) {
        int x = go.getX();
        int y = go.getY();
        int width = go.getA();
        int height = go.getB();
        Graphics2D g2D = (Graphics2D) g;
        boolean fclr = go.getAmp();
        String frmText = go.getText();

        boolean withTitle = (frmText != null) && (!frmText.equals(""));

        if (withTitle) {
            int titleY = y;
            FontMetrics drwfont3drM = getImplComponent().getFontMetrics(SixDConstants.SIX_D_FRAMETAB_FONT); // 3D
            g2D.setFont(SixDConstants.SIX_D_FRAMETAB_FONT);

            int baseline = go.getY() + drwfont3drM.getAscent() - drwfont3drM.getLeading();
            Rectangle2D strBounds = drwfont3drM.getStringBounds(frmText, g2D);
            int strWidth = (int) strBounds.getWidth();
            int strHeight = (int) strBounds.getHeight();
            int titleWidth = x + width;

            int titleX = x + 1;

            int titleInset = 2;
            int xCurveWidth = 4;
            int verticalTextInsets = FIVE_D_TABHEIGHT;

            int xLeftCurveStart = titleX;
            int xLeftCurveNearStart = xLeftCurveStart;
            int xLeftCurveNearEnd = xLeftCurveNearStart + xCurveWidth;
            int xLeftCurveEnd = xLeftCurveNearEnd + titleInset;

            int xRightCurveStart = titleX + strWidth + verticalTextInsets;
            int xRightCurveNearStart = xRightCurveStart + titleInset;
            int xRightCurveNearEnd = xRightCurveNearStart + xCurveWidth;
            int xRightCurveEnd = xRightCurveNearEnd + 1;

            int yCurveStart = titleY;
            int yCurveNearStart = yCurveStart + titleInset;
            int yCurveEnd = titleY + 16;
            int yCurveNearEnd = yCurveEnd - titleInset;

            int yLeftCurveStart = yCurveEnd;
            int yLeftCurveNearStart = yLeftCurveStart - titleInset;
            int yLeftCurveEnd = titleY;
            int yLeftCurveNearEnd = yLeftCurveEnd + titleInset;

            int[] xPoints = {
                    xLeftCurveStart,
                    xLeftCurveNearStart,
                    xLeftCurveNearEnd,
                    xLeftCurveEnd,

                    xRightCurveStart,
                    xRightCurveNearStart,
                    xRightCurveNearEnd,
                    xRightCurveEnd,

                    xLeftCurveStart};

            int[] yPoints = {
                    yLeftCurveStart,
                    yLeftCurveNearStart,
                    yLeftCurveNearEnd,
                    yLeftCurveEnd,

                    yCurveStart,
                    yCurveNearStart,
                    yCurveNearEnd,
                    yCurveEnd,

                    yCurveEnd};

            int shiftDown = 2;
            int yShiftDownPoints[] = {
                    yLeftCurveStart + shiftDown,
                    yLeftCurveNearStart + shiftDown,
                    yLeftCurveNearEnd + shiftDown,
                    yLeftCurveEnd + shiftDown,

                    yCurveStart + shiftDown,
                    yCurveNearStart + shiftDown,
                    yCurveNearEnd + shiftDown,
                    yCurveEnd + shiftDown,

                    yCurveEnd + shiftDown
            };

            int shiftRight = 1;

            // Draw shadow -- from right to left
            int shadowRect_X = xRightCurveStart;
            int shadowRect_Y = yCurveStart + titleInset;
            int shadowRect_Height = 16 - titleInset;

            shadowRect_Height = shadowRect_Height + 10;
            int shadowRect_Width = shadowRect_Height;

            // gradient for the drop shadow
            GradientPaint shadowPaint = new GradientPaint(
                    shadowRect_X - 2, shadowRect_Y + shadowRect_Height,
                    Color.gray,
                    xRightCurveEnd, shadowRect_Y + 6,
                    SixDConstants.CRM_BACK_COLOR);

            g2D.setPaint(shadowPaint);
            g2D.fillRect(shadowRect_X, shadowRect_Y, shadowRect_Width, shadowRect_Height);
            //-----------------------------------------------------------------------

            // draw the rectangle
            int boxY = titleY + 16;
            height -= 16;
            g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_BGCOLOR);
            g2D.fillRect(x, boxY, width, height);

            g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_BORDERCOLOR);
            g2D.drawRect(x, boxY, width, height);

            // draw the polygon, 2 seperate polygon for 3-pt gradient
            g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_BORDERCOLOR);
            g2D.drawPolygon(xPoints, yPoints, xPoints.length);

            GradientPaint pnt1 = new GradientPaint((float) (x), (float) (y), SixDConstants.SIX_D_TITLEDTAB_GRADIENTCOLOR, (float) (x), (float) (y + 16 + 5), SixDConstants.SIX_D_TITLEDFRAME_BGCOLOR);
            g2D.setPaint(pnt1);
            g2D.fillPolygon(xPoints, yShiftDownPoints, xPoints.length);


            // Draw Text
            g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_TEXTCOLOR);
            g2D.drawString(
                    frmText,
                    xCurveWidth + verticalTextInsets / 2 + go.getX(),
                    baseline + titleInset + titleInset);
        } else // No Title - pure box.
        {
            g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_BGCOLOR);
            g2D.fillRect(x, y, width, height);
            g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_BORDERCOLOR);
            g2D.drawRect(x, y, width, height);
        }
    }

    /**
     * Draw  5D frame
     */
    private void do5dFrame(Graphics g, graphicObj go) {
        int x = go.getX();
        int y = go.getY();
        int width = go.getA();
        int height = go.getB();
        int pwid = (int) go.getPenWidth();
        boolean fclr = go.getAmp();
        String frmText = go.getText();
        Graphics2D g2D = (Graphics2D) g;
        boolean withTitle = frmText != null && !frmText.equals("");
        if (withTitle) {

            // Gradient at top to bottom for the frame
            GradientPaint pnt1 = new GradientPaint((float) (x), (float) (y), JavXUtil.FIVED_TITLEDFRAME_TITLEAREA_BGCOLOR, (float) (width), (float) (y + height + FIVE_D_TABHEIGHT), JavXUtil.FIVED_TITLEDFRAME_BGCOLOR);
            g2D.setPaint(pnt1);
            g2D.fillRoundRect(x, y, width, height, 5, 5);
            // Reverse Gradient for 3D effect, frame's title background area --- inner
            GradientPaint pnt2 = new GradientPaint((float) (x), (float) (y), JavXUtil.FIVED_TITLEDFRAME_BGCOLOR, (float) (x), (float) (y + height + FIVE_D_TABHEIGHT), JavXUtil.FIVED_TITLEDFRAME_TITLEAREA_BGCOLOR);
            g2D.setPaint(pnt2);
            g2D.fillRoundRect(x + 3, y + 3, width - 6, height - 6, 5, 5);

            // Reverse Line for 3D
            g2D.setColor(TITLE_BORDER_COLOR);
            g2D.drawRoundRect(x, y, width, height, 5, 5);

            Font drw3drFont = Font.decode(go.getFntSpecs());
            FontMetrics drwfont3drM = getImplComponent().getFontMetrics(drw3drFont); // 3D

            g2D.setFont(drw3drFont);
            int fontHeight = canvas.getTextPlaneModel().getCharHeight();
            int baseline = go.getY() + drwfont3drM.getAscent() - drwfont3drM.getLeading();
            Rectangle2D strBounds = drwfont3drM.getStringBounds(frmText, g2D);
            int strWidth = (int) strBounds.getWidth();
            int strHeight = (int) strBounds.getHeight();
            int titleWidth = x + width;

            int titleX = x;
            int titleY = y;
            int titleInset = 2;

            int xCurveStart = titleX + strWidth; // All the position is just to curve the lines n to give a look.
            int xCurveNearStart = xCurveStart + 10;
            int xCurveMiddle = xCurveNearStart + 6;
            int xCurveAfterMiddle = xCurveMiddle + 10;
            int xCurveNearEnd = xCurveAfterMiddle + 10;
            int xCurveEnd = xCurveNearEnd + 10;

            int yCurveStart = titleY;
            int yCurveNearStart = yCurveStart + 2;
            int yCurveMiddle = yCurveNearStart + 3;
            int yCurveEnd = titleY + FIVE_D_TABHEIGHT - 5;
            int yCurveNearEnd = yCurveEnd - 2;
            int yCurveAfterMiddle = yCurveNearEnd - 3;

            // x coords of the curved title tab
            int xPoints[] = {
                titleX,
                titleX + titleInset,
                xCurveStart,
                xCurveNearStart,
                xCurveMiddle,
                xCurveAfterMiddle,
                xCurveNearEnd,
                xCurveEnd,
                titleX + width - titleInset,
                titleX + width,
                titleX + width,
                titleX
            };

            // y coords of the curved title tab
            int yPoints[] = {
                titleY + titleInset,
                titleY,
                yCurveStart,
                yCurveNearStart,
                yCurveMiddle,
                yCurveAfterMiddle,
                yCurveNearEnd,
                yCurveEnd,
                yCurveEnd,
                titleY + (FIVE_D_TABHEIGHT - titleInset),
                titleY + FIVE_D_TABHEIGHT,
                titleY + FIVE_D_TABHEIGHT
            };

            // Clear the area on Title.

            g2D.setColor(Color.white);
            g2D.fillRoundRect(x, y, width + 1, FIVE_D_TABHEIGHT, 5, 5);

            // Set the gradiant on the title
            GradientPaint pnt = new GradientPaint((float) (x), (float) (y), JavXUtil.FIVED_TITLEDFRAME_BGCOLOR, (float) (x), (float) (y + FIVE_D_TABHEIGHT), JavXUtil.FIVED_TITLEDFRAME_TITLEAREA_BGCOLOR);
            g2D.setPaint(pnt);

            g2D.fillPolygon(xPoints, yPoints, xPoints.length);

            g2D.setColor(TITLE_BORDER_COLOR);
            g2D.drawPolygon(xPoints, yPoints, xPoints.length);

            g2D.setColor(Color.black);
            g2D.drawString(frmText, go.getX() + pwid + (titleInset * 2), baseline + titleInset);

            if (go instanceof SwingGraphicObj) {
                SwingGraphicObj sgo = (SwingGraphicObj) go;
                if (sgo.expanded && !sgo.isTempExpand) {
                    Image pnImg = getPinImage();
                    int picX;
                    if (sgo.getMouseX() == 0)
                        picX = titleX + width - titleInset - pnImg.getWidth(this);
                    else
                        picX = go.getX() + sgo.getMouseX();

                    g2D.drawImage(pnImg, picX, go.getY() + titleInset, getImplComponent());
                }
            }
        } else  // Without title, simply draw the 5D frame
        {
            int bx = x + 3; // 2D
            int by = y + 4; // 2D
            g2D.setColor(Color.gray);
            g2D.fillRoundRect(bx, by, width - 1, height, 5, 5);
            g2D.setColor(JavXUtil.FIVED_FRAME_BGCOLOR); // Original color
            g2D.fillRoundRect(x, y, width, height, 5, 5);


        }
    }

    /**
     * Draw a plain rounded border frame.
     */
    public void draw4DFrame(Graphics g, int x, int y, int width, int height) {
        Graphics2D g2D = (Graphics2D) g;
        g2D.setColor(TITLE_BORDER_COLOR);
        g2D.drawRoundRect(x, y, width, height, 5, 5);
    }

    /**
     * Draw the focus <code>Rectangle</code> with the current stroke.
     *
     * @param g        The <code>Graphics</code> to be used for drawing.
     * @param x        The x-coordinate of left upper corner of the <code>Rectangle</code>.
     * @param y        The y-coordinate of left upper corner of the <code>Rectangle</code>.
     * @param width    The width of the <code>Rectangle</code>.
     * @param height   The height of the <code>Rectangle</code>.
     * @param dashArray The dash array.
     * @param penWid   The pen width.
     */
    public void drawG2DFocusLines(Graphics g, int x, int y, int width, int height, float[] dashArray, float penWid) {
        Graphics2D g2D = (Graphics2D) g;
        BasicStroke pen = new BasicStroke(4, // line width
                                          BasicStroke.CAP_BUTT, // cap style
                                          BasicStroke.JOIN_MITER, // join style
                                          2, // miter-limit
                                          dashArray, // dash
                                          5);
        g2D.drawRect(x, y, width, height);
        pen = new BasicStroke(penWid, 0, 0);
    }

    /**
     * Get the ascent of a line.
     *
     * @param g2D     the Graphics object.
     * @param baseFontM  the base FontMetrics object.
     * @param text    the text of the line.
     * @return the ascent of the line.
     */
    public int getLineAscent(Graphics g2D, FontMetrics baseFontM, String text) {
        LineMetrics lm = baseFontM.getLineMetrics(text, g2D);
        return (int) lm.getAscent();
    }

    /**
     * Rotate the Graphics2D object at the specified screen coords.
     *
     * @param g2D        the Graphics to be transformed
     * @param radians     the angle of rotation in radians
     * @param rotateX    the x coordinate of the origin of the rotation
     * @param rotateY    the y coordinate of the origin of the rotation
     */
    public void rotateG2D(Graphics g2D, double radians, double rotateX, double rotateY) {
        ((Graphics2D) g2D).rotate(radians, rotateX, rotateY);
    }

    /**
     * Change the graphicObj attributes to pattern
     *
     * @param g2D         Graphics2D
     * @param go          Selected graphicObj
     * @param fillPattern pattern for paint
     */
    public void setPattern(Graphics g2D, graphicObj go, int fillPattern) {
        GradientPaint pnt = null;
        switch (fillPattern) {
            case FILLPATTERN_SOLID_FILL:
            case GRADPATTERN_SOLID_FILL:
                g2D.setColor(go.getFillColor());
                break;
            case FILLPATTERN_HORIZONTAL:
                pnt = new GradientPaint(
                        (float) 0.0, (float) 0.0, go.getFillColor(),
                        (float) 0.0, (float) 4.0, Color.white,
                        true);
                break;
            case FILLPATTERN_VERTICAL:
                pnt = new GradientPaint(
                        (float) 0.0, (float) 0.0, go.getFillColor(),
                        (float) 4.0, (float) 0.0, Color.white,
                        true);
                break;
            case FILLPATTERN_CHECKBOARD:
            case GRADPATTERN_CHECKBOARD:
                pnt = new GradientPaint(
                        (float) (go.getX()), (float) (go.getY()), go.getFillColor(),
                        (float) (go.getX() + go.getA()), (float) (go.getY() + go.getB()), go.getPenColor());
                break;
            case FILLPATTERN_DIAGONAL_FROM_BOTTOM_LEFT:
                pnt = new GradientPaint(
                        (float) 0.0, (float) 0.0, go.getFillColor(),
                        (float) 3.0, (float) 3.0, Color.white,
                        true);
                break;
            case FILLPATTERN_DIAGONAL_FROM_TOP_LEFT:
                pnt = new GradientPaint(
                        (float) 0.0, (float) 1200.0, go.getFillColor(),
                        (float) 3.0, (float) 1197.0, Color.white,
                        true);
                break;
            case FILLPATTERN_DIAGONAL_CHECKBOARD:
                pnt = new GradientPaint(
                        (float) go.getX(), (float) (go.getY()), go.getPenColor(),
                        (float) (go.getX() + go.getA()), (float) (go.getY() + go.getB()), go.getFillColor());
                break;
            case GRADPATTERN_HORIZONTAL_GRADIENT:
                pnt = new GradientPaint(
                        (float) go.getX(), (float) go.getY(), go.getFillColor(),
                        (float) go.getX(), (float) (go.getY() + go.getB()), go.getFillColor2(),
                        false);
                break;
            case GRADPATTERN_VERTICAL_GRADIENT:
                pnt = new GradientPaint(
                        (float) go.getX(), (float) go.getY(), go.getFillColor(),
                        (float) (go.getX() + go.getA()), (float) go.getY(), go.getFillColor2(),
                        true);
                break;
            case GRADPATTERN_DIAGONAL_GRADIENT_FROM_BOTTOM_LEFT: {
                double a = go.getA();
                a = a * (0.6);
                int widOfGrd = go.getX() + (int) a;
                double b = go.getB();
                b = b * (0.9);
                int hitOfGrd = go.getY() + (int) b;
                pnt = new GradientPaint(
                        (float) go.getX(), (float) go.getY(), go.getFillColor(),
                        (float) widOfGrd, (float) hitOfGrd, go.getFillColor2(),
                        false);
                break;
            }
            case GRADPATTERN_DIAGONAL_GRADIENT_FROM_TOP_LEFT: {
                double a = go.getA();
                a = a * (0.7); // From where to start
                int widOfGrd = go.getX() + (int) a;
                pnt = new GradientPaint(
                        (float) go.getX(), (float) (go.getY() + go.getB()), go.getFillColor(),
                        (float) widOfGrd, (float) go.getY(), go.getFillColor2(),
                        false);
                break;
            }

        }
        if (pnt != null)
            setG2DPaint(g2D, pnt);

    }

    /**
     * Change the graphicObj attributes to pattern
     *
     * @param g2D         Graphics2D
     * @param go          Selected graphicObj
     * @param fillPattern pattern for paint
     */
    public void setRectanglePattern(Graphics g2D, graphicObj go, int fillPattern) {
        GradientPaint pnt = null;
        switch (fillPattern) {
            case 0:
            case GRADPATTERN_NO_FILL:
                g2D.setColor(go.getPenColor());
                break;
            case FILLPATTERN_SOLID_FILL:
            case GRADPATTERN_SOLID_FILL: {
                Color flBgCol = go.getFillColor();
                if (((PvxGUIManager) applet.getPvxGuiManager()).macPlaf && flBgCol.equals(PvxGUIManager.screenColours[15])) {
                    // Filled background dith
                    g2D.setColor(Color.lightGray);
                    g2D.fillRect(go.getX(), go.getY(), go.getA(), go.getB());

                    // After the background paint -- put its riffle style
                    int macLines = go.getB() / 4; // 4 is the gap between two riffle lines
                    g2D.setColor(PvxGUIManager.screenColours[7]);
                    for (int maci = 0, macSpace = 0; maci < macLines; maci++, macSpace += 4) {
                        g2D.fillRect(go.getX(), go.getY() + macSpace, go.getA(), 3); // riffle line height 3 (4 gap - 1 next drawing start)
                    }
                } else
                    g2D.setColor(flBgCol);
                break;
            }
            case FILLPATTERN_HORIZONTAL:
                pnt = new GradientPaint(
                        (float) (go.getX()), (float) (go.getY()), go.getFillColor(),
                        (float) go.getX(), (float) (go.getY() + 4), Color.white,
                        true);
                break;
            case FILLPATTERN_VERTICAL:
                pnt = new GradientPaint(
                        (float) (go.getX()), (float) (go.getY()), go.getFillColor(),
                        (float) (go.getX() + 4), (float) (go.getY()), Color.white,
                        true);
                break;
            case FILLPATTERN_CHECKBOARD:
            case GRADPATTERN_CHECKBOARD:
                pnt = new GradientPaint(
                        (float) (go.getX()), (float) (go.getY()), go.getFillColor(),
                        (float) (go.getX() + go.getA()), (float) (go.getY() + go.getB()), go.getPenColor());
                break;
            case FILLPATTERN_DIAGONAL_FROM_BOTTOM_LEFT: // Shine
                pnt = new GradientPaint(
                        (float) go.getX(), (float) go.getY(), go.getFillColor(),
                        (float) go.getX() + 3, (float) go.getY() + 3, Color.white,
                        true);
                break;
            case FILLPATTERN_DIAGONAL_FROM_TOP_LEFT:
                pnt = new GradientPaint(
                        (float) go.getX(), (float) go.getB(), go.getFillColor(),
                        (float) go.getX() + 3, (float) go.getB() - 3, Color.white,
                        true);
                break;
            case FILLPATTERN_DIAGONAL_CHECKBOARD:
                pnt = new GradientPaint(
                        (float) (go.getX()), (float) (go.getB()), go.getPenColor(),
                        (float) (go.getX() + go.getA()), (float) (go.getY() + go.getB()), go.getFillColor());
                break;
            case GRADPATTERN_HORIZONTAL_GRADIENT:
                pnt = new GradientPaint(
                        (float) go.getX(), (float) go.getY(), go.getFillColor(),
                        (float) go.getX(), (float) (go.getY() + go.getB()), go.getFillColor2(),
                        true);
                break;
            case GRADPATTERN_VERTICAL_GRADIENT:
                pnt = new GradientPaint(
                        (float) go.getX(), (float) go.getY(), go.getFillColor(),
                        (float) (go.getX() + go.getA()), (float) go.getY(), go.getFillColor2(),
                        true);
                break;
            case GRADPATTERN_DIAGONAL_GRADIENT_FROM_BOTTOM_LEFT: {
                double a = go.getA();
                a = a * (0.6);
                int widOfGrd = go.getX() + (int) a;
                double b = go.getB();
                b = b * (0.9);
                int hitOfGrd = go.getY() + (int) b;
                pnt = new GradientPaint(
                        (float) go.getX(), (float) go.getY(), go.getFillColor(),
                        (float) widOfGrd, (float) hitOfGrd, go.getFillColor2(),
                        false);
                break;
            }
            case GRADPATTERN_DIAGONAL_GRADIENT_FROM_TOP_LEFT: {
                double a = go.getA();
                a = a * (0.7); // From where to start
                int widOfGrd = go.getX() + (int) a;
                pnt = new GradientPaint(
                        (float) go.getX(), (float) (go.getY() + go.getB()), go.getFillColor(),
                        (float) widOfGrd, (float) go.getY(), go.getFillColor2(),
                        false);
                break;
            }
        }
        if (pnt != null)
            setG2DPaint(g2D, pnt);
    }

    /**
     * Notify all mnem_wobervers.
     */
    public void notifyAllMNEM_WObservers() {
        MNEM_WObserver ob;
        Iterator it = MNEM_WObservers.iterator();
        while (it.hasNext()) {
            try {
                ob = (MNEM_WObserver) it.next();
                ob.updateMNEM_W(this);
            }
            catch (Exception e) {
            }
        }
        MNEM_WObservers.clear();
    }

    /**
     * Add a MNEM_W observers.
     *
     * @param observer the observer that will observer the MNEM_W observers.
     */
    public void addMNEM_WObserver(MNEM_WObserver observer) {
        if (!MNEM_WObservers.contains(observer)) {
            MNEM_WObservers.add(observer);
        }
    }

    /**
     * Remove a MNEM_W observers.
     *
     * @param observer the observer that will observer the MNEM_W observers.
     */
    public void removeMNEM_WObserver(MNEM_WObserver observer) {
        MNEM_WObservers.remove(observer);
    }

    /**
     * Create an image of this component
     */
    public void createComponentImage() {
        m_bi = (BufferedImage) this.createImage(
                this.getWidth(),
                this.getHeight());
        Graphics gImagePage = m_bi.getGraphics();
        gImagePage.setClip(0, 0, this.getWidth(), this.getHeight());
        this.paint(gImagePage);
    }

    public int print(Graphics pg, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        if (pageIndex >= m_maxNumPage || m_bi == null) {
            return Printable.NO_SUCH_PAGE;
        }
        int ImageableX = (int) pageFormat.getImageableX();
        int ImageableY = (int) pageFormat.getImageableY();
        pg.translate(ImageableX, ImageableY);

        double dH = pageFormat.getHeight();
        double dW = pageFormat.getWidth();

        int wPage = (int) pageFormat.getImageableWidth();
        int hPage = (int) pageFormat.getImageableHeight();
        int w = getWidth();
        int h = getHeight();

        if (w == 0 || h == 0) {
            return Printable.NO_SUCH_PAGE;
        }

        // calculate number of colums and rows to print the component
        int nCol = Math.max((int) Math.ceil((double) w / wPage), 1);
        int nRow = Math.max((int) Math.ceil((double) h / hPage), 1);

        m_maxNumPage = nCol * nRow;
        int iCol = pageIndex % nCol;
        int iRow = pageIndex / nCol;
        int x = iCol * wPage;
        int y = iRow * hPage;
        int wImage = Math.min(wPage, w - x);
        int hImage = Math.min(hPage, h - y);

        int srcW = x + wImage;
        int srcH = y + hImage;
        pg.drawImage(m_bi, 0, 0,
                     wImage, hImage,
                     x, y,
                     srcW, srcH, this);

        System.gc();
        return Printable.PAGE_EXISTS;
    }

    /**
     * Set the popup invoker and location for showing the popup menu.
     *
     * @param in the popup invoker.
     * @param x  the x coord.
     * @param y  the y coord.
     */
    public void setPopupInvoker(Component in, int x, int y) {
        invoker = in;
        popX = x;
        popY = y;
    }

    /**
     * Get the component invoked the popup.
     *
     * @return the component invoked the popup.
     */
    public Component getPopupInvoker() {
        Component retComp;
        if (invoker == null || (!invoker.isVisible()))
            retComp = this;
        else
            retComp = invoker;

        return retComp;
    }

    class PopupActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String srcText = ((JMenuItem) e.getSource()).getText();

            if (srcText.equals("Command mode window"))
                addDebugWin();
            else if (srcText.equals("Clear window"))
                repaint();
            else if (srcText.equals("Trace Packets"))
                JavXUtil.TRACE = !JavXUtil.TRACE;
        }
    }

    class PopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    public int getPopX() {
        return popX;
    }

    public int getPopY() {
        return popY;
    }

    public boolean isMakeVisible() {
        return makeVisible;
    }

    public void setMakeVisible(boolean mv) {
        makeVisible = mv;
    }

    public void paintComponent(Graphics screen) {
        if (screen == null)
            return;  // Invisible nulls this
        // ------------------------------------
        screen.getClipBounds(clip);
        planeModel.paintPlane(screen, clip, this.hasFocus);

        if (planeModel.getGraphicsList().requiresPaint()) {
            // If there are any graphics to be displayed -- draw the graphics.
            drawGraphics(screen);
        }

        // Graphic drawing ends here -- but plane model is responsible for clearing graphic vectors.
        // once they have been painted.
        // ------------------------------------
        super.paintComponent(screen);
    }

    private void drawGraphics(Graphics screen) {
        ImageVector graphics;
        Graphics2D g2D = (Graphics2D) screen.create();
        LinkedList lnkedList = planeModel.getGraphicsList();
        try {

            ImageVector defaultGraphics = (ImageVector) lnkedList.getEntry("*default*");
            if (defaultGraphics != null) {
                for (int inds = 0,defSize=defaultGraphics.size(); inds < defSize; inds++) {
                    planeModel.renderIt(g2D, defaultGraphics, inds);
                }
            }
            Enumeration e = lnkedList.elements();
            while (e.hasMoreElements()) {
                graphics = (ImageVector) e.nextElement();
                if (graphics.getEnabled() && !graphics.name.equals("*default*"))
                    for (int inds = 0; inds < graphics.size(); inds++)
                        planeModel.renderIt(g2D, graphics, inds);
            }
            super.paintComponent(g2D);
        } finally {
            g2D.dispose();
        }
    }

    /* The pin image is loaded through uniGetImage */
    public Image getPinImage() {
        if (PIN_IMAGE == null) {
            GUIManagerI guiManager = applet.getPvxGuiManager();
            if (guiManager instanceof PvxGUIManager)
                PIN_IMAGE = ((PvxGUIManager) guiManager).uniGetImage("!pin", true, this.getImplComponent());
        }
        return PIN_IMAGE;
    }
}
