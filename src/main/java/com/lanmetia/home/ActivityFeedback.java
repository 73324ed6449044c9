package com.lanmetia.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanmetia.R;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.uimodle.ModelActivity;
import com.lanmetia.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Feedback form: the text and a way to reach the user, sent with QhhClient.getFeedBack by the
 * header's commit button.
 */
public class ActivityFeedback extends ModelActivity implements View.OnClickListener {
	private Context context;
	private EditText edFeedBack, etContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initView();
	}

	private void initView() {
		// Set here, before any click can reach the listener, which uses it for its toasts.
		context = this;
		setCenterTitle(0, getString(R.string.str_feedback));
		// The header's first button serves as the commit button, and this activity handles its
		// clicks.
		Button btnCommit = getFirstButton(0, getString(R.string.str_commit), View.VISIBLE);
		btnCommit.setOnClickListener(this);
		edFeedBack = (EditText) findViewById(R.id.edFeedBack);
		etContact = (EditText) findViewById(R.id.etContact);
	}

	@Override
	public void onClick(View v) {
		// trim makes input that holds only spaces count as empty.
		String content = edFeedBack.getText().toString().trim();
		// The feedback text is required; the contact may stay empty.
		if (content.length() == 0) {
			ToastUtil.showShort(context, getString(R.string.str_please_fill_in));
			return;
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("content", content);
		// The contact is sent even when empty, as an empty string.
		map.put("contact", etContact.getText().toString().trim());
		// A new client for each tap; the reply goes to feedBackListener.
		new QhhClient().getFeedBack(feedBackListener, map);
	}

	/**
	 * Built as a field when the activity is constructed, before onCreate sets context. Only its
	 * callbacks read context.
	 */
	BasicHttpListener feedBackListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			ToastUtil.showShort(context, getString(R.string.str_commit_success));
			// The form closes only on success. On failure it stays open with the text kept for
			// another try.
			finish();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			// errMsg is null or an exception's text when the server can't be reached.
			ToastUtil.showShort(context, getString(R.string.str_net_error));
		}
	};
}
