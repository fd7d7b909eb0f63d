/*
 * Gets one image from the user and hands it to CropActivity. The camera button first asks for the
 * CAMERA permission through Dexter, then creates an empty JPEG file, shares it with the camera app
 * through a FileProvider URI and waits for the result; the gallery button opens a picker. Both
 * return through onActivityResult, which tells them apart by request code and starts CropActivity
 * with the image's URI as a string. photoFile carries the camera's target file from openCamera to
 * onActivityResult.
 */
package com.elrero.postermaker.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.elrero.postermaker.R;
import com.elrero.postermaker.base.BaseActivity;
import com.elrero.postermaker.crop.CropActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.IOException;

/**
 * The own-photo tab: a photo taken with the camera or picked from the gallery goes to CropActivity
 * as the "imageUri" extra.
 */
public class CameraFragment extends Fragment {
    /**
     * Request codes read back in onActivityResult; any successful result whose code is not
     * SELECT_FILE is treated as a camera result.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int SELECT_FILE = 2;
    private File photoFile;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cameraBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraPermission();
            }
        });
        view.findViewById(R.id.galleryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // The chooser lets the user pick which gallery app handles the pick.
                startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
            }
        });
    }

    private void requestCameraPermission() {
        Dexter.withActivity(getActivity()).withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        openCamera();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // A plain denial does nothing, so the user can tap the camera button again
                        // and be asked again.
                        if (response.isPermanentlyDenied()) {
                            ((BaseActivity) getActivity()).showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Goes straight on to the system prompt without showing a rationale of its
                        // own.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * The camera writes the photo into the app's own Pictures folder, which needs no storage
     * permission.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No app on the device can take a picture, so the tap ends silently.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) == null)
            return;
        try {
            // createTempFile puts a unique number between the prefix and the suffix, so each
            // capture gets its own file.
            photoFile = File.createTempFile("JPEG_", ".jpg", getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException e) {
            return;
        }
        // The authority must match the FileProvider declared in the app's manifest, and the folder
        // must be one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.elrero.postermaker.provider", photoFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // Lets the camera app write through the content URI it was given.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(takePictureIntent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture starts nothing.
        if (resultCode != Activity.RESULT_OK)
            return;
        // For the gallery the picker's content URI is used; for the camera the photo is read back
        // from the file it wrote, as a file URI.
        Uri uri = requestCode == SELECT_FILE ? data.getData() : Uri.fromFile(photoFile);
        Intent intent = new Intent(getActivity(), CropActivity.class);
        intent.putExtra("imageUri", uri.toString());
        startActivity(intent);
    }
}
