package com.ey.sdk.base.ecpm;

import com.ey.sdk.base.common.log.Log;

/**
 * Keeps the eCPM keyword that EcpmLevelManager pushes, for the ad requests that target by it.
 */
public class KeywordManager {
    public static KeywordManager instance;

    public static KeywordManager getInstance() {
        if (instance == null) {
            instance = new KeywordManager();
        }
        return instance;
    }

    public String keyword = "";

    public void setKeyword(String keyword) {
        Log.d("keyword ===================== " + keyword);
        this.keyword = keyword;
    }
}
