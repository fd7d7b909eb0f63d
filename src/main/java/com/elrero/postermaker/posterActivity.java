/*
 * Runs a poster editor: a base image (a colour, a cropped gallery bitmap or a remote image) fills
 * main_relative under an overlay image whose opacity the effect popup sets, and the user adds text
 * views (AutofitTextRel) and image stickers (ResizableStickerView) on top. The overlay and sticker
 * catalogues come from requestAPI, are cached as JSON in preferences with a timestamp, and are
 * fetched again once that timestamp is older than a threshold. A visible border marks a selected
 * child: the line colour picker recolours bordered children, while the rotation slider turns every
 * sticker and text. Saving clears the borders, snapshots main_relative into a bitmap and writes it
 * to a private PNG file, and previewActivity opens once an interstitial ad closes.
 */
package com.elrero.postermaker;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.elrero.postermaker.adaptar.filterAdaptor;
import com.elrero.postermaker.adaptar.font_adaptor;
import com.elrero.postermaker.adaptar.newcolorpickeradaptor;
import com.elrero.postermaker.adaptar.stickers_adaptor;
import com.elrero.postermaker.adaptar.stickerscat_adaptor;
import com.elrero.postermaker.ads.InterstrialUtils;
import com.elrero.postermaker.base.BaseActivity;
import com.elrero.postermaker.request.overlayresponse;
import com.elrero.postermaker.request.stcikerresponse;
import com.elrero.postermaker.stickerview.ComponentInfo;
import com.elrero.postermaker.stickerview.ResizableStickerView;
import com.elrero.postermaker.textsticker.AutofitTextRel;
import com.elrero.postermaker.textsticker.TextInfo;
import com.elrero.postermaker.util.AspectRatioImageView;
import com.elrero.postermaker.util.Constants;
import com.elrero.postermaker.util.Utils;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * Acts as the touch listener for both sticker and text views, so their touch-down, delete and
 * double-tap events come back here to show or hide the picker and slider or to reopen the text
 * editor.
 */
public class posterActivity extends BaseActivity implements ResizableStickerView.TouchEventListener, AutofitTextRel.TouchEventListener {

