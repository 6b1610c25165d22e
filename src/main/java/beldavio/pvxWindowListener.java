package beldavio;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import mirilia.PvxHost;

/**
 * <p>Title: pvxWindowListener</p>
 * <p>Description: listener of a top-level window (the main window, a dialogue);
 * closing the window by its close box sends control -1999 to the host, as
 * JavXInternalFrame.IntrnlWinList does for the internal frames.</p>
 */

public class pvxWindowListener extends WindowAdapter {
    PvxHost host;

    public pvxWindowListener(Window win,PvxHost hst) {
        host=hst;
    }

    public void windowClosing(WindowEvent wevt) {
        host.sendCtl(-1999);
    }

/**
 * <p>Drops the references before the window is disposed.</p>
 */
    public void setToNull() {
        host=null;
    }
}
