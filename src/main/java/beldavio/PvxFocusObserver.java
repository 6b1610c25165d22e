/*
 * Receives a control's focus changes; ConcretePvxFocusSubject calls it with its owner control.
 */
package beldavio;

import java.awt.event.FocusEvent;

public interface PvxFocusObserver {
    public void focusUpdate(FocusEvent e, PvxComponent comp);
}
