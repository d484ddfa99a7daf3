package com.obbera.roaming.common;

/**
 * BaseActivity implements this. onBackPressed already exists on Activity, so activities satisfy it
 * without extra code.
 */
public interface NetworkJobCallBack 
{
	/* Notifies caller about the beginning of network call */
	public abstract void networkCallStarted();
	
	/* Notifies caller about the finishing of the network call and sends the response as a string */
	public abstract void networkCallFinished(String response);
	
	/* Notifies caller about a failure */
	public abstract void networkCallFailed();
	
	/* Notifies the caller to call its onBackPressed function */
	public void onBackPressed();
}
