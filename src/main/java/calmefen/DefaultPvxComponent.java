/*
 * Wraps an arbitrary object in a DefaultOCXComponent and forwards nearly every PvxComponent and
 * OCXComponentI call to it, so the EOM byte, focus value, message and property values all live in
 * that delegate. The delegate is built once in the constructor from the GUI manager and its
 * pvxHost. getProps adds the shared AWT-style property names only when the wrapped object is a
 * Component, and getImplContainer returns this wrapper itself.
 */
package calmefen;

import java.awt.Component;
import java.awt.Container;

import beldavio.PropertyListHelper;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;

public class DefaultPvxComponent extends Container implements PvxComponent, OCXComponentI {

	/**
	 * Set only in the constructor; every delegating method reads it, so it must exist before any
	 * other call.
	 */
	DefaultOCXComponent ocxComponent;	
	public static final String commonProps = ",Col,Cols,CtlName,Focus,Height,hWnd,Key,Left,Line,Lines,Parent,,Top,Value,Visible,Width,OnFocusCtl,PvxEvents,";
	
	public DefaultPvxComponent(Object comp, PvxGUIManager initGuiManager) {
		// initGuiManager must be non-null, because its pvxHost field is read here.
		ocxComponent = new DefaultOCXComponent(comp, initGuiManager, initGuiManager.pvxHost);
		
	}
	
	public byte getMajor() {
		return ocxComponent.getMajor();
	}

	public int getCtl() {
		return ocxComponent.getCtl();
	}

	public byte getEOM() {
		return ocxComponent.getEOM();
	}

	public int getFocusVal() {
		return ocxComponent.getFocusVal();
	}

	public String getProps() {
		String retVal = "";
		// The check runs on the delegate's wrapped object, not on this Container, and appends the
		// same text held in commonProps.
		if (getJavaComponent() instanceof Component) {
			retVal +=  ",Col,Cols,CtlName,Focus,Height,hWnd,Key,Left,Line,Lines,Parent,,Top,Value,Visible,Width,OnFocusCtl,PvxEvents,";
		}
		return ocxComponent.getProps() + retVal;
	}

	public String getCtlString() {
		return ocxComponent.getCtlString();
	}

	public String getMessage() {
		
		return ocxComponent.getMessage();
	}

	public String getPropVal(String propName, boolean bNumeric) {

		return ocxComponent.getPropVal(propName, bNumeric);
	}

	public void setEOM(byte eo) {
		ocxComponent.setEOM(eo);
		
	}

	public void setFocusVal(int ctl) {
		ocxComponent.setFocusVal(ctl);
		
	}

	public void setMessage(String mess) {
		ocxComponent.setMessage(mess);
		
	}

	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		ocxComponent.setPropVal(propName, writeValue, bNumeric);
		
	}

	public boolean hasFocus() {
		return false;
	}

	public Object getJavaComponent() {
		return ocxComponent.getJavaComponent();
		
	}

	public void addPvxListener(String eventListenerName, String ctl) {
		ocxComponent.addPvxListener(eventListenerName, ctl);
		
	}

	public void removeAllPvxListeners() {
		
	}

	public PropertyListHelper getPropertyListHelper() {
		return ocxComponent.getPropertyListHelper();
	}

	public Object getImplContainer() {
		return this;
	}

	
}
