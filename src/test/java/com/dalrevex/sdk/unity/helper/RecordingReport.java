/*
 * Records each report call and lifecycle call it receives as a short line of text in one static
 * list, so a test can check what reached the report plugins and in which order. Because the list
 * is static, every instance, including the Failing subclass, writes to it. Tests clear it after
 * start to drop the init and lifecycle lines.
 */
package com.dalrevex.sdk.unity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IReport;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A report plugin for the tests: it keeps each call it receives.
 */
public class RecordingReport implements IReport {
    /**
     * Shared by all instances and never cleared in this class. A track line reads like "track 6 e
     * {"a":1}", built from the level, the name and the data's text.
     */
    public static final List<String> calls = new ArrayList<>();

    @Override
    public void init(Context context, EasyParams params) {
        calls.add("init");
    }

    @Override
    public void track(int level, String eventName, JSONObject data) {
        calls.add("track " + level + " " + eventName + " " + data);
    }

    @Override
    public void setSuperProperties(JSONObject properties) {
        calls.add("super " + properties);
    }

    @Override
    public void trackUserSet(String data) {
        calls.add("set " + data);
    }

    @Override
    public void trackUserAdd(String key, int step) {
        calls.add("add " + key + " " + step);
    }

    @Override
    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    @Override
    public void onStart() {
        calls.add("onStart");
    }

    @Override
    public void onResume() {
        calls.add("onResume");
    }

    @Override
    public void onPause() {
        calls.add("onPause");
    }

    @Override
    public void onStop() {
        calls.add("onStop");
    }

    @Override
    public void onRestart() {
        calls.add("onRestart");
    }

    @Override
    public void onDestroy() {
        calls.add("onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two codes are kept; the intent is not recorded.
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    /**
     * One that fails on every event, and on nothing else.
     */
    public static class Failing extends RecordingReport {
        @Override
        public void track(int level, String eventName, JSONObject data) {
            // Thrown on every event, while the other calls are inherited and still recorded.
            throw new IllegalStateException("report down");
        }
    }
}
