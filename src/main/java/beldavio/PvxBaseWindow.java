package beldavio;

/**
 * Top of the window hierarchy: the main window, frames, dialogues and the applet.
 */
public interface PvxBaseWindow {
    public void destroy();
    public void scrlRemoveCtls(int col, int line, int width, int height);
    public void setSelectedFrame(PvxBaseWindow frame);
}
