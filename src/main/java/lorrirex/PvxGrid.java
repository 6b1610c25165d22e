/*
 * Turns the base table into an editable grid whose data lives in pvxRows, a Vector of row Vectors
 * of pvxCellData, with per-column defaults in tColumns and column 0 kept as a locked,
 * button-rendered margin. Key and mouse listeners move a current cell (sel_row, sel_col), keep
 * SelectedCells as Points and queue edited or clicked cells in changedCells, while getCellEditor
 * and getCellRenderer pick an editor and renderer from each cell's cellType. String properties are
 * read and written through getPropVal and setPropVal, which map a name to a code in gridProps and
 * act on the cell, column default or header that the Row and Column properties last set in p_row
 * and p_col, so those two must be set first. XRead, SelectRead, SelectReadNext and the Select*
 * properties hand selection and change data back with 1-based rows. Custom header and table UIs
 * draw tick rulers, joined and overlapping cells, corner ticks and cell borders.
 */
package lorrirex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;

import mirilia.JavXUtil;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableCellRenderer;
import beldavio.SixDConstants;
import java.awt.Rectangle;
import beldavio.PvxGUIManager;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;
import java.util.StringTokenizer;
import javax.swing.table.DefaultTableColumnModel;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.EventObject;
import java.util.Iterator;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Cell positions are held as Points with x as the column and y as the zero-based row, while the
 * property interface counts rows from 1; in p_row, -1 means every row (or the column defaults) and
 * -2 the header, and in p_col, 0 means every data column and -1 the margin column 0.
 */
@SuppressWarnings("serial")
class PvxGrid extends pvxTable { 

  /**
   * SelectedCells is the current selection, which includeAllCells keeps in row-major order;
   * changedCells is a queue of cells whose edits, button presses or margin and header clicks were
   * signalled, and XRead takes one entry from its head per call.
   */
  ArrayList SelectedCells,changedCells;
  /**
   * ctrlDwn and shftDwn follow the modifier keys through the key handler; tab is true only while a
   * Tab press is handled; pvxRead is true while getEditSafeValue stops an edit so the editor
   * listener does not signal it; joinsUsed and overLapUsed pick the painting path in
   * SwingMCTableUI.
   */
  public boolean 
  ctrlDwn,
  shftDwn,
  tab,
  allLocked,
  pvxRead,
  ctlSnt,
  joinsUsed,
  overLapUsed;
  /**
   * readIndx is the cursor into SelectedCells for SelectReadNext and the SelectRow, SelectColumn
   * and SelectValue properties; tabmode picks the Tab behaviour in PvxGridKeyHandler; tickPix and
   * tickPerUnt set the ruler spacing that both UI classes draw.
   */
  public int 
  readIndx,
  p_row=-1,			//previous row
  p_col=0,			//previous col
  sel_row,			//row selected by selection model
  sel_col,			//col selected by selection model
  tabmode,
  ed_row,			//row of cell being edited
  ed_col,			//col of cell being edited
  menuRow,			//row of grid's popup menu
  menuCol,			//column of grid's popup menu
  droppedOnCol_N,		//column in which a drag&drop source was dropped
  draggedFromCol_N,		//column from which a drag gesture was initiated
  draggedFromRow_N,		//row from which a drag gesture was initiated
  tickPix,
  tickPerUnt
  ;
  /**
   * While this is above zero, the arrow and Tab moves step past cells whose unlocked flag is
   * false, by calling themselves again from the locked cell.
   */
  public int skipLockedCells = 1;
 
  /**
   * Default background of a plain JButton, captured in setUpMrgin; the button and check-box
   * renderers use it for locked cells that still have the default white background, so they match
   * the margin.
   */
  Color mrgColor;
  /**
   * Anchor of a Shift range: each move or click without Shift resets it to the new cell, and Shift
   * moves fill the rectangle between it and the new cell.
   */
  Point lstP = new Point(0,0)
  ;
  public final static Border gridBorder = BorderFactory.createLineBorder(Color.black);
  /**
   * Blue line drawn around the multi-line editor while it has focus.
   */
  final static Border editBorder = BorderFactory.createLineBorder(Color.blue);
  //===================================================================
  Font newFont=null;
 
  /**
   * Property codes; gridProps maps each upper-case name to one of these values, and the switches
   * in getPropVal and setPropVal use the same numbers as case labels, so a changed value must be
   * changed in both switches. ALL_ROWS, ROW_HEADER, ALL_COLUMNS and COLUMN_HEADER reuse -1 and -2,
   * are not entered in gridProps, and name the p_row and p_col addressing values.
   */
  private static final int ROW = 1,
  COLUMN = 2,
  VALUE = 3,
  ALIGN = 4,
  AUTO = 5,
  BITMAP = 7,
  CELLTYPE = 8,
  COLUMNSWIDE = 9,
  COLUMNWIDTH = 10,
  CURRENTCOLUMN = 11,
  CURRENTROW = 12,
  EXCELSTYLE = 13,
  LOCK = 15,
  RESIZABLE = 16,
  ROWHEIGHT = 17,
  ROWSHIGH = 18,
  SELECTCOUNT = 19,
  SELECTINDEX = 21,
  SEP = 22,
  CELLTYPELIST = 23,
  SWAPENABLED = 24,
  TEXT = 25,
  ROWDATA = 26,
  SELECTROW = 27,
  SIGNALONEXIT = 28,
  TABMODE = 29,
  CELLHILIGHT = 30,
  ROWHILIGHT = 31,	
  COLUMNSIZELOCK = 32,
  TIP=33,
  DRAGGEDCOLUMN=34,
  ENTERMODE=35,
  FONT=36,
  LOADLIST=37,
  FMT = 38,
  LOADIOLIST=39,
  MENUROW=40,
  MENUCOLUMN=41,
  DROPPEDONCOLUMN=42,
  DROPPEDONROW=43,
  DRAGGEDROW=44,
  COLUMN_NAMES=45,
  ALL_ROWS=-1,
  ROW_HEADER=-2,
  ALL_COLUMNS=-1,
  COLUMN_HEADER=-2,
  CELLTOP=46,
  CELLLEFT=47,
  CELLTIP=48,
  UPPERCASE=50,
  CURRENT_CELL_COLOR=51,
  COLUMNPIXELS = 56,
  ROWPIXELS = 57,
  SELECTVALUE = 58,
  SELECTCOLUMN = 59,
  JOINCOLUMNS = 60,
  BOTTOMLEFTTICK=61,
  TRACKCOLOR=62,
  TOPLEFTTICK=63,
  BOTTOMBORDER=64,
  TOPBORDER=65,
  RIGHTBORDER=66,
  LEFTBORDER=67,
  TICKPIXELS=68,
  TICKPERUNIT=69,
  JOINROWS=70,
  OVERLAPENABLED=71,
  SKIPLOCKEDCELLS=72,
  SEPLOAD=73
  ;
  
  /**
   * Every name here shares the value 500, so gridProps still recognises these properties and both
   * accessors send them to case 500, which only calls conCon.synCan(98) when JavXUtil.RPT_GRID_ERR
   * is set.
   */
  private static final int NOT_SUPPORTED = 500,
  LOCKCOLUMNS = NOT_SUPPORTED,
  AUTOSEQUENCE = NOT_SUPPORTED,
  IMPLIED_DECIMAL = NOT_SUPPORTED,
  LEN = NOT_SUPPORTED,
  CELLTAG = NOT_SUPPORTED,
  FILLCOLOUR = NOT_SUPPORTED, 
  FILLCOLOR = NOT_SUPPORTED, 
  CELLIMPLIEDDECIMAL = NOT_SUPPORTED,
  CELLFORMAT = NOT_SUPPORTED,
  INSDELENABLED = NOT_SUPPORTED
  ;
  
  /**
   * Comma-led, comma-terminated list of the grid's property names, the same text that getProps
   * returns; the gridProps keys are upper case and the accessors only trim the name before the
   * lookup, so a name matches gridProps only in its upper-case form.
   */
  private static final String allGridProps = ",Align,"+
  "AutoSequence,"+
  "BottomLeftTick,"+
  "BottomBorder,"+
  "Bitmap,"+
  "CellHiLight,"+
  "CellTag,"+
  "CellType,"+
  "CellTypeList,"+
  "CellTip,"+
  "CellTop,"+
  "CellLeft,"+
  "Column,"+
  "ColumnNames,"+
  "ColumnSizeLock,"+
  "ColumnsWide,"+
  "ColumnWidth,"+
  "ColumnPixels,"+
  "CurrentColumn,"+
  "CurrentCellColours,"+
  "CurrentRow,"+
  "DraggedColumn,"+
  "DraggedRow,"+
  "DroppedOnColumn,"+
  "DroppedOnRow,"+
  "ExcelStyle,"+
  "Fmt,"+
  "FillColour,"+
  "JoinColumns,"+
  "JoinRows,"+
  "LeftBorder,"+
  "Len,"+
  "LoadList,"+
  "LoadIOLIST,"+
  "Lock,"+
  "LockColumns,"+
  "LockRows,"+
  "MenuColumn,"+
  "MenuRow,"+
  "OverlapEnabled,"+
  "RightBorder,"+
  "Resizable,"+
  "Row,"+
  "RowData,"+
  "RowHeight,"+
  "RowsHigh,"+
  "RowHiLight,"+
  "RowPixels,"+
  "SelectColumn,"+
  "SelectCount,"+
  "SelectIndex," + 
  "SelectRow,"  +
  "SelectText,SelectValue," +
  "Sep,"+
  "SepLoad,"+
  "SwapEnabled,"+
  "SkipLockedCells,"+
  "Text,"+
  "TrackColor,"+
  "Uppercase,";
  /**
   * The same list that getPropVal returns for CellTypeList.
   */
  private static final String CellTypeLst = "Normal,Multi_line,Ellipsis,CheckBox,CheckBoxRaised,CheckBoxRecessed,CheckMark,CheckMarkRaised,CheckMarkRecessed,DropBox,DropBoxHideBtn,Lookup,Button,";
  private static final HashMap gridProps;
  static {
    // cellTypeMap comes from the base class and maps a cell-type name to its code; all six
    // check-box and check-mark styles share code 5, so reading CellType back gives CHECKBOX for
    // any of them, and ELLIPSIS (3) has no editor or renderer of its own.
    cellTypeMap.put("NORMAL",new Integer(1));
    cellTypeMap.put("MULTI_LINE",new Integer(2));
    cellTypeMap.put("ELLIPSIS",new Integer(3));
    cellTypeMap.put("BUTTON",new Integer(4));
    cellTypeMap.put("CHECKBOX",new Integer(5));
    cellTypeMap.put("CHECKBOXRAISED",new Integer(5));
    cellTypeMap.put("CHECKBOXRECESSED",new Integer(5));
    cellTypeMap.put("CHECKMARK",new Integer(5));
    cellTypeMap.put("CHECKMARKRAISED",new Integer(5));
    cellTypeMap.put("CHECKMARKRECESSED",new Integer(5));
    cellTypeMap.put("DROPBOX",new Integer(7));
    cellTypeMap.put("LOOKUP",new Integer(12));
    cellTypeMap.put("LOOKUPHIDEBTN",new Integer(13));
    cellTypeMap.put("DROPBOXHIDEBTN",new Integer(8));
    // Colour names are entered in both spellings (COLOR and COLOUR) under one code, so either form
    // reaches the same case.
    gridProps = new HashMap();
    gridProps.put("ROW",new Integer(ROW));
    gridProps.put("COLUMN",new Integer(COLUMN));
    gridProps.put("VALUE",new Integer(VALUE));
    gridProps.put("ALIGN",new Integer(ALIGN));
    gridProps.put("AUTO",new Integer(AUTO));
    gridProps.put("BITMAP",new Integer(BITMAP));
    gridProps.put("CELLTYPE",new Integer(CELLTYPE));
    gridProps.put("COLUMNSWIDE",new Integer(COLUMNSWIDE));
    gridProps.put("COLUMNWIDTH",new Integer(COLUMNWIDTH));
    gridProps.put("CURRENTCOLUMN",new Integer(CURRENTCOLUMN));
    gridProps.put("CURRENTROW",new Integer(CURRENTROW));
    gridProps.put("EXCELSTYLE",new Integer(EXCELSTYLE));
    gridProps.put("FMT",new Integer(FMT));
    gridProps.put("LOCK",new Integer(LOCK));
    gridProps.put("RESIZABLE",new Integer(RESIZABLE));
    gridProps.put("ROWHEIGHT",new Integer(ROWHEIGHT));
    gridProps.put("ROWSHIGH",new Integer(ROWSHIGH));
    gridProps.put("SEP",new Integer(SEP));
    gridProps.put("SWAPENABLED",new Integer(SWAPENABLED));
    gridProps.put("TEXT",new Integer(TEXT));
    gridProps.put("ROWDATA",new Integer(ROWDATA));
    gridProps.put("SELECTVALUE",new Integer(SELECTVALUE));
    gridProps.put("SELECTROW",new Integer(SELECTROW));
    gridProps.put("SELECTCOLUMN",new Integer(SELECTCOLUMN));
    gridProps.put("SELECTCOUNT",new Integer(SELECTCOUNT));
    gridProps.put("SELECTINDEX",new Integer(SELECTINDEX));
    gridProps.put("CELLTYPELIST",new Integer(CELLTYPELIST));
    gridProps.put("SIGNALONEXIT",new Integer(SIGNALONEXIT));
    gridProps.put("TABMODE",new Integer(TABMODE));
    gridProps.put("ENTERMODE",new Integer(ENTERMODE));
    gridProps.put("CELLHILIGHT",new Integer(CELLHILIGHT));
    gridProps.put("ROWHILIGHT",new Integer(ROWHILIGHT));
    gridProps.put("COLUMNSIZELOCK",new Integer(COLUMNSIZELOCK));
    gridProps.put("TIP",new Integer(TIP));
    gridProps.put("FONT",new Integer(FONT));
    gridProps.put("DRAGGEDROW",new Integer(DRAGGEDROW));
    gridProps.put("DRAGGEDCOLUMN",new Integer(DRAGGEDCOLUMN));
    gridProps.put("DROPPEDONCOLUMN",new Integer(DROPPEDONCOLUMN));
    gridProps.put("DROPPEDONROW",new Integer(DROPPEDONROW));
    gridProps.put("LOADLIST",new Integer(LOADLIST));
    gridProps.put("LOADIOLIST",new Integer(LOADIOLIST));
    gridProps.put("COLUMNNAMES",new Integer(COLUMN_NAMES));
    gridProps.put("MENUROW",new Integer(MENUROW));
    gridProps.put("MENUCOLUMN",new Integer(MENUCOLUMN));
    gridProps.put("CELLLEFT",new Integer(CELLLEFT));
    gridProps.put("CELLTOP",new Integer(CELLTOP));
    gridProps.put("CELLTIP",new Integer(CELLTIP));
    gridProps.put("CURRENTCELLCOLOR",new Integer(CURRENT_CELL_COLOR));
    gridProps.put("CURRENTCELLCOLOUR",new Integer(CURRENT_CELL_COLOR));
    gridProps.put("UPPERCASE",new Integer(UPPERCASE));
    gridProps.put("COLUMNPIXELS",new Integer(COLUMNPIXELS));
    gridProps.put("ROWPIXELS",new Integer(ROWPIXELS));
    gridProps.put("JOINCOLUMNS",new Integer(JOINCOLUMNS));
    gridProps.put("BOTTOMLEFTTICK",new Integer(BOTTOMLEFTTICK));
    gridProps.put("TOPLEFTTICK",new Integer(TOPLEFTTICK));
    gridProps.put("BOTTOMBORDER",new Integer(BOTTOMBORDER));
    gridProps.put("TOPBORDER",new Integer(TOPBORDER));
    gridProps.put("LEFTBORDER",new Integer(LEFTBORDER));
    gridProps.put("RIGHTBORDER",new Integer(RIGHTBORDER));
    gridProps.put("TICKPIXELS",new Integer(TICKPIXELS));
    gridProps.put("TICKPERUNIT",new Integer(TICKPERUNIT));
    gridProps.put("JOINROWS",new Integer(JOINROWS));
    gridProps.put("OVERLAPENABLED",new Integer(OVERLAPENABLED));
    gridProps.put("SKIPLOCKEDCELLS",new Integer(SKIPLOCKEDCELLS));
    gridProps.put("TRACKCOLOR",new Integer(TRACKCOLOR));
    gridProps.put("TRACKCOLOUR",new Integer(TRACKCOLOR));
    gridProps.put("SEPLOAD",new Integer(SEPLOAD));
    gridProps.put("AUTOSEQUENCE",new Integer(AUTOSEQUENCE));
    gridProps.put("IMPLIED_DECIMAL",new Integer(IMPLIED_DECIMAL));
    gridProps.put("LOCKCOLUMNS",new Integer(LOCKCOLUMNS));
    gridProps.put("LEN",new Integer(LEN));
    gridProps.put("CELLTAG",new Integer(CELLTAG));
    gridProps.put("FILLCOLOUR",new Integer(FILLCOLOUR));
    gridProps.put("FILLCOLOR",new Integer(FILLCOLOR));
    gridProps.put("CELLIMPLIEDDECIMAL",new Integer(CELLIMPLIEDDECIMAL));
    gridProps.put("CELLFORMAT",new Integer(CELLFORMAT));
    gridProps.put("INSDELENABLED",new Integer(INSDELENABLED));

  }

  /**
   * Shared comparator used by includeAllCells to keep SelectedCells in row-major order.
   */
  private SelectedCellSorter selectedCellSorter = new SelectedCellSorter();
  /**
   * Last Resizable value; it starts at 1 (the value of ROW) and is what getPropVal reports for
   * that property.
   */
  private int rszbl = ROW;

  /**
   * normalRender and buttonRender are built in the constructor; the multi-line, check-box,
   * drop-box and lookup renderers are created on first use in getCellRenderer.
   */
  pvxTable.PvxNormalCellRenderer normalRender;
  PvxButtonRenderer buttonRender;
  PvxCheckBoxRenderer checkRender;
  PvxDropBoxRenderer dropRender;
  PvxMultiLineRenderer multiLineRender;
  PvxLookupRenderer lookupRenderer;
  /**
   * Every editor except buttonEditor gets cellList as its listener, so a stopped edit in any of
   * them is signalled and queued the same way.
   */
  PvxDefaultCellEditor checkEditor,dropEditor;
  BtnEditor buttonEditor;
  LookupEditor lookupEditor;
  PvxLookup lookup;
  MultiLineEditor mltEditor ;
  TableCellEditor normalEditor;
  pvxDropBox comboBox;
  PvxCellEditorListener cellList;
  /**
   * Text of the cell that last became the anchor, captured in addToSelected.
   */
  String curCellStr ="";
  

  /**
   * Builds the grid in a fixed order: the base table, the margin set-up, mouse listeners on both
   * table and header, key handling, then the editors, their shared listener and EnterListener, one
   * initial row, and finally the table UI that paints joins and rulers.
   */
  public PvxGrid(int ctl, int height, String mess, Font font,int opt, String tip, KeyStroke key,
                              byte maj, String form, int sp, MainWindow appl, int mnu_ctl) {
    super(ctl, height, mess, font,opt, tip, key, maj, form, sp, appl,mnu_ctl,null);
    System.out.println("Format: "+form);
    // Runs right after the base constructor because it creates buttonEditor and changes tColumns
    // entry 0, which the base table has already built.
    setUpMrgin();    
    msl =new PvxTblMouseListener();
    this.addMouseListener(msl);
    addMouseMotionListener(msl);
    // The same mouse listener serves the header, so clicks there reach mousePressed with a
    // JTableHeader as the event source and are treated as header clicks.
    JTableHeader head = getTableHeader();
    if (head != null) {
      head.addMouseListener(msl);
      head.setUI(new SwingTickPixelTableHeaderUI());
    }

    // The right-click menu listener is only attached to the header, and only when a menu control
    // id was given.
    if (mnu_ctl != 0) {
      rml = new RightMouseListener(mnu_ctl,appl);
      head.addMouseListener(rml);
    }

 
    // With both row and column selection on and multiple intervals allowed, Swing can highlight
    // any cell set; the grid's own SelectedCells list still decides what isCellSelected reports.
    setRowSelectionAllowed(true);
    setColumnSelectionAllowed(true);
    setCellSelectionEnabled(true);
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    SelectedCells = new ArrayList();
    changedCells = new ArrayList();
    //set up listeners
    gkh=new PvxGridKeyHandler();
    addKeyListener(gkh);
    //------------------------------------------------------------------------------------------------------------------------------
    normalRender = new pvxTable.PvxNormalCellRenderer();
    buttonRender = new PvxButtonRenderer(true);
    // Looks up the table's default editor for the JLabel class; JTable resolves it by walking up
    // the class chain, and the text-field editor below covers a null result.
    Class lbl = null;
    try {
      lbl = Class.forName("javax.swing.JLabel");
    }
    catch (ClassNotFoundException cnf) {
    }
    normalEditor = this.getDefaultEditor(lbl);
    if (normalEditor==null) normalEditor = new PvxDefaultCellEditor(new JTextField());
    // One listener instance is attached to every editor so setToNull can remove it from all of
    // them.
    cellList=new PvxCellEditorListener();
    normalEditor.addCellEditorListener(cellList);
    // One drop box serves every DropBox cell; getCellEditor reloads its items from the cell's text
    // each time it is chosen.
    comboBox = new pvxDropBox(ctl, appl);
    lookup=new PvxLookup();
    //--------------------------------------------------------------
   JCheckBox cb = new JCheckBox();
   checkEditor = new PvxDefaultCellEditor(cb);
   checkEditor.addCellEditorListener(cellList);
   
    dropEditor =new PvxDefaultCellEditor(comboBox);
    dropEditor.addCellEditorListener(cellList);
    lookupEditor=new LookupEditor(lookup);
    lookupEditor.addCellEditorListener(cellList);
    // The multi-line editor component is built with the grid's control value and menu control.
    pvxMultiLine tx= new pvxMultiLine(ctlValue, applet, mnu_ctl);
    mltEditor = new MultiLineEditor(tx);
    mltEditor.addCellEditorListener(cellList);
    // EnterListener goes on the editor components so Tab, Enter and arrow keys typed while editing
    // still set the EOM byte and move the current cell.
    el=new EnterListener();
    Component normCmp = ((DefaultCellEditor) normalEditor).getComponent();
    normCmp.addKeyListener(el);
    cb.addKeyListener(el);
    comboBox.addKeyListener(el);
    lookup.addKeyListener(el);
    // Starts the grid with one empty data row: AddRwCl(0,1) either pads by writing row 0 or
    // inserts a new row at index 0.
    AddRwCl(0, 1);
    // Replaces the table UI with SwingMCTableUI, which paints joined cells, overlap and the
    // vertical ruler.
    setUI(new SwingMCTableUI());
    this.setBackground(Color.WHITE);

  }

