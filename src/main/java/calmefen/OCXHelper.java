package calmefen;

import java.util.Enumeration;
import java.util.Hashtable;

import beldavio.GUIManagerI;

public class OCXHelper {

	private Hashtable ocxHandles = new Hashtable();
	
	
	/**
	 * Registers a new OCX control handle and adds the object to the GUI manager,
	 * visible with the given bounds (scaled down by 100) when w and y are positive.
	 */
	public int addDefObject(GUIManagerI guiMnger, Object obj, int x, int y, int w, int h) {
		// The key is "Ctl" plus the handle. A key already reserved by getLowestFreeOcxHandle is
		// simply overwritten.
		int ocxCtl = getLowestFreeOcxHandle();
		String ctlValue = "Ctl"+ocxCtl;
		ocxHandles.put(ctlValue, new Integer(ocxCtl));
		if (w > 0 && y > 0) {
			// Integer division truncates, so 1550 becomes 15.
			x /= 100;
			y /= 100;
			w  /= 100;
			h /= 100;
			guiMnger.addJavaComponent(true, obj, ctlValue, x, y, w, h);
		} else {
			guiMnger.addJavaComponent(false, obj, ctlValue, 0, 0, 0, 0);	
		}
		
		return ocxCtl;
	}

	/**
	 * Returns the next free handle below the lowest one in use, starting below -32000.
	 * @return
	 */
	public int getLowestFreeOcxHandle() {
		int retVal = -1;
		if (!ocxHandles.isEmpty()) {
			Enumeration enm = ocxHandles.elements();
			while (enm.hasMoreElements()) {
				int i = ((Integer)enm.nextElement()).intValue();
				if (i < retVal) retVal = i;
			}
		} else {
			// Handles count downward. An empty table yields -32001, then -32002, each reserved as
			// "Ctl" plus the number.
			retVal = -32000;
		}
		if (retVal <= -32000) {
			retVal = retVal -1;
			ocxHandles.put("Ctl"+retVal, new Integer(retVal));
		}
		return retVal;
	}

	public void removeAllCtrls() {
		ocxHandles.clear();
	}

	public void removeCtrl(String ctl) {
		if (ocxHandles.containsKey(ctl)) {
			ocxHandles.remove(ctl);
		}

	}

}
