package beldavio;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;
import mirilia.LoginMsgsEntity;
import mirilia.PvxHost;

import norsalio.BrowserControl;
import norsalio.DownloadResource;

import calmefen.DefaultPvxComponent;
import calmefen.OCXHelper;

/**
* Abstract base class of the JavX GUI managers.
*/

public abstract class PvxGUIManager  implements PvxFocusObserver,ClipboardOwner,GUIManagerI{
	public static String		commonProps="Auto,"+
									"BackColour,BackColor,"+
									"Col,"+
									"Cols,"+
									"CtlName,"+
									"Enabled,"+
									"Eom,"+
									"Focus,"+
									"Font,"+
									"Height,"+
									"hWnd,"+
									"Key,"+
									"Left,"+
									"Line,"+
									"Lines,"+
									"Parent,"+
									"TextColour,TextColor,"+
									"Tip,"+
									"Top,"+
									"Value,"+
									"Visible,"+
									"Width,"+
									"Msg," +
									"OnFocusCtl";
	protected static final int	backcolor=0;		// IVX_BACKCOLOR;
	protected static final int	backcolour=1;		// IVX_BACKCOLOUR
	protected static final int	col=2;			// IVX_COL  get and set col attribute
	protected static final int	cols=3;			// IVX_COLS
	protected static final int	ctlname=4;		// IVX_CTLNAME
	protected static final int	enabled=5;		// IVX_ENABLED
	protected static final int	hWnd=7;			// IVX_HWND
	protected static final int	key=8;			// IVX_KEY
	protected static final int	left=9;			// IVX_LEFT 
	protected static final int	line=10;			// IVX_LINE		read line attrib
	protected static final int	lines=11;			// IVX_LINES		multi-line  maximum number of lines
	protected static final int	parent=12;		// IVX_PARENT
	protected static final int	textcolor=13;		// IVX_TEXTCOLOR
	protected static final int	textcolour=14;	// IVX_TEXTCOLOUR
	protected static final int	top=15;			// IVX_TOP
	protected static final int	value=16;			// IVX_VALUE
	protected static final int	visible=17;		// IVX_VISIBLE
	protected static final int	width=18;			// IVX_WIDTH		set Width attribute
	protected static final int	auto=19;			// IVX_AUTO		horizontal slider Auto attribute
	protected static final int	bigJump=20;		// IVX_BIGJUMP	horizontal slider BigJump attribute
	protected static final int	currentItem=21;		// IVX_CURRENTITEM
	protected static final int	focus=22;			// IVX_FOCUS
	protected static final int	font=23;			// IVX_FONT		set font
	protected static final int	MSG=24;			// MSG
	protected static final int	ONFOCUSCTL=25;	//IVX_ONFOCUSCTL, FIRECTL	for button (opposite of LOSTFOCUSCTL)
	protected static final int	TEXT=26;
	protected static final int	EOM=27;			// IVX_EOM	set whether to send control (LF) for multi-line edit box
	protected static final int	TIP=28;			// Tip
	protected static final int  MENUCTL=30; //[MenuCtl] set for menu
	protected static final int  SIGNALONLY=31;
	protected static final int  _PROPVALUES=32;	//{get_Property values in order expressed in Property List}
	protected static final int  _PROPLIST=33;	//{get_Property list value used as ivx key defines return of get_Property} 
	protected static final int	height=6;			// IVX_HEIGHT		set Horizontal height attribute
	/**
	 * Height (6) is declared out of order; the codes must stay distinct, because comnProps maps
	 * the upper-case names to them.
	 */
	protected static final int	_PROPSEP=34; 	//{get_Property Seperator for PropList and values}
	protected static final int  SIGNALONEXIT=29;

	public String	chosenMnuItm="";

    	public static Color textCtrlColor=Color.white;
	static public final Color screenColours[]={
          new Color(0, 0, 0), new Color(255,0,0),new Color(0, 255, 0), new Color(255, 255, 0),
           new Color(0, 0, 255),new Color(255, 0, 255), new Color(0, 255, 255), new Color(255, 255, 255),
          new Color(128, 128, 128),new Color(128, 0, 0), new Color(0, 128, 0), new Color(128, 128, 0),
          new Color(0, 0, 128),new Color(128, 0, 128), new Color(0, 128, 128), new Color(192, 192, 192)
	};
    	static public Color[] extendedScreenColours;
	static public Image wdwIcon;
	public static final Hashtable comnProps;
	static {
		// 255 slots: the first 16 are filled by the constructor, the rest only by
		// setColourAtIndex.
		extendedScreenColours=new Color[255]; 
    		comnProps=new Hashtable();
    		comnProps.put("AUTO",new Integer(auto) );
    		comnProps.put("BACKCOLOUR", new Integer(backcolour) );
    		comnProps.put("BACKCOLOR", new Integer(backcolor) );
    		comnProps.put("COL",new Integer(col) );
    		comnProps.put("COLS",new Integer(cols) );
    		comnProps.put("CTLNAME",new Integer(ctlname) );
    		comnProps.put("ENABLED",new Integer(enabled) );
    		comnProps.put("EOM",new Integer(EOM) );
    		comnProps.put("HEIGHT",new Integer(height) );
    		comnProps.put("HWND",new Integer(hWnd) );
    		comnProps.put("KEY",new Integer(key) );
    		comnProps.put("LEFT",new Integer(left) );
    		comnProps.put("LINE", new Integer(line) );
    		comnProps.put("LINES", new Integer(lines) );
    		comnProps.put("PARENT",new Integer(parent) );
    		comnProps.put("TEXTCOLOUR", new Integer(textcolour) );
    		comnProps.put("TEXT", new Integer(TEXT) );
    		comnProps.put("TEXTCOLOR", new Integer(textcolor) );
    		comnProps.put("TIP", new Integer(TIP) );             
    		comnProps.put("TOP", new Integer(top) );
    		comnProps.put("VALUE", new Integer(value) );
    		comnProps.put("VISIBLE", new Integer(visible) );
    		comnProps.put("WIDTH", new Integer(width) );
    		comnProps.put("BIGJUMP", new Integer(bigJump) );
    		comnProps.put("CURRENTITEM",new Integer(currentItem) );
    		comnProps.put("FOCUS", new Integer(focus) );
    		comnProps.put("FONT", new Integer(font) );
    		comnProps.put("MSG", new Integer(MSG) );
    		comnProps.put("ONFOCUSCTL", new Integer(ONFOCUSCTL) );
    		comnProps.put("SIGNALONEXIT", new Integer(SIGNALONEXIT) );
    		comnProps.put("SIGNALONLY", new Integer(SIGNALONLY) );
    		comnProps.put("_PROPVALUES",new Integer(_PROPVALUES) );
    		comnProps.put("_PROPLIST", new Integer(_PROPLIST) );
    		comnProps.put("_PROPSEP", new Integer(_PROPSEP));

		//{Mapped Fonts contained in a hash}
		mapedFonts=new Hashtable();
	}

	public boolean 		paintPrev;
	public boolean  isMAS;
	public boolean  isDialsOnApplet; 
	public boolean	optionPanVis,popupVis;
	public 	int 			curAttOpt=32;
	/**
	 * At the first construction the extended table is still empty here, so this is null until the
	 * constructor copies in the standard colours and reassigns both fields.
	 */
	public  Color 		curAttBGCol,curAttFGCol=extendedScreenColours[0];

	public boolean speedVisible=true;

	public boolean macPlaf,windowPlaf,sxFlag;

