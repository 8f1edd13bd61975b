/*
 * Builds and shows a titled message dialog with one or two buttons. Builder setters only record
 * values and mark the builder dirty. create() inflates and wires the layout only when dirty, and
 * otherwise returns the dialog it built last; show() rebuilds first when needed. All buttons share
 * one click handler, which routes to the caller's listener or falls back to dismissing.
 */
package com.dalbeza.aifahuo.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.helper.DensityUtil;

/**
 * 对话框
 */
public class AppDialog extends AppCompatDialog {
	public AppDialog(Context context) {
		this(context, 0);
	}

	public AppDialog(Context context, int theme) {
		super(context, theme);
		// The title bar is removed because the inflated layout provides its own title view.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		private DialogInterface.OnClickListener rightListener;
		private DialogInterface.OnClickListener leftListener;
		private String rightText;
		private String leftText;
		/**
		 * Set by every setter and cleared after a build; while false, create() and show() reuse
		 * dialog. Before any setter runs it is false and dialog is unset, so a setter must be
		 * called before the first create() or show().
		 */
		private boolean dirty;
		/**
		 * No setter here changes it, so built dialogs stay non-cancelable by back press or outside
		 * touch.
		 */
		private boolean cancelable;
		private AppDialog dialog;
		private int gravity = Gravity.CENTER;
		/**
		 * A set listener replaces the default handling, so it must dismiss the dialog itself; only
		 * a missing listener makes the builder dismiss. Left reports which 0 and right reports
		 * which 1. The single button tries the right listener, then the left, both with which 0.
		 */
		private View.OnClickListener buttonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.left: {
						if (leftListener == null) {
							dialog.dismiss();
						} else {
							leftListener.onClick(dialog, 0);
						}
						break;
					}
					case R.id.right: {
						if (rightListener != null) {
							rightListener.onClick(dialog, 1);
						} else {
							dialog.dismiss();
						}
						break;
					}
					case R.id.button: {
						if (rightListener != null) {
							rightListener.onClick(dialog, 0);
						} else if (leftListener != null) {
							leftListener.onClick(dialog, 0);
						} else {
							dialog.dismiss();
						}
						break;
					}
				}
			}
		};

		public Builder(Context ctx) {
			context = ctx;
		}

		public Builder setTitle(CharSequence text) {
			title = text;
			dirty = true;
			return this;
		}

		public Builder setMessage(CharSequence text) {
			message = text;
			dirty = true;
			return this;
		}

		public Builder setRightButton(String text, DialogInterface.OnClickListener listener) {
			rightText = text;
			rightListener = listener;
			dirty = true;
			return this;
		}

		public Builder setLeftButton(String text, DialogInterface.OnClickListener listener) {
			leftText = text;
			leftListener = listener;
			dirty = true;
			return this;
		}

		public AppDialog create() {
			AppDialog newDialog;
			if (!dirty) {
				newDialog = dialog;
			} else {
				dialog = newDialog = new AppDialog(context);
				newDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.app_dialog_bg));
				// Inflated without a parent; the root's layout params are given later in
				// setContentView.
				@SuppressLint("InflateParams") RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.app_dialog, null);
				TextView titleView = view.findViewById(R.id.title);
				titleView.setText(title);
				TextView contentView = view.findViewById(R.id.content);
				if (message != null) {
					contentView.setText(message);
					contentView.setGravity(gravity);
				} else {
					contentView.setVisibility(View.GONE);
					View messageView = view.findViewById(R.id.message);
					ViewGroup.LayoutParams params = messageView.getLayoutParams();
					params.height = DensityUtil.dp2px(context, 96f);
					messageView.setLayoutParams(params);
					View divider = view.findViewById(R.id.divider);
					RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
					dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					divider.setLayoutParams(dividerParams);
					RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					titleView.setLayoutParams(titleParams);
				}
				// The two-button row needs both texts; otherwise one button labelled by
				// defaultButtonText is used. For example, setRightButton("Yes", l) alone gives one
				// "Yes" button whose click calls l with which 0.
				if (rightText != null && leftText != null) {
					@SuppressLint("InflateParams") LinearLayout button = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.app_dialog_button_two, view, false);
					TextView leftButton = button.findViewById(R.id.left);
					leftButton.setText(leftText);
					leftButton.setOnClickListener(buttonClickListener);
					TextView rightButton = button.findViewById(R.id.right);
					rightButton.setText(rightText);
					rightButton.setOnClickListener(buttonClickListener);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.BELOW, R.id.message);
					view.addView(button, params);
				} else {
					TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.app_dialog_button_one, view, false);
					button.setText(defaultButtonText());
					button.setOnClickListener(buttonClickListener);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.BELOW, R.id.message);
					view.addView(button, params);
				}
				newDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				newDialog.setCancelable(cancelable);
				dirty = false;
			}
			return newDialog;
		}

		public void show() {
			if (dirty) {
				dialog = create();
			}
			dialog.show();
		}

		private String defaultButtonText() {
			// Right text wins over left, and "ok" is used when neither button was set.
			return rightText != null ? rightText : leftText != null ? leftText : "ok";
		}
	}
}
