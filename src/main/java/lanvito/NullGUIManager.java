package lanvito;

import java.util.Hashtable;
import java.util.StringTokenizer;

import beldavio.AbstractMultiMediaPlayer;
import beldavio.GUIManagerI;
import beldavio.PvxBaseWindow;
import beldavio.PvxComponent;
import beldavio.UserLogin;

import mirilia.JavXUtil;
import mirilia.LoginMsgsEntity;
import mirilia.PvxHost;

import calmefen.DefaultOCXComponent;
import calmefen.OCXHelper;

/**
 * GUI manager for headless use.
 * This is a non gui variant.
 */
public class NullGUIManager implements GUIManagerI {

    PvxHost pvxHost;

    /**
     * Each value array is built on first request and then reused. The getters return the field
     * itself, so a caller that writes into it changes what every later caller gets.
     */
    private byte[] fibValue;
    private byte[] finValue;
    private byte[] objValue;
    private byte[] mseValue;

    OCXHelper ocxHelper = new OCXHelper();

  

    public void setWDWICON(Object img){
        // not relevent in NullGUIManager
    }


    public NullGUIManager(PvxHost initPvxHost){
        pvxHost = initPvxHost;
    }
    

    /**
     * The only control registry this manager keeps. addJavaComponent adds to it and
     * addPvxOCXListener looks controls up in it.
     */
    private Hashtable highActiveCtrls = new Hashtable();


     /**
     * no UI defaults without a GUI
     * @return null
     */
    public String getUIDefaults(String propKey){
         return null;
    }


    
    /**
     * no fonts without a GUI
     * @return null
     */
    public String[] getAvailableFontNames(){
         return null;
    }


    /**
     * no colours without a GUI
     * @return null
     */
    public String getColourAtIndex (String colourIndex){
         return null;
    }


    /**
     * no clipboard without a GUI
     * @return false
     */
    public boolean canAccessClipBoard(){
         return false;
    }

    /**
     * does nothing
     */
    public void clipBoardWrite(byte[] data){
    }

    /**
     * does nothing
     * @return null
     */
    public byte[] clipBoardRead(){
           return null;
    }

    
    /**
     * does nothing
     */
    public void endSession(PvxBaseWindow applet){
    }


     /**
     * does nothing 
     */
    public void initSession(PvxBaseWindow applet) {
    }

     /**
     * Does nothing
     * @return the signed status
     */
    public boolean isSigned() {
        return false;
    }


    /**
     * does nothing as no gui is involved
     */
    public void displayLoginBox(UserLogin usrLogin, LoginMsgsEntity loginMsgs) {

    }
    
    /**
     * reads a property of an OCX component; "*" returns all properties.
     * @return the property value, or an empty string for other components
     */
    public String getComponentPropertyValue(String propName, Object component, boolean bNumeric) {
        String returnVal = "";
        // A null component fails this instanceof test too, so it also yields the empty string.
        if (!(component instanceof DefaultOCXComponent)) {
            return returnVal;
        }
        // With an OCX component, a null propName throws NullPointerException here.
        if (propName.equals("*")) {
            // Concatenating with the empty string turns whatever getProps returns into a String.
            returnVal = returnVal + ((PvxComponent) component).getProps();
        } else {
            returnVal = ((PvxComponent) component).getPropVal(propName, bNumeric);
        }
        return returnVal;
    }
    
    
    /**
     * writes a property of the component.
     */
    public void setComponentPropertyValue(String propName, String writeValue, Object component, boolean bNumeric){
        ((PvxComponent) component).setPropVal(propName, writeValue, bNumeric);
    }

    public PvxBaseWindow getHighWindow(){
        // this is  not a gui manager that worries about  Windows;
        return null;
    }

    public void setHighWindow (PvxBaseWindow nwHighWindow){

    }


    public Hashtable getActiveWindows(){
        // this is  not a gui manager that worries about  Windows;
        return null;
    }

    public PvxComponent getHighCtrl() {
         // this is  not a gui manager that worries about  Windows;
        return null;
    }

    public void setHighCtrl(PvxComponent newHigh){
        
    }
    
    public Hashtable getHighActiveCtrls(){
        return highActiveCtrls;
    }
    
    /**
     * The table passed in replaces the current one and is used as is. A null table makes
     * addJavaComponent and addPvxOCXListener throw NullPointerException.
     */
    public void setHighActiveCtrls(Hashtable ctrls){
        highActiveCtrls = ctrls;
    }

