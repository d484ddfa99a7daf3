/*
 * Roaming cost simulator screen. The user picks a departure country, an arrival country and a
 * contract, then sets quantities on five wheels (calls made, calls received, SMS, MMS, data), and
 * the screen prices each line and a total. onCreate builds the wheel labels, their numeric values
 * and the sorted country list. onCreateView wires the views and starts loadTask on a worker
 * thread, which fetches tariffs (or reads the cached copy), parses them into contrats, then calls
 * later() on the UI thread to build the spinner and wheels. Country picks, contract changes and
 * wheel stops all write the same shared state (source, destination, the five active flags,
 * calculs, somme1..somme5), which updateData and the per-wheel AsyncTasks read to refresh the
 * amounts.
 */
package com.obbera.roaming.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.obbera.roaming.R;
import com.obbera.roaming.beans.CalculSimulateur;
import com.obbera.roaming.beans.Contrat2;
import com.obbera.roaming.beans.Pays;
import com.obbera.roaming.beans.Simulateur;
import com.obbera.roaming.beans.Tarif2;
import com.obbera.roaming.common.BaseActivity;
import com.obbera.roaming.common.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that keeps all simulator state in instance fields, plus a few statics shared with other
 * screens (contract lists, calculs, childHeight). It handles clicks on the two search toggles r1
 * and r2 through onClick.
 */
@SuppressLint("ValidFragment")
public class RoamingSimulateur2 extends BaseFragment implements View.OnClickListener{

	private View view;
	/**
	 * "0.00" formats with the default locale, which may use a decimal comma, so every parse of its
	 * output first replaces "," with ".". Example: 2.5 may format as "2,50" and is parsed back as
	 * 2.50.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	public static String TAG = "simulateur";
	private WheelView emis;
	private WheelView recus;
	private WheelView sms;
	private WheelView mms;
	private WheelView dataW;
	Spinner contrat;
	/**
	 * Filled with contract names by loadTask; the spinner and updateData read
	 * RoamingTarifs.titleContrats instead.
	 */
	public static ArrayList<String> titleContrats;
	/**
	 * Parsed contracts that updateData searches by name.
	 */
	public static ArrayList<Contrat2> contrats;
	/**
	 * Tariff type keys. Their order fixes each line's index in calculs: 0 emitted calls, 1
	 * received calls, 2 SMS, 3 MMS, 4 data.
	 */
	public static ArrayList<String> type;
	ArrayList<Pays> data;
	EditText depuis;
	EditText vers;
	/**
	 * Height of one wheel row, measured once by WheelAdapter and reset to 0 on each create so that
	 * it is measured again.
	 */
	public static int childHeight=0;
	/**
	 * Spinner position of the selected contract.
	 */
	int contratId=0;
	/**
	 * Index each wheel last stopped on, in the order emitted, received, SMS, MMS, data;
	 * WheelAdapter draws that index as the selected row.
	 */
	int current1=0 ;
	int current2=0 ;
	int current3=0 ;
	int current4=0 ;
	int current5=0 ;
	/**
	 * Last priced amount of each line, in the same order. The total adds these, so a task that
	 * reprices one line reuses the other four as stored.
	 */
	double somme1 = 0 ;
	double somme2 = 0 ;
	double somme3 = 0 ;
	double somme4 = 0 ;
	double somme5 = 0 ;

	/**
	 * Set by updateData to "DH" when the first line's currency is dh in any case, and to empty
	 * otherwise; it selects between the money total and the duration total.
	 */
	String devise = "DH";
	/**
	 * Departure and arrival zone ids, compared as strings against each tariff's zone_emission and
	 * zone_reception; both start at "1".
	 */
	String source = "1";
	String destination = "1";
	ListView lDepuis;
	ListView lVers;
	ArrayList<Pays> listPaysDepuis;
	ArrayList<Pays> listPaysVers;
	/**
	 * Per-line tarif, added fees, currency and visibility for the current zone pair, in type
	 * order; rebuilt by updateData and read by the wheel tasks.
	 */
	public static ArrayList<CalculSimulateur> calculs;
	View v1Valid;
	View v2Valid;
	View v3Valid;
	View v4Valid;
	View v5Valid;
	TextView tEmis;
	TextView tRecus;
	TextView tSms;
	TextView tMms;
	TextView tData;
	TextView total;
	TextView tdevise;
	TextView plus;
	TextView tv1;
	TextView tv2;
	TextView tv3;
	TextView tv4;
	TextView tv5;
	String v1;
	String v2;
	LinearLayout r1;
	LinearLayout r2;
	LinearLayout recherche;
	boolean showing = false;
	/**
	 * Set by a touch on either country field and cleared in onCreateView; the text watchers open
	 * the panel only while it is true.
	 */
	boolean show =false;
	/**
	 * Whether each line may be priced for the current country and contract; an inactive line
	 * always shows "0".
	 */
	boolean emisActive;
	boolean recusActive;
	boolean smsActive;
	boolean mmsActive;
	boolean dataActive;
	RechercheAdapter adapter1;
	RechercheAdapter adapter2;

	/**
	 * Selected departure country; it starts as the france entry found in onCreate.
	 */
	Pays pdepuis;
	/**
	 * Wheel labels and, for calls and data, parallel value lists: the label at index i is shown
	 * and the value at index i (minutes or Mo) is priced.
	 */
	private ArrayList<String> listEmis;
	ArrayList<String> listRecus;
	ArrayList<String> listSMS;
	ArrayList<String> listMMS;
	ArrayList<String> listData;
	private ArrayList<Integer> listEmisVal;
	ArrayList<Integer> listRecusVal;
	ArrayList<Integer> listDataVal;

