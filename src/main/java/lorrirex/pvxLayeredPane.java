/*
 * Layered pane that keeps the canvas's text-plane model and draws its own background only while
 * that model reports no added control.
 */
package lorrirex;

import java.awt.Graphics;

import javax.swing.JLayeredPane;

import beldavio.PvxCanvas;
import beldavio.TextPlaneModel;

public class pvxLayeredPane extends JLayeredPane {

	boolean repaint;
	TextPlaneModel canvas;

	public pvxLayeredPane(PvxCanvas cvs) {
		this.canvas=cvs.getTextPlaneModel();
	}

	@Override
	public void paintComponent(Graphics screen) {
		if (!(canvas.isCtrlAdded()))// only paint while no control is added
			super.paintComponent(screen);
		
	}
}
