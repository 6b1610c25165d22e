package beldavio;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;
import mirilia.PvxHost;

public class DefaultTextPlaneModel implements TextPlaneModel {
PvxFont winDefPvxFont;  /* JavX default - calculated component font */
PvxFont defPvxFont;     /* font spec after loading the font */
public FontMetrics gf_fontM;
public int fntHLine, lineIx, minLineIx, maxLineIx, columIx, minColumIx, maxColumIx;
public int w, gf_w, gf_fontHLine; /* normal and graphic character sizes */
public int winWidth, winHeight, scrOffRow, scrOffCol, scrWinWidth, scrWinHeight;
char[][] screenBuffer;
int[][] attrbOpt;
Color[][] attrbBGCol, attrbFGCol;
int curAttrbOpt, defAttrbOpt;
Color curAttrbBGCol, curAttrbFGCol, defAttrbBGCol, defAttrbFGCol;
private LinkedList lnkedList; /* a window has a list of objects */
public boolean backgr; /* normally false, set by the background command */
public boolean cursorBlink, wTextAttrb, textWin, cursorOn, cursorInsrt, err_11_OnWrite;
PvxHost applet;
TextPlaneView canvas;
PvxWindow debugwin;  /* if a debug window is opened, line feeds and cursor
* positions are passed on to it */
protected PvxGUIManager guiManager;

