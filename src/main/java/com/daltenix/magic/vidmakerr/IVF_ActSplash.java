/*
 * Splash screen that runs full screen in portrait and checks whether any network is active. When
 * offline it shows a NetCheckDialog that cannot be cancelled. When online it runs UpdateCheckTask,
 * which enqueues a Retrofit request for update records. The callback compares the first record's
 * package name with this app's. A different name shows an UpdateDialog that cannot be cancelled; a
 * match, or any failure, opens IVF_ActMain and finishes the splash.
 */
package com.daltenix.magic.vidmakerr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.dialogs.NetCheckDialog;
import app.dialogs.UpdateDialog;
import app.network.ApiService;
import app.network.update.PackageStatus;
import app.network.update.UpdateResponse;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class IVF_ActSplash extends AppCompatActivity {
    public String remoteUpdateStatus, remotePackageName;
    /**
     * Static, and set again on each onCreate from isNetworkAvailable.
     */
    public static boolean isOnline;
    public NetCheckDialog netCheckDialog;
    public UpdateDialog updateDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ivf_splash_act);
        isOnline = isNetworkAvailable();
        if (!isOnline) {
            try {

                netCheckDialog = new NetCheckDialog(new SplashConsentListener(this));
                netCheckDialog.setCancelable(false);
                netCheckDialog.show(getSupportFragmentManager(), "");
            } catch (Exception ignored) {
            }
        } else {
            // Only started here when online; offline, the dialog's retry starts it once a network is back.
            new UpdateCheckTask().execute();
        }
    }

    /**
     * Treats any active network as online, without checking that it actually reaches the internet.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Gives the offline dialog its callback, holding the splash screen it belongs to.
     */
    public static class SplashConsentListener implements NetCheckDialog.NetCheckCallback {
        public final IVF_ActSplash splash;

        public SplashConsentListener(IVF_ActSplash splash) {
            this.splash = splash;
        }
    }

    /**
     * The background step only enqueues the call and returns at once, so onPostExecute runs before
     * any reply arrives. The intent built in onPreExecute is what the callback starts later.
     */
    public class UpdateCheckTask extends AsyncTask {

        public Intent mainIntent;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mainIntent = new Intent(IVF_ActSplash.this, IVF_ActMain.class);
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // Filled by the callback when a reply arrives, not by this method.
            List<PackageStatus> packageStatusList = new ArrayList<>();
            ApiService apiService = app.network.ApiClient.createRetrofit().create(ApiService.class);
            String checkStatusUrl = "http://updates.example/" + "updateapp.php";
            retrofit2.Call<UpdateResponse> statusCall = apiService.getUpdates(checkStatusUrl);
            statusCall.enqueue(new UpdateResponseCallback(this, packageStatusList));
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }

    public class UpdateResponseCallback implements Callback<UpdateResponse> {
        public final UpdateCheckTask task;
        public final List<PackageStatus> statuses;

        public UpdateResponseCallback(UpdateCheckTask task, List<PackageStatus> statuses) {
            this.task = task;
            this.statuses = statuses;
        }

        @Override
        public void onResponse(retrofit2.Call<UpdateResponse> call, Response<UpdateResponse> response) {
            // A null body, as on an error status, opens the main screen as a failed check does.
            if (response.body() != null) {
                try {
                    UpdateResponse updateResponse = response.body();
                    // The reply's package entries are copied into the shared list before the first
                    // one is read.
                    statuses.addAll(updateResponse.packages);
                    // Only the first package entry is checked; an empty list throws here, and the
                    // catch below opens the main screen.
                    IVF_ActSplash.this.remotePackageName = statuses.get(0).packageName;
                    IVF_ActSplash.this.remoteUpdateStatus = statuses.get(0).updateStatus;
                    // A package name different from this app's shows the update dialog, and the
                    // main screen is not opened from here.
                    if (!IVF_ActSplash.this.remotePackageName.equals(IVF_ActSplash.this.getApplicationContext().getPackageName())) {
                        IVF_ActSplash.this.updateDialog = new UpdateDialog(new PromoDismissListener(this));
                        IVF_ActSplash.this.updateDialog.setCancelable(false);
                        IVF_ActSplash.this.updateDialog.show(IVF_ActSplash.this.getSupportFragmentManager(), "");
                    } else {
                        IVF_ActSplash.this.startActivity(task.mainIntent);
                        IVF_ActSplash.this.finish();
                    }
                } catch (Exception e) {
                    // Any error while reading the reply is routed to onFailure, so every outcome
                    // without the update dialog ends on the main screen.
                    onFailure(call, e);
                }
            } else {
                onFailure(call, new java.io.IOException("HTTP " + response.code()));
            }
        }

        @Override
        public void onFailure(retrofit2.Call<UpdateResponse> call, Throwable t) {
            // A failed check does not hold the app: the main screen opens as on a matching package.
            t.printStackTrace();
            IVF_ActSplash.this.startActivity(task.mainIntent);
            IVF_ActSplash.this.finish();
        }

        /**
         * Gives the update dialog its callback, holding both this response callback and the splash
         * screen.
         */
        public class PromoDismissListener implements UpdateDialog.UpdateCallback {
            public final UpdateResponseCallback parent;
            public final IVF_ActSplash splash = IVF_ActSplash.this;

            public PromoDismissListener(UpdateResponseCallback parent) {
                this.parent = parent;
            }
        }
    }
}
