/*
 * Internal-frame UI that shows an empty JLabel in place of the title bar while still creating a
 * standard title pane object in titlePane.
 */
package lorrirex;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class noTitleBarIntFrm extends BasicInternalFrameUI {
   public noTitleBarIntFrm( JInternalFrame b ) {
      super( b );
   }
   
   protected JComponent createNorthPane( JInternalFrame w ) {
      
      titlePane = new BasicInternalFrameTitlePane( w );
      return new JLabel( );
   }
}
