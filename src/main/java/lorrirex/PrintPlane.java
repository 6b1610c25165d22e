/*
 * Lays out host output as a grid of character cells with per-cell attributes and colours, plus
 * vector, text and image objects, and prints the result as pages of a Book. scanR runs control
 * codes, escape sequences and the mnemonic commands in specialMN, and passes plain characters to
 * sendToScreen, which writes them at the cursor. Drawing commands add objects to the last group in
 * lnkedList. paintThePage for printing and paintComponent on screen draw backgrounds, then text
 * and box lines, then the groups through drawGraphics and renderIt. When the page fills, a
 * following page joins the same Book and receives all later input.
 */
package lorrirex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;

import beldavio.ImageVector;
import beldavio.LinkedList;
import beldavio.MseI;
import beldavio.PvxFont;
import beldavio.PvxGUIManager;
import beldavio.graphicObj;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

/**
 * A printable page for the JavX clients.<p>
 * Characters sent to the page are stored in screenBuffer together with their
 * attribute and colour buffers; these and any graphics objects are rendered
 * when the page is painted or printed. When the page is full a following
 * PrintPlane is created, which appends itself to the same book.
 */

class PrintPlane  extends JComponent implements Printable {
   JavXDialogFrame debugwin;     //Debugging window handle

   /**
    * Cached top-level frame found by getTopFrame; setToNull clears it so the next call searches
    * again.
    */
   JFrame tpFrame;
   ConnectionControl applet;

   /** attribute options used in window rendering
    */
   static final int      underlineOpt = 1;
   /**
    * Single-bit flags that are OR-ed together in curAttrbOpt, defAttrbOpt and each attrbOpt cell.
    * The paint loops test them with a bitwise AND, and the class clears a bit with the (x | bit) ^
    * bit idiom, which turns the bit off whether or not it was already set.
    */
   static final int      underscoreOpt= 1<<1;
   static final int      boldOpt = 1<<2;
   static final int      graphicsOpt = 1<<3;
   static final int      revVidOpt = 1<<4;
   static final int      wrapOpt = 1<<5;
   static final int      dimOpt = 1<<6;

   /** The default font attributes for the page*/
   PvxFont winDefPvxFont;

   /** The font attributes currently in use*/
   PvxFont defPvxFont;
   MseI mse;

   /**
    * The constructor sets this to 8-point Monospaced, so every cell has the same width w and
    * height fntH, which is what lets cell indexes map to pixels by plain multiplication everywhere
    * in the class.
    */
   Font font;              //Page font
   public FontMetrics fontM;         //Metrics for the page font
   /**
    * Row pitch in pixels, set equal to fntH in the constructor; row r starts at r * fntHLine and
    * its text baseline sits at (r + 1) * fntHLine - offSetH.
    */
   public int      fntHLine;         //font height line includes leading

   /**
    * Cursor row. sendToScreen writes at lineIx and columIx, and the min and max pairs bound the
    * active scroll region, with the max values exclusive, so the last writable row is maxLineIx -
    * 1.
    */
   public int lineIx;               //window rendering line index
   public int minLineIx;            //min window rendering line index
   public int maxLineIx;            //max window rendering line index
   public int columIx;              //window rendering colum index
   public int minColumIx;           //min window rendering colum index
   public int maxColumIx;           //max window rendering colum index
   /**
    * Position of this page among the pages; each following page is built with windowNumbr + 1.
    */
   public int windowNumbr;          //page number
   /**
    * Cell width in pixels, taken from the width of 'm'. It is also the factor that turns the
    * host's graphic units, 16 per cell width, into pixels.
    */
   public int w;           //font widths char width
   public int fntH;        //font height
   /**
    * Distance the text baseline is lifted above the bottom of its cell.
    */
   public int offSetH;

   /* Measurements relative to the page itself */
   public int winWidth;    //Page width in char columns
   public int winHeight;   //Page height in char lines

   /* Measurements for painting relative to the page itself */
   public int scrOffRow;            //Screen row offset
   public int scrOffCol;            //Screen colum offset
   public int scrWinWidth;          //Screen painted window width
   public int scrWinHeight;         //Screen painted window height
   /**
    * Characters written since the last doPaint; doPaint resets it to 0.
    */
   public int chrCtr;
   public int frameState;

   /**
    * Border style. addDialFrm sets it to 2, and the scroll-reset escape in scanR picks the
    * bordered region for 2 and 4 and the full page for 1 and 3.
    */
   public int frmType; //Border used in window

   /** Buffers that hold the character and its properties
    *   at each cell of the page
    *    */
   char[][] screenBuffer;
   /**
    * Palette reference; every colour value in the attrb arrays and in the cur and def colour
    * fields is an index into it. The assignment shares the manager's array rather than copying it.
    */
   Color[] screenColours;
   /**
    * Per-cell option bits indexed [row][column] like screenBuffer. All four cell arrays have
    * winHeight rows of winWidth entries and are written together at the same index, which the
    * paint loops rely on.
    */
   int[][] attrbOpt;
   int[][] attrbBGCol;
   int[][] attrbFGCol;
   int curAttrbOpt;          //Current attribute Option for window
   /**
    * Attributes restored by returnToDefault and used for the rows blanked by insert and delete
    * line and for the last cell cleared by delete char.
    */
   int defAttrbOpt;
   int curAttrbBGCol;        //Current background attribute for window
   int curAttrbFGCol;        //Current foreground attribute for window
   int defAttrbBGCol;        //Default background attribute for window
   int defAttrbFGCol;        //Default foreground attribute for window

   /**
    * Named groups of graphic objects. The last element, end.val, is the current group: every
    * drawing command adds to it and copies its pen, fill and font settings when the object is
    * created.
    */
   LinkedList lnkedList;

   /**
    * Set by a prefix escape so that the next colour escape handled by checkSetFG sets the
    * background instead of the foreground; checkSetFG clears it again.
    */
   public boolean backgr;
   public boolean firstW;
   public boolean dial;
   /**
    * Set by the pie command just before it falls into the shared arc code, which checks it to
    * build a pie instead of an arc and then clears it.
    */
   public boolean pvxPie;
   public boolean defaultAmp;
   /**
    * Accumulated dirty region grown by setRepaint. x and y start very large and width and height
    * very negative, so the first setRepaint after a reset takes the incoming values outright.
    */
   Rectangle repaint;
   /**
    * Reused by paintComponent to receive the clip bounds without allocating a rectangle on each
    * paint.
    */
   Rectangle clip = new Rectangle();
   protected BufferedImage m_bi = null;

   /**
    * Shared by every page: each constructor overwrites it with its own window number, and print
    * rejects any page index at or above it.
    */
   static int m_maxNumPage;

   private boolean printIt;
   /**
    * Set once this page overflows. From then on scanR forwards all input to it, so input reaches
    * the newest page by following the chain of pages.
    */
   PrintPlane nextPage;
   /**
    * Page format used when this page is appended to the Book and reused for every following page.
    */
   PageFormat landscape;
   Book prnbk;

   PvxGUIManager guiManager;

   /**
    * Sizes the cell grid to the imageable area of the format, fills every cell with a space and
    * the manager's current attributes, and appends this page to the Book first, so page order
    * follows construction order. An imageable area 468 by 648 with cells 5 wide and 11 high gives
    * 93 columns and 58 rows. It ends by adding an empty text object to the default group and
    * switching to the bordered scroll region.
    */
   PrintPlane(int windNumb, ConnectionControl appl, PageFormat landscape, Book prnbk)  {
           m_maxNumPage = windNumb;
           this.prnbk = prnbk;
           prnbk.append(this,landscape);

          this.landscape = landscape;
          // The casts truncate, so fractional points of the imageable area are dropped before the
          // division into whole cells.
          int pageHeight = (int)landscape.getImageableHeight();
          int pageWidt = (int) landscape.getImageableWidth();
          font = new Font("Monospaced", 0, 8);
          fontM = getFontMetrics(font);
          winWidth = pageWidt/fontM.charWidth('m');
          winHeight = pageHeight/fontM.getHeight();
          setFont(font);
          w = fontM.charWidth('m');
          fntH = fontM.getHeight();
          // Baseline lift of a quarter of the font height, but at least 2 pixels: a height of 11
          // gives 2 and 12 gives 3.
          offSetH = Math.max(fntH/4,2);
          applet = appl;
          // The list starts with the default group so that lnkedList.end.val exists before the
          // first drawing command arrives.
          lnkedList = new LinkedList();
          ImageVector graphics = new ImageVector("*default*");
          lnkedList.addElement(graphics);

        winDefPvxFont = new PvxFont();

        defPvxFont = winDefPvxFont;

        chrCtr = 0;

        frameState = 1;

        //Rectangle used to limit repaint size
        repaint = new Rectangle(2000000,2000000, -2000000,-2000000);

                 windowNumbr = windNumb;
           // The manager supplies the starting attributes; its colours are turned into palette
           // indexes with a range of 16.
           guiManager = (PvxGUIManager)applet.getPvxGuiManager();

           curAttrbOpt = guiManager.curAttOpt;
           curAttrbBGCol = PvxGUIManager.getIndexOfColor(guiManager.curAttBGCol, 16);
           curAttrbFGCol = PvxGUIManager.getIndexOfColor(guiManager.curAttFGCol, 16);

        attrbBGCol = new int[winHeight][winWidth];
        attrbFGCol = new int[winHeight][winWidth];
        attrbOpt = new int[winHeight][winWidth];
        screenBuffer = new char[winHeight][winWidth];
        screenColours = PvxGUIManager.extendedScreenColours;

        // Cells are filled with spaces rather than the zero char, so drawChars prints blanks for
        // cells that were never written.
        for (int rowIx = 0; rowIx < winHeight; rowIx++) {
              java.util.Arrays.fill(screenBuffer[rowIx], 0, winWidth, ' ');
        }
        for (int rowIx = 0; rowIx < winHeight; rowIx++) {
              java.util.Arrays.fill(attrbOpt[rowIx], 0, winWidth, curAttrbOpt);
              java.util.Arrays.fill(attrbBGCol[rowIx], 0, winWidth, curAttrbBGCol);
              java.util.Arrays.fill(attrbFGCol[rowIx], 0, winWidth, curAttrbFGCol);
        }

        // The starting attributes also become the defaults that returnToDefault and the line
        // commands fall back to.
        defAttrbOpt = curAttrbOpt;
        defAttrbBGCol = curAttrbBGCol;
        defAttrbFGCol = curAttrbFGCol;

        fntHLine = fntH;

        // Full-page pixel size; setScroll later narrows the painted window to the bordered area
        // but setSize keeps the full size.
        scrWinWidth  = winWidth * w;
        scrWinHeight = winHeight * fntHLine;
          // Marks the whole page dirty so the first doPaint repaints all of it.
          setRepaint(0,0,scrWinWidth,scrWinHeight);
          setSize(scrWinWidth,scrWinHeight);
                 // An empty text object with the current font, underscore flag and adjusted
                 // colours, placed first in the default group.
                 graphicObj txt = new graphicObj("",defPvxFont.fntSpecs,0,0,0,0,8,getUndrScr(),screenColours[getAdjCurFG()],screenColours[getAdjCurBG()],defPvxFont.imAmpl,"",false,0,0);
                 addGoToList(txt);
          // Must follow the assignments of w and fntHLine, since setScroll derives the pixel
          // offsets and painted window size from them.
          setScroll(true);

  }
  public Book getBook(){
          return prnbk;
  }

  /**
   * Background index for new objects. Under reverse video the foreground index is used, shifted by
   * 8 when dim is set and brought back by subtracting 16 if it then exceeds 16, so 12 becomes 4
   * and 3 becomes 11. Without reverse video the background is returned unchanged and dim has no
   * effect.
   */
  public int getAdjCurBG(){
          int bgColor;
          if((curAttrbOpt & revVidOpt)!=0){
                 bgColor = curAttrbFGCol;
                 if( (curAttrbOpt & dimOpt)!=0){
                        bgColor+=8;
                        if(bgColor>16) bgColor-=16;
                 }
          }
          else bgColor = curAttrbBGCol;
          return bgColor;
  }

  /**
   * Foreground index with the same dim shift as getAdjCurBG but no reverse-video swap; 9 with dim
   * set becomes 17 and then 1, while 16 stays unchanged.
   */
  public int getAdjCurFG(){
          int fg = curAttrbFGCol;
                 if( (curAttrbOpt & dimOpt)!=0){
                        fg+=8;
                        if(fg>16) fg-=16;
                 }
          return fg;
  }

  /**
   * True when the underscore bit, not the underline bit, is set. It feeds the underline drawn for
   * text graphic objects, whereas underlineOpt is drawn per cell by the paint loops.
   */
  private boolean getUndrScr(){
          boolean undrscr = false;
     if((curAttrbOpt & underscoreOpt) !=0) undrscr = true;
          return undrscr;
  }

  /**
   * Switches between a bordered region, which leaves the outer row and column on every side
   * unwritten, and the full page, homing the cursor in either case. On a 93 by 58 page the
   * bordered region writes columns 1 to 91 and rows 1 to 56, since the max indexes are exclusive,
   * and the painted window starts one cell in from the top-left.
   */
  public void setScroll(boolean border){
      if(border){
          minLineIx = 1;
          minColumIx = 1;
          maxLineIx = winHeight - 1;
          maxColumIx = winWidth - 1;
          lineIx = minLineIx;
          columIx = minColumIx;
          scrOffCol = w;
          scrOffRow = fntHLine;
          scrWinWidth = (winWidth-2)*w;
          scrWinHeight = (winHeight-2)*fntHLine;
      }else{
          minLineIx = 0;
          minColumIx = 0;
          maxLineIx = winHeight;
          maxColumIx = winWidth;
          lineIx = minLineIx;
          columIx = minColumIx;
          scrOffCol = 0;
          scrOffRow = 0;
          scrWinWidth  = winWidth * w;
          scrWinHeight = winHeight * fntHLine;

      }
  }

  /**
   * Selects the bordered region and sets frmType to 2, which the scroll-reset escape in scanR
   * later maps back to the bordered region.
   */
  public void addDialFrm(boolean debug) {
      setScroll(true);
      frmType = 2;
  }

  /**
          * Indicates to users that PrintPlane is offering a custom focus
          * traversal solution.
          * @return true
          */

  public boolean isManagingFocus() {
    return true;
  }

   /**
    * Printable callback invoked through the Book. Translating to the imageable origin puts cell
    * (0, 0) at the top-left of the printable area, matching how the constructor sized the grid. A
    * component with zero width or height reports NO_SUCH_PAGE; otherwise paintThePage draws the
    * whole grid and graphics.
    */
   public int print(Graphics pg, PageFormat pageFormat,int pageIndex) throws PrinterException {
           // m_maxNumPage is static, so this compares against the window number of the most
           // recently built page rather than this page's own.
           if(pageIndex >= m_maxNumPage ) return NO_SUCH_PAGE;
           int ImageableX = (int)pageFormat.getImageableX();
           int ImageableY = (int)pageFormat.getImageableY();
           pg.translate(ImageableX,ImageableY);
           int wd = getWidth();
     int h = getHeight();

     if (wd==0 || h==0)
         return NO_SUCH_PAGE;
           pg.setFont(font);
           pg = paintThePage(pg);
           System.gc();
           return PAGE_EXISTS;
   }

