/*
 * Robolectric test of ChooseFileActivity. It writes one PDF file and one text file into the app's
 * document folder on external storage, then starts the activity. It checks that the list shows the
 * PDF but not the text file, and that the count badge is shown with the list size. It also checks
 * that clicking the PDF starts a view intent with the file's URI and the PDF MIME type. The files
 * are written before the activity is set up and deleted after each test.
 */
package com.calveza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calveza.utility.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseFileActivityTest {
	private File document;
	private File notADocument;

	/**
	 * Runs after the test even when an assertion fails, so the written files do not stay on
	 * storage for later tests.
	 */
	@After
	public void removeWritten() {
		document.delete();
		notADocument.delete();
	}

	/**
	 * The folder is created first so the stream can open in it. The file holds only a PDF header
	 * string, because the checks go by file name, not content.
	 */
	private static File write(String name) throws Exception {
		Utility.createISignaturePdfDirectory();
		File file = new File("/sdcard/iSignatureApp", name);
		FileOutputStream out = new FileOutputStream(file);
		out.write("%PDF-1.4".getBytes());
		out.close();
		return file;
	}

	@Test
	public void listsThePdfDocumentsCountsThemAndOpensTheChosenOne() throws Exception {
		// The nanoTime suffix gives each run new names, so a file left from an earlier run cannot
		// make the assertions pass.
		document = write("contract-" + System.nanoTime() + ".pdf");
		notADocument = write("notes-" + System.nanoTime() + ".txt");
		ChooseFileActivity activity = Robolectric.setupActivity(ChooseFileActivity.class);

		ListView files = (ListView) activity.findViewById(R.id.files);
		ListAdapter adapter = files.getAdapter();
		List<Object> names = new ArrayList<Object>();
		// Copies every adapter item into a list, so names can be tested for membership and looked
		// up by position.
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getItem(i));
		}
		assertTrue(names.contains(document.getName()));
		assertFalse(names.contains(notADocument.getName()));

		TextView badge = (TextView) activity.findViewById(R.id.numberDocumentCount);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(String.valueOf(adapter.getCount()), badge.getText().toString());

		int position = names.indexOf(document.getName());
		// Clicks the PDF's row with that row's adapter id, as a user tap would, so the started
		// intent can be read next.
		files.performItemClick(files, position, adapter.getItemId(position));
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(document), open.getData());
		assertEquals("application/pdf", open.getType());
	}
}
