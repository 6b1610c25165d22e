package beldavio;

import java.awt.Color;
import java.awt.Rectangle;
import mirilia.JavXUtil;

public class DefaultTextPlaneModel implements TextPlaneModel {
	// MAIN FIELDS:
	public int lineIx; public int minLineIx; public int maxLineIx;
	public int columIx; public int minColumIx; public int maxColumIx;
	
	// SCREEN OFFSETS and SCREEN WINDOW DIMENSIONS:
	public int scrOffRow;
	public int scrOffCol;
	public int scrWinWidth; // Screen Window Width
	public int scrWinHeight; // Screen Window Height
	
	// ATTRIBUTES:
	char[][] screenBuffer; // Screen aka TEXT BUFFER
	int[][] attrbOpt; // Attribute available OPtions
	Color[][] attrbBGCol; // Attribute BackGround COLour
	Color[][] attrbFGCol; // Attribute ForeGround COLour
	
	// CURRENT ATTRIBUTES:
	int curAttrbOpt; // CURrent ATTRiBute OPTions
	int defAttrbOpt; // DEFault ATTRiBute OPTions
	Color curAttrbBGCol; // CURrent ATTRiBute BG COL
	Color curAttrbFGCol; // CURrent ATTRiBute FG COL
	Color defAttrbBGCol; // DEFault ATTRiBute BG COL
	Color defAttrbFGCol; // DEFault ATTRiBute FG COL
	
	// LINKED LIST:
	private LinkedList lnkedList; // LINKED LIST
	
	public boolean backgr;
	public boolean textwdw;
	
	// CANVAS:
	Rectangle repaint;
	TextPlaneView canvas;

	// REPAINT:
	/**
	 * Extends the area for repainting.
	 * @param x Horizontal starting coordinate.
	 * @param y Vertical starting coordinate.
	 * @param width Area's width.
	 * @param height Area's height.
	 */
	public void setRepaint(int x, int y, int width, int height) {
		repaint.x=Math.min(x,  repaint.x );
		repaint.y=Math.min(y,  repaint.y );
		repaint.width = Math.max(width+x, repaint.width);
		repaint.height = Math.max(height + y, repaint.height);
	}
	
	// PRIVATE:
	private void incrmntLine() {
		if (lineIx==maxLineIx-1) shuffleRows();
		else {
			columIx=minColumIx;
			lineIx++;
		}
	}
	
	private void clearFG() {
		for (int i=minLineIx; i<maxLineIx; i++) {
			for (int colIx=minColumIx; colIx<maxColumIx; colIx++) {
				if ((attrbOpt[i][colIx] & 0x40) == 0) {
					screenBuffer[i][colIx] = ' ';
					attrbOpt[i][colIx] = (attrbOpt[i][colIx] | 0x40) ^ 0x40 | 
					 curAttrbOpt & 0x40;
				} else {
					attrbOpt[i][colIx] = attrbOpt[i][colIx] | 0x40;
				}
				attrbOpt[i][colIx] = (attrbOpt[i][colIx] | 0x10) ^ 0x10 | 
				 curAttrbOpt & 0x10;
				attrbBGCol[i][colIx] = curAttrbBGCol;
				attrbFGCol[i][colIx] = curAttrbFGCol;
			}
		}
		
		setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
	}
	
