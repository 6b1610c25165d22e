package lorrirex;
import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import beldavio.PvxCanvas;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneView;
import beldavio.graphicObj;

import mirilia.JavXUtil;
import mirilia.PvxHost;

/**
 * Swing implementation of the GUI manager.
 */
public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver {

	/**The main window for this environment */
	public MainWindow  MainWin; 

	/**
	 * Makes the appropriate text plane view for this environment
	 *
	 * @param init_canvas the canvas for this TextPlaneView to live on
	 * @param statBar the component to use for status bar for this TextPlaneView
	 * @param init_applet the host used by this TextPlaneView
	 * @return the appropriate text plane view
	 */
	@Override
	public TextPlaneView makeTextPlaneView(PvxCanvas init_canvas, Component statBar, PvxHost init_applet) {

		return new SwingDefaultTextPlaneView(init_canvas, statBar, init_applet);

	}

	/**
	 * Get the names of all font families available in the local graphics environment.
	 *
	 * @return an array of font names
	 */
	@Override
	public String[] getAvailableFontNames() {

		return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

	}

	/**
	 * Asks user to specify a local file. Launches a JFileChooser as a save dialog
	 * or as an open dialog based on the value of the 3rd parameter.
	 *
	 * @param dir the init directory to show in the dialog ("" for the default)
	 * @param win the title for the window ("" for the default)
	 * @param write if true, show a save dialog, otherwise an open dialog
	 * @return the path name of a local file that the user has selected or "" if they canceled.
	 */
	@Override
	public String getFileBox(String dir, String win, boolean write) {

		String retVal = ""; 

		if(dir.equals(""))
			dir = null;

		JFileChooser chooser = new JFileChooser(dir);
		if(!win.equals(""))
			chooser.setDialogTitle(win);

		int c;
		if(write)
			c = chooser.showSaveDialog(getHighCanvas().getTextPlaneView().getTopFrame());
		else
			c = chooser.showOpenDialog(getHighCanvas().getTextPlaneView().getTopFrame());

		if (c == JFileChooser.APPROVE_OPTION) 
			retVal = chooser.getSelectedFile().getAbsolutePath();

		return retVal; 

	}

	/**
	 * Handles WDWICON chores
	 *
	 * @param img the image (no bangs)
	 */
	@Override
	public void setWDWICON(Object img) {

		super.setWDWICON(img);

		//Also put the icon on the main window
		MainWin.setIconImage(wdwIcon);

	}   

	/**
	 * A pvxButton setBounds special method to handle relative settings to
	 * other ctrls.
	 *
	 * @param btn the button to set the bounds on
	 * @param x new x position
	 * @param y new y position
	 * @param width new button width
	 * @param height new button height (or negative of the Ctrl alignment for
	 *            this button
	 */
	public void setBoundsOfButton(pvxButton btn, int x, int y, int width,
			int height) {
		Hashtable ActiveCtls = getHighActiveCtrls();

		if (height < 0) {
			int ctlValue = btn.getCtl();
			if(!ActiveCtls.containsKey("Ctl" + Integer.toString(ctlValue - 3000) )) {
				JLayeredPane lp = ((JLayeredPane) getCurrentComponentContainer());
				Component   comps[] = lp.getComponentsInLayer(JLayeredPane.MODAL_LAYER);
				//get only those components to the left of the button 
				ArrayList compsToLeft = new ArrayList();
				int btnHeight = btn.getHeight(); //Height of the button being aligned (if non-zero)

				for(int idx = 0; idx < comps.length;idx++) {
					Component nxtComp = comps[idx];
					int cmp1X = nxtComp.getX(); //Get the x and y of the comp1 
					int cmp1Y = nxtComp.getY();
					int yRange = (btnHeight > 0) ?	y + btnHeight
							:y;
							if((cmp1X < x) && (cmp1Y <= yRange)) {
								compsToLeft.add(nxtComp);
							}

				}
				if(compsToLeft.size() > 0) {
					Object compsToSort[] = compsToLeft.toArray();
					//select the closest element to the presented x y
					Comparator	btnSorter = new ButtonAdjSorter(x,y);
					Arrays.sort(compsToSort,btnSorter);
					Component closestComp = (Component) compsToSort[0];
					height = closestComp.getHeight();
					y = closestComp.getY();
				} else {
					//Just make the height positive
					height = 0 - height;
				}
			} else {

				Component comp = (Component) ActiveCtls.get("Ctl" + Integer.toString(ctlValue - 3000) );//this cast could throw if the entry is not a Component
				height = comp.getHeight();
				y = comp.getY(); 
			}
		}
		btn.setBounds(x, y, width, height);

	}

	/**
	 * A (very) specialized comparator for the alignment of Buttons. Not a
	 * general solution.
	 */
	class ButtonAdjSorter implements Comparator {
		int targetX;

		int targetY;

		public ButtonAdjSorter(int x, int y) {
			targetX = x;
			targetY = y;
		}

		public int compare(Object o1, Object o2) {
			Component c1 = (Component) o1;
			Component c2 = (Component) o2;

			//Distances from the target; only the y distances are made positive
			int dbXC1 = targetX - c1.getX();
			int dbXC2 = targetX - c2.getX();
			int dbYC1 = targetY - c1.getY();
			int dbYC2 = targetY - c2.getY();
			dbYC1 = (dbYC1 >= 0) ? dbYC1 : 0 - dbYC1;
			dbYC2 = (dbYC2 >= 0) ? dbYC2 : 0 - dbYC2;

			//Metric to get the closest object to the alignment given
			int point1 = dbXC1 + dbYC1;
			int point2 = dbXC2 + dbYC2;

			return point1 - point2;
		}
	}

	/**
	 * When running on Java 6, loads either an image resource (relative to images/ next to this class)
	 * or a system image. System image strings are of the form "sys_imagename" and the part after
	 * "sys_" is passed to getSysImage for resolution. If there is no '.' in the string, it is
	 * lowercased and '.gif' is added. Otherwise the parent's implementation is used.
	 *
	 * @param bmp the property value
	 * @param textCtrl passed on to the parent's implementation
	 * @param compToDraw the component the image is drawn on
	 * @return the image, or null if it could not be loaded
	 */
	@Override
	public Image getBMP(String bmp, boolean textCtrl, Component compToDraw) {

		Image pvxBMP = null;
		if (JavXUtil.isJava6) {
			if(bmp.indexOf('.') < 0) {
				bmp = bmp.toLowerCase(JavXUtil.local);
				if(bmp.startsWith("sys_")) {
					return getSysImage(bmp.substring(4), compToDraw);
				} else {
					bmp = bmp+ ".gif";
				}
			}
			InputStream imageStream = SwingGUIManager.class
				.getResourceAsStream("images/"+bmp);
			if (imageStream == null) {
				//Bitmap not found
				pvxHost.synCan(12);
			} else {
				try { 
					byte[] imageBytes = loadImageData(imageStream);
					ImageIcon imgIcon = new ImageIcon(imageBytes);
					pvxBMP = imgIcon.getImage();
				} catch (IOException e) {
					pvxHost.synCan(12);
				}
			}
		} else {
			pvxBMP = super.getBMP(bmp, textCtrl, compToDraw);
		}
		return pvxBMP;
	}

	public byte[] loadImageData(InputStream imageSource) throws IOException {
		byte[] buff = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		while (true) {
			int length = imageSource.read(buff);
			if (length == -1) {
				break;
			}
			baos.write(buff, 0, length); 
		}
		byte[] imageData = baos.toByteArray();
		return imageData;
	}	

	/**
	 * Makes a frame graphic object. In 5D mode a SwingGraphicObj frame (style 9)
	 * is created; otherwise the parent's implementation is used.
	 * 
	 * @param canvas the TextPlaneView the frame will live on
	 * @param title name of the frame
	 * @param frmX1 upper left x coord of frame
	 * @param frmY1 upper left y coord of frame
	 * @param frmX2 lower right x coord of frame
	 * @param frmY2 lower right y coord of frame
	 * @param penWid the line width for the frame
	 * @param elevtd if true, make this an elevated frame, otherwise a simple frame
	 * @param frmStyle the style passed on to the parent's implementation
	 * @param adjCurBG the background color of the frame
	 * @param amp passed on to the graphic object
	 * @param fntSpecs the font specs string
	 * @param fntOpt the font options string
	 * @return the frame object
	 */
	@Override
	public graphicObj makeFrame(TextPlaneView canvas, String title, int frmX1,
			int frmY1, int frmX2, int frmY2, int penWid, boolean elevtd,
			int frmStyle, Color adjCurBG, boolean amp, String fntSpecs,
			String fntOpt) {
		
		if (JavXUtil.is5D)
			return new SwingGraphicObj(canvas, title, frmX1, frmY1, frmX2, frmY2, penWid,
		             elevtd, 9, adjCurBG, amp, fntSpecs, fntOpt);
		else
			return super.makeFrame(canvas, title, frmX1, frmY1, frmX2, frmY2,
					penWid, elevtd, frmStyle, adjCurBG, amp, fntSpecs, fntOpt);
	}

}
