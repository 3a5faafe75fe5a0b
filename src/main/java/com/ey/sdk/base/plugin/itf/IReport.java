/*
 * Defines the calls an analytics plugin receives: leveled events, super properties, and user
 * property sets and increments.
 */
package com.ey.sdk.base.plugin.itf;

import org.json.JSONObject;

/**
 * An analytics plugin (type "report").
 */
public interface IReport extends IPlugin {
    void track(int level, String eventName, JSONObject data);

    void setSuperProperties(JSONObject properties);

    void trackUserSet(String data);

    void trackUserAdd(String key, int step);
}
