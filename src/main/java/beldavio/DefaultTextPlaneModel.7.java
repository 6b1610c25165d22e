package beldavio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

@SuppressWarnings("deprecation")
public class DefaultTextPlaneModel implements TextPlaneModel {

	int curCursor;
	PvxFont winDefPvxFont;
	PvxFont defPvxFont;
	Font font;

	private int windowNumbr;
	public int argX;
	public int argY;
	public int fntHLine;
	public int lineIx;
	public int minLineIx;
	public int maxLineIx;
	public int columIx;
	public int minColumIx;
	public int maxColumIx;
	public int w;
	public int offSetH;
	public int winWidth;
	public int winHeight;
	public int scrOffCol;
	public int scrWinWidth;
	public int chrCtr;
	private int frmType;
	char[][] screenBuffer;
	Color[] screenColours;
	// Attribute bits: 0x01 underline, 0x02 underscore, 0x04 bold, 0x08 graphic,
	// 0x10 reverse, 0x40 dimmed colour
	int[][] attrbOpt;
	Color[][] attrbBGCol;
	Color[][] attrbFGCol;
	int curAttrbOpt;
	int defAttrbOpt;
	Color curAttrbBGCol;
	Color curAttrbFGCol;
	Color defAttrbBGCol;
	Color defAttrbFGCol;
	private LinkedList lnkedList;
	public boolean backgr;
	public boolean macPlaf;
	public boolean dial;
	public boolean wTextAttrb;
	public boolean textWin;
	public boolean cursorOn;
	public boolean cursorInsrt;
	public boolean textwdw;
	private boolean ctrlAdded;
	// An x of 2000000 marks that no repaint is pending
	Rectangle repaint;
	protected String fs;
	TextPlaneView canvas;
	Frame tpFrame;
	protected PvxGUIManager guiManager;

	public Color getAdjCurBG() {
		Color bgColor;
		if ((curAttrbOpt & 0x10) != 0) {
			bgColor = checkDimOpt(curAttrbFGCol,curAttrbOpt);
		}
		else {
			bgColor = curAttrbBGCol;
		}
		return bgColor;
	}

	private Color checkDimOpt(Color fg,int opt) {
		if ((opt & 0x40) != 0) {
			int fgIndX = PvxGUIManager.getIndexOfColor(fg, 16);
			if (fgIndX != -1) {
				fgIndX+=8;
				if (fgIndX > 16) {
					fgIndX-=16;
				}
				fg = PvxGUIManager.extendedScreenColours[fgIndX];
			}
		}
		return fg;
	}

	private boolean getUndrScr() {
		boolean undrscr = false;
		if  ((curAttrbOpt & 2) != 0) {
			undrscr = true;
		}
		return undrscr;
	}

	public Color getAdjCurFG() {
		Color fg = checkDimOpt(curAttrbFGCol,curAttrbOpt);
		return fg;
	}

	public void makeSureOnTop() {
		if (tpFrame == null) {
			tpFrame = canvas.getTopFrame();
		}
		if (tpFrame != null) {
			if (PvxGUIManager.WINDOW_ON_TOP == null || PvxGUIManager.WINDOW_ON_TOP == tpFrame) {
				tpFrame.toFront();
				if (!canvas.getImplComponent().hasFocus()) {
					tpFrame.requestFocus();
					canvas.getImplComponent().requestFocus();
				}
			}
		}
	}

	private void newWindow(int argX,
							int argY,
							int argWidth,
							int argHeight,
							String title,
							int nxtWinNum,
							int[] attrbs,
							int[] opt) {

		if (guiManager.sxFlag) {
			guiManager.curAttOpt = (defAttrbOpt | 0x10) ^ 0x10;
			guiManager.curAttBGCol = defAttrbBGCol;
			guiManager.curAttFGCol = defAttrbFGCol;
			backgr = false;
		}
		else {
			guiManager.curAttOpt = curAttrbOpt;
			guiManager.curAttBGCol = curAttrbBGCol;
			guiManager.curAttFGCol = curAttrbFGCol;
		}

		if (isCtrlAdded()) {
			canvas.speedVisible();
		}
		else {
			if (!(repaint.x == 2000000)) {
				doPaint();
			}
		}
		canvas.notifyWindowPending();
		guiManager.addWindow(argX,argY,argWidth,argHeight,title,nxtWinNum,attrbs,opt,(boolean) dial,(boolean) textWin);
		if (dial) {
			dial=false;
		}
		else {
			if (textWin && !wTextAttrb) {
				textWin = false;
			}
		}
	}

