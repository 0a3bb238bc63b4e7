/*
 * Keeps, per video id, when an ad was last played and the ticker texts shown with it, so callers
 * can tell whether an ad-free interval has passed. A lazily created singleton loads every entry
 * from a private SharedPreferences file into a ConcurrentHashMap on first use; each update records
 * the current time, then rewrites the file, dropping entries older than the larger of the
 * on-demand and live intervals from AdConfig. Values are stored as upper-case hex strings of
 * Java-serialized AdPlayInfo objects, converted by serializePlayInfo and deserializePlayInfo.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.utility.AdIO;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 手Q video广告播放限制管理，播放信息保存在本地
 */
public class AdPlayController {
	/**
	 * 播放信息存储的SharePreference
	 */
	private static SharedPreferences prefs;
	/**
	 * 播放信息映射
	 */
	private ConcurrentHashMap<String, AdPlayInfo> playInfoMap;
	/**
	 * 单例对象
	 */
	private static AdPlayController instance;

	private AdPlayController() {
	}

	/**
	 * 获取单例对象
	 */
	public synchronized static AdPlayController getInstance() {
		if (instance == null) {
			instance = new AdPlayController();
			// prefs is assigned only inside loadPlayInfo, so savePlayInfo relies on the instance
			// having come from here.
			instance.loadPlayInfo();
		}
		return instance;
	}

