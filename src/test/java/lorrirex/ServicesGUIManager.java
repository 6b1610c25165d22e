package lorrirex;

import java.util.Arrays;
import java.util.Vector;

import beldavio.AbstractGUIManagerFactory;
import beldavio.GUIManagerI;
import mirilia.PvxHost;

/**
 * For the tests of the host services: the Swing GUI manager, started by the parameter
 * guifactoryclassname=lorrirex.ServicesGUIManager$Factory, that keeps the desktop's browser and clipboard
 * out of the test: the addresses it is given to show are kept in shown, the clipboard is held in memory.
 */
public class ServicesGUIManager extends SwingGUIManager {
    public Vector shown = new Vector();
    byte[] clip;

    public ServicesGUIManager(PvxHost host) {
        super(host);
    }

    @Override
    public void getURLResource(String url) {
        shown.add(url);
    }

    @Override
    public void clipBoardWrite(byte[] data) {
        clip = data.clone();
    }

    @Override
    public byte[] clipBoardRead() {
        return clip == null ? null : Arrays.copyOfRange(clip, 2, clip.length);
    }

    public static class Factory implements AbstractGUIManagerFactory {
        public GUIManagerI makeGUIManager(PvxHost host) {
            return new ServicesGUIManager(host);
        }
    }
}
