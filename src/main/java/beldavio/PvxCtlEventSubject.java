package beldavio;

import mirilia.ConnectionControl;

/**
 * Subject whose control events go to the host's ConnectionControl.
 */
public interface PvxCtlEventSubject {
    public void addPvxCtlEventObservers(ConnectionControl observer);
    public void notifyCtlEventObservers(int ctl);
}
