/*
 * Loads the plugin list from an app asset, creates each plugin by class name, and forwards
 * activity lifecycle and result calls to every created plugin. initMainPlugins loads the list and
 * initialises impute, report, cloud and ump plugins with a Context; initPluginsWithActivity later
 * hands pay, ad, promote and pad entries to their managers. Until the list is loaded, plugins is
 * null and every lifecycle method returns at once. Entries whose plugin could not be created stay
 * in the list but are skipped everywhere.
 */
package com.ey.sdk.base.ecpm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.ApkUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginRegistry {
	public static PluginRegistry instance = null;

	public static PluginRegistry getInstance() {
		if (instance == null) {
			instance = new PluginRegistry();
		}
		return instance;
	}

	public List<PluginEntry> plugins;

	public final PluginEntry parsePlugin(JSONObject obj) {
		try {
			PluginEntry entry = new PluginEntry();
			entry.setType(obj.optString("type"));
			entry.setClassName(obj.optString("class"));
			// Every param value is stored as a string via optString; a missing params object
			// leaves params null.
			JSONObject params = obj.optJSONObject("params");
			if (params != null) {
				EasyParams easyParams = new EasyParams();

				for (Iterator<String> it = params.keys(); it.hasNext();) {
					String key = it.next();
					easyParams.put(key, params.optString(key, null));
				}
				entry.setParams(easyParams);
			}
			// A missing class name or a failed creation still returns the entry with no plugin;
			// only an exception returns null, which loadPluginList drops.
			if (!TextUtils.isEmpty(entry.getClassName())) {
				IPlugin plugin = (IPlugin) PluginFactory.createPlugin(entry
						.getClassName());
				if (plugin != null) {
					entry.setPlugin(plugin);
				}
			}
			return entry;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("parse plugin with exception:" + obj.toString());
			return null;
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(!hasPlugins()) {
			return;
		}
		// Every created plugin gets the call, whatever its type.
		for(PluginEntry p : this.plugins) {
			if (p.getPlugin() == null) {
				continue;
			}
			p.getPlugin().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	/*
	 * 初始化需要Activity的插件
	 * */
	public void initPluginsWithActivity(Activity activity) {
		if (!hasPlugins()) {
			return;
		}
		for (PluginEntry e : this.plugins) {
			if (e.getPlugin() == null) {
				Log.e("plugin instance failed."	+ e.getClassName());
				continue;
			}
			boolean init = false;
			try {
				// Types are matched exactly, and any other type is skipped here. An exception from
				// one entry is caught, so the rest still initialise.
				if ("pay".equals(e.getType())) {
					PayManager.getInstance().initPlugin(activity, e);
					init = true;
				} else if ("ad".equals(e.getType())) {
					AdManager.getInstance().initPlugin(activity, e);
					init = true;
				} else if ("promote".equals(e.getType())) {
					PromoteMgr.getInstance().initPlugin(activity, e);
					init = true;
				} else if ("pad".equals(e.getType())) {
					PadManager.getInstance().initPlugin(activity, e);
					init = true;
				}
				if(init){
					Log.d("begin to init plugin type:" + e.getType() + "; class:" + e.getClassName());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.d("main initPlugin error:" + ex.getMessage());
			}
		}
	}
	
	/*
	 * 加载插件列表并初始化impute插件
	 * */
	public final void initImputePlugins(Context context) {
		// Replaces the whole list, so calling this again recreates every plugin instance.
		this.plugins = loadPluginList(context);
		for (PluginEntry e : this.plugins) {
			if (e.getPlugin() == null) {
				Log.e("plugin instance failed." + e.getClassName());
				continue;
			}
			try {
				if ("impute".equals(e.getType())) {
					ImputeManager.getInstance().initPlugin(context, e);
					Log.d("begin to init plugin type:" + e.getType() + "; class:" + e.getClassName());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.d("first initPlugin error:" + ex.getMessage());
			}
		}
	}
	
	public void onCreate(Activity activity) {
		if(!hasPlugins()) {
			return;
		}
		// UgAdControl gets the call before the plugins in onCreate, onPause, onResume and
		// onDestroy; onStart, onRestart and onStop go to the plugins only.
		UgAdControl.getInstance().onCreate(activity);
		for(PluginEntry p : this.plugins) {
			if (p.getPlugin() == null) {
				continue;
			}
			p.getPlugin().onCreate(activity);
		}
	}
	
	/*
	 * 初始化必要的插件实例
	 * */
	public void initMainPlugins(Context context) {
		// Impute plugins are set up first, from the same list load.
		initImputePlugins(context);
		if (!hasPlugins()) {
			return;
		}
		for (PluginEntry e : this.plugins) {
			if (e.getPlugin() == null) {
				Log.e("plugin instance failed." + e.getClassName());
				continue;
			}
			boolean init = false;
			try {
				if ("report".equals(e.getType())) {
					ReportMgr.getInstance().initPlugin(context, e);
					init = true;
				} else if ("cloud".equals(e.getType())) {
					CloudMgr.getInstance().initPlugin(context, e);
					init = true;
				} else if ("ump".equals(e.getType())) {
					GdprMgr.getInstance().initPlugin(context, e);
					init = true;
				}
				if(init){
					Log.d("begin to init plugin type:" + e.getType() + "; class:" + e.getClassName());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.d("main initPlugin error:" + ex.getMessage());
			}
		}
	}

	/**
	 * An empty list counts as loaded; only null means initMainPlugins has not run.
	 */
	public final boolean hasPlugins() {
		if (this.plugins == null) {
			Log.d("plugins ======================= null");
			return false;
		}
		return true;
	}

	public final List<PluginEntry> loadPluginList(Context ctx) {
		// The asset name is kept Base64-encoded and decoded at runtime. A missing or empty file
		// gives an empty list, which still counts as loaded.
		String configData = ApkUtils.loadAssetFile(ctx, new String(Base64.decode("c2RrX3BsdWdpbnMuanNvbg==", Base64.DEFAULT)));
		if (TextUtils.isEmpty(configData)) {
			Log.w("there is no file in plugins.json");
			return new ArrayList<PluginEntry>();
		}
		List<PluginEntry> result = new ArrayList<PluginEntry>();
		try {
			// 非明文JSON时先解密
			if (!configData.trim().startsWith("{") && !configData.trim().startsWith("[")) {
				configData = CryptoUtils.decrypt(configData, new String(Base64.decode("YTRiZDA0NzhmZmUwZGQyMDc0NWMzYjY3OGIyMjZkZjg=", Base64.DEFAULT)));
			}
			// A JSON error stops the loop and returns the entries added before it.
			JSONArray json = new JSONArray(configData);
			for (int i = 0; i < json.length(); i++) {
				PluginEntry entry = parsePlugin(json.getJSONObject(i));
				if (entry != null) {
					result.add(entry);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public void onDestroy() {
		if(!hasPlugins()) {
			return;
		}
		UgAdControl.getInstance().onDestroy();
		for(PluginEntry p : this.plugins) {
			if (p.getPlugin() == null) {
				continue;
			}
			p.getPlugin().onDestroy();
		}
	}

	public void onPause() {
		if(!hasPlugins()) {
			return;
		}
		UgAdControl.getInstance().onPause();
		for(PluginEntry p : this.plugins) {
			if (p.getPlugin() == null) {
				continue;
			}
			p.getPlugin().onPause();
		}
	}

	public void onRestart() {
		if(!hasPlugins()) {
			return;
		}
		for(PluginEntry p : this.plugins) {
			if (p.getPlugin() == null) {
				continue;
			}
			p.getPlugin().onRestart();
		}
	}

	public void onResume() {
		if(!hasPlugins()) {
			return;
		}
		UgAdControl.getInstance().onResume();
		for(PluginEntry p : this.plugins) {
			if (p.getPlugin() == null) {
				continue;
			}
			p.getPlugin().onResume();
		}
	}

	public void onStart() {
		if(!hasPlugins()) {
			return;
		}
		for (PluginEntry p : this.plugins) {
			if (p.getPlugin() == null) {
				continue;
			}
			p.getPlugin().onStart();
		}
	}

	public void onStop() {
		if(!hasPlugins()) {
			return;
		}
		for(PluginEntry p : this.plugins) {
			if (p.getPlugin() == null) {
				continue;
			}
			p.getPlugin().onStop();
		}
	}
}