    /**
     * Returns null rather than an empty table, so callers must check before iterating.
     */
    public Hashtable getGlobalCtrls(){
          // this is  not a gui manager that worries about  Windows;
          return null;
    }

    public void setGlobalCtrls(Hashtable ctrls){
       
    }


    public void updateLookAndFeel (String lookAndFeel, boolean updatetree)
    {
      // No Gui so doesnt matter    
    }

    public void setLookAndFeel (String m_LookAndFeel)
    {
      // No Gui so doesnt matter
        
    }
    
    
    /**
     * no gui so does nothing
     * @return  false
     */
    public boolean messageBox(String title, String message){
         return false;
    }


    /**
     * no gui so does nothing
     * @return  null
     */
    public String addOptionMsgBox(String optString, String message, String title){
         return null;
    }

    public Hashtable getMenuBars () {
        return null;
    }

    public void setMenuBars( Hashtable mnuBars ){
    }

    public void addMenuBar(byte[] data) {
	}

	public void addPopupMenu (byte[] data){}

	public void menuEnable(String mnItId, boolean enable){}

	public void setMenuBarOn (String mnItId, boolean on){}

	public void removeMenuBar () {}

	public byte[] readMenuBar() {
        return null;
	}

	public void clearMenuBar(){}

	public void gotoMenuBar(){}

	public void destroyPopupMenu (){}

	public char finalizeUpPopup(){
        return 0;
	}

    public String getLookAndFeelName() {
        return null;
    }

    public void setTopContainer(Object initApplet){
        // not used gui in nullGUIManager
    }

	/**
	 * Without a GUI event queue the task is run directly
	 */
	public void invokeInEventQue(Runnable runObj) throws Exception {
		// Runs synchronously on the caller's thread. It returns only after the task finishes, and
		// anything the task throws reaches the caller.
		runObj.run();
	}

	/**
	 * A gui application needs to have this implemented
	 */
	public void getURLResource(String progStr) throws Exception{

	}


    public void showCtrl (String ctl,Hashtable highActiveCtrls )throws Exception{
        // non - gui system, not used
    }


    public void hideCtrl (String ctl, Hashtable highActiveCtrls )throws Exception{
        // non - gui system, not used

    }



   /**
    * @param ctl String control name
    * @return  null
    */
    public byte[] getTriState(String ctl, Hashtable highActiveCtrls )throws Exception{
        // non - gui system, not used
        return null;
    }


   /**
     * param ctrl the name of the control to search
     * param indx position to start from
    */
    public byte[] findInCtrl (String ctl, int indx)throws Exception{
        // non - gui system, not used
        return null;
    }



    public byte[] readTxtCtrl(String ctl)throws Exception{
        // non - gui system, not used
        return null;
   }


    public byte[] readTxtCtrlBytes(String ctl, Hashtable highActiveCtrls)throws Exception{
        // non - gui system, not used
        return null;
   }



    public int readScrollBar(PvxComponent comp, int maxValue,
                                int markerIncr, int bttnIncr){

        // non - gui system, not used
        return 0;
    }


    public void writeScrollBar(PvxComponent comp, int newValue, int maxValue){
        // non - gui system, not used
    }


    public void loadTxtCtrl(byte[] data, String ctl)throws Exception, ArrayIndexOutOfBoundsException{
        // non - gui system, not used
    }

    public void writeTxtCtrl(byte[] data, String ctl) throws Exception{
        // non - gui system, not used
   }

    public void lockCtrl(String ctl, Hashtable highActiveCtrls, boolean editable)throws Exception{
        // non - gui system, not used
    }



    /**
     *
     * @param ctl String Control Name
     * @param focusVal focus value
     */
     public void setFocusFlag(String ctl, int focusVal)throws Exception{
        // non - gui system, not used
     }

   /**
     * does nothing.
     * @param ctl String of the control to be addressed
    */
    public void gotoCtrl(String ctl, Hashtable highActiveCtrls)throws Exception{
          // non - gui system, not used
    }

    public void addCtrl(byte[] data,byte major) throws Exception{
          // non - gui system, not used

    }


    /**
       * @param data byte array with data
       * @param major byte major type
    */
    public void addTextCtrl(byte[] data,byte major) throws Exception{
        // nonsense for  non - gui system,
    }



     /**
        * @param data byte array with data
        * @param major byte major type
      */
      public void addScrollBar(byte[] data,byte major) throws Exception{
          // nonsense for  non - gui system,
      }

      public void radioButtonOff(String rctl)throws Exception{ }

