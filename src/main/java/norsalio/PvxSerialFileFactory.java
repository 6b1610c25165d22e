package norsalio;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Makes the serial file for an open packet ('F' 'O'): [mode][4 bytes][file name][2 bytes].
 * ConnectionControl loads it by the name in "serialfactoryclassname".
 */
public class PvxSerialFileFactory implements AbstractPvxFileFactory {

    public AbstractPvxFile makeFile(byte[] dta) {
        File file = new File(new String(dta, 5, dta.length - 7, StandardCharsets.ISO_8859_1));
        if (file.isDirectory()) {
            return null;
        }
        return new PvxSerialFile(file);
    }
}
