package lorrirex;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import mirilia.JavXUtil;

class PvxGrid extends pvxTable {
	ArrayList SelectedCells;

	
	ArrayList changedCells;
	public boolean pvxRead;
	public boolean ctlSnt;
	public int readIndx;
	public int sel_row;
	public int sel_col;
	public int ed_row;
	public int ed_col;
    
	public void delRwCl(int ncol,int nrow){
		this.clearSelection();
		if (isEditing()){
			TableCellEditor tce = getCellEditor(this.getEditingRow(),this.getEditingColumn());
			tce.stopCellEditing();
		}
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
				nrow--;
				pvxRows.removeElementAt(nrow);
				this.tableChanged(new TableModelEvent(pvTM));
			}else{
				loadTxt("",nrow,1);
				
			}
		}else if (nrow==-1){
			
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
	public void removeXCol( int ncol){
		char [] newColProp;
		TableColumnModel tcm = this.getColumnModel();
		int rows = getRowCount();
		if (isEditing()){
			TableCellEditor tce = getCellEditor(this.getEditingRow(),this.getEditingColumn());
			tce.stopCellEditing();
		}
		
		columns--;
	    if(columns>0){
	    	newColProp = new char[columns];
	    	int nwX = 0;
	        int oldX = 0;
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
	public void lockCells(int col,int row,boolean unlocked){
		int numRows=1, numCols=2;
		Vector vrow;
		pvxCellData pdo;

		int row_indx,col_indx,adj_row,adj_col;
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
	public boolean isCellEditable(int row,int col) {
		if (this.getCellSelectionEnabled() && ctrlEnabled){
			Vector vrow = (Vector)pvxRows.elementAt(row);
		    pvxCellData pdo = (pvxCellData)vrow.elementAt(col);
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
	 public byte [] XRead(){
		 int x,y,varLen;
		 Vector tblrow;
		 prepCellSelectionForRead();
		 Point p = (Point)changedCells.get(0);
         x = p.x; y= p.y;
		 String text;
		 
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
	 public final void clearEdit()
	 {
		 if (isEditing())
		 {
			 TableCellEditor tce = getCellEditor(this.getEditingRow(),this.getEditingColumn());
			 tce.stopCellEditing();
		 }
		 this.requestFocus();
	 }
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
				 for(int y=0;y<=totRows;y++)
	             for(int x=0;x<=totCols;x++){
					 SelectedCells.add(new Point(x,y));			
				 }
				 this.tableChanged(new TableModelEvent(pvTM, 0,totRows-1));

			 }else if (ncol==0){
				 nrow--;
				 for(int x=0;x<=totCols;x++){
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
		 	if (nrow!=0)nrow--;
		 	this.clearSelection();
		 	Vector vrow = (Vector)pvxRows.elementAt(nrow);
		    pvxCellData pdo = (pvxCellData)vrow.elementAt(ncol);
		    focusXEdit(ncol,nrow,pdo);
		    this.SelectedCells.add(new Point(ncol,nrow));
		    this.changeSelection(nrow, ncol, false, false);
		 }	
		 sel_row=nrow;sel_col=ncol;
	 }
	 private void focusXEdit(int ncol,int nrow,pvxCellData pdo)
	 {
		 this.editCellAt(nrow,ncol);
		 
		 TableCellEditor cle = this.getCellEditor(nrow,ncol);
		 Component cmp =  cle.getTableCellEditorComponent(this, pdo.getValue(),
					true, nrow, ncol);
		 
		 cmp.requestFocusInWindow();
	 }
	 
 	public void loadXTxt(String txt,int col,int row)
 	{
 		
 		if (col == 0 && row == 0 )
 		{
 			clearSelection();
 			row = -1;
 			loadTxt(txt,row);
 			if (!txt.equals("")){loadTxt(txt,1,col);}
 			this.tableChanged(new TableModelEvent(pvTM));
 			
 			return;
 		}
 		if (col > this.getColumnCount()-1)
 		{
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
 		if (row > 1 && row > this.getRowCount() )
 		{
 			this.AddRwCl(0,row);
 		 	
 		}
		this.loadTxt(txt,row,col);	
 
 	}
 	public void AddRwCl(int ncol,int nrow){
 		clearSelection();
 		int curCol;	
 		if (isEditing()){
  			TableCellEditor tce = getCellEditor(this.getEditingRow(),this.getEditingColumn());
  			tce.stopCellEditing();
  		}
 		if (ncol < 0){
			conCon.synCan(60);
		}
 		
		if (nrow > 0)
		{	
			int rwElem = this.getRowCount();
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
				int addCols = ncol - curCol;
				for( int x = 0; x < addCols; x++)
				{
					this.addXColumns(this.getColumnCount()+1);
				}
				return;
			}
			this.addXColumns(this.getColumnCount()+1);  
			this.moveColumn(ncol);
		
		}
 	}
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
			if (rowsToClear > rowCount || colsToClear >colCount ){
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
	public void resetCell(int ncol,int nrow)
	{
		Vector tblrow = (Vector)pvxRows.elementAt(nrow);
 	    pvxCellData pvData = (pvxCellData)tblrow.elementAt(ncol);
 	    setCellToColumnDefaults(ncol,pvData);
 	    pvData.setValue("");
 	    this.tableChanged(new TableModelEvent(pvTM, nrow));
	}
	 public void btnEditorAction(){
	    this.setEOM((byte) -1);
    	this.changedCells.add(new Point(ed_col,ed_row));
    	this.notitfyCtlObserver(ctlValue);
    	ctlSnt=true;
	}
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
		    public Object getCellEditorValue() {
		        return currentValue;
		      }
		    public Component getTableCellEditorComponent(JTable table,
		          Object value, boolean isSelected, int row, int column) {
		      	if (value !=null){
		    	((JButton) editorComponent).setText(value.toString());
		    }
		        currentValue = value;
		        return editorComponent;
		       
		    }
		 
	 }
	 

}
