package com.cynelor.library.widget;

import android.view.View;

/**
 * SuperRadioGroup 管理的单选按钮 (实现类是 View)。点击后先 setSelect() 自己,
 * 再调用所在组的 radioGroupSelect(this)。
 */
public interface IRadioButton extends View.OnClickListener {

    void setSelect();

    void unSelect();

    interface OnMyRadioButtonChange {
        /**
         * 选中变化: 被取消的按钮 isChecked 为 false, 新选中的为 true
         */
        void onChange(IRadioButton button, boolean isChecked);
    }
}
