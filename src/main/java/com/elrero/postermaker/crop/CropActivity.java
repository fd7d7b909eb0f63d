/*
 * Loads the image named by the "imageUri" extra into a crop view and offers five aspect ratios,
 * starting at 1:1. Each ratio button first test-crops the current view before applying its ratio.
 * Crop hands the cropped bitmap to posterActivity through the static Constants.croppedBitmap,
 * together with a "ratio" float equal to the height over the width of the chosen aspect. The save
 * and restore handlers keep one snapshot of the crop view's matrix, which can be returned to
 * later.
 */
package com.elrero.postermaker.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elrero.postermaker.R;
import com.elrero.postermaker.base.BaseActivity;
import com.elrero.postermaker.posterActivity;
import com.elrero.postermaker.util.Constants;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;

public class CropActivity extends BaseActivity {
    public static final String TAG = "CropActivity";
    public ImageCropView imageCropView;
    /**
     * Height divided by width of the chosen aspect; for 3:4 that is 4/3, about 1.33. The default
     * of 1 matches the initial 1:1 setting.
     */
    float ratioFinal = 1.0f;
    /**
     * Stays null until onClickSaveButton has run once.
     */
    Matrix savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        imageCropView = findViewById(R.id.image);

        // Glide loads asynchronously, so the ratio and crop buttons can be pressed before a bitmap
        // is set. Both paths check the result of getCroppedImage for null.
        Glide.with(this).asBitmap().load(Uri.parse(getIntent().getExtras().getString("imageUri")))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageCropView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

        // Matches the default ratioFinal of 1.0.
        imageCropView.setAspectRatio(1, 1);

        findViewById(R.id.ratio11btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPossibleCrop(1, 1)) {
                    ratioFinal = 1.0f;
                    imageCropView.setAspectRatio(1, 1);
                } else {
                    Toast.makeText(CropActivity.this, R.string.can_not_crop, Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.ratio34btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPossibleCrop(3, 4)) {
                    ratioFinal = 1.33f;
                    imageCropView.setAspectRatio(3, 4);
                } else {
                    Toast.makeText(CropActivity.this, R.string.can_not_crop, Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.ratio43btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPossibleCrop(4, 3)) {
                    ratioFinal = 0.75f;
                    imageCropView.setAspectRatio(4, 3);
                } else {
                    Toast.makeText(CropActivity.this, R.string.can_not_crop, Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.ratio169btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPossibleCrop(16, 9)) {
                    // 9/16 = 0.5625, the same height-over-width rule as the other buttons.
                    ratioFinal = 0.5625f;
                    imageCropView.setAspectRatio(16, 9);
                } else {
                    Toast.makeText(CropActivity.this, R.string.can_not_crop, Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.ratio916btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPossibleCrop(9, 16)) {
                    ratioFinal = 1.7777f;
                    imageCropView.setAspectRatio(9, 16);
                } else {
                    Toast.makeText(CropActivity.this, R.string.can_not_crop, Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.crop_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
                // While the user is mid-zoom the crop is skipped and only the dialog is closed; a
                // later press crops.
                if (!imageCropView.isChangingScale()) {
                    Bitmap resultBitmap = imageCropView.getCroppedImage();
                    if (resultBitmap != null) {
                        dismissDialog();
                        bitmapConvertToFile(resultBitmap);
                    } else {
                        dismissDialog();
                        Toast.makeText(CropActivity.this, R.string.fail_to_crop, Toast.LENGTH_LONG).show();
                    }
                } else {
                    dismissDialog();
                }
            }
        });
    }

    /**
     * Builds a full cropped bitmap just to measure it, and passes if either side reaches the
     * ratio's number. For 16:9, a 10×20 result passes because its height of 20 is at least 9.
     */
    public boolean isPossibleCrop(int ratioX, int ratioY) {

        Bitmap resultBitmap = imageCropView.getCroppedImage();
        if (resultBitmap == null)
            return false;
        int resultBitmap_ori_width = resultBitmap.getWidth();
        int resultBitmap_ori_height = resultBitmap.getHeight();

        if (resultBitmap_ori_width >= ratioX || resultBitmap_ori_height >= ratioY) {
            return true;
        }
        return false;
    }

    public void bitmapConvertToFile(Bitmap resultBitmap) {
        showDialog();
        // The bitmap travels in a static field rather than in the intent. The "imgURL" extra is
        // empty, and "typeStr" is set to "gallery" to mark where the image came from.
        Constants.croppedBitmap = resultBitmap;
        Intent intent = new Intent(this, posterActivity.class);
        intent.putExtra("typeStr", "gallery");
        intent.putExtra("ratio", ratioFinal);
        intent.putExtra("imgURL", "");
        startActivity(intent);

        dismissDialog();
    }

    /**
     * Takes a new snapshot on each press and enables the restore button if it is not already
     * enabled.
     */
    public void onClickSaveButton(View view) {
        savedState = imageCropView.saveState();
        View restoreButton = findViewById(R.id.restore_btn);
        if (!restoreButton.isEnabled()) {
            restoreButton.setEnabled(true);
        }
    }

    /**
     * Puts the crop view back to the snapshot taken on the last save.
     */
    public void onClickRestoreButton(View view) {
        imageCropView.restoreState(savedState);
    }
}
