/*
 * Click listener that flips the owner between collapsed and expanded, sets the flag after the
 * handler runs, then repaints the owner's parent; it does not consult isTempExpand.
 */
package lorrirex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SwingGraphicObjClosure2 implements ActionListener {
	
	final SwingGraphicObj owner;
	
	SwingGraphicObjClosure2(SwingGraphicObj obj){
		owner = obj;
	}
	
	/**
	 * Toggles the frame between expanded and collapsed.
	 */
	public void actionPerformed(ActionEvent e) {			
		
		if (owner.expanded){

			owner.handleCollapse();
			owner.expanded = false;

		}
		else{

			owner.handleExpand();
			owner.expanded = true;
		}
		owner.parent.repaint();
	}
}