	public void lineFeed() {
		if (lineIx < (maxLineIx - 1)) {
			setRepaint(scrOffCol,(lineIx * fntHLine),scrWinWidth,(fntHLine * 2));
			lineIx++;
			columIx = minColumIx;
		}
		else {
			shuffleRows();
		}
	}

	public int getMinLineIx() {
		return minLineIx;
	}

	public int getLineIx() {
		return lineIx;
	}

	public int getMaxLineIx() {
		return maxLineIx;
	}

	public int getMinColumnIx() {
		return minColumIx;
	}

	public int getColumnIx() {
		return columIx;
	}

	public int getMaxColumnIx() {
		return maxColumIx;
	}

	public int getWinWidth() {
		return winWidth;
	}

	public int getWinHeight() {
		return winHeight;
	}

	public int getWinNumber() {
		return windowNumbr;
	}

	public int getCurAttrbOpt() {
		return curAttrbOpt;
	}

	public void setCurAttrbOpt(int opt) {
		curAttrbOpt = opt;
	}

	public int getCharWidth() {
		return w;
	}

	public int getCharHeight() {
		return fntHLine;
	}

	public Font getCurFont() {
		return font;
	}

	public LinkedList getGraphicsList() {
		return lnkedList;
	}

	public Color getCurFGCol() {
		if (curAttrbFGCol==null) {
			return Color.black;
		}
		else {
			return curAttrbFGCol;
		}
	}

	public Color getCurBGCol() {
		if (curAttrbBGCol == null) {
			return Color.white;
		}
		else {
			return curAttrbBGCol;
		}
	}

	public void setCurBGCol(Color c) {
		curAttrbBGCol = c;
	}

	public void setCurFGCol(Color c) {
		curAttrbFGCol = c;
	}

	public Color getDefFGCol() {
		if (defAttrbFGCol==null) {
			return Color.black;
		}
		else {
			return defAttrbFGCol;
		}
	}

	public Color getDefBGCol() {
		if (defAttrbBGCol==null) {
			return Color.white;
		}
		else {
			return defAttrbBGCol;
		}
	}

	public void setColumIx(int ix) {
		columIx = ix;
	}

	public void setLineIx(int ix) {
		lineIx = ix;
	}

	public int getCharCtr() {
		return chrCtr;
	}

	public boolean repaintRequired() {
		if (repaint==null) {
			return false;
		}
		if (!(repaint.x == 2000000)) {
			return true;
		}
		return false;
	}

	public int getCurCursor() {
		return curCursor;
	}

	public void setCurCursor(int cursor) {
		curCursor = cursor;
	}

	public void addInternalFrm(boolean withTitle,boolean border) {
		if (ConnectionControl.DEBUG) {
			canvas.addDebugPopUp(false);
		}
		if (withTitle) {
			setScroll(true);
			frmType=4;
		}
		else {
			if (textwdw) {
				setScroll(true);
				frmType=4;
			}
			else {
				if (border) {
					setScroll(true);
				}
				else {
					setScroll(false);
				}
				frmType=1;
			}
		}
	}

