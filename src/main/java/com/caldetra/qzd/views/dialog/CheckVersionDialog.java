/*
 * Presents an app update prompt and moves it through three panels: the prompt, download progress,
 * and a failure panel with retry and cancel. The caller passes a CheckVersionBean, whose force
 * level decides whether the dialog can be cancelled, plus a ChoseLisener. Start and retry taps
 * report onSelectOk, and the caller then drives the view through startDownLoad, updateProgress and
 * setDownloadFail. The cancel button, or any dismissal while a listener is still set, reports
 * onSelectCanel.
 */
package com.caldetra.qzd.views.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.CheckVersionBean;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.ScreenUtils;

/**
 * 版本更新弹窗dialog
 *
 */
public class CheckVersionDialog extends BaseDialogFragment {

    public final static String TAG = "CheckVersionDialog";

    TextView tvDownLoad,tvVersionTitle,tvUpdateContent,tvProgress,downloadCancel,downloadAgain;
    ProgressBar progressBar;
    View updatePage1,updatePage2,updatePage3;
    BaseDialogFragment.ChoseLisener lisener;

    /**
     * Set through setCheckVersionBean, possibly before the view exists.
     */
    CheckVersionBean checkVersionBean;
    /**
     * Assigned on the first view creation. initViews reads it only after rootView is set, so it is
     * never read before assignment.
     */
    App app;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.dialog_update,container,false);
            tvDownLoad = rootView.findViewById(R.id.tv_update_now);
            updatePage1 = rootView.findViewById(R.id.ll_update_page1);
            updatePage2 = rootView.findViewById(R.id.ll_update_page2);
            updatePage3 = rootView.findViewById(R.id.ll_update_page3);
            tvProgress = rootView.findViewById(R.id.tv_progress);
            progressBar = rootView.findViewById(R.id.progress);
            downloadAgain = rootView.findViewById(R.id.tv_download_agin);
            downloadCancel = rootView.findViewById(R.id.tv_cancel_download);
            tvVersionTitle = rootView.findViewById(R.id.tv_version_title);
            tvUpdateContent = rootView.findViewById(R.id.tv_update_content);



            tvDownLoad.setOnClickListener(this);
            downloadAgain.setOnClickListener(this);
            downloadCancel.setOnClickListener(this);

            app = (App) App.getInstance();
            initViews();
        }
        return rootView;
    }

    public CheckVersionDialog setCheckVersionBean(CheckVersionBean checkVersionBean) {
        this.checkVersionBean = checkVersionBean;
        // Force level 1 lets the user back out. Any other value keeps the dialog up until a button
        // is used.
        setCancelable(checkVersionBean.getForce_level() == 1 ? true : false);
        // The texts are applied at once if the view exists; otherwise onCreateView applies them.
        initViews();
        return this;
    }

    private void initViews() {
        if (rootView == null || checkVersionBean == null)return;


        // Version Title
        String versionTitle;
        // Users with the Chinese language get the plain title and descriptions; everyone else gets
        // the z_ fields.
        if (app.isChLanguage()){
            versionTitle = checkVersionBean.getTitle();
        }else {
            versionTitle = checkVersionBean.getZ_title();
        }
        tvVersionTitle.setText(versionTitle);


        //Version Desvcription
        String descriptions;
        if (app.isChLanguage()){
            descriptions = checkVersionBean.getDescriptions();
        }else {
            descriptions = checkVersionBean.getZ_descriptions();
        }
        if (descriptions != null ){

            // 以 "$" 分隔的多条更新说明，逐行显示
            String[] des = descriptions.split("\\$");
            String result = "";
            for (int i = 0; i < des.length ; i++) {
                // A line break is added only once result is non-empty. So "A$B" gives "A\nB", a
                // leading "$B" gives just "B", and "A$$B" keeps a blank line. split already drops
                // trailing empty pieces.
                if (!result.equals("")){
                    result+="\n";
                }
                result += des[i];
            }
            tvUpdateContent.setText(result);

        }

    }



    public void setLisener(ChoseLisener lisener) {
        this.lisener = lisener;
    }

    @Override
    public void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);
            // The width is 80% of the screen, for example 864 px on a 1080 px screen.
            window.setLayout((int)(0.8f* ScreenUtils.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT );
            window.setGravity(getGravity());
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.2f;
            window.setAttributes(params);
        }
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal reports cancel while the listener is still set. The cancel button clears
        // it first, so that path reports only once.
        if (lisener != null){
            lisener.onSelectCanel();
            lisener = null;
        }
    }
    public void startDownLoad(){
        // Once the download starts, the dialog cannot be backed out of and the start button
        // ignores further taps.
        setCancelable(false);
        tvDownLoad.setClickable(false);
        updateProgress(0);
        tvDownLoad.setBackgroundResource(R.drawable.bg_blackstatusa8_r8);
    }

    public void updateProgress(int progress) {
        // The percent sign is added here, so 45 fills the template as "45%".
        String progressStr = String.format(getString(R.string.update_progress),progress+"%");
        tvProgress.setText(progressStr);
        progressBar.setProgress(progress);
    }
    public void setDownloadFail(){
        // Progress resets to 0, without a percent sign, and the view switches to the failure
        // panel.
        String progressStr = String.format(getString(R.string.update_progress),String.valueOf(0));
        tvProgress.setText(progressStr);
        progressBar.setProgress(0);
        updatePage1.setVisibility(View.INVISIBLE);
        updatePage2.setVisibility(View.INVISIBLE);
        updatePage3.setVisibility(View.VISIBLE);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.tv_update_now: //立即更新
                updatePage1.setVisibility(View.INVISIBLE);
                updatePage3.setVisibility(View.INVISIBLE);
                // The progress panel is shown before the caller is told to start. The listener
                // stays set, so a retry or a later dismissal still reaches it.
                updatePage2.setVisibility(View.VISIBLE);
                if (lisener != null)lisener.onSelectOk();
                break;
            case R.id.tv_download_agin: //重新下载
                // Same panel switch as the first start, done after notifying the caller.
                if (lisener != null)lisener.onSelectOk();
                updatePage1.setVisibility(View.INVISIBLE);
                updatePage3.setVisibility(View.INVISIBLE);
                updatePage2.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_cancel_download: //暂时不升级
                if (lisener != null){
                    // The listener is cleared after the call so that onDismiss does not report a
                    // second cancel. This branch does not dismiss the dialog itself.
                    lisener.onSelectCanel();
                    lisener = null;
                }
                break;
        }
    }
}
