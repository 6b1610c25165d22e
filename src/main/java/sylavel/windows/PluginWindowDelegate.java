package sylavel.windows;

import java.awt.Container;

/**
 * <p>Title: PluginWindowDelegate </p>
 * <p>Description: What a plug-in window was created with; of it only whether the window is an
 * internal dialog is read: an internal dialog lives inside the host page's container
 * (window option '^' = not internal). </p>
 */

public class PluginWindowDelegate {

	private boolean isInternal;

	public PluginWindowDelegate(boolean isInternal, int argX, int argY, String title, Container parent, int[] winOpts) {
		this.isInternal = isInternal;
	}

	public boolean isInternalDialogs() {
		return isInternal;
	}
}
