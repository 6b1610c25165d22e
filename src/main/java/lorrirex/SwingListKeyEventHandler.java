package lorrirex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellEditor;

import beldavio.pvxKeyListener;

/**
 * Tracks whether a list-like control's value was changed by key or mouse, and which end code (eom)
 * goes with the next notification of the control's focus observers. Key presses pick a code per
 * key and notify when a change is pending or the control signals on lost focus; selection events
 * mark changes or notify at once in auto mode; clicks notify on double-click or in auto mode.
 * getEOM hands out the code once and resets it, so callers read it after each notification.
 */
class SwingListKeyEventHandler extends KeyAdapter implements ListSelectionListener, MouseListener, TreeSelectionListener {

	private final SwingListTextComponent list; 
	private boolean changed;
	private boolean ctlSend;
	private boolean pvxEvent;
	private boolean msePressed;
	private boolean keyPressed;
	private boolean mse_over;
	/**
	 * Starts at 1, so a getEOM call before any event returns 1.
	 */
	private byte eom = 1;
	pvxKeyListener pkl;
	
	
	SwingListKeyEventHandler(SwingListTextComponent init_list, pvxKeyListener init_pkl){
		list = init_list;
		pkl = init_pkl;
		
	}
	
	@Override
	public void keyPressed(KeyEvent evt){
						
		int kc = evt.getKeyCode();	
		
		// Modifier keys return before pkl is called, so this handler does not forward them to the
		// control.
		if (evt.isAltDown() || evt.isShiftDown() || evt.isControlDown() || (kc == KeyEvent.VK_ALT) || (kc == KeyEvent.VK_SHIFT) || (kc == KeyEvent.VK_CONTROL))
			return; //these are not meaningful
		
		// Keys not named in the switch keep code 0 and leave ctlSend as it was.
		byte newEOM=0;
		
		switch (kc) {
		
		case KeyEvent.VK_ENTER:
		
			newEOM = 13;
			setCtlSend(true);
			doEnter(evt, list);				
		
			evt.consume();
			break;
					
		case KeyEvent.VK_TAB:				
			newEOM = 9;
			setCtlSend(true);
			// Tab with no pending change forwards the key with code 0 and returns without
			// notifying observers, leaving ctlSend true.
			if (!changed)
			{
					setEOM((byte)0);
					pkl.keyPressed(evt);  //ensure key propagates to the control
					evt.consume();
					return;
				
			}
			break;
			
		case KeyEvent.VK_DELETE:
			newEOM = 46;
			setCtlSend(true);
			break;
		case KeyEvent.VK_F1:					
		case KeyEvent.VK_F2:
		case KeyEvent.VK_F3:
		case KeyEvent.VK_F4:
		case KeyEvent.VK_F5:
		case KeyEvent.VK_F6:
		case KeyEvent.VK_F7:
		case KeyEvent.VK_F8:
		case KeyEvent.VK_F9:
		case KeyEvent.VK_F10:
		case KeyEvent.VK_F11:
		case KeyEvent.VK_F12:
			// The code is kc + 17 cast to a byte: VK_F1 is 112, so F1 gives 129, which the cast
			// stores as -127.
			if (this.isChanged())
				newEOM = (byte)(kc + 17);
			else
				newEOM = 0;
			
			// Without auto mode or signal-on-lost-focus, the key only marks ctlSend and falls
			// through to the common check below; otherwise it is forwarded at once and both flags
			// are reset, with no observer notification.
			if (!list.getAuto() && !list.getSignalOnLostFocus())  //wait till focus is lost to send changes;
			{
				setCtlSend(true);
				break;
			}
			else
			{
				setEOM(newEOM);
				pkl.keyPressed(evt);  //ensure key propagates to the control
				setChanged(false);
				setCtlSend(false);
				return;
			}
			
		case KeyEvent.VK_INSERT:
			newEOM = 45;			
			setCtlSend(true);
			break;
		} //end switch
		
		
		// A handled key clears the mouse flag so the next selection change is attributed to the
		// keyboard.
		setMsePressed(false);
		
		// If nothing is sent here, keyPressed stays true so the following valueChanged treats the
		// selection change as key-driven.
		if ((this.list.getSignalOnLostFocus() || this.isChanged()) && this.isCtlSend())
		{
			setEOM(newEOM);			
			list.getFocusSubject().notifyCtlEventObservers(list.getCtl());
			setChanged(false);
			setCtlSend(false);
			keyPressed = false;
		}
		else
		{
			keyPressed = true;
		}
		
		pkl.keyPressed(evt);  //ensure key propagates to the control
		
	}

	private void doEnter(KeyEvent evt, PvxGrid grd){
	
			setChanged(false);
			if (grd.isEditing()){
				
				TableCellEditor tce = grd.getCellEditor(grd.getEditingRow(), grd.getEditingColumn());
				tce.stopCellEditing();
				
			}
			else
				grd.gotoGridCell(true);
		 		
	}
	