	/**
	 * Builds the label/value pairs for each wheel and the country list before the view exists, so
	 * that initViews and later() can bind them. The emitted and received wheels share one scale:
	 * 0–59 minutes one by one, then 1H to 1H50 in ten-minute steps, then 2H to 10H hourly. That
	 * makes 75 entries, each value in minutes; for example, index 62 is "1H20" with value 80.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		childHeight=0;
		listEmis = new ArrayList<String>();
		listEmisVal = new ArrayList<Integer>();
		for(int i =0; i<=59 ;i++){
			listEmis.add(i+"Min");
			listEmisVal.add(i);
		}
		listEmis.add("1H");
		listEmisVal.add(1*60);

		listEmis.add("1H10");
		listEmisVal.add(1*60+10);

		listEmis.add("1H20");
		listEmisVal.add(1*60+20);

		listEmis.add("1H30");
		listEmisVal.add(1*60+30);

		listEmis.add("1H40");
		listEmisVal.add(1*60+40);

		listEmis.add("1H50");
		listEmisVal.add(1*60+50);

		listEmis.add("2H");
		listEmisVal.add(2*60);

		listEmis.add("3H");
		listEmisVal.add(3*60);

		listEmis.add("4H");
		listEmisVal.add(4*60);

		listEmis.add("5H");
		listEmisVal.add(5*60);

		listEmis.add("6H");
		listEmisVal.add(6*60);

		listEmis.add("7H");
		listEmisVal.add(7*60);

		listEmis.add("8H");
		listEmisVal.add(8*60);

		listEmis.add("9H");
		listEmisVal.add(9*60);
		listEmis.add("10H");
		listEmisVal.add(10*60);

		// Received calls reuse the emitted scale through shallow copies, so each wheel holds its
		// own list objects.
		listRecus=(ArrayList<String>)listEmis.clone();
		listRecusVal=(ArrayList<Integer>)listEmisVal.clone();
		listSMS= new ArrayList<String>();
		// SMS and MMS labels are bare numbers from 0 to 100. updateData and the tasks parse the
		// label back with Integer.parseInt rather than keeping a value list.
		for(int i =0; i<=100 ;i++){
			listSMS.add(i+"");
		}
		listMMS= new ArrayList<String>();
		for(int i =0; i<=100 ;i++){
			listMMS.add(i+"");
		}
		listData= new ArrayList<String>();
		listDataVal=new ArrayList<Integer>();
		// Index layout: 0 is "0 Ko", 1..10 are 1..10 Mo, 11..19 are 20..100 Mo, 20..27 are
		// 200..900 Mo, 28 is 1Go and 29 is 2Go. Values are in Mo.
		listData.add("0 Ko");
		listDataVal.add(0);
		for(int i =1; i<=10 ;i++){
			listData.add(i+"Mo");
			listDataVal.add(i);
		}
		for(int i =20; i<=100 ;i+=10){
			listData.add(i+"Mo");
			listDataVal.add(i);
		}
		for(int i =200; i<=900 ;i+=100){
			listData.add(i+"Mo");
			listDataVal.add(i);
		}
		listData.add("1Go");
		// 1Go and 2Go are stored as 1024 and 2048 so that they are multiplied by the same per-unit
		// tarif as the Mo entries.
		listDataVal.add(1024);
		listData.add("2Go");
		listDataVal.add(2048);

		// data is built only when the shared country list has been loaded; otherwise it stays
		// null.
		if (RoamingTarifs.payss != null) {
			data = new ArrayList<Pays>();
			for (Pays pa : RoamingTarifs.payss) {
				// The entry named maroc (in any case) is left out of this list; updateAdapter2
				// adds a MAROC entry back on the arrival side only.
				if (!pa.getPays().toLowerCase().equals("maroc"))
					data.add(pa);
				// The france entry becomes the default departure country, whose forfait flags
				// later() reads before the user picks anything.
				if (pa.getPays().toLowerCase().equals("france"))
					pdepuis = pa;
			}
			Collections.sort(data, new CustomComparator());
		}

		super.onCreate(savedInstanceState);


	}
	/**
	 * Orders countries by getPays with String.compareTo, which is case-sensitive, so "Zambie"
	 * sorts before "allemagne".
	 */
	public class CustomComparator implements Comparator<Pays> {
		@Override
		public int compare(Pays o1, Pays o2) {
			return o1.getPays().compareTo(o2.getPays());
		}
	}

