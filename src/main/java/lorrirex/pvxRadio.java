/*
 * A radio button control for the PVX screen that can show images from an icon array or from a
 * {name} tag in its text. It notifies focusSubject observers with ctlValue whenever it fires an
 * action. Mouse presses and Tab or Enter keys record an end-of-message code, which getChkState
 * returns with subId and then clears. Arrow keys move focus among the buttons of the ButtonGroup
 * stored by the GUI manager under this control's "Ctl" key, wrapping at both ends. Focus changes
 * go straight to the observers, and text, bounds or font changes re-run the shared text and icon
 * layout.
 */
package lorrirex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

/**
 *  A radio button with optional image and description.
 *
 */


public class pvxRadio extends JRadioButton implements SwingButtonComponent, ActionListener  {
    /**
     * subId is this button's position in its group, sent as the first byte of getChkState.
     */
    public int ctlValue, options, subId, focusValue=0;
    /**
     * signlOnly mirrors option bit 0x200000; while set, the button does not request focus on
     * click.
     */
    boolean hasFocus, signlOnly;
    String message, prevMess;
    byte major, eom;
    lorrirex.MainWindow applet;
    ButtonGroup butGrp;
    TextPlaneMouseListener mlist;
    String iconName;
    ConcretePvxFocusSubject focusSubject;
    RightMouseListener rml;
    PropertyListHelper plh;
    PvxGUIManager guiMngr;
    SwingButtonHelper btnHelper;

    /**
     * icn must have at least two entries, and four when option bit 0x80000 is set. hotKey '~'
     * means no mnemonic, and mctl 0 means no right-mouse menu.
     */
    public pvxRadio(int ctl, String title, ImageIcon [] icn, int opt, String tip, Font font, int subI,
                    String mess, char hotKey, byte maj, lorrirex.MainWindow appl, Color bgCol, int mctl, boolean imgOnLeft){
        super(title);

        setMargin(new Insets(0,0,0,0));
        setBackground(bgCol);
        applet=appl;
        guiMngr=(PvxGUIManager)appl.conCon.getPvxGuiManager();
        setText(title);
        options=opt;
        scanOptions();
        btnHelper=new SwingButtonHelper(this, options);
        // post options
        setContentAreaFilled(false);
        // A text-only title ending in ':' is shown right-aligned with its text leading, and the
        // colon is dropped; for example "Name:" shows "Name".
        if (icn[0]==null && !title.equals("")) {
            if (title.endsWith(":")) {
              setHorizontalTextPosition(AbstractButton.LEADING);
              setHorizontalAlignment(AbstractButton.RIGHT);
              setText(title.substring(0, title.length()-1));
            }
        } else {
            if(imgOnLeft) {
                setHorizontalTextPosition(SwingConstants.RIGHT);
                setHorizontalAlignment(AbstractButton.LEFT);
            } else {
                setHorizontalTextPosition(AbstractButton.LEFT);
                setHorizontalAlignment(AbstractButton.RIGHT);
            }
        }


        major=maj;
        subId=subI;
        // With bit 0x80000 the four icons are used as disabled, normal, rollover and selected, in
        // that order, with text centred and no border.
        if ((options & 0x80000) !=0) {
            setBorder(null);
            setDisabledIcon(icn[0]);
            setIcon(icn[1]);
            setRolloverIcon(icn[2]);
            setSelectedIcon(icn[3]);
            setHorizontalTextPosition(SwingConstants.CENTER);
        }
        else
        {
            // Otherwise only the normal and selected icons are set, and content-area filling is
            // turned back on for each icon present.
            if (icn[0]!=null){
                setIcon(icn[0]);
                setContentAreaFilled(true);
            }
            if (icn[1]!=null){
                setSelectedIcon(icn[1]);
                setContentAreaFilled(true);
            }
        }
        if (hotKey!='~')
          setMnemonic(hotKey);

  setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        if (!tip.equals(""))
            setToolTipText(tip);

        setFont(font);
        ctlValue=ctl;
        message=mess;



        addFocusListener(new FocusEventHandler());
        addActionListener(this);
        // Key events are enabled so the processKeyEvent override below runs.
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        addKeyListener(new pvxKeyListener(appl.conCon, true));
        mlist=applet.highCanvas.getTextPlaneView().getMouseEventHandler();

        addMouseListener(new MouseEventHandler());      // custom mouse event handler

        // only add right mouse listener if the control has asociated menu
        if (mctl!=0) {
            rml=new RightMouseListener(mctl, appl);
            addMouseListener(rml);
        }

        // focusSubject is created last; actionPerformed and the focus handler send their
        // notifications through it.
        focusSubject=new ConcretePvxFocusSubject(this, appl.conCon, guiMngr);

    }
    public void removeAllPvxListeners() {
        removeActionListener(this);
        removeMouseMotionListener(mlist);

        if (rml!=null)
            removeMouseListener(rml);

        focusSubject.removeAll();
    }
    public void processKeyEvent(KeyEvent evt) {
        // Only presses are handled; eom is set before super.processKeyEvent passes the event on to
        // the key listeners.
        if (evt.getID() == KeyEvent.KEY_PRESSED) {
            switch (evt.getKeyCode()) {
                case KeyEvent.VK_TAB: setEOM((byte)9);
                    break;
                case KeyEvent.VK_ENTER: setEOM((byte)13);
                    // Enter writes byte 13 to the connection and flushes it right away, in
                    // addition to setting eom.
                    applet.conCon.write(13); applet.conCon.writeflush();
                    evt.consume(); // just to make sure we do not send auto
                    break;

                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_UP:
                    focusOn(false);
                    evt.consume(); // just to make sure we do not send auto
                    break;
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_DOWN:
                    focusOn(true);
                    evt.consume(); // just to make sure we do not send auto
                    break;
            }
        }
        super.processKeyEvent(evt);
    }
    // move focus to the next or previous button of the group, wrapping around
    private void focusOn(boolean next) {
        // Walks the group in order, keeping the previous button. For buttons A, B, C, "next" on C
        // wraps to A, and "previous" on A (no previous kept) runs to the end and focuses C.
        ButtonGroup bg=getPvxBtnGrp();
        JComponent prvRb=null;
        for(Enumeration e=bg.getElements();e.hasMoreElements();)
        {
         JComponent rd=(JComponent)e.nextElement();
             if (rd==this) {
               if(next){
                if (!e.hasMoreElements())
                   e=bg.getElements();
                ((JComponent)e.nextElement()).requestFocusInWindow();
                }
                else {              // go back
                 if (prvRb==null) {
                    while (e.hasMoreElements())
                        rd=(JComponent)e.nextElement();
                    rd.requestFocusInWindow();
                    break;
                 }
                 prvRb.requestFocusInWindow();
                }
              break;
             }
             prvRb=rd;
        }
    }

