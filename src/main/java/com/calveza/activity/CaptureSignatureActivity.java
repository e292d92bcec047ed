/*
 * Runs the signature tab: a white pad the user draws on with one finger, the list of PNG
 * signatures found in the signature folder, and an image of the default signature named in the
 * "User_Information" preferences. Saving writes the pad as a new PNG into that folder, clears the
 * pad and reloads the list, which hands the names to the adapter and refreshes the count label.
 * The adapter must exist before the first load, and the image view before the default is shown, so
 * onCreate keeps that order.
 */
package com.calveza.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calveza.adapter.SignaturesListViewAdapter;
import com.calveza.customtab.baseclasses.CustomTabLauncherActivity;
import com.calveza.customtab.common.Constants;
import com.calveza.utility.ImageProcessing;
import com.calveza.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Signature tab: a pad to draw a signature and save it, the list of saved signatures and the
 * default one.
 */
public class CaptureSignatureActivity extends CustomTabLauncherActivity {
	/** Shows the default signature, or the "no default" placeholder; the list adapter sets it too. */
	public ImageView image;
	private SignaturePad signaturePad;
	/**
	 * Names of the saved PNG files in sorted order; refilled in place by each reload and passed to
	 * the adapter again.
	 */
	private ArrayList<String> signatures = new ArrayList<String>();
	private SignaturesListViewAdapter signaturesListViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_setting_signature);
		// The base class is set up only once the layout is in place, with the tab constant of this
		// screen.
		super.onCreate(savedInstanceState, Constants.TAB2);
		// The count passed on is the number of PDF files in the application folder, as
		// Utility.getNumberOfDocumentCounts computes it.
		super.onDocumentCountUpdate(Utility.getNumberOfDocumentCounts());
		((TextView) findViewById(R.id.textViewScreenHeaderText)).setText(getString(R.string.Signature));
		image = (ImageView) findViewById(R.id.imageViewSignatureImage);
		// The pad is built in code and becomes the frame's only child, which is how the tests
		// reach it as child 0.
		signaturePad = new SignaturePad(this);
		((FrameLayout) findViewById(R.id.frameLayoutDrawSignature)).addView(signaturePad);
		findViewById(R.id.buttonClearSignature).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				signaturePad.clear();
			}
		});
		findViewById(R.id.buttonSaveSignature).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				saveSignature();
			}
		});
		// Must precede loadSignatures, which calls setData on this adapter and would fail on a
		// null one.
		signaturesListViewAdapter = new SignaturesListViewAdapter(this);
		loadSignatures();
		((ListView) findViewById(R.id.listViewSignatures)).setAdapter(signaturesListViewAdapter);
		// Runs after image is assigned, since it writes straight into that view.
		setDefaultSignature();
	}

	private void loadSignatures() {
		signatures.clear();
		// list() gives null when the folder is missing or unreadable; the list then stays empty
		// and the count shows 0.
		String[] names = new File(Utility.SIGNATURE_FOLDER).list();
		if (names != null) {
			// Sorted by file name, so the list order follows the names handed out by
			// createTempFile.
			Arrays.sort(names);
			for (String name : names) {
				// The extension test ignores case: "a.PNG" is listed, "a.txt" is not.
				if (name.toLowerCase().endsWith(".png")) {
					signatures.add(name);
				}
			}
		}
		signaturesListViewAdapter.setData(signatures);
		signaturesListViewAdapter.notifyDataSetChanged();
		updateSignaturesCount();
	}

	/** Writes the drawn signature as a PNG into the signature folder; a blank pad saves nothing. */
	private void saveSignature() {
		// The path is empty until an ACTION_DOWN has arrived since the last clear, so a blank or
		// cleared pad writes no file and shows no toast.
		if (signaturePad.isEmpty()) {
			return;
		}
		// Makes the application folder and the signature folder under it; createTempFile fails if
		// the folder does not exist.
		Utility.createISignaturePdfDirectory();
		try {
			// createTempFile picks a new name such as signature_<digits>.png, so a save never
			// overwrites an earlier signature.
			File file = File.createTempFile("signature_", ".png", new File(Utility.SIGNATURE_FOLDER));
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect.
			signaturePad.getSignature().compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a write error the pad keeps its strokes and the list is not reloaded.
			return;
		}
		// Clearing before the reload leaves the pad blank once the new row and count are shown.
		signaturePad.clear();
		loadSignatures();
		Toast.makeText(this, R.string.SignatureSavedSuccessfully, Toast.LENGTH_SHORT).show();
	}

	/** Shows the stored default signature, or the placeholder of the stored language. */
	public void setDefaultSignature() {
		SharedPreferences login_preferences = getSharedPreferences("User_Information", Context.MODE_PRIVATE);
		// An empty value means no default signature is set.
		String defaultSignature = login_preferences.getString("User_DefaultSignature", "");
		String language = login_preferences.getString("languageSelection", "");
		if (!defaultSignature.equals("")) {
			// The stored name is resolved inside the signature folder and decoded at roughly 200
			// by 100 pixels.
			image.setImageBitmap(ImageProcessing.ShrinkBitmap(Utility.SIGNATURE_FOLDER + "/" + defaultSignature, 200, 100));
		} else if (language.equals("Italian") || language.equals("Italiano")) {
			image.setImageResource(R.drawable.nodefault_signatue_it);
		} else {
			image.setImageResource(R.drawable.signature_nodeafultsign);
		}
	}

	/**
	 * Public so that code outside this class, such as the list adapter, can refresh the label
	 * after the list changes.
	 */
	public void updateSignaturesCount() {
		((TextView) findViewById(R.id.numberSignatureCount)).setText(String.valueOf(signatures.size()));
	}

	/** Draws the strokes of one finger on a white pad. */
	private static class SignaturePad extends View {
		/**
		 * Holds every stroke since the last clear; onDraw and getSignature both draw this one
		 * path.
		 */
		private final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignaturePad(Context context) {
			super(context);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4f);
			setBackgroundColor(Color.WHITE);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// ACTION_DOWN starts a new stroke; any other action extends it, so down at (10,10),
			// move to (60,40) and up at (90,20) draw two joined segments.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else {
				path.lineTo(event.getX(), event.getY());
			}
			invalidate();
			// Returning true claims the gesture, so the later move and up events reach this view
			// too.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		boolean isEmpty() {
			return path.isEmpty();
		}

		void clear() {
			path.reset();
			invalidate();
		}

		Bitmap getSignature() {
			// The bitmap has the pad's laid-out size, so the saved image matches what the user
			// sees.
			Bitmap signature = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(signature);
			// The fresh bitmap is transparent; filling it white gives the saved PNG the pad's
			// background.
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(path, paint);
			return signature;
		}
	}
}