  /**
   * Draws every cell of the page without clipping, row by row: first the backgrounds as runs of
   * one colour, then each cell's character or box lines, then its underline, and finally the
   * graphic groups. Unlike paintComponent it draws text cell by cell in all cases. It returns the
   * Graphics it was given, which drawGraphics may already have disposed.
   */
  public Graphics paintThePage(Graphics screen) {

      int colIxMax = winWidth;
      int rowIxMax = winHeight;
      // curBg is the colour of the background run being built. It is not reset per row, so a row's
      // first run continues the colour left over from the previous row.
      int curBg=0;
      int curFg=0;

      for (int rowIx = 0; rowIx <rowIxMax; rowIx++) {

              // Top pixel of this row.
              int rowIxFnt= rowIx * fntHLine;
              // Left pixel where the open, not yet filled background run starts.
              int pntColPos = 0;
              int bgColor=curBg;
              int colIxW=0;

    //Draw Background-------------------------------
    for (int colIx = 0; colIx<colIxMax; colIx++) {
        // The cell's effective background: under reverse video its foreground index, shifted by 8
        // when dim, so 5 with dim becomes 13.
        if((attrbOpt[rowIx][colIx]& revVidOpt)!=0){
              bgColor = attrbFGCol[rowIx][colIx];
              if( (attrbOpt[rowIx][colIx] & dimOpt)!=0){
                        bgColor+=8;
                        if(bgColor>16) bgColor-=16;
                 } // reverse video
        }else bgColor = attrbBGCol[rowIx][colIx];

        // extend the run while the background colour stays the same
                while(curBg==bgColor && colIx<colIxMax-1){
                    // Skips cells whose background matches the open run, stopping at the first
                    // different cell or at the last column.
                    colIx++;
        if((attrbOpt[rowIx][colIx]& revVidOpt)!=0){
              bgColor = attrbFGCol[rowIx][colIx];
              if( (attrbOpt[rowIx][colIx] & dimOpt)!=0){
                        bgColor+=8;
                        if(bgColor>16) bgColor-=16;
                 }
        }else bgColor = attrbBGCol[rowIx][colIx];
                }

              // A colour change before the last column fills the finished run up to this cell in
              // the old colour and opens a new run here. With backgrounds 0, 0, 3, 3 and curBg 0,
              // columns 0 and 1 are filled in colour 0, and the last column then closes a run of
              // colour 3 over columns 2 and 3.
              if (colIx!=colIxMax-1){
                  colIxW = colIx*w-pntColPos;
                  screen.setColor(screenColours[curBg]);
                  screen.fillRect(pntColPos,rowIxFnt,colIxW, fntHLine);
                  pntColPos+=colIxW;
                  curBg = bgColor;
              }else{
            // At the last column the open run is closed. If the last cell's colour differs it gets
            // its own one-cell fill at the page's right edge; otherwise the run is widened by one
            // cell to include it.
            colIxW = colIx*w-pntColPos;
            screen.setColor(screenColours[curBg]);

            if (bgColor != curBg){
                screen.fillRect(pntColPos,rowIxFnt,colIxW, fntHLine);
                screen.setColor(screenColours[bgColor]);
                screen.fillRect(winWidth*w-w,rowIxFnt,w, fntHLine);
            }else{
                screen.fillRect(pntColPos,rowIxFnt,colIxW+w, fntHLine);
            }
         }
        curBg = bgColor;
    } // end colrow for loop

    //Draw Text-------------------------------------

    pntColPos = 0;
    // Text pass, one cell at a time. Reverse video draws the character in the cell's background
    // index, with no dim shift.
    for (int colIx = 0; colIx<colIxMax; colIx++) {
        colIxW = colIx*w;
            if( (attrbOpt[rowIx][colIx]& revVidOpt)!=0) screen.setColor(screenColours[attrbBGCol[rowIx][colIx]]);
            else{
                   int fg = attrbFGCol[rowIx][colIx];
           if( (attrbOpt[rowIx][colIx] & dimOpt)!=0){
                  fg+=8;
                  if(fg>16) fg-=16;
           }
           screen.setColor(screenColours[fg]);
        }

        if (((attrbOpt[rowIx][colIx]&graphicsOpt)!=0) && screenBuffer[rowIx][colIx]!=' '){ //graphic char: draw lines
                switch(screenBuffer[rowIx][colIx] ){
                case 'A' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt+fntHLine/2);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                       break;
                case 'B' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt+fntHLine/2);
                       // Left-pointing arms end a quarter of a cell past the cell's left edge
                       // rather than at it.
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW-(w/2)/2,rowIxFnt+fntHLine/2);
                       break;
                case 'C' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w/2,rowIxFnt);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                       break;
                case 'D' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w/2,rowIxFnt);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW-(w/2)/2,rowIxFnt+fntHLine/2);
                       break;
                case 'E' : screen.drawLine(colIxW,rowIxFnt+ fntHLine/2,colIxW+w,rowIxFnt+ fntHLine/2);
                       break;
                case 'F' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                       break;
                case 'G' : screen.drawLine(colIxW,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                       break;
                case 'H' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                       break;
                case 'I' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW-(w/2)/2,rowIxFnt+fntHLine/2);
                       break;
                case 'J' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w/2,rowIxFnt);
                       screen.drawLine(colIxW,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                       break;
                case 'K' : screen.drawLine(colIxW,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt+fntHLine/2);
                       break;
                default : screen.drawLine(colIxW,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                       break;
                }
        }
    else screen.drawChars(screenBuffer[rowIx],colIx,1,colIxW,(rowIx+1)*fntHLine-offSetH);
    // The underline is a one-pixel line along the bottom pixel row of the cell, drawn whatever the
    // cell holds.
    if( (attrbOpt[rowIx][colIx]&underlineOpt)!=0){
            screen.drawLine(colIxW,rowIxFnt+fntHLine-1,colIxW+w,rowIxFnt+fntHLine-1);
    }
    }
      }//for row

    // Graphics come last so they sit over the text; drawGraphics disposes the Graphics it is
    // given.
    if(lnkedList.requiresPaint()) drawGraphics(screen);
    return screen;
  }

  public void setPrintIt(boolean p){
          printIt = p;
  }
  public boolean getPrintIt(){
          return printIt;
  }


  /**
    * Draws the clipped part of the screen buffer, backgrounds first and then
    * the text, followed by any graphics objects.
    * @param screen Graphics object to draw on
    */

  public void paintComponent(Graphics screen) {

      // Only rows and columns touching the clip are drawn, widened by one cell on each side. The
      // divisions are integer before rint, so a clip at x 20 with width 40 and w 5 gives columns 3
      // up to but not including 14, capped at winWidth.
      screen.getClipBounds(clip);
      int colIxMax = Math.min((int)Math.rint(clip.width/w+ clip.x/w +2),winWidth);
      int rowIxMax = Math.min((int)Math.rint(clip.height/fntHLine+ clip.y/fntHLine)+2,winHeight);

      // graphChr switches the text pass to cell-by-cell drawing. It is set when any scanned cell
      // has the graphics or underline bit and, being declared outside the row loop, stays set for
      // all later rows of this call.
      boolean graphChr= false;
      int curBg=0;
      int curFg=0;
      // The first row drawn is one above the clip's top row, but not below 0.
      for (int rowIx=Math.max((int)Math.rint(clip.y/fntHLine)-1 ,0) ; rowIx<rowIxMax; rowIx++) {

              int rowIxFnt= rowIx * fntHLine;
              int pntColPos = 0;
              int bgColor=curBg;
              int colIxW=0;

    //Draw Background-------------------------------
    for (int colIx = Math.max((int)Math.rint(clip.x/w)-1,0); colIx<colIxMax; colIx++) {

                       // Checked during the background pass so the text pass of the same row
                       // already knows whether it must go cell by cell.
                       if( (attrbOpt[rowIx][colIx] & graphicsOpt)!=0)graphChr = true;
        if( (attrbOpt[rowIx][colIx] & underlineOpt)!=0)graphChr = true;

        if((attrbOpt[rowIx][colIx]& revVidOpt)!=0){
              bgColor = attrbFGCol[rowIx][colIx];
              if( (attrbOpt[rowIx][colIx] & dimOpt)!=0){
                        bgColor+=8;
                        if(bgColor>16) bgColor-=16;
                 } // reverse video
        }else bgColor = attrbBGCol[rowIx][colIx];

        // extend the run while the background colour stays the same
                while(curBg==bgColor && colIx<colIxMax-1){
                    colIx++;
          // Same effective-background rule as above, applied to the cell just skipped to; the
          // graphics and underline checks below also cover the skipped cells.
          if((attrbOpt[rowIx][colIx]& revVidOpt)!=0){
              bgColor = attrbFGCol[rowIx][colIx];
              if( (attrbOpt[rowIx][colIx] & dimOpt)!=0){
                        bgColor+=8;
                        if(bgColor>16) bgColor-=16;
                 }
        }else bgColor = attrbBGCol[rowIx][colIx];

        if( (attrbOpt[rowIx][colIx] & graphicsOpt)!=0)graphChr = true;
        if( (attrbOpt[rowIx][colIx] & underlineOpt)!=0)graphChr = true;

                }

              // Same run closing as in paintThePage: fill the finished run and open a new one at
              // this cell.
              if (colIx!=colIxMax-1){
                  colIxW = colIx*w-pntColPos;
                  screen.setColor(screenColours[curBg]);
                  screen.fillRect(pntColPos,rowIxFnt,colIxW, fntHLine);
                  pntColPos+=colIxW;
                  curBg = bgColor;
              }else{
            // At the last scanned column the run is closed, with the extra one-cell fill placed at
            // the page's last column when the final cell's colour differs.
            colIxW = colIx*w-pntColPos;
            screen.setColor(screenColours[curBg]);

            if (bgColor != curBg){
                screen.fillRect(pntColPos,rowIxFnt,colIxW, fntHLine);
                screen.setColor(screenColours[bgColor]);
                screen.fillRect(winWidth*w-w,rowIxFnt,w, fntHLine);
            }else{
                screen.fillRect(pntColPos,rowIxFnt,colIxW+w, fntHLine);
            }
         }
        curBg = bgColor;
    } // end colrow for loop
    //Draw Text-------------------------------------

    pntColPos = 0;
    for (int colIx = Math.max((int)Math.rint(clip.x/w)-1,0); colIx<colIxMax; colIx++) {
        colIxW = colIx*w;
          // Cell-by-cell path, matching paintThePage's text pass: colour, box lines or character,
          // then underline.
          if(graphChr){ //draw char by char
            if( (attrbOpt[rowIx][colIx]& revVidOpt)!=0) screen.setColor(screenColours[attrbBGCol[rowIx][colIx]]);
            else{
                   int fg = attrbFGCol[rowIx][colIx];
           if( (attrbOpt[rowIx][colIx] & dimOpt)!=0){
                  fg+=8;
                  if(fg>16) fg-=16;
           }
           screen.setColor(screenColours[fg]);
        }

        if (((attrbOpt[rowIx][colIx]&graphicsOpt)!=0) && screenBuffer[rowIx][colIx]!=' '){ //graphic char: draw lines
                switch(screenBuffer[rowIx][colIx] ){
                case 'A' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt+fntHLine/2);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                       break;
                case 'B' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt+fntHLine/2);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW-(w/2)/2,rowIxFnt+fntHLine/2);
                       break;
                case 'C' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w/2,rowIxFnt);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                       break;
                case 'D' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w/2,rowIxFnt);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW-(w/2)/2,rowIxFnt+fntHLine/2);
                       break;
                case 'E' : screen.drawLine(colIxW,rowIxFnt+ fntHLine/2,colIxW+w,rowIxFnt+ fntHLine/2);
                       break;
                case 'F' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                       break;
                case 'G' : screen.drawLine(colIxW,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                       break;
                case 'H' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                       break;
                case 'I' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW-(w/2)/2,rowIxFnt+fntHLine/2);
                       break;
                case 'J' : screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w/2,rowIxFnt);
                       screen.drawLine(colIxW,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                       break;
                case 'K' : screen.drawLine(colIxW,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt+fntHLine/2);
                       break;
                default : screen.drawLine(colIxW,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                       screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                       break;
                }
        } else screen.drawChars(screenBuffer[rowIx], colIx, 1, colIxW, (rowIx+1)*fntHLine-offSetH);
    if( (attrbOpt[rowIx][colIx]&underlineOpt)!=0){
            screen.drawLine(colIxW,rowIxFnt+fntHLine-1,colIxW+w,rowIxFnt+fntHLine-1);
    }

   }else{ //draw runs of the same foreground colour
      // Run path. The colour rules are the same as cell by cell, and cells are gathered while they
      // match curFg, the colour of the run in progress, which carries over between rows.
      int fgColor =0;
      if((attrbOpt[rowIx][colIx]& revVidOpt)!=0){
              fgColor = attrbBGCol[rowIx][colIx];
      }else{
                   fgColor = attrbFGCol[rowIx][colIx];
           if( (attrbOpt[rowIx][colIx] & dimOpt)!=0){
                                 fgColor+=8;
                                 if(fgColor>16) fgColor-=16;
           }
                }
      boolean bold = false;
      if( (attrbOpt[rowIx][colIx]&boldOpt)!=0) bold = true;
                // Advances to the first cell whose colour differs from curFg, or to the last
                // column.
                while(curFg==fgColor && colIx<colIxMax-1){
                    colIx++;
                   if( (attrbOpt[rowIx][colIx]& revVidOpt)!=0){
                    fgColor = attrbBGCol[rowIx][colIx];
                   }else{
                         fgColor = attrbFGCol[rowIx][colIx];
                         if( (attrbOpt[rowIx][colIx] & dimOpt)!=0){
                                 fgColor+=8;
                                 if(fgColor>16) fgColor-=16;
                        }
                   }
                }
      // Reaching the last column leaves the loop; the tail from pntColPos to colIxMax is then
      // drawn by one drawChars call after the loop.
      if(colIx==colIxMax-1){
         colIx = colIxMax-1;
         break;
                }else{
             // Draws the finished run from pntColPos to just before this cell and opens the next
             // run here in the new colour. pntColPos starts at column 0, so the first run can
             // begin left of the clip.
             screen.setColor(screenColours[curFg]);
                screen.drawChars(screenBuffer[rowIx],pntColPos,colIx-pntColPos,pntColPos*w, (rowIx+1)*fntHLine-offSetH);
                   pntColPos = colIx;
                   curFg=fgColor;
         }
   }
    }
    // Tail run, drawn only on the run path; the cell-by-cell path has already drawn every cell.
    if( !graphChr){
                screen.setColor(screenColours[curFg]);
                screen.drawChars(screenBuffer[rowIx], pntColPos, colIxMax-pntColPos, pntColPos*w, (rowIx+1)*fntHLine-offSetH);
    }
          }//for row
    // Without graphics the Swing default painting runs here; with graphics, drawGraphics calls it
    // after rendering the groups.
    if(lnkedList.requiresPaint()) drawGraphics(screen);
    else super.paintComponent(screen);
  }
  

  /**
   *  sendToScreen puts a char into the screen buffer at the cursor with the
   *  current attributes. When the page is full a new page is created and the
   *  char is passed on to it.
   * @param r The char to be placed in the buffer
   */
  protected void sendToScreen(int r) {
        // Counts characters since the last doPaint, which resets it.
        chrCtr++;
        // Without the wrap bit a character past the region's right edge is dropped and only the
        // column advances, so every later character on that line is dropped too until a return or
        // cursor move.
        if((curAttrbOpt & wrapOpt) == 0 && columIx >= maxColumIx) {
                        //no wrap: chars past the line end are cut
                        columIx++;
        } else {
                // With wrap on, a character past the end of the last line starts a new page
                // through shuffleRows and the same character is sent to that page, which places it
                // at its own first cell; this page's cursor is left unchanged.
                if (lineIx == maxLineIx - 1 && columIx >= maxColumIx) {
                        shuffleRows();
                        if(nextPage!=null) nextPage.sendToScreen(r);
                        return;
                } else {
                      if (columIx >= maxColumIx) {
                          columIx = minColumIx;
                          lineIx++;
                      }
                             // The character and its current attributes go into all four arrays at
                             // the same index.
                             screenBuffer[lineIx][columIx] = (char)r;
                      attrbOpt[lineIx][columIx] = curAttrbOpt;
                             attrbBGCol[lineIx][columIx] = curAttrbBGCol;
                      attrbFGCol[lineIx][columIx] = curAttrbFGCol;
                      columIx++;
                      // The dirty area covers the written cell and the one after it, where the
                      // cursor now sits.
                      setRepaint((columIx-1)*w,lineIx*fntHLine,w*2,fntHLine);
                   }
        }
  }

  /**
   * Grows the dirty region to include a rectangle. x and y keep the smallest origin, while width
   * and height keep the largest right and bottom edges, x + width and y + height, rather than
   * extents. After a reset, setRepaint(10, 22, 10, 11) leaves x 10, y 22, width 20 and height 33.
   */
  public void setRepaint(int x, int y, int width, int height){
          repaint.x = Math.min(x,repaint.x);
    repaint.y = Math.min(y,repaint.y);
    repaint.width = Math.max(width+x, repaint.width);
    repaint.height = Math.max(height+y, repaint.height);
  }


  /**
    * Repaints the accumulated repaint area and resets it.
    */
   public void doPaint() {
          // Requests a repaint of the gathered region, then restores the sentinel values so the
          // next setRepaint starts a fresh region, and resets the character count.
          repaint(repaint);
        repaint.x = 2000000;
          repaint.y = 2000000;
          repaint.width = -2000000;
          repaint.height = -2000000;
          chrCtr = 0;
  }

  /**
   * Clears the chars and colours of the scroll area.
   */
  private void clearScreen() {
     // Clears the reverse-video bit first so cleared cells are not shown inverted; options 19
     // become 3.
     curAttrbOpt = (curAttrbOpt | revVidOpt)^revVidOpt;
     // Only the scroll region is cleared; cells outside it, such as the border, keep their
     // content.
     for (int i = minLineIx; i < maxLineIx; i++) {
                 java.util.Arrays.fill(screenBuffer[i], minColumIx, maxColumIx, ' ');
                 java.util.Arrays.fill(attrbOpt[i], minColumIx, maxColumIx, curAttrbOpt);
                 java.util.Arrays.fill(attrbBGCol[i], minColumIx, maxColumIx, curAttrbBGCol);
                 java.util.Arrays.fill(attrbFGCol[i], minColumIx, maxColumIx, curAttrbFGCol);
    }
      setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
  }

  /**
   * Clears the foreground only. Cells without the dim bit lose their character and take the dim
   * bit from the current options; cells that have it keep their character and the bit. Then every
   * cell's reverse-video bit is replaced by the current one and both colours by the current
   * colours. The operators group as ((x | bit) ^ bit) | (cur & bit).
   */
  private void clearFG() {
     for (int i = minLineIx; i < maxLineIx; i++) {
             for (int colIx = minColumIx; colIx < maxColumIx; colIx++){
                if ((attrbOpt[i][colIx]&dimOpt)==0 ){
                        screenBuffer[i][colIx] = ' ';
                        attrbOpt[i][colIx] = (attrbOpt[i][colIx] | dimOpt)^dimOpt  | curAttrbOpt&dimOpt; //Set Dim bit
                } else {
                        attrbOpt[i][colIx] = attrbOpt[i][colIx] | dimOpt;
                }
                attrbOpt[i][colIx] = (attrbOpt[i][colIx] | revVidOpt)^revVidOpt | curAttrbOpt&revVidOpt; //Set revbits
                attrbBGCol[i][colIx] = curAttrbBGCol;
                attrbFGCol[i][colIx] = curAttrbFGCol;
         }
    }
      setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
  }

  /**
    * Starts the next page.
    */
  private void shuffleRows() {
          // Builds the following page; its constructor appends it to the Book and overwrites the
          // static page count. The new page starts blank with the manager's attributes, and this
          // page's grid is left as it is.
          nextPage = new PrintPlane(windowNumbr+1,applet,landscape,prnbk);
  }

  /**
    * Executes the mnemonic function fnc whose len arguments start at readIx
    * in mnAttrbs.
   */
   private void specialMN(int fnc, int len, boolean read,
                           int readIx, int[] mnAttrbs) {
      // Rejects a negative count or a range that does not fit inside mnAttrbs, so the copy into
      // args cannot fail; indexes past the copied arguments inside the commands are caught below.
      if (len < 0 || readIx < 0 || readIx + len > mnAttrbs.length) return;
      int[] args = new int[len];
          for(int i=0;i<len;i++)
       args[i] = mnAttrbs[readIx + i];
      // The cursor is saved so that a command failing on short arguments does not leave it moved.
      int savedCol = columIx;
      int savedLine = lineIx;
      // Index errors from short arguments jump to the catch at the end, which puts the cursor
      // back; attribute, font or graphic changes made before the error stay in place.
      try {
      switch (fnc) {
         // Box command. args[0..1] and args[2..3] are the 16-bit column and line relative to the
         // scroll region, args[4] and args[5] the width and height in cells, args[7] the title
         // length with the title from args[8], followed by an optional count and attribute
         // sequence that is run through scanR before drawing.
         case 1: {         // Box drawn with graphic chars, optionally titled
            int holdCol = columIx;
            int holdLne = lineIx;
            // A length below 255 means a title and attribute block follow; the attribute count
            // sits right after the title, so a three-character title puts it at args[11].
            if (args[7] < 255) {
               int attb = 8 + args[7];
               int[] boxAttrbs = new int[args[attb]];
               if (args[attb] < 255) {
                  attb++;
                  for (int i1 = 0; i1 < args[attb - 1]; i1++) {
                     boxAttrbs[i1] = args[attb + i1];
                  }
                  int i1 = 0;
                  // scanR returns the last index it consumed, so adding one steps to the next
                  // value, skipping whole escape sequences at once.
                  while (i1 < args[attb - 1]) {
                     i1 = scanR(boxAttrbs, i1);
                     i1++;
                  }
               }
            }
            // Box edges are sent as graphics cells, which the paint loops draw as lines instead of
            // letters.
            curAttrbOpt |= graphicsOpt;
            if (args[2] * 256 + args[3] < maxLineIx && args[0] * 256 + args[1] < maxColumIx) {
               columIx = args[0] * 256 + args[1] + minColumIx;
               lineIx = args[2] * 256 + args[3] + minLineIx;
               if (args[4] > 1 && args[5] > 1) {
                  sendToScreen('A');
                  for (int i1 = 0; i1 < args[4] - 2 && columIx < maxColumIx; i1++) {
                     sendToScreen('E');
                  }
                  if (columIx < maxColumIx) sendToScreen('B');
                  columIx = args[0] * 256 + args[1] + minColumIx;
                  lineIx++;
                  if (lineIx < maxLineIx && columIx < maxColumIx) {
                     for (int i1 = 0; i1 < args[5] - 2 && lineIx < maxLineIx - 1; i1++) {
                        sendToScreen('F');
                        // sendToScreen has already advanced one column, so adding width minus 2
                        // reaches the right edge column.
                        columIx = columIx + args[4] - 2;
                        if (columIx < maxColumIx) sendToScreen('F');
                        lineIx++;
                        columIx = args[0] * 256 + args[1] + minColumIx;
                     }
                     if (lineIx < maxLineIx) {
                        sendToScreen('C');
                        for (int i1 = 0; i1 < args[4] - 2 && columIx < maxColumIx; i1++) {
                           sendToScreen('E');
                        }
                        if (columIx < maxColumIx) sendToScreen('D');
                     }
                  }
                  // Title lengths 254 and 255 mean no title. The title goes on the top edge one
                  // column in, written as plain characters, at most width minus 1 of them and
                  // stopping short of the last column.
                  if (args[7] < 254) { // title
                     columIx = args[0] * 256 + args[1] + 1 + minColumIx;
                     lineIx = args[2] * 256 + args[3] + minLineIx;
                     if ((curAttrbOpt & graphicsOpt) != 0) curAttrbOpt ^= graphicsOpt;
                     for (int x = 0; x < Math.min(args[7], args[4] - 1) && columIx < maxColumIx - 1; x++) {
                        sendToScreen(args[x + 8]);
                     }
                  }
               } else if (args[5] > 1) { // vertical line
                  // Height above 1 with width at most 1 draws a vertical line, cut off at the
                  // region bottom by pushing the counter past its limit.
                  for (int i1 = 0; i1 < args[5]; i1++) {
                     sendToScreen('F');
                     lineIx++;
                     if (lineIx > maxLineIx - 1) i1 = args[5] + 1;
                     columIx = args[0] * 256 + args[1] + minColumIx;
                  }
               } else if (args[4] > 1) { // horizontal line
                  // Width above 1 with height at most 1 draws a horizontal line, cut off once the
                  // cursor passes the right edge; its title is capped at width minus 2 characters.
                  for (int i1 = 0; i1 < args[4]; i1++) {
                     sendToScreen('E');
                     if (columIx > maxColumIx - 1) i1 = args[4] + 1;
                     lineIx = args[2] * 256 + args[3] + minLineIx;
                  }
                  if (args[7] < 254) {
                     columIx = args[0] * 256 + args[1] + 1 + minColumIx;
                     lineIx = args[2] * 256 + args[3] + minLineIx;
                     if ((curAttrbOpt & graphicsOpt) != 0) curAttrbOpt ^= graphicsOpt;
                     for (int x = 0; x < Math.min(args[7], args[4] - 2) && columIx < maxColumIx - 1; x++) {
                        sendToScreen(args[x + 8]);
                     }
                  }
               } else {
                  // A box of 1 by 1 or smaller draws a single vertical-line cell.
                  sendToScreen('F');
               }
            }
            // The graphics bit is removed and the cursor restored so text that follows is
            // unaffected.
            if ((curAttrbOpt & graphicsOpt) != 0) curAttrbOpt ^= graphicsOpt;
            columIx = holdCol;
            lineIx = holdLne;
            break;
         }
         // Sets the scroll region from column, row, width and height in cells. Origins are clamped
         // into the page and the ends capped at the last index, so 2, 3, 40, 10 on a 93 by 58 page
         // gives columns 2 to 42 and rows 3 to 13, exclusive, and homes the cursor there.
         case 6:           // Set Scroll parms
            int a = Math.max(0, Math.min(args[0], winWidth - 1));
            int b = Math.max(0, Math.min(args[1], winHeight - 1));
            int c = Math.max(0, args[2]);
            int d = Math.max(0, args[3]);
            scrOffCol = a * w;
            scrOffRow = b * fntHLine;
            scrWinWidth = c * w;
            scrWinHeight = d * fntHLine;
            minColumIx = a;
            minLineIx = b;
            maxColumIx = Math.min(winWidth-1,a+c);
            maxLineIx = Math.min(winHeight-1,b+d);
            columIx = minColumIx;
            lineIx = minLineIx;
               break;
         // With two values, 255 picks the default colour, values are masked to four bits, and
         // backgrounds below 8 other than 0 and 7 move up by 8, so 4 becomes 12 while 7 and 9
         // stay. With three, bits in args[0] turn reverse video, underline or graphics on, never
         // off, and colours are taken only when below 17.
         case 7:           // set Cur attrb
                 if (len == 2) {
                         if (args[0] == 255) args[0] = defAttrbFGCol;
                         if (args[1] == 255) args[1] = defAttrbBGCol;
                         args[0] = args[0] & 0x0f;
                         args[1] = args[1] & 0x0f;
                         curAttrbFGCol = args[0];
                         if (args[1] == 7 || args[1] == 0) curAttrbBGCol = args[1];
                         else if (args[1] < 8) curAttrbBGCol = args[1] + 8;
                         else curAttrbBGCol = args[1];
                 }
                 if (len == 3) {
                   if ( (args[0] & 0x02) != 0) {
                       curAttrbOpt |= revVidOpt;

                   }
                   if ( (args[0] & 0x08) != 0) {
                       curAttrbOpt |= underlineOpt;
                   }
                   if ( (args[0] & 0x10) != 0) {
                       curAttrbOpt |= graphicsOpt;
                   }
                       if (args[1] < 17) curAttrbFGCol = args[1];
                       if (args[2] == 7 || args[2] == 0) curAttrbBGCol = args[2];
                       else if (args[2] < 8) curAttrbBGCol = args[2] + 8;
                       else if (args[2] < 17) curAttrbBGCol = args[2];

                 }

                 break;

         // Image command: four 16-bit graphic-unit coordinates, a path length and the path
         // characters, then an optional 16-bit option after the path. Units become pixels at 16
         // per cell width, so 320 units with w 5 give 100 pixels. Nothing is added when the
         // manager returns no image.
         case 8:   //Put Graphic contained in file at x,y
             int x1= getGraphUnits((args[0]&0xff)<<8|args[1]);
 						 int y1= getGraphUnits((args[2]&0xff)<<8|args[3]);
 						 int x2= getGraphUnits((args[4]&0xff)<<8|args[5]);
 						 int y2= getGraphUnits((args[6]&0xff)<<8|args[7]);
        String path = "";
        for(int inx = 0;inx<args[8];inx++)
                path=path+(char)(args[inx+9]);
        int opt = 0;
        if ( (len - 9) > args[8]){
           opt = args[9+args[8]]*256 + args[10+args[8]];
        }
        Image im = guiManager.uniGetImage(path,true,this);
        if (im != null) {
          int imW = im.getWidth(this);
          int imH = im.getHeight(this);
          graphicObj pictr = new graphicObj(x1,y1,x2,y2,im,opt, imW,imH, 1);
          addGoToList(pictr);
          // x2 and y2 are passed as the width and height of the dirty area.
          setRepaint(x1,y1,x2,y2);
        }
        break;

         // Line command: each pair of values is one 16-bit coordinate scaled by w/16, taken as
         // alternating x and y, and the object copies the current group's pen width, style and
         // colour.
         case 9:           // Line Command
                 int[] lineXandYs = new int[args.length/2];
                 for (int indx = 0; indx < args.length; indx += 2) {
                        int hold = args[indx] * 256 + args[indx + 1];
                        lineXandYs[indx/2] = hold * w / 16;
                 }
                 graphicObj line = new graphicObj(lineXandYs, 2,
                                                  lnkedList.end.val.penWidth, lnkedList.end.val.penStyle,
                                                  lnkedList.end.val.getPenColor());

                 addGoToList(line);
                 setRepaint(0,0,getSize().width,getSize().height);
                 break;


         // Rectangle from two corners. The second corner becomes a width and height one less than
         // the difference, so corners at 10 and 50 pixels give 39.
         case 10:  // Rectangle
                 int rx1= getGraphUnits((args[0]&0xff)<<8|args[1]);
                 int ry1= getGraphUnits((args[2]&0xff)<<8|args[3]);
                 int rx2= getGraphUnits((args[4]&0xff)<<8|args[5])-rx1-1;
                 int ry2= getGraphUnits((args[6]&0xff)<<8|args[7])-ry1-1;

                 graphicObj rect = new graphicObj(rx1,ry1,rx2,ry2,
                                                  3,
                                                  lnkedList.end.val.fillPattern,
                                                  lnkedList.end.val.getFillColor(),
                                                  lnkedList.end.val.getFillColor2(),
                                                  lnkedList.end.val.penWidth,
                                                  lnkedList.end.val.penStyle,
                                                  lnkedList.end.val.getPenColor());

                 addGoToList(rect);
                 setRepaint(rx1,ry1,rx2,ry2);
                 break;

         // Polygon: each point takes four values, x high, x low, y high, y low, so 12 values give
         // 3 points. The second loop starts at index 2 to read the y halves, and the extremes feed
         // the dirty region.
         case 11:  // Send Polygon
                 int numPoints = (args.length / 2) / 2;
                 int[] polyX = new int[numPoints];
                 int[] polyY = new int[numPoints];
                 int minX=1000000;int minY = 1000000;int maxX=0;int maxY=0;
                 for (int indx = 0; indx < args.length; indx += 4) {
                        int pX= getGraphUnits((args[indx]&0xff)<<8|args[indx+1]);
                        polyX[indx/4] = pX;
                        minX=Math.min(minX,pX);
                        maxX=Math.max(maxX,pX);
                 }
                 for (int indx = 2; indx < args.length; indx += 4) {
                        int pY= getGraphUnits((args[indx]&0xff)<<8|args[indx+1]);
                        polyY[indx/4] = pY;
                        minY=Math.min(minY,pY);
                        maxY=Math.max(maxY,pY);
                 }

                 graphicObj poly = new graphicObj(polyX, polyY, numPoints,
                                                  4,
                                                  lnkedList.end.val.fillPattern,
                                                  lnkedList.end.val.getFillColor(),
                                                  lnkedList.end.val.getFillColor2(),
                                                  lnkedList.end.val.penWidth,
                                                  lnkedList.end.val.penStyle,
                                                  lnkedList.end.val.getPenColor());
                 addGoToList(poly);
                 setRepaint(minX,minY,maxX,maxY);
                 break;

         // Pie sets pvxPie and falls through into the arc code, which then builds a pie object
         // instead of an arc and clears the flag.
         case 12:  // Send Pie
                 pvxPie = true;
         case 14:  // send Arc
                 // Defaults give a full 360-degree ellipse with ratio 1. Eight values add a ratio
                 // in hundredths; more than eight also add the start angle and the extent.
                 float aDeg1=0;
                 float aDeg2 =360;
                 float asRatio =1;
                 int aX = args[0]*256+args[1];
                 int aY = args[2]*256+args[3];
                 int aR = args[4]*256+args[5];
                 if(args.length==8){
                         asRatio = args[6]*256+args[7];
                         asRatio/=100;
                 }else if(args.length>8){
                         asRatio = args[6]*256+args[7];
                         asRatio/=100;
                         aDeg1 = args[8]*256+args[9];
                         aDeg2 = args[10]*256+args[11];
                 }
                 // Centre and radius are scaled by w/16; the ratio widens the horizontal radius
                 // and narrows the vertical one. With radius 32 units, w 5 and ratio 200, the
                 // radius is 10 pixels, giving a 40 by 10 box whose corner is 20 left and 5 above
                 // the centre.
                 aX = aX*w/16;
                 aY = aY*w/16;
                 aR = aR*w/16;
                 int aWR = (int)(aR*asRatio);
                 int aHR = (int)(aR/asRatio);
                 int javW = aWR*2;
                 int javH = aHR*2;
                 int javX = aX-aWR;
                 int javY = aY-aHR;
                 if (pvxPie) {
                        graphicObj pie = new graphicObj(javX, javY,
                                                        javW, javH,
                                                        aDeg1, aDeg2,
                                                        aX, aY, aR,
                                                        5 /*Pie*/,
                                                        lnkedList.end.val.fillPattern,
                                                        lnkedList.end.val.getFillColor(),
                                                        lnkedList.end.val.getFillColor2(),
                                                        lnkedList.end.val.penWidth,
                                                        lnkedList.end.val.penStyle,
                                                        lnkedList.end.val.getPenColor());
                        addGoToList(pie);
                        pvxPie = false;
                 } else {
                        graphicObj ark = new graphicObj(javX, javY,
                                                        javW, javH,
                                                        aDeg1, aDeg2,
                                                        aX, aY, aR,
                                                        7 /*Arc*/,
                                                        lnkedList.end.val.fillPattern,
                                                        lnkedList.end.val.getFillColor(),
                                                        lnkedList.end.val.getFillColor2(),
                                                        lnkedList.end.val.penWidth,
                                                        lnkedList.end.val.penStyle,
                                                        lnkedList.end.val.getPenColor());
                        addGoToList(ark);
                 }

                 setRepaint(0, 0, getSize().width, getSize().height);
                 break;

         // Circle: the optional ratio is read only when exactly eight values arrive and is applied
         // as in the arc code, with coordinates converted through getGraphUnits.
         case 13:  // Send Circle
                 float aspRatio = 1;
                 if (args.length == 8) {
                        aspRatio = args[args.length - 2] * 256 + args[args.length - 1];
                        aspRatio /= 100f;
                 }

                 int cX = getGraphUnits (args[0] * 256 + args[1]);
                 int cY = getGraphUnits (args[2] * 256 + args[3]);
                 int cR = getGraphUnits (args[4] * 256 + args[5]);

                 int cWR = (int)(cR*aspRatio);
                 int cHR = (int)(cR/aspRatio);
                 int javaW = cWR*2;
                 int javaH = cHR*2;
                 int javaX = cX - cWR;
                 int javaY = cY - cHR;

                 graphicObj circl = new graphicObj(javaX, javaY, javaW, javaH,
                                                   6,
                                                   lnkedList.end.val.fillPattern,
                                                   lnkedList.end.val.getFillColor(),
                                                   lnkedList.end.val.getFillColor2(),
                                                   lnkedList.end.val.penWidth,
                                                   lnkedList.end.val.penStyle,
                                                   lnkedList.end.val.getPenColor());

                 addGoToList(circl);
                 setRepaint(0, 0, getSize().width, getSize().height);
                 break;

         // Set Pen changes the current group's pen style, width and palette colour. Shapes copy
         // these when they are created, so objects already added keep the pen they had.
         case 16:  // Set Pen
         int penS = (args[0]*256) + args[1];
                 float penW = (args[2]*256) + args[3];
                 int penC = (args[4]*256) + args[5];
                 lnkedList.end.val.penStyle = penS;
                 lnkedList.end.val.penWidth = (float)penW;
                 lnkedList.end.val.setPenColor(screenColours[penC]);
                 break;

         // Fill pattern and colour index; a third 16-bit value gives the second fill colour,
         // otherwise the second colour is null.
         case 17://Set Fill Pattern
                 int patrn=(args[0]*256) + args[1];
                 int colr=(args[2]*256) + args[3];
                 lnkedList.end.val.fillPattern=patrn;
                 Color fillColr2 =null;
                 if(args.length>4){
             patrn+=8;
                         fillColr2 =screenColours[(args[4]&0xff)<<8|args[5]];
                 }
                 lnkedList.end.val.setFillColors (screenColours[colr], fillColr2);

             break;

         // The current group's font settings are first reset to a copy of the window default. When
         // the second value is '^' or '~', the remaining characters go to the manager as a
         // look-and-feel name, '^' also asking it to update the component tree.
         case 18: // Set PvxFont Parms, or the look and feel when led by ^ or ~
                 boolean bld=false;
                 lnkedList.end.val.fontObj = new PvxFont(winDefPvxFont.justifi,
                                                         winDefPvxFont.imAmpl,
                                                         winDefPvxFont.fntSpecs,
                                                         winDefPvxFont.fntOpt,
                                                         winDefPvxFont.wrapFontedTxt,
                                                         winDefPvxFont.rotation
                                                         );
                 boolean ital=false;
                 boolean underScr=false;
                 // The page font size, 8 from the constructor, is the base for percentage sizes
                 // below.
                 int fntS=font.getSize();
                 StringBuffer fntSpecs = new StringBuffer();
                 StringBuffer strFont = new StringBuffer();
                 char ch1=(char)args[1];
                 if('^' == ch1 || '~'==ch1){
                             String lookAndFeel ="";
                         boolean updatetree = false;
                         if (ch1 == '^') {
                             updatetree = true;
                         }
                         for (int ctrr = 2; ctrr < args.length; ctrr++) {
                             lookAndFeel += (char) args[ctrr];
                         }
                         guiManager.updateLookAndFeel(lookAndFeel,updatetree);
                }
                 else{
                 for (int ctrr = 1; ctrr < args.length; ctrr++) {
                         strFont.append((char)args[ctrr]);
                 }
                 // A comma with no value 1 in the text hands a length-prefixed byte copy to
                 // PvxGUIManager.getFntOpt, which returns the font spec.
                 int xpo = strFont.toString().indexOf(',');
             int xpo2 = strFont.toString().indexOf(1);

                 if (xpo != -1 && xpo2 == -1) {
                         int fntLen = args[0];
                         byte[] data = new byte[fntLen + 2];
                         data[0] = (byte) (fntLen & 0xff00);
                         data[1] = (byte) fntLen;
                         for (int cter = 1; cter < args.length; cter++) {
                                 data[cter + 1] = (byte) args[cter];
                         }
                         fntSpecs = new StringBuffer(PvxGUIManager.getFntOpt(data, lnkedList.end.val, 0,
                                         font.getSize()));
                 } else {
                 // Otherwise args[0] is the length of the font name, and the name follows it.
                 for(int x =1;x<args[0]+1;x++){
                         fntSpecs.append((char)args[x]);
                 }

            // An optional signed 16-bit size follows the name: negative values are hundredths of a
            // point size and positive ones a percentage of the current size, so -1200 gives 12 and
            // 150 with an 8-point font gives 12.
            int newFntSize;
                 if(args.length>args[0]+1){
                     short newFnt = (short)(args[args[0]+1] * 256 + args[args[0]+2]);
               if(newFnt<0) newFntSize=(newFnt*-1)/100;
               else newFntSize=newFnt*fntS/100;
            }else{newFntSize=fntS;}
            String fntSize=""+newFntSize;
                 // An option count and option codes may follow the size. Each code either sets
                 // justification 0, 1 or 2 on the current group, turns on the amplifier, the S
                 // option or wrap, or flags bold, italic or underscore.
                 if(args.length>args[0]+3){
                         for(int x =0;x<args[args[0]+3];x++){
                                 switch(args[args[0]+4+x]){
                                           case 35: lnkedList.end.val.setJust(2);break;
                                           case 67: lnkedList.end.val.setJust(1);break;
                                           case 76: lnkedList.end.val.setJust(0);break;
                                           case 73: ital=true;break;
                                           case 99: lnkedList.end.val.setJust(1);break;
                                           case 108: lnkedList.end.val.setJust(0);break;
                                           case 66: bld=true;break;
                                           case 98: bld=true;break;
                                           case 82: lnkedList.end.val.setJust(2);break;
                                           case 114: lnkedList.end.val.setJust(2);break;
                                           case 38: lnkedList.end.val.setAmp(true);break;
                                           case 83: lnkedList.end.val.setFntOpt('S');break;
                                           case 115: lnkedList.end.val.setFntOpt('S');break;
                                           case 87: lnkedList.end.val.setWrap(true);break;
                                           case 85: underScr=true;break;
                                           case 95: underScr=true;break;
                                           case 105: ital=true;break;
                                           default: break;
                                                 }
                         }
                         // Builds a spec Font.decode accepts, such as Serif-bolditalic-12 or
                         // Serif-italic-12. The underscore flag is copied into the underscore
                         // option bit, which is cleared when the flag is absent.
                         if(bld) fntSpecs.append("-bold");
                         if(ital) {
                                 if(bld) fntSpecs.append("italic");
                                 else fntSpecs.append("-italic");
                         }
                         fntSpecs.append('-'+fntSize);
                         if(underScr) curAttrbOpt|=underscoreOpt;
                         else if((curAttrbOpt&underscoreOpt)!=0) curAttrbOpt^=underscoreOpt;
                 }else{
                         fntSpecs.append('-'+fntSize);
                 }
                 }
                 // An ampersand in the spec turns on the amplifier flag and is removed from the
                 // spec.
                 int ampIndx = fntSpecs.toString().indexOf('&');
                 if (ampIndx != -1) {
                     lnkedList.end.val.setAmp(true);
                     StringBuffer tmpBuf = new StringBuffer(fntSpecs.toString().
                             substring(0, ampIndx));
                     tmpBuf.append(fntSpecs.substring(ampIndx + 1)); //strip &
                     fntSpecs = tmpBuf;
                 }
                 lnkedList.end.val.setFntSpecs(fntSpecs.toString());
             // defPvxFont is rebuilt to mirror the group's new font settings.
             defPvxFont = new PvxFont(lnkedList.end.val.getJust(),
                                      lnkedList.end.val.getAmp(),
                                      lnkedList.end.val.getFntSpecs(),
                                      lnkedList.end.val.getFntOpt(),
                                      lnkedList.end.val.getWrap(),
                                      lnkedList.end.val.getRotation()
                                      );
              }
          break;

        // Graphics groups: args[0] selects the action and the following values hold a
        // length-prefixed name read by arrNameToStr.
        case 25:          //Graphics groups
                 {
           String nm;
           String addImName;
           String nmToDel;
           String nmD;
                 switch (args[0]) {
                 case 156: // add or select group
                         addImName = arrNameToStr(args);
                         // An empty name selects the default group.
                         if(addImName.equals("")) addImName="*default*";
          if(lnkedList==null) lnkedList = new LinkedList();
                         if(lnkedList.isEmpty()){
                           ImageVector graphics = new ImageVector("*default*");

                           defPvxFont = new PvxFont(winDefPvxFont.justifi,winDefPvxFont.imAmpl,winDefPvxFont.fntSpecs,
                       winDefPvxFont.fntOpt,winDefPvxFont.wrapFontedTxt,winDefPvxFont.rotation);
                     graphics.fontObj = winDefPvxFont;
                                 lnkedList.addElement(graphics);
                         }
                         // A new group is appended and so becomes end.val, receiving later drawing
                         // commands. An existing group is removed and re-appended to move it to
                         // the end, and its font settings become defPvxFont.
                         if(!lnkedList.contains(addImName)) {
                             ImageVector imv = new ImageVector(addImName);
              imv.fontObj=winDefPvxFont;
              defPvxFont = new PvxFont(winDefPvxFont.justifi,winDefPvxFont.imAmpl,winDefPvxFont.fntSpecs,
                    winDefPvxFont.fntOpt,winDefPvxFont.wrapFontedTxt,winDefPvxFont.rotation);
                                 lnkedList.addElement(imv);
                         }else{
                                 ImageVector graphics = lnkedList.getEntry(addImName);
                                 defPvxFont = new PvxFont(graphics.fontObj.justifi,graphics.fontObj.imAmpl,graphics.fontObj.fntSpecs,
                              graphics.fontObj.fntOpt,graphics.fontObj.wrapFontedTxt,graphics.getRotation());
                                 lnkedList.removeElement(addImName);
                                 lnkedList.addElement(graphics);
                         }
                         break;
                 // Delete removes the named group with its objects and resets defPvxFont to the
                 // window default.
                 case 158: // delete group
                         nmToDel=arrNameToStr(args);
                         if(lnkedList!=null && lnkedList.contains(nmToDel))
                         lnkedList.removeElement(nmToDel);
                         defPvxFont = new PvxFont(winDefPvxFont.justifi,winDefPvxFont.imAmpl,winDefPvxFont.fntSpecs,
                        winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt,winDefPvxFont.rotation);
                         break;
                 // Disabled groups stay in the list but drawGraphics skips them, except the
                 // default group, which it draws regardless.
                 case 169: // disable group
                         nmD=arrNameToStr(args);
                         if(lnkedList!=null && lnkedList.contains(nmD)) lnkedList.getEntry(nmD).setEnabled(false);
                         break;
                 case 170: // enable group
                         nm=arrNameToStr(args);
                         if(lnkedList!=null && lnkedList.contains(nm)) lnkedList.getEntry(nm).setEnabled(true);
                         break;
                 default:
                         break;
      }
          setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
        }
        break;

    // Text object: four coordinates, the text length at args[8] with the text from args[9], then
    // an option length and option string that replace the group's options when non-empty. Options
    // are upper-cased: C centres, R or # right-aligns, & turns on the amplifier, S and W set the S
    // option and wrap.
    case 26:  //text field
        int txtX1 = getGraphUnits((args[0]&0xff)<<8|args[1]);
        int txtY1 = getGraphUnits((args[2]&0xff)<<8|args[3]);
        int txtX2 = getGraphUnits((args[4]&0xff)<<8|args[5]);
        int txtY2 = getGraphUnits((args[6]&0xff)<<8|args[7]);
        String optStr2 = lnkedList.end.val.getFntOpt();
        StringBuffer textStringB = new StringBuffer();
        int strLen = args[8];
        for (int x = 9; x < strLen + 9; x++) {
                 textStringB.append((char)args[x]);
        }
        String textString = textStringB.toString();
        textStringB = new StringBuffer();
        int indxOpt = 10 + strLen;
        if (indxOpt < args.length) {
                 int optLen = args[indxOpt - 1];
                 if (optLen != 0) {
                         for (int x = indxOpt; x < optLen + indxOpt; x++) {
                                 textStringB.append((char)args[x]);
                         }
                         optStr2 = textStringB.toString();
                 }
        }
           if (!optStr2.equals("")) {
              optStr2 = optStr2.toUpperCase(JavXUtil.local);
              if (optStr2.indexOf("C") != -1) lnkedList.end.val.setJust(1);
              if (optStr2.indexOf("R") != -1 || optStr2.indexOf("#") != -1) lnkedList.end.val.setJust(2);
              if (optStr2.indexOf("&") != -1) lnkedList.end.val.setAmp(true);
              if (optStr2.indexOf("S") != -1) lnkedList.end.val.setFntOpt('S');
              if (optStr2.indexOf("W") != -1) lnkedList.end.val.setWrap(true);
        }
        Font drwFont = Font.decode(lnkedList.end.val.getFntSpecs());
        int j = lnkedList.end.val.getJust();
        FontMetrics drwfontM = getFontMetrics(drwFont);
        // Centring uses the box between x1 and x2; for x1 100, x2 200 and text 40 wide, x1 becomes
        // 100 + 50 - 20 = 130. The vertical centre is applied only when y2 is non-zero.
        if (j == 1) {               //just using endX as center point
           txtX1 += ( (Math.max(txtX2, txtX1) - txtX1) / 2) -
                    (drwfontM.stringWidth(textString) / 2);
           if (txtY2 != 0) txtY1 += ( (txtY2 - txtY1) / 2) -
                                (drwfontM.getHeight() / 2);
        } else if (j == 2) { // Just using endX as right hand side point
           // Right alignment ends the text at x2, or at the given x1 when x2 is 0.
           if (txtX2 != 0) txtX1 = txtX2 - drwfontM.stringWidth(textString);
           else txtX1 -= drwfontM.stringWidth(textString);
        }

        // The corners become width and height, and y1 moves down by the ascent to become the
        // baseline drawString expects.
        txtY2 -= txtY1;
        txtY1 += drwfontM.getAscent();
        txtX2 -= txtX1;
        graphicObj txt = new graphicObj(textString, lnkedList.end.val.getFntSpecs(), txtX1, txtY1,
                                                            txtX2, txtY2, 8,
                                                            getUndrScr(),
                                                            screenColours[getAdjCurFG()],
                                                            screenColours[getAdjCurBG()],
                                                            lnkedList.end.val.getAmp(),
                                                            lnkedList.end.val.getFntOpt(),
                                                            lnkedList.end.val.getWrap(),
                                                            lnkedList.end.val.getJust(),
                                                            lnkedList.end.val.getRotation()
                                                            );
        addGoToList(txt);
        setRepaint(0, 0, getWidth(), getHeight());
        break;

          // Frame: four coordinates, a signed 16-bit pen width where a negative value clears the
          // elevated flag, and an optional title length and title. Width and height are reduced by
          // the pen width.
          case 28:            // Frame
            short penWid = (short)((args[8]&0xff)<<8|args[9]);
            boolean elevtd=true;
            if (penWid<0) {elevtd=false; penWid*=-1;}
        int frmX1 = getGraphUnits((args[0]&0xff)<<8|args[1]);
        int frmY1 = getGraphUnits((args[2]&0xff)<<8|args[3]);
        int frmX2 = getGraphUnits((args[4]&0xff)<<8|args[5])-frmX1;
        int frmY2 = getGraphUnits((args[6]&0xff)<<8|args[7])-frmY1;
        frmX2-=penWid;
        frmY2-=penWid;
        StringBuffer titlString = new StringBuffer();
        if (args.length>10){
           for(int x=0;x<args[10];x++){
                 titlString.append((char)args[x+11]);
           }
           // With pvx_frms set, a titled frame is moved in by half a cell and shrunk by about a
           // cell, leaving room for the title on its top edge.
           if (ConnectionControl.pvx_frms) {
            frmX1+=w/2;
            frmY1+=fntHLine/2;
            frmX2-=w+1;
            frmY2-=fntHLine;
           }
      }
      graphicObj frm = new graphicObj(
                                         titlString.toString(),
                                         frmX1,
                                         frmY1,
                                         frmX2,
                                         frmY2,
                                         penWid,
                                         elevtd,
                                         9,
                                         screenColours[getAdjCurBG()],
                                         lnkedList.end.val.getAmp(),
                                         lnkedList.end.val.getFntSpecs(),
                                         lnkedList.end.val.getFntOpt()
                                         );
        addGoToList(frm);
        setRepaint(frmX1,frmY1,frmX2,frmY2);
      break;

      default:
         break;
     } // case special
      } catch (ArrayIndexOutOfBoundsException e) {
         // incomplete or out of range arguments: the command is skipped
         columIx = savedCol;
         lineIx = savedLine;
      }

  }

  /**
   * Reads a name whose length is args[1] and whose characters start at args[2], one value per
   * character; a length of 0 gives an empty name.
   */
  private String arrNameToStr(int[] args) {
          String imName="";
          for(int x=2;x<args[1]+2;x++){
                    imName+=Character.toString((char)args[x]);
          }
          return imName;
  }

  /**
   * Converts host graphic units to pixels at 16 units per cell width: 320 units with w 5 give 100
   * pixels.
   */
  private int getGraphUnits(float pixels){
          return (int)(pixels*w)/16;
  }
  /**
   * Inverse of getGraphUnits, rounding down, so 101 pixels with w 5 give 323 units.
   */
  public int getGraphUnitsForServer(float pixels){
          //16 graph units per char width
          return (int)(pixels*16)/w;
  }

  /**
   * Adds an object to the current group, end.val, first creating the list or a default group when
   * needed so an object always has a group to land in.
   */
  public void addGoToList(graphicObj newGo){
         if(lnkedList==null) lnkedList = new LinkedList();
       if(lnkedList.isEmpty()){
                        ImageVector graphics = new ImageVector("*default*");
                        graphics.fontObj = new PvxFont(winDefPvxFont.justifi,winDefPvxFont.imAmpl,winDefPvxFont.fntSpecs,
                                         winDefPvxFont.fntOpt,winDefPvxFont.wrapFontedTxt,winDefPvxFont.rotation);
                                lnkedList.addElement(graphics);
       }
    lnkedList.end.val.addElement(newGo);
  }

  /**
   * Walks up the parents until a JFrame, a JApplet or the top is reached. Only a JFrame is cached,
   * so inside an applet or without a frame the search runs again on each call.
   */
  public JFrame getTopFrame() {
    if (tpFrame == null) {
      Object anchorpoint;
      for (anchorpoint = getParent();
           ! (anchorpoint instanceof JFrame)&&!(anchorpoint instanceof JApplet)&&anchorpoint!=null;
           ){
        anchorpoint = ((Component) anchorpoint).getParent();
      } // for
      if (anchorpoint instanceof JFrame)
           tpFrame = (JFrame) anchorpoint;
      else
        tpFrame = null;
    }
    return tpFrame;
  }

  /**
    * Processes the value at readIx: control codes and escape sequences are
    * executed, anything else is put on the page.
    * @param mnAttrbs The values to process
    * @param readIx index of the value to process
    * @return The index of the last value consumed
    */
  public int scanR(int[] mnAttrbs, int readIx) {
      // Once a later page exists all input goes there, so a long stream flows down the chain to
      // the newest page.
      if(nextPage!=null) return nextPage.scanR(mnAttrbs,readIx);
      int r = mnAttrbs[readIx];
      switch (r) {
        // Values -3 and 0 are consumed with no effect.
        case -3: break;
        case 0:break;
        case 8:         // Backspace
            // Backspace only moves the cursor left; it neither erases the cell nor stops at the
            // region edge.
            columIx--;
            break;
        case 10:        // Line feed
            // On the region's last line a line feed starts a new page; the column is not reset
            // here.
            if (lineIx < maxLineIx - 1) {
              lineIx++;
            }
            else {
              shuffleRows();
            }
            break;
          case 12:      // Form feed, as formatDataForPrint passes ESC F F on
          // Form feed starts a new page whatever the cursor position.
          nextPage = new PrintPlane(windowNumbr+1,applet,landscape,prnbk);
          break;
          case 13:      // Carriage return
          columIx = minColumIx;
          break;

      // Escape: the next two values select the command and some commands read more; readIx ends on
      // the last value used so the caller's increment moves past the whole sequence.
      case 27:

          readIx++;
          int r2 = mnAttrbs[readIx];
          readIx++;
          int r3 = mnAttrbs[readIx];

        switch (r2) {

           // Cursor positioning is relative to the scroll region: with minColumIx 1, a column
           // value of 10 puts the cursor at column 11. Values outside the region's size are
           // ignored and the cursor stays put.
           case 64: { // cursor positioning
                readIx++;
                int r4 = mnAttrbs[readIx];
                switch (r3) {
                   case 49: // column
                      if (r4 < maxColumIx && r4 >= 0) {
                         int newColIx = r4 + minColumIx;
                         if (newColIx > maxColumIx) newColIx = maxColumIx;
                         columIx = newColIx;
                      }
                      break;
                   case 50: // column and line
                      if (r4 < maxColumIx && r4 >= 0) {
                         readIx++;
                         int r5 = mnAttrbs[readIx];
                         if (r5 < maxLineIx && r5 >= 0) {
                            int newColIx = r4 + minColumIx;
                            int newRowIx = r5 + minLineIx;
                            if (newRowIx > maxLineIx) newRowIx = maxLineIx;
                            if (newColIx > maxColumIx) newColIx = maxColumIx;
                            columIx = newColIx;
                            lineIx = newRowIx;
                         }
                      }
                      break;
                   default: break;
                }
                break;
           }

           // Background colour selection through a fixed table of palette indexes; the other codes
           // here set the backgr prefix, turn on reverse video, underline or wrap, or back the
           // cursor up one column.
           case 66: switch (r3) {
            case 48: curAttrbBGCol = 0; break;
            case 49: curAttrbBGCol = 9; break;
            case 50: curAttrbBGCol = 10; break;
            case 51: curAttrbBGCol = 11; break;
            case 52: curAttrbBGCol = 12; break;
            case 53: curAttrbBGCol = 13; break;
            case 54: curAttrbBGCol = 14; break;
            case 55: curAttrbBGCol = 7; break;
            case 56: curAttrbBGCol = 8; break;
            case 57: curAttrbBGCol = 1; break;
            case 58: curAttrbBGCol = 2; break;
            case 59: curAttrbBGCol = 3; break;
            case 60: curAttrbBGCol = 4; break;
            case 61: curAttrbBGCol = 5; break;
            case 62: curAttrbBGCol = 6; break;
            case 63: curAttrbBGCol = 15; break;
            case 75: backgr = true; break; // next colour is a background colour

            case 82: curAttrbOpt|=revVidOpt; //Enable Reverse Video
              break;

            // Backs up one column only when past the region's first column, and marks from the
            // previous column onward as dirty.
            case 83: if(columIx>minColumIx){
                         columIx--;
                                 setRepaint((columIx-1)*w,lineIx*fntHLine,scrWinWidth,scrWinHeight);
                             }break;

            case 85: curAttrbOpt|=underlineOpt; break;
            case 87: curAttrbOpt|=wrapOpt; break;
            default: break;
          } break;

           // Clear commands. Clearing to the end first wraps to the next line when the cursor sits
           // at the right edge with wrap on.
           case 67: switch(r3) {
              case 69: //Clear to end of screen
                if (columIx == maxColumIx && (curAttrbOpt & wrapOpt) != 0){
                            incrmntLine();
                }
                java.util.Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                java.util.Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                java.util.Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                java.util.Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                // Every later line of the region is blanked from its first to its last column with
                // the current attributes.
                for (int i = lineIx + 1; i < maxLineIx; i++) {
                   java.util.Arrays.fill(screenBuffer[i], minColumIx, maxColumIx, ' ');
                   java.util.Arrays.fill(attrbOpt[i], minColumIx, maxColumIx, curAttrbOpt);
                   java.util.Arrays.fill(attrbBGCol[i], minColumIx, maxColumIx, curAttrbBGCol);
                   java.util.Arrays.fill(attrbFGCol[i], minColumIx, maxColumIx, curAttrbFGCol);
                }
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                break;

              // Clears the foreground through clearFG and homes the cursor.
              case 70: //Clear foreground
                clearFG();
                columIx=minColumIx;
                lineIx=minLineIx;
                break;

              case 72: // homeCursor
                columIx=minColumIx;
                lineIx=minLineIx;
                break;

              case 76: //Clear to end of line
                if (columIx == maxColumIx && (curAttrbOpt & wrapOpt) != 0){
                            incrmntLine();
                }
                java.util.Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                java.util.Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                java.util.Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                java.util.Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                // The dirty area spans the line above and the current line.
                setRepaint(scrOffCol, Math.max((lineIx - 1) * fntHLine, 0),
                           scrWinWidth, fntHLine * 2);
                break;

              case 82:  //Carriage return
                columIx=minColumIx;
                 break;

              // Clears the text and discards every graphic group, then starts a fresh default
              // group with the window default font.
              case 83: //Clear screen and graphics
                clearScreen();
                columIx = minColumIx;
                lineIx = minLineIx;
                lnkedList=new LinkedList();
                ImageVector graphics = new ImageVector("*default*");
                graphics.fontObj = winDefPvxFont;
                defPvxFont = new PvxFont(winDefPvxFont.justifi,
                                        winDefPvxFont.imAmpl,
                                        winDefPvxFont.fntSpecs,
                                                 winDefPvxFont.fntOpt,
                                        winDefPvxFont.wrapFontedTxt,
                                        winDefPvxFont.rotation);
                lnkedList.addElement(graphics);
                setRepaint(scrOffCol, scrOffRow, scrWinWidth,scrWinHeight);
                break;
              default: break;
              }
              break;

          case 68: switch (r3) {
            // Delete char blanks from the cursor to the region's right edge with the current
            // attributes and gives the last cell the default attributes; the characters are
            // blanked, not shifted.
            case 67: //Delete char
                 java.util.Arrays.fill(screenBuffer[lineIx],columIx, maxColumIx-1,' ');
                 java.util.Arrays.fill(attrbOpt[lineIx],columIx, maxColumIx-1,curAttrbOpt);
                 java.util.Arrays.fill(attrbBGCol[lineIx],columIx, maxColumIx-1,curAttrbBGCol);
                 java.util.Arrays.fill(attrbFGCol[lineIx],columIx, maxColumIx-1,curAttrbFGCol);
                 screenBuffer[lineIx][maxColumIx-1] = ' ';
                 attrbOpt[lineIx][maxColumIx-1] = defAttrbOpt;
                 attrbBGCol[lineIx][maxColumIx-1] = defAttrbBGCol;
                 attrbFGCol[lineIx][maxColumIx-1] = defAttrbFGCol;
                 setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                 break;

            // The current attributes become the defaults used by returnToDefault and by insert and
            // delete line.
            case 70: defAttrbOpt = curAttrbOpt; //Current attributes become the defaults
                 defAttrbBGCol = curAttrbBGCol;
                 defAttrbFGCol = curAttrbFGCol;
                 break;

            // Next line, wrapping to the region's top line at the bottom; the column is kept.
            case 78: if (lineIx < maxLineIx - 1) {
                     lineIx=lineIx + 1;
                   }
                   else {
                     lineIx=minLineIx;
                   }
                 break;
            default: break;
          }
          break;

          case 69: switch (r3) {
            // Turns off reverse video, underline or wrap with the clear-bit idiom.
            case 82: curAttrbOpt = (curAttrbOpt | revVidOpt)^revVidOpt; break;
            case 85: curAttrbOpt = (curAttrbOpt | underlineOpt)^underlineOpt; break;
            case 87: curAttrbOpt = (curAttrbOpt | wrapOpt)^wrapOpt; break;
            default: break;
          }
          break;

           // Colour escapes pass an index from 0 to 15 to checkSetFG, which sets the foreground
           // unless a background prefix came first; another code starts a new page.
           case 70:switch (r3) { // esc F
              case 48:  checkSetFG(0);
                       break;
                     case 49:  checkSetFG(1);
                       break;
                     case 50:  checkSetFG(2);
                       break;
                     case 51:  checkSetFG(3);
                       break;
                     case 52:  checkSetFG(4);
                       break;
                     case 53:  checkSetFG(5);
                       break;
                     case 54:  checkSetFG(6);
                       break;
                     case 55:  checkSetFG(7);
                       break;
                     case 56:  checkSetFG(8);
                       break;
                     case 57:  checkSetFG(9);
                       break;
                     case 58:  checkSetFG(10);
                       break;
                     case 59:  checkSetFG(11);
                       break;
                     case 60:  checkSetFG(12);
                       break;
                     case 61:  checkSetFG(13);
                       break;
                     case 62:  checkSetFG(14);
                       break;
                     case 63:  checkSetFG(15);
                       break;
                     case 70: nextPage = new PrintPlane(windowNumbr+1,applet,landscape,prnbk); // new page
                       break;
                     default: break;
           }
           break;

         case 71:
                  switch (r3) {
                 // The XOR would set the bit if it were clear, so it is applied only when graphics
                 // mode is on.
                 case 69:if( (curAttrbOpt&graphicsOpt)!=0)
                  curAttrbOpt=curAttrbOpt^graphicsOpt;
                  break;
         // The window default font takes the current group's justification, amplifier, wrap, spec
         // and options, so later new groups, clears and deletes start from it.
         case 70: //current font becomes the default
             winDefPvxFont.justifi = lnkedList.end.val.getJust();
             winDefPvxFont.imAmpl = lnkedList.end.val.getAmp();
             winDefPvxFont.wrapFontedTxt = lnkedList.end.val.getWrap();
             winDefPvxFont.fntSpecs = lnkedList.end.val.getFntSpecs();
             winDefPvxFont.fntOpt = lnkedList.end.val.getFntOpt();
          break;
                 case 83:curAttrbOpt |= graphicsOpt;
                  break;
                 default: break;
                 }
                 break;

         case 73: switch(r3){
                 // Insert char shifts the rest of the line one cell right, carrying attributes
                 // with each character and dropping the cell at the region's last column, then
                 // blanks the character at the cursor, which keeps its attributes. At the last
                 // usable column it only blanks the cursor cell.
                 case 67: //Insert char
                         if (columIx < minColumIx || columIx + 1 >= maxColumIx) {
                           if (columIx >= minColumIx && columIx < maxColumIx) screenBuffer[lineIx][columIx] = ' ';
                           break;
                         }
                         char tmpScBuf1 = screenBuffer[lineIx][columIx+1];
                         screenBuffer[lineIx][columIx + 1] = screenBuffer[lineIx][columIx];
                         int tmpAtOp = attrbOpt[lineIx][columIx + 1];
                         int tmpBGCol1 = attrbBGCol[lineIx][columIx + 1];
                         int tmpFGCol1 = attrbFGCol[lineIx][columIx + 1];
                         attrbOpt[lineIx][columIx+1] = attrbOpt[lineIx][columIx];
                         attrbBGCol[lineIx][columIx+1] = attrbBGCol[lineIx][columIx];
                         attrbFGCol[lineIx][columIx+1] = attrbFGCol[lineIx][columIx];
                         for (int colIx = columIx+1; colIx<maxColumIx-1; colIx++) {
                           char tmpScBuf2 = screenBuffer[lineIx][colIx+1];
                           screenBuffer[lineIx][colIx + 1] = tmpScBuf1;
                           tmpScBuf1 = tmpScBuf2;
                           int tmpAtOp2  = attrbOpt[lineIx][colIx + 1];
                           int tmpBGCol2 = attrbBGCol[lineIx][colIx + 1];
                           int tmpFGCol2 = attrbFGCol[lineIx][colIx + 1];
                           attrbOpt[lineIx][colIx+1] = tmpAtOp;
                           attrbBGCol[lineIx][colIx+1] = tmpBGCol1;
                           attrbFGCol[lineIx][colIx+1] = tmpFGCol1;
                           tmpAtOp = tmpAtOp2;
                           tmpBGCol1 = tmpBGCol2;
                           tmpFGCol1 = tmpFGCol2;
                         }
                         screenBuffer[lineIx][columIx] = ' ';
                         setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
        break;
              default: break;
              }

              break;

         case 76:
           switch (r3) {
              // Delete line moves every row below the cursor up by one within the region and
              // blanks the last row with the default attributes.
              case 68: // Delete line
                 for (int rowIx = lineIx; rowIx < maxLineIx - 1; rowIx++) {
                    System.arraycopy(screenBuffer[rowIx + 1], minColumIx,
                                     screenBuffer[rowIx], minColumIx, maxColumIx - minColumIx);
                    System.arraycopy(attrbOpt[rowIx + 1], minColumIx, attrbOpt[rowIx],
                                     minColumIx, maxColumIx - minColumIx);
                    System.arraycopy(attrbBGCol[rowIx + 1], minColumIx, attrbBGCol[rowIx],
                                     minColumIx, maxColumIx - minColumIx);
                    System.arraycopy(attrbFGCol[rowIx + 1], minColumIx, attrbFGCol[rowIx],
                                     minColumIx, maxColumIx - minColumIx);
                 }
                 java.util.Arrays.fill(screenBuffer[maxLineIx - 1], minColumIx,
                                       maxColumIx, ' ');
                 java.util.Arrays.fill(attrbOpt[maxLineIx - 1], minColumIx,
                                       maxColumIx, defAttrbOpt);
                 java.util.Arrays.fill(attrbBGCol[maxLineIx - 1], minColumIx,
                                       maxColumIx, defAttrbBGCol);
                 java.util.Arrays.fill(attrbFGCol[maxLineIx - 1], minColumIx,
                                       maxColumIx, defAttrbFGCol);
                       setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                       break;

              // Down moves one line, or at the region bottom starts a new page.
              case 70:  //Down
                     if (lineIx < maxLineIx - 1) {
                             lineIx++;
                     } else {
                             shuffleRows();
                     }
                     break;

              // Insert line moves rows from the cursor down by one, losing the last row, and
              // blanks the cursor row with the default attributes.
              case 73: // Insert line
                 for (int rowIx = maxLineIx - 1; rowIx > lineIx; rowIx--) {
                    System.arraycopy(screenBuffer[rowIx - 1], minColumIx,
                                     screenBuffer[rowIx], minColumIx, maxColumIx - minColumIx);
                    System.arraycopy(attrbOpt[rowIx - 1], minColumIx, attrbOpt[rowIx],
                                     minColumIx, maxColumIx - minColumIx);
                    System.arraycopy(attrbBGCol[rowIx - 1], minColumIx, attrbBGCol[rowIx],
                                     minColumIx, maxColumIx - minColumIx);
                    System.arraycopy(attrbFGCol[rowIx - 1], minColumIx, attrbFGCol[rowIx],
                                     minColumIx, maxColumIx - minColumIx);
                 }
                 java.util.Arrays.fill(screenBuffer[lineIx], minColumIx,
                                       maxColumIx, ' ');
                 java.util.Arrays.fill(attrbOpt[lineIx], minColumIx, maxColumIx, defAttrbOpt);
                 java.util.Arrays.fill(attrbBGCol[lineIx], minColumIx, maxColumIx,
                                       defAttrbBGCol);
                 java.util.Arrays.fill(attrbFGCol[lineIx], minColumIx, maxColumIx,
                                       defAttrbFGCol);
                       setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                       break;

              // Left wraps to the last column of the previous line, and from the region's first
              // cell to its last cell.
              case 84:  //Left
                     if (columIx > minColumIx) {
                             columIx = columIx - 1;
                     } else {
                             if (lineIx > minLineIx) {
                                     lineIx = lineIx - 1;
                                     columIx = maxColumIx - 1;
                             } else {
                                     lineIx=maxLineIx-1;
                                     columIx=maxColumIx-1;
                             }
                     }
                     break;

              default: break;
           }
           break;

         case 82:
              switch(r3){
                    case 77: returnToDefault();
                            break;
                  // Right wraps to the next line's start, and from the last cell back to the
                  // region's first cell.
                  case 84: if (columIx < maxColumIx-1) { //Right
                        columIx=columIx + 1;
                   }
                   else {
                      if (lineIx < maxLineIx - 1) {
                                   lineIx = lineIx + 1;
                                   columIx = minColumIx;
                     } else {
                             columIx=minColumIx;
                             lineIx=minLineIx;
                     }
                   }
                            break;
                  default: break;
              }
              break;

          case 83:
              switch(r3){
                     // Dim on and off, the manager's sxFlag, and a scroll-region reset chosen by
                     // frmType.
                     case 66: curAttrbOpt|=dimOpt;
                              break;
                     case 70: curAttrbOpt=(curAttrbOpt | dimOpt)^dimOpt;
                              break;
                     case 78: guiManager.sxFlag = false;
                              break;
                     case 82:
                              // Types 2 and 4 restore the bordered region, 1 and 3 the full page;
                              // any other type leaves the region unchanged.
                              switch (frmType) {
                              case 1:setScroll(false);
                                             break;
                              case 2:setScroll(true);
                                             break;
                              case 3:setScroll(false);
                                             break;
                              case 4:setScroll(true);
                                             break;
                              default:
                                             break;
                              }
                              guiManager.sxFlag = false;
                              break;
                     case 88: guiManager.sxFlag = true;
                              break;
                     default: break;
              }
              break;

      case 85: switch (r3) {
            case 80:     //Up
                // Up wraps from the region's top line to its bottom line.
                if (lineIx > minLineIx) {
                                lineIx=lineIx - 1;
                        } else {
                        lineIx=maxLineIx-1;
                }
                break;
            default: break;
            }
            break;

              // Mnemonic command: a function number, an argument count, then the arguments. For an
              // escape at index 10, the function is at 13, the count 3 at 14, the arguments at 15
              // to 17, and readIx is left at 17.
              case 109: switch (r3) {          // MN
                case 110:
                   readIx++;
                   int r4b = mnAttrbs[readIx]; //function
                   readIx++;
                   int r5 = mnAttrbs[readIx]; //argument count
                   readIx++;
                   specialMN(r4b, r5, false, readIx, mnAttrbs);
                   readIx += r5 - 1;
                   break;
                default: break;
                }
                break;

              default: break;

        } // r2 switch
        break;

        // Any other value is a character for the page.
        default: this.sendToScreen(r);
            break;

      }
      return readIx;
  }

  /** return to the default attributes*/
  private void returnToDefault() {
    curAttrbOpt = defAttrbOpt;
    curAttrbBGCol = defAttrbBGCol;
    curAttrbFGCol = defAttrbFGCol;
  }

  /**
   * Draws one graphic object by type: 1 image, 2 lines, 3 rectangle, 4 polygon, 5 pie, 6 oval, 7
   * arc, 8 text, 9 frame. Filled shapes pick a paint by fill pattern: 0 outline only, 1 solid, 2,
   * 3, 5 and 6 short cyclic gradients to white that repeat every few pixels, 4 and 7 one gradient
   * between fill and pen colours in opposite directions. After filling, the outline is drawn when
   * the pen width is above 0; a pattern 0 rectangle is outlined regardless.
   */
  private void renderIt(Graphics2D g2D, ImageVector graphics, int inds){

    BasicStroke pen;

    graphicObj go = (graphicObj)graphics.elementAt(inds);
    int type = go.getType();
    int fillPattern = go.getFillPattern();

    // Pen styles above 1 use 10-pixel dashes and gaps; other styles draw solid lines.
    if (go.getPenStyle()> 1) {
       float[] dashArray = new float[2];
       dashArray[0] = 10; dashArray[1] = 10;
       pen = new BasicStroke(go.getPenWidth(), BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER, 10, dashArray, 10);
     }
     else{
       pen = new BasicStroke(go.getPenWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
     }

    g2D.setStroke(pen);
    switch (type) {
      case 1:    // image
          // An image may need several draws; setCtr picks which one the position and source
          // getters then describe.
          for (int ctr = 0; ctr < go.getDrawsRequired(); ctr++) {
             go.setCtr(ctr);
                 g2D.setColor(go.getPenColor());
             g2D.drawImage(go.getImage(),
                           go.getX(), go.getY(), go.getA(), go.getB(),
                                 go.getSrcX(), go.getSrcY(), go.getSrcA(), go.getSrcB(),
                                 this);
          }
          break;

      case 2:    // lines
          if (go.getPenWidth() > 0) {
             Color lneCol = go.getPenColor();
             g2D.setColor(lneCol);
             // getXorY returns the next stored coordinate on each call, so each drawLine takes x1,
             // y1, x2, y2 in order; resetInd rewinds the reader before and after so the next paint
             // starts from the first coordinate.
             go.resetInd();
             for (int ctr = 0; ctr < go.getDrawsRequired(); ctr++) {
                g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
             }
             go.resetInd();
          }
          break;

      case 3:
      switch (fillPattern) {
              case 0: g2D.setColor(go.getPenColor());
                 g2D.drawRect(go.getX(), go.getY(), go.getA(), go.getB());
                 break;

         case 1:
                 Color flBgCol = go.getFillColor();
                 g2D.setColor(flBgCol);
             g2D.fillRect(go.getX(), go.getY(), go.getA(), go.getB());
            if (go.getPenWidth() > 0) {
            g2D.setColor(go.getPenColor());
            g2D.drawRect(go.getX(), go.getY(), go.getA(), go.getB());
          }
                 break;

         // Cyclic gradient from the fill colour to white over 4 pixels vertically, repeating as
         // bands; pattern 3 does the same horizontally and pattern 5 diagonally over 3 pixels.
         case 2:GradientPaint pat1 = new GradientPaint(go.getX(), go.getY(), go.getFillColor(), go.getX(), go.getY() + 4, Color.white, true);
                 g2D.setPaint(pat1);
             g2D.fillRect(go.getX(), go.getY(), go.getA(), go.getB());
            if (go.getPenWidth() > 0) {
            g2D.setColor(go.getPenColor());
            g2D.drawRect(go.getX(), go.getY(), go.getA(), go.getB());
            }
          break;

         case 3:GradientPaint pat2 = new GradientPaint(go.getX(), go.getY(), go.getFillColor(), go.getX() + 4, go.getY(), Color.white, true);
                 g2D.setPaint(pat2);
             g2D.fillRect(go.getX(), go.getY(), go.getA(), go.getB());
              if (go.getPenWidth() > 0) {
                        g2D.setColor(go.getPenColor());
                        g2D.drawRect(go.getX(), go.getY(), go.getA(), go.getB());
            }
                  break;

         // One gradient from the fill colour at the top-left corner to the pen colour at the
         // bottom-right; pattern 7 swaps the two colours.
         case 4: GradientPaint rect4 = new GradientPaint(go.getX(), go.getY(), go.getFillColor(), go.getX() + go.getA(), go.getY() + go.getB(), go.getPenColor());
                 g2D.setPaint(rect4);
             g2D.fillRect(go.getX(), go.getY(), go.getA(), go.getB());
            if (go.getPenWidth() > 0) {
                 g2D.setColor(go.getPenColor());
                 g2D.drawRect(go.getX(), go.getY(), go.getA(), go.getB());
            }
          break;

         case 5:GradientPaint pat4 = new GradientPaint(go.getX(), go.getY(), go.getFillColor(), go.getX() + 3, go.getY() + 3, Color.white, true);
                 g2D.setPaint(pat4);
             g2D.fillRect(go.getX(), go.getY(), go.getA(), go.getB());
            if (go.getPenWidth() > 0) {
                        g2D.setColor(go.getPenColor());
                        g2D.drawRect(go.getX(), go.getY(), go.getA(), go.getB());
            }
          break;

         // Anchored at the height value instead of y, running diagonally upward over 3 pixels.
         case 6: GradientPaint pat5 = new GradientPaint(go.getX(), go.getB(), go.getFillColor(), go.getX() + 3, go.getB() - 3, Color.white, true);
                 g2D.setPaint(pat5);
             g2D.fillRect(go.getX(), go.getY(), go.getA(), go.getB());
            if (go.getPenWidth() > 0) {
              g2D.setColor(go.getPenColor());
              g2D.drawRect(go.getX(), go.getY(), go.getA(), go.getB());
            }
          break;

        case 7:GradientPaint pat7 = new GradientPaint(go.getX(), go.getY(), go.getPenColor(), go.getX() + go.getA(), go.getY() + go.getB(), go.getFillColor());
                 g2D.setPaint(pat7);
             g2D.fillRect(go.getX(), go.getY(), go.getA(), go.getB());
               if (go.getPenWidth() > 0) {
                        g2D.setColor(go.getPenColor());
                        g2D.drawRect(go.getX(), go.getY(), go.getA(), go.getB());
            }
                  break;
        default: break;

         } // fill pattern

         break; // Rect

      case 4:
      switch (fillPattern) {
      case 0:
         if (go.getPenWidth() > 0) {
                       g2D.setColor(go.getPenColor());
                       g2D.drawPolygon(go.getArray1(), go.getArray2(),
                                       go.getOption());
              }
             break;

             case 1:
             g2D.setColor(go.getFillColor());
             g2D.fillPolygon(go.getArray1(), go.getArray2(),go.getOption());
        if (go.getPenWidth() > 0) {
            g2D.setColor(go.getPenColor());
            g2D.drawPolygon(go.getArray1(), go.getArray2(),go.getOption());
        }
               break;

         // Polygon gradients 2, 3, 5 and 6 are anchored at fixed page positions rather than at the
         // shape, so their bands line up across shapes.
         case 2: GradientPaint patbp = new GradientPaint(0, 0, go.getFillColor(), 0, 4, Color.white, true);
                 g2D.setPaint(patbp);
                      g2D.fillPolygon(go.getArray1(), go.getArray2(), go.getOption());
            if (go.getPenWidth() > 0) {
               g2D.setColor(go.getPenColor());
               g2D.drawPolygon(go.getArray1(), go.getArray2(),go.getOption());
            }
          break;

         case 3:GradientPaint pat1p = new GradientPaint(0, 0, go.getFillColor(), 4, 0, Color.white, true);
                 g2D.setPaint(pat1p);
             g2D.fillPolygon(go.getArray1(), go.getArray2(),go.getOption());
            if (go.getPenWidth() > 0) {
            g2D.setColor(go.getPenColor());
            g2D.drawPolygon(go.getArray1(), go.getArray2(),go.getOption());
            }
          break;

         case 4:
         // Finds the largest x, then the smallest starting from one past it so any point lowers
         // it; the gradient runs from the bounding box's maximum corner to its minimum corner.
         int[] tmpArrX = new int[go.getArray1().length];
         tmpArrX = go.getArray1();
         int tmpX1 = 0;
         for (int dx = 0; dx < tmpArrX.length; dx++) {
                        tmpX1 = Math.max(tmpX1, tmpArrX[dx]);
         }
         int tmpX2 = 1 + tmpX1;
         for (int dx = 0; dx < tmpArrX.length; dx++) {
                        tmpX2 = Math.min(tmpX2, tmpArrX[dx]);
         }
         int[] tmpArrY = new int[go.getArray2().length];
         tmpArrY = go.getArray2();
         int tmpY1 = 0;
         for (int dx = 0; dx < tmpArrY.length; dx++) {
                        tmpY1 = Math.max(tmpY1, tmpArrY[dx]);
         }
         int tmpY2 = 1 + tmpY1;
         for (int dx = 0; dx < tmpArrY.length; dx++) {
                        tmpY2 = Math.min(tmpY2, tmpArrY[dx]);
              }
              GradientPaint pat2p = new GradientPaint(tmpX1, tmpY1, go.getFillColor(), tmpX2, tmpY2, go.getPenColor());

                 g2D.setPaint(pat2p);
              g2D.fillPolygon(go.getArray1(), go.getArray2(),go.getOption());
              if (go.getPenWidth() > 0) {
                     g2D.setColor(go.getPenColor());
                     g2D.drawPolygon(go.getArray1(), go.getArray2(),go.getOption());
              }
                    break;

         case 5:
         GradientPaint pat3p = new GradientPaint(0, 0, go.getFillColor(), 3, 3, Color.white, true);
                  g2D.setPaint(pat3p);
              g2D.fillPolygon(go.getArray1(), go.getArray2(), go.getOption());
              if (go.getPenWidth() > 0) {
                       g2D.setColor(go.getPenColor());
                       g2D.drawPolygon(go.getArray1(), go.getArray2(),go.getOption());
                }
                    break;

         case 6:GradientPaint pat4p = new GradientPaint(0, 1200, go.getFillColor(), 3, 1197, Color.white, true);
                 g2D.setPaint(pat4p);
              g2D.fillPolygon(go.getArray1(), go.getArray2(),go.getOption());

             if (go.getPenWidth() > 0) {
                        g2D.setColor(go.getPenColor());
                       g2D.drawPolygon(go.getArray1(), go.getArray2(),go.getOption());
             }
                    break;

         // Same bounds as pattern 4, with the fill and pen colours swapped.
         case 7:
         int[] tmpArrX7 = new int[go.getArray1().length];
         tmpArrX7 = go.getArray1();
         int tmpX17 = 0;
         for (int dx = 0; dx < tmpArrX7.length; dx++) {
                        tmpX17 = Math.max(tmpX17, tmpArrX7[dx]);
         }
         int tmpX27 = 1 + tmpX17;
         for (int dx = 0; dx < tmpArrX7.length; dx++) {
                        tmpX27 = Math.min(tmpX27, tmpArrX7[dx]);
         }
         int[] tmpArrY7 = new int[go.getArray2().length];
         tmpArrY7 = go.getArray2();
         int tmpY17 = 0;
         for (int dx = 0; dx < tmpArrY7.length; dx++) {
                        tmpY17 = Math.max(tmpY17, tmpArrY7[dx]);
         }
         int tmpY27 = 1 + tmpY17;
         for (int dx = 0; dx < tmpArrY7.length; dx++) {
                        tmpY27 = Math.min(tmpY27, tmpArrY7[dx]);
              }
              GradientPaint pat7p = new GradientPaint(tmpX17, tmpY17, go.getPenColor(), tmpX27, tmpY27, go.getFillColor());

                 g2D.setPaint(pat7p);
              g2D.fillPolygon(go.getArray1(), go.getArray2(),go.getOption());
              if (go.getPenWidth() > 0) {
                     g2D.setColor(go.getPenColor());
                     g2D.drawPolygon(go.getArray1(), go.getArray2(),go.getOption());
              }
                    break;
         default: break;
               }     // fillPattern

         break; // Polygon

      // Pie: the arc plus two lines taken in turn from the stored coordinates by getXorY, closing
      // the slice; resetInd rewinds them for the next paint. Pattern 0 and the filled patterns
      // draw these edges only when the pen width is above 0.
      case 5:
      switch (fillPattern) {
         case 0:
               if (go.getPenWidth() > 0) {
                      g2D.setColor(go.getPenColor());
                      g2D.drawArc(go.getX(), go.getY(),
                                  go.getA(), go.getB(),
                                  go.getSrcX(), go.getSrcY());
                      g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                      g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                      go.resetInd();
                   }
                   break;

         case 1:
                  g2D.setColor(go.getFillColor());
                  g2D.fillArc(go.getX(), go.getY(), go.getA(), go.getB(), go.getSrcX(), go.getSrcY());

                  if (go.getPenWidth() > 0) {
                        g2D.setColor(go.getPenColor());
                        g2D.drawArc(go.getX(), go.getY(), go.getA(), go.getB(), go.getSrcX(), go.getSrcY());
                        g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                      g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                      go.resetInd();
                  }
                  break;

         case 2: GradientPaint patbp = new GradientPaint(0, 0, go.getFillColor(), 0, 4, Color.white, true);
                 g2D.setPaint(patbp);
              g2D.fillArc(go.getX(), go.getY(), go.getA(), go.getB(), go.getSrcX(), go.getSrcY());
              if (go.getPenWidth() > 0) {
                       g2D.setColor(go.getPenColor());
                       g2D.drawArc(go.getX(),go.getY(), go.getA(), go.getB(),go.getSrcX(), go.getSrcY());
                       g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                      g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                          go.resetInd();
            }
                    break;

         case 3:GradientPaint pat1p = new GradientPaint(0, 0, go.getFillColor(), 4, 0, Color.white, true);
                 g2D.setPaint(pat1p);
              g2D.fillArc(go.getX(), go.getY(), go.getA(), go.getB(), go.getSrcX(), go.getSrcY());

             if (go.getPenWidth() > 0) {
              g2D.setColor(go.getPenColor());
              g2D.drawArc(go.getX(),go.getY(), go.getA(), go.getB(),go.getSrcX(), go.getSrcY());
                       g2D.drawLine(go.getXorY(),go.getXorY(),
                          go.getXorY(), go.getXorY());
                      g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                          go.resetInd();
             }
                    break;

         case 4:
         // Gradient from the box centre in the fill colour to the bottom-right corner in the pen
         // colour.
         GradientPaint pat2p = new GradientPaint(go.getX() + go.getA() / 2, go.getY() + go.getB() / 2, go.getFillColor(), go.getX() + go.getA(), go.getY() + go.getB(), go.getPenColor());

                 g2D.setPaint(pat2p);

              g2D.fillArc(go.getX(), go.getY(), go.getA(), go.getB(), go.getSrcX(), go.getSrcY());
              if (go.getPenWidth() > 0) {
                       g2D.setColor(go.getPenColor());
                       g2D.drawArc(go.getX(), go.getY(), go.getA(), go.getB(), go.getSrcX(), go.getSrcY());
                       g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                      g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                          go.resetInd();
            }
                    break;

         case 5:GradientPaint pat3p = new GradientPaint(0, 0, go.getFillColor(), 3, 3, Color.white, true);
                 g2D.setPaint(pat3p);

              g2D.fillArc(go.getX(), go.getY(), go.getA(), go.getB(), go.getSrcX(), go.getSrcY());

              if (go.getPenWidth() > 0) {
                       g2D.setColor(go.getPenColor());
                       g2D.drawArc(go.getX(), go.getY(), go.getA(), go.getB(), go.getSrcX(), go.getSrcY());
                       g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                      g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                          go.resetInd();
              }
                    break;

         case 6:GradientPaint pat4p = new GradientPaint(0, 1200, go.getFillColor(), 3, 1197, Color.white, true);
                 g2D.setPaint(pat4p);
              g2D.fillArc(go.getX(), go.getY(), go.getA(), go.getB(), go.getSrcX(), go.getSrcY());

              if (go.getPenWidth() > 0) {
                       g2D.setColor(go.getPenColor());
                       g2D.drawArc(go.getX(), go.getY(), go.getA(), go.getB(), go.getSrcX(), go.getSrcY());
                       g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                      g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                          go.resetInd();
                    }
                    break;

         case 7:GradientPaint pat7p = new GradientPaint(go.getX() + go.getA() / 2, go.getY() + go.getB() / 2, go.getPenColor(), go.getX() +
                                 go.getA(), go.getY() + go.getB(), go.getFillColor());
                 g2D.setPaint(pat7p);
              g2D.fillArc(go.getX(), go.getY(), go.getA(),
                          go.getB(), go.getSrcX(), go.getSrcY());
              if (go.getPenWidth() > 0) {
                     g2D.setColor(go.getPenColor());
                     g2D.drawArc(go.getX(), go.getY(), go.getA(), go.getB(), go.getSrcX(), go.getSrcY());
                     g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                      g2D.drawLine(go.getXorY(), go.getXorY(),
                          go.getXorY(), go.getXorY());
                          go.resetInd();
              }
              break;
         default: break;

         } // fill pattern

         break; // Pie

      // Oval: the same fill patterns as the rectangle, drawn with fillOval and drawOval over the
      // bounding box.
      case 6:
      switch (fillPattern) {
         case 0: if (go.getPenWidth() > 0) {
                           g2D.setColor(go.getPenColor());
                   g2D.drawOval(go.getX(), go.getY(), go.getA(), go.getB());
                }

                          break;

         case 1:Color cir1Col =go.getFillColor();
             g2D.setColor(cir1Col);
                g2D.fillOval(go.getX(), go.getY(), go.getA(), go.getB());

                          if (go.getPenWidth() > 0) {
                g2D.setColor(go.getPenColor());
                             g2D.drawOval(go.getX(), go.getY(), go.getA(), go.getB());
                          }

                          break;

         case 2:GradientPaint patbp = new GradientPaint(0, 0, go.getFillColor(), 0, 4, Color.white, true);
                    g2D.setPaint(patbp);
              g2D.fillOval(go.getX(), go.getY(), go.getA(), go.getB());
              if (go.getPenWidth() > 0) {
                  g2D.setColor(go.getPenColor());
                          g2D.drawOval(go.getX(), go.getY(), go.getA(), go.getB());
                  }
                          break;

         case 3:GradientPaint pat1p = new GradientPaint(0, 0, go.getFillColor(), 4, 0, Color.white, true);
             g2D.setPaint(pat1p);
                g2D.fillOval(go.getX(), go.getY(), go.getA(), go.getB());
                        if (go.getPenWidth() > 0) {
                    g2D.setColor(go.getPenColor());
                            g2D.drawOval(go.getX(), go.getY(), go.getA(), go.getB());
                        }
                          break;

         case 4:GradientPaint pat2p = new GradientPaint(go.getX(),  go.getY(), go.getFillColor(), go.getX()+go.getA(),  go.getY()+go.getB(), go.getPenColor());
                 g2D.setPaint(pat2p);
             g2D.fillOval(go.getX(), go.getY(), go.getA(), go.getB());

                    if (go.getPenWidth() > 0) {
                     g2D.setColor(go.getPenColor());
                           g2D.drawOval(go.getX(), go.getY(), go.getA(), go.getB());
                       }
                break;

         case 5:GradientPaint pat3p = new GradientPaint(0, 0, go.getFillColor(), 3, 3, Color.white, true);
                 g2D.setPaint(pat3p);
                g2D.fillOval(go.getX(), go.getY(), go.getA(), go.getB());
                if (go.getPenWidth() > 0) {
                     g2D.setColor(go.getPenColor());
                            g2D.drawOval(go.getX(), go.getY(), go.getA(), go.getB());
                    }
                break;

         case 6:GradientPaint pat4p = new GradientPaint(0, 1200, go.getFillColor(), 3, 1197, Color.white, true);
                    g2D.setPaint(pat4p);
                g2D.fillOval(go.getX(), go.getY(), go.getA(), go.getB());

                    if (go.getPenWidth() > 0) {
                    g2D.setColor(go.getPenColor());
                              g2D.drawOval(go.getX(), go.getY(), go.getA(), go.getB());
                   }
                break;

         case 7:GradientPaint pat7p = new GradientPaint(go.getX(), go.getY(), go.getPenColor(), go.getX() + go.getA(), go.getY() + go.getB(), go.getFillColor());
                    g2D.setPaint(pat7p);
                 g2D.fillOval(go.getX(), go.getY(), go.getA(), go.getB());
                   if (go.getPenWidth() > 0) {
                   g2D.setColor(go.getPenColor());
                   g2D.drawOval(go.getX(), go.getY(), go.getA(), go.getB());
                }
                break;
         default: break;

         } // fill pattern

         break; // Oval

      // Arc outline only, drawn when the pen width is above 0.
      case 7:
         if (go.getPenWidth() > 0) {
            g2D.setColor(go.getPenColor());
            g2D.drawArc(go.getX(), go.getY(), go.getA(), go.getB(), go.getSrcX(), go.getSrcY());
         }
         break; // Arc

      // Text: the font is decoded from the stored spec. Option F outlines the box, or the text's
      // own extent when the box has no size, in gray; option S fills the same area with the
      // palette colour indexed by the pen style value.
      case 8:

         Font drwFont = Font.decode(go.getFntSpecs());
         String text = go.getText();
           String txtOptions = go.getGoOption();

           boolean locAmp = go.getAmp();
           go.getWrap();
           FontMetrics drwfontM = getFontMetrics(drwFont);
         g2D.setFont(drwFont);
         // An '&' marks the character after it for underlining when the amplifier flag is on.
         int ampPos = text.indexOf('&');
         int startLine = 0;
           int endLine = 0;

           int goGetX = go.getX();
           int goGetY = go.getY();
           int goGetA = go.getA();
           int goGetB = go.getB();
           if (!txtOptions.equals("")){
          if (txtOptions.indexOf("F") != -1) {
                    float[] dashArray = new float[2];
                    dashArray[0] = 2; dashArray[1] = 20;
                    g2D.setColor(Color.gray);
                        pen = new BasicStroke(4, BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER, 2, dashArray, 5);
                  if (goGetA>0 || goGetB>0) {
                  g2D.drawRect(goGetX -1, goGetY - drwfontM.getAscent() - 1,
                                   goGetA + 1, goGetB + 1);
                  }
                  else {
                         g2D.drawRect(goGetX -1, goGetY - drwfontM.getAscent() - 1,
                                   drwfontM.stringWidth(text)+1, drwfontM.getHeight() + 1);
                  }
                        pen = new BasicStroke(go.getPenWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
          }
           if (txtOptions.indexOf("S") != -1) {
              g2D.setColor(screenColours[go.getPenStyle()]);
            if (goGetA>0 || goGetB>0) {
                 g2D.fillRect(goGetX , goGetY - drwfontM.getAscent(),
                            goGetA , goGetB);
            }
            else {
              g2D.fillRect(goGetX, goGetY-drwfontM.getAscent(), drwfontM.stringWidth(text),
                         drwfontM.getHeight());
                }
        }
         }
           g2D.setColor(go.getPenColor());
         // If a later '&' exists that is not right after the first, only the first '&' is removed.
         // Otherwise the mark under the next character is measured and the '&' removed, so 'Save
         // &As' at x 0 underlines from the width of 'Save ' to that plus the width of 'A' and
         // draws 'Save As'.
         if (ampPos != -1 && locAmp) {
               int ampPos2 = text.indexOf('&', ampPos + 1);
               if (ampPos2 != -1 && ampPos2 != (ampPos + 1) ){
                 text = text.substring(0, ampPos) + text.substring(ampPos + 1);
               }
            else {
                startLine = drwfontM.stringWidth(text.substring(0, ampPos)) + goGetX;
                 endLine = drwfontM.charWidth(text.charAt(ampPos + 1)) + startLine;
                 if (ampPos==0) text=text.substring(1);
                 else  text = text.substring(0, ampPos) + text.substring(ampPos + 1);
                          }
         }

           // With a box size the text is drawn on a copy of the Graphics clipped to the box,
           // leaving the caller's clip unchanged.
           if (goGetA>0 || goGetB>0) {//draw clipped to the text box
                  Graphics2D gb = (Graphics2D)g2D.create();
                  gb.clipRect(goGetX,goGetY - drwfontM.getAscent(),goGetA,goGetB);
                  // Wrap: words split on spaces go one space apart; a word that would pass the box
                  // width starts a new line one font height down, except the first word. dsX
                  // starts at minus one space so the first word lands at the box's left edge.
                  if (go.getWrap()){
                     StringTokenizer strToke = new StringTokenizer(text, " ");
                     String ds = "";
                     int spcWid = drwfontM.charWidth(' ');
                     int dsX = 0 - spcWid;
                     int dsY = goGetY;
                     boolean firstToke = true;
                     int strWidth;
                     while (strToke.hasMoreTokens()) {
                        ds = strToke.nextToken();
                        strWidth = drwfontM.stringWidth(ds);
                        if (dsX + spcWid + strWidth > goGetA) {
                           if (!firstToke) dsY += drwfontM.getHeight();
                           dsX = 0;
                        } else {
                           dsX += spcWid;
                        }
                        if (firstToke) firstToke = false;
                        gb.drawString(ds, goGetX + dsX, dsY);
                        dsX += strWidth;
                     }
          } else {
             gb.drawString(text, goGetX, goGetY);
          }
             // The underline and mnemonic mark sit a tenth of the font height below the baseline
             // and are a tenth of the height thick for bold fonts, a twentieth otherwise.
             int dsY = goGetY + drwfontM.getHeight() / 10;
                  if (go.getUnderScore()) {
             if (drwFont.isBold()) pen = new BasicStroke(drwfontM.getHeight() / 10, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
             else pen = new BasicStroke(drwfontM.getHeight() / 20, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
                 gb.setStroke(pen);
             gb.drawLine(goGetX, dsY, goGetX + drwfontM.stringWidth(text), dsY);

                  } // UnderScore

          if (locAmp && endLine > 0) {
             if (drwFont.isBold()) pen = new BasicStroke(drwfontM.getHeight() / 10, BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
             else pen = new BasicStroke(drwfontM.getHeight() / 20, BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
                 gb.setStroke(pen);
                 gb.drawLine(startLine, dsY , endLine, dsY );
          }
           } // if a or b are greater than zero
           else{
          // Without a box size the text is drawn on one line with no clipping.
          g2D.drawString(text, goGetX, goGetY);

                  int dsY = goGetY +drwfontM.getHeight() / 10;
                  if (go.getUnderScore()){
                     if (drwFont.isBold()) pen = new BasicStroke(drwfontM.getHeight() / 10,BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
                  else pen = new BasicStroke(drwfontM.getHeight()/ 20, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
                    g2D.setStroke(pen);
                    g2D.drawLine(goGetX, dsY, goGetX+ drwfontM.stringWidth(text), dsY);

                  } // UnderScore
                  if (locAmp && endLine > 0) {
                    if (drwFont.isBold())
                    pen = new BasicStroke(drwfontM.getHeight()/10, BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
                    else
                    pen = new BasicStroke(drwfontM.getHeight()/20, BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
                    g2D.setStroke(pen);
                    g2D.drawLine(startLine, dsY , endLine, dsY );
          }
        } // if a and b == zero
            break; // Text


               // Frame: a positive pen width draws that many nested 3D rectangles in light gray,
               // each one pixel further in; otherwise a dark gray rectangle with a white one
               // offset by one pixel, and the pen width is taken as 2 when placing the title.
               case 9:
            int pwid = (int) go.getPenWidth();
                  boolean frmlocAmp = go.getAmp();
              if (pwid > 0) {
                         g2D.setColor(Color.lightGray);

                 for (int ix = 0; ix < pwid; ix++) {
                            g2D.draw3DRect(go.getX() + ix, go.getY() + ix,
                                           go.getA() + pwid - (ix * 2),
                                           go.getB() + pwid - (ix * 2),
                    go.getUnderScore());
                         }
              } else {
                       pwid = 2;
                             g2D.setColor( Color.darkGray);

                       g2D.drawRect(go.getX(), go.getY(), go.getA(), go.getB());
                             g2D.setColor(Color.white);
                       g2D.drawRect(go.getX() + 1, go.getY() + 1,
                                    go.getA(), go.getB());
              }

             String frmText = go.getText();

             // A title is drawn on the top edge over a box filled in the pen colour, in the
             // default foreground colour, offset by the border width. Its baseline depends on
             // pvx_frms, and an '&' underlines the character after it as in text objects.
             if (!frmText.equals("")) {
                        Font drw3drFont = Font.decode(go.getFntSpecs());
               FontMetrics drwfont3drM = getFontMetrics(drw3drFont);
                        g2D.setFont(drw3drFont);
            g2D.setColor(go.getPenColor());
                        g2D.fillRect(go.getX() + pwid, go.getY() - fntHLine / 2,
                                     drwfont3drM.stringWidth(go.getText()),
                                     fntHLine);
            g2D.setColor(screenColours[defAttrbFGCol]);
                        int frmAmpPos = frmText.indexOf('&');
            int baseline;
                        if (ConnectionControl.pvx_frms) {
               baseline = go.getY() + fntHLine / 3;

            } else {
              baseline = go.getY() +
                                         drwfont3drM.getAscent() -
                                         drwfont3drM.getLeading();
            }
                        if (frmAmpPos != -1 && frmlocAmp) {
               int frmStartLine;
                           if (frmText.length() > frmAmpPos &&
                                  frmText.charAt(frmAmpPos + 1) == '&') {
                              frmStartLine = drwfont3drM.stringWidth(frmText.substring(0,
                           frmAmpPos + 1)) +
                          go.getX()+pwid;
                           } else {
                                  frmStartLine = drwfont3drM.stringWidth(frmText.substring(0,
                           frmAmpPos))
                                 + go.getX()+pwid;
                           }
                           int frmEndLine = drwfont3drM.charWidth(frmText.charAt(frmAmpPos +
                   1)) +
                  frmStartLine;

                           if (frmAmpPos==0) frmText=frmText.substring(1);
               else frmText = frmText.substring(0, frmAmpPos) +frmText.substring(frmAmpPos + 1);
                 g2D.drawLine(frmStartLine,baseline,frmEndLine,baseline);
                     } //Draw
                     g2D.drawString(frmText, go.getX() + pwid, baseline);
                  } // Text not Null
               break; // Frame
       default:
          break;

  } // Box type
}

  /**
   * Renders the default group first, then every other enabled group in list order, so later groups
   * draw over earlier ones; the default group is drawn even when disabled. The Graphics passed in
   * is disposed in the finally block, so this has to be the last drawing done with it.
   */
  private void drawGraphics(Graphics screen) {
           Graphics2D g2D = (Graphics2D) screen;
           try{
              ImageVector defaultGraphics = lnkedList.getEntry("*default*");
                  int defSize = defaultGraphics.size();
              for(int inds = 0;inds<defSize;inds++){
                   renderIt(g2D, defaultGraphics,inds);
              }
              for(Enumeration e = lnkedList.elements();e.hasMoreElements();){
                      ImageVector graphics = (ImageVector)e.nextElement();
                      if(graphics.getEnabled() && !graphics.name.equals("*default*")){
                              for(int inds = 0;inds<graphics.size();inds++){
                       renderIt(g2D,graphics,inds);
                      }
              }
          }
                      // Swing's own painting of the component runs after the groups.
                      super.paintComponent(g2D);


           } finally {
                      g2D.dispose();
           }
  }


    /**
     * Moves to the start of the next line, or on the region's last line starts a new page and
     * leaves this page's cursor where it is.
     */
    private void incrmntLine(){
    if (lineIx == maxLineIx - 1) {
      shuffleRows();
    } else {
      columIx = minColumIx;
      lineIx++;
    }
  }

  /**
   * Sets the foreground index unless the backgr prefix is pending; then the colour is used as
   * background, moved up by 8 unless it is 7, and the prefix is cleared so it covers one colour
   * only. A prefixed 4 sets background 12.
   */
  private void checkSetFG(int color){
    if (backgr) {
      if(color!=7) color+= 8;
      curAttrbBGCol = color;
      backgr = !backgr;
    }
    else curAttrbFGCol = color;
  }

  /**
   * Drops the references to the frame, palette, buffer, fonts and the MseI field. The paint loops
   * index screenBuffer and screenColours, so this has to come after the last paint or print of the
   * page.
   */
  public void setToNull(){
    tpFrame = null;
    screenColours = null;
    screenBuffer = null;
    winDefPvxFont = null;
    defPvxFont = null;
    mse = null;
  }

  /**
   * Like the line-feed control code, but it also resets the column and marks the current and next
   * lines dirty; on the region's last line it starts a new page instead.
   */
  public void lineFeed() {
    if (lineIx < maxLineIx - 1) {
      setRepaint(scrOffCol, lineIx * fntHLine, scrWinWidth, fntHLine * 2);
      lineIx++;
      columIx = minColumIx;
    }
    else {
      shuffleRows();
    }
  }

}
