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

class PvxGrid extends pvxTable { 

  ArrayList SelectedCells,changedCells;
  public boolean 
  ctrlDwn,
  shftDwn,
  tab,
  allLocked,
  pvxRead,
  ctlSnt,
  joinsUsed,
  overLapUsed;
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
  public int skipLockedCells = 1;
 
  Color mrgColor;
  Point lstP = new Point(0,0)
  ;
  public final static Border gridBorder = BorderFactory.createLineBorder(Color.black);
  final static Border editBorder = BorderFactory.createLineBorder(Color.blue);
  //===================================================================
  Font newFont=null;
 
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
  private static final String CellTypeLst = "Normal,Multi_line,Ellipsis,CheckBox,CheckBoxRaised,CheckBoxRecessed,CheckMark,CheckMarkRaised,CheckMarkRecessed,DropBox,DropBoxHideBtn,Lookup,Button,";
  private static final HashMap gridProps;
  static {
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

  private SelectedCellSorter selectedCellSorter = new SelectedCellSorter();
  private int rszbl = ROW;

  pvxTable.PvxNormalCellRenderer normalRender;
  PvxButtonRenderer buttonRender;
  PvxCheckBoxRenderer checkRender;
  PvxDropBoxRenderer dropRender;
  PvxMultiLineRenderer multiLineRender;
  PvxLookupRenderer lookupRenderer;
  PvxDefaultCellEditor checkEditor,dropEditor;
  BtnEditor buttonEditor;
  LookupEditor lookupEditor;
  PvxLookup lookup;
  MultiLineEditor mltEditor ;
  TableCellEditor normalEditor;
  pvxDropBox comboBox;
  PvxCellEditorListener cellList;
  String curCellStr ="";
  

  public PvxGrid(int ctl, int height, String mess, Font font,int opt, String tip, KeyStroke key,
                              byte maj, String form, int sp, MainWindow appl, int mnu_ctl) {
    super(ctl, height, mess, font,opt, tip, key, maj, form, sp, appl,mnu_ctl,null);
    System.out.println("Format: "+form);
    setUpMrgin();    
    msl =new PvxTblMouseListener();
    this.addMouseListener(msl);
    addMouseMotionListener(msl);
    JTableHeader head = getTableHeader();
    if (head != null) {
      head.addMouseListener(msl);
      head.setUI(new SwingTickPixelTableHeaderUI());
    }

    if (mnu_ctl != 0) {
      rml = new RightMouseListener(mnu_ctl,appl);
      head.addMouseListener(rml);
    }

 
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
    Class lbl = null;
    try {
      lbl = Class.forName("javax.swing.JLabel");
    }
    catch (ClassNotFoundException cnf) {
    }
    normalEditor = this.getDefaultEditor(lbl);
    if (normalEditor==null) normalEditor = new PvxDefaultCellEditor(new JTextField());
    cellList=new PvxCellEditorListener();
    normalEditor.addCellEditorListener(cellList);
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
    pvxMultiLine tx= new pvxMultiLine(ctlValue, applet, mnu_ctl);
    mltEditor = new MultiLineEditor(tx);
    mltEditor.addCellEditorListener(cellList);
    el=new EnterListener();
    Component normCmp = ((DefaultCellEditor) normalEditor).getComponent();
    normCmp.addKeyListener(el);
    cb.addKeyListener(el);
    comboBox.addKeyListener(el);
    lookup.addKeyListener(el);
    AddRwCl(0, 1);
    setUI(new SwingMCTableUI());
    this.setBackground(Color.WHITE);

  }

  //----------------------------------------------------------------------------------
  protected static int getFmtColumnCount(String format) {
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
  public class PvxCellEditorListener implements CellEditorListener {
    
     public void editingStopped(ChangeEvent e) { 
       if (!pvxRead ) {
         notitfyCtlObserver(ctlValue);
         changedCells.add(new Point(ed_col,ed_row));
         addToSelected(ed_col,ed_row);
       }
       requestFocus();
     }
     public void editingCanceled(ChangeEvent e) {
     }
  }

  class EnterListener extends PvxGridKeyHandler {
    EnterListener() {
    }

    public void keyPressed(KeyEvent evt) {
      int keyCode = evt.getKeyCode();
      // drop boxes keep their own keys except Enter
      if (evt.getSource() instanceof pvxDropBox) { 
        if (keyCode != KeyEvent.VK_ENTER) return; 
      }    
      switch (keyCode) {
        case KeyEvent.VK_TAB:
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
      }
      
    } 
  }
  
  //----------------------------------CELL SORTER------------------------------------------------
  class SelectedCellSorter implements Comparator {
    public SelectedCellSorter() {
    }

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
    public PvxDefaultCellEditor(JTextField c) {
      super(c);
    }
    public PvxDefaultCellEditor(JCheckBox c) {
      super(c);
    }
    public PvxDefaultCellEditor(JComboBox c) {
      super(c);
    }


    public java.awt.Component getTableCellEditorComponent(javax.swing.JTable table, java.lang.Object value, boolean isSelected, int row, int column) {
      Component cmp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
      Vector tblrow = (Vector)pvxRows.elementAt(row);
      pvxCellData pdo = (pvxCellData)tblrow.elementAt(column);
      if (pdo.font==null) cmp.setFont(tableFont);
      else cmp.setFont(pdo.font);
      return cmp;
    }


  }



}
