/*
 * Turns the JSON text of a Graph album list into AlbumItem objects, one per entry of its "data"
 * array, in array order.
 */
package com.facebook.album;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads Graph answers.
 */
public class FacebookJSONParser {

	/** The albums of a Graph album list, {"data":[{"id":..,"type":..},..]}. */
	public static ArrayList<AlbumItem> parseAlbums(String json) throws JSONException {
		ArrayList<AlbumItem> albums = new ArrayList<AlbumItem>();
		// Throws JSONException when the text is not an object or has no "data" array.
		JSONArray data = new JSONObject(json).getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject album = data.getJSONObject(i);
			// Every album needs an "id" or the parse throws; a missing "type" becomes "" through
			// optString.
			albums.add(new AlbumItem(album.getString("id"), album.optString("type")));
		}
		return albums;
	}
}
