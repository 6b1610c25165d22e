/*
 * Adapts the Swing GUI manager to run inside a plugin host by swapping in plugin-specific main
 * window, text plane view, dialog factory and OCX helper. addWindow attaches a
 * PluginWindowDelegate to each new top window, and getTopWindowDelegate reads it back so
 * moveWindow can pin internal dialogs to the origin. Windows are internal to the applet's
 * container unless option code 94 is given; internal ones lose their title and most options.
 * endSession hides and disposes the main window and the "Window1" internal frame. Many menu
 * methods here have empty bodies or hand straight to the superclass.
 */
package sylavel;

import beldavio.PvxBaseWindow;
import beldavio.PvxWindow;

import mirilia.PvxHost;

import calmefen.DefaultPvxComponent;

import lorrirex.SwingGUIManager;
import lorrirex.SwingWindow;
import lorrirex.pvxMenu;
import lorrirex.pvxMenuItem;

import sylavel.windows.PluginMainWindow;
import sylavel.windows.PluginTextPlaneView;
import sylavel.windows.PluginWindow;
import sylavel.windows.PluginWindowDelegate;
import sylavel.windows.PluginWindowFactory;

public class PluginSwingGUIManager extends SwingGUIManager {

	/**
	 * The superclass helper is replaced right after super(host); gc_OCX_Handles later removes
	 * controls through this CorrectedOCXHelper.
	 */
	public PluginSwingGUIManager(PvxHost host) {
		super(host);
		ocxHelper = new CorrectedOCXHelper();
	}
	
	/**
	 * A main window is always created; when the applet is not a SwingWindow it gets null as its
	 * Swing window.
	 */
	public void initMainWindow(PvxBaseWindow applet) {
		if (applet instanceof lorrirex.SwingWindow) {
			MainWin = new PluginMainWindow((SwingWindow)applet, pvxHost);
		} else {
			MainWin = new PluginMainWindow(null, pvxHost);
		}
	}
	
	public beldavio.TextPlaneView makeTextPlaneView(beldavio.PvxCanvas init_canvas, java.awt.Component statBar, mirilia.PvxHost init_applet) {
		return new PluginTextPlaneView(init_canvas, statBar, init_applet);
	}
	
	public void initDialFactory()
	{
		dialFactory = new PluginWindowFactory();
	}
	
	/**
	 * For internal dialogs the requested coordinates are ignored and the high window, assumed to
	 * be a PvxWindow, is placed at (0,0); a null delegate or external window falls through to the
	 * superclass.
	 */
	public void moveWindow(int posX, int posY){
		PluginWindowDelegate winDelegate = getTopWindowDelegate();
		if (winDelegate != null && winDelegate.isInternalDialogs()) {
			PvxWindow sw = (PvxWindow) this.getHighWindow();
			// Always move to the upper left corner for internal dialogs
			sw.setLocation(0,0);
		} else {
			super.moveWindow(posX, posY);
		}
	}
	
	/**
	 * The checks short-circuit, so getCanvas and getTextPlaneModel are only called on non-null
	 * objects.
	 */
	public void addJavaComponent(boolean addToContainer, Object comp, String ctlValue, int init_x, int init_y, int init_w, int init_h) {
		
		// if this is called when there is no window with a text plane model yet,
		// then just ignore this request
		if (this.getHighWindow() == null ||((PvxWindow)this.getHighWindow()).getCanvas() == null || ((PvxWindow)this.getHighWindow()).getCanvas().getTextPlaneModel() == null) {
			return;
		}
		
		super.addJavaComponent(addToContainer, comp, ctlValue, init_x, init_y, init_w, init_h);
		
	}

