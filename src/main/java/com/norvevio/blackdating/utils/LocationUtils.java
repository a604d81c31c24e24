/*
 * Tests whether any location provider is switched on, and prompts the user through an AlterDialog
 * to turn location on in the system settings.
 */
package com.norvevio.blackdating.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.dialog.AlterDialog;
import com.galbeto.datinglibrary.app.App;
import com.galbeto.datinglibrary.utils.ViewUtils;

/**
 * 位置相关辅助类
 */
public class LocationUtils {

    // 是否开启GPS
    public static boolean isMyGPSOpen(Context context) {
        // Returns the same result as isGPSOpen.
        return isGPSOpen(context);
    }

    /**
     * Treats location as on when any of the gps, network or fused providers is enabled; for
     * example, GPS off with network on returns true.
     */
    public static boolean isGPSOpen(Context context) {
        LocationManager lm = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean fused = lm.isProviderEnabled("fused");

        return (gps || network || fused);
    }

    public static void openGPS(final Context context, final Runnable cancelRunnable) {
        AlterDialog alterDialog = new AlterDialog(context);
        alterDialog.setContent(ViewUtils.getString(R.string.open_gps_tip));
        alterDialog.setPositiveOptionText(ViewUtils.getString(R.string.label_ok));
        alterDialog.setNavigationOptionText(ViewUtils.getString(R.string.label_not_allow));
        alterDialog.setOnOptionClickListener(new AlterDialog.OnOptionClickListener() {
            @Override
            public void optionPositiveOnclick() {
                // Opens the location source settings in a new task, which allows the context to be
                // a non-activity. If no activity handles that action, the general settings screen
                // is tried, and a failure there is only printed.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    intent.setAction(Settings.ACTION_SETTINGS);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void optionNavigationOnclick() {
                // Choosing not to allow runs the caller's runnable, which must not be null.
                cancelRunnable.run();
            }
        });
        alterDialog.show();

    }

}
