package sylavel;

import beldavio.AbstractGUIManagerFactory;
import beldavio.GUIManagerI;

import mirilia.PvxHost;

/**
 * <p>Title: CrmGuiManagerFactory </p>
 * <p>Description: A factory for the concrete GUI manager PluginSwingGUIManager. </p>
 */

public class CrmGuiManagerFactory implements AbstractGUIManagerFactory {
    /**
     * Each call builds a new PluginSwingGUIManager for the given host; nothing is cached.
     */
    public GUIManagerI makeGUIManager(PvxHost initPvxHost) throws Exception {
            return new PluginSwingGUIManager(initPvxHost);
    }
}
