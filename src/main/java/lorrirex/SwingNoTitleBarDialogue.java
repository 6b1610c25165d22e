/*
 * A title-less top-level window, owned by a JFrame, that shows a character-cell text plane and
 * hosts controls and child internal frames above it. The constructor builds a DefaultPvxCanvas,
 * puts its view in the layered pane's default layer, sizes and positions the window from the
 * plane's character metrics, and registers this window's ActiveCtls map with the GUI manager.
 * Controls and child frames share layer 200, which is JLayeredPane.MODAL_LAYER; removeAllCtrl,
 * scrlRemoveCtls and dispose scan or clear that layer and the ActiveCtls map. The focus and
 * front-ordering overrides give way whenever PvxGUIManager.WINDOW_ON_TOP names a different window.
 */
package lorrirex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JWindow;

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

public class SwingNoTitleBarDialogue extends JWindow implements SwingWindow,PvxComponent
    {

    /**
     * Created in the constructor and set to null by dispose, so it is only usable between those
     * two calls.
     */
    public PvxCanvas canvas;
    public PvxCanvas owner;
    public PrintPlane printableCvs;

    JDesktopPane desktop;
    private boolean windScrllWidth=false;
    private boolean windScrllHeight=false;
    /**
     * Keyed by strings such as "Ctl12", with extra "Ctl12:<subId>" keys for each radio or toggle
     * in a button group; the same map object is handed to the GUI manager as its high active
     * controls table.
     */
    private Hashtable ActiveCtls=new Hashtable();
    int argWidth;
    int argHeight;
    int mnuBarCtl=-500000;
    /**
     * Set to false by setUpFrame when a security manager exists, the look and feel is not the Mac
     * one, and MainWindow.checkTopLevelWindow refuses.
     */
    boolean secure=true;
    boolean resizable;
    boolean rszWScrl;
    boolean multiActive;

    PvxHost applet;

    /**
     * Captured right after setUpFrame has sized the window, and later used by MyCompListener as
     * the upper bound on width and height.
     */
    int origWidth;
    int origHeight;
    int retoreWidth;
    int restoreHeight;
    JFrame parent;

    TextPlaneModel planeModel;
    TextPlaneView planeView;
    pvxWindowListener pwl;

    /**
     * The canvas must be built before setUpFrame runs, because setUpFrame reads planeModel and
     * planeView, which are taken from the canvas.
     */
    public SwingNoTitleBarDialogue(int argX,int argY,int argWidt,int argHeigh,int[]curAttrb,int winNumb,boolean txtWin, PvxHost appl,
    boolean multiActive,JFrame prnt)
        {
        // Passing the JFrame to JWindow makes it this window's owner.
        super(prnt);

        parent=prnt;

        rszWScrl=false;
        this.multiActive=multiActive;
        applet=appl;

        argWidth=argWidt;
        argHeight=argHeigh;

        canvas=new DefaultPvxCanvas(argX,argY,argWidth,argHeight,2,curAttrb,winNumb,txtWin,"",applet);
        this.planeModel=canvas.getTextPlaneModel();
        this.planeView=canvas.getTextPlaneView();

        setUpFrame();

        pwl=new pvxWindowListener(this,applet);
        addWindowListener(pwl);

        // Converts character coordinates to pixels: with a char width of 8, argX of 10 and a plane
        // border of 2, x is 78; y is charHeight*argY minus the top inset.
        this.setLocation(planeModel.getCharWidth()*argX-planeModel.getPlaneBorder(),planeModel.getCharHeight()*argY
        -getInsets().top);

        planeModel.addDialFrm(false);
        // dispose clears this registration only while the manager still holds this exact map.
        applet.getPvxGuiManager().setHighActiveCtrls(ActiveCtls);
        // The width and height read here are the ones setUpFrame just computed, including any
        // extra warning-bar height.
        origWidth=getWidth();
        origHeight=getHeight();
        retoreWidth=origWidth;
        restoreHeight=origHeight;


        // The glass pane is installed only for windows that are not multi-active, and it starts
        // hidden.
        if(!multiActive)
            {
            setGlassPane(new PvxGlassPane(applet));
            getGlassPane().setVisible(false);
            }


        }

    /**
     * Windows hold no per-control listeners, so removeAllCtrl and scrlRemoveCtls can call this on
     * any PvxComponent without effect here.
     */
    public void removeAllPvxListeners()
        {

        }

    public String getTitle()
        {
        return "";
        }

    /**
     * Focus is granted only when no window is on top or this window is the one on top; the three
     * methods below use the same test.
     */
    public void requestFocus()
        {
        if(PvxGUIManager.WINDOW_ON_TOP!=null&&PvxGUIManager.WINDOW_ON_TOP!=this)
            {
            return;
            }

        super.requestFocus();
        }

    public boolean requestFocusInWindow()
        {
        if(PvxGUIManager.WINDOW_ON_TOP!=null&&PvxGUIManager.WINDOW_ON_TOP!=this)
            {
            return false;
            }

        return super.requestFocusInWindow();

        }

    /**
     * Returns false while another window is registered as WINDOW_ON_TOP, which keeps focus from
     * moving here.
     */
    public boolean isFocusable()
        {
        boolean fcsbl=true;

        if(PvxGUIManager.WINDOW_ON_TOP!=null&&PvxGUIManager.WINDOW_ON_TOP!=this)
            {
            fcsbl=false;
            }

        return fcsbl;
        }


    public void toFront()
        {
        if(PvxGUIManager.WINDOW_ON_TOP!=null&&PvxGUIManager.WINDOW_ON_TOP!=this)
            {
            return;
            }

        super.toFront();
        }


    /**
     * Puts the text view in the default layer, sized charWidth*argWidth plus the left inset wide
     * and charHeight*argHeight tall. The window height adds the top and bottom insets and cloug,
     * so a char height of 16 and an argHeight of 25 give 400 plus insets.
     */
    private void setUpFrame()
        {
        int y=0;
        int cloug=0;

        int widthInsets=0;

        rootPane.getLayeredPane().add(planeView.getImplComponent(),JLayeredPane.DEFAULT_LAYER);
        planeView.getImplComponent().reshape(0,y,planeModel.getCharWidth()*argWidth+getInsets().left,planeModel.getCharHeight()*argHeight);

        // When a restricting security manager applies, cloug reserves extra height for the applet
        // warning bar.
        SecurityManager security=System.getSecurityManager();

        if(security!=null)
            {
            if(!((PvxGUIManager)applet.getPvxGuiManager()).macPlaf&&!MainWindow.checkTopLevelWindow(security))
                {
                // Nothing in the constructor sets resizable before this call, so it still holds
                // false here and JavXUtil.WIN_Y is what gets added.
                if(resizable)
                    cloug+=MainWindow.appletWarningBar;
                else
                    cloug+=JavXUtil.WIN_Y;

                secure=false;
                }
            }

        int dh=(argHeight*planeModel.getCharHeight())+getInsets().top+getInsets().bottom+cloug;

        // The width comes from the view component after the reshape above, so it includes the left
        // inset.
        setSize(planeView.getImplComponent().getWidth(),dh);

        }


    /**
     * Returns the live map rather than a copy; callers that change it also change the manager's
     * high active controls while that registration holds.
     */
    public Hashtable getActiveCtrls()
        {
        return ActiveCtls;
        }

    public PvxCanvas getCanvas()
        {
        return canvas;
        }

    public boolean getResizable()
        {
        return resizable;
        }

    /**
     * Only the height is padded, by the view's top inset plus the window insets; x is used as the
     * full width.
     */
    public void setFrmSize(int x,int y)
        {
        setSize(x,y+planeView.getTopInset()+getInsets().top+getInsets().bottom);
        }

    public JRootPane getRootPane()
        {
        return rootPane;
        }


    /**
     * Builds a new event that carries the source and id of the given ComponentEvent.
     */
    class PvxCompEvent extends ComponentEvent
        {
        PvxCompEvent(ComponentEvent ce)
            {
            super((Component)ce.getSource(),ce.getID());

            }
        }


    /**
     * Clamps resizes to the size captured in the constructor.
     */
    class MyCompListener extends ComponentAdapter
        {
        MyCompListener(){}


        public void componentResized(ComponentEvent ce)
            {
            // keep the window no larger than its original size and at least 112 wide

            int ceWidth=ce.getComponent().getWidth();
            // For an original size of 400x300, a resize to 500x350 goes back to 400x300, and a
            // resize to 100x350 becomes 112x300.
            int ceHeight=ce.getComponent().getHeight();

            if((ceWidth>origWidth)&&(ceHeight>origHeight))
                {
                setSize(Math.max(origWidth,112),origHeight);
                }
            else
                {
                if(ceWidth>origWidth)
                    ceWidth=origWidth;

                if(ceHeight>origHeight)
                    ceHeight=origHeight;

                setSize(Math.max(ceWidth,112),ceHeight);
                }
            super.componentResized(ce);
            // Every resize event ends with this call to the host, whether or not the size was
            // clamped.
            applet.sendCtl(-1105);

            }


        }

    /**
     * The factory builds the frame, which is then placed in character units. A positive barHeight
     * moves it up by that many pixels and adds them to its height, and statBar adds 25 more
     * pixels. With 8x16 cells, argX 5, argY 3 and barHeight 20, the frame's x is 40 and its y is
     * 48-20=28.
     */
    public JavXInternalFrame addChildWindow(WindowFactory windowFactory,int argX,int argY,int argWidth,int argHeight,String title,int [] curAttrb,int winNumb,boolean resizable,boolean closable,boolean maximizable
    ,boolean iconifiable,boolean withTitle,int barHeight,boolean statBar,boolean textWin,boolean border,PvxHost applet)
        {
        JavXInternalFrame newWin;

        newWin=windowFactory.makeInternalFrame(argX,argY,argWidth,argHeight,title,curAttrb, winNumb,resizable,closable,maximizable,iconifiable,withTitle, statBar,textWin,border,applet);

        int newWinCvsW=newWin.canvas.getTextPlaneModel().getCharWidth();
        int newWinCvsfntHLine=newWin.canvas.getTextPlaneModel().getCharHeight();

        if(barHeight>0)
            {
            if(statBar)
                newWin.reshape(newWinCvsW*argX,newWinCvsfntHLine*argY-barHeight,newWinCvsW*argWidth+newWin.getInsets().left+newWin.getInsets().right,
                newWinCvsfntHLine*argHeight+barHeight+newWin.getInsets().top+newWin.getInsets().bottom+25);
            else
                newWin.reshape(newWinCvsW*argX,newWinCvsfntHLine*argY-barHeight,newWinCvsW*argWidth+newWin.getInsets().left+newWin.getInsets().right,
                newWinCvsfntHLine*argHeight+barHeight+newWin.getInsets().top+newWin.getInsets().bottom);

            }

        else
            {
            if(statBar)
                newWin.reshape(newWinCvsW*argX,newWinCvsfntHLine*argY,newWinCvsW*argWidth+newWin.getInsets().left+newWin.getInsets().right,
                newWinCvsfntHLine*argHeight+newWin.getInsets().top+newWin.getInsets().bottom+25);
            else
                newWin.reshape(newWinCvsW*argX,newWinCvsfntHLine*argY,newWinCvsW*argWidth+newWin.getInsets().left+newWin.getInsets().right,
                newWinCvsfntHLine*argHeight+newWin.getInsets().top+newWin.getInsets().bottom);

            }

        // Child frames go into MODAL_LAYER (200), the same layer that removeAllCtrl and
        // scrlRemoveCtls scan, so those methods also see child frames that implement PvxComponent.
        rootPane.getLayeredPane().add(newWin,JLayeredPane.MODAL_LAYER);
        planeModel.addInternalFrm(withTitle,border);

        return newWin;

        }

    /**
     * Each PvxComponent in layer 200 loses its listeners and, if it is the manager's high control,
     * that reference is cleared. Globally registered controls stay in the pane and are dropped
     * from the manager only when disposed is true. All other controls are detached and removed,
     * and components that are not PvxComponent are left alone.
     */
    public void removeAllCtrl(boolean disposed)
        {
        // The array is a snapshot, so removing components inside the loop does not shift the
        // entries still to be visited.
        Component [] cp=rootPane.getLayeredPane().getComponentsInLayer(200);

        PvxComponent highCtrl=applet.getPvxGuiManager().getHighCtrl();
        PvxComponent ptc;
        Hashtable globalCtrls=applet.getPvxGuiManager().getGlobalCtrls();

        for(int x=0;x<cp.length;x++)
            {
            if(cp[x] instanceof PvxComponent)
                {
                ptc=(PvxComponent)cp[x];
                ptc.removeAllPvxListeners();

                if(highCtrl==ptc)
                    {
                    applet.getPvxGuiManager().setHighCtrl(null);
                    highCtrl=null;
                    }

                // Hashtable.contains tests values, not keys, so this asks whether ptc is
                // registered under any control key.
                if(globalCtrls.contains(ptc))
                    {
                    if(disposed)
                        applet.getPvxGuiManager().removeCtrl(ptc.getCtlString(),null);
                    }

                else
                    {
                    // Scroll panes are hidden and their view detached before removal, and a table
                    // view is also reset through setToNull.
                    if(cp[x] instanceof pvxScrollPane)
                        {
                        pvxScrollPane pscrl=(pvxScrollPane)cp[x];
                        pscrl.setVisible(false);
                        if(pscrl.getViewport().getView() instanceof pvxTable)
                            {
                            pvxTable tbl=(pvxTable)pscrl.getViewport().getView();
                            tbl.setToNull();
                            }
                        pscrl.getViewport().setView(null);
                        }
                    rootPane.getLayeredPane().remove(cp[x]);
                    }

                }
            }

        ActiveCtls.clear();
        // The manager's table is cleared as well when it is this same map.
        if(applet.getPvxGuiManager().getHighActiveCtrls()==ActiveCtls)
            applet.getPvxGuiManager().getHighActiveCtrls().clear();
        }

    public void doClick(int time)
        {}

    /**
     * Once the plane model reports that controls have been added, the default update and paint are
     * skipped. After dispose sets planeModel to null, both fall back to super.
     */
    public void update(Graphics g)
        {
        if(planeModel==null||!planeModel.isCtrlAdded())
            super.update(g);
        }


    public void paint(Graphics g)
        {
        if(planeModel==null||!planeModel.isCtrlAdded())
            super.paint(g);
        }

    /**
     * Removes each component in layer 200 whose top-left pixel lies in the given box: x from
     * scrlX_1 to scrlX_2 inclusive, and y from scrlY_1-1 up to but not including scrlY_2. For the
     * box (0,10)-(100,50), a control at (100,9) is removed and one at (50,50) is kept.
     */
    public void scrlRemoveCtls(int scrlX_1,int scrlY_1,int scrlX_2,int scrlY_2)
        {
        Component [] cp=rootPane.getLayeredPane().getComponentsInLayer(200);
        int locX;
        int locY;

        for(int x=0;x<cp.length;x++)
            {
            locX=cp[x].getX();
            locY=cp[x].getY();

            if((locX>=scrlX_1)&&(locY>=scrlY_1-1)&&(locX<=scrlX_2)&&(locY<scrlY_2))
                {
                // A control numbered 12 gives the key "Ctl12".
                String ctl="Ctl"+Integer.toString(((PvxComponent)cp[x]).getCtl());
                ((PvxComponent)cp[x]).removeAllPvxListeners();

                // A button group is stored under the group's key, and each radio or toggle in it
                // also has a "Ctl12:<subId>" key. All of these keys are removed together.
                if(ActiveCtls.get(ctl) instanceof ButtonGroup)
                    {
                    ButtonGroup bg=(ButtonGroup)ActiveCtls.get(ctl);
                    ActiveCtls.remove(ctl);

                    Enumeration e=bg.getElements();
                    JComponent rtbtn;

                    while(e.hasMoreElements())
                        {
                        rtbtn=(JComponent)e.nextElement();

                        if(rtbtn instanceof pvxRadio)
                            {
                            pvxRadio rb=(pvxRadio)rtbtn;
                            ActiveCtls.remove(ctl+":"+Integer.toString(rb.subId));
                            }

                        else if(rtbtn instanceof pvxToggle)
                            {
                            pvxToggle tb=(pvxToggle)rtbtn;
                            ActiveCtls.remove(ctl+":"+Integer.toString(tb.subId));
                            }
                        }
                    }

                if(cp[x] instanceof pvxScrollPane)
                    {
                    pvxScrollPane pscrl=(pvxScrollPane)cp[x];
                    pscrl.setVisible(false);
                    if(pscrl.getViewport().getView() instanceof pvxTable)
                        {
                        pvxTable tbl=(pvxTable)pscrl.getViewport().getView();
                        tbl.setToNull();
                        }
                    pscrl.getViewport().setView(null);
                    }

                ActiveCtls.remove(ctl);
                rootPane.getLayeredPane().remove(cp[x]);
                }
            }
        }

    public boolean isDialWMnu()
        {
        return false;
        }

    public void setOwner(PvxCanvas tp)
        {
        owner=tp;
        }


    /**
     * A second call finds applet already null and goes straight to super.dispose. Otherwise the
     * controls are removed while applet and ActiveCtls are still set, and only afterwards are the
     * manager's references to this window dropped and the fields cleared.
     */
    public void dispose()
        {
        if(applet==null)
            {
            super.dispose();
            return;
            }

        removeAllCtrl(true);

        setVisible(false);

        if(applet.getPvxGuiManager().getHighActiveCtrls()!=null)
            if(applet.getPvxGuiManager().getHighActiveCtrls()==ActiveCtls)
                applet.getPvxGuiManager().setHighActiveCtrls(null);

        PvxComponent highCtl=applet.getPvxGuiManager().getHighCtrl();

        if(highCtl!=null)
            {
            // Again Hashtable.contains tests values, so the high control is cleared only if it is
            // one of this window's active controls.
            if(ActiveCtls.contains(highCtl))
                applet.getPvxGuiManager().setHighCtrl(null);
            }

        ActiveCtls=null;

        canvas.setToNull();
        canvas=null;
        desktop=null;

        // The manager's high window is cleared unconditionally, even when it names another window.
        applet.getPvxGuiManager().setHighWindow(null);

        if(applet.getPvxGuiManager().getActiveWindows().contains(this))
            applet.getPvxGuiManager().getActiveWindows().remove(this);

        applet=null;

        // The listener is detached before it is reset, so no further window events reach it.
        removeWindowListener(pwl);
        pwl.setToNull();
        pwl=null;
        planeModel=null;
        planeView=null;

        super.dispose();
        }


    public boolean getScrllWidth()
        {
        return windScrllWidth;
        }

    public boolean getScrllHeight()
        {
        return windScrllHeight;
        }

    public void setScrllWidth(boolean width)
        {
        windScrllWidth=width;
        }

    public void setScrllHeight(boolean heigt)
        {
        windScrllHeight=heigt;
        }

    /**
     * The invalidate and validate calls around setSize make the layout recompute for the new
     * width; a negative wid shrinks the window.
     */
    public void addToWidth(int wid)
        {
        invalidate();
        setSize(getSize().width+(wid),getSize().height);
        validate();
        repaint();
        }

    public void addToHeight(int hite)
        {
        invalidate();
        setSize(getSize().width,getSize().height+hite);
        validate();
        repaint();
        }

    //Window

    public byte getMajor()
        {
        return 87;
        }

    public int getCtl()
        {
        return 0;
        }

    public String getProps()
        {
        return "";
        }

    public String getPropVal(String propName,boolean bNumeric)
        {
        return "";
        }

    public void setPropVal(String propName,String writeValue,boolean bNumeric)
        {}

    public String getCtlString()
        {
        return "0";
        }

    public boolean isDialogue()
        {
        return false;
        }

    public void setAuto(boolean aut)
        {}

    public boolean getAuto()
        {
        return false;
        }

    public void setFocusVal(int ctl)
        {}

    public int getFocusVal()
        {
        return 0;
        }

    public String getMessage()
        {
        return "";
        }

    public void setMessage(String mess)
        {
        }

    /**
     * Controls for this window are added to its layered pane, the same pane that the removal
     * methods scan.
     */
    public Container getPvxCompContainer()
        {
        return getRootPane().getLayeredPane();
        }

    public Container getDeskTopContainer()
        {
        // The cast relies on the host's manager being a PvxGUIManager.
        return ((PvxGUIManager)applet.getPvxGuiManager()).getCurrentWindowContainer();
        }

    public void destroy()
        {}

    public void setSelectedFrame(PvxBaseWindow internalFrame)
        {}

    public boolean isFocusTraversable()
        {
        return false;
        }

    /**
     * The end-of-message byte is the NUL character, and setEOM does not change it.
     */
    public byte getEOM()
        {
        return (byte)'\0';
        }

    public void setEOM(byte eo)
        {}

    public PropertyListHelper getPropertyListHelper()
        {
        return null;
        }

        
    public Component getImplComponent()
    	{
    	return this;
    	}
    
   	public int getWIN_Y()
   		{
   		return JavXUtil.WIN_Y;
   		}
    }
