package lorrirex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.text.JTextComponent;

import beldavio.CollapseFrameObserver;
import beldavio.DefaultTextPlaneModel;
import beldavio.ImageVector;
import beldavio.LinkedList;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneView;
import beldavio.graphicObj;

import mirilia.JavXUtil;

/**
 * Frame drawn on the canvas with a "-"/"+" button. Collapsing hides the Swing components and
 * graphic objects inside it and shifts the content below up, so the frame keeps a height of 16.
 * The original Y values are recorded so that expanding puts everything back.
 */
public class SwingGraphicObj extends graphicObj {
	
	ArrayList compsToShiftDown = new ArrayList();
	ArrayList graphicObjsToShiftDown = new ArrayList();
	ArrayList currentHiddenComps = new ArrayList();
	ArrayList currentHiddenGraphicObjs = new ArrayList();
	JButton expandBtn;
	TextPlaneView canvas;
	boolean expanded;
	private int mouseX;
	int expandedHeight;
	JComponent parent;
	boolean isTempExpand; //states if collapsed only for the duration of hover over expand button.
	
	/**
	 * A click while the frame is open only because of hovering just clears isTempExpand. The frame
	 * stays open and the next mouseExited leaves it alone.
	 */
	public void doExpandOrCollapse(){

		if (expanded){
			if (isTempExpand){
				isTempExpand = false;
			}
			else
			{
				handleCollapse();
				expanded = false;
			}
			
		}
		else{
			
			handleExpand();
			expanded = true;
		}
		
		
		parent.repaint();
	}
	
	private final class ExpandCollapseListener implements ActionListener {
		
		
		public void actionPerformed(ActionEvent e) {			
			doExpandOrCollapse();
		}
	}
	
	/**
	 * This listener expands the area collapsed if the user mouses over the expand button for the collapsed
	 * scrolling area. When the user mouses off the expand button the area will be collapsed again.
	 * If they click the button it will switch to the fully expanded mode.
	 * 
	 *  It is implemented by toggling the current expanded state which matches that set initially.  
	 *
	 */
	private final class HoverListener implements MouseListener{
		
