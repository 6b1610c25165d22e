/*
 * Turns a JTable into a list, report or grid control whose columns come from a format string and
 * whose behaviour comes from option bits. The constructor counts columns with getFmtColumnCount,
 * and scanFormat with getColDta turns the format into ColumnData entries plus one kind character
 * per column in colProp. The inner pvxTableModel serves pvxRows, a Vector of PvxRow vectors that
 * hold one pvxCellData per column. loadTxt, doLoad and loadRow split delimited text into those
 * cells, while getPropVal, setPropVal and the selection methods answer the host as strings or byte
 * arrays that start with the key handler's end-of-message byte. Between load() and updateMNEM_W,
 * painting is skipped and table-change events are merged into one.
 */
package lorrirex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.SixDConstants;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

public class pvxTable extends JTable implements ActionListener, SwingListTextComponent,MNEM_WObserver
{
    /**
     * Cell type codes kept in ColumnData.cCellType and pvxCellData.cellType. The five checkbox and
     * checkmark names all equal CELL_TYPE_CHECKBOX, so the switch statements in pvxCellData treat
     * each of them the same way.
     */
    public static final int CELL_TYPE_NORMAL	    	= 1;
    public static final int CELL_TYPE_MULTI_LINE    	= 2;
    public static final int CELL_TYPE_ELLIPSIS	   		= 3;
    public static final int CELL_TYPE_BUTTON	    	= 4;
    public static final int CELL_TYPE_CHECKBOX	    	= 5;
    public static final int CELL_TYPE_CHECKBOXRAISED	= CELL_TYPE_CHECKBOX;
    public static final int CELL_TYPE_CHECKBOXRECESSED	= CELL_TYPE_CHECKBOX;
    public static final int CELL_TYPE_CHECKMARK	    	= CELL_TYPE_CHECKBOX;
    public static final int CELL_TYPE_CHECKMARKRAISED	= CELL_TYPE_CHECKBOX;
    public static final int CELL_TYPE_CHECKMARKRECESSED	= CELL_TYPE_CHECKBOX;
    public static final int CELL_TYPE_DROPBOX	    	= 7;
    public static final int CELL_TYPE_DROPBOXHIDEBTN	= 8;

    /**
     * Property identifiers stored as values in tableProps and used as case labels in getPropVal
     * and setPropVal. The two lookup cell types are numbered in the same run but are not
     * registered as properties.
     */
    public static final int ITEMCOUNT           = 9;
    public static final int SELECTITEM          = 10;
    public static final int SELECTCOUNT         = 11;
    public static final int CELL_TYPE_LOOKUP    = 12;
    public static final int CELL_TYPE_LOOKUP_HIDE_BTN = 13;
    public static final int FMT                 = 14;
    public static final int SELECTINDEX         = 15;
    public static final int ITEM                = 16;
    public static final int CURRENTITEM         = 17;
    public static final int ITEMTEXT	        = 18;
    public static final int SORT				= 19;
    public static final int DROPPEDON           = 20;
    public static final int EXPANDED			= 21;
    public static final int SEP                 = 22;
    public static final int VALUE               = 23;
    public static final int SEPLOAD             = 24;
    public static final int MOUSEOVER           = 25;
    public static final int TBL			        = 26;
    public static final int ITEMNEEDEDCTL       = 27;
    public static final int ITEMNEEDEDFROM      = 28;
    public static final int ITEMNEEDEDTO        = 29;
    public static final int ITEMTAG             = 30;

    /**
     * The combined value equals FOCUS|CURRENT (1|2 = 3), but PvxNormalCellRenderer compares
     * cellHiLight with == against each constant rather than testing single bits.
     */
    public static final int CELL_HILIGHT_NONE		    = 0x0000;
    public static final int CELL_HILIGHT_FOCUS		    = 0x0001;
    public static final int CELL_HILIGHT_CURRENT		= 0x0002;
    public static final int CELL_HILIGHT_CURRENT_FOCUS	= 0x0003;

    /**
     * Cell type waiting to be attached to the next column while the format is parsed. A
     * "(type...)" group sets it, and getColDta uses it and then puts it back to CELL_TYPE_NORMAL.
     */
    int fmtCellType=CELL_TYPE_NORMAL;
    static final Border focusBorder = BorderFactory.createLineBorder(Color.black);

    /**
     * Every name here sits between commas. getProps appends ",Sort,Lock," or ",Tbl," to this text,
     * so the result has doubled commas at each join.
     */
    public static final String allTableProps =
            ",CurrentItem,DroppedOn,Fmt,Item,ItemCount,ItemText,ItemNeededCtl,ItemNeededFrom,"+
            "ItemNeededTo,SelectCount,SelectIndex,SelectItem,Sep,SepLoad,SignalOnExit," +
            "MouseOver,";

    /**
     * cellTypeMap is looked up with the upper-cased type from "(type:name)" groups. tableProps
     * keys are upper case and are matched exactly, so getPropVal and setPropVal only recognise
     * property names passed in upper case.
     */
    protected static final HashMap cellTypeMap = new HashMap();
    public static final HashMap tableProps = new HashMap();

    /**
     * 1-based row number used by the ITEMTEXT property. getPropVal returns "" when it lies outside
     * 1..row count.
     */
    public int           			item;				// Item
    /**
     * -3 until a "{...}" picture group is parsed. After that it is the column index where loadRow
     * routes icon names and calls setImage.
     */
    public int                      picCol = -3;
    public int         				ctlValue;			// CONTROL
    public int         				options;			// OPTIONS
    public int         				columns;			// COLUMNS
    public int         				rows;				// LINES
    /**
     * When non-zero, focusGained sends this value to the focus observers, unless this control was
     * also the last one to lose focus.
     */
    public int         				focusValue = 0;		// FOCUSVAL
    public int						rwHite;				// RWHITE
    public int						cellHiLight = CELL_HILIGHT_FOCUS;
    public int						fntHLine;
    public int						cnvW;

    public int						defHeight;
    /**
     * Row last chosen by doSelect. setSelectedVal resets it to -1 before each non-empty search.
     */
    public int						selectedRx = -1;
    int				   				colSize[];
    /**
     * One kind character per column: 'N' numeric, 'B' blank, 'S', 'P', or '*' for the other column
     * letters. loadRow skips 'B' columns, getNewRow chooses the initial cell value from it, and
     * the comparator reads the matching colPropList entry.
     */
    char			   				colProp[];
	byte	           				major;

    /**
     * True from load() until updateMNEM_W. While it is true the paint overrides return early and
     * tableChanged merges events instead of passing them on.
     */
    public boolean                  loading;
    /**
     * Set by option bit 0x2000. It turns on multiple-interval selection, makes getRowVal append a
     * NUL byte, and makes getSelectedPvxRow report a count instead of a row number.
     */
    public boolean					addNull;
    public boolean		  			SignalOnExit;
    public boolean					gridview;
    public boolean     				hasFocus;
    public boolean	  				auto;
    public boolean            		listview;
    public boolean	  				reportview;
    public boolean            		icon; 				//has icon
    public boolean            		setup;
    /**
     * When true, the model's setValueAt inserts a fresh row at nRow before writing. The first
     * insert or append clears it, so later cells of the same load overwrite existing rows or
     * append past the end. loadTxt sets it back to true for each non-empty load.
     */
    public boolean	                replace = true;
    /**
     * Set when a picture group comes before any column letter. Each row's first token at picCol is
     * then kept as an icon name in imgIc, not as cell text.
     */
    public boolean	                bmpFirst;
    public boolean					ctrlEnabled = true;
    public boolean					br_mn;

    String				   			message;
    String				   			prevMess;
    String				   			imgIc;
    String                 			tbl;
    KeyStroke			 			key;

    public MainWindow   			 		applet;
    String				   			format;
    protected ArrayList				tColumns = new ArrayList();
    char								sep;
    /**
     * Row delimiter used by the most recent non-empty loadTxt, reported through the SEPLOAD
     * property.
     */
    char                  			sepload = (char)138;

    /**
     * Each element is a PvxRow, one pvxCellData per column. The model, both renderers and the
     * comparator read these vectors directly, so their cell count must match the column count.
     */
    protected Vector              	pvxRows; 		//Vector of Rows
    //current data for file operations.
    protected Vector 				pvxColData;
    protected TableModel  			pvTM;

    protected ConnectionControl     conCon;

    int			           			colNumb;
    int                				droppedOn;

    String				   			colTitle;
    String				   			colName;
    StringBuffer		   			dateFormat;

    TextPlaneMouseListener			mlist;
    SwingListKeyEventHandler		keh;
    FocusEventHandler				feh;
    protected ConcretePvxFocusSubject focusSubject;

    /**
     * One comparator instance holds the current sort column and direction. doSort, the header
     * arrow drawing and the SORT property all read or write that same state.
     */
    PvxCellDataCompare pvxCellDataCompare = new PvxCellDataCompare();
    /**
     * Smallest first row, largest last row and latest type of the table events held back while
     * loading. updateMNEM_W fires them as one event and then resets the range.
     */
    int								tbmEvt_FirtstRow;
    int								tbmEvt_LastRow;
    int                             tbmEvt_Type;

    RightMouseListener rml;
    ArrayList					colPropList;
    PropertyListHelper 			plh;
    /**
     * setSize replaces this with a new instance that all header cells share.
     */
    PvxNormalHeaderRenderer		headRenderer = new PvxNormalHeaderRenderer();
    PvxGUIManager 				guiMngr;
    Color						currentCellColor;
    Color						trackColr;
    /**
     * Font passed to the constructor. Both renderers fall back to it when a cell's own font is
     * null.
     */
    Font						tableFont;

    static{
    	// Only the names registered here reach the switch statements in getPropVal and setPropVal.
    	// Any other name gets "" from getPropVal and is ignored by setPropVal.
    	tableProps.put("CURRENTITEM",new Integer(CURRENTITEM));
    	tableProps.put("ITEM",new Integer(ITEM));
    	tableProps.put("ITEMCOUNT",new Integer(ITEMCOUNT));
    	tableProps.put("ITEMNEEDEDCTL",new Integer(ITEMNEEDEDCTL));
    	tableProps.put("ITEMNEEDEDFROM",new Integer(ITEMNEEDEDFROM));
    	tableProps.put("ITEMNEEDEDTO",new Integer(ITEMNEEDEDTO));
    	tableProps.put("ITEMTEXT",new Integer(ITEMTEXT));
    	tableProps.put("SELECTCOUNT",new Integer(SELECTCOUNT));
    	tableProps.put("SELECTINDEX",new Integer(SELECTINDEX));
    	tableProps.put("SELECTITEM",new Integer(SELECTITEM));
    	tableProps.put("SORT",new Integer(SORT));
    	tableProps.put("FMT",new Integer(FMT));
    	tableProps.put("DROPPEDON",new Integer(DROPPEDON));
    	tableProps.put("EXPANDED",new Integer(EXPANDED));
    	tableProps.put("SEP",new Integer(SEP));
    	tableProps.put("SEPLOAD",new Integer(SEPLOAD));
    	tableProps.put("VALUE",new Integer(VALUE));
    	tableProps.put("MOUSEOVER",new Integer(MOUSEOVER));
    	tableProps.put("TBL",new Integer(TBL));
    	tableProps.put("ITEMTAG",new Integer(ITEMTAG));
    }

