/*
 * Extends Item with the source name, location, size and description of an entry that is
 * downloaded.
 */
package ch.fendenix.lib.update.type;

@SuppressWarnings("InterfaceMayBeAnnotatedFunctional")
public interface DownloadableItem extends Item {

	String getDesc();

	long getSize();

	String getLocation();

	String getName();
}
