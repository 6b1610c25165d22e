/*
 * Provides a Swing internal window whose content is a character-cell text canvas with an optional
 * status bar, child windows and controls, all placed in the root pane's layered pane. The
 * constructor builds and sizes the canvas in character units and registers this window's control
 * table with the host's GUI manager. It also installs close and resize listeners that report to
 * the host through sendCtl. Controls in layer 200 are tracked in ActiveCtls and taken out by
 * removeAllCtrl and scrlRemoveCtls. dispose unregisters the frame and its controls and drops its
 * canvas and host references before the Swing dispose.
 */
package lorrirex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import beldavio.DefaultPvxCanvas;
import beldavio.GUIManagerI;
import beldavio.PropertyListHelper;
import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneView;

import mirilia.JavXUtil;
import mirilia.PvxHost;

public class JavXInternalFrame extends JInternalFrame implements SwingWindow,
	PvxComponent {

	
    public StatusBar statusBar;
    public PvxCanvas canvas;
    /**
     * Cached from the canvas in the constructor; paintComponent reads planeModel to decide whether
     * to paint.
     */
    TextPlaneModel planeModel;
    TextPlaneView planeView;
    private MainWindow mt;
    boolean resizable;
    boolean windScrllWidth = false;
    boolean windScrllHeight = false;
    boolean paint;
    /**
     * Keyed by strings such as "Ctl5", with button-group members under "Ctl5:2". The same table
     * object is handed to the GUI manager as its high active controls, so identity checks
     * elsewhere compare against it.
     */
    private Hashtable ActiveCtls;
    PvxHost applet;
    /**
     * The x and y passed to the constructor, added to a child's requested position in
     * addChildWindow.
     */
    int iFrmX,iFrmY;
    /**
     * Static, so every frame shares one icon, loaded by the first constructed frame.
     */
    public static ImageIcon clearImg;
    IntrnlWinList winListnr;
    
    public JavXInternalFrame(int x, int y, int argWidth, int argHeight, String title,
			      			int[] curAttrb, int winNumb, boolean resizabl, boolean closable,
			      			boolean maximizable, boolean iconifiable, boolean withTitle,
			      			boolean statBar, boolean textWin, boolean border, 
			      			PvxHost applet) {
        super(title, resizabl,closable,maximizable,iconifiable);
        this.iFrmX = x;
        this.iFrmY = y;    
        this.applet = applet;
        
        // The custom title-bar UI is used only for a titled, non-text window; every other
        // combination gets the title-less UI.
        if (withTitle && !textWin) {
           
            setUI(new pvxTitleBarIntFrm(this));
        } else {
            setUI(new noTitleBarIntFrm(this));
         }
        resizable = resizabl;
        ActiveCtls = new Hashtable();
        //create a new canvas that this window resides on.
        if (!withTitle && textWin) textWin = false;
        canvas =  new DefaultPvxCanvas(x, y, argWidth, argHeight, 2, curAttrb, winNumb, textWin, title, applet);
        planeModel = canvas.getTextPlaneModel();
        planeView = canvas.getTextPlaneView();
        addCanvas(canvas, argWidth, argHeight, withTitle, border, applet);
		      

		if (!border || textWin){
		    setBorder(null);
		}
		        
		if (statBar) {
                //Create status bar:
                statusBar = new StatusBar("", canvas,planeModel.getScrWinWidth(), planeModel.getCharHeight());
                //useful information that applies to the whole widow is printed out on status bar;
                statusBar.reshape(0,(planeModel.getCharHeight() * argHeight), (planeModel.getCharWidth() * argWidth) + getInsets().left, 25);
                // MODAL_LAYER is layer 200, the same layer that removeAllCtrl and scrlRemoveCtls
                // scan.
                rootPane.getLayeredPane().add(statusBar, JLayeredPane.MODAL_LAYER);
      }
      // With this setting, setClosed sends -1999 to the host instead of closing the frame itself.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      if (closable) {
    	  winListnr = new IntrnlWinList();
    	  addInternalFrameListener(winListnr);
      }
      addComponentListener(new MyCompListener());
      
      // Must run before dispose, which clears this registration only if the manager still holds
      // this exact table.
      applet.getPvxGuiManager().setHighActiveCtrls(ActiveCtls);
      setGlassPane(new PvxGlassPane(this.applet));
      getGlassPane().setVisible(false);
      if(clearImg == null) clearImg = new ImageIcon(((PvxGUIManager)applet.getPvxGuiManager()).uniGetImage("!clear",true, this));
      setFrameIcon(clearImg);
           
	}
    /**
     * Reports the user's close request to the host as control code -1999.
     */
    public class IntrnlWinList extends InternalFrameAdapter {
        public void internalFrameClosing(InternalFrameEvent wevt) {
            applet.sendCtl(-1999);
        }
    }

	/**
	 * Sizes the canvas in pixels: width = charWidth × columns + left inset, and height =
	 * charHeight × rows. With 8-pixel characters, 80 columns and a 4-pixel inset, the width is
	 * 644. DEFAULT_LAYER keeps it below controls and child windows.
	 */
	public void addCanvas(PvxCanvas cvs, int argWidth, int argHeight,
			boolean withTitle, boolean border, PvxHost applet) {
		
		Component cvsComp =cvs.getTextPlaneView().getImplComponent();
		TextPlaneModel cvsModel = cvs.getTextPlaneModel();
        cvsComp.reshape(0,0,(cvsModel.getCharWidth()*argWidth)+getInsets().left,(cvsModel.getCharHeight()*argHeight));
        rootPane.getLayeredPane().add(cvsComp, JLayeredPane.DEFAULT_LAYER);
        cvsModel.addInternalFrm(withTitle, border);
        
	}

	/**
	 * The factory gets the position offset by this frame's origin, while the bounds set below are
	 * computed in pixels from argX and argY. For example, with 8×16 characters, zero insets, argX
	 * 2, argY 3, a 40×10 size, barHeight 20 and a status bar, the child gets (16, 28, 320, 205).
	 */
	public JavXInternalFrame addChildWindow(WindowFactory windowFactory, int argX, int argY, int argWidth, int argHeight, String title,
				int[] curAttrb, int winNumb, boolean resizable, boolean closable,
				boolean maximizable, boolean iconifiable, boolean withTitle,
				int barHeight, boolean statBar, boolean textWin, boolean border, PvxHost applet)
	{
	    JavXInternalFrame newWin = windowFactory.makeInternalFrame(iFrmX+argX, iFrmY+argY, argWidth, argHeight, title, curAttrb, winNumb, resizable,
	      			      			closable, maximizable, iconifiable, withTitle, statBar, textWin, border, applet);
	    int newWinCvsW = newWin.canvas.getTextPlaneModel().getCharWidth();
	    int newWinCvsfntHLine = newWin.canvas.getTextPlaneModel().getCharHeight();
	    // A positive barHeight moves the child up by that many pixels and adds them to its height;
	    // a status bar adds another 25.
	    if (barHeight > 0) {
	        if (statBar) {
	            //make room for status bar:
	            newWin.reshape(newWinCvsW*argX, (newWinCvsfntHLine*argY)-barHeight, (newWinCvsW*argWidth)+newWin.getInsets().left+newWin.getInsets().right,newWinCvsfntHLine*argHeight+barHeight+newWin.getInsets().top+newWin.getInsets().bottom+25);
	        } else {
		    	newWin.reshape((newWinCvsW*argX), (newWinCvsfntHLine*argY)-barHeight, (newWinCvsW*argWidth)+newWin.getInsets().left+newWin.getInsets().right,newWinCvsfntHLine*argHeight+barHeight+newWin.getInsets().top+newWin.getInsets().bottom);
	    	}
	    } else {
	        if (statBar) {
	        	//make room for status bar:
	        	newWin.reshape((newWinCvsW*argX),(newWinCvsfntHLine*argY), (newWinCvsW*argWidth)+newWin.getInsets().left+newWin.getInsets().right,newWinCvsfntHLine*argHeight+newWin.getInsets().top+newWin.getInsets().bottom+25);
	        } else {
		    	newWin.reshape((newWinCvsW*argX),(newWinCvsfntHLine*argY), newWinCvsW*argWidth+newWin.getInsets().left+newWin.getInsets().right,newWinCvsfntHLine*argHeight+newWin.getInsets().top+newWin.getInsets().bottom);
	    	}
	    }
	    
	    // The child goes into layer 200, so removeAllCtrl treats it like a control, since it also
	    // implements PvxComponent.
	    rootPane.getLayeredPane().add(newWin, JLayeredPane.MODAL_LAYER);
	    return newWin;
	}
	public void dispose() {
		// Runs first, because it reads applet and ActiveCtls, which are set to null further down.
		removeAllCtrl(true);
        // Clears the manager's table reference only when it is this frame's table, compared by
        // identity.
        if(applet.getPvxGuiManager().getHighActiveCtrls() != null && applet.getPvxGuiManager().getHighActiveCtrls() == ActiveCtls) applet.getPvxGuiManager().setHighActiveCtrls(null);
		PvxComponent highCtl = applet.getPvxGuiManager().getHighCtrl();
		// Hashtable.contains searches values, so this finds the highlighted control among this
		// frame's registered controls.
		if (highCtl != null && ActiveCtls.contains(highCtl)) applet.getPvxGuiManager().setHighCtrl(null);
		ActiveCtls = null;
        canvas.setToNull();
        canvas = null;
        statusBar = null;
        if (applet != null) {
           GUIManagerI guimngr = applet.getPvxGuiManager(); 
           if (guimngr != null) {
               guimngr.setHighWindow(null); 
               // Removes this frame from the manager's active windows, so the manager no longer
               // lists it after disposal.
               if(guimngr.getActiveWindows() != null && guimngr.getActiveWindows().contains(this)) guimngr.getActiveWindows().remove(this);
           }
           applet = null; 
        }
        mt = null;
        if (ActiveCtls != null) {
            ActiveCtls.clear();
            ActiveCtls = null;
        }
        removeInternalFrameListener(winListnr);
        winListnr = null;
		super.dispose();
	}   
	public void paintComponent(Graphics g) {
	    // Once the plane model reports added controls, or if the model is null, the frame skips
	    // painting its own background.
	    if (planeModel != null && !planeModel.isCtrlAdded()) super.paintComponent(g);
	}
	public void setClosed(boolean b) {
		
	    // The constructor sets DO_NOTHING_ON_CLOSE, so by default the host gets -1999 and the
	    // argument b is ignored.
	    switch (getDefaultCloseOperation()) {
		
		case DO_NOTHING_ON_CLOSE:
	           
		    applet.sendCtl(-1999);
		    break;
		case HIDE_ON_CLOSE:
		    try {
		        super.setClosed(b);
		    } catch (PropertyVetoException e) {}
		    break;
		case DISPOSE_ON_CLOSE:
		    try {
		        super.setClosed(b);
		        // The applet check skips a second dispose, because dispose sets applet to null.
		        if (applet != null) dispose();
		    } catch (PropertyVetoException e) {}
		    break;
	    }
	}
	
	public Hashtable getActiveCtrls()
	{ return ActiveCtls; }
	
	public boolean getResizable()
	{ return resizable; }
	
	
	public PvxCanvas getCanvas() {
		return canvas;
	}
	
	public boolean getScrllWidth()
	{ return windScrllWidth; }
	
	public boolean getScrllHeight()
	{ return windScrllHeight; }
	
	public void setScrllWidth(boolean width)
	{ windScrllWidth = width; }
	
	public void setScrllHeight(boolean heigt)
	{ windScrllHeight = heigt; }
	
	/**
	 * Grows the frame by the given pixels, or shrinks it for a negative value, with a re-layout
	 * and repaint around the resize.
	 */
	public void addToWidth(int wid) {
	    invalidate();
		setSize(getSize().width + wid, getSize().height);
		validate();
		repaint();
	}
	
	public void addToHeight(int hite) {
	    invalidate();
		setSize(getSize().width,getSize().height + hite);
		validate();
		repaint();
	}
	
	/**
	 * Walks every PvxComponent in layer 200. A control registered in the manager's global table
	 * stays on the pane and is unregistered only when disposed is true. Any other control is taken
	 * off the pane, and a scroll pane first has its table cleared and its view detached. All
	 * entries in ActiveCtls are cleared afterward.
	 */
	public void removeAllCtrl(boolean disposed) {

	   Component[] cp = rootPane.getLayeredPane().getComponentsInLayer(200);
	   PvxComponent highCtrl = applet.getPvxGuiManager().getHighCtrl();
	   Hashtable globalCtrls = applet.getPvxGuiManager().getGlobalCtrls();
	   for(int x=0; x < cp.length; ++x) {
	       if (cp[x] instanceof PvxComponent) {
	           PvxComponent ptc = (PvxComponent)cp[x];
	           ptc.removeAllPvxListeners();
	           // Clears the manager's highlighted control so it does not keep pointing at a
	           // control being removed.
	           if (highCtrl == ptc) {
	               applet.getPvxGuiManager().setHighCtrl(null);
	               highCtrl = null;
	           }
	           if (globalCtrls.contains(ptc) ) {
	               if (disposed) applet.getPvxGuiManager().removeCtrl(ptc.getCtlString(), null);
	           } else {
	               if (cp[x] instanceof pvxScrollPane) {
	                   pvxScrollPane pscrl = ((pvxScrollPane)cp[x]);
	                   pscrl.setVisible(false);
	                   if (pscrl.getViewport().getView() instanceof pvxTable) {
	                       pvxTable tbl = (pvxTable)pscrl.getViewport().getView();
	                       tbl.setToNull();
	                   }
	                   pscrl.getViewport().setView(null);
	               }
					
	               rootPane.getLayeredPane().remove(cp[x]);
	           }
	       }
	   }
       	ActiveCtls.clear();
       	if (applet.getPvxGuiManager().getHighActiveCtrls() == ActiveCtls) applet.getPvxGuiManager().getHighActiveCtrls().clear();
	}
    
    /**
     * Removes controls whose top-left corner falls inside the pixel rectangle, with 2 pixels of
     * slack above. With scrlY_1 100, a control at y 98 is removed and one at y 97 stays.
     */
    public void scrlRemoveCtls(int scrlX_1, int scrlY_1, int scrlX_2, int scrlY_2) {

        Component[] cp = rootPane.getLayeredPane().getComponentsInLayer(200);
        for(int x=0; x < cp.length; ++x) {
        	int locX = cp[x].getX();
        	int locY = cp[x].getY();
        	
    
        	if ( (locX >= scrlX_1)  &&   (locY >= scrlY_1-2)   &&  (locX <= scrlX_2)  &&   (locY <= scrlY_2) ){               
                String ctl =   "Ctl"+Integer.toString(((PvxComponent)cp[x]).getCtl());
                ((PvxComponent)cp[x]).removeAllPvxListeners();
                // A button group is stored under the control's key, with each radio or toggle
                // member under the key plus ":" and its subId, so all of these keys are removed.
                if (ActiveCtls.get(ctl) instanceof ButtonGroup) {
                    ButtonGroup bg = (ButtonGroup)ActiveCtls.get(ctl); 
                    ActiveCtls.remove(ctl);
                    Enumeration e = bg.getElements();
                    while (e.hasMoreElements()) {
                        JComponent rtbtn = (JComponent)e.nextElement();
                        if (rtbtn instanceof pvxRadio) {
                            pvxRadio rb = (pvxRadio)rtbtn;
                            ActiveCtls.remove(ctl+":"+Integer.toString(rb.subId));
                        } else if (rtbtn instanceof pvxToggle){
                            pvxToggle tb = (pvxToggle)rtbtn;
                            ActiveCtls.remove(ctl+":"+Integer.toString(tb.subId));                            
                        }
                    }
                }
                if (cp[x] instanceof pvxScrollPane) {
                    pvxScrollPane pscrl = ((pvxScrollPane)cp[x]);
                    pscrl.setVisible(false);
                    if (pscrl.getViewport().getView() instanceof pvxTable) {
                        pvxTable tbl = (pvxTable)pscrl.getViewport().getView();
                        tbl.setToNull();
                    }
                    pscrl.getViewport().setView(null);
                }
        		
				// Also covers controls that are not button groups, whose single entry is removed
				// here.
				ActiveCtls.remove(ctl);
                rootPane.getLayeredPane().remove(cp[x]);
               
        	}
       }
	
	}
	
	public byte getMajor() {
		return 'I';
	}

	public int getCtl() {
		return 0;
	}

	public String getCtlString() {
		return "0";
	}

	public boolean isDialogue() {
		
		return false;
	}

	public boolean isDialWMnu() {
		
		return false;
	}

	public void doClick(int time) {
		
	}

	public void setAuto(boolean aut) {
		
	}

	public boolean getAuto() {
		
		return false;
	}

	public String getMessage() {
		
		return "";
	}

	public void setMessage(String mess) {
		
		
	}

	public String getProps() {
		
		return "";
	}

	public String getPropVal(String propName, boolean bNumeric) {
		
		return "";
	}

	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		
		
	}

		/**
		 * Keeps the status bar on the bottom edge at y = height − (top + bottom insets + 26), for
		 * example 300 − (24 + 4 + 26) = 246. It then sends -1105 to the host on every resize.
		 */
		class MyCompListener extends ComponentAdapter  {
			public void componentResized(ComponentEvent ce) {
				if (statusBar != null) {
					
					statusBar.setLocation(0, getSize().height-(getInsets().top + getInsets().bottom + 26));
			        statusBar.revalidate();
				}
				super.componentResized(ce);
				applet.sendCtl(-1105);
			}
		}

		public void setFocusVal(int ctl) {
			
		}

		public int getFocusVal() {
			
			return 0;
		}

		public Container getPvxCompContainer() {
			
			// Controls for this window are placed in the layered pane rather than the content
			// pane.
			return getRootPane().getLayeredPane();
		}

		public Container getDeskTopContainer() {
			
			// Requires the host's GUI manager to be a PvxGUIManager; the cast fails otherwise.
			return ((PvxGUIManager)applet.getPvxGuiManager()).getCurrentWindowContainer();
		}

		public void destroy() {
			
		}

		public void setSelectedFrame(PvxBaseWindow internalFrame) {
			
		}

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
		
		public int getWIN_Y()
		{ return JavXUtil.WIN_Y; }
	

}
