/*
 * Applies an image filter to a bitmap through BitmapBatchProcessor, either on the calling thread
 * or on a background thread with the result delivered to a callback on the Android main thread.
 * For filter types 5 and 6, it first loads two background bitmaps from the app's assets into the
 * filter parameters.
 */
package app.imagefilter;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.lanlavo.international.app.BaseApplication;

import com.lanlavo.algorithm.comm.Image;
import com.lanlavo.algorithm.m.MmFilter_Para;

import imaging.BitmapBatchProcessor;

import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageFilterHelper {


	/**
	 * Returns null when the asset cannot be opened or decoded, and that null is passed unchanged
	 * to Image.newInstance.
	 */
	private static Bitmap loadAssetBitmap(String path) {

		Bitmap bmp = null;
		AssetManager am = BaseApplication.getInstance().getAssets();
		InputStream is = null;

		try {
			is = am.open(path);
			bmp = BitmapFactory.decodeStream(is);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * The work runs on the io scheduler and results are observed on the main thread; an exception
	 * thrown by applyFilter reaches onError, which hands only its message to the callback, and
	 * onCompleted is never reached.
	 */
	public static void applyFilterAsync(final Bitmap bitmap, final int filterType, final FilterCallback callback) {
		Observable.create(new Observable.OnSubscribe<Bitmap>() {
			@Override
			public void call(Subscriber<? super Bitmap> subscriber) {
				subscriber.onNext(applyFilter(bitmap,filterType));
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Bitmap>() {

					@Override
					public void onCompleted() {
						//no-op
					}

					@Override
					public void onError(Throwable e) {
						callback.onError(e.getMessage());
					}

					@Override
					public void onNext(Bitmap bitmap) {
						callback.onSuccess(bitmap);
					}
				});
	}

	public static Bitmap applyFilter(Bitmap bitmap, int filterType) {

		MmFilter_Para bg = new MmFilter_Para();

		// Filter modes 5 and 6 use the two background images from the assets
		if (filterType == 5 || filterType == 6) {
			bg.setpBG1(Image.newInstance(loadAssetBitmap("bg1.png")));
			bg.setpBG2(Image.newInstance(loadAssetBitmap("bg2.png")));
		}
		return BitmapBatchProcessor.applyFilter(bitmap, filterType, bg);
	}

	public interface FilterCallback {
		void onSuccess(Bitmap bitmap);

        void onError(String message);
	}
}
