/*
 * Wraps an arbitrary Java object so that a host can drive it through text: it lists the object's
 * public methods and fields, reads and writes fields and array elements, invokes methods from
 * argument strings, and attaches event listeners that report a control number back to the host.
 * setJavaComponent builds case-insensitive name tables and the props list, and the constructor
 * then adds a helper object whose public fields carry the name, event list and last error.
 * getPropVal parses "name(args)" text, chooses an overload through getPvxCallArgumentTypes and
 * getMethodArgumentTypes, and invokes it through callMethod, while setPropVal handles writes.
 * Other objects are named as "*n" or as plain numbers and are resolved through the GUI manager's
 * "Ctl"+n table, and in numeric mode returned objects are registered there as new controls.
 * Failures caught here set the helper's error number and message and notify the host instead of
 * throwing.
 */
package calmefen;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import beldavio.GUIManagerI;
import beldavio.PropertyListHelper;
import beldavio.PvxComponent;

import mirilia.JavXUtil;
import mirilia.PvxHost;

/**
 * Convert an Object into an OCXComponent.
 * 
 */
public class DefaultOCXComponent implements PvxComponent, calmefen.OCXComponentI {
   private byte major;

   private byte eom;

   /**
    * Control number of this component; getCtlString turns it into the same "Ctl"+n form used as
    * keys in the GUI manager's control table.
    */
   private int ctlValue;

   private int focusVal;

   private String message;

   /**
    * Comma-separated member list. Component methods come first as "name(),", then component
    * fields, then helper fields, "COUNT," for array components, and last the helper methods.
    */
   private String props; // Properties supported by this component

   /**
    * Keys are the upper-cased names produced with JavXUtil.local, so lookups must upper-case the
    * name first. Overloads share one key, and names that differ only in case overwrite each other,
    * so the later name read wins.
    */
   private Hashtable trueMethodNames = new Hashtable(); // Used to map upper
                                                         // case
                                                         // names to true names.

   private Hashtable trueFieldNames = new Hashtable(); // Used to map upper case
                                                        // names to true names.

   private Object javaComponent;

   /**
    * Runtime class of javaComponent, cached by setJavaComponent; all reflection on the wrapped
    * object goes through it.
    */
   private Class javaClass;

   /**
    * Supplies the control table used to resolve "*n" and numeric references, and registers objects
    * returned in numeric mode as new controls.
    */
   GUIManagerI guiManager;

   /**
    * Its public fields and methods form a second member namespace. Lookups fall back to it after
    * the component's own names, and it holds the error state written by setPvxErrorNumber and
    * setPvxErrorMsg.
    */
   DefaultPvxComponentHelper helper;

   PvxHost pvxHost;

   private Hashtable eventList = new Hashtable();

   /**
    * Creates a new instance, but the caller needs to make sure that the Object
    * is actually a component to use.
    * 
    * @param comp
    * @param initGuiManager
    * @param init_host
    */
   public DefaultOCXComponent(Object comp, GUIManagerI initGuiManager,
         PvxHost init_host) {
      // setJavaComponent must run first: it assigns props, which the following lines append to,
      // and it sets javaClass, which the helper's initializer block reads when the helper is
      // created on the next line.
      setJavaComponent(comp);
      pvxHost = init_host;
      guiManager = initGuiManager;
      // The helper's PVXEVENTS field receives the "interface;method," list, so the host can see
      // which listener interfaces and methods addPvxListener can attach.
      helper = new DefaultPvxComponentHelper(getAddListenerMethods());
      // Helper field names are recorded in helper.helperFieldNames, and helper method names in
      // helper.helperMethodNames, so the two namespaces stay separate from the component's tables.
      props += getAttributeNames(helper.getClass(), helper.helperFieldNames);
      // Array components get a pseudo-member COUNT, which getPropVal answers with the array
      // length.
      if ((javaClass).isArray()) {
         props += "COUNT,";
      }
      props += getMethodNames(helper.getClass(), helper.helperMethodNames);
   }

   /**
    * Scans every public method named add...Listener that takes exactly one parameter, and emits
    * one "interfaceName;methodName," entry for each method of that parameter's type. For example,
    * a method addActionListener(ActionListener) would add
    * "java.awt.event.ActionListener;actionPerformed,". Interfaces accepted by several add methods
    * appear once per add method.
    */
   public String getAddListenerMethods() {
      String retVal = "";
      Method[] theMethods = javaClass.getMethods();
      for (int i = 0; i < theMethods.length; i++) {
         String name = theMethods[i].getName();
         if (name.startsWith("add") && name.endsWith("Listener")) {
            Class[] argTypes = theMethods[i].getParameterTypes();
            // Only single-argument add methods qualify, because addDynamicListener later looks the
            // add method up by a one-element argument list holding the listener interface.
            if (argTypes.length == 1) {
               Class eventListener = argTypes[0];
               String evtListName = eventListener.getName();
               Method[] eventListenerMethods = eventListener.getMethods();
               for (int x = 0; x < eventListenerMethods.length; x++) {
                  String curMethodName = eventListenerMethods[x].getName();
                  retVal += evtListName + ";" + curMethodName + ",";
               }
            }
         }
      }
      return retVal;
   }

   /**
    * Inner object whose public fields (PVXNAME, PVXEVENTS, PVXERROR, PVXERROR_N) and public
    * methods are exposed to the host alongside the component's own members. Being an inner class,
    * it reads javaClass and the component's name tables directly.
    */
   class DefaultPvxComponentHelper {
      public String PVXERROR;

      public String PVXEVENTS;

      public String PVXNAME;

      public int PVXERROR_N;

      /**
       * Filled by the constructor of the outer class through getMethodNames and getAttributeNames,
       * not by this class itself.
       */
      private Hashtable helperMethodNames; // Used to map upper case names to
                                            // true names.

      private Hashtable helperFieldNames; // Used to map upper case names to true
                                           // names.

      {
         // Runs before the constructor body, so javaClass must already be set when the helper is
         // created.
         PVXNAME = javaClass.getName();
         PVXERROR = "";
         PVXERROR_N = 0;
         helperMethodNames = new Hashtable();
         helperFieldNames = new Hashtable();
      }

      public DefaultPvxComponentHelper(String init_PVXEVENTS) {
         super();
         PVXEVENTS = init_PVXEVENTS;
      }

