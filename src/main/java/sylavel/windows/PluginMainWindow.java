package sylavel.windows;

import lorrirex.MainWindow;
import lorrirex.SwingWindow;

import mirilia.ConnectionControl;

/**
 * <p>Title: PluginMainWindow </p>
 * <p>Description: The main window of the plug-in's GUI manager. </p>
 */

public class PluginMainWindow extends MainWindow {

	public PluginMainWindow(SwingWindow appl, ConnectionControl cc) {
		super(appl, cc);
	}
}
