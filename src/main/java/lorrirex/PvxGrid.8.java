package lorrirex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import mirilia.JavXUtil;

@SuppressWarnings("serial")
class PvxGrid extends pvxTable{

  ArrayList changedCells;
  
  public int p_row=-1;
  public int p_col=0;

  public int sel_row;
  public int sel_col;

  public int droppedOnCol_N;

  Font newFont = null;
  
  pvxTable.PvxNormalCellRenderer normalRender;
  PvxButtonRenderer buttonRender;
  PvxCheckBoxRenderer checkRender;
  PvxDropBoxRenderer dropRender;
  PvxMultiLineRenderer multiLineRender;
  PvxLookupRenderer lookupRenderer;
  
  PvxDefaultCellEditor checkEditor;
  PvxDefaultCellEditor dropEditor;
  BtnEditor buttonEditor;
  LookupEditor lookupEditor;
  MultiLineEditor mltEditor;

  TableCellEditor normalEditor;

  pvxDropBox comboBox;
  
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

  public void moveColumn(int colPos) {
    int numRows = getRowCount();
    int numCols = getColumnCount()-1;
    if (!pvxRows.isEmpty()) {
      tColumns.add(colPos, tColumns.get(numCols));
      tColumns.remove(numCols+1);
      for (int rx = 0; rx < numRows; rx++) {
        Vector rows = (Vector) pvxRows.elementAt(rx);
          rows.insertElementAt(rows.lastElement(),colPos);
          rows.removeElementAt(numCols+1);
      }
    }
    tableChanged(new TableModelEvent(pvTM, -1));
    setSize();
  }

  public void addXColumns(int newColumns) {
    boolean cellSlct = getCellSelectionEnabled();
    int numRows = getRowCount();
    if(isEditing()) {
      TableCellEditor tce = getCellEditor(getEditingRow(),getEditingColumn());
      tce.stopCellEditing();
    }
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
      setColumnModel(dtColumnModel);
       
      tableChanged(new TableModelEvent(pvTM, -1));
      setSize();
    }
    setCellSelectionEnabled(cellSlct);
  }
  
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
      if(getRowHeight(row) != pdo.cHeight) {
        setRowHeight(row,Math.max(pdo.cHeight,  1));
      }
      return renderer;
    }
  }

  public void setBackground(Color color){
  	 if(JavXUtil.is6D){
     	 return;
  	 }else{
      super.setBackground(color);
  	 }
  }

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

  public String getName(){
    return "GRID";
  }
  
  public void loadTxt(String txt, int insrtPos,int colPos) {
 
    // -1:title 0:end 1-n :normal
    int rowPos =0;
    int ltColumns = columns;
    int rowCount = getRowCount();
    
    if(colPos < 1) colPos++;
    if(!txt.equals("")){
      char colDelim = sep;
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

      if(colDelim != rowDelim){
        while(toke.hasMoreTokens()){
          String tmpRowStr = toke.nextToken();
          if(!tmpRowStr.equals(""+rowDelim)){
            StringTokenizer coltoke = new StringTokenizer(tmpRowStr,""+colDelim);
                while(coltoke.hasMoreTokens()){
              setValueAt(coltoke.nextToken(),rowPos,colPos++);
            }
            colPos = 1;
            rowPos++;
          }
        }
      }else{
        int colnCount = getColumnCount()-1;
        if(count > colnCount){
          addXColumns(count+1);
        }
        while(toke.hasMoreTokens()) {
            if(colPos > getColumnCount()+1)
              break;
            String tmpStr = toke.nextToken();
            spndx =tmpStr.indexOf(rowDelim);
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
      if(rowPos == -1){
        tableChanged(new TableModelEvent(pvTM, -1));
        setSize();
      }
    }else{
      loadTxt(txt, insrtPos);
    }
  }
  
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
  
  public void setNewCellFont(Font font){
    newFont = font;
    setPropVal("FONT","",false);
  }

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

  public static String prepFormat(String format){
    format = format.trim();
    StringTokenizer toke = new StringTokenizer(format,", ");
    int tokeCt = toke.countTokens();
    StringBuffer nwFmt = new StringBuffer();
    for(int tkindx = 0; tkindx < tokeCt;tkindx++){
      String tmpArg = toke.nextToken().toString();

      while(tmpArg.indexOf('[') > tmpArg.indexOf(']')){
          tmpArg += " " + toke.nextToken().toString();
          tkindx++;
      }
      nwFmt.append(tmpArg.trim());
      nwFmt.append(',');
    }
    return nwFmt.toString();
  }
  
  public void setDroppedOn(Point location){
    droppedOnCol_N = columnAtPoint(location);
    if(droppedOnCol_N == 0){
      droppedOnCol_N = -1;
    }
    super.setDroppedOn(location);
  }
  
  public void lostFocus(){
    prepCellSelectionForRead();
    super.lostFocus();
  }
  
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
    
  public void notitfyCtlObserver(int val){
    getFocusSubject().notifyCtlEventObservers(val);
  }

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
}
