/*
 * Contract for Swing buttons: a right-click listener for a menu control number, and an icon name.
 */
package lorrirex;

import beldavio.PvxButtonComponent;

public interface SwingButtonComponent extends PvxButtonComponent
{
    public RightMouseListener getRightMouseListener();
    public void addRightMouseListener(int menuCtl);
    public String getIconName();
}
