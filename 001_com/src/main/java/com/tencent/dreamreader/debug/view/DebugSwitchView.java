/*
 * Debug row acting as a checkbox: the right icon shows a selected or unselected box and each click
 * flips the state. When a preference key attribute is set, the state is loaded from and saved to
 * SharedPreferences, in the file named by attribute or DEBUG_SP_CONFIG by default; otherwise it
 * lives only in the view.
 */
package com.tencent.dreamreader.debug.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.ResourceIds;
import com.tencent.dreamreader.SharePreference.SharePreferenceHelper;
import com.tencent.dreamreader.system.Application;

public class DebugSwitchView extends DebugItemView {
	
	private boolean checked = false;
	private String prefKey;
	private String prefName;

	private boolean persistent = false;

	public DebugSwitchView(Context context) {
		this(context, null);
	}

	public DebugSwitchView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public DebugSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.DebugSwitchView);
		// Attribute 0 gives the default state, used as is when not persistent and as the fallback
		// when the key has no stored value.
		checked = typedArray.getBoolean(0, false);
		prefKey = typedArray.getString(2);
		prefName = typedArray.getString(1);
		typedArray.recycle();

		loadState();
	}

	private void loadState() {
		persistent = !TextUtils.isEmpty(prefKey);

		if (persistent && TextUtils.isEmpty(prefName))
			prefName = "DEBUG_SP_CONFIG";

		if (persistent) {
			final SharedPreferences pref = Application.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
			checked = pref.getBoolean(prefKey, checked);
		}
		refreshView(getContext());
	}


	public void toggle() {
		checked = !checked;
		saveState();
		refreshView(getContext());
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		saveState();
		refreshView(getContext());
	}

	private void saveState() {
		if (!persistent) return;

		final SharedPreferences pref = Application.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(prefKey, checked);
		SharePreferenceHelper.commit(editor);
	}

	private void refreshView(Context context) {
		if (context == null) return;

		// Calls the superclass directly because this class's own setRightDesc does nothing; an
		// empty string hides the right text.
		super.setRightDesc("");
		rightIconView.setVisibility(View.VISIBLE);

		if (checked) {
			imageLoader.loadIcon(context, rightIconView, R.drawable.global_btn_single_box_selected);
		} else {
			imageLoader.loadIcon(context, rightIconView, R.drawable.global_btn_single_box);
		}
	}

	/**
	 * This and setRightIcon are also called from the SettingItemView constructor, so right text
	 * and icon attributes in the layout are ignored; refreshView controls that area instead.
	 */
	@Override
	public void setRightDesc(String desc) {
		// disable right desc
	}

	/**
	 * Wraps the listener so the state toggles and is saved before it runs, letting it read the new
	 * value; even with a null listener, clicks still toggle.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		super.setOnClickListener(new CheckClickListener(listener));
	}

	@Override
	public void setRightIcon(int resId) {
		// disable right icon
	}

	public class CheckClickListener implements OnClickListener {

		private OnClickListener listener;

		public CheckClickListener(OnClickListener l) {
			this.listener = l;
		}

		@Override
		public void onClick(View v) {
			DebugSwitchView.this.toggle();
			if (listener != null)
				listener.onClick(v);
		}
	}
}