  /**
   * Shared empty border, used by the header renderer for 'G' rows and by the cell renderer in 6D
   * mode.
   */
  Border empty = BorderFactory.createEmptyBorder();
  /**
   * 1-based position within the array of selected rows. SELECTINDEX sets it and SELECTITEM reads
   * through it.
   */
  private int fSelectIndex;
  
    //Constructor
    public pvxTable(int ctl, int height, String mess, Font font, int opt, String tip,
    		          KeyStroke ky, byte maj, String form, int sp, MainWindow appl, int mctl, String init_tbl) {
        // The JTable superclass builds a default model with the requested row and column counts,
        // and initTableCols later replaces it with pvTM. setFont at this point only reaches
        // super.setFont, because pvxRows is still null.
        super(height,getFmtColumnCount(form));

       	tbl = init_tbl;
        applet         = appl;
        guiMngr = (PvxGUIManager)applet.conCon.getPvxGuiManager();
        tableFont = font;
        setFont(font);

       	fntHLine = appl.highCanvas.getTextPlaneModel().getCharHeight();
        // In 'G' mode the row height is the text-plane character height plus the intercell
        // spacing, grown by param_fm percent. For example, height 16 with spacing 1 gives 17, and
        // param_fm 20 adds (int)3.4 = 3, so the rows are 20 pixels high.
        if (maj == 'G') {
            defHeight   = fntHLine + getIntercellSpacing().height;
            defHeight += (int)(defHeight*(JavXUtil.param_fm/100f));
        } else {
            FontMetrics fm = getFontMetrics(font);
            defHeight = fm.getHeight();
        }

        cnvW = appl.highCanvas.getTextPlaneModel().getCharWidth();

        setRowHeight(defHeight);
        icon        = false;
        format      = form;
        conCon      = applet.conCon;
        ctlValue    = ctl;
        options     = opt;
        message     = mess;
        major       = maj;
        sep         = (char)sp;
        rows        = height;
        // The order matters. scanOptions sets listview and the header state, initTableCols needs
        // defHeight and cnvW for each ColumnData, and setSize reads the tColumns that
        // initTableCols has just built.
        scanOptions();
        initTableCols(getColumnCount());
        setSize();
        if(major == '~'){//no borders
        	this.setShowGrid(false);
        }else
        	this.setShowGrid(true);//default
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setVisible(true);
        // tip must not be null; an empty string leaves the tooltip unset.
        if (!tip.equals("")) {
            setToolTipText(tip);
        }

        setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

        feh = new FocusEventHandler();
        addFocusListener(feh);

        keh = new SwingListKeyEventHandler(this,new pvxKeyListener(applet.conCon,true));
        // Outside 'G' mode the hot key is registered and keh also listens to mouse clicks and
        // selection changes. The key listener added below is attached in every mode.
        if (major != 'G') {
            setHotKeyCh(ky);

            addMouseListener(keh);
            getSelectionModel().addListSelectionListener(keh);
        }

        // Kept so that removeAllPvxListeners and setToNull can detach the text-plane mouse handler
        // again.
        mlist = (TextPlaneMouseListener) applet.highCanvas.getTextPlaneView().getMouseEventHandler();

        JTableHeader head = getTableHeader();

        if(head != null) {
            head.setFont(font);
            // The header's preferred width is three screen widths and its height matches
            // defHeight. The header also forwards clicks to keh and does not allow column
            // reordering.
            Dimension dim = new Dimension(JavXUtil.screenWidth * 3,defHeight);
            head.setPreferredSize(dim);
            head.addMouseListener(keh);
            head.setReorderingAllowed(false);
        }

        // A right-mouse listener is only created when a non-zero menu control number is given.
        if(mctl != 0) {
          rml = new RightMouseListener(mctl,appl);
          addMouseListener(rml);
        }

        focusSubject = new ConcretePvxFocusSubject(this,applet.conCon,guiMngr);
        addKeyListener(keh);

        // In 6D mode the grid lines and spacing set earlier are overridden.
        if(JavXUtil.is6D){
        	setShowGrid(false);
        	setIntercellSpacing(new Dimension(2,2));
        }
    }

    //Counts the columns described by the format string.
    protected static int getFmtColumnCount(String format){

      // The count starts as the number of spaces, then loses one for every position where two
      // spaces start, one for a "{}" picture group, and one for each bracketed title that contains
      // a space, before adding one. For example, "[First Name]C10 N5" has 2 spaces, which gives 3,
      // and the title's space brings it back to 2.
      int lenFormat = format.length();
      int columns = JavXUtil.getOccur(format,' ');

      // Each step restarts one character after the last match, so overlapping runs are counted.
      // Three spaces in a row count as two matches.
      for(int posNeg = 0; format.indexOf("  ", posNeg) > -1; posNeg = Math.min(format.indexOf("  ", posNeg) + 1, lenFormat))
        columns--;

      if(format.indexOf("{}") != -1)
      	--columns;

      columns++;

      int i = 0;
      int clsSqBrc;

      //Spaces inside column titles do not separate columns
      for(i = 0; i < lenFormat; i++){
        switch(format.charAt(i)) {
        case '[':
          clsSqBrc = format.indexOf(']',i);
          String colName = format.substring(i + 1,clsSqBrc);
          if(colName.indexOf(' ') != -1)
            columns--;
          i = clsSqBrc;
          break;
        }
      }

      //Blank columns
      if( (format.indexOf('B') != -1) || (format.indexOf('b') != -1) ){
        int b = Math.max(JavXUtil.getOccur(format,(char)'b'),0);
        int B = Math.max(JavXUtil.getOccur(format,(char)'B'),0);
        int blanks = b + B;//use add rather than multiply in case of both.
        if(blanks != 0)
          for(i = 0; i < blanks; i++)
            format += " P0";

        columns += blanks;
      }

      return columns;
    }

    /**
     * Detaches the key, text-plane mouse-motion and right-mouse listeners and empties the focus
     * observers. The focus listener and keh's mouse listeners stay attached.
     */
    public void removeAllPvxListeners() {
      removeKeyListener(keh);
      removeMouseMotionListener(mlist);
      if(rml != null)
        removeMouseListener(rml);
      focusSubject.removeAll();
    }

    /**
     * Only defHeight and each column's cHeight change. Existing cells keep their own cHeight, only
     * cells made later by getNewRow pick up the new value, and the caller must still call
     * setRowHeight.
     */
    public void changeHeightOfAllRows(int hite) {
        defHeight = hite;
        int numCols = tColumns.size();
        for(int x=0; x < numCols; x++) {
            ((ColumnData)tColumns.get(x)).cHeight = hite;
        }
    }

    public void initTableCols(int colNum){
      initTableCols(colNum, true);
    }

    /**
     * colNumb and tColumns are cleared first because getColDta appends one ColumnData per column
     * letter and numbers them from zero. scanFormat then sets columns to tColumns.size(), which
     * replaces colNum. With initRows false the existing rows and model instance are kept.
     */
    public void initTableCols(int colNum, boolean initRows) {
        colNumb = 0;
        columns = colNum;
        tColumns.clear();
        scanFormat(initRows);
        if(initRows)
      	  pvTM = new pvxTableModel();
        setModel(pvTM);
    }

