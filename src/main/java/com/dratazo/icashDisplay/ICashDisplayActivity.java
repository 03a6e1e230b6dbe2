/*
 * Hosts the Qt app and owns one TapOnPhone helper, which is created in onCreate. The data URI of
 * any new intent is handed to that helper, which acts only on its callback scheme. The screen is
 * kept on only between onResume and onPause.
 */
package com.dratazo.icashDisplay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import org.qtproject.qt5.android.bindings.QtActivity;

public class ICashDisplayActivity extends QtActivity
{
    public TapOnPhone tapOnPhoneSdk;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        tapOnPhoneSdk = new TapOnPhone(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents without a data URI skip the helper and go straight to the superclass.
        Uri uri = intent.getData();
        if (uri != null) {
            tapOnPhoneSdk.onActivityResult(uri);
        }
        super.onNewIntent(intent);
    }

    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public String getMyFilesDir(){
        return getApplicationContext().getExternalFilesDir(null).getAbsolutePath(); }
}
