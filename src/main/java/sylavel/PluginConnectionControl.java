/*
 * Handles one incoming request on a plugin connection: it deals with the object-creation request
 * itself and passes every other request to the inherited handler. The major code's high bit marks
 * turbo mode and is stripped before dispatch. A creation request carries a class or array spec
 * plus a position and size. The code builds the object, registers it with the GUI manager, and
 * replies with the returned control handle as four big-endian bytes. When minor 36 was rewritten
 * on the way in, speedVisible is called on the high canvas's text plane view after the request is
 * handled.
 */
package sylavel;

import java.lang.reflect.Array;
import java.net.Socket;
import java.util.Hashtable;
import java.util.StringTokenizer;

import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

import calmefen.PvxVariant;

public class PluginConnectionControl extends ConnectionControl
{

      static PluginConnectionControl currentInstance;
      /**
       * Set when minor 36 is rewritten, and never cleared, so later runs of this object repeat the
       * final step.
       */
      private boolean incorrectLic;

      public static int INSTANCE_NUM;

      public PluginConnectionControl(String host,int port,
                               PvxBaseWindow prnt,
                               Hashtable prms,
                               PvxBaseWindow spwner,
                               Socket clnt)
         {
           super(host,port,prnt,prms,spwner,clnt);
         }

     @Override
     public void run()
            {byte[] data=(byte[])null;
             // Turbo is reset on each call; for example, a major of 194 becomes 66 ('B') with
             // turbo on.
             turbo=false;

             byte major;
             if(this.major>127){
               major=(byte)(this.major-128);
               turbo=true;
             }else{
               major=(byte)this.major;
             }
             byte minor=(byte)this.minor;

             switch(major){
                 // Any '!' other than minor ' ' falls through into the cases below, so its minor
                 // 36 is rewritten too.
                 case '!':
                     if(minor==' '){
                         synAck();
                         return;
                     }
                 case 'B':
                 case 'M':
                 case 'Y':
                 case 'b':
                 case 'm':
                     // report minor version 36 as 38 and flag the licence
                     if(minor==36){
                         minor=38;
                         // The field is also changed, so super.run sees 38 as well.
                         this.minor=38;
                         incorrectLic=true;
                     }
                     break;
                 default:
                     break;
             }

            if(major=='Y' && minor==38){
                // The payload holds a two-byte name length, the name, then x, y, w and h as
                // four-byte integers; for a 5-character name, x is read from bytes 7 to 10.
                int namelen=JavXUtil.byteToInt(dta[0],dta[1]);
                String objName=JavXUtil.getString(dta,2,namelen);
                int indx=namelen+2;
                int x=JavXUtil.fourBytesToInt(dta[indx++],dta[indx++],dta[indx++],dta[indx++]);
                int y=JavXUtil.fourBytesToInt(dta[indx++],dta[indx++],dta[indx++],dta[indx++]);
                int w=JavXUtil.fourBytesToInt(dta[indx++],dta[indx++],dta[indx++],dta[indx++]);
                int h=JavXUtil.fourBytesToInt(dta[indx++],dta[indx++],dta[indx++],dta[indx++]);
                Object obj=null;
		if(objName.equals("*")){
                objName=guiManager.getObjectNameFromList();
                }

            if(objName.startsWith("*")){

            // The "*ARRAY,type,size" prefix check ignores case, primitive type names are
            // lowercased, and any other type is loaded by its class name; a missing token or a
            // non-numeric size throws from the tokenizer or parseInt.
            if(objName.toUpperCase(JavXUtil.local).startsWith("*ARRAY,")){
                StringTokenizer toke=new StringTokenizer(objName,",");
                toke.nextToken(); // skip past the "*ARRAY"
                String dataType=toke.nextToken();
                String dimSize=toke.nextToken();

                int size=Integer.parseInt(dimSize);

                 String lc_typeOfArray=dataType.toLowerCase();
                 if(lc_typeOfArray.equals("int")){
                     obj=Array.newInstance(Integer.TYPE,size);
                 }else if(lc_typeOfArray.equals("byte")){
                     obj=Array.newInstance(Byte.TYPE,size);
                 }else if(lc_typeOfArray.equals("double")){
                     obj=Array.newInstance(Double.TYPE,size);
                 }else if(lc_typeOfArray.equals("float")){
                     obj=Array.newInstance(Float.TYPE,size);
                 }else if(lc_typeOfArray.equals("short")){
                     obj=Array.newInstance(Short.TYPE,size);
                 }else if(lc_typeOfArray.equals("long")){
                     obj=Array.newInstance(Long.TYPE,size);
                 }else if(lc_typeOfArray.equals("boolean")){
                     obj=Array.newInstance(Boolean.TYPE,size);
                 }
                 else{
                 Class type=null;
                    try{
                       type=Class.forName(dataType);
                    }catch(ClassNotFoundException ex){
                    PvxUtil.toStandardOut("Can't load class: "+dataType);
                        // An element class that cannot be loaded gets a cancel reply, and nothing
                        // is created.
                        synCan('A');
                        return; }

                    // If array creation throws, obj stays null and is still passed to
                    // addDefObject.
                    try{
                        obj = Array.newInstance(type,size);
                       }catch(Exception ex){
                       }
              }

          }else if(objName.toUpperCase(JavXUtil.local).startsWith("*VARIANT")){
                     obj=new PvxVariant();
          }else if(objName.startsWith("*Integer.TYPE")){
                     obj=Integer.TYPE;
                 }else if(objName.startsWith("*Byte.TYPE")){
                     obj=Byte.TYPE;
                 }else if(objName.startsWith("*Double.TYPE")){
                     obj=Double.TYPE;
                 }else if(objName.startsWith("*Float.TYPE")){
                     obj=Float.TYPE;
                 }else if(objName.startsWith("*Short.TYPE")){
                     obj=Short.TYPE;
                 }else if(objName.startsWith("*Long.TYPE")){
                     obj=Long.TYPE;
                 }else if(objName.startsWith("*Boolean.TYPE")){
                     obj=Boolean.TYPE;
                 }

            }else{

                 Class objClass=null;
                 try{
                    objClass=Class.forName(objName);
                   }catch(ClassNotFoundException ex){
                   PvxUtil.toStandardOut("Can't load class: "+objName);
                 synCan('A');
                 return; }

                try{
                    // If no-argument construction fails, the Class object is registered in place
                    // of an instance.
                    obj=objClass.newInstance();
                   }catch(Exception ex){
                    obj=objClass;
                 }
              }

                int ocxCtl=guiManager.addDefObject(obj,x,y,w,h);


                data=new byte[4];
                // Big-endian: a handle of -32001 is sent as FF FF 82 FF.
                data[0]=(byte)((ocxCtl>>24)&255);
                data[1]=(byte)((ocxCtl>>16)&255);
                data[2]=(byte)((ocxCtl>>8)&255);
                data[3]=(byte)(ocxCtl&0xFF);

                 synAck(data);
                 }else{
                 super.run();
              }

    // set up incorrect licence here.

               if(incorrectLic){
                // Runs after either path, including after super.run; the cast throws
                // ClassCastException if guiManager is not a PluginSwingGUIManager.
                PvxCanvas highC=((PluginSwingGUIManager)guiManager).getHighCanvas();
                if(highC!=null && highC.getTextPlaneView()!=null)
                {
                highC.getTextPlaneView().speedVisible();
                }
              }
            }

}
