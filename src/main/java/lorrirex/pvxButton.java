/*
 * Swing button that reports clicks and Enter presses to the host as control events through a
 * ConcretePvxFocusSubject, which also receives its focus changes. The constructor reads option
 * bits to set appearance and behaviour, installs icons, hot key, tooltip and listeners, and hands
 * property reads and writes to SwingButtonHelper. A click is forwarded only when the button has
 * focus or is signal-only. A click that arrives before focus sets clickWaiting, and the focus
 * handler then sends the event. ativatedBy records whether Enter (13) or Space (32) activated the
 * button and is reset to 0 when read through getEOM or getActivatedBy.
 */
package lorrirex;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;

/**
 * Custom JButton implementing SwingButtonComponent-interface and supporting pvx-system options
 */

public class pvxButton extends JButton implements ActionListener, SwingButtonComponent {
    /**
     * Comma-separated, comma-terminated list of property names returned by getProps.
     */
    public static final String props = "BackColour,BackColor,BitmapPosition,Col,Cols,CtlName,Enabled,Eom,Focus,"+
    "Font,Height,HoverColour,hWnd,Key,Left,Line,Lines,Parent,Text,TextColour,TextColor,Top,Visible,Width,Msg,MenuCtl,OnFocusCtl,";
    
    int ctlValue, options, focusValue = 0;
    String message, prevMess;
    boolean hasFocus, makeVisible, signlOnly;
    boolean clickWaiting; // clicked before its focus arrived: the focus comes after the click
    /**
     * ativatedBy starts at 13, so reading EOM before any key press reports Enter.
     */
    byte major, ativatedBy = 13;
    MainWindow applet;
    ImageIcon[] icn;
    String iconName;
    pvxSingleLine qryLine;
    TextPlaneMouseListener mlist;
    ConcretePvxFocusSubject focusSubject;
    RightMouseListener rml;
    PropertyListHelper plh;
    PvxGUIManager guiMngr;
    SwingButtonHelper btnHelper;
    
    /** Creates a new instance of pvxButton.
     *
     * @param ctl control value of the button
     * @param title label of the button
     * @param opt options value initially set at creation of the button
     * @param tip tip displayed when cursor hovers over the button
     * @param mess focus message of the button
     * @param hotKey hot key for the button
     * @param maj major type of the button
     * @param appl current MainWindow object
     */
    
    public pvxButton( int ctl, String title, ImageIcon[] ic, int opt,  String tip,Font font, String mess,
    char hotKey, byte maj, MainWindow appl, boolean imgOnLeft, int mnu_ctl ) {
        
        // ic must have at least two entries, since ic[0] and ic[1] are read; image buttons (option
        // 524288) also read ic[2] and ic[3]. title must not be null.
        super( title, ic[0] );
        ctlValue = ctl;
        setFont( font );
        applet = appl;
        // guiMngr must be set before setText can resolve a {name} image. Any setText call made
        // before this assignment skips the lookup, so a title containing '{' is passed through
        // setText again here.
        guiMngr = (PvxGUIManager)applet.conCon.getPvxGuiManager();
        if( title.indexOf('{') != -1 )
            setText( title );
        // A nonzero mnu_ctl attaches a right-mouse listener for that menu control.
        if( mnu_ctl != 0 ) {
            rml = new RightMouseListener( mnu_ctl, appl );
            addMouseListener( rml );
        }
        // Text and icon placement is adjusted only when the button has both an icon and a
        // non-empty title.
        if( ic[0] != null && !title.equals("") ){
            if( imgOnLeft ){
                setHorizontalAlignment(SwingConstants.LEFT);
                setHorizontalTextPosition( SwingConstants.RIGHT );
            }
            else{
                setHorizontalTextPosition(  SwingConstants.LEFT );
                setHorizontalAlignment(SwingConstants.RIGHT);
            }
        }
        
        icn = ic;
        options = opt;
        // Runs before the helper is built and before mlist is fetched; setEnabled handles the
        // missing mlist itself.
        scanOptions();
        btnHelper = new SwingButtonHelper( this, options );
        major = maj;
        // Image button: the four icons become the disabled, normal, rollover and pressed images in
        // that order, the border is removed and any text is centred over the image.
        if( (options & 524288) != 0 ) { ///image button
            setFocusPainted(true);
            setBorder( null );
            setDisabledIcon( icn[0] );
            setIcon( icn[1] );
            setRolloverIcon( icn[2] );
            setPressedIcon( icn[3] );
            setHorizontalTextPosition(SwingConstants.CENTER);
        }
        else if( icn[1] != null )
            setPressedIcon( icn[1] );
        setMargin(new Insets(0, 0, 0, 0));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        if( !tip.equals( "" ) )
            setToolTipText( tip );
        // A hot key of '~' means no mnemonic.
        if( hotKey != '~' )
            setMnemonic(hotKey);
        message = mess;
        addFocusListener( new FocusEventHandler() );
        addKeyListener( new KeyEventHandler() );
        addActionListener( this );
        addKeyListener( new pvxKeyListener( applet.conCon ) );
        mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
        // Created last; fireCtl and the focus handler send every event through it.
        focusSubject = new ConcretePvxFocusSubject( this, applet.conCon, guiMngr);
    }
    
    
    /**
     * Detaches the action listener, the text-plane mouse-motion handler, the right-mouse listener
     * if any, and the focus subject's observers. The focus and key listeners added in the
     * constructor stay attached.
     */
    public void removeAllPvxListeners(){
        removeActionListener( this );
        removeMouseMotionListener( mlist );
        if( rml != null ) removeMouseListener( rml );
        focusSubject.removeAll();
    }

    
    /**
     * Text and icon are laid out again after every bounds change and every font change.
     */
    public void setBounds(int x, int y, int width, int height)  {
        super.setBounds(x, y, width, height);
        SwingGUIManager.pvxTextIconLayout( this );
    }
    
    
    public void setFont(Font font)   {
        super.setFont( font );
        SwingGUIManager.pvxTextIconLayout( this );
    }
    
    
    /**
     * Scans the options at the creation of the button and calls the appropriate methods
     */
    