	private void doEnter(KeyEvent evt, SwingListTextComponent list){
		
		// In a grid, Enter ends the cell edit or moves to the next cell and clears the change
		// flag; other lists mark a change and consume the key.
		if (list instanceof PvxGrid){
			
			PvxGrid grd = (PvxGrid)list;
			setChanged(false);
			if (grd.isEditing()){
				
				TableCellEditor tce = grd.getCellEditor(grd.getEditingRow(), grd.getEditingColumn());
				tce.stopCellEditing();
				
			}
			else
				grd.gotoGridCell(true);
						
			
		}
		else {
			setChanged(true);
			evt.consume();
		}
		
	}
	
	public void valueChanged(TreeSelectionEvent e) {
		
		valueChanged();
		
	}
	
	public void valueChanged(ListSelectionEvent e){
		
		if (e.getValueIsAdjusting())
			return; //not interested in this event, user is still selecting items in list
		
		if (this.isPvxEvent()){
			
			// Set by the owner while it updates the list itself, so its own selection changes are
			// not reported as user edits.
			return; //event raised by our own update, ignore...
		}
		
		valueChanged();
				
	}
	
	public void valueChanged(){
				
		if (list.getAuto() && this.isKeyPressed()){
			
			setEOM((byte)0);			
			
			int fcsVal = list.getFocusVal();

			// When the focus value is nonzero and the major is 71, the focus value is sent instead
			// of the control id.
			if (fcsVal != 0 && list.getMajor() == 71)	
				list.getFocusSubject().notifyCtlEventObservers(fcsVal);
			else
				list.getFocusSubject().notifyCtlEventObservers(list.getCtl());
			
		}
		
			
		if (isKeyPressed() || isMsePressed())
			this.setChanged(true);
		
		// Both input flags are reset, so each key or mouse press marks at most one change.
		keyPressed = false;
		msePressed = false;
					
		
	}
	
	public void mousePressed(MouseEvent e){
		this.keyPressed  = false;
		this.msePressed = true;		
	}
	
	public void mouseEntered(MouseEvent e){
		this.mse_over = true;
	}
		
	public void mouseClicked(MouseEvent e){		
		
		// Double-click gives code 2, shift-click 0, any other click 1; right clicks set the code
		// but never notify.
		if (e.getClickCount() > 1)		
			this.setEOM((byte)2);		
		else if (e.isShiftDown())
			setEOM((byte)0);		
		else
			setEOM((byte)1);
		
		if (e.getClickCount() > 1 || list.getAuto())
		if (!SwingUtilities.isRightMouseButton(e)) //ignore right clicks
			list.getFocusSubject().notifyCtlEventObservers(list.getCtl());
		
		
	}
	public void mouseExited(MouseEvent e){
		this.mse_over = false;
	}
	
	public void mouseReleased(MouseEvent e){}
	
	/**
	 * @param changed the changed to set
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * @return the changed
	 */
	public boolean isChanged() {
		return changed;
	}

	/**
	 * @param ctlSend the ctlSend to set
	 */
	public void setCtlSend(boolean ctlSend) {
		this.ctlSend = ctlSend;
	}

	/**
	 * @return the ctlSend
	 */
	public boolean isCtlSend() {
		return ctlSend;
	}

	/**
	 * @param pvxEvent the pvxEvent to set
	 */
	public void setPvxEvent(boolean pvxEvent) {
		this.pvxEvent = pvxEvent;
	}

	/**
	 * @return the pvxEvent
	 */
	public boolean isPvxEvent() {
		return pvxEvent;
	}

	/**
	 * @param msePressed the msePressed to set
	 */
	public void setMsePressed(boolean msePressed) {
		this.msePressed = msePressed;
	}

	/**
	 * @return the msePressed
	 */
	public boolean isMsePressed() {
		return msePressed;
	}
	
	/**
	 * Read-and-clear: a second call without a new setEOM returns 0.
	 */
	public byte getEOM(){
	
		byte retByte = eom;
		eom = 0;
		return retByte;
		
	}

	/**
	 * @param eo the eom to set
	 */
	public void setEOM(byte eo) {
		this.eom = eo;
	}

	public void setPvxKeyListener(pvxKeyListener pkl)
	{
		this.pkl = pkl;
	}
	
	public pvxKeyListener getPvxKeyListener()
	{
		return pkl;
	}

	public void setKeyPressed(boolean keyPressed) {
		this.keyPressed = keyPressed;
	}

	public boolean isKeyPressed() {
		return keyPressed;
	}

	public void setMse_over(boolean mse_over) {
		this.mse_over = mse_over;
	}

	public boolean isMse_over() {
		return mse_over;
	}
	

}
