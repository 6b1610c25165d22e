/*
 * Key handling for the grid's multi-line cell editor. Enter, Up and Down first stop editing; Enter
 * is then forwarded to the grid's el listener and consumed. Up and Down move the selected row by
 * one within the grid's bounds, and typed characters are upper-cased when the current cell's data
 * asks for it.
 */
package lorrirex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

final class PvxGridClosure implements KeyListener {
    final PvxGrid.MultiLineEditor editor;

    PvxGridClosure(PvxGrid.MultiLineEditor editor) {
        this.editor = editor;
    }

    public void keyPressed(KeyEvent evt) {
        switch (evt.getKeyCode()) {
        case 10: // ENTER
                editor.fireEditingStopped();
            editor.grid.el.keyPressed(evt);
            evt.consume();
            break;

        case 38: // UP
                editor.fireEditingStopped();
            // On row 0 the row stays put, so Up only ends the edit; Down likewise stops at row
            // getRowCount() - 1.
            if (editor.grid.sel_row - 1 >= 0) {
                editor.grid.sel_row--;
                editor.grid.changeSelection(editor.grid.sel_row, editor.grid.sel_col, false, false);

                //-- do this to set anchor row & col !!
                editor.grid.addToSelected(editor.grid.sel_col, editor.grid.sel_row);
            }

            break;

        case 40: // DOWN
                editor.fireEditingStopped();
            if (editor.grid.sel_row + 1 <= editor.grid.getRowCount() - 1) {
                editor.grid.sel_row++;
                editor.grid.changeSelection(editor.grid.sel_row, editor.grid.sel_col, false, false);

                //-- do this to set anchor row & col !!
                editor.grid.addToSelected(editor.grid.sel_col, editor.grid.sel_row);
            }

            break;
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent evt) {
        // Reads the cell at the grid's current sel_row and sel_col from pvxRows, so both must
        // index an existing row and column.
        Vector tblrow = (Vector) editor.grid.pvxRows.elementAt(editor.grid.sel_row);
        pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(editor.grid.sel_col);
        if (pdo.uppercase) {
            evt.setKeyChar(Character.toUpperCase(evt.getKeyChar()));
        }
    }
}
