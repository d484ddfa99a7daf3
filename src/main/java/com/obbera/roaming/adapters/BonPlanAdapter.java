/*
 * Builds one expandable row per BonPlan: a title with an icon, and an HTML body shown in a WebView
 * that takes no input. Each getView call inflates a fresh row, ignoring convertView, and records
 * it in views by position, so later clicks reach the newest row for each position.
 */
package com.obbera.roaming.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbera.roaming.R;
import com.obbera.roaming.beans.BonPlan;
import com.obbera.roaming.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter of expandable rows. Each content layout keeps its open state in a Boolean tag.
 * Tapping a title first collapses every other row, the last one built for each position.
 */
public class BonPlanAdapter extends ArrayAdapter<BonPlan> {

	public List<BonPlan> data;
	Context context;
	HashMap<Integer, LinearLayout> contents = new HashMap<Integer, LinearLayout>();
	/**
	 * Rows keyed by position; a row rebuilt for a position replaces the old entry, so older views
	 * of that position are no longer collapsed by clicks.
	 */
	HashMap<Integer, View> views = new HashMap<Integer, View>();

	public BonPlanAdapter(Context context, int textViewResourceId,
			List<BonPlan> data) {

		super(context, textViewResourceId, data);
		this.data = data;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.roaming_bp_item, null);

		final BonPlan bonPlan = data.get(position);
		LinearLayout title = (LinearLayout) v.findViewById(R.id.title);
		final LinearLayout content = (LinearLayout) v.findViewById(R.id.content);
		contents.put(position, content);
		final ImageView icon = (ImageView) v.findViewById(R.id.icon);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		WebView tvContent = (WebView) v.findViewById(R.id.tvContent);
		ImageView iconTitle = (ImageView) v.findViewById(R.id.iconTitle);
		// An empty URL, a null one or any failure while loading falls back to the default title
		// icon.
		try{
			String url = bonPlan.getIconUrl();
			Log.i("bonPlanGetIcon",url);
			if(url.equals(""))
				iconTitle.setImageResource(R.drawable.i80bea25cd91d11b7944a4a97d0bd77034d214ad1);
			else
				Utils.displayRegularImage(context, url, iconTitle);
		}catch (Exception e) {
			iconTitle.setImageResource(R.drawable.i80bea25cd91d11b7944a4a97d0bd77034d214ad1);
		}
			
		

		tvTitle.setText(bonPlan.getTitle());
		tvContent.loadData(bonPlan.getContent(), "text/html; charset=UTF-8", null); // set content

		// disable scroll on touch
		tvContent.setEnabled(false);
		tvContent.setClickable(false);
		// Returning true consumes every touch, so the body neither scrolls nor takes taps and the
		// title stays the only control.
		tvContent.setOnTouchListener(new View.OnTouchListener() {

		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    return true;
		    }
		});

		// A freshly inflated layout has no tag, so a new row starts collapsed with the closed
		// arrow icon.
		if (content.getTag() != null && (Boolean) content.getTag()) {
			content.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.icon_flesh_bonplan);
		} else {
			content.setVisibility(View.GONE);
			icon.setImageResource(R.drawable.icon_flesh_bonplan2);
		}

		// The tag starts as false so the click handler's Boolean cast always has a value; true
		// means expanded.
		content.setTag(false);// visibity
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// views holds the last row built for each position, and every other one is
				// collapsed here.
				for (View view : views.values()) {
					LinearLayout linearLayout = (LinearLayout) view
							.findViewById(R.id.content);
					if (linearLayout == content)
						continue;
					linearLayout.setVisibility(View.GONE);
					linearLayout.setTag(false);// visibity
					((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.icon_flesh_bonplan2);
				}

				// Toggles this row: a closed row opens and shows the other arrow icon, an open one
				// closes.
				if (!(Boolean) content.getTag()) {
					content.setTag(true);
					content.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.icon_flesh_bonplan);
				} else {
					content.setTag(false);
					content.setVisibility(View.GONE);
					icon.setImageResource(R.drawable.icon_flesh_bonplan2);
				}
			}
		});

		// Stored after the listener is set, so the collapse loop sees this row from the next click
		// on.
		views.put(position, v);

		return v;
	}

}