  //----------------------------------------------------------------------------------
  protected static int getFmtColumnCount(String format) {
    // Uses JavXUtil.getOccur on the comma for a non-empty format and 1 for an empty one.
    int lenFormat = format.length(), gcolumns=0;
    if (lenFormat > 0) {
      gcolumns = JavXUtil.getOccur(format, ',');
    }
    else {
      gcolumns = 1;
    }
    return gcolumns;
  }
  //######################################################################

  //----------------------------------KEY HANDLING----------------------------------------------------
  EnterListener el;
  PvxTblMouseListener msl;

  PvxGridKeyHandler gkh;
  /**
   * Runs after any shared editor stops: unless the stop came from a read in getEditSafeValue, it
   * signals the control, queues the edited cell (ed_col, ed_row) in changedCells and makes it the
   * selected cell.
   */
  public class PvxCellEditorListener implements CellEditorListener {
    
     public void editingStopped(ChangeEvent e) { 
       if (!pvxRead ) {
         notitfyCtlObserver(ctlValue);
         changedCells.add(new Point(ed_col,ed_row));
         addToSelected(ed_col,ed_row);
       }
       // Gives keyboard focus back to the grid whether or not the stop was signalled, so
       // navigation keys keep working after an edit.
       requestFocus();
     }
     public void editingCanceled(ChangeEvent e) {
     }
  }

    /**
     * Key handler for editor components that records the EOM byte for each navigation key and
     * then, for Tab and Up/Down only, lets the grid handler move the current cell; Enter only
     * records its EOM byte.
     */
    class EnterListener extends PvxGridKeyHandler{
        EnterListener(){
            super();
        }
        public void keyPressed(KeyEvent evt){
   
            int keyCode = evt.getKeyCode();
            
            // A drop box needs its own arrow and Tab keys for its list, so only Enter is acted on
            // when the event comes from one.
            if((evt.getSource() instanceof pvxDropBox) && keyCode!=KeyEvent.VK_ENTER) {
                return;
            }
            switch(keyCode){
                case KeyEvent.VK_TAB:
                    // The Tab code is set before the inherited handler runs, so any signal sent
                    // during the move sees it.
                    setEOM((byte)9); 
                    super.keyPressed(evt);
                    break;
                case KeyEvent.VK_ENTER: 
                    setEOM((byte)13);
                    break;
                case KeyEvent.VK_UP:
                case KeyEvent.VK_DOWN:
                    setEOM((byte)0); 
                    super.keyPressed(evt);
                    break;
                default:
                    break;
            }
        
        }
    }
  
  //----------------------------------CELL SORTER------------------------------------------------
  class SelectedCellSorter implements Comparator {
    public SelectedCellSorter() {
    }

    /**
     * Orders Points row-major by turning each into row * columns + column; with 5 columns, (column
     * 4, row 0) gives 4 and (column 2, row 1) gives 7, so the row-0 cell sorts first. When columns
     * is 0 the rows are not scaled and only the sum orders them.
     */
    public int compare(Object o1, Object o2) {
      Point p1 = (Point) o1;
      Point p2 = (Point) o2;
      int r1 = p1.y, r2 = p2.y;
      // order by row first, then by column
      if (columns > 0) {
        r1 = r1 * columns;
        r2 = r2 * columns;
      }
      r1 += p1.x;
      r2 += p2.x;
      return r1 - r2;
    }

  }

  //----------------------------------DefaultCellEditor------------------------------------------------
    class PvxDefaultCellEditor extends DefaultCellEditor {

        /**
         * Three constructors expose DefaultCellEditor's text-field, check-box and combo-box forms;
         * each instance sets the editor's font from the cell it edits.
         */
        public PvxDefaultCellEditor(JTextField c) {
            super(c);
        }

        public PvxDefaultCellEditor(JCheckBox c) {
            super(c);
        }

        public PvxDefaultCellEditor(JComboBox c) {
            super(c);
        }

        /**
         * Uses the edited cell's own font when it has one and tableFont otherwise, so the editor
         * shows the same face as the rendered cell.
         */
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value, boolean isSelected,
                                                     int row, int column) {
            Component cmp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            //uses the cell's font, or the table font by default
            Vector tblrow = (Vector) pvxRows.elementAt(row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(column);
            if (pdo.font == null) {
                cmp.setFont(tableFont);
            }
            else {
                cmp.setFont(pdo.font);
            }
            return cmp;
        }
    }



            

    /**
     * Detaches every listener and drops every reference so the grid can be discarded; it must run
     * once only, because a second call would reach editors it has already set to null.
     */
    public void setToNull(){
        
        removeFocusListener(feh);
        removeMouseListener(msl);
        removeMouseMotionListener(msl);
        msl = null;
        
        normalEditor.removeCellEditorListener(cellList);
        mltEditor.removeCellEditorListener(cellList);
        dropEditor.removeCellEditorListener(cellList);
        checkEditor.removeCellEditorListener(cellList);
        lookupEditor.removeCellEditorListener(cellList);
        cellList = null;
        
        Component normCmp= ((DefaultCellEditor)normalEditor).getComponent();
        normCmp.removeKeyListener(el);
        normCmp.removeKeyListener(el);
        comboBox.removeKeyListener(el);
        lookup.removeKeyListener(el);
        removeKeyListener(gkh);
        gkh = null;
        
        normalEditor = null;
        normalRender = null;
        // The button and lookup editors hold listeners on their own components, so they are told
        // to release them before the fields are cleared.
        buttonEditor.setToNull();
        buttonEditor = null;
        buttonRender = null;
        multiLineRender = null;
        mltEditor = null;
        checkEditor = null;
        checkRender = null;
        dropRender = null;
        comboBox = null;
        lstP = null;
        mrgColor = null;
        SelectedCells = null;
        tableHeader = null;
        lookup = null;
        lookupEditor.nullLookupEditor();
        lookupEditor = null;
        lookupRenderer = null;
        el = null; 
        removeAll();
        changedCells = null;
        // The base class releases its own resources last, after this class has stopped using them.
        super.setToNull();
    }
        
    /**
     * Empties the grid's own selection list as well as Swing's selection models, then repaints
     * because isCellSelected reads SelectedCells.
     */
    public void clearSelection(){
 
        // SelectedCells is null after setToNull and before the constructor assigns it, so the null
        // test keeps clearSelection from throwing at those times.
        if((SelectedCells!=null) && (!SelectedCells.isEmpty())){
             SelectedCells.clear();
        }
        super.clearSelection();  
        repaint();
    }
    
    /**
     * Prepares column 0 as the margin: marks its ColumnData as a locked button cell (type 4,
     * BUTTON in cellTypeMap) flagged as margin, builds buttonEditor around a fresh JButton, and
     * makes sure at least one data column exists.
     */
    public void setUpMrgin(){

        JButton mrgBtn = new JButton();
        // The button's default background is kept so locked margin cells can be painted to match
        // it.
        mrgColor = mrgBtn.getBackground();
        getColumnModel ().getColumn(0);
        buttonEditor  = new BtnEditor(mrgBtn); 
        ((pvxTable.ColumnData) tColumns.get(0)).cCellType = 4;
        ((pvxTable.ColumnData) tColumns.get(0)).unlocked = false;
        ((pvxTable.ColumnData) tColumns.get(0)).margin = true;
        int colNum = getColumnCount();
        
        // A grid with only the margin column is widened by addXColumns(2), which treats its
        // argument as the new total, giving the margin plus column 1.
        if( colNum == 1 ){ addXColumns(2);  colNum = 2; }
        // Data columns start from index 1; column 0 keeps the header renderer that getCellRenderer
        // returns for it.
        for( int x=1 ; x < colNum ; x++){
            getColumnModel().getColumn (x).setCellRenderer(normalRender);
        }
        
    }
           
    /**
     * Returns one row as text with sep after every data column: row -1 gives an empty string, row
     * -2 gives the column titles, and a data row gives the cell values; with sep ',' and cells "A"
     * and "B" the result is "A,B,". Rows past the end give an empty string.
     */
    public String getRowData(int nrow){

        StringBuffer rowdata = new StringBuffer();
        String retStr = "";
        int  colcnt = getColumnCount();
                
        if( nrow==-1 ) { return retStr; }
        if( nrow==-2){
            for(int x=1 ; x < colcnt ; x++){
               rowdata.append(((pvxTable.ColumnData) tColumns.get(x)).cTitle); rowdata.append(sep);
            }
            retStr = rowdata.toString();
            return retStr;
        }
        if ( nrow<pvxRows.size() ) {
            Vector row = (Vector)pvxRows.elementAt(nrow);
            for(int x=1 ; x < colcnt ; x++){
                pvxCellData cd = (pvxCellData)row.elementAt(x);

                // Reads through getEditSafeValue so a cell being edited shows its typed text
                // rather than the stored value.
                rowdata.append( getEditSafeValue(x, nrow, cd) );
                rowdata.append(sep);
            }
            retStr = rowdata.toString();
            return retStr;
        }
        else { return retStr; }
    }

    /**
     * Grid-level key handling: Tab commits any edit and moves according to tabmode, the arrows
     * move one cell, and Shift and Ctrl are tracked as flags for range and additive selection.
     */
    class PvxGridKeyHandler extends KeyAdapter  {
        public void keyPressed(KeyEvent evt) {

           switch(evt.getKeyCode()) {

                case KeyEvent.VK_TAB:
                    tab = true;
                    // The edit is committed before moving so its text is stored and signalled
                    // before the current cell changes.
                    if( isEditing() ) {
                        TableCellEditor tce =getCellEditor(getEditingRow(),getEditingColumn());   
                        tce.stopCellEditing();
                    }
                    switch(tabmode){
                        // Mode 1 moves along the row and stops at its ends; when no move is
                        // possible, the Tab key code is passed on through keh's key listener
                        // instead.
                        case 1:
                            boolean success;
                            if( shftDwn){
                                success = mvPrevCell();
                            }
                            else {
                                success = advCell();
                            }
                            if( !success ) keh.getPvxKeyListener().write1BKeyCode( evt.getKeyCode( ) );
                       break;
                        // Mode 2 wraps: on the last column it moves to column 0 of the next row
                        // (row 0 after the last row), and advCell then steps to column 1; for
                        // example, on row 2 of 5 at the last column, Tab goes to row 3, column 1.
                        case 2:
                            if( sel_col == getColumnCount()-1){
                                sel_col = 0;
                                if( sel_row == getRowCount()-1) {
                                    sel_row = 0;
                                }
                                else {
                                    sel_row++;
                                }
   
                            }
                            advCell();
                        break;
                         // Mode 3 moves down a row on Tab and up on Shift+Tab, doing nothing at
                         // the first or last row.
                         case 3:
                           if( shftDwn ){
                            if ( sel_row > 0 ) mvUpRow();
                            }
                            else{
                                 if( sel_row < getRowCount()-1 ) mvDownRow();
                            }
                            break;
                        // Mode 4 wraps vertically: on the last row sel_row is set to -1 so
                        // mvDownRow lands on row 0, and on row 0 with Shift it is set to the row
                        // count so mvUpRow lands on the last row.
                        case 4:
                            if(shftDwn ){
                               if( sel_row==0) sel_row = getRowCount();
                               mvUpRow();
                            }
                            else {
                               if( sel_row==getRowCount()-1) sel_row = -1;
                               mvDownRow();
                            }
                            break;
                    }
                    // tab stays true only for the length of the move, so the move methods and
                    // addToSelected treat the move as a Tab step and not as a Shift range.
                    tab = false;
 
                    break;
                // Arrow keys move through the same helpers as Tab, so the locked-cell skipping and
                // selection updates are the same.
                case KeyEvent.VK_UP:
                    mvUpRow();
                    break;
                case KeyEvent.VK_DOWN:
                    mvDownRow();
                    break;
                case KeyEvent.VK_RIGHT:
                    advCell();
                    break;
                case KeyEvent.VK_LEFT:
                    mvPrevCell();
                    break;
                case KeyEvent.VK_SHIFT:
                    shftDwn = true;
                    break;
                case KeyEvent.VK_CONTROL:
                    ctrlDwn = true;
                    break;
            }    

        }
        /**
         * Clears the modifier flags on release; without this, later moves would keep extending or
         * adding to the selection.
         */
        public void keyReleased(KeyEvent evt){

            switch( evt.getKeyCode() ){
                case KeyEvent.VK_SHIFT:
                    shftDwn = false;
                    break;
                case KeyEvent.VK_CONTROL:
                    ctrlDwn = false;
                    break;
            
            }
    }
        /**
         * Converts the typed character to upper case when the current cell's uppercase flag is
         * set, so the editor receives the changed character.
         */
        public void keyTyped(KeyEvent evt){
            // sel_row can point past the last row after rows are removed, so typing there is
            // ignored.
            if( sel_row >= pvxRows.size() ) { return; }
            Vector tblrow = (Vector)pvxRows.elementAt(sel_row);
            pvxCellData pdo =(pvxCellData)tblrow.elementAt(sel_col);
            if( pdo.uppercase ){
                evt.setKeyChar( Character.toUpperCase( evt.getKeyChar() ) );
            }

        }
   }

