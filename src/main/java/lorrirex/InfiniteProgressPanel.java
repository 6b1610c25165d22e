package lorrirex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.RootPaneContainer;
import javax.swing.Timer;

import mirilia.PvxHost;

/**
 * Busy glass pane: shown (parameter showprogresspanel) while the host builds a screen.
 * It veils the window, turns a ring of bars and swallows the mouse until the
 * text plane view is repainted, then gives the window its normal glass pane back.
 */

public class InfiniteProgressPanel extends JComponent implements MNEM_WObserver
{
  private static final int BARS = 12;

  RootPaneContainer window;
  Component normalGlass;
  boolean glassVisible;
  boolean running;
  int step;
  Timer timer;

  /**
   * InfiniteProgressPanel() creates the panel for a window whose glass pane it will replace.
   * @param initPvxHost PvxHost
   * @param initWindow RootPaneContainer the JFrame or JInternalFrame
   */
  public InfiniteProgressPanel(PvxHost initPvxHost, RootPaneContainer initWindow) {
      window = initWindow;
      normalGlass = window.getGlassPane();
      glassVisible = normalGlass.isVisible();
      setOpaque(false);
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                   | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
      timer = new Timer(80, new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              step = (step + 1) % BARS;
              repaint();
          }
      });
  }

  /**
   * Show the panel and start the animation.
   */
  public void start() {
      running = true;
      super.setVisible(true);
      timer.start();
  }

  /**
   * The screen is built: stop, hide and put the window's normal glass pane back.
   * @param subject MNEM_WSubject the text plane view
   */
  public void updateMNEM_W(MNEM_WSubject subject) {
      running = false;
      timer.stop();
      super.setVisible(false);
      if (window.getGlassPane() == this) {
          window.setGlassPane(normalGlass);
          normalGlass.setVisible(glassVisible);
      }
  }

  /**
   * The window shows or hides its glass pane (click-through of lower windows):
   * kept for the normal glass pane while the panel runs.
   * @param visible boolean
   */
  public void setVisible(boolean visible) {
      glassVisible = visible;
      if (!running) super.setVisible(visible);
  }

  public void removeNotify() {
      timer.stop();
      super.removeNotify();
  }

  protected void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D) g.create();
      int w = getWidth();
      int h = getHeight();
      g2.setColor(new Color(255, 255, 255, 128));
      g2.fillRect(0, 0, w, h);

      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      int radius = Math.max(8, Math.min(w, h) / 12);
      g2.translate(w / 2, h / 2);
      for (int i = 0; i < BARS; i++) {
          // the bar at the current step is the darkest, the ones behind it fade
          int age = (step - i + BARS) % BARS;
          g2.setColor(new Color(80, 80, 80, 255 - age * 200 / BARS));
          g2.fillRoundRect(radius / 2, -radius / 10, radius / 2, radius / 5, radius / 5, radius / 5);
          g2.rotate(2 * Math.PI / BARS);
      }
      g2.dispose();
  }
}