      public void buttonON(String ctl, Hashtable highActiveCtrls){}


        public void enableCtrl(String ctl, boolean enabled, Hashtable highActiveCtrls)throws Exception{ }

   public void gridAdd (String ctl, Hashtable highActiveCtrls,  int col, int row)throws Exception{

	}

	public void gridDel (String ctl, Hashtable highActiveCtrls,  int col, int row)throws Exception{

	}


	public void gridClear (String ctl, Hashtable highActiveCtrls, int col,
	                                int row, int forCols, int forRows) throws Exception{

	}


	public byte[] gridRead(byte[] data,  Hashtable highActiveCtrls){
        return null;
	}


	public void gridLock( String ctl, Hashtable highActiveCtrls,  int col, int row, boolean editable)
																						throws Exception{

	}


	public void gridWrite (byte[] data, Hashtable highActiveCtrls){

	}

    public byte[] gridSelect (byte[] data, Hashtable highActiveCtrls){
        return null;
    }

	public byte[] gridFind(String ctl, Hashtable  highActiveCtrls, int col, int row) throws NullPointerException{
	    return null;
    }


    public void gridGoto (String ctl, Hashtable  highActiveCtrls, int col,  int row)
    												throws NullPointerException{
	}

	public void gridAuto (String ctl, Hashtable highActiveCtrls) throws NullPointerException{
	}

    public int addDefObject(Object obj, int x, int y, int w, int h){
        return ocxHelper.addDefObject(this, obj, x, y, w, h);
    }

  
    /**
     * pvxWind is ignored; removal is by name only.
     */
    public void removeCtrl(String ctl, PvxBaseWindow pvxWind){
        ocxHelper.removeCtrl(ctl);
    }
   

     public void windowMediaPlayer (final StringTokenizer toke,final int tokeCnt,
                                    final String filename, final AbstractMultiMediaPlayer multiMediaPlayer,
                                    final int MEDIA_PLAYER_CTL){ }


      public int putMediaPlayer(final int retCode, final StringTokenizer toke, final int tokeCnt,
                                final String filename, final AbstractMultiMediaPlayer multiMediaPlayer,
                                final int MEDIA_PLAYER_CTL){
          return 0;
      }

        /**
      * @param dta byte array
      * @param getWidth true for the width, false for the height of the text
      * @return always 0 without a GUI
     */
    public int getTxWorH(byte[] dta, boolean getWidth){
        return 0;
    }



    public void setOptionPanVis(boolean optionPanVis){ }

    public boolean isOptionPanVis(){
        return false;
    }

    public void setPopupVis(boolean popupVis){ }

    public boolean isPopupVis(){
        return false;
    }




    public boolean isWindowsTopFrameNull(PvxBaseWindow baseWin){
        return false;
    }


    public byte[] getFIBValue(){
        if (fibValue == null)initFIB();
        return fibValue;
    }

    /**
     * 224 bytes, zero-filled. Only the offsets set below are non-zero. The last write is at 223,
     * so the length cannot shrink.
     */
    private void initFIB(){
        fibValue = new byte[224];
        JavXUtil.fill(fibValue, 0, fibValue.length, (byte)0);
        fibValue[3] = (byte)'T';
        fibValue[4] = (byte)'0';
        fibValue[5] = ( byte)' ';
        fibValue[6]= ( byte)' ';
        fibValue[7]= ( byte)' ';
        fibValue[8]= ( byte)' ';
        fibValue[9]=  (byte)0xf;
        fibValue[11]= (byte)((16));
        fibValue[12]= (byte)((16));
        fibValue[18]= (byte)((42));
        fibValue[212] = (byte)'W';
        fibValue[213] = (byte)'I';
        fibValue[214] = (byte)'N';
        fibValue[215] = (byte)'D';
        fibValue[216] = (byte)'O';
        fibValue[217] = (byte)'W';
        fibValue[218] = (byte)'S';
        fibValue[219] = (byte)' ';
        fibValue[220] = (byte)' ';
        fibValue[221] = (byte)' ';
        fibValue[222] = (byte)' ';
        fibValue[223] = (byte)' ';
    }

    public byte[] getFINValue(){
        if (finValue == null)initFIN();
        return finValue;
    }

    /**
     * The key is ignored; every caller gets the same shared array.
     */
    public byte[] getFINValue(String key){
        return getFINValue();

    }