    private void scanOptions() {
        // Option bits: 1 disables, 2 hides, 4 or 4194304 gives a flat button with an empty border
        // and the basic UI, 1048576 gives a transparent basic UI, and 2097152 makes the button
        // signal-only.
        if( (options & 1) != 0 )
            setEnabled( false );
        if( (options & 2) != 0 )
            setVisible( false );
        if( (options & 4) != 0 || (options & 4194304) != 0 ) { // 4194304 ->Picture only
            Border empty=BorderFactory.createEmptyBorder();
            setBorder(empty);
            setUI( new BasicButtonUI() );
            // The content-area fill is turned off only when the JavXUtil flag is5D or is6D is set.
            if( JavXUtil.is5D || JavXUtil.is6D )
                setContentAreaFilled( false );
        }
        if( (options & 1048576) != 0 ) {
            setUI( new BasicButtonUI() ); // reset UI
            setOpaque(false);
        }
        if( (options & 2097152) != 0 ) {
            // A signal-only button fires without holding focus and does not take focus when
            // clicked.
            signlOnly = true;
            setRequestFocusEnabled( false );
        }
    }
    
    
    public byte getMajor() {
        return major;
    }
    
    /**
     * Performs a programmatic click without firing this button's own control event.
     */
    
    public void doClick(int time) {
        // Removing this listener for the duration of the click stops actionPerformed from sending
        // a control event; other action listeners still receive the click.
        removeActionListener( this );
        super.doClick( time );
        addActionListener( this );
    }
    
    public int getCtl() {
        return ctlValue;
    }
    
    public String getProps() {
        return props;
    }
    
    public String getPropVal( String propName, boolean bNumeric ) {
        return btnHelper.getPropVal( propName, bNumeric );
    }
    
    public void setPropVal( String propName, String writeValue, boolean bNumeric )  {
        btnHelper.setPropVal( propName,  writeValue, bNumeric );
    }
    
    
    public String getCtlString() {
        return new StringBuilder("Ctl").append(ctlValue).toString();
    }
    
    /**
     * With focus, or when signal-only, the control is sent at once; otherwise it is deferred until
     * focusGained, in case the click arrives before focus.
     */
    public void actionPerformed(ActionEvent ae)  {
        if( hasFocus || signlOnly )
            fireCtl( ctlValue );
        else
            clickWaiting = true;
    }
    
    
    public void setIconName( String icn ) {
        iconName = icn;
    }
    
    public String getIconName() {
        return iconName;
    }
    
    /**
     * A disabled button gets the text-plane mouse-motion handler and an enabled one loses it. A
     * call that does not change the state does nothing, so repeated calls do not add the handler
     * again.
     */
    public void setEnabled( boolean enabled ) {
        if( enabled != isEnabled() ) {
            if( mlist == null )
                mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
            if( enabled )
                removeMouseMotionListener( mlist );
            else
                addMouseMotionListener( mlist );
            super.setEnabled( enabled );
        }
    }
    
