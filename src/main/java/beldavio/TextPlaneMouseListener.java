/*
 * Joins the two AWT mouse interfaces so that one object handles both clicks and motion.
 */
package beldavio;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface TextPlaneMouseListener extends MouseListener, MouseMotionListener {
}
