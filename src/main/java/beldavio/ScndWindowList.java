package beldavio;

import java.awt.Component;
import java.util.Vector;

/**
 * <p>Title: ScndWindowList</p>
 * <p>Description: the window numbers in use (1..254, 255 = none; window 1 is
 * the base window) in the order they were created, and the focus stack of
 * the windows, the one that had the focus last on top.</p>
 */

public class ScndWindowList {
    //==================================================
    //----------  Instance Data Members-----------------
    //==================================================
    private static final int NO_WINDOW=255;
    Vector created=new Vector();     // window numbers in use, oldest first
    Vector focusStack=new Vector();  // window numbers, top of the stack last

    //==================================================
    //----------  Window numbers -----------------------
    //==================================================
/**
 * <p>Takes a window number into use.</p>
 *
 * @param windNum the number asked for, 0 for any.
 * @return the number if it is free, else the lowest free one; 255 when none is free.
 */
    public int getWindNumber(int windNum) {
        if (windNum>0 && windNum<NO_WINDOW && !created.contains(Integer.valueOf(windNum))) {
            created.addElement(Integer.valueOf(windNum));
            return windNum;
        }
        for (int n=1;n<NO_WINDOW;n++) {
            if (!created.contains(Integer.valueOf(n))) {
                created.addElement(Integer.valueOf(n));
                return n;
            }
        }
        return NO_WINDOW;
    }

/**
 * <p>Frees a window number and takes it off the focus stack.</p>
 */
    public void dropWindNum(int windNum) {
        Integer num=Integer.valueOf(windNum);
        created.removeElement(num);
        focusStack.removeElement(num);
    }

/**
 * <p>Returns the number of the window created last that is still in use, 255 if none.</p>
 */
    public int getLastWindowCreated() {
        if (created.isEmpty()) return NO_WINDOW;
        return ((Integer)created.lastElement()).intValue();
    }

    //==================================================
    //----------  Focus stack --------------------------
    //==================================================
/**
 * <p>Puts the window that got the focus on top of the focus stack.</p>
 */
    public void addToFocusStack(int windNum) {
        Integer num=Integer.valueOf(windNum);
        focusStack.removeElement(num);
        focusStack.addElement(num);
    }

/**
 * <p>Returns the window on top of the focus stack, the base window 1 if the stack is empty.</p>
 */
    public int getLastWindowWithFocus() {
        if (focusStack.isEmpty()) return 1;
        return ((Integer)focusStack.lastElement()).intValue();
    }

/**
 * <p>Swaps the two windows on top of the focus stack (ESC W S).</p>
 *
 * @return the window now on top.
 */
    public int swapLastWindowWithFocus() {
        int size=focusStack.size();
        if (size>1) {
            Object top=focusStack.elementAt(size-1);
            focusStack.setElementAt(focusStack.elementAt(size-2),size-1);
            focusStack.setElementAt(top,size-2);
        }
        return getLastWindowWithFocus();
    }

/**
 * <p>Returns the windows among the components, top first: the windows that
 * never had the focus (a window just created; front to back as the desktop
 * holds them), then the focus stack from the window that had the focus last
 * down to the bottom. DefaultTextPlaneModel.initializeTextPlane skips the
 * first (the new window) and copies the others from the last up, so that
 * the window nearest the top is copied last.</p>
 *
 * @param comps the components of a desktop, front to back.
 */
    public PvxWindow[] sortByFocusStack(Component[] comps) {
        Vector sorted=new Vector();
        for (int i=0;i<comps.length;i++) {
            if (comps[i] instanceof PvxWindow && focusStack.indexOf(Integer.valueOf(numberOf((PvxWindow)comps[i])))<0)
                sorted.addElement(comps[i]);
        }
        for (int s=focusStack.size()-1;s>=0;s--) {
            int num=((Integer)focusStack.elementAt(s)).intValue();
            for (int i=0;i<comps.length;i++) {
                if (comps[i] instanceof PvxWindow && numberOf((PvxWindow)comps[i])==num) {
                    sorted.addElement(comps[i]);
                    break;
                }
            }
        }
        PvxWindow[] winds=new PvxWindow[sorted.size()];
        sorted.copyInto(winds);
        return winds;
    }

    private int numberOf(PvxWindow wind) {
        return wind.getCanvas().getTextPlaneModel().getWinNumber();
    }
}
