/*
 * Hover listener for a collapsed frame: on entry it has the owner rebuild its HTML buffer from the
 * components it hid, then shows that text in the owner's contents pane on the drag layer of the
 * enclosing layered pane; on exit it hides the pane.
 */
package lorrirex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLayeredPane;

final class SwingGraphicObjClosure implements MouseListener{
	
	final SwingGraphicObj owner;
	
	SwingGraphicObjClosure(SwingGraphicObj obj){
		owner = obj;
	}
	
	/**
	 * Shows the hidden contents of a collapsed frame as HTML.
	 */
	public void mouseEntered(MouseEvent e) {

		// While the frame is expanded, nothing is hidden, so nothing is shown.
		if (!owner.expanded){

			owner.loadBuffer();
			owner.getParentLayeredPane().add(owner.contentsArea, JLayeredPane.DRAG_LAYER);
			owner.contentsArea.setBounds(owner.contAreaBounds);				
			// The content type is set before the text so that setText parses the buffer as HTML
			// instead of plain text.
			owner.contentsArea.setContentType("text/html");
			owner.contentsArea.setText(owner.buf.toString());
			owner.contentsArea.setVisible(true);

		}
		
	}
	
	public void mouseExited(MouseEvent e) {
		
		owner.hideContentArea();		
	}
	public void mouseClicked(MouseEvent e) {
				
	}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	
}
