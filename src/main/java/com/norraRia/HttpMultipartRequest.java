/*
 * Builds a multipart/form-data body by hand and POSTs it: each map entry becomes a text part, then
 * one part carries the file bytes with its name and MIME type, and a closing boundary ends the
 * body. send returns the raw answer body, whether the server succeeded or returned an error.
 */
package com.norraRia;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * A multipart/form-data POST of some text fields and one file.
 */
public class HttpMultipartRequest {
	private final String url;
	private final Hashtable<?, ?> params;
	private final String fileField;
	private final String fileName;
	private final String mimeType;
	private final byte[] data;

	public HttpMultipartRequest(String url, Hashtable<?, ?> params, String fileField, String fileName, String mimeType, byte[] data) {
		this.url = url;
		this.params = params;
		this.fileField = fileField;
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.data = data;
	}

	/** Sends the request and returns the body of the answer. */
	public byte[] send() throws Exception {
		// The nanoTime hex suffix makes the boundary unlikely to occur inside the field values or
		// file bytes.
		String boundary = "----------" + Long.toHexString(System.nanoTime());
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		for (Map.Entry<?, ?> field : params.entrySet()) {
			// Keys and values go in through their toString form, encoded as UTF-8.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
					+ field.getValue() + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + mimeType + "\r\n\r\n").getBytes("UTF-8"));
		out.write(data);
		// The trailing "--" after the boundary marks the end of the multipart body.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// Codes of 400 and above make getInputStream throw, so the error stream is read instead;
		// it can be null, which gives an empty answer.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies the answer in 4096-byte chunks until read returns -1.
		for (int read; in != null && (read = in.read(buffer)) != -1;) {
			answer.write(buffer, 0, read);
		}
		connection.disconnect();
		return answer.toByteArray();
	}
}
