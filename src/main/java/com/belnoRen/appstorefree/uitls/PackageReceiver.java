package com.belnoRen.appstorefree.uitls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belnoRen.appstorefree.application.ContextApplication;

import java.io.File;

import unnamed.BaseUrlResolver;

public class PackageReceiver extends BroadcastReceiver {
    public static String pendingFilePath = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the setting off, the path is kept, so a later broadcast can still delete the file
        // once the setting is on.
        if (!pendingFilePath.equals("") && new BaseUrlResolver(ContextApplication.context).isDeleteFile()) {
            File apkFile = new File(Uri.parse(pendingFilePath).getPath());
            if (apkFile.exists()) {
                apkFile.delete();
            }
            pendingFilePath = "";
        }
    }
}
