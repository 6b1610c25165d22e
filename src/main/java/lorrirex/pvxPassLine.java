/*
 * A masked single-line input field that reports edits and navigation keys to observers through
 * focusSubject, identified by its control number. Typing fires the document callbacks that set
 * changed; the key handler then sets a one-shot end-of-message byte (eom) and notifies observers,
 * and getPvxText packs that byte with the text while clearing it. The focus handler swaps
 * status-bar messages, resets or keeps changed, and may notify on entry or exit. Behaviour flags
 * come from an options bitmask that scanOptions reads during construction.
 */
package lorrirex;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

/**
 * PVX password line, mirror of java.awt.TextField with hidden echo
 *
 * */


public class pvxPassLine extends JPasswordField implements  ActionListener, SwingBasicTextComponet, DocumentListener {
    /**
     * Control number sent to observers on signalling keys and exits, and compared with the last
     * control to lose focus.
     */
    int ctlValue;
    int options;
    /**
     * When non-zero, sent to observers on focus gain, unless this control was itself the last one
     * to lose focus.
     */
    int focusValue=0;
    byte major;
    /**
     * End-of-message code; getEOM resets it to 0, so each value is reported once.
     */
    private byte eom=0;
    boolean hasFocus, changed, auto, striptrl, editMode;
    /**
     * tempLost records whether the last focus loss was temporary, so focusGained can keep a
     * pending edit.
     */
    boolean ctlSent, ctlSend, tempLost;
    String message, prevMess;
    ActionListener actionListener;
    lorrirex.MainWindow applet;
    TextPlaneMouseListener mlist;
    pvxKeyListener pkl;
    TextFieldPropUtil propUtil;
    ConcretePvxFocusSubject focusSubject;
    RightMouseListener rml;
    PropertyListHelper plh;
    KeyStroke key;

    public pvxPassLine(int ctl,String mess, Font font, int opt, String tip, int mxLen, String nulStr, KeyStroke ky, byte maj, lorrirex.MainWindow appl,int mctl){
        super(nulStr);
        applet=appl;
        changed=false;
        setOpaque(true);
        major=maj;
        LimitedPlainDocument ltd = new LimitedPlainDocument(0, opt);

        // The document replaces the one built by super(nulStr), so the initial text is set again.
        // striptrl is still false here because scanOptions runs later, so this text is not
        // trimmed.
        this.setDocument(ltd);
        setText(nulStr);            // the null string is the initial text
        // The listener is added after the initial text is set, so loading nulStr does not mark the
        // field as changed.
        ltd.addDocumentListener(this);

        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        this.ctlValue=ctl;
        setFont(font);
        this.ctlValue=ctl;
        options=opt;
        message=mess;
        this.setEchoChar('$');

        ConnectionControl conCon = applet.conCon;
        // Must follow the assignment of options. It may call the overridden setEnabled before
        // mlist is assigned below.
        scanOptions();
        if (!tip.equals(""))
            setToolTipText(tip);

        addFocusListener(new FocusEventHandler());

        // key is still null here, so nothing is unregistered first.
        setHotKeyCh(ky);
        pkl=new pvxKeyListener(applet.conCon, true);
        addKeyListener(new enterListener());

        mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();

        // populate the properties Utility helper
        propUtil=new TextFieldPropUtil(this, options, mxLen);

        // only add right mouse listener if the control has asociated menu
        if (mctl!=0) {
            rml=new RightMouseListener(mctl, appl);
            addMouseListener(rml);
        }
        focusSubject = new ConcretePvxFocusSubject(this, applet.conCon, (PvxGUIManager)applet.conCon.getPvxGuiManager());

    }
    /**
     * Detaches the mouse-motion handler, any right-click menu listener and all observers held by
     * focusSubject.
     */
    public void removeAllPvxListeners() {
        removeActionListener(this);
        removeMouseMotionListener(mlist);

        if (rml!=null)
            removeMouseListener(rml);

        focusSubject.removeAll();
    }
    class enterListener extends KeyAdapter {