    public ButtonGroup getPvxBtnGrp() {
        if (butGrp==null) {
            // The group is fetched once from the GUI manager map under "Ctl" plus ctlValue (for
            // example "Ctl12") and cached after that.
            butGrp = (ButtonGroup)(applet.conCon.getPvxGuiManager().getHighActiveCtrls()).get(new StringBuilder("Ctl").append(Integer.toString(ctlValue)).toString());
        }
        return butGrp;
    }

    /**
     * Bits 4 and 0x400000 both hide the border; bit 0x200000 makes the button signal-only.
     */
    public void scanOptions() {
        if ((options & 1) !=0)
            setEnabled(false);
        if ((options & 2) !=0)
            setVisible(false);
        if ((options & 4) !=0
                || (options & 0x400000) !=0)
            setBorderPainted(false);
        if ((options & 0x100000) !=0)
            setContentAreaFilled(false);

        if ((options & 0x200000) !=0) {
            signlOnly=true;
            setRequestFocusEnabled(false);
        }

    }

 public boolean isManagingFocus(){
        return true;
    }

    public boolean isFocusTraversable(){
        return true;
    }

    /**
     * Every action event, such as a click, mnemonic or space, notifies the observers with the
     * control number.
     */
    public void actionPerformed(ActionEvent ae){
      focusSubject.notifyCtlEventObservers(ctlValue);
    }
    class MouseEventHandler extends MouseInputAdapter {
        public void mousePressed(MouseEvent e) {
            // A multi-click press records eom 2 and a single press records 1, before the action
            // fires.
            if (e.getClickCount()>1)
                setEOM((byte)2);
            else
                setEOM((byte)1);
        }
    }

    /**
     * Returns [subId, eom]. Because getEOM clears eom, a second call returns 0 in the second byte.
     */
    public byte[] getChkState(){
        byte [] retData=new byte[2];
        retData[0]=(byte)subId;             // Terminal sent a button press
        retData[1]=getEOM();                 // should be 0 if no 'eom'
        return retData;
    }

    public byte getEOM(){
        byte retByte=eom;
        eom=0;
        return retByte;
    }

    public void setEOM(byte eo) {
        eom=eo;
    }

    public byte getMajor() {
        return major;
    }

    /**
     * Acting only on a real state change keeps mlist from being added twice. While disabled, mouse
     * motion goes to the text plane handler.
     */
    public void setEnabled(boolean enabled) {
        if (enabled != isEnabled()) {
            if (mlist==null) {
                mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
            }
            if (enabled) {
                removeMouseMotionListener(mlist);
            }
            else {
                addMouseMotionListener(mlist);
            }
            super.setEnabled(enabled);
        }
    }

