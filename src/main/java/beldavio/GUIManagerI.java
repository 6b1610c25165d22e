package beldavio;

import java.util.Hashtable;
import java.util.StringTokenizer;

import mirilia.LoginMsgsEntity;

/**
 * This interface specifies the methods required by a class that acts as the
 * UI manager for JavaX.
 */
public interface GUIManagerI {
    /**
     * <p>Returns an array of the available font names.</p>
     */
    String[] getAvailableFontNames();
    /**
     * <p>Returns the name of an object chosen from a list.</p>
     */
    String getObjectNameFromList();
    /**
     * <p>Activates a file browser.</p>
     *
     * @param title an IN parameter. String specifying the title of the dialog.
     * @param fileProperty an IN parameter. "*.png" specifies PNG file(images) for example.
     * @param save an IN parameter. "true" specifies we are saving.
     * @return the selected file
     */
    String getFileBox(String title,String fileProperty,boolean save);
    /**
     * <p>Returns the colour for the given index.</p>
     * @param intColor an IN parameter
     * @return the colour
     */
    String getColourAtIndex(String intColor);
    /**
     * <p>Tells whether the clip board can be accessed.</p>
     */
    boolean canAccessClipBoard();
    /**
     * <p>Take the supplied byte[] array and put it on the clip board.</p>
     *
     * @param data, an IN parameter. The data for the clip board.
     */
    void clipBoardWrite(byte data[]);
    /**
     * <p>Read the clipboard.</p>
     */
    byte[] clipBoardRead();
    /**
     * <p>Ends the session.</p>
     *
     * @param lowWindow an IN parameter.
     */
    void endSession(PvxBaseWindow lowWindow);
    /**
     * <p>Do all the initialisation for the session. </p>
     *
     * @param lowWindow an IN parameter.
     */
    void initSession(PvxBaseWindow lowWindow);
    /**
     * <p>Returns whether the UI is signed.</p>
     */
    boolean isSigned();
    /**
     * <p>Sets the UI Frame title.</p>
     *
     * @param title an IN parameter. The title of the frame of the main UI Window.
     */
    void displayTitle(String title);
    /**
     * <p>Do the login.</p>
     *
     * @param uUser an IN parameter.
     * @param loginMsgs the entity associated with the login panel.
     */
    void displayLoginBox(UserLogin uUser ,LoginMsgsEntity loginMsgs);
    /**
     * <p>Returns the highest GUI Window.</p>
     */
    PvxBaseWindow getHighWindow();
    /**
     * <p>Remove the specified UI control (by name) at the specified PvxBaseWindow.</p>
     *
     * @param ctrlName an IN parameter. The name of the control to be removed.
     * @param pvxBaseWindow
     */
    void removeCtrl(String ctrlName,PvxBaseWindow pvxBaseWindow);
    /**
     * <p>Sets the highest GUI Window.</p>
     *
     * @param pvxBaseWindow
     */
    void setHighWindow(PvxBaseWindow pvxBaseWindow);
    /**
     * <p>Get The Hashtable containing the windows.</p>
     */
    Hashtable getActiveWindows();
    /**
     * <p>Sets the focus to the text plane.</p>
     */
    void focusOnTextPlane();
    /**
     * <p>Handle Mnemonic (ALT) Keys.</p>
     */
    void handleMnemonic(int keyCode);
    /**
     * <p>Do we need to paint.</p>
     */
    boolean isRepaintRequired();
    /**
     * <p>Do the actual repaint.</p>
     */
    void doRepaint();
    /**
     * <p>Char Based Drag n Drop.</p>
     *
     * @param xPos an IN parameter. The char based X coord of the Drag n Drop.
     * @param xPos2 an IN parameter. The char based Y coord of the Drag n Drop.
     * @param dragType an IN parameter. The type of the Drag n Drop.
     */
    void setDragDrop(int xPos,int xPos2,int dragType);
    /**
     *
     * @return PvxComponent The PvxComponent with the focus.
     */
    PvxComponent getHighCtrl();
    /**
     *
     * @param newCtr The PvxComponent with the focus.
     */
    void setHighCtrl(PvxComponent newCtr);
    /**
     *
     * @return Hashtable The Hashtable with the High Active Ctrls.
     */
    Hashtable getHighActiveCtrls();
    /**
     *
     * @param hashT The Hashtable to swap in.
     */
    void setHighActiveCtrls(Hashtable hashT);
    /**
     * Returns only global controls.
     *
     * @return the Hashtable with the global controls.
     */
    Hashtable getGlobalCtrls();
    /**
     * Stores the global controls.
     *
     * @param hashT
     */
    void setGlobalCtrls(Hashtable hashT);
    /**
     * Hide the Object
     *
     * @param name an IN parameter. the name of the object to hide.
     * @param pvxBaseHashT The hashtable of PvxBaseWindows.
     * @throws Exception
     */
    void hideCtrl(String name, Hashtable pvxBaseHashT) throws Exception;
    /**
     * Show the Object
     *
     * @param name:Name of control to find
     * @param pvxBaseHashT The hashtable of PvxBaseWindows.
     */
     void showCtrl(String name, Hashtable pvxBaseHashT) throws Exception ;
    /**
     * The state of a tri state object.
     *
     * @param name an IN parameter. the name of the object to fetch.
     * @param pvxBaseHashT The hashtable of PvxBaseWindows.
     * @throws Exception
     */
    byte[] getTriState(String name,Hashtable pvxBaseHashT) throws Exception ;
    /**
     * Find the passed item in a ctrl.
     *
     * @param name an IN parameter. the name of the object to search.
     * @param line an IN parameter. the index.
     * @return the searched for item.
     * @throws Exception
     */
    byte[] findInCtrl(String name,int line) throws Exception ;
  /**
   * Read the buffer from the control.
   *
   * @param name: key
   * @return the info from the Control.
   */
    byte[] readTxtCtrl(String name) throws Exception ;
    /**
   * Read the buffer from the control as bytes.
   *
   * @param name:Name of control to find
   * @param pvxBaseHashT The hashtable of PvxBaseWindows.
   */
    byte[] readTxtCtrlBytes(String name,Hashtable pvxBaseHashT) throws Exception ;
    /**
   * The state of a UI scroll bar.
   *
   * @param ctrl: the scroll bar
   * @param minVlue a minimum value.
   * @param max a maximum value.
   * @param incrTo increment.
   * @return the current scroll bar value.
   */
    int readScrollBar(PvxComponent ctrl,int minVlue,int max,int incrTo);
    /**
   * Sets the current value of a GUI Scroll Bar.
   *
   * @param ctrl: the Scroll Bar
   * @param svalue the new scroll bar value.
   * @param repaint an IN parameter.
   */
    void writeScrollBar(PvxComponent ctrl,int svalue,int repaint);
     /**
   * Load the buffer to the control.
   *
   * @param value byte array to load into the control.
   * @param name object identifier/name.
   */
    void loadTxtCtrl(byte value[],String name) throws Exception,ArrayIndexOutOfBoundsException;
    /**
   * Write Buffer to GUI.
   *
   * @param value byte array to write into the control.
   * @param name PvxComponent key.
   */
    void writeTxtCtrl(byte value[],String name) throws Exception ;
    /**
   * Lock Ctrl.
   *
   * @param name UIControl key
   * @param pvxBaseHashT The Hashtable with the PvxBaseWindow components.
   * @param cmd
   *
   * @throws Exception
   */
    void lockCtrl(String name,Hashtable pvxBaseHashT,boolean cmd) throws Exception ;
     /**
   * Set FocusFlag on the UI Control.
   *
   * @param name the name of the ctrl
   * @param cmd
   *
   * @throws Exception
   */
    void setFocusFlag(String name,int cmd) throws Exception ;
    /**
   * Goto Ctrl.
   *
   * @param name the name of the ctrl
   * @param pvxBaseHashT The Hashtable with the affected PvxBaseWindow components.
   */
    void gotoCtrl(String name,Hashtable pvxBaseHashT)throws Exception;
    /**
   * AddControl.
   *
   * @param value
   * @param restartChar
   */
    void addCtrl(byte value[],byte restartChar) throws Exception ;
    /**
   *<p>Add the Edit controls</p>
   *
   * @param value
   * @param restartChar
   */
    void addTextCtrl(byte value[],byte restartChar) throws Exception ;
   /**
   *<p>Add the Scroll Bar.</p>
   *
   * @param value
   * @param restartChar
   */
    void addScrollBar(byte value[],byte restartChar) throws Exception ;
    /**
   * Turn off a radio button.
   *
   * @param name PvxComponent key
   * @throws Exception
   */
    void radioButtonOff(String name) throws Exception ;
    /**
   * Turn on a button.
   *
   * @param name PvxComponent key
   * @param pvxBaseHashT The Hashtable with the PvxBaseWindow components.
   */
    void buttonON(String name,Hashtable pvxBaseHashT);
    /**
   * Enable or disable a control.
   *
   * @param name: The name of the control.
   * @param truth : enable=true disable=false.
   * @param pvxBaseHashT The Hashtable with the PvxBaseWindow components.
   */
    void enableCtrl(String name,boolean truth,Hashtable pvxBaseHashT) throws Exception;
     /**
   * MultiGrid Add Row.
   *
   * @param name PvxComponent key.
   * @param pvxBaseHashT The Hashtable with the PvxBaseWindow components.
   * @param line the selected line
   * @param col the selected column
   */
    void gridAdd(String name,Hashtable pvxBaseHashT,int line,int col)throws Exception ;
      /**
   * MultiGrid Delete Row.
   *
   * @param name PvxComponent key.
   * @param pvxBaseHashT The Hashtable with the PvxBaseWindow components.
   * @param line the selected line
   * @param col the selected column
   */
    void gridDel(String name,Hashtable pvxBaseHashT,int line,int col) throws Exception ;
   /**
   * MultiGrid Clear Rows and/or columns.
   *
   * @param name PvxComponent key.
   * @param pvxBaseHashT The Hashtable with the PvxBaseWindow components.
   * @param line: the number of lines.
   * @param col: the number of columns.
   * @param lineStart: the line to start the clear from.
   * @param colStart: the column to start the clear from.
   */
     void gridClear(String name,Hashtable pvxBaseHashT,int line,int col,int lineStart,int colStart) throws Exception;
    /**
   * MultiGrid Read Rows and/or cell.
   *
   * @param typ : type
   * @param pvxBaseHashT The Hashtable with the PvxBaseWindow components.
   */
    byte[] gridRead(byte typ[],Hashtable pvxBaseHashT);
    /**
   * MultiGrid Lock Rows and/or column.
   *
   * @param name PvxComponent key.
   * @param pvxBaseHashT The Hashtable with the PvxBaseWindow components.
   * @param line: the line.
   * @param col: the column.
   * @param cmd
   */
    void gridLock(String name,Hashtable pvxBaseHashT,int line,int col,boolean cmd) throws Exception ;
     /**
   * MultiGrid Write Rows and/or cell.
   *
   * @param value
   * @param pvxBaseHashT The Hashtable with the PvxBaseWindow components.
   */
    void gridWrite(byte[] value,Hashtable pvxBaseHashT);
    /**
   * Select Lines
   *
   * @param typ type
   * @param pvxBaseHashT The Hashtable with the PvxBaseWindow components.
   */
    byte[] gridSelect(byte[] typ,Hashtable pvxBaseHashT);
    /**
   * Find in Grid
   *
   * @param name PvxComponent key.
   * @param pvxBaseHashT The Hashtable with the PvxBaseWindow components.
   * @param line the line
   * @param position the position
   */
    byte[] gridFind(String name,Hashtable pvxBaseHashT,int line,int position) throws NullPointerException;
    /**
   * Goto a Grid.
   *
   * @param name PvxComponent key.
   * @param pvxBaseHashT The Hashtable with the PvxBaseWindow components.
   * @param line: cursor line position
   * @param position the cursor column position
   */
    void gridGoto(String name,Hashtable pvxBaseHashT,int line,int position) throws NullPointerException;
    /**
   * Grid Auto
   *
   * @param name PvxComponent key.
   * @param pvxBaseHashT The Hashtable with the PvxBaseWindow components.
   */
    void gridAuto(String name,Hashtable pvxBaseHashT) throws NullPointerException;
    /**
     * <p>Get a property of a control by name.</p>
     *
     * @param name
     * @param property
     * @param up
     * @return String
     */
    String getComponentPropertyValue(String name,Object property,boolean up);
    /**
     * <p>Set a property of a control by name.</p>
     *
     * @param name
     * @param property the property name.
     * @param value
     * @param up
     */
    void setComponentPropertyValue(String name,String property,Object value,boolean up);
    /**
   * Change the look and feel.
   *
   * @param ctrlName
   * @param up
   */
    void updateLookAndFeel(String ctrlName,boolean up);
     /**
   * Set the look and feel of the GUI components.
   *
   * @param itemName
   */
    void setLookAndFeel(String itemName);
    /**
   * Open a Message Dialog Box.
   *
   * @param title
   * @param message
   */
    boolean messageBox(String title,String message);
    /**
     * Show a message box with options.
     *
     * @param title
     * @param message
     * @param options
     */
    String addOptionMsgBox(String title,String message,String options);
    /**
   * Get the menu bars.
   */
    Hashtable getMenuBars();
    /**
   * Store the menu bars.
   *
   * @param hashT
   */
    void setMenuBars(Hashtable hashT);
    /**
   * Add Menu Bar.
   *
   * @param value
   */
    void addMenuBar(byte value[]);
     /**
   * Add a popup menu.
   *
   * @param value
   */
    void addPopupMenu(byte value[]);
     /**
   * Enable or disable menus.
   *
   * @param value
   * @param truth
   */
    void menuEnable(String value,boolean truth);
    /**
   * Show or hide the Menu Bar.
   *
   * @param value
   * @param on
   */
    void setMenuBarOn(String value,boolean on);
    /**
   * Remove the Menu Bar.
   */
    void removeMenuBar();
    /**
   * Reads the Menu Bar into a byte array.
   */
    byte[] readMenuBar();
    /**
   * Clear the Menu Bar.
   */
    void clearMenuBar();
    /**
   * Goto the Menu Bar.
   */
    void gotoMenuBar();
    /**
   * Destroy the popup menu.
   */
    void destroyPopupMenu();
    /**
   * Finalize the popup menu.
   *
   * @return the key that was pressed
   */
    char finalizeUpPopup();
    /**
     * <p>Return the name of the Look and Feel used by the UI manager.</p>
     *
     * @return String
     */
    String getLookAndFeelName();
    /**
     * Takes Object, so a caller may pass any container type. The implementation decides what it
     * accepts.
     */
    void setTopContainer(Object top);
    /**
     * <p>This method is used to invoke any Runnable object in the event Que.</p>
     *
     * @param run the runnable task to execute
     * @throws Exception
     */
    void invokeInEventQue(Runnable run) throws Exception;
   /**
     * <p>Get a URL resource.</p>
     *
     * @param urlLocation
     * @throws Exception
     */
    void getURLResource(String urlLocation) throws Exception;
    /**
     * <p>Add an Object reference and return a key for it.</p>
     *
     * @param ob the object to store
     * @param a the left corner x.
     * @param y the left corner y.
     * @param x2 the right corner x.
     * @param y2 the right corner y.
     * @return a key for this object.
     */
    int addDefObject(Object ob,int a,int y,int x2,int y2);
    /**
     * <p>Window media player.</p>
     *
     * @param tTokens StringTokenizer
     * @param tIndex
     * @param name
     * @param ob1 the media player
     * @param rYesNoOrNumber an IN parameter.
     */
    void windowMediaPlayer(StringTokenizer tTokens,int tIndex,String name,AbstractMultiMediaPlayer ob1,int rYesNoOrNumber);
    /**
     * <p>Put a Multimedia player.</p>
     *
     * @param tIndex
     * @param tTokens StringTokenizer
     * @param tNumbers
     * @param name
     * @param ob1 the media player
     * @param posWidthHeight an IN parameter.
     * @return int
     */
    int putMediaPlayer(int tIndex,StringTokenizer tTokens,int tNumbers,String name,AbstractMultiMediaPlayer ob1,int posWidthHeight);
  /**
   * Return the width or height of a Text Window
   *
   * @param value
   * @param cmd whether width or height
   * @return the pixel length.
   */
    int getTxWorH(byte value[],boolean cmd);
    /**
   * Set the Option Pane Visible flag.
   *
   * @param torf set value to true or false
   */
    void setOptionPanVis(boolean torf);
    /**
   * @return the Option Pane Visible flag.
   */
    boolean isOptionPanVis();
    /**
   * Set the Popup Visible Flag.
   *
   * @param cmd set value to true or false
   */
    void setPopupVis(boolean cmd);
    /**
   * @return the Popup Visible Flag.
   */
    boolean isPopupVis();
     /**
   * Is the top frame of the window null.
   *
   * @param ppW pvxBaseWindow ref.
   */
    boolean isWindowsTopFrameNull(PvxBaseWindow ppW);
    /**
   * Get the MSE Value.
   */
    byte[] getMSEValue();
    /**
   * Get the FIB Value.
   */
    byte[] getFIBValue();
    /**
   * Get the FIN Value.
   */
    byte[] getFINValue() ;
    /**
   * Get the FIN Value.
   *
   * @param name
   */
    byte[] getFINValue(String name);
    /**
   * Get the OBJ Value.
   *
   * @param value
   * @param name
   */
    byte[] getOBJValue(byte[] value,String name);
   /**
   * Add an OCX event listener.
   *
   * @param name of object.
   * @param value
   * @param eventToken
   */
    void addPvxOCXListener(String name,String value,String eventToken);
    /**
     * @return the number of chars sent to the screen.
     */
    int getCharsSentToScreen();
    /**
     * <p>Add a Java component.</p>
     *
     * @param visible
     * @param component the instance of the Java control
     * @param id the name of the component.
     * @param x
     * @param y
     * @param width
     * @param height
     */
    void addJavaComponent(boolean visible, Object component, String id, int x, int y, int width, int height);
    /**
     * <p>Return the current UI default value for the key.</p>
     * @param key
     * @return String
     */
    String getUIDefaults(String key);
    /**
     * <p>Set the window icon.</p>
     *
     * @param dotPathToIconStoredInResource the icon for the window
     */
    void setWDWICON(Object dotPathToIconStoredInResource);
    /**
     * <p>Size the window.</p>
     */
    void sizeWindow(int windowNumber,int width,int height,int uiSize);
}
