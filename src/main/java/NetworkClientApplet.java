/*
 * Runs a network client inside a Swing applet. init makes a JDesktopPane the content pane, reads
 * connection settings into params from the "args" applet parameter (split on semicolons) or from
 * the manifest, and records the document base directory. The first start call connects with those
 * settings, loads an SSL socket factory by name when asked, chooses a GUI manager factory by
 * reflection and hands it to the connection; later start calls only refocus the text view. Child
 * windows and controls sit on the root pane's layered pane, and ActiveCtls ties control keys to
 * controls so the removal methods can drop both together. init must run before start, which reads
 * params.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;

import beldavio.AbstractGUIManagerFactory;
import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;
import mirilia.PvxHost;
import mirilia.PvxSSLSocketFactory;

import lorrirex.JavXInternalFrame;
import lorrirex.StatusBar;
import lorrirex.SwingWindow;
import lorrirex.WindowFactory;
import lorrirex.pvxRadio;
import lorrirex.pvxScrollPane;
import lorrirex.pvxTable;
import lorrirex.pvxToggle;

public class NetworkClientApplet extends JApplet implements SwingWindow, WindowListener {

    public static String host;
    private String scriptMessage;
    private String args;
    public URL base;
    private boolean onApplet;
    private boolean request;
    /**
     * Null until the first start call, and still null after a failed connection attempt.
     */
    public ConnectionControl nwClient;
    static JDesktopPane desktop;
    public StatusBar statusBar;
    public PvxCanvas canvas;
    boolean resizable;
    /**
     * Keys are "Ctl" plus a control number, with extra "Ctl:subId" keys for radio and toggle
     * buttons in a ButtonGroup; removeAllCtrl swaps in a fresh table.
     */
    Hashtable ActiveCtls;
    ActionListener actionListener;
    private Frame parentFrame;
    /**
     * True until the first start call finishes its connection attempt; the browser may call start
     * again later, and those calls only restore focus.
     */
    public boolean start;
    /**
     * Connection settings under lower-case keys such as "ssl", "onapplet" and
     * "guifactoryclassname"; filled in init and updated by initGuiManager.
     */
    Hashtable params;

    public void init() {
        start = true;
        desktop = new JDesktopPane();
        desktop.putClientProperty("JDeskstopPane.dragMode", "outline");
        setContentPane(desktop);
        desktop.setBackground(java.awt.Color.white);
        setVisible(true);
        args = getParameter("args");
        
            // An absent or empty args parameter falls back to the manifest, and a null result
            // there ends the JVM with a usage line, because every later step reads params without
            // a check.
            if (args == null || args.equals("")) {
            	params = JavXUtil.getArgsFromManifest(this);
    			if(params == null) {
    			    System.err.println("Usage: Server=[ip or domain name]; socket=[socket number];");
    			    System.exit(1);
    			}
            } else {
                StringTokenizer toke = null;
                // The value is a semicolon-separated list in the form of the usage line, for
                // example "Server=host;socket=1234".
                toke = new	StringTokenizer(args, ";");
                params = JavXUtil.getParamArgs(toke);
            }

        // A missing onapplet key is written back as "false" so later readers of params find it;
        // any value other than a case-insensitive "true" leaves onApplet at its default false.
        if (!params.containsKey("onapplet")) {
            params.put("onapplet", "false");
            onApplet = false;
        } else if (params.get("onapplet").toString().equalsIgnoreCase("true")) {
            onApplet = true;
        }

        // Keeps the document base up to and including its last slash, so "a/b/page.html" becomes
        // "a/b/".
        String docBase = getDocumentBase().toString();
        JavXUtil.setDocBase(docBase.substring(0, docBase.lastIndexOf("/") + 1));

        // The enclosing frame is watched so windowActivated can hand focus back to its focus
        // owner; jsForceFocus also sends events to this frame.
        parentFrame = JOptionPane.getFrameForComponent(this);
        parentFrame.addWindowListener(this);

    }

    public void start() {
        if (start) {
            ConnectionControl.printReleaseInfo();
            PvxSSLSocketFactory sslSocketFactory = null;

            // The ssl key only has to be present, and its value is never read. If the factory
            // class fails to load, the JVM ends.
            if (params.containsKey("ssl")) {
                try{
                    String sslSocketFactoryClassName = "lorrirex.SwingDefaultPvxSSLSocketFactory";
                    sslSocketFactory = (PvxSSLSocketFactory)Class.forName(sslSocketFactoryClassName).newInstance();
                }catch(Exception e){
                    System.out.println("Error loading PvxSSLSocketFactory");
                    System.exit(-1);
                }
            }

            // Passes the applet itself together with params; the factory stays null when ssl is
            // absent.
            nwClient = JavXUtil.establishConnection(this, params, sslSocketFactory);

            // Either way the start flag is cleared below, so the connection is tried only once.
            if (nwClient == null) {
                System.out.println("Failed to Connect to ProvideX Host");
                destroy();
            } else {
                String guiFactoryClassName;

                // Without a guifactoryclassname entry, a sentinel name is passed that
                // initGuiManager turns into a default factory.
                if (params.containsKey("guifactoryclassname"))
                    guiFactoryClassName = ((String)params.get("guifactoryclassname")).trim();
                else
                    guiFactoryClassName = "NO_GUI_MANGER_CLASSNAME";
                
                AbstractGUIManagerFactory guiManagerFactory = initGuiManager(nwClient, guiFactoryClassName);

                if (guiManagerFactory == null) {
                        System.out.println("Can't run without a GUIManager Factory");
                        System.out.println("guiFactoryClassName: " + guiFactoryClassName + " not found");
                        
                        destroy();
                } else {
                    nwClient.connect(guiManagerFactory);
                }
            }

            start = false;
        } else {
            ((PvxGUIManager)(nwClient.getPvxGuiManager())).getHighCanvas().getTextPlaneView().getImplComponent().requestFocus();
        }
    }

   /**
    * The sentinel name becomes lorrirex.SwingGUIManagerFactory when that class file is found as a
    * resource relative to this class, and javxawt.GUIManagerFactory otherwise. The chosen class is
    * then created by reflection. On any exception the error is printed, null is returned and
    * params is left unchanged; on success the resolved name is written back into params.
    */
   private AbstractGUIManagerFactory initGuiManager(ConnectionControl nwClient, String guiFactoryClassName){
      AbstractGUIManagerFactory guiManagerFactory = null;
   	
      System.out.println("Loading " + guiFactoryClassName);
   
	  try{
	     if(guiFactoryClassName.equals("NO_GUI_MANGER_CLASSNAME")){
	        java.net.URL url = getClass().getResource("lorrirex/SwingGUIManagerFactory.class");

	        if(url != null)
	            guiFactoryClassName = "lorrirex.SwingGUIManagerFactory";
	        else
	            guiFactoryClassName = "javxawt.GUIManagerFactory";
	     }
      
        guiManagerFactory = (AbstractGUIManagerFactory)Class.forName(guiFactoryClassName).newInstance();
        
        //guaranteed none null parameter
        params.put("guifactoryclassname", guiFactoryClassName);
      } catch(Exception cnfe) {
          System.out.println("Can't load guiManagerFactory: " + guiFactoryClassName);
      }

      return guiManagerFactory;
   }

    /**
     * Builds the frame through the given factory, then turns character-cell geometry into pixels
     * with the new canvas's character width and height, adding the frame's insets to the size. A
     * positive barHeight lifts the top and adds to the height, and a status bar adds 25 pixels.
     * For example, with 8x16 cells, argX 2, argY 3, argWidth 10, barHeight 20 and no status bar, x
     * is 16, y is 48-20=28 and the width is 80 plus the left and right insets.
     */
    public JavXInternalFrame addChildWindow(WindowFactory windowFactory, int argX, int argY, int argWidth, int argHeight, String title, int curAttrb[], int winNumb, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable, boolean withTitle, int barHeight, boolean statBar, boolean textWin, boolean border, PvxHost applet) {

        JavXInternalFrame newWin = windowFactory.makeInternalFrame(argX, argY, argWidth, argHeight, title, curAttrb, winNumb, resizable, closable, maximizable, iconifiable, withTitle, statBar, textWin, border, applet);
        int newWinCvsW = newWin.canvas.getTextPlaneModel().getCharWidth();
        int newWinCvsfntHLine = newWin.canvas.getTextPlaneModel().getCharHeight();

        if (barHeight > 0) {
            if (statBar) {
                newWin.reshape(newWinCvsW * argX, (newWinCvsfntHLine * argY) - barHeight, newWinCvsW * argWidth + newWin.getInsets().left + newWin.getInsets().right, newWinCvsfntHLine * argHeight + barHeight + newWin.getInsets().top + newWin.getInsets().bottom + 25);
            } else {
                newWin.reshape(newWinCvsW * argX, (newWinCvsfntHLine * argY) - barHeight, newWinCvsW * argWidth + newWin.getInsets().left + newWin.getInsets().right, newWinCvsfntHLine * argHeight + barHeight + newWin.getInsets().top + newWin.getInsets().bottom);
            }
        } else if (statBar) {
            newWin.reshape(newWinCvsW * argX, newWinCvsfntHLine * argY, newWinCvsW * argWidth + newWin.getInsets().left + newWin.getInsets().right, newWinCvsfntHLine * argHeight + newWin.getInsets().top + newWin.getInsets().bottom + 25);
        } else {
            newWin.reshape(newWinCvsW * argX, newWinCvsfntHLine * argY, newWinCvsW * argWidth + newWin.getInsets().left + newWin.getInsets().right, newWinCvsfntHLine * argHeight + newWin.getInsets().top + newWin.getInsets().bottom);
        }

        // The frame goes on the PALETTE_LAYER of the layered pane, and only afterwards is the
        // applet's canvas model told that a frame was added.
        rootPane.getLayeredPane().add(newWin, JLayeredPane.PALETTE_LAYER);
        canvas.getTextPlaneModel().addInternalFrm(withTitle, border);
        return newWin;
    }

    /**
     * Removes each component in layer 200 whose top-left corner falls inside the rectangle,
     * allowing two extra pixels above startY. Each match is cast to PvxComponent, loses its
     * listeners and loses its ActiveCtls entry. When that entry is a ButtonGroup, the "Ctl:subId"
     * entries of its radio and toggle members are removed as well.
     */
    public void scrlRemoveCtls(int startX, int startY, int endX, int endY) {
        pvxScrollPane pscrl;

        Component[] cp = rootPane.getLayeredPane().getComponentsInLayer(200);

        for (int x = 0; x < cp.length; x++) {
            int locX = cp[x].getX();
            int locY = cp[x].getY();

            if (locX >= startX && locY >= (startY - 2) && locX <= endX && locY <= endY) {
                String ctl = "Ctl" + Integer.toString(((PvxComponent) cp[x]).getCtl());
                ((PvxComponent) cp[x]).removeAllPvxListeners();

                // The group is read before its key is removed, because removing it first would
                // lose the member list that the sub-entry keys come from.
                if (ActiveCtls.get(ctl) instanceof ButtonGroup) {
                    ButtonGroup bg = (ButtonGroup) ActiveCtls.get(ctl);
                    ActiveCtls.remove(ctl);
                    Enumeration e = bg.getElements();

                    while (e.hasMoreElements()) {
                        JComponent rtbtn = (JComponent) e.nextElement();

                        if (rtbtn instanceof pvxRadio) {
                            pvxRadio rb = (pvxRadio) rtbtn;
                            ActiveCtls.remove(ctl + ":" + Integer.toString(rb.subId));
                        } else if (rtbtn instanceof pvxToggle) {
                            pvxToggle tb = (pvxToggle) rtbtn;
                            ActiveCtls.remove(ctl + ":" + Integer.toString(tb.subId));
                        }
                    }
                }

                // Scroll panes are hidden and emptied before removal, and a pvxTable view is first
                // cleared through setToNull.
                if (cp[x] instanceof pvxScrollPane) {
                    pscrl = (pvxScrollPane) cp[x];
                    pscrl.setVisible(false);

                    if (pscrl.getViewport().getView() instanceof pvxTable) {
                        pvxTable tbl = (pvxTable) pscrl.getViewport().getView();
                        tbl.setToNull();
                    }

                    pscrl.getViewport().setView(null);
                }
                
                ActiveCtls.remove(ctl);
                // Removing during the loop is allowed because cp is an array copy, not the live
                // child list.
                rootPane.getLayeredPane().remove(cp[x]);
            }
        }
    }

    /**
     * Empties layer 200 and resets ActiveCtls; components that are not PvxComponent stay in place.
     * Controls in the GUI manager's global table stay in the layer and are handed to removeCtrl
     * only when disposed is true. All other controls lose their listeners and are taken off the
     * layered pane.
     */
    public void removeAllCtrl(boolean disposed) {
        pvxScrollPane pscrl;
        Component[] cp = rootPane.getLayeredPane().getComponentsInLayer(200);
        // global controls stay in the layer unless the window is being disposed
        PvxComponent highCtrl = nwClient.getPvxGuiManager().getHighCtrl();
        Hashtable globalCtrls = nwClient.getPvxGuiManager().getGlobalCtrls();

        for (int x = 0; x < cp.length; x++) {
            if (cp[x] instanceof PvxComponent) {
                PvxComponent ptc = (PvxComponent) cp[x];
                ptc.removeAllPvxListeners();
                
                // Clears the manager's high control when it is one of these controls, so it never
                // points at a control this pass unhooks; nulling the local copy limits the match
                // to one control.
                if (highCtrl == ptc) {
                    nwClient.getPvxGuiManager().setHighCtrl(null);
                    highCtrl = null;
                }
                
                // Hashtable.contains searches values, not keys.
                if (globalCtrls.contains(ptc)) {
                    if (disposed) {
                        nwClient.getPvxGuiManager().removeCtrl(ptc.getCtlString(), null);
                    }
                } else {
                    if (cp[x] instanceof pvxScrollPane) {
                        pscrl = (pvxScrollPane) cp[x];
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
        
        // If the manager's high active table is the one being discarded, it is pointed at the new
        // table so both keep sharing a single instance.
        Hashtable oldCtls = ActiveCtls;
        ActiveCtls = null;
        
        if (nwClient.getPvxGuiManager().getHighActiveCtrls() == oldCtls) {
                ActiveCtls = new Hashtable();
                nwClient.getPvxGuiManager().setHighActiveCtrls(ActiveCtls);
        } else {
                ActiveCtls = new Hashtable();
        }
    }

 public void addToWidth(int wid) {
    setSize(getSize().width + wid, getSize().height);
 }
 
    /**
     * Invalidates before resizing and validates afterwards so the layout follows the new height;
     * addToWidth only resizes.
     */
    public void addToHeight(int hite) {
        invalidate();
        setSize(getSize().width, getSize().height + hite);
        validate();
        repaint();
    }

    public void toFront() {
        requestFocus();
    }

    public Hashtable getActiveCtrls() {
        return ActiveCtls;
    }

    public PvxCanvas getCanvas() {
        return canvas;
    }
    
    /**
     * The applet has no window of its own to close, move, title or scroll, so these window methods
     * do nothing or return fixed values.
     */
    public void dispose() {
    }
    
    public void setLocation(int x, int y) {
    }
    
    public String getTitle() { 
    	return "";
    }
    	
    public boolean isDialogue() { 
    	return false;
    }
    	
    public boolean isDialWMnu() { 
    	return false;
    }
    	
    public boolean getScrllWidth() { 
    	return false;
    }
    	
    public boolean getScrllHeight() { 
    	return false;
    }
    	
    public void setScrllWidth(boolean width) {}
    public void setScrllHeight(boolean height) {}
    
    public ConnectionControl getConnectionControl(){
    	return nwClient;
    }
    
    /**
     * Dispatches a synthetic WINDOW_ACTIVATED event to the parent frame, which reaches
     * windowActivated below and requests focus for the frame's focus owner.
     */
    public void jsForceFocus(){
        WindowEvent e = new WindowEvent(parentFrame, WindowEvent.WINDOW_ACTIVATED);
        parentFrame.dispatchEvent(e);
    }
     
    public void windowOpened( WindowEvent e ) {}
    
    public void windowClosing( WindowEvent e ) {}
    
    public void windowClosed( WindowEvent e ) {}

    public void windowIconified( WindowEvent e ) {}
    
    public void windowDeiconified( WindowEvent e ) {}

    public void windowActivated( WindowEvent e ) {
        if(parentFrame.getFocusOwner() != null)
            parentFrame.getFocusOwner().requestFocus();
    }
    
    public void windowDeactivated( WindowEvent e ) {}

    public String getAppletInfo() {
        return "Author: Sam Placeholder, Copyright (c) Example Vendor Inc";
    }
    
    /**
     * Controls and child windows are added to the root pane's layered pane, while the desktop
     * serves as the content pane.
     */
    public Container getPvxCompContainer() {
            return getRootPane().getLayeredPane();
    }

    public Container getDeskTopContainer(){
            return desktop;
    }
    
    /**
     * Only JInternalFrame instances can be selected on the desktop, and any other window is
     * ignored.
     */
    public void setSelectedFrame(PvxBaseWindow internalFrame){
        if(internalFrame instanceof JInternalFrame){
            desktop.setSelectedFrame((JInternalFrame)internalFrame);
            jsForceFocus();
        }
    }

    public Component getImplComponent(){
        return this;
    }
    
    public int getWIN_Y(){
        return JavXUtil.WIN_Y;
    }
}
