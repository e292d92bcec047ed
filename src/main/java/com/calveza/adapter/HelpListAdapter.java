package com.calveza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calveza.activity.R;
import com.calveza.model.HelpListEntry;

import java.util.ArrayList;

// / <summary>
// / HelpListAdapter class
// / inherits (extends) : BaseAdapter
// / </summary>
// / <remarks>
// / Adapter for picking and setting the help label 
// / </remarks>
public class HelpListAdapter extends BaseAdapter {
	/**
	 * List of entries shown by the help screen. Row i displays element i.
	 */
	ArrayList<HelpListEntry> helpListEntry;
	Context context;
	private LayoutInflater mInflater;

	// / <summary>
	// / view holder class for handling the list
	// / </summary>
	static class ViewHolder {
		TextView helpLabel;
		TextView helpInstruction;
	}
	
	// / <summary>
	// / Constructor for assigning values
	// / </summary>
	public HelpListAdapter(Context context,
			ArrayList<HelpListEntry> helpListEntry) {
		this.context = context;
		this.helpListEntry = helpListEntry;
		this.mInflater = LayoutInflater.from(context);
	}

	// / <summary>
	// / Count of the label arrived from helpListEntry
	// / </summary>
	@Override
	public int getCount() {
		return helpListEntry.size();
	}

	// / <summary>
	// / Return null
	// / </summary>
	@Override
	public Object getItem(int index) {
		// Rows read their data straight from helpListEntry in getView, so this is not used to fill
		// them.
		return null;
	}

	// / <summary>
	// / Return 0
	// / </summary>
	@Override
	public long getItemId(int index) {
		return 0;
	}

	// / <summary>
	// / Listitem setup
	// / </summary>
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no view to recycle. A recycled view already carries
		// its ViewHolder in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.help_list_item, null);
			holder = new ViewHolder();
			holder.helpLabel = (TextView) convertView
					.findViewById(R.id.helpLabel);
			holder.helpInstruction = (TextView) convertView
					.findViewById(R.id.helpInstruction);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// position must be below getCount(), that is, the size of helpListEntry.
		holder.helpLabel.setText(helpListEntry.get(position).getLabelName());
		holder.helpInstruction.setText(helpListEntry.get(position)
				.getInstruction());
		return convertView;

	}
}
