/*
 * Base FragmentActivity that builds a shared header, keeps four content fragments and toggles a
 * slide-in menu under the header; a click on a menu item swaps the fragment shown in the content
 * area. A subclass must call setmParentView before initHeader or showApplicationMenu, because both
 * add views to mParentView. It must also call init before the menu opens, so that the fragment
 * fields and the selected item exist. The header title, the buttons, the menu and the context are
 * static fields, so other classes reach them without a reference, and the most recent caller
 * overwrites them. The network callbacks only log.
 */
package com.obbera.roaming.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbera.roaming.MainActivity;
import com.obbera.roaming.R;
import com.obbera.roaming.fragments.AproposFragment;
import com.obbera.roaming.fragments.BaseFragment;
import com.obbera.roaming.fragments.RoamingBonPlans;
import com.obbera.roaming.fragments.RoamingSimulateur2;
import com.obbera.roaming.fragments.RoamingTarifs;
import com.obbera.roaming.ws.WSTask;

import java.util.ArrayList;

/**
 * Base activity holding the application header, the menu fragments and
 * showing/hiding the application menu below the header.
 * 
 */
public class BaseActivity extends FragmentActivity implements NetworkJobCallBack, View.OnClickListener {
    private static final String TAG = "BaseActivity";

    private WSTask mWSTask;

	/* Header object */
	public static TextView mHeaderTitle;
	private ViewGroup mParentView;

	/* Loading the application menu when goes below icon is clicked */
	private boolean isMenuVisible;
	private int mSelectedMenuItem;
	private RelativeLayout mApplicationHeader;
	private RelativeLayout mLoadingLayout;

	/* Menu Navigation views */
	public static LinearLayout mApplicationMenu;
	private ArrayList<BaseFragment> menuFragments;

	/* Four Menu Items of the application menu */
	RelativeLayout mMenuItemOne, mMenuItemTwo, mMenuItemThree, mMenuItemFour;
	ImageButton mMenuItemOneIcon, mMenuItemTwoIcon, mMenuItemThreeIcon,
	mMenuItemFourIcon;
	public static Context context;

	public static boolean desconnect;

	private MainActivity activity;
	private RoamingSimulateur2 roamingSimulateur;
	public RoamingBonPlans roamingBonPlans;
	public static RoamingTarifs roamingTarifs;
	private AproposFragment aproposFragment;

	public static Button Retour;
	public static Button MENU;