        public void keyTyped(KeyEvent evt) {
            int mxChr=propUtil.mxChr;
            // Rejects a typed character with a beep once the text reaches mxChr, unless it is a
            // backspace or a selection exists that the character will replace. For example, with
            // mxChr 8 and text "abcdefgh", typing 'x' is consumed. A zero mxChr means no limit.
            // With striptrl set, the trimmed length is the one compared.
            if (mxChr!=0 && getText().length()>= mxChr) {
                if (evt.getKeyChar() != KeyEvent.VK_BACK_SPACE     // allow backspace
                        && getSelectedText() == null)                        // allow replacing a part of the text
                {
                    evt.consume();
                    Toolkit.getDefaultToolkit().beep();
                }
            }

        }

        public void keyPressed(KeyEvent evt) {
            // Allow the user to press no key at all and still control the signalling to Server ie TAB SHIFT-TAB
            // for preserving data while navigating and ENTER for passing wysiwyg
            // Although before doing that make sure this control changed its contents.
            // See KeyAdapter derived classes for restricting key events if need be.
            int kc = evt.getKeyCode();
                    // Alt combinations and bare modifier presses are ignored entirely and are not
                    // forwarded to pkl.
                    if (!evt.isAltDown() && kc!=KeyEvent.VK_ALT && kc!=KeyEvent.VK_SHIFT && kc!=KeyEvent.VK_CONTROL) {
                        switch(kc) {
                            // Eom is set to TAB if no other key combinations
                            case KeyEvent.VK_TAB: setEOM((byte)9);
                                // Auto controls hand TAB straight to pkl and skip the notify check
                                // below.
                                if (auto) {
                                    ctlSend=false;
                                    pkl.keyPressed(evt);
                                    return;                 // AUTO must not put into Queue
                                }
                                else {
                                    ctlSend=true;
                                }
                                break;
                            case KeyEvent.VK_ENTER:
                                // ENTER is rewritten into a TAB event. It notifies only if the
                                // text changed, then continues to pkl as a TAB.
                                if (ConnectionControl.tabAsEnter) {
                                    setEOM((byte)9);
                                    if (changed)
                                        focusSubject.notifyCtlEventObservers(ctlValue);
                                    evt.setKeyChar('\t');
                                    evt.setKeyCode(KeyEvent.VK_TAB);
                                    changed=false;
                                } else {
                                    // Plain ENTER always notifies with eom 13 and returns without
                                    // passing the event to pkl.
                                    setEOM((byte)13);
                                    focusSubject.notifyCtlEventObservers(ctlValue);
                                    changed=false;
                                    return;
                                }
                                break;
                            case KeyEvent.VK_UP:
                                // Arrow keys send fixed negative codes instead of ctlValue and
                                // stop here.
                                focusSubject.notifyCtlEventObservers(-1011);
                                return;
                            case KeyEvent.VK_DOWN:
                                focusSubject.notifyCtlEventObservers(-1012);
                                return;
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
                                if (changed) {
                                    // The code is the key code plus 17. For example, F1 (112)
                                    // gives 129 and F12 (123) gives 140, stored as bytes 0x81 and
                                    // 0x8C. An unchanged field reports eom 0.
                                    setEOM((byte)(kc+17));
                                } else {
                                    setEOM((byte)0);
                                }
                                ctlSend=true;
                                break;
                        }
                        // Parsed as auto || (changed && ctlSend). With auto set, every key that
                        // reaches this point notifies, not only TAB, ENTER or function keys.
                        if (auto || changed && ctlSend) {
                            focusSubject.notifyCtlEventObservers(ctlValue);
                            changed=false;
                            ctlSend=false;
                        }
                        pkl.keyPressed(evt);                // call help

                    } // Not ALT
            }
    }
    /**
     * Reads the options bits: 0x80000 removes the border, 0x800 makes the field read-only, 1
     * disables it, 2 hides it (otherwise shown), 0x1000 sets auto, 0x100000 sets striptrl and 8
     * sets editMode. The flag bits only ever switch auto, striptrl and editMode on; they never
     * clear them.
     */
    public void scanOptions() {
        if ((options & 0x80000) !=0)
            setBorder(null);
        if ((options & 0x800) !=0)
            setEditable(false);
        if ((options & 1) !=0)
            setEnabled(false);
        if ((options & 2) !=0)
            setVisible(false);
        else
            setVisible(true);
        if ((options & 0x1000) !=0)
            auto=true;
        if ((options & 0x100000) !=0)
            striptrl=true;
        if ((options & 8) !=0)
            editMode=true;
       // Applies the shared margin only when MainWindow.mlPad is set.
       Insets mlp=MainWindow.mlPad;
        if (mlp != null)
               setMargin(mlp);
    }

