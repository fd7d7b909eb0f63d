/*
 * Decodes the poster once in onCreate into posterBitmap, shows it, and reuses that same bitmap
 * when saving. Saving asks for WRITE_EXTERNAL_STORAGE through Dexter on every tap; only a granted
 * request writes the file, and a permanent denial leads to BaseActivity's settings dialog. The
 * toolbar's back arrow acts like the back button.
 */
package com.elrero.postermaker;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.elrero.postermaker.base.BaseActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the finished poster, read from the app-private file named by the "previewBitmap" extra,
 * and saves it as a PNG in the public Pictures folder.
 */
public class previewActivity extends BaseActivity {
    Bitmap posterBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_main);
        showToolBar(true, "PREVIEW");
        // openFileInput reads from this app's private files folder and takes a plain file name; a
        // name with a path separator makes it throw IllegalArgumentException.
        try (FileInputStream in = openFileInput(getIntent().getStringExtra("previewBitmap"))) {
            posterBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // On a read error posterBitmap stays null and the preview stays empty.
            e.printStackTrace();
        }
        ((ImageView) findViewById(R.id.previewImg)).setImageBitmap(posterBitmap);

        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dexter reports an already granted permission at once, so later taps save without
                // a prompt.
                Dexter.withActivity(getActivity()).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                savePoster();
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                if (response.isPermanentlyDenied()) {
                                    showSettingsDialog();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });
    }

    public void savePoster() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the folder if needed; an existing folder is left as it is.
        dir.mkdirs();
        // The millisecond timestamp gives each save a new file, so an earlier poster is
        // overwritten only if two saves land in the same millisecond.
        File file = new File(dir, "Poster_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            posterBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            showToast("Saved to " + file.getAbsolutePath(), true);
        } catch (IOException e) {
            showToast("The poster could not be saved", true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the back arrow that showToolBar(true, ...) turned on.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
