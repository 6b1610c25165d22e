package beldavio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

/**-------------------------------------------------------------------------
 * simple canvas implementation the elements of the canvas are single characters.
 * These characters are either escape sequences or printable characters,
 * only.
 *
 */
public class DefaultTextPlaneModel implements TextPlaneModel {

	///////////////////////////////////////////////////////////////////////////////////
	//
	// Instance variables.
	//
	///////////////////////////////////////////////////////////////////////////////////


	//----------------------------------------------------------------------------------
	// Properties of the output window. The w filed is to widh of a single character
	// int pixel. Windwo width and height is the number of charactzers in a row and
	// the number of rows.
	//
	public int fntHLine;

	//----------------------------------------------------------------------------------
	// The current position of the cursor and the attributes of controls for insert and
	// append at the cursor position.
	//
	public int lineIx, minLineIx, maxLineIx;
	public int columIx, minColumIx, maxColumIx;

	public int w;
	public int winWidth;
	public int winHeight;
	public int scrOffRow;
	public int scrOffCol;
	public int scrWinWidth;
	public int scrWinHeight;
	public int chrCtr;


	//----------------------------------------------------------------------------------
	// The screen buffer that stores the text as a Array of lines with a fixed length.
	// Including the attrribute of the characters.
	//
	char[][]  screenBuffer;
	int[][]   attrbOpt;
	Color[][] attrbBGCol, attrbFGCol;
	int       curAttrbOpt, defAttrbOpt;
	Color     curAttrbBGCol, curAttrbFGCol;
	Color     defAttrbBGCol, defAttrbFGCol;

	public boolean cursorInsrt        = false;


	//----------------------------------------------------------------------------------
	// Support for doing a limitted repaint.
	//
	Rectangle repaint = null;

	//----------------------------------------------------------------------------------
	// The cnavas we are pointing to.
	//
	TextPlaneView     canvas    = null;
	PvxWindow         debugwin  = null;

	protected PvxGUIManager guiManager;


	private void returnToDefault() {
		curAttrbOpt    = defAttrbOpt;
		curAttrbBGCol  = defAttrbBGCol;
		curAttrbFGCol  = defAttrbFGCol;
	}

	public void doPaint () {
		if (canvas == null) return;
		if (repaint == null) {
			repaint = new Rectangle(2000000, 2000000, -2000000, -2000000);
		}
		else {
			canvas.repaint(repaint);

			repaint.x = 2000000; repaint.y = 2000000; repaint.width = -2000000; repaint.height = -2000000;
		}

		chrCtr = 0;
	}

	/**
	 * @param border
	 */
	public void setScroll (boolean border) {
		if (border) {
			minLineIx  = 1; minColumIx = 1; maxLineIx = winHeight-1; maxColumIx = winWidth-1;
			lineIx     = minLineIx; columIx = minColumIx;

			scrOffCol = w; scrOffRow  = fntHLine;
			scrWinWidth = (winWidth - 2) * w; scrWinHeight = (winHeight - 2) * fntHLine;
		}
		else {
			minLineIx  = 0; minColumIx = 0; maxLineIx = winHeight; maxColumIx = winWidth;
			lineIx     = minLineIx; columIx = minColumIx;

			scrOffCol = 0; scrOffRow = 0;
			scrWinWidth = winWidth * w; scrWinHeight = winHeight * fntHLine;
		}
	}

	public void sendToScreen (int tstChr) {
		if (screenBuffer==null || attrbOpt==null || attrbBGCol==null || attrbFGCol==null) return;

		if (debugwin != null) {
			debugwin.getCanvas().getTextPlaneModel().sendToScreen(tstChr);
			debugwin.getCanvas().getTextPlaneView().getImplComponent().repaint();
			return;
		}

		chrCtr++;

		// 0x20 in the attribute options enables wrapping at the end of a line
		if ((curAttrbOpt & 0x20) == 0 && columIx >= maxColumIx) {
			columIx++;
		}
		else {
			if      (lineIx == maxLineIx-1 && columIx >= maxColumIx) {
				shuffleRows();
			}
			else if (columIx >= maxColumIx) {
				columIx = minColumIx; lineIx++;
			}

			screenBuffer[lineIx][columIx] = (char) tstChr;
			attrbOpt  [lineIx][columIx] = curAttrbOpt;
			attrbBGCol[lineIx][columIx] = curAttrbBGCol;
			attrbFGCol[lineIx][columIx] = curAttrbFGCol;
			columIx++;

			setRepaint((columIx-1) * w, lineIx * fntHLine, w*2, fntHLine);

			if      (cursorInsrt && (curAttrbOpt & 0x20) != 0 && columIx >= maxColumIx) {

				if      (lineIx == maxLineIx-1 && columIx >= maxColumIx) {
					shuffleRows();
				}
				else if (columIx >= maxColumIx) {
					columIx = minColumIx; lineIx++;
				}
			}
		}

	}

	/**--------------------------------------------------------------------------------
	 * @param newCursor
	 */
	public void setAllCursors (Cursor newCursor) {
		canvas.getImplComponent().setCursor(newCursor);

		Cursor compCursor = newCursor;
		if (newCursor.getType() == Cursor.DEFAULT_CURSOR) compCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

		Hashtable  curCtls = guiManager.getHighActiveCtrls();
		for (Enumeration it = curCtls.elements(); it.hasMoreElements(); ) {
			Object ob = it.nextElement(); if (!(ob instanceof Component)) continue;
			((Component) ob).setCursor(compCursor);
		}
	}

}
