/*
 * Turns AWT key presses into values written to the host. Special keys go out as a three-value
 * sequence of 0, a modifier mask and a key code. Tab, letters and digits can go out as a single
 * value, and each send ends with writeflush. isTextCtrl is fixed at construction: it blocks
 * navigation keys and plain characters and skips the focus move on function keys. tabmode, set
 * through setTabMode, blocks tab from being sent. Tab, and function keys outside text controls,
 * put keyboard focus back on the text plane's component through the GUI manager.
 */
package beldavio;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import mirilia.PvxHost;

public class pvxKeyListener extends KeyAdapter {
    /**
     * Receives every value written. Its GUI manager is cast to PvxGUIManager for focus changes, so
     * a manager of any other type would fail with ClassCastException.
     */
    private PvxHost applet;
    /**
     * Set only by the two-argument constructor; it stays false otherwise.
     */
    private boolean isTextCtrl;
    /**
     * When true, tab is not written to the host, although focus still returns to the text plane.
     */
    private boolean tabmode;
    
    /** Creates a new instance of pvxKeyListener 
     @param appl the applet that this keylistener is sending messages to
     */
    public pvxKeyListener (PvxHost appl) {
        // Leaves isTextCtrl false, so every key handled in keyPressed is forwarded.
        applet = appl;
    }
    
    /**
     * Passing true makes this listener skip navigation keys and plain characters, leaving only
     * Delete, Insert, Escape, function keys and tab.
     */
    public pvxKeyListener (PvxHost appl, boolean textCtrl) {
        applet = appl;
        isTextCtrl = textCtrl;
    }
    
    /**
     * Can be changed at any time and applies from the next tab press.
     */
    public void setTabMode(boolean tab) {
        this.tabmode = tab;
    }
    