    /**
     * Returns at once if there is no main window; otherwise the main window is hidden and
     * destroyNxtWind(0xFF) runs before the "Window1" frame is taken out of ActiveWindows.
     */
    public void endSession(PvxBaseWindow applet) {
        if (null == MainWin) return;

        MainWin.setVisible(false);
        MainWin.destroyNxtWind(0xFF);

        // the initial window is a Java Internal Frame
        lorrirex.JavXInternalFrame bsfrm =
                (lorrirex.JavXInternalFrame) ActiveWindows.get("Window1");
        ActiveWindows.remove("Window1");

        if (null != bsfrm) {
	        // Listeners are removed before dispose so the text plane view stops reacting to events
	        // from a frame being torn down.
	        if(bsfrm.getCanvas() != null && bsfrm.getCanvas().getTextPlaneView() != null){
				bsfrm.getCanvas().getTextPlaneView().removeAllListeners();
			}
        	bsfrm.setVisible(false);
            bsfrm.dispose();
            // The frame is detached from the desktop container only when an applet is given and it
            // has one; the applet is cast to PvxWindow.
            if (null != applet && null != ((beldavio.PvxWindow)applet).getDeskTopContainer())
                ((beldavio.PvxWindow)applet).getDeskTopContainer().remove(bsfrm);
        }

        // Dispose of the window to free resources.
        MainWin.dispose();
    }
    
	// Removes all "Ctl-" controls of the top window whose handle is not exempted
	public void gc_OCX_Handles(java.util.Vector<Integer> excemptHandles) {
		// Each key is parsed after the three letters "Ctl", so the dash stays in the number:
		// "Ctl-12" gives Integer -12, and that control is removed unless excemptHandles contains
		// -12. A key such as "Ctl-x" makes the Integer constructor throw NumberFormatException.
		java.util.Enumeration elms = this.highActiveCtrls.keys();
		while (elms.hasMoreElements()) {
			String ctl = elms.nextElement().toString();
			if (ctl.startsWith("Ctl-")) {
				Integer exmpt = new Integer(ctl.substring("Ctl".length()));
				if (!excemptHandles.contains(exmpt)) {
					removeCtrl(ctl, getHighWindow());
					this.ocxHelper.removeCtrl(ctl);
				}
			}
		}
	}
	
	/**
	 * Any option code 94 makes the window external; otherwise it is built inside the applet's
	 * parent container.
	 */
	public void addWindow(
		int argX,
		int argY,
		int argWidth,
		int argHeight,
		String _title,
		int nxtWinNum,
		int[] curAttrb,
		int[] winOpts,
		boolean dialogBox,
		boolean textWin
	)
	{
	    boolean isInternal = true;
	    for (int x=0; x < winOpts.length; x++) {
	    	if (winOpts[x] == 94) {   // ^ not internal to applet window
	    		isInternal = false;
	    		break;
	    	}
	    }
	    
	    // these are the internal dialogs (these will service both modal and non-modal windows)
	    this.isDialsOnApplet = isInternal;
	    
	    // Install a delegate for this window to lookup for properties
	    PluginWindowDelegate pWinDelegate = new PluginWindowDelegate(isInternal, argX, argY, _title, this.applet.getParent(), winOpts);
	    if (isInternal) {
	    	
		    // Internal dialog boxes with a positive x or y are forced to the origin, matching
		    // moveWindow.
		    if (dialogBox && (argX > 0 || argY > 0)) {
		    	argX = 0;
		    	argY = 0;
		    }
		    
	    	java.awt.Component win = this.applet.getParent(); // DeskTopContainer
	    	
	    	boolean showBorders = false;
	    	
        	// showBorders is false here, so internal windows always get a null title.
        	if (!showBorders) _title = null;

		    boolean resizeable = false;
	    	if (winOpts.length > 0) {
	    		for (int x=0; x < winOpts.length; x++) {
	    			// Options 90 and 122 both mean resizable; all other options are dropped, e.g.
	    			// {122, 5} becomes {90} and {5} becomes {}.
	    			if (winOpts[x] == 90 || winOpts[x] == 122) { 
	    				resizeable = true; break;
	    			}
	    		}
	    	}
	    	
	    	if (resizeable) {
	    		winOpts = new int[] {90};
	    	} else {
	    		winOpts = new int[] {}; 
	    	}

        	super.addWindow(
    			argX, argY, argWidth, argHeight,
        		_title,
        		nxtWinNum,
        		curAttrb,
        		winOpts,
        		dialogBox, textWin);

        	// Must follow super.addWindow, since the delegate is attached to whatever is then the
        	// high window.
        	this.setHiWindowDelegate(pWinDelegate);
        	
		    boolean maximize = false;
		    
		    beldavio.PvxBaseWindow highWin = this.getHighWindow();
 		    beldavio.TextPlaneView textPlaneView = getHighCanvas().getTextPlaneView();
		    
		    if (maximize) {
		    	textPlaneView.showFrm((short)2);
		    	
		    	if (highWin instanceof javax.swing.JInternalFrame) {
		    		javax.swing.JInternalFrame hiIntFrm = (javax.swing.JInternalFrame)highWin;
		    		try { hiIntFrm.setMaximum(true); }
		    		catch (java.beans.PropertyVetoException e) {
		    			e.printStackTrace();
		    		}
		    	}
		    }
		    
	    } else {
	    	super.addWindow(
        		argX, argY, argWidth, argHeight,
        		_title,
        		nxtWinNum,
        		curAttrb,
        		winOpts,
        		dialogBox, textWin);
        	this.setHiWindowDelegate(pWinDelegate);
	    }
	}
	
