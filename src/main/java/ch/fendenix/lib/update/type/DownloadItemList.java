/*
 * Keeps download items in insertion order with at most one per location and file name, since
 * adding an equal item removes the old one and appends the new one.
 */
package ch.fendenix.lib.update.type;

import java.util.ArrayList;
import java.util.List;

public class DownloadItemList {

	private final List<DownloadItem> items = new ArrayList<>();
	
	public void addDownloadItem(DownloadItem item) {
		if (items.contains(item))
			items.remove(item);
		items.add(item);
	}

	public List<DownloadItem> getDownloadItems() {
		return items;
	}
	
}
