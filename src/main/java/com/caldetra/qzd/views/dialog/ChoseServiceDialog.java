/*
 * Bottom-anchored dialog offering three server choices. Each button reports the name of the
 * matching Contact.Service constant, as a string, to the registered listener. The dialog does not
 * dismiss itself after a choice, so closing it is left to the listener or to cancelling, which
 * onStart allows.
 */
package com.caldetra.qzd.views.dialog;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldetra.qzd.R;
import com.caldetra.qzd.utils.Contact;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;

/**
 * 类描述：在正式和测试服务器之间切换
 */
public class ChoseServiceDialog extends BaseDialogFragment implements View.OnClickListener {

    OnPictureResultLisenter pictureResultLisenter;
    public static final String TAG = "ChoseServiceDialog";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setVmPolicy replaces the process-wide VM policy, not one for this dialog, with the
        // policy built from this fresh builder.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

    }

    public ChoseServiceDialog setPictureResultLisenter(OnPictureResultLisenter pictureResultLisenter) {
        this.pictureResultLisenter = pictureResultLisenter;
        return this;
    }


    @Override
    public void onStart() {
        super.onStart();
        setCancelable(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_chose_service, container, false);
            rootView.findViewById(R.id.debug).setOnClickListener(this);
            rootView.findViewById(R.id.release).setOnClickListener(this);
            rootView.findViewById(R.id.relase1).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // With no listener a click is ignored: nothing is reported and the dialog stays open.
        if (pictureResultLisenter == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.debug:
                // The listener receives enum name() strings, so renaming a Service constant
                // changes the value passed on.
                pictureResultLisenter.onPictureResult(Contact.Service.Debug.name());
                break;

            case R.id.release:
                pictureResultLisenter.onPictureResult(Contact.Service.Relase.name());
                break;
            case R.id.relase1:
                pictureResultLisenter.onPictureResult(Contact.Service.Relase1.name());
                break;
        }
    }

    @Override
    public boolean backGroundAlpha() {
        return false;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Carries the chosen service name despite the method's name.
     */
    public interface OnPictureResultLisenter {
        void onPictureResult(String serviceName);
    }
}
