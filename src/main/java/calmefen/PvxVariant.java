/*
 * Holds a value with a one-letter type code and, on read, converts the value toward the Java type
 * that code maps to in typesMap. typesMap is static and shared by all instances, so the first
 * constructor call fills it for every later lookup in getClassType and getVal. The code "E" marks
 * an empty variant; it has no map entry, and clear returns a variant to it.
 */
package calmefen;

import java.util.Hashtable;

import mirilia.JavXUtil;

public class PvxVariant {

	// Type codes are mapped to classes in typesMap; "E" marks an empty variant.
	int len;
	public String type = "E";
	public Object val;
	public static final java.util.Hashtable typesMap;
	


	static {
		typesMap = new java.util.Hashtable();
	}


	public PvxVariant() {
		// The isEmpty test loads the seven entries once and skips the reload on later
		// constructions.
		if ( typesMap.isEmpty( ) ) {
			typesMap.put("B",Boolean.TYPE);
			typesMap.put("C",Byte.TYPE);
			typesMap.put("R",Double.TYPE);
			typesMap.put("N",Short.TYPE);
			typesMap.put("I",Integer.TYPE);
			typesMap.put("O",Object.class);
			typesMap.put("S",String.class);
		}
	}
	void setType ( String init_type ) {
		type =  init_type;
	}
	String getType( ) {
		return type;
	}

//	For reflection:
	Class getClassType( ) {
		return (Class)typesMap.get(type);
	}


	void setVal (  Object val  )
	{
		this.val = val;
	}

	// Converts val to the type given by the type code when its class differs.
	Object getVal ( ) {
		
		// The converted object replaces val, so it is kept for later reads. For example, type "I"
		// with the string "42" becomes Integer 42. With type "B", any text other than FALSE or 0
		// gives true, so "no" becomes true.
		if (val != null && val.getClass() != ((Class)typesMap.get(type)) ) {
			char key = type.charAt(0);
			String v = val.toString().toUpperCase(mirilia.JavXUtil.local);
			
			switch(key) {
				case 'N':
					if (JavXUtil.isNumericArg(v)) val = new Short(v);
					break;
				case 'I':
					if (JavXUtil.isNumericArg(v)) val = new Integer(v);
					break;
				case 'R': 
					if (JavXUtil.isNumericArg(v)) val = new Double(v);
					break;
				case 'B':
					if (v.equals("FALSE") || v.equals("0")) {
						val = new Boolean(false);
					} else {
						val = new Boolean(true);
					}
					break;
				case 'S':
					val = new String(v);
					break;
				case 'C':
					if (JavXUtil.isNumericArg(v)) val = new Byte(v);
					break;
					
			}
		}
		
		return val;
		
		
	}
	
	public void clear() {
		val = null;
		type = "E";
	}

}
