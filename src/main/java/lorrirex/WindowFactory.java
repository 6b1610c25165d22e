/*
 * Creates the window objects used by the Swing layer. Each method passes its arguments unchanged
 * to one constructor and returns the new object, so callers choose a window kind by calling a
 * method rather than naming a class. makeDialog and makeNoTitleDialog build JavXDialogFrame
 * through two different constructors, makeChildNoTitleDialog builds a SwingNoTitleBarDialogue tied
 * to a parent JFrame, and makeInternalFrame builds a JavXInternalFrame. The factory keeps no
 * state, so one instance can serve any number of calls.
 */
package lorrirex;

import javax.swing.JFrame;

import mirilia.PvxHost;

/** Window Factory implementation
 *
 */
public class WindowFactory {
    
    public WindowFactory() {
    }

    
    /**
     * Every window flag is forwarded in the same order to the long JavXDialogFrame constructor, so
     * adding or reordering a parameter means changing both signatures together.
     */
    public SwingWindow makeDialog( int argX,
                              int argY,
                              int argWidt,
                              int argHeigh,
                              String title,
                              int[] curAttrb,
                              int winNumb,
                              boolean closable,
                              boolean maximizable,
                              boolean iconifiable,
                              boolean withTitle,
                              boolean txtWin,
                              boolean statBr,
                              PvxHost appl,
                              boolean canHaveMnu,
                              boolean resizeable,
                              boolean rszWScrl,
                              boolean initmultiActive ) {
        
        return new JavXDialogFrame( argX, argY, argWidt, argHeigh, title, curAttrb, winNumb,
                closable, maximizable, iconifiable, withTitle, txtWin, statBr, appl, canHaveMnu,
                resizeable, rszWScrl, initmultiActive );
    }
    
    
    /**
     * Uses the shorter JavXDialogFrame constructor, which takes only position, size, title,
     * attributes, window number, host and the multi-active flag; the closable, resizable and
     * similar flags are not passed.
     */
    public SwingWindow makeNoTitleDialog( int argX,
            int argY,
            int argWidt,
            int argHeigh,
            String title,
            int[] curAttrb,
            int winNumb,
            PvxHost appl,
            boolean initmultiActive ) {
        
        return new JavXDialogFrame( argX, argY, argWidt, argHeigh, title, curAttrb, winNumb,
                appl, initmultiActive );
    }
    
    
    /**
     * Unlike the other methods this takes no title and needs the parent frame prnt, which goes to
     * SwingNoTitleBarDialogue together with txtWin and multiActive.
     */
    public SwingWindow makeChildNoTitleDialog( int argX,
            int argY,
            int argWidt,
            int argHeigh,
            int[] curAttrb,
            int winNumb,
            boolean txtWin,
            PvxHost appl,
            boolean multiActive,
            JFrame prnt ) {
        
        return new SwingNoTitleBarDialogue( argX, argY, argWidt, argHeigh, curAttrb, winNumb,
                txtWin, appl, multiActive, prnt );
    }
    
    /**
     * Returns the concrete JavXInternalFrame type rather than SwingWindow, and takes the resize
     * flag before closable, whereas makeDialog takes resizeable near the end.
     */
    public JavXInternalFrame makeInternalFrame( int x,
            int y,
            int argWidth,
            int argHeight,
            String title,
            int[] curAttrb,
            int winNumb,
            boolean resizabl,
            boolean closable,
            boolean maximizable,
            boolean iconifiable,
            boolean withTitle,              
            boolean statBar,
            boolean textWin,
            boolean border,
            PvxHost applet ) {
        
        return new JavXInternalFrame( x, y, argWidth, argHeight, title, curAttrb, winNumb,
                resizabl, closable, maximizable, iconifiable, withTitle, statBar, textWin, 
                border, applet );
        
    }
}
