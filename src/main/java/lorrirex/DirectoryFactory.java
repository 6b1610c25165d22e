/*
 * Creates one directory at the given path and ignores mkdir's boolean result.
 */
package lorrirex;

import java.io.File;

public class DirectoryFactory {
    
    public void makeDir(String path){
        File dir = new File(path);
        dir.mkdir();
    }
    
}
