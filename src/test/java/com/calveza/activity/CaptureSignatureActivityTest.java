/*
 * Exercises the signature tab under Robolectric against the real signature folder: blank and
 * cleared pads save nothing, a drawn stroke saves one new PNG that raises the count, marking a row
 * as default stores its name and shows it, and deleting asks a confirmation whose message depends
 * on whether the row is the default. Each saved file is tracked and removed after the test, so
 * runs start from the same folder contents.
 */
package com.calveza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureSignatureActivityTest {
	/**
	 * Same path as Utility.SIGNATURE_FOLDER, so the test sees the files the activity writes.
	 */
	private static final File FOLDER = new File("/sdcard/iSignatureApp/signature");
	/**
	 * Files saved during one test; removeWritten deletes them afterwards.
	 */
	private final List<File> written = new ArrayList<File>();

	@After
	public void removeWritten() {
		for (File file : written) {
			file.delete();
		}
	}

	private static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("User_Information", Context.MODE_PRIVATE);
	}

	private static List<String> saved() {
		// A missing folder counts as no saved files.
		String[] names = FOLDER.list();
		return names == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(names));
	}

	private static CaptureSignatureActivity capture() {
		CaptureSignatureActivity activity = Robolectric.setupActivity(CaptureSignatureActivity.class);
		// Runs tasks posted while the activity started before the test looks at its views.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Down, move and up give the pad two segments, so isEmpty is false and a save writes a file.
	 */
	private static void stroke(CaptureSignatureActivity activity) {
		View pad = ((FrameLayout) activity.findViewById(R.id.frameLayoutDrawSignature)).getChildAt(0);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 20, 0));
	}

	/** Draws and saves a signature, returning the file name it was saved under. */
	private String drawAndSave(CaptureSignatureActivity activity) {
		List<String> before = saved();
		stroke(activity);
		activity.findViewById(R.id.buttonSaveSignature).performClick();
		List<String> after = saved();
		// Removing the names present before leaves just the file this save created; exactly one is
		// expected.
		after.removeAll(before);
		assertEquals(1, after.size());
		written.add(new File(FOLDER, after.get(0)));
		return after.get(0);
	}

	private static String count(CaptureSignatureActivity activity) {
		return ((TextView) activity.findViewById(R.id.numberSignatureCount)).getText().toString();
	}

	/** The row of the list that shows the given signature. */
	private static View row(CaptureSignatureActivity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.listViewSignatures);
		ListAdapter adapter = list.getAdapter();
		// Searches the adapter rather than the ListView's children, so the row is found even if it
		// is not laid out.
		for (int position = 0; position < adapter.getCount(); position++) {
			if (adapter.getItem(position).equals(name)) {
				// A null convertView makes the adapter build a fresh row showing the current
				// state, such as the default label.
				return adapter.getView(position, null, list);
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	private static AlertDialog delete(View row) {
		row.findViewById(R.id.imageViewDeleteSignature).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the deletion with the positive button, then idles so the follow-up work on the
		// main thread has run.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static int image(CaptureSignatureActivity activity) {
		// The resource id tells the two placeholders apart; a default signature shown as a bitmap
		// has none.
		return shadowOf(activity.image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void savedSignatureIsListedMadeDefaultAndDeletedAsDefault() {
		CaptureSignatureActivity activity = capture();
		int before = saved().size();
		assertEquals(String.valueOf(before), count(activity));
		assertEquals(R.drawable.signature_nodeafultsign, image(activity));

		// Saving with nothing drawn must leave the folder as it was.
		activity.findViewById(R.id.buttonSaveSignature).performClick();
		assertEquals(before, saved().size());
		stroke(activity);
		activity.findViewById(R.id.buttonClearSignature).performClick();
		// A stroke that was cleared counts as blank too.
		activity.findViewById(R.id.buttonSaveSignature).performClick();
		assertEquals(before, saved().size());

		String name = drawAndSave(activity);
		// One save raises the shown count by one and shows the success toast.
		assertEquals(String.valueOf(before + 1), count(activity));
		assertEquals(activity.getString(R.string.SignatureSavedSuccessfully), ShadowToast.getTextOfLatestToast());

		// Toggling the row stores its file name as the default and swaps the placeholder for the
		// decoded bitmap.
		row(activity, name).findViewById(R.id.toggleButtonDefaultSignature).performClick();
		assertEquals(name, preferences().getString("User_DefaultSignature", null));
		assertTrue(activity.image.getDrawable() instanceof BitmapDrawable);
		// A new row is fetched so it reflects the default just set.
		View defaultRow = row(activity, name);
		assertEquals(activity.getString(R.string.Default), ((TextView) defaultRow.findViewById(R.id.textViewDefaultSignature)).getText().toString());

		AlertDialog confirm = delete(defaultRow);
		// Deleting the default asks with the default-specific message, removes the file, stores ""
		// as the default and brings back the placeholder and the old count.
		assertEquals(activity.getString(R.string.DeleteDefaultSignature), shadowOf(confirm).getMessage().toString());
		assertFalse(new File(FOLDER, name).exists());
		assertEquals("", preferences().getString("User_DefaultSignature", null));
		assertEquals(R.drawable.signature_nodeafultsign, image(activity));
		assertEquals(String.valueOf(before), count(activity));
	}

	@Test
	public void otherSignatureIsDeletedAndTheDefaultKept() {
		// "Italian" must already be stored when the activity starts, since the placeholder is
		// chosen in onCreate.
		preferences().edit().putString("languageSelection", "Italian").commit();
		CaptureSignatureActivity activity = capture();
		assertEquals(R.drawable.nodefault_signatue_it, image(activity));
		String kept = drawAndSave(activity);
		String other = drawAndSave(activity);
		row(activity, kept).findViewById(R.id.toggleButtonDefaultSignature).performClick();

		// Deleting a signature that is not the default uses the plain message and leaves the
		// default file and preference untouched.
		AlertDialog confirm = delete(row(activity, other));
		assertEquals(activity.getString(R.string.DeleteSignature), shadowOf(confirm).getMessage().toString());
		assertFalse(new File(FOLDER, other).exists());
		assertTrue(new File(FOLDER, kept).exists());
		assertEquals(kept, preferences().getString("User_DefaultSignature", null));
	}

	@Test
	public void deletingTheDefaultInItalianShowsTheItalianPlaceholder() {
		// The other spelling, "Italiano", must also give the Italian placeholder after the default
		// is deleted.
		preferences().edit().putString("languageSelection", "Italiano").commit();
		CaptureSignatureActivity activity = capture();
		String name = drawAndSave(activity);
		row(activity, name).findViewById(R.id.toggleButtonDefaultSignature).performClick();
		delete(row(activity, name));
		assertEquals(R.drawable.nodefault_signatue_it, image(activity));
	}
}
