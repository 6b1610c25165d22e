package lorrirex;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.pvxKeyListener;

//Do not set or get damage
public class pvxMenu extends JMenu implements ActionListener, PvxComponent
{
/**
 * Default control value, kept when no number follows the '='. actionPerformed compares against the
 * same number written as a literal, so the two must stay equal.
 */
static int DEF_MENU_CTL = 1000001;
	int ctlValue = DEF_MENU_CTL;
	boolean hasFocus;
	boolean onMenuBar;
	byte major = 'N';
	String menItID = "";
	MainWindow applet;
	JFrame  topFrame;
	ConcretePvxFocusSubject focusSubject;
	static ImageIcon check;
	PvxGUIManager guiMngr;

    /**
     * The text reads label[=modifier][control]. The '&' hotkeys are stripped first, then the part
     * before the first '=' becomes the label. For example "&Save=B42" gives label "Save", mnemonic
     * 'S', a bold font and control 42.
     */
    public pvxMenu(String text, MainWindow ap, boolean onmnubar)
	{
		super();
		onMenuBar = onmnubar;
		applet = ap;
		guiMngr = (PvxGUIManager)applet.conCon.getPvxGuiManager();

		text = getMNHotKey(text);

		int eqls = text.indexOf('=');
		if (eqls == -1)
			setText(text);
		else
		{
			int strlen = text.length();
			setText(text.substring(0,eqls));
			if (strlen > eqls + 1)		// shortcut
			{
				char fc = text.charAt(eqls + 1);
				if (!Character.isDigit(fc))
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
								// The check icon is shared by all menus and loaded only once. 'C'
								// has no effect on the menu bar.
								if (check == null)
									check =
										new ImageIcon(guiMngr.getBMP("check.gif",false,this));
								setIcon(check);
							}
					// A modifier letter, or any other non-digit, is stepped over so the number
					// after it is read. A '-' is not stepped over, so "=-5" yields control -5.
					if (fc != '-')
						eqls++;
					ctlValue = getCtlForMnu(eqls,text);
				}
				else
					ctlValue = getCtlForMnu(eqls, text);
			}
		}
		setVisible(true);
		addActionListener(this);
		addKeyListener(new pvxKeyListener(applet.conCon));
        focusSubject = new ConcretePvxFocusSubject(this,applet.conCon,guiMngr);
	}

	/**
	 * Each single '&' is removed; the character after it becomes the mnemonic and is appended to
	 * menItID. "&&" leaves one literal '&', and a trailing '&' is kept. "&File &&Tools" returns
	 * "File &Tools" with menItID "F".
	 */
	public String getMNHotKey(String text)
	{
		boolean mnSearch = true;
		int startIndx = 0;
		while (mnSearch)
		{
			int htK = text.indexOf('&',startIndx);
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
						text = text.substring(0,htK) + text.substring(htK+1);
					}
					else
					{
						char hotKey = text.charAt(htK + 1);
						text = text.substring(0,htK) + text.substring(htK + 1);
						setMnemonic(hotKey);
						menItID += hotKey;
					}
					// Resume past the character now at htK, so the kept '&' or hotkey letter is
					// not scanned again.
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
	 * Reads the signed number right after the '=' at eqls. It returns DEF_MENU_CTL when the next
	 * character is neither a digit nor '-'. For "  Open=12x" with eqls 6, the text is trimmed to
	 * "Open=12x", eqls becomes 4, and the result is 12.
	 */
	public static int getCtlForMnu(int eqls, String text)
    {
	//eqls is the index of the '='
       int lead = 0;
       while (lead < text.length() && text.charAt(lead) <= ' ')
           lead++;
       text = text.trim();
       // trim drops the same leading chars <= ' ' counted above, so this keeps eqls on the '='.
       eqls -= lead;
       int strlen = text.length();
       int retValue = DEF_MENU_CTL;
       if (strlen > eqls + 1 && (Character.isDigit(text.charAt(eqls + 1)) ||
			text.charAt(eqls + 1) == '-'))
	   {
          int numCtr;
          for (numCtr=1; numCtr + eqls < strlen; numCtr++)
		  {
				char c = text.charAt(eqls + numCtr);

                // The first character is always taken; after it, digits and '-' continue the run.
                // A run that is not an integer, such as a lone "-", makes parseInt throw
                // NumberFormatException.
                if (!Character.isDigit(c) && !(numCtr == 1) && !(c == '-'))
                    break;
          }

          String ctlval = text.substring(eqls+1,eqls+numCtr);
          if (!ctlval.equals(""))
                retValue = Integer.parseInt(ctlval.trim());
          return retValue;
       }
       else
          return retValue;   //default control value
    }

	protected void processFocusEvent(FocusEvent e)
	//This menu is by default managing it's focus, so all the others
	//menus will get the lost focus event which makes sense move it along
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
	 * On the menu bar, while a dialog is up on another window, mouse events go to the current
	 * canvas's text view instead of being handled here.
	 */
	protected void processMouseMotionEvent(MouseEvent e)
	{
		//i'm not current and there is a dialogue preempting my top frame
		//the drag can only be coming from the menu on the menu bar
		if (getTopFrame() != null && applet.highWindow != null && onMenuBar &&
			applet.highWindow.isDialogue() && getTopFrame() !=
			(JFrame)applet.highWindow)
			applet.
			highCanvas.getTextPlaneView().getImplComponent().dispatchEvent(e);
		else
			super.processMouseMotionEvent(e);
	}

	public void processMouseEvent(MouseEvent e)
	{
		//i'm not current and there is a dialogue preempting my top frame
		if (getTopFrame() != null && applet.highWindow != null &&  onMenuBar &&
			applet.highWindow.isDialogue() &&
			getTopFrame() != (JFrame)applet.highWindow)
				applet.highCanvas.getTextPlaneView().
					getImplComponent().dispatchEvent(e);
		else
			super.processMouseEvent(e);
	}

	/**
	 * Walks the parents to the first JFrame or JApplet. A found frame is cached, but a JApplet or
	 * a detached menu gives null, which is not cached, so the walk repeats on the next call.
	 */
	public JFrame getTopFrame()
	{
		if (topFrame == null)
		{
			Object anchorpoint = getParent();
			while (!(anchorpoint instanceof JFrame) && !(anchorpoint instanceof JApplet)
				&& anchorpoint != null)
				anchorpoint = ((Component)anchorpoint).getParent();
		if (anchorpoint instanceof JFrame) topFrame = (JFrame)anchorpoint;
		else topFrame = null;
		}
		return topFrame;
	}

	public byte getMajor()
	{
		return major;
	}

	public int getCtl()
	{
		return ctlValue;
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

	public void setPropVal(String propName, String writeValue, boolean bNumeric) //Do something for this here
	{
		//Whoops; I forgot to do something for this until now;
		//a) I don't set damage bit; b) I don't call the registry
	}

	public String getMessage()
	{
		return "";
	}

	public void setMessage(String mess)
	{
		//do something for this here
	}

	public void setAuto(boolean aut)
	{
	}

	public boolean getAuto()
	{
		return false;
	}


	public String getCtlString()
	{
		return "Ctl"+ctlValue;
	}

	public void setFocusVal(int ctl)
	{
		//do something for this here
	}

	public int getFocusVal()
	{
		return 0;
	}

	public void actionPerformed(ActionEvent ae)
	{
		// Only menus whose text carried a control value report a selection; the literal equals
		// DEF_MENU_CTL.
		if (ctlValue != 1000001)  //registered
		{
			((PvxGUIManager)guiMngr).chosenMnuItm = menItID;
			if (onMenuBar)
			{
				// chosenMnuItm is assigned again after the observers run, so it ends as this
				// menu's ID.
				focusSubject.notifyCtlEventObservers(ctlValue);
				((PvxGUIManager)guiMngr).chosenMnuItm = menItID;
			}
			else
				applet.conCon.sendPopupResponse(ctlValue, menItID);
		}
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

	public boolean isManagingFocus()
	{
		return true;
	}

	public boolean isFocusTraversable()
	{
		return true;
	}

}
