/*
 * Unmarshalled archive entries become this type, exposing Archive's getters through
 * DownloadableItem.
 */
package ch.fendenix.lib.update.type;

import ch.fendenix.lib.update.xjc.Archive;

public class ArchiveItem extends Archive implements DownloadableItem {
}
