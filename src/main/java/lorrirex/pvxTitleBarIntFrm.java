package lorrirex;

import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Internal frame UI of a window with a title: the normal title bar
 * (title, frame icon and the buttons the window allows); see noTitleBarIntFrm.
 */
public class pvxTitleBarIntFrm extends BasicInternalFrameUI {
   public pvxTitleBarIntFrm( JInternalFrame b ) {
      super( b );
   }
}
