/*
 * Shows the home-page pop-up ad, taking its title, image and link from the PopAdsBean in
 * App.getBaseData(). A tap on the image opens the link in LoadWebActivity when there is one. Any
 * click, on the image or on the close button, then dismisses the dialog.
 */
package com.caldetra.qzd.views.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.PopAdsBean;
import com.caldetra.qzd.views.activity.LoadWebActivity;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;

/**
 * 类描述：首页弹出广告, 点击图片打开广告页
 */
public class ActiveDialog extends BaseDialogFragment {
    PopAdsBean popAdsBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and kept in rootView, so the ad bean is read only on first
        // creation and a reused view keeps the same ad.
        if (rootView == null) {
            popAdsBean = App.getBaseData().getPopAdsBean();
            rootView = inflater.inflate(R.layout.dialog_active, container, false);
            ((TextView) rootView.findViewById(R.id.tv_title)).setText(popAdsBean.getTitle());
            ImageView image = (ImageView) rootView.findViewById(R.id.iv_image);
            // Glide is bound to this fragment, so the image load follows the fragment's lifecycle.
            Glide.with(this).load(popAdsBean.getImg()).into(image);
            image.setOnClickListener(this);
            rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // An empty or null url only closes the dialog.
        if (v.getId() == R.id.iv_image && !TextUtils.isEmpty(popAdsBean.getUrl())) {
            LoadWebActivity.startUrl(getContext(), popAdsBean.getUrl(), popAdsBean.getTitle());
        }
        dismissAllowingStateLoss();
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