    public int getCtl() {
        return ctlValue;
    }

    /**
     * This listener is detached while selecting, so a programmatic selection does not notify
     * observers; the time argument is ignored.
     */
    public void doClick(int time) {
        removeActionListener(this);
        super.setSelected(true);
        addActionListener(this);
    }

    public String getCtlString() {
      // Includes the button position, for example control 12 button 3 gives "Ctl12:3".
      return new StringBuilder("Ctl").append(ctlValue).append(":").append(subId).toString();
    }

    /**
     * Properties
     * */

    public String getProps() {
       return ",BitmapPosition,HoverColour,Tbl,Text,";

    }

    public String getMessage(){
        return message;
    }
    public void setMessage(String mess){
        message = mess;
    }
    class FocusEventHandler extends FocusAdapter {
        /**
         * Focus events are passed on to the observers unchanged; the status bar and signalling are
         * not handled here.
         */
        public void focusGained(FocusEvent evt) {
            hasFocus=true;
            focusSubject.notifyFocusObservers(evt);

        }
        public void focusLost(FocusEvent evt) {
            hasFocus=false;
            focusSubject.notifyFocusObservers(evt);

        }
    }

    /**
     * Radio buttons have no AUTO mode: setting it does nothing and getAuto is always false.
     */
    public void setAuto(boolean aut) {
    }

    public boolean getAuto() {
        return false;
    }
    public void setFocusVal(int ctl){
        focusValue=ctl;
    }
    public int  getFocusVal(){
        return focusValue;
    }
/**
 * Example: "{logo} Save" looks up image "logo". If it is found, the image becomes the icon, and
 * either way the text becomes " Save". Text without '{' removes any existing icon.
 */
public void setText(String writeValue) {
                // if text contains braces load the named image as icon
        iconName="";
        int opnBrcI=writeValue.indexOf('{');
        if ( opnBrcI!=-1) {
            int closeBrcI=writeValue.indexOf('}');
            // The tag is used only when the first '}' comes after '{' with at least one character
            // between them; otherwise the text is kept as given.
            if (closeBrcI>opnBrcI+1) {
                String imageName=writeValue.substring(opnBrcI+1, closeBrcI);
                // guiMngr can still be null when setText runs before the constructor assigns it,
                // as from the superclass constructor, so the lookup is skipped then.
                Image masterIm=guiMngr==null ? null : guiMngr.uniGetImage((imageName).trim(), false, this);
                if (masterIm!=null) {
                    // The untrimmed tag is stored as iconName, although the lookup uses the
                    // trimmed name.
                    iconName=imageName;
                    setIcon(new ImageIcon(masterIm));
                    setContentAreaFilled(true);
                    setBorderPainted(true);
                }
                writeValue=writeValue.substring(0,opnBrcI)+writeValue.substring(closeBrcI+1);
            }
        } else if (getIcon()!=null){
            setIcon(null);
            setContentAreaFilled(false);
            setBorderPainted(false);
        }
        super.setText(writeValue);
        // re-lay out text and icon
        SwingGUIManager.pvxTextIconLayout(this);
    }

    /**
     * Layout depends on size and font, so both overrides repeat the text and icon layout after the
     * change.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        SwingGUIManager.pvxTextIconLayout(this);
    }
    public void setFont(Font font) {
        super.setFont(font);
        SwingGUIManager.pvxTextIconLayout(this);
    }
    public void setIconName(String icn) {
        iconName=icn;
    }
    public String getIconName() {
        return iconName;
    }

    public String getPropVal(String propName, boolean bNumeric){
        return btnHelper.getPropVal(propName, bNumeric);
    }

    public void setPropVal(String propName, String writeValue, boolean bNumeric) {
                btnHelper.setPropVal(propName, writeValue, bNumeric);
    }
    public boolean getSignalOnly(){
      return signlOnly;
    }
    /**
     * Focus requests on click are turned off while signal-only is set, the same as option bit
     * 0x200000 in scanOptions.
     */
    public void setSignalOnly(boolean signl){
        signlOnly=signl;
        setRequestFocusEnabled(!signlOnly);
    }

    public void setPvxState(String state) {
    }
     public RightMouseListener getRightMouseListener() {
        return rml;
    }

    public void addRightMouseListener(int mnu_ctl) {
        rml = new RightMouseListener(mnu_ctl, applet);
        addMouseListener(rml);
    }

    public PropertyListHelper getPropertyListHelper() {
        return plh;
    }
    public void setPropertyListHelper(PropertyListHelper initPlh) {
        plh=initPlh;
    }
}