		public void mouseClicked(MouseEvent e) {
			
			setMouseX(e.getX()); //save where the user clicked
		}
		public void mouseEntered(MouseEvent e) {
										
			//here we want to do a toggle of expand or collapse if not already expanded
			
			if (!expanded){
				
				// Set before the call. The expanding branch ignores it, and mouseExited later uses
				// it to collapse the frame again.
				isTempExpand = true;
				doExpandOrCollapse();
				
			}
		}
		public void mouseExited(MouseEvent e) {
									
			//here we want to do a toggle of expand or collapse if not already collapsed, reverse of mouseEntered()
			
			if (isTempExpand){
				
				// Must be cleared before the call, otherwise doExpandOrCollapse would only clear
				// the flag and the frame would stay open.
				isTempExpand = false;
				doExpandOrCollapse();
				
			}
		}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}		
	}
	
	StringBuffer buf = new StringBuffer();
	JEditorPane contentsArea = new JEditorPane(); // shows the collapsed contents as HTML
	/**
	 * Field initializers run after the superclass constructor, so this takes a, b, c and d as that
	 * constructor left them. Later changes to them are not followed.
	 */
	Rectangle contAreaBounds = new Rectangle(a, b, c, d); // the frame's area
	HoverListener hoverListener;
	private ExpandCollapseListener expListener;
	
	ArrayList frameObservers = new ArrayList();

	/**
	 * Creates the frame and adds its expand/collapse button to the canvas component.
	 */
	public SwingGraphicObj(TextPlaneView initcanvas, String titl,int x1,int y1,int x2,int y2,int pw, boolean raised, int typ,
			Color col,boolean am,String fntSpecs,String fntOpt) {
		
		  super(titl,x1,y1,x2,y2,pw,raised,typ,col,am,fntSpecs,fntOpt);
		
		 canvas = initcanvas;
		 
		 // Kept because getB reports 16 while collapsed. collapseComponents measures the hidden
		 // area with this value.
		 expandedHeight = y2;
		 
		 // The canvas's component must be a JComponent, or this cast throws ClassCastException.
		 parent = (JComponent)canvas.getImplComponent();
		
		 expandBtn = new JButton("-");
		 expandBtn.setBounds(x1, y1-1, x2, 14);
		 expandBtn.setContentAreaFilled(false);
		 expandBtn.setVisible(true);
		 
		 // Frames start open, and the hover listener acts only while collapsed.
		 expanded = true;
		 
		 hoverListener = new HoverListener();		 
		 expandBtn.addMouseListener(hoverListener);
		 
		 expListener = new ExpandCollapseListener();
		 expandBtn.addActionListener(expListener);
		 		 
		 Cursor compCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		 expandBtn.setCursor(compCursor);
		 
		 parent.add(expandBtn);		
		
	}
	
	/**
	 * Order matters. Objects inside are marked collapsed before moveGraphicObjsUp runs (reached
	 * through collapseComponents), so they are not shifted. The callers set expanded to false only
	 * after this returns.
	 */
	public void handleCollapse(){
	
		expandBtn.setText("+");
		
		for (int i = 0; i < frameObservers.size(); i++){
			
			((CollapseFrameObserver)frameObservers.get(i)).collapsedFrame(this);
		}
		
		collapseGraphicalObjs();
		collapseComponents();
		canvas.getImplComponent().repaint();
		
		
	}
	
	/**
	 * 16 matches the offset left for the expand button when the content below is shifted up.
	 */
	public int getB(){
		
		if (!expanded)
		{
			return 16;
			
		}
		else
			return super.getB();
	}
	
	/**
	 * Runs while expanded is still false. Positions are restored before hidden components are
	 * shown, and the lists are emptied so the next collapse records afresh.
	 */
	public void handleExpand(){
	
		moveComponentsDown();
		moveGraphicObjsDown();
		expandBtn.setText("-");
		
		int len = currentHiddenComps.size();
		for (int i = 0; i < len; i++){
			
			Component curComp = (Component)currentHiddenComps.get(i);
			curComp.setVisible(true);
			
		}
		
		currentHiddenComps.clear(); //we clear out the list
		
		len = currentHiddenGraphicObjs.size();
		for (int i = 0; i < len; i++){
			
			graphicObj curObj = (graphicObj)currentHiddenGraphicObjs.get(i);
			curObj.isCollapsed = false;
			
		}
		
		currentHiddenGraphicObjs.clear(); //we clear out the list
		
		for (int i = 0; i < frameObservers.size(); i++){
			
			((CollapseFrameObserver)frameObservers.get(i)).expandedFrame(this);
		}
		
		
		
		
	}

	/**
	 * buf is null afterwards, so loadBuffer must not run after dispose.
	 */
	@Override
	public void dispose(){
		
		super.dispose();
		
		for (int i = 0; i < frameObservers.size(); i++){
			
			((CollapseFrameObserver)frameObservers.get(i)).disposeFrame(this);
		}
		
		expandBtn.removeMouseListener(hoverListener);
		expandBtn.removeActionListener(expListener);
		
		JLayeredPane lp = getParentLayeredPane() ;
		lp.remove(expandBtn);
		expandBtn.setVisible(false);
							
		hoverListener = null;
		expListener = null;
		
		buf.setLength(0);
		buf = null;
		
		
		
	}
	
	/**
	 * Sets b of every enabled, uncollapsed graphic object whose getY() exceeds b + 16 to getY() -
	 * d + 16, recording the old Y. For example, d = 200 and Y = 300 give 116. Objects in disabled
	 * ImageVectors stay put.
	 */
	public void moveGraphicObjsUp(){
		
		ArrayList compsBelow = new ArrayList();
		
		int frame_Top = b;
		int frame_Bottom = b + 16;
		
		TextPlaneModel model = canvas.getModel();
		
		if (model instanceof DefaultTextPlaneModel){
			
			DefaultTextPlaneModel defModel = (DefaultTextPlaneModel)model;
			LinkedList lnkedList = defModel.getLnkedList();
			ImageVector graphics = null;
			
			//check the graphicsObjs
			for (Enumeration e = lnkedList.elements(); e.hasMoreElements(); ) {
				
				graphics = (ImageVector)e.nextElement();
				
				if (!graphics.getEnabled()) //this object has been set not to show
				{
					continue;					
				}
				
				for (int inds = 0; inds < graphics.size(); inds++){
			
					graphicObj go = (graphicObj)graphics.elementAt(inds);
								

					if (go == this)
					{
						continue; //ignore ourself						
					}
					
					if (go.isCollapsed)
					{						
						continue; //ignore any of those objects already collapsed
					}

					int curComp_Top = go.getY();
					int curComp_Bottom = curComp_Top + go.getB();

					if (curComp_Top > frame_Bottom)
					{
						compsBelow.add(go);						
					}
					
				}
				
			}
			

			
		}
		
		//fix locations of all components below current one
		int len = compsBelow.size();
		for (int i = 0; i < len; i++){
			
			graphicObj curComp = (graphicObj)compsBelow.get(i);
			
			int x = curComp.getX();
			int y = curComp.getY();
			int w = curComp.getA();
			int h = curComp.getB();
			
			int original_Y = y; //save y location of object
			int newY = original_Y - d; //move it up the height of the frame
			newY +=  16; //offset by the size of the frame expand button
			curComp.b = newY;
			graphicObjsToShiftDown.add(new ShiftedComponent(curComp, original_Y));
			
		}
		
		canvas.getImplComponent().repaint();
		
	}
	
	/**
	 * The frame edges are offset by the canvas component's Y to match layered-pane coordinates.
	 * Only visible MODAL_LAYER components other than StatusBar are considered.
	 */
	public void moveComponentsUp(){
		
		JLayeredPane lp = getParentLayeredPane();
		
		Component[] comps = lp.getComponents();
		
		ArrayList compsBelow = new ArrayList();
		
		int cnvsY = canvas.getImplComponent().getY();
		int frame_Top = b + cnvsY;
		int frame_Bottom = b + d + cnvsY;
		
		for (int i = 0; i < comps.length; i++){
			
			Component curComp = comps[i];
			
			if (lp.getLayer(curComp) != JLayeredPane.MODAL_LAYER.intValue())
			{
				continue; //only components in the modal layer are shifted
			}
			
			
			if (curComp instanceof StatusBar) //these should always be shown
			{
				continue;
			}
		
			if (!curComp.isVisible())
			{
				continue; //ignore the invisible
			}
			
			
			// Components starting at or above the frame top are never moved. Those lying wholly
			// inside were already hidden by collapseComponents.
			int curComp_Top = curComp.getY();
			int curComp_Bottom = curComp.getHeight() + curComp.getY();
			
			//let's know if this component overlaps the window to be scrolled up.
			if (curComp_Top > frame_Top) //starts below the frame top
			{
				if (curComp_Bottom < frame_Bottom) //also ends inside the frame
				{
					continue; //nothing needs be moved here, it's already overlapping frame
				}
				else
				{
					compsBelow.add(curComp); //add to list of components to fixup
				}
				
			}
			
		}
		
		//fix locations of all components below current one
		int len = compsBelow.size();
		for (int i = 0; i < len; i++){
			
			Component curComp = (Component)compsBelow.get(i);
			
			Rectangle bounds = curComp.getBounds();
			int original_Y = bounds.y;
			// Same shift as for graphic objects: bounds.y = 300 with d = 200 becomes 116.
			int newY = bounds.y - d;
			
			newY += 16; //offset by the size of the frame expand button
			
			bounds.y = newY;
			curComp.setBounds(bounds);
			
			compsToShiftDown.add(new ShiftedComponent(curComp, original_Y));			
		}
		// Graphic objects are shifted after the components. Each keeps its own restore list.
		moveGraphicObjsUp();
		
	}
	
	/**
	 * Entries must come from the graphicObj constructor, since Component-based entries have a null
	 * graphic. The caller clears the list.
	 */
	public void moveGraphicObjListDown(ArrayList list){
		
		int len = list.size();
		
		for (int i = 0; i < len; i++){
			
			ShiftedComponent curShiftComp = (ShiftedComponent)list.get(i);
			graphicObj curComp = curShiftComp.graphic;
			
			curComp.b = curShiftComp.original_Y;
						
		
		}
		
		
		
	}
	
	public void moveGraphicObjsDown(){
		
		int len = graphicObjsToShiftDown.size();
		moveGraphicObjListDown(graphicObjsToShiftDown); //fix up our own
		graphicObjsToShiftDown.clear();
		
		//fix up others
		TextPlaneModel model = canvas.getModel();
			
		if (!(model instanceof DefaultTextPlaneModel))
		{
			return; //other model types have no graphic objects
		}
		
		DefaultTextPlaneModel guiModel = (DefaultTextPlaneModel)model;
		LinkedList lnkedList = guiModel.getLnkedList();
		int frameHeight = b+d;
		ImageVector graphics = null;
		
			//check the graphicsObjs
			for (Enumeration e = lnkedList.elements(); e.hasMoreElements(); ) {
				
				graphics = (ImageVector)e.nextElement();
				
				if (!graphics.getEnabled())
					continue; //this object has been set not to show
				
				for (int inds = 0; inds < graphics.size(); inds++){
			
					graphicObj curGraphicObj = (graphicObj)graphics.elementAt(inds);
					
					if (!(curGraphicObj instanceof SwingGraphicObj))
						continue;
					
					if (curGraphicObj == this) //skip ourself
						continue;
					
					// Other frames whose b lies in [b, b + d) sit inside this one, so their
					// recorded shifts are undone too.
					if (curGraphicObj.b < b) //this is "before" this scroll frame
						continue;
					
					if (curGraphicObj.b >= frameHeight) //if this is "after" the scroll frame
						continue;
					
					SwingGraphicObj sGraphic = (SwingGraphicObj)curGraphicObj;
					
					ArrayList objToMove = sGraphic.graphicObjsToShiftDown;
					
					moveGraphicObjListDown(objToMove);
					objToMove.clear();
					
				}
			}
		
		
	}
	
	/**
	 * Entries must come from the Component constructor. validate lets the layered pane lay out the
	 * moved components.
	 */
	public void moveComponentListDown(ArrayList list){
		
		int len = list.size();

		
		for (int i = 0; i < len; i++){
			
			ShiftedComponent curShiftComp = (ShiftedComponent)list.get(i);
			Component curComp = curShiftComp.comp;
			
			Rectangle bnds = curComp.getBounds();
			bnds.y = curShiftComp.original_Y;
			
			curComp.setBounds(bnds);
			
		}
		
		  
		JLayeredPane lp = getParentLayeredPane();
		lp.validate();
		
	}
	
	public void moveComponentsDown(){
		
		int len = compsToShiftDown.size();
		moveComponentListDown(compsToShiftDown); //fix up our own
		compsToShiftDown.clear();
		
		//fix up others
		TextPlaneModel model = canvas.getModel();
			
			if (!(model instanceof DefaultTextPlaneModel))
			{
				return; //other model types have no graphic objects
			}
			
			DefaultTextPlaneModel guiModel = (DefaultTextPlaneModel)model;
			LinkedList lnkedList = guiModel.getLnkedList();
			int frameHeight = b+d;
			ImageVector graphics = null;
			
			//check the graphicsObjs
			for (Enumeration e = lnkedList.elements(); e.hasMoreElements(); ) {
				
				graphics = (ImageVector)e.nextElement();
				
				if (!graphics.getEnabled())
					continue; //this object has been set not to show
				
				for (int inds = 0; inds < graphics.size(); inds++){
			
					graphicObj curGraphicObj = (graphicObj)graphics.elementAt(inds);
					
					if (!(curGraphicObj instanceof SwingGraphicObj))
						continue;
					
					if (curGraphicObj == this) //skip ourself
						continue;
					
					// Same range test as in moveGraphicObjsDown.
					if (curGraphicObj.b < b) //this is "before" this scroll frame
						continue;
					
					if (curGraphicObj.b >= frameHeight) //if this is "after" the scroll frame
						continue;
					
					SwingGraphicObj sGraphic = (SwingGraphicObj)curGraphicObj;
					
					ArrayList objToMove = sGraphic.compsToShiftDown;
					
					moveComponentListDown(objToMove);
					objToMove.clear();
					
				}
			}
		
		
	}
	
	class ShiftedComponent {
		
		Component comp;
		graphicObj graphic;
		private int original_Y;
		
		public ShiftedComponent(Component initComp, int initOrigY){
			
			comp = initComp;
			original_Y = initOrigY;
		}
		
		public ShiftedComponent(graphicObj initGraphic, int initOrigY){
			
			graphic = initGraphic;
			original_Y = initOrigY;
		}
		
		int getOriginal_Y(){
			
			return original_Y;
		}
		
	}
	
	/**
	 * Starts above parent and walks up. It returns null when no layered pane encloses the canvas,
	 * and only collapseComponents checks for that.
	 */
	public JLayeredPane getParentLayeredPane(){
		
		Component prntParent = parent.getParent();
			
		for (; prntParent != null; prntParent = prntParent.getParent()){
		
			if (prntParent instanceof JLayeredPane)
				return (JLayeredPane)prntParent;
			
		}
		
		return null;
	
	}
	
	
	
	
	
	/**
	 * Only objects strictly inside are collapsed: a < x < a + c and b < y < b + d. Objects on an
	 * edge stay visible, and any graphicObj type is included.
	 */
	public void collapseGraphicalObjs(){
		
		TextPlaneModel model = canvas.getModel();
		
		if (!(model instanceof DefaultTextPlaneModel))
		{
			return; //other model types have no graphic objects
		}
		
		DefaultTextPlaneModel defModel = (DefaultTextPlaneModel)model;
		
		LinkedList lnkedList = defModel.getLnkedList();
		ImageVector graphics = null;
		
		int frameWidth = a+c;
		int frameHeight = b+d;
		
		for (Enumeration e = lnkedList.elements(); e.hasMoreElements(); ) {
			
			graphics = (ImageVector)e.nextElement();
			
			if (!graphics.getEnabled()){
				
				continue; //this object has been set not to show
				
			}
			
			for (int inds = 0; inds < graphics.size(); inds++){
		
				graphicObj curGraphicObj = (graphicObj)graphics.elementAt(inds);
				
				if (curGraphicObj == this)
				{
					continue; //we don't get to collapse
				}
				
				int objX = curGraphicObj.a;
				int objY = curGraphicObj.b;
				
				if (objX <= a || objY <= b)
				{
					continue; //data object is outside frame, to left or top
					
				}
				
				if (objX >= frameWidth || objY >= frameHeight)
				{
					continue; //data object is outside frame, to right or bottom
			
				}
				
				curGraphicObj.isCollapsed = true;
				
				currentHiddenGraphicObjs.add(curGraphicObj);
		
			}
			
			
		}
		
	}
	
	public void collapseComponents(){
		
		JLayeredPane layeredPane = getParentLayeredPane() ;
		
		if (layeredPane == null)
			return; //frame is not yet in layered pane
		
		// 200 is JLayeredPane.MODAL_LAYER, the same layer moveComponentsUp shifts.
		Component[] cp = layeredPane.getComponentsInLayer(200);//components in layer 200
		
		//hide every visible component that lies inside the frame
		
		int scrlX_1 = a; //left
		int scrlY_1 = b; //top
		int scrlX_2 = c+a; //right
		int scrlY_2 = expandedHeight+b; //bottom
		
		int cnvsY = canvas.getImplComponent().getY();
		scrlY_1 += cnvsY;
		scrlY_2 += cnvsY;
		
		
		for (int x = 0; x < cp.length; x++){
			
			if (cp[x] == expandBtn) //don't hide ourselves
			{
				continue;
			}
			
			int locX  = cp[x].getX();
			int locY = cp[x].getY();
														
			// For example, b = 100, canvas Y = 30 and expandedHeight = 200 hide components with Y
			// from 128 up to 329. The top allows 2 units of slack.
			if (locX < scrlX_1 || locY < scrlY_1-2){
				
				continue; //data object is outside frame, to left or top
					
			}
			
			if (locX > scrlX_2 || locY >= scrlY_2){
					
				continue; //data object is outside frame, to right or bottom
			
			}
			// Only components visible now are hidden and recorded, so expanding never shows one
			// that was hidden for another reason.
			if (cp[x].isVisible()){
				
			cp[x].setVisible(false); //this component is in the scrolling window, hide it. 
			currentHiddenComps.add(cp[x]);
			}
			
						
		}
		
		// Runs after hiding because moveComponentsUp skips invisible components, so the hidden
		// ones keep their place.
		moveComponentsUp();
		
	}							
	
	/**
	 * Lists the hidden components' values as HTML lines for the hover view.
	 */
	public void loadBuffer(){

		buf.setLength(0);
	
		buf.append("<HTML><BODY><FONT face=\"Sans Serif\" color=\"black\" size=\"3\">");
		
		// Here we want to go through our hidden/collapsed components, and put them all in "view form"

		int len = currentHiddenComps.size();

		for (int i = 0; i < len; i++){

			String txt = null;
			Component curComp = (Component)currentHiddenComps.get(i);
							
			if (curComp instanceof JTextComponent){

				txt = ((JTextComponent)curComp).getText();

			}							
			else if (curComp instanceof JComboBox){

				// A null selection yields the text "null".
				txt = ((JComboBox)
						curComp).getSelectedItem() + "";
			}
			else if (curComp instanceof JCheckBox){

				// Checked before AbstractButton, which JCheckBox extends, so the selection state
				// is shown.
				JCheckBox chckBx = ((JCheckBox)curComp);
				txt = chckBx.getText() + ": " + chckBx.isSelected();
			}
			else if (curComp instanceof AbstractButton){

				txt = ((AbstractButton)curComp).getText();					
			}
			
			txt = JavXUtil.replaceAll(txt, "<html>", " ");
			
			if (txt != null && !(txt.trim().equals(""))) //don't show blank lines.
			{				
				buf.append(txt);				
				buf.append("<BR>");
			}	
		}									
		
		buf.append("</FONT></BODY></HTML>");

		
	}

	void hideContentArea(){
		contentsArea.setVisible(false);
	}

	void setMouseX(int mouseX) {
		this.mouseX = mouseX;
	}

	int getMouseX() {
		return mouseX;
	}
}
