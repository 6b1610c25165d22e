package sylavel.windows;

import java.awt.Component;

import beldavio.PvxCanvas;

import mirilia.PvxHost;

import lorrirex.SwingDefaultTextPlaneView;

/**
 * <p>Title: PluginTextPlaneView </p>
 * <p>Description: The text plane view of the plug-in's GUI manager. </p>
 */

public class PluginTextPlaneView extends SwingDefaultTextPlaneView {

	public PluginTextPlaneView(PvxCanvas init_canvas, Component statBar, PvxHost appl) {
		super(init_canvas, statBar, appl);
	}
}