    public boolean isManagingFocus() {
        return true;
    }
    
    
    public boolean isFocusTraversable()  {
        return true;
    }
    
    /**
     * Returns the activating key as a one-character string ('\r' for 13, ' ' for 32) and resets it
     * to 0, so a second read returns the NUL character.
     */
    public String getActivatedBy() {
        String ret = new StringBuilder().append( ((char)ativatedBy) ).toString();
        ativatedBy = 0;
        return ret;
    }
    
    public String getMessage() {
        return message;
    }
    
    public void setMessage( String mess ) {
        message = mess;
    }
    
    public boolean getSignalOnly() {
        return signlOnly;
    }
    
    public void setSignalOnly( boolean signl ) {
        signlOnly = signl;
        // Signal-only buttons stop requesting focus on click; clearing the flag restores it.
        setRequestFocusEnabled( !signlOnly );
    }
    
    /**
     * Extracts a {name} image reference from the text. For example, "Save{disk}" looks up the
     * image "disk" (trimmed), sets it as the icon if found, and shows "Save". If the '}' is
     * missing, comes right after '{' or comes before it, the text is kept with its braces. Text
     * without '{' removes any icon. If guiMngr is null, a '{' leaves both icon and text unchanged.
     * iconName is cleared on every call and stores the untrimmed name.
     */
    public void setText( String writeValue ) {
        iconName = "";
        int opnBrcI = writeValue.indexOf('{');
        if ( opnBrcI != -1 && guiMngr != null ) {
            int closeBrcI = writeValue.indexOf('}');
            if( closeBrcI > opnBrcI + 1 ){ // must be -> {<some_name>}; <some_name> does not matter
                String imageName = writeValue.substring( opnBrcI+1, closeBrcI);
                Image masterIm = guiMngr.uniGetImage(imageName.trim(), false, this ); 
                if( masterIm != null ) {
                    iconName = imageName;
                    setIcon( new ImageIcon(masterIm) );
                }
                String tmp = writeValue.substring(0,opnBrcI);
                writeValue = tmp + writeValue.substring(closeBrcI+1);
            }
        }
        else if ( getIcon() != null ) // no image reference in the text: remove the image
            setIcon(null);
        super.setText( writeValue );
        SwingGUIManager.pvxTextIconLayout( this );
    }
    
    class FocusEventHandler extends FocusAdapter {
        
        public void focusGained( FocusEvent evt ) {
            hasFocus = true;
            focusSubject.notifyFocusObservers( evt );
            // A click that arrived before focus is sent now, after the observers have seen the
            // focus change.
            if( clickWaiting ) {
                clickWaiting = false;
                fireCtl( ctlValue );
            }
        }
        
        
        public void focusLost( FocusEvent evt ) {
            hasFocus = false;
            focusSubject.notifyFocusObservers( evt );
        }
    }
    
    
    class KeyEventHandler extends KeyAdapter {
        
        /**
         * Enter records 13 and sends the control if the button has focus or is signal-only. Space
         * only records 32; the click Swing produces for Space arrives through actionPerformed.
         */
        public void keyPressed(KeyEvent evt) {
            if(evt.getKeyCode()== KeyEvent.VK_ENTER ) {
                ativatedBy = 13;
                if(hasFocus || signlOnly)
                    fireCtl( ctlValue );
            }
            else
                if(evt.getKeyCode()== KeyEvent.VK_SPACE)
                    ativatedBy = 32;
        }
    }
    
    public void setFocusVal(int ctl) {
        focusValue= ctl;
    }
    
    
    public int getFocusVal() {
        return focusValue;
    }
    
    
    public void setPvxState(String state) {
        
    }
    
    /**
     * Same one-shot read as getActivatedBy, but returns the raw byte.
     */
    public byte getEOM()  {
        byte ret = ativatedBy;
        ativatedBy = 0;
        return ret;
    }
    public void setEOM( byte eo ) {
        ativatedBy = eo;
    }
    
    public RightMouseListener getRightMouseListener() {
        return rml;
    }
    
    public void addRightMouseListener( int mnu_ctl ) {
        rml = new RightMouseListener( mnu_ctl, applet );
        addMouseListener( rml );
    }
    
    public PropertyListHelper getPropertyListHelper() {
        return plh;
    }
    
    public void setPropertyListHelper( PropertyListHelper initPlh ) {
        plh = initPlh;
    }
    
     /**
      * Reports ctlValue as a control event to the observers registered on focusSubject.
      */
     private void fireCtl( int nCtl ) {
         focusSubject.notifyCtlEventObservers( ctlValue );
     }
}