      /**
       * Returns the reflective signature text (Method or Field toString) of a member named in any
       * case. It searches component methods, then component fields, then helper methods, then
       * helper fields, so a component member hides a helper member of the same name. An unknown
       * name returns "". A reflection failure returns "" and sets error 88.
       */
      public String PVXDESCRIBE(String member) {
         String rVal = "";
         String key = member.toUpperCase(JavXUtil.local);
         try {
            if (trueMethodNames.containsKey(key)) {
               String trueName = (String) trueMethodNames.get(key);
               rVal = getMethodDescribe(trueName, javaClass);
            } else if (trueFieldNames.containsKey(key)) {
               String trueName = (String) trueFieldNames.get(key);
               Field field = javaClass.getField(trueName);
               rVal = field.toString();
            } else if (helperMethodNames.containsKey(key)) {
               String trueName = (String) helperMethodNames.get(key);
               rVal = getMethodDescribe(trueName, helper.getClass());
            } else if (helperFieldNames.containsKey(key)) {
               String trueName = (String) helperFieldNames.get(key);
               Field field = helper.getClass().getField(trueName);
               rVal = field.toString();
            }
         } catch (Exception e) {
            setPvxErrorNumber(88);
            setPvxErrorMsg(e);
         }
         return rVal;

      }

      /**
       * For overloaded names, returns the signature of the first match in the getMethods order,
       * which the Java platform leaves unspecified. It returns "" when nothing matches.
       */
      private String getMethodDescribe(String trueName, Class subjectClass) {
         Method[] theMethods = subjectClass.getMethods();
         for (int i = 0; i < theMethods.length; i++) {
            if (trueName.equals(theMethods[i].getName())) {
               return theMethods[i].toString();
            }
         }
         return "";
      }
   }

   public byte getMajor() {
      return major;
   }

   public int getCtl() {
      return ctlValue;
   }

   public byte getEOM() {
      return eom;
   }

   public int getFocusVal() {
      return focusVal;
   }

   public String getProps() {
      return props;
   }

   /**
    * Produces the same "Ctl"+n key format that the other methods use to look controls up in
    * guiManager.getHighActiveCtrls().
    */
   public String getCtlString() {
      return "Ctl" + ctlValue;
   }

   public String getMessage() {
      return message;
   }

   /** Retrieve the value of a Variant like entity from the Java object. 
    *  Interesting to note that that the referenced property value may be another component. 
    *  Also, the referenced property value may be a property.  If it is a property it may 
    *  be an array index of an array or it may be a scalar value.
    */
   public String getPropVal(String propName, boolean bNumeric) {
      // Text of the form name(args) is a call. A name ending in ".PUT" becomes a write, for
      // example "SIZE.PUT(5)" calls setPropVal("SIZE", "5", bNumeric). A name ending in ".GET"
      // becomes an indexed read, for example "VAL.GET(3)" reads element 3 of an array component.
      // The parentheses are taken from the first '(' and the last ')', so nested parentheses stay
      // inside argStr.
      int opnBrc = propName.indexOf('(');
      int clsBrc = propName.lastIndexOf(')');
      String rVal = "";
      // Without a '(' that comes before a ')', the text is treated as a plain property: a
      // component field, then COUNT on arrays, then a helper field.
      if (opnBrc != -1 && opnBrc < clsBrc) {
         String methodName = propName.substring(0, opnBrc);
         String argStr = propName.substring(opnBrc + 1, clsBrc);
         if (methodName.toUpperCase(JavXUtil.local).endsWith(".PUT")) {
            setPropVal(methodName.substring(0, methodName.length() - 4),
                  argStr, bNumeric);
            return "";
         } 
         if (methodName.toUpperCase(JavXUtil.local).endsWith(".GET")) {
            return retrieveCompProperty(
                  methodName.substring(0, methodName.length() - 4), bNumeric,
                  argStr);
         } 
         // The split keeps commas that fall inside an open quoted string. Example: argStr
         // "\"a,b\",4". The first comma gives the prefix "\"a" with one quote, which is odd, so
         // the scan continues past it. The second comma gives the prefix "\"a,b\"" with two quotes
         // ending right before the comma, so it splits there. The tokens are "\"a,b\"" and "4".
         Vector argList = new Vector();
         int fromIndx = 0;
         // The format is a bit difficult.  We're looking for quoted strings or
         // numbers.  If we find quoted strings we can probably assume that you
         // could have a comma embedded as long as the string ends with a '"'
         // If it ends with a ','..... it is treated as a delimiter.  So if the
         // test string is "This is a test",""This is an embedded string""  The
         // comma delimiter in the middle is treated as a delimiter while the
         // second comma is simply part of the last string.  Ugly but true. :-)
         while (argStr.length() > 0) {
            boolean isDelim = false;
            // fromIndx only advances when a comma is rejected, so the next search looks past it
            // while tmpStr still grows from the start of argStr.
            int cp = argStr.indexOf(',', fromIndx);
            if (cp != -1) {
               String tmpStr = argStr.substring(0, cp);
               int quoP = tmpStr.indexOf('"');
               if (quoP != -1) {
                  int quoCount = JavXUtil.getUnEscOccur(tmpStr, '"');
                  // An odd count of quotes, as returned by JavXUtil.getUnEscOccur, means the comma
                  // sits inside an unfinished string, so it is not a delimiter.
                  if (quoCount % 2 != 0) {
                     isDelim = false;
                  } else {
                     int lastQuo = tmpStr.lastIndexOf('"');
                     if (lastQuo == (cp - 1)) {
                        isDelim = true;
                     } else {
                        // Handles spaces between a closing quote and the comma. For "\"test\" ,4"
                        // the prefix minus its last character, trimmed, is "\"test\"", which ends
                        // in a quote, so the comma splits.
                        String tmpStr2 = tmpStr.substring(0,
                              tmpStr.length() - 1).trim();
                        if (tmpStr2.charAt(tmpStr2.length() - 1) == '"') { // ("test",4)
                           isDelim = true;
                        } else {
                           isDelim = false;
                        }
                     }
                  }
               } else {
                  isDelim = true;
               }
               if (isDelim) {
                  argList.add(tmpStr);
                  argStr = argStr.substring(cp + 1);
                  fromIndx = 0;
               } else {
                  fromIndx = cp + 1;
               }
            } else {
               // The text after the last accepted delimiter is always added as the final argument,
               // even if it holds an unbalanced quote.
               argList.add(argStr);
               argStr = "";
            }
         }
         int numArgs = argList.size();
         Class subjectClass = null;
         Object subjectObject = null;
         // Component methods are searched before helper methods, so a component method hides a
         // helper method with the same upper-cased name. An unknown name sets error 88 and returns
         // "" without calling anything.
         if (trueMethodNames.containsKey(methodName.toUpperCase(JavXUtil.local))) {
            methodName = (String) trueMethodNames.get(methodName
                  .toUpperCase(JavXUtil.local));
            subjectClass = javaClass;
            subjectObject = javaComponent;
         } else if (helper.helperMethodNames.containsKey(methodName
               .toUpperCase(JavXUtil.local))) {
            methodName = (String) helper.helperMethodNames.get(methodName
                  .toUpperCase(JavXUtil.local));
            subjectClass = helper.getClass();
            subjectObject = helper;
         } else {
            setPvxErrorNumber(88);
            return "";
         }
         // argsObj is filled by getPvxCallArgumentTypes and then may be rewritten in place by
         // getMethodArgumentTypes during numeric conversion, so it must be the same array passed
         // to callMethod.
         Object[] argsObj = new Object[numArgs];
         ArrayList nameMatch = getMethodsWithName(methodName, subjectClass);
         Class pvxParameterTypes[] = getPvxCallArgumentTypes(argList
               .iterator(), numArgs, argsObj);
         Method method = getMethodArgumentTypes(nameMatch, pvxParameterTypes,
               argsObj);
         // A null method means no overload accepted the arguments. The result then stays "" and no
         // error number is set here.
         if (method != null) {
            Object retObj = callMethod(method, argsObj, subjectObject);
            if (retObj != null) {
               // In numeric mode the six boxed primitive kinds become their decimal text, and any
               // non-Number result is registered with the GUI manager so the host receives its new
               // control number.
               if (bNumeric) {
                  if (retObj instanceof Number) {
                     if (retObj instanceof Integer) {
                        rVal = ((Integer) retObj).intValue() + "";
                     } else if (retObj instanceof Byte) {
                        rVal = ((Byte) retObj).byteValue() + "";
                     } else if (retObj instanceof Double) {
                        rVal = ((Double) retObj).doubleValue() + "";
                     } else if (retObj instanceof Float) {
                        rVal = ((Float) retObj).floatValue() + "";
                     } else if (retObj instanceof Long) {
                        rVal = ((Long) retObj).longValue() + "";
                     } else if (retObj instanceof Short) {
                        rVal = ((Short) retObj).shortValue() + "";
                     }
                  } else {
                     int ocxCtl = guiManager.addDefObject(retObj, 0, 0, 0, 0);
                     rVal += ocxCtl;
                  }
               } else {
                  // In text mode every non-null result, including other objects, is returned
                  // through its toString. A null or void result gives "".
                  rVal = retObj.toString();
               }
            }
         }
      } else if (trueFieldNames.containsKey(propName)) {
         rVal = retrieveCompProperty(propName, bNumeric, "");
      } else {
         Class type = javaComponent.getClass();
         // COUNT is only answered for array components. On a non-array component it is looked up
         // as a helper field and fails as an unknown name.
         if (type.isArray() && propName.equals("COUNT")) {
            rVal = Array.getLength(javaComponent) + "";
         } else if (helper.helperFieldNames.containsKey(propName)) {
            try {
               // Reading PVXERROR numerically gives the integer error number held in PVXERROR_N
               // rather than the message text.
               if (propName.equals("PVXERROR") && bNumeric) {
                  propName = "PVXERROR_N";
               }
               Field field = helper.getClass().getField(propName);
               rVal = extractFieldValue(bNumeric, field, helper);
            } catch (NoSuchFieldException nsfe) {
               setPvxErrorNumber(88);
               setPvxErrorMsg(nsfe);
            }
         } else {
            setPvxErrorNumber(88);
         }
      }
      return rVal;
   }

