/*
 * Fixes the folder layout on external storage and lists and counts the PDF files stored at its top
 * level.
 */
package com.calveza.utility;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;

/**
 * Access to the application folder on the external storage.
 */
public class Utility {
	public static final String APP_FOLDER = "/sdcard/iSignatureApp";
	public static final String SIGNATURE_FOLDER = APP_FOLDER + "/signature";

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * mkdirs also creates the parent application folder; its false result when the folder already
	 * exists is ignored.
	 */
	public static void createISignaturePdfDirectory() {
		new File(SIGNATURE_FOLDER).mkdirs();
	}

	/** The PDF documents of the application folder. */
	public static File[] getPdfDocuments() {
		File[] documents = new File(APP_FOLDER).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isFile() && file.getName().toLowerCase().endsWith(".pdf");
			}
		});
		// listFiles gives null when the folder is missing, so callers always get an array and an
		// empty folder counts as zero.
		return documents == null ? new File[0] : documents;
	}

	public static int getNumberOfDocumentCounts() {
		return getPdfDocuments().length;
	}
}
