package lorrirex;

import java.awt.Font;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import beldavio.PvxGUIManager;

import mirilia.JavXUtil;

class PvxGrid extends pvxTable {
    public boolean joinsUsed;
    public boolean overLapUsed;
    public int readIndx;
    public int p_row = -1;
    public int p_col = 0;
    public int tabmode;
    public int menuRow;
    public int menuCol;
    public int tickPix;
    public int tickPerUnt;
    public int skipLockedCells = 1;
    Font newFont = null;
    private static final HashMap gridProps;
    pvxDropBox comboBox;
    private int rszbl = 1;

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
        if (propName != null) {
            propName = propName.trim();
        }
        if (gridProps.containsKey(propName)) {
            int prop = ((Integer) gridProps.get(propName)).intValue();
            switch (prop) {
            case 1: {
                int row = Integer.parseInt(writeValue);
                if (row > getRowCount()) {
                    conCon.synCan(60);
                }
                p_row = row - 1;
                return;
            }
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
                int indx = Integer.parseInt(writeValue);
                if (indx > getColumnCount() - 1 && p_row > 0) {
                    conCon.synCan(60);
                }
                p_col = indx;
                return;
            }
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

            case 17:
                if (p_row == -1) {
                    float nwRwHeight = Float.parseFloat(writeValue);
                    int hite = (int) (nwRwHeight * fntHLine);
                    hite += (int) (hite * (JavXUtil.param_fm / 100f));
                    changeHeightOfAllRows(hite);
                }
                break;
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
            case 21:
                writeValue = writeValue.trim();
                if (!JavXUtil.isNumericArg(writeValue)) {
                    conCon.synCan(60);
                    return;
                }
                readIndx = Integer.parseInt(writeValue);
                if (readIndx > 0) readIndx--;
                return;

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

            case 29:
            case 35:
                tabmode = Integer.parseInt(writeValue);
                if (tabmode > 0) keh.getPvxKeyListener().setTabMode(true);
                else keh.getPvxKeyListener().setTabMode(false);
                return;
            case 30:
                cellHiLight = Integer.parseInt(writeValue);
                return;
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

            case 51:
                if (writeValue.toUpperCase().equals("DEFAULT")) {
                    currentCellColor = null;
                    break;
                }
                currentCellColor = PvxGUIManager.getPvxColor(
                        writeValue, true);
                break;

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
            int numRows = 1;
            int numCols = 2;
            if (p_row == -1) {
                numRows = getRowCount();
                if (numRows < 1) {
                    numRows = 1;
                }
                initCol = true;
            }
            if (p_col == 0) {
                numCols = getColumnCount();
            }
            for (int row_indx = 0; row_indx < numRows; row_indx++) {
                int adj_row;
                if (p_row == -2) {
                    adj_row = p_row;
                    numRows = -3;
                } else {
                    adj_row = Math.max(p_row, row_indx);
                }

                for (int col_indx = 1; col_indx < numCols; col_indx++) {
                    int adj_col;
                    if (p_col == -1) {
                        adj_col = 0;
                        numCols = -1;
                    } else {
                        adj_col = Math.max(p_col, col_indx);
                    }
                    switch (prop) {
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
                        String alignVal = writeValue.toUpperCase(JavXUtil.local);
                        int align = SwingConstants.LEFT;
                        if (alignVal.indexOf('R') != -1) {
                            align = SwingConstants.RIGHT;
                        } else if (alignVal.indexOf('C') != -1) {
                            align = SwingConstants.CENTER;
                        }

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
                    case 8:
                        writeValue = writeValue.toUpperCase(JavXUtil.local);
                        if (cellTypeMap.containsKey(writeValue) && adj_row != -2) {
                            int nwCellType = ((Integer) cellTypeMap.get(writeValue)).intValue();
                            if (!pvxRows.isEmpty()) {
                                Vector rows = (Vector) pvxRows.elementAt(adj_row);
                                pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);

                                int oldCellType = pdo.cellType;
                                pdo.cellType = nwCellType;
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
                    case 10: {
                        float nwSize = Float.parseFloat(writeValue);
                        int wid = (int) (nwSize * cnvW);
                        setColumnWidthProp(adj_col, wid);
                        row_indx = numRows;
                        break;
                    }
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
                    case 61:
                        if (writeValue.trim().equals("")) break;
                        if (writeValue.toUpperCase().equals("DEFAULT")) {
                            currentCellColor = null;
                        } else {
                            currentCellColor = PvxGUIManager.getPvxColor(
                                    writeValue, true);
                        }
                        if (adj_row != -2) {
                            if (!pvxRows.isEmpty()) {
                                Vector rows = (Vector) pvxRows.elementAt(adj_row);
                                pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                                pdo.bottomLeftTick = currentCellColor;
                            }
                            if (initCol == true) {
                                ((ColumnData) tColumns.get(adj_col)).bottomLeftTick = currentCellColor;
                                initCol = false;
                            }
                        }
                        break;
                    case 63:
                        if (writeValue.trim().equals("")) break;
                        if (writeValue.toUpperCase().equals("DEFAULT")) {
                            currentCellColor = null;
                        } else {
                            currentCellColor = PvxGUIManager.getPvxColor(
                                    writeValue, true);
                        }
                        if (adj_row != -2) {
                            if (!pvxRows.isEmpty()) {
                                Vector rows = (Vector) pvxRows.elementAt(adj_row);
                                pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
                                pdo.topLeftTick = currentCellColor;
                            }
                            if (initCol == true) {
                                ((ColumnData) tColumns.get(adj_col)).topLeftTick = currentCellColor;
                                initCol = false;
                            }
                        }
                        break;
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
                tableChanged(new TableModelEvent(pvTM));
            }
            return;
        }

        System.out.println("Property: " + propName + " not supported");
        if (tableProps.containsKey(propName)) {
            super.setPropVal(propName, writeValue, bNumeric);
        } else {
            conCon.synCan(88);
        }
    }
}
