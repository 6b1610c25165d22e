/*
 * Has a fixed order of use: download() fills contents from the URL, then save() writes them to a
 * file.
 */
package norsalio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a URL into memory and saves it to a local file.
 */
public class DownloadResource {

    URL url;
    byte[] contents;

    public DownloadResource(URL init_url) {
        url = init_url;
    }

    public void download() throws IOException {
        InputStream in = url.openStream();
        try {
            // Holds the whole resource in memory.
            contents = in.readAllBytes();
        } finally {
            in.close();
        }
    }

    public void save(File target) throws IOException {
        // Overwrites an existing target, and the finally block closes the stream even when the
        // write fails.
        FileOutputStream out = new FileOutputStream(target);
        try {
            out.write(contents);
        } finally {
            out.close();
        }
    }
}
