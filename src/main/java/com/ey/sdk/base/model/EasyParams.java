package com.ey.sdk.base.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A plugin's "params" from the config, each value kept as a string.
 */
public class EasyParams {
    private final Map<String, String> params = new HashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(params.get(key));
    }
}
