package lorrirex;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import beldavio.Obj;
import beldavio.PvxBaseWindow;
import beldavio.PvxButtonComponent;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxWindow;
import beldavio.UserLogin;

import mirilia.JavXUtil;
import mirilia.LoginMsgsEntity;

public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver {
    private static boolean SHOW_PROGRESS_PANEL = false;
    public MainWindow MainWin; //The main window of the session
    public static Font msgBoxFont; // Used for defining the font used in message boxes
    protected WindowFactory dialFactory;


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
            if (security.checkTopLevelWindow(MainWin)) {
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
                if (!security.checkTopLevelWindow(topFrm)) {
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






}
