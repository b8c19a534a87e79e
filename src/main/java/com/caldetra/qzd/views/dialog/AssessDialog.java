/*
 * Shows a rating dialog at the bottom of the screen with a round avatar, a name, optional car info
 * and a star level. Confirming reports the RatingBar step through OnSelectLisener.onSelect, and
 * closing calls onCancel. setInfo works before or after the view exists: before, it only stores
 * values that the first onCreateView applies; after, it writes them straight into the views. The
 * inflated view is cached in rootView and reused whenever the dialog is shown again.
 */
package com.caldetra.qzd.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldetra.qzd.R;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.glide.GlideCircleTransform;
import com.cynelor.library.widget.RatingBar;

/**
 * 评价
 */

public class AssessDialog extends BaseDialogFragment {
    public static final String TAG = "AssessDialog";

    /**
     * Built once on the first onCreateView and returned on every later call.
     */
    View rootView;

    ImageView ivHead;
    TextView tvName;
    TextView carInfo;
    TextView starLevel;

    OnSelectLisener lisener;
    RatingBar bar;

    String headUrl;
    String name;
    String car = null;
    /**
     * -1 means no level was set, and onCreateView then leaves the star text as the layout has it.
     */
    float starCount = -1;

    public void setLisener(OnSelectLisener lisener) {
        this.lisener = lisener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_assess, container, false);

            ivHead = rootView.findViewById(R.id.iv_head);
            tvName = rootView.findViewById(R.id.tv_name);
            carInfo = rootView.findViewById(R.id.tv_car_type);
            starLevel = rootView.findViewById(R.id.tv_star_level);
            rootView.findViewById(R.id.iv_close).setOnClickListener(this);
            rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
            bar = rootView.findViewById(R.id.room_ratingbar);

            // Glide loads the avatar with a placeholder and a circle crop only when a URL is
            // known.
            if (headUrl != null) {
                Glide.with(getActivity()).load(headUrl).placeholder(R.mipmap.touxiang).
                        transform(new GlideCircleTransform(getActivity())).into(ivHead);
            }
            if (name != null) tvName.setText(name);
            if (car != null) {
                if (carInfo != null) {
                    carInfo.setText(car);
                    carInfo.setVisibility(View.VISIBLE);
                }
            } else {
                carInfo.setVisibility(View.GONE);
            }
            // The level is rounded to one decimal by ValueFormat.toRoundFix and put into the
            // star_level format.
            if (starCount != -1)
                starLevel.setText(String.format(getString(R.string.star_level), ValueFormat.toRoundFix(starCount, 1)));
        }
        // Shown again, the cached view first leaves the dismissed dialog it still sits in.
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
        return rootView;
    }

    /**
     * Returns this for chaining. Unlike onCreateView, once the views exist it writes the star text
     * even when starCount is -1.
     */
    public AssessDialog setInfo(String headUrl, String name, String car, float starCount) {
        this.headUrl = headUrl;
        this.name = name;
        this.car = car;
        this.starCount = starCount;
        if (ivHead != null) {
            Glide.with(getActivity()).load(this.headUrl).placeholder(R.mipmap.touxiang).
                    transform(new GlideCircleTransform(getActivity())).into(ivHead);
        }
        if (tvName != null) tvName.setText(this.name);
        if (carInfo != null) {
            if (this.car != null) {
                carInfo.setText(this.car);
                carInfo.setVisibility(View.VISIBLE);
            } else {
                carInfo.setVisibility(View.GONE);
            }
        }
        if (starLevel != null)
            starLevel.setText(String.format(getString(R.string.star_level), ValueFormat.toRoundFix(starCount, 1)));
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                if (lisener != null) lisener.onCancel();
                dismiss();
                break;
            case R.id.tv_sure:
                // The star step is truncated to int and passed to the listener, and only then is
                // the dialog dismissed.
                if (lisener != null) lisener.onSelect((int) bar.getStarStep());
                dismiss();
                break;
        }
    }

    @Override
    public int getGravity() {
        // The base dialog uses this to pin the window to the bottom.
        return Gravity.BOTTOM;
    }

    /**
     * onSelect gets the chosen star count; onCancel fires only from the close icon.
     */
    public interface OnSelectLisener {
        void onSelect(int count);

        void onCancel();
    }
}