    /**
     * Each single click on a header cell flips the shared direction and sorts that column. If
     * column 0 was sorted ascending, clicking column 2 sorts column 2 descending.
     */
    public void addMouseListenerToHeaderInTable(JTable table) {
        final JTable tableView = table;
        tableView.setColumnSelectionAllowed(false);
        MouseAdapter listMouseListener = new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                TableColumnModel columnModel = tableView.getColumnModel();
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                int column = tableView.convertColumnIndexToModel(viewColumn);

                if (e.getClickCount() == 1 && column != -1) {

                   // The full-table event makes the view reread pvxRows after the in-place sort,
                   // and the header repaint redraws the arrow.
                   doSort(column, !pvxCellDataCompare.sortAscending);
 	 			   tableChanged(new TableModelEvent(pvTM));
 	 			 if (tableView.getTableHeader()!=null)
 	 			    tableView.getTableHeader().repaint();

                }
            }
        };
        JTableHeader th = tableView.getTableHeader();
        if (th!=null)
            th.addMouseListener(listMouseListener);
    }

    /**
     * Orders two PvxRow objects by their cell in column nCol. A column with a date format is
     * compared as a yyyymmdd number, a column marked 'N' by float value, and any other column
     * character by character and then by length. The direction flag decides the sign of the
     * result.
     */
    class PvxCellDataCompare implements Comparator
    {
    	boolean sortAscending = false;
    	boolean dateColumn = false;
        String dateFmt = "";

        int nCol = -1;

        public int compare(Object o1, Object o2) {

        	PvxRow r1 = (PvxRow) o1;
        	PvxRow r2 = (PvxRow) o2;

        	pvxCellData pdo1 = (pvxCellData)r1.elementAt(nCol);
        	pvxCellData pdo2 = (pvxCellData)r2.elementAt(nCol);

        	String value1 = pdo1.toString();
        	String value2 = pdo2.toString();

        	int len1 = value1.length();
            int len2 = value2.length();

            // Y, D and M are taken in the order of their first appearance in dateFmt, so "MDY",
            // "MMDDYY" and "M/D/Y" all give the order M, D, Y.
            if (dateColumn) {
               int     nPos_Y  = dateFmt.indexOf('Y');
               int     nPos_D  = dateFmt.indexOf('D');
               int     nPos_M  = dateFmt.indexOf('M');

               char[] dymOrder = new char[3];
               int orderCtr = 0;

               for (int x=0; x < dateFmt.length() && orderCtr < 3; x++) {
                  char curChr = dateFmt.charAt(x);
                  switch (curChr) {
                     case 'Y':
                     case 'D':
                     case 'M':

                     boolean addit = true;
                     for (int i=0; i < dymOrder.length; i++) {
                        if (dymOrder[i] == curChr) {
                           addit = false;
                        }
                     }
                     if (addit)
                       dymOrder[orderCtr++] = curChr;
                  }
               }

               String delim = "";

               // The separator is the first non-digit character of value1 and is used to split
               // both values. If value1 is all digits, or either value is empty, the code falls
               // through to the length comparison below.
               for (int x=0; x < value1.length(); x++) {
                 if (! Character.isDigit(value1.charAt(x))) {
                   delim  = value1.charAt(x) + "";
                   break;
                 }
               }


            if (! delim.equals("")      &&
                ! value1.equals("")     &&
                ! value2.equals(""))  {

                StringTokenizer toke1 = new StringTokenizer(value1, delim);
                StringTokenizer toke2 = new StringTokenizer(value2, delim);

               int val1_Year  = 0;
               int val1_Month = 0;
               int val1_Day   = 0;

               int val2_Year  = 0;
               int val2_Month = 0;
               int val2_Day   = 0;

               // "##00" pads each part to at least two digits. With order M, D, Y, "12/31/2023"
               // becomes "2023"+"12"+"31" = 20231231, "01/05/2024" becomes 20240105, and the
               // ascending result is negative. Fields that do not parse throw
               // NumberFormatException.
               DecimalFormat whole = new DecimalFormat("##00");

               for (int x=0; x < dymOrder.length && toke1.hasMoreElements() && toke2.hasMoreElements(); x++) {
           	         String value1_Fld = toke1.nextElement().toString().trim();
                     String value2_Fld = toke2.nextElement().toString().trim();

                     switch (dymOrder[x]) {
                        case 'Y':
                        val1_Year = Integer.parseInt(value1_Fld);
                        val2_Year = Integer.parseInt(value2_Fld);
                        break;

                        case 'M':
                        val1_Month = resolveMonth(value1_Fld);
                        val2_Month = resolveMonth(value2_Fld);
                        break;

                        case 'D':
                        val1_Day = Integer.parseInt(value1_Fld);
                        val2_Day = Integer.parseInt(value2_Fld);
                        break;
                     }
                 }

                 int val1 = Integer.parseInt(whole.format(val1_Year)  +
                                        whole.format(val1_Month) +
                                        whole.format(val1_Day)
                                        .toString());
                 int val2 = Integer.parseInt(whole.format(val2_Year)  +
                                        whole.format(val2_Month) +
                                        whole.format(val2_Day)
                                        .toString());

                 if (sortAscending) {
                 	return(val1 - val2);
                 }
                 else {
                 	return(val2 - val1);
                 }
                 }
               }
               else {
               	// The 'N' marker comes from colPropList at the same index as the column. Both
               	// texts go through JavXUtil.formatNumeric before Float.parseFloat, and
               	// Float.compare gives the order.
               	if (pvxTable.this.colPropList.size() >= nCol && ((Character)pvxTable.this.colPropList.get(nCol)).charValue() == 'N') {
                    float numV1 = (Float.parseFloat(JavXUtil.formatNumeric(value1)));
                    float numV2 = (Float.parseFloat(JavXUtil.formatNumeric(value2)));

                    if (sortAscending) {
                    	return(Float.compare(numV1, numV2));
                    }
                    else {
                    	return(Float.compare(numV2, numV1));
                    }
               	}

               	// The first differing character decides the order, by char code. If one text is a
               	// prefix of the other, the shorter text sorts first when ascending, so "ab" comes
               	// before "abc".
               	int n = Math.min(len1, len2);

                for (int i = 0; i < n; i++) {
                    char c1 = value1.charAt(i);
                    char c2 = value2.charAt(i);
                    if (c1 != c2) {

                    	if (sortAscending) {
                            return(c1 - c2);
                    	}
                    	else {
                    		return(c2 - c1);
                    	}
                    }
                }
               }

                if (sortAscending) {
                	return(len1 - len2);
                }
                else {
                	return(len2 - len1);
                }
        	}

        /**
         * A field starting with a digit is parsed as a number. Otherwise the field is matched
         * case-insensitively on the first three letters of an English month name, giving 1 to 12,
         * or 0 when nothing matches. An empty field makes charAt(0) throw.
         */
        private int resolveMonth(String value1_Fld) {
	               int month_N = 0;

	       	   if (! Character.isDigit(value1_Fld.charAt(0))) {
                       String up_Month = value1_Fld.toUpperCase();

                       if (up_Month.startsWith("JAN")) {
                           month_N = 1;
                       }
                       else {
                       	if (up_Month.startsWith("FEB")) {
                            month_N = 2;
                       	}
                       	else {
                       		if (up_Month.startsWith("MAR")) {
                                month_N = 3;
                       		}
                       		else {
                       		    if (up_Month.startsWith("APR")) {
                                       month_N = 4;
                       		    }
                       		    else {
                       		    	if (up_Month.startsWith("MAY")) {
                                        month_N = 5;
                       		    	}
                       		    	else {
                       		    		if (up_Month.startsWith("JUN")) {
                                            month_N = 6;
                       		    		}
                       		    		else {
                       		    			if (up_Month.startsWith("JUL")) {
                                              month_N = 7;
                       		    			}
                       		    			else {
                       		    				if (up_Month.startsWith("AUG")) {
                                               month_N = 8;
                       		    				}
                       		    				else {
                       		    				    if (up_Month.startsWith("SEP")) {
                                                    month_N = 9;
                       		    				    }
                       		    				    else {
                       		    				    	if (up_Month.startsWith("OCT")) {
                                                    month_N = 10;
                       		    				    	}
                       		    				    	else {
                       		    				    	    if (up_Month.startsWith("NOV")) {
                                                        month_N = 11;
                       		    				    	    }
                       		    				    	    else {
                       		    				    	    	if (up_Month.startsWith("DEC")) {
                                                            month_N = 12;
                       		    				    	    	}
                       		    				    	    }
                       		    				    	}
                       		    				    }
                       		    				}
                       		    			}
                       		    		}
                       		    	}
                       		    }
                       		}
                       	}
                       }
	       	   }
	       	   else {
	       	   	   month_N = Integer.parseInt(value1_Fld);
	       	   }

	       	   return month_N;
        }
    }

    /**
     * Detaches handlers and drops the references to the rows, model, columns and host. After this
     * call the table must not be used, because most methods dereference keh, pvxRows or applet.
     */
    public void setToNull(){
        //releases listeners and references so the control can be garbage collected.
            removeFocusListener(feh);
            feh = null;
            setVisible(false);
            mlist = null;
            removeKeyListener(keh);
            keh = null;
            if (getTableHeader()!=null){
                getTableHeader().removeMouseListener(keh);
               setTableHeader(null);
            }        
            removeMouseListener(keh);
            keh = null;
            pvTM = null;
            pvxColData = null;
            pvxRows = null;
        	tColumns = null;
            applet = null;
            colProp = null;
            colSize = null;
            conCon = null;
    }

    /**
     * The code must be at least two characters long: 'F' or 'B' followed by a digit. "F3" gives
     * extendedScreenColours[3], "B3" gives index 3 + 8 = 11, and "B0" stays at index 0. Any other
     * code returns null, which leaves the cell's colour unset.
     */
    private Color getCellCol(String buffer) {
       Color returnCol = null;
	    switch (buffer.charAt(0)) {
    	    case 'F':
    		if (Character.isDigit(buffer.charAt(1))){
    			returnCol = PvxGUIManager.extendedScreenColours[Integer.parseInt(buffer.substring(1, 2))];
    		}
    		break;
    	    case 'B':
    		if (Character.isDigit(buffer.charAt(1))){
    			int colNum = Integer.parseInt(buffer.substring(1, 2));
    			if (colNum > 0)
    			    colNum += 8;
    			returnCol = PvxGUIManager.extendedScreenColours[colNum];
    		}
    		break;
    	}
        return returnCol;
    }

    /**
     * A single cell renderer is shared by all columns, so the alignment set for each column is
     * overwritten at paint time by each cell's own align value. In list view every column after
     * the first is collapsed to width 0.
     */
    public void setSize(){
        PvxNormalCellRenderer renderer = new PvxNormalCellRenderer();
        headRenderer = new PvxNormalHeaderRenderer();

        int columns = this.getColumnCount();
        for(int colIndx = 0; colIndx < columns; colIndx++){
            TableColumn tc = getColumnModel().getColumn(colIndx);
            tc.setHeaderRenderer(headRenderer);
            renderer.setHorizontalAlignment(((ColumnData)tColumns.get(colIndx)).cAlignment);
            tc.setCellRenderer(renderer);
            if(listview && colIndx > 0){
                renderer.setVisible(false);
                renderer.setSize(0,0);
                tc.setPreferredWidth(0);
                tc.setWidth(0);
            }else{
                int wid = ((ColumnData)tColumns.get(colIndx)).cWidth;
                tc.setPreferredWidth(wid);
                tc.setWidth(wid);
            }
        }
    }

    /**
     * Returns three bytes: the end-of-message byte, then the high and low byte of a 16-bit value.
     * In multi-select mode that value is the number of selected rows; otherwise it is the 1-based
     * selected row, or 0 when nothing is selected. Row index 299 gives 300 = 0x012C, so the bytes
     * are 0x01 and 0x2C.
     */
    public byte[] getSelectedPvxRow() {
    byte[] returnTxt = new byte[3];
    int si1;
      if (addNull)
        si1 = getSelectedRowCount();
      else {
        si1 = getSelectedRow();
        ++si1;
      }

    returnTxt[0] = getEOM();
    returnTxt[1] = (byte)((si1 >> 8) & 0xff);
    returnTxt[2] = (byte)si1;
    keh.setChanged(false);
    return returnTxt;
    }

    /**
     * Each '[...]', '(...)' and '{...}' group sets state that waits for the next column letter.
     * Date letters build dateFormat. Each column letter adds one colPropList entry and calls
     * getColDta, which reads the width, creates the ColumnData and returns the index of the
     * terminator. Characters not covered by a case are skipped.
     */
    public void scanFormat(boolean initRows){
    	if(initRows)
    		pvxRows = new Vector();

        colPropList = new ArrayList();

    	colTitle    = "";
        colName     = "";
    	dateFormat  = new StringBuffer();
    	int formLen = format.length();
    	int clsRnBrc,clsCrlBrc,clsSqBrc,i;

        fmtCellType = CELL_TYPE_NORMAL;

        for(i = 0; i < formLen;i++) {
			switch (format.charAt(i)){
                case '[':
                    	clsSqBrc = format.indexOf(']',i);
        			colTitle = format.substring(i + 1,clsSqBrc);
                    	i = clsSqBrc;
                    	break;
            case '{':
            		//a picture before any column is kept in the first column
            		picCol = colNumb - 1;
            		if(picCol == -1) {
            			bmpFirst = true;
            			picCol   = 0;
            		}
            		icon = true;
            		clsCrlBrc = format.indexOf('}',i);
            		i = clsCrlBrc;
        			break;
                case '(':
                	clsRnBrc = format.indexOf(')',i);
                	//check for fieldname
                	String  colIDName = format.substring(i + 1,clsRnBrc);
                	i = clsRnBrc;
                	int cln = colIDName.indexOf(':');
                	int idLen = colIDName.length();
                	colName = "";
                	String cType;
                	// "(type)" sets only the type, while "(type:name)" also records a name for the
                	// coming ColumnData. An unknown type leaves fmtCellType unchanged.
                	if(cln == -1){
                	    cType = colIDName.substring(0,idLen).toUpperCase();
                	}else{
                	    cType = colIDName.substring(0,cln).toUpperCase();
                	    colName = colIDName.substring(Math.min(cln + 1,idLen),idLen);
                	}
                	if(cellTypeMap.containsKey(cType)){
                    	fmtCellType = ((Integer)cellTypeMap.get(cType)).intValue();
                	}
                	break;
                case 'D':
                case 'Y':
                case 'M':
                case 'd':
                case 'm':
                case 'y':

                	// Date letters outside titles and groups gather in dateFormat until the next
                	// getColDta call stores them. getColDta also adds any non-digit characters
                	// found in the width, so "LMDY10" gives a width of 10 and a date format of
                	// "MDY".
                	dateFormat.append(format.charAt(i));
                	break;
                case 'C':
                case 'c':
                		colPropList.add(new Character('*'));
                		i = getColDta(format,i + 1,0);
                		break;
			case 'l':
			case 'L':
                		colPropList.add(new Character('*'));
                		// The third argument is the Swing alignment: 0 centre for 'C', 2 left for
                		// 'L', 'N' and 'P', and 4 right for 'R', 'S' and 'B'.
                		i = getColDta(format,i + 1,2);
                		break;
			case 'n':
			case '#':
                case 'N':

                    // An 'L' or 'R' directly after a numeric letter is skipped. The column still
                    // gets alignment 2.
                    if(formLen > i + 1) {
                      char curChr2 = format.toUpperCase(JavXUtil.local).charAt(i + 1);
                      if(curChr2 == 'L' || curChr2 == 'R')
                		    ++i;
                	}

                    colPropList.add(new Character('N'));
                    i = getColDta(format,i + 1,2);
                    break;
                case 'R':
                case 'r':
                    colPropList.add(new Character('*'));
                    i = getColDta(format,i + 1,4);
                    break;
                case 'S':
                    colPropList.add(new Character('S'));
                    i = getColDta(format,i + 1,4);
                    break;
                case 'B':
                case 'b':
                    colPropList.add(new Character('B'));
                    i = getColDta(format,i + 1,4);
                    break;
                case 'P': //picture button
                    colPropList.add(new Character('P'));
                    i = getColDta(format,i + 1,2);
                    break;
            }
    	}

        // colProp is rebuilt to one slot per ColumnData. Each column letter adds one colPropList
        // entry and exactly one ColumnData, so the two lists stay the same length.
        columns = tColumns.size();
        colProp = new char[columns];//create char array
        for(int x = 0; x < columns && x < colPropList.size() ;x++)
            colProp[x] = ((Character)colPropList.get(x)).charValue();
    }

    /**
     * Reads characters from i until a space, comma or the end. Digits and '.' form the width, and
     * any other character is added to dateFormat. "L12.5" gives width 12.5 characters, and a width
     * like "1.2.3" makes parseFloat throw.
     */
    public int getColDta(String format,int i, int alignment){
    float size = 0;
    String sizeStr;

        if(i < format.length()){
        sizeStr = "";
        int x;
        for(x = 0; (x + i) < format.length();x++){
        char curC = format.charAt(i + x);
        if(curC == ' ' || curC == ',')
            break;
        if(! Character.isDigit(curC) && ! (curC == '.')){
        	dateFormat.append(curC);
        }else
            sizeStr += curC;
        }
        if(sizeStr.equals(""))
            size = 0;
        else
            size = Float.parseFloat(sizeStr);
        // The returned index points at the terminating space or comma, so scanFormat's i++ steps
        // past it. When i is already at the end of the format, the width is 0.
        i += x;
        }
        if(colName.equals("") && colTitle.equals(""))
            colName = colTitle;

        // Every pending value (title, name, cell type and date letters) is handed over and then
        // reset, so each column only gets the groups written since the previous column letter.
        tColumns.add(new ColumnData(colTitle,colName,size,alignment,fmtCellType,dateFormat.toString()));
        fmtCellType = CELL_TYPE_NORMAL;
        colNumb++;
        colTitle = "";
        colName = "";
        dateFormat.setLength(0);
        return i;
    }

    /**
     * An empty text clears the selection. In report view, in 'G' mode, or when tbl is empty, the
     * first row whose stored text starts with the given text, or equals it ignoring case, is
     * selected. Otherwise tbl holds one character per row and the position of the text in tbl is
     * the row, so tbl "ABC" with "B" selects row 1.
     */
    public void setSelectedVal(String text){
    boolean occurs = false;
    int ltRows = getRowCount();

    if(text.equals("")){
        clearSelection();
        return;
    }

    selectedRx = -1;
    if(reportview || major == 'G' || tbl == null || tbl.equals("")) {
        for(int rx = 0; rx < ltRows; rx++){
            String browVl = getTrueRowVal(rx);
            if(browVl.startsWith(text) || browVl.equalsIgnoreCase(text)){
                doSelect(rx);
                occurs = true;
                break;
            }
        }
    }else{
        int rx = tbl.indexOf(text);
        if(rx > -1 && rx < getModel().getRowCount()){
            occurs = true;
            doSelect(rx);
        }
    }
    // When nothing matched, conCon.synCan(11) is called instead of changing the selection.
    if(!occurs)
        conCon.synCan(11);
    }

    /**
     * keh's pvx-event flag is raised only while the selection changes and the row scrolls into
     * view. Single-selection mode replaces the selection, and the other modes add the row to it.
     */
    private void doSelect(int rx) {
        keh.setPvxEvent(true);
        if(getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
            setRowSelectionInterval(rx,rx);
        else
            addRowSelectionInterval(rx,rx);

        Rectangle rect = getCellRect(rx,0,true);
        if (rect!=null)
          scrollRectToVisible(rect);

        selectedRx = rx;
        keh.setPvxEvent(false);
      	boolean occurs = true;

      keh.setChanged(false);
    }

    /**
     * A range of (-1, -1) clears the selection instead of reaching JTable, which would reject it.
     * Every call resets keh's changed flag.
     */
    public void setRowSelectionInterval(int x1,int x2){
        keh.setChanged(false);
        if(x1 == -1 && x2 == -1)
            clearSelection();
        else
        super.setRowSelectionInterval(x1,x2);
    }

    /**
     * Must run after options and major are set. Bit 0x80000 removes the border, 0x1 disables the
     * table, 0x2000 enables multi-select, 0x1000 sets auto, 0x8000 sets list view, and 0x200 sets
     * SignalOnExit.
     */
    private void scanOptions(){
        reportview = false;

        if((options & 0x80000) != 0)
            setBorder(null);

        if((options &    0x1) != 0)
            setEnabled(false);

        if((options & 0x2000) != 0){
            addNull = true;
            setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }else
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        if((options & 0x1000) != 0)
            auto     = true;

        if((options  & 0x8000) != 0)
          listview = true;

        if((options & 0x200) != 0)
      	  SignalOnExit = true;

        // Bit 0x10000 without 0x1000000 gives report view with a header, and header-click sorting
        // unless 0x10000000 is set. In any other case a non-'G' table loses its header.
        if((0 != (options & 0x10000)) && (0 == (options & 0x1000000))) {
          reportview = true;
          if(0 == (options & 0x10000000))
              addMouseListenerToHeaderInTable(this);
        }else {
          if(major != 'G') {
        	  setTableHeader(null);
        	  setColumnSelectionAllowed(false);
          }
        }
    }

    /**
     * Left empty; a hot key goes to actionPerformed instead.
     */
    public void doClick(int time){
    }

    public void setAuto(boolean aut){
        auto = aut;
    }

    public boolean getAuto(){
        return auto;
    }

    /**
     * The registered hot key only moves focus here, and only when the table does not already have
     * it.
     */
    public void actionPerformed(ActionEvent ae){

      if(!hasFocus)
        requestFocusInWindow();
    }

    public byte getMajor(){
    return major;
    }

    private void registerCtl(){
	applet.setHighCtrl(this);
    }

    private void registerCtlLostFocus(){
      applet.highCanvas.getTextPlaneView().getMse().setLstCtrlToLoseFocus(ctlValue);
    }

    /**
     * Nothing happens unless the state actually changes, so the handler is never added twice.
     * Disabling attaches the text-plane mouse handler to the table, its header and a pvxScrollPane
     * ancestor found by walking up, and enabling removes it from the same places.
     */
    public void setEnabled(boolean enabled){
    	if(enabled != isEnabled()){
    		TextPlaneMouseListener mwh = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
    		if(enabled){
    			Component prnt = getParent();
    			while(prnt != null && ! (prnt instanceof pvxScrollPane)){
    				prnt = prnt.getParent();
    				if(prnt instanceof pvxScrollPane){
       					prnt.removeMouseListener(mwh);
    					prnt.removeMouseMotionListener(mwh);
    				}
    			}
	       		if(getTableHeader() != null){
	       			getTableHeader().removeMouseListener(mwh);
	       			getTableHeader().removeMouseMotionListener(mwh);
	       		}
       			removeMouseListener(mwh);
    			removeMouseMotionListener(mwh);
    		}else{
    			Component prnt = getParent();
    			while(prnt != null && ! (prnt instanceof pvxScrollPane)){
    				prnt = prnt.getParent();
    				if(prnt instanceof pvxScrollPane){
    					prnt.addMouseListener(mwh);
    					prnt.addMouseMotionListener(mwh);
    				}
    			}
	       		if(getTableHeader() != null){
	       			getTableHeader().addMouseListener(mwh);
	       			getTableHeader().addMouseMotionListener(mwh);
	       		}
    			addMouseListener(mwh);
    			addMouseMotionListener(mwh);
               }
    		ctrlEnabled = enabled;
    		super.setEnabled(enabled);
    	}
    }

    public int getCtl(){
    return ctlValue;
    }

	/**
	 * Report view adds Sort and Lock to the advertised names, and other views add Tbl.
	 */
	public String getProps(){
		String retVal = allTableProps;

		if (reportview)
		    retVal += ",Sort,Lock,";
		else
		    retVal += ",Tbl,";

		return retVal;
	}

    /**
     * Every value is returned as text, and unknown names or properties without a case return "".
     * For example, with selected rows {2, 5, 7} and SELECTINDEX 2, SELECTITEM reads sRows[1] = 5
     * and returns "6".
     */
    public String getPropVal(String propName,boolean bNumeric) {
      String retSelectItem, retFmt;
      int sortC;
      if(tableProps.containsKey(propName)){
          int prop = ((Integer)tableProps.get(propName)).intValue();
	    	switch(prop){
               case ITEMCOUNT:
                return getRowCount() + "";

               case SELECTITEM:
                 retSelectItem = "0";
                 int[] sRows = this.getSelectedRows();
                 int indx = (fSelectIndex - 1);
                 if(sRows != null && indx >= 0 && sRows.length > indx)
                 {
                   int rowAtIndx = (int)sRows[indx];
                   rowAtIndx++;
                   retSelectItem = rowAtIndx + "";
                 }
                return retSelectItem;

             case SELECTCOUNT:
                return getSelectedRowCount() + "";

             case FMT:
                retFmt = format.replaceAll(",","");
                return retFmt;

             case SELECTINDEX:
                    return fSelectIndex + "";

             case ITEM:
                return item  + "";

             // Unlike SELECTITEM, this returns the zero-based index of the last entry in the
             // selected-rows array, or "0" when nothing is selected.
             case CURRENTITEM:
                retSelectItem = "0";
                int[] sRows3 = this.getSelectedRows();
                if(sRows3 != null && sRows3.length > 0) {
                	retSelectItem = sRows3[sRows3.length - 1] + "";
                }
                return retSelectItem;

             case ITEMTEXT:
                 if (item < 1 || item > getRowCount())
                     return "";
                 return getTrueRowVal(item - 1) + "";

             // The result is the 1-based sort column, negative for descending. At first nCol is -1
             // and sortAscending is false, so the result is -(0), which is "0".
             case SORT:
             	sortC = (pvxCellDataCompare.nCol + 1) ;
             	if(!pvxCellDataCompare.sortAscending)
             		sortC *= -1;
             	return sortC + "";

             case DROPPEDON:
                 return droppedOn + "";

             case SEP:
                 return sep + "";

             // With no selected row this breaks out and returns "".
             case VALUE:
             	int slr = getSelectedRow();
             	if(slr > -1)
             		return (getSelectedValueStr(slr));
             	break;

             case SEPLOAD:
                 return sepload + "";

             // "0" means keh reports the mouse as over the table, and "-1" means it does not.
             case MOUSEOVER:
                 if(keh.isMse_over())
                     return "0";
                 else
                     return "-1";
             case TBL:
                 if(tbl == null)
                     return "";
                 else
                     return tbl;
            }
       }
        return "";
    }

    /**
     * Applies a written value to the named property. Unknown names and properties without a case
     * are ignored, and the bNumeric flag is not read.
     */
    public void setPropVal(String propName,String writeValue,boolean bNumeric) {
      int sortC = 0;
      boolean sortAscending = true;

      if(tableProps.containsKey(propName)) {
          int prop = ((Integer)tableProps.get(propName)).intValue();
          switch(prop){
          // The new format is reparsed while the rows are kept (initRows false), and a full-table
          // change event then makes the view reread them.
          case FMT:
              format = writeValue;
              columns = getFmtColumnCount(format);
              initTableCols(columns, false);
              setSize();
              tableChanged(new TableModelEvent(pvTM));
              break;
          case SELECTINDEX:
              if(JavXUtil.isNumericArg(writeValue))
                fSelectIndex = Integer.parseInt(writeValue);
              break;
          case ITEM:
             if(JavXUtil.isNumericArg(writeValue))
                item = Integer.parseInt(writeValue);
              break;
          // Replacing the text of row item is done as a delete followed by an insert at the same
          // 1-based position. When item is out of range, conCon.synCan(11) is called instead.
          case ITEMTEXT:
        	  if (item > 0 && (item - 1) < getModel().getRowCount()){
        		  loadTxt("",item);
        		  loadTxt(writeValue,item);
                break;
              }else{
            	  applet.conCon.synCan(11);
              }
            break;
          case DROPPEDON:
              if(JavXUtil.isNumericArg(writeValue))
                droppedOn = Integer.parseInt(writeValue);
              break;
          // The first character becomes the column separator; an empty value makes charAt(0)
          // throw.
          case SEP:
              sep = writeValue.charAt(0);
              break;
          case SORT:
              if ((options & 0x10000000) == 1) {
                addMouseListenerToHeaderInTable(this);
                options |= 0x10000000;
              }

              // When isNumericArg accepts the value it is parsed directly. When it does not and
              // the value starts with '-', the rest is parsed and the direction becomes
              // descending.
              if(JavXUtil.isNumericArg(writeValue))
                sortC = Integer.parseInt(writeValue.trim());
              else if(writeValue.charAt(0) == '-'){
                sortC = Integer.parseInt(writeValue.substring(1).trim());
                sortAscending = false;
              }

              // A positive number is turned into a zero-based column, so "3" sorts column 2. A
              // value of 0 stays 0 and sorts the first column.
              if(sortC > 0)
                --sortC;
          	 doSort(sortC, sortAscending);
             tableChanged(new TableModelEvent(pvTM));
             if(getTableHeader() != null)
             {
               getTableHeader().repaint();
             }

             break;
          case SEPLOAD:
              sepload = writeValue.charAt(0);
              break;
          // tbl can only be replaced outside report view and 'G' mode.
          case TBL:
              if(!reportview && major != 'G')
                  tbl = writeValue;
              break;
          }
      }
    }

    /**
     * Sets the shared comparator state and sorts pvxRows in place. sortC must be a valid column
     * index, and the caller must fire a table event so the view rereads the rows.
     */
    private void doSort(int sortC, boolean sortAscending){
		pvxCellDataCompare.sortAscending = sortAscending;
		pvxCellDataCompare.nCol = sortC;

		// A non-empty cDateFormat switches the comparator to date mode. The flag and format are
		// reset for other columns so an earlier date sort does not carry over.
		String dateFmt = ((ColumnData)tColumns.get(sortC)).cDateFormat;
        if (! dateFmt.equals("")) {
        	pvxCellDataCompare.dateColumn = true;
        	pvxCellDataCompare.dateFmt = dateFmt;
        }
        else {
			pvxCellDataCompare.dateColumn = false;
			pvxCellDataCompare.dateFmt    = "";
        }
       	// Collections.sort is stable, so rows with equal keys keep the order they had before.
       	Collections.sort(pvxRows, pvxCellDataCompare);
    }

    public String getCtlString(){
        return ("Ctl" + ctlValue);
    }

    /**
     * insrtPos -1 replaces every row, 0 appends, and n >= 1 inserts at 1-based row n. -3 is the
     * same as -1 but loads each cell as its own row. An empty text clears all rows when insrtPos
     * is -1, and otherwise removes row n.
     */
    public void loadTxt(String txt,int insrtPos) {
	    char rowDelim, colDelim;

      int colPos;
      if(major == 'G')//offset for the grid title column
        colPos = 1;
      else
        colPos = 0;

      int rowPos = 0;
      int ltColumns = columns;
      boolean defLoad = false;

      // -3 is turned into -1 with defLoad set. defLoad only survives if the row delimiter equals
      // sep, because doLoad clears it otherwise: "a,b,c," with sep ',' gives three one-cell rows.
      if (insrtPos == -3) {
        insrtPos =  -1;
        defLoad  = true;
      }

      int ltRows    = getRowCount();

    if(txt.equals("")){
        if (insrtPos == -1) {
 	 		  clearSelection();
          pvxRows.removeAllElements();
        }else{
          pvxRows.removeElementAt(insrtPos - 1);
          tableChanged(new TableModelEvent(pvTM,insrtPos - 1, insrtPos - 1,-1,-1));
        }

        this.repaint();
    }else {
	    replace = true;
	    colDelim = sep;

	    // A positioned load uses the column separator as the row delimiter, so the whole text
	    // becomes one row. A full load takes the last character as the row delimiter: "a,b;c,d;"
	    // with sep ',' gives rows "a,b" and "c,d".
	    if (insrtPos != -1) {
          rowDelim = colDelim;
	    }else {
      	rowDelim = txt.charAt(txt.length()-1);
      }

        if (insrtPos == -1) {
            clearSelection();
            pvxRows.removeAllElements();
        }else if(insrtPos == 0){
          // Appending normally starts after the last row. A single row still marked by setup is
          // overwritten instead, and setup is cleared.
          rowPos = pvxRows.size();
          if(ltRows == 1 && setup) {
            --rowPos;
            setup = false;
          }
        }else
          rowPos = insrtPos - 1;

      doLoad(txt,rowDelim,colDelim,colPos,rowPos,defLoad);
        sepload = (char)rowDelim;
      }

        keh.setChanged(false);
    }

    /**
     * The tokenizer returns delimiters as tokens. A lone delimiter means an empty cell and moves
     * to the next column; a value token is stored and the delimiter after it is consumed. So
     * "a,,b" puts "a" in column 0, leaves column 1 unchanged and puts "b" in column 2.
     */
    public void loadRow(String txt,StringTokenizer curRow,char rowDelim,char colDelim,
        int colPos,int rowPos,boolean defLoad){

      int ltColumns = columns;
      String buffer;
      boolean firstPass = true;
      pvxCellData cellDta = null;
      int tokenCtr = curRow.countTokens();

        int colCtr = 0;
        while (curRow.hasMoreElements() && (colPos < ltColumns)) {

        // Blank ('B') columns are skipped without using a token, so the input holds no values for
        // them.
        while(colPos < ltColumns && colProp[colPos] == 'B'){
    				colPos++;//skip blank columns
        }
        if (colPos >= ltColumns)
          break;

        buffer = curRow.nextElement().toString();
	      Color fg = null;
	      Color bg = null;
	    	Color tmpCol = null;

	      br_mn = false;

        // An empty token at the picture column after its first token still calls setImage with no
        // image name.
        if (buffer.equals(colDelim+"")) {
           if(colPos == picCol && icon && !firstPass)
           {
       		  if(bmpFirst)
       			  cellDta = new pvxCellData(buffer);
       		  setImage(colPos, rowPos, "", cellDta);
              buffer = "";
           	  cellDta = null;
           }
	       ++colPos;
	    } else {
    		if (curRow.hasMoreTokens())
	      	curRow.nextToken();

        // The first token at the picture column is either an icon name (bmpFirst) or the cell
        // text. colPos is stepped back so the next token also lands on the picture column.
        if(colPos == picCol && icon && firstPass)
        {
          if(bmpFirst)
			      imgIc = buffer;
          else
			      cellDta = new pvxCellData(buffer);
		      firstPass = false;
          buffer = "";
            --colPos;
        }else if((colPos == picCol) && icon && !firstPass && !buffer.equals(""))
        {
          // This second token at the picture column is the cell text when bmpFirst is set, or the
          // image name otherwise. setImage then joins it with what was kept from the first token.
          if(bmpFirst) {
			      cellDta = new pvxCellData(buffer);
      			setImage(colPos, rowPos, imgIc, cellDta);
          } else {
      			setImage(colPos, rowPos, buffer, cellDta);
          }
            buffer = "";
      			cellDta = null;
        }else
        {
	      int colourPos = buffer.indexOf(27);
	        if (colourPos != -1)
	        {
	      	while(colourPos != -1)
		      {
		    	if (colourPos > 0)
		    	{
			    	String tmpBuffer = buffer.substring(0, colourPos);
			    	buffer = tmpBuffer + buffer.substring(colourPos+3);
			    	colourPos = buffer.indexOf(27);
		    	}
			else
			{
				buffer = buffer.substring(1);
				if (buffer.charAt(0) == 'F')
					fg = getCellCol(buffer);
				else
					if (buffer.charAt(0) == 'B')
					{
						if (buffer.charAt(1) == 'R')
						{
							br_mn = true;
						}else
							bg = getCellCol(buffer);
					}
				buffer = buffer.substring(2);
		  		colourPos = buffer.indexOf(27);
			  }
		  }

	        	// Plain text is stored as it is. Coloured text becomes a pvxCellData so setValueAt
	        	// can copy its colours, and the swap marker exchanges foreground and background
	        	// before the cell is stored.
	        	if (fg == null && bg == null)
	        	{
		        	setValueAt(buffer, rowPos, colPos);
	        	}
	        				else
	        				{
                				cellDta = new pvxCellData(buffer);
				                if(br_mn)
                				{
			         		          	    tmpCol = bg;
			                 	  	  	    bg = fg;
                					        fg = tmpCol;
				                }
                        				cellDta.forGround = fg;
                        				cellDta.backGround = bg;
                					    setValueAt(cellDta, rowPos, colPos);
                					    cellDta = null;
					}
        }else{
                setValueAt(buffer, rowPos, colPos);
            }
        }

	      // In defLoad mode each cell is a whole row: its text becomes the row value, and loading
	      // moves to the first column of the next row.
	      if(defLoad) {
          PvxRow p_row = (PvxRow)pvxRows.elementAt(rowPos);
            p_row.setRowValue(buffer);
          ++rowPos;
          if(major == 'G')
            colPos = 1;
          else
            colPos = 0;
    	  }else{
            ++colPos;
         }
        }
        }

        // Otherwise the row keeps the raw row text, colour codes and delimiters included, which
        // getTrueRowVal and getRowVal return later.
        if(!defLoad) {
          PvxRow p_row = (PvxRow)pvxRows.elementAt(rowPos);
          p_row.setRowValue(txt);
        }
    }

    /**
     * With different delimiters each row token is loaded separately and defLoad is turned off.
     * StringTokenizer drops empty tokens, so "a,b;;c,d;" still gives two rows. With equal
     * delimiters all the text goes to a single loadRow call.
     */
    public void doLoad(String txt,char rowDelim,char colDelim,int colPos,int rowPos,boolean defLoad){
	    StringTokenizer toke;

	    if(rowDelim != colDelim) {
		    toke = new StringTokenizer(txt,rowDelim + "");
        int tCount = toke.countTokens();
        defLoad = false;

        for (int i = 0; i < tCount; i++) {
          String buffer = toke.nextElement().toString();
		      StringTokenizer r_toke = new StringTokenizer(buffer,colDelim + "",true); //splits the row into cells
          loadRow(buffer,r_toke, rowDelim, colDelim, colPos, rowPos, defLoad);

          ++rowPos;
          if(major == 'G')
            colPos = 1;
          else
            colPos = 0;
		    }
		    return;
	    }else {  //if row delim == col delim
        toke = new StringTokenizer(txt,rowDelim + "",true);
        loadRow(txt,toke,rowDelim,colDelim, colPos, rowPos, defLoad);
	    }
    }

  /**
   * An image is loaded only for a non-empty name. For column 0 the icon goes onto cellDta, which
   * must not be null, and with bmpFirst the name saved in imgIc becomes its icon name and is then
   * cleared. For other columns the icon is set on a copy of the row's first cell, so row rowPos
   * must already exist.
   */
  public void setImage(int colPos, int rowPos, String buffer, pvxCellData cellDta){
      ImageIcon r_Img = null;
      if(!buffer.equals(""))
      {
        r_Img = new ImageIcon(guiMngr.uniGetImage(buffer, true, pvxTable.this));
      }

      if(colPos == 0)
      {
    	if(bmpFirst){
			buffer = imgIc;
			imgIc = "";
    	}
        cellDta.setIcon(r_Img);
    		cellDta.setIconName(buffer);
      }else {
          Vector row = (Vector)pvxRows.elementAt(rowPos);
          pvxCellData colCellDta = (pvxCellData)row.elementAt(0);
          colCellDta = new pvxCellData(colCellDta.getValue().toString());
          colCellDta.setIcon(r_Img);
           colCellDta.setIconName(buffer);
          setValueAt(colCellDta, rowPos, 0);
      }
    // cellDta is stored at colPos in every case, through the model's setValueAt.
    setValueAt(cellDta, rowPos, colPos);
    }

    /**
     * Several selected rows in multi-select mode are joined byte for byte, each ending in the NUL
     * that getRowVal adds. Otherwise only the selected row is used, and the method returns null
     * when nothing is selected. The result starts with the end-of-message byte and two 0xFF bytes.
     */
    public byte[] getSelectTxt(){
	    byte[] retBytes;
        int len;
        if (addNull && getSelectedRows().length > 1)
        {
        	int selectCount;
        	int[] indeces = getSelectedRows();
        	selectCount = indeces.length;
        	int onR;
        	ArrayList rows = new ArrayList();
        	int numBytes = 0;
        	int numRows = getRowCount();
        	byte[] row;

            for(int x = 0; x < selectCount; x++)
            {
              onR = indeces[x];
              // Selected indices at or beyond the row count are skipped, so they add no bytes.
              if(onR < numRows)
              {
        	    row  = this.getRowVal(onR);
        	    numBytes += row.length;
                rows.add(row);
        	  }
            }

            Iterator it = rows.iterator();

        	retBytes  = new byte[numBytes];

            int destPos   = 0;
            while(it.hasNext())
            {
                row = (byte[])it.next();
        		int rowLen = row.length;
                System.arraycopy(row, 0, retBytes, destPos, rowLen);
        		destPos += rowLen;
            }
        }
        else
        {
        	int slr = getSelectedRow();
        	if (slr == -1)
        	    return null;

         	retBytes = this.getRowVal(slr);
        }

		len = retBytes.length;
        byte[] returnTxt = new byte[len + 3];
        returnTxt[0] = getEOM();
        returnTxt[1] = (byte)-1;
        returnTxt[2] = (byte)-1;
        System.arraycopy(retBytes, 0, returnTxt, 3, len);

    	return returnTxt;
    }

    /**
     * Every call resets keh's changed flag, so code that reads the selection also clears the state
     * that lostFocus checks.
     */
    public int getSelectedRow() {
      keh.setChanged(false);
      return super.getSelectedRow();
    }

    /**
     * Returns the text stored on the PvxRow. For a normal load that is the raw row text; for a
     * one-cell-per-row load it is the cleaned cell text.
     */
    public String getTrueRowVal(int rowIndx){
    	PvxRow row = (PvxRow) pvxRows.elementAt(rowIndx);
    	return row.getRowValue();
    }

    /**
     * Returns null for an out-of-range row and an empty array for empty text, without a NUL.
     * ISO-8859-1 maps each character up to 0xFF to one byte, so "abc" with addNull gives 61 62 63
     * 00.
     */
    public byte[] getRowVal(int rowIndx){
    String r_val;
    byte[] retTxt;

        if (rowIndx < 0 || rowIndx >= getRowCount())
        return null;

    	r_val = getSelectedValueStr(rowIndx);
    	int slen = r_val.length();

             if(slen < 1)
              return "".getBytes();

             if(addNull)
                  r_val += '\0';

    	try{
    	    retTxt = r_val.getBytes("ISO-8859-1");
    	}catch(UnsupportedEncodingException ex){
    	    retTxt = r_val.getBytes();
    	}
        return retTxt;
    }

    /**
     * With tbl set, the row's value is the single character of tbl at that index, or "" when tbl
     * is shorter. Otherwise it is the stored row text.
     */
    private String getSelectedValueStr(int rowIndx) {
        String r_val = "";
        if(tbl != null && ! tbl.equals("")){
            if(tbl.length() > rowIndx)
                r_val = tbl.charAt(rowIndx) + "";
        }else{
            PvxRow row = (PvxRow) pvxRows.elementAt(rowIndx);
            r_val = row.getRowValue();
        }
        return r_val;
    }

    /**
     * Takes a 1-based row. With addNull the trailing NUL that getRowVal added is removed, so "abc"
     * comes back as three bytes. When the count check fails, conCon.synCan(11) is called and the
     * method returns null.
     */
    public byte[] findTxt(int indx){
	    byte[] ret;
        indx--;
        keh.setChanged(false);
        if(getRowCount() >= indx){
            ret = getRowVal(indx);
            if(addNull && ret != null && ret.length > 0){
                byte[] br = new byte[ret.length - 1];
                System.arraycopy(ret,0,br,0,br.length);
                ret = br;
            }
            return ret;
        }else{
            conCon.synCan(11);
            return null;
        }
    }

    public boolean isManagingFocus(){
	return true;
    }

    public boolean isFocusTraversable(){
	return true;
    }

    public String getMessage(){
	return message;
    }

    public void setMessage(String mess){
	message = mess;
    }

    public void gotoGridCell(boolean edit){
    }

    /**
     * With SignalOnExit set, every focus loss notifies the observers with ctlValue. Otherwise, for
     * non-auto tables, the notice is sent only when keh has recorded a change.
     */
    public void lostFocus(){
      if(SignalOnExit)
      {
       getFocusSubject().notifyCtlEventObservers(ctlValue);
      }
      else if(!getAuto())
      {
        if(keh.isChanged())
        {
          getFocusSubject().notifyCtlEventObservers(ctlValue);
        }
      }
    }

    /**
     * Tracks focus. Gaining focus registers this control with the host, shows its status-bar
     * message and may send focusValue. Losing it restores the message and runs lostFocus.
     */
    class FocusEventHandler extends FocusAdapter{

    public void focusGained(FocusEvent evt)
    {
      // hasFocus makes repeated focusGained events do the work only once until focus is lost. The
      // previous status-bar message is saved only when this table has its own message.
      if (!hasFocus)
      {
        hasFocus = true;
        registerCtl();
        Object osb = applet.highCanvas.getTextPlaneView().getStatusBar();
        if (osb!=null){
            if (! message.equals("")){
           	StatusBar sb = ((StatusBar)osb);
                	prevMess = sb.getMessage();
                sb.setMessage(message);
            }
        }

                /* Only notify the focus value if focus was last lost by a control other than this one */
        if ( (focusValue != 0) && (applet.highCanvas.getTextPlaneView().getMse().getLstCtrlToLoseFocus() != getCtl()))	{
        	// The focus value is only sent when the control that last lost focus was a different
        	// one.
        	getFocusSubject().notifyCtlEventObservers(focusValue);
        }
        keh.setChanged(false);
      }
    }

    /**
     * A temporary focus loss leaves the status bar alone and sends no exit signal. Both kinds of
     * loss still record this control as the last to lose focus.
     */
    public void focusLost(FocusEvent evt) {
        if(!isEditing())
        {
          hasFocus = false;
          if(evt.isTemporary() == false)
          {
            Object osb = applet.highCanvas.getTextPlaneView().getStatusBar();
            if (osb!=null){
                if (! message.equals("")){
                    ((StatusBar)osb).setMessage(prevMess);
                }
            }
            lostFocus();
            keh.setChanged(false);
          }

          registerCtlLostFocus();
        }
    }
    }//Events when we lose focus and when we gain focus.

    /**
     * Draws header cells. Outside 'G' mode, and for negative rows, it shows the column title and
     * an arrow on the sorted column. In 'G' mode with a row index it draws that row's cell in
     * header style.
     */
    class PvxNormalHeaderRenderer extends DefaultTableCellRenderer {
        Color defColor = UIManager.getDefaults().getColor("TableHeader.background");
        Border selectedBorder = UIManager.getBorder("TableHeader.cellBorder");
        int arrowState;

        static final int NO_ARROW = 0;
        static final int UP_ARROW = 1;
        static final int DOWN_ARROW = 2;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        	ColumnData cd = (ColumnData)tColumns.get(column);
        	//so if width is <= 1 don't show
            if(cd.cWidth <= 1){
                // A column at most one pixel wide is collapsed to zero width with no border,
                // matching the hidden list-view columns.
                setSize(0,pvxTable.this.defHeight);
                setBorder(null);
                return this;
            }
            // A locked white cell gets the tracking colour on the selected row, or the
            // look-and-feel header background otherwise; any other cell keeps its own background.
            if (pvxTable.this.major == 'G' && row >= 0) {
                Vector tblrow = (Vector)pvxRows.elementAt(row);
                pvxCellData pdo = (pvxCellData)tblrow.elementAt(column);

                if (pdo.font==null)
                    setFont(pvxTable.this.tableFont);
                else
                    setFont(pdo.font);
                setForeground(pdo.forGround);

                if (!pdo.unlocked && pdo.backGround==Color.white) {
                  if(pvxTable.this.trackColr != null && table.getSelectedRow() == row)
                    setBackground(pvxTable.this.trackColr);
                  else
                    setBackground(defColor);
                } else
                   setBackground(pdo.backGround);

                setText((String)pdo.getValue());

                setBorder(pvxTable.this.empty);
            }else{
                setFont(cd.cFont);
                setText(cd.cTitle);
                if(pvxTable.this.trackColr != null && table.getSelectedColumn() == column)
                      setBackground(pvxTable.this.trackColr);
                else
                    setBackground(defColor);//l&f default for table header
                setHorizontalAlignment(cd.hAlignment);
                setIcon(cd.hIcon);

                // The arrow follows the shared comparator state. The renderer instance is shared,
                // so arrowState is set again on each call.
                int nCol = pvxCellDataCompare.nCol;
                if (nCol == column) {
                	if (pvxCellDataCompare.sortAscending) {
                		arrowState = UP_ARROW;
                	}
                	else {
                	    arrowState =  DOWN_ARROW;
                	}
                }
                else {
                	arrowState = NO_ARROW;
                }

                // In 6D mode the header font, border and colours replace the look-and-feel values.
                if(JavXUtil.is6D){
                	setFont(SixDConstants.SIX_D_HEADER_FONT);
              		setBorder(SixDConstants.SIX_D_BORDER_GRIDHEADER);
                	setBackground(SixDConstants.SIX_D_HEADER_COLOR);
                  setForeground(Color.white);
                }else{
                	setBorder(selectedBorder);
                }
            }
            return this;
        }

        /**
         * The triangle is drawn in a 20-pixel box at the right edge, 2 pixels in from each side.
         * For a 100 by 20 cell, left is 78, top is 2 and tHite is 16, so the up arrow's base runs
         * from (78,16) to (98,16) with its peak at (88,2).
         */
        public void paintComponent(Graphics g){
          if(arrowState != NO_ARROW)
          {
            int borderInset = 2;
            int tWid = 20;
            int center = tWid / 2;
            int left = getWidth() - tWid - borderInset;
            int top = borderInset;
            int tHite = getHeight() - top * 2;
          
            switch (arrowState) {
              case UP_ARROW :
                  g.setColor(Color.white);
                  g.drawLine(left,tHite, left + center, top);
                  g.setColor(Color.gray);

                  g.drawLine(left,tHite, left + tWid, tHite);
                  g.drawLine(left + center, top, left + tWid, top + tHite);
                  break;

              case DOWN_ARROW :
                  g.setColor(Color.gray);
                  g.drawLine(left + center, tHite, left + tWid, top);
                  g.setColor(Color.white);

                  g.drawLine(left,top, left + tWid, top);
                  g.drawLine(left,top, left + center, top + tHite);
                  break;
            }
          }
          super.paintComponent(g);
        }
    }

    /**
     * Draws body cells from the matching pvxCellData instead of the value passed in, so row and
     * column must index pvxRows directly.
     */
    class PvxNormalCellRenderer extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component cmp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        Vector tblrow = (Vector)pvxRows.elementAt(row);
    		pvxCellData pdo = (pvxCellData)tblrow.elementAt(column);
    		// A cell with width below 1 is collapsed and returned without styling.
    		if(pdo.cWidth < 1){
    		    setSize(0,pdo.cHeight);
    		    return this;
    		}

    		if (pdo.font==null)
    			cmp.setFont(pvxTable.this.tableFont);
            else
                cmp.setFont(pdo.font);

    		setHorizontalAlignment(pdo.align);

    	    // An unselected, unfocused cell shows its own background. A locked white cell shows
    	    // light gray instead.
    	    if(!(hasFocus || isSelected)){
    	  	if(pdo.unlocked || !pdo.backGround.equals(Color.white))
    	       	cmp.setBackground(pdo.backGround);
    	    else
    	       	cmp.setBackground(Color.lightGray);
    	    }else if(pvxTable.this.cellHiLight == CELL_HILIGHT_CURRENT){
    	     	// The CURRENT mode shows selected or focused cells in light gray without a border.
    	     	cmp.setBackground(Color.lightGray);
    		    ((JComponent)cmp).setBorder(null);
    		}else if(pvxTable.this.cellHiLight == CELL_HILIGHT_CURRENT_FOCUS){
                    cmp.setBackground(Color.lightGray);
    	      	}else if(! (pvxTable.this.cellHiLight == CELL_HILIGHT_FOCUS && pvxTable.this.major == 'G')){
                    	// Any mode other than CURRENT, CURRENT_FOCUS, or FOCUS in 'G' mode keeps
                    	// the default selection colours, adds the cell's icon and returns early.
                    	setIcon(pdo.icon);
    	    		return cmp;
             	}else{
                	// FOCUS in 'G' mode draws a black line border and uses currentCellColor when
                	// one is set.
                	setBorder(focusBorder);
                	if(pvxTable.this.currentCellColor != null)
                    	setBackground(pvxTable.this.currentCellColor);
             	}

    	    	cmp.setForeground(pdo.forGround);
    	    	setIcon(pdo.icon);

                setText(pdo.getValue().toString());

                // In 6D mode rows alternate between white on even indices and the 6D row colour on
                // odd ones, replacing every background chosen above.
                if(JavXUtil.is6D){
                  setBorder(empty);
                  if(row % 2 == 0)
                    setBackground(Color.white);
                  else
                    setBackground(SixDConstants.SIX_D_ALTROW_COLOR);
                }
    	    	return cmp;
        }
    }

    /**
     * Holds one cell: its value plus the colours, font, icon, alignment, size and borders copied
     * from its column. The join fields track cells merged under a parent cell.
     */
    class pvxCellData {
    public Icon icon;
    public Font font = null;
    public String iconName = "";
    public String altStr;
    public String text = "";
    public String tip;
    public Color backGround,forGround,bottomLeftTick,topLeftTick;
    public int align,cellType,cWidth,cHeight,bottomBorder,topBorder,rightBorder,leftBorder,overLapEnabled;
    public boolean uppercase,unlocked,eor = true;
    private Object pvxDtaObj;
    private ArrayList joinedCells;

    private int joinRows;
    private int joinCols;

    private int parentRow = -1;
    private int parentColumn = -1;

    public pvxCellData(Object obj){
      cHeight = defHeight;
      if(major != 'G' && obj instanceof String){
          String val = (String)obj;
          int colourPos = val.indexOf(27);
          if (colourPos != -1){
            String colr = val.substring(++colourPos, colourPos+2);
            if (colr.charAt(0) == 'F')
          		    forGround = getCellCol(colr);
          	else
                if (colr.charAt(0) == 'B')
                    backGround = getCellCol(colr);

          	val = val.substring(colourPos+2);
            pvxDtaObj = val;
      	}
          else{
            pvxDtaObj = val;
          }
      }else
        pvxDtaObj = obj;
  }

    /**
     * A checkbox cell reads "1" when its value prints as "true" and "0" otherwise. Other cell
     * types return the value's own text.
     */
    public String toString() {
        String retStr = pvxDtaObj.toString();
        switch(cellType)
        {
            case CELL_TYPE_CHECKBOX:
                if(retStr.equals("true"))
                    retStr = "1";
                else
                    retStr = "0";
                break;
        }
        return retStr;
    }

    public void setIcon(Icon icn) {
      icon = icn;
    }

    public void setIconName(String icn) {
      iconName = icn;
    }

    public void setCellFont(Font fnt){
        font = fnt;
    }

    public Font getCellFont(){
        return font;
    }

    public String getIconName() {
      return iconName;
    }

        /**
         * A null value becomes "". A checkbox cell turns text into a Boolean: "", "0" or a
         * non-digit first character give false, and any other text starting with a digit gives
         * true, so "00" and "5" are both true.
         */
        public void setValue(Object pvObj){
            if(pvObj != null){
        		switch(cellType){
        		    case CELL_TYPE_CHECKBOX:
        			if(!(pvObj instanceof Boolean)){
        			    altStr = pvObj.toString();
        			    if(altStr.equals("") || altStr.equals("0") ||
                        ! Character.isDigit(altStr.charAt(0))) {
                          pvObj = new Boolean(false);
                        }else {
				pvObj = new Boolean(true);
                      }
        			}
        		}//switch
                pvxDtaObj = pvObj;
            }else pvxDtaObj = "";
        }

    public Object getValue(){
        return pvxDtaObj;
    }

    /**
     * clearObservers resets each joined cell's parent to (-1, -1) and empties the list. Setting
     * the join rows or columns to 0 triggers it.
     */
    public void addJoinedOberver(pvxCellData observer) {
        if (joinedCells==null)
            joinedCells = new ArrayList();

        joinedCells.add(observer);
    }

    public void clearObservers() {
        if (joinedCells==null || joinedCells.isEmpty())
            return;

        Iterator it = joinedCells.iterator();

        while(it.hasNext()) {
          pvxCellData cellData = (pvxCellData)it.next();
          cellData.setParentCell(-1, -1);
        }
        
        joinedCells.clear();
    }

    public void setParentCell(int row, int column) {
        parentRow = row;
        parentColumn = column;
    }

    public void setJoinCols(int joinCols) {
      this.joinCols = joinCols;
      
      if (joinCols==0)
          clearObservers();
    }

    public int getJoinCols() {
        return joinCols;
    }

    public void setJoinRows(int joinRows) {
        this.joinRows = joinRows;
        
        if (joinRows==0)
            clearObservers();
    }

    public int getJoinRows() {
        return joinRows;
    }

    public int getParentRow() {
        return parentRow;
    }

    public int getParentColumn() {
        return parentColumn;
    }
  }

    /**
     * A row vector that also keeps the text it was loaded from, for row-level lookups and byte
     * output.
     */
    class PvxRow extends Vector
    {
      public String rowValue;

      public void setRowValue(String rowVal) {
        rowValue = rowVal;
      }

      public String getRowValue() {
        return rowValue;
      }
    }
    /**
     * Column defaults copied into each new cell by setCellToColumnDefaults, plus the header title,
     * alignment and icon used by the header renderer.
     */
    class ColumnData{
    public String cTitle,text = "",initText = "";
    public Icon cIcon,hIcon;
    public String cTip;
    public String cIconName = "";
    public String cDateFormat = "";
    public int cAlignment,cCellType,cWidth,cHeight,joinCols,joinRows,bottomBorder,
    topBorder,rightBorder,leftBorder,overLapEnabled;
    public int hAlignment;
    public boolean cUppercase,unlocked,margin;
    public Font cFont;
    public Color bottomLeftTick,topLeftTick;
    public String hIconName;

    public ColumnData(String title, String name, float width,int alignment,int cellType,String initdate) {
    	this(title, name, width, alignment, cellType);
    	cDateFormat = initdate.trim().toUpperCase(JavXUtil.local);
    }

    public ColumnData(String title, String name, float width,int alignment,int cellType){
        cHeight = defHeight;
        unlocked = true;
        cFont = getFont();
        cTitle = title;
        text = name;
        // The width is given in text-plane characters and converted to pixels with truncation, so
        // 12.5 characters at cnvW 8 gives 100.
        cWidth = (int)(width * cnvW);
        cAlignment = alignment;
        cCellType = cellType;
    }
    }

    /**
     * A read-only model over pvxRows and tColumns. Both counts report 0 when those lists are null.
     */
    class pvxTableModel extends AbstractTableModel {
        private static final int STR = 0;
        private static final int INT = 1;

        public pvxTableModel() {
        }

        public int getColumnCount() {
            return pvxTable.this.tColumns==null ? 0 : pvxTable.this.tColumns.size();
        }

        public int getRowCount() {
            return pvxTable.this.pvxRows==null  ? 0 : pvxTable.this.pvxRows.size();
        }

        public String getColumnName(int col) {
            return ((ColumnData)tColumns.get(col)).cTitle;
        }

        public Object getValueAt(int nRow, int nCol) {
          if (((nRow < 0) || (nRow >= getRowCount())))
            return "";
            Vector row = (Vector)pvxTable.this.pvxRows.elementAt(nRow);
            if(row.size() > 0 && nCol < row.size()){
                pvxCellData pdo = (pvxCellData)row.elementAt(nCol);
                return pdo.getValue();
            }else{
                return "";
            }
        }

        /**
         * The class is taken from row 0. With no rows getValueAt returns "", so every column
         * reports String.
         */
        public Class getColumnClass(int c){
            return getValueAt(0,c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * Appends a row when nRow equals the row count, or inserts one at nRow while replace is
         * set, then writes the value into nRow and nCol. nRow must not be above the row count.
         * Copying from a pvxCellData takes the value, colours and icon but not the font.
         */
        public void setValueAt(Object value,int nRow, int nCol) {
            int tme = 0 ;

            if(nRow >= pvxTable.this.pvxRows.size()){//append a new row
                Vector row= getNewRow();
                pvxCellData pdo = (pvxCellData) row.elementAt(nCol);
                if(value instanceof pvxCellData){
                    pvxCellData pd = (pvxCellData)value;
                    pdo.setValue(pd.getValue());
                    pdo.forGround   = pd.forGround;
                    pdo.backGround  = pd.backGround;
                    pdo.icon		= pd.icon;
                    pdo.iconName  = pd.iconName;
                 }else
                    pdo.setValue(value);
                pvxTable.this.pvxRows.add(row);
        		replace = false;
                tme = 1;
            }else if(pvxTable.this.replace){
                Vector  insrtRow= pvxTable.this.getNewRow();
                pvxCellData pdo = (pvxCellData) insrtRow.elementAt(nCol);
                if(value instanceof pvxCellData){
                    pvxCellData pd = (pvxCellData)value;
                    pdo.setValue(pd.getValue());
                    pdo.forGround   = pd.forGround;
                    pdo.backGround  = pd.backGround;
                    pdo.icon		= pd.icon;
                    pdo.iconName  = pd.iconName;
                }else
                    pdo.setValue(value);
                pvxTable.this.pvxRows.insertElementAt(insrtRow,nRow);
                replace = false;
            }
            Vector row      = (Vector)pvxTable.this.pvxRows.elementAt(nRow);
            pvxCellData pdo = (pvxCellData) row.elementAt(nCol);
            if(value instanceof pvxCellData){
                pvxCellData pd = (pvxCellData)value;
                pdo.setValue(pd.getValue());
                pdo.forGround   = pd.forGround;
                pdo.backGround  = pd.backGround;
                pdo.icon		= pd.icon;
                pdo.iconName	= pd.iconName;
            }else
                pdo.setValue(value);

            // The end-of-row flag is cleared on every written cell. The full-table event is merged
            // into the pending range while loading.
            pdo.eor = false;

	            pvxTable.this.tableChanged(new TableModelEvent(this));
        }
    }

    public void setFocusVal(int ctl)
    {
      focusValue = ctl;
    }

    public int getFocusVal()
    {
    	return focusValue;
    }

    /**
     * Cells start black on white. The cell renderer shows locked white cells in light gray, so a
     * column's lock state is visible until a colour is loaded.
     */
    public void setCellToColumnDefaults(int ncol,pvxCellData pvData) {
	  ColumnData cd = (ColumnData)tColumns.get(ncol);
	  pvData.setIcon(null);
	  pvData.align = cd.cAlignment;
	  pvData.cellType = cd.cCellType;
	  pvData.unlocked = cd.unlocked;
	  pvData.cWidth = cd.cWidth;
	  pvData.cHeight = cd.cHeight;
	  pvData.forGround = Color.black;
	  pvData.backGround = Color.white;
	  pvData.iconName = cd.cIconName;
	  pvData.icon = cd.cIcon;
	  pvData.text = cd.initText;
      pvData.font = cd.cFont;
      pvData.tip = cd.cTip;
      pvData.uppercase = cd.cUppercase;
      pvData.bottomLeftTick= cd.bottomLeftTick;
      pvData.topLeftTick=cd.topLeftTick;
      pvData.bottomBorder=cd.bottomBorder;
      pvData.topBorder=cd.topBorder;
      pvData.rightBorder=cd.rightBorder;
      pvData.leftBorder=cd.leftBorder;
      pvData.overLapEnabled=cd.overLapEnabled;
    }

	/**
	 * Builds one cell per column with its column's defaults: an Integer 0 for 'N' columns and an
	 * empty string for all others. colProp must hold at least `columns` entries.
	 */
	public Vector getNewRow(){
      PvxRow row = new PvxRow();
      pvxCellData pvData = null;
      for(int colIndx = 0; colIndx < columns;colIndx++){
        switch(colProp[colIndx]){
          case 'B':
            case 'S':
             pvData = new pvxCellData(new String());//text fields
             break;
          case 'N':
            pvData = new pvxCellData(new Integer(0));//numeric fields
        break;
          default:
            pvData = new pvxCellData(new String());
        break;//label fields
        }
      setCellToColumnDefaults(colIndx,pvData);
      row.add(pvData);
      }
      return row;
    }

    /**
     * Reports whether leaving the control would signal, which is when SignalOnExit is set or keh
     * has recorded a change.
     */
    public boolean getSignalOnLostFocus(){
    	if(SignalOnExit || keh.isChanged())
    		return true;
    	return false;
    }

    public void setSignalOnLostFocus(boolean signlOnExit){
    	SignalOnExit = signlOnExit;
    }

    /**
     * The four paint overrides draw nothing while loading, so partly loaded rows are never shown.
     */
    public void update(Graphics g){
       if(isLoading())
         return;
       super.update(g);
    }

    public void paint(Graphics g){
       if(isLoading())
         return;
       super.paint(g);
    }

    protected void paintChildren(Graphics g){
       if(isLoading())
         return;
       super.paintChildren(g);
    }

    protected void paintComponent(Graphics g){
       if(isLoading())
         return;
       super.paintComponent(g);
    }

    /**
     * Outside 'G' mode, events during loading widen one pending range and keep the latest type.
     * Events for rows 3 to 3 and then 7 to 9 leave 3 to 9 when the range starts empty.
     */
    public void tableChanged(TableModelEvent event){
       if(isLoading() && major != 'G'){
         tbmEvt_FirtstRow = Math.min(event.getFirstRow(),tbmEvt_FirtstRow);
         tbmEvt_LastRow   = Math.max(event.getLastRow(),tbmEvt_LastRow);
         tbmEvt_Type      = event.getType();
       }else{
         super.tableChanged(event);
       }
    }

    /**
     * Ends loading and fires the merged event. It then resets the range to (row count, 0) so the
     * next min and max start fresh, and selects the previously selected row index again.
     */
    public void updateMNEM_W(MNEM_WSubject subject){
       loading = false;
       int selctR = getSelectedRow();
       super.tableChanged(new TableModelEvent(pvTM,tbmEvt_FirtstRow,tbmEvt_LastRow,-1,tbmEvt_Type));
       tbmEvt_FirtstRow = getRowCount();
       tbmEvt_LastRow   = 0;
       if(selctR > -1)
         setRowSelectionInterval(selctR,selctR);
    }

    /**
     * Registers as an observer only once per load, and sets loading so that painting and table
     * events are held back.
     */
    public void load(MNEM_WSubject subject){
      if(!loading){
        loading = true;
        subject.addMNEM_WObserver(this);
      }
    }

    public boolean isLoading(){
       return loading;
    }

    public RightMouseListener getRightMouseListener() {
      return rml;
    }

    public void addRightMouseListener(int mnu_ctl) {
      rml = new RightMouseListener(mnu_ctl,applet);
      addMouseListener(rml);
    }

    /**
     * Stores a 1-based row under the point, or 0 when the point is below the last row.
     */
    public void setDroppedOn(Point location) {
      droppedOn = rowAtPoint(location);
      droppedOn++;
    }

    public int getDroppedOn() {
    	return droppedOn;
    }

    public PropertyListHelper getPropertyListHelper() {
      return plh;
    }

    public void setPropertyListHelper(PropertyListHelper initPlh) {
      plh = initPlh;
    }

    public void setFocusSubject(ConcretePvxFocusSubject focusSubject) {
      this.focusSubject = focusSubject;
    }

    public ConcretePvxFocusSubject getFocusSubject() {
      return focusSubject;
    }

    public byte getEOM(){
      return keh.getEOM();
    }

    public void setEOM(byte eo){
      keh.setEOM(eo);
    }

    /**
     * Outside 'G' mode, once rows exist, every cell and column gets the new font, and the row
     * height becomes the font height plus param_fm percent. For example, 15 with 10 percent gives
     * 16. The header is resized to match.
     */
    public void setFont(Font font){
    	if(major != 'G' && pvxRows != null && tColumns != null){
    		int numRows = getRowCount();
    		int numCols = getColumnCount();
    		Vector row;
    		pvxCellData pdo;
    	if(! pvxRows.isEmpty()){
    		for(int row_indx = 0; row_indx < numRows; row_indx++){
    			row = (Vector)pvxRows.elementAt(row_indx);
    			for(int col_indx = 0; col_indx < numCols; col_indx++){
    				pdo = (pvxCellData)row.elementAt(col_indx);
                    pdo.font = font;
    			}
    		}
    	}
    	if(! tColumns.isEmpty()){
    		ColumnData cd;
    		for(int col_indx = 0; col_indx < numCols; col_indx++){
    			cd = (ColumnData)tColumns.get(col_indx);
    			cd.cFont = font;
    		}
                FontMetrics fm = getFontMetrics(font);
                int hite = fm.getHeight();
                hite += (int)(hite*(JavXUtil.param_fm/100f));
                changeHeightOfAllRows(hite);
                setRowHeight(defHeight);
            JTableHeader head = getTableHeader();
            if(head != null){
    		head.setFont(font);
    		Dimension dim = new Dimension(JavXUtil.screenWidth*3,defHeight);
    		head.setPreferredSize(dim);
            }

        }
      }
      super.setFont(font);
    }

    /**
     * Any previous key is unregistered first. The new one fires actionPerformed from anywhere in
     * the focused window.
     */
    public void setHotKeyCh(KeyStroke initkey){
      if (key!=null)
        unregisterKeyboardAction(key);

      key = initkey;
      registerKeyboardAction(this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Returns the key code of the registered keystroke as a one-character string, or "" when none
     * is set.
     */
    public String getHotKeyCh(){
      if(key == null)
        return "";
       return new Character((char)key.getKeyCode()).toString();
    }
}
