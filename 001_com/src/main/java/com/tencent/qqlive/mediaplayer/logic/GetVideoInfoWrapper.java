/*
 * Turns video-info results from the player layer into a TVK_NetVideoInfo and passes them on to one
 * InfoCallback. For a non-null VideoInfo it copies the scalar fields and merges the definition
 * list one item at a time. It attaches the result back onto the same VideoInfo and then forwards
 * that VideoInfo. A null VideoInfo is reported through onProgress instead. The static
 * definitionNames table is shared by every instance and fills in or checks display names during
 * the merge.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.text.TextUtils;

import com.tencent.httpproxy.api.PlayerCallback;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.util.HashMap;

public class GetVideoInfoWrapper implements PlayerCallback {
	public enum GetInfoType {
		TYPE_DOWNLOAD, TYPE_JAVALIB,
		TYPE_DRM
	}

	private InfoCallback listener;
	/**
	 * Maps definition keys to display names. "mp4" and "hd" share one name, and mergeDefinition
	 * compares against the "hd" entry to decide whether to keep an item.
	 */
	private static HashMap<String, String> definitionNames = new HashMap<String, String>() {
		{
			put("fhd", "蓝光  1080P");
			put("hd", "高清  360P");
			put("msd", "流畅 180P");
			put("sd", "标清  270P");
			put("mp4", "高清  360P");
			put("shd", "超清  720P");
		}
	};

	public GetVideoInfoWrapper(InfoCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onVideoInfo(int status, VideoInfo info) {
		// With no info, the listener gets onProgress(status, 0) rather than onVideoInfo.
		if (info == null) {

			if (listener != null) {
				listener.onProgress(status, 0);
			}
		} else {

			TVK_NetVideoInfo videoInfo = new TVK_NetVideoInfo();
			videoInfo.setCurDefinition(info.getCurDefinition());
			if (info.getDefinitionList() != null) {
				// Items are merged in list order, so each hd item is checked against whatever hd
				// item was already added.
				for (int index = 0; index < info.getDefinitionList().size(); index++) {
					videoInfo = mergeDefinition(videoInfo, info.getDefinitionList().get(index));
				}
			}
			videoInfo.setDanmuState(info.getDanmuState());
			videoInfo.setmLnk(info.getLnk());
			videoInfo.setmTitle(info.getTitle());
			videoInfo.setChargeState(info.getChargeState());
			videoInfo.setmPLType(info.getPLType());
			videoInfo.setState(info.getState());
			videoInfo.setDuration((int) info.getDuration());
			videoInfo.setFileSize(info.getFileSize());
			videoInfo.setmPLString(info.getPLString());

			videoInfo.setPrePlayTime(info.getPrePlayTime());
			videoInfo.setFreeDuration(info.getFreeDuration());

			videoInfo.setCgiCode(info.getCgiCode());

			// The built object rides on the original info, so the listener reads it from that info
			// and not from a separate argument.
			info.setNetVideoInfo(videoInfo);

			if (listener != null) {
				listener.onVideoInfo(status, info);
			}
		}

		return;
	}

	@Override
	public void onProgress(int position, int duration) {

		if (listener != null) {
			listener.onProgress(position, duration);
		}
		return;
	}

	/**
	 * Changes the given item in place and returns it, or returns null for null input. An "mp4" key
	 * (any case) becomes "hd" with the hd name.
	 */
	private TVK_NetVideoInfo.DefnInfo normalizeDefn(TVK_NetVideoInfo.DefnInfo defnItem) {
		if (defnItem == null)
			return null;
		// mp4清晰度统一按hd处理
		if (defnItem.getmDefn().equalsIgnoreCase("mp4")) {
			defnItem.setmDefn("hd");
			defnItem.setmDefnName(definitionNames.get("hd"));
		}

		// 把空的格式名称访问一次表格
		if (TextUtils.isEmpty(defnItem.getmDefnName())) {
			// A key missing from the table leaves the name null.
			defnItem.setmDefnName(definitionNames.get(defnItem.getmDefn()));
		}
		return defnItem;
	}

	// 合并清晰度：已有hd时，名称不同则替换旧项，名称相同则不再添加
	private TVK_NetVideoInfo mergeDefinition(TVK_NetVideoInfo videoInfo, TVK_NetVideoInfo.DefnInfo ndefnItem) {
		ndefnItem = normalizeDefn(ndefnItem);

		boolean isAddDefn = true;
		boolean isNeedRemove = false;
		TVK_NetVideoInfo.DefnInfo oDefn = null;

		// Only the first existing hd item is checked. If the new hd item's name differs from the
		// table's hd name, that old item is replaced. If it matches, the new item is dropped. For
		// example, an "mp4" item becomes hd with the table name, so it is skipped when an hd item
		// is already present. Non-hd items are always appended.
		if (ndefnItem.getmDefn().equalsIgnoreCase("hd") && videoInfo.getDefinitionList() != null) {
			for (TVK_NetVideoInfo.DefnInfo defnItem : videoInfo.getDefinitionList()) {
				if (defnItem.getmDefn().compareToIgnoreCase("hd") == 0) {
					if (ndefnItem.getmDefnName().compareToIgnoreCase(definitionNames.get("hd")) != 0) {
						isNeedRemove = true;
						oDefn = defnItem;
						break;
					} else {
						isAddDefn = false;
						break;
					}
				}
			}
		}

		if (videoInfo.getDefinitionList() != null && (isNeedRemove == true)) {
			Logger.log("GetVideoInfoWrapper", 0, 40, "MediaPlayermgr", "isNeedRemove");
			if (oDefn != null) {
				videoInfo.getDefinitionList().remove(oDefn);
			}
		}

		if (isAddDefn == true) {
			videoInfo.addDefinition(ndefnItem);
		}

		return videoInfo;
	}
}