    public void keyPressed(java.awt.event.KeyEvent evt) {
                
        // Shift (16) and Control (17) pressed alone send nothing; they only appear as the mask of
        // other keys.
        int kc = evt.getKeyCode();
        int kch; 
        int modifiers = 0;
        //suppress reporting of shift/ctrl key codes
        if (kc==16||kc==17) {return;}
        
        
        // In the modifier mask Shift adds 1 and Ctrl adds 2, so Ctrl+Shift+F5 sends 0, 3, VK_F5.
        // Alt is not reflected in the mask.
        if (evt.isShiftDown()) {modifiers = 1;}
        if (evt.isControlDown()) {modifiers += 2;}
        
        switch (kc) {
            // delete and insert are sent with the host's own key codes
            case KeyEvent.VK_DELETE: kch=46;
                                     // Delete goes out as 0, mask, 46 rather than Java's VK_DELETE
                                     // value of 127, and it is sent in every mode.
                                     write3BKeyCode(kch, modifiers);
                                     break;
            // Insert likewise sends 45 instead of Java's VK_INSERT value of 155.
            case KeyEvent.VK_INSERT: kch=45;
                                     write3BKeyCode(kch, modifiers);
                                     break;
            // The page keys, End, Home and the four arrows send Java's own key code in the
            // three-value form. In text-control mode nothing is written for them.
            case KeyEvent.VK_PAGE_UP   : kch=KeyEvent.VK_PAGE_UP;
                                         if (!isTextCtrl)
                                             write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_PAGE_DOWN : kch=KeyEvent.VK_PAGE_DOWN;
                                         if (!isTextCtrl)
                                             write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_END       : kch=KeyEvent.VK_END;
                                         if (!isTextCtrl)
                                             write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_HOME      : kch=KeyEvent.VK_HOME;
                                         if (!isTextCtrl)
                                             write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_RIGHT     : kch=KeyEvent.VK_RIGHT;
                                         if (!isTextCtrl)
                                             write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_LEFT      : kch=KeyEvent.VK_LEFT;
                                         if (!isTextCtrl)
                                             write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_UP        : kch=KeyEvent.VK_UP;
                                         if (!isTextCtrl)
                                             write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_DOWN      : kch=KeyEvent.VK_DOWN;
                                         if (!isTextCtrl)
                                             write3BKeyCode(kch,modifiers);
                                         break;
            // Escape is forwarded in every mode and never moves focus.
            case KeyEvent.VK_ESCAPE    : kch=KeyEvent.VK_ESCAPE;
                                         write3BKeyCode(kch, modifiers);
                                         break;
            // Outside text controls, each function key first requests focus for the text plane's
            // component. In every mode it then sends 0, mask, key code. requestFocus only asks for
            // focus, so the focus change can land after the values are written.
            case KeyEvent.VK_F1        : kch=KeyEvent.VK_F1;
                                         if (!isTextCtrl) {
                                             //give focus to the text plane
                                             PvxGUIManager manager = (PvxGUIManager) 
                                             applet.getPvxGuiManager();
                                             manager.getHighCanvas().getTextPlaneView().
                                                     getImplComponent().requestFocus();
                                         }
                                         // This write runs even when isTextCtrl is true.
                                         write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_F2        : kch=KeyEvent.VK_F2;
                                         if (!isTextCtrl) {
                                             //give focus to the text plane
                                             PvxGUIManager manager = (PvxGUIManager) 
                                             applet.getPvxGuiManager();
                                             manager.getHighCanvas().getTextPlaneView().
                                                     getImplComponent().requestFocus();
                                         }
                                         write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_F3        : kch=KeyEvent.VK_F3;
                                         if (!isTextCtrl) {
                                             //give focus to the text plane
                                             PvxGUIManager manager = (PvxGUIManager) 
                                             applet.getPvxGuiManager();
                                             manager.getHighCanvas().getTextPlaneView().
                                                     getImplComponent().requestFocus();
                                         }
                                         write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_F4        : kch=KeyEvent.VK_F4;
                                         if (!isTextCtrl) {
                                             //give focus to the text plane
                                             PvxGUIManager manager = (PvxGUIManager) 
                                             applet.getPvxGuiManager();
                                             manager.getHighCanvas().getTextPlaneView().
                                                     getImplComponent().requestFocus();
                                         }
                                         write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_F5        : kch=KeyEvent.VK_F5;
                                         if (!isTextCtrl) {
                                             //give focus to the text plane
                                             PvxGUIManager manager = (PvxGUIManager) 
                                             applet.getPvxGuiManager();
                                             manager.getHighCanvas().getTextPlaneView().
                                                     getImplComponent().requestFocus();
                                         }
                                         write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_F6        : kch=KeyEvent.VK_F6;
                                         if (!isTextCtrl) {
                                            //give focus to the text plane
                                             PvxGUIManager manager = (PvxGUIManager) 
                                             applet.getPvxGuiManager();
                                             manager.getHighCanvas().getTextPlaneView().
                                                     getImplComponent().requestFocus();
                                         }
                                         write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_F7        : kch=KeyEvent.VK_F7;
                                         if (!isTextCtrl) {
                                             //give focus to the text plane
                                             PvxGUIManager manager = (PvxGUIManager) 
                                             applet.getPvxGuiManager();
                                             manager.getHighCanvas().getTextPlaneView().
                                                     getImplComponent().requestFocus();
                                         }
                                         write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_F8        : kch=KeyEvent.VK_F8;
                                         if (!isTextCtrl) {
                                             //give focus to the text plane
                                             PvxGUIManager manager = (PvxGUIManager) 
                                             applet.getPvxGuiManager();
                                             manager.getHighCanvas().getTextPlaneView().
                                                     getImplComponent().requestFocus();
                                         }
                                         write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_F9        : kch=KeyEvent.VK_F9;
                                         if (!isTextCtrl) {
                                             //give focus to the text plane
                                             PvxGUIManager manager = (PvxGUIManager) 
                                             applet.getPvxGuiManager();
                                             manager.getHighCanvas().getTextPlaneView().
                                                     getImplComponent().requestFocus();
                                         }
                                         write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_F10       : kch=KeyEvent.VK_F10;
                                         if (!isTextCtrl) {
                                             //give focus to the text plane
                                             PvxGUIManager manager = (PvxGUIManager) 
                                             applet.getPvxGuiManager();
                                             manager.getHighCanvas().getTextPlaneView().
                                                     getImplComponent().requestFocus();
                                         }
                                         write3BKeyCode(kch,modifiers);
                                         break;
            case KeyEvent.VK_F11       : kch=KeyEvent.VK_F11;
                                         if (!isTextCtrl) {
                                             //give focus to the text plane
                                             PvxGUIManager manager = (PvxGUIManager) 
                                             applet.getPvxGuiManager();
                                             manager.getHighCanvas().getTextPlaneView().
                                                     getImplComponent().requestFocus();
                                         }
                                         write3BKeyCode(kch,modifiers);
                                         break;
            // F12 follows the same handling as F1 to F11.
            case KeyEvent.VK_F12       : kch=KeyEvent.VK_F12;
                                         if (!isTextCtrl) {
                                             //give focus to the text plane
                                             PvxGUIManager manager = (PvxGUIManager) 
                                             applet.getPvxGuiManager();
                                             manager.getHighCanvas().getTextPlaneView().
                                                     getImplComponent().requestFocus();
                                         }
                                         write3BKeyCode(kch,modifiers);
                                         break;
            // With tabmode off, Shift+Tab goes out as 0, 1, 9 and plain Tab as the single value 9
            // (VK_TAB). After that, whatever tabmode is and even in text-control mode, the high
            // control is cleared and focus returns to the text plane.
            case KeyEvent.VK_TAB       : if (!tabmode) {
                                             if (modifiers > 0) {
                                                 write3BKeyCode(kc, modifiers);
                                             } else {
                                                 write1BKeyCode(kc);
                                             }
                                         }
                                         //return focus to topCanvas
                                         ((PvxGUIManager) applet.getPvxGuiManager()).
                                                 setHighCtrl(null);
                                         ((PvxGUIManager) applet.getPvxGuiManager()).
                                                 getHighCanvas().getTextPlaneView().
                                                 getImplComponent().requestFocus();
                                         break;
            // Any other key is sent only outside text controls, and only when getKeyChar is a
            // letter or digit. It goes out as one value with no mask. Space, punctuation and Enter
            // are not sent from here.
            default                    : if (!isTextCtrl) {
                                            char kchr = evt.getKeyChar();
                                            if (Character.isDigit(kchr)||Character.isLetter(kchr)) {
                                                write1BKeyCode(kchr);
                                            }
                                         }
        }
        
    }
    
    /**
     * Writes 0, then the mask narrowed to a byte (the values 0 to 3 fit unchanged), then the code,
     * then flushes. The leading 0 never equals a single value this class sends (9, a letter or a
     * digit), so the two forms do not collide.
     */
    public void write3BKeyCode(int cc, int modifiers) {
        applet.write(0);
        applet.write((byte) modifiers);
        applet.write(cc);
        applet.writeflush();
    }
    
    /**
     * Sends one value followed by writeflush, the same way the three-value form ends.
     */
    public void write1BKeyCode(int cc) {
        applet.write(cc);
        applet.writeflush();
    }
}
