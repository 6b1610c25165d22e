/*
 * Window contract that adds to PvxWindow the ability to build a child internal frame through a
 * WindowFactory and place it inside the window.
 */
package lorrirex;

import beldavio.PvxWindow;

import mirilia.PvxHost;

public interface SwingWindow extends PvxWindow 
    {
    JavXInternalFrame addChildWindow(WindowFactory windowFactory,int argX,int argY,int argWidth,int argHeight,String title,int [] curAttrb,int winNumb,boolean resizable,boolean closable,boolean maximizable
    ,boolean iconifiable,boolean withTitle,int barHeight,boolean statBar,boolean textWin,boolean border,PvxHost applet);
    }
