/*
 * Shows a before-and-after comparison of one compressed image together with running totals.
 * Construction inflates a layout into this view and caches its children; bindData can only run
 * after that, because it writes into those cached fields. The size texts come from the two files'
 * lengths and the percentage from a stored setting capped at 99. Both totals are built as strings
 * whose numeric part is coloured and bold, and Glide loads each image cropped to fill its view.
 */
package com.lorririx.boost.imgcompress.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.superstorm.cleanmaster.R;

import app.foreground.DensityUtils;
import app.permission.util.DeviceUtils;
import app.permission.util.SpUtils;

import java.io.File;

public class ImgCmpPreview extends ConstraintLayout {
    public TextView beforeSizeText;
    public TextView afterSizeText;
    public TextView totalNumText;
    public TextView totalSizeText;
    public ImageView originImage;
    public ImageView compressedImage;
    public ImageView stubImage;
    public TextView percentText;
    public Context context;

    public ImgCmpPreview(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ImgCmpPreview(@NonNull Context context,
                         @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImgCmpPreview(@NonNull Context context,
                         @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        // Inflation must come first so that findViewById in initViews can find the children.
        // context is stored before initViews because the corner-radius conversion there reads
        // this.context.
        inflate(context, R.layout.img_compress_head_view, this);
        this.context = context;
        initViews();
    }

    public void bindData(Context context, String imgPathOrg, String imgPathCmped, int totalNum, long saveNum) {
        // File.length returns 0 for a missing path, so an absent file shows as zero bytes instead
        // of failing. A null path throws from the File constructor.
        long origSize = new File(imgPathOrg).length();
        long cmpedSize = new File(imgPathCmped).length();
        DensityUtils.dpToPx(context, 100);

        beforeSizeText.setText(Formatter.formatFileSize(context, origSize));
        // Shows the real compressed file size.
        afterSizeText.setText(Formatter.formatFileSize(context, cmpedSize));

        // The stored value must be an Integer, or the cast throws; 70 is passed as the default.
        // Values of 100 or more show as 99, so 100 and 120 both become 99, while smaller values
        // such as 70 pass unchanged.
        int percent = (Integer) SpUtils.getParam("img_compress_cost_down_percent", 70);
        if (percent >= 100) {
            percent = 99;
        }
        percentText.setText(String.valueOf(percent));

        SpannableStringBuilder numBuilder = buildNumText(context, totalNum);
        totalNumText.setText(numBuilder);
        SpannableStringBuilder sizeBuilder = buildSaveSizeText(context, saveNum);
        totalSizeText.setText(sizeBuilder);

        // The placeholder is made INVISIBLE rather than GONE, so it keeps its place in the layout.
        stubImage.setVisibility(INVISIBLE);
        Glide.with(context).load(imgPathOrg).centerCrop().into(originImage);
        Glide.with(context).load(imgPathCmped).centerCrop().into(compressedImage);
    }

    public void initViews(){
        beforeSizeText = findViewById(R.id.tv_cmp_before_size);
        afterSizeText = findViewById(R.id.tv_cmp_after_size);
        totalNumText = findViewById(R.id.tv_img_head_total_num);
        totalSizeText = findViewById(R.id.tv_img_head_total_size);
        originImage = findViewById(R.id.iv_img_cmp_origin);
        compressedImage = findViewById(R.id.iv_img_cmp_cmped);
        percentText = findViewById(R.id.tv_compress_70);

        // Same capped percentage as in bindData, so the text is filled even before any data is
        // bound.
        int percent = (Integer) SpUtils.getParam("img_compress_cost_down_percent", 70);
        if (percent >= 100) {
            percent = 99;
        }
        percentText.setText(String.valueOf(percent));

        stubImage = findViewById(R.id.iv_img_stub);
        // Each image gets a rounded outline built from 8 dp converted to pixels, and clipToOutline
        // makes its drawing follow that outline.
        originImage.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dpToPx(context, 8)));
        originImage.setClipToOutline(true);
        compressedImage.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dpToPx(context, 8)));
        compressedImage.setClipToOutline(true);
    }

    /**
     * Formats saveNum twice, once inside the full string and once alone, then searches the full
     * string for the lone number so that only its range is coloured and bolded. For example, if
     * the resource yields "Saved 3.5 MB", the search returns 6 and both spans cover 6 to 12. The
     * resource text must contain the formatted number; otherwise indexOf gives -1 and setSpan
     * throws.
     */
    public final SpannableStringBuilder buildSaveSizeText(Context context, long saveNum) {
        String text = context.getString(R.string.img_cmp_head_image_save_size, Formatter.formatFileSize(context, saveNum));
        String numStr = Formatter.formatFileSize(context, saveNum);

        SpannableString spannableString = new SpannableString(text);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int firstStart = text.indexOf(numStr);

        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start takes the style and
        // text added at its end does not.
        spannableString.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.main_color)),
                firstStart, firstStart + numStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                firstStart, firstStart + numStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ssb.append(spannableString);
        return ssb;
    }

    /**
     * Works like buildSaveSizeText, using DeviceUtils.formatNumber of the count instead of a file
     * size. Only the first occurrence of the number string is styled, so if the same digits appear
     * earlier in the text, that earlier copy is the one highlighted.
     */
    public final SpannableStringBuilder buildNumText(Context context, int totalPic) {
        String text = context.getString(R.string.img_cmp_head_image_num, DeviceUtils.formatNumber(totalPic));
        String numStr = DeviceUtils.formatNumber(totalPic);

        SpannableString spannableString = new SpannableString(text);
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        int firstStart = text.indexOf(numStr);

        spannableString.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.main_color)),
                firstStart, firstStart + numStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                firstStart, firstStart + numStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ssb.append(spannableString);
        return ssb;
    }
}
