/*
 * GUI manager that answers FIN value lookups whose key starts with "true_tty" from the host's
 * parameters, and passes every other key to SwingGUIManager.
 */
package lorrirex;

import mirilia.PvxHost;

public class SequoiaGuiManager extends SwingGUIManager
{
    public SequoiaGuiManager(PvxHost initPvxHost)
    {
       super(initPvxHost);
    }

    @Override
    public byte[] getFINValue(String key)
    {
     if (key.toLowerCase().startsWith("true_tty")){
      // The key is lower-cased for the lookup; a missing parameter turns into the text "null".
      String tty=pvxHost.getParams().get(key.toLowerCase())+"";
      try{return tty.getBytes("ISO-8859-1");} catch(Exception e){}
     }
      return super.getFINValue(key);
    }
}