	/**
	 * Only a PluginWindow with no delegate yet receives one; an existing delegate is kept.
	 */
	private void setHiWindowDelegate(PluginWindowDelegate pWinDelegate) {
		if (this.getHighWindow() instanceof PluginWindow) {
			PluginWindowDelegate oldWinDel = ((PluginWindow)this.getHighWindow()).getPluginWindowDelegate();
			if (oldWinDel == null) {
				((PluginWindow)this.getHighWindow()).setDelegate(pWinDelegate);
			}
		}
	}
	
	public void destroyNxtWind(int windNumb) {
		super.destroyNxtWind(windNumb);
		PvxBaseWindow topWindow = this.getHighWindow();
		syncViewWinTitles(topWindow);
	}
	
	public void selectWindow(lorrirex.SwingWindow topWindow, boolean dropped) {
		super.selectWindow(topWindow, dropped);
		syncViewWinTitles(topWindow);
	}
	
	/**
	 * Yields null when there is no high window or it is not a PluginWindow, so callers must
	 * null-check as moveWindow does.
	 */
	public PluginWindowDelegate getTopWindowDelegate() {
		PvxBaseWindow curHighWind = this.getHighWindow();
		if (curHighWind != null && curHighWind instanceof PluginWindow) {
			return ((PluginWindow)curHighWind).getPluginWindowDelegate();
		} else {
			return null;
		}
	}
	
	private void syncViewWinTitles(PvxBaseWindow topWindow) {
	}
	
	
	/* Menu Related Stuff */
	
    	public void addMenuBar (byte[] data) {}