	public static BaseActivity baseActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState makes the framework start fresh rather than
		// restore saved fragments.
		super.onCreate(null);
		// No layout is set in this method, so the lookup depends on what the subclass has already
		// set; showApplicationMenu later replaces this reference with a newly inflated menu.
		mApplicationMenu = ((LinearLayout) findViewById(R.id.Menu));
		// The add*Fragment methods read this static context to reach the input method service.
		context = this;
	}

	/**
	 * Called to retrieve per-instance state from an activity before being
	 * killed so that the state can be restored in onCreate() or
	 * onRestoreInstanceState() (the Bundle populated by this method will be
	 * passed to both).
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/** on RestoreInstance **/
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Initialize the application header
	 */
	public void initHeader() {
		// The header is inflated without a parent, so its layout params are built and set by hand
		// just below.
		mApplicationHeader = (RelativeLayout) getLayoutInflater().inflate(R.layout.header, null);
		LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerLayoutParams.gravity = Gravity.TOP;
		mApplicationHeader.setLayoutParams(headerLayoutParams);
		mHeaderTitle = (TextView) mApplicationHeader.findViewById(R.id.headerTitle);
		// This padded starting title is replaced whenever an add*Fragment method runs.
		mHeaderTitle.setText("   Tarifs   ");

		MENU = (Button) mApplicationHeader.findViewById(R.id.menuBtn);
		MENU.setVisibility(View.VISIBLE);

		Retour = (Button) mApplicationHeader.findViewById(R.id.imaRt);
		// The back button starts hidden; nothing in this class makes it visible again.
		Retour.setVisibility(View.GONE);
		Retour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Pops the top fragment back-stack entry at once; with an empty stack this does
				// nothing and returns false.
				getSupportFragmentManager().popBackStackImmediate();

			}
		});

		// mParentView must already be set through setmParentView, or this throws. The header goes
		// in first, which is why showApplicationMenu inserts the menu at index 1.
		mParentView.addView(mApplicationHeader);

	}

	/**
	 * Sets theme, initializes fragments and sets up menu fragments
	 */
	public void init() {
		// The menu starts hidden, so the first showApplicationMenu call takes the opening path and
		// inflates it.
		setMenuVisible(false);

		/* Set theme for the activity */
		super.setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);

		/* Setting first tab to be selected */
		mSelectedMenuItem = R.id.menu_item_one;

		// Initialising fragments

		roamingBonPlans = new RoamingBonPlans();
		roamingSimulateur = new RoamingSimulateur2();
		roamingTarifs = new RoamingTarifs();
		aproposFragment = new AproposFragment();

		
		/* Adding fragment objects to an array list */
		menuFragments = new ArrayList<BaseFragment>();
		// The list order is BonPlans, Simulateur, Tarifs, Apropos, while menu items one to four
		// open Tarifs, Simulateur, BonPlans and Apropos; handleMenuClick uses the individual
		// fields, not this list.
		menuFragments.add(roamingBonPlans);
		menuFragments.add(roamingSimulateur);
		menuFragments.add(roamingTarifs);
		menuFragments.add(aproposFragment);

	}

	/**
	 * Initialize the application menu and the views
	 */
	public void initMenuItems() {
		/* RelativeLayouts of the application menu */
		mMenuItemOne = (RelativeLayout) findViewById(R.id.menu_item_one);
		mMenuItemTwo = (RelativeLayout) findViewById(R.id.menu_item_two);
		mMenuItemThree = (RelativeLayout) findViewById(R.id.menu_item_three);
		mMenuItemFour = (RelativeLayout) findViewById(R.id.menu_item_four);

		/* Setting click listeners to all the menu item buttons */
		mMenuItemOne.setOnClickListener(this);
		mMenuItemTwo.setOnClickListener(this);
		mMenuItemThree.setOnClickListener(this);
		mMenuItemFour.setOnClickListener(this);

		/* ImageButton icons for textview bg selection */
		mMenuItemOneIcon = (ImageButton) findViewById(R.id.menu_item_one_icon);
		mMenuItemTwoIcon = (ImageButton) findViewById(R.id.menu_item_two_icon);
		mMenuItemThreeIcon = (ImageButton) findViewById(R.id.menu_item_three_icon);
		mMenuItemFourIcon = (ImageButton) findViewById(R.id.menu_item_four_icon);

	}

	/**
	 * Shows the application menu, or hides it when it is visible
	 * 
	 * @param view
	 */
	public void showApplicationMenu(View view) {

		if (isMenuVisible()) {
			setMenuVisible(false);

			// Closing only starts the slide-out animation and hides the current menu view; opening
			// then inflates a new one.
			Animation slideout = AnimationUtils.loadAnimation(this, R.anim.slide_out);

			mApplicationMenu.startAnimation(slideout);
			mApplicationMenu.setVisibility(View.GONE);
		} else {

			// Switches the header button to its open look; handleMenuClick sets it back to
			// btn_menu.
			MENU.setBackgroundResource(R.drawable.header_menu_btn_bg);
			Animation slideUpIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
			mApplicationMenu = (LinearLayout) getLayoutInflater().inflate(R.layout.application_menu, null);
			mApplicationMenu.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams applicationMenuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Places the menu below the view with id applicationHeader; the topMargin of -4 pulls
			// it up 4 pixels so that it overlaps the header edge.
			applicationMenuParams.addRule(RelativeLayout.BELOW, R.id.applicationHeader);
			applicationMenuParams.topMargin = -4;

			mApplicationMenu.setLayoutParams(applicationMenuParams);
			// Index 1 puts the menu right after the header, which initHeader added first.
			mParentView.addView(mApplicationMenu, 1);
			mApplicationMenu.startAnimation(slideUpIn);

			initMenuItems();

			// Reselects the last chosen item. If init has not run, mSelectedMenuItem is 0,
			// findViewById returns null and setSelected throws.
			RelativeLayout selectedLayout = (RelativeLayout) mApplicationMenu.findViewById(mSelectedMenuItem);

			selectedLayout.setSelected(true);

			setMenuVisible(true);
		}
	}

	/* Activity transitions without finish */
	public void goToActivity(Class goToClass) {
		// Defaults to keeping this activity on the stack.
		goToActivity(goToClass, false);
	}

	/* Activity transitions */
	public void goToActivity(Class goToClass, boolean clearTop) {
		Intent intent = new Intent(this, goToClass);
		// Clears all other activities above the one expecting
		if (clearTop) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		startActivity(intent);
		if (clearTop) {
			finish();
		}
	}

	@Override
	public void networkCallStarted() {
		Log.d(TAG, "Starting Network");
	}

	@Override
	public void networkCallFinished(String response) {
		Log.d(TAG, "Finished Network : " + response);
	}

	@Override
	public void networkCallFailed() {
		Log.d(TAG, "Network Failed");
	}

	/**
	 * Handles click on the menu items depending on the click on the menu
	 * button.
	 * 
	 * @param view
	 * @return the id of the clicked view
	 */
	private int handleMenuClick(View view) {
		// Each case shows its fragment, resets the header button, and marks exactly one item and
		// its icon as selected, clearing the other three.
		switch (view.getId()) {
		case R.id.menu_item_one:
			addTarifsFragment();
			MENU.setBackgroundResource(R.drawable.btn_menu);
			mMenuItemOne.setSelected(true);
			mMenuItemTwo.setSelected(false);
			mMenuItemThree.setSelected(false);
			mMenuItemFour.setSelected(false);

			mMenuItemOneIcon.setSelected(true);
			mMenuItemTwoIcon.setSelected(false);
			mMenuItemThreeIcon.setSelected(false);
			mMenuItemFourIcon.setSelected(false);
			break;

		case R.id.menu_item_two:
			addSimulateurFragment();
			MENU.setBackgroundResource(R.drawable.btn_menu);
			mMenuItemOne.setSelected(false);
			mMenuItemTwo.setSelected(true);
			mMenuItemThree.setSelected(false);
			mMenuItemFour.setSelected(false);

			mMenuItemOneIcon.setSelected(false);
			mMenuItemTwoIcon.setSelected(true);
			mMenuItemThreeIcon.setSelected(false);
			mMenuItemFourIcon.setSelected(false);
			break;

		case R.id.menu_item_three:
			addBonPlansFragment();
			MENU.setBackgroundResource(R.drawable.btn_menu);
			mMenuItemOne.setSelected(false);
			mMenuItemTwo.setSelected(false);
			mMenuItemThree.setSelected(true);
			mMenuItemFour.setSelected(false);

			mMenuItemOneIcon.setSelected(false);
			mMenuItemTwoIcon.setSelected(false);
			mMenuItemThreeIcon.setSelected(true);
			mMenuItemFourIcon.setSelected(false);
			break;

		case R.id.menu_item_four:
			addAProposFragment();
			MENU.setBackgroundResource(R.drawable.btn_menu);
			mMenuItemOne.setSelected(false);
			mMenuItemTwo.setSelected(false);
			mMenuItemThree.setSelected(false);
			mMenuItemFour.setSelected(true);

			mMenuItemOneIcon.setSelected(false);
			mMenuItemTwoIcon.setSelected(false);
			mMenuItemThreeIcon.setSelected(false);
			mMenuItemFourIcon.setSelected(true);
			
			break;

		}
		// The clicked id is stored even when no case matched, and the next opening of the menu
		// highlights it.
		mSelectedMenuItem = view.getId();
		// The menu is open whenever an item is clicked, so this toggle closes it.
		showApplicationMenu(null);
		// onClick ignores this return value.
		return view.getId();
	}




	/**
	 * On click listener for the application menu items
	 */
	@Override
	public void onClick(View v) {
		// Marks the view selected at once; handleMenuClick then sets the selection state of every
		// item.
		v.setSelected(true);
		handleMenuClick(v) ;
	}

	@Override
	public void onBackPressed() {

		// Utils.tag marks an open search overlay; in that case back closes the overlay instead of
		// the menu or the screen.
		if (Utils.tag) {
			Utils.tag = false;
			// Empty catches let a missing view be skipped. The two try blocks are separate, so a
			// failure in the first still lets recherche2 be hidden.
			try {
				Utils.recherche.setVisibility(View.GONE);
				Utils.rechercheSV.setVisibility(View.GONE);
				// Setting the foreground alpha to 0 removes the dimming over the screen.
				Utils.screen.getForeground().setAlpha(0);

			} catch (Exception e) {
			}
			try {
				Utils.recherche2.setTag(false);
				Utils.recherche2.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		} else {
			// While the menu is open, back closes it; showApplicationMenu already clears the flag,
			// so the assignment below repeats that.
			if (isMenuVisible) {
				showApplicationMenu(null);
				isMenuVisible = false;
			} else {
				// Otherwise the default back behaviour runs, popping the fragment back stack or
				// finishing the activity.
				super.onBackPressed();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu key toggles the in-app menu; exceptions are ignored, for example when this is
		// called before the header or init has run.
		try {
			showApplicationMenu(null);
		} catch (Exception e) {
		}

		// Returning false stops the system options menu from showing.
		return false;
	}

	public void addTarifsFragment() {

		/* Hide keyboards if any when we switch */
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getmParentView().getWindowToken(), 0);

		mHeaderTitle.setText("Tarifs");
		// Sets the header title, then places the fragment in the contentLayout container through
		// Utils.addSimpleFragment.
		Utils.addSimpleFragment(this, roamingTarifs, R.id.contentLayout);

	}

	public void addSimulateurFragment() {

		/* Hide keyboards if any when we switch */
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getmParentView().getWindowToken(), 0);

		mHeaderTitle.setText("Simulateur");
		// Same steps as addTarifsFragment, with the simulator fragment and title.
		Utils.addSimpleFragment(this, roamingSimulateur, R.id.contentLayout);

	}

	public void addBonPlansFragment() {

		/* Hide keyboards if any when we switch */
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getmParentView().getWindowToken(), 0);

		mHeaderTitle.setText("Bons Plans");
		// Same steps, with the bons plans fragment and title.
		Utils.addSimpleFragment(this, roamingBonPlans, R.id.contentLayout);

	}

	public void addAProposFragment() {

		/* Hide keyboards if any when we switch */
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getmParentView().getWindowToken(), 0);

		
		mHeaderTitle.setText("A Propos");
		// Same steps, with the about fragment and title.
		Utils.addSimpleFragment(this, aproposFragment, R.id.contentLayout);

	}
	/**
	 * 
	 * GETTERS AND SETTERS
	 * 
	 */
	public WSTask getmWSTask() {
		return mWSTask;
	}

	public void setmWSTask(WSTask mWSTask) {
		this.mWSTask = mWSTask;
	}

	public ViewGroup getmParentView() {
		return mParentView;
	}

	public void setmParentView(ViewGroup mParentView) {
		this.mParentView = mParentView;
	}

	public TextView getmHeaderTitle() {
		return mHeaderTitle;
	}

	public void setmHeaderTitle(TextView mHeaderTitle) {
		// Writes the static field, so the new title view is seen through every instance and by
		// other classes.
		BaseActivity.mHeaderTitle = mHeaderTitle;
	}

	public boolean isMenuVisible() {
		return isMenuVisible;
	}

	public void setMenuVisible(boolean isMenuVisible) {
		// Only changes the flag; it does not show or hide the menu view.
		this.isMenuVisible = isMenuVisible;
	}

	public LinearLayout getmApplicationMenu() {
		return mApplicationMenu;
	}

	public void setmApplicationMenu(LinearLayout mApplicationMenu) {
		// Writes the static field; showApplicationMenu overwrites it each time the menu opens.
		BaseActivity.mApplicationMenu = mApplicationMenu;
	}

	public int getmSelectedMenuItem() {
		return mSelectedMenuItem;
	}

	public void setmSelectedMenuItem(int mSelectedMenuItem) {
		// The id given here must belong to a view inside the application menu, or the next opening
		// of the menu throws in setSelected.
		this.mSelectedMenuItem = mSelectedMenuItem;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
