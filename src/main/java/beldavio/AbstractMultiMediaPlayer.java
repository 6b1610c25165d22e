/*
 * Media calls name their target by file name, the name given to open. The state-changing calls
 * return an int, and the view getters return Object, so callers cast the result to their own GUI
 * types. ConnectionControl observers can be attached for the player's control events.
 */
package beldavio;

import mirilia.ConnectionControl;

/**
 * The player of the host's multimedia commands (parameter multimediaplayerclassname).
 */
public interface AbstractMultiMediaPlayer {
    public void addPvxCtlEventObservers(ConnectionControl observer);
    public int open(String filename, String alias);
    public int close(String filename);
    public int play(String filename, int notifyCtl);
    public int seek(String filename, int position);
    public int stop(String filename);
    public String getLocationOfPlayer(String filename);
    public Object getControlPanelComponent(String filename);
    public Object getPlayerFrame(String filename);
    public Object getViewablePlayerComponet(String filename);
}
