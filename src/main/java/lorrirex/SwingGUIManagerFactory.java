/*
 * Builds a SwingGUIManager bound to the given host and returns it as the generic GUIManagerI
 * interface.
 */
package lorrirex;

import beldavio.AbstractGUIManagerFactory;
import beldavio.GUIManagerI;

import mirilia.PvxHost;

public class SwingGUIManagerFactory implements AbstractGUIManagerFactory {

	public GUIManagerI makeGUIManager(PvxHost initPvxHost) throws Exception {
		SwingGUIManager sgui = new SwingGUIManager(initPvxHost);
		return sgui;
	}
}
