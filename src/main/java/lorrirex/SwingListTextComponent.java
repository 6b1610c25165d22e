/*
 * Contract for list-style text components: loading from and updating a MNEM_WSubject, recording a
 * drop point, and exposing the focus subject whose observers the key handler notifies.
 */
package lorrirex;

import java.awt.Point;

import beldavio.ConcretePvxFocusSubject;

public interface SwingListTextComponent extends SwingBasicTextComponet {

	public boolean isLoading();
	
	public void load(MNEM_WSubject subject);
	
	public void updateMNEM_W(MNEM_WSubject subject);
	
	public void setDroppedOn(Point droppedOn);
	
	public int getDroppedOn();
	
	public void setFocusSubject(ConcretePvxFocusSubject focusSubject);

	public ConcretePvxFocusSubject getFocusSubject();

}
