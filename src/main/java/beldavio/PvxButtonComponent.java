/*
 * A control that can also be clicked from code and can hold a PropertyListHelper for its property
 * list.
 */
package beldavio;

public interface PvxButtonComponent extends PvxComponent {
    public void doClick(int pressTime);
    public boolean getSignalOnly();
    public void setSignalOnly(boolean signalOnly);
    public void setPropertyListHelper(PropertyListHelper propList);
    public void setPvxState(String state);
}
