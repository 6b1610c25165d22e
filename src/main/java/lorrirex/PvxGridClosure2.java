package lorrirex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class PvxGridClosure2 implements FocusListener {
    final PvxGrid.MultiLineEditor editor;

    PvxGridClosure2(PvxGrid.MultiLineEditor editor) {
        this.editor = editor;
    }

    public void focusGained(FocusEvent e) {
        editor.editorComponent.setBorder(PvxGrid.editBorder);
        editor.editorComponent.repaint();
    }

    public void focusLost(FocusEvent e) {
        editor.fireEditingStopped();
        editor.editorComponent.setBorder(PvxGrid.focusBorder);
        editor.editorComponent.repaint();
    }
}
