package beldavio;

/**
 * This interface should be implemented by listeners that want to react
 * differently to collapsed, expanded or removed Frames. It is based on the
 * observer design pattern.
 */
public interface CollapseFrameObserver {
	/**
	 * Observer callback for a frame that has been collapsed. The other two methods cover expanding
	 * and disposal.
	 */
	public void collapsedFrame(graphicObj frame);

	public void expandedFrame(graphicObj frame);

	public void disposeFrame(graphicObj frame);

}
