package lorrirex;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.pvxKeyListener;

//Do not set or get damage
public class pvxMenuItem
	extends JMenuItem implements ActionListener, PvxComponent
{
	/**
	 * -1 means unset, and setCtl assigns only while it is -1. That holds only when the text had no
	 * '=' or nothing after it, since "=B" alone already gives DEF_MENU_CTL.
	 */
	int ctlValue = -1;
	boolean hasFocus;
	boolean onMenuBar;
	byte major = 'N';
	String menItID = "";
	MainWindow applet;
	JFrame topFrame;
	ConcretePvxFocusSubject focusSubject;
    static ImageIcon check;
    PvxGUIManager guiMngr;

    /**
     *  @param text - the menu text: '&' marks hotkeys, an optional
     *                "{image|checkImage}" sets the icons and an optional
     *                "=<modifier><control value>" follows the label
     *  @param ap - the applet
     *  @param onmnubar -  true if the item is on the menu bar, false for a popup
     */
    public pvxMenuItem(String text, MainWindow ap, boolean onmnubar)
	{
		super();
		onMenuBar = onmnubar;
		applet = ap;
		text = getMNHotKey(text);

		int tab = text.indexOf('\t');
		if (tab != -1)
		  text = text.substring(0, tab) + "    " + text.substring(tab + 1);
		guiMngr = (PvxGUIManager)applet.conCon.getPvxGuiManager();

        int imgBrc = text.indexOf('{');
        if (imgBrc > -1)
        {
          int imgCloseBrc = text.indexOf('}');
          if (imgCloseBrc > imgBrc)
          {
            // The '|' is searched in the whole text, not only inside the braces. check is static,
            // so the second image becomes the check icon for all items from then on, including
            // setSelected.
            int pipeIndx = text.indexOf('|');
            ImageIcon img = null;
            String imgName;
            if (pipeIndx > -1)
            {
              imgName = text.substring(imgBrc + 1, pipeIndx);
              String img2Name = text.substring(pipeIndx + 1, imgCloseBrc);
              ImageIcon img2 = new ImageIcon(guiMngr.uniGetImage(img2Name,
                  false, this));
              check = img2;
            }
            else
              imgName = text.substring(imgBrc + 1, imgCloseBrc);
            if (imgBrc > 0)
              text = text.substring(0, imgBrc) + text.substring(imgCloseBrc + 1);
            else
              text = text.substring(imgCloseBrc + 1);
            img = new ImageIcon(guiMngr.uniGetImage(imgName, false, this));
            setIcon(img);
          }
        }

		int eqls = text.indexOf('=');
		if (eqls == -1)  //no modifiers
			setText(text);
		else
		{
			int strlen = text.length();
			setText(text.substring(0, eqls));
			if (strlen > eqls + 1)
			{
				char fc = text.charAt(eqls + 1);
				if (strlen > eqls + 1 && !Character.isDigit(fc))
				{
					if (fc == 'B' || fc == 'b')
					{
						Font cfont = getFont().deriveFont(Font.BOLD);
						setFont(cfont);
					}
					else
						if (fc == 'D' || fc == 'd')
						{
							setEnabled(false);
						}
						else
							if (!onMenuBar && (fc == 'C' || fc == 'c'))
							{
								// Loaded once and shared; 'C' only shows it on popup items.
								if (check == null)
									check =
										new ImageIcon(guiMngr.getBMP("check.gif",false,this));
								setIcon(check);
							}
					// A modifier letter is stepped over so the number after it is read; a '-'
					// stays and becomes the sign.
					if (fc != '-')
						eqls++;
					ctlValue = pvxMenu.getCtlForMnu(eqls, text);
				}
				else
					ctlValue = pvxMenu.getCtlForMnu(eqls, text);
			}
		}
		setVisible(true);
		addFocusListener(new FocusEventHandler());
		addActionListener(this);
		addKeyListener(new pvxKeyListener(applet.conCon));
        focusSubject = new ConcretePvxFocusSubject(this,applet.conCon,guiMngr);
	}

	public String getMNHotKey(String text)
	{
		boolean mnSearch = true;
		int startIndx = 0;
		while (mnSearch)
		{
			int htK = text.indexOf('&', startIndx);
			if (htK < 0)
			{
				mnSearch = false;
			}
			else
			{
				if (text.length() > htK + 1)
				{
					if (text.charAt(htK + 1) == '&')
					{
						text = text.substring(0, htK) + text.substring(htK + 1);
					}
					else
					{
						char hotKey = text.charAt(htK + 1);
						text = text.substring(0, htK) + text.substring(htK + 1);
						setMnemonic(hotKey);
						menItID += hotKey;
					}
					// Skip the kept character so "&&" yields exactly one '&'.
					startIndx = htK + 1;
				}
				else
					mnSearch = false;
			}
		}
		return text;
	}

	public void removeAllPvxListeners()
	{
		removeActionListener(this);
        focusSubject.removeAll();
	}

	/**
	 * For a menu-bar item, focus events are dropped while a dialog is up on another window.
	 */
	protected void processFocusEvent(FocusEvent e)
	{
		//The menu is lying dormint, it might be in the right window but at the
		//wrong time, if there is a dialog up on that window,
		//and if the menu is on the menu bar
		if (onMenuBar && applet.highWindow.isDialogue() &&
				getTopFrame() != (JFrame)applet.highWindow)
			return;
		super.processFocusEvent(e);
	}

	/**
	 * On the menu bar, while a dialog covers another window, mouse events go to the current
	 * canvas's text view.
	 */
	protected void processMouseMotionEvent(MouseEvent e)
	{
		//don't let me proscess the event, the top frame is not the current,
		//there is a dialgue up and I'm not on the dialogue
		if (getTopFrame() != null && applet.highWindow != null && onMenuBar &&
			applet.highWindow.isDialogue() &&
			getTopFrame() != (JFrame)applet.highWindow)
			applet.highCanvas.getTextPlaneView().getImplComponent().
				dispatchEvent(e);
		else
			super.processMouseMotionEvent(e);
	}

	public void processMouseEvent(MouseEvent e)
	{
		//don't let me proscess the event, the top frame is not the current,
		//there is a dialgue up and I'm not on the dialogue
		if (getTopFrame() != null && applet.highWindow != null && onMenuBar &&
			applet.highWindow.isDialogue() &&
			getTopFrame() != (JFrame)applet.highWindow)
			applet.highCanvas.getTextPlaneView().getImplComponent().
				dispatchEvent(e);
		else
			super.processMouseEvent(e);
	}

	public JFrame getTopFrame()
	{
		if (topFrame == null)
		{
			Object anchorpoint = getParent();
			while (!(anchorpoint instanceof JFrame) &&
				!(anchorpoint instanceof JApplet)
				&& anchorpoint != null)
				anchorpoint = ((Component)anchorpoint).getParent();
			if (anchorpoint instanceof JFrame)
				topFrame = (JFrame)anchorpoint;
			else
				topFrame = null;
		}
		return topFrame;
	}

	/**
	 * Prepends hotKey to menItID on every call, even when the control value is already set.
	 */
	public void setCtl(int ctlVal, String hotKey)
	{
		if (ctlValue == -1)
			ctlValue = ctlVal;
		menItID = hotKey + menItID;
	}

	public String getMessage()
	{
		return "";
	}

	public void setMessage(String mess)
	{
		//do something for this here.
	}

	public byte getMajor()
	{
		return major;
	}

	public String getProps()
	{
		// do something for runtimeforms
		return "";
	}

	public String getPropVal(String propName, boolean bNumeric)
	{
		return "";
	}

	public void setPropVal(String propName, String writeValue,
		boolean bNumeric)
	{
		//Whoops; I forgot to do something for this until now;
		//a) I don't set damage bit; b) I don't call the registry
	}

	public int getCtl()
	{
		return ctlValue;
	}

	public String getCtlString()
	{
		return "Ctl" + ctlValue;
	}

	public void setAuto(boolean aut)
	{
	}

	public boolean getAuto()
	{
		return false;
	}

	public void setFocusVal(int ctl)
	{
		//do something for this here
	}

	public int getFocusVal()
	{
		return 0;
	}

	public void registerCtl()
	{
		applet.setHighCtrl(this);
	}

	public void registerCtlLostFocus()
	{
		applet.highCanvas.getTextPlaneView().getMse().setLstCtrlToLoseFocus(
			ctlValue);
	}

	/**
	 * There is no registered check here, so an item with control -1 or DEF_MENU_CTL still notifies
	 * or sends. chosenMnuItm is assigned after notifying, so it does not yet hold this item's ID
	 * when notifyCtlEventObservers is called.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		if (onMenuBar)
		{
			focusSubject.notifyCtlEventObservers(ctlValue);
			guiMngr.chosenMnuItm = menItID;
		}
		else
			applet.conCon.sendPopupResponse(ctlValue, menItID);
	}

	public byte getEOM()
	{
		return 0;
	}

	public void setEOM(byte eo)
	{
		//do something
	}

	public PropertyListHelper getPropertyListHelper()
	{
		return null;
	}

	public boolean isFocusTraversable()
	{
		return true;
	}

	/**
	 * Only menu-bar items register as the high control on focus gain and as the last control to
	 * lose focus on loss.
	 */
	class FocusEventHandler extends FocusAdapter
	{
		public void focusGained(FocusEvent evt)
		{
			hasFocus = true;
			if (onMenuBar)
				registerCtl();
		}

		public void focusLost(FocusEvent evt)
		{
			hasFocus = false;
			if (onMenuBar)
				registerCtlLostFocus();
		}
	}

	/**
	 * Selection is shown by swapping the icon; deselecting clears any icon, including one set from
	 * "{...}".
	 */
	public void setSelected(boolean select)
	{
	  if (select)
	  {
	    if (check == null)
	      check = new ImageIcon(guiMngr.getBMP("check.gif",false,this));
	    setIcon(check);
	  }
	  else
	    setIcon(null);
	  super.setSelected(select);
	}

}
