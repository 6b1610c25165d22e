/*
 * Shows a modal login dialog and hands the entered user name, password and change-password flag
 * back to a UserLogin object. The public constructor takes title, labels, button texts and the
 * change-password setting from LoginMsgsEntity. The private constructor stores these, builds the
 * components with absolute bounds in jbInit, sizes and places the window, then shows it. Because
 * the dialog is modal, showing it blocks until it closes. dispose is overridden to call
 * userLogin.setLogin first, so UserLogin receives a result whether the dialog ends through OK,
 * Exit or the window's close button.
 */
package lorrirex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import beldavio.UserLogin;

import mirilia.LoginMsgsEntity;

public class loginBox extends JDialog  {
   JLabel user = new JLabel( );
   JPasswordField passValue = new JPasswordField( );
   JButton okBtn = new JButton( );
   JButton exitBtn = new JButton( );
   JLabel pass = new JLabel( );
   /**
    * Created in the constructor as a JPasswordField when a password change is requested, otherwise
    * as a plain JTextField, so in change mode the first field masks its input too.
    */
   JTextField userValue;
   JCheckBox chngPassBx = new JCheckBox( );
   UserLogin userLogin;
   /**
    * The results start as empty strings and are replaced only in okBtn_actionPerformed, so a
    * dialog closed any other way reports an empty user and password.
    */
   String userStr = "", password = "", firstLbl, scndLbl, fOkBtnTxt, fExitBtnTxt;
   boolean changePss = false;
   
   private loginBox( Frame frame, final String title, boolean modal, UserLogin inituserLogin,
                    final String firstLbl, final String scndLbl,
                    final String okBtnTxt, final String exitBtnTxt, boolean changePassword ) {
      // Through the public constructor frame is null, so the dialog has no owner frame.
      super( frame, title, modal );
      if( changePassword ) userValue = new JPasswordField( );
      else userValue = new JTextField( );
      fOkBtnTxt = okBtnTxt;
      fExitBtnTxt = exitBtnTxt;
      this.firstLbl = firstLbl;
      this.scndLbl = scndLbl;
      userLogin = inituserLogin;
      try {
         // Must run after the label and button texts are stored above, because jbInit copies them
         // onto the components.
         jbInit( );
         
         setSize( 320, 220 );
         
         //Position the window relative to the screen centre
         Point loc = getLocation( );
         Dimension screenSize = getToolkit().getScreenSize( );
         // The window size is subtracted from the screen centre, and the result is clamped at 0.
         // For example, on a 1920x1080 screen x = 960 - 320 = 640 and y = 540 - 220 = 320; on a
         // screen narrower than 640 pixels x becomes 0.
         loc.x = Math.max( 0, (screenSize.width  / 2) - 320 );
         loc.y = Math.max( 0, (screenSize.height / 2) - 220 );
         setLocation( loc.x, loc.y );
         
         // The dialog is modal, so this call blocks until the dialog is disposed; when the
         // constructor returns, setLogin has already been called.
         setVisible( true );
      }
      catch( Exception ex ) {
         ex.printStackTrace( );
      }
   }
   
   /**
    * Always modal and without an owner frame; every visible text and the change-password mode come
    * from loginMsgs.
    */
   public loginBox( UserLogin usrLogin, LoginMsgsEntity loginMsgs ) {
      this( null, loginMsgs.getTitle(), true, usrLogin, loginMsgs.getFirstLbl(),loginMsgs.getSecLbl(), loginMsgs.getFirstBtnText(),
      loginMsgs.getSecndBntText(), loginMsgs.isChangePassword() );
   }   

