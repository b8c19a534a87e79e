/*
 * Collects free-text feedback and a help call option. The typed text is mirrored into a live
 * "n/200" counter. Submit sends the text to the presenter only when it has at least ten
 * characters. A successful round trip comes back through onFeedBack, which resets the form and
 * shows a completion dialog. Errors come back through onErrorCode as a toast.
 */
package com.caldetra.qzd.views.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.presenter.contact.FeedBackContact;
import com.caldetra.qzd.presenter.presenter.FeedBackPresenter;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.dialog.CompleteTipDialog;
import com.caldetra.qzd.views.dialog.TextAskDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.mvpbase.baseImpl.BaseActivity;

public class FeedBackActivity extends BaseActivity<FeedBackContact.presenter> implements FeedBackContact.view, TextWatcher {
    EditText etContent;
    TextView tvLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setHead(R.id.rl_head);
        tvLength=findViewById(R.id.tv_length);
        etContent=findViewById(R.id.et_feed_content);
        // The activity is its own TextWatcher, so every edit to the content box refreshes the
        // counter through onTextChanged.
        etContent.addTextChangedListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_help:
                // Shows the help phone number centred; confirming dials that same number, and
                // cancelling does nothing.
                TextAskDialog helpDialog = new TextAskDialog();
                helpDialog.setMessageGravity(Gravity.CENTER).setMessage(getString(R.string.help_phone))
                        .setLisener(new BaseDialogFragment.ChoseLisener() {
                            @Override
                            public void onSelectOk() {
                                //拨号
                                TelNumMatch.call(FeedBackActivity.this,getString(R.string.help_phone));
                            }

                            @Override
                            public void onSelectCanel() {

                            }
                        })
                        .show(getSupportFragmentManager(),"TextAskDialog");
                break;
            case R.id.tv_submit:
                String content = etContent.getText().toString();
                // Requires at least ten characters: a 9-character text is rejected with a toast
                // and nothing is sent, while a 10-character text goes to the presenter.
                if (content.length()<10){
                    ToastUtil.showMessage(getString(R.string.input_too_short));
                    return;
                }
                presenter.feedBack(content);
                break;
        }
    }


    @Override
    public void onErrorCode(int code, String msg) {
        // A message that parses as an integer is treated as a server code and replaced by its text
        // from HttpBean; any other message, such as "timeout", throws, is swallowed and is shown
        // unchanged.
        try {
            int errorCode = Integer.parseInt(msg);
            msg=HttpBean.getCodeString(errorCode);
        } catch (Exception e) {
        }
        ToastUtil.showMessage(msg);
    }

    @Override
    public FeedBackContact.presenter initPresenter() {
        return new FeedBackPresenter(this);
    }

    @Override
    public void onFeedBack() {
        // Clearing the box also fires the watcher, which recounts to zero; the counter is then set
        // explicitly as well.
        etContent.setText("");
        tvLength.setText("0/200");
        //提交反馈成功
        CompleteTipDialog dialog = new CompleteTipDialog();
        dialog.setMessage(getString(R.string.feed_back_success)).showDialog(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts the whole current text rather than the changed span, so pastes and deletions both
        // give the true total.
        int length = etContent.getText().toString().length();
        tvLength.setText(length+"/200");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
