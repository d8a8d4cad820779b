/*
 * Handles broadcasts whose extras carry an integer action. Action 2 passes the parcelled
 * DownloadBean stored under download_item to DownloadItemHandler.handle. Action 1 brings up this
 * app's launcher activity with from_notification set. Broadcasts without extras or without an
 * action key are ignored. An exception from either branch is logged rather than thrown, so a
 * failing action ends the broadcast quietly.
 */
package com.miterix.downloader;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        try {
            if (extras.containsKey("action")) {
                Log.i("DownloadReceiver", "DownloadReceiver, action=" + extras.getInt("action"));
                switch (extras.getInt("action")) {
                    case 2:
                        DownloadItemHandler.handle(context, (DownloadBean) extras.getParcelable("download_item"));
                        break;
                    case 1:
                        // Looks for activities in this package that answer MAIN with the LAUNCHER
                        // category. The first match is started, and if there is none, nothing is
                        // launched.
                        Intent intent2 = new Intent(Intent.ACTION_MAIN);
                        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent2.setPackage(context.getPackageName());
                        PackageManager pm = context.getPackageManager();
                        List<ResolveInfo> infoList = pm.queryIntentActivities(intent2, 0);
                        if (infoList == null || infoList.size() == 0) {
                            Log.i("DownloadReceiver", "no launcher specify");
                            return;
                        }
                        Intent i = new Intent();
                        ComponentName cn = new ComponentName(context.getPackageName(), infoList.get(0).activityInfo.name);
                        i.setComponent(cn);
                        i.setFlags(0x14000000);
                        i.putExtra("from_notification", true);
                        context.startActivity(i);

                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.e("DownloadReceiver", "start download activity failed", e);
        }
    }
}
