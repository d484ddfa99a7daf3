/*
 * Inflates pub_open_fragment and loads the URL given at construction into its WebView. BannerTest
 * reaches this screen by tapping a url-type banner.
 */
package com.obbera.roaming.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbera.roaming.R;

/**
 * Shows a banner's page in a WebView. The lint suppression covers the constructor that takes an
 * argument.
 */
@SuppressLint("ValidFragment")
public class Pub_Open_Fragment extends Fragment {
	String url;

	/**
	 * The url is only stored here and is first read in onCreateView.
	 */
	public Pub_Open_Fragment(String url) {
		super();
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pub_open_fragment, container, false);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		// With a WebViewClient set, links on the page open inside this WebView instead of leaving
		// the app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		return view;
	}
}
