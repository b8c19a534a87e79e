package com.caldetra.qzd.views.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldetra.qzd.R;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 类描述：拍照或从相册选择头像, 返回本地图片路径
 */
public class ChosePictureDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Request codes that tell the camera result apart from the album result in onActivityResult.
     */
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_ALBUM = 2;

    OnPictureResultLisenter pictureResultLisenter;
    /**
     * Only a path until the camera or the album copy writes it; it is replaced on every click,
     * cancel included.
     */
    File imageFile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 相机写入 file:// 地址
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public ChosePictureDialog setPictureResultLisenter(OnPictureResultLisenter pictureResultLisenter) {
        this.pictureResultLisenter = pictureResultLisenter;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets a tap outside the sheet or the back key close it.
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_chose_picture, container, false);
            rootView.findViewById(R.id.tv_camera).setOnClickListener(this);
            rootView.findViewById(R.id.tv_album).setOnClickListener(this);
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The millisecond timestamp keeps names apart between picks, giving names of the form
        // head_<ms>.jpg.
        imageFile = new File(getContext().getExternalCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
        switch (v.getId()) {
            case R.id.tv_camera:
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                startActivityForResult(camera, REQUEST_CAMERA);
                break;
            case R.id.tv_album:
                Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(album, REQUEST_ALBUM);
                break;
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here without dismissing, so the sheet stays open for
        // another choice.
        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }
        try {
            if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
                // 相册图片复制到本地文件, 上传时按路径读取
                InputStream in = getContext().getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(imageFile);
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns no more bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            }
            // For the camera the file exists only if the camera app wrote it; for the album it
            // exists after the copy above.
            if (imageFile.exists() && pictureResultLisenter != null) {
                pictureResultLisenter.onPictureResult(imageFile.getAbsolutePath());
            }
        } catch (Exception e) {
            // Any read or write failure is only logged, and the dialog still closes below.
            e.printStackTrace();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    public interface OnPictureResultLisenter {
        /**
         * Receives the absolute path of the local image file.
         */
        void onPictureResult(String url);
    }
}
