/*
 * Binds a list of signature image file names for CaptureSignatureActivity, which must be the
 * context because the delete and default actions cast to it. Each row shows a 100x100 shrunk
 * bitmap read from Utility.SIGNATURE_FOLDER, plus a toggle and a label that mark the default
 * signature. The default's file name is stored under "User_DefaultSignature" in the
 * "User_Information" preferences. Toggling a row saves its name as the default and asks the
 * activity to refresh. Deleting asks for confirmation, removes the file and the list entry, and
 * updates the activity's count; for the default row it also clears the stored default and shows a
 * placeholder image chosen by language.
 */
package com.calveza.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calveza.activity.CaptureSignatureActivity;
import com.calveza.activity.R;
import com.calveza.utility.ImageProcessing;
import com.calveza.utility.Utility;

import java.io.File;
import java.util.ArrayList;

public class SignaturesListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the list passed to setData by reference, so deletions here also remove entries from
	 * the caller's list. It must be set before the list asks for a count.
	 */
	private ArrayList<String> signatureFileNames;

	// / <summary>
	// / Constructor will initialize the Context variable.
	// / </summary>
	public SignaturesListViewAdapter(Context con) {
		context = con;
		inflater = LayoutInflater.from(context);
	}

	// / <summary>
	// / setData method to set signatureFileNames
	// / </summary>

	public void setData(ArrayList<String> data) {
		signatureFileNames = data;
	}

	// / <summary>
	// / getCount method
	// / </summary>
	// / <remarks>
	// / It will return the number of signature files attached in the listview.
	// / </remarks>

	@Override
	public int getCount() {
		return signatureFileNames.size();
	}

	// / <summary>
	// / getItem method to return the object
	// / </summary>
	@Override
	public Object getItem(int item) {

		return signatureFileNames.get(item);
	}

	// / <summary>
	// / getItemId method to return the id of the item.
	// / </summary>
	@Override
	public long getItemId(int position) {

		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.signature_listitem, null);
			holder = new ViewHolder();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The views are looked up again on every bind, so the holder always refers to the views of
		// the row being bound.
		holder.imageViewSignature = (ImageView) view
				.findViewById(R.id.imageViewSignature);
		holder.toggleButtonDefaultSignature = (ToggleButton) view
				.findViewById(R.id.toggleButtonDefaultSignature);
		holder.textViewDefaultSignature = (TextView) view
				.findViewById(R.id.textViewDefaultSignature);
		holder.imageViewDeleteSignature = (ImageView) view
				.findViewById(R.id.imageViewDeleteSignature);

		// The listeners are attached on every bind, so each one captures the position of the row
		// it now shows.
		holder.imageViewDeleteSignature.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty label means the row is not the default (the bind code sets it
						// to "" in that case), so a plain confirmation is shown. Otherwise the
						// default-signature message is used.
						if (holder.textViewDefaultSignature.getText()
								.toString().equalsIgnoreCase("")) {
							      
							AlertDialog.Builder alertDialogBuilderForDeleteSignature = new AlertDialog.Builder(context);
							alertDialogBuilderForDeleteSignature.setMessage(context.getString(R.string.DeleteSignature));
							alertDialogBuilderForDeleteSignature.setCancelable(false);
				       		alertDialogBuilderForDeleteSignature.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {
						    	// The file path is the folder plus "/" plus the name. The file is
						    	// deleted first, then the list entry at the same position, and
						    	// then the row is redrawn.
						    	File f = new File(Utility.SIGNATURE_FOLDER + "/"+ signatureFileNames.get(position));
									f.delete();
									signatureFileNames.remove(position);
									updateSignaturesCount();
									notifyDataSetChanged();
									dialog.dismiss();
						    }
				       });
				      alertDialogBuilderForDeleteSignature.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
				       public void onClick(DialogInterface dialog, int which) {
				    	  dialog.dismiss();
				    	  }
				       });
				    alertDialogBuilderForDeleteSignature.show();

					} else {
					AlertDialog.Builder alertDialogBuilderDeleteDefaultSignature = new AlertDialog.Builder(context);
					alertDialogBuilderDeleteDefaultSignature.setCancelable(false);
					alertDialogBuilderDeleteDefaultSignature.setMessage(context.getString(R.string.DeleteDefaultSignature));
					alertDialogBuilderDeleteDefaultSignature.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						// The cast requires the adapter to have been created with a
						// CaptureSignatureActivity context.
						CaptureSignatureActivity captureSignatureActivity = (CaptureSignatureActivity)context;
						
						final SharedPreferences login_preferences_default_signature = captureSignatureActivity.getSharedPreferences("User_Information", Context.MODE_PRIVATE);
						// With no stored language the value matches neither Italian spelling, so
						// the non-Italian placeholder is shown.
						String languageSelection = login_preferences_default_signature.getString("languageSelection", "");				 	
						 	
						 	File f = new File(Utility.SIGNATURE_FOLDER + "/" + signatureFileNames.get(position));
							f.delete();
							signatureFileNames.remove(position);
							updateSignaturesCount();
							
						 	if (languageSelection.equals("Italian")) {
								captureSignatureActivity.image
										.setImageResource(R.drawable.nodefault_signatue_it);
							} else if (languageSelection.equals("Italiano")) {
								captureSignatureActivity.image
										.setImageResource(R.drawable.nodefault_signatue_it);
							} else {
								captureSignatureActivity.image
										.setImageResource(R.drawable.signature_nodeafultsign);
							}
							SharedPreferences.Editor preferencesEditor= login_preferences_default_signature.edit();
							// The stored default is cleared, so after the refresh no row is marked
							// as default.
							preferencesEditor.putString("User_DefaultSignature", "");
							preferencesEditor.commit();
							notifyDataSetChanged();
							dialog.dismiss();
					}
					});
					alertDialogBuilderDeleteDefaultSignature.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					}
					});
					alertDialogBuilderDeleteDefaultSignature.show();
					}
					}
					});
		holder.toggleButtonDefaultSignature.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					final SharedPreferences login_preferences = context.getSharedPreferences("User_Information", Context.MODE_PRIVATE);
					SharedPreferences.Editor preferencesEditor= login_preferences.edit();
					// Stores this row's name as the default whatever the toggle's new state.
					// notifyDataSetChanged then rebinds every row, so only this row shows as
					// checked and labelled.
					preferencesEditor.putString("User_DefaultSignature", signatureFileNames.get(position));
					preferencesEditor.commit();
					notifyDataSetChanged();
					((CaptureSignatureActivity) context).setDefaultSignature();
					}
					 });
		// To set the signature images in imageView
		Bitmap myBitmap = ImageProcessing.ShrinkBitmap(Utility.SIGNATURE_FOLDER + "/" + signatureFileNames.get(position),100,100);
		// The bitmap is decoded from disk on every bind, reduced to 100 by 100.
		holder.imageViewSignature.setImageBitmap(myBitmap);

		/*
		 * For Applying the Default signature in the application
		 */
		final SharedPreferences login_preferences = context
				.getSharedPreferences("User_Information", Context.MODE_PRIVATE);
		String defaultSignature = login_preferences.getString(
				"User_DefaultSignature", "");
		// / To handle the toggle button and display the default image in the
		// listview.
		if (signatureFileNames.get(position).equals(defaultSignature)) {
			holder.toggleButtonDefaultSignature.setChecked(true);
			holder.textViewDefaultSignature.setText(context
					.getText(R.string.Default));
		} else {
			holder.toggleButtonDefaultSignature.setChecked(false);
			holder.textViewDefaultSignature.setText("");
		}
		return view;
	}

	// /To update the image count.
	private void updateSignaturesCount() {
		((CaptureSignatureActivity) context).updateSignaturesCount();
	} 
	
	// /The class that holds reference to views that are repeated in the
	// /signature listItem file.
	static class ViewHolder {
		ImageView imageViewSignature;
		ToggleButton toggleButtonDefaultSignature;
		TextView textViewDefaultSignature;
		ImageView imageViewDeleteSignature;
	}

}
