/*
 * Builds one page of a five-image intro guide. Each constructor call stores the page index in the
 * fragment arguments and decodes all five guide backgrounds into a static list. onCreateView reads
 * the index back, shows the matching bitmap and hides the confirm button. The images are decoded
 * in RGB_565 to save memory.
 */
package com.lanmetia.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmetia.R;
import com.lanmetia.applications.QhhApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MyFragmentGuider extends Fragment {
	private int index;
	private Context ctx;
	/**
	 * Static and rebuilt by every constructor call, so all pages share the list decoded most
	 * recently.
	 */
	public static ArrayList<Bitmap> bitmaps;
	ImageLoader loader ;
	
	// The system makes a fragment again with this constructor when it restores the guide; the
	// page index comes back with the arguments.
	public MyFragmentGuider() {
		this(QhhApplication.getInstance(), 0);
	}

	@SuppressLint("ValidFragment")
	public MyFragmentGuider(Context context, int index) {
		ctx = context;
		this.index = index;
		Bundle args = new Bundle();
		args.putInt("index", index);
		setArguments(args);
		
		bitmaps = new ArrayList<Bitmap>();
		bitmaps.add(readBitMap(ctx, R.drawable.bg_guider_1));
		bitmaps.add(readBitMap(ctx, R.drawable.bg_guider_2));
		bitmaps.add(readBitMap(ctx, R.drawable.bg_guider_3));
		bitmaps.add(readBitMap(ctx, R.drawable.bg_guider_4));
		bitmaps.add(readBitMap(ctx, R.drawable.bg_guider_5));
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The index is read from the arguments so that a restored instance shows the same page;
		// ctx is the application context when the no-argument constructor was used.
		index = getArguments().getInt("index");
		View view = View.inflate(ctx, R.layout.activity_login_guider_fragment,
				null);
		ImageView mBtn = (ImageView) view.findViewById(R.id.activity_guider_ok);
		ImageView gBg = (ImageView) view.findViewById(R.id.guider_bg);

		// An index outside 0 to 4 keeps the layout's default image and button visibility.
		if (index == 0) {
			gBg.setImageBitmap(bitmaps.get(0));
			mBtn.setVisibility(View.GONE);
		} else if (index == 1) {
			gBg.setImageBitmap(bitmaps.get(1));
			mBtn.setVisibility(View.GONE);
		} else if (index == 2) {
			gBg.setImageBitmap(bitmaps.get(2));
			mBtn.setVisibility(View.GONE);
		} else if (index == 3) {
			gBg.setImageBitmap(bitmaps.get(3));
			mBtn.setVisibility(View.GONE);
		}
		else if (index == 4) {
			gBg.setImageBitmap(bitmaps.get(4));
			mBtn.setVisibility(View.GONE);
		}

		return view;
	}
	
	/**
	 * 读取图片内存单位低
	 */
	public Bitmap readBitMap(Context context, int resId) {
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, e.g. a 1080x1920 image
		// takes about 4.1 MB instead of 8.3 MB.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		// The stream is closed after decoding, and a failed close is only logged.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
