/*
 * Checks several shared helpers in turn within one test: the font loader, the WSTask network call
 * and its shared instance, BaseActivity's navigation to other activities, and the expand animation
 * of RoamingTarifs. Each callback of the network call is recorded in order, so the reply from the
 * network can later be compared with the cached one.
 */
package com.obbera.roaming;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obbera.roaming.common.BaseActivity;
import com.obbera.roaming.common.NetworkJobCallBack;
import com.obbera.roaming.fragments.RoamingTarifs;
import com.obbera.roaming.ws.WSTask;
import com.viewpagerindicator.Fonts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends AppTestBase {

	@Test
	public void helpersDoWhatTheySay() {
		Context app = RuntimeEnvironment.getApplication();
		Typeface regular = Fonts.getHelvetica(app), bold = Fonts.getHelveticaBold(app);
		assertEquals("Helvetica.ttf", shadowOf(regular).getFontDescription().getFamilyName());
		assertEquals("HelveticaBold.ttf", shadowOf(bold).getFontDescription().getFamilyName());
		// A second call returns the same Typeface object, not a newly loaded one.
		assertSame(regular, Fonts.getHelvetica(app));

		// postDataToServer sends its params as the query of a GET and reports back.
		List<String> calls = new ArrayList<String>();
		NetworkJobCallBack callBack = new NetworkJobCallBack() {
			public void networkCallStarted() { calls.add("started"); }
			public void networkCallFinished(String response) { calls.add(response); }
			public void networkCallFailed() { calls.add("failed"); }
			public void onBackPressed() { }
		};
		RequestParams params = new RequestParams();
		params.put("udid", "u-1");
		params.put("op_name", "Orange Maroc");
		params.put("op_code", "60400");
		new WSTask(app.getString(R.string.url_carrier), callBack, app).postDataToServer(params);
		// Two entries are expected: the start notice, then the reply; networkCallFailed would add
		// "failed" instead.
		waitUntil("the reply", () -> calls.size() == 2);
		assertEquals("started", calls.get(0));
		assertTrue(calls.get(1), calls.get(1).contains("\"OK\""));
		// The first request recorded on /api/carrier must carry the params set above.
		Map<String, String> sent = StandInServer.received("/api/carrier").get(0);
		assertEquals("Orange Maroc", sent.get("op_name"));
		assertEquals("60400", sent.get("op_code"));
		WSTask shared = WSTask.getInstance(app);
		// getInstance returns one shared WSTask, and a call with null still gives that same
		// object.
		assertSame(shared, WSTask.getInstance(null));
		shared.setmURL(app.getString(R.string.url_carrier));
		shared.setmCallBack(callBack);
		shared.getRemoteContent(); // the reply cached under that URL
		// The cached reply, added as the third entry, must equal the one from the network.
		assertEquals(calls.get(1), calls.get(2));

		BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Without a flag, goToActivity starts the activity and keeps the current one; with true it
		// also sets FLAG_ACTIVITY_CLEAR_TOP and finishes the current one.
		base.goToActivity(MainActivity.class);
		Intent next = shadowOf(base).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(base.isFinishing());
		base.goToActivity(InterstitialActivity.class, true);
		next = shadowOf(base).getNextStartedActivity();
		assertEquals(InterstitialActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(base.isFinishing());

		FrameLayout root = new FrameLayout(base);
		TextView v = new TextView(base);
		v.setText("text");
		v.setVisibility(View.GONE);
		// The view starts hidden at height 0; expand must leave it visible with WRAP_CONTENT
		// height once its animation has run, which the 100 ms pass allows.
		root.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		base.setContentView(root);
		RoamingTarifs.expand(v);
		passTime(100);
		assertEquals(View.VISIBLE, v.getVisibility());
		assertEquals(LayoutParams.WRAP_CONTENT, v.getLayoutParams().height);
	}
}
