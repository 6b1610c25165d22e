package lorrirex;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.event.MouseInputAdapter;

import beldavio.PvxButtonComponent;
import beldavio.PvxGUIManager;

import mirilia.JavXUtil;

/**
 * Mouse listener that applies hyperlink styling, hover border and hover colour to one button,
 * driven by bits in the options value.
 */
public class SwingButtonHelper extends MouseInputAdapter {

	private static final String U_HTML_END = "</u><html>";
	private static final String HTML_U_START = "<html><u>";
	public static final String props = ",BitmapPosition,HoverColour,Tbl,Text,";
	
	public static final int HOVER_COLOUR = 1;
	public static final int TEXT = 2;
	public static final int MENUCTL = 3;
	public static final int BITMAPPOSITION = 4;
	/**
	 * Lookup is case-sensitive, so names must be passed in upper case; both spellings map to the
	 * same hover entry.
	 */
	public static final HashMap tableProps = new HashMap();
	
	static {
		tableProps.put("HOVERCOLOUR", new Integer(SwingButtonHelper.HOVER_COLOUR));
		tableProps.put("HOVERCOLOR", new Integer(SwingButtonHelper.HOVER_COLOUR));
		tableProps.put("TEXT", new Integer(SwingButtonHelper.TEXT));
		tableProps.put("MENUCTL", new Integer(SwingButtonHelper.MENUCTL));
		tableProps.put("BITMAPPOSITION", new Integer(SwingButtonHelper.BITMAPPOSITION));
	}
	
	Color hypOvr;
	Color hyp;
	AbstractButton btn;
	int options;


	/*
	 * Store the button and options
	 */
	public SwingButtonHelper(AbstractButton comp,int opts) {
		btn = comp;
		options = opts;
		// Sets the colours before the listener is attached, so the first enter or exit event finds
		// them.
		scanOptions();
		btn.addMouseListener(this);
	}

	public void scanOptions() {
		// Hyperlink style button
		if ((options & 0x2000000) != 0) {
			hyp = new Color(0,0,128);
			btn.setForeground(hyp);
			String hypFont = "";
			String fontOff = "";
			if (JavXUtil.is6D) {
				hypFont = "<b><font face=\"Tahoma\" color=\"#6796C4\" >";
				fontOff = "</font></b>";
			}
			// Wraps the current text each time it runs, so a second call nests the markup again.
			String hypFnt = HTML_U_START + hypFont + btn.getText() + fontOff +   U_HTML_END;
			btn.setText(hypFnt);
		}

		// Hyperlink colour change on hover
		if ((options & 0x4000000) != 0) {
			hypOvr = new Color(0,0,255);
			// Hover-only buttons still need a base colour for mouseExited to restore.
			if (hyp == null) {
				hyp = new Color(0,0,128);
				btn.setForeground(hyp);
			}
		}
	}

	/**
	 * Function for getting a particular button property
	 * @param propName The name of the current property
	 * @param bNumeric True if the value is a numeric value
	 * @return A string representing the property value
	 */
	public String getPropVal(String propName, boolean bNumeric) {
		String retVal = "";
		if (tableProps.containsKey(propName)) {
			int prop = ((Integer)tableProps.get(propName)).intValue();
			switch (prop) {
			case HOVER_COLOUR:
				retVal = PvxGUIManager.getStrColor(hypOvr);
				// Reverses setPropVal: the blue stored for "DEFAULT" is reported as "DEFAULT", so
				// a colour literally named DEFAULT is reported as black.
				if ((retVal.equals("RGB: 0 0 255")) ||
							(retVal.equals("LIGHT BLUE"))){
					retVal = "DEFAULT";
				} else if (retVal.equals("DEFAULT")) {
					retVal = "RGB: 0 0 0";
				}
				break;
			case TEXT:
				retVal = btn.getText();
				if (btn.getIcon() != null) {
					// Appends the icon name in braces, e.g. "Save{disk}"; the cast requires any
					// button with an icon to be a SwingButtonComponent.
					retVal += "{" + ((SwingButtonComponent)btn).getIconName() + "}";
				}
				break;
			case MENUCTL:
				if (((SwingButtonComponent)btn).getRightMouseListener() != null) {
					retVal +=((SwingButtonComponent)btn).getRightMouseListener().mnu_ctl;
				}
				break;
			case BITMAPPOSITION:
				int bmppos = btn.getHorizontalTextPosition();
				// Text on the left of the bitmap
				if (2 == bmppos) {
					retVal += "2";
				}else {
					// Every position other than 2 reads back as "1".
					retVal += "1";
				}
				break;
			default:
				break;
			}
		}
		return(retVal);
	}

	/**
	 * Function for setting a particular button property
	 * @param propName The name of the current property
	 * @param writeValue The value to set
	 * @param bNumeric True if the value is a numeric value
	 */
	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		if (tableProps.containsKey(propName)) {
			int prop = ((Integer)tableProps.get(propName)).intValue();
			switch (prop) {
			case HOVER_COLOUR:
				// Accepted in any case, but getPropVal always reports it upper case.
				if (writeValue.equalsIgnoreCase("DEFAULT")) {
					writeValue = "LIGHT BLUE";
				}
				hypOvr = PvxGUIManager.getPvxColor(writeValue, false);
				break;
			case MENUCTL:
				// parseInt throws on a non-numeric value; nothing is parsed when there is no
				// right-click listener.
				if (((SwingButtonComponent)btn).getRightMouseListener() != null) {
					((SwingButtonComponent)btn).getRightMouseListener().mnu_ctl = Integer.parseInt(writeValue);
				}
				break;
			case BITMAPPOSITION:
				// Any value other than exactly "2" is passed as false.
				SwingGUIManager.pvxBitMapPostion(btn, (writeValue.equals("2")));
				break;
			}

		}
	}
	
	/*
	 * Pass in an object to use for the colour with the specified colour
	 * @param color Color object
	 */
	public void setHypColor(Color color) {
		hyp = color;
	}

	/*
	 * Pass in an object to use for the hypertext colour with the specified colour
	 * @param color the new hypertext Color object
	 */
	public void setHypOverColor(Color color) {
		hypOvr = color;
	}

	//Utility function for getting the hover colour
	public Color getHypOverColor() {
		return hypOvr;
	}
	
	//Utility function for getting the hyperlink colour
	public Color getHypColor() {
		return hyp;
	}

	//Mouse listener functions
	public void mousePressed(MouseEvent e) { 
		((PvxButtonComponent)btn).setEOM((byte) 1);
	}
	
	public void mouseEntered(MouseEvent e) { 
		// Show the border on hover unless hover border is suppressed
		if (((options & 4) != 0) && ((options & 0x400000) == 0)){
			btn.setBorderPainted(true);
		}
		if ((options & 0x4000000) != 0) {
			btn.setForeground(hypOvr);
		}
	}
	
	public void mouseExited(MouseEvent e) { 
		// Hides the border whenever bit 4 is set, even when showing it was suppressed.
		if ((options & 4) != 0) {
			btn.setBorderPainted(false);
		}
		if ((options & 0x4000000) != 0) {
			btn.setForeground(hyp);
		}
	}
	
}