    private void initFIN(){
        finValue = new byte[41];
        JavXUtil.fill(finValue, 0, finValue.length, (byte)0);
        finValue[11] = (byte)((16));

        // 0x1 | 0x2 | 0x200 | 0x800 = 0x0A03, so byte 20 is 0x0A and byte 21 is 0x03 (big-endian).
        int curDev = 0;
        curDev = curDev | 0x1;
        curDev = curDev | 0x2;
        curDev = curDev | 0x200;
        curDev = curDev | 0x800;

        // 0x10 | 0x100 | 0x200 | 0x400 = 0x0710, so byte 22 is 0x07 and byte 23 is 0x10.
        int curDev2 = 0;
        curDev2 = curDev2 | 0x10;
        curDev2 = curDev2 | 0x100;
        curDev2 = curDev2 | 0x200;
        curDev2 = curDev2 | 0x400;

        finValue[20]=  (byte)(curDev >> 8 & 0xff);
        finValue[21] =   (byte)(curDev & 0x00ff );

        finValue[22]=  (byte)(curDev2 >> 8 & 0xff);
        finValue[23] =   (byte)(curDev2 & 0x00ff );

        int auxBG = 7;
        int auxFG = 0;
        // 7 | 0 = 7.
        finValue[24] =   (byte)(auxBG | auxFG);

        finValue[27] =   (byte)(3);

        // Byte 35 between the two text fields stays 0.
        finValue[32] = (byte)'C';
        finValue[33] = (byte)'O';
        finValue[34] = (byte)'N';
        finValue[36] = (byte)'J';
        finValue[37] = (byte)'A';
        finValue[38] = (byte)'V';
        finValue[39] = (byte)'X';
    }


    /**
     * dta and ctlObj are ignored; the same array is returned for every control.
     */
    public byte[] getOBJValue(byte[] dta, String ctlObj){
        if (objValue == null){
        objValue = new byte[64];
        JavXUtil.fill(objValue, 0, objValue.length, (byte)0);
            // 0x8000 is stored big-endian: byte 2 is 0x80 and byte 3 is 0x00.
            int status = 0x8000;
            objValue[2] =  (byte)(status >> 8 & 0xff);
            objValue[3] =   (byte)(status & 0xff );
        }
        return objValue;
    }



    public byte[] getMSEValue(){
        if (mseValue == null){
            mseValue = new byte[32];
            JavXUtil.fill(mseValue, 0, mseValue.length, (byte)0);
            // Products such as 2 * 7 are constant expressions within byte range, so they assign to
            // a byte without a cast.
            mseValue[9] = 2 * 4;
            mseValue[10] = 2 * 7;
            mseValue[11]= (byte)((16));
            mseValue[12]= (byte)((16));
            mseValue[21]= (byte)((2 * 5));
            mseValue[26]= 2 * 2;
            mseValue[28]= 3;
            mseValue[30]= 1;
            mseValue[31]= (byte)'J';
        }
        return mseValue;
    }

    public void addPvxOCXListener(String eventName, String com_id, String ctlToFire){
        // An unknown id, or a control that is not an OCX component, is ignored without notice.
        Object obj = getHighActiveCtrls().get(com_id);
        if (obj instanceof DefaultOCXComponent){
            ((DefaultOCXComponent)obj).addPvxListener(eventName, ctlToFire);
        }
    }

	public void focusOnTextPlane(){}

	public void handleMnemonic(int r){

	}

	public boolean isRepaintRequired() {
		return false;
	}

	public void displayTitle(String message) {

	}

	public void doRepaint() {

	}

	public void setDragDrop(int dragSubjectCtl, int dropSubjectCtl, int ddFireCtl) {
	}


	public void addToChrCtr(int count){}

	public int getCharsSentToScreen() {
		return 0;
	}


    /**
     * Registers the component as an OCX control; a duplicate name cancels.
     */
	public void addJavaComponent(boolean addToContainer,Object comp,
								 String ctlValue, int init_x, int init_y,
								 int init_w, int init_h){

		// On a duplicate name the first registration is kept, and the host's synCan is called with
		// 65.
		if (!highActiveCtrls.containsKey(ctlValue)){
		DefaultOCXComponent pvxComp = new DefaultOCXComponent(comp, this, pvxHost);
		highActiveCtrls.put(ctlValue, pvxComp);

		}else{
            pvxHost.synCan(65);
	 }
	}

	public String getObjectNameFromList(){
 		return "";
	 }

	 public String getFileBox(String dir, String win, boolean write){
        return "";
    };

	  public void sizeWindow(int x, int y, int width, int height){

	  }





}
