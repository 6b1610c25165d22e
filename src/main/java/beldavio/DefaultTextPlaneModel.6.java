package beldavio;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import mirilia.JavXUtil;

public class DefaultTextPlaneModel implements TextPlaneModel {

    PvxFont winDefPvxFont, defPvxFont;

    public FontMetrics gf_fontM;
    public int fntHLine,lineIx, minLineIx, maxLineIx, columIx, minColumIx, maxColumIx,w, gf_w, gf_fontHLine, winWidth, winHeight, scrOffRow, scrOffCol, scrWinWidth, scrWinHeight;
    char[][] screenBuffer;
    int[][] attrbOpt;
    Color[][] attrbBGCol, attrbFGCol;
    int curAttrbOpt, defAttrbOpt;
    private boolean dontInit;
    Color curAttrbBGCol, curAttrbFGCol, defAttrbBGCol, defAttrbFGCol;
    private LinkedList lnkedList;
    TextPlaneView canvas;
    public boolean backgr, print;

    protected PvxGUIManager guiManager;

    // Interprets the code at readIx (with its escape arguments) and returns the index of the last element consumed
    public int scanR(int[] mnAttrbs, int readIx) {
        final int r = mnAttrbs[readIx];
        switch (r) {
            case 27: // *********** ESCAPE **********
                readIx++;
                final int r2 = mnAttrbs[readIx];
                readIx++;
                final int r3 = mnAttrbs[readIx];
                switch (r2) { // ============== 2nd char ESC =======================
                    case 64: // @: cursor positioning
                        readIx++;
                        final int r4 = mnAttrbs[readIx];
                        switch (r3) {
                            case 49: // column only
                                if (r4 < maxColumIx && r4 >= 0) {
                                    int newColIx = r4 + minColumIx;
                                    if (newColIx > maxColumIx) {
                                        newColIx = maxColumIx;
                                    }
                                    columIx = newColIx;
                                }
                                break;
                            case 50: // column and row
                                if (r4 < maxColumIx && r4 >= 0) {
                                    readIx++;
                                    final int r5 = mnAttrbs[readIx];
                                    if (r5 < maxLineIx && r5 >= 0) {
                                        int newColIx = r4 + minColumIx;
                                        int newRowIx = r5 + minLineIx;
                                        if (newRowIx > maxLineIx) {
                                            newRowIx = maxLineIx;
                                        }
                                        if (newColIx > maxColumIx) {
                                            newColIx = maxColumIx;
                                        }
                                        columIx = newColIx;
                                        lineIx = newRowIx;
                                    }
                                }
                                break;
                        }
                        break;
                    case 83: // ESC S
                        switch (r3) {
                            case 78:
                                guiManager.sxFlag = false;
                                break;
                            case 88:
                                guiManager.sxFlag = true;
                            	break;
                            case 82:
                            	setScroll(false);
                                guiManager.sxFlag = false;
                            	break;
                            case 66:
                                curAttrbOpt = curAttrbOpt | 0x40;
                                break;
                            case 70:
                                curAttrbOpt = (curAttrbOpt | 0x40) ^ 0x40;
                                break;
                        }
                        break;
                    case 70: // ======= 2nd ESC F: Foreground colors
                        switch (r3) {
                            case 48:
                                checkSetFG(0);
                                break;
                            case 49:
                                checkSetFG(1);
                                break;
                            case 50:
                                checkSetFG(2);
                                break;
                            case 51:
                                checkSetFG(3);
                                break;
                            case 52:
                                checkSetFG(4);
                                break;
                            case 53:
                                checkSetFG(5);
                                break;
                            case 54:
                                checkSetFG(6);
                                break;
                            case 55:
                                checkSetFG(7);
                                break;
                            case 56:
                                checkSetFG(8);
                                break;
                            case 57:
                                checkSetFG(9);
                                break;
                            case 58:
                                checkSetFG(10);
                                break;
                            case 59:
                                checkSetFG(11);
                                break;
                            case 60:
                                checkSetFG(12);
                                break;
                            case 61:
                                checkSetFG(13);
                                break;
                            case 62:
                                checkSetFG(14);
                                break;
                            case 63:
                                checkSetFG(15);
                                break;
                            case 70: // *** TERMINAL CLS -> clear text screen ***
                                if (print) break;
                                clearScreen();
                                columIx = minColumIx;
                                lineIx = minLineIx;
								lnkedList = new LinkedList();	
        						final ImageVector graphics = new ImageVector("*default*");
								graphics.fontObj = winDefPvxFont;
								defPvxFont = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs, winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt, winDefPvxFont.rotation);
    							lnkedList.addElement(graphics);
                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                        }
                        break;
                    case 66: // B: Background colors
                        switch (r3) {
                            case 48:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[0];
                                break;
                            case 49:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[9];
                                break;
                            case 50:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[10];
                                break;
                            case 51:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[11];
                                break;
                            case 52:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[12];
                                break;
                            case 53:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[13];
                                break;
                            case 54:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[14];
                                break;
                            case 55:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[7];
                                break;
                            case 56:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[8];
                                break;
                            case 57:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[1];
                                break;
                            case 58:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[2];
                                break;
                            case 59:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[3];
                                break;
                            case 60:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[4];
                                break;
                            case 61:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[5];
                                break;
                            case 62:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[6];
                                break;
                            case 63:
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[15];
                                break;
                            case 75: // backgr
                                backgr = true;
                                break;
                            case 82:
                                curAttrbOpt |= 0x10;
                                break;
                            case 83: // BACKSP
                                if (columIx > minColumIx) {
                                    columIx--;
                                    setRepaint((columIx - 1) * w, lineIx * fntHLine, scrWinWidth, scrWinHeight);
                                }
                                break;
                            case 85:
                                curAttrbOpt |= 1;
                                break;
                            case 87: // WRAP ON
                                curAttrbOpt |= 0x20;
                                break;
                        }
                        break;
                    case 82: // R
                        switch (r3) {
                            case 66: // beep
                                Toolkit.getDefaultToolkit().beep();
                                break;
                            case 84: // RIGHT
                                if (columIx < maxColumIx - 1) {
                                    columIx++;
                                } else if (lineIx < maxLineIx - 1) {
                                    lineIx++;
                                    columIx = minColumIx;
                                } else {
                                    columIx = minColumIx;
                                    lineIx = minLineIx;
                                }
                                break;
                            case 77:
                                returnToDefault();
                                break;
                        }
                        break;
                    case 68: // D
                        switch (r3) {
                            case 67: //DEL without change of cursor pos
                                JavXUtil.fill(screenBuffer[lineIx], columIx, maxColumIx - 1, ' ');
                                JavXUtil.fill(attrbOpt[lineIx], columIx, maxColumIx - 1, curAttrbOpt);
                                JavXUtil.fill(attrbBGCol[lineIx], columIx, maxColumIx - 1, curAttrbBGCol);
                                JavXUtil.fill(attrbFGCol[lineIx], columIx, maxColumIx - 1, curAttrbFGCol);
                                screenBuffer[lineIx][maxColumIx - 1] = ' ';
                                attrbOpt[lineIx][maxColumIx - 1] = defAttrbOpt;
                                attrbBGCol[lineIx][maxColumIx - 1] = defAttrbBGCol;
                                attrbFGCol[lineIx][maxColumIx - 1] = defAttrbFGCol;
                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                            case 78: // ******** DOWN *********
                                if (lineIx < maxLineIx - 1) {
                                    lineIx++;
                                } else {
                                    lineIx = minLineIx;
                                }
                                break;
                            case 70: // current attributes and colors become the new default
                                defAttrbOpt = curAttrbOpt;
                                defAttrbBGCol = curAttrbBGCol;
                                defAttrbFGCol = curAttrbFGCol;
                                break;
                        }
                        break;
                    case 71: // G
                    	switch (r3) {
                    		case 69:
                                if ((curAttrbOpt & 8) != 0) curAttrbOpt = curAttrbOpt ^ 8;
                            	break;
                            case 83:
                                curAttrbOpt |= 8;
                                break;
                    		case 70:
                                winDefPvxFont.justifi = lnkedList.end.val.getJust(); // justification;
                                winDefPvxFont.imAmpl=lnkedList.end.val.getAmp(); //amplification;
								winDefPvxFont.wrapFontedTxt =lnkedList.end.val.getWrap();
                                winDefPvxFont.fntSpecs = lnkedList.end.val.getFntSpecs();
                                winDefPvxFont.fntOpt = lnkedList.end.val.getFntOpt();
                                gf_fontM=canvas.getImplComponent().getFontMetrics(Font.decode(winDefPvxFont.fntSpecs));
                                gf_w= gf_fontM.charWidth('X');
                                gf_fontHLine= gf_fontM.getHeight();
                                break;        
                    	}
                    	break;
                    case 73: // I
                        switch (r3) {
                            case 67: // insert a blank at the cursor, shifting the rest of the line right
                                if (columIx < minColumIx || columIx + 1 >= maxColumIx) {
                                    if (columIx >= minColumIx && columIx < maxColumIx) {
                                        screenBuffer[lineIx][columIx] = ' ';
                                        setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                    }
                                    break;
                                }
                                char tmpScBuf1 = screenBuffer[lineIx][columIx + 1];
                                screenBuffer[lineIx][columIx + 1] = screenBuffer[lineIx][columIx];
                                int tmpAtOp = attrbOpt[lineIx][columIx + 1];
                                Color tmpBGCol = attrbBGCol[lineIx][columIx + 1];
                                Color tmpFGCol = attrbFGCol[lineIx][columIx + 1];
                                attrbOpt[lineIx][columIx + 1] = attrbOpt[lineIx][columIx];
                                attrbBGCol[lineIx][columIx + 1] = attrbBGCol[lineIx][columIx];
                                attrbFGCol[lineIx][columIx + 1] = attrbFGCol[lineIx][columIx];
                                for (int colIx = columIx + 1; colIx < maxColumIx - 1; colIx++) {
                                    final char tmpScBuf2 = screenBuffer[lineIx][colIx + 1];
                                    screenBuffer[lineIx][colIx + 1] = tmpScBuf1;
                                    tmpScBuf1 = tmpScBuf2;
                                    final int tmpAtOp2 = attrbOpt[lineIx][colIx + 1];
                                    final Color tmpBGCol2 = attrbBGCol[lineIx][colIx + 1];
                                    final Color tmpFGCol2 = attrbFGCol[lineIx][colIx + 1];
                                    attrbOpt[lineIx][colIx + 1] = tmpAtOp;
                                    attrbBGCol[lineIx][colIx + 1] = tmpBGCol;
                                    attrbFGCol[lineIx][colIx + 1] = tmpFGCol;
                                    tmpAtOp = tmpAtOp2;
                                    tmpBGCol = tmpBGCol2;
                                    tmpFGCol = tmpFGCol2;
                                }
                                screenBuffer[lineIx][columIx] = ' ';
                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                        }
                        break;
                    case 109: // ********************** VARIOUS m functions ***************
                        readIx++;
                        final int fnc = mnAttrbs[readIx];
                        readIx++;
                        switch (r3) {
                            case 110: {
                                final int len = mnAttrbs[readIx];
                                readIx++;
                                if (len < 0 || len > mnAttrbs.length - readIx) {
                                    return mnAttrbs.length - 1;
                                }
                                specialMN(fnc, len, false, readIx, mnAttrbs);
                                readIx += len - 1;
                            }
                            break;
                            case 120: {
                                final int len = JavXUtil.fourBytesToInt((byte) mnAttrbs[readIx], (byte) mnAttrbs[readIx + 1], (byte) mnAttrbs[readIx + 2], (byte) mnAttrbs[readIx + 3]);
                                readIx += 4;
                                if (len < 0 || len > mnAttrbs.length - readIx) {
                                    return mnAttrbs.length - 1;
                                }
                                specialMN(fnc, len, false, readIx, mnAttrbs);
                                readIx += len - 1;
                            }
                            break;
                        }
                        break;
                    case 67: // C
                        switch (r3) { // now to effect the 2nd ESC char
                            case 69: // Erase EOS
                                if (columIx == maxColumIx && (curAttrbOpt & 0x20) != 0) {
                                    incrmntLine();
                                }
                                JavXUtil.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                                JavXUtil.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                                JavXUtil.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                                JavXUtil.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                                for (int i = lineIx + 1; i < maxLineIx; i++) {
                                    JavXUtil.fill(screenBuffer[i], minColumIx, maxColumIx, ' ');
                                    JavXUtil.fill(attrbOpt[i], minColumIx, maxColumIx, curAttrbOpt);
                                    JavXUtil.fill(attrbBGCol[i], minColumIx, maxColumIx, curAttrbBGCol);
                                    JavXUtil.fill(attrbFGCol[i], minColumIx, maxColumIx, curAttrbFGCol);
                                }
                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                            case 76: // Erase EOL
                                if (columIx == maxColumIx && (curAttrbOpt & 0x20) != 0) {
                                    incrmntLine();
                                }
                                JavXUtil.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                                JavXUtil.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                                JavXUtil.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                                JavXUtil.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                                setRepaint(scrOffCol, Math.max((lineIx - 1) * fntHLine, 0), scrWinWidth, fntHLine * 2);
                                break;
                            case 83: // CLS
                                clearScreen();
                                columIx = minColumIx;
                                lineIx = minLineIx;
                        		lnkedList = new LinkedList();	
        						final ImageVector graphics = new ImageVector("*default*");
								graphics.fontObj = winDefPvxFont;
								defPvxFont = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs, winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt, winDefPvxFont.rotation);
    							lnkedList.addElement(graphics);
                                setRepaint(0, 0, winWidth * w, winHeight * fntHLine);
                                dontInit = true;
                                break;
                            case 70: // clear and HOME
                                clearFG();
                                columIx = minColumIx;
                                lineIx = minLineIx;
                                break;
                            case 72: // HOME
                                columIx = minColumIx;
                                lineIx = minLineIx;
                                break;
                            case 82: // CARRIAGE RETURN WITHOUT LINE ADVANCE
                                columIx = minColumIx;
                                break;
                        }
                        break;
                    case 76: // L
                        switch (r3) {
                            case 68: // delete line, shifting the rows below up
                                for (int rowIx = lineIx; rowIx < maxLineIx - 1; rowIx++) {
                                    System.arraycopy(screenBuffer[rowIx + 1], minColumIx, screenBuffer[rowIx], minColumIx, maxColumIx);
                                    System.arraycopy(attrbOpt[rowIx + 1], minColumIx, attrbOpt[rowIx], minColumIx, maxColumIx);
                                    System.arraycopy(attrbBGCol[rowIx + 1], minColumIx, attrbBGCol[rowIx], minColumIx, maxColumIx);
                                    System.arraycopy(attrbFGCol[rowIx + 1], minColumIx, attrbFGCol[rowIx], minColumIx, maxColumIx);
                                }
                                JavXUtil.fill(screenBuffer[maxLineIx - 1], minColumIx, maxColumIx, ' ');
                                JavXUtil.fill(attrbOpt[maxLineIx - 1], minColumIx, maxColumIx, defAttrbOpt);
                                JavXUtil.fill(attrbBGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbBGCol);
                                JavXUtil.fill(attrbFGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbFGCol);
                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                            case 73: // insert line, shifting the rows below down
                                for (int rowIx = maxLineIx - 1; rowIx > lineIx; rowIx--) {
                                    System.arraycopy(screenBuffer[rowIx - 1], minColumIx, screenBuffer[rowIx], minColumIx, maxColumIx);
                                    System.arraycopy(attrbOpt[rowIx - 1], minColumIx, attrbOpt[rowIx], minColumIx, maxColumIx);
                                    System.arraycopy(attrbBGCol[rowIx - 1], minColumIx, attrbBGCol[rowIx], minColumIx, maxColumIx);
                                    System.arraycopy(attrbFGCol[rowIx - 1], minColumIx, attrbFGCol[rowIx], minColumIx, maxColumIx);
                                }
                                JavXUtil.fill(screenBuffer[lineIx], minColumIx, maxColumIx, ' ');
                                JavXUtil.fill(attrbOpt[lineIx], minColumIx, maxColumIx, defAttrbOpt);
                                JavXUtil.fill(attrbBGCol[lineIx], minColumIx, maxColumIx, defAttrbBGCol);
                                JavXUtil.fill(attrbFGCol[lineIx], minColumIx, maxColumIx, defAttrbFGCol);
                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                            case 70: // ******* DOWN
                                if (lineIx < maxLineIx - 1) lineIx++;
                                else {
                                    shuffleRows();
                                }
                                break;
                            case 84: // ******* LEFT  **************************************
                                if (columIx > minColumIx) {
                                    columIx--;
                                } else if (lineIx > minLineIx) {
                                    lineIx--;
                                    columIx = maxColumIx - 1;
                                } else {
                                    lineIx = maxLineIx - 1;
                                    columIx = maxColumIx - 1;
                                }
                                break;
                        } // end switch 76
                        break;
                    case 85: // UP
                        switch (r3) {
                            case 80:
                                if (lineIx > minLineIx) {
                                    lineIx--;
                                } else {
                                    lineIx = maxLineIx - 1;
                                }
                                break;
                        }
                        break;
                }
                break; //end esc
            case 8: //BackSpace Col--
                if (columIx > minColumIx) {
                    columIx--;
                }
                break;
            case 13: //CarriageReturn
                columIx = minColumIx;
                break;
            case 10: // LineFeed
                if (lineIx < maxLineIx - 1) {
                    lineIx++;
                } else {
                    shuffleRows();
                }
                break;
            case 0: // ignored
            case -3:
                break;
            default:
                sendToScreen(r);
                break;
        }
        return readIx;

    } //end scanR

    public int getGraphUnits(float pixels){
        return (int)(pixels*w)/16;	
    }

    public int getGraphUnitsForServer(float pixels){
        return (int)(pixels*16)/w;
    }

    public void addGoToList(graphicObj newGo){
        if (lnkedList==null) lnkedList= new LinkedList();
        if (lnkedList.isEmpty()){
            final ImageVector graphics = new ImageVector("*default*");
            graphics.fontObj = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs, winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt, winDefPvxFont.rotation);
            lnkedList.addElement(graphics);
    	}
        lnkedList.end.val.addElement(newGo);
    }

    private String arrNameToStr (int[] args) {
        String imName="";
        for (int x=2;x<args[1]+2;x++){ imName+=(char)args[x]; }
        return imName;
    }
    

}
