/*
 * Focus listener for the grid's multi-line editor: gaining focus shows the edit border, and losing
 * focus ends editing and shows the focus border.
 */
package lorrirex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

final class PvxGridClosure2 implements FocusListener {
    final PvxGrid.MultiLineEditor editor;

    PvxGridClosure2(PvxGrid.MultiLineEditor editor) {
        this.editor = editor;
    }

    public void focusGained(FocusEvent e) {
        ((JComponent) editor.getComponent()).setBorder(PvxGrid.editBorder);
        ((JComponent) editor.getComponent()).repaint();
    }

    public void focusLost(FocusEvent e) {
        editor.fireEditingStopped();
        ((JComponent) editor.getComponent()).setBorder(PvxGrid.focusBorder);
        ((JComponent) editor.getComponent()).repaint();
    }
}
