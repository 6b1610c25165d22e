/*
 * Builds the application's main frame, whose content pane is a desktop pane holding the base
 * internal frame (window 1), a toolbar and a status bar; when started from an applet that asks to
 * embed, it places the base frame on the applet's own desktop instead. addWindow turns
 * window-option characters into an internal frame, a child window or a dialog and registers each
 * one in guiManager.ActiveWindows under the key "Window" plus its number. selectWindow makes a
 * window the top one by updating highCanvas, highWindow and highDesktop, the focus stack, the
 * glass panes and the toolbar state, and dropWn and destroyNxtWind remove windows and fall back to
 * the last window that had focus. The PvxWindow methods near the end hand each call to the base
 * internal frame.
 */
package lorrirex;

import java.awt.AWTPermission;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxWindow;
import beldavio.pvxWindowListener;

import mirilia.AppClient;
import mirilia.ConnectionControl;
import mirilia.JavXUtil;

//##############################################################################
  // Title:                JavX® Main Window
  // Description:  Contains Desktop 'Pane, Application GUI toolbar and status bar.
  public class MainWindow extends JFrame implements PvxWindow, MNEM_WObserver
  {
    /**
     * Set only when the spawning SwingWindow is a JApplet; while it is non-null, embedded base
     * windows and on-applet windows go to the applet's desktop container.
     */
    public JApplet applet;
    /**
     * desktop is this frame's content pane, and highDesktop is the pane that new internal frames
     * are added to: desktop in frame mode, or the applet's desktop container in applet mode and
     * for on-applet windows.
     */
    public  JDesktopPane desktop, highDesktop;
    /**
     * Created only in frame mode and left null when the base window sits on the applet, which is
     * why componentResized checks it for null.
     */
    StatusBar statusBar;
    Image wndxImg;
    /**
     * The window currently on top; its glass pane is shown to block clicks while another window is
     * on top.
     */
    protected SwingWindow highWindow;
    boolean read = true;
    /**
     * Base window size in character cells, read from the basewinwidth and basewinheight params and
     * multiplied by the canvas character size to get pixels.
     */
    int bsWidth, bsHeight;
    Point restoreXY;
    /**
     * Canvas of the top window; selectWindow clears it briefly when the previous window was
     * dropped and then reassigns it.
     */
    public PvxCanvas highCanvas;
    Point loc;
    public JPanel toolBar;
    /**
     * True when the base window was placed on the applet; updateMNEM_W then does nothing.
     */
    private boolean onAppletFrm;
    /**
     * Cached by getAppletFrame on its first call.
     */
    private Frame appletFrame;
    /**
     * Screen size taken once, at construction.
     */
    public Dimension screenSize;
    ConnectionControl conCon;
    /**
     * Sum of the top and bottom insets of a frame; getFrameInset_H and every resize event
     * recompute it.
     */
    static int FRM_INSETS_H;
    /**
     * Set to 22 or 0 in configMyFrame.
     */
    static int appletWarningBar;
    static boolean firstW;
    protected SwingGUIManager guiManager;
      JavXInternalFrame internalFrame;
      /**
       * Stays null unless the ml_padding param holds exactly four comma-separated integers.
       */
      static Insets mlPad = null;

    //Base FRAME constructor
    public MainWindow(SwingWindow appl, ConnectionControl cc )
    {
        // The frame starts with the title "JavX".
        super( "JavX" );
        // The GUI manager from the connection must be a SwingGUIManager, or this cast throws
        // ClassCastException.
        guiManager = (SwingGUIManager) (cc.getPvxGuiManager());
        firstW = true;
        // Kept hidden while it is built; selectWindow later shows this frame only when its canvas
        // view reports isMakeVisible.
        setVisible(false);
        // A spawner that is not a JApplet leaves applet null, so every later applet branch is
        // skipped.
        if (appl != null)
            if (appl instanceof JApplet)
                applet = (JApplet) appl;
        conCon = cc;
        // The screen size is also copied into the static JavXUtil fields.
        screenSize = getToolkit().getScreenSize();
        JavXUtil.screenWidth = screenSize.width;
        JavXUtil.screenHeight = screenSize.height;

        // CREATE DEFAULT WINDOW
        //This is first window so NO "Curattrb" and Windnum=1;
        int[] curAttrb = (int[]) null;
        desktop = new JDesktopPane( );
        // The JDesktopPane outline drag mode makes a dragged internal frame draw only its outline
        // until it is dropped.
        desktop.putClientProperty("JDesktopPane.dragMode","outline"); //$NON-NLS-1$ //$NON-NLS-2$

        setContentPane(desktop);
        JMenuBar mb = new JMenuBar();
        mb.setBorderPainted(false);
        // A missing key makes toString throw NullPointerException and a non-numeric value throws
        // NumberFormatException; either one ends construction.
        bsWidth = Integer.parseInt(conCon.params.get( "basewinwidth")
        .toString());
        bsHeight = Integer.parseInt(conCon.params.get( "basewinheight")
        .toString());
        String lookfl =conCon.params.get("lookandfeel").toString(); //$NON-NLS-1$
        // The look and feel is applied before any window is created, so the base frame is built
        // with it; previousLook records the name.
        guiManager.updateLookAndFeel(lookfl,false);
        guiManager.previousLook = lookfl;
        // Matching the argument order used in addWindow, the base frame is window 1 at cell 0,0
        // with minmize true for both minimize flags and resizeable, Xenabled, titl, statusBar,
        // textWin and border all false.
        internalFrame = guiManager.getWindowFactory().makeInternalFrame( 0, 0, bsWidth, bsHeight, null, curAttrb,
                1, false, false, true, true, false, false, false,  false,  conCon);
        internalFrame.setBorder(null);
                    // Pixel size is cells times character size plus insets; for example 80 columns
                    // of 8-pixel characters with zero insets give a width of 640.
                    int wd = internalFrame.canvas.getTextPlaneModel().getCharWidth() * bsWidth
                       + internalFrame.getInsets().left + internalFrame.getInsets().right;
                    int ht = internalFrame.canvas.getTextPlaneModel().getCharHeight() * bsHeight
                      + internalFrame.getInsets().top + internalFrame.getInsets().bottom;
        // The frame is placed just below the toolbar strip, at y equal to TOOLBAR_H.
        internalFrame.reshape( 0, JavXUtil.TOOLBAR_H , wd, ht);
        // Every window is keyed as "Window" plus its number; the other methods look windows up by
        // this same string.
        guiManager.ActiveWindows.put( "Window" + Integer.toString(
           guiManager.winList.getWindNumber(0)), internalFrame);
        highCanvas = internalFrame.canvas;

     // The frame embeds when running as an applet with spwEmbed set, or as an applet with the
     // onapplet param equal to "true" (any case) while spawnCtr is below 2. The onapplet param is
     // read only when isApplet is true and spwEmbed is false.
     if ( (JavXUtil.isApplet && ConnectionControl.spwEmbed) ||
        (JavXUtil.isApplet && conCon.params.get("onapplet").toString() //$NON-NLS-1$
                .equalsIgnoreCase("true") && ConnectionControl.spawnCtr < 2)) { //$NON-NLS-1$
      onAppletFrm = true;

      configApplet(internalFrame);
    } else {
      // The status bar exists only in frame mode and is as wide as the whole screen.
      statusBar = new StatusBar(
          "JavX (Ver:2500003)", internalFrame.canvas, //$NON-NLS-1$
                 screenSize.width, internalFrame.canvas
                    .getTextPlaneModel().getCharHeight());

      configMyFrame(this, mb, internalFrame);
    }
    // "1,2,3,4" gives Insets(top 1, left 2, bottom 3, right 4). Any other token count is ignored,
    // and a non-numeric token throws NumberFormatException.
    if (conCon.params.containsKey("ml_padding")){ //$NON-NLS-1$
        String pad = (String)conCon.params.get("ml_padding"); //$NON-NLS-1$
        StringTokenizer toke = new StringTokenizer(pad,","); //$NON-NLS-1$
        int tokeCt = toke.countTokens();
        if (tokeCt == 4){
            int x1 = Integer.parseInt(toke.nextToken());
            int y1 = Integer.parseInt(toke.nextToken());
            int x2 = Integer.parseInt(toke.nextToken());
            int y2 = Integer.parseInt(toke.nextToken());
            mlPad = new Insets(x1,y1,x2,y2);
        }
    }

      // A fresh JButton supplies the default button background of the current look and feel.
      desktop.setBackground(new JButton().getBackground());
      // The base window becomes the top window before any selection takes place.
      highWindow = internalFrame;
      highCanvas.getTextPlaneModel().setCurCursor(0);
      highCanvas.getTextPlaneModel().setBackgr(false);

      ((SwingDefaultTextPlaneView)highCanvas.getTextPlaneView())
          .addMNEM_WObserver(this);

      // The first update runs at once only when an app client exists and the spawned state is not
      // 'H'.
      if( conCon.getAppClient() != null && AppClient.getSpawnedState() != 'H')
        updateMNEM_W((SwingDefaultTextPlaneView)highCanvas.getTextPlaneView());
  }


  /**
   * The update( ) method that is invoked automatically
   * to provide the observer with a reference to the subject.
   * @param subject WSubject
   */
  public void updateMNEM_W(MNEM_WSubject subject ) {
      // In frame mode the current top window is reselected with dropped set to true, which also
      // clears guiManager.oldCvs; the subject is not read.
      if (!onAppletFrm)
      {
      selectWindow(highWindow,true);
    }
  }


  // Places the base window on the applet's desktop pane.
  private void configApplet(JavXInternalFrame frame)
  {
    // The toolbar here is an empty panel that is never added to a container, so en_DisToolBar and
    // dropWn still find a non-null panel with no components.
    toolBar = new JPanel();
    // The frame is placed only when the applet also implements PvxWindow, because its desktop
    // comes from getDeskTopContainer.
    if (applet instanceof PvxWindow)
    {
      PvxWindow pvxApplet = (PvxWindow) applet;
      highDesktop = (JDesktopPane) pvxApplet.getDeskTopContainer();
      applet.requestFocus();
      highDesktop.add(frame);
      selectWindow(frame,false);
      frame.toFront();
      frame.canvas.getTextPlaneView().getImplComponent().requestFocus();
      // A vetoed selection or a failed cast is ignored, so construction continues with the frame
      // left as it is.
      try{ frame.setSelected(true); highDesktop.moveToFront(frame); }
      catch(PropertyVetoException| ClassCastException e) {}
    }
  }

    // may a window show without the applet's warning banner (SecurityManager.checkTopLevelWindow before Java 9)
    static boolean checkTopLevelWindow(SecurityManager security)
    {
        // Returns true when the security manager grants the permission and false when it throws
        // SecurityException; the caller passes a non-null manager.
        try {
            security.checkPermission(new AWTPermission("showWindowWithoutWarningBanner"));
            return true;
        } catch (SecurityException se) {
            return false;
        }
    }

    private void configMyFrame(JFrame mainFrm, JMenuBar mb,
        JavXInternalFrame frame)
    {
        // The empty menu bar is installed before pack, so the packed frame and its insets include
        // it.
        setJMenuBar(mb);
        // Starts from the current location, moves it by a sixth of the screen, and then clamps it.
        // On a 1920x1080 screen, a frame at 0,0 of size 800x600 ends at 320,180; a frame wider
        // than the screen gets x clamped to 0.
        loc = mainFrm.getLocation();

        // appletWarningBar becomes 22 only on Windows, with a security manager present that
        // refuses the permission; every other case gives 0.
        SecurityManager security = System.getSecurityManager();
        if (JavXUtil.isWindows && security != null) {
            if(  !checkTopLevelWindow(security)  )
                appletWarningBar = 22;
            else
                appletWarningBar=0;
        }
        else
            appletWarningBar=0;


        // PREPARE INITIAL FRAME
        mainFrm.pack();
        // The insets are read after pack, when the frame has its native decorations.
        FRM_INSETS_H = getFrameInset_H(mainFrm);
        // Total vertical height taken by the status bar, toolbar, menu bar and frame insets.
        int totCompHeights =   JavXUtil.STATBAR_H + JavXUtil.TOOLBAR_H +
                           JavXUtil.DEFAULT_MENUBAR_H +
                           FRM_INSETS_H;


        // Width is the internal frame plus its insets, one more character width and 1 pixel;
        // height is the internal frame plus its insets and the chrome total.
        mainFrm.setSize( frame.getSize().width + frame.getInsets().left +
              frame.getInsets().right + highCanvas.getTextPlaneModel().getCharWidth() + 1,
                    frame.getSize().height + frame.getInsets().top + frame.getInsets().bottom +
                    totCompHeights);
        loc.translate( screenSize.width/6, screenSize.height/6);
        loc.x = Math.max( 0, Math.min( loc.x, screenSize.width  - getWidth()  ) );
        loc.y = Math.max( 0, Math.min( loc.y, screenSize.height - getHeight() ) );
        mainFrm.setLocation(loc.x,loc.y);

        // Closing is left to pvxWindowListener instead of the default Swing close behaviour.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        //  Initialize TOOLBAR for Controls
        toolBar = new JPanel();
        // The toolbar spans the frame width at height TOOLBAR_H, and its null layout means its
        // controls keep the bounds they are given.
        toolBar.reshape(0,0,getSize().width,JavXUtil.TOOLBAR_H);
        toolBar.setLayout(null);
        // MODAL_LAYER keeps the toolbar and status bar above internal frames added at the default
        // layer.
        desktop.add(toolBar, JLayeredPane.MODAL_LAYER);
        // The status bar starts at x -5, with y equal to the frame height minus the toolbar,
        // status bar and inset heights.
        statusBar.setBounds(-5,
                getSize().height -
                (JavXUtil.TOOLBAR_H + JavXUtil.STATBAR_H  +
                        FRM_INSETS_H),
                (int) screenSize.getWidth(),JavXUtil.STATBAR_H);
        desktop.add(statusBar,JLayeredPane.MODAL_LAYER);
        // In frame mode, new internal frames go to this frame's own desktop.
        highDesktop = desktop;
        desktop.add(frame);
        addWindowListener(new pvxWindowListener(this,conCon));
        addComponentListener(new MyCompListener());
    }

        public int getFrameInset_H(JFrame mainFrm){
                // Also updates the static FRM_INSETS_H as a side effect.
                FRM_INSETS_H = mainFrm.getInsets().top + mainFrm.getInsets().bottom;
                return FRM_INSETS_H;
        }

        public Frame getAppletFrame(){
                // The loop climbs getParent until it reaches a component with no parent, and
                // caches that root; the cast needs the root to be a Frame.
                if (appletFrame == null){
                        Component component;
                        for (component = this; component.getParent() != null; component = component
                                        .getParent())
                                ;
                        appletFrame = (Frame) component;
                }
                return appletFrame;
        }

        public Image getMainWindowIcon(){
                return this.wndxImg;
        }

      // Re-lays out the toolbar and status bar when the frame is resized
        class MyCompListener extends ComponentAdapter{

                /**
                 * The static toolbar and menu bar heights are refreshed before positionStatBar
                 * runs, because that method reads DEFAULT_MENUBAR_H.
                 */
                public void componentResized(ComponentEvent ce){

                  FRM_INSETS_H = getInsets().top + getInsets().bottom;
                        if (toolBar != null) {
                          // The toolbar keeps its current height and is only stretched to the new
                          // frame width.
                          JavXUtil.TOOLBAR_H = toolBar.getHeight();
                          toolBar.reshape(0,0,getSize().width, JavXUtil.TOOLBAR_H);
                        }

                        if (getJMenuBar() != null)
                          JavXUtil.DEFAULT_MENUBAR_H = getJMenuBar().getHeight();

                        if (statusBar != null)
                          positionStatBar();

                 // Sends control code -1105 through the connection after every resize.
                 conCon.sendCtl(-1105);

                }
        }

      public void positionStatBar(){
        positionStatBar(this);
      }

      /**
       * The frm argument is used only for its insets; the y position uses this frame's own size.
       * For example, with height 700, an empty menu bar (counted as 0), insets 30 and 8, and a
       * 20-pixel status bar, y is 642.
       */
      public void positionStatBar(JFrame frm){
        JavXUtil.STATBAR_H = statusBar.getHeight();
        FRM_INSETS_H=getFrameInset_H(frm);
        int mnuBarH=JavXUtil.DEFAULT_MENUBAR_H;
        // A menu bar with no items adds no height to the calculation.
        if ((getJMenuBar()!=null) && (getJMenuBar().getComponentCount() == 0))
          mnuBarH=0;
        statusBar.setLocation(  -5,
            getSize().height - (mnuBarH + getInsets().top +
                                getInsets().bottom + JavXUtil.STATBAR_H ));

      }
      /**
       * Create a Dialog/Frame window for WINDOW command
       * @param argX  X Coordinate
       * @param argY  Y Coordinate
       * @param argWidth sets Java X dimension
       * @param argHeight sets Java Y dimension
       * @param title Title of Window; null means no border
       * @param nxtWinNum number of window
       * @param curAttrb Old Window Attribute$
       * @param winOpts option character codes, e.g. resizeable,
       * Xenabled, minimizeable
       * @param dialogBox   t/f
       * @param textWin     t/f
       */


      public void addWindow(int argX, int argY, int argWidth, int argHeight,
                  String title, int nxtWinNum, int[] curAttrb, int[] winOpts,
                  boolean dialogBox,  boolean textWin)
      {
        // The requested number is mapped through winList; a result of 255 or more creates nothing
        // and the method returns quietly.
        nxtWinNum = guiManager.winList.getWindNumber(nxtWinNum);
        if (nxtWinNum < 255) {
          // SET DEFAULT WINDOW OPTIONS
          boolean canHavMnu = false,  resizeable = false, Xenabled = false,
          statusBar = false,  minmize = false,    noHead = false,
          onApp  = false,  border = false,  titl = false,  child = false, scroll=false;
          boolean flScrn = false, alwaysOnTop=false, multiActive=false;
          int barHeight = 0;
          // IF ANY OPTION DETECTED OVERIDE DEFAULTS
          if (winOpts.length > 0) {
            for (int x = 0; x < winOpts.length; x++) {
              switch (winOpts[x]) {
                case '&':
                    multiActive=true;
                    break;
                case '*':
                    scroll=true;
                    break;
                case '-':
                    minmize = true;
                    barHeight = 19;
                    break;
                case 'A':
                case 'a':
                    onApp = true;
                    break;
                case 'C':
                case 'X':
                    Xenabled = true;
                    barHeight = 19;
                    break;
                case 'M':
                    canHavMnu = true;
                    break;
                case 'S':
                    statusBar = true;
                    break;
                case 'Z':
                case 'z': resizeable=true;
                          break;
                case 'c':
                    child = true;
                    break;
                case 'h':
                    noHead = true;
                    break;
                }
              }
            }
            // sets type characteristics: Frame, Diag, child Diag, Digtl Ch, txt/graphic window
            if (title == null) { border = false; }
            else { if (!title.equals("")) {titl = true; border=true;
                                // A non-empty title sets titl and border, and barHeight 19 unless
                                // the window is a text window or 'h' was given. A null title
                                // leaves both flags false.
                                if (!textWin  && !noHead) barHeight = 19;}
                        else {
                            // An empty title gives a graphic window a border and a text window a
                            // title flag.
                            if (!textWin) border = true;
                            else          titl = true;
                    }
            }

            WindowFactory windowFactory = guiManager.getWindowFactory();
            // The on-applet route is taken when an applet exists and either 'A' or 'a' was given
            // or isDialsOnApplet is set; dialogBox is not consulted on this route.
            if (applet != null && (onApp || guiManager.isDialsOnApplet)) {
              JavXInternalFrame newWin = windowFactory.
                  makeInternalFrame(argX, argY, argWidth, argHeight, title, curAttrb,
                      nxtWinNum, resizeable, Xenabled, minmize, minmize, titl, statusBar,
                      textWin,  border, conCon );

              int newWinCvsW = newWin.canvas.getTextPlaneModel().getCharWidth();
              int newWinCvsfntHLine = newWin.canvas.getTextPlaneModel()
                  .getCharHeight();
              // Cells become pixels. With 8x16 characters, cell 10,5, size 40x10, barHeight 19 and
              // zero insets, the result is x 80, y 61, width 320 and height 179, or 204 with a
              // status bar. With argY 0, y becomes -19.
              int x = newWinCvsW * argX;
              int y = 0;
              int wid = newWinCvsW *
                        argWidth + newWin.getInsets().left + newWin.getInsets().right;
              int hite = 0;
              if (barHeight > 0) {
                y = newWinCvsfntHLine * argY - barHeight;
                hite = newWinCvsfntHLine * argHeight + barHeight +
                       newWin.getInsets().top
                       + newWin.getInsets().bottom;
                if (statusBar) hite += 25;
              } else {
                y = newWinCvsfntHLine * argY;
                hite = newWinCvsfntHLine *
                       argHeight + newWin.getInsets().top + newWin.getInsets().bottom;
                if (statusBar) hite += 25;
              }
              newWin.reshape(x, y, wid, hite);
              // The applet must implement PvxWindow, or this cast throws ClassCastException.
              highDesktop = (JDesktopPane) ((PvxWindow) applet).getDeskTopContainer();
              highDesktop.add(newWin);
              // The text plane is initialized only when its model does not report isDontInit,
              // using the desktop's windows sorted by focus stack.
              if (!newWin.getCanvas().getTextPlaneModel().isDontInit()) {
                Component[] curWinds = highDesktop.getComponents();
                 newWin.getCanvas().getTextPlaneModel().initializeTextPlane(
                  guiManager.winList.sortByFocusStack(curWinds),
                  x, y, wid, hite);
              }
              // Hashtable put replaces any entry already registered under the same number.
              guiManager.ActiveWindows.put("Window" + Integer.toString(nxtWinNum),
                      newWin);
              selectWindow(newWin, false);
            }
            else {
              if (!dialogBox)
              {
               JavXInternalFrame newWin;
               // A child window is created by the window registered under highCanvas's window
               // number; it receives barHeight and lays itself out.
               if(child){
                  SwingWindow topWin = (SwingWindow) guiManager.ActiveWindows
                      .get("Window" + Integer.toString(highCanvas
                          .getTextPlaneModel().getWinNumber()));
                 newWin = topWin.addChildWindow(windowFactory,
                       argX, argY, argWidth, argHeight, title, curAttrb, nxtWinNum,
                       resizeable, Xenabled, minmize, minmize, titl, barHeight,
                       statusBar, textWin, border,conCon);

                }else {
                  // When the top window reports isDialogue, window 1 is first reselected without
                  // being pushed onto the focus stack, with paintPrev set.
                  if (highWindow.isDialogue()){
                    String mw = "Window" + Integer.toString(1);
                    if (guiManager.ActiveWindows.containsKey( mw)){
                      guiManager.paintPrev = true;
                      selectWindow( (SwingWindow) guiManager.ActiveWindows.get(mw),false,false);
                    }
                  }

                  newWin = windowFactory.
                             makeInternalFrame(argX, argY, argWidth, argHeight, title, curAttrb,
                                               nxtWinNum, resizeable, Xenabled,  minmize, minmize,
                                               titl, statusBar, textWin,  border, conCon );
                  int newWinCvsW = newWin.canvas.getTextPlaneModel().getCharWidth();
                  int newWinCvsfntHLine = newWin.canvas.getTextPlaneModel()
                      .getCharHeight();
                  int x = newWinCvsW * argX;
                  int y = 0;
                  int wid = newWinCvsW *
                            argWidth + newWin.getInsets().left + newWin.getInsets().right;
                  int hite = 0;
                  if (barHeight > 0) {
                    // Same geometry as the on-applet route, plus the shared JavXUtil.WIN_Y
                    // vertical offset.
                    y = newWinCvsfntHLine * argY - barHeight + JavXUtil.WIN_Y;
                    hite = newWinCvsfntHLine * argHeight + barHeight +
                           newWin.getInsets().top
                           + newWin.getInsets().bottom;
                    if (statusBar) hite += 25;
                  } else {
                    y = newWinCvsfntHLine * argY + JavXUtil.WIN_Y;
                    hite = newWinCvsfntHLine *
                           argHeight + newWin.getInsets().top + newWin.getInsets().bottom;
                    if (statusBar) hite += 25;
                  }
                  newWin.reshape(x, y, wid, hite);
                  // highDesktop is whichever pane selectWindow set last.
                  highDesktop.add(newWin);
                  // moveToFront runs before getComponents, so the new frame is already first in
                  // the layered order passed to sortByFocusStack. Unlike the applet route,
                  // initialization here ignores isDontInit.
                  newWin.moveToFront();

                  Component[] curWinds = highDesktop.getComponents();
                  PvxWindow[] sortedWinds = guiManager.winList.sortByFocusStack(curWinds);
                  newWin.getCanvas().getTextPlaneModel().initializeTextPlane(
                      sortedWinds,
                      x, y, wid, hite);
                }
                guiManager.ActiveWindows.put("Window" + Integer.toString(nxtWinNum),
                        newWin);
                newWin.setVisible(true);
                newWin.toFront();
                newWin.requestFocus();
                // highCanvas still refers to the previous top window at this point; selectWindow
                // on the next line switches it to the new frame.
                highCanvas.getTextPlaneView().getImplComponent().requestFocus();
                selectWindow(newWin, false);
              }
              else{
                SwingWindow newDial;
                if (flScrn) {
                  GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                  GraphicsDevice dev = ge.getDefaultScreenDevice();
                  newDial = new JavXDialogFrame(argX, argY, argWidth,
                                              argHeight, title,
                                              curAttrb, nxtWinNum, resizeable,
                                              Xenabled, minmize, minmize, titl, textWin,
                                              statusBar, conCon, canHavMnu, resizeable, scroll,dev);

                }
                else  { // dialog will be windowed
                  if (noHead) {
                    if (child) {
                      // A child dialog with no title takes the top frame of the current canvas as
                      // its parent; that frame must be a JFrame.
                      JFrame prnt = (JFrame) this.highCanvas.getTextPlaneView().getTopFrame();
                      newDial = windowFactory.makeChildNoTitleDialog(argX, argY,
                          argWidth, argHeight,
                          curAttrb, nxtWinNum,
                          textWin, conCon, multiActive,prnt);
                    }
                    else
                      newDial = windowFactory.
                                makeNoTitleDialog(argX, argY, argWidth, argHeight,
                                                  title, curAttrb, nxtWinNum,
                                                  conCon,multiActive);

                  }
                  else {                                          // Dialog
                    // The icon is set only when SwingGUIManager.wdwIcon is non-null, and the cast
                    // assumes the factory returned a JavXDialogFrame.
                    newDial = windowFactory.makeDialog(argX, argY, argWidth, argHeight,
                                                  title, curAttrb, nxtWinNum,
                                                  Xenabled, minmize, minmize, titl, textWin,
                                                  statusBar, conCon, canHavMnu, resizeable, scroll,multiActive);
                    if (SwingGUIManager.wdwIcon != null)
                       ((JavXDialogFrame) newDial).setIconImage(SwingGUIManager.wdwIcon);
                  }
                }

                // Add item to active windows
                guiManager.ActiveWindows.put("Window" + Integer.toString(nxtWinNum),
                                         newDial);
                // Dialogs skip selectWindow and switch oldCvs, highCanvas and highWindow directly,
                // saving the old canvas first.
                guiManager.oldCvs = highCanvas;

                highCanvas = newDial.getCanvas();
                // Unless '&' was given, the previous top window's glass pane is shown, so it stops
                // taking clicks while the dialog is up.
                if (!multiActive && ((highWindow instanceof JavXInternalFrame) || (highWindow instanceof JavXDialogFrame)))
                  highWindow.getGlassPane().setVisible(true);
                highWindow  = newDial;

                // The toolbar controls stay disabled while a dialog is on top.
                en_DisToolBar(false);
                newDial.setVisible(true);
                if( alwaysOnTop){
                  PvxGUIManager.WINDOW_ON_TOP = newDial;
                    ((Component)newDial).setFocusable(false);
                    PvxGUIManager.WINDOW_ON_TOP.toFront();
                } else  if (PvxGUIManager.WINDOW_ON_TOP == null){
                      newDial.toFront();
                    ((Component)newDial).requestFocus();
                    highCanvas.getTextPlaneView().getImplComponent().requestFocus();
                }
                else {
                    PvxGUIManager.WINDOW_ON_TOP.toFront();
                }
             }
          }
        }
    }


  private void dropWn(int windNum)
  {
    // The number is always dropped from winList. The window itself is removed only if it is
    // registered and at least one other window remains, so the last window is never disposed here.
    guiManager.winList.dropWindNum(windNum);
    if (guiManager.ActiveWindows.containsKey( "Window" + Integer.toString(windNum)))
      if (guiManager.ActiveWindows.size() > 1) { // size > 1
        SwingWindow sw = (SwingWindow) guiManager.ActiveWindows
            .get("Window" + Integer.toString(windNum));
        Hashtable ctrls = sw.getActiveCtrls();
        Component[] ctlsOnToolbar = toolBar.getComponents();
        int numberCtls = ctlsOnToolbar.length;
        boolean remFromBar = false;
        // The loop walks a snapshot array, so removing toolbar controls does not shift its
        // indices; Hashtable.contains matches registered controls by value.
        for (int i = 0; i < numberCtls; i++) {
          if (ctrls.contains(ctlsOnToolbar[i])) {
            toolBar.remove(ctlsOnToolbar[i]);
            remFromBar = true;
          }
        }
        // Repaints only when at least one toolbar control was removed.
        if (remFromBar)
          repaint();
        sw.getCanvas().getTextPlaneView().setMakeVisible(false);
        sw.setVisible(false);
        sw.dispose();
        sw = null;
        guiManager.ActiveWindows.remove("Window" + Integer.toString(windNum));
        // The next top window comes from winList's focus history after the drop, and is selected
        // as dropped so the old canvas is not kept.
        int pw = guiManager.winList.getLastWindowWithFocus();
        SwingWindow topWindow = (SwingWindow) guiManager.ActiveWindows
            .get("Window" +
                 Integer.toString(pw));
        selectWindow(topWindow, true);
      }
  }

  public void selectWindow(final SwingWindow topWindow, final boolean dropped)
  {
    // Selecting through this overload always pushes the window onto the focus stack.
    selectWindow(topWindow,dropped,true);
  }

  public void selectWindow(final SwingWindow topWindow, final boolean dropped, final boolean addToStack)
  {
    // Off the event thread the call reruns on it through invokeAndWait, blocking the caller until
    // it ends; any exception is only printed, and the selection may not have happened.
    if( !SwingUtilities.isEventDispatchThread() )
    {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            selectWindow(topWindow,  dropped, addToStack);
          }
        });
      }
      catch ( Exception ite ) {
        System.out.println( " Error in '!w' " );
      }
    }
    else // WE ARE IN EDT
    {
      // Before switching, the outgoing canvas gets speedVisible if its model reports added
      // controls.
      if (highCanvas.getTextPlaneModel().isCtrlAdded())
        highCanvas.getTextPlaneView().speedVisible();

         // For a dropped window neither the old canvas nor oldCvs is kept; otherwise oldCvs keeps
         // the outgoing canvas.
         if (dropped)  highCanvas = null;
         if (dropped)  guiManager.oldCvs = null;
         else guiManager.oldCvs = highCanvas;
         //  highCanvas assigned to top window with cursor

         highCanvas = topWindow.getCanvas();
         // A null top frame means the window has no top-level frame of its own.
         Window tp = highCanvas.getTextPlaneView().getTopFrame();

         if( tp != null)
         {
              // Whenever the window has a top frame, new internal frames go back to this frame's
              // desktop.
              tp.toFront();
              highDesktop = desktop;
              // For a window that is not a JFrame and whose frame owns other windows, the canvas's
              // top window is raised and focused after the frame.
              if (!(topWindow instanceof JFrame))
              {
                Window[] wins = tp.getOwnedWindows();
                if (wins.length > 0)
                {
                  tp = highCanvas.getTextPlaneView().getTopWindow();
                  if (tp != null)
                  {
                    tp.toFront();
                    tp.requestFocus();
                  }
                }
              }
         }
         else{ // no frame - applet embedded

             if (applet != null){
                applet.requestFocus();
                // Without a frame, new internal frames go to the applet's desktop container.
                highDesktop = (JDesktopPane) ((PvxWindow)applet).getDeskTopContainer();
              }

                 topWindow.toFront();
         }

         // An internal frame is moved to the front and selected; a vetoed selection is ignored.
         if (topWindow instanceof JavXInternalFrame)
           try{
             JavXInternalFrame gotoIntWin = (JavXInternalFrame) topWindow;
             highDesktop.moveToFront( gotoIntWin );
             gotoIntWin.setSelected(true);
             gotoIntWin.setVisible(true);
           }
           catch (PropertyVetoException | ClassCastException e){}

           // MAKE THE OLD WINDOWS CLICK THROUGH
           if ((highWindow instanceof JavXInternalFrame )||
              (highWindow instanceof JavXDialogFrame ))
                   highWindow.getGlassPane().setVisible(true);

         // Focus goes to the canvas only when the frame has no focus owner. This frame is shown
         // only when its canvas view reports isMakeVisible, while any other top frame is always
         // shown.
         if (tp != null){
               Component fownr = tp.getFocusOwner();
               if (fownr == null){
                highCanvas.getTextPlaneView().getImplComponent().requestFocusInWindow();
               }
               if( tp == this){

                if (getCanvas().getTextPlaneView().isMakeVisible())
                   tp.setVisible(true);
               }
               else
                   tp.setVisible(true);

         }
         // The old window's glass pane is shown before highWindow changes and the new one's is
         // hidden afterwards; reselecting the same window therefore ends with its pane hidden.
         highWindow = topWindow; // Top window is declared
         // addWindow passes false when it reselects window 1, so that reselection does not change
         // the focus stack.
         if (addToStack) guiManager.winList.addToFocusStack(highCanvas.getTextPlaneModel().getWinNumber());
         // The GUI manager's high controls switch to those of the new top window.
         guiManager.setHighActiveCtrls(highWindow.getActiveCtrls());

        //  the new top window receives clicks again
        if( (highWindow instanceof JavXInternalFrame )||
            (highWindow instanceof JavXDialogFrame ))
                   highWindow.getGlassPane().setVisible(false);

         // toolbar is enabled only while the main window is on top
         if (tp instanceof MainWindow)
           en_DisToolBar(true);
         else
           en_DisToolBar(false);
    }
  }

  public void en_DisToolBar(boolean enable)
  {
    // Needs a non-null toolBar; in applet mode the panel is empty, so this changes nothing.
    Component[] cmps = toolBar.getComponents();
    for (int cmpIndx = 0; cmpIndx < cmps.length; cmpIndx++)
      cmps[cmpIndx].setEnabled(enable);
  }


  // 255 resets to the base window; any other number drops that window
  public void destroyNxtWind(int windNumb)
  {
    int windNum = windNumb;
    if (windNum != 255) dropWn(windNum);
    else
      {

        // The popup menu, open files and controls are cleared before any window is dropped.
        guiManager.destroyPopupMenu();

        conCon.closeAllFiles();

        guiManager.ocxHelper.removeAllCtrls();

        SwingWindow topWindow = (SwingWindow) guiManager.ActiveWindows
            .get("Window" + Integer.toString(1));
        // Without window 1 the method returns early, skipping the final focus request.
        if (topWindow == null) return;
        highCanvas = topWindow.getCanvas();
        // Drops the last-created window until winList reports 1 or 255; for example, with windows
        // 1, 3 and 5 it drops 5, then 3, then stops.
        int i = guiManager.winList.getLastWindowCreated();
        boolean done = false;
        while (!done)
        {
          if (i != 1 && i != 255 )         {
            dropWn(i);
            i = guiManager.winList.getLastWindowCreated();
          }
          else done = true;
         }
         topWindow.removeAllCtrl(false);
         if (toolBar != null)  // Ensure only global ctrls remain
        {
            // Removes the first non-global control and then rescans, because indices shift;
            // setting x to the count ends the inner loop. For [g1, a, g2, b], it removes a, then
            // b, then finds nothing more.
            boolean again = true;
            while (again)
            {
                int toolCtr = toolBar.getComponentCount();
                again = false;
                if (toolCtr != 0)
                    for (int x = 0; x < toolCtr; x++)
                        if (!guiManager.globalCtrls.contains(toolBar.getComponent(x)))
                        {
                            toolBar.remove(toolBar.getComponent(x));
                            again = true;
                            x = toolBar.getComponentCount();
                        }
            }

        }
         // REMOVE AUTO-SCROLLING IF ANY
         if (topWindow.getScrllWidth())
         {
             // Auto-scroll width is removed by subtracting one character width plus 7 pixels, and
             // the flag is cleared so this is not done twice.
             topWindow.addToWidth(
                 -1*(highCanvas.getTextPlaneModel().getCharWidth() + 7));
             topWindow.setScrllWidth(false);
         }
         if (topWindow.getScrllHeight())
         {
             // Auto-scroll height is removed by subtracting one character height.
             topWindow.addToHeight( -1 * highCanvas.getTextPlaneModel().
                                   getCharHeight() );
             topWindow.setScrllHeight(false);

         }

         // The top frame must be a JFrame; a menu bar that still has items is replaced through
         // addMenuBar(null).
         JFrame tp = (JFrame)topWindow.getCanvas().getTextPlaneView().getTopFrame();
         if (tp  != null){
             if (tp.getJMenuBar() != null)
                if (tp.getJMenuBar().getComponentCount() > 0)
                     guiManager.addMenuBar(null);
              tp.repaint();
         }
    }
    // After a full reset highCanvas is window 1's canvas; after a single drop it is the canvas
    // that selectWindow chose.
    highCanvas.getTextPlaneView().getImplComponent().requestFocus();

  }

  public void gotoWindow(int gotoWind)
  {
    // Numbers with no registered window are ignored; paintPrev is set before the selection runs.
    if( guiManager.ActiveWindows.containsKey( "Window" + Integer.toString(gotoWind)))
    {
      guiManager.paintPrev = true;
      selectWindow( (SwingWindow) guiManager.ActiveWindows.get("Window" + Integer.toString(gotoWind)),false);
    }
  }

  public void setHighCtrl(PvxComponent newHigh)
  {
    guiManager.setHighCtrl(newHigh);

  }
        public boolean isFocusTraversable(){
                // Keeps this frame out of keyboard focus traversal.
                return false;
        }

        public Container getPvxCompContainer(){
                // This and the following PvxWindow methods pass each call to the base internal
                // frame, so callers that treat this frame as a window act on window 1's frame.
                return internalFrame.getPvxCompContainer();
        }

        public Container getDeskTopContainer(){
               return internalFrame.getDeskTopContainer();
        }

        public Component getGlassPane(){
                return internalFrame.getGlassPane();
        }


        public Component getImplComponent(){
                return this;
        }

        public boolean isDialogue(){
                // Always true for this frame; addWindow reselects window 1 when the top window
                // reports true.
                return true;
        }

        public boolean getScrllWidth() {
            return internalFrame.getScrllWidth();
        }

        public boolean getScrllHeight() {
            return internalFrame.getScrllHeight();
        }

        public void setScrllWidth(boolean width) {
            internalFrame.setScrllWidth(width);
        }

        public void setScrllHeight(boolean heigt) {
            internalFrame.setScrllHeight(heigt);
        }

        public boolean isDialWMnu() {
            // Always true for this frame.
            return true;
        }

    public void removeAllCtrl(boolean disposed) {
        internalFrame.removeAllCtrl(disposed);
    }
    public void setSelectedFrame(PvxBaseWindow internalFrame) {
        this.internalFrame.setSelectedFrame(internalFrame);
    }


    public Hashtable getActiveCtrls() {
        return  internalFrame.getActiveCtrls();
    }


    public PvxCanvas getCanvas(){
        return internalFrame.getCanvas();
    }

    public void scrlRemoveCtls(int scrlX_1, int scrlY_1, int scrlX_2, int scrlY_2) {
        internalFrame.scrlRemoveCtls(scrlX_1, scrlY_1, scrlX_2, scrlY_2);
    }

    public void addToWidth(int wid) {
            internalFrame.addToWidth(wid);
    }
    public void addToHeight(int hite)  {
            internalFrame.addToHeight(hite);
    }

    public void destroy(){

    }
    public int getWIN_Y() {
    // Returns the shared vertical offset that addWindow adds to internal frame positions.
    return JavXUtil.WIN_Y;
  }

  }
