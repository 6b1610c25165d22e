/*
 * Transparent overlay that catches mouse clicks, presses and releases and sends each one either to
 * a global control lying under the pointer on the current desktop or to the high canvas's text
 * view. Every rerouted event is copied as a SpecialMouseEvent, so a copy that comes back through
 * processMouseEvent is dropped instead of being rerouted again. setVisible ties the mouse event
 * mask to visibility.
 */
package lorrirex;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;

import beldavio.PvxCanvas;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneView;

import mirilia.PvxHost;

/**
 * Glasspane allows for a graphic surface that can be place over the window.
 */

public class PvxGlassPane extends JComponent
{

   PvxHost pvxHost;

   /**
    * Looked up on the first click that reaches the desktop search and reused after that.
    */
   JDesktopPane desktop;
   PvxGUIManager guiMngr;

  /**
   * PvxGlassPane() creates a GlassPane passing to it the host object.
   * @param initPvxHost PvxHost
   */
  public PvxGlassPane(PvxHost initPvxHost) {
      pvxHost = initPvxHost;
      guiMngr = (PvxGUIManager)pvxHost.getPvxGuiManager();
      enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }
  /**
   *
   * @param visible boolean
   */
  public void setVisible( boolean visible )
  {
      // Keeps mouse delivery in step with visibility, so a hidden pane receives no mouse events.
      if(visible)  enableEvents(AWTEvent.MOUSE_EVENT_MASK);
      else disableEvents(AWTEvent.MOUSE_EVENT_MASK);
      super.setVisible(visible);
  }
  /**
   *
   * @param e MouseEvent
   */
  public void processMouseEvent(MouseEvent e)
  {
   //for recursive purposes only
  if (e instanceof SpecialMouseEvent)
     {
         return;
     }
   int id = e.getID();
   switch (id)
{
           case MouseEvent.MOUSE_CLICKED:
               case MouseEvent.MOUSE_PRESSED:
               case MouseEvent.MOUSE_RELEASED:
               // When the high window is a Window or is the main window, no desktop search is made
               // and the event goes straight to the high canvas.
               if ((guiMngr.getHighWindow()) instanceof  Window || guiMngr.getHighWindow()==guiMngr.getMainWindow())
               {
                   //events from window must redirect to graphics
                   redirectToHigh(e,guiMngr.getHighCanvas());
                   return;
               }
               // The pane is hidden while the target is found and the event is dispatched, and
               // shown again at the end of this case.
               this.setVisible(false);
               if (desktop == null) desktop = (JDesktopPane) guiMngr.getCurrentWindowContainer();
               // Hashtable.contains tests the table's values, not its keys, so a control counts as
               // global only if it is stored as a value.
               Hashtable globalCtrls = pvxHost.getPvxGuiManager().getGlobalCtrls();

               Point point = SwingUtilities.convertPoint(this, e.getX(), e.getY(), desktop);
               Component findComp = SwingUtilities.getDeepestComponentAt(desktop, point.x, point.y);
               if ((findComp != null) && globalCtrls.contains(findComp))
               {
                   findComp.dispatchEvent(new SpecialMouseEvent(
                             SwingUtilities.convertMouseEvent(this, e, findComp)));
               }
               else redirectToHigh(e,guiMngr.getHighCanvas());
               this.setVisible(true);

               break;
           // Any other mouse event is copied and sent back to this pane, where the
           // SpecialMouseEvent check at the top ends it.
           default:
               dispatchEvent(new SpecialMouseEvent(
                     SwingUtilities.convertMouseEvent(this, e, this)));
               break;

     }

   }
   /**
    * Does nothing if the canvas has no text view or the view has no component. If the component
    * lacks focus, it raises and focuses the top frame and then focuses the component before
    * delivering the converted event.
    */
   private void redirectToHigh(MouseEvent e, PvxCanvas canvas)
   {
     TextPlaneView view = canvas.getTextPlaneView();
     Component viewComp = view != null ? view.getImplComponent() : null;
     if (view!=null && viewComp!=null)
     {
         if (!viewComp.hasFocus())
         {
           if (view.getTopFrame()!=null)
           {
               Window frm = view.getTopFrame();
               frm.toFront();
               frm.requestFocus();
           }
           viewComp.requestFocus();
         }

         viewComp.dispatchEvent(new SpecialMouseEvent(SwingUtilities.convertMouseEvent(this,e, viewComp)));
     }

   }

   /**
    * Marker type; the copy keeps the source, ID, time, modifiers, position, click count and popup
    * flag of the given event.
    */
   static class SpecialMouseEvent extends MouseEvent
 {
     SpecialMouseEvent(MouseEvent e)
     {
        super((Component)e.getSource(),
              e.getID(),
              e.getWhen(),
              e.getModifiers(),
              e.getX(),
              e.getY(),
              e.getClickCount(),
              e.isPopupTrigger());
   }
 }
}