   /**
    * Reads a component field, or element arrayIndx of an array component when the name is VAL and
    * no field of that name exists. Primitive elements become decimal text, with booleans as "1" or
    * "0". Object elements become a new control number in numeric mode or toString text otherwise.
    * A missing field sets error 88. Other failures, such as a bad index, set error 65.
    */
   private String retrieveCompProperty(String propName, boolean bNumeric,
         String arrayIndx) {
      String rVal = "";
      try {
         // trueFieldNames is keyed by upper-case names, so propName must arrive upper-cased for a
         // field to be found.
         String truePropName = (String) trueFieldNames.get(propName);
         if (truePropName == null
               && propName.toUpperCase(JavXUtil.local).equals("VAL")) {
            Class type = javaComponent.getClass();
            if (type.isArray()) {
               Class arrayCompType = type.getComponentType();
               // arrayIndx must be a single integer here. For example "2" reads element 2, while
               // "" or "1,2" throws NumberFormatException and ends with error 65.
               int indx = Integer.parseInt(arrayIndx);
               if (arrayCompType.isPrimitive()) {
                  String typeName = arrayCompType.getName();
                  if (typeName.equals("int")) {
                     rVal += Array.getInt(javaComponent, indx);
                  } else if (typeName.equals("byte")) {
                     rVal += Array.getByte(javaComponent, indx);
                  } else if (typeName.equals("double")) {
                     rVal += Array.getDouble(javaComponent, indx);
                  } else if (typeName.equals("float")) {
                     rVal += Array.getFloat(javaComponent, indx);
                  } else if (typeName.equals("short")) {
                     rVal += Array.getShort(javaComponent, indx);
                  } else if (typeName.equals("long")) {
                     rVal += Array.getLong(javaComponent, indx);
                  } else if (typeName.equals("boolean")) {
                     boolean b = Array.getBoolean(javaComponent, indx);
                     if (b) {
                        rVal += "1";
                     } else {
                        rVal += "0";
                     }
                  }
               } else {
                  Object fieldObj = Array.get(javaComponent, indx);
                  if (fieldObj != null) {
                     if (bNumeric) {
                        int ocxCtl = guiManager.addDefObject(fieldObj, 0, 0, 0,
                              0);
                        rVal += ocxCtl;
                     } else {
                        rVal += fieldObj.toString();
                     }
                  }
               }
            }
         } else {
            // Field reads delegate to extractFieldValue with the same index text, so array-typed
            // fields accept a comma-separated index list there.
            Field field = javaClass.getField(truePropName);
            rVal = extractFieldValue(bNumeric, arrayIndx, field, javaComponent);
         }
      } catch (NoSuchFieldException nsfe) {
         setPvxErrorNumber(88);
         setPvxErrorMsg(nsfe);
      } catch (SecurityException nsfe) {
         setPvxErrorNumber(88);
         setPvxErrorMsg(nsfe);
      } catch (Exception e) {
         setPvxErrorNumber(65);
         setPvxErrorMsg(e);
      }
      return rVal;
   }

   /**
    * Plain field read with no index list; an array-typed field is then rendered whole, in numeric
    * mode through the GUI manager and in text mode through its toString.
    */
   private String extractFieldValue(boolean bNumeric, Field field, Object object) {
      return extractFieldValue(bNumeric, "", field, object);
   }

