/*
 * Lists the PDF files of the application folder by name and opens a tapped one in whatever viewer
 * handles PDF. The list rows and the documents array share their order, so a row's position
 * indexes straight into the array.
 */
package com.calveza.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calveza.customtab.baseclasses.CustomTabLauncherActivity;
import com.calveza.customtab.common.Constants;
import com.calveza.utility.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * My Documents tab: the PDF documents of the application folder; choosing one opens it.
 */
public class ChooseFileActivity extends CustomTabLauncherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filechooser);
		// Base set-up runs after the layout is set, with this screen's tab constant.
		super.onCreate(savedInstanceState, Constants.TAB1);
		((TextView) findViewById(R.id.textViewScreenHeaderText)).setText(getString(R.string.MyDocument));
		((TextView) findViewById(R.id.path)).setText(Utility.APP_FOLDER);
		// Kept final so the click listener can index it; getPdfDocuments never returns null, so
		// the loop below is safe on an empty folder.
		final File[] documents = Utility.getPdfDocuments();
		ArrayList<String> documentNames = new ArrayList<String>();
		for (File document : documents) {
			documentNames.add(document.getName());
		}
		ListView files = (ListView) findViewById(R.id.files);
		files.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, documentNames));
		files.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent openDocument = new Intent(Intent.ACTION_VIEW);
				// A file URI with the PDF type lets the system choose a viewer app.
				openDocument.setDataAndType(Uri.fromFile(documents[position]), "application/pdf");
				startActivity(openDocument);
			}
		});
		// Reports the same PDF count the list was built from.
		onDocumentCountUpdate(Utility.getNumberOfDocumentCounts());
	}
}
