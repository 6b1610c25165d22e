package lorrirex;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import beldavio.SixDConstants;

import mirilia.JavXUtil;

class PvxGrid extends pvxTable {

    public int sel_row;
    public int sel_col;
    public int ed_row;
    public int ed_col;
    Color mrgColor;
    static final Border editBorder = BorderFactory.createLineBorder(Color.blue);
    EnterListener el;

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
            l.qryBtn.addActionListener(lookActList);


        }

        class BtnEditorActionListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                btnEditorAction();
                fireEditingStopped();
            }
        }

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


            public void focusLost(FocusEvent e) {
                fireEditingStopped();
            }
        }


        protected void fireEditingStopped() {
            currentValue = ((PvxLookup)editorComponent).qryTxt.getText();
            super.fireEditingStopped();
        }

        public Object getCellEditorValue() {
            return currentValue;
        }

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

    class MultiLineEditor extends DefaultCellEditor {
        Object currentValue = null;

        public MultiLineEditor(JTextArea m) {
            super(new JTextField());

            m.setLineWrap(true);
            m.setWrapStyleWord(true);
            m.setOpaque(true);
            m.setBorder(editBorder);
            editorComponent = m;
            setClickCountToStart(2);

            m.addKeyListener(new KeyListener() {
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

                public void keyReleased(KeyEvent e) {

                }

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

                public void focusLost(FocusEvent e) {

                    fireEditingStopped();
                    editorComponent.setBorder(focusBorder);
                    editorComponent.repaint();

                }
            });
        }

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

            if (isSelected && (!hasFocus || hasFocus && cellHiLight > 1)) {
                if (currentCellColor==null)
                    this.setBackground(Color.LIGHT_GRAY);
                else
                    this.setBackground(currentCellColor);
            }
            else {
                if (!pdo.unlocked && pdo.backGround == Color.white) {
                    this.setBackground(Color.lightGray);
                }
                else {
                    this.setBackground(pdo.backGround);
                }
            }

            this.setForeground(pdo.forGround);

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

            if (JavXUtil.is6D)
                setBorder(empty);

            return this;
        }
    }

    public class PvxLookupRenderer extends PvxLookup implements TableCellRenderer {
        public Component getTableCellRendererComponent(
                JTable jTable, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

                Vector tblrow = (Vector) pvxRows.elementAt(row);
                pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.
                        elementAt(column);
                qryTxt.setText((value == null) ? "" : value.toString());
                qryTxt.setFont(pdo.font);
                qryBtn.setFont(pdo.font);

                if (pdo.cellType == 13) {
                    qryBtn.setVisible(true);
                }
                else {
                    qryBtn.setVisible(true);
                }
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
            if (pdo.unlocked == false && pdo.backGround == Color.white)
                setBackground(mrgColor);
            else
                setBackground(pdo.backGround);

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
            setText((String) pdo.getValue());

            if (JavXUtil.is6D) {
                setBorder(empty);
            }
            return this;

        }
    }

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
                String cellValueStr = pdo.getValue().toString();

                if (!cellValueStr.equals("0") && !cellValueStr.equals("")) {
                    setSelected(true);

                }
                else {
                    setSelected(false);

                }
            }

            setText(pdo.text);
            return this;
        }
    }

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
}
