package lorrirex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;

class PvxGrid extends pvxTable {

    ArrayList  SelectedCells;
    ArrayList changedCells;
    
    public boolean ctrlDwn, shftDwn, tab, pvxRead, ctlSnt;
    public int  sel_row , sel_col , tabmode , ed_row , ed_col , menuRow , menuCol , draggedFromRow_N;
    public int skipLockedCells = 1;
            
    Color mrgColor;
    Point lstP=new Point(0,0);
    
    PvxNormalCellRenderer normalRender;
    PvxButtonRenderer buttonRender;
    PvxCheckBoxRenderer checkRender;
    PvxDropBoxRenderer dropRender;
    PvxMultiLineRenderer  multiLineRender;
    PvxLookupRenderer lookupRenderer;
    
    PvxDefaultCellEditor checkEditor , dropEditor ;
    BtnEditor buttonEditor;
    LookupEditor lookupEditor;
    PvxLookup lookup;
    MultiLineEditor mltEditor;
    TableCellEditor normalEditor  ;     
    pvxDropBox comboBox;
    PvxCellEditorListener cellList;
    String curCellStr="";
    EnterListener el;
    PvxTblMouseListener msl;
    PvxGridKeyHandler gkh;
    
    private SelectedCellSorter selectedCellSorter = new SelectedCellSorter();
            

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
        super.setToNull();
    }
 
    class EnterListener extends PvxGridKeyHandler{
        EnterListener(){
            super();
        }
        public void keyPressed(KeyEvent evt){
   
            int keyCode = evt.getKeyCode();
            
            if((evt.getSource() instanceof pvxDropBox) && keyCode!=KeyEvent.VK_ENTER) {
                return;
            }
            switch(keyCode){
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
                default:
                    break;
            }
        
        }
    }
    public class PvxCellEditorListener implements CellEditorListener{
        public void editingStopped(ChangeEvent e) {
            if( !pvxRead ){
                notitfyCtlObserver(ctlValue);

                changedCells.add(new Point(ed_col,ed_row));

                addToSelected(ed_col,ed_row);
            }
            requestFocus();
        }

        public void editingCanceled(ChangeEvent e) {
        }
    }
        
    public void clearSelection(){
 
        if((SelectedCells!=null) && (!SelectedCells.isEmpty())){
             SelectedCells.clear();
        }
        super.clearSelection();  
        repaint();
    }
    
    public void setUpMrgin(){

        JButton mrgBtn = new JButton();
        mrgColor = mrgBtn.getBackground();
        getColumnModel ().getColumn(0);
        buttonEditor  = new BtnEditor(mrgBtn); 
        ((pvxTable.ColumnData) tColumns.get(0)).cCellType = 4;
        ((pvxTable.ColumnData) tColumns.get(0)).unlocked = false;
        ((pvxTable.ColumnData) tColumns.get(0)).margin = true;
        int colNum = getColumnCount();
        
        if( colNum == 1 ){ addXColumns(2);  colNum = 2; }
        for( int x=1 ; x < colNum ; x++){
            getColumnModel().getColumn (x).setCellRenderer(normalRender);
        }
        
    }
           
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

                rowdata.append( getEditSafeValue(x, nrow, cd) );
                rowdata.append(sep);
            }
            retStr = rowdata.toString();
            return retStr;
        }
        else { return retStr; }
    }

    class PvxGridKeyHandler extends KeyAdapter  {
        public void keyPressed(KeyEvent evt) {

           switch(evt.getKeyCode()) {

                case KeyEvent.VK_TAB:
                    tab = true;
                    if( isEditing() ) {
                        TableCellEditor tce =getCellEditor(getEditingRow(),getEditingColumn());   
                        tce.stopCellEditing();
                    }
                    switch(tabmode){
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
                         case 3:
                           if( shftDwn ){
                            if ( sel_row > 0 ) mvUpRow();
                            }
                            else{
                                 if( sel_row < getRowCount()-1 ) mvDownRow();
                            }
                            break;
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
                    tab = false;
 
                    break;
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
        public void keyTyped(KeyEvent evt){
            if( sel_row >= pvxRows.size() ) { return; }
            Vector tblrow = (Vector)pvxRows.elementAt(sel_row);
            pvxCellData pdo =(pvxCellData)tblrow.elementAt(sel_col);
            if( pdo.uppercase ){
                evt.setKeyChar( Character.toUpperCase( evt.getKeyChar() ) );
            }

        }
   }

    private boolean advCell( ){

        if( (sel_col+1) <= (getColumnCount()-1) )   {

            clearEdit();

            sel_col++;
            // propagate change condition to table
            if( !shftDwn && !tab){
               changeSelection(sel_row, sel_col-1,false,false);
            }else {
                changeSelection(sel_row, sel_col,true,false);
            }
            addToSelected(sel_col,sel_row);
            if( skipLockedCells >0 ) {
               Vector rows =(Vector) pvxRows.elementAt(sel_row);
               pvxCellData pdo = ((pvxCellData)rows.elementAt(sel_col ));

               if( ! pdo.unlocked ) { advCell(); }
            }
            return true;
        }
        else {
            return false;
        }
    }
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

              if( ! pdo.unlocked ) { mvPrevCell(); }
            }
            return true;
        }
        else {
            return false;
        }
    }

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

              if( ! pdo.unlocked ) { mvDownRow(); }
            }
            return true;
        }
        else {
            return false;
        }
    }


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

    public String getStrValue(int col , int row ){
        Vector rows =(Vector) pvxRows.elementAt(row);
        pvxCellData pdo = ((pvxCellData)rows.elementAt(col ));
        return  pdo.toString();
    }
    public void addToSelected(int col, int row ){

         if(!ctrlDwn){ clearSelection(); }
         if( shftDwn && !tab){ SelectedCells.add(lstP); }
         Point rcp = new Point(col,row); ;
         sel_col = col; sel_row = row;
         SelectedCells.add(rcp);

         if( shftDwn && !tab ){

             includeAllCells(Math.min(lstP.x,rcp.x),Math.min(lstP.y,rcp.y),
             Math.max(rcp.x,lstP.x),Math.max(rcp.y,lstP.y)  );
         }
         else{
             curCellStr = getStrValue(col, row);
             lstP = rcp;
         }
         if (hasFocus && auto ) {
            Vector tblrow = (Vector)pvxRows.elementAt(lstP.y);
            pvxTable.pvxCellData pdo;
            pdo=(pvxCellData)tblrow.elementAt(lstP.x);

            if( (pdo.cellType==4 || pdo.cellType==12 || pdo.cellType==13)
            && !pdo.unlocked ) return;
            if( SignalOnExit ){  notitfyCtlObserver(ctlValue) ; ctlSnt = true; }
            else {
                 if( focusValue !=0){ notitfyCtlObserver(focusValue); }
                 ctlSnt = true;
            }
         }
         if( trackColr !=null ) getTableHeader().repaint();
    }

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

    class SelectedCellSorter implements Comparator{
        public int compare(Object o1,Object o2){
            Point p1 = (Point)o1;
            Point p2 = (Point)o2;
            int r1 = p1.y;
            int r2 = p2.y;
            if(columns >0){
                r1 *= columns;
                r2 *= columns;
            }
            r1 += p1.x;
            r2 += p2.x;

            return(r1 - r2);

        }
    }

    class PvxTblMouseListener extends MouseInputAdapter{

        public void mouseClicked(MouseEvent evt){
            setEOM((byte)0);
        }

        public void mousePressed(MouseEvent evt){
            if( ctrlEnabled && evt.getClickCount()  <=1 ){
                if ( !hasFocus){
                   requestFocusInWindow();
                   hasFocus = true;
                }

                Point p = evt.getPoint();
                int x = columnAtPoint(p),
                y = rowAtPoint(p);

                if( x==0 ) { draggedFromRow_N = y; }
                else {draggedFromRow_N = -111;}

                if( evt.getSource() instanceof JTableHeader ){
                    y = -2;
                }else if (x>0) addToSelected(x, y);

                if( SwingUtilities.isRightMouseButton(evt) ){
                    menuCol = x;
                    menuRow = y+1;
                }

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

                    setEOM((byte) 1);

                    notitfyCtlObserver(ctlValue);

                    changedCells.add(new Point(x,y));
                }
            }
        }

        public void mouseDragged(MouseEvent evt){

            if(!ctrlEnabled)return;

            if( draggedFromRow_N!=-111)return;

            Point p = evt.getPoint();
            int eX = columnAtPoint(p);
            int eY = rowAtPoint(p);

            if( (sel_col!=eX) || (sel_row !=eY) ){

                clearSelection();
                SelectedCells.add(lstP);
                sel_col = eX; sel_row = eY;
                includeAllCells(Math.min(lstP.x,eX),Math.min(lstP.y,eY),
                Math.max(lstP.x,eX),Math.max(eY,lstP.y)  );

            }

        }
    }

}