	/**
	 * 加载过期时间
	 */
	@SuppressWarnings("unchecked")
	private void loadPlayInfo() {
		prefs = Utils.CONTEXT.getSharedPreferences("adFreeInterval", Context.MODE_PRIVATE);

		// use ConcurrentHashMap
		playInfoMap = new ConcurrentHashMap<String, AdPlayInfo>();
		Map<String, ?> map = prefs.getAll();
		if (map != null) {
			Iterator<?> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, ?> entry = (Map.Entry<String, ?>) it.next();
				Object v = entry.getValue();
				// Non-string values, entries that fail to decode and records without a date are
				// skipped, so every loaded entry has a non-null date.
				if (v != null && v instanceof String) {
					AdPlayInfo info = deserializePlayInfo((String) v);
					if (info != null && info.getLastPlayedDate() != null) {
						String vid = entry.getKey();
						SLog.d("AdFreeVideoController",
								"initVideoInfo: vid: "
										+ vid
										+ " expDate: "
										+ info.getLastPlayedDate()
										+ " tickerinfo: "
										+ (info.getTickerInfoList() != null ? info
												.getTickerInfoList().toString()
												: ""));
						playInfoMap.put(vid, info);
					}
				}
			}
		}
	}

	/**
	 * 免广告视频信息
	 * 
	 */
	public class AdPlayInfo implements Serializable {
		private static final long serialVersionUID = -5125245652847538773L;
		/**
		 * 上此播放时间
		 */
		private Date lastPlayedDate;
		/**
		 * 播放广告的文案信息
		 */
		private List<AdTickerInfo> tickerInfoList;

		public AdPlayInfo(Date lastPlayedDate,
				List<AdTickerInfo> tickerInfoList) {
			this.lastPlayedDate = lastPlayedDate;
			this.tickerInfoList = tickerInfoList;
		}

		public Date getLastPlayedDate() {
			return lastPlayedDate;
		}

		public List<AdTickerInfo> getTickerInfoList() {
			return tickerInfoList;
		}

		// Object序列化
		private void writeObject(ObjectOutputStream oo) throws IOException {
			// readObject reads the two fields back in this same order, so the two methods must
			// change together.
			oo.writeObject(lastPlayedDate);
			oo.writeObject(tickerInfoList);
		}

		// Object反序列化
		@SuppressWarnings("unchecked")
		private void readObject(ObjectInputStream oi) throws IOException,
				ClassNotFoundException {
			lastPlayedDate = (Date) oi.readObject();
			tickerInfoList = (ArrayList<AdTickerInfo>) oi.readObject();
		}
	}

	/**
	 * 获取上次播放的info，为null表示从未播放过
	 * 
	 * @param vid
	 */
	public AdPlayInfo getLastPlayedInfo(String vid) {
		return playInfoMap == null ? null : playInfoMap.get(vid);
	}

	/**
	 * 是否过期
	 * 
	 * @param vid
	 * @param duration
	 *            广告的播放限制时间，秒
	 */
	public boolean isLastPlayExpired(String vid, int duration) {
		AdPlayInfo playInfo = getLastPlayedInfo(vid);
		// A vid with no record returns false.
		if (playInfo == null) {
			return false;
		}
		// Expired means last played at or before now minus duration: with duration 300 and a play
		// 400 s ago, the cutoff is 300 s ago and the play is older, so the result is true.
		Date expDate = new Date(System.currentTimeMillis() - duration * 1000);
		return playInfo.getLastPlayedDate().compareTo(expDate) <= 0 ? true
				: false;
	}

	/**
	 * 更新过期时间
	 * 
	 * @param vid
	 * @param tickerInfoList
	 *            文案信息（上一次的广告播放的文案），可能为空或null
	 */
	public void updateLastPlayedInfo(String vid,
			List<AdTickerInfo> tickerInfoList) {
		// Null or empty vids are ignored and nothing is saved.
		if (vid != null && !vid.isEmpty()) {
			if (playInfoMap == null) {
				playInfoMap = new ConcurrentHashMap<String, AdPlayInfo>();
			}

			Date date = new Date(System.currentTimeMillis());
			SLog.d("AdFreeVideoController", "updateVideoInfo: vid: " + vid
					+ " expDate: " + date + " tickerinfo: "
					+ (tickerInfoList != null ? tickerInfoList.toString() : ""));
			// Replaces any earlier record for the vid, so only the latest play is kept.
			playInfoMap.put(vid, new AdPlayInfo(date, tickerInfoList));

			savePlayInfo();
		}
	}

	/**
	 * 持久化
	 */
	private void savePlayInfo() {
		SharedPreferences.Editor editor = prefs.edit();
		Date expDate = null, currDate = null;

		int duration = getAdFreeInterval();
		String vid = null;
		// Removing from a ConcurrentHashMap while iterating its key set does not throw, so expired
		// entries can be pruned inside this loop.
		for (Iterator<String> keyItr = playInfoMap.keySet().iterator(); keyItr
				.hasNext();) {
			vid = keyItr.next();

			AdPlayInfo playInfo = playInfoMap.get(vid);
			if (playInfo == null) {
				continue;
			}

			expDate = playInfo.getLastPlayedDate();

			if (expDate == null) {
				continue;
			}
			// Uses the wider interval, so an entry is kept while either kind of playback could
			// still be inside its window.
			currDate = new Date(System.currentTimeMillis() - duration * 1000);
			if (expDate.compareTo(currDate) <= 0) {
				playInfoMap.remove(vid);
			} else {
				SLog.d("AdFreeVideoController",
						"saveVideoInfo: vid: " + vid + " expDate: "
								+ playInfo.getLastPlayedDate() + " tickerinfo: "
								+ (playInfo.getTickerInfoList() != null ? playInfo
										.getTickerInfoList().toString() : ""));
				editor.putString(vid, serializePlayInfo(playInfo));
			}
		}
		// SharedPreferences.Editor applies clear before the puts on commit, whatever the call
		// order, so the file ends up holding exactly the entries written above and pruned ones
		// disappear.
		editor.clear();
		Utils.commitSp(editor);
	}

	/**
	 * 点播间隔和直播间隔取大值
	 */
	private int getAdFreeInterval() {
		int vodInterval = AdConfig.getInstance().getVidPlayInterval();
		// For example, 600 s on demand and 1800 s live gives 1800.
		if (vodInterval < AdConfig.getInstance().getLiveVidPlayInterval()) {
			return AdConfig.getInstance().getLiveVidPlayInterval();
		}
		return vodInterval;
	}

	/**
	 * Object序列化为String
	 * 
	 * @param o
	 */
	private String serializePlayInfo(AdPlayInfo o) {
		if (o == null) {
			return null;
		}
		ObjectOutputStream os = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			os = new ObjectOutputStream(baos);
			os.writeObject(o);
		} catch (Exception e) {
			SLog.d("AdFreeVideoController", Log.getStackTraceString(e));
			return null;
		}
		StringBuilder strBuff = new StringBuilder(baos.toByteArray().length * 2);
		int i;
		// Each byte becomes two hex digits: masking with 0xFF turns -1 into 255, written as ff,
		// and values below 0x10 get a leading zero, so 10 becomes 0a; the whole string is
		// upper-cased after.
		for (byte b : baos.toByteArray()) {
			i = b & 0xFF;
			if (i < 0x10)
				strBuff.append('0');
			strBuff.append(Integer.toHexString(i));
		}
		AdIO.close(baos);

		return strBuff.toString().toUpperCase();
	}

	/**
	 * String反序列化为Object
	 * 
	 * @param s
	 */
	private AdPlayInfo deserializePlayInfo(String s) {
		ObjectInputStream input = null;
		ByteArrayInputStream bais = null;
		AdPlayInfo o = null;
		try {
			int len = s.length();
			byte[] data = new byte[len / 2];
			// Reverses serializePlayInfo two characters at a time, high nibble first; any failure
			// is logged and null is returned.
			for (int i = 0; i < len; i += 2) {
				data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
						.digit(s.charAt(i + 1), 16));
			}
			bais = new ByteArrayInputStream(data);
			input = new ObjectInputStream(bais);
			o = (AdPlayInfo) input.readObject();
		} catch (Exception e) {
			SLog.d("AdFreeVideoController", Log.getStackTraceString(e));
		} finally {
			AdIO.close(bais);
			AdIO.close(input);
		}
		return o;
	}
}