    /**
     * Moves the current cell one column right and returns false only when already on the last
     * column. Without Shift or Tab it calls changeSelection on the cell being left; otherwise it
     * calls changeSelection on the new cell with toggle set.
     */
    private boolean advCell( ){

        if( (sel_col+1) <= (getColumnCount()-1) )   {

            // Commits any open edit first, so the old cell's value is stored before the selection
            // moves.
            clearEdit();

            sel_col++;
            // propagate change condition to table
            if( !shftDwn && !tab){
               changeSelection(sel_row, sel_col-1,false,false);
            }else {
                changeSelection(sel_row, sel_col,true,false);
            }
            // Makes the new cell the selected cell, which also sends focus or exit signals when
            // auto is set.
            addToSelected(sel_col,sel_row);
            if( skipLockedCells >0 ) {
               Vector rows =(Vector) pvxRows.elementAt(sel_row);
               pvxCellData pdo = ((pvxCellData)rows.elementAt(sel_col ));

               // Skips a locked cell by recursing; with columns 1 to 4 and column 3 locked, Right
               // from column 2 ends on column 4, but a locked last column stays selected because
               // the recursive false is ignored and true is returned.
               if( ! pdo.unlocked ) { advCell(); }
            }
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Moves one column left; the result is clamped to column 1, so the margin is never reached,
     * and from column 1 the call stays there and still returns true.
     */
    private boolean mvPrevCell( ){

       if( (sel_col-1) >= 0 )   {

            clearEdit();

            sel_col--;

            sel_col =Math.max(sel_col,1);

            // propagate change condition to table
            if( !shftDwn && !tab ){
               changeSelection(sel_row, sel_col+1,false,false);
            }else {
                changeSelection(sel_row, sel_col,true,false);
            }
            addToSelected(sel_col,sel_row);

            if( skipLockedCells >0 ) {
               Vector rows = (Vector)pvxRows.elementAt(sel_row);
               pvxCellData pdo = ((pvxCellData)rows.elementAt(sel_col));

              // Stops skipping at column 1, so a locked column 1 can still end up current.
              if( ! pdo.unlocked && sel_col > 1 ) { mvPrevCell(); }
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Moves one row down and returns false on the last row; any edit is committed even when no
     * move happens.
     */
    public boolean mvDownRow( ){

        clearEdit();

        if( (sel_row+1) <= (getRowCount()-1) )   {

            sel_row++;
            if( !shftDwn && !tab){
                changeSelection(sel_row-1, sel_col,false,false);
            }else {
                changeSelection(sel_row, sel_col,true,false);
            }
            addToSelected(sel_col,sel_row);
            if( skipLockedCells >0 ) {
               Vector rows = (Vector)pvxRows.elementAt(sel_row);
               pvxCellData pdo = ((pvxCellData)rows.elementAt(sel_col));

              // Recursion passes over locked cells in the same column; on the last row the locked
              // cell stays current.
              if( ! pdo.unlocked ) { mvDownRow(); }
            }
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * Mirror of mvDownRow: commits any edit, moves one row up, returns false on row 0, and skips
     * locked cells by recursing.
     */
    public boolean mvUpRow( ){

        clearEdit();

        if( (sel_row-1) >= 0 )   {

           sel_row--;
           if( !shftDwn && !tab ){
              changeSelection(sel_row+1, sel_col,false,false);
           }else {
             changeSelection(sel_row, sel_col,true,false);
           }
           addToSelected(sel_col,sel_row);
           if( skipLockedCells >0 ) {
              Vector rows = (Vector)pvxRows.elementAt(sel_row);
              pvxCellData pdo = ((pvxCellData)rows.elementAt(sel_col));

              if( ! pdo.unlocked ) { mvUpRow(); }
           }
           return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns the stored value's text with no bounds check, so an out-of-range cell throws.
     */
    public String getStrValue(int col , int row ){
        Vector rows =(Vector) pvxRows.elementAt(row);
        pvxCellData pdo = ((pvxCellData)rows.elementAt(col ));
        return  pdo.toString();
    }
    /**
     * Central selection update: without Ctrl the old selection is cleared; with Shift (and not
     * during Tab) the anchor and new cell are kept and the rectangle between them filled,
     * otherwise the new cell becomes the anchor. It then sets sel_col and sel_row and, when the
     * grid has focus and auto is set, sends the exit or focus signal.
     */
    public void addToSelected(int col, int row ){

         if(!ctrlDwn){ clearSelection(); }
         // The anchor is added again because the clearSelection above may have removed it.
         if( shftDwn && !tab){ SelectedCells.add(lstP); }
         Point rcp = new Point(col,row); ;
         sel_col = col; sel_row = row;
         SelectedCells.add(rcp);

         // For example, anchor (2,1) and new cell (4,3) fill columns 2 to 4 of rows 1 to 3, nine
         // cells in all.
         if( shftDwn && !tab ){

             includeAllCells(Math.min(lstP.x,rcp.x),Math.min(lstP.y,rcp.y),
             Math.max(rcp.x,lstP.x),Math.max(rcp.y,lstP.y)  );
         }
         else{
             // Only a non-range move captures the cell text and moves the anchor, so repeated
             // Shift moves all extend from the same start cell.
             curCellStr = getStrValue(col, row);
             lstP = rcp;
         }
         if (hasFocus && auto ) {
            Vector tblrow = (Vector)pvxRows.elementAt(lstP.y);
            pvxTable.pvxCellData pdo;
            pdo=(pvxCellData)tblrow.elementAt(lstP.x);

            // Locked button and lookup cells (types 4, 12 and 13) send no signal, because their
            // own button press is signalled separately.
            if( (pdo.cellType==4 || pdo.cellType==12 || pdo.cellType==13)
            && !pdo.unlocked ) return;
            // With SignalOnExit the control value is signalled; otherwise focusValue is signalled
            // when it is nonzero. In both cases ctlSnt records that the move was handled.
            if( SignalOnExit ){  notitfyCtlObserver(ctlValue) ; ctlSnt = true; }
            else {
                 if( focusValue !=0){ notitfyCtlObserver(focusValue); }
                 ctlSnt = true;
            }
         }
         // The header is repainted when a track colour is set, so its drawing follows the current
         // cell.
         if( trackColr !=null ) getTableHeader().repaint();
    }

    /**
     * Adds every cell of the inclusive rectangle from (x1,y1) to (x2,y2) that is not already in
     * SelectedCells, then sorts the list; each cell is checked with a linear scan, so large
     * rectangles cost the rectangle size times the list size.
     */
    public void includeAllCells(int x1, int y1, int x2,  int y2){

        for(int y=y1; y <= y2; y++){
            for(int x=x1 ; x<=x2;){
                boolean containsPoint = false;
                Point ep;
                for (int enm = SelectedCells.size() ,enIndex=0 ; enIndex < enm ;  enIndex++) {
                    ep = (Point)SelectedCells.get(enIndex);

                    if(( ep.y == y  ) && ( ep.x == x )) {
                        containsPoint = true;
                    }
                }
                if( !containsPoint ) {
                   Point fillrcp = new Point(x,y);
                   SelectedCells.add(fillrcp);
                }
                x++;
            }
        }
        // Keep the selected cells in row-major order
        Collections.sort(SelectedCells,selectedCellSorter);
    }

    /**
     * Mouse handling for both the table body and the header: a press selects cells, records the
     * drag start, toggles check boxes in row mode and signals margin or header clicks; a drag
     * builds a rectangular selection.
     */
    class PvxTblMouseListener extends MouseInputAdapter{

        /**
         * Every click clears the EOM byte, so the byte from an earlier key action is not reported
         * for it.
         */
        public void mouseClicked(MouseEvent evt){
            setEOM((byte)0);
        }

        /**
         * Only single presses act, and only while the control is enabled; the first press also
         * takes focus and sets hasFocus.
         */
        public void mousePressed(MouseEvent evt){
            if( ctrlEnabled && evt.getClickCount()  <=1 ){
                if ( !hasFocus){
                   requestFocusInWindow();
                   hasFocus = true;
                }

                Point p = evt.getPoint();
                int x = columnAtPoint(p),
                y = rowAtPoint(p);

                // A press in the margin records the row for a row drag; a press anywhere else
                // stores -111, which is the only value for which mouseDragged extends a selection.
                if( x==0 ) { draggedFromRow_N = y; }
                else {draggedFromRow_N = -111;}

                // On the header, y becomes -2 so later steps treat it as a header click; data-cell
                // presses update the selection at once.
                if( evt.getSource() instanceof JTableHeader ){
                    y = -2;
                }else if (x>0) addToSelected(x, y);

                // Right-clicks record the menu position with a 1-based row, so a header
                // right-click gives -1.
                if( SwingUtilities.isRightMouseButton(evt) ){
                    menuCol = x;
                    menuRow = y+1;
                }

                // For a data cell in row-highlight mode (cell selection off) a check-box cell is
                // toggled directly here, because isCellEditable returns false in that mode and no
                // editor opens.
                if( (x!=0) && (y!=-2)){

                    if( !getCellSelectionEnabled() ) {
                        Vector vrows  = (Vector)pvxRows.elementAt(y);
                        pvxTable.pvxCellData pdo = (pvxCellData)vrows.elementAt(x);


                        if(pdo.cellType==5 ){
                            Object ob = pdo.getValue();
                            if( ob instanceof Boolean ){
                                Boolean nwVal = new Boolean(!((Boolean)ob).booleanValue());
                                pdo.setValue(nwVal);
                                setEOM((byte) -1);
                                notitfyCtlObserver(ctlValue);
                                ctlSnt = true;
                            }
                        }
                    }
                }else {

                    // Margin and header presses are signalled with EOM 1 and queued, so XRead
                    // reports them with column -1 for the margin and row -1 for the header.
                    setEOM((byte) 1);

                    notitfyCtlObserver(ctlValue);

                    changedCells.add(new Point(x,y));
                }
            }
        }

        /**
         * Drag selection works only when the press was outside the margin and the control is
         * enabled.
         */
        public void mouseDragged(MouseEvent evt){

            if(!ctrlEnabled)return;

            if( draggedFromRow_N!=-111)return;

            Point p = evt.getPoint();
            int eX = columnAtPoint(p);
            int eY = rowAtPoint(p);

            // The selection is rebuilt only when the pointer enters a different cell, as the
            // anchor plus the rectangle up to the cell under the pointer; the anchor itself does
            // not move.
            if( (sel_col!=eX) || (sel_row !=eY) ){

                clearSelection();
                SelectedCells.add(lstP);
                sel_col = eX; sel_row = eY;
                includeAllCells(Math.min(lstP.x,eX),Math.min(lstP.y,eY),
                Math.max(lstP.x,eX),Math.max(eY,lstP.y)  );

            }

        }
    }
    
	/**
	 * Deletes by 1-based position: (0,0) removes every data column and all rows, (0,n) removes row
	 * n, (c,n) empties row n from column 1, row -1 squeezes the header to one pixel high, column
	 * -1 hides the margin, and (c,0) removes column c. Out-of-range requests report code 60
	 * through conCon.synCan.
	 */
	public void delRwCl(int ncol,int nrow){
		this.clearSelection();
		if (isEditing()){
			TableCellEditor tce = getCellEditor(this.getEditingRow(),this.getEditingColumn());
			tce.stopCellEditing();
		}
		// Columns are removed from the last one down to 1, so the indices of the columns still to
		// go do not shift.
		if( ncol == 0 && nrow == 0 ){
				TableColumnModel tcm = getColumnModel();
				int cols = tcm.getColumnCount() - 1;
				pvxRows.size();
				for( int x = cols; x > 0; x--){
					removeXCol(x);
				}
				pvxRows.clear();
			
			return;
		}
		
		if	(ncol > this.getColumnCount()-1 || nrow > this.getRowCount()+1){
			conCon.synCan(60);
			return;
		}
		
		if(nrow>0)
		{
			if(ncol==0){
				// Row numbers arrive 1-based, so one is taken off before the Vector index is used.
				nrow--;
				pvxRows.removeElementAt(nrow);
				this.tableChanged(new TableModelEvent(pvTM));
			}else{
				// Passes an empty text to the 3-argument loadTxt, which hands it to the 2-argument
				// loadTxt for that row.
				loadTxt("",nrow,1);
				
			}
		}else if (nrow==-1){
			
			// The header is kept but fixed at a height of 1 pixel by setting the same size as
			// maximum, minimum and preferred.
			JTableHeader head= this.getTableHeader();
			Dimension dim = new Dimension(head.getWidth(),1);
			head.setMaximumSize(dim);
			head.setMinimumSize(dim);
			head.setPreferredSize(dim);
			this.tableChanged(new TableModelEvent(pvTM, -1));
			this.setSize();
			
		}
		else if (ncol==-1)
		{
			// The margin is hidden by setting width 0 both in the stored column data and in every
			// cell, so setSize and the join painting also see zero.
			TableColumn tc = getColumnModel().getColumn(0);
			
			/*
			 * First, set the data model values to 0
			 */
			ColumnData cd = (ColumnData)tColumns.get(0);
			cd.cWidth=0;
			
			/*
			 * Next, set the table values
			 */
			tc.setMaxWidth(0);
			tc.setPreferredWidth(0);
			
			/* now for the cells in this column...
			 * 
			 */
			int nmElem=pvxRows.size();
			pvxCellData pdo;
			 for (int rx=0;rx<nmElem;rx++)
			 {
				 Vector vrows = (Vector)pvxRows.elementAt(rx);
				 pdo = (pvxCellData)vrows.elementAt(0);
				 pdo.cWidth=0;
			 }
			 this.tableChanged(new TableModelEvent(pvTM, -1));
			 
			 this.setSize();
			 this.doLayout();
									
			
		}else
		{
			removeXCol(ncol);
		}
	}
	/**
	 * Removes column ncol from colProp, the column model, tColumns and every row Vector, in that
	 * order; the row count is read before anything changes.
	 */
	public void removeXCol( int ncol){
		char [] newColProp;
		TableColumnModel tcm = this.getColumnModel();
		int rows = getRowCount();
		if (isEditing()){
			TableCellEditor tce = getCellEditor(this.getEditingRow(),this.getEditingColumn());
			tce.stopCellEditing();
		}
		
		// columns is decremented first; if it reaches 0 nothing else is removed.
		columns--;
	    if(columns>0){
	    	newColProp = new char[columns];
	    	int nwX = 0;
	        int oldX = 0;
	        // Copies colProp while skipping index ncol; with columns reduced to 3 and ncol 2,
	        // [a,b,c,d] becomes [a,b,d].
	        while (nwX<this.columns){
	        	if(oldX==ncol)oldX++;
	        	newColProp[nwX]=colProp[oldX];
	        	nwX++;
	        	oldX++;
	        }
	        TableColumn tc = tcm.getColumn(ncol);
	        tcm.removeColumn(tc);
	        colProp=newColProp;
		    tColumns.remove(ncol);
			if (!pvxRows.isEmpty()){
				for( int rx = 0 ; rx < rows; rx++){
					Vector rows2 = (Vector)pvxRows.elementAt(rx);
					rows2.removeElementAt(ncol);
				}
			}
		    this.tableChanged(new TableModelEvent(pvTM, -1));
			this.doLayout();
		    this.setSize();
	    }
	}
	/**
	 * Sets the unlocked flag on one cell, a whole row, a whole column or the whole grid; row is
	 * 1-based with 0 meaning all rows, and col 0 means all columns including the margin.
	 */
	public void lockCells(int col,int row,boolean unlocked){
		int numRows=1, numCols=2;
		Vector vrow;
		pvxCellData pdo;

		int row_indx,col_indx,adj_row,adj_col;
		// After this step, row 0 has become -1, which selects the all-rows loop.
		row --;
		if (row==-1){
			numRows=this.getRowCount();
		}
			
		
		if (col==0)
		{
			numCols = this.getColumnCount();
			
		} else
		{
			numCols=1;
		}
		for (row_indx=0;row_indx<numRows;row_indx++)
		{
			// Math.max picks the fixed row when one is given and otherwise walks the loop index;
			// with row -1 and 3 rows it visits rows 0, 1 and 2, and with row 4 it visits only row
			// 4. Columns work the same way.
			adj_row = Math.max(row,row_indx);
			for (col_indx=0;col_indx<numCols;col_indx++)
			{
				adj_col=Math.max(col,col_indx);
				vrow = (Vector)pvxRows.elementAt(adj_row);
				pdo = (pvxCellData)vrow.elementAt(adj_col);
				pdo.unlocked=unlocked;
			}
			this.tableChanged(new TableModelEvent(pvTM, adj_row));

		}
		
	}
	/**
	 * Decides editability only when cell selection and the control are enabled; it also records
	 * ed_row and ed_col, which the editor listeners and the lookup editor read to know which cell
	 * is being edited.
	 */
	public boolean isCellEditable(int row,int col) {
		if (this.getCellSelectionEnabled() && ctrlEnabled){
			Vector vrow = (Vector)pvxRows.elementAt(row);
		    pvxCellData pdo = (pvxCellData)vrow.elementAt(col);
		    // Button cells outside the margin and lookup cells always open their editor, so their
		    // button can be pressed even when the cell is locked; getCellEditor then gives locked
		    // button cells the button editor.
		    if ((col!=0 && pdo.cellType==4) || pdo.cellType == 12 || pdo.cellType==13){
		    	ed_row=row;
		    	ed_col=col;
		    	return true;
		    }else if (pdo.unlocked){
		    	ed_row=row;
		    	ed_col=col;
		    }
		    return pdo.unlocked;
		 }
		return false;
	
	}
	/**
	 * The current cell always counts as selected; in row mode (cell selection off) the whole
	 * current row does, and otherwise SelectedCells is scanned.
	 */
	public boolean isCellSelected(int row, int column) {
		int myenum,enIndx;
		Point p;
		if((this.sel_col ==column && this.sel_row==row)||(!this.getCellSelectionEnabled()&&this.sel_row==row))return true;
		myenum = SelectedCells.size();
		for (enIndx=0;enIndx<myenum;enIndx++)
		{
			p = (Point) SelectedCells.get(enIndx);
			if ( p.y == row && p.x==column){
				return true;
			}
		}
		return false;
	}

	public void XSelectReset(){
        this.clearSelection();
		
	}
	/**
	 * Returns a cell's text as bytes, using 1-based rows: row n reads a cell, row -1 the column
	 * title, and row 0 gives nothing. A negative column reads the margin. An empty text gives
	 * null, not an empty array.
	 */
	public byte [] XFind(int col,int row){
		int varLen;
		String text="";
		if(col> this.getColumnCount()-1 || row > this.getRowCount() ){
			conCon.synCan(60);
			return null;
		}
		if (col<0){
			col=0;
		}
		
		if (row > 0){
			row--;
			Vector tblrow = (Vector)pvxRows.elementAt(row);
			 pvxCellData pdo = (pvxCellData)tblrow.elementAt(col);
			 // Reading through getEditSafeValue picks up text still in an open editor.
			 text = getEditSafeValue(col, row, pdo);
		}else if (row == -1){
			ColumnData cd = (ColumnData)tColumns.get(col);
			text = cd.cTitle;
		}
	    byte [] data = null;
	    varLen = text.length();
	    if (varLen > 0){
		    data = new byte[varLen];
		    System.arraycopy(text.getBytes(),0,data,0,varLen);
	    }
	    return data;
	}
	/**
	 * Writes one cell (row 1-based) or, with row -1, a column title; row 0 writes nothing. A
	 * negative column writes to the margin.
	 */
	public void XWrite(int col,int row,String newText){
		if(col > this.getColumnCount()-1 || row > this.getRowCount() ){
			conCon.synCan(60);
			return;
		}
		if (col<0){
			col=0;
		}
		if (row > 0){
			row--;
			setValueAt(newText, row, col);
			this.tableChanged(new TableModelEvent(pvTM, row));
		}else if (row == -1){
			ColumnData cd = (ColumnData)tColumns.get(col);
			cd.cTitle=newText;
			this.tableChanged(new TableModelEvent(pvTM, -1));
			this.setSize();
		}
	}
	
	/**
	 * Starts a selection read: returns the first selected cell as 4 bytes, the column then the
	 * 1-based row, each high byte first, and resets readIndx to 0. For column 3 on row index 4 the
	 * bytes are 0, 3, 0, 5. An empty selection reports code 11 and returns null.
	 */
	public byte [] SelectRead(){
		Point p;
		int y;
		if (SelectedCells.isEmpty()){
			conCon.synCan(11);
			return null;
		}else{
			p = (Point)SelectedCells.get(0);
			 byte [] data = new byte[4];
			 y=p.y+1;
			 data[0]=(byte)((p.x>>8)&0xff);
			 data[1]=(byte)(p.x&0xff);
			 data[2]=(byte)((y>>8)&0xff);
			 data[3]=(byte)(y&0xff);
			 this.readIndx=0;
			 return data;
		}
	 }

	 /**
	  * Moves readIndx on by one before reading, so calls after SelectRead return the second cell,
	  * the third and so on; past the last cell it reports code 11 and returns null.
	  */
	 public byte [] SelectReadNext(){
		 Point p;
		 if (SelectedCells.isEmpty()){
			conCon.synCan(11);
			return null;
		 }else{
			 readIndx++;
			 if (readIndx>SelectedCells.size()-1)
			 {
				 conCon.synCan(11);
				 return null;
			 }
			 p = (Point)SelectedCells.get(readIndx);
			 byte [] data = new byte[4];
			 data[0]=(byte)((p.x>>8)&0xff);
			 data[1]=(byte)(p.x&0xff);
			 data[2]=(byte)(((p.y+1)>>8)&0xff);
			 data[3]=(byte)((p.y+1)&0xff);
		
		 return data;
		 }
	 }
	 
	 public byte [] XReadNext(){
		 return XRead();
	 }	
	 /**
	  * Takes the oldest entry from changedCells and returns it as the EOM byte, the column and the
	  * 1-based row as big-endian shorts, then the cell text. For EOM 13, column 2, row index 4 and
	  * "AB" the bytes are 13, 0, 2, 0, 5, 'A', 'B'.
	  */
	 public byte [] XRead(){
		 int x,y,varLen;
		 Vector tblrow;
		 // Makes sure the queue holds at least one entry (the edited or current cell), so the
		 // removal below always has something to take.
		 prepCellSelectionForRead();
		 Point p = (Point)changedCells.get(0);
         x = p.x; y= p.y;
		 String text;
		 
		 // A queued header click (row -2) is reported as row -1 with no text.
		 if(y==-2){text="";y=-1;}
		 else{
		 	tblrow = (Vector)pvxRows.elementAt(y);
		 	 pvxCellData pdo = (pvxCellData)tblrow.elementAt(x);
		     text = getEditSafeValue(p.x, p.y, pdo);
		     y++;
		 }
		 changedCells.remove(0);
		 varLen = text.length();
		 byte [] data = new byte[varLen+5];
		 // The margin column is reported as -1, which the masks encode as two 0xFF bytes.
		 if (x==0){x=-1;}
		 data[0]=this.getEOM();
		 data[1]=(byte)((x>>8)&0xff);
		 data[2]=(byte)(x&0xff);
		 data[3]=(byte)((y>>8)&0xff);
		 data[4]=(byte)(y&0xff);
		 if (varLen>0){
			 System.arraycopy(text.getBytes(),0,data,5,varLen);
		 }
		 readIndx=0;
		 return data;
	 }
	 /**
	  * Returns a cell's text; when that very cell is open in an editor (drop boxes excluded) it
	  * first commits the editor so the typed text is stored, then reopens the editor so the user's
	  * editing continues. pvxRead keeps the editor listener from signalling or queuing this
	  * internal stop.
	  */
	 private String getEditSafeValue(int ncol,int nrow,pvxCellData pdo)
	 {
		 String retValue;
		 pvxRead=true;
		 if (isEditing() && this.getEditingColumn() == ncol
				 && this.getEditingRow()==nrow && pdo.cellType!=7 && pdo.cellType != 8)
		 {			
			TableCellEditor tce = getCellEditor(nrow,ncol);
			tce.stopCellEditing();
			retValue=pdo.toString();
			focusXEdit(ncol,nrow,pdo);
		 }else
		 {
		    retValue=pdo.toString();
		 }
		 pvxRead=false;
		 return retValue;
	 }
	 /**
	  * Moves to the Swing selection's anchor cell, or to the last selected point when a selection
	  * model is missing, converting to the 1-based row that gotoCell expects.
	  */
	 public void gotoGridCell(boolean edit)
	 {
		 int c,r;
		 ListSelectionModel rsm ;
		 ListSelectionModel csm ;
		 if(!SelectedCells.isEmpty())
		 {
			 rsm = this.getSelectionModel();
			 csm = this.getColumnModel().getSelectionModel();
			 if (rsm == null || csm == null )
			 {
		         int lstSl = SelectedCells.size()-1;
				 Point p = (Point)SelectedCells.get(lstSl);
				 c=p.x;r=p.y+1;
			 }else 
			 {
				 c=csm.getAnchorSelectionIndex();
				 r=rsm.getAnchorSelectionIndex()+1;
			 }
			 this.gotoCell(c,r, edit);
		 }
	 } 
	 /**
	  * Commits any open edit and returns focus to the grid; every move method runs this first.
	  */
	 public final void clearEdit()
	 {
		 if (isEditing())
		 {
			 TableCellEditor tce = getCellEditor(this.getEditingRow(),this.getEditingColumn());
			 tce.stopCellEditing();
		 }
		 this.requestFocus();
	 }
	 /**
	  * With no selection only the open edit is committed; otherwise it moves to the first selected
	  * cell.
	  */
	 public void gotoCell(boolean edit)
	 {
		 if (SelectedCells.isEmpty()){
			 this.clearEdit();	 
		 }else
		 {
		 	Point p = (Point)SelectedCells.get(0);
		 	this.gotoCell(p.x,p.y+1,edit);		
		 }
	 }	 
	 public void gotoCell(int ncol,int nrow,boolean edit) { this.gotoCell(ncol,nrow,edit,1,1); }
	 /**
	  * Without edit, adds cells to SelectedCells without clearing it: (0,0) adds every cell
	  * including the margin, column 0 adds a whole row, row 0 adds a whole column, and otherwise a
	  * block of forCols by forRows cells from (ncol, nrow). With edit, it makes that one cell
	  * current and opens its editor. Rows are 1-based.
	  */
	 public void gotoCell(int ncol,int nrow,boolean edit,int forCols,int forRows){
		 if(ncol > this.getColumnCount()-1 || nrow > this.getRowCount() ){
				conCon.synCan(60);
				return;
		 }
		 if (!edit){
			 int totCols,totRows;
			 totCols= this.getColumnCount();
			 totRows= this.getRowCount();
			 if (ncol==0 && nrow == 0){
				 for(int y=0;y<totRows;y++)
	             for(int x=0;x<totCols;x++){
					 SelectedCells.add(new Point(x,y));			
				 }
				 this.tableChanged(new TableModelEvent(pvTM, 0,totRows-1));

			 }else if (ncol==0){
				 // For example, gotoCell(0,3,false) adds every cell of row index 2 and repaints
				 // that row.
				 nrow--;
				 for(int x=0;x<totCols;x++){
					 SelectedCells.add(new Point(x,nrow));			
				 }
				 this.tableChanged(new TableModelEvent(pvTM, nrow));
				 
			 }else if (nrow==0)
			 {
				 for(int y=0;y<=totRows-1;y++){
					 SelectedCells.add(new Point(ncol,y));			
				 }
				 this.tableChanged(new TableModelEvent(pvTM, 0,totRows-1));

			 }else
			 {
			 	nrow--;
			 	// add the requested block of cells to SelectedCells
			 	int colsToSelect=ncol+forCols;
			 	// A block that would run past the last row or column is refused with code 60
			 	// before any cell is added; gotoCell(2,3,false,2,2) selects columns 2 to 3 of row
			 	// indices 2 to 3.
			 	int rowsToSelect=nrow+forRows;
			 	if (rowsToSelect > totRows || colsToSelect > totCols){
			 		conCon.synCan(60);
			 		return;
			 	}
			 	for(int row_indx=nrow;row_indx<rowsToSelect;row_indx++)
			 	{
			 		for(int col_indx=ncol;col_indx<colsToSelect;col_indx++)
			 		{
			 			SelectedCells.add(new Point(col_indx,row_indx));
			 		}
			 		this.tableChanged(new TableModelEvent(pvTM, row_indx));
			 	}
			 }
		 }else{
		 	// In edit mode row 0 is taken as the first row and is not converted like the other row
		 	// numbers.
		 	if (nrow!=0)nrow--;
		 	this.clearSelection();
		 	Vector vrow = (Vector)pvxRows.elementAt(nrow);
		    pvxCellData pdo = (pvxCellData)vrow.elementAt(ncol);
		    focusXEdit(ncol,nrow,pdo);
		    this.SelectedCells.add(new Point(ncol,nrow));
		    this.changeSelection(nrow, ncol, false, false);
		 }	
		 // The current cell is updated in every mode, so later keyboard moves start from the
		 // requested cell.
		 sel_row=nrow;sel_col=ncol;
	 }
	 /**
	  * Opens the editor through the overridden editCellAt, so a cell covered by a join opens its
	  * parent, then puts keyboard focus on the editor component.
	  */
	 private void focusXEdit(int ncol,int nrow,pvxCellData pdo)
	 {
		 this.editCellAt(nrow,ncol);
		 
		 TableCellEditor cle = this.getCellEditor(nrow,ncol);
		 Component cmp =  cle.getTableCellEditorComponent(this, pdo.getValue(),
					true, nrow, ncol);
		 
		 cmp.requestFocusInWindow();
	 }
	 
 	/**
 	 * Loads delimited text into a row: (0,0) reloads the headers and fills row 1; a column past
 	 * the end adds columns, and a grid holding only the margin is rebuilt with one column per
 	 * separator in the text; a row past the end adds rows before loadTxt stores the values.
 	 */
 	public void loadXTxt(String txt,int col,int row)
 	{
 		
 		if (col == 0 && row == 0 )
 		{
 			clearSelection();
 			row = -1;
 			loadTxt(txt,row);
 			// The second load puts the same text into row 1 from column 1, because loadTxt raises
 			// a column number below 1 by one.
 			if (!txt.equals("")){loadTxt(txt,1,col);}
 			this.tableChanged(new TableModelEvent(pvTM));
 			
 			return;
 		}
 		if (col > this.getColumnCount()-1)
 		{
 			// A grid with only the margin gets a format with one "l5 ," entry for the margin plus
 			// one per separator in the text, so every value has a column; the header is then
 			// cleared and row 1 loaded.
 			if (this.getColumnCount()==1)
 			{
 				int cols = JavXUtil.getOccur(txt,sep);
 				int x=0;
 				StringBuffer buf=new StringBuffer("l5 ,");
 				while( x < cols )
 				{
 					buf.append("l5 ,");
 					x++;
 				}
 				format=buf.toString();
 				super.initTableCols(cols+1);
 				setUpMrgin();
 	            setSize();
 	           loadTxt("",-1,1);
 	            loadTxt(txt,1,1);
 	            return;
 	           
             }
 			this.AddRwCl(col,0);
 		}
 		// Rows are added only when a row beyond the first is requested past the end, so loading
 		// row 1 on an empty grid goes straight to loadTxt.
 		if (row > 1 && row > this.getRowCount() )
 		{
 			this.AddRwCl(0,row);
 		 	
 		}
		this.loadTxt(txt,row,col);	
 
 	}
 	/**
 	 * Adds rows or columns by 1-based position: a row past the end pads with empty rows up to it,
 	 * otherwise a new row is inserted before row nrow; a column past the end appends columns up to
 	 * it, otherwise one is appended and moved to position ncol. Any open edit is committed first.
 	 */
 	public void AddRwCl(int ncol,int nrow){
 		clearSelection();
 		int curCol;	
 		if (isEditing()){
  			TableCellEditor tce = getCellEditor(this.getEditingRow(),this.getEditingColumn());
  			tce.stopCellEditing();
  		}
 		// A negative column is reported with code 60, but the row part still runs.
 		if (ncol < 0){
			conCon.synCan(60);
		}
 		
		if (nrow > 0)
		{	
			int rwElem = this.getRowCount();
			// Padding writes an empty value into column 1 of each missing row, one row index at a
			// time.
			if (nrow > rwElem){
				for(int rx=rwElem;rx<nrow;rx++){
					setValueAt("", rx, 1);
				}
			}else{
				nrow--;
				Vector vecrow = this.getNewRow();
			    pvxRows.insertElementAt(vecrow,nrow);
			    this.tableChanged(new TableModelEvent(pvTM));
			}					
		} 
		if (ncol>0) 
		{ 
			curCol = this.getColumnCount()-1;
			if( ncol > curCol)
			{
				// addXColumns treats its argument as the new total column count, so each pass adds
				// one; with columns 0 to 2 and ncol 5, three passes leave columns 0 to 5.
				int addCols = ncol - curCol;
				for( int x = 0; x < addCols; x++)
				{
					this.addXColumns(this.getColumnCount()+1);
				}
				return;
			}
			// Inserting in the middle appends a column and then moves the last one to ncol.
			this.addXColumns(this.getColumnCount()+1);  
			this.moveColumn(ncol);
		
		}
 	}
	/**
	 * Resets cells to their column defaults with an empty value: (0,0) clears every cell including
	 * the margin, (c,n) clears a forCols by forRows block from there, row 0 clears one column and
	 * column 0 clears one row including the margin. Rows are 1-based.
	 */
	public void clearRwCl(int ncol,int nrow,int forCols,int forRows){
		int colCount = this.getColumnCount()-1;
		int rowCount = this.getRowCount();
		if(ncol> colCount ||nrow >rowCount){
			conCon.synCan(60);
			return;
		}
		if (nrow == 0 && ncol == 0){
			for(int row_indx=0;row_indx<rowCount;row_indx++){
				for(int col_indx=0;col_indx<colCount+1;col_indx++){
					this.resetCell(col_indx,row_indx);
				}
			}
			return;

		}
		if (nrow > 0 && ncol>0){
			nrow--;
			int colsToClear = ncol + forCols;
			int rowsToClear = nrow + forRows;
			// A block that runs past the last row or column is refused before any cell is cleared.
			if (rowsToClear > rowCount || colsToClear > colCount+1 ){
				conCon.synCan(60);
				return;
			}
			for(int row_indx=nrow;row_indx<rowsToClear;row_indx++){
				for(int col_indx=ncol;col_indx<colsToClear;col_indx++){
					this.resetCell(col_indx,row_indx);
				}
			}
			return;
			
		}else if (nrow == 0 ){
			for(int row_indx=0;row_indx<rowCount;row_indx++){
				this.resetCell(ncol,row_indx);
			}
			return;
			
		}else if (ncol == 0 ){
			nrow--;
			for(int col_indx=0;col_indx<colCount+1;col_indx++){
				this.resetCell(col_indx,nrow);
			}
			return;
		}
	}
	/**
	 * Restores the cell's column defaults, empties its value and repaints its row.
	 */
	public void resetCell(int ncol,int nrow)
	{
		Vector tblrow = (Vector)pvxRows.elementAt(nrow);
 	    pvxCellData pvData = (pvxCellData)tblrow.elementAt(ncol);
 	    setCellToColumnDefaults(ncol,pvData);
 	    pvData.setValue("");
 	    this.tableChanged(new TableModelEvent(pvTM, nrow));
	}
	 /**
	  * Signals a button or lookup press: sets EOM -1, queues the cell being edited, and signals
	  * the control.
	  */
	 public void btnEditorAction(){
	    this.setEOM((byte) -1);
    	this.changedCells.add(new Point(ed_col,ed_row));
    	this.notitfyCtlObserver(ctlValue);
    	ctlSnt=true;
	}
	/**
	 * Button editor built on DefaultCellEditor with a JCheckBox placeholder and then given the
	 * margin JButton as its component; one click starts it, and a press signals through
	 * btnEditorAction and ends editing without changing the cell value.
	 */
	class BtnEditor extends DefaultCellEditor {
		    
			  Object currentValue = null;
			  BtnEditorActionListener actList;
		   
		    public void setToNull(){
		    	((JButton)this.editorComponent).removeActionListener(actList);
		    	editorComponent.removeAll();
		    	editorComponent=null; actList=null; currentValue=null;
		    }
			public BtnEditor(JButton b) {
		      super(new JCheckBox());
		      this.editorComponent = b;
		      // One click starts editing, so a single click presses the button.
		      this.setClickCountToStart(1);
		     actList =  new BtnEditorActionListener();
			  b.addActionListener(actList);
		    }
			  class BtnEditorActionListener implements ActionListener{
		      public void actionPerformed(ActionEvent e) {
		    	  btnEditorAction();
		        BtnEditor.this.fireEditingStopped();
		      }
		    }
		    
		    protected void fireEditingStopped() {
		        super.fireEditingStopped();
		      }
		    /**
		     * Returns the value captured when editing started, so a button press leaves the cell's
		     * text as it was.
		     */
		    public Object getCellEditorValue() {
		        return currentValue;
		      }
		    /**
		     * Labels the button with the cell's value and keeps that value for getCellEditorValue.
		     */
		    public Component getTableCellEditorComponent(JTable table,
		          Object value, boolean isSelected, int row, int column) {
		      	if (value !=null){
		    	((JButton) editorComponent).setText(value.toString());
		    }
		        currentValue = value;
		        return editorComponent;
		       
		    }
		 
	 }

    /**
     * Editor for lookup cells (types 12 and 13), built around the shared PvxLookup: an unlocked
     * cell edits its query text, a locked one offers only the query button, and pressing that
     * button is signalled like a button cell.
     */
    class LookupEditor extends DefaultCellEditor {
        Object currentValue = null;
        LookKeyListener lookKeyList;
        LookFocusListener lookFocusList;
        BtnEditorActionListener lookActList;

        public LookupEditor(PvxLookup l) {
            super(new JTextField());
            editorComponent = l;
            setClickCountToStart(1);
            lookKeyList = new LookKeyListener();
            l.addKeyListener(lookKeyList);
            lookFocusList = new LookFocusListener();
            l.addFocusListener(lookFocusList);
            lookActList = new BtnEditorActionListener();
            // The query button goes through btnEditorAction, so it is queued and signalled the
            // same way as a button-cell press.
            l.qryBtn.addActionListener(lookActList);


        }

        class BtnEditorActionListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                btnEditorAction();
                fireEditingStopped();
            }
        }

        /**
         * Removes the three listeners from the lookup component and drops the references; it must
         * run before the component field is nulled, as setToNull does.
         */
        public void nullLookupEditor() {
            ((PvxLookup) editorComponent).removeKeyListener(lookKeyList);
            ((PvxLookup) editorComponent).removeFocusListener(lookFocusList);
            ((PvxLookup) editorComponent).qryBtn.removeActionListener(lookActList);

            lookActList = null;
            lookKeyList = null;
            lookFocusList = null;
            currentValue = null;
            editorComponent = null;

        }

        /**
         * Enter commits the text and passes the key to EnterListener for its EOM code, then
         * consumes it so the table does not also act on Enter; Up and Down commit and move one row
         * without the locked-cell skipping.
         */
        class LookKeyListener implements KeyListener {
            public void keyReleased(KeyEvent evt) {

            }

            public void keyTyped(KeyEvent evt) {

            }

            public void keyPressed(KeyEvent evt) {
                switch (evt.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        fireEditingStopped();
                        el.keyPressed(evt);
                        evt.consume();
                        break;
                    case KeyEvent.VK_UP:
                        fireEditingStopped();
                        if (sel_row - 1 >= 0) {
                            sel_row--;
                            changeSelection(sel_row, sel_col, false, false);
                            addToSelected(sel_col, sel_row);
                        }
                        break;
                    case KeyEvent.VK_DOWN:
                        fireEditingStopped();
                        if (sel_row + 1 <= getRowCount() - 1) {
                            sel_row++;
                            changeSelection(sel_row, sel_col, false, false);
                            addToSelected(sel_col, sel_row);
                        }
                        break;
                }
            }
        }

        class LookFocusListener implements FocusListener {
            /**
             * Sends focus to the text field for unlocked cells (clearing the EOM byte) and to the
             * button for locked ones, reading the cell from ed_row and ed_col set by
             * isCellEditable.
             */
            public void focusGained(FocusEvent e) {
                //check what state of PvxLook is in
                Vector tblrow = (Vector) pvxRows.elementAt(ed_row);
                pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(ed_col);
                PvxLookup l = (PvxLookup) editorComponent;
                if (pdo.unlocked) {
                    l.qryTxt.requestFocusInWindow();
                    setEOM((byte) 0);
                }
                else {
                    l.qryBtn.requestFocusInWindow();
                }
            }


            /**
             * Leaving the lookup commits whatever text it holds.
             */
            public void focusLost(FocusEvent e) {
                fireEditingStopped();
            }
        }


        /**
         * Takes the text field's contents as the new value before listeners are told, so
         * getCellEditorValue returns the typed text.
         */
        protected void fireEditingStopped() {
            currentValue = ((PvxLookup)editorComponent).qryTxt.getText();
            super.fireEditingStopped();
        }

        public Object getCellEditorValue() {
            return currentValue;
        }

        /**
         * Uses ed_row and ed_col, not the row and column arguments, to pick the text field or
         * button for this cell's lock state.
         */
        public Component getTableCellEditorComponent(JTable table, Object
                value,
                                                     boolean isSelected, int row, int column) {
            if (value != null) {
                ((PvxLookup) editorComponent).qryTxt.setText(value.toString());
            }
            currentValue = value;

            //get the state from the pvxTableCellData
            Vector tblrow = (Vector) pvxRows.elementAt(ed_row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(ed_col);
            PvxLookup l = (PvxLookup) editorComponent;
            if (pdo.unlocked) {
                return l.qryTxt;
            }
            else {
                return l.qryBtn;
            }

        }
    }

    /**
     * Editor for multi-line cells (type 2) built on a word-wrapping text area; editing starts on a
     * double click, Enter commits instead of adding a line break, Up and Down commit and move, and
     * upper-case cells have typed letters converted.
     */
    class MultiLineEditor extends DefaultCellEditor {
        Object currentValue = null;
        PvxGrid grid = PvxGrid.this;

        public MultiLineEditor(JTextArea m) {
            super(new JTextField());

            m.setLineWrap(true);
            m.setWrapStyleWord(true);
            m.setOpaque(true);
            m.setBorder(editBorder);
            editorComponent = m;
            // Two clicks are needed so a single click only selects the cell.
            setClickCountToStart(2);

            m.addKeyListener(new KeyListener() {
                public void keyPressed(KeyEvent evt) {
                    switch (evt.getKeyCode()) {
                        // Enter is consumed after committing, so the text area never receives it
                        // and no line break is inserted.
                        case KeyEvent.VK_ENTER:
                            fireEditingStopped();
                            el.keyPressed(evt);
                            evt.consume();
                            break;
                        case KeyEvent.VK_UP:
                            fireEditingStopped();
                            if (sel_row - 1 >= 0) {
                                sel_row--;
                                changeSelection(sel_row, sel_col, false, false);
                                addToSelected(sel_col, sel_row);
                            }
                            break;
                        case KeyEvent.VK_DOWN:
                            fireEditingStopped();
                            if (sel_row + 1 <= getRowCount() - 1) {
                                sel_row++;
                                changeSelection(sel_row, sel_col, false, false);
                                addToSelected(sel_col, sel_row);
                            }
                            break;
                    }
                }

                public void keyReleased(KeyEvent e) {

                }

                // Reads the cell from sel_row and sel_col, the current cell, to check its
                // uppercase flag.
                public void keyTyped(KeyEvent evt) {

                    Vector tblrow = (Vector) pvxRows.elementAt(sel_row);
                    pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(sel_col);

                    if (pdo.uppercase)
                        evt.setKeyChar(Character.toUpperCase(evt.getKeyChar()));
                }
            });

            m.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {


                    editorComponent.setBorder(editBorder);
                    editorComponent.repaint();
                }

                // Losing focus commits the text and swaps the edit border for the focus border.
                public void focusLost(FocusEvent e) {

                    fireEditingStopped();
                    editorComponent.setBorder(focusBorder);
                    editorComponent.repaint();

                }
            });
        }

        /**
         * The area's text is stored as the value before the listeners are told, so the shared
         * listener sees the new text.
         */
        protected void fireEditingStopped() {
            currentValue = ((JTextArea) editorComponent).getText();
            super.fireEditingStopped();
        }

        public Object getCellEditorValue() {
            return currentValue;
        }

        public Component getTableCellEditorComponent(JTable table, Object
                value,
                                                     boolean isSelected, int row, int column) {
            if (value != null)
                ((JTextArea) editorComponent).setText(value.toString());
            currentValue = value;
            return editorComponent;
        }
    }

    /**
     * Renderer for multi-line cells: a non-editable text area that wraps words and applies the
     * cell's font, colours and focus border.
     */
    public class PvxMultiLineRenderer extends JTextArea implements TableCellRenderer
    {
        public PvxMultiLineRenderer()
        {
            setLineWrap(true);
            setWrapStyleWord(true);
            setOpaque(true);
            setEditable(false);
        }
        public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            //get the pvxcelldata info for this cell;
            Vector tblrow = (Vector) pvxRows.elementAt(row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(column);
            if (pdo.font != null) {
                this.setFont(pdo.font);
            }

            if (value == null) {

                setText("");
            }
            else {

                setText(value.toString());
            }

            // A selected cell uses currentCellColor, or light grey when none is set, unless it has
            // focus with cellHiLight of 1 or less.
            if (isSelected && (!hasFocus || hasFocus && cellHiLight > 1)) {
                if (currentCellColor==null)
                    this.setBackground(Color.LIGHT_GRAY);
                else
                    this.setBackground(currentCellColor);
            }
            else {
                // Locked cells still holding the Color.white object are shown grey; setColours
                // stores a near-white colour for locked cells set to white, so an explicitly
                // chosen white escapes this test.
                if (!pdo.unlocked && pdo.backGround == Color.white) {
                    this.setBackground(Color.lightGray);
                }
                else {
                    this.setBackground(pdo.backGround);
                }
            }

            this.setForeground(pdo.forGround);

            // Painting the focused cell sets sel_row and sel_col, so the renderer also keeps the
            // current cell in step with Swing's focus.
            if (hasFocus) {
                sel_row = row;
                sel_col = column;
                if (!isEditing() && cellHiLight!=2) {
                    setBorder(focusBorder);
                    if (currentCellColor!=null)
                        this.setBackground(currentCellColor);
                }
            }

            else {
                this.setBorder(null);
            }

            // When JavXUtil.is6D is set, the border chosen above is replaced by the empty border.
            if (JavXUtil.is6D)
                setBorder(empty);

            return this;
        }
    }

    /**
     * Renderer for lookup cells: shows the value in the query text field and a button with the
     * cell's icon, or "..." when it has none, and uses the same selection and lock colour rules as
     * the other renderers.
     */
    public class PvxLookupRenderer extends PvxLookup implements TableCellRenderer {
        public Component getTableCellRendererComponent(
                JTable jTable, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

                Vector tblrow = (Vector) pvxRows.elementAt(row);
                pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.
                        elementAt(column);
                // A null value is shown as an empty field.
                qryTxt.setText((value == null) ? "" : value.toString());
                qryTxt.setFont(pdo.font);
                qryBtn.setFont(pdo.font);

                if (pdo.cellType == 13) {
                    qryBtn.setVisible(true);
                }
                else {
                    qryBtn.setVisible(true);
                }
                // Selected cells use currentCellColor or light grey, with the same cellHiLight
                // condition as the multi-line renderer.
                if (isSelected && (!hasFocus || hasFocus && cellHiLight > 1)) {
                    if (currentCellColor==null)
                        qryTxt.setBackground(Color.LIGHT_GRAY);
                    else
                        qryTxt.setBackground(currentCellColor);
                }
                else {
                    if (!pdo.unlocked && pdo.backGround == Color.white) {
                        qryTxt.setBackground(Color.lightGray);
                    }
                    else {
                        qryTxt.setBackground(pdo.backGround);
                    }
                }
                qryTxt.setForeground(pdo.forGround);
                if (pdo.icon != null) {
                    qryBtn.setIcon(pdo.icon);
                    qryBtn.setText("");
                }
                else {
                    qryBtn.setIcon(null);
                    qryBtn.setText("...");
                }

                // Painting the focused cell updates sel_row and sel_col.
                if (hasFocus) {
                    sel_row = row;
                    sel_col = column;
                    if (!isEditing() && cellHiLight!=2) {
                        qryTxt.setBorder(focusBorder);
                        if (currentCellColor != null)
                            this.setBackground(currentCellColor);
                    }
                }
                else {
                    qryTxt.setBorder(null);
                }

                // When JavXUtil.is6D is set, rows alternate between white and
                // SixDConstants.SIX_D_ALTROW_COLOR, replacing the colours chosen above.
                if (JavXUtil.is6D) {
                    setBorder(empty);
                    if (row%2 == 0)
                        qryTxt.setBackground(Color.white);
                    else
                        qryTxt.setBackground(SixDConstants.SIX_D_ALTROW_COLOR);

                }
                return this;
        }
    }

    /**
     * Renderer for button cells and the margin: a JButton labelled with the cell value in the
     * cell's font and colours, with locked white cells given the margin colour.
     */
    class PvxButtonRenderer extends JButton implements TableCellRenderer {

        Border unselectedBorder = null;
        Border selectedBorder = null;
        boolean isBordered = true;

        public PvxButtonRenderer(boolean isBordered) {
            this.isBordered = isBordered;

            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {

            //get the pvxcelldata info for this cell;
            Vector tblrow = (Vector) pvxRows.elementAt(row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(column);

            if (pdo.font == null) {
                setFont(tableFont);
            }
            else {
                setFont(pdo.font);
            }
            setForeground(pdo.forGround);
            // Locked cells on the default white take mrgColor, so they look like the margin
            // buttons.
            if (pdo.unlocked == false && pdo.backGround == Color.white)
                setBackground(mrgColor);
            else
                setBackground(pdo.backGround);

            // The bevel is set when isBordered, but the empty border set next replaces it before
            // the component is returned.
            if (isBordered) {

                if (selectedBorder == null) {
                    selectedBorder =
                            BorderFactory.createBevelBorder(BevelBorder.RAISED);
                }
                setBorder(selectedBorder);

            }
            Border unselectedBorder =
                    BorderFactory.createEmptyBorder();
            setBorder(unselectedBorder);
            // The cell value is cast to String, so a button cell must hold a String value.
            setText((String) pdo.getValue());

            if (JavXUtil.is6D) {
                setBorder(empty);
            }
            return this;

        }
    }

    /**
     * Renderer for check-box cells: shows the cell's label text and a tick derived from its value,
     * with the shared selection, lock and focus colouring.
     */
    class PvxCheckBoxRenderer extends JCheckBox implements TableCellRenderer {
        public Component getTableCellRendererComponent(
                JTable table, Object color,
                boolean isSelected, boolean hasFocus, int row, int column) {
            //get the pvxcelldata info for this cell;
            Vector tblrow = (Vector) pvxRows.elementAt(row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(column);

            if (pdo.font != null) {
                setFont(pdo.font);
            }

            // Selected cells use currentCellColor or light grey, with the same cellHiLight
            // condition as the other renderers.
            if (isSelected && (!hasFocus || hasFocus && cellHiLight > 1)) {
                if (currentCellColor==null)
                     this.setBackground(Color.LIGHT_GRAY);
                else
                    this.setBackground(currentCellColor);
            }
            else {
                if (pdo.unlocked == false && pdo.backGround == Color.white)
                    setBackground(mrgColor);
                else
                    setBackground(pdo.backGround);
            }

            // The focus border is drawn unless cellHiLight is 2, which setPropVal sets for
            // row-highlight mode.
            if (hasFocus && cellHiLight!=2) {
                setBorder(focusBorder);
                setBorderPainted(true);
                if (currentCellColor!=null)
                     this.setBackground(currentCellColor);
            }
            else {
                setBorderPainted(false);
            }

            //a Boolean value is used as is; any other value except "0" or "" counts as checked
            if (pdo.getValue() instanceof Boolean) {
                setSelected(((Boolean) pdo.getValue()).booleanValue());

            }
            else {
                // For a non-Boolean value, "0" and the empty string show unticked and any other
                // text shows ticked; for example "Y" ticks the box.
                String cellValueStr = pdo.getValue().toString();

                if (!cellValueStr.equals("0") && !cellValueStr.equals("")) {
                    setSelected(true);

                }
                else {
                    setSelected(false);

                }
            }

            // The label comes from the cell's text field, not its value.
            setText(pdo.text);
            return this;
        }
    }

    /**
     * Renderer for drop-box cells: a combo box that holds only the cell's current value, which
     * keeps painting cheap; the full item list is loaded only when the editor opens.
     */
    class PvxDropBoxRenderer extends JComboBox implements TableCellRenderer {

        public Component getTableCellRendererComponent(
                JTable table, Object color,
                boolean isSelected, boolean hasFocus, int row, int column) {
            //get the pvxcelldata info for this cell;
            Vector tblrow = (Vector) pvxRows.elementAt(row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(column);
            if (pdo.font != null) {
                setFont(pdo.font);
            }

            // Unlike the other renderers, any selected or focused cell is highlighted, whatever
            // cellHiLight holds.
            if (isSelected || hasFocus) {
                if (currentCellColor==null)
                     this.setBackground(Color.LIGHT_GRAY);
                else
                    this.setBackground(currentCellColor);
            }
            else  {
                if (!pdo.unlocked && pdo.backGround == Color.white) {
                    setBackground(Color.lightGray);
                }
                else {
                    setBackground(pdo.backGround);
                }
            }
            setForeground(pdo.forGround);

            // Empties the combo box before each paint so the last cell's value does not show in an
            // empty cell.
            String cellValue = pdo.getValue().toString();
            removeAllItems();
            if (!cellValue.equals("")) {
                addItem(cellValue);
                setSelectedIndex(0);

            }
            return this;
        }
    }


    public String getProps() {
        return ",Align,AutoSequence,BottomLeftTick,BottomBorder,Bitmap,CellHiLight,CellTag,CellType,CellTypeList,CellTip,CellTop,CellLeft,Column,ColumnNames,ColumnSizeLock,ColumnsWide,ColumnWidth,ColumnPixels,CurrentColumn,CurrentCellColours,CurrentRow,DraggedColumn,DraggedRow,DroppedOnColumn,DroppedOnRow,ExcelStyle,Fmt,FillColour,JoinColumns,JoinRows,LeftBorder,Len,LoadList,LoadIOLIST,Lock,LockColumns,LockRows,MenuColumn,MenuRow,OverlapEnabled,RightBorder,Resizable,Row,RowData,RowHeight,RowsHigh,RowHiLight,RowPixels,SelectColumn,SelectCount,SelectIndex,SelectRow,SelectText,SelectValue,Sep,SepLoad,SwapEnabled,SkipLockedCells,Text,TrackColor,Uppercase,";
    }

  /////////////////////////////////////////////////////////////////////////////////////////////
  // END POINT PROPERTY VARIABLES
  /////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public String getPropVal(String propName, boolean bNumeric) {
    // Reads a grid property for the cell that p_row and p_col address: row -2 reads the header,
    // row -1 the column defaults, any other row a cell. Names the grid does not know go to the
    // base table when tableProps lists them, and are otherwise reported with code 88.
    String retStr = "";

    // Treat column -1 the same as column 0
    int adj_col;
    // Column -1 (the margin) reads column 0's data.
    if (p_col == -1)
      adj_col = 0;
    else
      adj_col = p_col;

    if (propName != null)
      propName = propName.trim();

    // An unknown name, including a null one, fails this test and falls to the base-table check.
    if (gridProps.containsKey(propName)) {
      int prop = (Integer) gridProps.get(propName);

      switch (prop) {
        // Reports the row 1-based, so the header (-2) gives -1 and the all-rows setting gives 0.
        case 1: {
          // Current row, 1-based
          retStr += (p_row + 1);
          return retStr;
        }
        // Numeric reads give p_col as it stands; text reads give the header text of the addressed
        // column.
        case 2: {
          // Current column, number or header text
          if (bNumeric) {
            retStr += p_col;
            return retStr;
          }
          retStr += getHeaderTextValue((pvxTable.ColumnData) tColumns.get(adj_col));
          return retStr;
        }
        // The header and the column defaults both report the column title.
        case 3: {
          if (p_row == -2) {
            retStr = ((pvxTable.ColumnData) tColumns.get(adj_col)).cTitle;
            return retStr;
          } else if (p_row == -1) {
            retStr = ((pvxTable.ColumnData) tColumns.get(adj_col)).cTitle;
            return retStr;
          } else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
            retStr = pdo.toString();
            return retStr;
          }
        }
        // Alignment comes from the header, the column default or the cell, and is turned into L, R
        // or C by retrieveAlignFromMap.
        case 4: {
          int algn;
          if (p_row == -1) {
            algn = ((pvxTable.ColumnData) tColumns.get(adj_col)).cAlignment;
          } else if (p_row == -2) {
            algn = ((pvxTable.ColumnData) tColumns.get(adj_col)).hAlignment;
          } else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
            algn = pdo.align;
          }
          retStr = retrieveAlignFromMap(algn);
          return retStr;
        }
        case 7: {
          if (p_row == -2) {
            retStr = ((pvxTable.ColumnData) tColumns.get(adj_col)).hIconName;
            return retStr;
          } else if (p_row == -1) {
            retStr = ((pvxTable.ColumnData) tColumns.get(adj_col)).cIconName;
            return retStr;
          } else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
            retStr = pdo.getIconName();
            return retStr;
          }
        }
        // The header has no cell type, so it reads as an empty string.
        case 8: {
          // Cell type, not set for headers
          if (p_row != -2) {
            int cllType;
            if (p_row == -1) {
              cllType = ((pvxTable.ColumnData) tColumns.get(adj_col)).cCellType;
            } else {
              Vector rows = (Vector) pvxRows.elementAt(p_row);
              pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
              cllType = pdo.cellType;
            }
            retStr = retrieveCellTypeString(cllType);
          }
          return retStr;
        }
        // Counts data columns only; the margin is not counted.
        case 9: {
          retStr += getColumnCount() - 1;
          return retStr;
        }
        // Reports width in character units: with cnvW 8, an 80-pixel column reads as 10, and the
        // division discards any remainder.
        case 10: {
          TableColumn tc = getColumnModel().getColumn(adj_col);
          int clwid = tc.getWidth() / cnvW;
          retStr = "" + clwid;
          return retStr;
        }
        // Gives the column of the last selected cell, or 1 when nothing is selected.
        case 11: {
          int crcol = 1;
          if (!SelectedCells.isEmpty()) {
            Point p = (Point) SelectedCells.get(SelectedCells.size() - 1);
            crcol = p.x;
          }
          if (bNumeric) {
            retStr = "" + crcol;
            return retStr;
          } else {
            // GetHeader Value
            retStr = getHeaderTextValue((pvxTable.ColumnData) tColumns.get(crcol));
            return retStr;
          }
        }
        // Gives the 1-based row of the first selected cell, or 1 when nothing is selected.
        case 12: {
          int crrow = 1;
          if (!SelectedCells.isEmpty()) {
            Point p = (Point) SelectedCells.get(0);
            crrow = p.y + 1;
          }
          retStr = "" + crrow;
          return retStr;
        }
        // ExcelStyle reads as 1 while horizontal grid lines are shown.
        case 13: {
          if (getShowHorizontalLines()) {
            retStr = "1";
            return retStr;
          }
          retStr = "0";
          return retStr;
        }
        // Lock reads 1 for locked and 0 for unlocked, the reverse of the unlocked flag; the header
        // reads as empty.
        case 15: {
          // Locked state, not set for headers
          if (p_row != -2) {
            boolean unlocked;
            if (p_row == -1) {
              unlocked = ((pvxTable.ColumnData) tColumns.get(adj_col)).unlocked;
            } else {
              Vector rows = (Vector) pvxRows.elementAt(p_row);
              pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
              unlocked = pdo.unlocked;
            }
            if (unlocked) {
              retStr = "0";
              return retStr;
            } else {
              retStr = "1";
            }
          }
          return retStr;
        }
        case 16: {
          return "" + rszbl;
        }
        // Height is reported in lines as a float of pixels divided by fntHLine; a 32-pixel row
        // with fntHLine 16 reads as "2.0".
        case 17: {
          // Height in lines
          int hite;
          if (p_row == -2) {
            JTableHeader head = getTableHeader();
            hite = head.getHeight();
          } else if (p_row == -1) {
            hite = ((pvxTable.ColumnData) tColumns.get(adj_col)).cHeight;
          } else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
            hite = pdo.cHeight;
          }
          float rwht = (float) hite / fntHLine;
          retStr = "" + rwht;
          return retStr;
        }
        case 18: {
          retStr += getRowCount();
          return retStr;
        }
        case 19: {
          retStr = "" + SelectedCells.size();
          return retStr;
        }
        // SelectIndex reports the zero-based readIndx, while setPropVal takes it 1-based.
        case 21: {
          retStr = "" + readIndx;
          return retStr;
        }
        case 22: {
          retStr = "" + sep;
          return retStr;
        }
        case 23: {
          retStr = "Normal,Multi_line,Ellipsis,CheckBox,CheckBoxRaised,CheckBoxRecessed,CheckMark,CheckMarkRaised,CheckMarkRecessed,DropBox,DropBoxHideBtn,Lookup,Button,";
          return retStr;
        }
        case 24: {
          if (getTableHeader().getReorderingAllowed()) {
            retStr = "1";
            return retStr;
          }
          retStr = "0";
          return retStr;
        }
        case 25: {
          if (p_row == -2) {
            retStr = ((pvxTable.ColumnData) tColumns.get(adj_col)).text;
            return retStr;
          } else if (p_row == -1) {
            retStr = ((pvxTable.ColumnData) tColumns.get(adj_col)).text;
            return retStr;
          } else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
            retStr = pdo.text;
            return retStr;
          }
        }
        case 26: {
          retStr = getRowData(p_row);
          return retStr;
        }
        // SelectRow, SelectValue and SelectColumn read the selected cell at readIndx and report
        // code 11 once the cursor passes the end; they also call prepCellSelectionForRead, which
        // can add the current cell to changedCells.
        case 27: {
          // Row of the selected cell at the read index
          if (SelectedCells.isEmpty()) {
            conCon.synCan(11);
            return "";
          }
          if (readIndx > SelectedCells.size() - 1) // Force end
          {
            conCon.synCan(11);
            return "";
          }
          prepCellSelectionForRead();
          Point p = (Point) SelectedCells.get(readIndx);
          int py = p.y;
          // A header entry is reported as row -1 and data rows 1-based.
          if (py == -2) {
            py = -1;
          } else {
            py++; // Increase by one
          }
          retStr = "" + py;
          return retStr;
        }
        case 28: {
          if (SignalOnExit) {
            retStr = "1";
            return retStr;
          }
          retStr = "0";
          return retStr;
        }
        // TabMode and EnterMode share one setting.
        case 29:
        case 35: {
          retStr += tabmode;
          return retStr;
        }
        case 30: {
          retStr = "" + cellHiLight;
          return retStr;
        }
        // RowHiLight reads 1 when cell selection is off, that is when whole rows are highlighted.
        case 31: {
          boolean cellSelectEn = getCellSelectionEnabled();
          if (cellSelectEn) {
            retStr = "0";
            return retStr;
          }
          retStr = "1";
          return retStr;
        }
        // ColumnSizeLock reads 1 when column resizing is turned off.
        case 32: {
          boolean reszAllowed = getTableHeader().getResizingAllowed();
          if (reszAllowed) {
            retStr = "0";
            return retStr;
          } else {
            retStr = "1";
            return retStr;
          }
        }
        // With no tool tip set this reads as the text "null".
        case 33: {
          retStr = "" + getToolTipText();
          return retStr;
        }
        // Reads 1 when header reordering is off and 0 when it is on; with no header it reads as
        // empty.
        case 34: {
          if (getTableHeader() != null) {
            boolean colReorder = getTableHeader().getReorderingAllowed();
            if (colReorder) {
              retStr = "0";
              return retStr;
            }
            retStr = "1";
          }
          return retStr;
        }
        // LoadList lists every data column's header text, each followed by sep.
        case 37: {
          // Header texts, separated by sep
          StringBuffer bfr = new StringBuffer();
          int cls = tColumns.size();
          for (int x = 1; x < cls; x++) {
            pvxTable.ColumnData cd = (pvxTable.ColumnData) tColumns.get(x);
            bfr.append(getHeaderTextValue(cd));
            bfr.append(sep);
          }
          retStr = bfr.toString();
          return retStr;
        }
        // Fmt rebuilds a format string per data column as [title](type) alignment and width in
        // cnvW units followed by a space, such as "[Name](CHECKBOX)L10 ". A title of one space and
        // an empty type are left out.
        case 38: {
          // Column layout: [title](type)align width
          StringBuffer buf = new StringBuffer();
          int cols = tColumns.size();
          for (int x = 1; x < cols; x++) {
            pvxTable.ColumnData cd = (pvxTable.ColumnData) tColumns.get(x);
            String colTitle = cd.cTitle;
            if (!colTitle.equals(" ")) {
              colTitle = "[" + colTitle + "]";
            } else {
              colTitle = "";
            }
            String celltype = retrieveCellTypeString(cd.cCellType);
            if (!celltype.equals("")) {
              celltype = "(" + celltype + ")";
            }
            String cellAlign = retrieveAlignFromMap(cd.cAlignment);
            String cellWid = "" + (cd.cWidth / cnvW);
            buf.append(colTitle + celltype + cellAlign + cellWid + " ");
          }
          String str = buf.toString();
          retStr = str;
          return retStr;
        }
        // LoadIOList builds a block of characters: three leading characters, then for each data
        // column a type character (2 when the name ends with $, which is cut off, else 1), a
        // length character, the upper-case name, fixed characters and sep; the last character is
        // then dropped and character 255 closes the block.
        case 39: {
          // Binary column descriptor block
          StringBuffer iobfr = new StringBuffer();
          iobfr.append((char) 0);
          iobfr.append((char) 0);
          iobfr.append((char) 185);
          int iocls = tColumns.size();
          for (int x = 1; x < iocls; x++) {
            pvxTable.ColumnData cd = (pvxTable.ColumnData) tColumns.get(x);
            String name = cd.text;
            // The column's text is used as the name, or its title when the text is blank.
            if (name.trim().equals("")) {
              name = cd.cTitle;
            }

            char type;
            if (name.endsWith("$")) {
              type = 2;
              name = name.substring(0, name.length() - 1); // Cut off the $
            } else {
              type = 1;
            }
            char len = (char) name.length();
            iobfr.append(type);
            iobfr.append(len);
            iobfr.append(name.toUpperCase());
            iobfr.append('D');
            iobfr.append('P');
            iobfr.append((char) 6);
            iobfr.append((char) 0);
            iobfr.append((char) 1);
            iobfr.append(sep);
            iobfr.append('6');
            iobfr.append('%');
          }
          iobfr.deleteCharAt(iobfr.length() - 1); // Remove the last character
          iobfr.append((char) 255);
          retStr = iobfr.toString();
          return retStr;
        }
        case 40: {
          retStr += menuRow;
          return retStr;
        }
        case 41: {
          retStr += menuCol;
          return retStr;
        }
        case 42: {
          retStr = "" + droppedOnCol_N;
          return retStr;
        }
        case 43: {
          retStr = "" + droppedOn;
          return retStr;
        }
        // The drag row is stored zero-based and reported 1-based.
        case 44: {
          retStr = "" + (draggedFromRow_N + 1);
          return retStr;
        }
        case 45: {
          // Column names, comma separated
          StringBuffer names = new StringBuffer();
          int iocls = tColumns.size();
          for (int x = 1; x < iocls; x++) {
            pvxTable.ColumnData cd = (pvxTable.ColumnData) tColumns.get(x);
            String name = cd.text;
            names.append(name);
            names.append(',');
          }
          String namer = names.toString();
          retStr = namer;
          return retStr;
        }
        // CellTop, CellLeft, ColumnPixels and RowPixels read the cell rectangle in pixels; for the
        // header or all rows they measure row 0.
        case 46: {
          int adj_row;
          if (p_row < 0)
            adj_row = 0;
          else
            adj_row = p_row;
          Rectangle clr = getCellRect(adj_row, adj_col, true);
          retStr = "" + clr.y;
          return retStr;
        }
        case 47: {
          int adj_row;
          if (p_row < 0)
            adj_row = 0;
          else
            adj_row = p_row;
          Rectangle clr = getCellRect(adj_row, adj_col, true);
          retStr = "" + clr.x;
          return retStr;
        }
        // A missing tip reads as an empty string.
        case 48: {
          if (p_row == -2) {
            retStr = ((pvxTable.ColumnData) tColumns.get(adj_col)).cTip;
          } else if (p_row == -1) {
            retStr = ((pvxTable.ColumnData) tColumns.get(adj_col)).cTip;
          } else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
            retStr = pdo.tip;
          }
          if (retStr == null)
            retStr = "";
          return retStr;
        }
        case 50: {
          if (p_row == -2) {
            retStr = "" + ((pvxTable.ColumnData) tColumns.get(adj_col)).cUppercase;
            return retStr;
          } else if (p_row == -1) {
            retStr = "" + ((pvxTable.ColumnData) tColumns.get(adj_col)).cUppercase;
            return retStr;
          } else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
            retStr = "" + pdo.uppercase;
            return retStr;
          }
        }
        // Reads DEFAULT when no current-cell colour is set, otherwise the colour's name from
        // PvxGUIManager.
        case 51: {
          if (currentCellColor == null) {
            retStr = "DEFAULT";
            return retStr;
          }
          retStr = PvxGUIManager.getStrColor(currentCellColor);
          return retStr;
        }
        case 56: {
          int adj_row;
          if (p_row < 0)
            adj_row = 0;
          else
            adj_row = p_row;
          Rectangle clr = getCellRect(adj_row, adj_col, true);
          retStr = "" + clr.width;
          return retStr;
        }
        case 57: {
          int adj_row;
          if (p_row < 0)
            adj_row = 0;
          else
            adj_row = p_row;
          Rectangle clr = getCellRect(adj_row, adj_col, true);
          retStr = "" + clr.height;
          return retStr;
        }
        case 58: {
          // Value of the selected cell at the read index
          if (SelectedCells.isEmpty()) {
            conCon.synCan(11);
            return "";
          }
          if (readIndx > SelectedCells.size() - 1) // Force end
          {
            conCon.synCan(11);
            return "";
          }
          // The value is read through getEditSafeValue so an open editor's text is included.
          prepCellSelectionForRead();
          Point p = (Point) SelectedCells.get(readIndx);
          int px = p.x;
          int py = p.y;

          Vector tblrow = (Vector) pvxRows.elementAt(py);
          pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(px);
          retStr += getEditSafeValue(p.x, p.y, pdo);
          return retStr;
        }
        case 59: {
          // Column of the selected cell at the read index
          if (SelectedCells.isEmpty()) {
            conCon.synCan(11);
            return "";
          }
          if (readIndx > SelectedCells.size() - 1) // Force end
          {
            conCon.synCan(11);
            return "";
          }
          prepCellSelectionForRead();
          Point p = (Point) SelectedCells.get(readIndx);
          retStr = "" + p.x;
          return retStr;
        }
        // JoinColumns reads the header or column default, or the cell's own join count.
        case 60: {
          if (p_row == -2) {
            retStr = "" + ((pvxTable.ColumnData) tColumns.get(adj_col)).joinCols;
            return retStr;
          } else if (p_row == -1) {
            retStr = "" + ((pvxTable.ColumnData) tColumns.get(adj_col)).joinCols;
            return retStr;
          } else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
            retStr = "" + pdo.getJoinCols();
            return retStr;
          }
        }
        case 61: {
          if (p_row != -2) {
            Color clr = null;
            if (p_row == -1) {
              clr = ((pvxTable.ColumnData) tColumns.get(adj_col)).bottomLeftTick;
            } else {
              Vector rows = (Vector) pvxRows.elementAt(p_row);
              pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
              clr = pdo.bottomLeftTick;
            }
            if (clr == null) {
              retStr = "DEFAULT";
              return retStr;
            }
            retStr = PvxGUIManager.getStrColor(clr);
          }
          return retStr;
        }
        case 62: {
          if (trackColr == null) {
            retStr = "DEFAULT";
            return retStr;
          }
          retStr = PvxGUIManager.getStrColor(trackColr);
          return retStr;
        }
        case 63: {
          if (p_row != -2) {
            Color clr = null;
            if (p_row == -1) {
              clr = ((pvxTable.ColumnData) tColumns.get(adj_col)).topLeftTick;
            } else {
              Vector rows = (Vector) pvxRows.elementAt(p_row);
              pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
              clr = pdo.topLeftTick;
            }
            if (clr == null) {
              retStr = "DEFAULT";
              return retStr;
            }
            retStr = PvxGUIManager.getStrColor(clr);
          }
          return retStr;
        }
        case 64: {
          if (p_row != -2) {
            if (p_row == -1) {
              retStr = "" + ((pvxTable.ColumnData) tColumns.get(adj_col)).bottomBorder;
              return retStr;
            }
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
            retStr = "" + pdo.bottomBorder;
          }
          return retStr;
        }
        case 65: {
          if (p_row != -2) {
            if (p_row == -1) {
              retStr = "" + ((pvxTable.ColumnData) tColumns.get(adj_col)).topBorder;
              return retStr;
            }
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
            retStr = "" + pdo.topBorder;
          }
          return retStr;
        }
        case 66: {
          if (p_row != -2) {
            if (p_row == -1) {
              retStr = "" + ((pvxTable.ColumnData) tColumns.get(adj_col)).rightBorder;
              return retStr;
            }
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
            retStr = "" + pdo.rightBorder;
          }
          return retStr;
        }
        // LeftBorder breaks out of the switch instead of returning, so the left-border read after
        // the switch produces its value.
        case 67: {
          break;
        }
        case 68: {
          retStr += tickPix;
          return retStr;
        }
        case 69: {
          retStr += tickPerUnt;
          return retStr;
        }
        case 70: {
          if (p_row == -2) {
            retStr = "" + ((pvxTable.ColumnData) tColumns.get(adj_col)).joinRows;
            return retStr;
          } else if (p_row == -1) {
            retStr = "" + ((pvxTable.ColumnData) tColumns.get(adj_col)).joinRows;
            return retStr;
          } else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
            retStr = "" + pdo.getJoinRows();
            return retStr;
          }
        }
        case 71: {
          if (p_row == -2) {
            retStr = "" + ((pvxTable.ColumnData) tColumns.get(adj_col)).overLapEnabled;
            return retStr;
          } else if (p_row == -1) {
            retStr = "" + ((pvxTable.ColumnData) tColumns.get(adj_col)).overLapEnabled;
            return retStr;
          } else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
            retStr = "" + pdo.overLapEnabled;
            return retStr;
          }
        }
        case 72: {
          retStr = "" + skipLockedCells;
          return retStr;
        }
        // Properties known only by name report code 98 when JavXUtil.RPT_GRID_ERR is set and read
        // as empty.
        case 500: {
          if (JavXUtil.RPT_GRID_ERR) {
            conCon.synCan(98);
          }
          return retStr;
        }

        default: {
          return retStr;
        }
      }

      // Left border read.
      // Note : this is only set for insert rows and cells: not column headers
      if (p_row != -2) {
        if (p_row == -1) {
          retStr = "" + ((pvxTable.ColumnData) tColumns.get(adj_col)).leftBorder;
        } else {
          Vector rows = (Vector) pvxRows.elementAt(p_row);
          pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) rows.elementAt(adj_col);
          retStr = "" + pdo.leftBorder;
        }
      }
    } else if (tableProps.containsKey(propName)) {

      // Properties the base table defines are read there.
      retStr = super.getPropVal(propName, bNumeric);
    } else {
      conCon.synCan(88);
    }

    return retStr;
  }

    /**
     * Uses the column's text as its header text, or its title when the text is blank.
     */
    private String getHeaderTextValue(ColumnData cd) {
        String retVal;
        if (cd.text.trim().equals("")) { // no column text, use column title instead
            retVal = cd.cTitle;
        } else {
            retVal = cd.text;
        }
        return retVal;
    } 

    /**
     * Applies a property value to the grid. Properties known to the grid are
     * handled here; other table properties are passed on to pvxTable.
     * @param propName the property name
     * @param writeValue the property value to be set
     * @param bNumeric true when writeValue is numeric
     */
    @Override
    public void setPropVal(String propName, String writeValue,
                           boolean bNumeric) {
        // Writes a grid property: grid-wide settings are applied directly and return; cell-level
        // settings fall through to the loop below, which applies them to the cell, row, column or
        // header that p_row and p_col address. Other names go to the base table when tableProps
        // lists them.
        if (propName != null) {
            propName = propName.trim();
        }
        if (gridProps.containsKey(propName)) {
            int prop = ((Integer) gridProps.get(propName)).intValue();
            switch (prop) {
            // Row is given 1-based and stored zero-based, so 0 selects every row and -1 the
            // header; a row past the end is reported but still stored.
            case 1: {
                int row = Integer.parseInt(writeValue);
                if (row > getRowCount()) {
                    conCon.synCan(60);
                }
                p_row = row - 1;
                return;
            }
            // A non-numeric Column is matched case-insensitively against each column's header
            // text, the margin included; with no match p_col stays as it was.
            case 2: {
                String cname;
                if (!bNumeric) {
                    int cn = tColumns.size();

                    for (int x = 0; x < cn; x++) {
                        cname = getHeaderTextValue((ColumnData)
                                                   tColumns.get(x));
                        if (cname.equalsIgnoreCase(writeValue)) {
                            p_col = x;
                            return;
                        }
                    }
                    return;
                }
                // A numeric column past the end is reported only when p_row is above 0, and is
                // stored either way.
                int indx = Integer.parseInt(writeValue);
                if (indx > getColumnCount() - 1 && p_row > 0) {
                    conCon.synCan(60);
                }
                p_col = indx;
                return;
            }
            // ColumnsWide gives the number of data columns: shrinking removes from the right, so
            // from 5 data columns to 3 removes columns 5 and 4; growing passes newCols + 1 as the
            // new total including the margin.
            case 9: {
                int curCols = getColumnCount();
                int newCols = Integer.parseInt(writeValue);
                if (newCols < curCols) {
                    for (int d = curCols - 1; d > newCols; d--) {
                        removeXCol(d);
                    }
                    return;
                }
                addXColumns(newCols + 1);
                return;
            }
            // Only 0 and 1 are accepted; when JavXUtil.is6D is set the grid lines are always
            // turned off.
            case 13: {
                int gridLines = -1;
                writeValue = writeValue.trim();
                if (JavXUtil.isNumericArg(writeValue)) {
                    gridLines = Integer.parseInt(writeValue);
                }

                if (JavXUtil.is6D) gridLines = 0;
                if (gridLines == 1) {
                    setShowGrid(true);
                } else if (gridLines == 0) {
                    setShowGrid(false);
                    setShowVerticalLines(false);
                    setShowHorizontalLines(false);
                } else conCon.synCan(60);
                return;
            }
            // Resizable accepts 0 to 3, with 1 and 2 allowing column resizing and 0 and 3 blocking
            // it; any other number is stored as 1 and reported. A non-numeric value does nothing.
            case 16:
                if (JavXUtil.isNumericArg(writeValue)) {
                    rszbl = Integer.parseInt(writeValue);
                    switch (rszbl) {
                    case 0: getTableHeader().setResizingAllowed(false);
                            break;
                    case 1: getTableHeader().setResizingAllowed(true);
                            break;
                    case 2: getTableHeader().setResizingAllowed(true);
                            break;
                    case 3: getTableHeader().setResizingAllowed(false);
                            break;
                    default:
                            rszbl = 1;
                            conCon.synCan(60);
                            break;
                    }
                }
                return;

            // With p_row -1 every row is first resized to lines times fntHLine plus
            // JavXUtil.param_fm percent of that; the break then lets the loop below set each row
            // again through setRowHeightProp.
            case 17:
                if (p_row == -1) {
                    float nwRwHeight = Float.parseFloat(writeValue);
                    int hite = (int) (nwRwHeight * fntHLine);
                    hite += (int) (hite * (JavXUtil.param_fm / 100f));
                    changeHeightOfAllRows(hite);
                }
                break;
            // RowsHigh shrinks by deleting rows from the bottom with 1-based numbers and grows by
            // writing empty values into column 0 of each new row index.
            case 18: {
                int rwNwSize = Integer.parseInt(writeValue);
                int rwElem = pvxRows.size();
                if (rwNwSize < rwElem) {
                    for (int d = rwElem; d > rwNwSize; d--) {
                        delRwCl(0, d);
                    }
                    return;
                }
                TableModel tm1 = getModel();
                for (int rx = rwElem; rx < rwNwSize; rx++) {
                    tm1.setValueAt("", rx, 0);
                }
                return;
            }
            // SelectIndex is taken 1-based and stored zero-based, with 0 staying 0; setting 3
            // makes SelectValue read the third selected cell.
            case 21:
                writeValue = writeValue.trim();
                if (!JavXUtil.isNumericArg(writeValue)) {
                    conCon.synCan(60);
                    return;
                }
                readIndx = Integer.parseInt(writeValue);
                if (readIndx > 0) readIndx--;
                return;

            // Only the first character becomes sep; break instead of return lets the loop below
            // run with no matching case, so it only fires change events.
            case 22:
                sep = writeValue.charAt(0);
                break;

            case 24: {
                writeValue = writeValue.trim();

                int flg = -1;
                if (JavXUtil.isNumericArg(writeValue)) {
                    flg = Integer.parseInt(writeValue.trim());
                }
                if (flg == 1) {
                    getTableHeader().setReorderingAllowed(true);
                } else if (flg == 0) {
                    getTableHeader().setReorderingAllowed(false);
                } else {
                    conCon.synCan(60);
                }
                return;
            }
            // RowData with the all-rows setting moves p_row to -2 and loads nothing, and p_row
            // stays at -2 afterwards; otherwise the value is loaded into row p_row + 1 from column
            // 1.
            case 26:
                if (p_row == -1) {
                    p_row--;
                }
                if (p_row != -2) loadXTxt(writeValue, 1, p_row + 1);
                break;
            case 28:
                if (writeValue.equals("1")) {
                    SignalOnExit = true;
                } else if (writeValue.equals("0")) {
                    SignalOnExit = false;
                }
                return;

            // TabMode also tells keh's key listener whether tab handling is on, so modes above 0
            // keep Tab inside the grid.
            case 29:
            case 35:
                tabmode = Integer.parseInt(writeValue);
                if (tabmode > 0) keh.getPvxKeyListener().setTabMode(true);
                else keh.getPvxKeyListener().setTabMode(false);
                return;
            case 30:
                cellHiLight = Integer.parseInt(writeValue);
                return;
            // RowHiLight 0 turns cell selection on with cellHiLight 0; any other value turns on
            // row mode with cellHiLight 2, which the renderers use to drop the focus border.
            case 31:
                if (writeValue.equals("0")) {
                    setCellSelectionEnabled(true);
                    cellHiLight = 0;
                } else {
                    setCellSelectionEnabled(false);
                    cellHiLight = 2;
                }
                return;

            case 32:
                if (writeValue.equals("0")) {
                    getTableHeader().setResizingAllowed(true);
                } else {
                    getTableHeader().setResizingAllowed(false);
                }
                return;

            case 33:
                setToolTipText(writeValue);
                return;

            // DraggedColumn 0 turns header reordering off; 1 leaves it as it is, and other values
            // are reported.
            case 34:
                if (getTableHeader() != null) {
                    if (!writeValue.equals("1")) {
                        if (writeValue.equals("0")) {
                            getTableHeader().setReorderingAllowed(false);
                        } else {
                            conCon.synCan(60);
                        }
                    }
                }
                return;

            // Fmt places a fixed margin entry "[ ]l0," in front of the given format, normalises it
            // with prepFormat, rebuilds the columns and rewrites column 1 of every existing row
            // with an empty value.
            case 38: {
                int nr = getRowCount();
                if (!writeValue.equals("")) {
                    format = prepFormat("[ ]l0," + writeValue);
                    columns = JavXUtil.getOccur(format, ',');
                    super.initTableCols(columns);
                    setSize();
                    for (int rx = 0; rx < nr; rx++) {
                        setValueAt("", rx, 1);
                    }
                }
                return;
            }

            case 40:
                menuRow = Integer.parseInt(writeValue);
                return;
            case 41:
                menuCol = Integer.parseInt(writeValue);
                return;

            // DEFAULT clears the current-cell colour so the renderers go back to light grey.
            case 51:
                if (writeValue.toUpperCase().equals("DEFAULT")) {
                    currentCellColor = null;
                    break;
                }
                currentCellColor = PvxGUIManager.getPvxColor(
                        writeValue, true);
                break;

            // RowPixels with the all-rows setting resizes every row here; the loop below then also
            // sets each row.
            case 57:
                if (p_row == -1) {
                    int nwRwHeight = (int) Float.parseFloat(writeValue);
                    changeHeightOfAllRows(nwRwHeight);
                }
                break;
            case 62:
                if (writeValue.toUpperCase().equals("DEFAULT")) {
                    trackColr = null;
                } else {
                    trackColr = PvxGUIManager.getPvxColor(writeValue, true);
                }
                return;
            case 68:
                tickPix = Integer.parseInt(writeValue);
                break;
            case 69:
                tickPerUnt = Integer.parseInt(writeValue);
                break;
            case 72:
                skipLockedCells = Integer.parseInt(writeValue);
                return;
            // Only the first character of the value is stored.
            case 73:
                sepload = writeValue.charAt(0);
                break;
            case 500:
                if (JavXUtil.RPT_GRID_ERR) {
                    conCon.synCan(98);
                }
                return;
            default:
                break;
            }

            // Apply the property to the current cell, or to every row when
            // p_row is -1 and every column when p_col is 0; row -2 is the header.
            boolean initCol = false;
            // The loop below walks rows and columns, but Math.max keeps a fixed p_row or p_col in
            // place, so one cell is visited when both are fixed; with p_row -1, p_col 0, 5 rows
            // and 4 columns, the 5 rows times columns 1 to 3 give 15 cells.
            int numRows = 1;
            int numCols = 2;
            // The all-rows setting also sets initCol, and the cases below then write the value
            // into the column defaults in tColumns as well; each case clears initCol after doing
            // so. An empty grid still makes one pass.
            if (p_row == -1) {
                numRows = getRowCount();
                if (numRows < 1) {
                    numRows = 1;
                }
                initCol = true;
            }
            // Column 0 means every data column; otherwise numCols stays 2 so the inner loop makes
            // one pass, at p_col.
            if (p_col == 0) {
                numCols = getColumnCount();
            }
            for (int row_indx = 0; row_indx < numRows; row_indx++) {
                int adj_row;
                // For the header, numRows is set to -3 so the outer loop ends after this pass.
                if (p_row == -2) {
                    adj_row = p_row;
                    numRows = -3;
                } else {
                    adj_row = Math.max(p_row, row_indx);
                }

                for (int col_indx = 1; col_indx < numCols; col_indx++) {
                    int adj_col;
                    // Column -1 addresses the margin, and numCols is set to -1 so the inner loop
                    // ends after this pass.
                    if (p_col == -1) {
                        adj_col = 0;
                        numCols = -1;
                    } else {
                        adj_col = Math.max(p_col, col_indx);
                    }
                    switch (prop) {
                    // Value writes a header title when the row is the header; for a drop-box cell
                    // the shared combo box is emptied first so it does not show the old list.
                    case 3:
                        if (adj_row == -2) {
                            ((ColumnData) tColumns.get(adj_col)).cTitle = writeValue;
                            tableChanged(new
                                         TableModelEvent(pvTM,
                                    TableModelEvent.HEADER_ROW));
                            setSize();
                            break;
                        }

                        if (!pvxRows.isEmpty()) {
                            Vector rows = (Vector) pvxRows.elementAt(
                                    adj_row);
                            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                            if (pdo.cellType == 7) {
                                comboBox.removeAllItems();
                                comboBox.addItem("");
                                comboBox.setSelectedIndex(0);
                            }
                        }
                        setValueAt(writeValue, adj_row, adj_col);
                        break;
                    case 4: {
                        // The value is upper-cased and checked for R first, then C, with left as
                        // the fallback; "R" gives right and "C" gives centre.
                        String alignVal = writeValue.toUpperCase(JavXUtil.local);
                        int align = SwingConstants.LEFT;
                        if (alignVal.indexOf('R') != -1) {
                            align = SwingConstants.RIGHT;
                        } else if (alignVal.indexOf('C') != -1) {
                            align = SwingConstants.CENTER;
                        }

                        // The header keeps its alignment apart from the column's cell alignment.
                        if (adj_row == -2) {
                            ((ColumnData) tColumns.get(adj_col)).hAlignment = align;
                            break;
                        }

                        if (initCol == true) {
                            ((ColumnData) tColumns.get(adj_col)).cAlignment = align;
                            initCol = false;
                        }
                        if (!pvxRows.isEmpty()) {
                            Vector rows = (Vector) pvxRows.elementAt(adj_row);
                            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                            pdo.align = align;
                        }
                        break;
                    }
                    // An empty value clears a header icon, but for cells it returns at once, so
                    // nothing is changed and no change event is fired.
                    case 7: {
                        ImageIcon neIcn = null;
                        if (writeValue != null && !writeValue.equals("")) {
                            neIcn = new ImageIcon(guiMngr.uniGetImage(writeValue, true, this));
                        }
                        if (adj_row == -2) {
                            ((ColumnData) tColumns.get(adj_col)).hIcon = neIcn;
                            ((ColumnData) tColumns.get(adj_col)).hIconName = writeValue;
                            break;
                        }
                        if (writeValue.equals("")) {
                            return;
                        }
                        if (!pvxRows.isEmpty()) {
                            Vector rows = (Vector) pvxRows.elementAt(adj_row);
                            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                            pdo.setIcon(neIcn);
                            pdo.setIconName(writeValue);
                        }
                        if (initCol == true) {
                            ((ColumnData) tColumns.get(adj_col)).cIcon = neIcn;
                            ((ColumnData) tColumns.get(adj_col)).cIconName = writeValue;
                            initCol = false;
                        }
                        break;
                    }
                    // Unknown type names and the header are ignored; a known name changes the
                    // cell's type, and the column default when initCol is set.
                    case 8:
                        writeValue = writeValue.toUpperCase(JavXUtil.local);
                        if (cellTypeMap.containsKey(writeValue) && adj_row != -2) {
                            int nwCellType = ((Integer) cellTypeMap.get(writeValue)).intValue();
                            if (!pvxRows.isEmpty()) {
                                Vector rows = (Vector) pvxRows.elementAt(adj_row);
                                pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);

                                int oldCellType = pdo.cellType;
                                pdo.cellType = nwCellType;
                                // Becoming a check box keeps the old text in altStr and sets
                                // Boolean false for an empty value, "0" or a first character that
                                // is not a digit, and true otherwise, so "5" ticks the box and
                                // "abc" does not.
                                if (nwCellType == 5) {
                                    pdo.altStr = pdo.getValue().toString();

                                    if (pdo.altStr.equals("") ||
                                        pdo.altStr.equals("0") ||
                                        !Character.isDigit(pdo.altStr.charAt(0))) {
                                        pdo.setValue(new Boolean(false));
                                    } else {
                                        pdo.setValue(new Boolean(true));
                                    }
                                } else {
                                    // Leaving the check-box type puts back the text saved in
                                    // altStr.
                                    if (oldCellType == 5) {
                                        pdo.setValue(pdo.altStr);
                                    }
                                }
                            }
                            if (initCol == true) {
                                ((ColumnData) tColumns.get(adj_col)).cCellType = nwCellType;
                                initCol = false;
                            }
                        }
                        break;
                    // ColumnWidth is in cnvW units, so 10 with cnvW 8 gives 80 pixels; width
                    // belongs to the column, so row_indx is set to end the outer loop after this
                    // row's pass.
                    case 10: {
                        float nwSize = Float.parseFloat(writeValue);
                        int wid = (int) (nwSize * cnvW);
                        setColumnWidthProp(adj_col, wid);
                        row_indx = numRows;
                        break;
                    }
                    // Lock 0 unlocks and any other number locks; the header is not affected.
                    case 15: {
                        int locked = Integer.parseInt(writeValue);
                        boolean lockit;
                        if (locked == 0) {
                            lockit = true;
                        } else {
                            lockit = false;
                        }
                        if (adj_row != -2) {
                            if (!pvxRows.isEmpty()) {
                                Vector rows = (Vector) pvxRows.elementAt(adj_row);
                                pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                                pdo.unlocked = lockit;
                            }
                            if (initCol == true) {
                                ((ColumnData) tColumns.get(adj_col)).unlocked = lockit;
                                initCol = false;
                            }
                        }
                        break;
                    }
                    // Height belongs to the row, so col_indx is set to end the inner loop after
                    // one column.
                    case 17: {
                        float nwRwHeight = Float.parseFloat(writeValue);
                        int hite = (int) (nwRwHeight * fntHLine);
                        setRowHeightProp(adj_row, hite);
                        col_indx = numCols;
                        break;
                    }
                    case 25:
                        if (adj_row == -2) {
                            ((ColumnData) tColumns.get(adj_col)).text = writeValue;
                            break;
                        }
                        if (!pvxRows.isEmpty()) {
                            Vector rows = (Vector) pvxRows.elementAt(adj_row);
                            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                            pdo.text = writeValue;
                        }
                        if (initCol == true) {
                            ((ColumnData) tColumns.get(adj_col)).initText = writeValue;
                            initCol = false;
                        }
                        break;
                    // Font applies the font stored by setNewCellFont; writeValue is ignored.
                    case 36:
                        if (adj_row == -2) {
                            ColumnData colDta = (ColumnData) tColumns.get(
                                    adj_col);
                            colDta.cFont = newFont;
                            tableChanged(new
                                         TableModelEvent(pvTM,
                                    TableModelEvent.HEADER_ROW));
                            setSize();
                            break;
                        }

                        if (initCol == true) {
                            ColumnData colDta = (ColumnData) tColumns.get(
                                    adj_col);
                            colDta.cFont = newFont;
                            initCol = false;
                        }

                        if (!pvxRows.isEmpty()) {
                            Vector rows = (Vector) pvxRows.elementAt(
                                    adj_row);
                            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                            pdo.font = newFont;
                        }
                        break;
                    case 48:
                        if (adj_row == -2) {
                            ((ColumnData) tColumns.get(adj_col)).cTip = writeValue;
                            break;
                        }
                        if (!pvxRows.isEmpty()) {
                            Vector rows = (Vector) pvxRows.elementAt(adj_row);
                            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                            pdo.tip = writeValue;
                        }
                        if (initCol == true) {
                            ((ColumnData) tColumns.get(adj_col)).cTip = writeValue;
                            initCol = false;
                        }
                        break;
                    // Uppercase accepts TRUE in any case or 1 and treats every other value as
                    // false.
                    case 50: {
                        boolean upperVal;
                        if (writeValue.trim().toUpperCase().equals("TRUE") ||
                            writeValue.trim().equals("1")) {
                            upperVal = true;
                        } else {
                            upperVal = false;
                        }

                        if (adj_row == -2) {
                            ((ColumnData) tColumns.get(adj_col)).cUppercase = upperVal;
                            break;
                        }
                        if (!pvxRows.isEmpty()) {
                            Vector rows = (Vector) pvxRows.elementAt(adj_row);
                            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                            pdo.uppercase = upperVal;
                        }
                        if (initCol == true) {
                            ((ColumnData) tColumns.get(adj_col)).cUppercase = upperVal;
                            initCol = false;
                        }
                        break;
                    }
                    case 56: {
                        int wid = (int) Float.parseFloat(writeValue);
                        setColumnWidthProp(adj_col, wid);
                        row_indx = numRows;
                        break;
                    }
                    case 57: {
                        int rwHeight = (int) Float.parseFloat(writeValue);
                        setRowHeightProp(adj_row, rwHeight);
                        col_indx = numCols;
                        break;
                    }
                    // A join that would pass the last column is refused before anything changes; a
                    // positive count links the covered cells to this one, and 0 re-links any row
                    // join still set.
                    case 60: {
                        joinsUsed = true;
                        int nCols = Integer.parseInt(writeValue);
                        if (nCols + adj_col > columns) {
                            conCon.synCan(60);
                            return;
                        }

                        if (adj_row == -2) {
                            ((ColumnData) tColumns.get(adj_col)).joinCols = nCols;
                            break;
                        }
                        if (!pvxRows.isEmpty()) {
                            Vector rows = (Vector) pvxRows.elementAt(adj_row);
                            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                            pdo.setJoinCols(nCols);
                            if (nCols > 0) joinEditorColumns(rows, pdo, adj_row, adj_col, nCols);
                            else if (pdo.getJoinRows() > 0) joinEditorRows(rows, pdo, adj_row, adj_col, pdo.getJoinRows());
                        }
                        if (initCol == true) {
                            ((ColumnData) tColumns.get(adj_col)).joinCols = nCols;
                            initCol = false;
                        }
                        break;
                    }
                    // An empty colour value changes nothing; DEFAULT removes the tick.
                    case 61:
                        if (writeValue.trim().equals("")) break;
                        Color bottomTickClr;
                        if (writeValue.toUpperCase().equals("DEFAULT")) {
                            bottomTickClr = null;
                        } else {
                            bottomTickClr = PvxGUIManager.getPvxColor(
                                    writeValue, true);
                        }
                        if (adj_row != -2) {
                            if (!pvxRows.isEmpty()) {
                                Vector rows = (Vector) pvxRows.elementAt(adj_row);
                                pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                                pdo.bottomLeftTick = bottomTickClr;
                            }
                            if (initCol == true) {
                                ((ColumnData) tColumns.get(adj_col)).bottomLeftTick = bottomTickClr;
                                initCol = false;
                            }
                        }
                        break;
                    case 63:
                        if (writeValue.trim().equals("")) break;
                        Color topTickClr;
                        if (writeValue.toUpperCase().equals("DEFAULT")) {
                            topTickClr = null;
                        } else {
                            topTickClr = PvxGUIManager.getPvxColor(
                                    writeValue, true);
                        }
                        if (adj_row != -2) {
                            if (!pvxRows.isEmpty()) {
                                Vector rows = (Vector) pvxRows.elementAt(adj_row);
                                pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                                pdo.topLeftTick = topTickClr;
                            }
                            if (initCol == true) {
                                ((ColumnData) tColumns.get(adj_col)).topLeftTick = topTickClr;
                                initCol = false;
                            }
                        }
                        break;
                    // Border widths apply only to data rows and column defaults, never to the
                    // header.
                    case 64: {
                        int borderWid = Integer.parseInt(writeValue);
                        if (adj_row != -2) {
                            if (!pvxRows.isEmpty()) {
                                Vector rows = (Vector) pvxRows.elementAt(adj_row);
                                pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                                pdo.bottomBorder = borderWid;
                            }
                            if (initCol == true) {
                                ((ColumnData) tColumns.get(adj_col)).bottomBorder = borderWid;
                                initCol = false;
                            }
                        }
                        break;
                    }
                    case 65: {
                        int borderWid = Integer.parseInt(writeValue);
                        if (adj_row != -2) {
                            if (!pvxRows.isEmpty()) {
                                Vector rows = (Vector) pvxRows.elementAt(adj_row);
                                pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                                pdo.topBorder = borderWid;
                            }
                            if (initCol == true) {
                                ((ColumnData) tColumns.get(adj_col)).topBorder = borderWid;
                                initCol = false;
                            }
                        }
                        break;
                    }
                    case 66: {
                        int borderWid = Integer.parseInt(writeValue);
                        if (adj_row != -2) {
                            if (!pvxRows.isEmpty()) {
                                Vector rows = (Vector) pvxRows.elementAt(adj_row);
                                pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                                pdo.rightBorder = borderWid;
                            }
                            if (initCol == true) {
                                ((ColumnData) tColumns.get(adj_col)).rightBorder = borderWid;
                                initCol = false;
                            }
                        }
                        break;
                    }
                    case 67: {
                        int borderWid = Integer.parseInt(writeValue);
                        if (adj_row != -2) {
                            if (!pvxRows.isEmpty()) {
                                Vector rows = (Vector) pvxRows.elementAt(adj_row);
                                pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                                pdo.leftBorder = borderWid;
                            }
                            if (initCol == true) {
                                ((ColumnData) tColumns.get(adj_col)).leftBorder = borderWid;
                                initCol = false;
                            }
                        }
                        break;
                    }
                    // JoinRows mirrors JoinColumns: a positive count links the covered cells
                    // below, and 0 re-links any column join still set.
                    case 70: {
                        joinsUsed = true;
                        int nRows = Integer.parseInt(writeValue);
                        if (adj_row == -2) {
                            ((ColumnData) tColumns.get(adj_col)).joinRows = nRows;
                            break;
                        }
                        if (!pvxRows.isEmpty()) {
                            Vector rows = (Vector) pvxRows.elementAt(adj_row);
                            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                            pdo.setJoinRows(nRows);
                            if (nRows > 0) joinEditorRows(rows, pdo, adj_row, adj_col, nRows);
                            else if (pdo.getJoinCols() > 0) joinEditorColumns(rows, pdo, adj_row, adj_col, pdo.getJoinCols());
                        }
                        if (initCol == true) {
                            ((ColumnData) tColumns.get(adj_col)).joinRows = nRows;
                            initCol = false;
                        }
                        break;
                    }
                    // Sets overLapUsed, which switches SwingMCTableUI to its overlap painting
                    // path.
                    case 71: {
                        overLapUsed = true;
                        int overLap = Integer.parseInt(writeValue);
                        if (adj_row == -2) {
                            ((ColumnData) tColumns.get(adj_col)).overLapEnabled = overLap;
                            break;
                        }
                        if (!pvxRows.isEmpty()) {
                            Vector rows = (Vector) pvxRows.elementAt(adj_row);
                            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                            pdo.overLapEnabled = overLap;
                        }
                        if (initCol == true) {
                            ((ColumnData) tColumns.get(adj_col)).overLapEnabled = overLap;
                            initCol = false;
                        }
                        break;
                    }
                    default:
                        break;
                    }
                }
                // A change event is fired after each row's pass so the table repaints the cells
                // just written.
                tableChanged(new TableModelEvent(pvTM));
            }
            return;
        }

        // Reached for names not in gridProps; those the base table lists are passed on, and the
        // rest are reported with code 88.
        System.out.println("Property: " + propName + " not supported");
        if (tableProps.containsKey(propName)) {
            super.setPropVal(propName, writeValue, bNumeric);
        } else {
            conCon.synCan(88);
        }
    }
  
  /**
   * Links the cells that a column join covers: each one, the parent itself included, becomes a
   * joined observer of the parent and records the parent's position; when rows are joined too, the
   * same rectangle is linked row by row.
   */
  private void joinEditorColumns(Vector rows,pvxCellData pdo, int adj_row, int adj_col, int nCols)
  {
    int tblRwSize = rows.size();
    if(pdo.getJoinRows()==0){
      for(int x = 0; x < nCols && x + adj_col < tblRwSize; x++){
        pvxCellData childCell = (pvxCellData) rows.elementAt(x + adj_col);
        pdo.addJoinedOberver(childCell);
        childCell.setParentCell(adj_row,adj_col);
      }
    }else{
      // Each row Vector is fetched again per row so the column bound follows that row's length.
      int nRows = pdo.getJoinRows();
      for(int y = 0; y < nRows && y + adj_row < tblRwSize ; y++){
        rows = (Vector) pvxRows.elementAt(adj_row + y);
        tblRwSize = rows.size();
        for(int x = 0; x < nCols && x + adj_col < tblRwSize; x++){
          pvxCellData childCell = (pvxCellData) rows.elementAt(x + adj_col);
          pdo.addJoinedOberver(childCell);
          childCell.setParentCell(adj_row,adj_col);
        }
      }
    }
  }
  /* Can Probably Merge this with the above function */
  private void joinEditorRows(Vector rows, pvxCellData pdo, int adj_row, int adj_col, int nRows)
  {
    int tblRwSize = rows.size();
    // With no column join, only the parent's column is linked for each covered row.
    if(pdo.getJoinCols()==0){
      for(int y = 0; y < nRows && y + adj_row < tblRwSize ; y++){
        rows = (Vector) pvxRows.elementAt(adj_row + y);
        pvxCellData childCell = (pvxCellData) rows.elementAt(adj_col);
        pdo.addJoinedOberver(childCell);
        childCell.setParentCell(adj_row,adj_col);
      }
    }else{
      int nCols = pdo.getJoinCols();
      for(int y = 0; y < nRows && y + adj_row < tblRwSize ; y++){
        rows = (Vector) pvxRows.elementAt(adj_row + y);
        tblRwSize = rows.size();
        for(int x = 0; x < nCols && x + adj_col < tblRwSize; x++){
          pvxCellData childCell = (pvxCellData) rows.elementAt(x + adj_col);
          pdo.addJoinedOberver(childCell);
          childCell.setParentCell(adj_row,adj_col);
        }
      }
    }
  }

  /**
   * Stores a pixel width in the column data, the TableColumn and every cell of the column, because
   * setSize and the join painting read the stored widths; the minimum of 1 lets very small widths
   * apply.
   */
  private void setColumnWidthProp(int adj_col, int wid) {
    TableColumn tc = (TableColumn) getColumnModel().getColumn(adj_col);
    ( (ColumnData) tColumns.get(adj_col)).cWidth = wid;
    tc.setMinWidth(1);
    tc.setPreferredWidth(wid);
    
    int nmElem = pvxRows.size();
    if (!pvxRows.isEmpty()) {
      for (int rx = 0; rx < nmElem; rx++) {
        Vector rows = (Vector) pvxRows.elementAt(rx);
        pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
        pdo.cWidth = wid;
      }
    }
    doLayout();
  }

  /**
   * Sets a pixel height, never below 1, either for the header (fixing its size) or for one data
   * row and all its cells; getCellRenderer later reapplies the cells' cHeight as the row height.
   */
  private void setRowHeightProp(int adj_row, int hite) {
    hite = Math.max(hite,  1);
    if(adj_row == -2){
      JTableHeader head = getTableHeader();
      Dimension dim = new Dimension(head.getWidth(),hite);
      head.setMaximumSize(dim) ;
      head.setMinimumSize(dim) ;
      head.setPreferredSize(dim);
      tableChanged(new TableModelEvent(pvTM, -1));
      setSize();
    } else if (!pvxRows.isEmpty()) {
      Vector rows = (Vector) pvxRows.elementAt(adj_row);
      int nmColElm = rows.size();
      for (int cindx = 0; cindx < nmColElm; cindx++) {
        pvxCellData pdo = (pvxCellData) rows.elementAt(cindx);
        pdo.cHeight = hite;
      }
      setRowHeight(adj_row,hite);
    }
  }

  /**
   * Moves the last column to colPos in tColumns and in every row, leaving the column model to be
   * rebuilt by the change event and setSize.
   */
  public void moveColumn(int colPos) {
    int numRows = getRowCount();
    int numCols = getColumnCount()-1;
    if (!pvxRows.isEmpty()) {
      tColumns.add(colPos, tColumns.get(numCols));
      tColumns.remove(numCols+1);
      for (int rx = 0; rx < numRows; rx++) {
        Vector rows = (Vector) pvxRows.elementAt(rx);
          // The last cell is inserted at colPos first, which pushes the old last cell to index
          // numCols + 1, where it is then removed.
          rows.insertElementAt(rows.lastElement(),colPos);
          rows.removeElementAt(numCols+1);
      }
    }
    tableChanged(new TableModelEvent(pvTM, -1));
    setSize();
  }

  /**
   * Grows the grid to newColumns columns in all (not by that many): colProp gets 'S' entries,
   * tColumns gets default ColumnData, and every row gets cells set from the first new column's
   * defaults; with 3 columns, addXColumns(5) adds indices 3 and 4.
   */
  public void addXColumns(int newColumns) {
    // Installing a new column model can change the cell-selection flag, so it is saved here and
    // restored at the end.
    boolean cellSlct = getCellSelectionEnabled();
    int numRows = getRowCount();
    if(isEditing()) {
      TableCellEditor tce = getCellEditor(getEditingRow(),getEditingColumn());
      tce.stopCellEditing();
    }
    // curColumns keeps the old count so only the new indices are filled.
    int curColumns = columns;
    if(newColumns > 0) {
      columns = newColumns;
      char[] newColProp = new char[columns];
      System.arraycopy(colProp,0,newColProp,0,colProp.length);

      DefaultTableColumnModel dtColumnModel = new DefaultTableColumnModel();
      
      for (int x = curColumns; x < newColumns;x++) {
        tColumns.add(new ColumnData("","",(float) 4.0,2,1));
        newColProp[x] = 'S';
        dtColumnModel.addColumn(new TableColumn());
      }
      colProp = newColProp;

      if (!pvxRows.isEmpty()) {
        for (int rx = 0; rx < numRows; rx++) {
          Vector rows = (Vector) pvxRows.elementAt(rx);
          for (int x = curColumns; x < newColumns; x++) {
            pvxCellData pvData = new pvxCellData(new String());
            setCellToColumnDefaults(curColumns, pvData);
            rows.add(pvData);
          }
        }
      }
      // The new column model holds only the TableColumns created above; setSize then applies the
      // stored widths to whatever columns the model holds.
      setColumnModel(dtColumnModel);
       
      tableChanged(new TableModelEvent(pvTM, -1));
      setSize();
    }
    setCellSelectionEnabled(cellSlct);
  }
  
  /**
   * Column 0 always uses the button editor. Other cells choose by type: multi-line, check box, the
   * shared drop box, and lookup; locked button cells get the button editor, while unlocked ones,
   * Normal and Ellipsis use the text editor.
   */
  public TableCellEditor getCellEditor(int row, int column) {
    if(column == 0) {
      return buttonEditor;
    } else {
      Vector rows = (Vector) pvxRows.elementAt(row);
      pvxCellData pdo = (pvxCellData) rows.elementAt(column);
      TableCellEditor editor = normalEditor;
      
      switch(pdo.cellType){
      case 2:
        editor = mltEditor;
        break;
      case 4:
         if(!pdo.unlocked){
           editor = buttonEditor;
         }
        break;
      case 5:
        editor = checkEditor;
        break;
      // Both drop-box types reload the shared combo box from the cell's text each time, because
      // one combo box serves every drop-box cell.
      case 7:
      case 8:
        comboBox.removeAllItems();
        comboBox.loadTxt(pdo.text,-1);
        editor =  dropEditor;
        break;
      case 12:
      case 13:
        editor = lookupEditor;
        break;
      }
      return editor;
    }
  }

  /**
   * Column 0 uses the header renderer; other cells choose by type, creating each special renderer
   * the first time it is needed, and cells outside pvxRows fall back to the normal renderer.
   */
  public TableCellRenderer getCellRenderer(int row, int column) {
    if (column == 0) {
      return headRenderer;
    } else {
      TableCellRenderer renderer = normalRender;
      Vector rows = null;
      pvxCellData pdo = null;
      if(pvxRows.size() > row){
        rows = (Vector) pvxRows.elementAt(row);
        if(rows.size() > column){
          pdo = (pvxCellData) rows.elementAt(column);
        }
      }
      if(pdo == null) return renderer;
      switch(pdo.cellType){
      case 2:
        if(multiLineRender == null){
          multiLineRender = new PvxMultiLineRenderer();
        }
        renderer = multiLineRender;
        break;
      case 4:
        renderer = buttonRender;
        break;
      case 5:
        if(checkRender == null){
          checkRender = new PvxCheckBoxRenderer();
        }
        renderer = checkRender;
        break;
      case 7:
        if(dropRender == null){
          dropRender = new PvxDropBoxRenderer();
        }
        renderer = dropRender;
        break;
      case 12:
      case 13:
        if(lookupRenderer == null){
          lookupRenderer = new PvxLookupRenderer();
        }
        renderer = lookupRenderer;
        break;
      }
      // Each call makes the row's height match the cell's stored cHeight (at least 1), so heights
      // set per cell take effect when the row is drawn.
      if(getRowHeight(row) != pdo.cHeight) {
        setRowHeight(row,Math.max(pdo.cHeight,  1));
      }
      return renderer;
    }
  }

  /**
   * When JavXUtil.is6D is set, background changes are ignored so the fixed look is kept.
   */
  public void setBackground(Color color){
  	 if(JavXUtil.is6D){
     	 return;
  	 }else{
      super.setBackground(color);
  	 }
  }

  /**
   * Colours the cell, row, column or grid that p_row and p_col address, using the same addressing
   * as setPropVal; header rows do nothing and column -1 colours the margin cell.
   */
  public void setXColour(Color color, boolean bg){
  	 if(JavXUtil.is6D){
     	 return;
  	 }else{
      int numRows = 1;
      int numCols = 2;
      
      if (p_row == -1) {
        numRows = getRowCount();
      } else if (p_row <= -2 ) {
        return;
      }
      if (p_col == 0) {
        numCols = getColumnCount();
      }
      // The margin path colours column 0 of p_row on each pass.
      if(p_col == -1) {
        for(int row_indx = 0; row_indx < numRows;row_indx++){
          setColours(color,0,p_row,bg);
          tableChanged(new TableModelEvent(pvTM, p_row));
        }
      }else{
        for (int row_indx = 0; row_indx < numRows; row_indx++) {
          int adj_row = Math.max(p_row, row_indx);
          for (int col_indx = 1; col_indx < numCols; col_indx++) {
            int adj_col = Math.max(p_col, col_indx);
            setColours(color,adj_col,adj_row,bg);
          }
          tableChanged(new TableModelEvent(pvTM, adj_row));
        }
      }
    }
  }

  /**
   * Sets a data cell's background or foreground; for a locked cell, white is stored as the
   * near-white 255,255,254, so renderers that grey cells still holding the Color.white object
   * leave a chosen white as white.
   */
  private void setColours(Color color,int ncol, int nrow,boolean bg){
    if(nrow >= 0) {
      Vector row = (Vector) pvxRows.elementAt(nrow);
      pvxCellData pdo = (pvxCellData) row.elementAt(ncol);
      if(bg){
        if(!pdo.unlocked && color.equals(Color.white))
          color = new Color(255,255,254);
        pdo.backGround = color;
      }else{
        pdo.forGround = color;
      }
    }
  }

  /**
   * The grid reports itself under the fixed name GRID.
   */
  public String getName(){
    return "GRID";
  }
  
  /**
   * Loads delimited text whose last character is the row delimiter: insrtPos -1 writes the column
   * titles, 0 appends after the last row, n starts at row n, and columns start at colPos (a value
   * below 1 is raised by one). Empty text is passed to the 2-argument loadTxt.
   */
  public void loadTxt(String txt, int insrtPos,int colPos) {
 
    // -1:title 0:end 1-n :normal
    int rowPos =0;
    int ltColumns = columns;
    int rowCount = getRowCount();
    
    if(colPos < 1) colPos++;
    if(!txt.equals("")){
      char colDelim = sep;
      // The last character of the text is taken as the row delimiter, so the text must end with
      // it.
      char rowDelim = txt.charAt(txt.length()-1);
      
      if(insrtPos == -1){
        rowPos = -1;
      }else if(insrtPos == 0){
        rowPos = pvxRows.size();
      }else{
        rowPos = insrtPos-1;
      }
      
      StringTokenizer toke = new StringTokenizer(txt,""+rowDelim,true);
      int txtLen = txt.length();
      int spndx = 0;
      int count = 0;
      
      // Counts the row delimiters in the text; when sep and the row delimiter are the same, this
      // count is the number of values and so the number of data columns needed.
      for(int indx = 0;indx < txtLen;indx++){
        indx = txt.indexOf(rowDelim, indx);
        spndx = indx;
        if(indx == -1){
          break;
        } else {
          count++;
        }
      }
      
      int tokeNum = toke.countTokens();

      // With different delimiters each row token is split on sep into consecutive columns; with
      // sep ',' and "a,b;c,d;" loaded at row 2, row index 1 gets a and b and row index 2 gets c
      // and d.
      if(colDelim != rowDelim){
        while(toke.hasMoreTokens()){
          String tmpRowStr = toke.nextToken();
          if(!tmpRowStr.equals(""+rowDelim)){
            StringTokenizer coltoke = new StringTokenizer(tmpRowStr,""+colDelim);
                while(coltoke.hasMoreTokens()){
              setValueAt(coltoke.nextToken(),rowPos,colPos++);
            }
            // Every row after the first starts again at column 1.
            colPos = 1;
            rowPos++;
          }
        }
      }else{
        // With one shared delimiter the whole text is a single row of values, and the grid is
        // widened first when there are more values than data columns.
        int colnCount = getColumnCount()-1;
        if(count > colnCount){
          addXColumns(count+1);
        }
        while(toke.hasMoreTokens()) {
            if(colPos > getColumnCount()+1)
              break;
            String tmpStr = toke.nextToken();
            spndx =tmpStr.indexOf(rowDelim);
            // Because the tokenizer returns delimiters, a token that is a delimiter marks an empty
            // field and becomes "", while a value token is followed by its delimiter, which is
            // skipped; "a,,b," yields a, "" and b.
            if(tmpStr.indexOf(sep) == 0){
              tmpStr = tmpStr.substring(0,spndx);              
            }else{
              // skip the delimiter that follows the value
              toke.nextToken();
            }
            if(rowPos == -1){
              ((ColumnData) tColumns.get(colPos)).cTitle = tmpStr;
            }else{
              pvTM.setValueAt(tmpStr, rowPos, colPos);
            }
            colPos++;
        }
      }
      // Title changes only appear after a header change event and setSize.
      if(rowPos == -1){
        tableChanged(new TableModelEvent(pvTM, -1));
        setSize();
      }
    }else{
      loadTxt(txt, insrtPos);
    }
  }
  
  /**
   * Returns the addressed cell's background or foreground; the header and the all-rows setting
   * give grey, and column -1 reads the margin cell.
   */
  public Color getXColour(boolean bg){
    int cl;
    
    if(p_col < 0)cl = 0;
    else cl = p_col;
    if(p_row < 0)
      return Color.gray;
    Vector row = (Vector) pvxRows.elementAt(p_row);
    pvxCellData pdo = (pvxCellData) row.elementAt(cl);
    if(bg)
      return pdo.backGround ;
    else
      return pdo.forGround;  
  }
  
  /**
   * Applies the header renderer and the stored column widths to the columns.
   */
  public void setSize(){
    // Puts the header renderer on each column and applies the widths stored in tColumns, stopping
    // at whichever is shorter, the columns count or the column model.
    TableColumnModel colModel = getColumnModel();
    for(int colIndx = 0; colIndx < columns && colIndx < colModel.getColumnCount();colIndx++){
      TableColumn tc = colModel.getColumn(colIndx);
      tc.setHeaderRenderer(headRenderer);
      int wid = ((ColumnData) tColumns.get(colIndx)).cWidth;
      tc.setMinWidth(1);
      tc.setPreferredWidth(wid);
    }
    if(JavXUtil.is6D) setIntercellSpacing(new Dimension(2, 2));
  }
  
  /**
   * Stores the font and applies it through the Font property to whatever p_row and p_col address.
   */
  public void setNewCellFont(Font font){
    newFont = font;
    setPropVal("FONT","",false);
  }

  /**
   * Turns a cell-type code into its name, the reverse of cellTypeMap, with every check-box style
   * reading as CHECKBOX; unknown codes give an empty string.
   */
  public String retrieveCellTypeString(int cllType){
    String retStr = "";
    switch(cllType){
      case 1:
        retStr = "NORMAL";
      break;
      case 2:
        retStr = "MULTI_LINE";
      break;
      case 3:
        retStr = "ELLIPSIS";
      break;
      case 4:
        retStr = "BUTTON";
      break;
      case 5:
        retStr = "CHECKBOX";
      break;
      case 7:
        retStr = "DROPBOX";
      break;      
      case 8:
        retStr = "DROPBOXHIDEBTN";
      break;
      case 12:
        retStr = "LOOKUP";
      break;      
      case 13:
        retStr = "LOOKUPHIDEBTN";
      break;
    }
    return retStr;
  }
  
  /**
   * Turns a SwingConstants alignment into a letter: LEFT (2) gives L, RIGHT (4) gives R, CENTER
   * (0) gives C, and anything else gives an empty string.
   */
  public String retrieveAlignFromMap(int alignCode){
    String retStr = "";
    switch(alignCode){
      case 2:
        retStr = "L";
      break;
      case 4:
        retStr = "R";
      break;
      case 0:
        retStr = "C";
      break;
    }
    return retStr;
  }

  /**
   * Normalises a format string into comma-ended entries, joining back bracketed titles that
   * contain spaces; "[ ]l0,[Unit Price]r8" becomes "[ ]l0,[Unit Price]r8,".
   */
  public static String prepFormat(String format){
    format = format.trim();
    // Splitting on both comma and space breaks a title such as "[Unit Price]" into pieces, which
    // the loop below puts back together.
    StringTokenizer toke = new StringTokenizer(format,", ");
    int tokeCt = toke.countTokens();
    StringBuffer nwFmt = new StringBuffer();
    for(int tkindx = 0; tkindx < tokeCt;tkindx++){
      String tmpArg = toke.nextToken().toString();

      // While a piece holds an unmatched '[', the next piece is added with a single space; runs of
      // spaces inside a title become one.
      while(tmpArg.indexOf('[') > tmpArg.indexOf(']')){
          tmpArg += " " + toke.nextToken().toString();
          tkindx++;
      }
      nwFmt.append(tmpArg.trim());
      nwFmt.append(',');
    }
    return nwFmt.toString();
  }
  
  /**
   * A drop on the margin is recorded as column -1 before the base class handles the drop.
   */
  public void setDroppedOn(Point location){
    droppedOnCol_N = columnAtPoint(location);
    if(droppedOnCol_N == 0){
      droppedOnCol_N = -1;
    }
    super.setDroppedOn(location);
  }
  
  /**
   * Queues the edited or current cell before the base focus handling runs, so a read that follows
   * has an entry.
   */
  public void lostFocus(){
    prepCellSelectionForRead();
    super.lostFocus();
  }
  
  /**
   * Puts the edited cell, or the current cell when nothing is being edited, into changedCells when
   * the queue is empty; XRead relies on it never being empty.
   */
  private void prepCellSelectionForRead(){

    int c = getEditingColumn();
    int r = getEditingRow();
    
    if(!isEditing()){
      c=sel_col;
      r=sel_row;
    }
    
    if(changedCells.isEmpty()){
      changedCells.add((new Point(c,r)));
    }
  }
    
  /**
   * Signals the control's event observers through the focus subject.
   */
  public void notitfyCtlObserver(int val){
    getFocusSubject().notifyCtlEventObservers(val);
  }

  /**
   * Gives the header column's tip or the cell's tip, which may be null; when JavXUtil.SHOWCTLS is
   * set the control value is put in front of it.
   */
  public String getToolTipText(MouseEvent evt){
  	java.awt.Point p = evt.getPoint();
  	int x = columnAtPoint(p);
  	int y = rowAtPoint(p);
    String retVal = null;

    if(evt.getSource() instanceof JTableHeader){
	 	 retVal = ((ColumnData) tColumns.get(x)).cTip;
    }else{
      if(y < pvxRows.size()){
        Vector rows = (Vector) pvxRows.elementAt(y);
    	  if(x < rows.size()){
          pvxCellData pdo = (pvxCellData) rows.elementAt(x);
          retVal = pdo.tip;
      	}
      }
    }
    if(JavXUtil.SHOWCTLS){
      retVal = ctlValue + " " +retVal;
    }
  	return retVal;
  }


    /**
     * Header UI that paints the normal header, widens the header to match the grid, and draws a
     * horizontal ruler when tickPix is set.
     */
    public class SwingTickPixelTableHeaderUI extends BasicTableHeaderUI
    {
        public void paint(Graphics g, JComponent c)
        {
            super.paint(g, c);

            // getWidth here is the grid's width, so the header grows when the grid is wider than
            // it.
            if (getWidth() > header.getWidth())
            {
                Dimension dim = new Dimension(getWidth(), header.getHeight());
                header.setPreferredSize(dim);
                header.setSize(dim);
            }

            // Ticks start at the right edge of the margin column and repeat every tickPix pixels;
            // with a 410-pixel header, a 10-pixel margin and tickPix 20, 20 ticks are drawn.
            if (tickPix>0)
            {
                TableColumn tc = getColumnModel().getColumn(0);
                int widOfRowHeader = tc.getWidth();
                int numLines = (header.getWidth() - widOfRowHeader) / tickPix;

                int hdrH = header.getHeight();
                int offset = hdrH / 2;

                Color clr = g.getColor();
                g.setColor(Color.BLACK);

                int tPerCtr = 0;
                int countDwn = 0;

                for (int x = 0; x < numLines; x++)
                {
                    int xcr = x * tickPix;

                    xcr += widOfRowHeader;

                    g.drawLine(xcr, hdrH-offset, xcr, hdrH);

                    // Every tickPerUnt-th tick is longer and numbered from 1, the first one at the
                    // margin edge being unnumbered; with tickPerUnt 4 and tickPix 10, long ticks
                    // fall at 0, 40 and 80 pixels, labelled at 40 and 80, and for an even
                    // tickPerUnt a long unlabelled tick marks each half unit, here at 20 and 60.
                    if (tickPerUnt>0)
                    {
                        if (countDwn == 0)
                        {
                            g.drawLine(xcr, hdrH - (offset+offset/2), xcr, hdrH);
                            if (tPerCtr > 0)
                            {
                                g.drawString("" + tPerCtr, xcr, (hdrH / 2) + 1);
                            }
                            countDwn = tickPerUnt-1;
                            tPerCtr++;
                        }
                        else
                        {
                            // half-unit marker for even tick counts
                            if (tickPerUnt%2==0 && countDwn == tickPerUnt/2)
                                g.drawLine(xcr, hdrH - (offset+offset/2), xcr, hdrH);

                            countDwn--;
                        }
                    }
                }

                g.setColor(clr);
            }

        }

    }

    /**
     * Table UI that paints joined cells and overlapping editors itself cell by cell, falls back to
     * the standard painting when neither is used, and then draws the vertical ruler along the
     * margin.
     */
    public class SwingMCTableUI extends BasicTableUI
    {
        /**
         * Cells covered by a join in the current paint; it is filled while rows are painted and
         * cleared at the end of each pass.
         */
        ArrayList joinedRows = new ArrayList();

        public void paint(Graphics g, JComponent c)
        {
            // With joins, every row is painted, because a covered cell can only be skipped after
            // its parent, above or to the left, has been painted.
            if (joinsUsed)
            {
                int lastIndex = table.getRowCount() - 1;

                for (int index=0; index <= lastIndex; index++)
                {
                    paintRow(g, index);
                }

                // When a full pass finds no joins, joinsUsed is turned off and later paints take a
                // cheaper path.
                if (joinedRows.isEmpty())
                    joinsUsed = false;
                else
                    joinedRows.clear();
            }
            else if (overLapUsed)
            {
                // The overlap path clips painting to the total column width and paints only the
                // rows between the first visible one and the one at the bottom of the visible
                // area, restoring the old clip afterwards.
                Rectangle oldClipBounds = g.getClipBounds();
                Rectangle clipBounds = new Rectangle(oldClipBounds);
                int tableWidth = table.getColumnModel().getTotalColumnWidth();
                clipBounds.width = Math.min(clipBounds.width, tableWidth);

                g.setClip(clipBounds);

                int firstIndex = table.rowAtPoint(new Point(clipBounds.x, clipBounds.y));
                Rectangle visRect = table.getVisibleRect();
                int lastIndex = table.rowAtPoint(new Point((int)visRect.getWidth(), clipBounds.y + (int)visRect.getHeight()));

                // When either end cannot be found, the range falls back to row 0 and the last row.
                if (firstIndex<1) firstIndex = 0;
                if (lastIndex<1) lastIndex = table.getRowCount() - 1;

                Rectangle rowRect = new Rectangle(0, 0, tableWidth, table.getRowHeight() + table.getRowMargin());
                rowRect.y = firstIndex * rowRect.height;

                for (int index=firstIndex; index <= lastIndex; index++)
                {
                    paintRow(g, index);
                    rowRect.y += rowRect.height;
                }

                g.setClip(oldClipBounds);

            }
            else
            {
                super.paint(g, c);
            }

            // The vertical ruler places a tick every tickPix pixels down the margin's right edge,
            // with the same long-tick and half-unit rules as the header ruler, except that
            // numbering starts at 0.
            if (tickPix>0)
            {
                Color clr = g.getColor();
                g.setColor(Color.BLACK);

                TableColumn tc = getColumnModel().getColumn(0);
                int widOfRowHeader = tc.getWidth();
                int numLines = table.getHeight();

                int tPerCtr = 0;
                int countDwn = 0;

                for (int x = 0; x < numLines; x++)
                {
                    int ycr = x * tickPix;

                    int offset = widOfRowHeader/3;

                    g.drawLine(widOfRowHeader-offset, ycr, widOfRowHeader, ycr);

                    if (tickPerUnt>0)
                    {
                        if (countDwn == 0)
                        {
                            g.drawLine(widOfRowHeader-(offset+offset/2), ycr, widOfRowHeader, ycr);
                            g.drawString("" + tPerCtr, widOfRowHeader-offset*2, ycr);
                            countDwn = tickPerUnt-1;
                            tPerCtr++;
                        }
                        else
                        {
                            // half-unit marker for even tick counts
                            if (tickPerUnt%2==0 && countDwn == tickPerUnt/2)
                                g.drawLine(widOfRowHeader-(offset+offset/2), ycr, widOfRowHeader, ycr);

                            countDwn--;
                        }
                    }


                }

                g.setColor(clr);
            }

        }

        /**
         * Paints every column of one row through paintCell.
         */
        private void paintRow(Graphics g, int row)
        {
            int numColumns = table.getColumnCount();

            for (int column=0; column<numColumns; column++)
            {
                Rectangle cellRect = table.getCellRect(row, column, true);
                paintCell(g, cellRect, row, column);
            }
        }


        /**
         * Paints one cell: applies any join by widening or heightening the rectangle and recording
         * the cells it covers, returns early for a covered cell, draws the grid rectangle, then
         * either places the editor or paints the renderer, and finally adds corner ticks and
         * border bars.
         */
        private void paintCell(Graphics g, Rectangle cellRect, int row, int column)
        {
            int spacingHeight = table.getRowMargin();
            int spacingWidth = table.getColumnModel().getColumnMargin();

            Vector tblrow = (Vector)pvxRows.elementAt(row);
            pvxCellData pdo = (pvxCellData)tblrow.elementAt(column);

            int wid = 0;

            // When a cell joins both ways, the inner cells of the rectangle (beyond its first row
            // and column) are recorded here; joinColumns and joinRows record the first row and the
            // first column.
            if (pdo.getJoinCols() > 0 && pdo.getJoinRows() > 0)
            {
                joinColumns(cellRect, row, column, spacingHeight, spacingWidth, tblrow, pdo, wid);
                joinRows(cellRect, row, column, spacingHeight, spacingWidth, pdo, wid);

                // row,column is top left-most cell
                // go across and down for width/height of joinrows/col
                int joinrs = pdo.getJoinRows();
                int joincols = pdo.getJoinCols();
                int rowsze = pvxRows.size();

                int colsze = tblrow.size();

                // The inner block is recorded only when the whole join fits inside the grid.
                for (int y = row+1; y<row+joinrs && row+joinrs<=rowsze; y++) {
                    for (int x = column + 1; x < column + joincols && column + joincols <= colsze; x++) {
                        Point xy = new Point(x, y);
                        joinedRows.add(xy);
                    }
                }
            }
            else if (pdo.getJoinCols() > 0)
            {
                joinColumns(cellRect, row, column, spacingHeight, spacingWidth, tblrow, pdo, wid);
            }
            else if (pdo.getJoinRows() > 0)
            {
                joinRows(cellRect, row, column, spacingHeight, spacingWidth, pdo, wid);
            }

            // cells covered by a joined cell are not painted
            if (!joinedRows.isEmpty())
            {
                // The covered test runs after the parent's own join handling, so a parent is never
                // skipped because of itself.
                Iterator jrit = joinedRows.iterator();

                Point jrp;

                while (jrit.hasNext())
                {
                    jrp = (Point)jrit.next();
                    if (jrp.x == column && jrp.y == row)
                        return;
                }
            }

            Color c;

            // Grid lines are white when JavXUtil.is6D is set and otherwise use the table's grid
            // colour.
            if (JavXUtil.is6D)
                c = Color.white;
            else
                c = table.getGridColor();

            g.setColor(c);
            g.drawRect(cellRect.x, cellRect.y, cellRect.width-1, cellRect.height-1);
            // The rectangle is shrunk by half the spacing on each side before the content is
            // painted.
            cellRect.setBounds(cellRect.x+spacingWidth/2, cellRect.y+spacingHeight/2,
                      cellRect.width-spacingWidth, cellRect.height-spacingHeight);

            if (table.isEditing() && table.getEditingRow()==row &&
                table.getEditingColumn()==column)
            {
                // An editor in a cell with overlap enabled is widened to the table's full width so
                // long text can run past the cell.
                if (pdo.overLapEnabled > 0)
                {
                    int noPaintCol = pdo.overLapEnabled;
                    Component component = table.getEditorComponent();
                    component.setBounds(cellRect.x, cellRect.y, table.getWidth(), cellRect.height);
                    component.validate();
                }
                else
                {
                    Component component = table.getEditorComponent();
                    component.setBounds(cellRect);
                    component.validate();
                }

            }
            else
            {
                TableCellRenderer renderer = table.getCellRenderer(row, column);
                Component component = table.prepareRenderer(renderer, row, column);

                // The renderer is added to the renderer pane only once, when it has no parent yet.
                if (component.getParent() == null)
                    rendererPane.add(component);

                rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
            }


            // A filled right-angled triangle in the bottom-left corner, its sides half the cell's
            // height long, drawn in the tick colour.
            if (pdo.bottomLeftTick!=null)
            {
                g.setColor(pdo.bottomLeftTick);

                Graphics2D g2D = (Graphics2D)g;

                int xc = cellRect.x + spacingWidth/2;
                int yc = cellRect.y + spacingHeight/2 + cellRect.height;
                int tickSze = cellRect.height/2;

                int xp[] = { xc, xc, xc + tickSze};
                int yp[] = { yc, yc - tickSze, yc};

                Polygon btmPly = new Polygon(xp, yp, xp.length);

                g2D.fillPolygon(btmPly);

                g.setColor(c);

            }


            // The same triangle in the top-left corner, pointing down.
            if (pdo.topLeftTick!=null)
            {
                g.setColor(pdo.topLeftTick);

                Graphics2D g2D = (Graphics2D)g;

                int xc = cellRect.x + spacingWidth/2;
                int yc = cellRect.y + spacingHeight/2 ;
                int tickSze = cellRect.height/2;

                int xp[] = { xc, xc, xc + tickSze};
                int yp[] = { yc, yc + tickSze, yc};

                Polygon btmPly = new Polygon(xp, yp, xp.length);

                g2D.fillPolygon(btmPly);

            }

            g.setColor(Color.BLACK);

            // Border widths are drawn as solid black bars along the inside of each edge.
            if (pdo.bottomBorder > 0)
            {
                int recY = cellRect.y + cellRect.height-pdo.bottomBorder;

                g.fillRect(cellRect.x, recY, cellRect.width, pdo.bottomBorder);
            }

            if (pdo.topBorder > 0)
            {
                g.fillRect(cellRect.x, cellRect.y, cellRect.width, pdo.topBorder);
            }


            if (pdo.rightBorder > 0)
            {
                int recX = cellRect.x + cellRect.width-pdo.rightBorder;

                g.fillRect(recX, cellRect.y, pdo.rightBorder, cellRect.height);
            }

            if (pdo.leftBorder > 0)
            {
                g.fillRect(cellRect.x, cellRect.y, pdo.leftBorder, cellRect.height);
            }

            g.setColor(c);
        }

        /** Join Rows Cell */

        private void joinRows(Rectangle cellRect, int row, int column, int spacingHeight, int spacingWidth, pvxCellData pdo, int wid) {
            // Sets the rectangle's height to the sum of the joined rows' heights and records the
            // covered cells below; rows of 16, 16 and 20 pixels with joinRows 3 give 52. Nothing
            // changes when the join would run past the last row.
            int joinrs = pdo.getJoinRows();
            int joinheight = 0;
            int nRows = pvxRows.size();


            if (nRows >= joinrs + row) {
                for (int y = row; y < row + joinrs; y++) {
                    joinheight += table.getRowHeight(y);

                    if (y != row) {
                        Point xy = new Point(column, y);
                        joinedRows.add(xy);
                    }
                }

                // wid is passed by value and always arrives as 0, so the width comes from
                // cellRect, which joinColumns has already widened when both joins apply.
                if (wid == 0) wid = cellRect.width;

                cellRect.setBounds(cellRect.x + spacingWidth / 2, cellRect.y + spacingHeight / 2, wid, joinheight);
            }
        }

        /** Join Columns Cell */

        private void joinColumns(Rectangle cellRect, int row, int column, int spacingHeight, int spacingWidth, Vector tblrow, pvxCellData pdo, int wid) {
            // Sets the rectangle's width to the sum of the joined cells' stored widths and records
            // the covered cells to the right; joining cells 40 and 60 pixels wide gives 100.
            int noPaintCol = pdo.getJoinCols();
            int tblRwSize = tblrow.size();

            // The join stops at the row's last column even when joinCols asks for more.
            for (int x = 0; x < noPaintCol && x + column < tblRwSize; x++)
            {
                pvxCellData curpdo = (pvxCellData)tblrow.elementAt(x+column);
                wid += curpdo.cWidth;

                if (x != 0) {
                    Point xy = new Point(x + column, row);
                    joinedRows.add(xy);
                }
            }

            cellRect.setBounds(cellRect.x + spacingWidth / 2, cellRect.y + spacingHeight / 2, wid, cellRect.height);
        }

    }

    /**
     * When joins are in use, editing a covered cell opens its parent instead; a parent row of -1
     * means the cell is not covered.
     */
    public boolean editCellAt(int row, int column, EventObject e)
    {
        if (joinsUsed)
        {
            Vector rows = (Vector) pvxRows.elementAt(row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(column);

            if (pdo.getParentRow()>-1)
            {
                return super.editCellAt(pdo.getParentRow(), pdo.getParentColumn(), e);
            }
        }

        return super.editCellAt(row, column, e);
    }

    /**
     * Same redirect for the event-free form, which focusXEdit uses.
     */
    public boolean editCellAt(int row, int column)
    {
        if (joinsUsed)
        {
            Vector rows = (Vector) pvxRows.elementAt(row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(column);

            if (pdo.getParentRow() > -1)
            {
                return super.editCellAt(pdo.getParentRow(), pdo.getParentColumn());
            }
        }
        return super.editCellAt(row, column);
    }

    public void setVisible(boolean flag) {
        super.setVisible(flag);
    }
}
