/*
 * Supplies update data as input streams, for the update site and for individual files by name.
 */
package ch.fendenix.lib.update.type;

import java.io.IOException;
import java.io.InputStream;

public interface UpdateProvider {

    InputStream getUpdateSite() throws IOException;

    InputStream getFile(String filename) throws IOException;

}