	protected String	prevMess="";
	public PvxCanvas	oldCvs;
	protected Container		applet;
	protected PvxWindow			highWindow;
	public ConnectionControl	pvxHost;
	protected Hashtable		highActiveCtrls,menuBars=new Hashtable(),
							topMenu=new Hashtable();
	public ScndWindowList		winList=new ScndWindowList();
	public Hashtable			ActiveWindows=new Hashtable();
	public Hashtable			globalCtrls=new Hashtable();

	// { mapped fonts hash }
	static public Hashtable	mapedFonts;	
	protected PvxComponent highCtl;

	public OCXHelper ocxHelper=new OCXHelper();
	public static PvxWindow  WINDOW_ON_TOP;
	public static Dimension screenSize;

	public PvxGUIManager(PvxHost initPvxHost){
		pvxHost=(ConnectionControl)initPvxHost;
		//{ the first 16 extended colours are the standard screen colours }
		System.arraycopy(screenColours,0,extendedScreenColours,0,screenColours.length);
		curAttBGCol=extendedScreenColours[7];
		// The 16 standard colours are copied first, so index 7 is white and index 0 is black.
		curAttFGCol=extendedScreenColours[0];
	}

	/**
	* Converts a Java Color object to its PVX colour name, or to a string describing an RGB value.
	*
	* @param color java.awt.Color object
	* @return 	A colour name, "N/A" for null, or the color in RGB value (eg "RGB: 192 192 192")
	*/
	public static final String getStrColor(Color color){
		if(color == null) return "N/A";
		for (int i=0;i<16;i++){
			if(color.getRGB()==extendedScreenColours[i].getRGB()){
				switch (i){
				case 0:
					return "BLACK";
				case 1:
					return "LIGHT RED";
				case 2:
					return "LIGHT GREEN";
				case 3:
					return "LIGHT YELLOW";
				case 4:
					return "LIGHT BLUE";
				case 5:
					return "LIGHT MAGENTA";
				case 6:
					return "LIGHT CYAN";
				case 7:
					return "WHITE";
				case 8:
					return "DARK GRAY";
				case 9:
					return "DARK RED";
				case 10:
					return "DARK GREEN";
				case 11:
					return "DARK YELLOW";
				case 12:
					return "DARK BLUE";
				case 13:
					return "DARK MAGENTA";
				case 14:
					return "DARK CYAN";
				case 15:
					return "LIGHT GRAY";
				}
			}
		}
		// Only reached when no standard entry matches. "DEFAULT" is therefore returned for black
		// only after entry 0 has been replaced through setColourAtIndex.
		int r=color.getRed(), g=color.getGreen(), b=color.getBlue();
		if(r==0 && g==0 && b==0)
			return "DEFAULT";
		else
			return "RGB: "+r+" "+g+" "+b;
	}

	public  static final Color getPvxColor(	String  writeValue,boolean backGround){
    	Color rgbcol;
    	int col=0,indxR, rd=0,bl=0,gr=0;
    	int clrIndx;

    	writeValue=writeValue.toUpperCase(JavXUtil.local);
    	// Accepts "RGB: r g b" or "RGB:r,g,b". Fewer than three parts, or any non-digit character,
    	// leaves the colour black, for example "RGB: 10 x 30" gives (0,0,0). Components above 255
    	// make the Color constructor throw IllegalArgumentException.
    	if(writeValue.startsWith("RGB:")) {
			writeValue=writeValue.substring(4);
			writeValue=writeValue.trim();
			String tokeDelim=" ";
			if(writeValue.indexOf(',')!=-1){
				tokeDelim=",";
			}
			StringTokenizer toke=new StringTokenizer(writeValue,tokeDelim);
			int tokeCt=toke.countTokens();
			if(tokeCt>2){
			String r=toke.nextToken().trim();
			String g=toke.nextToken().trim();
			String b=toke.nextToken().trim();
			String allCol=r+g+b;
			boolean badCol=false;
			for(int i=0;i<allCol.length();i++){
				if(!Character.isDigit(allCol.charAt(i)))
					badCol=true;
			}
			if(!badCol){
				rd=new Integer(r).intValue();
				gr=new Integer(g).intValue();
				bl=new Integer(b).intValue();
			}
			}
			rgbcol=new Color(rd,gr,bl);
			return rgbcol;
	   }
	   else if(writeValue.trim().startsWith("COLOR") || writeValue.trim().startsWith("COLOUR")){
			// The index is whatever follows the first 'R', so "COLOR12" and "COLOUR12" both give
			// entry 12. The digits must follow directly, or parseInt throws. An index of 255 or
			// more throws, and an entry never set returns null.
			indxR=writeValue.indexOf('R');
			if((indxR>-1)&& (writeValue.length()>(indxR+1))){
		  		String clrNumb=writeValue.substring(indxR+1);
				clrIndx=Integer.parseInt(clrNumb);
		  		return extendedScreenColours[clrIndx];
			}
	   }

	   
	    // An unrecognised name falls back to white for a background and black for a foreground.
	    if(backGround){
		   col=7;
		}
	   // A bare name is given a shade according to its role: "RED" becomes DARK RED (9) as a
	   // background and LIGHT RED (1) as a foreground. "DEFAULT" becomes light gray (15) or black
	   // (0) respectively.
	   if((!writeValue.startsWith("LIGHT"))&&(!writeValue.startsWith("DARK"))) {
					if(backGround)
						writeValue="DARK "+writeValue;
					else
						writeValue="LIGHT "+writeValue;
	   }
	   if((writeValue.equalsIgnoreCase("LIGHT DEFAULT")) || writeValue.equals("DARK BLACK")||writeValue.equalsIgnoreCase("LIGHT BLACK")) {
		   col=0;
	   } else if(writeValue.equalsIgnoreCase("LIGHT RED")){
		   col=1;
	   } else if(writeValue.equalsIgnoreCase("DARK RED")) {
		   col=9;
	   } else if(writeValue.equalsIgnoreCase("LIGHT GREEN")) {
		   col=2;
	   } else if(writeValue.equalsIgnoreCase("LIGHT YELLOW")) {
		   col=3;
	   } else if(writeValue.equalsIgnoreCase("LIGHT BLUE")) {
		   col=4;
	   } else if(writeValue.equalsIgnoreCase("DARK BLUE")) {
		   col=12;
	   } else if(writeValue.equalsIgnoreCase("LIGHT MAGENTA")) {
		   col=5;
	   } else if(writeValue.equalsIgnoreCase("LIGHT CYAN")) {
		   col=6;
	   } else if(writeValue.equalsIgnoreCase("LIGHT WHITE")|| writeValue.equalsIgnoreCase("DARK WHITE")) {
		   col=7;
	   } else if(writeValue.equalsIgnoreCase("DARK GRAY")) {
		   col=8;
	   } else if(writeValue.equalsIgnoreCase("DARK GREEN")) {
		   col=10;
	   } else if(writeValue.equalsIgnoreCase("DARK YELLOW")) {
		   col=11;
	   } else if(writeValue.equalsIgnoreCase("DARK MAGENTA")) {
		   col=13;
	   } else if(writeValue.equalsIgnoreCase("DARK CYAN")) {
		   col=14;
	   }  else if(writeValue.equalsIgnoreCase("LIGHT GRAY")|| writeValue.equalsIgnoreCase("DARK DEFAULT")) {
		   col=15;
	   }
	   return  extendedScreenColours[col];
   }
   public static final int getIndexOfColor(Color color,int maxIndX){
		// The limit is clamped to the table size and unset entries are skipped. The first match
		// wins, so a repeated colour reports its lowest index; -1 means not found.
		maxIndX=Math.min(maxIndX,extendedScreenColours.length);
		 for(int i=0;i< maxIndX;i++){
			if(extendedScreenColours[i]!=null && color.getRGB()== extendedScreenColours[i].getRGB())
				return i;
		 }
		 return -1;
	}
	/**
	 * Expects "index,colour". The colour is everything after the first comma, so "20,RGB:1,2,3"
	 * keeps its inner commas and sets entry 20. The colour is parsed as a foreground, and an index
	 * outside 0..254 throws.
	 */
	public static final void setColourAtIndex(String str){
	   	StringTokenizer toke=new StringTokenizer(str,",");
		String indxStr= toke.nextToken();
		String value= str.substring(str.indexOf(',')+1);
		int ix=JavXUtil.stringToInt(indxStr);
		Color clr=getPvxColor(value,false);
		extendedScreenColours[ix]=clr;
   }
	public	String getColourAtIndex(String str){
	   	int ix=JavXUtil.stringToInt(str);
		return getStrColor(extendedScreenColours[ix]);
   }
	public void notSupported(){
		pvxHost.synCan(98);
	}