   /**
    * Turns a field value on object into host text. In numeric mode primitives become decimal text,
    * booleans "1" or "0", array fields give the selected elements in index order, and other
    * objects are registered as new controls whose number is returned. In text mode the value is
    * toString text, or "" for null. An inaccessible field sets error 88 and returns whatever was
    * gathered so far.
    */
   private String extractFieldValue(boolean bNumeric, String arrayIndx,
         Field field, Object object) {
      String rVal = "";
      try {
         if (bNumeric) {
            Class type = field.getType();
            if (type.isPrimitive()) {
               String typeName = type.getName();
               if (typeName.equals("int")) {
                  rVal += field.getInt(object);
               } else if (typeName.equals("byte")) {
                  rVal += field.getByte(object);
               } else if (typeName.equals("double")) {
                  rVal += field.getDouble(object);
               } else if (typeName.equals("float")) {
                  rVal += field.getFloat(object);
               } else if (typeName.equals("short")) {
                  rVal += field.getShort(object);
               } else if (typeName.equals("long")) {
                  rVal += field.getLong(object);
               } else if (typeName.equals("boolean")) {
                  boolean bVal = field.getBoolean(object);
                  if (bVal) {
                     rVal += "1";
                  } else {
                     rVal += "0";
                  }
               }
            } else {
               if (type.isArray()) {
                  // Each comma-separated token is one index into the same one-dimensional array,
                  // not a path into nested arrays.
                  StringTokenizer toke = new StringTokenizer(arrayIndx, ",");
                  int numbIndx = toke.countTokens();
                  int[] indexes = new int[numbIndx];
                  for (int inx = 0; inx < numbIndx; inx++) {
                     indexes[inx] = Integer.parseInt(toke.nextToken());
                  }
                  Class arrayCompType = type.getComponentType();
                  Object fieldArray = field.get(object);
                  for (int x = 0; x < numbIndx; x++) {
                     if (arrayCompType.isPrimitive()) {
                        String typeName = arrayCompType.getName();
                        if (typeName.equals("int")) {
                           rVal += Array.getInt(fieldArray, indexes[x]);
                        } else if (typeName.equals("byte")) {
                           rVal += Array.getByte(fieldArray, indexes[x]);
                        } else if (typeName.equals("double")) {
                           rVal += Array.getDouble(fieldArray, indexes[x]);
                        } else if (typeName.equals("float")) {
                           rVal += Array.getFloat(fieldArray, indexes[x]);
                        } else if (typeName.equals("short")) {
                           rVal += Array.getShort(fieldArray, indexes[x]);
                        } else if (typeName.equals("long")) {
                           rVal += Array.getLong(fieldArray, indexes[x]);
                        } else if (typeName.equals("boolean")) {
                           boolean b = Array.getBoolean(fieldArray, indexes[x]);
                           if (b) {
                              rVal += "1";
                           } else {
                              rVal += "0";
                           }
                        }
                     } else {
                        Object fieldObj = Array.get(fieldArray, indexes[x]);
                        if (fieldObj != null) {
                           // Non-primitive elements are registered as controls one by one, and a
                           // null element adds nothing to the result.
                           int ocxCtl = guiManager.addDefObject(fieldObj, 0, 0,
                                 0, 0);
                           rVal += ocxCtl;
                        }
                     }
                  }
                  return rVal;
               }
               Object fieldObj = field.get(object);
               if (fieldObj != null) {
                  int ocxCtl = guiManager.addDefObject(fieldObj, 0, 0, 0, 0);
                  rVal += ocxCtl;
               }
            }
         } else {
            // Text mode with an array field and indexes joins the chosen elements with commas.
            // Example: a String[] {"a","b","c"} with arrayIndx "2,0" first builds ",c,a", and
            // dropping the leading comma returns "c,a".
            Object toBStr = field.get(object);
            if (field.getType().isArray() && arrayIndx.length() > 0) {
               StringTokenizer toke = new StringTokenizer(arrayIndx, ",");
               while (toke.hasMoreElements()) {
                  int indx = Integer.parseInt(toke.nextToken());
                  rVal += "," + Array.get(toBStr, indx).toString();
               }
               rVal = rVal.substring(1); // drop comma
               return rVal;
            } 
            if (toBStr == null) {
               rVal = "";
            } else {
               rVal = toBStr.toString();
            }
         }
      } catch (IllegalAccessException nsfe) {
         setPvxErrorNumber(88);
         setPvxErrorMsg(nsfe);
      }
      return rVal;
   }

   public void setEOM(byte eo) {
      eom = eo;
   }

   public void setFocusVal(int ctl) {
      focusVal = ctl;
   }

   public void setMessage(String mess) {
      message = mess;
   }

