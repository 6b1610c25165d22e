/*
 * Stores a property list string and its separator for one PvxComponent. The separator defaults to
 * the character with code 138, and getPropSep falls back to that character whenever an empty
 * separator has been set.
 */
package lorrirex;

import beldavio.PropertyListHelper;
import beldavio.PvxComponent;

public class DefaultPropertyListHelper implements PropertyListHelper {
	PvxComponent pvxComp;
	String _PropList;
	String _PropSep = ""+(char)138;

	public DefaultPropertyListHelper(PvxComponent initPvxComp) {
		pvxComp = initPvxComp;
	}

	public String getPropList() {
		
		return _PropList;
	}

	public void setPropList(String initPropList) {
		_PropList = initPropList;
		
	}

	public String getPropSep() {
		 return _PropSep.equals("")?""+(char)138:""+_PropSep;
	}

	public void setPropSep(String sep) {
		_PropSep = sep;
		
	}

}
