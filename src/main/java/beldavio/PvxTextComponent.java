/*
 * A control with auto and signal-on-lost-focus flags added to PvxComponent.
 */
package beldavio;

public interface PvxTextComponent extends PvxComponent {
    public boolean getAuto();
    public void setAuto(boolean auto);
    public boolean getSignalOnLostFocus();
    public void setSignalOnLostFocus(boolean signal);
}
