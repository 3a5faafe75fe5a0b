/*
 * Holds one parsed plugin config entry: its type (which picks the manager that initialises it),
 * its class name, the created plugin instance and its string params. PluginRegistry fills it in,
 * and plugin stays null when creation fails.
 */
package com.ey.sdk.base.ecpm;

import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IPlugin;

public class PluginEntry {
	public String type;

	public String className;

	public IPlugin plugin;

	public EasyParams params;

	public String getClassName() {
		return this.className;
	}

	public void setParams(EasyParams params) {
		this.params = params;
	}

	public void setPlugin(IPlugin plugin) {
		this.plugin = plugin;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public EasyParams getParams() {
		return this.params;
	}

	public void setType(String type) {
		this.type = type;
	}

	public IPlugin getPlugin() {
		return this.plugin;
	}

	public String getType() {
		return this.type;
	}
}
