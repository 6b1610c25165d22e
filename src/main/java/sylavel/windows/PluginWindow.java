package sylavel.windows;

/**
 * <p>Title: PluginWindow </p>
 * <p>Description: A window of the plug-in that carries the delegate holding its creation-time placement and options. </p>
 */

public interface PluginWindow {

	public PluginWindowDelegate getPluginWindowDelegate();

	public void setDelegate(PluginWindowDelegate delegate);
}