	/**
	 * Parses one bracketed list whose opening bracket is at colBrc; items become pvxMenu entries
	 * when menu is true, otherwise pvxMenuItem entries, with an empty item stored as "sep". The
	 * list goes into menuItems under its key, and the remaining data under "dataStr". A negative
	 * colBrc or no ']' after it calls synCan(87) and returns false. Example: "Edit [a,,b]" with
	 * colBrc 5 stores "Edit" -> [a, sep, b].
	 */
	private boolean getMenuHash(
	    String dataStr, int colBrc, boolean menu,
	    java.util.Hashtable menuItems, boolean putOnMenuBar) {
	    
	    if (colBrc < 0) {
	        pvxHost.synCan( 87);
	        return false;
	    }
	
	    java.util.Vector menuItemVec = new java.util.Vector(), topMenu =
	        new java.util.Vector();
	    String menuItemKey = "", menuItem = "";
	    int prevCloseBrc = dataStr.lastIndexOf( ']', colBrc), cNumb =
	        - 1, cma;
	
	    if (menu) {
	        menuItemKey = "Menu";
	    } else {
	        // A non-menu key is the text before colBrc minus one character, starting two past the
	        // previous ']' or at the string start; a list at index 0 with no earlier ']' makes
	        // substring(0, -1) throw.
	        if (prevCloseBrc == - 1)
	            menuItemKey = dataStr.substring( 0, colBrc - 1);
	        else
	            menuItemKey = dataStr.substring( prevCloseBrc + 2, colBrc - 1);
	    }
	
	    cNumb = menuItemKey.indexOf( "#");
	    // A '#' in the key drops everything from '#' up to the next comma: "File #3, Edit" becomes
	    // "FileEdit". A '#' with no comma after it makes substring throw.
	    if (cNumb != - 1) {
	        String prefix = menuItemKey.substring( 0, cNumb).trim();
	        cma = menuItemKey.indexOf( ',', cNumb);
	        menuItemKey.substring( cNumb + 1, cma).trim();
	        String suffix = menuItemKey.substring( cma + 1).trim();
	        menuItemKey = prefix + suffix;
	    }
	
	    int closeBrc = dataStr.indexOf( ']', colBrc);
	    if (closeBrc < 0) {
	        pvxHost.synCan( 87);
	        return false;
	    }
	    
	    int comma = dataStr.indexOf( ',', colBrc);
	    if ((comma == - 1) || (closeBrc == - 1)) {
	        int menuItemLen;
	        if (comma == - 1 && closeBrc == - 1) {
	            pvxHost.synCan( 87);
	            return false;
	        } else if (closeBrc == - 1) {
	        	// closing brackets missing
	            pvxHost.synCan( 87);
	            return false;
	        } else {
	            // comma is missing so process up to the closing bracket
	            menuItemLen = closeBrc;
	        }
	
	        menuItem = dataStr.substring( colBrc + 1, menuItemLen);
	
	        if (menu) {
	            topMenu.add( new pvxMenu(menuItem, MainWin, putOnMenuBar));
	            menuItems.put( menuItemKey, topMenu);
	        } else {
	            if (menuItem.equals( ""))
	                menuItemVec.add( "sep");
	            else {
	                menuItemVec.add( new pvxMenuItem(menuItem, MainWin,
	                    putOnMenuBar));
	            }
	            menuItems.put( menuItemKey, menuItemVec);
	        }
	        dataStr = menuDataStr( dataStr, prevCloseBrc, menuItemLen);
	    } else {
	            // When a comma lies before the closing bracket there are several items; a comma
	            // after it belongs to later data, so the list holds a single item.
	            int menuItemLen = Math.min( comma, closeBrc);

	            // Get First Menu Item
	            if (comma < closeBrc) {
	                int mark = colBrc + 1;
	
	                menuItem = dataStr.substring( mark, menuItemLen);
	                while ((comma < closeBrc) && (comma != - 1)) {
	                    if (menu) {
	                        topMenu.add( new pvxMenu(menuItem, MainWin,
	                            putOnMenuBar));
	                        menuItems.put( menuItemKey, topMenu);
	                    } else {
	                        if (menuItem.equals( ""))
	                            menuItemVec.add( "sep");
	                        else {
	                            menuItemVec.add( new pvxMenuItem(menuItem,
	                                MainWin, putOnMenuBar));
	                        }
	                        menuItems.put( menuItemKey, menuItemVec);
	                    }
	                    // Each pass adds the current item, then finds the next comma and ']' after
	                    // it; when no comma remains, max picks the bracket as the item's end, and
	                    // the loop exits leaving that last item for the block below.
	                    closeBrc = dataStr.indexOf( ']', comma + 1);
	                    mark = comma;
	                    comma = dataStr.indexOf( ',', mark + 1);
	                    if (comma == - 1 || closeBrc == - 1) {
	                        menuItemLen = Math.max( comma, closeBrc);
	                        menuItem = dataStr.substring( mark + 1, menuItemLen);
	                    } else {
	                        menuItemLen = Math.min( comma, closeBrc);
	                        menuItem = dataStr.substring( mark + 1, menuItemLen);
	                    }
	                }
	                // Get Remainder
	                if (menu) {
	                    topMenu.add( new pvxMenu(menuItem, MainWin, putOnMenuBar));
	                    menuItems.put( menuItemKey, topMenu);
	                } else {
	                    if (menuItem.equals( ""))
	                        menuItemVec.add( "sep");
	                    else {
	                        menuItemVec.add( new pvxMenuItem(menuItem, MainWin,
	                            putOnMenuBar));
	                    }
	                    menuItems.put( menuItemKey, menuItemVec);
	                }
	                dataStr = menuDataStr( dataStr, prevCloseBrc, menuItemLen);
	            } else {
	
	                // comma follows closing bracket, therefore, only one in list
	                menuItem = dataStr.substring( colBrc + 1, closeBrc);
	                if (menu) {
	                    topMenu.add( new pvxMenu(menuItem, MainWin, putOnMenuBar));
	                    menuItems.put( menuItemKey, topMenu);
	                } else {
	                    if (menuItem.equals( ""))
	                        menuItemVec.add( "sep");
	                    else {
	                        menuItemVec.add( new pvxMenuItem(menuItem, MainWin,
	                            putOnMenuBar));
	                    }
	                    menuItems.put( menuItemKey, menuItemVec);
	                }
	                dataStr = menuDataStr( dataStr, prevCloseBrc, menuItemLen);
	            }
	    }
	    // menuDataStr in this class returns "", so this entry is always empty here.
	    menuItems.put( "dataStr", dataStr);
	
	    return true;
	}