    /**
     * All Toolkit Dependent SwingBasicTextComponet
     *
     * */

  // Hot key action: take the focus if not already held
    public void actionPerformed(ActionEvent ae) {
        // Runs when the hot key registered in setHotKeyCh fires.
        if (!hasFocus) {
            requestFocusInWindow();
        }
    }

    public boolean isManagingFocus(){
        return true;
    }

    public boolean isFocusTraversable(){
        return true;
    }
    /**
     * SwingBasicTextComponet
     *
     * */

    public byte getMajor() {
        return major;
    }

    public String getMessage(){
        return message;
    }

    public void setMessage(String mess){
        message = mess;
    }

    /**
     * Returns the current code and clears it, so a second read without a new key gives 0.
     */
    public byte getEOM(){
        byte retByte=eom;
        eom=0;
        return retByte;
    }

    public void setEOM(byte eo) {
        eom=eo;
    }

    public void registerCtl() {
        applet.setHighCtrl(this);
    }
    public void registerCtlLostFocus() {
        applet.highCanvas.getTextPlaneView().getMse().setLstCtrlToLoseFocus(ctlValue);
    }

    public String getText() {
        // trim removes characters at or below space from both ends, not only trailing ones.
        if (striptrl)       // strip padding spaces
            return (super.getText().trim());
        else
            return super.getText();
    }
    /**
     * Builds {eom, 0xff, 0xff, chars...}, keeping only the low 8 bits of each character. For
     * example, "ab" with eom 9 gives {9, -1, -1, 97, 98}. Empty text gives the three header bytes
     * alone. The call consumes eom.
     */
    public byte [] getPvxText() {
        String retString=getText();
        int len=retString.length();
        byte [] returnTxt=new byte[len+3];
        returnTxt[0]=getEOM();
        returnTxt[1]=(byte)0xff;
        returnTxt[2]=(byte)0xff;
        for (int i=0; i<len; i++ ) {
            returnTxt[i+3]=(byte)retString.charAt(i);
        }
        return returnTxt;
    }
    public void setText(String text) {
        if (striptrl)       // strip padding spaces
            super.setText(text.trim());
        else
            super.setText(text);
    }

    public int getCtl() {
        return ctlValue;
    }
    /**
     *
     * Properties
     * */

    public String getProps() {
        // Comma-wrapped list of property names. Reads and writes go to propUtil, and bNumeric is
        // ignored.
        return ",Len,Lock,Nul,Scroll,Sep,SelectLength,SelectOffset,SelectText,SignalOnExit,Uppercase,";
    }

    public String getPropVal(String propName, boolean bNumeric){
        return propUtil.getPropVal(propName);
    }

    public void setPropVal(String propName, String writeValue, boolean bNumeric) {
        propUtil.setPropVal(propName, writeValue);
    }

    /**
     *
     *  AUTO controls
     *
     */

    public void doClick(int time){}

    public void setAuto(boolean aut) {
        auto=aut;
    }

    public boolean getAuto() {
        return auto;
    }

    // since PVx prevents users from editing, without firing 'auto'
    // Mouse movement events are not fired
    // we switch them of until next SetEnabled(true)