    /**
     * Request codes that onActivityResult uses to tell a camera capture (1) from a gallery pick
     * (2).
     */
    private static final int TAKE_PICTURE = 1;
    private final int SELECT_FILE = 2;
    /**
     * Parent of the base image, the overlay and every added sticker and text; child loops and the
     * saved snapshot both work on this layout.
     */
    RelativeLayout main_relative;
    LineColorPicker colorPicker;
    DiscreteSlider discreteSlider;
    AspectRatioImageView trans_img;
    /**
     * The 26 resource colours offered by the text colour grid and the shadow colour row of the
     * text popup.
     */
    public ArrayList<Integer> colorPickerColors;
    /**
     * Overlay images for the effect popup, filled from the cached or fetched response in
     * getBGData; it stays empty until that data arrives.
     */
    List<overlayresponse.OnlyImgList> categoryList = new ArrayList<>();
    /**
     * Font asset paths saved into TextInfo by index. Entry 0 is the default, and entries 1 to 20
     * line up with fontStyleArr positions 0 to 19, which is why the font picker stores position +
     * 1.
     */
    String[] fontArr = new String[]{"fonts/sansation_bold.ttf", "fonts/font1.ttf", "fonts/font2.TTF", "fonts/font3.ttf", "fonts/font4.otf", "fonts/font5.ttf", "fonts/font6.ttf", "fonts/font7.ttf", "fonts/font8.ttf", "fonts/font9.ttf", "fonts/font10.ttf", "fonts/font11.ttf", "fonts/font12.ttf", "fonts/font13.ttf", "fonts/font14.ttf", "fonts/font15.ttf", "fonts/font16.ttf", "fonts/font17.TTF", "fonts/font18.ttf", "fonts/font19.ttf", "fonts/font20.ttf"};
    /**
     * Typefaces loaded in onCreate from the same assets as fontArr entries 1 to 20, in the same
     * order, for the font list in the text popup.
     */
    ArrayList<Typeface> fontStyleArr = new ArrayList<>();
    /**
     * Shadow colour for the text being edited; openeAddTextPopup resets it on each opening and the
     * shadow row changes it.
     */
    Integer selectedColor;
    /**
     * Hex strings parsed with Color.parseColor in onCreate to fill the line colour picker; each
     * must be a format parseColor accepts, or onCreate throws.
     */
    String[] pallete = new String[]{"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700", "#daa520", "#b8860b", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371", "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"};
    /**
     * Index into fontArr of the last picked font. It is a field, so a later text popup keeps the
     * previous choice unless a font is picked again.
     */
    Integer selectedFontIndex = 0;
    /**
     * Wires the views, loads fonts and colours, shows the base image from the intent extras and
     * starts loading the catalogues. mCurrentPhotoPath is restored first so that a camera result
     * arriving after a recreation can still find its file.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poster_main);
        if (savedInstanceState != null)
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        colorPicker = findViewById(R.id.picker);
        discreteSlider = findViewById(R.id.discrete_slider);
        discreteSlider.setOnDiscreteSliderChangeListener(new DiscreteSlider.OnDiscreteSliderChangeListener() {
            @Override
            public void onPositionChanged(int progress) {
                // The slider rotates every sticker and text, selected or not, to progress times 30
                // degrees; position 3 gives 90 degrees. The rotation is absolute, not added to the
                // current angle.
                int childCount = main_relative.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = main_relative.getChildAt(i);
                    if (childAt instanceof ResizableStickerView) {
                        childAt.setRotation(progress * 30);
                    }
                    if (childAt instanceof AutofitTextRel) {
                        childAt.setRotation(progress * 30);
                    }
                }
            }
        });

        // The picker needs int colours, so each hex string is parsed once here; "#ffffff" becomes
        // 0xFFFFFFFF.
        int[] palleteColors = new int[pallete.length];
        for(int i = 0; i < palleteColors.length; i++) {
            palleteColors[i] = Color.parseColor(pallete[i]);
        }
        colorPicker.setColors(palleteColors);
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                updateColor(selectedColor);
            }
        });
        // The order here fixes the position each adapter reports back, and the popup listeners
        // read colorPickerColors.get(position) with that position.
        colorPickerColors = new ArrayList();
        colorPickerColors.add(getResources().getColor(R.color.font_color_1));
        colorPickerColors.add(getResources().getColor(R.color.font_color_2));
        colorPickerColors.add(getResources().getColor(R.color.font_color_3));
        colorPickerColors.add(getResources().getColor(R.color.font_color_4));
        colorPickerColors.add(getResources().getColor(R.color.font_color_5));
        colorPickerColors.add(getResources().getColor(R.color.font_color_6));
        colorPickerColors.add(getResources().getColor(R.color.font_color_7));
        colorPickerColors.add(getResources().getColor(R.color.font_color_8));
        colorPickerColors.add(getResources().getColor(R.color.font_color_9));
        colorPickerColors.add(getResources().getColor(R.color.font_color_10));
        colorPickerColors.add(getResources().getColor(R.color.font_color_11));
        colorPickerColors.add(getResources().getColor(R.color.font_color_12));
        colorPickerColors.add(getResources().getColor(R.color.font_color_13));
        colorPickerColors.add(getResources().getColor(R.color.font_color_14));
        colorPickerColors.add(getResources().getColor(R.color.font_color_15));
        colorPickerColors.add(getResources().getColor(R.color.font_color_16));
        colorPickerColors.add(getResources().getColor(R.color.font_color_17));
        colorPickerColors.add(getResources().getColor(R.color.font_color_18));
        colorPickerColors.add(getResources().getColor(R.color.font_color_19));
        colorPickerColors.add(getResources().getColor(R.color.font_color_20));
        colorPickerColors.add(getResources().getColor(R.color.font_color_21));
        colorPickerColors.add(getResources().getColor(R.color.font_color_22));
        colorPickerColors.add(getResources().getColor(R.color.font_color_23));
        colorPickerColors.add(getResources().getColor(R.color.font_color_24));
        colorPickerColors.add(getResources().getColor(R.color.font_color_25));
        colorPickerColors.add(getResources().getColor(R.color.font_color_26));

        // Loaded in the same order as fontArr from index 1, so that fontStyleArr.get(p) and
        // fontArr[p + 1] name the same font.
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font1.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font2.TTF"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font3.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font4.otf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font5.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font6.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font7.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font8.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font9.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font10.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font11.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font12.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font13.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font14.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font15.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font16.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font17.TTF"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font18.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font19.ttf"));
        fontStyleArr.add(Typeface.createFromAsset(getAssets(), "fonts/font20.ttf"));
        // The first text popup starts with this typeface, and afterwards with whichever typeface
        // was picked last.
        tmpTypeface = getSensationLight();

        float ratio = getIntent().getFloatExtra("ratio", 1);// aspect ratio of the selected image, e.g. 4:3 or 2:3
        String imgURL = getIntent().getStringExtra("imgURL");
        String typeStr = getIntent().getStringExtra("typeStr");
        main_relative = findViewById(R.id.main_relative);
        LinearLayout addtextIv = findViewById(R.id.addtextIv);
        LinearLayout addBgIv = findViewById(R.id.addBgIv);
        LinearLayout addstickerIv = findViewById(R.id.addstickerIv);
        LinearLayout addEffectIv = findViewById(R.id.addEffectIv);
        LinearLayout addGalIv = findViewById(R.id.addGalIv);
        ImageView doneImg = findViewById(R.id.done_img);

        final AspectRatioImageView centerImg = findViewById(R.id.centerImg);
        trans_img = findViewById(R.id.trans_img);
        // For "colour" the imgURL extra is a decimal ARGB int, so "-1" parses to 0xFFFFFFFF,
        // opaque white. A string that is not a number makes Integer.parseInt throw.
        if (typeStr.equals("colour")) {// this is color check
            Glide.with(this).load(new ColorDrawable(Integer.parseInt(imgURL))).centerCrop().into(centerImg);
        } else if (typeStr.equals("gallery")) {// show the cropped image picked from the gallery
            // The gallery image comes from the static Constants.croppedBitmap set elsewhere. If it
            // is null the activity finishes and a toast asks for another image.
            if (Constants.croppedBitmap != null) {
                centerImg.setImageBitmap(Constants.croppedBitmap);
            } else {
                finish();
                Toast.makeText(this, "Please select another image!", Toast.LENGTH_LONG).show();
            }
        } else {
            Glide.with(this).load(imgURL).centerCrop().into(centerImg);
        }
        // Both views get the same ratio so the overlay covers exactly the base image.
        centerImg.setAspectRatio(ratio);
        trans_img.setAspectRatio(ratio);
        // The overlay starts at half opacity; openeffectPopup reads this alpha back to position
        // its seek bar.
        setImageOverlay(0.5f);
        showToolBar(true, "POSTER");
        addtextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openeAddTextPopup(false, "");
            }
        });
        addEffectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openeffectPopup();
            }
        });

        addstickerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openstickerPopup();
            }
        });
        addGalIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addImagePopup();
            }
        });
        addBgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background is chosen in categoryActivity; this activity is not finished, so
                // it stays on the back stack.
                startActivity(new Intent(posterActivity.this, categoryActivity.class));

            }
        });
        // Borders and the picker are cleared before the snapshot so that they do not appear in the
        // saved poster.
        doneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageViewControll();
                new SaveTask().execute();
            }
        });

        // Tapping empty poster space deselects everything.
        main_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouchApply();
            }
        });
        // Both calls may return before their lists fill, because a fetch is asynchronous; the
        // popups check or tolerate empty lists.
        getBGData();
        getStickerData();


    }


    /**
     * Decides between the cached overlay JSON and a new fetch. The stored time is compared with
     * now, both converted by Utils.convertMillToMinutes. If no time is stored, the stored value is
     * taken as now, so the difference is 0 and the cache is used. For example, a stored 1000 and a
     * current 1000 + BG_TIME_DIFF_MIN + 1 triggers a fetch.
     */
    public void getBGData() {
        long appFirstTimePref = Utils.getPref(this, Constants.BG_TIME_DIFF_KEY, 0L);
        if (appFirstTimePref <= 0) {

            appFirstTimePref = Utils.convertMillToMinutes(System.currentTimeMillis());
        }

        long mCurrentTime = Utils.convertMillToMinutes(System.currentTimeMillis());

        long diffTime = mCurrentTime - appFirstTimePref;

        if (diffTime != 0 && diffTime > Constants.BG_TIME_DIFF_MIN) {
            getAllOverlayImage();
        } else {
            // A non-empty cached response is parsed by Gson into categoryList. An empty one, as on
            // first run, causes a fetch.
            if (!Utils.getPref(this, Constants.selectedBgResponse, "").isEmpty() && Utils.getPref(this, Constants.selectedBgResponse, "") != null) {
                overlayresponse jsonObj = new Gson().fromJson(Utils.getPref(this, Constants.selectedBgResponse, ""), overlayresponse.class);
                categoryList = jsonObj.getOnlyImgList();
            } else {
                getAllOverlayImage();
            }
        }
    }

    /**
     * Fetches the overlay list when checkConnection allows. On success the response and a fresh
     * timestamp are stored and getBGData is run again, which now finds a zero difference and reads
     * the new cache.
     */
    private void getAllOverlayImage() {
        if (checkConnection()) {

            requestAPI.getAllOverlays().enqueue(new Callback<overlayresponse>() {
                @Override
                public void onResponse(Call<overlayresponse> call, Response<overlayresponse> response) {
                    // An error reply has no body and is not cached, as its "null" would not parse
                    // to a list.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // The timestamp is written with the body, so the next getBGData sees a
                    // difference of 0 and parses this JSON rather than fetching again.
                    Utils.setPref(posterActivity.this, Constants.selectedBgResponse, new Gson().toJson(response.body()));
                    Utils.setPref(posterActivity.this, Constants.BG_TIME_DIFF_KEY, Utils.convertMillToMinutes(System.currentTimeMillis()));
                    getBGData();
                }

                @Override
                public void onFailure(Call<overlayresponse> call, Throwable t) {
                    showToast("Try Again!", true);
                }
            });
        } else {
            showToast("Please turn on your internet to use this app features", true);
        }
    }

    /**
     * Sticker categories, each with its own list of sticker URLs; openstickerPopup requires at
     * least one entry.
     */
    List<stcikerresponse.StickerList> stickerCatList = new ArrayList<>();

    /**
     * Same cache-or-fetch rule as getBGData, using the sticker keys and STICKER_TIME_DIFF_MIN; a
     * parsed cache fills stickerCatList.
     */
    public void getStickerData() {
        long appFirstTimePref = Utils.getPref(this, Constants.STICKER_TIME_DIFF_KEY, 0L);
        if (appFirstTimePref <= 0) {

            appFirstTimePref = Utils.convertMillToMinutes(System.currentTimeMillis());
        }

        long mCurrentTime = Utils.convertMillToMinutes(System.currentTimeMillis());

        long diffTime = mCurrentTime - appFirstTimePref;

        if (diffTime != 0 && diffTime > Constants.STICKER_TIME_DIFF_MIN) {
            getAllStikersImage();
        } else {
            if (!Utils.getPref(this, Constants.selectedStickerResponse, "").isEmpty() && Utils.getPref(this, Constants.selectedStickerResponse, "") != null) {
                stcikerresponse jsonObj = new Gson().fromJson(Utils.getPref(this, Constants.selectedStickerResponse, ""), stcikerresponse.class);
                stickerCatList = jsonObj.getStickerList();
            } else {
                getAllStikersImage();
            }
        }
    }

    /**
     * Fetches the sticker catalogue. On success it stores the JSON and the time and reruns
     * getStickerData to parse it; on failure, including a null body, it shows a retry toast.
     */
    private void getAllStikersImage() {
        if (checkConnection()) {

            requestAPI.getAllStcikers().enqueue(new Callback<stcikerresponse>() {
                @Override
                public void onResponse(Call<stcikerresponse> call, Response<stcikerresponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    Utils.setPref(posterActivity.this, Constants.selectedStickerResponse, new Gson().toJson(response.body()));
                    Utils.setPref(posterActivity.this, Constants.STICKER_TIME_DIFF_KEY, Utils.convertMillToMinutes(System.currentTimeMillis()));
                    getStickerData();
                }

                @Override
                public void onFailure(Call<stcikerresponse> call, Throwable t) {
                    showToast("Try Again!", true);
                }
            });
        } else {
            showToast("Please turn on your internet to use this app features", true);
        }
    }

    /**
     * Called when the empty layout is tapped; it deselects all children and hides the picker and
     * slider.
     */
    public void onTouchApply() {
        removeImageViewControll();
    }

    /**
     * Opens the full-screen text editor. With isEdit false, Done adds a new text view; with isEdit
     * true, Done replaces the TextInfo of every bordered text. prevTxt, if non-empty, fills the
     * field with the cursor at its end.
     */
    public void openeAddTextPopup(final boolean isEdit, String prevTxt) {
        // Reset on each opening, so a text saved without picking a shadow colour gets this
        // resource colour as its SHADOW_COLOR.
        selectedColor = getResources().getColor(R.color.transparentblack);

        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.show_addtext_layout, null);
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        // The popup covers the whole screen; the effect and sticker popups
        // do the same.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAtLocation(popupView, Gravity.TOP, 0, 0);
        ImageView backBtn = popupView.findViewById(R.id.backBtn);
        TextView txtTitle = popupView.findViewById(R.id.txtTitle);
        final TextView doneTv = popupView.findViewById(R.id.doneTv);
        txtTitle.setTypeface(getSensationBold());
        doneTv.setTypeface(getSensationBold());
        final EditText editText = popupView.findViewById(R.id.addtextET);

        LinearLayout keyboard_layout = popupView.findViewById(R.id.keyboard_layout);
        LinearLayout textFont_layout = popupView.findViewById(R.id.textFont_layout);
        LinearLayout textColor_layout = popupView.findViewById(R.id.textColor_layout);
        LinearLayout textShadowInLayout = popupView.findViewById(R.id.textShadowInLayout);
        LinearLayout textFontInLayout = popupView.findViewById(R.id.textFontInLayout);
        LinearLayout colorFontInLayout = popupView.findViewById(R.id.colorFontInLayout);
        LinearLayout textShadow_layout = popupView.findViewById(R.id.textShadow_layout);

        // The field shows the last picked typeface, so an edit starts with the font chosen most
        // recently rather than the font the text had.
        editText.setTypeface(tmpTypeface);


        RecyclerView fontStyleRv = popupView.findViewById(R.id.fontStyleRv);

        font_adaptor font_adaptor = new font_adaptor(this, fontStyleArr, new font_adaptor.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Adapter position 0 is font1, which sits at fontArr[1], so the index saved for
                // TextInfo is position + 1.
                selectedFontIndex = position + 1;
                editText.setTypeface(fontStyleArr.get(position));
                tmpTypeface = fontStyleArr.get(position);
            }
        });
        fontStyleRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        fontStyleRv.setHasFixedSize(true);
        fontStyleRv.setAdapter(font_adaptor);

        RecyclerView fontColorRv = popupView.findViewById(R.id.fontColorRv);
        // Three rows scrolled horizontally; each tap recolours the text in the field, and Done
        // reads that colour back with getCurrentTextColor.
        fontColorRv.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.HORIZONTAL, false));
        fontColorRv.setHasFixedSize(true);
        fontColorRv.setAdapter(new newcolorpickeradaptor(this, colorPickerColors, new newcolorpickeradaptor.ItemListener() {
            @Override
            public void onItemClick(Integer position) {
                editText.setTextColor(colorPickerColors.get(position));
            }
        }));

        RecyclerView textshoadowRv = popupView.findViewById(R.id.textshoadowRv);
        SeekBar fontShadowseekbar = popupView.findViewById(R.id.fontShadowseekbar);
        // The seek bar starts at 20 but the shadow stays unset until a colour is tapped or the bar
        // is released.
        fontShadowseekbar.setProgress(20);
        textshoadowRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        textshoadowRv.setHasFixedSize(true);
        textshoadowRv.setAdapter(new newcolorpickeradaptor(this, colorPickerColors, new newcolorpickeradaptor.ItemListener() {
            @Override
            public void onItemClick(Integer position) {
                selectedColor = colorPickerColors.get(position);
                // Choosing a shadow colour sets radius 30 at once; releasing the seek bar later
                // replaces the radius with progress / 2.
                editText.setShadowLayer(30, 0, 0, selectedColor);
            }
        }));

        fontShadowseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Integer division: progress 21 gives radius 10. Progress 0 gives radius 0, which
                // removes the shadow layer.
                editText.setShadowLayer(seekBar.getProgress() / 2, 0, 0, selectedColor);
            }
        });

        // Returning true consumes the touch, so the field's default touch handling does not run;
        // on release the three option panels close and the keyboard is shown instead.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    textFontInLayout.setVisibility(View.GONE);
                    colorFontInLayout.setVisibility(View.GONE);
                    textShadowInLayout.setVisibility(View.GONE);
                    showSoftKeyboard(editText);
                }
                return true;
            }
        });

        keyboard_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textFontInLayout.setVisibility(View.GONE);
                colorFontInLayout.setVisibility(View.GONE);
                textShadowInLayout.setVisibility(View.GONE);
                showSoftKeyboard(editText);
            }
        });

        // Each tab hides the keyboard and the two other panels before showing its own, so at most
        // one panel is visible.
        textFont_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(editText);
                colorFontInLayout.setVisibility(View.GONE);
                textShadowInLayout.setVisibility(View.GONE);
                textFontInLayout.setVisibility(View.VISIBLE);
            }
        });
        textColor_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(editText);
                textFontInLayout.setVisibility(View.GONE);
                textShadowInLayout.setVisibility(View.GONE);
                colorFontInLayout.setVisibility(View.VISIBLE);
            }
        });
        textShadow_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(editText);
                textFontInLayout.setVisibility(View.GONE);
                colorFontInLayout.setVisibility(View.GONE);
                textShadowInLayout.setVisibility(View.VISIBLE);
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Only the edit path passes text; the new-text path passes "".
        if (!prevTxt.isEmpty()) {
            editText.setText(prevTxt);
            editText.setSelection(editText.getText().length());
        }
        // The popup closes before the TextInfo is built. Its values are read from the field as
        // they stand at Done: text, colour, and the shadow radius truncated to int.
        doneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                TextInfo text = new TextInfo();
                // The box's top-left is placed 70 dp left of and above the layout's centre; with a
                // 250 dp width, the box reaches 180 dp right of the centre.
                int posX = main_relative.getWidth() / 2 - Utils.dpToPx(posterActivity.this, 70);
                int posY = main_relative.getHeight() / 2 - Utils.dpToPx(posterActivity.this, 70);
                text.setPOS_X(posX);
                text.setPOS_Y(posY);
                text.setWIDTH(Utils.dpToPx(posterActivity.this, 250));
                text.setHEIGHT(Utils.dpToPx(posterActivity.this, 140));
                text.setTEXT(editText.getText().toString());
                // selectedFontIndex is 0 unless a font was picked in this popup or an earlier one,
                // so the stored name may differ from the typeface the field showed.
                text.setFONT_NAME(fontArr[selectedFontIndex]);
                text.setTEXT_COLOR(editText.getCurrentTextColor());
                text.setTEXT_ALPHA(100);
                text.setSHADOW_COLOR(selectedColor);
                text.setSHADOW_PROG((int) editText.getShadowRadius());
                text.setBG_COLOR(0);
                text.setBG_DRAWABLE("0");
                text.setBG_ALPHA(255);
                text.setROTATION(0);
                addTextSticker(isEdit, text);
            }
        });
    }

    /**
     * Dialog offering camera or gallery. Each choice dismisses it and goes through its permission
     * request before any activity starts.
     */
    public void addImagePopup() {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.addimagelayout);
        dialog.setCanceledOnTouchOutside(true);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Full screen width, height fitting the content.
        window.setLayout(Utils.getscreenwidth(this), WindowManager.LayoutParams.WRAP_CONTENT);
        LinearLayout camera_img = window.findViewById(R.id.camera_img);
        LinearLayout gallery_img = window.findViewById(R.id.gallery_img);

        camera_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestCameraPermission();
            }
        });
        gallery_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestStoragePermission();
            }
        });
        dialog.show();
    }

    /**
     * On grant the gallery chooser opens. On a permanent denial the settings dialog shows. A plain
     * denial does nothing, so the user can tap again.
     */
    public void requestStoragePermission() {
        Dexter.withActivity(getActivity()).withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        opengallary();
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
    /**
     * The pick comes back to onActivityResult under SELECT_FILE, with the image URI in the
     * result's data.
     */
    public void opengallary() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }
    /**
     * Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted to open the camera. The
     * permanent-denial check runs separately, so a mixed report can show the settings dialog
     * without opening the camera. onSameThread delivers the listener calls on the calling thread.
     */
    public void requestCameraPermission() {
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    opencamera();
                }
                if (report.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(posterActivity.this, "Error occurred! ", Toast.LENGTH_LONG).show();
            }
        })
                .onSameThread()
                .check();
    }
    /**
     * Opens the camera only if some activity handles the capture intent. The photo is written to a
     * file whose content URI goes in EXTRA_OUTPUT, so the result intent carries no image and
     * onActivityResult reads mCurrentPhotoPath instead.
     */
    public void opencamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            // If the file cannot be created, photoFile stays null, a retry toast shows and no
            // camera is launched.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                showToast("Try Again!", false);
            }
            if (photoFile != null) {
                // getUriForFile needs a FileProvider declared for the app under this authority
                // whose paths include the Pictures directory; otherwise it throws
                // IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.elrero.postermaker.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent, TAKE_PICTURE);
            }
        }
    }
    /**
     * Path of the last file made for a camera capture, prefixed with "file:" so that Uri.parse
     * gives a file URI. onActivityResult needs it after the camera returns.
     */
    private String mCurrentPhotoPath;

    /**
     * The path outlives a recreation of this activity while the camera app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    /**
     * Creates an empty .jpg in the public Pictures directory. The name is "JPEG_", a timestamp
     * such as 20240101_120000 formatted in the default locale, "_", then digits that
     * createTempFile adds to make the name unique.
     */
    private File createImageFile() throws IOException {
        // Create an image file name

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Written before the camera starts, so the value saved in onSaveInstanceState is the file
        // the camera will write.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }
    /**
     * Cancelled or failed results are ignored. A gallery pick uses the URI from the result. A
     * camera shot uses the saved path, which must have survived any recreation through the saved
     * instance state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == SELECT_FILE) {
            Uri uri = result.getData();
            addPhotoSticker(uri, false);
        } else if (requestCode == TAKE_PICTURE) {
            Uri uri = Uri.parse(mCurrentPhotoPath);
            addPhotoSticker(uri, true);
        }
    }

    /**
     * Both camera and gallery images become URI stickers; the boolean argument does not change
     * what is added.
     */
    private void addPhotoSticker(Uri uri, boolean mobileimg) {
        addSticker(0, null, uri, false);
    }

    /**
     * Full-screen overlay picker. Choosing an item loads it into trans_img and resets it to half
     * opacity. The seek bar sets transparency, back hides the overlay, and done keeps it as set.
     */
    public void openeffectPopup() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.show_effect_layout, null);
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAtLocation(popupView, Gravity.TOP, 0, 0);
        ImageView backBtn = popupView.findViewById(R.id.backBtn);
        ImageView donwBtn = popupView.findViewById(R.id.donwBtn);

        RecyclerView bgRv = popupView.findViewById(R.id.filterRv);
        AppCompatSeekBar seekBar = popupView.findViewById(R.id.seekbar);

        filterAdaptor filterAdaptor = new filterAdaptor(this, new filterAdaptor.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position, String imageUrl) {
                // Picking a filter makes the overlay visible and resets it to half opacity.
                trans_img.setVisibility(View.VISIBLE);
                Glide.with(posterActivity.this).load(imageUrl).centerCrop()
                        .into(trans_img);
                setImageOverlay(0.5f);
            }
        });
        bgRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        bgRv.setItemAnimator(new DefaultItemAnimator());

        bgRv.setAdapter(filterAdaptor);
        filterAdaptor.addAll(categoryList);
        // Transparency percent is (1 − alpha) × 100: alpha 0.5 gives 50 and alpha 1 gives 0. The
        // bar is therefore reversed with respect to alpha.
        int progress = -(int) ((trans_img.getAlpha() - 1) * 100);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applied only on release; progress 30 gives alpha 0.7.
                trans_img.setAlpha(1 - (seekBar.getProgress() / 100F));
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Back hides the overlay even if it was visible before the popup opened; done
                // leaves it as it is.
                trans_img.setVisibility(View.GONE);
            }
        });
        donwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Opens the sticker picker only when categories are loaded, because the first category's
     * stickers fill the grid at once. Otherwise a toast asks the user to wait.
     */
    public void openstickerPopup() {
        if (stickerCatList.size() > 0) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.show_stiker_layout, null);
            final PopupWindow popupWindow = new PopupWindow(this);
            popupWindow.setContentView(popupView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(popupView, Gravity.TOP, 0, 0);

            RecyclerView sticker_Rv = popupView.findViewById(R.id.sticker_Rv);
            ImageView backBtn = popupView.findViewById(R.id.backBtn);
            RecyclerView stickerCatRv = popupView.findViewById(R.id.stickerCatRv);
            stickers_adaptor stickers_adaptor = new stickers_adaptor(this, new stickers_adaptor.OnClickListerner() {
                @Override
                public void onItemClick(final String stickerUrl) {
                    popupWindow.dismiss();
                    // The download runs off the main thread; the sticker or the toast is posted
                    // back to it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bitmap = drawableFromUrl(stickerUrl);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addSticker(0, bitmap, null, true);
                                    }
                                });
                            } catch (IOException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("Try Again!!", false);
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            });
            sticker_Rv.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
            sticker_Rv.setAdapter(stickers_adaptor);

            stickerCatRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            stickerscat_adaptor stickerscat_adaptor = new stickerscat_adaptor(this, new stickerscat_adaptor.OnClickListerner() {
                @Override
                public void onItemClick(final Integer position) {
                    // Tapping a category hands that category's stickers to the grid adapter.
                    stickers_adaptor.addAll(stickerCatList.get(position).getStickerList());
                }
            });
            stickerCatRv.setAdapter(stickerscat_adaptor);
            stickerscat_adaptor.addAll(stickerCatList);
            stickers_adaptor.addAll(stickerCatList.get(0).getStickerList());
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        } else {
            Toast.makeText(posterActivity.this, "Getting stickers. Try after some times", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The calling thread, never the main one, waits while this connects and decodes. BitmapFactory.decodeStream returns
     * null when the data is not an image, so callers can receive null.
     */
    public static Bitmap drawableFromUrl(String url) throws IOException {
        // The connection is closed after decoding. If decodeStream throws, the stream and
        // connection stay open and the exception reaches the caller's IOException handler.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.connect();
        InputStream input = connection.getInputStream();

        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        connection.disconnect();
        return bitmap;
    }

    /**
     * Sets the overlay view's alpha: 0 is fully transparent and 1 fully opaque.
     */
    public void setImageOverlay(float alpha) {
        trans_img.setAlpha(alpha);
    }
    /**
     * Adds a 140 dp square sticker centred in main_relative. Pass either a bitmap with isbitmap
     * true, as for downloaded stickers, or a URI with isbitmap false, as for photos. The new
     * sticker starts with its border shown, which marks it for the colour picker.
     */
    public void addSticker(int imageId, Bitmap bitmap, Uri imageUri, boolean isbitmap) {
        if (colorPicker.getVisibility() == View.GONE) {
            colorPicker.setVisibility(View.VISIBLE);
            discreteSlider.setVisibility(View.VISIBLE);
        }
        ComponentInfo info = new ComponentInfo();
        info.setBitmap(isbitmap);
        // Centre minus 70 dp, half the 140 dp size, puts the sticker's centre at the layout's
        // centre. This needs main_relative to be laid out, since getWidth is 0 before layout.
        info.setPOS_X(main_relative.getWidth() / 2 - Utils.dpToPx(this, 70));
        info.setPOS_Y(main_relative.getHeight() / 2 - Utils.dpToPx(this, 70));
        info.setWIDTH(Utils.dpToPx(this, 140));
        info.setHEIGHT(Utils.dpToPx(this, 140));
        info.setROTATION(0);
        info.setRES_ID(imageId);
        info.setRES_URI(imageUri);
        info.setBITMAP(bitmap);
        info.setCOLORTYPE("colored");
        info.setTYPE("STICKER");
        ResizableStickerView stickerView = new ResizableStickerView(this);
        stickerView.setComponentInfo(info);
        main_relative.addView(stickerView);
        stickerView.setOnTouchCallbackListener(this);
        stickerView.setBorderVisibility(true);
    }
    /**
     * Shows the picker and slider, then either updates selected texts (edit) or adds a new text
     * view whose border starts visible, making it the selected text.
     */
    public void addTextSticker(boolean isEdit, TextInfo info) {
        if (colorPicker.getVisibility() == View.GONE) {
            colorPicker.setVisibility(View.VISIBLE);
            discreteSlider.setVisibility(View.VISIBLE);
        }
        // In edit mode the new TextInfo is applied to the selected text, the one whose border
        // shows, as in onDoubleTap.
        if (isEdit) {
            // Every bordered text receives the same TextInfo, so if several are bordered, all take
            // the new text and style.
            int childCount = main_relative.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = main_relative.getChildAt(i);
                if (childAt instanceof AutofitTextRel && ((AutofitTextRel) childAt).getBorderVisibility()) {
                    ((AutofitTextRel) childAt).setTextInfo(info);
                }
            }
        } else {
            AutofitTextRel textRel = new AutofitTextRel(this);
            main_relative.addView(textRel);
            textRel.setTextInfo(info);
            textRel.setOnTouchCallbackListener(this);
            textRel.setBorderVisibility(true);
        }
    }

    /**
     * The toolbar's home button behaves like the system back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public Typeface tmpTypeface;

    @Override
    public void onEdit(View v, Uri imageUri) {

    }

    @Override
    public void onDelete() {
        if (colorPicker.getVisibility() == View.VISIBLE) {
            colorPicker.setVisibility(View.GONE);
            discreteSlider.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the edit popup once for each bordered text, passing its current text. Several bordered
     * texts would open several popups, one on top of another.
     */
    @Override
    public void onDoubleTap() {
        int count = main_relative.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = main_relative.getChildAt(i);
            if (child instanceof AutofitTextRel) {
                AutofitTextRel tv = (AutofitTextRel) child;
                if (tv.getBorderVisibility()) {
                    openeAddTextPopup(true, tv.getText());
                }
            }
        }
    }

    @Override
    public void onTouchUp(View v) {
    }

    /**
     * Touching a sticker or text brings back the picker and slider if removeImageViewControll or
     * onDelete hid them.
     */
    @Override
    public void onTouchDown(View v) {
        if (colorPicker.getVisibility() == View.GONE) {
            colorPicker.setVisibility(View.VISIBLE);
            discreteSlider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the picker and slider and turns off every sticker and text border, leaving nothing
     * selected; the save path calls it so that borders stay out of the snapshot.
     */
    public void removeImageViewControll() {
        if (colorPicker.getVisibility() == View.VISIBLE) {
            colorPicker.setVisibility(View.GONE);
            discreteSlider.setVisibility(View.GONE);
        }
        int count = main_relative.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = main_relative.getChildAt(i);
            if (child instanceof AutofitTextRel) {
                AutofitTextRel tv = (AutofitTextRel) child;
                tv.setBorderVisibility(false);
            }
            if (child instanceof ResizableStickerView) {
                ResizableStickerView frm = (ResizableStickerView) child;
                frm.setBorderVisibility(false);
            }
        }
    }

    /**
     * Recolours only bordered children, so with nothing selected a colour pick has no effect.
     * Texts and stickers each use their own colour setter.
     */
    public void updateColor(int color) {

        int count = main_relative.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = main_relative.getChildAt(i);
            if (child instanceof AutofitTextRel) {
                AutofitTextRel tv = (AutofitTextRel) child;
                if (tv.getBorderVisibility())
                    tv.setTextColor(color);
            }
            if (child instanceof ResizableStickerView) {
                ResizableStickerView frm = (ResizableStickerView) child;
                if (frm.getBorderVisbilty())
                    frm.setColor(color);
            }
        }
    }

    /**
     * Renders main_relative, including the base image, overlay and all children, through the
     * drawing cache. It runs on the main thread and needs the layout to have a non-zero size, or
     * no cache bitmap can be built.
     */
    public Bitmap getfinalBitmap() {
        main_relative.setDrawingCacheEnabled(true);
        main_relative.buildDrawingCache();
        Bitmap bitmap = main_relative.getDrawingCache();
        // The bitmap is taken from the cache before destroyDrawingCache, which releases that
        // cache.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        main_relative.destroyDrawingCache();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to the app-private file "previewBitmap", which replaces any earlier
     * one. previewActivity receives only that file name. It starts when the ad listener reports
     * the ad closed, while the progress dialog is dismissed at once.
     */
    public void gotopreview(Bitmap bm) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the 100 quality value does not change the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // A write failure is only logged, and the preview still starts; previewActivity then reads
        // whatever the file holds.
        try (FileOutputStream fo = openFileOutput("previewBitmap", Context.MODE_PRIVATE)) {
            fo.write(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The preview opens from onAdClosed, so it depends on InterstrialUtils calling that
        // listener.
        InterstrialUtils.getSharedInstance().showInterstrialAd(posterActivity.this, false, new InterstrialUtils.AdCloseListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(posterActivity.this, previewActivity.class);
                intent.putExtra("previewBitmap", "previewBitmap");
                startActivity(intent);
            }
        });
        dismissDialog();
    }

    /**
     * Shows the progress dialog and builds the poster bitmap on the main thread, which owns the
     * views, then hands it to gotopreview. finalbm carries the result between the two steps.
     */
    private class SaveTask extends AsyncTask<Void, Void, Integer> {
        private Bitmap finalbm;

        /**
         * Runs on the main thread before doInBackground. The dialog is shown first, then the view
         * snapshot is taken here, since views may only be read on that thread.
         */
        @Override
        public void onPreExecute() {
            showDialog();
            super.onPreExecute();
            finalbm = getfinalBitmap();
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            gotopreview(finalbm);
        }

        /**
         * Does no work; onPostExecute ignores the returned 0 and uses finalbm.
         */
        @Override
        public Integer doInBackground(Void... unused) {
            return 0;
        }
    }
}
