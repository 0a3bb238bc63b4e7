/*
 * Builds an update prompt dialog from the current NewVersionConfig entry. The constructor inflates
 * the layout, shows the version name and turns the release message into numbered rows, then wires
 * the confirm and cancel buttons to listener classes that receive this dialog. Callers register an
 * UpdateListener through setListener and may relabel the confirm button afterwards.
 */
package com.tencent.dreamreader.components.VersionUpdate;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.RemoteConfig.NewVersionConfig;
import com.tencent.dreamreader.components.VersionUpdate.entity.NewVersion;
import com.tencent.news.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class UpdateDialog extends Dialog {
	private Context context;
	UpdateListener listener;
	private ArrayList<String> contentItems;
	private String confirmText;
	Button confirmButton;
	Button cancelButton;
	private LinearLayout rootLayout;
	private LinearLayout contentList;
	private TextView versionText;

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * Views must exist before bindListeners attaches handlers to the buttons, so this order cannot
	 * be swapped.
	 */
	private void init(Context context) {
		this.context = context;

		initViews();
		bindListeners();
	}

	/**
	 * 设置confirm按钮显示的文案
	 *
	 * @param confirmText
	 */
	public void setConfirmText(String confirmText) {
		// Works any time after construction, because the constructor has already assigned
		// confirmButton.
		this.confirmText = confirmText;
		confirmButton.setText(this.confirmText);
	}

	private void initViews() {
		setContentView(R.layout.dialog_alert_update);
		getWindow().setWindowAnimations(R.style.rssWxDialogWindowAnim);

		NewVersion newVersion = NewVersionConfig.INSTANCE.getNewVersion();
		rootLayout = (LinearLayout) findViewById(R.id.layout_root);
		contentList = (LinearLayout) rootLayout.findViewById(R.id.update_dialog_list);
		confirmButton = (Button) rootLayout.findViewById(R.id.update_confirm_btn);
		cancelButton = (Button) rootLayout.findViewById(R.id.update_cancel_btn);
		versionText = (TextView) rootLayout.findViewById(R.id.update_version);
		if (newVersion != null) versionText.setText("V" + newVersion.getVersionName());
		contentItems = new ArrayList<>();
		// A missing version or an empty message leaves contentItems empty, so no rows are added.
		if (newVersion != null && !StringUtil.isEmpty(newVersion.getMessage())) {
			String message = newVersion.getMessage();
			String[] split = message.split(";");
			// Falls back to the full-width semicolon when the ASCII one yields at most one part:
			// "a；b" first splits into one element, then into "a" and "b".
			if (split.length <= 1) split = message.split("；");
			contentItems.addAll(Arrays.asList(split));
		}
		for (int i = 0; i < contentItems.size(); i++) {
			contentList.addView(createItemView(i, null, contentList));
		}
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Always inflates a fresh row and replaces the passed convertView; the index label is
	 * one-based, so position 0 shows "1".
	 */
	private View createItemView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		convertView = mInflater.inflate(R.layout.update_content_item, parent, false);
		TextView index = (TextView) convertView.findViewById(R.id.index);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		index.setText((position + 1) + "");
		content.setText(contentItems.get(position));
		return convertView;
	}

	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}

	public interface UpdateListener {
		public void onConfirmClick(View view);

		public void onCancelClick(View view);
	}
}
