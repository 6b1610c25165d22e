package lorrirex;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.UIManager;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;

import mirilia.JavXUtil;

public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver {
    public MainWindow MainWin;

    public String addOptionMsgBox(String optString, String message, String title) {
	int optInt=JOptionPane.DEFAULT_OPTION;
	int messageType=JOptionPane.PLAIN_MESSAGE;
	int tim=-1;
	String [] optionsStr = null;
	if (!optString.equals("")) {
	    StringTokenizer toke=new StringTokenizer(optString,",");
	    int tokeCt=toke.countTokens();
	    String tmpArg;
	    for( int x=0; x < tokeCt; x++ ){
		tmpArg=toke.nextToken().toString().trim();
		if (tmpArg.equalsIgnoreCase("stop")) {
		    messageType=JOptionPane.ERROR_MESSAGE;
		}
		else if(tmpArg.toUpperCase(JavXUtil.local).startsWith("TIM")) {
		    int eq=tmpArg.indexOf('=');
		    String timVal=tmpArg.substring(eq+1).trim();
		    tim =JavXUtil.stringToInt(timVal)*1000;
		} else if (tmpArg.equalsIgnoreCase("info")) {
		    messageType=JOptionPane.INFORMATION_MESSAGE;
		} else if (tmpArg.equalsIgnoreCase("question")||tmpArg.equals("?")) {
		    messageType=JOptionPane.QUESTION_MESSAGE;
		} else if (tmpArg.equalsIgnoreCase("exclamation")||tmpArg.equals("!")) {
		    messageType=JOptionPane.WARNING_MESSAGE;
		} else if (tmpArg.equalsIgnoreCase("YESNO")) {
		    optInt=JOptionPane.YES_NO_OPTION;
		}
		else if (tmpArg.equalsIgnoreCase("YES")) {
		    optInt=JOptionPane.YES_NO_OPTION;
		}		
		else if (tmpArg.equalsIgnoreCase("CANCEL")) {
		    optInt=JOptionPane.CANCEL_OPTION;
		}
		else if (tmpArg.equalsIgnoreCase("YESNOCANCEL")) {
		    optInt=JOptionPane.YES_NO_CANCEL_OPTION;
		}
		else if (tmpArg.equalsIgnoreCase("ABORT")) {
		    optInt=JOptionPane.YES_OPTION;
		    optionsStr = new String[3];
		    optionsStr[0]="Abort";
		    optionsStr[1]="Retry";
		    optionsStr[2]="Ignore";
		}		
		else if (tmpArg.equalsIgnoreCase("RETRYCANCEL")) {
		    optionsStr = new String[2];
		    optionsStr[0]="Retry";
		    optionsStr[1]="Cancel";
		}
	    }
	}
	
	int len=message.length();
	message = message.replaceAll("\u008a","\n");
	message = message.replaceAll("\t","    ");
	PvxOptionPane pane = new PvxOptionPane(message,messageType,optInt,optionsStr,len);
	changeFont(pane);

	JFrame prntModal=null;
	if(MainWin!=null&&MainWin.highCanvas!=null){
	    prntModal=(JFrame)MainWin.highCanvas.getTextPlaneView().getTopFrame();
	    this.getHighCanvas().getTextPlaneView().speedVisible();
	}
	
	Timer timeOut = null;	
	try{
	    setOptionPanVis(true);
	    if(prntModal==null&&MainWin!=null&&JavXUtil.isApplet) {//Applet version and no host program window
		MainWin.getAppletFrame().setEnabled(false);		
		try{
		    JDialog dialog = pane.createDialog(JOptionPane.getFrameForComponent(MainWin),title);
		    dialog.setModal(true);
		    timeOut = timeOutMsgBx(tim,dialog,timeOut);
		    dialog.show();
		}
		finally{
		    MainWin.getAppletFrame().setEnabled(true);
		    MainWin.getAppletFrame().requestFocus();
		    MainWin.highCanvas.getTextPlaneView().getImplComponent().requestFocus();
		    //recover the focus of the application window.
		}
		
		
	    } else{//Application version	
		JDialog dialog = pane.createDialog(prntModal,title);
		timeOut = timeOutMsgBx(tim,dialog,timeOut);
		dialog.show();
	    }
	}
	finally{
	    setOptionPanVis(false);
	    if (timeOut!=null){
		timeOut.stop();
	    }
	}
	Object selectedValue = pane.getValue(); //JOption -1,0,1,2

	String returnVal = "CANCEL";
	if (selectedValue==null) {//in case of optString buttons 
	    if(optString.equalsIgnoreCase("YESNO")){
		returnVal = "NO";
	    }else if(optString.equalsIgnoreCase("YES")){
		returnVal = "YES";
	    }else if(optString.equalsIgnoreCase("CANCEl")){
		returnVal = "CANCEL";
	    }else if(optString.equalsIgnoreCase("YESNOCANCEL")){
		returnVal = "CANCEL";
	    }else if(optString.equalsIgnoreCase("ABORT")){
		returnVal = "ABORT";
	    }else if(optString.equalsIgnoreCase("RETRYCANCEL")){
		returnVal = "CANCEL";
	    }else if(optString.equalsIgnoreCase("OK")){
		returnVal = "OK";
	    }
	} else if (selectedValue instanceof Integer) {
	    int choice = ((Integer)selectedValue).intValue();
	    switch (choice){
		case JOptionPane.CLOSED_OPTION : returnVal = "OK"; break;
		case JOptionPane.YES_OPTION : returnVal = "YES"; break;
		case JOptionPane.NO_OPTION : returnVal = "NO"; break;
		case JOptionPane.CANCEL_OPTION : returnVal = "CANCEL"; break;
	    }
	} else {//custom option labels
	    returnVal = selectedValue.toString().toUpperCase(JavXUtil.local);
	}
	return returnVal;
    }
    /** Defines the Font for the Message Boxes */
    public static Font msgBoxFont;
    public void changeFont( Component c) {
	if(msgBoxFont==null) return;
	c.setFont(msgBoxFont);
	if (c instanceof Container) {
	    Component[] cs= ((Container)c).getComponents();
	    for (int i= 0; i < cs.length; i++) {
		changeFont(cs[i]);
	    }
	}
    }
    /**
     *
     * Returns a Timer for limiting the lifetime of an OptionMessageBox
     */
    private Timer timeOutMsgBx(int tim, final JDialog dialog, Timer timeOut) {
	if (tim>0){
	    timeOut = new Timer(tim, new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    dialog.setVisible(false);
		}
	    });
	    timeOut.start();
	}
	return timeOut;
    }
    /**
     * Creates a menu bar from the menu description in data and sets it on the frame,
     * or sets a placeholder menu bar when no description is given.
     */
    public void addMenuBar(byte[] data){
	Hashtable menuItems = new Hashtable();
	Hashtable topMenu   = new Hashtable();
	JMenuBar mb=null;
	JFrame frame = (JFrame)MainWin.highCanvas.getTextPlaneView().getTopFrame();
	Hashtable menuBars = this.getMenuBars();
	
	if (MainWin.highWindow instanceof JavXDialogFrame) {
	    JavXDialogFrame jd=(JavXDialogFrame)MainWin.highWindow;
	    if (!jd.mnuBar){
	        frame = MainWin;
		rstMnu(frame,menuBars);
	    }
	    menuBars=jd.menuBars;
	}
	int ctlValue = 500000;
	if ( data != null && data.length >= 6 ){
	    ctlValue=JavXUtil.byteToInt(data[0],data[1]);
	    if (menuBars.containsKey("Ctl"+Integer.toString(ctlValue))) {//Menu with the same ctl value already exists
		//We don't create a new Menu
		pvxHost.synCan(65);
		return;
	    }
	    String dataStr = JavXUtil.arrayToString( data, 2 );
	    while (dataStr != null && dataStr.length() > 1) {
		int colBrc = dataStr.indexOf(":[");
		if (colBrc > 0) {
		    if (!getMenuHash(dataStr,colBrc+1,false,menuItems,true)) return;//parses a submenu
		    dataStr = (String) menuItems.get("dataStr");// remaining data
		} else {
		    colBrc = dataStr.indexOf('[');
		    if (!getMenuHash(dataStr,colBrc,true,topMenu,true)) return;// parses the top menus
		    dataStr = (String) topMenu.get("dataStr");// remaining data
		}
	    }
	    if (menuItems.containsKey("dataStr")){ menuItems.remove("dataStr"); }
	    if (topMenu.containsKey("dataStr")){ topMenu.remove("dataStr");}

	    mb = (JMenuBar)createMenuComponent(topMenu,menuItems,ctlValue,true);
	    menuBars.put("Ctl"+Integer.toString(ctlValue),mb);
        } else {
	    rstMnu(frame,menuBars);
	    Vector vec  = new Vector();
	    vec.add(new pvxMenu(" ",MainWin,true));
	    topMenu.put("Menu",vec);
	    mb = (JMenuBar)createMenuComponent(topMenu,menuItems,ctlValue,true);
	}
	if ( frame == null ) { boolean isApplet = JavXUtil.isApplet; }
	else {
	    frame.invalidate();
	    if (mb!=null)mb.setBorderPainted(false);
	    frame.setJMenuBar(mb);
	    frame.validate();
	    if (frame instanceof JavXDialogFrame)
		((JavXDialogFrame)frame).mnuBarCtl=ctlValue;
	}
	if(mb!=null) {
	    JavXUtil.DEFAULT_MENUBAR_H=mb.getHeight();
	    if (frame instanceof MainWindow)
	        ((MainWindow)frame).positionStatBar(frame);
	}
    }
    public void rstMnu(JFrame frame,Hashtable menuBars){
	menuBars.clear();
	topMenu.clear();
	
	if (frame != null) {
	    JMenuBar menBar  = frame.getJMenuBar();
	    if (menBar !=null) {
		
		for(int x=0; x<menBar.getMenuCount();x++){
		    Component menuComp = menBar.getComponent(x);
		    if (menuComp instanceof pvxMenuItem) {
			pvxMenuItem mit = (pvxMenuItem)menuComp;
			mit.removeAll();
		    } else if (menuComp instanceof pvxMenu) {
			pvxMenu mnut = (pvxMenu)menuComp;
			mnut.removeAll();
		    }
		}
		menBar.removeAll();//removes all menus
		frame.remove(menBar);
	    }
	}
	menuBars=new Hashtable();
    }
        
    /**
    * Creates the menu bar or popup menu. Also assigns the mnemonic
    * keys. Returns a JComponent of a menubar or a popup menu.
    */
    private JComponent createMenuComponent(Hashtable topMenu, Hashtable menuItems, int ctlValue,boolean menuBar){
	JComponent mb;
	if (menuBar) mb=(JComponent)new JMenuBar();
	else mb=(JComponent)new PvxPopup(MainWin);
 	if (topMenu.containsKey("Menu")) {
	   Vector topMenuItems = (Vector)topMenu.get("Menu");
	   Enumeration e = topMenuItems.elements();	
	   while (e.hasMoreElements()) {
	       pvxMenu m = (pvxMenu)e.nextElement();
	       if(m.getText().equals("")){
		   if (mb instanceof PvxPopup)
		       ((PvxPopup)mb).addSeparator();
	       }else{
		   if (m.ctlValue==1000001) m.ctlValue=ctlValue;
		   setItemsOnMenu(m,menuItems,ctlValue);
		   if (m.getItemCount()==0) {
		       pvxMenuItem pvxmi=new pvxMenuItem(m.getText(),MainWin,menuBar);
		       pvxmi.setCtl(m.ctlValue,((char)m.getMnemonic())+"");
		       pvxmi.setMnemonic((char)m.getMnemonic());
		       pvxmi.setIcon(m.getIcon());
		       mb.add(pvxmi);
		   }else{
		       mb.add(m);
		   }
	       }
	       
	    }
 	} 
 	return mb;
    }
    
    
    private boolean getMenuHash(String dataStr, int colBrc, boolean menu, Hashtable menuItems, boolean putOnMenuBar) {
	if (colBrc<0) {
	    pvxHost.synCan(87);
	    return false;
	}
	Vector menuItemVec = new Vector();
	Vector topMenu     = new Vector();
	String menuItemKey     = "";
	String menuItem    = "";
	int prevCloseBrc =dataStr.lastIndexOf(93,colBrc);
	if ( menu ) menuItemKey = "Menu";
	else {
	    if (prevCloseBrc==-1) menuItemKey = dataStr.substring( 0, colBrc -1);
	    else menuItemKey = dataStr.substring( prevCloseBrc+2,colBrc -1);
	}
	int cNumb=menuItemKey.indexOf("#");
	if (cNumb!=-1){
	    String keyHead=menuItemKey.substring(0,cNumb).trim();
	    int cma=menuItemKey.indexOf(',',cNumb);
	    menuItemKey.substring(cNumb+1,cma).trim();
	    String keyTail=menuItemKey.substring(cma+1).trim();
	    menuItemKey=keyHead+keyTail;
	}
	int closeBrc = dataStr.indexOf(93,colBrc);
	if (closeBrc<0) {
	    pvxHost.synCan(87);
	    return false;
	}
	int comma = dataStr.indexOf(44,colBrc);
	if (comma != -1 && closeBrc != -1){
	    int menuItemLen=Math.min(comma,closeBrc);//Minimum of the closeBrc and comma
	    if ( comma < closeBrc ){
		int mark = colBrc+1;
		menuItem = dataStr.substring(mark,menuItemLen);
		while ( comma < closeBrc && comma != -1){
		    if ( menu ){
		        topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
			menuItems.put(menuItemKey,topMenu);
                    } else {
			if (menuItem.equals("")) menuItemVec.add("sep");
	                else menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));

			menuItems.put(menuItemKey,menuItemVec);
		    }
		    closeBrc = dataStr.indexOf(93,comma+1);
		    mark = comma;
		    comma = dataStr.indexOf(44,mark+1);
		    if (comma != -1 && closeBrc != -1) {
			menuItemLen = Math.min(comma,closeBrc);
			menuItem = dataStr.substring(mark+1,menuItemLen);
		    } else {
			menuItemLen = Math.max(comma,closeBrc);
			menuItem = dataStr.substring(mark+1,menuItemLen);
		    }
		}
		if ( menu ) {
		    topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
		    menuItems.put(menuItemKey,topMenu);
		} else {
		    if (menuItem.equals("")) menuItemVec.add("sep");
	            else menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));
		    menuItems.put(menuItemKey,menuItemVec);
		}
		dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
            } else {
		menuItem = dataStr.substring(colBrc + 1,closeBrc);
		if ( menu ) {
		    topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
		    menuItems.put(menuItemKey,topMenu);
		} else {
		    if (menuItem.equals("")) menuItemVec.add("sep");
	            else menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));
		    menuItems.put(menuItemKey,menuItemVec);
		}
		dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
	    }
	} else {
	    if (comma == -1 && closeBrc == -1) {
		pvxHost.synCan(87);
		return false;
	    }
	    if (closeBrc == -1) {
		pvxHost.synCan(87);
		return false;
	    }
	    int menuItemLen = closeBrc;
	    menuItem = dataStr.substring(colBrc+1,menuItemLen);
	    if ( menu ) {
		topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
		menuItems.put(menuItemKey,topMenu);
	    } else {
		if (menuItem.equals("")) menuItemVec.add("sep");
	        else menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));
		menuItems.put(menuItemKey,menuItemVec);
	    }
	    dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
        }
	menuItems.put("dataStr",dataStr);
	return true;
    }
    @Override
    public void addScrollBar(byte[] data, byte major) {
		int lenData = data.length;
		int ctlValue=JavXUtil.byteToInt( data[0], data[1] );
		int indx=10;
		int optLen=JavXUtil.byteTo_UInt(data[indx],data[indx+1]);
		JavXUtil.getOpt(data,false,indx);
		indx=indx+optLen+2;

		pvxScroll scrollBar = new pvxScroll(ctlValue,major,MainWin);
		Hashtable ActiveCtls=this.highActiveCtrls;
		//Only one control per ctl value is added
		if (!ActiveCtls.containsKey("Ctl"+Integer.toString(ctlValue))){
		    PvxCanvas canvas=MainWin.highWindow.getCanvas();
		    JLayeredPane lp=showProgressIndicator(canvas.getTextPlaneModel(),canvas.getTextPlaneView());
		    if (lp.isVisible()&&speedVisible){
			lp.setVisible(false);
		    }
		    int cvsW=canvas.getTextPlaneModel().getCharWidth();
		    int cvsFntHLine=canvas.getTextPlaneModel().getCharHeight();
		    int x =(int)((JavXUtil.byteToFloat(data[2],data[3])/100.0f)*cvsW)+(canvas.getTextPlaneModel().getMinColumnIx()*cvsW);
		    int y =(int)((JavXUtil.byteToFloat(data[4],data[5])/100.0f)*cvsFntHLine)+(canvas.getTextPlaneModel().getMinLineIx()*cvsFntHLine);
		    int width=(int)((JavXUtil.byteToFloat(data[6],data[7])/100.0f)*cvsW);
		    int height=(int)((JavXUtil.byteToFloat(data[8],data[9])/100.0f)*cvsFntHLine);
		    if (MainWin.highWindow.isDialWMnu())y+=25;
		    switch (major) {
		    case (byte)0x2d:
		        ActiveCtls.put("Ctl"+Integer.toString(ctlValue),scrollBar);
		        if (x+y+width+height==0){x=0;
		    	y=MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().height;
		    	width=MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().width;
			height=MainWin.highCanvas.getTextPlaneModel().getCharHeight();
			MainWin.highWindow.addToHeight(height);
			scrollBar.windowScroll=true;
			MainWin.highWindow.setScrllHeight(true);			
		        }   
		        scrollBar.setBounds(x,y,width,height);
		        lp.add(scrollBar,(Integer)JLayeredPane.MODAL_LAYER);
		        break;
		    case (byte)0x7C:
		        ActiveCtls.put("Ctl"+Integer.toString(ctlValue),scrollBar);
		        if (x+y+width+height==0){x=MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().width-4;
		    	y=1;
		    	width=MainWin.highCanvas.getTextPlaneModel().getCharWidth()*2;
		    	height=MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().height;
			MainWin.highWindow.addToWidth(width);
			scrollBar.windowScroll=true;
			MainWin.highWindow.setScrllWidth(true);			
		        }   
		        scrollBar.setBounds(x,y,width,height);
		        lp.add(scrollBar,(Integer)JLayeredPane.MODAL_LAYER);
		   		if (JavXUtil.byteToFloat(data[8],data[9])/100.0f<2.0f){
			scrollBar.spiner=true;
		    	}
		       		       
		        break;
		    }
		    scrollBar.setPropertyListHelper(new DefaultPropertyListHelper(scrollBar));
		    if (WINDOW_ON_TOP==null && canvas.getTextPlaneView().getTopFrame()!=null){
		        Component ownr = canvas.getTextPlaneView().getTopFrame().getFocusOwner();
		        if(ownr==null)canvas.getTextPlaneView().getImplComponent().requestFocus();
			else ownr.requestFocusInWindow();
		    }
		}else{
		    pvxHost.synCan(65);
		}
    }
    
    public static void setFocusTraversalKeysEnabled(JComponent pvxComp){
	if (JavXUtil.SHOWCTLS){
	    String ctl=((PvxComponent)pvxComp).getCtlString();
	    int fcsVal=((PvxComponent)pvxComp).getFocusVal();
	    if (fcsVal>0) ctl+="  Focus: "+fcsVal;
	    ((JComponent)pvxComp).setToolTipText(ctl);
	}
	pvxComp.setFocusTraversalKeysEnabled(false);
    }
   
    public static KeyStroke getHotKey(char key){
	if (key==0) return null;
	return KeyStroke.getKeyStroke(key,Event.ALT_MASK);
    }
    
    public String getLookAndFeelName(){
    	return UIManager.getLookAndFeel().getName();
    }        
}
