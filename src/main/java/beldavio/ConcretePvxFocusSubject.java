package beldavio;

import java.awt.event.FocusEvent;
import java.util.Vector;

import mirilia.ConnectionControl;

/**
 * <p>Title: ConcretePvxFocusSubject</p>
 * <p>Description: the subject of a control: its focus changes go to the focus
 * observer (the GUI manager), its control events to the ConnectionControls
 * that observe it, which send them to the host.</p>
 */

public class ConcretePvxFocusSubject implements PvxCtlEventSubject {
    PvxComponent owner;               // the control
    PvxFocusObserver focusObserver;   // the GUI manager
    Vector ctlEventObservers=new Vector();

/**
 * A subject with no control and no observers yet.
 */
    public ConcretePvxFocusSubject() {
    }

/**
 * The subject of a control; the host is its control event observer.
 *
 * @param pvxComp the control.
 * @param host the connection that sends the control events to the host.
 * @param guiManager the observer of the focus changes.
 */
    public ConcretePvxFocusSubject(PvxComponent pvxComp,ConnectionControl host,PvxFocusObserver guiManager) {
        owner=pvxComp;
        focusObserver=guiManager;
        addPvxCtlEventObservers(host);
    }

    public void addPvxCtlEventObservers(ConnectionControl observer) {
        ctlEventObservers.addElement(observer);
    }

/**
 * <p>Hands a focus change of the control to the focus observer.</p>
 */
    public void notifyFocusObservers(FocusEvent evt) {
        if (focusObserver!=null)
            focusObserver.focusUpdate(evt,owner);
    }

/**
 * <p>Hands a control event to every control event observer.</p>
 */
    public void notifyCtlEventObservers(int ctl) {
        for (int i=0;i<ctlEventObservers.size();i++)
            ((ConnectionControl)ctlEventObservers.elementAt(i)).ctlEventUpdate(ctl);
    }

/**
 * <p>Drops the control and all observers.</p>
 */
    public void removeAll() {
        ctlEventObservers.removeAllElements();
        focusObserver=null;
        owner=null;
    }
}