   /**
    * Fits a component to its text in its current font: the string width plus the left and right
    * insets, and the line height plus the top and bottom insets. For example, text 40 px wide with
    * insets of 14 on each side gives width 68. The result is set as minimum, preferred and actual
    * size; null or empty text leaves the component unchanged.
    */
   private void setSizeOfBtn(JComponent btn, String btnText){
      if( btnText != null && !btnText.equals( "" ) ){
         Font font = btn.getFont();

         FontMetrics fntMetrics =
             btn.getFontMetrics(font);   // Get the metrics of the component's font.
         int strWidth =
             fntMetrics.stringWidth(btnText); // Get the text size.
         int strHeight =
             fntMetrics.getHeight(); // Get the text size.

         // Add an insets boundary around the button.
         Insets insts = btn.getInsets(); // Get the component's insets
         if (insts != null) {
            strWidth += insts.left + insts.right; // Add the insets
            strHeight += insts.top + insts.bottom;
         }

         Dimension minimumSize = new Dimension(strWidth, strHeight);
         btn.setMinimumSize(minimumSize);
         btn.setPreferredSize(minimumSize);
         btn.setSize(minimumSize);
      }
   }
   
   /**
    * Places every component at fixed pixel positions, with no layout manager. The texts must be
    * set before the setSizeOfBtn calls, because those calls read getText.
    */
   void jbInit( ) throws Exception {
      pass.setPreferredSize(new Dimension(81, 17));
      pass.setHorizontalAlignment(SwingConstants.RIGHT);
      pass.setText(scndLbl);
      pass.setBounds(new Rectangle(13, 71, 74, 29));
      exitBtn.setBounds(new Rectangle(210, 149, 56, 28));
      exitBtn.setText(fExitBtnTxt);
      exitBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            exitBtn_actionPerformed(e);
         }
      } );
      okBtn.setBounds(new Rectangle(147, 149, 57, 28));
      okBtn.setText(fOkBtnTxt);
      okBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            okBtn_actionPerformed(e);
         }
      } );
      // Pressing Enter anywhere in the dialog triggers the OK button.
      getRootPane().setDefaultButton(okBtn);
      passValue.setBounds(new Rectangle(98, 72, 193, 29));
      
      user.setPreferredSize(new Dimension(81, 17));
      user.setHorizontalAlignment(SwingConstants.RIGHT);
      user.setText(firstLbl);
      user.setBounds(new Rectangle(10, 34, 75, 29));
      
      getContentPane().setLayout(null);              
      
      userValue.setBounds(new Rectangle(98, 36, 193, 29));
      setDefaultCloseOperation( javax.swing.JDialog.DISPOSE_ON_CLOSE );
      setModal( true );
      setResizable( false );
      
      // These calls run after setBounds, so they replace the width and height with text-fitted
      // sizes while keeping each x and y position.
      setSizeOfBtn(okBtn, okBtn.getText());
      setSizeOfBtn(exitBtn, exitBtn.getText());
      setSizeOfBtn(user, user.getText());
      setSizeOfBtn(pass, pass.getText());
      
      getContentPane().add( okBtn, null );
      getContentPane().add( user, null );
      getContentPane().add( pass, null );
      getContentPane().add( userValue, null );
      getContentPane().add( passValue, null );
      getContentPane().add( exitBtn, null );
   }
   
   void passValue_actionPerformed(ActionEvent e) {
   }
   
   void userValue_actionPerformed(ActionEvent e) {
   }
   
   /**
    * Copies the field contents into the result fields before dispose, which then reports them.
    */
   void okBtn_actionPerformed(ActionEvent e) {
      userStr = userValue.getText();
      password = passValue.getText();
      changePss = chngPassBx.isSelected();
      dispose();
   }
   
   /**
    * Runs for OK, Exit and the close button alike, because DISPOSE_ON_CLOSE calls dispose. It
    * reports the current result fields before the window is released.
    */
   public void dispose() {
      userLogin.setLogin( userStr, password, changePss );
      super.dispose();
   }
   
   /**
    * Clears the results, so cancelling reports an empty user and password and no password change.
    */
   void exitBtn_actionPerformed(ActionEvent e) {
      userStr = "";
      password = "";
      changePss = false;
      dispose();
   }
}