   /**
    * Writes a component field named in any case, or an element of an array component. For an array
    * field the value "i1,i2,...,v" stores v at every listed index. A value starting with "*"
    * refers to a control. Numeric mode parses primitives. Text mode only stores into fields whose
    * type accepts a String. A missing field sets error 88, and other caught failures set error 65.
    */
   public void setPropVal(String propName, String writeValue, boolean bNumeric) {
      String key = propName.toUpperCase(JavXUtil.local);
      if (trueFieldNames.containsKey(key)) {
         try {
            String truePropName = (String) trueFieldNames.get(key);
            Field field = javaClass.getField(truePropName);
            // Requires a comma after the first character. A value such as "5" on an array field
            // falls through to the other branches instead of being treated as an index list.
            if (writeValue.indexOf(',') > 0 && field.getType().isArray()) {
               Class fieldClass = field.getType();
               if (fieldClass.isArray()) {
                  StringTokenizer toke = new StringTokenizer(writeValue, ",");
                  int numbIndx = toke.countTokens();
                  int[] indexes = new int[numbIndx];
                  // All tokens except the last are indexes, and the last is the value. Example:
                  // "2,5,7" on an int[] field sets elements 2 and 5 to 7.
                  for (int inx = 0; inx < numbIndx - 1; inx++) {
                     indexes[inx] = Integer.parseInt(toke.nextToken());
                  }
                  String value = toke.nextToken();
                  Class arrayCompType = fieldClass.getComponentType();
                  Object fieldArray = field.get(javaComponent);
                  for (int x = 0; x < numbIndx - 1; x++) {
                     // "*n" stores the object of control n at each index, unwrapping an
                     // OCXComponentI to its Java object; an unknown control sets error 26.
                     if (value.startsWith("*")) {
                        setArrayObject(indexes, value, fieldArray, x);
                     } else if (arrayCompType.isPrimitive()) {
                        String typeName = arrayCompType.getName();
                        if (typeName.equals("int")) {
                           Array.setInt(fieldArray, indexes[x], Integer
                                 .parseInt(value));
                        } else if (typeName.equals("byte")) {
                           Array.setByte(fieldArray, indexes[x], Byte
                                 .parseByte(value));
                        } else if (typeName.equals("double")) {
                           Array.setDouble(fieldArray, indexes[x], Double
                                 .parseDouble(value));
                        } else if (typeName.equals("float")) {
                           Array.setFloat(fieldArray, indexes[x], Float
                                 .parseFloat(value));
                        } else if (typeName.equals("short")) {
                           Array.setShort(fieldArray, indexes[x], Short
                                 .parseShort(value));
                        } else if (typeName.equals("long")) {
                           Array.setLong(fieldArray, indexes[x], Long
                                 .parseLong(value));
                        } else if (typeName.equals("boolean")) {
                           // Only "0" or "false" in any case give false; every other text,
                           // including "", gives true.
                           if (value.equals("0")
                                 || value.equalsIgnoreCase("false")) {
                              Array.setBoolean(fieldArray, indexes[x], false);
                           } else {
                              Array.setBoolean(fieldArray, indexes[x], true);
                           }
                        }
                     } else if (arrayCompType.isAssignableFrom(java.lang.String.class)) {
                        Array.set(fieldArray, indexes[x], value);
                     }
                  }
                  return;
               } 
               setPvxErrorNumber(26);
            } else if (writeValue.startsWith("*")) {
               writeValue = writeValue.substring(1);
               int ocxCtl = Integer.parseInt(writeValue);
               String ctl = "Ctl" + ocxCtl;
               if (guiManager.getHighActiveCtrls().containsKey(ctl)) {
                  Object obj = guiManager.getHighActiveCtrls().get(ctl);
                  if (obj instanceof OCXComponentI) {
                     obj = ((OCXComponentI) obj).getJavaComponent();
                  }
                  field.set(javaComponent, obj);
               } else {
                  setPvxErrorNumber(26);
               }
            } else if (bNumeric) {
               Class type = field.getType();
               if (type.isPrimitive()) {
                  String typeName = type.getName();
                  if (typeName.equals("int")) {
                     field.setInt(javaComponent, Integer.parseInt(writeValue));
                  } else if (typeName.equals("byte")) {
                     field.setByte(javaComponent, Byte.parseByte(writeValue));
                  } else if (typeName.equals("double")) {
                     field
                           .setDouble(javaComponent, Double
                                 .parseDouble(writeValue));
                  } else if (typeName.equals("float")) {
                     field
                           .setFloat(javaComponent, Float
                                 .parseFloat(writeValue));
                  } else if (typeName.equals("short")) {
                     field
                           .setShort(javaComponent, Short
                                 .parseShort(writeValue));
                  } else if (typeName.equals("long")) {
                     field.setLong(javaComponent, Long.parseLong(writeValue));
                  } else if (typeName.equals("boolean")) {
                     if (writeValue.equals("0")
                           || writeValue.equalsIgnoreCase("false")) {
                        field.setBoolean(javaComponent, false);
                     } else {
                        field.setBoolean(javaComponent, true);
                     }
                  }
               } else {
                  int ocxCtl = Integer.parseInt(writeValue);
                  String ctl = "Ctl" + ocxCtl;
                  if (guiManager.getHighActiveCtrls().containsKey(ctl)) {
                     Object obj = guiManager.getHighActiveCtrls().get(ctl);
                     if (obj instanceof OCXComponentI) {
                        obj = ((OCXComponentI) obj).getJavaComponent();
                     }
                     field.set(javaComponent, obj);
                  } else if (javaComponent instanceof calmefen.PvxVariant) {
                     ((calmefen.PvxVariant) javaComponent).setVal(writeValue);
                  } else {
                     setPvxErrorNumber(26);
                  }
               }
            } else {
               // Text mode writes only when the field's type accepts a String, such as String or
               // Object. Other field types are left unchanged and no error is set.
               if (field.getType().isInstance(writeValue)) {
                  field.set(javaComponent, writeValue);
               }
            }
         } catch (NoSuchFieldException nsfe) {
            setPvxErrorNumber(88);
            setPvxErrorMsg(nsfe);
         } catch (SecurityException nsfe) {
            setPvxErrorNumber(88);
            setPvxErrorMsg(nsfe);
         } catch (Exception e) {
            setPvxErrorNumber(65);
            setPvxErrorMsg(e);
         }
      } else {
         // On an array component the value must be "index,value". Example: "3,7" on an int[] sets
         // element 3 to 7. Parse errors in this branch are not caught here, so they propagate to
         // the caller.
         Class type = javaComponent.getClass();
         if (type.isArray()) {
            StringTokenizer toke = new StringTokenizer(writeValue, ",");
            int indx = Integer.parseInt(toke.nextToken());
            String value = toke.nextToken();
            Class arrayCompType = type.getComponentType();
            if (arrayCompType.isPrimitive()) {
               String typeName = arrayCompType.getName();
               if (typeName.equals("int")) {
                  Array.setInt(javaComponent, indx, Integer.parseInt(value));
               } else if (typeName.equals("byte")) {
                  Array.setByte(javaComponent, indx, Byte.parseByte(value));
               } else if (typeName.equals("double")) {
                  Array
                        .setDouble(javaComponent, indx, Double
                              .parseDouble(value));
               } else if (typeName.equals("float")) {
                  Array.setFloat(javaComponent, indx, Float.parseFloat(value));
               } else if (typeName.equals("short")) {
                  Array.setShort(javaComponent, indx, Short.parseShort(value));
               } else if (typeName.equals("long")) {
                  Array.setLong(javaComponent, indx, Long.parseLong(value));
               } else if (typeName.equals("boolean")) {
                  if (value.toUpperCase(JavXUtil.local).equals("FALSE")
                        || value.equals("0")) {
                     Array.setBoolean(javaComponent, indx, false);
                  } else {
                     Array.setBoolean(javaComponent, indx, true);
                  }
               }
            } else {
               // For object arrays, "*n" stores control n's object, and a double-quoted value
               // stores the text between the quotes. Any other value, or an unknown control,
               // leaves sVal null, so the element is cleared.
               Object sVal = null;
               if (value.startsWith("*") && value.length() > 1) {
                  value = value.substring(1);
                  int ocxCtl = Integer.parseInt(value);
                  String ctl = "Ctl" + ocxCtl;
                  if (guiManager.getHighActiveCtrls().containsKey(ctl)) {
                     sVal = guiManager.getHighActiveCtrls().get(ctl);
                     if (sVal instanceof OCXComponentI) {
                        sVal = ((OCXComponentI) sVal).getJavaComponent();
                     }
                  }
               } else if (value.startsWith("\"") && value.endsWith("\"")) {
                  sVal = value.substring(1, value.length() - 1);
               }
               Array.set(javaComponent, indx, sVal);
            }
         } else {
            setPvxErrorNumber(88);
         }
      }
   }