	private void clearScreen() {
		// REMOVES ALL IMAGES:
		lnkedList.clearImages();
		
		curAttrbOpt = (curAttrbOpt | 0x10) ^ 0x10;
		for(int i=minLineIx; i<maxLineIx; i++) {
			JavXUtil.fill(screenBuffer[i], minColumIx, maxColumIx, ' ');
			JavXUtil.fill(attrbOpt[i], minColumIx, maxColumIx, curAttrbOpt);
			JavXUtil.fill(attrbBGCol[i], minColumIx, maxColumIx, curAttrbBGCol);
			JavXUtil.fill(attrbFGCol[i], minColumIx, maxColumIx, curAttrbFGCol);
		}

		/*
		 * Text window with a one-cell border: the border cells get the
		 * current attributes too, then the whole component is repainted.
		 */
		if (textwdw && minLineIx==1 && minColumIx==1) {
			int mxLCtr = maxLineIx;
			int mxCCtr = maxColumIx;
			// Top & Bottom
			JavXUtil.fill(attrbOpt[0], 0, mxCCtr, curAttrbOpt);
			JavXUtil.fill(attrbBGCol[0], 0, mxCCtr, curAttrbBGCol); 
			JavXUtil.fill(attrbFGCol[0], 0, mxCCtr, curAttrbFGCol);
			
			
			JavXUtil.fill(attrbOpt[mxLCtr],0, mxCCtr, curAttrbOpt);
			JavXUtil.fill(attrbBGCol[mxLCtr], 0, mxCCtr, curAttrbBGCol); 
			JavXUtil.fill(attrbFGCol[mxLCtr], 0, mxCCtr, curAttrbFGCol);
			
			JavXUtil.fill(attrbOpt[0], 0, mxLCtr, curAttrbOpt);
			JavXUtil.fill(attrbBGCol[0], 0, mxLCtr, curAttrbBGCol); 
			JavXUtil.fill(attrbFGCol[0], 0, mxLCtr, curAttrbFGCol);
			
			
			JavXUtil.fill(attrbOpt[0], 0, mxCCtr, curAttrbOpt);
			JavXUtil.fill(attrbBGCol[0], 0, mxCCtr, curAttrbBGCol); 
			JavXUtil.fill(attrbFGCol[0], 0, mxCCtr, curAttrbFGCol);
			// Left & Right
			for (int i=0; i<mxLCtr; i++) {
				attrbOpt[i][0] = curAttrbOpt;
				attrbBGCol[i][0] = curAttrbBGCol;
				attrbFGCol[i][0] = curAttrbFGCol;
				attrbOpt[i][mxCCtr] = curAttrbOpt;
				attrbBGCol[i][mxCCtr] = curAttrbBGCol;
				attrbFGCol[i][mxCCtr] = curAttrbFGCol;
			}
			
			// Bottom-right corner
			attrbOpt[mxLCtr][mxCCtr] = curAttrbOpt;
			attrbBGCol[mxLCtr][mxCCtr] = curAttrbBGCol;
			attrbFGCol[mxLCtr][mxCCtr] = curAttrbFGCol;
			// repaint = (0,0,w,h)
			setRepaint(0,0,canvas.getImplComponent().getSize().width,
			 canvas.getImplComponent().getSize().height);
			initTextWindowBox(); 
			
			return;
		}
		setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
	}
	
	private void checkSetFG(int color) {
		if (backgr) {
			if (color != 7) {
				color += 8;
			}

			curAttrbBGCol = PvxGUIManager.extendedScreenColours[color];
			backgr = !backgr;
		} else {
			curAttrbFGCol = PvxGUIManager.extendedScreenColours[color];
		}

	}
	
	private void shuffleRows() {
		for(int rowIx = minLineIx; rowIx < maxLineIx-1; ++rowIx) {
			System.arraycopy(screenBuffer[rowIx + 1], minColumIx,
			 screenBuffer[rowIx], minColumIx, maxColumIx); // Copy arrays
			
			System.arraycopy(attrbOpt[rowIx + 1], minColumIx, attrbOpt[rowIx],
			 minColumIx, maxColumIx); // Copy arrays
			System.arraycopy(attrbBGCol[rowIx + 1], minColumIx, attrbBGCol[rowIx],
			 minColumIx, maxColumIx); // Copy arrays
			System.arraycopy(attrbFGCol[rowIx + 1], minColumIx, attrbFGCol[rowIx],
			 minColumIx, maxColumIx); // Copy arrays
		}

		JavXUtil.fill(screenBuffer[maxLineIx - 1], minColumIx, maxColumIx, ' ');
		JavXUtil.fill(attrbOpt[maxLineIx - 1], minColumIx, maxColumIx, defAttrbOpt);
		JavXUtil.fill(attrbBGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbBGCol);
		JavXUtil.fill(attrbFGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbFGCol);
		columIx=minColumIx;
		setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight); 
	}
}