    public void scanRead(int code) {
        if (applet == null) return;
        switch (code) {
            case 27: // ESC: command byte and sub command byte follow
                int cmd = applet.read();
                int sub = applet.read();
                switch (cmd) {
                    case '!':
                        switch (sub) {
                            case 'w': // update speed visible
                                canvas.speedVisible();
                                break;
                        }
                        break;
                    case '+':
                        switch (sub) {
                            case 'E': // tab acts as enter
                                ConnectionControl.tabAsEnter = true;
                                break;
                            case 'N': // err=11 on write error
                                err_11_OnWrite = true;
                                break;
                            case 'S': // update speed visible
                                guiManager.speedVisible = true;
                                break;
                            case 'W': // winmode attribute switch
                                wTextAttrb = textWin = false;
                                break;
                        }
                        break;
                    case '-':
                        switch (sub) {
                            case 'E':
                                ConnectionControl.tabAsEnter = false;
                                break;
                            case 'N':
                                err_11_OnWrite = false;
                                break;
                            case 'S':
                                guiManager.speedVisible = false;
                                break;
                            case 'W':
                                wTextAttrb = textWin = true;
                                break;
                        }
                        break;
                    case '2':
                        switch (sub) {
                            case 'D':
                                JavXUtil.is4D = false;
                                break;
                        }
                        break;
                    case '3':
                        switch (sub) {
                            case 'D':
                                JavXUtil.is4D = false;
                                break;
                        }
                        break;
                    case '4':
                        switch (sub) {
                            case 'D':
                                JavXUtil.is4D = true;
                                break;
                        }
                        break;
                    case '5':
                        switch (sub) {
                            case 'D':
                                JavXUtil.is5D = true;
                                break;
                        }
                        break;
                    case '6':
                        switch (sub) {
                            case 'D':
                                JavXUtil.is5D = true;
                                break;
                        }
                        break;
                    case '@': // cursor positioning
                        {
                            int pos = applet.read();
                            switch (sub) {
                                case '1': // set column
                                    if (pos < maxColumIx && pos >= 0) {
                                        int newColIx = pos + minColumIx;
                                        if (newColIx > maxColumIx) newColIx = maxColumIx;
                                        setRepaint(Math.min(newColIx * w, columIx * w), lineIx * fntHLine,
                                                Math.max(newColIx * w, columIx * w), fntHLine);
                                        columIx = newColIx;
                                    }
                                    break;
                                case '2': // set column and row
                                    if (pos < maxColumIx && pos >= 0) {
                                        int row = applet.read();
                                        if (row <= maxLineIx && row >= 0) {
                                            int newColIx = pos + minColumIx;
                                            int newRowIx = row + minLineIx;
                                            if (newRowIx > maxLineIx) newRowIx = maxLineIx;
                                            if (newColIx > maxColumIx) newColIx = maxColumIx;
                                            setRepaint(Math.min(newColIx * w, columIx * w),
                                                    Math.min(newRowIx * fntHLine, lineIx * fntHLine),
                                                    Math.max(newColIx * w, columIx * w),
                                                    Math.max(newRowIx * fntHLine, lineIx * fntHLine));
                                            columIx = newColIx;
                                            lineIx = newRowIx;
                                            if (debugwin != null) {
                                                debugwin.getCanvas().getTextPlaneModel().setColumIx(newColIx);
                                                debugwin.getCanvas().getTextPlaneModel().setLineIx(newRowIx);
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                        break;
                    case 'B': // background colour and attributes
                        switch (sub) {
                            case '0':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[0];
                                break;
                            case '1':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[9];
                                break;
                            case '2':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[10];
                                break;
                            case '3':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[11];
                                break;
                            case '4':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[12];
                                break;
                            case '5':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[13];
                                break;
                            case '6':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[14];
                                break;
                            case '7':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[7];
                                break;
                            case '8':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[8];
                                break;
                            case '9':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[1];
                                break;
                            case ':':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[2];
                                break;
                            case ';':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[3];
                                break;
                            case '<':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[4];
                                break;
                            case '=':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[5];
                                break;
                            case '>':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[6];
                                break;
                            case '?':
                                curAttrbBGCol = PvxGUIManager.extendedScreenColours[15];
                                break;
                            case 'K': // set background
                                backgr = true;
                                break;
                            case 'R':
                                curAttrbOpt |= 0x10;
                                break;
                            case 'S': // deleting a character
                                if (columIx > minColumIx) {
                                    columIx--;
                                    setRepaint((columIx - 1) * w, lineIx * fntHLine, scrWinWidth, scrWinHeight);
                                }
                                break;
                            case 'U':
                                curAttrbOpt |= 1;
                                break;
                            case 'W':
                                curAttrbOpt |= 0x20;
                                break;
                        }
                        break;
                    case 'C': // cursor and clearing
                        switch (sub) {
                            case '0': // cursor off
                                cursorOn = false;
                                cursorInsrt = false;
                                cursorBlink = false;
                                canvas.stopCursorTimer();
                                break;
                            case '1': // cursor on
                                cursorOn = true;
                                cursorInsrt = false;
                                cursorBlink = true;
                                canvas.startCursorTimer();
                                break;
                            case '2': // insert cursor on
                                cursorOn = true;
                                cursorInsrt = true;
                                cursorBlink = true;
                                canvas.startCursorTimer();
                                break;
                            case 'E': // clear from cursor to end of window
                                if ((columIx == maxColumIx) && ((curAttrbOpt & 0x20) != 0)) incrmntLine();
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
                            case 'F': // clear foreground + cursor home
                                clearFG();
                                columIx = minColumIx;
                                lineIx = minLineIx;
                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                            case 'H': // cursor home
                                columIx = minColumIx;
                                lineIx = minLineIx;
                                break;
                            case 'L': // clear from cursor to end of line
                                if ((columIx == maxColumIx) && ((curAttrbOpt & 0x20) != 0)) incrmntLine();
                                JavXUtil.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                                JavXUtil.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                                JavXUtil.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                                JavXUtil.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                                setRepaint(scrOffCol, Math.max((lineIx - 1) * fntHLine, 0), scrWinWidth, fntHLine * 2);
                                break;
                            case 'R': // carriage return
                                columIx = minColumIx;
                                setRepaint(scrOffCol, lineIx * fntHLine, scrWinWidth, fntHLine);
                                break;
                            case 'S': // clear screen + cursor home
                                {
                                    clearScreen();
                                    columIx = minColumIx;
                                    lineIx = minLineIx;
                                    lnkedList = new LinkedList();
                                    ImageVector gObj = new ImageVector("*default*");
                                    gObj.fontObj = winDefPvxFont;
                                    lnkedList.addElement(gObj);
                                    setRepaint(0, 0, winWidth * w, winHeight * fntHLine);
                                    break;
                                }
                        }
                        break;
                    case 'D':
                        switch (sub) {
                            case 'C': // delete character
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
                            case 'F': // current attributes become default
                                defAttrbOpt = curAttrbOpt;
                                defAttrbBGCol = curAttrbBGCol;
                                defAttrbFGCol = curAttrbFGCol;
                                break;
                            case 'N': // cursor down
                                if (lineIx < maxLineIx - 1) lineIx++;
                                else lineIx = minLineIx;

                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                            case 'O': // remove controls in the window area
                                setCtrlAdded(true);
                                guiManager.getHighWindow()
                                    .scrlRemoveCtls(scrOffCol, scrOffRow, scrWinWidth + scrOffCol, scrWinHeight + scrOffRow);
                                break;
                        }
                        break;
                    case 'E': // release attributes
                        switch (sub) {
                            case 'R':
                                curAttrbOpt = (curAttrbOpt | 0x10) ^ 0x10;
                                break;
                            case 'U':
                                curAttrbOpt = (curAttrbOpt | 1) ^ 1;
                                break;
                            case 'W':
                                curAttrbOpt = (curAttrbOpt | 0x20) ^ 0x20;
                                break;
                        }
                        break;
                    case 'F': // foreground colour 0 - 15
                        switch (sub) {
                            case '0':
                                checkSetFG(0);
                                break;
                            case '1':
                                checkSetFG(1);
                                break;
                            case '2':
                                checkSetFG(2);
                                break;
                            case '3':
                                checkSetFG(3);
                                break;
                            case '4':
                                checkSetFG(4);
                                break;
                            case '5':
                                checkSetFG(5);
                                break;
                            case '6':
                                checkSetFG(6);
                                break;
                            case '7':
                                checkSetFG(7);
                                break;
                            case '8':
                                checkSetFG(8);
                                break;
                            case '9':
                                checkSetFG(9);
                                break;
                            case ':':
                                checkSetFG(10);
                                break;
                            case ';':
                                checkSetFG(11);
                                break;
                            case '<':
                                checkSetFG(12);
                                break;
                            case '=':
                                checkSetFG(13);
                                break;
                            case '>':
                                checkSetFG(14);
                                break;
                            case '?':
                                checkSetFG(15);
                                break;
                            case 'F':
                                {
                                    clearScreen();
                                    columIx = minColumIx;
                                    lineIx = minLineIx;
                                    lnkedList = new LinkedList();
                                    ImageVector gObj = new ImageVector("*default*");
                                    gObj.fontObj = winDefPvxFont;
                                    lnkedList.addElement(gObj);
                                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                    break;
                                }
                        }
                        break;
                    case 'G':
                        switch (sub) {
                            case 'E': // bold off
                                if ((curAttrbOpt & 8) != 0) curAttrbOpt ^= 8;
                                break;
                            case 'F': // take over the graphic font
                                if (JavXUtil.ignoreGF) return;
                                winDefPvxFont = lnkedList.end.val.fontObj;
                                defPvxFont = winDefPvxFont;
                                gf_fontM = canvas.getImplComponent().getFontMetrics(Font.decode(winDefPvxFont.fntSpecs));
                                gf_w = gf_fontM.charWidth('X');
                                gf_fontHLine = gf_fontM.getHeight();
                                break;
                            case 'S': // bold on
                                curAttrbOpt |= 8;
                                break;
                        }
                        break;
                    case 'I':
                        switch (sub) {
                            case 'C': // insert character
                                {
                                    char tmpScBuf1 = screenBuffer[lineIx][columIx + 1];
                                    screenBuffer[lineIx][columIx + 1] = screenBuffer[lineIx][columIx];
                                    int tmpAtOp = attrbOpt[lineIx][columIx + 1];
                                    Color tmpBGCol = attrbBGCol[lineIx][columIx + 1];
                                    Color tmpFGCol = attrbFGCol[lineIx][columIx + 1];
                                    attrbOpt[lineIx][columIx + 1] = attrbOpt[lineIx][columIx];
                                    attrbBGCol[lineIx][columIx + 1] = attrbBGCol[lineIx][columIx];
                                    attrbFGCol[lineIx][columIx + 1] = attrbFGCol[lineIx][columIx];
                                    for (int colIx = columIx + 1; colIx < maxColumIx - 1; colIx++) {
                                        char tmpScBuf2 = screenBuffer[lineIx][colIx + 1];
                                        screenBuffer[lineIx][colIx + 1] = tmpScBuf1;
                                        tmpScBuf1 = tmpScBuf2;
                                        int tmpAtOp2 = attrbOpt[lineIx][colIx + 1];
                                        Color tmpBGCol2 = attrbBGCol[lineIx][colIx + 1];
                                        Color tmpFGCol2 = attrbFGCol[lineIx][colIx + 1];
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
                        }
                        break;
                    case 'L':
                        switch (sub) {
                            case 'D': // delete line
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
                            case 'F': // line feed
                                if (debugwin != null) {
                                    debugwin.getCanvas().getTextPlaneModel().lineFeed();
                                    break;
                                }
                                if (lineIx < maxLineIx - 1) {
                                    setRepaint(scrOffCol, lineIx * fntHLine, scrWinWidth, fntHLine * 2);
                                    lineIx++;
                                    columIx = minColumIx;
                                } else
                                    shuffleRows();
                                break;
                            case 'I': // insert line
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
                            case 'T': // cursor backward
                                if (columIx > minColumIx) columIx--;
                                else if (lineIx > minLineIx) {
                                    lineIx--;
                                    columIx = maxColumIx - 1;
                                } else {
                                    lineIx = maxLineIx - 1;
                                    columIx = maxColumIx - 1;
                                }
                                break;
                        }
                        break;
                    case 'R':
                        switch (sub) {
                            case 'B': // bell
                                Toolkit.getDefaultToolkit().beep();
                                break;
                            case 'M': // return to default
                                returnToDefault();
                                break;
                            case 'S': // refresh / repaint
                                setRepaint(0, 0,
                                        canvas.getImplComponent().getSize().width,
                                        canvas.getImplComponent().getSize().height);
                                doPaint();
                                break;
                            case 'T': // cursor forward
                                if (columIx < maxColumIx - 1) columIx++;
                                else if (lineIx < maxLineIx - 1) {
                                    lineIx++;
                                    columIx = minColumIx;
                                } else {
                                    lineIx = minLineIx;
                                    columIx = minColumIx;
                                }
                                break;
                        }
                        break;
                    case 'S':
                        switch (sub) {
                            case 'B':
                                curAttrbOpt |= 0x40;
                                break;
                            case 'F':
                                curAttrbOpt = (curAttrbOpt | 0x40) ^ 0x40;
                                break;
                            case 'N':
                                guiManager.sxFlag = false;
                                break;
                            case 'R':
                                setScroll(false);
                                break;
                            case 'X':
                                guiManager.sxFlag = true;
                                break;
                        }
                        break;
                    case 'U':
                        switch (sub) {
                            case 'P': // cursor up
                                if (lineIx > minLineIx) lineIx--;
                                else lineIx = maxLineIx - 1;
                                break;
                        }
                        break;
                    case 'W':
                        switch (sub) {
                            case 'C':
                                guiManager.cloneHighWin();
                                break;
                            case 'P':
                            case 'R':
                                if (getWinNumber() > 1) {
                                    canvas.speedVisible();
                                    guiManager.destroyNxtWind(getWinNumber());
                                }
                                break;
                            case 'S':
                                // swap the last window with the focused one
                                int lstWin = guiManager.winList.swapLastWindowWithFocus();
                                guiManager.gotoWindow(lstWin);
                                break;
                        }
                        break;
                    case 'm':
                        {
                            int fnc = applet.read();
                            int len;
                            switch (sub) {
                                case 'n': // one byte length
                                    len = applet.read();
                                    specialMN(fnc, len, true, 0, null);
                                    break;
                                case 'x': // four byte length
                                    len = JavXUtil.fourBytesToInt((byte) applet.read(), (byte) applet.read(),
                                            (byte) applet.read(), (byte) applet.read());
                                    specialMN(fnc, len, true, 0, null);
                                    break;
                            }
                        }
                        break;
                }
                break;
            default:
                sendToScreen(code);
                break;
        }
    }

}
