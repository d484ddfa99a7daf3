/*
 * Shows roaming rates between a source Pays, picked from a continent map, a looping flag gallery
 * or a search field, and a destination Pays, picked by search, as a sectioned list with pinned
 * headers. onCreateView builds the views and starts TarifsLoader on a background thread; the
 * loader fills the static payss, titleContrats and contrats and then calls autoComplete on the UI
 * thread, which wires both search fields and shows Europe. Choosing a Pays by gallery or search,
 * or a continent once data is loaded, ends in setPaysValue, which turns the zone pair into
 * per-contract sections in VALUESMAP and installs a new SectionComposerAdapter over them. getPays
 * and getTaxation do the blocking HTTP fetches and cache each body, and the shake listener is
 * registered only between onResume and onPause.
 */
package com.obbera.roaming.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.foound.widget.AmazingAdapter;
import com.foound.widget.AmazingListView;
import com.obbera.roaming.R;
import com.obbera.roaming.beans.Contrat;
import com.obbera.roaming.beans.Pays;
import com.obbera.roaming.beans.Tarif;
import com.obbera.roaming.beans.TarifValue;
import com.obbera.roaming.common.BaseActivity;
import com.obbera.roaming.common.ShakeListener;
import com.obbera.roaming.common.ShakeListener.OnShakeListener;
import com.obbera.roaming.common.Utils;
import com.obbera.roaming.views.InstantAutoComplete;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

@SuppressLint("ValidFragment")
public class RoamingTarifs extends BaseFragment implements OnClickListener {

	/**
	 * Root of the inflated layout; initViews looks every child view up in it, so it must be set
	 * first.
	 */
	private View view;
	AutoComplete autoComplete;
	/**
	 * Pays of the continent now in the gallery, in payss order; setPays replaces the list, and the
	 * adapters and the selection listener index into it modulo its size.
	 */
	ArrayList<Pays> selectedContinent = new ArrayList<Pays>();
	CircularArrayAdapter adapter;
	GalleryAdapter gadapter;
	AmazingListView listContent;
	ArrayList<TarifValue> VALUES;
	Gallery horizontal;
	TextView continent;
	TextView pays;
	TextView destinat;
	InstantAutoComplete auto, auto2;
	ImageView map, recherche2;
	ShakeListener mShake;
	LinearLayout icon, recherche, rechercheSource;
	RelativeLayout top, ltitle, llmap;
	ArrayList<String> suggestions;
	ScrollView rechercheSV;
	LinearLayout layoutPays;
	SensorManager mSensorManager;
	/**
	 * The pair whose zones select the rates; source stays null until the first setPaysValue, which
	 * is why the shake handler checks it.
	 */
	Pays source, destination;
	/**
	 * Zone ids last passed to setPaysValue; preDest starts at "1", matching the default
	 * destination made in onCreateView.
	 */
	String preSource = "", preDest = "1", selectedPays = "";
	FrameLayout screen;
	/**
	 * width and height are the display size in pixels; x and y hold the ratios the map's touch
	 * listener records and its click listener tests.
	 */
	int width, height;
	float x, y;

	View header;
	ValuesAdapter valuesAdapter;
	/**
	 * Every view GalleryAdapter inflates is appended here; setPays starts a new list each time.
	 */
	ArrayList<View> views;
	/**
	 * Contract title to that section's rows, header row first; SectionComposerAdapter reads it
	 * through getAllData.
	 */
	HashMap<String, ArrayList<TarifValue>> VALUESMAP;
	/**
	 * Static so TarifsLoader can fill them from its own thread; on a failed fetch or a non-OK
	 * status it sets payss or contrats to null.
	 */
	public static ArrayList<String> titleContrats;
	public static ArrayList<Contrat> contrats;
	/**
	 * True from the start of a TarifsLoader run until one of its failure paths clears it; map
	 * clicks and the loader's last step check it.
	 */
	public static boolean ALLOK = false;
	public static ArrayList<Pays> payss;