    public void setEnabled(boolean enabled) {
        // Acts only on an actual change of state. The mouse handler is fetched lazily because
        // scanOptions can disable the field from the constructor before mlist is assigned.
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

    public String getCtlString() {
      return new StringBuilder("Ctl").append(ctlValue).toString();
    }

    /**
     * Attribute-only changes do not count as edits; inserts and removals set changed.
     */
    public void changedUpdate(DocumentEvent event) { }
    public void removeUpdate(DocumentEvent event) {
        changed=true;
    }
    public void insertUpdate(DocumentEvent event) {
        changed=true;
    }
    class FocusEventHandler extends FocusAdapter {

        public void focusGained(FocusEvent evt) {
            hasFocus=true;
            // changed is cleared only on a fresh entry; after a temporary loss the earlier edit
            // still counts.
            if (!tempLost)      // keep an edit made before a temporary loss of focus
                changed=false;
            tempLost=false;
            registerCtl();
            // In edit mode the caret goes to the end with nothing selected; otherwise the whole
            // text is selected so typing replaces it.
            if (editMode) {      // INter character mode
                setCaretPosition(getText().length());
                moveCaretPosition(getText().length());
            }
            else
                selectAll();
            // Saves the previous status message so focusLost can restore it. This happens only
            // when this control has a non-empty message.
            if (applet.highCanvas.getTextPlaneView().getStatusBar()!=null && !message.equals("")) {
                StatusBar sb = (StatusBar)applet.highCanvas.getTextPlaneView().getStatusBar();
                prevMess=sb.getMessage();
                sb.setMessage(message);
            }

            if (focusValue!=0 && applet.highCanvas.getTextPlaneView().getMse().getLstCtrlToLoseFocus()!=ctlValue)
                focusSubject.notifyCtlEventObservers(focusValue);
        }
        public void focusLost(FocusEvent evt) {
            hasFocus=false;
            tempLost=evt.isTemporary();
            // Only a permanent loss restores the status bar and may notify. Notification is
            // skipped for auto controls and otherwise needs the 0x200 bit in propUtil.options or a
            // changed text.
            if (!evt.isTemporary()) {
                if (applet.highCanvas.getTextPlaneView().getStatusBar()!=null && !message.equals("")) {
                ((StatusBar)applet.highCanvas.getTextPlaneView().getStatusBar()).setMessage(prevMess);
            }
                   if (!ctlSent && !auto && (((propUtil.options & 0x200)!=0) || changed))
                       focusSubject.notifyCtlEventObservers(ctlValue);
            }
            // Runs on every loss, including temporary ones, recording ctlValue for the check in
            // focusGained.
            registerCtlLostFocus();
            ctlSent=false;
        }
    }

    public void setFocusVal(int ctl){
        focusValue=ctl;
    }
    public int  getFocusVal(){
        return focusValue;
    }
    // signal on exit option bit
    public boolean getSignalOnLostFocus(){
        // True when the signal-on-exit bit 0x200 is set or the text has changed.
        if ((options & 0x200)==0 && !changed)
            return false;
        else
            return true;
    }
    public void setSignalOnLostFocus(boolean signlOnExit) {
        // 512 is the same 0x200 bit tested in getSignalOnLostFocus.
        options= JavXUtil.turnOnOrOffBit(signlOnExit, options, 512);
    }
    public boolean isLoading() {
        return false;
    }

    public RightMouseListener getRightMouseListener() {
        return rml;
    }

    public void addRightMouseListener(int mnu_ctl) {
        // Stored in rml so removeAllPvxListeners can detach it.
        rml = new RightMouseListener(mnu_ctl, applet);
        addMouseListener(rml);
    }

    public PropertyListHelper getPropertyListHelper() {
        return plh;
    }
    public void setPropertyListHelper(PropertyListHelper initPlh) {
        plh=initPlh;
    }
    public void setHotKeyCh(KeyStroke initkey) {
        // The old stroke is unregistered first, so only one hot key stays bound.
        // WHEN_IN_FOCUSED_WINDOW makes it fire while any component in the window has focus.
        if (key!=null) {
            this.unregisterKeyboardAction(key);

        }
        key=initkey;
        this.registerKeyboardAction(this, key, WHEN_IN_FOCUSED_WINDOW);
    }
    public String getHotKeyCh() {
        // Returns the key code as a character, for example "A" for VK_A (65). Returns an empty
        // string when no key is set.
        if (key==null)
            return "";
        else
        return (char)key.getKeyCode()+"";
    }

}
