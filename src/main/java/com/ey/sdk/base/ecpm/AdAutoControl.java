/*
 * Chooses which interstitial and native ad placement ids AdManager uses, based on a JSON tier
 * table keyed by eCPM ranges and on the user's recent show rate. init restores counters and config
 * from StoreUtils storage. onTryShow, onAdShown and checkShowFailLimit update those counters as
 * ads are attempted, shown or fail. loadPosIds turns the counters into an average eCPM and a
 * downward tier shift, asks buildPosIds for the id lists, reports state and hands the lists to
 * AdManager. Config arrives through applyLocalParams and applyRemoteConfig, and counter changes
 * are written back to storage so they survive restarts.
 */
package com.ey.sdk.base.ecpm;

import android.content.Context;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.common.utils.ToolUtils;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.model.EasyParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdAutoControl {
	/**
	 * Created on the first getInstance call without locking; all controller state lives in this
	 * one shared object.
	 */
	public static AdAutoControl instance = null;

	public static AdAutoControl getInstance() {
		if (instance == null) {
			instance = new AdAutoControl();
		}
		return instance;
	}

	/**
	 * Set only by init and used for every storage read and write in this class.
	 */
	public Context context;
	// 控制是否启用
	public boolean autoEnabled = false;
	// 当前网络是否可用
	public boolean networkOk = true;
	// 本地缓存广告展示次数
	public int showCount = 0;
	// 累计收益
	public float ecpmAll = 0;
	// 当前ecpm值
	public float realEcpm = 0;
	// 向下移动几个
	public int downDx = 0;
	// 当前广告尝试展示次数
	public int tryShowCount = 0;
	// 累计广告尝试展示进入场景总次数
	public int tryShowAll = 0;
	// 缓存展示次数连续失败次数
	public int failCount = 0;
	// 是否是新用户标志
	public boolean newUser = false;
	// 广告配置数据
	public String autoData;
	// 广告配置上下浮动范围
	public String downUpData;
	// 广告配置数据
	public JSONObject dataJson;
	// 低ecpm 插屏池子
	public String lowInters = "";
	// 低ecpm 原生池子
	public String lowNatives = "";
	// 展示失败达到一定次数，就切换一次
	public int showFailMax = 10;

	/**
	 * This must run before the other methods, because they write to storage through context.
	 * autoEnabled comes back on from the flag an earlier parse stored, and stored config is
	 * parsed only when it is non-empty.
	 */
	public void init(Context ctx) {
		Log.d("admob auto ===================== init");

		this.context = ctx;
		// 控制是否启用开关
		this.autoEnabled = StoreUtils.getBoolean(context,
				"admob_auto_open", false);
		// 广告展示次数
		this.showCount = StoreUtils.getInt(context,
				"admob_show_count", 0);
		// 累计收益
		this.ecpmAll = StoreUtils.getFloat(context,
				"admob_ecpm_all", 0f);
		// 当前ecpm值
		this.realEcpm = StoreUtils.getFloat(context,
				"admob_real_ecpm", 0f);
		// 广告累计尝试展示次数
		this.tryShowAll = StoreUtils.getInt(context,
				"admob_try_show_all", 0);
		// 广告当前尝试展示次数
		this.tryShowCount = StoreUtils.getInt(context,
				"admob_try_show_count", 0);
		// 广告配置数据
		this.autoData = StoreUtils.getString(context, "admob_auto_data");
		this.downUpData = StoreUtils.getString(context, "ad_auto_downup");
		this.downDx = StoreUtils.getInt(context, "ad_auto_downdx", 0);
		// The fail limit stays at 10 until applyRemoteConfig stores another value.
		this.showFailMax = StoreUtils.getInt(context, "ad_show_fail_max", 10);

		if (!TextUtils.isEmpty(autoData)) {
			parseAutoData();
		}

		// resetCounters never clears tryShowAll, so a user counts as new only until five attempts
		// have been made in total across sessions.
		if (this.tryShowAll < 5) {
			// 用户广告尝试展示次数少于5次，视为新用户
			this.newUser = true;
		}
		Log.d("admob auto show count ===================== " + this.showCount);
		Log.d("admob auto try show count ===================== " + this.tryShowCount);
		Log.d("admob auto try show all ===================== " + this.tryShowAll);
		Log.d("admob auto ecpm all ===================== " + String.format("%.10f", this.ecpmAll));
		Log.d("admob auto ecpm real ===================== " + this.realEcpm);
		Log.d("admob auto ===================== show fail max:" + showFailMax);
		Log.d("admob auto ===================== is new user:" + newUser);
	}

	/**
	 * 广告展示加载
	 * @param taskType 0:展示失败后切换默认池子  1:按展示率计算池子
     */
	public void loadPosIds(int taskType) {
		if (!autoEnabled) {
			return;
		}

		Map<AdType, List<String>> posIds = new HashMap<AdType, List<String>>();
		// taskType 0 comes from checkShowFailLimit after repeated failures, and it falls back to
		// the default pool (eCPM 0, no shift) whatever the show rate is.
		if (taskType == 0) {
			// 展示失败达到一定次数，就切换地池子
			Log.d("admob auto ===================== show fail three");
			// 默认展示
			posIds.putAll(buildPosIds(0f, 0));
			// 新用户广告填充逻辑，用户广告展示失败就不让用户走这里
			this.newUser = false;
			// Raising the lifetime count to 5 keeps init from marking the user as new again after
			// a restart.
			if (tryShowAll < 5) {
				this.tryShowAll = 5;
				StoreUtils.putInt(this.context, "admob_try_show_all", tryShowAll);
			}
		} else {
			if (this.newUser) {
				// 新用户不调整池子
				Log.d("admob auto ===================== set posid limit for new user");
				return;
			}
			float showRate = 0f;
			// Rate is shows per attempt as a percentage, capped at 100, and stays 0 when either
			// count is 0; for example, 3 shows over 6 attempts gives 50.
			if (showCount != 0 && tryShowCount != 0) {
				showRate = Math.min(showCount * 100f / tryShowCount, 100f);
			}
			Log.d("admob auto show rate ===================== " + showRate);

			// The current window's own stats are used only after five attempts in that window;
			// before that, the last matched eCPM and shift are reused, so the pool stays stable.
			if (this.tryShowCount >= 5) {
				// 广告尝试展示达到5次
				float ecpm = 0f;
				if (ecpmAll != 0f && showCount != 0) {
					// ecpmAll is a sum of per-show values, so this is the average per thousand
					// shows; for example, 0.006 summed over 3 shows gives 0.006*1000/3 = 2.
					ecpm = ecpmAll * 1000 / showCount;
				}
				if (showRate >= 70) {
					posIds.putAll(buildPosIds(ecpm, 0));
				} else {
					// Lower rates shift the chosen tier further toward index 0: below 40% moves it
					// two tiers down, 40 to under 60 moves it one, and 60 to under 70 moves it
					// none.
					int dx = 0;
					if (showRate >= 0 && showRate < 40) {
						dx = 2;
					} else if (showRate >= 40 && showRate < 60) {
						dx = 1;
					}
					posIds.putAll(buildPosIds(ecpm, dx));
				}
			} else {
				// 前五次使用当前ecpm值和保存的dx
				posIds.putAll(buildPosIds(this.realEcpm, this.downDx));
			}
		}
		// Only a non-empty result is reported. The window counters are cleared only when the
		// window was full or this was a failure fallback, so early passes keep adding to them.
		if (posIds.size() > 0) {
			reportEvent();
			if (tryShowCount >= 5 || taskType == 0) {
				resetCounters();
			}
		}
		// AdManager receives the map even when it is empty.
		AdManager.getInstance().setPosIds(posIds);
	}

	/**
	 * 判断当前是否是新用户
     */
	public boolean isNewUser() {
		return newUser;
	}

	/**
	 * 是否启用自动广告控制
     */
	public boolean isEnabled() {
		return autoEnabled;
	}

	/**
	 * 解析自动广告数据
	 */
	public final void parseAutoData() {
		try {
			if (TextUtils.isEmpty(autoData)) {
				Log.d("admob auto ===================== data is null");
				return;
			}

			// A non-empty object turns the controller on and stores the flag. An empty object
			// leaves autoEnabled unchanged, and a parse error leaves both autoEnabled and the
			// previous dataJson in place.
			dataJson = new JSONObject(autoData);
			if (dataJson.length() > 0) {
				autoEnabled = true;
				StoreUtils.putBoolean(context, "admob_auto_open", true);
			}
			Log.d("admob auto ===================== flag:" + autoEnabled);
			Log.i("admob auto ===================== data:" + autoData);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取需要的广告数据
	 * @param ecpm
	 * @param dx
     */
	public final Map<AdType, List<String>> buildPosIds(float ecpm, int dx) {
		// Each tier in data_inter and data_native is an object whose ecpm field is a "low-high"
		// range (low inclusive, high exclusive) and whose posid field is the placement id.
		Map<AdType, List<String>> posIds = new HashMap<AdType, List<String>>();
		List<String> posId = new ArrayList<String>();
		List<String> posIdN = new ArrayList<String>();
		try {
			Log.i("admob auto =================================== ecpm:" + ecpm);
			// The shift is stored before any lookup, so the early-attempt path in loadPosIds
			// reuses it even if the lookup finds nothing.
			this.downDx = dx;
			StoreUtils.putInt(context, "ad_auto_downdx", dx);
			if (ecpm != 0) {
				// 计算ecpm落到哪个分层
				JSONArray arrI = dataJson.optJSONArray("data_inter");
				for (int i = 0; i < arrI.length(); i++) {
					JSONObject obj = arrI.getJSONObject(i);
					String[] range = obj.getString("ecpm").split("-");
					// An eCPM outside every range leaves this list empty, since only a matching
					// tier adds ids.
					if (ecpm >= Float.parseFloat(range[0]) && ecpm < Float.parseFloat(range[1])) {
						Log.i("admob auto =================================== find inter index:" + (i + 1));
						// Shifting is clamped at tier 0; for example, a match at index 1 with dx 2
						// picks index 0.
						int resultIndex = Math.max(i - dx, 0);
						Log.i("admob auto =================================== dx inter index:" + dx);
						// 上下浮动
						if (!TextUtils.isEmpty(downUpData)) {
							// downUpData is "up;down". With "1;2" and result index 3, the list
							// holds the ids of tiers 4, 3, 2, 1 in that order, and tiers past
							// either end of the table are skipped.
							String[] downUp = downUpData.split(";");
							// up
							int up = Integer.parseInt(downUp[0]);
							for (int u = up; u > 0; u--) {
								int index = resultIndex + u;
								if (index < arrI.length()) {
									posId.add(arrI.getJSONObject(index).getString("posid"));
								}
							}
							posId.add(arrI.getJSONObject(resultIndex).getString("posid"));
							// down
							int down = Integer.parseInt(downUp[1]);
							for (int d = 0; d < down; d++) {
								int index = resultIndex - (d + 1);
								if (index >= 0) {
									posId.add(arrI.getJSONObject(index).getString("posid"));
								}
							}
						} else {
							posId.add(arrI.getJSONObject(resultIndex).getString("posid"));
						}
						break;
					}
				}
				posIds.put(AdType.Inters, posId);

				// ----------- native 广告池子 -------------
				JSONArray arrN = dataJson.optJSONArray("data_native");
				// The native table is searched on its own in the same way, so the two ad types can
				// land in different tiers.
				for (int i = 0; i < arrN.length(); i++) {
					JSONObject obj = arrN.getJSONObject(i);
					String[] range = obj.getString("ecpm").split("-");
					if (ecpm >= Float.parseFloat(range[0]) && ecpm < Float.parseFloat(range[1])) {
						Log.i("admob auto =================================== find native index:" + (i + 1));
						int resultIndex = Math.max(i - dx, 0);
						Log.i("admob auto =================================== dx native index:" + dx);
						// 上下浮动
						if (!TextUtils.isEmpty(downUpData)) {
							String[] downUp = downUpData.split(";");
							// up
							int up = Integer.parseInt(downUp[0]);
							for (int u = up; u > 0; u--) {
								int index = resultIndex + u;
								if (index < arrN.length()) {
									posIdN.add(arrN.getJSONObject(index).getString("posid"));
								}
							}
							posIdN.add(arrN.getJSONObject(resultIndex).getString("posid"));
							// down
							int down = Integer.parseInt(downUp[1]);
							for (int d = 0; d < down; d++) {
								int index = resultIndex - (d + 1);
								if (index >= 0) {
									posIdN.add(arrN.getJSONObject(index).getString("posid"));
								}
							}
						} else {
							posIdN.add(arrN.getJSONObject(resultIndex).getString("posid"));
						}
						break;
					}
				}
				posIds.put(AdType.Native, posIdN);
			} else {
				Log.i("admob auto =================================== default index:0");
				// 配置了低ecpm池子时直接使用
				if (!TextUtils.isEmpty(lowInters) && !TextUtils.isEmpty(lowNatives)) {
					posId.addAll(Arrays.asList(lowInters.split(";")));
					posIds.put(AdType.Inters, posId);
					posIdN.addAll(Arrays.asList(lowNatives.split(";")));
					posIds.put(AdType.Native, posIdN);
				} else {
					// 默认使用第一个值
					posId.add(dataJson.optJSONArray("data_inter")
							.optJSONObject(0).getString("posid"));
					posIds.put(AdType.Inters, posId);

					posIdN.add(dataJson.optJSONArray("data_native")
							.optJSONObject(0).getString("posid"));
					posIds.put(AdType.Native, posIdN);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 用户匹配成功一次，更新ecpm值
		if ((posId.size() > 0 || posIdN.size() > 0) && ecpm != realEcpm) {
			realEcpm = ecpm;
			StoreUtils.putFloat(context, "admob_real_ecpm", realEcpm);
		}
		Log.i("admob auto =================================== posId size_i:" + posId.size() + " size_n:" + posIdN.size() + " ecpmLv:" + realEcpm);
		return posIds;
	}

	/**
	 * 更新网络状态
	 */
	public void updateNetworkStatus(String str) {
		// networkOk gates every counter update, so attempts, shows and failures during a network
		// problem are not counted; the error text is matched by substring.
		if (!ToolUtils.getIsNetworkAvailable(context) || str.contains("connecting to ad server") || str.contains("Network error")) {
			this.networkOk = false;
		} else {
			this.networkOk = true;
		}
	}

	/**
	 * 广告展示次数加1
	 */
	public void onAdShown(float ecpm) {
		// Shows are counted only while the controller is enabled and the network is ok, and a
		// success also clears the consecutive failure count.
		if (autoEnabled && networkOk) {
			addEcpm(ecpm);
			showCount++;
			failCount = 0;
			if (this.context != null) {
				StoreUtils.putInt(this.context, "admob_show_count", showCount);
			}
		}
		Log.d("admob auto ===================== show : " + showCount);
	}

	/**
	 * 广告尝试展示次数加1
	 */
	public void onTryShow() {
		if (autoEnabled && networkOk) {
			// The lifetime and window attempt counters rise together; only the window one is
			// cleared by resetCounters.
			tryShowAll++;
			tryShowCount++;
			if (this.context != null) {
				StoreUtils.putInt(this.context, "admob_try_show_count", tryShowCount);
				StoreUtils.putInt(this.context, "admob_try_show_all", tryShowAll);
			}
		}
		Log.d("admob auto ===================== try show : " + tryShowCount);
	}


	/**
	 * 累加广告收益
	 * @param ecpm
	 */
	public void addEcpm(float ecpm) {
		// Called from onAdShown, so it only adds while enabled and online, and the running sum is
		// saved on every call.
		this.ecpmAll += ecpm;

		StoreUtils.putFloat(context, "admob_ecpm_all", this.ecpmAll);

		Log.d("admob auto revenue ===================== cpm:" + ecpmAll);
	}

	/**
	 * 检测广告展示失败次数，达到一定次数后切换默认池子
	 */
	public void checkShowFailLimit() {
		if (autoEnabled && networkOk) {
			// failCount counts consecutive failures since the last show or reset. Reaching
			// showFailMax forces the default pool; a limit of 0 or less switches on the first
			// failure.
			failCount++;
			if (failCount >= showFailMax) {
				failCount = 0;
				loadPosIds(0);
			}
		}
	}

	/**
	 * 应用local配置信息
	 */
	public void applyLocalParams(EasyParams params) {
		// Local data and downup apply only when storage or remote config has not already supplied
		// a value; the low pools are overwritten whenever their keys are present.
		if (params.contains("ad_local_data") && TextUtils.isEmpty(autoData)) {
			autoData = params.getString("ad_local_data");
			parseAutoData();
		}

		if (params.contains("ad_local_downup") && TextUtils.isEmpty(downUpData)) {
			downUpData = params.getString("ad_local_downup");
			Log.i("admob auto ===================== local downup:" + downUpData);
		}

		if (params.contains("ad_low_inters")) {
			lowInters = params.getString("ad_low_inters");
			Log.i("admob auto ===================== low inter posIds:" + lowInters);
		}
		
		if (params.contains("ad_low_natives")) {
			lowNatives = params.getString("ad_low_natives");
			Log.i("admob auto ===================== low native posIds:" + lowNatives);
		}
		
		// Ends by choosing pools with the show-rate rule, which relies on init having set context
		// and restored the counters.
		loadPosIds(1);
	}

	/**
	 * 应用远程配置信息
	 */
	public void applyRemoteConfig(JSONObject obj) {
		try {
			Log.d("admob auto ===================== remote key");
			Iterator<String> it = obj.keys();
			while (it.hasNext()) {
				String key = it.next();
				// Keys are matched by substring, so any key containing the name applies. A value
				// equal to the current one is skipped, which avoids rewriting storage and
				// reparsing.
				if (key.contains("ad_auto_control_data")) {
					// 配置数据
					Log.i("admob auto ===================== remote data:" + obj.optString(key));
					if (!obj.optString(key).equals(autoData)) {
						autoData = obj.optString(key);
						StoreUtils.putString(context, "admob_auto_data", autoData);
						parseAutoData();
					}
				}
				if (key.contains("ad_auto_downup")) {
					// 配置数据
					Log.i("admob auto ===================== remote local downup:" + obj.optString(key));
					if (!obj.optString(key).equals(downUpData)) {
						downUpData = obj.optString(key);
						StoreUtils.putString(context, "ad_auto_downup", downUpData);
					}
				}

				if (key.contains("ad_show_fail_max")) {
					// 配置数据
					Log.i("admob auto ===================== remote local show fail max :" + obj.optInt(key));
					// optInt gives 0 for a non-numeric value, and that 0 then becomes the stored
					// fail limit.
					if (obj.optInt(key) != showFailMax) {
						showFailMax = obj.optInt(key);
						StoreUtils.putInt(context, "ad_show_fail_max", showFailMax);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成展示状态描述
     */
	public final String buildStateString() {
		StringBuilder sb = new StringBuilder();
		sb.append("isNewUser:").append(newUser);
		sb.append(",downDx:").append(downDx);
		sb.append(",ecpmLv:").append(realEcpm);
		sb.append(",showCnt:").append(showCount);
		sb.append(",tryShowCnt:").append(tryShowCount);
		float rate = 0f;
		// Unlike the rate in loadPosIds, this one is not capped at 100.
		if (showCount != 0 && tryShowCount != 0) {
			rate = showCount * 100f / tryShowCount;
		}
		sb.append(",rate:").append(rate);
		return sb.toString();
	}

	/**
	 * 上报展示状态
     */
	public void reportEvent() {
		// Reports only while enabled; any exception from building or sending the event is caught
		// and printed.
		try {
			if (!autoEnabled) {
				return;
			}
			JSONObject json = new JSONObject();
			json.put("show_data", buildStateString());
			Log.d("admob auto ===================== report:" + json);
			ReportMgr.getInstance().track(10, "admob_lt_event", json);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reset the show counters
	 */
	public final void resetCounters() {
		// tryShowAll, realEcpm and downDx survive a reset, so new-user status and the
		// early-attempt pool carry into the next window.
		Log.d("admob auot ===================== reset data");
		// 大于五次之后，重新计算
		this.showCount = 0;
		this.failCount = 0;
		this.ecpmAll = 0;
		this.tryShowCount = 0;

		StoreUtils.putInt(this.context, "admob_try_show_count", this.tryShowCount);
		StoreUtils.putInt(this.context, "admob_show_count", this.showCount);
		StoreUtils.putFloat(this.context, "admob_ecpm_all", this.ecpmAll);
	}

}