	public void clearMenuBar() {
	}

	public javax.swing.JMenuItem getMenuItem(String name) {
		return super.getMenuItem(name);
	}

	public javax.swing.JMenuItem getMenuWithCtl(pvxMenu menu, int ctlNumb) {
		return super.getMenuWithCtl(menu, ctlNumb);
	}

	public void gotoMenuBar() {}

	public void gotoWindow(int winNumb) {
		super.gotoWindow(winNumb);
	}

	public String menuDataStr(String dataStr, int startPos, int endPos) {
		return "";
	}

	public void menuEnable(String menuName, boolean enabled) {
	}

	public void removeMenuBar() {}

	public void rstMnu(javax.swing.JFrame frame, java.util.Hashtable menuItems) {
	}

	public void setMenuBarOn(String menuName, boolean on) {
	}


	public void displayTitle (String title) {
		super.displayTitle(title);
	}


	public java.util.Hashtable getMenuBars() {
		return super.getMenuBars();
	}


	public boolean messageBox (String title, String message) {
		return super.messageBox(title, message);
	}


	public byte [] readMenuBar() {
		return super.readMenuBar();
	}
	
	public String addOptionMsgBox (String caption, String text, String options) {
		return super.addOptionMsgBox (caption, text, options);
	}


	public void addPopupMenu (byte [] data) {
		super.addPopupMenu(data);
	}
	
	public int assignCtlsToPopup (int popupId, javax.swing.MenuElement [] elements) {
		return super.assignCtlsToPopup (popupId, elements);
	}
	
	public void destroyPopupMenu () {
		super.destroyPopupMenu ();
	}


	public void setMenuBars(java.util.Hashtable menuBars) {
	}
	
	/**
	 * Lists the high window's active controls, then the global controls, as "key = value;" pairs,
	 * e.g. "Ctl-5 = <component text>;".
	 */
	public String getAllocatedObjectList(){
	    String retVal = "";
	    retVal = convertCollectionToString(this.getHighActiveCtrls());
	    retVal += convertCollectionToString(this.globalCtrls);
	    return retVal;
	}
	
	private String convertCollectionToString(java.util.Hashtable controls){
		if (!controls.isEmpty()){
		    java.util.Enumeration kys = controls.keys();
		    StringBuffer buffer = new StringBuffer();
		    Object obj;
		    Object key;
		    while (kys.hasMoreElements()){
		    	key = kys.nextElement();
			    obj = controls.get(key.toString());
			    // Wrapped controls are reported by their underlying Java component rather than the
			    // wrapper.
			    if (obj instanceof DefaultPvxComponent)
			    {
			    	DefaultPvxComponent aOcxComp = (DefaultPvxComponent) obj;
			    	obj = aOcxComp.getJavaComponent();
			    }
		    	buffer.append(key.toString() + " = " + obj.toString());
		        buffer.append(";");
		    }
		    return buffer.toString();
		} else {
			return "";
		}

	}

}
