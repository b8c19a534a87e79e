/*
 * Drawer menu panel that shows the current user's head image and phone text and forwards taps on
 * its items to a single OnMenuEventLisener. openMenu refreshes the user info from App before
 * opening the drawer. An item tap paints that item orange and posts a delayed message, and the
 * handler later resets the highlight and re-enables clicks on the panel, so selectView and the
 * panel's clickability are shared between onClick and the handler.
 */
package com.caldetra.qzd.views.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.utils.TelNumMatch;
import com.cynelor.library.glide.GlideCircleTransform;
import com.cynelor.library.utils.ScreenUtils;

public class PopMenu extends LinearLayout implements View.OnClickListener {
    ImageView ivHead;
    TextView tvName;
    View selectView;
    /**
     * Runs on the thread that created the view, and message 1 arrives 300 ms after an item tap.
     * The highlight is reset only while a listener is set, but selectView is always dropped and
     * the panel is always made clickable again.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (lisener != null) {
                if (selectView != null)
                    selectView.setBackgroundResource(R.color.TRANCEPARENT);
            }
            selectView = null;
            setClickable(true);
        }
    };

    public PopMenu(Context context) {
        super(context);
        initView();
    }

    public PopMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PopMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The header is refreshed first so the drawer opens with current data. This view must be a
     * drawer child of mDrawerLayout, since DrawerLayout.openDrawer(View) rejects other views.
     */
    public void openMenu(DrawerLayout mDrawerLayout) {
        updateInfo();
        mDrawerLayout.openDrawer(PopMenu.this);
    }

    /**
     * With no user detail in App, the previous image and text stay as they are. Otherwise the head
     * loads cropped to a circle, falling back to R.mipmap.headportrait on error, and the phone
     * goes through TelNumMatch.centerEncode before it is shown.
     */
    public void updateInfo() {
        App app = (App) App.getInstance();
        UserDetailBean bean = app.getUserDetail();
        if (bean != null) {
            Glide.with(getContext())
                    .load(bean.getHead())
                    .centerCrop()
                    .error(R.mipmap.headportrait)
                    .transform(new GlideCircleTransform(getContext()))
                    .into(ivHead);
            String phone_num = bean.getPhone();
            phone_num = TelNumMatch.centerEncode(phone_num);
            tvName.setText(phone_num);
        }
    }

    /**
     * Unlike updateInfo, this falls back to R.mipmap.touxiang when the load fails.
     */
    public void updateHead(String url) {
        Glide.with(getContext())
                .load(url)
                .centerCrop()
                .error(R.mipmap.touxiang)
                .transform(new GlideCircleTransform(getContext()))
                .into(ivHead);
    }


    public interface OnMenuEventLisener {
        public void onItemClick(int viewId);
    }

    private void initView() {
        inflate(getContext(), R.layout.pop_menu, this);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);

        ivHead.setOnClickListener(this);

        // The status bar height is added to the top padding of the head image.
        ivHead.setPadding(ivHead.getLeft(),
                ivHead.getTop() + ScreenUtils.getStatusBarHeight(),
                ivHead.getRight(),
                ivHead.getBottom());
        findViewById(R.id.iv_head).setOnClickListener(this);
        findViewById(R.id.tv_menu_distance).setOnClickListener(this);
        findViewById(R.id.tv_menu_pakage).setOnClickListener(this);
        findViewById(R.id.tv_menu_real_name).setOnClickListener(this);
        findViewById(R.id.tv_menu_car_onwer).setOnClickListener(this);
        findViewById(R.id.tv_menu_preferential).setOnClickListener(this);
        findViewById(R.id.tv_menu_help_feed).setOnClickListener(this);
        findViewById(R.id.tv_menu_setting).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // A head tap only reports R.id.iv_head, while an item tap also runs the highlight cycle. A
        // second item tap within 300 ms clears the old highlight and cancels its pending message,
        // so only the newest tap's message remains.
        if (v.getId() != R.id.iv_head) {
            setClickable(false);
            if (selectView != null) {
                selectView.setBackgroundResource(R.color.TRANCEPARENT);
                handler.removeMessages(1);
            }
            v.setBackgroundResource(R.color.ORANGE);
            selectView = v;
            handler.sendEmptyMessageDelayed(1, 300);
            if (lisener != null)
                lisener.onItemClick(selectView.getId());
        } else {
            if (lisener != null)
                lisener.onItemClick(R.id.iv_head);
        }
    }

    OnMenuEventLisener lisener;

    public void setLisener(OnMenuEventLisener lisener) {
        this.lisener = lisener;
    }
}
