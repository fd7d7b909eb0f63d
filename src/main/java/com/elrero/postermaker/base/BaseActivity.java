/*
 * Gives every screen one Retrofit client for the catalogue server, built fresh in each activity's
 * onCreate, plus helpers that keep per-activity state: two lazily loaded typefaces and one
 * reusable progress dialog. Subclasses call super.onCreate first so requestAPI exists before their
 * own requests, then pair showDialog with dismissDialog around a request. The other helpers wrap
 * toasts, the connectivity service, the input method service and two alert dialogs, one of which
 * sends the user to this app's settings page.
 */
package com.elrero.postermaker.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elrero.postermaker.R;
import com.elrero.postermaker.request.RequestAPI;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * What every screen shares: the catalogue API, the app's two fonts, the progress dialog, toasts,
 * the connection check and its dialog, the soft keyboard and the permission settings dialog.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until onCreate has run; each activity instance builds its own client.
     */
    public RequestAPI requestAPI;
    private ProgressDialog progressDialog;
    /**
     * Each is cached after its first getter call, so its asset file is parsed at most once per
     * activity.
     */
    private Typeface sensationLight, sensationBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Callbacks are posted to the main thread, where the screens update their views.
        requestAPI = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // post queues the callback on the main looper, so it runs after whatever
                        // the main thread is doing now, never on Retrofit's worker thread.
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(RequestAPI.class);
    }

    public void showToolBar(boolean showBack, String title) {
        // Null when the activity's theme has no action bar; the call then changes nothing.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showBack);
            actionBar.setTitle(title);
        }
    }

    public Typeface getSensationLight() {
        if (sensationLight == null)
            sensationLight = Typeface.createFromAsset(getAssets(), "fonts/sansation_light.ttf");
        return sensationLight;
    }

    public Typeface getSensationBold() {
        if (sensationBold == null)
            sensationBold = Typeface.createFromAsset(getAssets(), "fonts/sansation_bold.ttf");
        return sensationBold;
    }

    /**
     * Creates the dialog once and reuses it. A second call while it shows does nothing, and no
     * count is kept, so one dismissDialog hides it for every caller. Showing is skipped on a
     * finishing activity, whose window can no longer take a dialog.
     */
    public void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing() && !isFinishing())
            progressDialog.show();
    }

    /**
     * Does nothing if showDialog was never called or the dialog is already hidden.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void showToast(String message, boolean isLong) {
        Toast.makeText(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public boolean checkConnection() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // offline here.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showNoInternetDialog() {
        new AlertDialog.Builder(this)
                .setTitle("No Internet Connection")
                .setMessage("Please turn on your internet and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Returns this activity, so anonymous listeners in subclasses can reach it, as
     * previewActivity's permission callback does.
     */
    public Activity getActivity() {
        return this;
    }

    public void showSoftKeyboard(View view) {
        // The input method only opens for the focused view, so focus is taken first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view in the window will do.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * For a permission denied for good: only the app's settings screen can grant it now.
     */
    public void showSettingsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Need Permissions")
                .setMessage("This feature needs a permission. You can grant it in the app's settings.")
                .setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package URI makes settings open this app's details page.
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
