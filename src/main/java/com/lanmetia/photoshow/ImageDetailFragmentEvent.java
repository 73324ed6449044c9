/*
 * Shows one zoomable image from a URL inside a fragment. newInstance stores the URL in the
 * arguments, onCreate reads it back and sets up the Universal Image Loader options, onCreateView
 * inflates the layout and attaches PhotoView to the ImageView, and onActivityCreated starts the
 * load, which needs both earlier steps to have run. A loading view is shown while the image loads
 * and hidden on success or failure, and a failure also shows a toast.
 */
package com.lanmetia.photoshow;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.lanmetia.R;
import com.lanmetia.loading.BallView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragmentEvent extends Fragment {
    private String mImageUrl;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private RelativeLayout rl_image_detail;
    private ImageLoader imageLoader;
    private DisplayImageOptions defaultOptions;
    private BallView progressBar;

    /**
     * The URL goes into the arguments bundle under "url" so it survives recreation of the
     * fragment; onCreate reads the same key.
     */
    public static ImageDetailFragmentEvent newInstance(String imageUrl) {
        final ImageDetailFragmentEvent f = new ImageDetailFragmentEvent();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    /**
     * Empty constructor as per the Fragment documentation
     */
    public ImageDetailFragmentEvent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 先定义，再用里面的参数图片
        mImageUrl = getArguments() != null ? getArguments().getString("url")
                : null;
        // Neither memory nor disc caching is on, so each display fetches the image again;
        // temp_error is shown for an empty URI and on any failure.
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.temp_error)
                .showImageOnFail(R.drawable.temp_error).cacheInMemory(false)
                .cacheOnDisc(false).build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 再生成父布局，再将图片显示到布局中
        final View v = inflater.inflate(R.layout.image_detail_fragment,
                container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        // The attacher adds pinch zoom and pan to the plain ImageView; the same object is updated
        // after loading and cleaned up in onDestroy.
        mAttacher = new PhotoViewAttacher(mImageView);

        rl_image_detail = (RelativeLayout) v
                .findViewById(R.id.rl_image_detail);
        // The tap listener does nothing, so taps on the photo are received and ignored.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
            }
        });
        progressBar = (BallView) v.findViewById(R.id.ballLoading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This has to run after onCreateView, because the listener uses mImageView, progressBar
        // and mAttacher, which are set there.
        imageLoader.displayImage(mImageUrl, mImageView, defaultOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        String message = null;
                        // Maps the loader's failure type to a Chinese message for the user;
                        // String.valueOf turns a message that is still null into the text "null".
                        switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "下载错误";
                            break;
                        case DECODING_ERROR:
                            message = "图片无法显示";
                            break;
                        case NETWORK_DENIED:
                            message = "网络有问题，无法下载";
                            break;
                        case OUT_OF_MEMORY:
                            message = "图片太大无法显示";
                            break;
                        case UNKNOWN:
                            message = "未知的错误";
                            break;
                        }
                        // The callback can arrive after the fragment is detached, when
                        // getActivity() is null and no toast can be made.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),
                                    String.valueOf(message),
                                    Toast.LENGTH_SHORT).show();
                        }

                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {

                        progressBar.setVisibility(View.GONE);
                        // The bitmap arrives after the attacher was created, so update() makes it
                        // recompute for the new drawable.
                        mAttacher.update();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the attacher's hold on the ImageView.
        mAttacher.cleanup();
    }

    /**
     * 清除View上所有的引用,回收内存
     * 
     * @param view
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // Recurses depth first through the view tree, dropping background callbacks, then empties
        // each group; an AdapterView is skipped because it does not support removeAllViews.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * 设置ImageView释放所在的内存。
     * 
     * @param img
     */
    private void clearImgMemory(ImageView img) {
        Drawable d = img.getDrawable();
        // Recycles the bitmap first; the view must not draw it again after that, so
        // setImageBitmap(null) follows right away.
        if (d != null && d instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) d).getBitmap();
            bmp.recycle();
        }
        img.setImageBitmap(null);
        if (d != null) {
            d.setCallback(null);
        }
        // Only asks the VM to collect garbage; it may ignore the request.
        System.gc();
    }

}