	public void initializeTextPlane(PvxWindow[] winds,
								int curX,
								int curY,
								int curWidth,
								int curHeight) {

		if (isDontInit()) {
			return;
		}
		int win_Y;
		int numItm = winds.length;
		if (tpFrame == null) {
			tpFrame = canvas.getTopFrame();
		}
		if (tpFrame != null) {
			if (tpFrame instanceof PvxWindow) {
				win_Y = ((PvxWindow) tpFrame).getWIN_Y();
			}
			else {
				win_Y = JavXUtil.WIN_Y;
			}
		}
		else {
			win_Y = JavXUtil.WIN_Y;
		}
		for (int x = (numItm-1);x > 0;x--) { // work from top window down
			if (winds[x] != null)  {
				PvxWindow underWin = winds[x];
				TextPlaneModel curCanvasModel = null;
				TextPlaneModel underModel = underWin.getCanvas().getTextPlaneModel();
				TextPlaneView underView = underWin.getCanvas().getTextPlaneView();
				if (underModel == this || winds[x].getLocation() == null) {
					continue;
				}

				Point underWinLoc = winds[x].getLocation();
				Dimension underWinSize = underView.getImplComponent().getSize();
				int numColsToCopy = 0;
				int srcRowIndex = 0;
				int srcColOffset = 0;
				int rowsToCopy = 0;
				int destRowIndex = 0;
				int destColOffset = 0;
				// The under window covers this one: copy the part of it lying beneath this window.
				if (underWinLoc.x <= curX && underWinLoc.y <= curY
					&& underWinSize.width >= curWidth && underWinSize.height >= curHeight) {

					curCanvasModel = underModel;
					destRowIndex = minLineIx;
					destColOffset = minColumIx;
					srcRowIndex = argY - ((underWinLoc.y - win_Y) / curCanvasModel.getCharHeight());
					srcRowIndex += destRowIndex;
					srcColOffset = argX - (underWinLoc.x / curCanvasModel.getCharWidth());
					srcColOffset += minColumIx;
					rowsToCopy = maxLineIx - minLineIx;
					numColsToCopy = maxColumIx - minColumIx;
				}
				else {
					// The under window lies within this one: copy all of it to its position here.
					if (underWinLoc.x >= curX
					&& underWinLoc.y >= curY
					&& underWinSize.width <= curWidth
					&& underWinSize.height <= curHeight) {

						curCanvasModel = underModel;
						int underWinRow = (underWinLoc.y - win_Y) / curCanvasModel.getCharHeight();
						destRowIndex = underWinRow - argY;
						int underWinCol = (underWinLoc.x) / curCanvasModel.getCharWidth();
						destColOffset = underWinCol - argX;
						srcRowIndex = 0;
						srcColOffset = 0;
						rowsToCopy = curCanvasModel.getWinHeight();
						numColsToCopy = curCanvasModel.getWinWidth();
					}
				}
				if (curCanvasModel != null) {
					copyTextPlane((beldavio.DefaultTextPlaneModel) curCanvasModel,
						srcRowIndex,
						srcColOffset,
						rowsToCopy,
						numColsToCopy,
						destRowIndex,
						destColOffset);
				}
			}
		}
	}

	public void copyBaseWin() {
		if (isDontInit()) {
			return;
		}
		int destIndex = minLineIx;
		int srcIndex = argY + minLineIx;
		int destColOffset = minColumIx;
		int srcColOffset = argX + destColOffset;
		int rowsToCopy = maxLineIx - minLineIx;
		int numColsToCopy = maxColumIx - minColumIx;
		if (canvas.getTopFrame() != null) {
			if (canvas.getTopFrame() instanceof PvxWindow) {
				PvxWindow pvxw = ((PvxWindow) canvas.getTopFrame());
				copyTextPlane((beldavio.DefaultTextPlaneModel) pvxw.getCanvas().getTextPlaneModel(),srcIndex,
				srcColOffset, rowsToCopy, numColsToCopy, destIndex, destColOffset);
			}
		}
	}

	public PvxFont getWinDefPvxFont() {
		return winDefPvxFont;
	}

	public PvxFont getDefPvxFont() {
		return defPvxFont;
	}

	public void addDialFrm(boolean debug) {
		if (ConnectionControl.DEBUG) {
			canvas.addDebugPopUp(debug);
		}
		setScroll(true);
		frmType=2;
	}

	public String getFS() {
		return fs;
	}

	public void setCtrlAdded(boolean ctrlAdded) {
		this.ctrlAdded = ctrlAdded;
	}

	public boolean isCtrlAdded() {
		return ctrlAdded;
	}