   /**
    * Shared by the array-field write loop. It strips the leading "*" from value, resolves "Ctl"+n
    * through the GUI manager, unwraps an OCXComponentI, and stores the result at indexes[x]. The
    * value is re-parsed on every call, once per index.
    */
   private void setArrayObject(int[] indexes, String value,
         Object fieldArray, int x) {
      value = value.substring(1);
      int ocxCtl = Integer.parseInt(value);
      String ctl = "Ctl" + ocxCtl;
      if (guiManager.getHighActiveCtrls().containsKey(ctl)) {
         Object obj = guiManager.getHighActiveCtrls().get(ctl);
         if (obj instanceof OCXComponentI) {
            obj = ((OCXComponentI) obj).getJavaComponent();
         }
         Array.set(fieldArray, indexes[x], obj);
      } else {
         setPvxErrorNumber(26);
      }
   }

   /**
    * Invokes method on subject and returns its result. It returns null both for void or null
    * results and for failures, so callers cannot tell them apart by the return value alone.
    * Invocation failures set error 88 and the message.
    */
   public Object callMethod(Method method, Object[] arguments, Object subject) {
      try {
         return method.invoke(subject, arguments);
      } catch (IllegalAccessException e) {
         // A public method can still refuse reflective access, for example when its declaring
         // class is not public. Forcing accessibility and retrying covers that case, and if the
         // retry fails the first exception is the one reported.
         if (Modifier.isPublic(method.getModifiers())) {
            method.setAccessible(true);
            try {
               return method.invoke(subject, arguments);
            } catch (Exception e1) {
               // Report the original exception below.
            }
         }
         setPvxErrorMsg(e);
         setPvxErrorNumber(88);
      } catch (InvocationTargetException e) {
         setPvxErrorNumber(88);
         setPvxErrorMsg(e);
      }
      return null;
   }

   /**
    * Always reports no focus, whatever focusVal holds.
    */
   public boolean hasFocus() {
      return false;
   }

   /**
    * Replaces the wrapped object and its cached class, and rebuilds props from the new class's
    * methods and fields. The component name tables are only added to, never cleared, so names from
    * an earlier object stay resolvable.
    */
   public void setJavaComponent(Object init_javaComp) {
      javaComponent = init_javaComp;
      javaClass = javaComponent.getClass();
      props = getMethodNames(javaClass, trueMethodNames);
      props += getAttributeNames(javaClass, trueFieldNames);
   }

   public Object getJavaComponent() {
      return javaComponent;
   }

   /**
    * Retrieve the names of the public fields of a class.
    * 
    * @param clss
    * @param hashtable receives the upper case to true name mapping
    * @return the comma separated field names
    */
   public String getAttributeNames(Class clss, Hashtable hashtable) {
      // Only public fields, including inherited ones, are listed, because getFields returns public
      // members only.
      Field[] publicFields = clss.getFields();
      StringBuffer buf = new StringBuffer();
      int len = publicFields.length;
      for (int i = 0; i < len; i++) {
         String fldName = publicFields[i].getName();
         buf.append(fldName);
         buf.append(",");
         hashtable.put(fldName.toUpperCase(JavXUtil.local), fldName);
      }
      return buf.toString();
   }

