/*
 * Tile that shows one picked image, with an add icon and a delete badge. Tapping the image asks
 * the ImageRequestListener for a picture under this view's id. setImagePath decodes the file in
 * the background and shows it, and the badge opens a confirmation dialog that resets the tile. The
 * decoding task is kept in the image view's tag, created on the first path and reused after that.
 * showProgress(int) and dismissProgress(int) hide and restore the badge, sharing deleteSuppressed
 * with the load callback.
 */
package com.dalbeza.aifahuo.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.bitmap.BitmapTask;
import com.dalbeza.aifahuo.bitmap.FileBitmapTask;
import com.dalbeza.aifahuo.manager.TaskExecutor;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.ResponseListener;
import com.dalbeza.aifahuo.view.UploadProgressView;
import com.dalbeza.aifahuo.view.ImageRequestListener;

/**
 * 上传图片控件
 */
public class UploadImageView extends FrameLayout implements View.OnClickListener, UploadProgressView {

	private ImageView deleteButton;
	private ImageView imageView;
	private ImageView progressView;
	private ImageRequestListener listener;
	private RotateAnimation rotateAnimation;
	private String imagePath;
	/**
	 * True from showProgress(int) until dismissProgress(int); the load callback checks it before
	 * showing the badge.
	 */
	private boolean deleteSuppressed = false;
	public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(attrs);
	}

	public UploadImageView(Context context) {
		this(context, null);
	}

	public UploadImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView(AttributeSet attrs) {
		inflate(getContext(), R.layout.upload_image, this);
		// Full turn pivoting on the view's own centre.
		rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	}

	/**
	 * The framework calls this only when this view is inflated from XML; when the view is built in
	 * code, the child fields stay null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		deleteButton = findViewById(R.id.delete);
		imageView = findViewById(R.id.image);
		progressView = findViewById(R.id.progress);
		progressView.setVisibility(View.GONE);
		progressView.setImageResource(R.drawable.ic_add);
		deleteButton.setVisibility(View.INVISIBLE);
		imageView.setOnClickListener(this);
	}

	public void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image: {
				if (listener != null) {
					listener.requestImage(getId());
				}
				break;
			}
			case R.id.delete: {
				// Confirm dismisses before resetting because the builder does not dismiss when a
				// listener is set. Cancel has no listener, so it just dismisses.
				new AppDialog.Builder(getContext())
						.setTitle("\u786e\u5b9a\u8981\u5220\u9664\u8fd9\u5f20\u7167\u7247\u5417?")
						.setRightButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								reset();
							}
						}).setLeftButton("\u53d6\u6d88", null)
						.show();
				break;
			}
		}
	}

	public void setListener(ImageRequestListener listener) {
		this.listener = listener;
	}

	/**
	 * Lets the anonymous callbacks pass this view as the click listener, since inside them this
	 * names the callback.
	 */
	private OnClickListener getListener() {
		return this;
	}

	public void setImagePath(final String path) {
		// A null path is ignored, leaving the current image and imagePath in place.
		if (path != null) {
			imagePath = path;
			if (imageView.getTag() != null) {
				FileBitmapTask task = (FileBitmapTask) imageView.getTag();
				// Later paths reuse the stored task, which runs again on a new thread only when
				// setPath returns true.
				if (task.setPath(path)) {
					new Thread(task).start();
				}
			} else {
				// getWidth() is read once, on the first path; before layout it is 0.
				imageView.setTag(new FileBitmapTask(new ResponseListener() {
					@Override
					public void onResponse(final ApiResponse response) {
						// Only status 20000 updates the tile, on the UI thread via post; other
						// results leave it unchanged.
						if (response.getStat() == 20000) {
							post(new Runnable() {
								@Override
								public void run() {
									progressView.setVisibility(View.INVISIBLE);
									// While showProgress hides the badge, dismissProgress shows it again.
									if (deleteSuppressed) {
										deleteButton.setTag(View.VISIBLE);
									} else {
										deleteButton.setVisibility(View.VISIBLE);
									}
									deleteButton.setOnClickListener(getListener());
									imageView.setImageBitmap((Bitmap) response.getObj());
						        }
					        });
						}
					}
				}, getWidth(), false, path, false));
				BitmapTask task = (BitmapTask) imageView.getTag();
				TaskExecutor.getInstance().post(task);
			}
		}
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Returns the tile to its empty state: add icon shown, badge hidden and its click listener
	 * removed.
	 */
	private void reset() {
		imagePath = null;
		progressView.setImageResource(R.drawable.ic_add);
		progressView.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.INVISIBLE);
		deleteButton.setOnClickListener(null);
		imageView.setImageBitmap(null);
	}

	@Override
	public void setUploadProgress(float fraction) {
	}

	@Override
	public void showProgress(int value) {
		// Saves the badge's current visibility in its tag so dismissProgress can restore it;
		// dismissProgress assumes showProgress has run first, otherwise the tag cast has nothing
		// to unbox.
		post(new Runnable() {
			@Override
			public void run() {
				deleteSuppressed = true;
				deleteButton.setTag(deleteButton.getVisibility());
				deleteButton.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Restores the visibility saved by showProgress(int), or VISIBLE if a load finished in the
	 * meantime.
	 */
	@Override
	public void dismissProgress(int value) {
		post(new Runnable() {
			@Override
			public void run() {
				deleteSuppressed = false;
				deleteButton.setVisibility((Integer)deleteButton.getTag());
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public ImageView getImage() {
		return imageView;
	}
}
