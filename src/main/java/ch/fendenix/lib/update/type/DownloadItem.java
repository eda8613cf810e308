/*
 * Describes one downloadable file of a given version, built from a File entry. It fills a missing
 * target name or target location from the source values and adds a trailing slash to a non-empty
 * location. Equality and hash use only location plus file name, so entries for the same file but
 * different versions are equal.
 */
package ch.fendenix.lib.update.type;

import ch.fendenix.lib.update.xjc.File;

/**
 * Helper class that hold the search results of a certain fileName.
 * Each DownloadItem represents one download
 */
public class DownloadItem {
	
	private final String internalRepresentation;
	private final String version;
	private final String fileName;
	private final String targetFileName;
	private final String location;
	private final String targetLocation;
	private final long size;
	private final String description;

	public DownloadItem(String version, File file) {
		this.version = version;
		this.fileName = file.getName();
		this.size = file.getSize();
		this.description = file.getDesc();
		String targetName = file.getTargetName();
		this.targetFileName = (targetName == null)? file.getName() : targetName; 
		String fileLocation = file.getLocation(); 
		// An empty location stays empty, and any other gets a trailing slash, e.g. "libs" becomes
		// "libs/".
		if (!fileLocation.equals("") && !fileLocation.endsWith("/"))
			fileLocation = fileLocation + "/";
		this.location = fileLocation;
		String targetLocation = file.getTargetLocation();
		// A supplied targetLocation is kept exactly as given, without slash normalization.
		this.targetLocation = (targetLocation == null)? fileLocation : targetLocation;
		// Because && binds tighter than ||, a blank fileName passes when location is non-blank;
		// only a null fileName or both values blank fail.
		if (fileName == null ||
			location == null ||
			fileName.trim().equals("") && location.trim().equals("")) {
			 throw new IllegalArgumentException("Please specify correct fileName and location");
		}
			
		// E.g. "libs/" plus "a.jar" gives "libs/a.jar", the key for equals, hashCode and toString.
		internalRepresentation = location + fileName;
		
	}

	public String getFileName() {
		return fileName;
	}

	public String getLocation() {
		return location;
	}
	
	public String getTargetFileName() {
		return targetFileName;
	}

	public String getTargetLocation() {
		return targetLocation;
	}

	public String getVersion() {
		return version;
	}
	
	/**
	 * @return Der Beschreibungstext fuer die gefundene Library, 
	 * falls ein Text vorhanden ist, andernfalls <CODE>null</CODE>.
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @return Die Groesse der gefundenen Library
	 */
	public long getSize() {
		return size;
	}

	@Override
	public int hashCode() {
		return internalRepresentation.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DownloadItem) {
			DownloadItem o = (DownloadItem) obj;
			return internalRepresentation.equals(o.internalRepresentation);
		}
		return false;
	}

	@Override
	public String toString() {
		return internalRepresentation + ' ' + '(' + version + ')';
	}
}