	/**
	 * Inflates the layout, sets the shared header (title set, menu shown, back hidden) and logs an
	 * analytics event. Views and the tariff load are set up only when RoamingTarifs.ALLOK is true;
	 * otherwise the bare layout is returned and none of the view fields is assigned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_simulateur, container, false);
		childHeight=0;
		BaseActivity.mHeaderTitle.setText("Simulateur");
		BaseActivity.MENU.setVisibility(View.VISIBLE);
		BaseActivity.Retour.setVisibility(View.GONE);
		FlurryAgent.onEvent("Roaming - Simulations");
		show=false;

		if(RoamingTarifs.ALLOK){
			// All five wheels start on index 0, which prices every line at "0" until a wheel is
			// moved.
			current1=current2=current3=current4=current5=0;
			initViews();
			// loadTask blocks on the network, so it runs on its own thread and posts its UI work
			// back itself.
			new Thread(loadTask).start();
		}
		return view;
	}


	/**
	 * hide() touches recherche, which only initViews assigns. When ALLOK was false it is null, and
	 * the resulting exception is caught and printed.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		System.out.println("dhzoiufhzeohfe    CREATED");
		try{
			hide();
		}catch(Exception e){e.printStackTrace();}
		super.onViewCreated(view, savedInstanceState);
	}
	/**
	 * Looks up and wires every view used by the search panel and the price rows. It must run
	 * before later(), which reads v1Valid..v5Valid, the price TextViews and the spinner's
	 * neighbours in view.
	 */
	private void initViews() {
		recherche=(LinearLayout) view.findViewById(R.id.recherche);
		recherche.setVisibility(View.GONE);
		// The panel's tag holds a Boolean that recherche() reads to toggle; show() and hide() keep
		// it in step with the panel's visibility.
		recherche.setTag(false);
		// The panel is also published through Utils, so code outside this fragment can reach it.
		Utils.recherche2=recherche;

		r1=(LinearLayout) view.findViewById(R.id.r1);
		r1.setOnClickListener(this);

		r2=(LinearLayout) view.findViewById(R.id.r2);
		r2.setOnClickListener(this);

		depuis=(EditText) view.findViewById(R.id.depuis);
		depuis.setOnClickListener(this);

		vers=(EditText) view.findViewById(R.id.vers);
		vers.setOnClickListener(this);


		lVers=(ListView) view.findViewById(R.id.lVers);
		lDepuis=(ListView) view.findViewById(R.id.lDepuis);
		// Both lists start on the same sorted country list; updateAdapter1 and updateAdapter2
		// later replace each one with its own filtered copy.
		listPaysDepuis=data;
		listPaysVers=data;

		adapter1 = new RechercheAdapter(getActivity(),R.layout.elem_recherche,listPaysDepuis);
		adapter2 = new RechercheAdapter(getActivity(),R.layout.elem_recherche,listPaysVers);
		lDepuis.setAdapter(adapter1);
		lVers.setAdapter(adapter2);


		depuis.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing opens the panel only after the user has touched a field (show) and while
				// no panel is open (Utils.tag false). A setText made while the panel is open
				// therefore does not reopen it.
				if(show){
					if(!Utils.tag){
						updateAdapter1("",false);
						updateAdapter2("",false);
						recherche.setTag(true);
						Utils.tag = true;
						recherche.setVisibility(View.VISIBLE);		 
					}
				}}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			// Every edit refilters the departure list by prefix. The empty tag makes
			// updateAdapter1 take its filtering branch.
			@Override
			public void afterTextChanged(Editable s) {
				updateAdapter1("",false);
			}
		});
		vers.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(show){
					if(!Utils.tag){
						Utils.tag = true;
						updateAdapter1("",false);
						updateAdapter2("",false);
						recherche.setTag(true);
						recherche.setVisibility(View.VISIBLE);

					}
				}}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				updateAdapter2("",false);
			}
		});

		// Returning false lets the EditText still handle the touch (focus, cursor) while recording
		// that the user started interacting.
		vers.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				show=true;
				return false;
			}
		});
		depuis.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				show=true;
				return false;
			}
		});
		lDepuis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// position indexes listPaysDepuis, which updateAdapter1 keeps in step with the
				// adapter currently shown.
				pdepuis = listPaysDepuis.get(position);
				depuis.setText(pdepuis.getPays());
				source=pdepuis.getZone_id();
				// Flags are cleared first, so a contract position outside 0–2 leaves every line
				// inactive.
				emisActive = recusActive=smsActive=mmsActive=dataActive=false;

				// Spinner positions 0, 1 and 2 select the classique, jawal and plafonne flag
				// getters of the chosen country. A main flag of "false" disables all five lines;
				// otherwise calls and SMS are enabled, and MMS and data follow their own flags.
				// Any value other than "false" counts as active.
				switch (contrat.getSelectedItemPosition()) {
				case 0 :// classique
					String forfait = pdepuis.getClassique_active();
					String forfaitData = pdepuis.getClassique_data_active();
					String forfaitMms = pdepuis.getClassique_mms_active();
					if(forfait.equals("false")){
						v1Valid.setVisibility(View.VISIBLE);
						v2Valid.setVisibility(View.VISIBLE);
						v3Valid.setVisibility(View.VISIBLE);
						v4Valid.setVisibility(View.VISIBLE);
						v5Valid.setVisibility(View.VISIBLE);
						emisActive = recusActive=smsActive=mmsActive=dataActive=false;
					}
					else{
						v1Valid.setVisibility(View.GONE);
						emisActive = true;
						v2Valid.setVisibility(View.GONE);
						recusActive = true;
						v3Valid.setVisibility(View.GONE);
						smsActive = true;
						if(forfaitMms.equals("false")){
							v4Valid.setVisibility(View.VISIBLE); 
							mmsActive = false;
						}
						else{
							v4Valid.setVisibility(View.GONE);
							mmsActive = true;
						}
						if(forfaitData.equals("false")){
							v5Valid.setVisibility(View.VISIBLE);
							dataActive = false;
						}
						else{
							v5Valid.setVisibility(View.GONE);
							dataActive = true;
						}
					}
					break;
				case 1 :// jawal
					String forfait2 = pdepuis.getJawal_active();
					String forfaitData2 = pdepuis.getJawal_data_active();
					String forfaitMms2 = pdepuis.getJawal_mms_active();
					if(forfait2.equals("false")){
						v1Valid.setVisibility(View.VISIBLE);
						v2Valid.setVisibility(View.VISIBLE);
						v3Valid.setVisibility(View.VISIBLE);
						v4Valid.setVisibility(View.VISIBLE);
						v5Valid.setVisibility(View.VISIBLE);
						emisActive = recusActive=smsActive=mmsActive=dataActive=false;
					}
					else{
						v1Valid.setVisibility(View.GONE);
						emisActive = true;
						v2Valid.setVisibility(View.GONE);
						recusActive = true;
						v3Valid.setVisibility(View.GONE);
						smsActive = true;
						if(forfaitMms2.equals("false")){
							v4Valid.setVisibility(View.VISIBLE);
							mmsActive = false;
						}
						else{
							v4Valid.setVisibility(View.GONE); 
							mmsActive = true;
						}
						if(forfaitData2.equals("false")){
							v5Valid.setVisibility(View.VISIBLE);
							dataActive = false;
						}
						else{
							v5Valid.setVisibility(View.GONE);
							dataActive = true;
						}
					}

					break;
				case 2 ://plafonne
					String forfaitP = pdepuis.getPlafonne_active();
					String forfaitDataP = pdepuis.getPlafonne_data_active();
					String forfaitMmsP = pdepuis.getPlafonne_mms_active();
					if(forfaitP.equals("false")){
						v1Valid.setVisibility(View.VISIBLE);
						v2Valid.setVisibility(View.VISIBLE);
						v3Valid.setVisibility(View.VISIBLE);
						v4Valid.setVisibility(View.VISIBLE);

						v5Valid.setVisibility(View.VISIBLE);
						emisActive = recusActive=smsActive=mmsActive=dataActive=false;
					}
					else{
						v1Valid.setVisibility(View.GONE);
						emisActive = true;
						v2Valid.setVisibility(View.GONE);
						recusActive = true;
						v3Valid.setVisibility(View.GONE);
						smsActive = true;
						if(forfaitMmsP.equals("false")){
							v4Valid.setVisibility(View.VISIBLE);
							mmsActive = false;
						}
						else{
							v4Valid.setVisibility(View.GONE); 
							mmsActive = true;
						}
						if(forfaitDataP.equals("false")){
							v5Valid.setVisibility(View.VISIBLE);
							dataActive = false;
						}
						else{
							v5Valid.setVisibility(View.GONE);
							dataActive = true;
						}
					}
					break;
				}
				// Prices are recomputed for the new source before the panel closes.
				updateData(contrat.getSelectedItemPosition(), emisActive, recusActive, smsActive, mmsActive, dataActive);
				System.out.println("----"+vers.getText()+"----");
				// hide() comes after setText, so the text watcher still sees Utils.tag true and
				// does not reopen the panel.
				hide();

			}
		});
		// Picking an arrival country changes only destination; the active flags set by the last
		// departure or contract choice are kept.
		lVers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {
				Pays pvers = listPaysVers.get(position);
				vers.setText(pvers.getPays());
				// updateData matches the zone id, not the name, against zone_reception.
				destination=pvers.getZone_id();
				updateData(contrat.getSelectedItemPosition(), emisActive, recusActive, smsActive, mmsActive, dataActive);
				System.out.println("----"+depuis.getText()+"----");
				hide();
			}
		});


		///////////////////////////       VALIDATION

		tEmis= (TextView)view.findViewById(R.id.tEmis);
		tv1 = (TextView)view.findViewById(R.id.v1);
		v1Valid= (View) view.findViewById(R.id.v1Valid);
		// Returning true consumes every touch, so while this overlay is visible the emitted-calls
		// wheel beneath it cannot be moved. The other four overlays do the same for their rows.
		v1Valid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		tRecus=(TextView)view.findViewById(R.id.tRecus);
		tv2 = (TextView)view.findViewById(R.id.v2);
		v2Valid= (View) view.findViewById(R.id.v2Valid);
		v2Valid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});



		tSms=(TextView)view.findViewById(R.id.tSms);
		tv3 = (TextView)view.findViewById(R.id.v3);
		v3Valid= (View) view.findViewById(R.id.v3Valid);
		v3Valid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});


		tMms=(TextView)view.findViewById(R.id.tMms);
		tv4 = (TextView)view.findViewById(R.id.v4);
		v4Valid= (View) view.findViewById(R.id.v4Valid);
		v4Valid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});


		tData=(TextView)view.findViewById(R.id.tData);
		tv5 = (TextView)view.findViewById(R.id.v5);
		v5Valid= (View) view.findViewById(R.id.v5Valid);
		v5Valid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		total=(TextView)view.findViewById(R.id.total);
		tdevise=(TextView)view.findViewById(R.id.devise);
		// The currency label is hidden, but updateData and four of the tasks still write devise
		// into it.
		tdevise.setVisibility(View.GONE);

		// plus holds the out-of-bundle data amount when the currency is not DH, and is blank
		// otherwise.
		plus=(TextView)view.findViewById(R.id.plus);
	}



	/**
	 * Fetches tariffs, falls back to the cached copy for an empty or failed reply, then parses them
	 * into contrats and builds the wheels on the UI thread.
	 */
	Runnable loadTask = new Runnable() {

		String json;
		boolean fromCache;
		boolean pays;
		// Created on the UI thread by the first post and dismissed by the last one.
		ProgressDialog progress;
		@Override
		public void run() {

			// Both runOnUiThread calls come from this worker thread in order, so the dialog exists
			// before the closing post tries to dismiss it.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progress = ProgressDialog.show(getActivity(), "", "Veuillez patienter...",true);

				}
			});
			String mResult = getSimul();
			// The screen was left while the request ran.
			if (getActivity() == null)
				return;
			// The cached copy is read when the reply is empty or the request failed ("error").
			if( (mResult == null || "".equals(mResult) || "error".equals(mResult))){
				System.out.println("simul found");
				json = Utils.getTextFile("SIMUL", getActivity());
				fromCache = true; }
			else{ System.out.println("SIMUL");
			json = mResult ; fromCache=false; }
			// Lists are replaced rather than cleared, so a load that fails leaves them empty
			// instead of holding data from an earlier load.
			titleContrats = new ArrayList<String>();
			contrats = new ArrayList<Contrat2>();
			type = new ArrayList<String>();
			type.add("appels_emis");type.add("appels_recus");type.add("sms_emis");type.add("mms_emis");type.add("data");
			// json is null when the request failed and nothing is stored under "SIMUL" yet.
			if(json != null && !json.equals("error")){
				try {
					JSONObject result = new JSONObject(json);
					JSONObject header = result.getJSONObject("header");
					// Only a header status of exactly "OK" is parsed. Any other status shows
					// header.message in a toast and leaves contrats empty.
					if(header.getString("status").equals("OK")){
						JSONArray response = result.getJSONArray("response");

						// Expected shape: response is an array of contracts, each with a contrat
						// name and a tarifs array. Each tariff has zone_emission, zone_reception
						// and a tarifs object holding one entry per type key.
						for(int i=0;i<response.length();i++){
							JSONObject contratObject = response.getJSONObject(i);
							Contrat2 contrat = new Contrat2();
							String contrt = contratObject.getString("contrat"); 
							titleContrats.add(contrt);
							contrat.setContrat(contrt);
							ArrayList<Tarif2> tarifs = new ArrayList<Tarif2>();

							JSONArray tarifsArray = contratObject.getJSONArray("tarifs");

							for(int j=0; j<tarifsArray.length() ;j++){
								Tarif2 tarif = new Tarif2();
								JSONObject tarifObject = tarifsArray.getJSONObject(j);
								tarif.setZone_emission(tarifObject.getString("zone_emission"));
								tarif.setZone_reception(tarifObject.getString("zone_reception"));
								ArrayList<Simulateur> tarifValues = new ArrayList<Simulateur>();
								JSONObject tarifsValuesObj = tarifObject.getJSONObject("tarifs");
								Simulateur simul;
								// Every type key and every field inside it must be present. A
								// missing one throws JSONException, which ends the whole parse and
								// keeps only the contracts completed before it.
								for(String typeName:type){
									JSONObject obj = tarifsValuesObj.getJSONObject(typeName);
									simul = new Simulateur();
									simul.setBase(obj.getString("base"));
									simul.setType(typeName);
									simul.setLabel(obj.getString("label"));
									simul.setTarif(obj.getString("tarif"));
									simul.setRemarque(obj.getString("remarque"));
									simul.setFrais(obj.getString("frais_ajoute"));
									simul.setDevise(obj.getString("devise"));
									simul.setVisible(obj.getString("visible"));
									tarifValues.add(simul);
								}
								tarif.setTarifsValues(tarifValues);
								tarifs.add(tarif);
							}
							contrat.setTarifs(tarifs);
							contrats.add(contrat);
						}
					}
					else{
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									Toast.makeText(getActivity(), header.getString("message"), Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
			// Back on the UI thread, later() builds the spinner and wheels from what was parsed,
			// then a second request refreshes the cached copy in the background.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					later();
					// Started only after later() has run, so the refresh does not delay the first
					// display.
					new Thread(GetSimul).start();
					try{
						if (progress.isShowing()) {
							progress.dismiss();
						}}
					catch(Exception e){e.printStackTrace();}

				}
			});}};





			/**
			 * Runs getSimul again and discards the reply; its only lasting effect is the "SIMUL"
			 * file that getSimul writes on success.
			 */
			Runnable GetSimul = new Runnable() {
				@Override
				public void run() {
					getSimul();
				}
			};

			/**
			 * POSTs to the simulator URL with basic credentials taken from string resources, reads
			 * the whole body as UTF-8 and stores it in the "SIMUL" text file before returning it.
			 * Any exception, including a network failure, yields the string "error", which
			 * loadTask treats like an empty reply. It blocks, so it must run off the UI thread,
			 * and it needs the fragment attached for getString and getActivity.
			 */
			public String getSimul(){

				String json = "error";
				try {
					DefaultHttpClient client = com.obbera.roaming.utils.Utils.getHTTPClient();

					AuthScope authscope = AuthScope.ANY;
					// AuthScope.ANY offers the credentials to whichever host and realm challenge
					// the request.
					UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(getString(R.string.security_key),getString(R.string.security_value));
					client.getCredentialsProvider().setCredentials(authscope,credentials);
					HttpPost postRequest = new HttpPost(getString(R.string.url_simul));
					postRequest.setHeader("charset", "utf-8");
					HttpResponse response = client.execute(postRequest);

					HttpEntity res = response.getEntity();
					InputStream res_in = res.getContent();

					// Lines are re-joined with "\n", so the returned text ends with a newline,
					// which the JSON parser treats as whitespace.
					BufferedReader reader = new BufferedReader(new InputStreamReader(res_in, "UTF-8"), 8);
					StringBuilder sBuilder = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sBuilder.append(line + "\n");
					}
					res_in.close();
					json = sBuilder.toString();
					// The body is cached whatever its header status, so a later load without
					// network parses this same reply.
					Utils.saveTextFile("SIMUL", json, getActivity());

				} catch (Exception e) {
					e.printStackTrace();
				}
				return json;
			}





			/**
			 * Runs on the UI thread after loadTask's parse. It installs the contract spinner,
			 * creates the five wheels with their scroll listeners, applies the classique flags of
			 * pdepuis (the spinner starts at position 0), prices everything once and closes the
			 * search panel.
			 */
			private void later() {
				System.out.println("later");
				contrat =(Spinner)view.findViewById(R.id.contrat);
				// Spinner entries come from RoamingTarifs.titleContrats. updateData reads that
				// same list by position and looks the name up in contrats, so both must name the
				// same contracts.
				ContratAdapter contratAdapter = new ContratAdapter(RoamingTarifs.titleContrats);
				contrat.setAdapter(contratAdapter);
				contrat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
						contratId=position;
						try {
							// Child 0 is taken as the selected-item view to recolor; the try
							// covers it being absent or not a TextView.
							TextView t = (TextView) arg0.getChildAt(0);
							t.setTextColor(getResources().getColor(R.color.spinnersel));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Same flag rules as a departure pick, applied to the new contract
						// position. The mention label is shown only for plafonne (position 2) and
						// hidden for the other two.
						switch (contrat.getSelectedItemPosition()) {
						case 0 :// classique
							String forfait = pdepuis.getClassique_active();
							String forfaitData = pdepuis.getClassique_data_active();
							String forfaitMms = pdepuis.getClassique_mms_active();
							((TextView)view.findViewById(R.id.mention)).setVisibility(View.INVISIBLE);
							if(forfait.equals("false")){
								v1Valid.setVisibility(View.VISIBLE);
								v2Valid.setVisibility(View.VISIBLE);
								v3Valid.setVisibility(View.VISIBLE);
								v4Valid.setVisibility(View.VISIBLE);
								v5Valid.setVisibility(View.VISIBLE);
								emisActive = recusActive=smsActive=mmsActive=dataActive=false;
							}
							else{
								v1Valid.setVisibility(View.GONE);
								emisActive = true;
								v2Valid.setVisibility(View.GONE);
								recusActive = true;
								v3Valid.setVisibility(View.GONE);
								smsActive = true;
								if(forfaitMms.equals("false")){
									v4Valid.setVisibility(View.VISIBLE);
									mmsActive = false;
								}
								else{
									v4Valid.setVisibility(View.GONE); 
									mmsActive = true;
								}
								if(forfaitData.equals("false")){
									v5Valid.setVisibility(View.VISIBLE);
									dataActive = false;
								}
								else{
									v5Valid.setVisibility(View.GONE);
									dataActive = true;
								}
							}
							break;
						case 1 :// jawal
							String forfait2 = pdepuis.getJawal_active();
							String forfaitData2 = pdepuis.getJawal_data_active();
							String forfaitMms2 = pdepuis.getJawal_mms_active();
							((TextView)view.findViewById(R.id.mention)).setVisibility(View.INVISIBLE);
							if(forfait2.equals("false")){
								v1Valid.setVisibility(View.VISIBLE);
								v2Valid.setVisibility(View.VISIBLE);
								v3Valid.setVisibility(View.VISIBLE);
								v4Valid.setVisibility(View.VISIBLE);
								v5Valid.setVisibility(View.VISIBLE);
								emisActive = recusActive=smsActive=mmsActive=dataActive=false;
							}
							else{
								v1Valid.setVisibility(View.GONE);
								emisActive = true;
								v2Valid.setVisibility(View.GONE);
								recusActive = true;
								v3Valid.setVisibility(View.GONE);
								smsActive = true;
								if(forfaitMms2.equals("false")){
									v4Valid.setVisibility(View.VISIBLE);
									mmsActive = false;
								}
								else{
									v4Valid.setVisibility(View.GONE); 
									mmsActive = true;
								}
								if(forfaitData2.equals("false")){
									v5Valid.setVisibility(View.VISIBLE);
									dataActive = false;
								}
								else{
									v5Valid.setVisibility(View.GONE);
									dataActive = true;
								}
							}

							break;
						case 2 ://plafonne
							String forfaitP = pdepuis.getPlafonne_active();
							String forfaitDataP = pdepuis.getPlafonne_data_active();
							String forfaitMmsP = pdepuis.getPlafonne_mms_active();
							((TextView)view.findViewById(R.id.mention)).setVisibility(View.VISIBLE);
							if(forfaitP.equals("false")){
								v1Valid.setVisibility(View.VISIBLE);
								v2Valid.setVisibility(View.VISIBLE);
								v3Valid.setVisibility(View.VISIBLE);
								v4Valid.setVisibility(View.VISIBLE);

								v5Valid.setVisibility(View.VISIBLE);
								emisActive = recusActive=smsActive=mmsActive=dataActive=false;
							}
							else{
								v1Valid.setVisibility(View.GONE);
								emisActive = true;
								v2Valid.setVisibility(View.GONE);
								recusActive = true;
								v3Valid.setVisibility(View.GONE);
								smsActive = true;
								if(forfaitMmsP.equals("false")){
									v4Valid.setVisibility(View.VISIBLE);
									mmsActive = false;
								}
								else{
									v4Valid.setVisibility(View.GONE); 
									mmsActive = true;
								}
								if(forfaitDataP.equals("false")){
									v5Valid.setVisibility(View.VISIBLE);
									dataActive = false;
								}
								else{
									v5Valid.setVisibility(View.GONE);
									dataActive = true;
								}
							}
							break;

						}
						// Prices with the flags just computed for the new contract and the current
						// source and destination.
						updateData(contratId, emisActive, recusActive, smsActive, mmsActive, dataActive);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {}
				});

				// Each wheel is cyclic with three rows visible. Its adapter is created with the
				// stored index as current, so that row is drawn highlighted.
				emis = (WheelView) view.findViewById(R.id.emis);
				emis.setViewAdapter(new WheelAdapter(getActivity(),listEmis,current1,false));
				emis.setCyclic(true);
				emis.setVisibleItems(3);
				OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
					@Override
					public void onScrollingStarted(WheelView wheel) {	}

					// When a scroll stops, the stop index is stored, the adapter is rebuilt so the
					// highlight follows it, and UpdateEmis reprices this line and the total off
					// the UI thread.
					@Override
					public void onScrollingFinished(WheelView wheel) {
						System.out.println("finished");
						System.out.println(emis.getCurrentItem());
						current1=emis.getCurrentItem();
						emis.setViewAdapter(new WheelAdapter(getActivity(),listEmis,current1,false));
						new UpdateEmis().execute();

					}
				};
				emis.addScrollingListener(scrollListener);




				// Received, SMS and MMS wheels follow the emitted pattern, each with its own index
				// field and update task.
				recus = (WheelView) view.findViewById(R.id.recus);
				recus.setViewAdapter(new WheelAdapter(getActivity(),listRecus,current2,false));
				recus.setCyclic(true);
				recus.setVisibleItems(3);
				OnWheelScrollListener scrollListener2 = new OnWheelScrollListener() {
					@Override
					public void onScrollingStarted(WheelView wheel) {	}

					@Override
					public void onScrollingFinished(WheelView wheel) {
						System.out.println("finished");
						System.out.println(recus.getCurrentItem());
						current2=recus.getCurrentItem();
						recus.setViewAdapter(new WheelAdapter(getActivity(),listRecus,current2,false));
						new UpdateRecus().execute();
					}
				};
				recus.addScrollingListener(scrollListener2);




				sms = (WheelView) view.findViewById(R.id.sms);
				sms.setViewAdapter(new WheelAdapter(getActivity(),listSMS,current3,false));
				sms.setCyclic(true);
				sms.setVisibleItems(3);
				OnWheelScrollListener scrollListener3 = new OnWheelScrollListener() {
					@Override
					public void onScrollingStarted(WheelView wheel) {	}

					@Override
					public void onScrollingFinished(WheelView wheel) {
						System.out.println("finished");
						System.out.println(sms.getCurrentItem());
						current3=sms.getCurrentItem();
						sms.setViewAdapter(new WheelAdapter(getActivity(),listSMS,current3,false));
						new UpdateSMS().execute();
					}
				};
				sms.addScrollingListener(scrollListener3);



				mms = (WheelView) view.findViewById(R.id.mms);
				mms.setViewAdapter(new WheelAdapter(getActivity(),listMMS,current4,false));
				mms.setCyclic(true);
				mms.setVisibleItems(3);
				OnWheelScrollListener scrollListener4 = new OnWheelScrollListener() {
					@Override
					public void onScrollingStarted(WheelView wheel) {	}

					@Override
					public void onScrollingFinished(WheelView wheel) {
						System.out.println("finished");
						System.out.println(mms.getCurrentItem());
						current4=mms.getCurrentItem();
						mms.setViewAdapter(new WheelAdapter(getActivity(),listMMS,current4,false));
						new UpdateMMS().execute();
					}
				};
				mms.addScrollingListener(scrollListener4);



				dataW = (WheelView) view.findViewById(R.id.data);
				// The data wheel passes true, so each row shows the "Ko" unit label.
				dataW.setViewAdapter(new WheelAdapter(getActivity(),listData,current5,true));
				dataW.setCyclic(true);
				dataW.setVisibleItems(3);
				OnWheelScrollListener scrollListener5 = new OnWheelScrollListener() {
					@Override
					public void onScrollingStarted(WheelView wheel) {	}

					@Override
					public void onScrollingFinished(WheelView wheel) {
						System.out.println("finished");
						System.out.println(dataW.getCurrentItem());
						current5=dataW.getCurrentItem();
						dataW.setViewAdapter(new WheelAdapter(getActivity(),listData,current5,true));
						new UpdateData().execute();
					}
				};
				dataW.addScrollingListener(scrollListener5);


				// Initial flags use the classique getters because the spinner starts on position
				// 0. They match the spinner listener's case 0, except that the mention label is
				// left as the layout set it.
				String forfait = pdepuis.getClassique_active();
				String forfaitData = pdepuis.getClassique_data_active();
				String forfaitMms = pdepuis.getClassique_mms_active();
				if(forfait.equals("false")){
					v1Valid.setVisibility(View.VISIBLE);
					v2Valid.setVisibility(View.VISIBLE);
					v3Valid.setVisibility(View.VISIBLE);
					v4Valid.setVisibility(View.VISIBLE);
					v5Valid.setVisibility(View.VISIBLE);
					dataActive =mmsActive=smsActive = recusActive = emisActive = false;
				}
				else{
					v1Valid.setVisibility(View.GONE);
					emisActive = true;
					v2Valid.setVisibility(View.GONE);
					recusActive = true;
					v3Valid.setVisibility(View.GONE);
					smsActive = true;
					if(forfaitMms.equals("false")){
						v4Valid.setVisibility(View.VISIBLE);
						mmsActive = false;
					}
					else{
						v4Valid.setVisibility(View.GONE); 
						mmsActive = true;
					}
					if(forfaitData.equals("false")){
						v5Valid.setVisibility(View.VISIBLE);
						dataActive = false;
					}
					else{
						v5Valid.setVisibility(View.GONE);
						dataActive = true;
					}
				}
				// Prices once with contract position 0, so the rows show values before the user
				// touches anything.
				updateData(0, emisActive, recusActive, smsActive, mmsActive, dataActive);
				hide();

			}


			/**
			 * id is a spinner position into RoamingTarifs.titleContrats. Each line costs quantity
			 * * tarif + frais_ajoute, and it is "0" when the line is inactive or its wheel is at
			 * index 0. Example: 10 minutes at 2,50 with 1,00 fees gives 26.00.
			 */
			private void updateData(int id,boolean emisActive,boolean recusActive,boolean smsActive,boolean mmsActive,boolean dataActive) {
				String vemis ;
				String vrecus;
				String vsms;
				String vmms;
				String vdata;

				// Contract name by spinner position. If no parsed contract has that name, tarifs
				// stays empty and the method returns without touching the rows.
				String contr = RoamingTarifs.titleContrats.get(id);
				ArrayList<Tarif2> tarifs = new ArrayList<Tarif2>();
				for(Contrat2 con:contrats){
					if(con.getContrat().equals(contr)){
						tarifs=con.getTarifs();
						break;
					}
				}
				ArrayList<Simulateur> tarifValues = new ArrayList<Simulateur>();
				for(Tarif2 tar:tarifs){
					// Zone ids are compared as strings. Without a tariff for the pair, tarifValues
					// stays empty and nothing is priced.
					if(tar.getZone_emission().equals(source) && tar.getZone_reception().equals(destination)){
						tarifValues=tar.getTarifsValues();
						break;
					}
				}
				// With no tariff for the zone pair, the rows and calculs keep their previous
				// values.
				if (tarifValues.isEmpty())
					return;
				System.out.println(tarifValues);
				// calculs is rebuilt only here; the wheel tasks read the most recent version.
				calculs = new ArrayList<CalculSimulateur>();

				for(int i=0;i<type.size();i++){
					CalculSimulateur cs = new CalculSimulateur();
					// tarifValues is indexed by type position, which relies on loadTask adding the
					// five entries in type order.
					Simulateur simulateur = tarifValues.get(i);
					try{
						// Fees and tarifs may use a decimal comma, so "1,50" becomes 1.50; text
						// that still fails to parse counts as 0.
						cs.setAjout(Double.parseDouble(simulateur.getFrais().replace(",", ".")));
					}catch(Exception e){ cs.setAjout(0); e.printStackTrace();}
					try{cs.setVal(Double.parseDouble(simulateur.getTarif().replace(",", ".")));
					}catch(Exception e){ cs.setVal(0); e.printStackTrace();}
					cs.setDevise(simulateur.getDevise());
					cs.setVisible(simulateur.getVisible().equals("true"));
					calculs.add(cs);
				}

				// Only the first line's currency decides the total's mode.
				devise=(calculs.get(0).getDevise().toLowerCase().equals("dh"))?"DH":"";
				
				// Example: a wheel at index 62 ("1H20", value 80) with tarif 2.00 and fees 1.00
				// gives 80 * 2.00 + 1.00 = 161.00.
				vemis=(emisActive)?(emis.getCurrentItem()!=0)?
						df.format((listEmisVal.get(emis.getCurrentItem()) * calculs.get(0).getVal()) + calculs.get(0).getAjout()):"0":"0";
				somme1=Double.parseDouble(vemis.replace(",", "."));
				tEmis.setText(vemis);
				tv1.setText(calculs.get(0).getDevise());
				
				vrecus=(recusActive)?(recus.getCurrentItem()!=0)?
						df.format((listRecusVal.get(recus.getCurrentItem()) * calculs.get(1).getVal()) + calculs.get(1).getAjout()):"0":"0";
				somme2=Double.parseDouble(vrecus.replace(",", "."));
				tRecus.setText(vrecus);
				tv2.setText(calculs.get(1).getDevise());
				
				// SMS and MMS use the number in the label itself: index 5 is "5", so the price is
				// 5 * tarif + fees.
				vsms=(smsActive)?(sms.getCurrentItem()!=0)?
						df.format((Integer.parseInt(listSMS.get(sms.getCurrentItem())) * calculs.get(2).getVal()) + calculs.get(2).getAjout()):"0":"0";
				somme3=Double.parseDouble(vsms.replace(",", "."));
				tSms.setText(vsms);
				tv3.setText(calculs.get(2).getDevise());
				
				vmms=(mmsActive)?(mms.getCurrentItem()!=0)?
						df.format((Integer.parseInt(listMMS.get(mms.getCurrentItem())) * calculs.get(3).getVal()) + calculs.get(3).getAjout()):"0":"0";
				somme4=Double.parseDouble(vmms.replace(",", "."));
				tMms.setText(vmms);
				tv4.setText(calculs.get(3).getDevise());
				
				vdata=(dataActive)?(dataW.getCurrentItem()!=0)?
						df.format((listDataVal.get(dataW.getCurrentItem()) * calculs.get(4).getVal()) + calculs.get(4).getAjout()):"0":"0";
				somme5=Double.parseDouble(vdata.replace(",", "."));
				// Indices above 13 are 50 Mo and up (index 13 is 40 Mo). For these, the shown
				// amount is rounded up to a whole number, so 12.30 shows as 13. In this method
				// somme5 was taken before this rounding.
				if(dataW.getCurrentItem()>13){
					vdata=(int)Math.ceil(Double.parseDouble(vdata.replace(",", ".")))+"";	

				}
				tData.setText(vdata);
				tv5.setText(calculs.get(4).getDevise());
				// Calls, SMS and MMS are always summed; data joins the total only in DH mode.
				double sommeG=somme1+somme2+somme3+somme4;
				if(devise.toLowerCase().equals("dh")){
					sommeG+=somme5;
					plus.setText("");
					total.setText(df.format(sommeG)+"DH");
				}else{
					// In the other mode the data amount is shown separately as an out-of-bundle DH
					// charge. The total of the other four lines is shown as a duration through
					// getTime, truncated to a whole number, so 125.9 becomes 125, shown as "2 min
					// 5 sec".
					plus.setText((somme5==0)?" + 0"+" DH "+"hors forfait":"+ "+somme5+" DH "+"hors forfait");	
					total.setText(
							getTime((int) sommeG)
							);}
				tdevise.setText(devise);
			}


			/**
			 * Splits a count of seconds into hours, minutes and seconds. Zero hours or minutes are
			 * omitted, but seconds always appear. Example: 3725 gives 1 h with 125 left, then 2
			 * min with 5 left, so "1 h 2 min 5 sec"; 45 gives "45 sec" and 0 gives "0 sec".
			 */
			private String getTime(int sec) {
				int num_seconds = sec;
				int hours = num_seconds / 3600;
				num_seconds = num_seconds  - (hours * 3600); 
				int minutes = num_seconds / 60;
				num_seconds = num_seconds  - (minutes * 60); 
				int seconds = num_seconds ; 
				String time = "";
				time+=(hours==0)?"":hours+" h ";
				time+=(minutes==0)?"":minutes+" min ";
				time+=seconds+" sec";
				return time;
			}

			/**
			 * Spinner adapter over contract names. It does not override getDropDownView, so
			 * BaseAdapter's default draws the drop-down rows with the same getView.
			 */
			private class ContratAdapter extends BaseAdapter implements SpinnerAdapter {
				private final List<String> data;

				public ContratAdapter(List<String> data) {
					this.data = data;
				}

				@Override
				public int getCount() {
					return data.size();
				}

				@Override
				public Object getItem(int position) {
					return data.get(position);
				}

				@Override
				public long getItemId(int i) {
					return i;
				}

				/**
				 * Reuses a recycled row when one is given, otherwise inflates the platform
				 * one-line item. Color and size are reapplied either way.
				 */
				@Override
				public View getView(int position, View recycle, ViewGroup parent) {
					TextView text;

					if (recycle != null) {
						text = (TextView) recycle;
					} else {
						text = (TextView) getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
					}

					text.setTextColor(getResources().getColor(R.color.spinner));
					text.setTextSize(getResources().getInteger(R.integer.typeint));

					text.setText(data.get(position));
					return text;
				}

			}

			/**
			 * Toggles the search panel: closes it if open, otherwise opens it for the side named
			 * by id.
			 */
			private void recherche(String id){
				if((Boolean) recherche.getTag()){
					hide();
				}
				else{
					show(id);
				}
			}

			/**
			 * id "1" resets and clears the departure field and refilters arrival by its current
			 * text; any other id does the reverse.
			 */
			private void show(String id){
				// Utils.tag is set before the setText("") inside the adapters, so the text
				// watchers skip their opening block for that change.
				Utils.tag = true;
				if (id.equals("1")) {
					updateAdapter1(null, true);
					updateAdapter2(null, false);
				} else {
					updateAdapter1(null, false);
					updateAdapter2(null, true);
				}
				recherche.setTag(true);
				recherche.setVisibility(View.VISIBLE);

			}

			/**
			 * Closes the panel and clears both open markers, which lets the next typed character
			 * in a touched field reopen it.
			 */
			private void hide(){
				Utils.tag = false;
				recherche.setTag(false);
				recherche.setVisibility(View.GONE);
			}


			/**
			 * r1 opens the panel for the departure side and r2 for the arrival side.
			 */
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.r1:
					recherche("1");
					break;
				case R.id.r2:
					recherche("2");
					break;
				}
			}

			/**
			 * With a null tag and clearText, shows all countries and empties the departure field.
			 * Otherwise it keeps the countries whose name starts with the field's text, ignoring
			 * case, so "fr" keeps France. It works on a copy, so data itself is never filtered.
			 */
			private void updateAdapter1(String tag, boolean clearText){
				System.out.println("adap1");
				ArrayList<Pays> temp = (ArrayList<Pays>) data.clone();
				if(tag==null && clearText){adapter1 = new RechercheAdapter(getActivity(),R.layout.elem_recherche,temp);
				// setText("") fires afterTextChanged, which calls back with an empty tag and
				// rebuilds listPaysDepuis as the full list, keeping item clicks aligned with this
				// unfiltered adapter.
				depuis.setText("");}
				else{
					listPaysDepuis = new ArrayList<Pays>();
					System.out.println(depuis.getText().toString().toLowerCase());
					for(Pays p: temp){
						if(p.getPays().toLowerCase().startsWith(depuis.getText().toString().toLowerCase())){
							listPaysDepuis.add(p);
						}
					}
					adapter1 = new RechercheAdapter(getActivity(),R.layout.elem_recherche,listPaysDepuis);
				}
				lDepuis.setAdapter(adapter1);
			}

			/**
			 * Same as updateAdapter1 for the arrival field, except that the candidates also
			 * include a MAROC entry with zone id "1". That entry is absent from the departure
			 * list, and typing "ma" matches it here.
			 */
			private void updateAdapter2(String tag, boolean clearText){
				System.out.println("adap2");

				ArrayList<Pays> temp = (ArrayList<Pays>) data.clone();
				Pays maroc = new Pays();
				maroc.setZone_id("1");
				maroc.setPays("MAROC");
				maroc.setDrapeau("i1a50ec7dd968f00075b53c1811f13288");
				temp.add(maroc);

				if(tag==null && clearText){adapter2 = new RechercheAdapter(getActivity(),R.layout.elem_recherche,temp);vers.setText("");}
				else{
					listPaysVers = new ArrayList<Pays>();
					for(Pays p: temp){
						if(p.getPays().toLowerCase().startsWith(vers.getText().toString().toLowerCase())){
							listPaysVers.add(p);
						}
					}
					adapter2 = new RechercheAdapter(getActivity(),R.layout.elem_recherche,listPaysVers);}
				lVers.setAdapter(adapter2);
			}

			/**
			 * Country row adapter; each row shows the flag and name of data.get(position).
			 */
			public class RechercheAdapter extends ArrayAdapter<Pays> {
				ArrayList<Pays> data ;
				Context context;
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				public RechercheAdapter(Context context, int textViewResourceId,ArrayList<Pays> d) {
					super(context, textViewResourceId,d);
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
					Pays p = data.get(position);
					// A new row is inflated on every call, and convertView is not reused.
					convertView = inflater.inflate(R.layout.elem_recherche, null);
					ImageView drap = (ImageView) convertView.findViewById(R.id.drap);

					Bitmap bm;
					System.out.println(p.getDrapeau());

					Drawable d;
					// A base64 flag takes precedence. Otherwise the flag name is looked up as a
					// drawable, falling back to defaultflag when the lookup returns id 0.
					if(p.getDrapeau64()!=null){
						d=Utils.getBitmapFromBase64FullSize(p.getDrapeau64(), getContext());}
					else{
						int resourceId = getResources().getIdentifier(p.getDrapeau(), "drawable", getActivity().getPackageName());
						if(resourceId==0){
							resourceId = getResources().getIdentifier("defaultflag", "drawable", getActivity().getPackageName());
						}
						d = getResources().getDrawable(resourceId);
					}
					// The drawable is cast to BitmapDrawable, so flag resources must be bitmaps.
					bm= ((BitmapDrawable) d).getBitmap();
					bm=Bitmap.createBitmap(bm);
					// The is_siii resource picks a scale: 1 keeps the size, 2 gives 0.8, 4 gives
					// 1.3 and any other value 0.7. For example, a 40x30 flag at 0.8 becomes 32x24.
					if(getActivity().getResources().getInteger(R.integer.is_siii)==1)
						bm = Bitmap.createScaledBitmap(bm,bm.getWidth()*1, bm.getHeight()*1, true);
					else if(getActivity().getResources().getInteger(R.integer.is_siii)==2)
						bm = Bitmap.createScaledBitmap(bm,(int)(bm.getWidth()*0.8), (int)(bm.getHeight()*0.8), true);
					else if(getActivity().getResources().getInteger(R.integer.is_siii)==4)
						bm = Bitmap.createScaledBitmap(bm,(int)(bm.getWidth()*1.3), (int)(bm.getHeight()*1.3), true);

					else
						bm = Bitmap.createScaledBitmap(bm,(int)(bm.getWidth()*0.7), (int)(bm.getHeight()*0.7), true);
					drap.setImageBitmap(bm);

					TextView nom = (TextView) convertView.findViewById(R.id.nom);

					nom.setText(p.getPays());
					return convertView;
				}
			}

			/**
			 * Text adapter for the wheels that draws the value in R.id.val and a unit in R.id.ind.
			 * current is fixed at construction, which is why each scroll listener builds a new
			 * adapter to move the highlight.
			 */
			private class WheelAdapter extends AbstractWheelTextAdapter{
				ArrayList<String> data;
				int current;
				boolean visible;
				protected WheelAdapter(Context context,ArrayList<String> data,int cur,boolean visible) {
					super(context, R.layout.simul,0);
					this.data=data;
					current=cur;
					this.visible = visible;
					setItemTextResource(R.id.ind);
				}

				@Override
				public View getItem(int index, View cachedView, ViewGroup parent) {
					final String elem = data.get(index);
					View view = cachedView;
					if(view==null){
						view = super.getItem(index, cachedView, parent);
					}
					TextView val = (TextView)view.findViewById(R.id.val);
					// The highlighted row uses the valid color; other rows get the nonvalid color,
					// a white background and a normal typeface.
					if(current==index){
						val.setTextColor(getResources().getColor(R.color.valid));
					}
					else{
						val.setTextColor(getResources().getColor(R.color.nonvalid));
						view.setBackgroundColor(Color.parseColor("#ffffff"));
						val.setTypeface(null, Typeface.NORMAL);
					}
					val.setText(elem);
					TextView ind = (TextView)view.findViewById(R.id.ind);
					// Only the data wheel passes visible as true and shows "Ko" next to each
					// value.
					if(visible){
						ind.setText("Ko");	
					}else{
						ind.setText("");
					}
					final View mV = view;
					// remember the row height once the view has been laid out
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							// Only the first non-zero height is kept, in the static childHeight
							// and in the "height" text file. If a row still measures 0,
							// childHeight stays 0 and a later row tries again.
							if(childHeight==0){
								childHeight=mV.getHeight();
								System.out.println("------------------------"+mV.getHeight());
								Utils.saveTextFile("height", mV.getHeight()+"", context);
							}

						}
					}, 200);
					return view;
				}

				@Override
				public int getItemsCount() {
					return data.size();
				}

				/**
				 * Returns empty text for the superclass's R.id.ind binding; getItem then sets both
				 * text views itself.
				 */
				@Override
				protected CharSequence getItemText(int index) {
					return "";
				}

			}
			/**
			 * Reprices only the emitted-calls line after its wheel stops. The amount and total are
			 * computed in doInBackground, and onPostExecute writes them to the views on the UI
			 * thread. It reads calculs and somme2..somme5 as left by the last updateData or task,
			 * and the total follows the same DH-or-duration rule as updateData.
			 */
			class UpdateEmis extends AsyncTask<Void, Void, Void> {
				String p;
				String t;
				String vemis;
				@Override
				protected Void doInBackground(Void... params) {
					// Index 0 gives "0"; any other index gives value * tarif + fees, so 30 minutes
					// at 1.20 with 0.50 fees is 36.50.
					vemis = (emis.getCurrentItem()!=0)?
							df.format((listEmisVal.get(emis.getCurrentItem()) * calculs.get(0).getVal()) + calculs.get(0).getAjout()):"0";
					somme1=Double.parseDouble(vemis.replace(",", "."));
					double sommeG=somme1+somme2+somme3+somme4;
					if(devise.toLowerCase().equals("dh")){
						sommeG+=somme5;
						p="";
						t=df.format(sommeG)+" DH";
					}else{
						p=(somme5==0)?" + 0"+" DH "+"hors forfait":" + "+somme5+" DH "+"hors forfait";	
						t=getTime((int) sommeG);
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					tEmis.setText(vemis);
					tv1.setText(calculs.get(0).getDevise());
					tdevise.setText(devise);
					plus.setText(p);
					total.setText(t);
					super.onPostExecute(result);
				}
			}
			/**
			 * Same as UpdateEmis for received calls, using calculs index 1 and somme2.
			 */
			class UpdateRecus extends AsyncTask<Void, Void, Void> {
				String p;
				String t;
				String vrecus;
				@Override
				protected Void doInBackground(Void... params) {
					vrecus = (recus.getCurrentItem()!=0)?
							df.format((listRecusVal.get(recus.getCurrentItem()) * calculs.get(1).getVal()) + calculs.get(1).getAjout()):"0";
					somme2=Double.parseDouble(vrecus.replace(",", "."));
					double sommeG=somme1+somme2+somme3+somme4;
					if(devise.toLowerCase().equals("dh")){
						sommeG+=somme5;
						p="";
						t=df.format(sommeG)+" DH";
					}else{
						p=(somme5==0)?" + 0"+" DH "+"hors forfait":" + "+somme5+" DH "+"hors forfait";	
						t=getTime((int) sommeG);
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					tRecus.setText(vrecus);
					tv2.setText(calculs.get(1).getDevise());

					tdevise.setText(devise);
					plus.setText(p);
					total.setText(t);
					super.onPostExecute(result);
				}
			}
			/**
			 * Same for SMS, using calculs index 2 and somme3; the label itself is the message
			 * count.
			 */
			class UpdateSMS extends AsyncTask<Void, Void, Void> {
				String p;
				String t;
				String vsms;
				@Override
				protected Void doInBackground(Void... params) {
					vsms = (sms.getCurrentItem()!=0)?
							df.format((Integer.parseInt(listSMS.get(sms.getCurrentItem())) * calculs.get(2).getVal()) + calculs.get(2).getAjout()):"0";

					somme3=Double.parseDouble(vsms.replace(",", "."));
					double sommeG=somme1+somme2+somme3+somme4;
					if(devise.toLowerCase().equals("dh")){
						sommeG+=somme5;
						p="";
						t=df.format(sommeG)+" DH";
					}else{
						p=(somme5==0)?" + 0"+" DH "+"hors forfait":" + "+somme5+" DH "+"hors forfait";	
						t=getTime((int) sommeG);
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					tSms.setText(vsms);
					tv3.setText(calculs.get(2).getDevise());

					tdevise.setText(devise);
					plus.setText(p);
					total.setText(t);
					super.onPostExecute(result);
				}
			}
			/**
			 * Same for MMS, using calculs index 3 and somme4; the label itself is the message
			 * count.
			 */
			class UpdateMMS extends AsyncTask<Void, Void, Void> {
				String p;
				String t;
				String vmms;
				@Override
				protected Void doInBackground(Void... params) {
					vmms = (mms.getCurrentItem()!=0)?
							df.format((Integer.parseInt(listMMS.get(mms.getCurrentItem())) * calculs.get(3).getVal()) + calculs.get(3).getAjout()):"0";
					somme4=Double.parseDouble(vmms.replace(",", "."));
					double sommeG=somme1+somme2+somme3+somme4;
					if(devise.toLowerCase().equals("dh")){
						sommeG+=somme5;
						p="";
						t=df.format(sommeG)+" DH";
					}else{
						p=(somme5==0)?" + 0"+" DH "+"hors forfait":" + "+somme5+" DH "+"hors forfait";	
						t=getTime((int) sommeG);
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					tMms.setText(vmms);
					tv4.setText(calculs.get(3).getDevise());

					tdevise.setText(devise);
					plus.setText(p);
					total.setText(t);
					super.onPostExecute(result);
				}
			}

			/**
			 * Data counterpart using calculs index 4 and somme5. Here the rounding for indices
			 * above 13 happens before somme5 is set, so the total uses the rounded amount;
			 * onPostExecute leaves tdevise unchanged.
			 */
			class UpdateData extends AsyncTask<Void, Void, Void> {
				String p;
				String t;
				String vdata;
				@Override
				protected Void doInBackground(Void... params) {
					vdata = (dataW.getCurrentItem()!=0)?
							df.format((listDataVal.get(dataW.getCurrentItem()) * calculs.get(4).getVal()) + calculs.get(4).getAjout()):"0";
					if(dataW.getCurrentItem()>13){
						vdata=(int) Math.ceil(Double.parseDouble(vdata.replace(",", ".")))+"";	
					}
					System.out.println(vdata);
				somme5=Double.parseDouble(vdata.replace(",", "."));
				double sommeG=somme1+somme2+somme3+somme4;
				if(devise.toLowerCase().equals("dh")){
					sommeG+=somme5;
					p="";
					t=df.format(sommeG)+" DH";
				}else{
					p=(somme5==0)?" + 0"+" DH "+"hors forfait":" + "+somme5+" DH "+"hors forfait";	
					t=getTime((int) sommeG);
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				tData.setText(vdata);
				tv5.setText(calculs.get(4).getDevise());
				plus.setText(p);
				total.setText(t);
				super.onPostExecute(result);

			}
			}
			/**
			 * The analytics session opens when the fragment starts and closes when it stops; 10000
			 * ms is the continuation window passed to the agent.
			 */
			@Override
			public void onStart() {
				super.onStart();
				FlurryAgent.onStartSession(getActivity(), getString(R.string.flurry));
				FlurryAgent.setContinueSessionMillis(10000);
			}

			@Override
			public void onStop() {
				super.onStop();
				FlurryAgent.onEndSession(getActivity());
			}
}
