package beldavio;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Rectangle;
import mirilia.JavXUtil;
import mirilia.PvxHost;

  public class DefaultTextPlaneModel implements TextPlaneModel {
    static final int MNEM_BOX = 1, MNEM_WDW = 2, MNEM_DRP = 3, MNEM_GTO = 4, MNEM_MVE = 5, MNEM_SCR = 6, MNEM_MDE = 7;
    static final int MNEM_G_PIC = 8, MNEM_G_LIN= 9, MNEM_G_RCT= 10, MNEM_G_PGN= 11 , MNEM_G_PIE= 12, MNEM_G_CRC= 13;
    static final int MNEM_G_ARC = 14, MNEM_G_FLD = 15, MNEM_G_PEN = 16, MNEM_G_FIL = 17, MNEM_G_FNT = 18;
    static final int MNEM_DLG = 20, MNEM_CAPT = 21, MNEM_SHOW = 22, MNEM_CURSOR = 23, MNEM_MSG = 24, MNEM_G_IMG = 25, MNEM_G_TXT = 26, MNEM_TXTWDW= 27;
    static final int MNEM_G_FRM = 28, MNEM_MSGDEF = 29, MNEM_SIZE = 30;
    static final int JUST_LEFT = 0, JUST_CENTER = 1, JUST_RIGHT = 2, JUST_NUMERIC = 3;
    static final int MNEM_G_FIL2 = 38 , MNEM_G_PEN2 = 39 , MNEM_G_OPT = 40, MNEM_G_XTXT = 41, MNEM_G_BEEP = 42;
    static final int MNEM_G_FCLR = 43, MNEM_G_BCLR = 44;
    static final int FILLPATTERN_SOLID_FILL = 1,
                FILLPATTERN_HORIZONTAL	 = 2,
		FILLPATTERN_VERTICAL	 = 3,
		FILLPATTERN_CHECKBOARD   = 4,
		FILLPATTERN_DIAGONAL_FROM_BOTTOM_LEFT = 5,
		FILLPATTERN_DIAGONAL_FROM_TOP_LEFT    = 6,
		FILLPATTERN_DIAGONAL_CHECKBOARD       = 7;

	static final int	GRADPATTERN_NO_FILL     = 8,
		GRADPATTERN_SOLID_FILL                = 9,
                GRADPATTERN_HORIZONTAL_GRADIENT	      = 10,
                GRADPATTERN_VERTICAL_GRADIENT	      = 11,
                GRADPATTERN_CHECKBOARD                = 12,
                GRADPATTERN_DIAGONAL_GRADIENT_FROM_BOTTOM_LEFT = 13,
                GRADPATTERN_DIAGONAL_GRADIENT_FROM_TOP_LEFT    = 14,
                GRADPATTERN_DIAGONAL_CHECKBOARD       = 15;

    static final int DIALOG_FRM_TYPE = 2;


    int curCursor;
    Cursor dragCursor, dropCursor;
    PvxFont winDefPvxFont, defPvxFont;
    Font font;
    public FontMetrics fontM, gf_fontM;
    private int windowNumbr;
    public int argX, argY, border, fntHLine, lineIx, minLineIx, maxLineIx, columIx, minColumIx, maxColumIx, w, gf_w, gf_fontHLine;
    public int  offSetH, winWidth, winHeight, scrOffRow, scrOffCol, scrWinWidth, scrWinHeight, chrCtr;
    private int frmType;

    char[][] screenBuffer;
    Color[] screenColours;
    int[][] attrbOpt;
    Color[][] attrbBGCol, attrbFGCol;
    int curAttrbOpt, defAttrbOpt;
    Color curAttrbBGCol, curAttrbFGCol, defAttrbBGCol, defAttrbFGCol;
    private LinkedList lnkedList;
    public boolean backgr, macPlaf, cursorBlink, print, dial, wTextAttrb, textWin, cursorOn, cursorInsrt, pvxPie, textwdw;
    public boolean defaultAmp, err_11_OnWrite;
    private boolean ctrlAdded;
    private boolean dontInit;
    Rectangle repaint, clip = new Rectangle();
    protected String title;
    protected String fs;
    private String  nameOfICON;
    private static String nameOfWDWICON;
    PvxHost applet;
    TextPlaneView canvas;
    Frame tpFrame;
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
        guiManager = (PvxGUIManager) appl.getPvxGuiManager();

        this.macPlaf = this.guiManager.macPlaf;

        title = titl;
        print = prnter;
        lnkedList = new LinkedList();
        chrCtr = 0;
        cursorInsrt = false;

        repaint = new Rectangle(2000000, 2000000, -2000000, -2000000);

        textwdw = txtWn;

        wTextAttrb = false;

        windowNumbr = windNumb;
        border =  bor;
        winWidth = widt;
        winHeight = hight;

        curAttrbOpt = this.guiManager.curAttOpt;
        curAttrbBGCol = this.guiManager.curAttBGCol;
        curAttrbFGCol = this.guiManager.curAttFGCol;

	attrbBGCol = new Color [winHeight][winWidth];
	attrbFGCol = new Color [winHeight][winWidth];
	attrbOpt = new int[winHeight][winWidth];
	screenBuffer = new char[winHeight][winWidth];

        screenColours = PvxGUIManager.extendedScreenColours;

        font = new Font(JavXUtil.getDefTextPlanFontName(), Font.PLAIN, JavXUtil.fontSze);
        this.winDefPvxFont = new PvxFont(0, false, JavXUtil.getDefGraphicFontName() + "--" + JavXUtil.graphicFontSze, "", false, 0f);
        this.fs = JavXUtil.getDefTextPlanFontName();
        this.defPvxFont = winDefPvxFont;

        graphics = new ImageVector("*default*");
        graphics.fontObj = this.winDefPvxFont;
        lnkedList.addElement(graphics);
        canvas.getImplComponent().setFont(font);
        fontM = canvas.getImplComponent().getFontMetrics(font);
        w = fontM.charWidth('m');

        gf_fontM = canvas.getImplComponent().getFontMetrics(Font.decode(this.winDefPvxFont.fntSpecs));
        gf_w = gf_fontM.charWidth('X');
        gf_fontHLine = gf_fontM.getHeight();

        fntHLine = fontM.getHeight();
        offSetH = fontM.getDescent();

        for (rowIx=0; rowIx< winHeight; rowIx++) {
            JavXUtil.fill(this.screenBuffer[rowIx], 0, winWidth, ' ');
        }

        if (cur != null) {
            i = 0;
            while (i < cur.length) i = scanR(cur, i) + 1;
        }

        for (rowIx=0; rowIx< winHeight; rowIx++) {
            JavXUtil.fill(this.attrbOpt[rowIx], 0, winWidth, curAttrbOpt);
            JavXUtil.fill(this.attrbBGCol[rowIx], 0, winWidth, curAttrbBGCol);
            JavXUtil.fill(this.attrbFGCol[rowIx], 0, winWidth, curAttrbFGCol);
        }

        defAttrbOpt = curAttrbOpt;
        defAttrbBGCol = curAttrbBGCol;
        defAttrbFGCol = curAttrbFGCol;

        if (this.textwdw) {
            this.initTextWindowBox();
        }

        scrWinWidth = winWidth * w;
        scrWinHeight = winHeight * fntHLine;
        setRepaint(0, 0, scrWinWidth, scrWinHeight);
        canvas.getImplComponent().setSize(scrWinWidth, scrWinHeight);

        graphicObj txtGO = new graphicObj("", this.defPvxFont.fntSpecs, 0, 0, 0, 0, 8, this.getUndrScr(), this.getAdjCurFG(), this.getAdjCurBG(), this.defPvxFont.imAmpl, "", false, 0, this.defPvxFont.rotation);
        this.addGoToList(txtGO);

        cursorOn = true;
    }


    /**
     * Draws the frame characters around the text window and writes the title into its top row.
     */
    private void initTextWindowBox() {
        int rowIx, colIx;
        String box = "ABCDEF";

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
        if (canvas != null && canvas.getImplComponent() != null) {
            cursorOn = !cursorOn;
            canvas.getImplComponent().repaint(scrOffCol, lineIx*this.fntHLine, scrWinWidth, fntHLine);
        }

    }

  }
