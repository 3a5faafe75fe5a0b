/*
 * Consent is decided on the device alone. onCreate must run before showPrivacyOption, because both
 * the dialog and the stored choice (key "consent" in preferences "local_ump") use the activity it
 * saves.
 */
package com.standin.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IUmp;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for a consent plugin (type "ump"). The region is the EU/EEA when the device's locale
 * names one of its countries; the privacy options are a dialog whose choice is stored on this
 * device.
 */
public class LocalUmp implements IUmp {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");
    private Activity activity;

    @Override
    public void init(Context context, EasyParams params) {
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isEURegion() {
        return EEA.contains(Locale.getDefault().getCountry());
    }

    @Override
    public void showPrivacyOption() {
        new AlertDialog.Builder(activity).setTitle("Privacy options")
                .setMessage("Allow personalised ads?")
                .setPositiveButton("Consent", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store(true);
                    }
                }).setNegativeButton("Do not consent", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store(false);
                    }
                }).show();
    }

    private void store(boolean consent) {
        activity.getSharedPreferences("local_ump", Context.MODE_PRIVATE).edit()
                .putBoolean("consent", consent).apply();
    }
}
