/*
 * The text plane of one window. Characters enter as int codes through scanRead and sendToScreen
 * and are drawn by paintPlane. FIN reads its cursor indexes and colours, and ScndWindowList reads
 * its window number to order windows.
 */
package beldavio;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The text plane of a window: its characters, attributes and graphics.
 */
public interface TextPlaneModel {
    public void scanRead(int code);
    public void sendToScreen(int tstChr);
    public void lineFeed();
    public void doPaint();
    public void flashCursor();
    public void makeSureOnTop();
    public boolean repaintRequired();
    public void paintPlane(Graphics screen, Rectangle clip, boolean hasFocus);
    public void renderIt(Graphics g2D, ImageVector graphics, int inds);
    /**
     * winds comes in the order that ScndWindowList.sortByFocusStack returns: first the windows
     * that never had the focus, then the focus stack from top to bottom.
     */
    public void initializeTextPlane(PvxWindow[] winds, int curX, int curY, int curWidth, int curHeight);
    public void cloneTextPlane(TextPlaneModel init_cnvs);
    public void addDialFrm(boolean debug);
    public void addInternalFrm(boolean withTitle, boolean border);
    public int getCharCtr();
    public int getCharHeight();
    public int getCharWidth();
    public Color getCurBGCol();
    public Font getCurFont();
    public int getCurCursor();
    public void setCurCursor(int cursor);
    public void setAllCursors(Cursor newCursor);
    public PvxFont getDefPvxFont();
    public PvxFont getWinDefPvxFont();
    public String getFS();
    public int getGraphUnitsForServer(float pixels);
    public LinkedList getGraphicsList();
    /**
     * FIN subtracts these minimum indexes from the current line and column, so the cursor it
     * reports counts from the text area's origin; for example, column 12 with a minimum of 2 is
     * reported as 10.
     */
    public int getMinLineIx();
    public int getMaxLineIx();
    public int getMinColumnIx();
    public int getMaxColumnIx();
    public void setLineIx(int ix);
    public void setColumIx(int ix);
    public String getNameOfICON();
    public String getNameOfWDWICON();
    public void setNameOfWDWICON(String initnameOfWDWICON);
    public int getPlaneBorder();
    public int getScrOffCol();
    public int getScrOffRow();
    public int getScrWinWidth();
    public int getWinHeight();
    public int getWinWidth();
    /**
     * Window number in the range 1..254 that ScndWindowList matches against its created list and
     * focus stack.
     */
    public int getWinNumber();
    public boolean isCtrlAdded();
    public void setCtrlAdded(boolean ctrlAdded);
    public boolean isCursorBlink();
    public boolean isDontInit();
    public boolean isTextwdw();
    public void setBackgr(boolean value);
    public void setToNull();
}
