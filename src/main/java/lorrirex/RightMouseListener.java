/*
 * Listener for right-button presses on a component. It records the component and click position as
 * the popup invoker in the high canvas's text view, then sends its menu control number to
 * observers; conCon is registered as one in the constructor.
 */
package lorrirex;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import beldavio.ConcretePvxFocusSubject;

public class RightMouseListener extends MouseInputAdapter
{
  int mnu_ctl;
  MainWindow mt;
  ConcretePvxFocusSubject focusSubject;

  public RightMouseListener(int mnu, MainWindow m)
  {
    mnu_ctl = mnu;
    mt = m;


    focusSubject = new ConcretePvxFocusSubject();
    focusSubject.addPvxCtlEventObservers(mt.conCon);

  }
  public void mousePressed(MouseEvent e)
  {
    if(SwingUtilities.isRightMouseButton(e))
    {
      Object src = e.getSource();
      if (src instanceof java.awt.Component)
      {
        mt.highCanvas.getTextPlaneView().setPopupInvoker(
          (java.awt.Component)src, e.getX(), e.getY());
        focusSubject.notifyCtlEventObservers(mnu_ctl);

      }
    }
    // Runs for every press, right button or not.
    super.mousePressed(e);
  }
}