	public abstract boolean canAccessClipBoard();


	public void lostOwnership(Clipboard clip,Transferable transferable) {
			System.out.println("Lost Clipboard ownership");
	}

	/**
	* Writes the text held in the passed data (length in the first two bytes)
	* to the system clipboard.
	*/
	public void clipBoardWrite (byte[] data){
		String dtaStr=JavXUtil.getString(data,2,JavXUtil.byteTo_UInt(data[0],data[1] ));
		dtaStr=JavXUtil.convertNewLineCharForWrite(dtaStr);
		StringSelection contents=new StringSelection(dtaStr);
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Registering this manager as owner makes lostOwnership fire when another application
		// takes the clipboard.
		cb.setContents(contents,this);
	}
	/**
	* Reads the text held in the system clipboard, null if there is none.
	*/
	public byte[] clipBoardRead () {
		byte []data=(byte[])null;
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(this);
		if ((contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor)){
			try {
				String str=(String)contents.getTransferData(DataFlavor.stringFlavor);
				str=JavXUtil.convertNewLineChar(str);
				data=JavXUtil.getBytes(str);
				return data;
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		// Null both when there is no text and when reading fails.
		return null;
	}
	public abstract void endSession(PvxBaseWindow pvxWdw);
	public abstract void initSession(PvxBaseWindow pvxWdw);
	public abstract boolean isSigned();
	public abstract void displayLoginBox(UserLogin k_id,LoginMsgsEntity msgs);


	/**
	* Returns the highest level PVX window
	*/
	public abstract PvxBaseWindow getHighWindow();

	/**
	* Set the passed parameter to be the highest window
	*/
	public abstract void  setHighWindow(PvxBaseWindow  win);

	/**
	* Reveals a Window to a user.
	* @param winId Number of a window
	*/
	public abstract void gotoWindow(int winId);

	/**
	* Raise a specific Window
	* @param win specified window
	* @param keyboard true when a specfied windows's keyboard shortcuts should be enabled
	*/
	public abstract void selectWindow(PvxWindow  win,boolean keyboard);

	/**
	* Creates a window.
	* X, Y, width and height are in TEXT CELL UNITS.
	*
	* @param x			- x (horizontal) position of new window
	* @param y			- y (vertical) position of new window
	* @param width 		- width of the window in units
	* @param height 	- height of the window in units
	* @param title 		- the title of the new window
	* @param style 		- flags specifing window style
	* @param adjCurBG	- initial background colour of window
	* @param adjCurFG	- the initial foreground colour of new cursor
	* @param dialogue	- true for a dialogue window
	* @param textWindow	- true for a text window
	*/
	public abstract void addWindow(int x,int y,int width,int height,String title,int style,
																			int[] adjCurBG, int[]adjCurFG,boolean dialogue,
																			boolean textWindow);

	/**
	* Destroy next window specified by winId.
	*
	* @param winId - the window to destroy
	*/
	public abstract void destroyNxtWind(int winId);

	/**
	* A new window is created with the same attributes and text plane as the high window.
	*/
	public void cloneHighWin() throws NullPointerException{
		int noint[]=new int[255];
		int titBar=0;
		String title;
		Point loc=new Point();
		//{ get a handel onto existing windows PvxCanvas }
		PvxCanvas currentHighCanvas=getHighCanvas();

		// Must be read before addWindow, which makes the new window the high one; getHighCanvas
		// below then returns the new canvas.
		Frame topFrame= currentHighCanvas.getTextPlaneView().getTopFrame();
		PvxWindow hiWin= (PvxWindow) getHighWindow();
		title=hiWin.getTitle();
		loc=hiWin.getLocation();
		//{- if a pvx window with a title add the titlebar }
		if(!currentHighCanvas.getTextPlaneModel().isTextwdw() && (title!=null && !title.equals("") )) 
			titBar=21;
		if(topFrame!=null){
			boolean isWin=topFrame instanceof PvxWindow;
		}

		//{ get a handel onto existing window, we are cloning from here }
		TextPlaneModel 	cnvsToCloneModel=currentHighCanvas.getTextPlaneModel();
		if (!hiWin.isDialogue() )
			loc.y-=JavXUtil.WIN_Y;
		// Converts the pixel location back to text cells: with charWidth 8, x 160 becomes column
		// 20. A titled graphic window adds its 21-pixel title bar before dividing.
		loc.x/=cnvsToCloneModel.getCharWidth();
		loc.y=(loc.y+titBar)/cnvsToCloneModel.getCharHeight(); // {convert to text units}
		// noint holds only zeros, passed for both colour arguments.
		addWindow(loc.x, loc.y,cnvsToCloneModel.getWinWidth(),cnvsToCloneModel.getWinHeight(), title,0, noint, noint,	hiWin.isDialogue(),
					cnvsToCloneModel.isTextwdw());
		PvxCanvas 	newHighCanvas=getHighCanvas();
		//{ clone the text plane from existing window into new }
		newHighCanvas.getTextPlaneModel().cloneTextPlane(cnvsToCloneModel);
	}

	public void  setActiveWindows(Hashtable initActiveWindows){ ActiveWindows=initActiveWindows;}
	public Hashtable getActiveWindows(){ return ActiveWindows;	}

	/**
    * Move current PvxWindow by its x,y position specified in PUI Window units
	*
	* @param posX
	* @param posY
	*/
	public void moveWindow(int posX,int posY){
		PvxWindow sw =(PvxWindow) getHighWindow();
		//{ Current titlebar to factor in, so x,y specified at UPPER left corner of text plane}
		int titBar=0;
		if(sw.isDialogue()) titBar=21;
		int	lx,ly;
		// When MAS positions the dialogues on the applet, the requested position is ignored and
		// the window goes to 0,0.
		if(isDialsOnApplet && isMAS) lx=ly=0; //{Ignore array posn, MAS being the opeative}
		else{
			lx=posX*sw.getCanvas().getTextPlaneModel().getCharWidth();
			// With charWidth 8, charHeight 16, position 3,2 on a dialogue gives lx 24 and ly
			// 16+WIN_Y.
			ly=posY*sw.getCanvas().getTextPlaneModel().getCharHeight()-titBar+JavXUtil.WIN_Y;
		}
		sw.setLocation(lx, ly);
		return;
	}
	
	
	public abstract PvxCanvas getHighCanvas();
	public abstract Point getViewableColumnsRow(PvxWindow win);
    /**
    * Adds a Java object as a PVX control of the high window.
    */
	public void addJavaComponent(boolean addToContainer,Object comp,String ctlValue,int init_x,int init_y,int init_w,int init_h){
		int x,y,width,height ;
		TextPlaneModel canvas=((PvxWindow)getHighWindow()).getCanvas().getTextPlaneModel();
		// Only when both width and height are negative are all four values taken as pixels, made
		// positive: (-10,-20,-100,-50) places at 10,20 with size 100x50.
		if (init_w<0 && init_h<0){
			//{ PUI has sent PIXEL units }
			x=Math.max(init_x,init_x*-1);
			y=Math.max(init_y,init_y*-1);
			width=Math.max(init_w,init_w*-1);
			height=Math.max(init_h,init_h*-1);
		}
		else{
			int canvas_w 			= canvas.getCharWidth();
			int canvas_fntHLine		= canvas.getCharHeight();
			int	canvas_minColumnIx	= canvas.getMinColumnIx();
			// Text units are offset by the first column: with charWidth 8, minColumnIx 1 and
			// init_x 4, x is 40.
			x= init_x *canvas_w+ canvas_minColumnIx*canvas_w;
			y= init_y *canvas_fntHLine ;
			width=init_w*canvas_w;
			height=init_h*canvas_fntHLine;
		}
		// { ensure not adding same control twice }
		if(!highActiveCtrls.containsKey(ctlValue)){
			Component javaComp=null; 
			// A non-PvxComponent object is wrapped in a DefaultPvxComponent; if it is an AWT
			// Component it fills the wrapper's centre. An object that is already a PvxComponent is
			// only registered, never sized or placed on a container.
			if(!(comp instanceof PvxComponent)){
				DefaultPvxComponent pvxComp=new DefaultPvxComponent(comp,this);
				if(addToContainer){
					Container lp=getCurrentComponentContainer();
					//{ if we have a "real" Java component add it, use a container }
					if (comp instanceof Component){
						javaComp=(Component)comp;
						pvxComp.setLayout(new BorderLayout());
						javaComp.setVisible(true);
						pvxComp.add(BorderLayout.CENTER,javaComp);
					}
					javaComp=pvxComp;
					javaComp.setBounds(x,y,width,height);
					putComponentOnContainer(lp,javaComp);
					javaComp.setVisible(true);
					lp.validate(); lp.repaint();
				}
				else
				 javaComp=pvxComp;
			}//{ if we have a "real" Java component add it }
			else if (comp instanceof Component)
				javaComp=(Component)comp;
			highActiveCtrls.put(ctlValue,javaComp);
		}
		else
			pvxHost.synCan(65); 			// control name clash
		}
		/**
		* Adds a component to the current window container.
		*/
		public void putComponentOnContainer(Container lp,Component javaComp){
				lp.add(javaComp);
		}

		/**
		* Enables the component class to be overide easeily by a derivebale class.
		*/
		public Obj getObj(PvxComponent pvxObject,int status){ return new  Obj(pvxObject,this, status);	}

		/**
		* Obtains the value of the mouse Cursor position of the high canvas.
		*/
		public  byte[] getMSEValue(){return getHighCanvas().getTextPlaneView().getMse().getMseValue();}

		/**
		* Returns the container the component should be added to.
		*
		*/
		public abstract Container getCurrentComponentContainer();
		/**
		* Returns the current window container.
		*
		*/
		public abstract Container getCurrentWindowContainer();
		/**
		* Returns the PVXControl currently in focus, or null if none has been set.
		*/
		public PvxComponent getHighCtrl(){return highCtl;}
		public void setHighCtrl(PvxComponent newHigh){
			// A null control clears the high control but leaves the mouse's current control
			// unchanged.
			if (newHigh!=null) getHighCanvas().getTextPlaneView().getMse().setCurCtrl(newHigh.getCtl());
			highCtl=newHigh;
		}
		public Hashtable getHighActiveCtrls(){return highActiveCtrls;}
		public void setHighActiveCtrls(Hashtable ctrls ){ highActiveCtrls=ctrls;}

		public Hashtable getGlobalCtrls(){return globalCtrls;}
		public void setGlobalCtrls(Hashtable ctrls){ globalCtrls=ctrls;}

		public abstract void hideCtrl( String ctl,java.util.Hashtable  ctrls) throws Exception;
		public abstract void  showCtrl(String ctl,java.util.Hashtable  ctrls)throws Exception;
		public abstract byte[] getTriState(String ctl,java.util.Hashtable ctrls)throws Exception;
		public abstract byte[] findInCtrl(String ctl,int chr)throws Exception;

		/**
		* Reads the contents of a text ctrl.
		*
		*/
		public abstract byte[] readTxtCtrl(String ctl)throws Exception;
		public abstract byte[] readTxtCtrlBytes(String ctl,java.util.Hashtable  ctrls)throws Exception;
		public abstract int readScrollBar(PvxComponent comp,int ix,int low_value,int high_value);		
		public abstract void writeScrollBar(PvxComponent comp,int value,int ix);		
		public abstract void loadTxtCtrl( byte[] dta ,String ctl)throws Exception,ArrayIndexOutOfBoundsException;
		public abstract void writeTxtCtrl( byte[] dta ,String ctl)throws Exception;
		public abstract void lockCtrl( String ctl,java.util.Hashtable  ctrls,boolean lock)throws Exception;
		public abstract void  setFocusFlag(String ctl,int msg)throws Exception;
		public abstract void  gotoCtrl(String ctl,java.util.Hashtable  ctrls)throws Exception;

		/**
	    * Returns the observer of the focus changes of the PVX controls, this manager.
		*/
		public   PvxFocusObserver getPvxFocusObserver() throws Exception{return this;	}
     
		/**
		*
		* Derived class's must override to add a control.
		*/
		public abstract void addCtrl(byte[] dta,byte clsID) throws Exception;
		/**
		*
		* Derived class's must override to add a text control.
		*/
		public abstract void addTextCtrl(byte[] dta,byte clsID) throws Exception;
		/**
		*
		* Derived class's must override to add a scroll bar.
		*/
		public abstract void addScrollBar(byte[] dta,byte clsID) throws Exception;
		/**
		*
		* Not supported here, derived class's may override.
		*/
		public  void radioButtonOff(String name) throws Exception{ notSupported();}
		public  void buttonON(String name,Hashtable highActiveCtrls){ notSupported(); }
		/**
		* enable a PVXControl
		*/
		public abstract void  enableCtrl(String ctl,boolean enable,java.util.Hashtable  ctrls)throws Exception;

		/**
		* Grid add
		*/
		public abstract void gridAdd(String ctl,java.util.Hashtable  ctrls,int row, int col)throws Exception;
		/**
		* Grid del
		*/
		public abstract void gridDel(String ctl,java.util.Hashtable  ctrls,int row, int col)throws Exception;
		/**
		* Grid Clear: graphic controls
		*/
		public abstract void gridClear(String ctl,java.util.Hashtable  ctrls,int row, int col,int rcols,int rows)throws Exception;
		/**
		* Remove control
		*/
		public void removeCtrl(String ctl,PvxBaseWindow pvxWdw){ ocxHelper.removeCtrl(ctl);}
       
       /**
		* Grid read
		*/
       public abstract byte[] gridRead(byte[] dta,java.util.Hashtable  ctrls);
		/**
		 * Grid Lock
		 */
		public abstract void gridLock(String ctl,java.util.Hashtable  ctrls,int row, int col, boolean lock)throws Exception;
       /**
		* Grid write
		*/
       public abstract void gridWrite(byte[] dta,java.util.Hashtable  ctrls);
       /**
		* Grid select
		*/
       public abstract byte[] gridSelect(byte[] dta,java.util.Hashtable  ctrls);

       public abstract byte[] gridFind(String ctl,java.util.Hashtable  ctrls,int row, int col) throws NullPointerException; 
       public abstract void gridGoto(String ctl,java.util.Hashtable  ctrls,int row, int col)throws NullPointerException; 

		/**
		 * grid auto sizing
		 */
		public abstract void gridAuto(String ctl,java.util.Hashtable  ctrls)throws NullPointerException; 
		/**
		* Get the value of a Component Propterty 'propName'
		*@param comp the seleted component whose property is being queried
		*@param numeric true for a numeric property, false for a string one (name ending in "$")
		*/
		public abstract String getComponentPropertyValue(String propName,Object comp,boolean numeric);
		/**
		* Set the value of a Component Propterty 'propName'
		*@param comp the seleted component whose property is being set
		*@param numeric true for a numeric property, false for a string one (name ending in "$")
		*/
		public abstract void setComponentPropertyValue(String propName,String value,Object comp,boolean numeric);
		public  String get_PROPSEP(Component jc){
			String returnVal="";
			PropertyListHelper plh=null;
		    	// Components without a property helper yield an empty string.
		    	if (jc instanceof PvxComponent)
		    		plh=((PvxComponent)jc).getPropertyListHelper();
		    	if (plh!=null){// {- Will delegate this class. }
			  		returnVal=plh.getPropSep();
		    	}
			return returnVal;
	    	}
	    	public  String get_PROPLIST(Component jc){
			String returnVal="";
			PropertyListHelper plh=null;
			if (jc instanceof PvxComponent)
				plh=((PvxComponent)jc).getPropertyListHelper();
			if (plh!=null){// {- Will delegate this class. }
				returnVal=plh.getPropList();
			}
			return returnVal;
	    }
	    public  String get_PROPVALUES(Component jc){
			String returnVal="";
			PropertyListHelper plh=null;
			if (jc instanceof PvxComponent)
				plh=((PvxComponent)jc).getPropertyListHelper();
			if (plh!=null){// {- Will delegate this class. }
				String _PropList=plh.getPropList();
				String _PropSep=plh.getPropSep(); 
				StringTokenizer toke=new StringTokenizer(_PropList,",");
				StringBuffer rBuf=new StringBuffer();
				while(toke.hasMoreElements()){
				   boolean num;
				   String pName=toke.nextToken().toString();
				   // A trailing "$" marks a string property and is stripped. The separator follows
				   // every value, including the last: list "Left,Text$" with "|" gives "10|abc|".
				   if(pName.endsWith("$")){ num=false;pName=pName.substring(0,pName.length()-"$".length());}
				   else
				   		num=true;
				   rBuf.append(getComponentPropertyValue(pName,jc,num));
				   rBuf.append(_PropSep);
				}
				returnVal=rBuf.toString();
			}
			return returnVal;
	   	}

	
	public abstract void updateLookAndFeel(String str,boolean  controlPanlOnly);	
	public abstract void setLookAndFeel(String str);
	public abstract Window getMainWindow();

	/**
	* Displays a retry/cancel box, true when RETRY is chosen.
	*/
	public boolean messageBox(String caption,String info){ 
		String selectedValue=addOptionMsgBox("RETRYCANCEL", info, caption);
		// Only an exact "RETRY" counts; a null or any other choice is false.
		if ((selectedValue!=null) && selectedValue.equals("RETRY"))
			return true;
	  	else
	  		return false;
	}


	/**
	* Display a popup based upon text message and return the option chosen. 
	*/
	public abstract String addOptionMsgBox(String optName,String message,String title);

	/**
	*
	* returns a list of the menu-bars.
	*
	*/
	public Hashtable getMenuBars(){return menuBars;}
	
	/**
	* sets a list of the menu-bars to a supplied list
	*@param mnuBars a list of menu bars to replace the existing list of menuebars
	*/
	public void setMenuBars(Hashtable mnuBars){menuBars=mnuBars;}

    	/**
	 	* add new menus.
	 	*@param data is menu description passed from pui
    		*/
	public abstract void addMenuBar(byte[] data);
	/**
	* Adds Popup menu
	*@param data is menu description passed from pui
	*/
	public abstract void addPopupMenu(byte[] data);

	/**
	* Enables the menu item passed.
	*@param menu the menu
	*@param visible change the enabled status of the MenuBar
	*/
	public abstract void menuEnable(String menu,boolean visible);
	/**
	* Show or hide the menu item passed.
	*@param menu the menu
	*@param visible change the visiblity status of the MenuBar
	*/
	public abstract void  setMenuBarOn(String menu,boolean visible);
	/**
	*removes menu bar
	**/
	public abstract void removeMenuBar();


	/**
	* Returns the chosen menu item in upper case and clears it, null if none chosen
	*/
	public  byte[] readMenuBar()
	{
		byte data[]=(byte[])null;
   		String txt=chosenMnuItm;
   		// Each choice is returned once and then cleared; null when nothing was chosen.
   		if(!txt.equals("")){
   			data=new byte[txt.length()];
   			txt=txt.toUpperCase();
			data=txt.getBytes();
			chosenMnuItm="";
   		}
		return data;
	}

	public abstract void clearMenuBar();
	/**
	* Moves to the menu bar
	*/
	public abstract  void gotoMenuBar();
	/**
	* Remove a PopupMenu from the PvxWindow.
	*/
	public abstract void destroyPopupMenu();

	/**
	* Finalize the pop up menu
	*/
	public abstract char finalizeUpPopup();
	/**
	 *creates the text plane view 
	 */
	public abstract TextPlaneView makeTextPlaneView(PvxCanvas canvas, Component implComponet, PvxHost host);

	public String getLookAndFeelName(){return "AWT lookAndFeel";}
	/**
	* Sets the top Container of the JAVX Manager.
	*/
	public void setTopContainer(Object  contains){applet=(Container)contains;}
	public Container getTopContainer(){return	applet; }; 

	// { a null ImageVector marks a call made while adding a control }
	public static final  String getFntOpt(byte[] dta,ImageVector imgVec,int indx,int defFntSze){
		boolean conConCall=false;
		if (imgVec==null){
		   imgVec=new ImageVector();
		   imgVec.resetFont();
		   conConCall=true;
		}
		StringBuffer font=new StringBuffer();
		String attrb="";
		int fntLen=JavXUtil.byteTo_UInt(dta[indx],dta[indx+1]);
		if(fntLen!=0){
		    for(int i=0;i<fntLen;i++){
				if((char)dta[indx+i+2]==',' ){
					i++;
					String size="";
				   while( i!=fntLen && ((char)dta[indx+i+2]!=',')){
				     	size+=(char)dta[indx+i+2];
						i++;
					}
					float siz;
					// An empty size takes defFntSze. A negative size is used as its absolute value
					// without scaling, so "-12" gives 12, while a positive size is multiplied by
					// graphicFontSze. A non-numeric size throws NumberFormatException.
					if(size.equals(""))
						siz=(float) defFntSze;
					else{
						siz=new Float(size).floatValue();
						if(siz<0){
							siz=0-siz;
						}
						else 
								siz=siz*(float)JavXUtil.graphicFontSze;
					}
					// Sizes below minFontSize are raised to it before being truncated to an int.
					if (siz<JavXUtil.minFontSize) siz=JavXUtil.minFontSize;
					size=Integer.toString((int)siz);
					if(i!=fntLen){
						attrb="";
						// Every option letter also advances i, so i reaches fntLen and the outer
						// loop ends: the options always consume the rest of the spec.
						for(int xi=++i;xi<fntLen;xi++) // { rest of fnt spec in here i++ skip the final ,}
							switch((char)dta[indx+xi+2]){
								case '#':
								case 'N':
									imgVec.setJust(3);
									i++;
									break;
								case '&':
									imgVec.setAmp(true);
									i++;
									break;
								case 'b':
								case 'B':
									attrb+="bold";
									if(conConCall)imgVec.setControlFntOpt('B');		// { G_BOLD  }
									i++;
									break;
								case 'c':
								case 'C':
									imgVec.setJust(1);
									i++;
									break;
								case 'i':
								case 'I':
									attrb+="italic";
									if(conConCall)imgVec.setControlFntOpt('I');		// { G_ITALIC}
									i++;
									break;
								case 'r':
								case 'R':
									imgVec.setJust(2);
									i++;
									break;
								case 'u':
								case 'U':
								case '_':
									if(conConCall)imgVec.setControlFntOpt('U');
									i++;
									break;
								case 'w':
								case 'W':
									imgVec.setWrap(true);
									i++;
									break;
								default:
									imgVec.setFntOpt((char)dta[indx+xi+2]);
									i++;
									break;
							}
						// Bold and italic letters both append, so "BI" yields "-bolditalic-". The
						// justification, wrap and amp letters only change imgVec.
						font.append("-"+attrb+"-"+size);
					}
					else
						font.append("--"+size);
				}
				else
					font.append((char)dta[indx+i+2]);
			}
			fntLen+=2;
		}
		else fntLen=2;	// { up to there was 2 long already }
		indx+=fntLen;

		// With is6D set, the parsed name and size are discarded and a fixed Tahoma font is
		// returned; control fonts get the plain style.
		if(JavXUtil.is6D){
			if (conConCall) return "Tahoma--11";
			return "Tahoma-bold-11";
		}
		String rStr=font.toString();
		if(JavXUtil.mapFont){
			// The map is filled lazily on first use, so initMapedFonts runs at most once while
			// entries remain.
			if( mapedFonts.isEmpty() ) initMapedFonts();
			String lowFnt=rStr.toLowerCase(JavXUtil.local);
			int pos=lowFnt.indexOf((int)'-');
			// Mapping only applies when the name is followed by a '-', that is, when a size or
			// style was appended.
			if(pos>0){
				lowFnt=lowFnt.substring(0,pos);

				if(mapedFonts.containsKey(lowFnt)){
					String replaceStr=(String)mapedFonts.get(lowFnt);
					rStr=JavXUtil.replaceAll(rStr,lowFnt,replaceStr);
				}
			}
		}
		return rStr;
	}
	/**
	 * Runs the passed Runnable on the calling thread, derived classes may override.
	 */
	public void invokeInEventQue(Runnable runObj) throws Exception{ runObj.run();}

	/**
	 * Observer's callback for the focus changes of a PvxComponent.
	 * On focus gain the component becomes the high control and its focus ctl is sent,
	 * unless it was the last control to lose focus.
	 * On a permanent focus loss of a text control that signals on lost focus its ctl is sent.
	 */
	public void focusUpdate(FocusEvent focusEvent,PvxComponent focusSubject){
		int ctl=focusSubject.getCtl();
		MseI  mse=getHighCanvas().getTextPlaneView().getMse();
		// Without a mouse object nothing is recorded, and the on-top window is not raised either.
		if(mse==null){
			return ;
		}
		if( focusSubject.hasFocus()){
			int focusCtlValue=focusSubject.getFocusVal();
			PvxComponent newHigh=focusSubject;
			setHighCtrl(newHigh);
			
			// A zero focus value means nothing to send. No signal is sent when focus returns to
			// the control that was the last to lose it.
			if(focusCtlValue!=0 && mse.getLstCtrlToLoseFocus()!=ctl){
				pvxHost.sendCtl(focusCtlValue);
			}
		}
		else{ 
                        // Temporary losses, such as the window being deactivated, do not signal.
                        // The control is still recorded as the last to lose focus.
                        if( (!focusEvent.isTemporary()) && focusSubject instanceof  PvxTextComponent
                                        && ((PvxTextComponent)focusSubject).getSignalOnLostFocus()){ 
                                        pvxHost.sendCtl(ctl);
                        }
                        mse.setLstCtrlToLoseFocus(ctl);
		}	

		// After any focus change, a window marked as on top is brought back in front unless it
		// already has focus.
		if(WINDOW_ON_TOP !=null){  
			if (!((Component) WINDOW_ON_TOP).hasFocus()) {
				WINDOW_ON_TOP.toFront();
			}
		}
	}

	/**
	* Shows the URL, or for an applet with a "[resource]" target downloads it to that file.
	*/
	public void getURLResource(String progStr) throws Exception{
		String lwProgStr=progStr.toLowerCase(JavXUtil.local);
		// Input is "url", "url~target", or "url~[resource]file". The marker is matched on a
		// lower-cased copy, and the 10 characters of "[resource]" are cut from the original-case
		// target, so "…~[RESOURCE]out.zip" saves to out.zip.
		int sep=progStr.indexOf('~');
		boolean resource=false;
		String target="_blank"; // {defeault}
		if(sep !=-1){ //{ ~ found }
			target=progStr.substring(sep+1);
			progStr=progStr.substring(0,sep);
			String delimStr=lwProgStr.substring(sep+1);
			if(delimStr.startsWith("[resource]")){
				target=target.substring(10);
				resource=true;
				System.out.println("target = "+target);
			}
		}

		URL url=new URL(progStr);
		if(JavXUtil.isApplet) {
			if(!resource){
				((Applet) pvxHost.applet).getAppletContext().showDocument(url, target);
			}
			else{
				// The wait cursor is shown while the download blocks this thread.
				getHighCanvas().getTextPlaneView().getImplComponent().setCursor (Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				DownloadResource dr=new DownloadResource(url);
				dr.download();
				dr.save(new File(target));
				getHighCanvas().getTextPlaneView().getImplComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		else {
			BrowserControl.displayURL(progStr); 
		}
	}

	public void windowMediaPlayer(StringTokenizer toke,int tokeCnt,String filename,AbstractMultiMediaPlayer multiMediaPlayer,int MEDIA_PLAYER_CTL){
		String nextToke="";
		// Handles "HANDLE", which embeds the player as control "Ctl"+MEDIA_PLAYER_CTL, and "STATE
		// SHOW|HIDE [CONTROLPANELCOMPONENT]". Any word other than HIDE means show.
		if (tokeCnt>2){
			nextToke=toke.nextToken().trim(); //{HANDLE or STATE}
			if (nextToke.equalsIgnoreCase("HANDLE")){
				//{ add the player's viewable component as a control, sized in pixels }
				int x=0,y=0;
				Component pnl=(Component)multiMediaPlayer.getViewablePlayerComponet(filename);
				int width=Math.max(pnl.getPreferredSize().width,100);
				int height=Math.max(pnl.getPreferredSize().height,14);
				Component controlPanel=(Component)multiMediaPlayer.getControlPanelComponent(filename);
				//{ the control panel is hidden, so leave out its height }
				if (controlPanel!=null)		height-=controlPanel.getPreferredSize().height;
				if (pnl!=null){
					// Negated width and height select the pixel branch of addJavaComponent; x and
					// y are 0.
					addJavaComponent(true, pnl,"Ctl"+MEDIA_PLAYER_CTL,x*-1,y*-1,width*-1,height*-1);
					if (controlPanel!=null){
						controlPanel.setVisible(false);
						Component prnt=controlPanel.getParent();
						if (prnt!=null) {prnt.validate();prnt.repaint();}
					}
					pnl.validate();
					pnl.repaint();
				}
			}
			else 	if (nextToke.equalsIgnoreCase("STATE") && tokeCnt>3){
				nextToke=toke.nextToken().trim();
				boolean visible=true;
				if (nextToke.equalsIgnoreCase("HIDE")) visible=false;
				Component playerCmp=null;
				if (tokeCnt>4) nextToke=toke.nextToken().trim();
				else	 nextToke="";
				// An embedded player control takes precedence over the player's own frame.
				if (highActiveCtrls.containsKey("Ctl"+MEDIA_PLAYER_CTL)) playerCmp=(Component)highActiveCtrls.get("Ctl"+MEDIA_PLAYER_CTL);
				else playerCmp=(Component)multiMediaPlayer.getPlayerFrame(filename);
				if (nextToke.equalsIgnoreCase("CONTROLPANELCOMPONENT") ){
					Component controlPanel=(Component)multiMediaPlayer.getControlPanelComponent(filename);
					if (controlPanel!=null){
						controlPanel.setVisible(visible);
						controlPanel.validate();
						Component prnt=controlPanel.getParent();
						if (prnt!=null) {prnt.validate();prnt.repaint();}
					}
					playerCmp.validate();
					playerCmp.repaint();
				}
				else
					if (playerCmp!=null) playerCmp.setVisible(visible); 
			}
		}	
	}
	

	public int putMediaPlayer(int retCode,StringTokenizer toke,int tokeCnt,String filename,AbstractMultiMediaPlayer multiMediaPlayer,int MEDIA_PLAYER_CTL){
		String nextToke="";
		if (tokeCnt>2){
			nextToke=toke.nextToken().trim(); //{ DESTINATION ...}
			// Expects "DESTINATION AT x y w h". With fewer than eight tokens, the position is 0,0
			// and the size is the high window's maximum column and line indexes.
			if (nextToke.equalsIgnoreCase("DESTINATION") && tokeCnt>3){
				nextToke=toke.nextToken().trim(); //{ AT	...}
				if (nextToke.equalsIgnoreCase("AT")){
					int x=0,y=0,width=0,height=0;
					if (tokeCnt>7){
						x=Integer.parseInt(toke.nextToken().trim());
						y=Integer.parseInt(toke.nextToken().trim());	
						width=Integer.parseInt(toke.nextToken().trim());
						height=Integer.parseInt(toke.nextToken().trim());
					}
					else{
						width=((PvxWindow) getHighWindow()).getCanvas().getTextPlaneModel().getMaxColumnIx();
						height=((PvxWindow) getHighWindow()).getCanvas().getTextPlaneModel().getMaxLineIx();	
					}
					Component playerCmp=null;
					if (highActiveCtrls.containsKey("Ctl"+MEDIA_PLAYER_CTL)) playerCmp=(Component)highActiveCtrls.get("Ctl"+MEDIA_PLAYER_CTL);
					else playerCmp=(Component)multiMediaPlayer.getPlayerFrame(filename);
					if (playerCmp!=null) {
						playerCmp.setBounds(x,y,width,height);
						if (!playerCmp.isVisible()) playerCmp.setVisible(true);
						playerCmp.validate();
						playerCmp.repaint();
					}		
					else retCode=11;
				}
			}
		}
		return retCode;
	}


	/**
	*
	* returns either the width or height of the passed text, in graphic units for the server,
	* drawn in the passed font or, if none, in the font of the last graphic object.
	*
	* @param dta the text and font data
	* @param getWidth boolean flag, if true width value returned else height value returned
	*
	*/
	public int getTxWorH(byte[] dta,boolean getWidth){
		int tx=0,indx;
		// The text length is in bytes 2-3, and the font length sits at 8 plus that length. A zero
		// font length measures with the font of the last graphic object drawn.
		int strLen=JavXUtil.byteTo_UInt(dta[2],dta[3]);
		int fntLen=JavXUtil.byteTo_UInt(dta[8+strLen],dta[9+strLen]);
		String str=JavXUtil.arrayToString(dta,2);
		TextPlaneModel model=getHighCanvas().getTextPlaneModel();
		Font drwFont;
		if(fntLen==0){ drwFont=Font.decode(model.getGraphicsList().end.val.getFntSpecs());}
		else{
			indx=8+strLen;
			// The default font's size is the fallback when the font spec gives no size.
			int curFntSze=	Font.decode(model.getDefPvxFont().fntSpecs).getSize();
			drwFont=Font.decode(this.getFntOpt(dta,null,indx,curFntSze));
		}
		FontMetrics drwfontM=getHighCanvas().getTextPlaneView().getImplComponent().getFontMetrics(drwFont);	
		// Pixel measurements are converted to the server's graphic units before returning.
		if(getWidth)
			tx=model.getGraphUnitsForServer(drwfontM.stringWidth(str) );
		else
			tx=model.getGraphUnitsForServer(drwfontM.getHeight() );
		return tx;
	}



	public Image uniGetImage(String path,boolean textCtrl,Component compToDraw){
		// Ignoring images still shows the placeholder bitmap, and mapped names are substituted
		// before any lookup.
		if(JavXUtil.IGNORE_IMAGES) path="!m_no_icon";
		if((JavXUtil.mappedImages!=null) && JavXUtil.mappedImages.containsKey(path)) path=JavXUtil.mappedImages.get(path).toString().trim();
		Image im=null;
		// An empty path throws here. A '!' prefix names a built-in bitmap; http/https paths load
		// from the network and anything else is a local file.
		if (path.charAt(0)!='!'){
			if(!(path.regionMatches(0, "http://", 0, 7)||path.regionMatches(0, "https://", 0, 7))){
				im=waitForImage(path,compToDraw);
			}
			else
				try{
					URL server=new URL(path);
					im=waitForImage(server,compToDraw);
				} catch (Exception e){
					pvxHost.synCan(12);
				}
		}
		else
			im=getBMP(path.substring(1), textCtrl,compToDraw);
		return im;
	}
	
	public  Image waitForImage(URL server,Component compToDraw) throws Exception{
			Image im=null;
			im=compToDraw.getToolkit().getImage(server);
			MediaTracker tracker=new MediaTracker( compToDraw );
			tracker.addImage(im, 1);
			// Blocks until loading ends. A load error is only printed and the possibly broken
			// image is still returned.
			tracker.waitForID(1);
			if (tracker.isErrorAny()){
					System.out.print("Error in MediaTracker: "+server);	
			}
			return im;
	}
	
	
	public Image getBMP(String bmp,boolean textCtrl,Component compToDraw){
		Image pvxBMP=null;
		// Names without an extension are lower-cased; "sys_" names go to getSysImage, and others
		// get ".gif", so "!Logo" loads images/logo.gif.
		if( bmp.indexOf('.')<0 ){
			bmp=bmp.toLowerCase(JavXUtil.local);
			if(bmp.startsWith("sys_")) 
				return getSysImage(bmp.substring(4),compToDraw);
			// { we are'nt a sysBMP nor a Java supported format : add the default handling of gif}
			bmp+=".gif";
		}
		// Lookup order: images/ beside compToDraw's class, then the applet's code base, then a
		// relative file path.
		URL sysImage =compToDraw.getClass().getResource("images/"+bmp);
		try{
				if(sysImage!=null){
					pvxBMP=Toolkit.getDefaultToolkit().getImage(sysImage);;
					MediaTracker tracker=new MediaTracker( compToDraw );
					tracker.addImage(pvxBMP, 1);
					tracker.waitForID(1);
					if (tracker.isErrorAny()){
						System.out.println( " cannot find image: "+bmp);
					}
				}
				else
					if (JavXUtil.isApplet){ 
					 	URL relUrl=new URL(((Applet) pvxHost.applet).getCodeBase(),"images/"+bmp);
						pvxBMP=waitForImage(relUrl,compToDraw);
					}
					else pvxBMP=waitForImage("images/"+bmp,compToDraw);
		}
		catch(Exception mue){
			pvxHost.synCan(12);
		}
		return pvxBMP;
	}
	
	/**
	*Wait for an Image to finish loading
	*/
	protected Image waitForImage(String path,Component compToDraw){
		Image im=null;
        try{
			im=compToDraw.getToolkit().getImage(path);
			MediaTracker tracker=new MediaTracker( compToDraw );
			tracker.addImage(im, 1);
			tracker.waitForID(1);
			if (tracker.isErrorAny()){
					System.out.println( " Can't find image: "+path);	
			}
			return im;
		} catch (Exception ee){ 
			pvxHost.synCan(12);
			System.out.println( " Error finding image: "+path);	
		}
		return im;
	}

	public Image getSysImage(String nameNoSysPrefix,Component compToDraw){
		// Not supported here: sends synCan(98) and returns null.
		notSupported();
		return null;
	}


    //{------------// other shared methods----------------------}

	public void setOptionPanVis(boolean visible){optionPanVis=visible;}
	public boolean isOptionPanVis(){return optionPanVis;}
	public void setPopupVis(boolean visible){popupVis=visible;}
	public boolean isPopupVis(){return popupVis;}

	public boolean isWindowsTopFrameNull(PvxBaseWindow baseWin){
		// A non-null window must be a PvxWindow, or the cast throws.
		if ((baseWin)==null ||	((PvxWindow)baseWin).getCanvas().getTextPlaneView().getTopFrame()==null) 
			return true;
		else return false;
	}
	public String[] getAvailableFontNames(){
		return new String[]{"Dialog", "DialogInput", "SansSerif", "Serif","Monospaced"};
	}
	public byte[] getFIBValue(){ return   new FIB(getHighCanvas().getTextPlaneModel()).getFIBValue();}
	public byte[] getFINValue(){
		return new FIN(this).getValue();
	}


	public byte[] getFINValue(String key){
		String retVal=null;
		// Keys are case-sensitive. An unset icon name yields empty bytes, and any other key
		// returns the whole FIN value.
		if(key.equals("ICON"))
			retVal=getHighCanvas().getTextPlaneModel().getNameOfICON();
		else if(key.equals("WDWICON"))
			retVal=getHighCanvas().getTextPlaneModel().getNameOfWDWICON();
		else return getFINValue();
		if(retVal==null) retVal="";
		return retVal.getBytes();
	}

	public byte[] getOBJValue(byte[] dta,String ctlObj){
		byte[] data=(byte[])null;
		// Speed output is made visible before the value is read.
		getHighCanvas().getTextPlaneView().speedVisible();
		int ctl=JavXUtil.byteToInt( dta[0],dta[1]);
		// Control 0 means the high window itself. An unknown control sends synCan(65) and returns
		// null.
		if(ctl==0) data= getObj((PvxComponent)getHighWindow(),0).getValue();
		else if(getHighActiveCtrls().containsKey(ctlObj)){
			data= getObj( (PvxComponent)(getHighActiveCtrls().get(ctlObj)),0).getValue();
		}
		else
			pvxHost.synCan(65);
		return data;
	}
	public void addPvxOCXListener(String eventName,String com_id,String ctlToFire){
		Object obj=getHighActiveCtrls().get(com_id);
		if (obj instanceof DefaultPvxComponent){
			((DefaultPvxComponent)obj).addPvxListener(eventName,ctlToFire);
		}
	}


	public void focusOnTextPlane(){getHighCanvas().getTextPlaneView().getImplComponent().requestFocus();}

	public void handleMnemonic(int r){  getHighCanvas().getTextPlaneModel().scanRead(r);}

	public boolean isRepaintRequired(){ 	return  getHighCanvas().getTextPlaneModel().repaintRequired(); }
	
	public int getCharsSentToScreen(){ return getHighCanvas().getTextPlaneModel().getCharCtr();}
	
	public void doRepaint(){ getHighCanvas().getTextPlaneModel().doPaint();}
	
	public void setDragDrop(int dragSubjectCtl,int dropSubjectCtl,int ddFireCtl){
		getHighCanvas().getTextPlaneView().setDragDrop( dragSubjectCtl, dropSubjectCtl , ddFireCtl);
	}
	
	public int addDefObject(Object obj,int x,int y,int canvW,int canvH){
		return ocxHelper.addDefObject(this,obj,x,y,canvW,canvH);
	}

	public void displayTitle(String message){ 
		Frame tpfrm=getHighCanvas().getTextPlaneView().getTopFrame();
		
		if (tpfrm!=null){
			String title=tpfrm.getTitle();
			// The message is prepended to the current title, so repeated calls accumulate.
			tpfrm.setTitle(message+title);
		}
	}

	protected static void initMapedFonts(){
		// Keys must stay lower case, because lookups use the lower-cased font name.
		mapedFonts.put("ms sans serif","SansSerif");
		mapedFonts.put("microsoft sans serif","SansSerif");
		mapedFonts.put("microsoft serif","Serif");
		mapedFonts.put("ms serif","Serif");
 		mapedFonts.put("times new roman","Serif");
 		mapedFonts.put("arial","Dialog");
 		mapedFonts.put("courier","Monospace");
 		mapedFonts.put("courier new","Monospace");
 	}
 	
 	public String getObjectNameFromList(){ return "";}
 	public String getUIDefaults(String propKey){ return "";}
 	public String getFileBox(String startingDir,String  winTitle,boolean save){
		String retVal="";
		FileDialog chooser = new FileDialog(getHighCanvas().getTextPlaneView().getTopFrame(),winTitle);
		//{ must be  MODAL}
		chooser.setModal(true);
		if(!startingDir.equals("")) chooser.setDirectory(startingDir);
		int mode;
		if(save)
				mode=FileDialog.SAVE;
		else 
				mode=FileDialog.LOAD;
		chooser.setMode(mode);
		chooser.show();
		String fileName=chooser.getFile();
		// Cancelling leaves getFile null, so an empty string is returned.
		if(fileName!=null)	
			retVal=	chooser.getDirectory()+fileName;
		return retVal;
	}

	/**
	 * Sets the window icon of all active Frames.
	 */
	public void setWDWICON(Object img ){
		// Kept statically so windows created later can reuse the icon; only Frames among the
		// active windows are updated.
		wdwIcon=(Image)img;
		Enumeration wins=getActiveWindows().elements();
		while(wins.hasMoreElements()){
		  Object win=wins.nextElement();
		  if(win instanceof Frame) ((Frame)win).setIconImage(wdwIcon);
		}
	}
	public void sizeWindow(int x,int y,int width,int height){
		Object obj= getHighWindow();
		if (obj instanceof Component)
		((Component)obj).setBounds(x,y,width,height);
	}
    /**
	* Create a Java implmentation of a PVX Frame
	* @param canvas
	* @param title
	* @param frmX1
	* @param frmY1
	* @param frmX2
	* @param frmY2
    	* @param penWid
    	* @param elevtd
	* @param szePnt
	* @param adjCurBG
	* @param amp
	* @param fntSpecs
	* @param fntOpt
	*/
	public graphicObj makeFrame(TextPlaneView canvas,String title,int frmX1,int frmY1,int frmX2,int frmY2,
			int penWid,
			boolean elevtd,
			int szePnt,
			Color adjCurBG,
			boolean amp,
			String fntSpecs,
			String fntOpt){
		return  new graphicObj(title,frmX1,frmY1,frmX2,frmY2,penWid,elevtd,9,adjCurBG,amp,fntSpecs,fntOpt);	
	}

}