	public void paintPlane(Graphics screen,Rectangle clip,boolean hasFocus) {
		if (clip == null) {
			return;
		}

		int colIxMax = Math.min((int)Math.rint((clip.width/w)+(clip.x/w)+2),winWidth);

		int rowIxMax = Math.min((int)Math.rint((clip.height/fntHLine)+(clip.y/fntHLine))+2,winHeight);
		int pntColPos;
		int colIxW,rowIxFnt,colIx,rowIx,y;
		boolean graphChr = false;
		Color curBg = attrbBGCol[0][0];
		Color curFg = PvxGUIManager.extendedScreenColours[0];
		rowIx = Math.max((int)Math.rint(clip.y/fntHLine)-1,0);
		for (;rowIx < rowIxMax;rowIx++) {
			rowIxFnt = rowIx * fntHLine;
			pntColPos = 0;

			Color bgColor = curBg;
			colIxW = 0;
			// First pass: fill the background in runs of equal colour
			for (colIx = Math.max((int)Math.rint(clip.x/w)-1,0);colIx < colIxMax;colIx++) {

				if (((attrbOpt[rowIx][colIx] & 8) != 0)
				|| ((attrbOpt[rowIx][colIx] & 1) != 0)) {

					graphChr = true;
				}

				if ((attrbOpt[rowIx][colIx] & 0x10) != 0) {
					bgColor = checkDimOpt(attrbFGCol[rowIx][colIx],attrbOpt[rowIx][colIx]);
				}
				else {
					bgColor = attrbBGCol[rowIx][colIx];
				}

				while (curBg == bgColor && colIx < (colIxMax-1)) {
					colIx++;
					if ((attrbOpt[rowIx][colIx] & 0x10) != 0) {
						bgColor = checkDimOpt(attrbFGCol[rowIx][colIx],attrbOpt[rowIx][colIx]);
					}
					else {
						bgColor = attrbBGCol[rowIx][colIx];
					}

					if (((attrbOpt[rowIx][colIx] & 8) != 0)
					|| ((attrbOpt[rowIx][colIx] & 1) != 0)) {

						graphChr = true;
					}

				}

				if (colIx != (colIxMax-1)) {

					colIxW = (colIx * w) - pntColPos;
					screen.setColor(curBg);
					if (macPlaf && (curBg == PvxGUIManager.extendedScreenColours[0x0f])) {
						int macLines = fntHLine / 2;
						screen.fillRect(pntColPos,rowIxFnt,canvas.getImplComponent().getSize().width,fntHLine);
						screen.setColor(screenColours[0x07]);
						int macSpace = 0;
						for (int maci = 0;maci < macLines;maci++) {
							screen.fillRect(pntColPos,rowIxFnt+macSpace,colIxW,2);
							macSpace+=4;
						}
					}
					else {
						screen.fillRect(pntColPos,rowIxFnt,colIxW,fntHLine);
					}
					pntColPos+=colIxW;
					curBg = bgColor;
				}
				else {
					colIxW = (colIx * w) - pntColPos;
					screen.setColor(curBg);
					if (macPlaf && (curBg == PvxGUIManager.extendedScreenColours[0x0f])) {
						screen.fillRect(pntColPos,rowIxFnt,canvas.getImplComponent().getSize().width,fntHLine);
						int macLines = fntHLine / 2;
						screen.setColor(screenColours[0x07]);
						int macSpace = 0;
						for (int maci = 0;maci < macLines;maci++) {
							screen.fillRect(pntColPos,rowIxFnt+macSpace,colIxW,2);
							macSpace+=4;
						}
					}
					else {

						if (bgColor != curBg) {
							screen.fillRect(pntColPos,rowIxFnt,colIxW,fntHLine);
							screen.setColor(bgColor);
							screen.fillRect((winWidth * w)-(w),rowIxFnt,(w),fntHLine);
						}
						else {
							screen.fillRect(pntColPos,rowIxFnt,colIxW + (w),fntHLine);
						}

					}
				}
				curBg = bgColor;
			}
			pntColPos = 0;
			// Second pass: draw the characters, one by one when graphics or underlines are present
			for (colIx=Math.max((int)Math.rint(clip.x/w)-1,0);colIx < colIxMax;colIx++) {
				colIxW = colIx * w;
				if (graphChr) {
					if ((attrbOpt[rowIx][colIx] & 0x10) != 0) {
						screen.setColor(attrbBGCol[rowIx][colIx]);
					}
					else {
						Color fg = checkDimOpt(attrbFGCol[rowIx][colIx],attrbOpt[rowIx][colIx]);
						screen.setColor(fg);
					}

					if (((attrbOpt[rowIx][colIx] & 8) != 0)
					&& (screenBuffer[rowIx][colIx] != ' ')) {

						switch (screenBuffer[rowIx][colIx]) {
							case 'A':
								screen.drawLine(colIxW + (w/2),rowIxFnt + fntHLine,colIxW + (w/2),rowIxFnt + (fntHLine/2));
								screen.drawLine(colIxW + (w/2),rowIxFnt + (fntHLine/2),colIxW + w,rowIxFnt + (fntHLine/2));
								break;
							case 'B':
								screen.drawLine(colIxW + (w/2),rowIxFnt + fntHLine,colIxW + (w/2),rowIxFnt + (fntHLine/2));
								screen.drawLine(colIxW + (w/2),rowIxFnt + (fntHLine/2),colIxW - (w/2/2),rowIxFnt + (fntHLine/2));
								break;
							case 'C':
								screen.drawLine(colIxW + (w/2),rowIxFnt + (fntHLine/2),colIxW + (w/2),rowIxFnt);
								screen.drawLine(colIxW + (w/2),rowIxFnt + (fntHLine/2),colIxW + w,rowIxFnt + (fntHLine/2));
								break;
							case 'D':
								screen.drawLine(colIxW + (w/2),rowIxFnt + (fntHLine/2),colIxW + (w/2),rowIxFnt);
								screen.drawLine(colIxW + (w/2),rowIxFnt + (fntHLine/2),colIxW - (w/2/2),rowIxFnt + (fntHLine/2));
								break;
							case 'E':
								screen.drawLine(colIxW,rowIxFnt + (fntHLine/2),colIxW + w,rowIxFnt + (fntHLine/2));
								break;
							case 'F':
								screen.drawLine(colIxW + (w/2),rowIxFnt + fntHLine,colIxW + (w/2),rowIxFnt);
								break;
							case 'G':
								screen.drawLine(colIxW,rowIxFnt + (fntHLine/2),colIxW + w,rowIxFnt + (fntHLine/2));
								screen.drawLine(colIxW + (w/2),rowIxFnt + fntHLine,colIxW + (w/2),rowIxFnt);
								break;
							case 'H':
								screen.drawLine(colIxW + (w/2),rowIxFnt + fntHLine,colIxW + (w/2),rowIxFnt);
								screen.drawLine(colIxW + (w/2),rowIxFnt + (fntHLine/2),colIxW + w,rowIxFnt + (fntHLine/2));
								break;
							case 'I':
								screen.drawLine(colIxW + (w/2),rowIxFnt + fntHLine,colIxW + (w/2),rowIxFnt);
								screen.drawLine(colIxW + (w/2),rowIxFnt + (fntHLine/2),colIxW - (w/2/2),rowIxFnt + (fntHLine/2));
								break;
							case 'J':
								screen.drawLine(colIxW + (w/2),rowIxFnt + (fntHLine/2),colIxW + (w/2),rowIxFnt);
								screen.drawLine(colIxW,rowIxFnt + (fntHLine/2),colIxW + w,rowIxFnt + (fntHLine/2));
								break;
							case 'K':
								screen.drawLine(colIxW,rowIxFnt + (fntHLine/2),colIxW + w,rowIxFnt + (fntHLine/2));
								screen.drawLine(colIxW + (w/2),rowIxFnt + fntHLine,colIxW + (w/2),rowIxFnt + (fntHLine/2));
								break;
							default:
								screen.drawLine(colIxW,rowIxFnt + (fntHLine/2),colIxW + w,rowIxFnt + (fntHLine/2));
								screen.drawLine(colIxW + (w/2),rowIxFnt + fntHLine,colIxW + (w/2),rowIxFnt);
								break;
						}
					}
					else {
						screen.drawChars(screenBuffer[rowIx],colIx,1,colIxW,(rowIx+1)*fntHLine - offSetH);
					}

					if ((attrbOpt[rowIx][colIx] & 1) != 0) {
						screen.drawLine(colIxW,rowIxFnt + fntHLine-1,colIxW + w,rowIxFnt + fntHLine-1);
					}
				}
				else {
					Color fgColor = PvxGUIManager.extendedScreenColours[0];

					if ((attrbOpt[rowIx][colIx] & 0x10) != 0) {
						fgColor = attrbBGCol[rowIx][colIx];
					}
					else {
						fgColor = checkDimOpt(attrbFGCol[rowIx][colIx],attrbOpt[rowIx][colIx]);
					}
					boolean bold = false;
					if (((attrbOpt[rowIx][colIx] & 4) != 0)) {
						bold = true;
					}

					while (curFg == fgColor && colIx < (colIxMax-1)) {
						colIx++;
						if ((attrbOpt[rowIx][colIx] & 0x10) != 0) {
							fgColor = attrbBGCol[rowIx][colIx];
						}
						else {
							fgColor = checkDimOpt(attrbFGCol[rowIx][colIx],attrbOpt[rowIx][colIx]);
						}
					}

					if (colIx == (colIxMax-1)) {
						colIx = colIxMax-1;
						break;
					}
					screen.setColor(curFg);
					screen.drawChars(screenBuffer[rowIx],pntColPos,colIx-pntColPos,pntColPos*w,(rowIx+1)*fntHLine- offSetH);
					pntColPos = colIx;
					curFg = fgColor;
				}
			}
			if (!graphChr) {
				screen.setColor(curFg);
				screen.drawChars(screenBuffer[rowIx],pntColPos,colIxMax - pntColPos,pntColPos*w,(rowIx+1)*fntHLine- offSetH);
			}
		}
		if (hasFocus && cursorOn) {
			if (!cursorInsrt) {
				y = lineIx * fntHLine;
				int x = w * columIx;
				screen.setColor(curAttrbFGCol);
				screen.drawLine(x,y + 2,x,y+fntHLine-2);
			}
			else {
				y = lineIx * fntHLine;
				int x = w * columIx;
				screen.setColor(curAttrbFGCol);
				screen.fillRect(x,y,w,fntHLine);
			}
		}
	}
}