   /**
    * Retrieve the method names of a class.
    * 
    * @param subjectClass
    * @param hashtable receives the upper case to true name mapping
    * @return the comma separated method names
    */
   public String getMethodNames(Class subjectClass, Hashtable hashtable) {
      // Overloads appear once per overload in the returned list, for example
      // "setText(),setText()," for two setText methods. They share one table entry, and
      // getMethodsWithName recovers all of them later.
      Method[] theMethods = subjectClass.getMethods();
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < theMethods.length; i++) {
         String trueMethodhName = theMethods[i].getName();
         String mthName = trueMethodhName;
         buf.append(mthName);
         buf.append("(),");
         hashtable.put(mthName.toUpperCase(JavXUtil.local), trueMethodhName);
      }
      return buf.toString();
   }

   /**
    * Chooses the overload matching the argument types and leaves the converted arguments in
    * argsObj for the caller. The first pass accepts only identical types or numeric text
    * convertible to the exact primitive parameter. The second pass also accepts parameter types
    * assignable from the argument type. A null argument type matches any parameter. Returns null
    * when no overload fits.
    */
   public Method getMethodArgumentTypes(ArrayList nameMatch,
         Class[] pvxArgTyps, Object[] argsObj) {
      if (nameMatch.size() > 0) {
         Iterator it = nameMatch.iterator();
         int numbArgs = pvxArgTyps.length;
         // isNumericConvertable rewrites both arrays in place, so each candidate first restores
         // them from these copies; otherwise a conversion made for a rejected overload would leak
         // into the next one.
         Class[] origTyps = pvxArgTyps.clone();
         Object[] origArgs = argsObj.clone();
         boolean perfectMatch = true;
         while (it.hasNext()) {
            Method nxtMethod = (Method) it.next();
            Class[] argTypes = nxtMethod.getParameterTypes();
            perfectMatch = true;
            if (argTypes.length == numbArgs) {
               System.arraycopy(origTyps, 0, pvxArgTyps, 0, numbArgs);
               System.arraycopy(origArgs, 0, argsObj, 0, argsObj.length);
               for (int i = 0; i < numbArgs; i++) {
                  // A null type comes from a bare "*" or an unresolved control reference, and is
                  // filled with the candidate's own parameter type so that position always
                  // matches.
                  if (pvxArgTyps[i] == null) {
                     pvxArgTyps[i] = argTypes[i];
                  } else if (pvxArgTyps[i] != argTypes[i]) {
                     if (pvxArgTyps[i] == calmefen.DefaultOCXComponent.VariantNumber.class
                           && argTypes[i].isPrimitive()) {
                        boolean numericConversion = isNumericConvertable(
                              pvxArgTyps, argsObj, argTypes, i);
                        if (numericConversion) {
                           // Moves on to the next argument; the current one has just been
                           // converted to the parameter's primitive type.
                           continue;
                        } 
                     }
                     perfectMatch = false;
                     break;
                  }
               }
               if (perfectMatch) {
                  return nxtMethod;
               }
            }
         }
         // Runs only after no overload matched strictly, so an exact overload is always preferred
         // over one that merely accepts a supertype.
         it = nameMatch.iterator();
         perfectMatch = true;
         while (it.hasNext()) {
            Method nxtMethod = (Method) it.next();
            Class[] argTypes = nxtMethod.getParameterTypes();
            if (argTypes.length == numbArgs) {
               perfectMatch = true;
               System.arraycopy(origTyps, 0, pvxArgTyps, 0, numbArgs);
               System.arraycopy(origArgs, 0, argsObj, 0, argsObj.length);
               for (int i = 0; i < numbArgs; i++) {
                  if (pvxArgTyps[i] == null) {
                     pvxArgTyps[i] = argTypes[i];
                  } else if (pvxArgTyps[i] != argTypes[i]) {
                     perfectMatch = false;
                     if (pvxArgTyps[i] == calmefen.DefaultOCXComponent.VariantNumber.class
                           && argTypes[i].isPrimitive()) {
                        boolean numericConversion = isNumericConvertable(
                              pvxArgTyps, argsObj, argTypes, i);
                        if (numericConversion) {
                           perfectMatch = true;
                        }
                     } else if (!argTypes[i].isAssignableFrom(pvxArgTyps[i])) {
                        Class supr = pvxArgTyps[i].getSuperclass();
                        while (supr != null) {
                           if (supr == argTypes[i]) {
                              perfectMatch = true;
                              break;
                           }
                           supr = supr.getSuperclass();
                        }
                     } else {
                        perfectMatch = true;
                     }
                     if (!perfectMatch) {
                        break;
                     }
                  }
               }
               if (perfectMatch) {
                  return nxtMethod;
               }
            }
         }
         return null;
      }
      // No method names match whatsoever.
      return null;
   }

   /**
    * Converts the numeric text in argsObj[i] to the boxed form of the primitive parameter
    * argTypes[i] and records that primitive in pvxArgTyps[i]. Unparsable text returns false, which
    * lets another overload win. For example "3.5" fails for an int parameter but succeeds for a
    * double one. char and boolean parameters are never matched.
    */
   private boolean isNumericConvertable(Class[] pvxArgTyps, Object[] argsObj,
         Class[] argTypes, int i) {
      boolean numericConversion = false;
      try {
      // For primitive classes, isAssignableFrom holds only for the same primitive, so exactly one
      // branch applies to a numeric parameter.
      if (argTypes[i].isAssignableFrom(int.class)) {
         argsObj[i] = new Integer(((VariantNumber) argsObj[i]).intValue());
         pvxArgTyps[i] = int.class;
         numericConversion = true;
      } else if (argTypes[i].isAssignableFrom(byte.class)) {
         argsObj[i] = new Byte(((VariantNumber) argsObj[i]).byteValue());
         pvxArgTyps[i] = byte.class;
         numericConversion = true;
      } else if (argTypes[i].isAssignableFrom(double.class)) {
         argsObj[i] = new Double(((VariantNumber) argsObj[i]).doubleValue());
         pvxArgTyps[i] = double.class;
         numericConversion = true;
      } else if (argTypes[i].isAssignableFrom(float.class)) {
         argsObj[i] = new Float(((VariantNumber) argsObj[i]).floatValue());
         pvxArgTyps[i] = float.class;
         numericConversion = true;
      } else if (argTypes[i].isAssignableFrom(long.class)) {
         argsObj[i] = new Long(((VariantNumber) argsObj[i]).longValue());
         pvxArgTyps[i] = long.class;
         numericConversion = true;
      } else if (argTypes[i].isAssignableFrom(short.class)) {
         argsObj[i] = new Short(((VariantNumber) argsObj[i]).shortValue());
         pvxArgTyps[i] = short.class;
         numericConversion = true;
      }
      } catch (NumberFormatException nfe) {
         numericConversion = false;
      }
      return numericConversion;
   }

   /**
    * Compares case-sensitively, so callers pass the true name recovered from a name table, not the
    * host's upper-case spelling.
    */
   private ArrayList getMethodsWithName(String mthName, Class subjectClass) {
      Method[] theMethods = subjectClass.getMethods();
      ArrayList nameMatch = new ArrayList();
      for (int i = 0; i < theMethods.length; i++) {
         if (mthName.equals(theMethods[i].getName())) {
            nameMatch.add(theMethods[i]);
         }
      }
      return nameMatch;
   }

   /**
    * 
    * Environment Notes: This method is designed to provide a starting point for
    * deciphering Pvx method names.
    * 
    * @param args
    * @param numArgs
    * @param argsObj
    */
   public Class[] getPvxCallArgumentTypes(Iterator args, int numArgs,
         Object[] argsObj) {
      // Maps each argument token to a value and a type. A quoted token becomes a String without
      // its quotes. "*n" becomes control n's object, or a PvxVariant's value and declared type. A
      // bare "*" becomes null with no type. Text accepted by JavXUtil.isNumericArg becomes a
      // VariantNumber whose final type is chosen later. Anything else stays a String. An unknown
      // control sets error 26 and leaves that slot null.
      Class[] retVal = new Class[numArgs];
      int x = 0;
      while (args.hasNext()) {
         String r = (String) args.next();
         // The quote test trims first, while the "*" test below does not, so " *3" with a leading
         // space is not treated as a control reference.
         if (r.trim().startsWith("\"") && (r.trim()).endsWith("\"")) {
            r = r.trim();
            r = r.substring(1, r.length() - 1);
            argsObj[x] = r;
            retVal[x] = java.lang.String.class;
         } else if (r.startsWith("*")) {
            int bNum = -1;
            if (r.length() > 1) {
               bNum = (new Integer(r.substring(1))).intValue();
            }
            if (bNum == -1) {
               argsObj[x] = null;
               retVal[x] = null;
            } else if (guiManager.getHighActiveCtrls().containsKey("Ctl" + bNum)) {
               Object obj = guiManager.getHighActiveCtrls().get("Ctl" + bNum);
               if (obj instanceof OCXComponentI) {
                  obj = ((OCXComponentI) obj).getJavaComponent();
               }
               // Passing a variant's value and declared type lets it match a method expecting that
               // value type rather than the variant object itself.
               if (obj instanceof PvxVariant) { // If it is a Variant, use a Variant type not the object. 
                  PvxVariant variant = (PvxVariant) obj;
                  Object varVal = variant.getVal();
                  Class type = variant.getClassType();
                  argsObj[x] = varVal;
                  retVal[x] = type;
               } else {
                  argsObj[x] = obj;
                  retVal[x] = obj.getClass();
               }
            } else {
               setPvxErrorNumber(26);
            }
         } else if (JavXUtil.isNumericArg(r)) {
            argsObj[x] = new VariantNumber(r);
            retVal[x] = VariantNumber.class;
         } else {
            argsObj[x] = r;
            retVal[x] = java.lang.String.class;
         }
         x++;
      }
      return retVal;
   }

   /*
    * Stores the message of the exception's cause, or of the exception itself
    * when it has no cause.
    * 
    * @see calmefen.OCXComponentI#setPvxErrorMsg(java.lang.Exception)
    */
   public void setPvxErrorMsg(Exception e) {
      // Looks up getCause reflectively on the exception and stores the cause's message when a
      // cause exists. For an InvocationTargetException this is the message of the exception thrown
      // inside the called method. Otherwise the exception's own message is stored.
      Method[] mth = e.getClass().getMethods();
      int nMth = mth.length;
      for (int x = 0; x < nMth; x++) {
         if (mth[x].getName().equals("getCause")) {
            Throwable t = (Throwable) callMethod(mth[x], null, e);
            if (t != null) {
               helper.PVXERROR = t.getMessage();
               return;
            }
         }
      }
      helper.PVXERROR = e.getMessage();
   }

   /**
    * Every error number is also passed straight to pvxHost.synCan, so the host hears about each
    * error as soon as it is recorded.
    */
   public void setPvxErrorNumber(int n) {
      helper.PVXERROR_N = n;
      pvxHost.synCan(helper.PVXERROR_N);
   }

   /**
    * Attach an external Control as a dynamic listener. 
    *  (non-Javadoc)
    * @see beldavio.PvxComponent#addPvxListener(java.lang.String, java.lang.String)
    */
   public void addPvxListener(String eventListenerName, String ctl) {
      // Accepts text shaped like a PVXEVENTS entry, optionally quoted, for example
      // "java.awt.event.ActionListener;actionPerformed". Method names after the last ';' may be
      // comma-separated. Without a ';' every method of the interface is used. The add method name
      // is "add" plus the text after the last '.'. Each listener method gets its own listener
      // object reporting the control number ctl. Failures are only printed.
      try {
         if (eventListenerName.startsWith("\"")) {
            eventListenerName = eventListenerName.substring(1);
         }
         if (eventListenerName.endsWith("\"")) {
            eventListenerName = eventListenerName.substring(0,
                  eventListenerName.length() - 1);
         }
         int preinputCtl = Integer.parseInt(ctl);
         int posCln = eventListenerName.lastIndexOf(";");
         String[] listenerMthdNames = (String[]) null;
         if (posCln > -1) {
            String evtMethodNames = eventListenerName
                  .substring(posCln + 1);
            StringTokenizer toke = new StringTokenizer(evtMethodNames, ",");
            int numbM = toke.countTokens();
            if (numbM > 0) {
               listenerMthdNames = new String[numbM];
               for (int ctr = 0; toke.hasMoreTokens(); ctr++) {
                  listenerMthdNames[ctr] = toke.nextToken();
               }
            }
            eventListenerName = eventListenerName.substring(0, posCln);
         }
         int posD = eventListenerName.lastIndexOf(".");
         String addMethodName = eventListenerName.substring(posD + 1);
         addMethodName = "add" + addMethodName;
         // Nothing is registered when the component has no matching add method; this case is
         // silent and sets no error.
         if (trueMethodNames.containsKey(addMethodName.toUpperCase(JavXUtil.local))) { 
            addMethodName = (String) trueMethodNames.get(addMethodName
                  .toUpperCase(JavXUtil.local));
            Class listenerInterface = Class.forName(eventListenerName);
            if (listenerMthdNames == null) {
               Method[] mth = listenerInterface.getMethods();
               int nMth = mth.length;
               listenerMthdNames = new String[nMth];
               for (int x = 0; x < nMth; x++) {
                  listenerMthdNames[x] = mth[x].getName();
               }
            }
            for (int x = 0; x < listenerMthdNames.length; x++) {
               addDynamicListener(preinputCtl, addMethodName, listenerInterface,
                     listenerMthdNames[x]);
            }
         }
      } catch (Exception e) {
         System.out.println(e.getMessage());
      }
   }

   /**
    * This method creates and registers a dynamic java listener.
    *  
    * @param preinputCtl
    * @param addMethodName
    * @param listenerInterface
    * @param listenerMethod
    */
   private void addDynamicListener(int preinputCtl, String addMethodName,
         Class listenerInterface, String listenerMethod) {
      // Asks GenericListener.create for a listener of the given interface, passing the method
      // name, a CtlTracker and the callback name "firePvxCtl". It then finds the add method whose
      // one parameter is exactly that interface and invokes it on the wrapped object.
      CtlTracker ctlTracker = new CtlTracker(preinputCtl);
      java.util.EventListener listener = (java.util.EventListener) GenericListener
            .create(listenerInterface, listenerMethod, ctlTracker, "firePvxCtl");
      Class[] argsClass = { listenerInterface };
      ArrayList nameMatch = getMethodsWithName(addMethodName, javaClass);
      Object[] argsObj = { listener };
      Method method = getMethodArgumentTypes(nameMatch, argsClass, argsObj);
      callMethod(method, argsObj, javaComponent);
   }

   /**
    * Binds a control number to an event callback, so each listener built in addDynamicListener
    * reports its own control.
    */
   public class CtlTracker {
      final int ctl;

      public CtlTracker(int init_ctl) {
         ctl = init_ctl;
      }

      /**
       * The event's contents are ignored; the host only receives the control number through
       * pvxHost.sendCtl.
       */
      public void firePvxCtl(EventObject e) {
         pvxHost.sendCtl(ctl);
      }
   }

   /**
    * Holds numeric argument text unparsed, so the target type can be chosen later per overload.
    * Each accessor parses the text anew and throws NumberFormatException when it does not fit:
    * "3.5" gives 3.5 from doubleValue, but intValue throws.
    */
   public class VariantNumber extends Number {
      String numVal;

      public VariantNumber(String rV) {
         numVal = rV;
      }

      public int intValue() {
         return Integer.parseInt(numVal);
      }

      public long longValue() {
         return Long.parseLong(numVal);
      }

      public float floatValue() {
         return Float.parseFloat(numVal);
      }

      public double doubleValue() {
         return Double.parseDouble(numVal);
      }

      public byte byteValue() {
         return Byte.parseByte(numVal);
      }

      public short shortValue() {
         return Short.parseShort(numVal);
      }
   }

   /**
    * Returns no helper; callers must handle null.
    */
   public PropertyListHelper getPropertyListHelper() {
      return null;
   }

   public Object getImplContainer() {
      return null;
   }

   public void removeAllPvxListeners() {
   }


}
