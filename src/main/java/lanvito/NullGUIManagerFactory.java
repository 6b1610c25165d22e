package lanvito;

import beldavio.AbstractGUIManagerFactory;
import beldavio.GUIManagerI;

import mirilia.PvxHost;

/**
 * A factory for the headless GUI manager NullGUIManager
 * (selected with guifactoryclassname=lanvito.NullGUIManagerFactory).
 */
public class NullGUIManagerFactory implements AbstractGUIManagerFactory {

    public GUIManagerI makeGUIManager(PvxHost initPvxHost) throws Exception {
        return new NullGUIManager(initPvxHost);
    }
}
