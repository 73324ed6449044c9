/*
 * Shows the event's about screen, where five rows each open ActivityVideoDetail with a title, a
 * type tag and a url. onCreate binds the rows first. It then asks QhhClient for the about record
 * of QhhApplication.EVENTID, and getAboutListen parses the reply's "data" object into entityAbout.
 * onClick reads entityAbout's getters at the moment of the tap, so a row tapped before the reply
 * arrives uses the EntityAbout made by the field initializer. Each tap also sends a MobclickAgent
 * event.
 */
package com.lanmetia.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.entity.EntityAbout;
import com.lanmetia.image.ActivityVideoDetail;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.uimodle.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAbout extends ModelActivity implements OnClickListener {
	private Intent sIntent;
	private Context context;
	/**
	 * Starts as a fresh instance and is replaced as a whole in onSuccess; onClick reads whichever
	 * instance is current when a row is tapped.
	 */
	private EntityAbout entityAbout = new EntityAbout();
	private RelativeLayout rlRongyushan, rlContactUs, rlSaishiRole, rlSponsored, rlSummary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		// Views and listeners are bound before the request goes out, so rows are clickable while
		// the reply is still pending.
		getAboutData();
	}

	private void initView() {
		// Set here and used by MobclickAgent in onClick, so initView must run before any row can
		// be clicked.
		context = this;
		setCenterTitle(0, getString(R.string.str_about_event));
		rlSummary = (RelativeLayout) findViewById(R.id.rlSummary);
		rlSaishiRole = (RelativeLayout) findViewById(R.id.rlSaishiRole);
		rlRongyushan = (RelativeLayout) findViewById(R.id.rlRongyushan);
		rlSponsored = (RelativeLayout) findViewById(R.id.rlSponsored);
		rlContactUs = (RelativeLayout) findViewById(R.id.rlContactUs);
		rlSummary.setOnClickListener(this);
		rlSaishiRole.setOnClickListener(this);
		rlRongyushan.setOnClickListener(this);
		rlSponsored.setOnClickListener(this);
		rlContactUs.setOnClickListener(this);
	}

	/**
	 * The request is keyed only by the application-wide event id; the response arrives
	 * asynchronously through getAboutListen.
	 */
	private void getAboutData() {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("event_id", QhhApplication.EVENTID);
		new QhhClient().getAbout(getAboutListen, map);
	}

	/**
	 * Runs when QhhClient answers; on success it swaps in a new entityAbout, and nothing else in
	 * the screen is refreshed.
	 */
	BasicHttpListener getAboutListen = new BasicHttpListener() {
		private JSONObject data;

		@Override
		public void onSuccess(JSONObject result) {
			// A reply without a "data" object throws JSONException here; the trace is printed and
			// the early return leaves entityAbout as it was.
			try {
				data = result.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			// Gson builds a new EntityAbout from the JSON text of "data", matching its keys to the
			// entity's fields.
			entityAbout = new Gson().fromJson(data.toString(), new TypeToken<EntityAbout>() {
			}.getType());
		}

		@Override
		public void onFailure(int errCode, String errMsg) {

		}
	};

	@Override
	public void onClick(View v) {
		// Every row opens ActivityVideoDetail; only the title, the "type" tag and the url taken
		// from entityAbout differ per row.
		switch (v.getId()) {
		case R.id.rlSummary:
			sIntent = new Intent(ActivityAbout.this, ActivityVideoDetail.class);
			sIntent.putExtra("title", getResources().getString(R.string.str_saishi_summery));
			sIntent.putExtra("url", entityAbout.getEvent_describe());
			sIntent.putExtra("type", "summary");
			// The analytics event carries the current QhhApplication.YEAR as its only parameter,
			// as do the role, honour-shirt and sponsor rows.
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("year", QhhApplication.YEAR);
			MobclickAgent.onEvent(context, "about_introduction", maps);
			startActivity(sIntent);
			break;
		case R.id.rlSaishiRole:
			sIntent = new Intent(ActivityAbout.this, ActivityVideoDetail.class);
			sIntent.putExtra("title", getResources().getString(R.string.str_saishi_guizhe));
			sIntent.putExtra("type", "role");
			sIntent.putExtra("url", entityAbout.getEvent_rule());
			startActivity(sIntent);
			Map<String, String> mapr = new HashMap<String, String>();
			mapr.put("year", QhhApplication.YEAR);
			MobclickAgent.onEvent(context, "about_rule", mapr);
			break;
		case R.id.rlRongyushan:
			sIntent = new Intent(ActivityAbout.this, ActivityVideoDetail.class);
			sIntent.putExtra("title", getResources().getString(R.string.str_rongyusan));
			sIntent.putExtra("type", "rongyushan");
			sIntent.putExtra("url", entityAbout.getEvent_gloryShirt());
			Map<String, String> mapry = new HashMap<String, String>();
			mapry.put("year", QhhApplication.YEAR);
			MobclickAgent.onEvent(context, "about_honorShirt", mapry);
			startActivity(sIntent);
			break;
		case R.id.rlSponsored:
			sIntent = new Intent(ActivityAbout.this, ActivityVideoDetail.class);
			sIntent.putExtra("title", getResources().getString(R.string.str_sponsored));
			sIntent.putExtra("type", "sponsored");
			sIntent.putExtra("url", entityAbout.getEvent_sponsor());
			Map<String, String> mapz = new HashMap<String, String>();
			mapz.put("year", QhhApplication.YEAR);
			MobclickAgent.onEvent(context, "about_sponsor", mapz);
			startActivity(sIntent);
			break;
		case R.id.rlContactUs:
			sIntent = new Intent(ActivityAbout.this, ActivityVideoDetail.class);
			sIntent.putExtra("title", getResources().getString(R.string.str_conntact_us));
			sIntent.putExtra("type", "contactus");
			sIntent.putExtra("url", entityAbout.getEvent_contactUs());
			// Unlike the other rows, the contact-us event is sent with no parameter map.
			MobclickAgent.onEvent(context, "about_contactUs");
			startActivity(sIntent);
			break;
		default:
			break;
		}

	}
}
