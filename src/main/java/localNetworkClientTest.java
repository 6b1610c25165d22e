/*
 * Runs the same connection sequence as a standalone program. main prints release information, then
 * the constructor reads settings from the first command-line argument or the manifest, loads an
 * SSL socket factory by name when asked, connects, chooses a GUI manager factory and hands it to
 * the connection. Unlike the applet, each failure checked here ends the JVM with a message.
 */
import java.util.Hashtable;
import java.util.StringTokenizer;

import beldavio.AbstractGUIManagerFactory;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;
import mirilia.PvxSSLSocketFactory;

public class localNetworkClientTest {
    static ConnectionControl nwClient;
    Hashtable params;

    /**
     * A lone newline argument counts as no argument, so it takes the manifest route.
     */
    localNetworkClientTest(String [] args) {
    	int argLen = args.length;
        if(argLen == 1 && args[0].equals("\n"))
        	argLen = 0;
        
        // Only the first argument is used, split on semicolons, for example
        // "Server=host;socket=1234".
        if(argLen >= 1 && !args[0].equals(""))    {
            StringTokenizer toke = null;
            
            if(!args[0].equals(""))
               toke = new	StringTokenizer(args[0], ";");

            params = JavXUtil.getParamArgs(toke);
        } else {
        	params = JavXUtil.getArgsFromManifest(this);
            
            if(params == null) {
                System.err.println("Usage: Server=[ip or domain name]; socket=[socket number];");
                System.exit(1);
            }
        }

        PvxSSLSocketFactory sslSocketFactory = null;

        if (params.containsKey("ssl")) {
            try{
                String sslSocketFactoryClassName = "lorrirex.SwingDefaultPvxSSLSocketFactory";
                sslSocketFactory = (PvxSSLSocketFactory)Class.forName(sslSocketFactoryClassName).newInstance();
            }catch(Exception e){
                System.out.println("Error loading PvxSSLSocketFactory");
                System.exit(-1);
            }
        }
        
        // No host window exists here, so null is passed where the applet passes itself.
        nwClient = JavXUtil.establishConnection(null, params, sslSocketFactory);

        if (nwClient == null) {
                System.out.println("Failed to Connect to ProvideX Host");
                System.exit(-1);
        } else
                System.out.println("Connected");

        String guiFactoryClassName;
        
        if (params.containsKey("guifactoryclassname"))
            guiFactoryClassName = ((String)params.get("guifactoryclassname")).trim();
        else
            guiFactoryClassName = "NO_GUI_MANGER_CLASSNAME";

        AbstractGUIManagerFactory guiManagerFactory = initGuiManager(nwClient, guiFactoryClassName);

        if (guiManagerFactory == null) {
            System.out.println("Can't run without a GUIManager Factory");
            System.exit(-1);
        }

        nwClient.connect(guiManagerFactory);
    }

   /**
    * Resolves the name the same way as the applet's version: the sentinel picks the Swing factory
    * when its class file is found as a resource and javxawt.GUIManagerFactory otherwise. A failure
    * prints the name and returns null, which the constructor turns into an exit.
    */
   private AbstractGUIManagerFactory initGuiManager(ConnectionControl nwClient, String guiFactoryClassName){
   		AbstractGUIManagerFactory guiManagerFactory = null;
   	
   		System.out.println("Loading " + guiFactoryClassName);
   	
		try{
	        if(guiFactoryClassName.equals("NO_GUI_MANGER_CLASSNAME")){
				java.net.URL url = getClass().getResource("lorrirex/SwingGUIManagerFactory.class");
	
				if(url != null)
					guiFactoryClassName = "lorrirex.SwingGUIManagerFactory";
				else
					guiFactoryClassName = "javxawt.GUIManagerFactory";
	        }
        
            guiManagerFactory = (AbstractGUIManagerFactory)Class.forName(guiFactoryClassName).newInstance();
            
            //guaranteed non null parameter
            params.put("guifactoryclassname", guiFactoryClassName);
        } catch(Exception cnfe){
            System.out.println("Can't load guiManagerFactory: " + guiFactoryClassName);
		}

		return guiManagerFactory;
    }
   
    public static void main(String [] args) {
        ConnectionControl.printReleaseInfo();
        new localNetworkClientTest(args);
    }

    /**
     * Returns an empty string for any parameter name.
     */
    public String getParameter(String param) {
        return "";
    }

    public ConnectionControl getConnectionControl(){
    	return nwClient;
    }
    
    public void dispose() {
    	
    }
}
