/*
 * Base for fragments that load one URL and then build their layout from the reply. A subclass sets
 * the URL with setmURL, then calls init, which creates the WSTask with that URL and this fragment
 * as its callback. networkCallFinished stores the reply and calls setUpLayout, which subclasses
 * override to read getmResponse. The banner zone is also kept here, so subclasses can send it with
 * their requests.
 */
package com.obbera.roaming.fragments;

import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.imageloader.ImageLoader;
import com.obbera.roaming.common.NetworkJobCallBack;
import com.obbera.roaming.ws.WSTask;

public class BaseFragment extends Fragment implements NetworkJobCallBack{
	 private static final String TAG = "BaseFragment";
	 protected WSTask mWSTask;
	 private String mURL;
	 private String mResponse;
	 private ImageLoader mImageLoader;
	 private String mBannerZone;
	
	 
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  getActivity().getWindow().setFormat(PixelFormat.RGBA_8888);
	  return super.onCreateView(inflater, container, savedInstanceState);
	 }
	 
	 public void init(){
	  // WSTask receives mURL at this point, so setmURL must be called first.
	  mWSTask = new WSTask(mURL,this,getActivity());
	  
	  setmImageLoader(new ImageLoader() );
	 }
	 
	 public void setUpLayout(){
	 }
	 
	 @Override
	 public void networkCallStarted() {  
	 }

	 @Override
	 public void networkCallFinished(String response) {
	  // Stored before setUpLayout runs, because the overrides read it through getmResponse.
	  setmResponse(response);
	  setUpLayout();
	 }

	 @Override
	 public void networkCallFailed() {
	 }

	 public String getmURL() {
	  return mURL;
	 }

	 public void setmURL(String mURL) {
	  this.mURL = mURL;
	 }

	 public String getmResponse() {
	  return mResponse;
	 }

	 public void setmResponse(String mResponse) {
	  this.mResponse = mResponse;
	 }

	 public ImageLoader getmImageLoader() {
	  return mImageLoader;
	 }

	 public void setmImageLoader(ImageLoader mImageLoader) {
	  this.mImageLoader = mImageLoader;
	 }
	 
	 class LayoutSetupTask extends AsyncTask<Void, Void, Void> {

	  @Override
	  protected Void doInBackground(Void... params) {
	   setUpLayout();
	   return null;
	  }
	 }

	 @Override
	 public void onBackPressed(){
	  // Ends the whole app process instead of going back one screen.
	  int pid = android.os.Process.myPid();
	        android.os.Process.killProcess(pid);
		 
	 }


	public String getmBannerZone() {
		return mBannerZone;
	}


	public void setmBannerZone(String mBannerZone) {
		this.mBannerZone = mBannerZone;
	}
	
}
