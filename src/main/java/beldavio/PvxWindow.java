/*
 * A host window with its canvas, control container and desktop container. ScndWindowList picks
 * these out of a desktop's components and identifies each by its canvas's window number. FIN asks
 * the GUI manager for the visible columns and lines of one.
 */
package beldavio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.Hashtable;

public interface PvxWindow extends PvxBaseWindow {
    public void addToHeight(int height);
    public void addToWidth(int width);
    public void dispose();
    public Hashtable getActiveCtrls();
    /**
     * The text plane model of this canvas carries the window number that ScndWindowList compares
     * with its created list and focus stack.
     */
    public PvxCanvas getCanvas();
    public Container getDeskTopContainer();
    public Component getGlassPane();
    public Point getLocation();
    public Container getPvxCompContainer();
    public boolean getScrllHeight();
    public boolean getScrllWidth();
    public void setScrllHeight(boolean scrll);
    public void setScrllWidth(boolean scrll);
    public String getTitle();
    public int getWIN_Y();
    public boolean isDialWMnu();
    public boolean isDialogue();
    public void removeAllCtrl(boolean all);
    public void setLocation(int x, int y);
    public void setVisible(boolean visible);
    public void toFront();
}
