/*
 * Unmarshalled file entries become this type, exposing File's getters through DownloadableItem.
 */
package ch.fendenix.lib.update.type;

import ch.fendenix.lib.update.xjc.File;

public class FileItem extends File implements DownloadableItem {
}