	/**
	 * Runs the whole load and ends by calling autoComplete on the UI thread.
	 */
	Runnable r = new TarifsLoader(this);
	/**
	 * GetPAYS and GetTaxation only refetch and rewrite the cache files, since their return values
	 * are dropped; TarifsLoader starts them when it had to use a cached copy.
	 */
	Runnable GetPAYS = new Runnable() {

		@Override
		public void run() {
			getPays();
		}
	};
	Runnable GetTaxation = new Runnable() {

		@Override
		public void run() {
			Log.d("TAXATION", "in RunnableGetTaxation ");
			getTaxation();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared before anything runs, so until TarifsLoader starts, map clicks only relabel the
		// continent.
		ALLOK = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity's shared header is switched to this screen's state: menu shown, back button
		// hidden.
		view = inflater.inflate(R.layout.roaming_tarifs, container, false);
		BaseActivity.MENU.setVisibility(View.VISIBLE);
		BaseActivity.Retour.setVisibility(View.GONE);
		BaseActivity.mHeaderTitle.setText("Tarifs");
		// Becomes the pinned header view that setPaysValue gives to listContent.
		header = inflater.inflate(R.layout.tarif_title, container, false);
		FlurryAgent.onEvent("Roaming - Tarifs");
		// Screen size in pixels, later divided by the touch position in the map's touch listener.
		final Display display = getActivity().getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// Default destination with zone "1", so setPaysValue has a destination before any search.
		destination = new Pays();
		destination.setZone_id("1");
		// Must run here because onResume, which follows onCreateView, registers mShake with
		// mSensorManager.
		initShaker();
		// Has to precede the loader thread: autoComplete and setPays, which the loader ends with,
		// use the views looked up here.
		initViews();
		
		// Network and parsing run off the UI thread; TarifsLoader posts each view change back with
		// runOnUiThread.
		new Thread(r).start();

		String[] zones = { "2", "100" };
		com.zenlenor.pushlibrary.utils.Utils.initAds(getActivity(), R.id.content, getString(R.string.flurry), zones,
				"2", false, true);
		Log.d("TAXATION", "onCreateView");
		return view;
	}

	/**
	 * Called by TarifsLoader on the UI thread once payss and the contracts are loaded. It first
	 * shows Europe, then gives each search field a suggestion list and two ways to commit a
	 * choice: picking a suggestion or pressing the IME action. The destination field (auto) also
	 * offers a MAROC entry with zone "1" built on the spot rather than taken from payss; the
	 * source field (auto2) offers only payss.
	 */
	final void autoComplete() {
		// setPays needs payss, so this can only run after loading; it also picks the first source
		// and shows its rates.
		setPays("europe");

		suggestions = new ArrayList<String>();

		for (Pays p : payss) {
			suggestions.add(p.getPays());
		}

		Pays maroc = new Pays();
		maroc.setZone_id("1");
		maroc.setPays("MAROC");
		suggestions.add(maroc.getPays());

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.autocomplete, suggestions);
		auto.setAdapter(adapter);
		auto.setImeActionLabel("Rech.", KeyEvent.KEYCODE_ENTER);
		auto.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// Matching is exact after lower-casing, so the whole name must equal a Pays name;
				// the first Pays with that name is used.
				String text = auto.getText().toString().toLowerCase();
				System.out.println(text + "  + " + position);
				Pays pFound = null;
				if (text.toLowerCase().equals("maroc")) {
					Pays maroc = new Pays();
					maroc.setZone_id("1");
					maroc.setPays("MAROC");
					pFound = maroc;
				} else {
					for (Pays p : payss) {
						if (p.getPays().toLowerCase().equals(text)) {
							pFound = p;
							break;
						}
					}
				}

				// Closing the search overlay: the shared flag is cleared, the search panels
				// hidden, the screen dimming removed and the field emptied, then the keyboard is
				// hidden.
				Utils.tag = false;
				recherche2.setTag(false);
				screen.getForeground().setAlpha(0);
				recherche.setVisibility(View.GONE);
				rechercheSV.setVisibility(View.GONE);
				auto.setText("");
				auto.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(auto.getWindowToken(), 0);
				// Only the destination changes; setPaysValue keeps the current source and rebuilds
				// the list for the new zone pair.
				destinat.setText(pFound.getPays());
				destination = pFound;
				setPaysValue(source, destination);
			}
		});
		auto.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				System.out.println("Recherche...");
				// An empty field does nothing, but the listener still returns true, which marks
				// the IME action as handled.
				if (!auto.getText().toString().toLowerCase().equals("")) {
					boolean found = false;
					Pays pFound = null;
					if (auto.getText().toString().toLowerCase().equals("maroc")) {
						pFound = new Pays();
						pFound.setZone_id("1");
						pFound.setPays("MAROC");
						found = true;
					} else {
						for (Pays p : payss) {
							if (p.getPays().toLowerCase().equals(auto.getText().toString().toLowerCase())) {
								found = true;
								pFound = p;
								break;
							}
						}
					}
					if (found) {

						recherche2.setTag(false);
						Utils.tag = false;
						recherche.setVisibility(View.GONE);
						rechercheSV.setVisibility(View.GONE);
						screen.getForeground().setAlpha(0);
						auto.setText("");
						auto.setVisibility(View.GONE);

						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(auto.getWindowToken(), 0);
						destinat.setText(pFound.getPays());
						destination = pFound;
						setPaysValue(source, destination);
					} else {
						// An unknown name leaves the overlay open with the typed text, so it can
						// be corrected.
						Toast.makeText(getActivity(), "Pays non trouv\u00e9", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
		});

		// A fresh list for the source field, this time without the MAROC entry.
		suggestions = new ArrayList<String>();

		for (Pays p : payss) {
			suggestions.add(p.getPays());
		}

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.autocomplete, suggestions);
		auto2.setAdapter(adapter2);
		auto2.setImeActionLabel("Rech.", KeyEvent.KEYCODE_ENTER);
		auto2.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String text = auto2.getText().toString().toLowerCase();
				System.out.println(text + "  + " + position);
				Pays pFound = null;
				for (Pays p : payss) {
					if (p.getPays().toLowerCase().equals(text)) {
						pFound = p;
						break;
					}
				}

				Utils.tag = false;
				recherche.setVisibility(View.GONE);
				rechercheSV.setVisibility(View.GONE);
				screen.getForeground().setAlpha(0);
				auto2.setText("");
				auto2.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(auto2.getWindowToken(), 0);
				// Source choice: the continent of the Pays is looked up and setMapOfContinent
				// rebuilds the gallery for it, selecting its first entry; only then is the gallery
				// moved to the chosen Pays.
				pays.setText(pFound.getPays());
				String cont = getContinentOfPays(pFound.getPays());
				setMapOfContinent(cont);

				continent.setText(cont.toUpperCase());
				// Index of the chosen Pays in the just-rebuilt selectedContinent; it stays 0 when
				// absent, and since the loop does not break, the last match counts.
				int position2 = 0;
				for (int i = 0; i < selectedContinent.size(); i++) {
					if (selectedContinent.get(i).getPays().toLowerCase().equals(pFound.getPays().toLowerCase())) {
						position2 = i;
					}
				}

				// size*100 + index lands inside the looping adapter's range on the same entry:
				// with 12 Pays and index 3, the position is 1203 and 1203 % 12 = 3.
				horizontal.setSelection(selectedContinent.size() * 100 + position2);
				// Set last because setPays, through setPaysValue, already made the continent's
				// first entry the source.
				source = pFound;
				setPaysValue(source, destination);
			}
		});

		auto2.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				System.out.println("Recherche...");
				if (!auto2.getText().toString().equals("")) {
					boolean found = false;
					Pays pFound = null;
					for (Pays p : payss) {
						if (p.getPays().toLowerCase().equals(auto2.getText().toString().toLowerCase())) {
							found = true;
							pFound = p;
							break;
						}
					}
					if (found) {

						Utils.tag = false;
						recherche.setVisibility(View.GONE);
						rechercheSV.setVisibility(View.GONE);
						screen.getForeground().setAlpha(0);
						auto2.setText("");
						auto2.setVisibility(View.GONE);

						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(auto2.getWindowToken(), 0);
						pays.setText(pFound.getPays());
						String cont = getContinentOfPays(pFound.getPays());
						setMapOfContinent(cont);

						continent.setText(cont.toUpperCase());
						int position = 0;
						for (int i = 0; i < selectedContinent.size(); i++) {
							if (selectedContinent.get(i).getPays().toLowerCase().equals(pFound.getPays().toLowerCase())) {
								position = i;
							}
						}

						horizontal.setSelection(selectedContinent.size() * 100 + position);
						source = pFound;
						setPaysValue(source, destination);
						return true;
					} else {
						Toast.makeText(getActivity(), "Pays non trouv\u00e9", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
		});
	}

	/**
	 * The shake listener is only created here; sensor registration is left to onResume and onPause
	 * so it listens only while the fragment is resumed.
	 */
	private void initShaker() {
		// ShakeListener
		mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		mShake = new ShakeListener();
		mShake.setOnShakeListener(new OnShakeListener() {
			public void onShake() {
				System.out.println("shake!");
				// Shows the capital of the current source country; before the countries load there
				// is none.
				if (source == null)
					return;
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
				dlgAlert.setMessage(source.getCapitale());
				dlgAlert.setTitle("Capitale : " + source.getPays());
				// The button has no action of its own; pressing it just closes the dialog.
				dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dlgAlert.setCancelable(true);
				dlgAlert.create().show();
			}
		});
	}

	private void initViews() {
		map = (ImageView) view.findViewById(R.id.map);
		// Returning false lets the press continue, so the click listener below still fires and
		// reads the x and y saved on ACTION_DOWN.
		map.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("touch");

				// screen size divided by the touch position, used as hit-test ratios for the continents
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Example: a display 480 wide touched at 240 gives x = 2.0; the further right
					// or lower the touch, the smaller the ratio.
					x = width / event.getX();
					y = height / event.getY();
					System.out.println("Touch coordinates : " + (width / event.getX()) + "x" + (height / event.getY()));
				}
				return false;
			}
		});
		// Each continent is a box of ratio ranges, tested one after another with no else, so a
		// point inside several boxes runs every matching branch and the last one decides. With x =
		// 1.7 and y = 12 both the Europe and Asia boxes match, so the Asia image and gallery
		// remain. Without ALLOK only the continent label changes and the pays label is cleared.
		map.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Europe
				if ((x <= 2.29) && (x >= 1.58) && (y <= 20.51) && (y >= 10.00)) {
					map.setImageResource(R.drawable.europe);
					if (ALLOK) {
						setPays("europe");
					} else {
						setContinentValue("europe".toUpperCase());
					}
				}
				// oceanie
				if ((x <= 1.60) && (x >= 1.23) && (y <= 6) && (y >= 3.8)) {
					map.setImageResource(R.drawable.australia);
					if (ALLOK) {
						setPays("oceanie");
					} else {
						setContinentValue("oceanie".toUpperCase());
					}
				}
				// amerique
				if ((x <= 10.00) && (x >= 2.38) && (y <= 22) && (y >= 3.42)) {
					map.setImageResource(R.drawable.america);
					if (ALLOK) {
						setPays("amerique");
					} else {
						setContinentValue("amerique".toUpperCase());
					}
				}
				// asie
				if ((x <= 1.88) && (x >= 1.10) && (y <= 21) && (y >= 5.21)) {
					map.setImageResource(R.drawable.assia);
					if (ALLOK) {
						setPays("asie");
					} else {
						setContinentValue("asie".toUpperCase());
					}
				}

				// afrique
				if ((x <= 2.31) && (x >= 1.75) && (y <= 8) && (y >= 3.87)) {
					map.setImageResource(R.drawable.afrique);
					if (ALLOK) {
						setPays("afrique");
					} else {
						setContinentValue("afrique".toUpperCase());
					}
				}
			}
		});

		// icon and top both toggle the Pays panel through onClick.
		icon = (LinearLayout) view.findViewById(R.id.icon);
		icon.setOnClickListener(this);
		top = (RelativeLayout) view.findViewById(R.id.top);
		top.setOnClickListener(this);
		layoutPays = (LinearLayout) view.findViewById(R.id.layoutPays);
		// Records whether the panel is collapsed under the top bar; onClick reads it to choose the
		// animation, and only the animations' end handlers change it.
		layoutPays.setTag(false);
		horizontal = (Gallery) view.findViewById(R.id.horizontal);

		continent = (TextView) view.findViewById(R.id.continent);
		pays = (TextView) view.findViewById(R.id.pays);
		destinat = (TextView) view.findViewById(R.id.destination);
		llmap = (RelativeLayout) view.findViewById(R.id.llmap);
		recherche = (LinearLayout) view.findViewById(R.id.rechercheLayout);
		recherche.setVisibility(View.GONE);
		rechercheSource = (LinearLayout) view.findViewById(R.id.rechercheSource);
		rechercheSource.setOnClickListener(this);
		// The search panels start hidden and, with screen below, are also stored in static Utils
		// fields.
		Utils.recherche = recherche;
		Utils.rechercheSource = rechercheSource;
		rechercheSV = (ScrollView) view.findViewById(R.id.rechercheSV);
		rechercheSV.setVisibility(View.GONE);
		Utils.rechercheSV = rechercheSV;
		recherche2 = (ImageView) view.findViewById(R.id.recherche2);
		recherche2.setOnClickListener(this);
		recherche2.setTag(false);

		screen = (FrameLayout) view.findViewById(R.id.screen);
		// screen's foreground is the dimming layer: alpha 0 hides it, and the search toggles raise
		// it to 100 or 180.
		screen.setForeground(getResources().getDrawable(R.drawable.rect));
		screen.getForeground().setAlpha(0);
		Utils.screen = screen;

		auto = (InstantAutoComplete) view.findViewById(R.id.auto);
		auto.setThreshold(0);
		auto2 = (InstantAutoComplete) view.findViewById(R.id.auto2);
		auto2.setThreshold(0);

		listContent = (AmazingListView) view.findViewById(R.id.listContent);
		VALUES = new ArrayList<TarifValue>();
		VALUESMAP = new HashMap<String, ArrayList<TarifValue>>();
		// ValuesAdapter appends three empty rows to VALUES here; the first setPaysValue clears
		// them.
		valuesAdapter = new ValuesAdapter(getActivity(), VALUES);
		ltitle = (RelativeLayout) view.findViewById(R.id.ltitle);
		ltitle.setOnClickListener(this);
	}

	/**
	 * The three search triggers share Utils.tag as the open/closed flag: rechercheSource opens the
	 * source field (auto2), ltitle and recherche2 the destination field (auto). When the overlay
	 * is already open, any of them closes it, hiding only the field it is tied to.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			System.out.println("icon");

			// Tag false means the map is showing, so the tap collapses the panel; the tag flips
			// only when the animation ends.
			if (!(Boolean) layoutPays.getTag()) {
				closeAnimation();
			} else {
				openAnimation();
			}

			break;
		case R.id.icon:
			System.out.println("icon");

			if (!(Boolean) layoutPays.getTag()) {
				closeAnimation();
			} else {
				openAnimation();
			}

			break;
		case R.id.rechercheSource:
			if (Utils.tag) {
				Utils.tag = false;
				recherche2.setTag(false);

				auto2.setVisibility(View.GONE);
				recherche.setVisibility(View.GONE);
				rechercheSV.setVisibility(View.GONE);
				screen.getForeground().setAlpha(0);

			} else {
				recherche2.setTag(true);
				Utils.tag = true;
				recherche.setVisibility(View.VISIBLE);
				rechercheSV.setVisibility(View.VISIBLE);

				auto2.setText("");
				auto2.setVisibility(View.VISIBLE);
				auto.setVisibility(View.GONE);
				// Dimming is 100 for rechercheSource and ltitle, 180 for recherche2.
				screen.getForeground().setAlpha(100);
				screen.postInvalidate();
				recherche.postInvalidate();

				// Focus is requested first because showSoftInput acts on the view that has focus.
				auto2.requestFocus();
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(auto2, InputMethodManager.SHOW_IMPLICIT);
			}
			break;
		case R.id.ltitle:
			if (Utils.tag) {
				Utils.tag = false;
				recherche2.setTag(false);

				auto.setVisibility(View.GONE);
				recherche.setVisibility(View.GONE);
				rechercheSV.setVisibility(View.GONE);
				screen.getForeground().setAlpha(0);

			} else {
				recherche2.setTag(true);
				Utils.tag = true;
				recherche.setVisibility(View.VISIBLE);
				rechercheSV.setVisibility(View.VISIBLE);

				auto.setText("");
				auto.setVisibility(View.VISIBLE);
				auto2.setVisibility(View.GONE);
				screen.getForeground().setAlpha(100);
				screen.postInvalidate();
				recherche.postInvalidate();

				auto.requestFocus();
				
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(auto, InputMethodManager.SHOW_IMPLICIT);

			}
			break;
		case R.id.recherche2:
			if (Utils.tag) {
				Utils.tag = false;
				recherche2.setTag(false);

				auto.setVisibility(View.GONE);
				recherche.setVisibility(View.GONE);
				rechercheSV.setVisibility(View.GONE);
				screen.getForeground().setAlpha(0);

			} else {
				recherche2.setTag(true);
				Utils.tag = true;
				recherche.setVisibility(View.VISIBLE);
				rechercheSV.setVisibility(View.VISIBLE);

				auto.setText("");
				auto.setVisibility(View.VISIBLE);
				auto2.setVisibility(View.GONE);
				screen.getForeground().setAlpha(180);
				screen.postInvalidate();
				recherche.postInvalidate();

				auto.requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(auto, InputMethodManager.SHOW_IMPLICIT);
			}
			break;
		}

	}

	/**
	 * When the rotation ends, the country panel moves below the top bar, the map is hidden, and
	 * the tag becomes true. openAnimation reverses each step.
	 */
	private void closeAnimation() {
		Animation rotateOut = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		rotateOut.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				layoutPays.setTag(true);
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				// The panel is laid out right under the top bar, and the map area is then made
				// invisible.
				p.addRule(RelativeLayout.BELOW, R.id.top);
				layoutPays.setLayoutParams(p);
				llmap.setVisibility(View.INVISIBLE);
			}
		});
		// Keeps the icon at the rotation's end state instead of snapping back.
		rotateOut.setFillAfter(true);
		icon.startAnimation(rotateOut);
	}

	private void openAnimation() {
		Animation rotateIn = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_in);
		rotateIn.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				layoutPays.setTag(false);
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				p.addRule(RelativeLayout.BELOW, R.id.llmap);
				layoutPays.setLayoutParams(p);
				llmap.setVisibility(View.VISIBLE);
			}
		});
		rotateIn.setFillAfter(true);
		icon.startAnimation(rotateIn);
	}

	/**
	 * Measures the view's natural height, then grows its layout height from 0 toward it on each
	 * animation frame; on the last frame the height becomes WRAP_CONTENT so later content changes
	 * still resize it. With a duration of 0 no growth is seen and the view reaches full height at
	 * once. The view must already have layout params.
	 */
	public static void expand(final View v) {
		v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final int targetHeight = v.getMeasuredHeight();

		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				v.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT
						: (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		anim.setDuration(0);
		v.startAnimation(anim);
	}

	/**
	 * Blocking POST to the url_countries resource, with credentials from two string resources
	 * offered for any scope. The body is read whole, each line followed by "\n", cached in the
	 * "PAYS" text file and returned. Any exception makes it return the literal "error", which
	 * TarifsLoader treats as a failed fetch and replaces with the cached copy. It must not run on
	 * the UI thread.
	 */
	public String getPays() {
		Log.d("PREDEV", "getPays");

		String json = "error";
		try {
			final HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
			DefaultHttpClient client = new DefaultHttpClient();

			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

			AuthScope scope = AuthScope.ANY;
			UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
					getString(R.string.security_key), getString(R.string.security_value));
			client.getCredentialsProvider().setCredentials(scope, credentials);

			HttpPost post = new HttpPost(getString(R.string.url_countries));
			post.setHeader("charset", "utf-8");
			// The request is sent through client, whose credentials provider holds the pair set
			// above.
			InputStream stream = client.execute(post).getEntity().getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8);
			StringBuilder builder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}
			stream.close();
			json = builder.toString();
			// Each successful body overwrites the cache that a later failed fetch falls back on.
			Utils.saveTextFile("PAYS", json, getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Rebuilds the gallery for one continent id: keeps the Pays whose continent_id equals the
	 * argument exactly, installs a new looping adapter and selection listener, selects the first
	 * Pays, relabels the continent and shows rates for that first Pays. It does nothing while
	 * payss is null, and needs at least one Pays in the continent, since entry 0 is used.
	 */
	public void setPays(String continent) {
		if (payss != null) {
			System.out.println(continent);
			selectedContinent = new ArrayList<Pays>();
			int index = 0;
			for (Pays p : payss) {
				if (p.getContinent_id().equals(continent)) {
					selectedContinent.add(p);
				}
			}
			System.out.println(selectedContinent.size());

			views = new ArrayList<View>();
			adapter = new CircularArrayAdapter(getActivity(), R.layout.pays, selectedContinent);
			gadapter = new GalleryAdapter(getActivity(), selectedContinent);

			horizontal.setAdapter(adapter);

			// No selection callbacks while flinging, so rates are recomputed only for the item the
			// gallery settles on.
			horizontal.setCallbackDuringFling(false);
			horizontal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> arg0, View v, int position, long arg3) {
					System.out.println("selected");
					// Gallery positions are huge because the adapter loops; the modulo maps them
					// back to a list index.
					Pays P = selectedContinent.get(position % selectedContinent.size());
					selectedPays = P.getPays();

					// Redraw so only the newly selected flag shows its marker without dimming.
					adapter.notifyDataSetChanged();
					pays.setText(P.getPays());
					setPaysValue(selectedContinent.get(position % selectedContinent.size()), destination);
				}

				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
			// Both branches select entry 0: Europe uses size*100 + 0, the others MIDDLE, a
			// multiple of the size. With 10 Pays MIDDLE is 1073741820, and 1073741820 % 10 = 0.
			if (continent.toLowerCase().equals("europe")) {
				horizontal.setSelection(selectedContinent.size() * 100 + index);
			} else {
				horizontal.setSelection(adapter.MIDDLE);
			}

			// setContinentValue also clears the pays label; the gallery's selection listener fills
			// it in when it fires.
			setContinentValue(continent);

			setPaysValue(selectedContinent.get(0), destination);
		}
	}

	private void setContinentValue(String c) {
		continent.setText(c.toUpperCase());
		pays.setText("");
	}

	/**
	 * Rebuilds the rate list for the source and destination zone pair. Each title in titleContrats
	 * becomes one section: a header row, then the rows of the first Tarif whose emission zone
	 * equals the source zone and whose reception zone equals the destination zone. With no
	 * matching Tarif the section keeps only its header. A new SectionComposerAdapter is set each
	 * time because it reads the sections once, when built.
	 */
	private void setPaysValue(Pays p, Pays dest) {
		System.out.println("refresh");

		// Zone ids are stored first; the Tarif search below compares against these two fields.
		preSource = p.getZone_id();

		preDest = dest.getZone_id();
		// source must be updated before the switch below, which reads its *_active flags.
		source = p;
		destination = dest;
		// VALUES is refilled from scratch, while VALUESMAP entries are replaced title by title.
		VALUES.clear();
		TarifValue r;
		for (int i = 0; i < titleContrats.size(); i++) {

			String c = titleContrats.get(i);
			// Section header row; getAmazingView draws a row as a title when its devise is "0".
			TarifValue tv = new TarifValue("", "", c, "", "0", "", "", "");
			ArrayList<TarifValue> value = new ArrayList<TarifValue>();
			VALUESMAP.put(c, value);
			VALUES.add(tv);
			value.add(tv);
			ArrayList<Tarif> tarifs = new ArrayList<Tarif>();
			// First Contrat whose title equals c; with none, tarifs stays empty and the section
			// keeps only its header.
			for (Contrat con : contrats) {
				if (con.getContrat().equals(c)) {
					tarifs = con.getTarifs();
					break;
				}
			}
			ArrayList<TarifValue> tarifValues = new ArrayList<TarifValue>();
			for (Tarif tar : tarifs) {
				if (tar.getZone_emission().equals(preSource) && tar.getZone_reception().equals(preDest)) {
					tarifValues = tar.getTarifsValues();
					break;
				}
			}

			ArrayList<TarifValue> tarifValues2 = new ArrayList<TarifValue>();

			// The section index picks the flag: 0 classique_active, 1 jawal_active, 2
			// plafonne_active. When the flag is the string "false", each row keeps its label but
			// shows "-" as the rate and blanks the other fields. Sections from index 3 on get no
			// rows beyond their header.
			switch (i) {

			case 0:
				if (source.getClassique_active().equals("false")) {
					for (TarifValue t : tarifValues) {
						TarifValue o1 = new TarifValue();
						o1.setBase("");
						o1.setDevise("");
						o1.setFrais_ajoute("");
						o1.setIcone("");
						o1.setLabel(t.getLabel());
						o1.setRemarque("");
						o1.setTarif("-");

						tarifValues2.add(o1);
					}

					value.addAll(tarifValues2);
					VALUES.addAll(tarifValues2);
				} else {
					value.addAll(tarifValues);
					VALUES.addAll(tarifValues);
				}
				break;
			case 1:
				if (source.getJawal_active().equals("false")) {
					for (TarifValue t : tarifValues) {
						TarifValue o1 = new TarifValue();
						o1.setBase("");
						o1.setDevise("");
						o1.setFrais_ajoute("");
						o1.setIcone("");
						o1.setLabel(t.getLabel());
						o1.setRemarque("");
						o1.setTarif("-");

						tarifValues2.add(o1);
					}

					value.addAll(tarifValues2);
					VALUES.addAll(tarifValues2);
				} else {
					value.addAll(tarifValues);
					VALUES.addAll(tarifValues);
				}
				break;
			case 2:
				if (source.getPlafonne_active().equals("false")) {
					for (TarifValue t : tarifValues) {
						TarifValue o1 = new TarifValue();
						o1.setBase("");
						o1.setDevise("");
						o1.setFrais_ajoute("");
						o1.setIcone("");
						o1.setLabel(t.getLabel());
						o1.setRemarque("");
						o1.setTarif("-");

						tarifValues2.add(o1);
					}

					value.addAll(tarifValues2);
					VALUES.addAll(tarifValues2);
				} else {
					value.addAll(tarifValues);
					VALUES.addAll(tarifValues);
				}
				break;
			}

			// Two empty rows close the last section; with empty label and icon, getAmazingView
			// draws them with icon and divider hidden.
			if (i == titleContrats.size() - 1) {
				r = new TarifValue("", "", "", "", "", "", "", "");
				value.add(r);
				value.add(r);
			}
			// The same list as put above; if two titles are equal, the later section replaces the
			// earlier one under that key, and getAllData returns it for both.
			VALUESMAP.put(c, value);
		}
		System.out.println("notify");
		
		listContent.setPinnedHeaderView(header);
		listContent.setAdapter(new SectionComposerAdapter());
		
		System.out.println("end nofity");
	}
	
	/**
	 * Flattens the sections into one run of positions. all is read once, at construction, from
	 * titleContrats and VALUESMAP, so later changes to those need a new adapter.
	 */
	class SectionComposerAdapter extends AmazingAdapter {

        List<Pair<String, List<TarifValue>>> all = getAllData();
        
        public SectionComposerAdapter() {
            super();
        }

        /**
         * Sum of the section sizes: sections of 4, 3 and 5 rows give 12.
         */
        @Override
        public int getCount() {
            int res = 0;
            for (int i = 0; i < all.size(); i++) {
                res += all.get(i).second.size();
            }
            return res;
        }

        /**
         * Walks the sections keeping c as the first position of each. With sizes 4, 3 and 5,
         * position 5 falls in section 1 (c = 4) and returns its row 1; positions past the end
         * return null.
         */
        @Override
        public TarifValue getItem(int position) {
            int c = 0;
            for (int i = 0; i < all.size(); i++) {
                if (position >= c && position < c + all.get(i).second.size()) {
                    return all.get(i).second.get(position - c);
                }
                c += all.get(i).second.size();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        protected void onNextPageRequested(int page) {
        }

        /**
         * Shows the title view with its section's name only where a section starts; any exception,
         * such as a -1 section index or a view without R.id.title, leaves the view as it is.
         */
        @Override
        protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
            try
            {
	        	if (displaySectionHeader) {
	                TextView lSectionTitle = (TextView)view.findViewById(R.id.title);
	                lSectionTitle.setVisibility(View.VISIBLE);
	                lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
	            } else {
	            	view.findViewById(R.id.title).setVisibility(View.GONE);
	            }
            }catch(Exception e) {}
        }

        /**
         * Inflates a new row on each call, ignoring convertView. Rows whose devise is "0" become
         * title rows; the others fill label, remarque, tarif, devise and base and look up a
         * drawable named by icone.
         */
        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {
        	View v = null;
        	TarifValue tv = getItem(position);
        	if (tv.getDevise().equals("0")) {
    			v = LayoutInflater.from(RoamingTarifs.this.getActivity()).inflate(R.layout.tarif_title, null);
    			TextView title = (TextView) v.findViewById(R.id.title);
    			title.setText(tv.getLabel());
    		}
    		else {
    			v = LayoutInflater.from(RoamingTarifs.this.getActivity()).inflate(R.layout.tarif_desc, null);
    			TextView label = (TextView) v.findViewById(R.id.label);
    			TextView remarque = (TextView) v.findViewById(R.id.remarque);
    			TextView tarif = (TextView) v.findViewById(R.id.tarif);
    			TextView devise = (TextView) v.findViewById(R.id.devise);
    			TextView base = (TextView) v.findViewById(R.id.base);
    			ImageView icon = (ImageView) v.findViewById(R.id.icon);
    			LinearLayout div = (LinearLayout) v.findViewById(R.id.div);
    			System.out.println(tv);
    			label.setText(tv.getLabel());
    			remarque.setText(tv.getRemarque());
    			tarif.setText(tv.getTarif());
    			devise.setText(tv.getDevise());
    			base.setText(tv.getBase());

    			int resourceId = getResources().getIdentifier(tv.getIcone(), "drawable",
    					RoamingTarifs.this.getActivity().getPackageName());
    			// getIdentifier returns 0 for an unknown name; the icon is then hidden only for
    			// rows with an empty label, such as the padding rows, while a labelled row keeps
    			// what its layout shows.
    			if (resourceId != 0) {
    				Drawable d = getResources().getDrawable(resourceId);
    				Bitmap b = ((BitmapDrawable) d).getBitmap();
    				icon.setImageBitmap(b);
    			} else {
    				if (tv.getLabel().equals("")) {
    					icon.setVisibility(View.INVISIBLE);
    					div.setVisibility(View.GONE);
    				}
    			}

    		}
            return v;
        }

        /**
         * alpha goes into the top byte of both colours: alpha 255 gives 0xFF4C4C4C for the
         * background and 0xFFFFFFFF for the text, while alpha 0 makes both transparent. header
         * must be a TextView.
         */
        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            TextView lSectionHeader = (TextView)header;
            lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
            lSectionHeader.setBackgroundColor(alpha << 24 | (0x4c4c4c));
            lSectionHeader.setTextColor(alpha << 24 | (0xffffff));
        }

        @Override
        public int getPositionForSection(int section) {
            // Out-of-range sections are clamped to the first or last one; with no sections at all
            // the result is 0.
            if (section < 0) section = 0;
            if (section >= all.size()) section = all.size() - 1;
            int c = 0;
            for (int i = 0; i < all.size(); i++) {
                if (section == i) { 
                    return c;
                }
                c += all.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            int c = 0;
            for (int i = 0; i < all.size(); i++) {
                if (position >= c && position < c + all.get(i).second.size()) {
                    return i;
                }
                c += all.get(i).second.size();
            }
            return -1;
        }

        @Override
        public String[] getSections() {
            String[] res = new String[all.size()];
            for (int i = 0; i < all.size(); i++) {
                res[i] = all.get(i).first;
            }
            return res;
        }
    }

	/**
	 * Same fetch as getPays but for the url_tax resource, without credentials, cached in the
	 * "TAXATION" file; it returns "error" on any exception.
	 */
	public String getTaxation() {
		Log.d("PREDEV", "getTaxation");

		String json = "error";
		try {
			final HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
			DefaultHttpClient client = new DefaultHttpClient();

			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

			HttpPost post = new HttpPost(getString(R.string.url_tax));
			post.setHeader("charset", "utf-8");
			InputStream stream = client.execute(post).getEntity().getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8);
			StringBuilder builder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}
			stream.close();
			json = builder.toString();
			Utils.saveTextFile("TAXATION", json, getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Case-insensitive name lookup in payss; returns "" when no Pays matches, which
	 * setMapOfContinent treats like "afrique".
	 */
	public String getContinentOfPays(String pays) {
		String continent = "";
		for (Pays p : payss) {
			if (p.getPays().toLowerCase().equals(pays.toLowerCase())) {
				continent = p.getContinent_id();
				break;
			}
		}
		return continent;
	}

	/**
	 * Each branch swaps the map image and rebuilds the gallery through setPays; any other value,
	 * including "", falls through to "afrique".
	 */
	public void setMapOfContinent(String continent) {

		if (continent.toLowerCase().equals("europe")) {
			map.setImageResource(R.drawable.europe);
			setPays("europe");
		} else if (continent.toLowerCase().equals("oceanie")) {
			map.setImageResource(R.drawable.australia);
			setPays("oceanie");
		} else if (continent.toLowerCase().equals("amerique")) {
			map.setImageResource(R.drawable.america);
			setPays("amerique");
		} else if (continent.toLowerCase().equals("asie")) {
			map.setImageResource(R.drawable.assia);
			setPays("asie");
		} else {
			map.setImageResource(R.drawable.afrique);
			setPays("afrique");
		}
	}

	/**
	 * Flag adapter without looping over the list passed in. getView reads selectedContinent
	 * instead of data, the same list when setPays builds it, and appends each inflated view to
	 * views.
	 */
	public class GalleryAdapter extends BaseAdapter {
		Context context;

		ArrayList<Pays> data;

		GalleryAdapter(Context c, ArrayList<Pays> data) {
			context = c;
			this.data = data;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Pays p = selectedContinent.get(position);

			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pays, null);
			ImageView pays = (ImageView) v.findViewById(R.id.img);
			LinearLayout selected = (LinearLayout) v.findViewById(R.id.selected);
			FrameLayout paysview = (FrameLayout) v.findViewById(R.id.paysview);
			paysview.setForeground(getResources().getDrawable(R.drawable.rect));
			// The selected Pays gets its marker and no dimming; the others are dimmed by the rect
			// foreground at alpha 100.
			if (selectedPays.equals(p.getPays())) {
				selected.setVisibility(View.VISIBLE);
				paysview.getForeground().setAlpha(0);
			} else {
				selected.setVisibility(View.INVISIBLE);
				paysview.getForeground().setAlpha(100);

			}

			Drawable d;
			System.out.println(p);
			views.add(v);

			// Flags downloaded by TarifsLoader arrive as base64; otherwise a bundled drawable
			// named by drapeau is used, falling back to "defaultflag" when that name is unknown.
			if (p.getDrapeau64() != null) {
				d = Utils.getBitmapFromBase64FullSize(p.getDrapeau64(), getActivity());
			} else {

				int resourceId = getResources().getIdentifier(p.getDrapeau(), "drawable",
						getActivity().getPackageName());

				if (resourceId == 0) {
					resourceId = getResources().getIdentifier("defaultflag", "drawable",
							getActivity().getPackageName());
				}
				d = getResources().getDrawable(resourceId);
			}

			Bitmap bm = ((BitmapDrawable) d).getBitmap();
			bm = Bitmap.createBitmap(bm);

			// is_siii is an integer resource; its values 1, 2 and 4 scale the flag by 1, 0.8 and
			// 1.3, and any other value by 0.7, so a 100×60 flag becomes 70×42.
			if (context.getResources().getInteger(R.integer.is_siii) == 1) {
				bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 1), (int) (bm.getHeight() * 1), true);
			} else if (context.getResources().getInteger(R.integer.is_siii) == 2) {
				bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.8), (int) (bm.getHeight() * 0.8), true);
			} else if (context.getResources().getInteger(R.integer.is_siii) == 4) {
				bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 1.3), (int) (bm.getHeight() * 1.3), true);
			} else {
				bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.7), (int) (bm.getHeight() * 0.7), true);
			}

			pays.setImageBitmap(bm);
			return v;
		}
	};

	/**
	 * Makes the gallery appear endless: it reports Integer.MAX_VALUE items and maps each position
	 * onto data with position % size, so a start near the middle never reaches either end in
	 * practice.
	 */
	public class CircularArrayAdapter extends ArrayAdapter<Pays> {

		private ArrayList<Pays> data;
		public int MIDDLE;
		public static final int HALF_MAX_VALUE = Integer.MAX_VALUE / 2;

		public CircularArrayAdapter(Context context, int textViewResourceId, ArrayList<Pays> d) {
			super(context, textViewResourceId, d);
			this.data = d;

			try {
				// MIDDLE is the largest multiple of the size not above HALF_MAX_VALUE, so it maps
				// to entry 0; an empty list makes the modulo throw and leaves MIDDLE at 0.
				MIDDLE = HALF_MAX_VALUE - HALF_MAX_VALUE % d.size();

			} catch (Exception e) {
				MIDDLE = 0;
			}
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Pays getItem(int position) {
			return data.get(position % data.size());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// getItem applies the modulo, so any gallery position can be drawn.
			Pays p = getItem(position);

			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pays, null);
			ImageView pays = (ImageView) v.findViewById(R.id.img);
			LinearLayout selected = (LinearLayout) v.findViewById(R.id.selected);
			FrameLayout paysview = (FrameLayout) v.findViewById(R.id.paysview);
			paysview.setForeground(getResources().getDrawable(R.drawable.rect));
			if (selectedPays.equals(p.getPays())) {
				selected.setVisibility(View.VISIBLE);
				paysview.getForeground().setAlpha(0);
			} else {
				selected.setVisibility(View.INVISIBLE);
				paysview.getForeground().setAlpha(100);

			}
			Drawable d;
			System.out.println("ddd" + p.getDrapeau());
			// Same flag choice and scaling as GalleryAdapter.getView.
			if (p.getDrapeau64() != null) {
				d = Utils.getBitmapFromBase64FullSize(p.getDrapeau64(), getContext());
			}
			else {

				int resourceId = getResources().getIdentifier(p.getDrapeau(), "drawable",
						getActivity().getPackageName());

				if (resourceId == 0) {
					resourceId = getResources().getIdentifier("defaultflag", "drawable",
							getActivity().getPackageName());
				}
				d = getResources().getDrawable(resourceId);
			}

			Bitmap bm = ((BitmapDrawable) d).getBitmap();
			bm = Bitmap.createBitmap(bm);

			if (getResources().getInteger(R.integer.is_siii) == 1) {
				bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 1), (int) (bm.getHeight() * 1), true);
			} else if (getResources().getInteger(R.integer.is_siii) == 2) {
				bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.8), (int) (bm.getHeight() * 0.8), true);
			} else if (getResources().getInteger(R.integer.is_siii) == 4) {
				bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 1.3), (int) (bm.getHeight() * 1.3), true);
			} else {
				bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.7), (int) (bm.getHeight() * 0.7), true);
			}
			pays.setImageBitmap(bm);
			return v;
		}
	}

	/**
	 * ArrayAdapter over Pays whose rows show only the name in the itm layout; getCount and getItem
	 * read the list given at construction.
	 */
	public class AutoComplete extends ArrayAdapter<Pays> {
		private ArrayList<Pays> data;

		public AutoComplete(Context context, int textViewResourceId, ArrayList<Pays> d) {
			super(context, textViewResourceId, d);
			this.data = d;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Pays getItem(int position) {
			return data.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Pays s = data.get(position);
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.itm, null);
			TextView tt = (TextView) v.findViewById(R.id.tt);
			tt.setText(s.getPays());
			return v;
		}
	}

	/**
	 * Non-sectioned adapter over a TarifValue list that draws rows the same way as getAmazingView.
	 * The constructor appends three references to one empty row to the caller's own list.
	 */
	public class ValuesAdapter extends BaseAdapter {
		Context context;

		ArrayList<TarifValue> data;

		ValuesAdapter(Context c, ArrayList<TarifValue> data) {
			context = c;

			this.data = data;
			TarifValue r = new TarifValue("", "", "", "", "", "", "", "");
			this.data.add(r);
			this.data.add(r);
			this.data.add(r);
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("pos " + position);
			View v = null;
			TarifValue tv = data.get(position);

			// titre
			if (tv.getDevise().equals("0")) {
				v = LayoutInflater.from(RoamingTarifs.this.getActivity()).inflate(R.layout.tarif_title, null);
				TextView title = (TextView) v.findViewById(R.id.title);
				title.setText(tv.getLabel());
			}
			else {
				v = LayoutInflater.from(RoamingTarifs.this.getActivity()).inflate(R.layout.tarif_desc, null);
				TextView label = (TextView) v.findViewById(R.id.label);
				TextView remarque = (TextView) v.findViewById(R.id.remarque);
				TextView tarif = (TextView) v.findViewById(R.id.tarif);
				TextView devise = (TextView) v.findViewById(R.id.devise);
				TextView base = (TextView) v.findViewById(R.id.base);
				ImageView icon = (ImageView) v.findViewById(R.id.icon);
				LinearLayout div = (LinearLayout) v.findViewById(R.id.div);
				label.setText(tv.getLabel());
				remarque.setText(tv.getRemarque());
				tarif.setText(tv.getTarif());
				devise.setText(tv.getDevise());
				base.setText(tv.getBase());

				int resourceId = getResources().getIdentifier(tv.getIcone(), "drawable",
						RoamingTarifs.this.getActivity().getPackageName());
				if (resourceId != 0) {
					Drawable d = getResources().getDrawable(resourceId);
					Bitmap b = ((BitmapDrawable) d).getBitmap();
					icon.setImageBitmap(b);
				} else {
					if (tv.getLabel().equals("")) {
						icon.setVisibility(View.INVISIBLE);
						div.setVisibility(View.GONE);
					}
				}

			}

			return v;
		}

	}

	/**
	 * Registers the shake listener for accelerometer events at UI rate; onPause unregisters it, so
	 * the two must stay paired.
	 */
	@Override
	public void onResume() {
		mSensorManager.registerListener(mShake, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		super.onResume();
	}

	@Override
	public void onPause() {
		mSensorManager.unregisterListener(mShake);
		super.onPause();
	}

	/**
	 * Returns one pair per contract title, in titleContrats order. VALUESMAP must already hold
	 * every title, as setPaysValue ensures; otherwise the pair carries null.
	 */
	public List<Pair<String, List<TarifValue>>> getAllData() {
        List<Pair<String, List<TarifValue>>> res = new ArrayList<Pair<String, List<TarifValue>>>();
        for (int i = 0; i < titleContrats.size(); i++) {
            res.add(getOneSection(i));
        }
        return res;
    }

    /**
     * Pairs the index-th title with its VALUESMAP rows; index must be below titleContrats.size().
     */
    public Pair<String, List<TarifValue>> getOneSection(int index) {
        return new Pair<String, List<TarifValue>>(titleContrats.get(index), VALUESMAP.get(titleContrats.get(index)));
    }
	
	/**
	 * Opens an analytics session on each start with the key from the flurry string resource;
	 * onStop closes it.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// start Flurry
		FlurryAgent.onStartSession(getActivity(), getString(R.string.flurry));
		// override the default session reporting threshold
		FlurryAgent.setContinueSessionMillis(10000);
	}

	@Override
	public void onStop() {
		super.onStop();
		// stop Flurry
		FlurryAgent.onEndSession(getActivity());

	}
}
