/*
 * A small badge, pinned top-right, showing an icon and a seconds countdown on a dark rounded
 * background. Each view change is posted to a main-looper Handler, so the constructor, attachTo,
 * setCountDown and close can be called from any thread while building, showing, updating and
 * removal run on the main thread in the order the messages were sent. The state field is set at
 * once by the caller, ahead of the queued work.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ads.utility.AdImgUtil;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

public class AdCountView extends FrameLayout {

	private Context context;
	private ViewState state;

	private ViewGroup parentGroup;

	/**
	 * Starts at -1 so the first countdown value always differs and sets the text.
	 */
	private int count = -1;
	private TextView countText;

	private enum ViewState {
		DEFAULT, RESIZED, HIDDEN, OPENED, REMOVED, CLOSED, DESTROYED
	}

	private final int WHAT_RESET = 1000;
	private final int WHAT_SHOW = 1001;
	private final int DESTROY = 1004;
	private final int WHAT_COUNT = 1005;

	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg == null)
				return;
			switch (msg.what) {
			case WHAT_RESET:
				buildView();
				setVisibility(View.INVISIBLE);
				break;
			case WHAT_SHOW:
				showView();
				setVisibility(View.VISIBLE);
				break;
			case DESTROY:
				destroyView();
				break;
			case WHAT_COUNT:
				int count = msg.arg1;
				// Skips setText when several updates fall within the same second.
				if (AdCountView.this.count != count) {
					SLog.v("AdCountView", "setCount: " + count);
					if (countText != null)
						countText.setText(String.format("%02d", count) + "s 后进入广告");
					AdCountView.this.count = count;
				}
				break;
			default:
				break;
			}
		}
	};

	public AdCountView(Context context) {
		super(context);
		this.context = context;
		// RESET is queued first, so buildView runs before any later SHOW or COUNT message and
		// countText exists when they are handled.
		resetState();
	}

	private void resetState() {
		handler.sendEmptyMessage(WHAT_RESET);
		state = ViewState.HIDDEN;
	}

	private void buildView() {
		final int IMG_SIZE = Utils.dp2px(4f);
		final int TEXTSIZE = Utils.dp2px(8f);
		final int ver = Utils.dp2px(0f); // 上下padding
		// hor is in dp: it is multiplied by Utils.sDensity for the outer margins, whereas radius
		// is used as raw pixels.
		final int hor = 4;
		final float radius = 5;
		// ARGB with alpha 0x88, a semi-transparent black fill.
		final int backColor = 0x88000000;

		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(TEXTSIZE / 2, ver, TEXTSIZE, ver);
		layout.setGravity(Gravity.RIGHT);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		float[] rids = new float[] { radius, radius, radius, radius, radius,
				radius, radius, radius };
		Shape shape = new RoundRectShape(rids, null, null);
		ShapeDrawable drawable = new ShapeDrawable(shape);
		drawable.getPaint().setColor(backColor);
		drawable.getPaint().setStyle(Paint.Style.FILL);
		layout.setBackgroundDrawable(drawable);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = IMG_SIZE;
		params.bottomMargin = IMG_SIZE;
		layout.addView(createImageView("images/ad_midroll_tip.png"), params);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.topMargin = IMG_SIZE;
		params2.bottomMargin = IMG_SIZE;
		params2.leftMargin = TEXTSIZE / 2;
		countText = new TextView(context);
		countText.setTextColor(Color.WHITE);
		countText.setText("  s 后进入广告");
		layout.addView(countText, params2);

		FrameLayout.LayoutParams params3 = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params3.gravity = Gravity.RIGHT | Gravity.TOP;
		params3.topMargin = Math.round(hor * Utils.sDensity);
		params3.rightMargin = Math.round(hor * Utils.sDensity);
		addView(layout, params3);
	}

	public void attachTo(ViewGroup parent) {
		SLog.v("AdCountView", "attachTo");
		if (parent == null) {
			return;
		}
		this.parentGroup = parent;
		// The view joins the parent only when SHOW is handled on the main thread; a null parent
		// queues nothing and leaves the state unchanged.
		handler.sendEmptyMessage(WHAT_SHOW);
		state = ViewState.OPENED;
	}

	private void showView() {
		SLog.v("AdCountView", "showView");
		if (parentGroup != null) {
			parentGroup.addView(this);
		}
	}

	public void close() {
		SLog.v("AdCountView", "close");
		// Stops DESTROY being queued twice before it runs; once it has run the state is DESTROYED,
		// so a later close queues another DESTROY that destroyView ignores.
		if (state != ViewState.CLOSED) {
			handler.sendEmptyMessage(DESTROY);
			state = ViewState.CLOSED;
		}
	}

	/**
	 * destroy view
	 */
	private void destroyView() {
		SLog.v("AdCountView", "destroy");
		if (state == ViewState.DESTROYED) {
			return;
		}
		// With no parent, only parentGroup and the state are reset.
		if (this.getParent() != null) {
			removeAllViews();
			((ViewGroup) this.getParent()).removeView(this);
		}
		parentGroup = null;
		state = ViewState.DESTROYED;
	}

	public void setCountDown(int countMs) {
		if (countMs < 0)
			return;
		// Integer division drops the remainder: 5300 ms becomes 5 and shows as "05s 后进入广告".
		int count = countMs / 1000;
		Message msg = handler.obtainMessage(WHAT_COUNT);
		msg.arg1 = count;
		handler.sendMessage(msg);
	}

	private ImageView createImageView(String fileName) {
		ImageView imageView = new ImageView(context);
		Drawable drawable = AdImgUtil.drawableFromAssets(fileName,
				Utils.sDensity / 2);
		imageView.setBackgroundDrawable(drawable);
		return imageView;
	}

}
