/*
 * Holds one character-cell text window: a grid of characters with parallel per-cell option bits,
 * background colours and foreground colours, a cursor kept inside a scroll region, and a list of
 * named graphic layers whose last entry receives new drawing objects. Host bytes enter through
 * scanRead. It decodes ESC sequences into cursor moves, attribute changes, clearing, line editing
 * and window commands, passes length-prefixed 'm' commands to specialMN, and writes every other
 * byte with sendToScreen. scanR decodes the same sequences from an int array and returns how far
 * it read. Each change widens a pending repaint rectangle through setRepaint, and doPaint hands
 * that rectangle to the view. paintPlane draws the grid and renderIt draws one graphic object onto
 * a Graphics supplied by the caller. The constructor leaves the scroll limits at zero; setScroll,
 * called directly or through addInternalFrm and addDialFrm, or the region command in specialMN,
 * sets them.
 */
package beldavio;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Rectangle;
import mirilia.JavXUtil;
import mirilia.PvxHost;
import java.awt.Toolkit;
import mirilia.ConnectionControl;
import java.awt.Image;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.StringTokenizer;

  /**
   * Several commands change static state in PvxGUIManager, JavXUtil and ConnectionControl, such as
   * JavXUtil.is4D or ConnectionControl.tabAsEnter, so one window's command stream can affect every
   * window.
   */
  public class DefaultTextPlaneModel implements TextPlaneModel {
    /**
     * The MNEM_ numbers match the function codes dispatched in specialMN: for example, 1 draws a
     * box, 2 opens a window, 3 destroys one, 4 goes to one, 5 moves one, 6 sets the scroll region
     * and 7 sets attributes.
     */
    static final int MNEM_BOX = 1, MNEM_WDW = 2, MNEM_DRP = 3, MNEM_GTO = 4, MNEM_MVE = 5, MNEM_SCR = 6, MNEM_MDE = 7;
    /**
     * Graphic function codes as handled in specialMN: 8 places a picture, 9 draws a line, 10 a
     * rectangle, 11 a polygon, 12 a pie and 13 a circle.
     */
    static final int MNEM_G_PIC = 8, MNEM_G_LIN= 9, MNEM_G_RCT= 10, MNEM_G_PGN= 11 , MNEM_G_PIE= 12, MNEM_G_CRC= 13;
    /**
     * 14 is an arc, 16 sets the pen and 17 the fill of the active layer, and 18 sets its font;
     * MNEM_G_FLD has no matching case in specialMN's switch.
     */
    static final int MNEM_G_ARC = 14, MNEM_G_FLD = 15, MNEM_G_PEN = 16, MNEM_G_FIL = 17, MNEM_G_FNT = 18;
    /**
     * 20 and 27 open a dialog or text window through the same path as 2; 21 sets the caption, 22
     * shows a frame, 23 sets the cursor shape, 24 sets a status message, 25 manages layers and 26
     * draws text.
     */
    static final int MNEM_DLG = 20, MNEM_CAPT = 21, MNEM_SHOW = 22, MNEM_CURSOR = 23, MNEM_MSG = 24, MNEM_G_IMG = 25, MNEM_G_TXT = 26, MNEM_TXTWDW= 27;
    /**
     * 28 draws a titled frame, 29 defines status-bar label positions and 30 resizes the view
     * through canvas.sizeMN.
     */
    static final int MNEM_G_FRM = 28, MNEM_MSGDEF = 29, MNEM_SIZE = 30;
    /**
     * Justification codes passed to setJust by the font command: 'L' gives 0, 'C' gives 1, 'R'
     * gives 2, and 'N' or '#' gives 3.
     */
    static final int JUST_LEFT = 0, JUST_CENTER = 1, JUST_RIGHT = 2, JUST_NUMERIC = 3;
    /**
     * 38 and 39 set the fill and pen from colour strings rather than palette indexes, 40 sets a
     * named option, 41 draws text with a four-byte length and 42 plays a beep.
     */
    static final int MNEM_G_FIL2 = 38 , MNEM_G_PEN2 = 39 , MNEM_G_OPT = 40, MNEM_G_XTXT = 41, MNEM_G_BEEP = 42;
    /**
     * 43 and 44 set the current foreground and background colour, either from a palette index or
     * from a colour string.
     */
    static final int MNEM_G_FCLR = 43, MNEM_G_BCLR = 44;
    /**
     * Plain fill patterns 1 to 7; the fill commands add 8 when a second colour is given, which
     * turns them into the gradient codes below.
     */
    static final int FILLPATTERN_SOLID_FILL = 1,
                FILLPATTERN_HORIZONTAL	 = 2,
		FILLPATTERN_VERTICAL	 = 3,
		FILLPATTERN_CHECKBOARD   = 4,
		FILLPATTERN_DIAGONAL_FROM_BOTTOM_LEFT = 5,
		FILLPATTERN_DIAGONAL_FROM_TOP_LEFT    = 6,
		FILLPATTERN_DIAGONAL_CHECKBOARD       = 7;

	/**
	 * Gradient codes 9 to 15 are the plain codes plus 8; for example, horizontal 2 with a second
	 * colour is stored as 10.
	 */
	static final int	GRADPATTERN_NO_FILL     = 8,
		GRADPATTERN_SOLID_FILL                = 9,
                GRADPATTERN_HORIZONTAL_GRADIENT	      = 10,
                GRADPATTERN_VERTICAL_GRADIENT	      = 11,
                GRADPATTERN_CHECKBOARD                = 12,
                GRADPATTERN_DIAGONAL_GRADIENT_FROM_BOTTOM_LEFT = 13,
                GRADPATTERN_DIAGONAL_GRADIENT_FROM_TOP_LEFT    = 14,
                GRADPATTERN_DIAGONAL_CHECKBOARD       = 15;

    /**
     * addDialFrm stores this value in frmType.
     */
    static final int DIALOG_FRM_TYPE = 2;


    /**
     * Holds a java.awt.Cursor type constant chosen by function 23 in specialMN.
     */
    int curCursor;
    Cursor dragCursor, dropCursor;
    /**
     * winDefPvxFont is the window's default graphic font; defPvxFont is the font for the active
     * layer, rebuilt from winDefPvxFont or the layer's own font whenever layers are switched,
     * cleared or restyled.
     */
    PvxFont winDefPvxFont, defPvxFont;
    Font font;
    /**
     * fontM measures the text-plane font, and gf_fontM measures the graphic default font; gf_w is
     * the width of 'X' in that font.
     */
    public FontMetrics fontM, gf_fontM;
    private int windowNumbr;
    /**
     * w and fntHLine are one cell's width and height in pixels. lineIx and columIx are the cursor.
     * The min/max indexes bound the scroll region, and the max values act as exclusive limits in
     * the fill, copy and cursor-wrap code.
     */
    public int argX, argY, border, fntHLine, lineIx, minLineIx, maxLineIx, columIx, minColumIx, maxColumIx, w, gf_w, gf_fontHLine;
    /**
     * The scrOff and scrWin values are the scroll region in pixels, as offset and size; chrCtr
     * counts characters written since the last doPaint.
     */
    public int  offSetH, winWidth, winHeight, scrOffRow, scrOffCol, scrWinWidth, scrWinHeight, chrCtr;
    private int frmType;

    /**
     * The four grids below are indexed [row][column] and kept parallel, so any shift, copy or
     * clear must touch all four or the text and its colours drift apart.
     */
    char[][] screenBuffer;
    Color[] screenColours;
    /**
     * Option bits as used here: 1 underlines the cell, 2 underscores later graphic text, 8 draws a
     * non-blank cell as a line-drawing piece, 0x10 swaps foreground and background, 0x20 wraps at
     * line end, and 0x40 marks cells kept by clearFG and shifts colours in checkDimOpt.
     */
    int[][] attrbOpt;
    Color[][] attrbBGCol, attrbFGCol;
    /**
     * The cur values are stamped onto each newly written cell; the def values fill rows exposed by
     * scrolling or line deletion and are restored by returnToDefault.
     */
    int curAttrbOpt, defAttrbOpt;
    Color curAttrbBGCol, curAttrbFGCol, defAttrbBGCol, defAttrbFGCol;
    /**
     * Each entry is an ImageVector of graphic objects; lnkedList.end.val is the active layer that
     * the pen, fill, font and drawing commands read and extend, so the list must hold at least one
     * layer before such a command arrives.
     */
    private LinkedList lnkedList;
    /**
     * backgr is a one-shot switch that makes the next checkSetFG set the background; dial, textWin
     * and wTextAttrb choose the kind of window newWindow asks for; pvxPie makes the next arc
     * command produce a pie.
     */
    public boolean backgr, macPlaf, cursorBlink, print, dial, wTextAttrb, textWin, cursorOn, cursorInsrt, pvxPie, textwdw;
    /**
     * err_11_OnWrite is switched on and off by ESC '+N' and ESC '-N'.
     */
    public boolean defaultAmp, err_11_OnWrite;
    /**
     * Set when the window-area control removal command runs; newWindow then calls speedVisible
     * instead of doPaint.
     */
    private boolean ctrlAdded;
    /**
     * Set by the clear-screen command decoded in scanR; while set, initializeTextPlane and
     * copyBaseWin return without copying.
     */
    private boolean dontInit;
    /**
     * The repaint rectangle stores the right and bottom edges in its width and height fields; the
     * empty state is x = y = 2000000 and width = height = -2000000, so the first setRepaint
     * replaces all four values.
     */
    Rectangle repaint, clip = new Rectangle();
    protected String title;
    protected String fs;
    private String  nameOfICON;
    /**
     * Static, so the window icon name set through any window is seen by all instances.
     */
    private static String nameOfWDWICON;
    PvxHost applet;
    TextPlaneView canvas;
    Frame tpFrame;
    /**
     * When set, text output, line feeds and absolute cursor positioning go to this window's model
     * instead of, or as well as, this one.
     */
    PvxWindow debugwin;
    protected PvxGUIManager guiManager;

    public DefaultTextPlaneModel(int x, int y, int widt, int hight, int bor, int cur[], int windNumb, boolean txtWn, PvxHost appl,
        String titl, boolean prnter,  TextPlaneView init_canvas) {
        int i, rowIx;
        ImageVector graphics;

        argX = x;
        argY = y;
        applet = appl;
        canvas = init_canvas;
        // The manager supplies the platform flag, the starting attributes and colours, window
        // handling and image loading used throughout.
        guiManager = (PvxGUIManager) appl.getPvxGuiManager();

        this.macPlaf = this.guiManager.macPlaf;

        title = titl;
        print = prnter;
        lnkedList = new LinkedList();
        chrCtr = 0;
        cursorInsrt = false;

        // Starts the repaint rectangle empty; for example, a later setRepaint(10, 20, 5, 5) turns
        // it into x 10, y 20, right edge 15 and bottom edge 25.
        repaint = new Rectangle(2000000, 2000000, -2000000, -2000000);

        textwdw = txtWn;

        wTextAttrb = false;

        windowNumbr = windNumb;
        border =  bor;
        winWidth = widt;
        winHeight = hight;

        // The starting attributes come from the manager, which newWindow fills from the creating
        // window just before it asks for the new window.
        curAttrbOpt = this.guiManager.curAttOpt;
        curAttrbBGCol = this.guiManager.curAttBGCol;
        curAttrbFGCol = this.guiManager.curAttFGCol;

	// All four grids are sized in cells from the window's width and height.
	attrbBGCol = new Color [winHeight][winWidth];
	attrbFGCol = new Color [winHeight][winWidth];
	attrbOpt = new int[winHeight][winWidth];
	screenBuffer = new char[winHeight][winWidth];

        // Refers to the manager's shared colour array itself, so later changes made through
        // setColourAtIndex show up here.
        screenColours = PvxGUIManager.extendedScreenColours;

        // The text plane uses a fixed plain font, while the graphic default font is described by a
        // spec string of name, "--" and size that later goes through Font.decode.
        font = new Font(JavXUtil.getDefTextPlanFontName(), Font.PLAIN, JavXUtil.fontSze);
        this.winDefPvxFont = new PvxFont(0, false, JavXUtil.getDefGraphicFontName() + "--" + JavXUtil.graphicFontSze, "", false, 0f);
        this.fs = JavXUtil.getDefTextPlanFontName();
        this.defPvxFont = winDefPvxFont;

        // Seeds the layer list with a "*default*" layer so lnkedList.end.val is never null for the
        // graphics commands.
        graphics = new ImageVector("*default*");
        graphics.fontObj = this.winDefPvxFont;
        lnkedList.addElement(graphics);
        canvas.getImplComponent().setFont(font);
        fontM = canvas.getImplComponent().getFontMetrics(font);
        // The cell width is the width of 'm', so every column-to-pixel conversion multiplies by
        // this value.
        w = fontM.charWidth('m');

        gf_fontM = canvas.getImplComponent().getFontMetrics(Font.decode(this.winDefPvxFont.fntSpecs));
        gf_w = gf_fontM.charWidth('X');
        gf_fontHLine = gf_fontM.getHeight();

        fntHLine = fontM.getHeight();
        offSetH = fontM.getDescent();

        // The grid is blanked before cur is replayed, so any characters scanR writes land on
        // spaces.
        for (rowIx=0; rowIx< winHeight; rowIx++) {
            JavXUtil.fill(this.screenBuffer[rowIx], 0, winWidth, ' ');
        }

        // Replays the optional initial code array; scanR returns the index of the last element it
        // consumed, so adding 1 moves to the next code, and an ESC sequence counts as one step.
        if (cur != null) {
            i = 0;
            while (i < cur.length) i = scanR(cur, i) + 1;
        }

        // Fills every cell's attributes after the replay, so the replay mostly leaves its effect
        // as the current attributes and colours that these fills copy.
        for (rowIx=0; rowIx< winHeight; rowIx++) {
            JavXUtil.fill(this.attrbOpt[rowIx], 0, winWidth, curAttrbOpt);
            JavXUtil.fill(this.attrbBGCol[rowIx], 0, winWidth, curAttrbBGCol);
            JavXUtil.fill(this.attrbFGCol[rowIx], 0, winWidth, curAttrbFGCol);
        }

        // Snapshots the starting attributes as the defaults used by scrolling, line deletion and
        // returnToDefault.
        defAttrbOpt = curAttrbOpt;
        defAttrbBGCol = curAttrbBGCol;
        defAttrbFGCol = curAttrbFGCol;

        // The box is drawn after the attribute fill, so its bit 8 is ORed onto the filled values
        // rather than being overwritten.
        if (this.textwdw) {
            this.initTextWindowBox();
        }

        // The component is sized to the whole grid; for example, 80 columns with w = 8 give 640
        // pixels.
        scrWinWidth = winWidth * w;
        scrWinHeight = winHeight * fntHLine;
        setRepaint(0, 0, scrWinWidth, scrWinHeight);
        canvas.getImplComponent().setSize(scrWinWidth, scrWinHeight);

        // Adds an empty text object (renderIt type 8) that carries the default graphic font and
        // the current colours into the first layer.
        graphicObj txtGO = new graphicObj("", this.defPvxFont.fntSpecs, 0, 0, 0, 0, 8, this.getUndrScr(), this.getAdjCurFG(), this.getAdjCurBG(), this.defPvxFont.imAmpl, "", false, 0, this.defPvxFont.rotation);
        this.addGoToList(txtGO);

        cursorOn = true;
    }


    /**
     * Draws the frame characters around the text window and writes the title into its top row.
     */
    private void initTextWindowBox() {
        int rowIx, colIx;
        // These six letters are the line pieces paintPlane draws for bit-8 cells: A top-left, B
        // top-right, C bottom-left, D bottom-right, E horizontal and F vertical.
        String box = "ABCDEF";

        // Each border cell ORs in bit 8 so its other option bits are kept while it is drawn as a
        // line piece.
        attrbOpt[0][0] = attrbOpt[0][0] | 8;
        screenBuffer[0][0] = (char)box.charAt(0);

        attrbOpt[0][winWidth-1] =
            attrbOpt[0][winWidth-1] | 8;
        screenBuffer[0][winWidth-1] = (char)box.charAt(1);

        attrbOpt[winHeight-1][0] =
            attrbOpt[winHeight-1][0] | 8;
        screenBuffer[winHeight-1][0] = (char)box.charAt(2);

        attrbOpt[winHeight-1][winWidth-1] =
            attrbOpt[winHeight-1][winWidth-1] | 8;
        screenBuffer[winHeight-1][winWidth-1] = (char)box.charAt(3);

        // The top and bottom edges skip the two corner columns, which have already been set above.
        for (colIx=1; colIx<winWidth-1; colIx++) {
            attrbOpt[0][colIx] =
                attrbOpt[0][colIx] | 8;
            screenBuffer[0][colIx] = (char)box.charAt(4);
            attrbOpt[winHeight-1][colIx] =
                attrbOpt[winHeight-1][colIx] | 8;
            screenBuffer[winHeight-1][colIx] = (char)box.charAt(4);
        }
        for (rowIx=1; rowIx<winHeight-1; rowIx++) {
            attrbOpt[rowIx][0] =
                attrbOpt[rowIx][0] | 8;
            screenBuffer[rowIx][0] = (char)box.charAt(5);
            attrbOpt[rowIx][winWidth-1] =
                attrbOpt[rowIx][winWidth-1] | 8;
            screenBuffer[rowIx][winWidth-1] = (char)box.charAt(5);
        }
        // Title letters start at column 1, just after the corner; bit 8 is tested before the XOR
        // so the XOR only clears it, and the letters then draw as text.
        if (title != null && textwdw) {
            for (colIx=0; colIx<title.length(); colIx++) {
                if ((attrbOpt[0][colIx+1] & 8) != 0)
                    attrbOpt[0][colIx+1] =
                        attrbOpt[0][colIx+1] ^ 8;
                screenBuffer[0][colIx+1] = (char)title.charAt(colIx);
            }
        }
    }

    /**
     * Toggles the cursor visibility and repaints the cursor's line.
     */
    public void flashCursor() {
        // Only toggles when a component exists, so a timer firing after setToNull changes nothing.
        if (canvas != null && canvas.getImplComponent() != null) {
            cursorOn = !cursorOn;
            // Repaints just the cursor's row across the scroll region's pixel width.
            canvas.getImplComponent().repaint(scrOffCol, lineIx*this.fntHLine, scrWinWidth, fntHLine);
        }

    }


    /**
     * Handles one host byte: ESC reads a command byte and a sub-command byte, and some commands
     * read more; any other code is written at the cursor.
     */
    public void scanRead(int code) {
        // Without a host connection no further bytes can be read, so the code is ignored.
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
                            // The '+' form turns window-text attributes off and the '-' form turns
                            // them on, the reverse of the other '+' and '-' pairs here.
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
                    // '2D' and '3D' both clear JavXUtil.is4D, and '5D' and '6D' both set
                    // JavXUtil.is5D; these are static, so they affect every window.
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
                            // The position byte is read for any '@' sub-command, including unknown
                            // ones.
                            int pos = applet.read();
                            switch (sub) {
                                case '1': // set column
                                    // The column is relative to the scroll region; for example,
                                    // with minColumIx 1, pos 5 moves the cursor to grid column 6,
                                    // and a pos at or beyond maxColumIx is ignored.
                                    if (pos < maxColumIx && pos >= 0) {
                                        int newColIx = pos + minColumIx;
                                        if (newColIx > maxColumIx) newColIx = maxColumIx;
                                        // Marks the stretch between the old and new column on the
                                        // cursor's row so the cursor is redrawn in both places.
                                        setRepaint(Math.min(newColIx * w, columIx * w), lineIx * fntHLine,
                                                Math.max(newColIx * w, columIx * w), fntHLine);
                                        columIx = newColIx;
                                    }
                                    break;
                                case '2': // set column and row
                                    int row = applet.read(); // the line byte is read even when the column is outside the window
                                    if (pos < maxColumIx && pos >= 0) {
                                        // Both coordinates must lie inside the region before
                                        // either is applied; the result is then offset by the
                                        // region's minimum and clamped to the maximum.
                                        if (row < maxLineIx && row >= 0) {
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
                                            // Keeps the debug window's cursor in step with this
                                            // one.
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
                    // Background digits do not map straight to palette indexes: '1' to '6' select
                    // entries 9 to 14, '9' to '>' select 1 to 6, and '0', '7', '8' and '?' select
                    // 0, 7, 8 and 15.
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
                            // Arms backgr, so the next foreground colour command sets the
                            // background instead, with its index shifted by checkSetFG.
                            case 'K': // set background
                                backgr = true;
                                break;
                            // 'R' sets the reverse bit 0x10, 'U' the underline bit 1 and 'W' the
                            // wrap bit 0x20 in the current attributes.
                            case 'R':
                                curAttrbOpt |= 0x10;
                                break;
                            case 'S': // deleting a character
                                // Only moves the cursor one cell left and marks everything from
                                // the cell before it to the end of the region; no character is
                                // erased.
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
                            // Cursor commands also start or stop the view's blink timer, so
                            // cursorBlink follows the timer.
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
                                // With wrap on and the cursor one past the last column, it first
                                // moves to the next row, scrolling at the bottom, so the clear
                                // starts on a real row.
                                if ((columIx == maxColumIx) && ((curAttrbOpt & 0x20) != 0)) incrmntLine();
                                JavXUtil.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                                JavXUtil.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                                JavXUtil.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                                JavXUtil.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                                // Every row below the cursor row down to the region's end is
                                // blanked across the full region width with the current
                                // attributes.
                                for (int i = lineIx + 1; i < maxLineIx; i++) {
                                    JavXUtil.fill(screenBuffer[i], minColumIx, maxColumIx, ' ');
                                    JavXUtil.fill(attrbOpt[i], minColumIx, maxColumIx, curAttrbOpt);
                                    JavXUtil.fill(attrbBGCol[i], minColumIx, maxColumIx, curAttrbBGCol);
                                    JavXUtil.fill(attrbFGCol[i], minColumIx, maxColumIx, curAttrbFGCol);
                                }
                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                            case 'F': // clear foreground + cursor home
                                // clearFG keeps cells marked with 0x40, and then the cursor goes
                                // to the region's top-left.
                                clearFG();
                                columIx = minColumIx;
                                lineIx = minLineIx;
                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                            case 'H': // cursor home
                                // Home does not mark any area for repaint.
                                columIx = minColumIx;
                                lineIx = minLineIx;
                                break;
                            case 'L': // clear from cursor to end of line
                                if ((columIx == maxColumIx) && ((curAttrbOpt & 0x20) != 0)) incrmntLine();
                                JavXUtil.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                                JavXUtil.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                                JavXUtil.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                                JavXUtil.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                                // Marks the row above the cursor (never above row 0) and the
                                // cursor row, two rows tall.
                                setRepaint(scrOffCol, Math.max((lineIx - 1) * fntHLine, 0), scrWinWidth, fntHLine * 2);
                                break;
                            case 'R': // carriage return
                                columIx = minColumIx;
                                setRepaint(scrOffCol, lineIx * fntHLine, scrWinWidth, fntHLine);
                                break;
                            case 'S': // clear screen + cursor home
                                {
                                    // Clears text and images, then replaces the whole layer list
                                    // with a fresh "*default*" layer, so layers created with
                                    // function 25 are discarded.
                                    clearScreen();
                                    columIx = minColumIx;
                                    lineIx = minLineIx;
                                    lnkedList = new LinkedList();
                                    ImageVector gObj = new ImageVector("*default*");
                                    gObj.fontObj = winDefPvxFont;
                                    lnkedList.addElement(gObj);
                                    // Unlike the region-only clear, this marks the whole grid for
                                    // repaint.
                                    setRepaint(0, 0, winWidth * w, winHeight * fntHLine);
                                    break;
                                }
                        }
                        break;
                    case 'D':
                        switch (sub) {
                            case 'C': // delete character
                                // Shifts the cells right of the cursor one place left; for
                                // example, with columIx 3 and maxColumIx 10, cells 4 to 9 move to
                                // 3 to 8.
                                if (columIx < maxColumIx - 1) { // the rest of the line moves one left
                                    System.arraycopy(screenBuffer[lineIx], columIx + 1, screenBuffer[lineIx], columIx, maxColumIx - 1 - columIx);
                                    System.arraycopy(attrbOpt[lineIx], columIx + 1, attrbOpt[lineIx], columIx, maxColumIx - 1 - columIx);
                                    System.arraycopy(attrbBGCol[lineIx], columIx + 1, attrbBGCol[lineIx], columIx, maxColumIx - 1 - columIx);
                                    System.arraycopy(attrbFGCol[lineIx], columIx + 1, attrbFGCol[lineIx], columIx, maxColumIx - 1 - columIx);
                                }
                                // The last region cell always becomes a blank with the default
                                // attributes, even when the cursor is already on it.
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
                                // Moving down from the last region row wraps to the first row
                                // without scrolling.
                                if (lineIx < maxLineIx - 1) lineIx++;
                                else lineIx = minLineIx;

                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                            case 'O': // remove controls in the window area
                                // Marking controls as added makes the next newWindow call use
                                // speedVisible rather than flushing the repaint.
                                setCtrlAdded(true);
                                guiManager.getHighWindow()
                                    .scrlRemoveCtls(scrOffCol, scrOffRow, scrWinWidth + scrOffCol, scrWinHeight + scrOffRow);
                                break;
                        }
                        break;
                    case 'E': // release attributes
                        switch (sub) {
                            case 'R':
                                // OR then XOR with the same bit always leaves that bit clear; for
                                // example, 0x31 with 0x10 becomes 0x21.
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
                                // Each foreground digit goes through checkSetFG, so an armed
                                // backgr turns it into a background change.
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
                                    // Same as the ESC C S clear, but this marks only the scroll
                                    // region for repaint.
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
                                // Bit 8 is what makes paintPlane draw non-blank cells as line
                                // pieces, so clearing it makes letters draw as text again.
                                if ((curAttrbOpt & 8) != 0) curAttrbOpt ^= 8;
                                break;
                            case 'F': // take over the graphic font
                                // When JavXUtil.ignoreGF is set, the method returns here and
                                // nothing else is done for this byte.
                                if (JavXUtil.ignoreGF) return;
                                // The active layer's font object becomes the window default, and
                                // the graphic metrics are refreshed to match it.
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
                                    // On the last region column, or outside the region, the cell
                                    // is only blanked when it lies inside the region, and nothing
                                    // shifts.
                                    if (columIx < minColumIx || columIx + 1 >= maxColumIx) {
                                        if (columIx >= minColumIx && columIx < maxColumIx) {
                                            screenBuffer[lineIx][columIx] = ' ';
                                            setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                        }
                                        break;
                                    }
                                    // Carries one cell's values forward through temporaries; for
                                    // example, "abcd" with the cursor at 0 and maxColumIx 4
                                    // becomes " abc", and the last cell's old content is lost.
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
                                    // Only the character at the cursor is blanked; its attributes
                                    // stay the same as before the insert.
                                    screenBuffer[lineIx][columIx] = ' ';
                                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                    break;
                                }
                        }
                        break;
                    case 'L':
                        switch (sub) {
                            case 'D': // delete line
                                // Rows from the cursor down move up by one within the region's
                                // columns, and the region's last row is then refilled with blanks
                                // and default attributes.
                                for (int rowIx = lineIx; rowIx < maxLineIx - 1; rowIx++) {
                                    System.arraycopy(screenBuffer[rowIx + 1], minColumIx, screenBuffer[rowIx], minColumIx, maxColumIx - minColumIx);
                                    System.arraycopy(attrbOpt[rowIx + 1], minColumIx, attrbOpt[rowIx], minColumIx, maxColumIx - minColumIx);
                                    System.arraycopy(attrbBGCol[rowIx + 1], minColumIx, attrbBGCol[rowIx], minColumIx, maxColumIx - minColumIx);
                                    System.arraycopy(attrbFGCol[rowIx + 1], minColumIx, attrbFGCol[rowIx], minColumIx, maxColumIx - minColumIx);
                                }
                                JavXUtil.fill(screenBuffer[maxLineIx - 1], minColumIx, maxColumIx, ' ');
                                JavXUtil.fill(attrbOpt[maxLineIx - 1], minColumIx, maxColumIx, defAttrbOpt);
                                JavXUtil.fill(attrbBGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbBGCol);
                                JavXUtil.fill(attrbFGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbFGCol);
                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                            case 'F': // line feed
                                // With a debug window, only that window's model takes the line
                                // feed.
                                if (debugwin != null) {
                                    debugwin.getCanvas().getTextPlaneModel().lineFeed();
                                    break;
                                }
                                // A line feed also returns the cursor to the region's first
                                // column; on the last row, shuffleRows scrolls the region instead,
                                // which resets the column as well.
                                if (lineIx < maxLineIx - 1) {
                                    setRepaint(scrOffCol, lineIx * fntHLine, scrWinWidth, fntHLine * 2);
                                    lineIx++;
                                    columIx = minColumIx;
                                } else
                                    shuffleRows();
                                break;
                            case 'I': // insert line
                                // Copies bottom-up so that each row is read before it is
                                // overwritten, then blanks the cursor row with the default
                                // attributes.
                                for (int rowIx = maxLineIx - 1; rowIx > lineIx; rowIx--) {
                                    System.arraycopy(screenBuffer[rowIx - 1], minColumIx, screenBuffer[rowIx], minColumIx, maxColumIx - minColumIx);
                                    System.arraycopy(attrbOpt[rowIx - 1], minColumIx, attrbOpt[rowIx], minColumIx, maxColumIx - minColumIx);
                                    System.arraycopy(attrbBGCol[rowIx - 1], minColumIx, attrbBGCol[rowIx], minColumIx, maxColumIx - minColumIx);
                                    System.arraycopy(attrbFGCol[rowIx - 1], minColumIx, attrbFGCol[rowIx], minColumIx, maxColumIx - minColumIx);
                                }
                                JavXUtil.fill(screenBuffer[lineIx], minColumIx, maxColumIx, ' ');
                                JavXUtil.fill(attrbOpt[lineIx], minColumIx, maxColumIx, defAttrbOpt);
                                JavXUtil.fill(attrbBGCol[lineIx], minColumIx, maxColumIx, defAttrbBGCol);
                                JavXUtil.fill(attrbFGCol[lineIx], minColumIx, maxColumIx, defAttrbFGCol);
                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                            case 'T': // cursor backward
                                // Moving left from the region's first column wraps to the end of
                                // the previous row, and from the top-left corner it wraps to the
                                // bottom-right.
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
                                // Marks the component's full current size and paints at once,
                                // rather than waiting for the next doPaint.
                                setRepaint(0, 0,
                                        canvas.getImplComponent().getSize().width,
                                        canvas.getImplComponent().getSize().height);
                                doPaint();
                                break;
                            case 'T': // cursor forward
                                // Moving right past the last column goes to the start of the next
                                // row, and from the last cell it wraps to the top-left; there is
                                // no scrolling.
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
                                // 0x40 in the current attributes marks later writes as background
                                // cells, which clearFG keeps.
                                curAttrbOpt |= 0x40;
                                break;
                            case 'F':
                                curAttrbOpt = (curAttrbOpt | 0x40) ^ 0x40;
                                break;
                            case 'N':
                                // sxFlag decides in newWindow whether a new window starts from
                                // this window's defaults or from its current attributes.
                                guiManager.sxFlag = false;
                                break;
                            case 'R':
                                // Resets the scroll region to the whole window and homes the
                                // cursor.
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
                                // Window 1 is never destroyed by these commands.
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
                            // A function byte follows, then a length of one byte ('n') or four
                            // bytes ('x'); specialMN then reads that many argument bytes. An
                            // unknown sub-command consumes only the function byte.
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
                // Any code other than ESC is written as a character at the cursor.
                sendToScreen(code);
                break;
        }
    }

	// REPAINT:
	/**
	 * Extends the area for repainting.
	 * @param x Horizontal starting coordinate.
	 * @param y Vertical starting coordinate.
	 * @param width Area's width.
	 * @param height Area's height.
	 */
	public void setRepaint(int x, int y, int width, int height) {
		// Union with the pending area; for example, pending x 10 and right edge 40, then
		// setRepaint(5, 0, 10, 8), gives x 5 with right edge still 40.
		repaint.x=Math.min(x,  repaint.x );
		repaint.y=Math.min(y,  repaint.y );
		// Stores the right edge (x + width) and the bottom edge, not sizes, so later calls compare
		// edges directly.
		repaint.width = Math.max(width+x, repaint.width);
		repaint.height = Math.max(height + y, repaint.height);
	}
	
	// PRIVATE:
	private void incrmntLine() {
		// On the last region row the region scrolls up instead, and shuffleRows also returns the
		// column to the start.
		if (lineIx==maxLineIx-1) shuffleRows();
		else {
			columIx=minColumIx;
			lineIx++;
		}
	}
	
	private void clearFG() {
		// Walks every cell of the scroll region, clearing text cells while keeping cells that
		// carry the background bit 0x40.
		for (int i=minLineIx; i<maxLineIx; i++) {
			for (int colIx=minColumIx; colIx<maxColumIx; colIx++) {
				if ((attrbOpt[i][colIx] & 0x40) == 0) {
					screenBuffer[i][colIx] = ' ';
					// A cleared cell's 0x40 bit is replaced by the current attributes' 0x40 bit,
					// since OR then XOR removes the old bit first.
					attrbOpt[i][colIx] = (attrbOpt[i][colIx] | 0x40) ^ 0x40 | 
					 curAttrbOpt & 0x40;
				} else {
					attrbOpt[i][colIx] = attrbOpt[i][colIx] | 0x40;
				}
				// Every cell, kept or cleared, takes the reverse bit 0x10 and both colours from
				// the current attributes.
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
		
		// The clear drops reverse video from the current attributes, so the cleared area and later
		// text are not reversed.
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
			// In this bordered case maxLineIx and maxColumIx are the bottom and right border
			// indexes, so the fills below reach the border row and column themselves.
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
			// Redraws the border and title after the border cells were given plain current
			// attributes, since the fills above drop bit 8 from them.
			initTextWindowBox(); 
			
			// Returns early because the whole component has already been marked, so no separate
			// region repaint is needed.
			return;
		}
		setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
	}
	
	private void checkSetFG(int color) {
		// When armed, the colour goes to the background with its index raised by 8 (except 7), and
		// the flag is cleared; for example, 2 selects background entry 10.
		if (backgr) {
			if (color != 7) {
				color += 8;
			}

			curAttrbBGCol = PvxGUIManager.extendedScreenColours[color];
			backgr = !backgr;
		} else {
			// Otherwise it only changes the foreground used for later writes.
			curAttrbFGCol = PvxGUIManager.extendedScreenColours[color];
		}

	}
	
	private void shuffleRows() {
		// Scrolls the region up one row, copying only the region's columns, so cells outside the
		// region do not move.
		for(int rowIx = minLineIx; rowIx < maxLineIx-1; ++rowIx) {
			System.arraycopy(screenBuffer[rowIx + 1], minColumIx,
			 screenBuffer[rowIx], minColumIx, maxColumIx - minColumIx); // Copy arrays
			
			System.arraycopy(attrbOpt[rowIx + 1], minColumIx, attrbOpt[rowIx],
			 minColumIx, maxColumIx - minColumIx); // Copy arrays
			System.arraycopy(attrbBGCol[rowIx + 1], minColumIx, attrbBGCol[rowIx],
			 minColumIx, maxColumIx - minColumIx); // Copy arrays
			System.arraycopy(attrbFGCol[rowIx + 1], minColumIx, attrbFGCol[rowIx],
			 minColumIx, maxColumIx - minColumIx); // Copy arrays
		}

		// The exposed last row is blanked with the default attributes, not the current ones.
		JavXUtil.fill(screenBuffer[maxLineIx - 1], minColumIx, maxColumIx, ' ');
		JavXUtil.fill(attrbOpt[maxLineIx - 1], minColumIx, maxColumIx, defAttrbOpt);
		JavXUtil.fill(attrbBGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbBGCol);
		JavXUtil.fill(attrbFGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbFGCol);
		columIx=minColumIx;
		setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight); 
	}

    /** The byte array implementation of advanced commands in the data sream for a MN */
    @SuppressWarnings("fallthrough")
    private void specialMN(int fnc, int len, boolean read, int readI, int[] memMn) {
        // With read true the arguments come from the host stream; otherwise they come from memMn
        // starting at readI, which scanR uses for nested commands.
        int[] args = new int[len];
        if (read) {
            for (int i = 0; i < len; i++) {
                args[i] = applet.read();
            }
        } else {
            for (int i = 0; i < len; i++) {
                args[i] = memMn[readI + i];
            }

        }

        // Most multi-byte arguments are big-endian pairs, taken as high byte × 256 + low byte.
        switch (fnc) {
            case 1: {
                // Draw a box outline from line characters, with an optional title
                int holdCol = columIx;
                int holdLne = lineIx;
                // args[7] is the title length, with 255 meaning no title; when there is one, a
                // count of attribute codes follows the title, and those codes are replayed through
                // scanR before drawing.
                if (args[7] < 255) {
                    int attb = 8 + args[7];
                    int[] mnAttrbs = new int[args[attb]];
                    if (args[attb] < 255) {
                        attb++;
                        for (int i = 0; i < args[attb - 1]; i++) {
                            mnAttrbs[i] = args[attb + i];
                        }
                        // scanR returns the last index it consumed, and the loop's increment moves
                        // past it, so an ESC sequence is handled as one step.
                        for (int i = 0; i < args[attb - 1]; i++) {
                            i = scanR(mnAttrbs, i);
                        }
                    }
                }
                // Bit 8 makes the letters written below draw as line pieces: 65 to 70 are 'A' to
                // 'F', the same pieces used by initTextWindowBox.
                curAttrbOpt |= 8;
                // The column (args 0 and 1) and row (args 2 and 3) are relative to the scroll
                // region and must fall inside it.
                if (args[2] * 256 + args[3] < maxLineIx && args[0] * 256 + args[1] < maxColumIx) {
                    columIx = args[0] * 256 + args[1] + minColumIx;
                    lineIx = args[2] * 256 + args[3] + minLineIx;
                    // With width (args[4]) and height (args[5]) both above 1, a full box is drawn:
                    // top corners and edge, then the sides, then the bottom corners and edge.
                    if (args[4] > 1 && args[5] > 1) {
                        sendToScreen(65);
                        for (int i = 0; i < args[4] - 2 && columIx < maxColumIx; i++) {
                            sendToScreen(69);
                        }
                        if (columIx < maxColumIx) {
                            sendToScreen(66);
                        }
                        columIx = args[0] * 256 + args[1] + minColumIx;
                        lineIx++;
                        if (lineIx < maxLineIx && columIx < maxColumIx) {
                            // Side rows stop before the region's last row so the bottom edge still
                            // fits.
                            for (int i = 0; i < args[5] - 2 && lineIx < maxLineIx - 1; i++) {
                                sendToScreen(70);
                                // Writing the left side moved the column on by one, so adding
                                // width minus 2 lands on the right edge; for example, start 4 and
                                // width 10 put the right side at 13.
                                columIx = columIx + args[4] - 2;
                                if (columIx < maxColumIx) {
                                    sendToScreen(70);
                                }
                                lineIx++;
                                columIx = args[0] * 256 + args[1] + minColumIx;
                            }
                            if (lineIx < maxLineIx) {
                                sendToScreen(67);
                                for (int i = 0; i < args[4] - 2 && columIx < maxColumIx; i++) {
                                    sendToScreen(69);
                                }
                                if (columIx < maxColumIx) {
                                    sendToScreen(68);
                                }
                            }
                        }
                        // Titles below 254 overwrite the top edge from one column right of the
                        // corner; bit 8 is cleared so they draw as text, and at most width minus 1
                        // characters are written.
                        if (args[7] < 254) {
                            columIx = args[0] * 256 + args[1] + 1 + minColumIx;
                            lineIx = args[2] * 256 + args[3] + minLineIx;
                            if ((curAttrbOpt & 8) != 0) {
                                curAttrbOpt ^= 8;
                            }
                            for (int x = 0; x < Math.min(args[7], args[4] - 1) && columIx < maxColumIx - 1; x++) {
                                sendToScreen(args[x + 8]);
                            }
                        }
                    } else if (args[5] > 1) {
                        // Height only: a vertical line of side pieces, stopping when it leaves the
                        // region.
                        for (int i = 0; i < args[5]; i++) {
                            sendToScreen(70);
                            lineIx++;
                            if (lineIx > maxLineIx - 1) {
                                i = args[5] + 1;
                            }
                            columIx = args[0] * 256 + args[1] + minColumIx;
                        }
                    } else if (args[4] > 1) {
                        // Width only: a horizontal line, which may also carry a title of up to
                        // width minus 2 characters.
                        for (int i = 0; i < args[4]; i++) {
                            sendToScreen(69);
                            if (columIx > maxColumIx - 1) {
                                i = args[4] + 1;
                            }
                            lineIx = args[2] * 256 + args[3] + minLineIx;
                        }
                        if (args[7] < 254) {
                            columIx = args[0] * 256 + args[1] + 1 + minColumIx;
                            lineIx = args[2] * 256 + args[3] + minLineIx;
                            if ((curAttrbOpt & 8) != 0) {
                                curAttrbOpt ^= 8;
                            }
                            for (int x = 0; x < Math.min(args[7], args[4] - 2) && columIx < maxColumIx - 1; x++) {
                                sendToScreen(args[x + 8]);
                            }
                        }
                    } else {
                        // A single cell gets one vertical piece.
                        sendToScreen(70);
                    }
                }
                // Bit 8 is always cleared at the end, even if it was set before the box command.
                if ((curAttrbOpt & 8) != 0) {
                    curAttrbOpt ^= 8;
                }
                columIx = holdCol;
                lineIx = holdLne;
                break;
            }

            case 43:
                // More than two arguments means args[0] is the length of a colour string starting
                // at index 1; exactly two means args[1] is a palette index; fewer means nothing
                // changes.
                if (args.length > 2) {
                    String colrS = JavXUtil.intArrayToString(args, args[0], 1);
                    this.curAttrbFGCol = PvxGUIManager.getPvxColor(colrS, false);
                    return;
                } else if (args.length < 2) {
                    return;
                }
                int color = args[1];
                // A null palette entry leaves the foreground unchanged.
                if (PvxGUIManager.extendedScreenColours[color] != null) {
                    curAttrbFGCol = PvxGUIManager.extendedScreenColours[color];
                }
                break;

            case 44:
                // Same layout as function 43, for the background.
                if (args.length > 2) {
                    String colrS = JavXUtil.intArrayToString(args, args[0], 1);
                    this.curAttrbBGCol = PvxGUIManager.getPvxColor(colrS, true);
                    return;
                } else if (args.length < 2) {
                    return;
                }
                color = args[1];
                // Unlike the foreground case, the palette entry is used even when it is null.
                curAttrbBGCol = PvxGUIManager.extendedScreenColours[color];
                break;

            case 5:
                // Column and row are taken as signed 16-bit values; the window is then moved and
                // brought to the front.
                short newColPos = (short) ((short) (args[0] << 8) | args[1]);
                short newLinePos = (short) ((short) (args[2] << 8) | args[3]);
                canvas.speedVisible();
                guiManager.moveWindow(newColPos, newLinePos);
                makeSureOnTop();
                break;
            case 4:
                int winN = args[0];
                // Going to the window that is already current does nothing.
                if (windowNumbr != winN) {
                    canvas.speedVisible();
                    guiManager.gotoWindow(winN);
                }
                break;
            case 3:
                canvas.speedVisible();
                winN = args[0];
                guiManager.destroyNxtWind(winN);
                return;

            case 6: // Restrict output to a sub-region of the window

                // Arguments are the region's left column, top row, width and height in cells.
                int a = args[0];
                int b = args[1];
                int c = args[2];
                int d = args[3];

                this.scrOffCol = a * w;
                this.scrOffRow = b * fntHLine;
                this.scrWinWidth = c * w;
                this.scrWinHeight = d * fntHLine;
                minColumIx = a;
                minLineIx = b;
                // Limits are capped one short of the window edge; for example, a = 1, b = 2, c =
                // 10, d = 5 in an 80 × 25 window give columns 1 to 11 and rows 2 to 7, and the
                // cursor homes to (1, 2).
                maxColumIx = Math.min(winWidth - 1, a + c);
                maxLineIx = Math.min(winHeight - 1, b + d);

                columIx = minColumIx;
                lineIx = minLineIx;
                break;

            case 7:
                // Two arguments: foreground and background palette indexes, where 255 means the
                // default colour.
                if (len == 2) {
                    Color args0;
                    if (args[0] == 255) {
                        // Masking 255 to 15 sends the background into the final branch below,
                        // which then uses the default colour.
                        args[0] = args[0] & (0xf);
                        args0 = defAttrbFGCol;
                    } else {
                        args0 = PvxGUIManager.extendedScreenColours[args[0]];
                    }
                    Color args1;
                    if (args[1] == 255) {
                        args[1] = args[1] & (0xf);
                        args1 = defAttrbBGCol;
                    } else {
                        args1 = PvxGUIManager.extendedScreenColours[args[1]];
                    }

                    this.curAttrbFGCol = args0;
                    // Background 0 and 7 are used as given; 1 to 6 become 9 to 14 and 9 to 14
                    // become 1 to 6; 8, 15 and higher use the entry looked up above.
                    if ((args[1] == 7) || (args[1] == 0)) {
                        this.curAttrbBGCol = args1;
                    } else {
                        if ((args[1] < 15) && (args[1] != 8)) {
                            if (args[1] < 8) {
                                this.curAttrbBGCol = PvxGUIManager.extendedScreenColours[args[1] + 8];
                            } else {
                                this.curAttrbBGCol = PvxGUIManager.extendedScreenColours[args[1] - 8];
                            }
                        } else {
                            this.curAttrbBGCol = args1;
                        }
                    }
                    break;
                }

            //attributes <options> <foreground> <background>
            if (len == 3) {
                // Three arguments: option flags, foreground and background. Flag 2 sets reverse
                // 0x10, 8 sets underline 1, and 16 sets bit 8; bits are only ever set here, never
                // cleared.
                Color args1 = PvxGUIManager.extendedScreenColours[args[1]];
                Color args2 = PvxGUIManager.extendedScreenColours[args[2]];

                if ((args[0] & 2) != 0) {
                    curAttrbOpt = curAttrbOpt | 16;
                }
                if ((args[0] & 8) != 0) {
                    curAttrbOpt = curAttrbOpt | 1;
                }
                if ((args[0] & 16) != 0) {
                    curAttrbOpt = curAttrbOpt | 8;
                }
                // A foreground index of 17 or more leaves the foreground unchanged.
                if (args[1] < 17) {
                    this.curAttrbFGCol = args1;
                }

                if ((args[2] == 7) || (args[2] == 0)) {
                    this.curAttrbBGCol = args2;
                } else {
                    // Backgrounds 1 to 6 are raised by 8, the same shift as the two-argument form,
                    // while 8 and above are used as given.
                    if (args[2] < 8) {
                        this.curAttrbBGCol = PvxGUIManager.extendedScreenColours[args[2] + 8];
                    } else {
                        this.curAttrbBGCol = args2;
                    }
                }
            }
            break;

            case 8: {


                // Graphic coordinates are in sixteenths of a cell width; for example, 32 with w =
                // 8 gives 16 pixels.
                int x1 = getGraphUnits(JavXUtil.byteToShort(args[0], args[1]));

                int y1 = getGraphUnits(JavXUtil.byteToShort(args[2], args[3]));



                int x2 = getGraphUnits(JavXUtil.byteToShort(args[4], args[5]));

                int y2 = getGraphUnits(JavXUtil.byteToShort(args[6], args[7]));

                String path = "";
                // args[8] is the image path length, and the path follows from index 9.
                for (int inx = 0; inx < args[8]; inx++) {

                    path = path + (char) args[inx + 9];

                }
                int opt = 0;



                // An optional 16-bit option value may follow the path.
                if (len - 9 > args[8]) {

                    opt = args[9 + args[8]] * 256 + args[10 + args[8]];

                }
                Image im = this.guiManager.uniGetImage(path, true, this.canvas.getImplComponent());
                // When the image cannot be loaded, nothing is added or marked for repaint.
                if (im != null) {
                    int imW = im.getWidth(this.canvas.getImplComponent());
                    int imH = im.getHeight(this.canvas.getImplComponent());
                    graphicObj pictr = new graphicObj(x1, y1, x2, y2, im, opt, imW, imH, 1);
                    addGoToList(pictr);
                    setRepaint(x1, y1, x2, y2);

                }
                break;
            }

            case 9:

                // Values are 16-bit pairs that alternate x and y, scaled by w / 16 like
                // getGraphUnits.
                int[] lineXandYs = new int[args.length / 2];

                for (int indx = 0; indx < args.length; indx += 2) {

                    int hold = JavXUtil.byteToShort(args[indx], args[indx + 1]);
                    lineXandYs[indx / 2] = (hold * w) / 16;
                }

                // The line takes pen width, style and colour from the active layer's current
                // settings.
                graphicObj line = new graphicObj(lineXandYs, 2, this.lnkedList.end.val.penWidth, this.lnkedList.end.val.penStyle, this.lnkedList.end.val.getPenColor());
                this.addGoToList(line);
                this.setRepaint(0, 0, canvas.getImplComponent().getSize().width, canvas.getImplComponent().getSize().height);
                break;

            case 10:

                // Two opposite corners; they are reordered below so the first is the top-left.
                int rx1 = getGraphUnits(JavXUtil.byteToShort(args[0], args[1]));
                int ry1 = getGraphUnits(JavXUtil.byteToShort(args[2], args[3]));
                int rx2 = getGraphUnits(JavXUtil.byteToShort(args[4], args[5]));
                int ry2 = getGraphUnits(JavXUtil.byteToShort(args[6], args[7]));
                int rRadius = 0;
                // An optional radius follows the corners; its absolute value is halved.
                if (args.length > 8) {
                    rRadius = JavXUtil.byteToShort(args[8], args[9]);
                    if (rRadius < 0) {
                        rRadius = rRadius * (-1);
                    }
                    rRadius = rRadius / 2;
                }
                if (rx1 > rx2) {
                    int tmp = rx2;
                    rx2 = rx1;
                    rx1 = tmp;
                }
                if (ry1 > ry2) {
                    int tmp = ry2;
                    ry2 = ry1;
                    ry1 = tmp;
                }
                // Turns the far corner into an inclusive width and height; for example, x from 10
                // to 30 gives width 21.
                rx2 = rx2 - (rx1 - 1);
                ry2 = ry2 - (ry1 - 1);

                graphicObj rect = new GRectangle(rx1, ry1, rx2, ry2, 3, this.lnkedList.end.val.fillPattern, this.lnkedList.end.val.getFillColor(), this.lnkedList.end.val.getFillColor2(), this.lnkedList.end.val.penWidth, this.lnkedList.end.val.penStyle, this.lnkedList.end.val.getPenColor(), rRadius);
                this.addGoToList(rect);
                this.setRepaint(rx1, ry1, rx2, ry2);
                break;

            case 11:

                // Each point uses four bytes (x pair, then y pair), so for example 12 bytes give 3
                // points.
                int numPoints = args.length / 2 / 2;
                int[] polyX = new int[numPoints];
                int[] polyY = new int[numPoints];
                int minX = 1000000;
                int minY = 1000000;
                int maxX = 0;
                int maxY = 0;
                int pX;
                int pY;

                for (int indx = 0; indx < args.length; indx += 4) {
                    pX = getGraphUnits(JavXUtil.byteToShort(args[indx], args[indx + 1]));
                    polyX[indx / 4] = pX;
                    minX = Math.min(minX, pX);
                    maxX = Math.max(maxX, pX);
                }
                for (int indx = 2; indx < args.length; indx += 4) {

                    pY = getGraphUnits(JavXUtil.byteToShort(args[indx], args[indx + 1]));
                    polyY[indx / 4] = pY;
                    minY = Math.min(minY, pY);
                    maxY = Math.max(maxX, pY);
                }

                graphicObj poly = new graphicObj(polyX, polyY, numPoints, 4, this.lnkedList.end.val.fillPattern, this.lnkedList.end.val.getFillColor(), this.lnkedList.end.val.getFillColor2(), this.lnkedList.end.val.penWidth, this.lnkedList.end.val.penStyle, this.lnkedList.end.val.getPenColor());
                this.addGoToList(poly);
                this.setRepaint(minX, minY, maxX, maxY);
                break;

            case 12:
                // Sets the pie flag and falls into the arc case, which builds a pie instead of an
                // arc and then clears the flag.
                pvxPie = true;
            case 14:

                float aDeg1 = 0;
                float aDeg2 = 360;
                float asRatio = 1;
                // Centre and radius are 16-bit values; an optional aspect percentage and start and
                // end angles may follow.
                int aX = args[0] * 256 + args[1];
                int aY = args[2] * 256 + args[3];
                int aR = args[4] * 256 + args[5];
                if (args.length == 8) {
                    asRatio = args[6] * 256 + args[7];
                    asRatio = asRatio / 100;
                } else if (args.length > 8) {
                    asRatio = args[6] * 256 + args[7];
                    asRatio = asRatio / 100;
                    aDeg1 = args[8] * 256 + args[9];
                    aDeg2 = args[10] * 256 + args[11];
                }

                // Scales to pixels, then stretches the width by the aspect ratio and divides the
                // height by it; for example, radius 100 with w = 8 gives 50 pixels, and ratio 200
                // gives a 200 × 50 box.
                aX = (aX * w) / 16;
                aY = (aY * w) / 16;
                aR = (aR * w) / 16;
                int aWR = (int) (aR * asRatio);
                int aHR = (int) (aR / asRatio);
                int javW = aWR * 2;
                int javH = aHR * 2;
                int javX = aX - aWR;
                int javY = aY - aHR;

                if (pvxPie) {
                    graphicObj pie = new graphicObj(javX, javY, javW, javH, aDeg1, aDeg2, aX, aY, aR, 5, this.lnkedList.end.val.fillPattern, this.lnkedList.end.val.getFillColor(), this.lnkedList.end.val.getFillColor2(), this.lnkedList.end.val.penWidth, this.lnkedList.end.val.penStyle, this.lnkedList.end.val.getPenColor());

                    this.addGoToList(pie);
                    pvxPie = false;
                } else {
                    graphicObj ark = new graphicObj(javX, javY, javW, javH, aDeg1, aDeg2, aX, aY, aR, 7, this.lnkedList.end.val.fillPattern, this.lnkedList.end.val.getFillColor(), this.lnkedList.end.val.getFillColor2(), this.lnkedList.end.val.penWidth, this.lnkedList.end.val.penStyle, this.lnkedList.end.val.getPenColor());
                    this.addGoToList(ark);
                }
                // We cant find the dimensions of the polygon so we repaint all.
                this.setRepaint(0, 0, canvas.getImplComponent().getSize().width, canvas.getImplComponent().getSize().height);
                break;

            case 13:

                float aspRatio = 1;

                // An aspect percentage is read only when exactly eight bytes are given.
                if (args.length == 8) {
                    aspRatio = args[args.length - 2] * 256 + args[args.length - 1];
                    aspRatio = aspRatio / 100;
                }
                int cX = getGraphUnits(args[0] * 256 + args[1]);
                int cY = getGraphUnits(args[2] * 256 + args[3]);
                int cR = getGraphUnits(args[4] * 256 + args[5]);

                int cWR = (int) (cR * aspRatio);
                int cHR = (int) (cR / aspRatio);
                int javaW = cWR * 2;
                int javaH = cHR * 2;
                int javaX = cX - cWR;
                int javaY = cY - cHR;

                graphicObj circl = new graphicObj(javaX, javaY, javaW, javaH, 6, this.lnkedList.end.val.fillPattern, this.lnkedList.end.val.getFillColor(), this.lnkedList.end.val.getFillColor2(), this.lnkedList.end.val.penWidth, this.lnkedList.end.val.penStyle, this.lnkedList.end.val.getPenColor());
                this.addGoToList(circl);
                // We cant find the dimensions of the polygon so we repaint all.
                this.setRepaint(0, 0, canvas.getImplComponent().getSize().width, canvas.getImplComponent().getSize().height);
                break;

            case 16:

                // Changes the active layer's pen, which later lines and shapes copy; the colour is
                // a palette index.
                int penS = args[0] * 256 + args[1];
                float penW = args[2] * 256 + args[3];
                int penC = args[4] * 256 + args[5];

                this.lnkedList.end.val.penStyle = penS;
                this.lnkedList.end.val.penWidth = penW;
                this.lnkedList.end.val.setPenColor(this.screenColours[penC]);
                break;

            case 17:


                // Sets the active layer's fill; a second colour makes it a gradient by adding 8 to
                // the pattern.
                int patrn = JavXUtil.byteToShort(args[0], args[1]);
                int colr = (((args[2] & 0xff) << 8) | args[3]);
                Color fillCol1 = this.screenColours[colr];
                Color fillColr2 = null;
                if (args.length > 4) {
                    patrn = patrn + 8;
                    fillColr2 = this.screenColours[(((args[4] & 0xff) << 8) | args[5])];
                }
                // A missing first colour becomes white, and a missing second colour falls back to
                // the first palette entry.
                if (fillCol1 == null) {
                    fillCol1 = Color.white;
                }
                if (fillColr2 == null) {
                    fillColr2 = this.screenColours[colr];
                }

                this.lnkedList.end.val.setFillColors(fillCol1, fillColr2);
                this.lnkedList.end.val.fillPattern = patrn;
                break;

            case 18:


                boolean bld = false;
                // The active layer's font object is replaced before any parsing, so even a
                // one-byte command leaves it reset.
                this.lnkedList.end.val.fontObj = new PvxFont();
                boolean ital = false;
                boolean underScr = false;
                float rotation = 0.0F;
                int fntS = this.font.getSize();
                String fntSize;
                int argLen = args.length;
                StringBuffer fntSpecs = new StringBuffer();
                StringBuffer strFont = new StringBuffer();
                char ch1;
                if (args.length > 1) {
                    ch1 = (char) args[1];
                } else {
                    ch1 = ' ';
                    return;
                }
                // A second byte of '^' or '~' makes the rest of the bytes a look-and-feel name;
                // '^' also asks for the component tree to be updated.
                if (('^' == ch1) || ('~' == ch1)) {
                    boolean updatetree = false;
                    String lookAndFeel = "";
                    if (ch1 == '^') {
                        updatetree = true;
                    }
                    for (int ctrr = 2; ctrr < argLen; ctrr++) {
                        lookAndFeel = lookAndFeel + (char) args[ctrr];
                    }
                    this.guiManager.updateLookAndFeel(lookAndFeel, updatetree);
                    return;
                }

                for (int ctrr = 1; ctrr < argLen; ctrr++) {

                    strFont.append((char) args[ctrr]);

                }

                int xpo = strFont.toString().indexOf(',');
                int xpo2 = strFont.toString().indexOf(1);

                // When the text has a comma and no character code 1, it is packed with a two-byte
                // length prefix and parsed by getFntOpt.
                if (xpo != -1 && xpo2 == -1) {
                    int fntLen = args[0];

                    byte[] data = new byte[fntLen + 2];
                    data[0] = (byte) (fntLen & 0xff00);
                    data[1] = (byte) (fntLen);
                    for (int cter = 1; cter < argLen; cter++) {
                        data[cter + 1] = (byte) args[cter];


                    }

                    fntSpecs = new StringBuffer(PvxGUIManager.getFntOpt(data, this.lnkedList.end.val, 0, Font.decode(this.defPvxFont.fntSpecs).getSize()));
                } else {

                    // Otherwise args[0] is the name length and the name follows from index 1.
                    for (int x = 1; x < args[0] + 1; x++) {
                        fntSpecs.append((char) args[x]);
                    }


                    int newFntSize;
                    if (argLen > args[0] + 1) {
                        // An optional 16-bit size follows the name: negative means hundredths of a
                        // point size (-1200 gives 12), and positive means a percentage of the text
                        // font size (150 with size 12 gives 18).
                        short newFnt = (short) (args[args[0] + 1] * 256 + args[args[0] + 2]);
                        if (newFnt < 0) {
                            newFntSize = (newFnt * -1) / 100;
                        } else {
                            newFntSize = (newFnt * fntS) / 100;
                        }
                    } else {
                        newFntSize = fntS;
                    }

                    fntSize = newFntSize + "";

                    // The option count sits two bytes after the size, followed by that many option
                    // letters.
                    if (argLen > args[0] + 3) {
                        for (int x = 0; x < args[args[0] + 3]; x++) {
                            int optChr = args[x + (args[0] + 4)];
                            switch (optChr) {

                                case 'L':
                                case 'l':
                                    lnkedList.end.val.setJust(0);
                                    break;
                                case 'C':
                                case 'c':
                                    lnkedList.end.val.setJust(1);
                                    break;
                                case 'R':
                                case 'r':
                                    lnkedList.end.val.setJust(2);
                                    break;
                                case 'N':
                                case '#':
                                    lnkedList.end.val.setJust(3);
                                    break;
                                case 'W':
                                    //WRAP
                                    lnkedList.end.val.setWrap(true);
                                    break;
                                case '&':
                                    lnkedList.end.val.setAmp(true);
                                    break;
                                case 'B':
                                case 'b':
                                    bld = true;
                                    break;
                                case 'U':
                                case '_':
                                    underScr = true;
                                    break;
                                case 'I':
                                case 'i':
                                    ital = true;
                                    break;
                                // Letters not recognised above are stored on the layer as font
                                // options.
                                default:
                                    lnkedList.end.val.setFntOpt((char) optChr);
                                    break;
                            }
                        }

                        // Builds a spec such as "Serif-bolditalic-14" or "Serif-italic-14" for
                        // Font.decode.
                        if (bld) {
                            fntSpecs.append("-bold");
                        }

                        if (ital) {
                            if (bld) {
                                fntSpecs.append("italic");
                            } else {
                                fntSpecs.append("-italic");
                            }
                        }

                        fntSpecs.append('-');
                        fntSpecs.append(fntSize);

                        // The underscore choice is kept in bit 2 of the current attributes, which
                        // getUndrScr reads for later text objects.
                        if (underScr) {
                            curAttrbOpt |= 2;
                        } else if ((curAttrbOpt & 2) != 0) {
                            curAttrbOpt ^= 2;
                        }

                        // A 16-bit rotation may follow the option letters.
                        int indX = args[0] + 3;
                        indX += args[args[0] + 3];
                        indX += 1;

                        if (argLen > indX) {

                            rotation = (float) (JavXUtil.byteToShort(args[indX], args[indX + 1]));

                        }

                    } else {
                        fntSpecs.append('-');
                        fntSpecs.append(fntSize);
                    }
                }
                // A '&' in the spec enables ampersand handling and is removed from the spec.
                int ampIndx = fntSpecs.toString().indexOf('&');
                if (ampIndx != -1) {
                    lnkedList.end.val.setAmp(true);
                    StringBuffer tmpBuf = new StringBuffer(fntSpecs.toString().substring(0, ampIndx));
                    tmpBuf.append(fntSpecs.toString().substring(ampIndx + 1));
                    fntSpecs = tmpBuf;
                }
                lnkedList.end.val.setRotation(rotation);
                String fnSpcs = fntSpecs.toString();
                // A spec that starts with '-' has no family, so it borrows the family from the
                // layer's current spec, up to its first dash, or else the text-plane font name.
                if (fnSpcs.startsWith("-")) {
                    String cs = lnkedList.end.val.getFntSpecs();
                    if (cs != null) {
                        int dashPos = cs.indexOf("-");
                        if (dashPos > 0) {
                            fnSpcs = cs.substring(0, dashPos) + fnSpcs;
                        } else {
                            fnSpcs = fs + fnSpcs;
                        }
                    }
                }
                lnkedList.end.val.setFntSpecs(fnSpcs);

                // The font for later text is rebuilt from the layer's settings.
                this.defPvxFont = new PvxFont(lnkedList.end.val.getJust(), lnkedList.end.val.getAmp(), lnkedList.end.val.getFntSpecs(), lnkedList.end.val.getFntOpt(), lnkedList.end.val.getWrap(), lnkedList.end.val.getRotation());
                break;

            case 27:
                // Falls through: 27 marks a text window, 20 marks a dialog unless it is a text
                // window, and all three then open a window.
                this.textWin = true;
            case 20:
                if (!textWin) {
                    dial = true;
                }
            case 2: {
                // Open a new window described by the arguments
                int[] mnWinAttrbs = null;
                String title;
                // Layout: column pair, row pair, width, height, next window number, title length
                // (254 or more means no title), the title, an attribute count with attribute
                // codes, then an option count with options.
                if (args[7] < 254) {
                    int winAttb = 8 + args[7];
                    if (args[winAttb] < 255) {
                        mnWinAttrbs = new int[args[winAttb]];
                        winAttb++;
                        for (int i = 0; i < args[winAttb - 1]; i++) {
                            mnWinAttrbs[i] = args[winAttb + i];
                        }
                    }
                    char[] titleChars = new char[args[7]];
                    for (int i = 0; i < args[7]; i++) {
                        titleChars[i] = (char) args[8 + i];
                    }
                    title = new String(titleChars);
                } else {
                    title = null;
                }
                int[] mnOpt = new int[0];
                int titLen = args[7];
                // Where the options start depends on whether a title and an attribute block are
                // present; 255 in either count means that part is absent.
                if (titLen < 255) {
                    int attrbLen = args[8 + titLen];
                    if (attrbLen < 255) {
                        int optLen = args[9 + titLen + attrbLen];
                        if (optLen < 255) {
                            mnOpt = new int[optLen];
                            for (int i = 0; i < optLen; i++) {
                                mnOpt[i] = args[i + 10 + titLen + attrbLen];
                            }
                        }
                    } else {
                        int optLen = args[9 + titLen];
                        if (optLen < 255) {
                            mnOpt = new int[optLen];
                            for (int i = 0; i < optLen; i++) {
                                mnOpt[i] = args[i + 10 + titLen];
                            }
                        }
                    }
                } else {
                    int optLen = args[9];
                    if (optLen < 255) {
                        mnOpt = new int[optLen];
                        for (int i = 0; i < optLen; i++) {
                            mnOpt[i] = args[i + 10];
                        }
                    }
                }
                // Positions are signed 16-bit values so they can be negative.
                short colPos = (short) (args[0] << 8 | args[1]);
                short linePos = (short) (args[2] << 8 | args[3]);
                newWindow(colPos, linePos, args[4], args[5], title, args[6], mnWinAttrbs, mnOpt);
                break;
            }

            case 21:
                // Work out the title of the JAPPLET
                String caption = "";
                // The caption text starts at index 1.
                for (int ix = 1; ix < args.length; ix++) {
                    caption = caption + (char) args[ix];
                }
                try {
                    if (canvas.getTopFrame() != null) {
                        canvas.getTopFrame().setTitle(caption);
                    }
                } catch (NullPointerException npe) {
                }
                break;

            case 22:
                canvas.showFrm((short) (args[0] << 8 | args[1]));
                break;

            case 23:
                int newCursor = args[0];

                // Codes without a case keep the previous cursor type, which is still applied to
                // all components.
                switch (newCursor) {

                    case 0:
                        this.curCursor = Cursor.DEFAULT_CURSOR;
                        break;
                    case 1:
                        this.curCursor = Cursor.WAIT_CURSOR;
                        break;
                    case 2:
                        this.curCursor = Cursor.TEXT_CURSOR;
                        break;
                    case 3:
                        this.curCursor = Cursor.MOVE_CURSOR;
                        break;
                    case 4:
                    case 11:
                        this.curCursor = Cursor.E_RESIZE_CURSOR;
                        break;
                    case 5:
                        this.curCursor = Cursor.HAND_CURSOR;
                        break;
                    case 10:
                        this.curCursor = Cursor.N_RESIZE_CURSOR;
                        break;
                }
                setAllCursors(Cursor.getPredefinedCursor(curCursor));
                break;

            case 24:
                int posNum = 0;
                StringBuffer message = new StringBuffer();
                // args[0] is the message length; tabs become four spaces, and an optional 16-bit
                // position follows the text.
                for (int x = 1; x < args[0] + 1; x++) {

                    if (args[x] == 9) {
                        message.append("    ");
                    } else {
                        message.append((char) args[x]);
                    }

                }
                if (args.length > args[0] + 2) {
                    posNum = JavXUtil.byteToInt((byte) args[args[0] + 1], (byte) args[args[0] + 2]);
                }
                canvas.setStatusBarMessage(message.toString(), posNum);
                break;

            case 25:
                // args[0] picks the layer operation, and arrNameToStr takes the layer name whose
                // length is args[1].
                switch (args[0]) {

                    case 156:
                        String addImName = arrNameToStr(args);

                        // An empty name selects the "*default*" layer.
                        if (addImName.equals("")) {
                            addImName = "*default*";
                        }
                        if (this.lnkedList == null) {
                            this.lnkedList = new LinkedList();
                        }
                        if (this.lnkedList.isEmpty()) {
                            ImageVector graphics = new ImageVector("*default*");
                            this.defPvxFont = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs, winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt, winDefPvxFont.rotation);
                            graphics.fontObj = this.winDefPvxFont;
                            this.lnkedList.addElement(graphics);
                        }
                        // A new layer is appended and becomes active.
                        if (!this.lnkedList.contains(addImName)) {
                            ImageVector imv = new ImageVector(addImName);
                            imv.fontObj = this.winDefPvxFont;
                            this.defPvxFont = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs, winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt, winDefPvxFont.rotation);
                            this.lnkedList.addElement(imv);
                        } else {
                            ImageVector graphics = this.lnkedList.getEntry(addImName);
                            this.defPvxFont = new PvxFont(graphics.fontObj.justifi, graphics.fontObj.imAmpl, graphics.fontObj.fntSpecs, graphics.fontObj.fntOpt, graphics.fontObj.wrapFontedTxt, graphics.getRotation());
                            // An existing layer is removed and appended again so it becomes the
                            // active last entry, and the font for later text is taken from it.
                            this.lnkedList.removeElement(addImName);
                            this.lnkedList.addElement(graphics);
                        }
                        break;

                    case 158:
                        String nmToDel = this.arrNameToStr(args);
                        if ((this.lnkedList != null) && (this.lnkedList.contains(nmToDel))) {
                            this.lnkedList.removeElement(nmToDel);
                        }
                        // Deleting a layer resets the font for later text to the window default.
                        this.defPvxFont = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs, winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt, winDefPvxFont.rotation);
                        break;

                    case 169:
                        String nmD = this.arrNameToStr(args);
                        if ((this.lnkedList != null) && (this.lnkedList.contains(nmD))) {
                            this.lnkedList.getEntry(nmD).setEnabled(false);
                        }
                        break;

                    case 170:
                        String nm = this.arrNameToStr(args);
                        if ((this.lnkedList != null) && (this.lnkedList.contains(nm))) {
                            this.lnkedList.getEntry(nm).setEnabled(true);
                        }
                        break;
                }
                this.setRepaint(this.scrOffCol, this.scrOffRow, this.scrWinWidth, this.scrWinHeight);
                break;

            case 41:
            case 26:
                // The coordinates are masked pairs scaled to pixels; the text object copies its
                // style defaults from the active layer.
                int txtX1 = getGraphUnits((((args[0] & 0xff) << 8) | args[1]));
                int txtY1 = getGraphUnits((((args[2] & 0xff) << 8) | args[3]));
                int txtX2 = getGraphUnits((((args[4] & 0xff) << 8) | args[5]));
                int txtY2 = getGraphUnits((((args[6] & 0xff) << 8) | args[7]));
                int defJust = this.lnkedList.end.val.getJust();
                boolean defAmp = this.lnkedList.end.val.getAmp();
                String defOpt = this.lnkedList.end.val.getFntOpt();
                boolean defWrap = this.lnkedList.end.val.getWrap();
                float defRotation = this.lnkedList.end.val.getRotation();
                String optStr2 = this.lnkedList.end.val.getFntOpt();
                int strLen;
                int valIndX;
                // Function 41 has a four-byte text length at index 8 with text from 12; function
                // 26 has a one-byte length at 8 with text from 9.
                if (fnc == 41) {
                    strLen = (JavXUtil.fourBytesToInt((byte) args[8], (byte) args[9], (byte) args[10], (byte) args[11]));
                    valIndX = 12;
                } else {
                    strLen = args[8];
                    valIndX = 9;
                }

                StringBuffer textStringB = new StringBuffer();
                for (int x = valIndX; x < strLen + valIndX; x++) {
                    textStringB.append((char) args[x]);
                }
                String textString = textStringB.toString();

                textStringB = new StringBuffer();
                // Points one past the option-length byte that follows the text, so optLen is read
                // just before it.
                int indxOpt = (valIndX + 1) + strLen;
                if (indxOpt < args.length) {
                    int optLen = args[indxOpt - 1];
                    if (optLen != 0) {
                        for (int x = indxOpt; x < optLen + indxOpt; x++) {
                            textStringB.append((char) args[x]);
                        }
                        optStr2 = textStringB.toString();
                    }
                }

                if (!optStr2.equals("")) {
                    optStr2 = optStr2.toUpperCase(JavXUtil.local);
                    // A comma followed by digits sets rotation; for example, "C,45" gives rotation
                    // 45 and centred text, and a comma at the very end ends the command.
                    if (optStr2.indexOf(",") != -1) {
                        int cma = optStr2.indexOf(",");
                        String rotStr = optStr2.substring(cma);
                        StringBuffer rotStrBuf = new StringBuffer();
                        int rotStrLen = rotStr.length();
                        if (rotStrLen < 2) {
                            return;
                        }
                        for (int x = 1; x < rotStr.length(); x++) {
                            char chr = rotStr.charAt(x);
                            if (Character.isDigit(chr)) {
                                rotStrBuf.append(chr);
                            } else if (chr != ',') {
                                break;
                            }
                        }
                        if (rotStrBuf.length() > 0) {
                            defRotation = Float.parseFloat(rotStrBuf.toString());
                        }
                    }
                    // When several justification letters appear, the later checks win: 'N' or '#'
                    // over 'R' over 'C'.
                    if (optStr2.indexOf("C") != -1) {
                        defJust = 1;
                    }
                    if (optStr2.indexOf("R") != -1) {
                        defJust = 2;
                    }
                    if (optStr2.indexOf("N") != -1 || optStr2.indexOf("#") != -1) {
                        defJust = 3;
                    }
                    if (optStr2.indexOf("&") != -1) {
                        defAmp = true;
                    }
                    if (optStr2.indexOf("S") != -1) {
                        defOpt = defOpt + "S";
                    }
                    if (optStr2.indexOf("W") != -1) {
                        defWrap = true;
                    }
                }

                // Numeric alignment uses the cell grid: without a decimal point the text ends at
                // x1 plus length × w; otherwise the point sits at x1 plus its index × w. For
                // example, "12.5" with w = 8 shifts by 16 minus the width of "12".
                if (defJust == 3) {
                    int decP = textString.indexOf('.');
                    int strL = textString.length();
                    Font drwFont = Font.decode(this.lnkedList.end.val.getFntSpecs());

                    FontMetrics drwfontM = canvas.getImplComponent().getFontMetrics(drwFont);

                    if (decP == -1) {

                        txtX1 += strL * w;
                        txtX1 -= drwfontM.stringWidth(textString);

                    } else {

                        txtX1 += decP * w;
                        txtX1 -= drwfontM.stringWidth(textString.substring(0, decP));

                    }
                }

                // The far corner becomes a width and height relative to the start.
                txtY2 -= txtY1;
                txtX2 -= txtX1;
                graphicObj txt = new graphicObj(textString, lnkedList.end.val.getFntSpecs(), txtX1, txtY1, txtX2, txtY2, 8, getUndrScr(), getAdjCurFG(), getAdjCurBG(), defAmp, defOpt, defWrap, defJust, defRotation);
                this.addGoToList(txt);
                this.setRepaint(0, 0, canvas.getImplComponent().getSize().width, canvas.getImplComponent().getSize().height);
                break;

            case 28:

                // Pen width sits at 8 and 9; a negative value draws the frame sunken instead of
                // raised.
                short penWid = JavXUtil.byteToShort(args[8], args[9]);
                boolean elevtd = true;
                if (penWid < 0) {
                    elevtd = false;
                    penWid = (short) (penWid * -1);
                }

                int frmX1 = getGraphUnits(JavXUtil.byteToShort(args[0], args[1]));
                int frmY1 = getGraphUnits(JavXUtil.byteToShort(args[2], args[3]));
                // The x2 value becomes a width, less the pen width.
                int frmX2 = getGraphUnits(JavXUtil.byteToShort(args[4], args[5])) - frmX1 - penWid;
                int frmY2 = getGraphUnits(JavXUtil.byteToShort(args[6], args[7]));
                StringBuffer titlString = new StringBuffer();
                // A title length at index 10 and title text from 11 are optional.
                if (args.length > 10) {
                    for (int x = 0; x < args[10]; x++) {
                        titlString.append((char) (args[x + 11]));
                    }
                    // With a title and ConnectionControl.pvx_frms set, the frame is indented half
                    // a cell and shortened by w + 1; a frame no taller than one line collapses to
                    // a 1-pixel-high line.
                    if (ConnectionControl.pvx_frms) {
                        frmX1 = frmX1 + (w / 2);
                        frmX2 = frmX2 - (w + 1);
                        if (frmY2 > fntHLine) {
                            frmY2 = frmY2 - (frmY1 - penWid);
                            frmY2 = frmY2 - fntHLine;
                            frmY1 = frmY1 + (fntHLine / 2);
                        } else {
                            frmY1 = frmY1 + (frmY2 - penWid);
                            frmY2 = 1;
                        }
                    }
                } else {
                    // Without a title, a frame taller than one line keeps its box; otherwise it
                    // collapses to a 1-pixel-high line as well.
                    if (frmY2 > fntHLine) {
                        frmY2 = frmY2 - (frmY1 - penWid);
                    } else {
                        frmX1 = frmX1 + (w / 2);
                        frmX2 = frmX2 - (w + 1);
                        frmY1 = frmY1 + (frmY2 - penWid);
                        frmY2 = 1;
                    }
                }
                graphicObj frm = this.guiManager.makeFrame(canvas, titlString.toString(), frmX1, frmY1, frmX2, frmY2, penWid, elevtd, 9, getAdjCurBG(), this.lnkedList.end.val.getAmp(), this.lnkedList.end.val.getFntSpecs(), this.lnkedList.end.val.getFntOpt());
                this.addGoToList(frm);
                this.setRepaint(frmX1, frmY1, frmX2, Math.max(frmY2, fntHLine));
                break;

            case 29:

                int numLbls = len / 2;
                int[] lbls = new int[numLbls];

                int lblCtr = 0;
                // Each 16-bit pair is a label position in cells, converted to pixels by
                // multiplying by w.
                for (int i = 0; i < len; i += 2) {
                    lbls[lblCtr] = JavXUtil.byteToInt((byte) args[i], (byte) args[i + 1]) * w;
                    lblCtr++;
                }
                canvas.defineStatusBar(lbls);
                break;

            case 30:
                int sizX = JavXUtil.byteToShort(args[0], args[1]);
                int sizY = JavXUtil.byteToShort(args[2], args[3]);
                canvas.sizeMN(sizX, sizY);
                break;

            case 38:

                // args[2] is the length of the first colour string from index 3; a second
                // length-prefixed colour string makes a gradient (pattern plus 8).
                int patrn2 = JavXUtil.byteToShort(args[0], args[1]);
                int colrLen = args[2];
                int pos = 3;
                String colrString = JavXUtil.intArrayToString(args, colrLen, pos);
                Color flColr = PvxGUIManager.getPvxColor(colrString, true);
                Color flColr2 = null;
                pos += colrLen;

                if (args.length > pos) {
                    colrLen = args[pos];
                    pos++;
                    colrString = JavXUtil.intArrayToString(args, colrLen, pos);
                    flColr2 = PvxGUIManager.getPvxColor(colrString, true);
                    patrn2 = patrn2 + 8;
                }
                this.lnkedList.end.val.fillPattern = patrn2;

                this.lnkedList.end.val.setFillColors(flColr, flColr2);
                break;

            case 39:

                // Pen style and width pairs are followed by a length-prefixed colour string.
                int penS2 = args[0] * 256 + args[1];
                float penW2 = args[2] * 256 + args[3];
                int pnColrLen = args[4];
                StringBuffer pnbfr = new StringBuffer();
                for (int i = 5; i < pnColrLen + 5; i++) {
                    pnbfr.append((char) args[i]);
                }
                String pnColrStr = pnbfr.toString();

                Color pnColr = PvxGUIManager.getPvxColor(pnColrStr, true);
                //Update defaults
                this.lnkedList.end.val.penStyle = penS2;
                this.lnkedList.end.val.penWidth = penW2;
                this.lnkedList.end.val.setPenColor(pnColr);
                break;

            case 40:

                // Both the option name and its value are length-prefixed; the name is upper-cased
                // and matched by prefix.
                int comndLen = args[0];
                String cmnd = JavXUtil.intArrayToString(args, comndLen, 1).toUpperCase(JavXUtil.local);
                int valLen = args[comndLen + 1];
                String val = JavXUtil.intArrayToString(args, valLen, comndLen + 2);

                // For example, name "COLOR 5" with value "255,0,0" calls
                // setColourAtIndex("5,255,0,0").
                if (cmnd.startsWith("COLOR")) {
                    val = "," + val;
                    cmnd = cmnd.substring(5).trim();

                    PvxGUIManager.setColourAtIndex(cmnd.trim() + val.trim());
                    return;
                }
                if (cmnd.startsWith("COLOUR")) {
                    val = "," + val;
                    cmnd = cmnd.substring(6).trim();
                    PvxGUIManager.setColourAtIndex(cmnd.trim() + val.trim());
                    return;
                }
                if (cmnd.startsWith("LOOKANDFEEL")) {
                    this.guiManager.updateLookAndFeel(val, false);
                    break;
                }
                if (cmnd.startsWith("MAPFONTS")) {
                    // Switch-type options treat "false" (any case) or "0" as off and any other
                    // value as on.
                    if (val.equalsIgnoreCase("false") || val.equals("0")) {
                        JavXUtil.mapFont = false;
                    } else {
                        JavXUtil.mapFont = true;
                    }
                    break;
                }
                if (cmnd.startsWith("GRAPHICFONTSIZE")) {
                    JavXUtil.graphicFontSze = Integer.parseInt(val.toString());
                    break;
                }
                if (cmnd.startsWith("GRAPHICFONTNAME")) {
                    JavXUtil.defGraphicFontName = val;
                    break;

                }
                if (cmnd.startsWith("TRACE")) {
                    if (val.equalsIgnoreCase("false") || val.equals("0")) {
                        JavXUtil.TRACE = false;
                    } else {
                        JavXUtil.TRACE = true;
                    }
                    break;
                }
                if (cmnd.startsWith("SHOWCTLS")) {
                    if (val.equalsIgnoreCase("false") || val.equals("0")) {
                        JavXUtil.SHOWCTLS = false;
                    } else {
                        JavXUtil.SHOWCTLS = true;
                    }
                    break;
                }
                if (cmnd.startsWith("GUIFACTORYCLASSNAME")) {
                    guiManager.pvxHost.params.put("guifactoryclassname", val);
                    break;
                }
                if (cmnd.startsWith("SHOWWAITDIALOG")) {
                    if (val.equalsIgnoreCase("false") || val.equals("0")) {
                        JavXUtil.DIAL_BLOCK = false;
                    } else {
                        JavXUtil.DIAL_BLOCK = true;
                    }
                    break;
                }
                if (cmnd.startsWith("WDWICON")) {
                    Image im;
                    // "*" loads the built-in icon image, " " loads the clear image, and "" removes
                    // the window icon.
                    if (val.equals("*")) {
                        im = this.guiManager.uniGetImage("!pvxicon", true, this.canvas.getImplComponent());
                    } else if (val.equals(" ")) {
                        im = this.guiManager.uniGetImage("!clear", true, this.canvas.getImplComponent());
                    } else if (val.equals("")) {
                        this.guiManager.setWDWICON(null);
                        return;
                    } else {
                        im = this.guiManager.uniGetImage(val, true, this.canvas.getImplComponent());
                    }
                    if (im != null) {
                        // The icon is kept only when the image height is known, that is, not -1.
                        if (im.getHeight(this.canvas.getImplComponent()) > -1) {
                            setNameOfWDWICON(val);
                            this.guiManager.setWDWICON(im);
                        }
                    }
                    break;
                }
                if (cmnd.startsWith("ICON")) {
                    Image im;
                    // For the frame icon, "*" sets no image and "" sets the clear image.
                    if (val.equals("*")) {
                        im = null;
                    } else if (val.equals("")) {
                        im = this.guiManager.uniGetImage("!clear", true, this.canvas.getImplComponent());
                    } else {
                        im = this.guiManager.uniGetImage(val, true, this.canvas.getImplComponent());
                    }
                    if (this.tpFrame == null) {
                        this.tpFrame = this.canvas.getTopFrame();
                    }
                    tpFrame.setIconImage(im);
                    setNameOfICON(val);
                    break;
                }
                if (cmnd.startsWith("REPORTGRIDERRORS")) {
                    if (val.equalsIgnoreCase("false") || val.equals("0")) {
                        JavXUtil.RPT_GRID_ERR = false;
                    } else {
                        JavXUtil.RPT_GRID_ERR = true;
                    }
                }

                break;

            case 42:
                // args[0] is the length of the beep parameter string, which starts at index 1.
                String beepP = JavXUtil.intArrayToString(args, args[0], 1);
                canvas.playBeep(beepP);
                break;
        }
    }


	private void returnToDefault() {
		// Restores the current attributes and colours to the defaults last set by the constructor,
		// by the defaults command or by cloning.
		curAttrbOpt    = defAttrbOpt;
		curAttrbBGCol  = defAttrbBGCol;
		curAttrbFGCol  = defAttrbFGCol;
	}

	public void doPaint () {
		// A null repaint is only recreated as empty, with nothing painted.
		if (canvas == null) return;
		if (repaint == null) {
			repaint = new Rectangle(2000000, 2000000, -2000000, -2000000);
		}
		else {
			// The view receives the accumulated rectangle, whose width and height fields hold
			// edges, and the rectangle is then reset to the empty state.
			canvas.repaint(repaint);

			repaint.x = 2000000; repaint.y = 2000000; repaint.width = -2000000; repaint.height = -2000000;
		}

		// Resets the count of characters written since the last paint.
		chrCtr = 0;
	}

	/**
	 * @param border
	 */
	public void setScroll (boolean border) {
		// With a border the region leaves out a one-cell frame; for example, an 80 × 25 window
		// gets columns 1 to 78 and rows 1 to 23, with exclusive limits 79 and 24.
		if (border) {
			minLineIx  = 1; minColumIx = 1; maxLineIx = winHeight-1; maxColumIx = winWidth-1;
			// Both forms home the cursor to the region's top-left.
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
		// Does nothing once setToNull has released the grids.
		if (screenBuffer==null || attrbOpt==null || attrbBGCol==null || attrbFGCol==null) return;

		// With a debug window, characters go only to that window, which is repainted at once.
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
			// When wrapping, the last cell of the bottom row scrolls the region first (leaving the
			// cursor at the start of the last row); elsewhere the cursor moves to the next row.
			if      (lineIx == maxLineIx-1 && columIx >= maxColumIx) {
				shuffleRows();
			}
			else if (columIx >= maxColumIx) {
				columIx = minColumIx; lineIx++;
			}

			// The character takes all current attributes and colours, and the cursor moves one
			// cell on.
			screenBuffer[lineIx][columIx] = (char) tstChr;
			attrbOpt  [lineIx][columIx] = curAttrbOpt;
			attrbBGCol[lineIx][columIx] = curAttrbBGCol;
			attrbFGCol[lineIx][columIx] = curAttrbFGCol;
			columIx++;

			// Marks the written cell and the next one, so the cursor's new position is repainted
			// too.
			setRepaint((columIx-1) * w, lineIx * fntHLine, w*2, fntHLine);

			// In insert-cursor mode with wrap on, the cursor wraps straight after filling the last
			// column, so it shows at the start of the next row.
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
		// The text plane gets the requested cursor; controls get a hand cursor when the default is
		// requested.
		canvas.getImplComponent().setCursor(newCursor);

		Cursor compCursor = newCursor;
		if (newCursor.getType() == Cursor.DEFAULT_CURSOR) compCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

		Hashtable  curCtls = guiManager.getHighActiveCtrls();
		// Only Component entries in the manager's active-control table are updated.
		for (Enumeration it = curCtls.elements(); it.hasMoreElements(); ) {
			Object ob = it.nextElement(); if (!(ob instanceof Component)) continue;
			((Component) ob).setCursor(compCursor);
		}
	}

    // Interprets the code at readIx (with its escape arguments) and returns the index of the last element consumed
    public int scanR(int[] mnAttrbs, int readIx) {
        // Codes are decimal values of the same ESC letters scanRead uses (64 '@', 70 'F', 66 'B'
        // and so on); each ESC step consumes at least three elements.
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
                                // The row element is read only when the column is in range, so
                                // with an out-of-range column the caller's next step starts at the
                                // row element.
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
                            // Here 'S R' also clears sxFlag, which the scanRead form does not.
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
                                // While printing, the clear-screen code is skipped.
                                if (print) break;
                                clearScreen();
                                columIx = minColumIx;
                                lineIx = minLineIx;
								lnkedList = new LinkedList();	
        						final ImageVector graphics = new ImageVector("*default*");
								graphics.fontObj = winDefPvxFont;
								// The font for later text is reset to a copy of the window default
								// along with the fresh layer list.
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
                            // This form blanks from the cursor to the end of the line instead of
                            // shifting the line left.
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
                    		// Copies the active layer's settings into the existing window default
                    		// object, except rotation; layers that share that object see the
                    		// change too.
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
                        // 'n' reads a one-element length and 'x' a four-element length; specialMN
                        // then takes its arguments from this array.
                        switch (r3) {
                            case 110: {
                                final int len = mnAttrbs[readIx];
                                readIx++;
                                // A length that is negative or longer than the remaining elements
                                // returns the last index, so the caller's loop ends.
                                if (len < 0 || len > mnAttrbs.length - readIx) {
                                    return mnAttrbs.length - 1;
                                }
                                specialMN(fnc, len, false, readIx, mnAttrbs);
                                // Leaves readIx on the last argument; for example, arguments
                                // starting at 10 with length 4 return 13.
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
                                // Marks the plane so initializeTextPlane and copyBaseWin stop
                                // copying text from other windows into it.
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
                                    System.arraycopy(screenBuffer[rowIx + 1], minColumIx, screenBuffer[rowIx], minColumIx, maxColumIx - minColumIx);
                                    System.arraycopy(attrbOpt[rowIx + 1], minColumIx, attrbOpt[rowIx], minColumIx, maxColumIx - minColumIx);
                                    System.arraycopy(attrbBGCol[rowIx + 1], minColumIx, attrbBGCol[rowIx], minColumIx, maxColumIx - minColumIx);
                                    System.arraycopy(attrbFGCol[rowIx + 1], minColumIx, attrbFGCol[rowIx], minColumIx, maxColumIx - minColumIx);
                                }
                                JavXUtil.fill(screenBuffer[maxLineIx - 1], minColumIx, maxColumIx, ' ');
                                JavXUtil.fill(attrbOpt[maxLineIx - 1], minColumIx, maxColumIx, defAttrbOpt);
                                JavXUtil.fill(attrbBGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbBGCol);
                                JavXUtil.fill(attrbFGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbFGCol);
                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                            case 73: // insert line, shifting the rows below down
                                for (int rowIx = maxLineIx - 1; rowIx > lineIx; rowIx--) {
                                    System.arraycopy(screenBuffer[rowIx - 1], minColumIx, screenBuffer[rowIx], minColumIx, maxColumIx - minColumIx);
                                    System.arraycopy(attrbOpt[rowIx - 1], minColumIx, attrbOpt[rowIx], minColumIx, maxColumIx - minColumIx);
                                    System.arraycopy(attrbBGCol[rowIx - 1], minColumIx, attrbBGCol[rowIx], minColumIx, maxColumIx - minColumIx);
                                    System.arraycopy(attrbFGCol[rowIx - 1], minColumIx, attrbFGCol[rowIx], minColumIx, maxColumIx - minColumIx);
                                }
                                JavXUtil.fill(screenBuffer[lineIx], minColumIx, maxColumIx, ' ');
                                JavXUtil.fill(attrbOpt[lineIx], minColumIx, maxColumIx, defAttrbOpt);
                                JavXUtil.fill(attrbBGCol[lineIx], minColumIx, maxColumIx, defAttrbBGCol);
                                JavXUtil.fill(attrbFGCol[lineIx], minColumIx, maxColumIx, defAttrbFGCol);
                                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                                break;
                            case 70: // ******* DOWN
                                // Unlike the scanRead line feed, this moves down without returning
                                // to the first column, except when the region scrolls.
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
            // Bare backspace, carriage return and line feed are handled directly in the array
            // form; scanRead writes such codes as characters.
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
            // Codes 0 and -3 are skipped without writing anything.
            case 0: // ignored
            case -3:
                break;
            default:
                sendToScreen(r);
                break;
        }
        // Returns the index of the last element consumed, so callers add 1 to reach the next code.
        return readIx;

    } //end scanR

    public int getGraphUnits(float pixels){
        // Converts sixteenths of a cell width to pixels, rounding the product down before
        // dividing; for example, 40 with w = 8 gives 20.
        return (int)(pixels*w)/16;	
    }

    public int getGraphUnitsForServer(float pixels){
        // Inverse of getGraphUnits: 20 pixels with w = 8 gives 40 units.
        return (int)(pixels*16)/w;
    }

    public void addGoToList(graphicObj newGo){
        // Rebuilds a "*default*" layer when the list is missing or empty, so the object always has
        // a layer to join.
        if (lnkedList==null) lnkedList= new LinkedList();
        if (lnkedList.isEmpty()){
            final ImageVector graphics = new ImageVector("*default*");
            graphics.fontObj = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs, winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt, winDefPvxFont.rotation);
            lnkedList.addElement(graphics);
    	}
        // New objects always join the last layer, which is the active one.
        lnkedList.end.val.addElement(newGo);
    }

    private String arrNameToStr (int[] args) {
        String imName="";
        // args[1] is the name length, and the name's characters start at index 2.
        for (int x=2;x<args[1]+2;x++){ imName+=(char)args[x]; }
        return imName;
    }

	public Color getAdjCurBG() {
		Color bgColor;
		// With reverse set, the background shown is the foreground colour, after the dim shift.
		if ((curAttrbOpt & 0x10) != 0) {
			bgColor = checkDimOpt(curAttrbFGCol,curAttrbOpt);
		}
		else {
			bgColor = curAttrbBGCol;
		}
		return bgColor;
	}

	private Color checkDimOpt(Color fg,int opt) {
		// With 0x40 set, a colour found among the first 16 palette entries is moved 8 places,
		// wrapping past 16; for example, 3 gives 11 and 10 gives 2.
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
			// The frame is only raised and focused when no window is registered as on-top, or when
			// this frame is that window.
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

		// With sxFlag set, the new window starts from this window's defaults without reverse
		// video, and a pending background switch is disarmed.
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

		// Pending drawing is flushed before the new window appears, unless controls were added, in
		// which case speedVisible runs instead.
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
		// The dialog flag is one-shot; the text-window flag is also cleared afterwards unless
		// window-text attributes are on.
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
		// Same as the scanRead line feed; the debug window's model receives it through this
		// method.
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
		// A null colour is reported as black here, while the field itself stays null.
		if (curAttrbFGCol==null) {
			return Color.black;
		}
		else {
			return curAttrbFGCol;
		}
	}

	public Color getCurBGCol() {
		// A null background is reported as white.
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
		// A pending repaint exists when x has moved from the empty value 2000000.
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
		// A titled frame or a text window gets a bordered region and frame type 4; otherwise the
		// border flag chooses the region and the type is 1.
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

		// After the scanR clear-screen code set dontInit, no text is copied in.
		if (isDontInit()) {
			return;
		}
		int win_Y;
		int numItm = winds.length;
		if (tpFrame == null) {
			tpFrame = canvas.getTopFrame();
		}
		// win_Y is the vertical origin taken off window positions before they are converted to
		// rows.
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
		// Walks from the highest index down to 1, so index 0 is never copied from, and this model
		// is skipped.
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
						// When the under window lies inside this one, its whole grid is copied to
						// its relative position here.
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
		// Copies the top frame model's text under this window's region, offset by this window's
		// own column and row.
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
		// Dialog frames always get a bordered region.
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

		// Visible columns run from one before the clip's first cell to two past its last, capped
		// at the window width; for example, clip x 16 and width 32 with w = 8 give columns 1 to 7.
		int colIxMax = Math.min((int)Math.rint((clip.width/w)+(clip.x/w)+2),winWidth);

		int rowIxMax = Math.min((int)Math.rint((clip.height/fntHLine)+(clip.y/fntHLine))+2,winHeight);
		int pntColPos;
		int colIxW,rowIxFnt,colIx,rowIx,y;
		boolean graphChr = false;
		// The run colours start from cell [0][0]'s background and the first palette entry, and
		// carry over from row to row.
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

				// Once any cell has the line-drawing or underline bit, graphChr stays true for the
				// remaining rows of this call, and those rows are drawn cell by cell.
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

				// Extends the run while the colour stays the same, so each run needs one fillRect.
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
					// On the Mac platform flag, palette entry 15 backgrounds fill the row and then
					// draw 2-pixel stripes in entry 7 every 4 pixels.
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

						// At the last visible column a differing final colour is painted as a
						// separate cell at the window's right edge.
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
				// In cell-by-cell mode, reverse cells draw in their background colour and the
				// others in their dimmed foreground colour.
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

						// Line pieces are drawn from the cell's centre lines: 'A' to 'D' are
						// corners, 'E' and 'F' are straight, 'G' is a cross, 'H' to 'K' are tees,
						// and any other letter is drawn as a cross.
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

					// Underline is drawn one pixel above the cell's bottom.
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

					// In run mode, characters of one colour are drawn with a single drawChars
					// call; the run that reaches the last column is drawn after the loop.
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
		// The cursor is a thin bar normally and a full cell block in insert mode, drawn only while
		// focused and visible.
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
	
	/**
	 * Render a graphics object specified by the
	 * index from the local collection
	 * of images.
	 * 
	 * @param Graphics g2D -a graphics object.
	 * @param ImageVector graphics -the collection of graphics objects.
	 * @param int inds -index into the module's
	 *                        image vector to obtain graphics
	 *                        object to be drawn.
	 */
	public void renderIt(Graphics g2D,ImageVector graphics,int inds) {
		
		FontMetrics drwfontM;
		Font drwFont;
		FontMetrics drwfont3drM;
		Font drw3drFont;
		Color pnClr;
		int fillPattern;
		int strWid;
		
		graphicObj go = (graphicObj)graphics.elementAt(inds);
		// Collapsed objects are skipped entirely.
		if (go.isCollapsed) {
			return;
		}
		int type = go.getType();
		fillPattern = go.getFillPattern();			
					
		canvas.setG2DStroke(g2D,go);
		
		switch (type) {				

			case 1:// PLACE BITMAP					
				// A bitmap may need several draws; setCtr selects which one each get call returns.
				for (int ctr = 0; ctr < go.getDrawsRequired(); ctr++) {
					go.setCtr(ctr);
					g2D.setColor(go.getPenColor());
					canvas.drawG2DImage(g2D,go.getImage(),go.getX(),go.getY(),
					go.getA(),go.getB(),go.getSrcX(),go.getSrcY(),
					go.getSrcA(),go.getSrcB());
				}
				break;
					
			case 2: // draw point
				if (go.getPenWidth() > 0) {
			
					Color lneCol = go.getPenColor();
					// Some line colours are swapped by platform and style: on the Mac, entry 7
					// draws as entry 15, and the 6D and 5D styles substitute their own colours.
					if (macPlaf && ( lneCol.equals(screenColours[7]) ||
									 lneCol.equals(screenColours[15]))) {							
						if (lneCol.equals(screenColours[7])) {
							g2D.setColor(screenColours[15]);
						}
					} else if (JavXUtil.is6D && 
							   lneCol.equals(Color.black)) {
						g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_BORDERCOLOR);
					} else if (JavXUtil.is6D && 
							   lneCol.equals(Color.white)) {
						g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_BORDERCOLOR);
					} else if (JavXUtil.is5D && 
							   lneCol.equals(screenColours[15])) {
						g2D.setColor(Color.gray);
					} else {
						g2D.setColor(lneCol);
					}
					 
					// getXorY is called four times per line, with the arguments evaluated left to
					// right, and resetInd brackets the loop.
					go.resetInd();
				
					for (int ctr = 0; ctr < go.getDrawsRequired();ctr++) {
						g2D.drawLine(go.getXorY(),go.getXorY(),go.getXorY(),go.getXorY());
					}
										
					go.resetInd();
				}
				break;
				
			case 3: // draw rect
				canvas.setRectanglePattern(g2D,go,fillPattern);
				go.drawGraphicObject(g2D);					
				break;
			
			case 4: // draw polygon
				canvas.setPattern(g2D,go,fillPattern);	
				
				// A fill pattern of 0 means outline only.
				if (fillPattern != 0)
					g2D.fillPolygon(go.getArray1(),go.getArray2(),go.getOption());				
				if (go.getPenWidth() > 0) {
					g2D.setColor(go.getPenColor());
					g2D.drawPolyline(go.getArray1(),go.getArray2(),go.getOption());
				}
				break;
										
			case 5: // ACW_ARC
				canvas.setPattern(g2D,go,fillPattern);
				if (fillPattern != 0) {
					g2D.fillArc(go.getX(),go.getY(),go.getA(),go.getB(),go.getSrcX(),go.getSrcY());
				}				
				if (go.getPenWidth() > 0) {
					g2D.setColor(go.getPenColor());
					g2D.drawArc(go.getX(),go.getY(),go.getA(),go.getB(),go.getSrcX(),go.getSrcY());
					
					g2D.drawLine(go.getXorY(),go.getXorY(),go.getXorY(),go.getXorY());
					g2D.drawLine(go.getXorY(),go.getXorY(),go.getXorY(),go.getXorY());
					go.resetInd();
				}
				
				break;

			case 6: //ACW_CIRCLE
				canvas.setPattern(g2D,go,fillPattern);
				if (fillPattern != 0) {
					g2D.fillOval(go.getX(),go.getY(),go.getA(),go.getB());
				}
				
				if (go.getPenWidth() > 0) {
					g2D.setColor(go.getPenColor());
					g2D.drawOval(go.getX(),go.getY(),go.getA(),go.getB());
				}
				break;					
					
			case 7: // draw3dcircle
				if (go.getPenWidth() > 0) {						
					g2D.setColor(go.getPenColor());
					g2D.drawArc(go.getX(),go.getY(),go.getA(),go.getB(),go.getSrcX(),go.getSrcY());						
				}
				break;
					
			case 8: // font renderer
			
				int ampPos=0;
				String text;
				int X = 0;
				int Y = 0;
				int locA;
				int locB;
				int rotateX = 0;
				int rotateY = 0;
				
				drwFont = Font.decode(go.getFntSpecs());								
				text = go.getText();	
				
				String txtOptions = go.getGoOption();
				drwfontM = canvas.getImplComponent().getFontMetrics(drwFont);
				
				ampPos = text.indexOf('&');
				boolean locAmp = true;
				if (ampPos == -1) {
					locAmp = false;
				} else {
					locAmp = go.getAmp();
				}
				X = go.getX();
				Y = go.getY();
				locA = go.getA();
				locB = go.getB();
				float rotation = go.getRotation(); 
				double radians;
				int just = go.getJust();
				
				// baseFntM, in the text-plane family at the drawing size, decides line heights and
				// baselines, while drwfontM decides widths.
				Font baseFnt = new Font(fs, Font.PLAIN,drwFont.getSize());
				FontMetrics baseFntM = canvas.getImplComponent().getFontMetrics(baseFnt);
				// Rotation is applied about the object's origin by the negative angle and undone
				// after drawing by the positive one; for example, 90 becomes -π/2, then +π/2.
				if (rotation != 0) {
					radians = (rotation/180.0f) * Math.PI;
					radians = radians * -1.0f;
					rotateX = X;
					rotateY = Y;
					canvas.rotateG2D(g2D,radians,rotateX,rotateY);
				}
				g2D.setFont(drwFont);

					// Check for the "S" or "F" value to determine display action
					if (!txtOptions.equals("")) {
						// Option 'F' draws a dashed gray focus box and 'S' fills a selection
						// background, the latter not in the 5D or 6D styles.
						if (txtOptions.indexOf("F") != -1) {
							float[] dashArray = new float[2];
							dashArray[0]=2.0f;
							dashArray[1]=20.0f;
							g2D.setColor(Color.gray);
							int fcW;
							int fcH;
							if (locA <= 0 && locB <= 0) {
								fcW = drwfontM.stringWidth(text) + 1;
								fcH = drwfontM.getHeight() + 1;
							} else {
								fcW = locA + 1;
								fcH = locB + 1;
							}
							canvas.drawG2DFocusLines(g2D,X - 1,Y - 1 ,fcW,fcH,dashArray,go.getPenWidth());
						}
						if (txtOptions.indexOf("S") != -1) {
						    if (!JavXUtil.is5D && !JavXUtil.is6D) {	
							    g2D.setColor(go.getFillColor());
							    if (locA <= 0 && locB <= 0) {
									// text selection -using direct string width
								    g2D.fillRect(X,Y,drwfontM.stringWidth(text),drwfontM.getHeight());
							    } else {
							        g2D.fillRect(X,Y,locA,locB);
							    }
						    }
					    }
				    }
					
					if (JavXUtil.is6D) {
						pnClr = SixDConstants.SIX_D_HEADER_COLOR;
					} else {
						pnClr = go.getPenColor();
					}
					
				    g2D.setColor(pnClr);

					// One '&' is removed in each branch, so ampPos then indexes the character to
					// underline.
					if (ampPos != -1  && locAmp) {
						if (ampPos < text.length() - 1) {
							int ampPos1 = text.indexOf('&',ampPos + 1);
							if (ampPos1 != -1 && ampPos1 != ampPos + 1) {
								text = text.substring(0,ampPos) + text.substring(ampPos + 1);
							} else if (ampPos == 0) {
								text = text.substring(1);
							} else {
								text = text.substring(0,ampPos) + text.substring(ampPos + 1);
							}
						}
					}
						
					// With no box size the text hangs from the point: centred text shifts left by
					// half its width and right-aligned text by its full width.
					if (locA <= 0 && locB <= 0) {
						Y = Y + canvas.getLineAscent(g2D,baseFntM,text) + 1; // the baseline of the text
						strWid = drwfontM.stringWidth(text);
						if (just == 1 && strWid > 0) {
							X-= strWid / 2; 
						} else if (just == 2) { // right aligned
							X-= drwfontM.stringWidth(text);
						}

						g2D.drawString(text,X,Y);
						if (go.getUnderScore() || locAmp ) {
							int startLine;
							int endLine;
							if (locAmp) {
									startLine = drwfontM.stringWidth(text.substring(0,ampPos)) + X;
									endLine = drwfontM.charWidth( text.charAt( Math.min( ampPos, text.length() - 1) ) ) + startLine;
							} else {
									startLine = X;
									endLine = X + drwfontM.stringWidth(text); // text selection
							}
							canvas.drawG2DUnderLine(g2D,baseFntM,startLine,Y,endLine,text);
						}
					} else {



						g2D.setFont(drwFont);
						// Boxed text is clipped to its box; the clip is cleared again after
						// drawing.
						g2D.clipRect(X,Y,locA,locB);
						if (go.getWrap()) {
							int yPos = 0;
							int xPos = 0;
							int chrCtr = 0;
							int tokeCtr = 0;
							String ds;
							int strWidth;
							StringTokenizer strToke;
							boolean firstToke = true;
							int spcWid = drwfontM.charWidth(' ');
							strToke = new StringTokenizer(text," ");
							int tc;
							int x;
							
							yPos = Y;
							// for left justified or default alignment.
							if (just == 0) {
								while (strToke.hasMoreTokens()) {
									ds = strToke.nextToken();
									strWidth = drwfontM.stringWidth(ds);
									chrCtr += ds.length();
									if (xPos + strWidth > locA) {
										if (firstToke == false) {
											yPos+= baseFntM.getHeight();
										}								
										xPos = 0;
									}
									if (locAmp && ampPos < chrCtr) { // '&' character
										int aclPos;
										if (firstToke) {
											aclPos = ampPos;
										} else {
											locAmp = false;
											aclPos = (chrCtr - ampPos);
										}
										drawFontedText(g2D,xPos,X,yPos,locA,locB,
												just,ds,baseFntM,drwfontM,true,go.getUnderScore(),locAmp,aclPos);												
									} else {
										drawFontedText(g2D,xPos,X,yPos,locA,locB,
												just,ds,baseFntM,drwfontM,true,go.getUnderScore(),locAmp,0);
									}
									xPos+= strWidth;
									xPos+= spcWid;
									if (firstToke) {
										firstToke = false;
									}
									tokeCtr++;
								}							
							} else {
								tc = strToke.countTokens();
								String[] s = new String[tc];
								for (x = 0;x < tc; x++) {
									s[x] = strToke.nextToken();
								}
								StringBuffer line =new StringBuffer();
								yPos-= baseFntM.getHeight();
								x = 0;
								// fill each line with as many words as fit in the
								// width, advancing by the height of the base font.
								while (x < tc) {
									xPos = locA;									
									ds = "";
									strWidth = 0;
									firstToke = true;
									line.delete(0,line.length());
									while (x < tc) {
										ds = s[x] + " ";
										strWidth = drwfontM.stringWidth(ds);
										if ((xPos - strWidth) < 0) {
											break;
										}
										xPos-= strWidth;
										line.append(ds);
										firstToke = false;
										x++;
									}
									if (firstToke) {										
										line.append(ds);
										xPos-= strWidth;
										x++;
									}
									line.deleteCharAt(line.length() - 1);
									xPos+= spcWid;
									yPos+= baseFntM.getHeight();
									drawFontedText(g2D,xPos,X,yPos,locA,locB,
									just,line.toString(),baseFntM,drwfontM,true,go.getUnderScore(),
									false,0);								
								}
							}
						} else {
								drawFontedText(g2D,0,X,Y,locA,locB,just,text,baseFntM,
										drwfontM,false,go.getUnderScore(),locAmp,ampPos);								
						}
						g2D.setClip(null);								
					}
					if (rotation != 0) {
						radians = (rotation/180.0f) * Math.PI;	
						canvas.rotateG2D(g2D,radians,rotateX,rotateY);	
						
					}	
				break;
					
			case 9: // draw 3dframe

				int pwid = (int)go.getPenWidth();
				boolean frmlocAmp = go.getAmp();
				int frmAmpPos;
				String frmText = go.getText();			
				int frmStartLine;
				int frmEndLine;
				int baseline;				
					
				// A positive pen width draws nested 3D rectangles, one per pixel of width;
				// otherwise the style flags choose the frame, and the custom 5D or 6D frame draws
				// its own title.
				if (pwid > 0) {
					g2D.setColor(Color.lightGray);
					for (int ix = 0; ix < pwid; ix++) {
						g2D.draw3DRect(go.getX() + ix,go.getY() + ix,go.getA() + pwid - ix * 2,go.getB() + pwid - ix * 2,go.getUnderScore());
					}
				} else {
					pwid = 2;
					if (JavXUtil.is5D || JavXUtil.is6D) {
						canvas.drawCustomFrame(g2D,go);
						break;
					} else if (JavXUtil.is4D) {
						canvas.draw4DFrame(g2D,go.getX(),go.getY(),go.getA(),go.getB());
					} else {
						g2D.setColor(Color.darkGray);
						g2D.drawRect(go.getX(),go.getY(),go.getA(),go.getB());
						g2D.setColor(Color.white);
						g2D.drawRect(go.getX() + 1,go.getY() + 1,go.getA(),go.getB());
					}
				}
					
				if (!frmText.equals("")) {

					drw3drFont = Font.decode(go.getFntSpecs());
					drwfont3drM = canvas.getImplComponent().getFontMetrics(drw3drFont);
					g2D.setFont(drw3drFont);						
					if (!macPlaf) {
						g2D.setColor(go.getPenColor());
					} else {
						g2D.setColor(Color.white);
					}
					

					// The title sits on the top edge over a filled strip one text line tall,
					// centred vertically on the edge.
					g2D.fillRect(go.getX() + pwid, go.getY() - ( fntHLine/2 ),drwfont3drM.stringWidth(go.getText()), fntHLine);

					
					
					if (JavXUtil.is4D) {
						g2D.setColor(Color.blue);
					} else {
						g2D.setColor(defAttrbFGCol);
					}

					frmAmpPos = frmText.indexOf('&');
					if (ConnectionControl.pvx_frms ) {
						baseline = go.getY() + ( fntHLine / 3 );
					} else {
						baseline = go.getY() + drwfont3drM.getAscent() - drwfont3drM.getLeading();
					}
					
					if (frmAmpPos != -1 && frmlocAmp) {
						// The underline starts after the '&' when the character after it is
						// another '&'; the first '&' is removed from the drawn title.
						if (frmText.length() > frmAmpPos && frmText.charAt(frmAmpPos +1) == '&') {
							frmStartLine = drwfont3drM.stringWidth(frmText.substring(0,frmAmpPos + 1)) + go.getX() + pwid;
						} else {
							frmStartLine = drwfont3drM.stringWidth(frmText.substring(0,frmAmpPos)) + go.getX() + pwid;
						}
						frmEndLine = drwfont3drM.charWidth(frmText.charAt(frmAmpPos + 1)) + frmStartLine;
						if (frmAmpPos == 0) {
							frmText = frmText.substring(1);
						} else {	
							frmText = frmText.substring(0,frmAmpPos) + frmText.substring(frmAmpPos + 1);
						}
						g2D.drawLine(frmStartLine,baseline,frmEndLine,baseline);							
					}	
					g2D.drawString(frmText,go.getX() + pwid,baseline);														
				}						
				break;
		}			
	}
	
	/**
	 * called by renderIt() to draw a text item.
	 * 
	 * @param Graphics g2D -graphics object.
	 * @param int dsx -x position.
	 * @param int X - column position.
	 * @param int Y - row position.
	 * @param int locA - width of text area.
	 * @param int locB - height of text area.
	 * @param int just -justificiation, 0 - left aligned, 1 - centre, 2 - right.  
	 * @param String text - text to be rendered.
	 * @param FontMetrics baseFontM - base font of the context calling the method.
	 * @param FontMetrics drwfontM - font of the string being drawn.
	 * @param boolean wrap - wrap text to defined area.
	 * @param boolean underscore - underscore an item.
	 * @param boolean locAmp - underscore the item at amp position.
	 * @param int ampPos - amp position at which underscoreing happens. 
	 */
	private void drawFontedText(Graphics g2D,int dsX,int X,int Y,int locA,int locB,
								int just,String text,FontMetrics baseFontM,FontMetrics drwfontM,
								boolean wrap,boolean underScore,boolean locAmp, int ampPos) {
		
		int startLine = 0;
		int endLine = 0;
		int strWid;
		int yFactor;
		
		// J9 runtimes place the baseline one pixel lower.
		if (JavXUtil.isJ9) {
			yFactor = 2;
		} else {
			yFactor = 1;
		}

		strWid = drwfontM.stringWidth(text);
		if (just == 1 && strWid > 0) { 

			if (wrap) {
				Y+= canvas.getLineAscent(g2D,baseFontM,text) + yFactor;// the baseline of the text
			} else { // centre in y bounds when not wrapped

				Y+= locB / 2;
				Y+= canvas.getLineAscent(g2D,baseFontM,text) / 2;
			}
				
			// Centring example: X 0, box width 100 and text width 40 give 0 + 100 - 20 - 50 = 30.
			int cs = strWid / 2;
			X+= locA;
			X-= ( cs );
			X-= ( locA / 2 );
			
		} else if (just == 2) { // right aligned

			// calculate the start position for rendering the text
			if (wrap) {
				// In wrapped right alignment, dsX is the leftover space computed by renderIt.
				X+= dsX;
			} else {
				X+= locA;
				X-= strWid;
			}

			Y+= canvas.getLineAscent(g2D,baseFontM,text) + yFactor;// the baseline of the text
		} else {		
			X = dsX + X;
			Y+= canvas.getLineAscent(g2D,baseFontM,text) + yFactor;// the baseline of the text				
		}

		g2D.drawString(text,X,Y);

		if (underScore || locAmp ) {
			if (locAmp) {
					// The underline covers just the character at ampPos, or the whole string when
					// only underscoring is requested.
					startLine = drwfontM.stringWidth(text.substring(0,ampPos)) + X;
					endLine = drwfontM.charWidth( text.charAt( Math.min( ampPos, text.length() - 1) ) ) + startLine;
			} else {
					startLine = X;
					endLine = X + drwfontM.stringWidth(text);
			}
			canvas.drawG2DUnderLine(g2D,baseFontM,startLine,Y,endLine,text);
		}
	
	}
	
	public void setToNull() {
		
		
		tpFrame = null;
		// After release, sendToScreen and doPaint return early, while other methods that touch the
		// grids or the view can no longer be used.
		canvas = null;
		winDefPvxFont = null;
		defPvxFont = null;
		font = null;
		fontM = null;
		gf_fontM = null;
		screenBuffer = null;
		screenColours = null;
		attrbOpt = null;
		attrbBGCol = null;
		attrbFGCol = null;
		curAttrbBGCol = null;
		curAttrbFGCol = null;
		defAttrbBGCol = null;
		defAttrbFGCol = null;
	
		// Images are cleared from every layer before the list is dropped.
		if (lnkedList != null) {
			lnkedList.clearImages();
			lnkedList = null;
		}
	
		repaint = null;
		clip = null;
		applet = null;
		debugwin = null;
		guiManager = null;
		
	}
	
	/**
	 * @return the scrOffRow 
	 */
	public int getScrOffRow() {
		return scrOffRow;
	}
	
	/**
	 * @return the scrOffCol
	 */
	public int getScrOffCol() {
		return scrOffCol;
	}
	
	/**
	 * @return the scrWinWidth
	 */
	public int getScrWinWidth() {
		return scrWinWidth;
	}
	
	/**
	 * @return the scrWinHeight
	 */
	public int getScrWinHeight() {
		return scrWinHeight;
	}
	
	/**
	 * @return the cursorBlink
	 */
	public boolean isCursorBlink() {
		return cursorBlink;
	}
	
	/**
	 * @return the border
	 */
	public int getPlaneBorder() {
		return border;
	}
	
	/**
	 * Sets the screenBuffer to the input
	 * char array.
	 * 
	 * @param char[][] scrnBuf - screen buffer.
	 */
	public void setScreenBuffer(char[][] scrnBuf) {
		screenBuffer = scrnBuf;
	}

	/**
	 * Returns the current screen buffer
	 * which is the character array of
	 * text plane.
	 * 
	 * @return char[][]
	 */
	public char[][] getScreenBuffer() {
		return screenBuffer;
	}
	
	/**
	 * Returns the  2-demenional colour 
	 * array containing the background colour for
	 * each character on the text plane.
	 * 
	 * @return Color[][]
	 */
	public Color[][] getAttrbBGCol() {
		return attrbBGCol;
	}

	/**
	 * Returns the  2-demenional colour 
	 * array containing the foreground colour for
	 * each character on the text plane.
	 * 
	 * @return Color[][]
	 */
	public Color[][] getAttrbFGCol() {
		return attrbFGCol;
	}

	/**
	 * Returns the  2-demenional integer
	 * array containing the option value
	 * for each character, which tells how
	 * to render the character.
	 * 
	 * @return int[][]
	 */	
	public int[][] getAttrbOpt() {
		return attrbOpt;
	}
	
	/**
 	 * copies from cnvs to this object.
	 * @param DefaultTextPlaneModel cnvs
	 * @param int srcIndex
	 * @param int srcColOffset
	 * @param int rowsToCopy
	 * @param int numColsToCopy
	 * @param int destIndex
	 * @param int destColOffset
	 * @return void
	 */
	public void copyTextPlane(DefaultTextPlaneModel cnvs,
							  int srcIndex,
							  int srcColOffset,
							  int rowsToCopy,
							  int numColsToCopy,
							  int destIndex,
							  int destColOffset) {
		
		// Negative start rows copy nothing.
		if (srcIndex < 0 || destIndex < 0) return;
		
		int rowsCopied = 0;
		int srcLen = cnvs.screenBuffer.length;
		int destLen = screenBuffer.length;
	
		// Row and column counts are capped by the source window's size; for example, copying 20
		// rows from row 15 of a 25-row source copies 10.
		rowsToCopy = Math.min(rowsToCopy, cnvs.winHeight - srcIndex);
		numColsToCopy = Math.min(numColsToCopy, cnvs.winWidth - srcColOffset);
		
		// A failing copy stops at that row without error, and rows already copied stay.
		try {
			while (rowsCopied < rowsToCopy && 
					srcIndex < srcLen && 
					destIndex < destLen) {
					
					System.arraycopy(cnvs.screenBuffer[srcIndex],srcColOffset,
									 screenBuffer[destIndex],destColOffset, numColsToCopy );
					System.arraycopy(cnvs.attrbOpt[srcIndex],srcColOffset,
									 attrbOpt[destIndex],destColOffset, numColsToCopy );
					System.arraycopy(cnvs.attrbBGCol[srcIndex],srcColOffset,
									 attrbBGCol[destIndex],destColOffset, numColsToCopy );	
					System.arraycopy(cnvs.attrbFGCol[srcIndex],srcColOffset,
									 attrbFGCol[destIndex],destColOffset, numColsToCopy );							 								 
									 					 
					rowsCopied++;
					srcIndex++;
					destIndex++;
				}
		} catch (Exception e) {	
			// copy failures are ignored
		}	
	}

    public void cloneTextPlane(TextPlaneModel init_cnvs) {
        DefaultTextPlaneModel cnvs = (DefaultTextPlaneModel)init_cnvs;
        // Only the character grid is reallocated, so cells outside the copied area hold char 0;
        // the attribute grids keep their contents apart from the copied area.
        screenBuffer=new char[winHeight][winWidth];
        int rowsToCopy = Math.min(winHeight,cnvs.winHeight);
        int numColsToCopy = Math.min(winWidth,cnvs.winWidth);
        copyTextPlane(cnvs, 0, 0, rowsToCopy, numColsToCopy, 0, 0);
        // Cursor, scroll region, attributes and window-kind flags are all taken from the source,
        // so the clone continues exactly where the source was.
        curAttrbOpt = cnvs.curAttrbOpt;
        curAttrbBGCol = cnvs.curAttrbBGCol;
        curAttrbFGCol = cnvs.curAttrbFGCol;
        defAttrbOpt = cnvs.defAttrbOpt;
        defAttrbBGCol = cnvs.defAttrbBGCol;
        defAttrbFGCol = cnvs.defAttrbFGCol;
        columIx = cnvs.columIx;
        lineIx = cnvs.lineIx;
        minColumIx=cnvs.minColumIx;
        minLineIx=cnvs.minLineIx;
        maxColumIx=cnvs.maxColumIx;
        maxLineIx=cnvs.maxLineIx;
        scrOffCol = cnvs.scrOffCol;
        scrOffRow = cnvs.scrOffRow;
        scrWinWidth = cnvs.scrWinWidth;
        scrWinHeight = cnvs.scrWinHeight;
        dial = cnvs.dial;
        wTextAttrb = cnvs.wTextAttrb;
        textWin = cnvs.textWin;
        pvxPie = cnvs.pvxPie;
        textwdw = cnvs.textwdw;
    }

    public boolean isTextwdw() {
        return textwdw;
    }

    public boolean isBackgr() {
        return backgr;
    }

    public void setBackgr(boolean value) {
        backgr = value;
    }

    public boolean isDontInit() {
        return dontInit;
    }

    public int getFrmType() {
        return frmType;
    }

    public void setNameOfICON(String curFrameIcon) {
        nameOfICON=curFrameIcon;
    }

    public String getNameOfICON() {
        if ((nameOfICON!=null && !nameOfICON.equals("")) || tpFrame==null ||
                tpFrame.getIconImage()==null) return nameOfICON;
        tpFrame.getIconImage().toString();
        return nameOfICON;
    }

    public void setNameOfWDWICON(String initnameOfWDWICON) {
        nameOfWDWICON=initnameOfWDWICON;
    }

    public String getNameOfWDWICON() {
        return nameOfWDWICON;
    }

    public void setLnkedList(LinkedList lnkedList) {
        this.lnkedList = lnkedList;
    }

    public LinkedList getLnkedList() {
        return lnkedList;
    }
  }
