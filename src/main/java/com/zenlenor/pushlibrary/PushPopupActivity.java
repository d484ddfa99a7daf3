/*
 * Shows a push-notification popup whose text, images and button behaviour all come from public
 * static fields that must be set before the activity starts. init binds the views, starts
 * background downloads of the image and icon, and rearranges the buttons according to the action
 * and position values. A positive click opens a URL, a map location or an SMS screen depending on
 * the action type, then reports the click on a separate thread through
 * Services.registerPushAction. A negative click closes the popup only when its action is Close.
 */
package com.zenlenor.pushlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenor.pushlibrary.utils.Services;

import java.net.MalformedURLException;
import java.net.URL;

public class PushPopupActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Static and shared across instances, so a new popup displays whatever values were last
	 * assigned.
	 */
	public static String title;
	public static String content;
	public static String image;
	public static String icon;
	public static String negativeButton;
	public static String negativeButtonAction;
	public static String positiveButton;
	public static String positiveButtonAction;
	public static String positiveButtonActionType;
	public static String deviceToken;
	public static String appId;
	public static String longitude;
	public static String latitude;
	public static String idEnvoi;
	public static String positiveButtonPosition;

	private TextView txtPushTitle;
	private TextView txtPushContent;
	private ImageView imgPushImage;
	private ImageView imgPushIcon;
	private Button btnPositivePushButton;
	private Button btnNegativePushButton;
	private LinearLayout linearLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_push_popup);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		init();
	}
	
	private void init() {
		txtPushTitle = (TextView) findViewById(R.id.txtPushTitle);
		txtPushContent = (TextView) findViewById(R.id.txtPushContent);
		imgPushImage = (ImageView) findViewById(R.id.imgPushImage);
		imgPushIcon = (ImageView) findViewById(R.id.imgPushIcon);
		btnPositivePushButton = (Button) findViewById(R.id.btnPositivePushButton);
		btnNegativePushButton = (Button) findViewById(R.id.btnNegativePushButton);
		linearLayout = (LinearLayout) findViewById(R.id.advancedPushButtons);
		
		txtPushTitle.setText(title);
		txtPushContent.setText(content);
		txtPushContent.setMovementMethod(new ScrollingMovementMethod());
		btnPositivePushButton.setText(positiveButton);
		btnNegativePushButton.setText(negativeButton);
		
		// The view is tagged with a kind marker, 1 for the image and 2 for the icon, and with the
		// image URL before it is handed to DownloadImagesTask.
		imgPushImage.setTag(R.id.tag0, "1");
		imgPushImage.setTag(R.id.tag1, image);
		
		new Services.DownloadImagesTask().execute(imgPushImage);
		
		imgPushIcon.setTag(R.id.tag0, "2");
		imgPushIcon.setTag(R.id.tag1, icon);
		
		new Services.DownloadImagesTask().execute(imgPushIcon);
		
		btnPositivePushButton.setOnClickListener(this);
		btnNegativePushButton.setOnClickListener(this);
		
		// positiveButtonAction must be non-null. The value NULL hides the positive button and
		// restyles the negative one to span the row, with the positive background, black text and
		// 15 px padding.
		if(positiveButtonAction.equals("NULL")) {
			
			btnPositivePushButton.setVisibility(View.GONE);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.topMargin = 10;
			linearLayout.setLayoutParams(layoutParams);
			
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.gravity = Gravity.CENTER;
			layoutParams2.leftMargin = 20;
			layoutParams2.rightMargin = 20;
			btnNegativePushButton.setLayoutParams(layoutParams2);
			btnNegativePushButton.setBackgroundResource(R.drawable.push_positive_button_background);
			btnNegativePushButton.setTextColor(Color.BLACK);
			btnNegativePushButton.setPadding(15, 15, 15, 15);
		}
		
		// Any value other than 2 swaps the first two children of the button row, while 2 keeps the
		// layout order; a non-numeric value throws NumberFormatException.
		if (Integer.parseInt(positiveButtonPosition) != 2) {
			View view1 = linearLayout.getChildAt(0);
			View view2 = linearLayout.getChildAt(1);
			linearLayout.removeAllViews();
			linearLayout.addView(view2);
			linearLayout.addView(view1);
		}
	}

	@Override
	public void onClick(View sourceView) {
		if (sourceView.getId() == btnPositivePushButton.getId()) {
			if (positiveButtonActionType.equals("1")) {
				try {
					// validates the action as a URL before opening it
					new URL(positiveButtonAction);
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(positiveButtonAction ));
					startActivity(i);
					finish();
				} catch (MalformedURLException e) {
					// A malformed URL leaves the popup open, and the click is still reported
					// below.
					Toast.makeText(this, getString(R.string.error_message), Toast.LENGTH_LONG).show();
				}
			} else if (positiveButtonActionType.equals("2")) {
				// The URI is the text "geo:" followed by the action value unchanged.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + positiveButtonAction));
				startActivity(i);
				finish();
			} else if (positiveButtonActionType.equals("3")) {
				// Builds an sms: URI with the action as the scheme-specific part, so the SMS
				// screen opens addressed to that value; NEW_TASK is set on this intent only.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", positiveButtonAction, null));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			}
			
			// Runs for every positive click, including an unknown action type or a malformed URL,
			// and after finish has already been called.
			new Thread(new Runnable() {
				public void run() {
					Services.registerPushAction(idEnvoi, appId, deviceToken, latitude, longitude);
				}
			}).start();
		} else if (sourceView.getId() == btnNegativePushButton.getId()) {
			// Any negative action other than Close does nothing.
			if (negativeButtonAction.equals("Close"))
				finish();
		}
	}
}
