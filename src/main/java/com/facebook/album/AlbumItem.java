package com.facebook.album;

/**
 * One album of the Graph album list.
 */
public class AlbumItem {
	private final String id;
	private final String type;

	public AlbumItem(String id, String type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}
}
