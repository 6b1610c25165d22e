/*
 * Builds the GUI manager for a host; NullGUIManagerFactory returns a headless NullGUIManager.
 */
package beldavio;

import mirilia.PvxHost;

public interface AbstractGUIManagerFactory {
    public GUIManagerI makeGUIManager(PvxHost pvxHost) throws Exception;
}
