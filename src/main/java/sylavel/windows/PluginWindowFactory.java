/*
 * Overrides WindowFactory's four make methods so that each returns a plug-in subclass of the same
 * Swing window type. Each method passes its arguments through unchanged to the superclass
 * constructor. The nested subclasses add only a delegate field. That field stays null until a
 * caller runs setDelegate after construction, and PluginWindowDelegate then reports whether the
 * window is an internal dialog.
 */
package sylavel.windows;

import javax.swing.JFrame;

import mirilia.PvxHost;

import lorrirex.JavXDialogFrame;
import lorrirex.JavXInternalFrame;
import lorrirex.SwingNoTitleBarDialogue;
import lorrirex.SwingWindow;
import lorrirex.WindowFactory;

/**
 * <p>Title: PluginWindowFactory </p>
 * <p>Description: Makes the dialogs and frames of WindowFactory as PluginWindows, each carrying its delegate. </p>
 */

public class PluginWindowFactory extends WindowFactory {

	/**
	 * Adds nothing to what WindowFactory's no-argument constructor sets up.
	 */
	public PluginWindowFactory() {
	}

	public SwingWindow makeDialog(int argX,
			int argY,
			int argWidt,
			int argHeigh,
			String title,
			int[] curAttrb,
			int winNumb,
			boolean closable,
			boolean maximizable,
			boolean iconifiable,
			boolean withTitle,
			boolean txtWin,
			boolean statBr,
			PvxHost appl,
			boolean canHaveMnu,
			boolean resizeable,
			boolean rszWScrl,
			boolean initmultiActive) {

		// The arguments go to JavXDialogFrame positionally, and most of them are booleans, so
		// swapping two of them still compiles but changes the window's behaviour.
		return new PluginDialogFrame(argX, argY, argWidt, argHeigh, title, curAttrb, winNumb,
				closable, maximizable, iconifiable, withTitle, txtWin, statBr, appl, canHaveMnu,
				resizeable, rszWScrl, initmultiActive);
	}

	public SwingWindow makeNoTitleDialog(int argX,
			int argY,
			int argWidt,
			int argHeigh,
			String title,
			int[] curAttrb,
			int winNumb,
			PvxHost appl,
			boolean initmultiActive) {

		// This uses the short constructor, so a no-title dialog is still a JavXDialogFrame.
		// SwingNoTitleBarDialogue is used only for child dialogs.
		return new PluginDialogFrame(argX, argY, argWidt, argHeigh, title, curAttrb, winNumb,
				appl, initmultiActive);
	}

	public SwingWindow makeChildNoTitleDialog(int argX,
			int argY,
			int argWidt,
			int argHeigh,
			int[] curAttrb,
			int winNumb,
			boolean txtWin,
			PvxHost appl,
			boolean multiActive,
			JFrame prnt) {

		// This is the only factory method that receives a parent JFrame, and it hands that frame
		// to the dialogue.
		return new PluginNoTitleBarDialogue(argX, argY, argWidt, argHeigh, curAttrb, winNumb,
				txtWin, appl, multiActive, prnt);
	}

	public JavXInternalFrame makeInternalFrame(int x,
			int y,
			int argWidth,
			int argHeight,
			String title,
			int[] curAttrb,
			int winNumb,
			boolean resizabl,
			boolean closable,
			boolean maximizable,
			boolean iconifiable,
			boolean withTitle,
			boolean statBar,
			boolean textWin,
			boolean border,
			PvxHost applet) {

		// The result is typed as JavXInternalFrame. A caller must cast it to PluginWindow to reach
		// the delegate.
		return new PluginInternalFrame(x, y, argWidth, argHeight, title, curAttrb, winNumb,
				resizabl, closable, maximizable, iconifiable, withTitle, statBar, textWin,
				border, applet);
	}

	/**
	 * The nested classes are package-private, so outside code reaches them only through the
	 * returned supertype or the PluginWindow interface.
	 */
	static class PluginDialogFrame extends JavXDialogFrame implements PluginWindow {
		/**
		 * This is null from construction until setDelegate is called. Readers of
		 * getPluginWindowDelegate must allow for null.
		 */
		private PluginWindowDelegate delegate;

		PluginDialogFrame(int argX, int argY, int argWidt, int argHeigh, String title, int[] curAttrb,
				int winNumb, boolean closable, boolean maximizable, boolean iconifiable, boolean withTitle,
				boolean txtWin, boolean statBr, PvxHost appl, boolean canHaveMnu, boolean resizeable,
				boolean rszWScrl, boolean initmultiActive) {
			super(argX, argY, argWidt, argHeigh, title, curAttrb, winNumb, closable, maximizable,
					iconifiable, withTitle, txtWin, statBr, appl, canHaveMnu, resizeable, rszWScrl,
					initmultiActive);
		}

		PluginDialogFrame(int argX, int argY, int argWidt, int argHeigh, String title, int[] curAttrb,
				int winNumb, PvxHost appl, boolean initmultiActive) {
			super(argX, argY, argWidt, argHeigh, title, curAttrb, winNumb, appl, initmultiActive);
		}

		public PluginWindowDelegate getPluginWindowDelegate() {
			return delegate;
		}

		public void setDelegate(PluginWindowDelegate delegate) {
			this.delegate = delegate;
		}
	}

	static class PluginNoTitleBarDialogue extends SwingNoTitleBarDialogue implements PluginWindow {
		/**
		 * This is the same null-until-set field as in PluginDialogFrame.
		 */
		private PluginWindowDelegate delegate;

		PluginNoTitleBarDialogue(int argX, int argY, int argWidt, int argHeigh, int[] curAttrb, int winNumb,
				boolean txtWin, PvxHost appl, boolean multiActive, JFrame prnt) {
			super(argX, argY, argWidt, argHeigh, curAttrb, winNumb, txtWin, appl, multiActive, prnt);
		}

		public PluginWindowDelegate getPluginWindowDelegate() {
			return delegate;
		}

		public void setDelegate(PluginWindowDelegate delegate) {
			this.delegate = delegate;
		}
	}

	static class PluginInternalFrame extends JavXInternalFrame implements PluginWindow {
		/**
		 * This stays null until setDelegate is called, as in the other two classes.
		 */
		private PluginWindowDelegate delegate;

		PluginInternalFrame(int x, int y, int argWidth, int argHeight, String title, int[] curAttrb,
				int winNumb, boolean resizabl, boolean closable, boolean maximizable, boolean iconifiable,
				boolean withTitle, boolean statBar, boolean textWin, boolean border, PvxHost applet) {
			super(x, y, argWidth, argHeight, title, curAttrb, winNumb, resizabl, closable, maximizable,
					iconifiable, withTitle, statBar, textWin, border, applet);
		}

		public PluginWindowDelegate getPluginWindowDelegate() {
			return delegate;
		}

		public void setDelegate(PluginWindowDelegate delegate) {
			this.delegate = delegate;
		}
	}
}
