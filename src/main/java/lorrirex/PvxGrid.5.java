package lorrirex;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import beldavio.PvxGUIManager;

import mirilia.JavXUtil;

class PvxGrid extends pvxTable
{

  /////////////////////////////////////////////////////////////////////////////////////////////
  // START OF POINTER PROPERTY VARIABLES
  /////////////////////////////////////////////////////////////////////////////////////////////
  // ACTIVE CELL LOCATION
  ArrayList SelectedCells; // array of Point: Current Selected Cells
  public int readIndx; // index to SelectedCells for reads

  // ACTIVE CELL LOCATION
  /*
   *  -1 = INSERT LINE, -2 = HEADER
   */
  public int p_row = -1; // Current Selected Row or Current Insert Row
  public int p_col = 0; // Current Selected Col

  // RIGHT CLICK
  public int menuRow; // RightClick Menu Row
  public int menuCol; // RightClick Menu Col

  // TAB MODE
  public int tabmode;

  // DRAG & DROP
  public int droppedOnCol_N; // Column the Row/Column was dropped onto
  public int draggedFromRow_N; // Row that was dragged

  // TABBING
  public int skipLockedCells = 1;

  // TICKS
  public int tickPix; // Number of Pixels Per Tick
  public int tickPerUnt; // Number of Ticks Per Unit

  // Property name -> property id
  private static final HashMap gridProps;

  private int rszbl = 1; // Whether the Grid is in Resizeble mode or not

  /////////////////////////////////////////////////////////////////////////////////////////////
  // END POINT PROPERTY VARIABLES
  /////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public String getPropVal(String propName, boolean bNumeric) {
    String retStr = "";

    // Treat column -1 the same as column 0
    int adj_col;
    if (p_col == -1)
      adj_col = 0;
    else
      adj_col = p_col;

    if (propName != null)
      propName = propName.trim();

    if (gridProps.containsKey(propName)) {
      int prop = (Integer) gridProps.get(propName);

      switch (prop) {
        case 1: {
          // Current row, 1-based
          retStr += (p_row + 1);
          return retStr;
        }
        case 2: {
          // Current column, number or header text
          if (bNumeric) {
            retStr += p_col;
            return retStr;
          }
          retStr += getHeaderTextValue((pvxTable.ColumnData) tColumns.get(adj_col));
          return retStr;
        }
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
        case 9: {
          retStr += getColumnCount() - 1;
          return retStr;
        }
        case 10: {
          TableColumn tc = getColumnModel().getColumn(adj_col);
          int clwid = tc.getWidth() / cnvW;
          retStr = "" + clwid;
          return retStr;
        }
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
        case 12: {
          int crrow = 1;
          if (!SelectedCells.isEmpty()) {
            Point p = (Point) SelectedCells.get(0);
            crrow = p.y + 1;
          }
          retStr = "" + crrow;
          return retStr;
        }
        case 13: {
          if (getShowHorizontalLines()) {
            retStr = "1";
            return retStr;
          }
          retStr = "0";
          return retStr;
        }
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
        case 29:
        case 35: {
          retStr += tabmode;
          return retStr;
        }
        case 30: {
          retStr = "" + cellHiLight;
          return retStr;
        }
        case 31: {
          boolean cellSelectEn = getCellSelectionEnabled();
          if (cellSelectEn) {
            retStr = "0";
            return retStr;
          }
          retStr = "1";
          return retStr;
        }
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
        case 33: {
          retStr = "" + getToolTipText();
          return retStr;
        }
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

      retStr = super.getPropVal(propName, bNumeric);
    } else {
      conCon.synCan(88);
    }

    return retStr;
  }

}
