package sylavel.windows;

import java.awt.Container;

/**
 * <p>Title: PluginWindowDelegate </p>
 * <p>Description: The placement and options a plug-in window was created with;
 * an internal dialog lives inside the host page's container (window option '^' = not internal). </p>
 */

public class PluginWindowDelegate {

	private boolean isInternal;
	private int argX, argY;
	private String title;
	private Container parent;
	private int[] winOpts;

	public PluginWindowDelegate(boolean isInternal, int argX, int argY, String title, Container parent, int[] winOpts) {
		this.isInternal = isInternal;
		this.argX = argX;
		this.argY = argY;
		this.title = title;
		this.parent = parent;
		this.winOpts = winOpts;
	}

	public boolean isInternalDialogs() {
		return isInternal;
	}
}
