package com.lanmetia.image;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;
import com.lanmetia.applications.QhhLog;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.utils.MatrixPxDipUtil;
import com.lanmetia.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The album's photo waterfall (my_scroll_view in layout_wall_photos): photos of
 * ActivityPhotoDetial.image_tag_id from QhhClient.getTujiDetail, page by page, laid alternately
 * into first_column and second_column; the next page loads when the view is scrolled to its end.
 * A tap opens ActivityPhotoShow at that photo.
 */
public class MyScrollView extends ScrollView implements View.OnClickListener {

	/** The photos' views, in order; ActivityPhotoDetial clears it when it closes. */
	public static ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();

	/**
	 * Page size, and the test for the last page: any reply shorter than this ends loading.
	 */
	private static final int LIMIT = 20;

	private LinearLayout firstColumn, secondColumn;
	/** The photo addresses loaded so far, in order. */
	private ArrayList<String> urlList = new ArrayList<String>();
	/**
	 * Pages are 1-based, and the number goes up only after a page has been read in full.
	 */
	private int page = 1;
	/**
	 * loadOnce: the first page is requested a single time. loading: one request at a time.
	 * hasMore: false after a short page.
	 */
	private boolean loadOnce, loading, hasMore = true;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The first page is asked for once the columns are laid out.
		if (!loadOnce) {
			loadOnce = true;
			firstColumn = (LinearLayout) findViewById(R.id.first_column);
			secondColumn = (LinearLayout) findViewById(R.id.second_column);
			loadMore();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The end is reached when the scroll top plus the visible height reaches the content's
		// height; scrolls while a request is out are dropped by the loading flag.
		if (t + getHeight() >= getChildAt(0).getHeight()) {
			loadMore();
		}
	}

	private void loadMore() {
		if (loading || !hasMore) {
			return;
		}
		loading = true;
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("image_tag_id", ActivityPhotoDetial.image_tag_id);
		map.put("page", page);
		map.put("limit", LIMIT);
		new QhhClient().getTujiDetail(photoListener, map);
	}

	/**
	 * Reply: {"data":{"data":[{"imagePath":"http://…"}, …]}}; a page shorter than LIMIT is the
	 * last.
	 */
	private BasicHttpListener photoListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			// Cleared before parsing, so a reply that fails to parse still allows the same page to
			// be asked for again.
			loading = false;
			try {
				JSONArray photos = result.getJSONObject("data").getJSONArray("data");
				for (int i = 0; i < photos.length(); i++) {
					addPhoto(photos.getJSONObject(i).getString("imagePath"));
				}
				// Twenty photos mean more may follow; seven end the album. A total that is an
				// exact multiple of 20 costs one more request, which comes back empty.
				hasMore = photos.length() == LIMIT;
				page++;
			} catch (JSONException e) {
				QhhLog.e(e);
			}
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			loading = false;
			// page and hasMore are left alone, so the next scroll to the end asks for the same
			// page again.
			ToastUtil.showLong(getContext(), errMsg);
		}
	};

	private void addPhoto(String url) {
		ImageView imageView = new ImageView(getContext());
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Keeps each photo's proportions at the column's width.
		imageView.setAdjustViewBounds(true);
		int padding = MatrixPxDipUtil.dip2px(getContext(), 2);
		imageView.setPadding(padding, padding, padding, padding);
		// The tag is the photo's index in urlList. Even indexes go left and odd ones right: 0, 2,
		// 4 on the left; 1, 3, 5 on the right.
		imageView.setTag(urlList.size());
		imageView.setOnClickListener(this);
		(urlList.size() % 2 == 0 ? firstColumn : secondColumn).addView(imageView);
		urlList.add(url);
		imageViewList.add(imageView);
		QhhApplication.imageLoader.displayImage(url, imageView, QhhApplication.optionsPhoto);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), ActivityPhotoShow.class);
		intent.putStringArrayListExtra("list", urlList);
		// The tag is 0-based but currentNum is 1-based (tag 0 gives 1); totalNum counts only the
		// photos loaded so far.
		intent.putExtra("currentNum", (Integer) v.getTag() + 1);
		intent.putExtra("totalNum", urlList.size());
		intent.putExtra("from", "image");
		getContext().startActivity(intent);
	}
}
