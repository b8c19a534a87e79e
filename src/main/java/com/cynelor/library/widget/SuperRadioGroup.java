/*
 * Keeps one IRadioButton selected among the views inside this layout and reports changes to a
 * single listener. A selection comes either from code, by view id, where the group selects the
 * button itself, or from a button that has already selected itself and calls radioGroupSelect.
 * Both paths end in select, which unselects the previous button, records the new one and only then
 * notifies.
 */
package com.cynelor.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * IRadioButton 的单选组: 保持只有一个选中, 选中变化时先报告被取消的按钮, 再报告新选中的按钮。
 */
public class SuperRadioGroup extends LinearLayout {

    private IRadioButton selectRadio;
    private IRadioButton.OnMyRadioButtonChange lisener;

    public SuperRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLisener(IRadioButton.OnMyRadioButtonChange lisener) {
        this.lisener = lisener;
    }

    public IRadioButton getSelectRadio() {
        return selectRadio;
    }

    /**
     * 选中该 id 的按钮并通知监听
     */
    public void setSelectRadio(int id) {
        setSelectRadio(id, true);
    }

    /**
     * 选中该 id 的按钮; notify 为 false 时不通知监听 (例如跟随别的控件同步选中状态)。
     * 没有该 id 的 IRadioButton 或它已选中时什么也不做。
     */
    public void setSelectRadio(int id, boolean notify) {
        View view = findViewById(id);
        // findViewById searches this group and all its descendants. A view that is not an
        // IRadioButton, or the button already selected, returns early, so no callbacks repeat.
        if (!(view instanceof IRadioButton) || view == selectRadio) {
            return;
        }
        IRadioButton button = (IRadioButton) view;
        button.setSelect();
        select(button, notify);
    }

    /**
     * 子按钮已把自己设为选中后调用
     */
    public void radioGroupSelect(IRadioButton button) {
        select(button, true);
    }

    private void select(IRadioButton button, boolean notify) {
        IRadioButton old = selectRadio;
        if (old != null && old != button) {
            old.unSelect();
        }
        // 先改完状态再通知, 监听里再次切换选中也不会错乱
        selectRadio = button;
        if (!notify || lisener == null) {
            return;
        }
        // Re-selecting the current button through radioGroupSelect skips the false report but
        // still reports it with true.
        if (old != null && old != button) {
            lisener.onChange(old, false);
        }
        lisener.onChange(button, true);
    }
}
