package mirilia;

import java.util.Vector;

import beldavio.AbstractMultiMediaPlayer;
import beldavio.PvxCtlEventSubject;

/**
 * A multimedia player for the tests (parameter multimediaplayerclassname=mirilia.RecordingPlayer): keeps the commands
 * it is given, knows only the files it opened (others answer error 11) and, when a play asks to be notified, sends
 * that control at once.
 */
public class RecordingPlayer implements AbstractMultiMediaPlayer, PvxCtlEventSubject {
    /**
     * This is static so the test can read it after the session has created the player. It collects
     * commands from every instance in the JVM.
     */
    public static Vector commands = new Vector();
    Vector open = new Vector();
    ConnectionControl observer;

    public void addPvxCtlEventObservers(ConnectionControl observer) {
        this.observer = observer;
    }

    public void notifyCtlEventObservers(int ctl) {
        observer.ctlEventUpdate(ctl);
    }

    /**
     * Records the command, then answers 0 for a file that is open and 11 otherwise.
     */
    int did(String command, String filename) {
        commands.add(command + " " + filename);
        return open.contains(filename) ? 0 : 11;
    }

    public int open(String filename, String alias) {
        open.add(filename);
        return did("open " + alias, filename);
    }

    public int close(String filename) {
        int r = did("close", filename);
        // The result is taken before the file is removed, so closing an open file answers 0.
        open.remove(filename);
        return r;
    }

    public int play(String filename, int notifyCtl) {
        // -33000 marks a play that asked for no notification.
        if (notifyCtl != -33000) {
            // The control is sent before the play is recorded and its result returned.
            notifyCtlEventObservers(notifyCtl);
        }
        return did("play", filename);
    }

    public int seek(String filename, int position) {
        return did("seek " + position, filename);
    }

    public int stop(String filename) {
        return did("stop", filename);
    }

    public String getLocationOfPlayer(String filename) {
        did("where", filename);
        return "0,0,320,240";
    }

    public Object getControlPanelComponent(String filename) {
        return null;
    }

    public Object getPlayerFrame(String filename) {
        return null;
    }

    public Object getViewablePlayerComponet(String filename) {
        return null;
    }
}
