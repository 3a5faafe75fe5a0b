package com.standin.plugin;

import android.content.Context;

import com.ey.sdk.base.listener.IAssetDelivery;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IPad;

import java.io.File;

/**
 * Stand-in for an asset pack plugin (type "pad"): a pack is a folder under the app's files/packs,
 * made at once when it is requested. Results: "200" with the pack's path when it is in place,
 * "201" with its name when it is removed, "-1" when there is nothing to cancel or remove.
 */
public class FolderPad implements IPad {
    private File packs;
    private IAssetDelivery listener;

    @Override
    public void init(Context context, EasyParams params) {
        packs = new File(context.getFilesDir(), "packs");
    }

    @Override
    public void setPadListener(IAssetDelivery listener) {
        this.listener = listener;
    }

    /**
     * packNames holds one name or several separated by ",".
     */
    @Override
    public void requestAssetDelivery(String packNames) {
        for (String name : packNames.split(",")) {
            File pack = new File(packs, name.trim());
            pack.mkdirs();
            listener.onPadResult("200", pack.getAbsolutePath());
        }
    }

    @Override
    public void removePack(String packName) {
        File pack = new File(packs, packName);
        if (delete(pack)) {
            listener.onPadResult("201", packName);
        } else {
            listener.onPadResult("-1", packName + " is not in place");
        }
    }

    /**
     * Deliveries complete at once, so none is ever in progress.
     */
    @Override
    public void cancelPack(String packName) {
        listener.onPadResult("-1", packName + " is not downloading");
    }

    @Override
    public String getAssetPath(String packName) {
        File pack = new File(packs, packName);
        return pack.isDirectory() ? pack.getAbsolutePath() : "";
    }

    private boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
