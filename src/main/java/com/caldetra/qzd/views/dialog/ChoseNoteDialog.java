/*
 * Bottom-anchored dialog for picking an order note from four preset check boxes plus a free-text
 * field. The list data holds the chosen labels. setData preloads it, and setCheckData ticks the
 * matching boxes and moves an unmatched last entry into the text field. onCheckedChanged then adds
 * or removes labels as the user toggles boxes. On confirm, the trimmed text is appended to data
 * and the whole list goes to the listener, so the free text comes last.
 */
package com.caldetra.qzd.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.caldetra.qzd.R;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：填写订单备注
 */
public class ChoseNoteDialog extends BaseDialogFragment
        implements CompoundButton.OnCheckedChangeListener {

    EditText etNote;
    /**
     * Filled in layout order, cb_01 to cb_04, and stays null until onCreateView; setCheckData uses
     * that null to tell whether the view exists yet.
     */
    List<CheckBox> checkBoxes;
    @Override
    public boolean backGroundAlpha() {
        return false;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }


    Lisener lisener;
    /**
     * setData stores the caller's list itself, not a copy, so toggles, the removal in setCheckData
     * and the appended text all change the caller's list.
     */
    List<String> data = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated once, so a second onCreateView on the same instance returns the built view with
        // its check state and text intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_chose_bycar_note, container, false);
            rootView.findViewById(R.id.iv_menu).setOnClickListener(this);
            rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
            etNote = (EditText) rootView.findViewById(R.id.et_note);
            checkBoxes = new ArrayList<>();
            checkBoxes.add((CheckBox) rootView.findViewById(R.id.cb_01));
            checkBoxes.add((CheckBox) rootView.findViewById(R.id.cb_02));
            checkBoxes.add((CheckBox) rootView.findViewById(R.id.cb_03));
            checkBoxes.add((CheckBox) rootView.findViewById(R.id.cb_04));
            // Runs once the boxes are collected, so data given earlier through setData can now
            // tick them.
            setCheckData();

            checkBoxes.get(0).setOnCheckedChangeListener(this);
            checkBoxes.get(1).setOnCheckedChangeListener(this);
            checkBoxes.get(2).setOnCheckedChangeListener(this);
            checkBoxes.get(3).setOnCheckedChangeListener(this);
        }
        return rootView;
    }

    public ChoseNoteDialog setLisener(Lisener lisener) {
        this.lisener = lisener;
        return this;
    }

    public ChoseNoteDialog setData(List<String> data) {
        this.data = data;
        setCheckData();
        return this;
    }

    /**
     * Checks each box whose label equals an entry in data. Runs from both setData and
     * onCreateView, so either order works; before the view exists checkBoxes is null and nothing
     * happens.
     */
    private void setCheckData() {
        if (data != null && data.size() > 0 && checkBoxes != null) {
            // Example: with data ["A", "own text"] and cb_01 labelled "A", cb_01 is ticked; "own
            // text" matches no box and is last, so it moves into etNote and data becomes ["A"].
            for (int i = 0; i < data.size(); i++) {
                String val = data.get(i);
                boolean isCheck = false;
                for (int j = 0; j < checkBoxes.size(); j++) {
                    CheckBox checkBox = checkBoxes.get(j);
                    if (checkBox.getText().toString().equals(val)) {
                        // Checked without the listener, which would add the label to data again.
                        checkBox.setOnCheckedChangeListener(null);
                        checkBox.setChecked(true);
                        checkBox.setOnCheckedChangeListener(this);
                        isCheck = true;
                        break;
                    }
                }
                // 最后一项若不对应任何选项，则视为手填的备注
                if (!isCheck && i == data.size() - 1) {
                    etNote.setText(val);
                    data.remove(i);
                }
            }
        }
    }

    @Override
    public void initDialog() {
        super.initDialog();
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                dismiss();
                break;

            case R.id.tv_sure:
                if (lisener != null) {
                    // The text is appended even when blank, so the list passed to onSelect ends
                    // with an entry for the field, possibly empty; without a listener the dialog
                    // just closes and data is left as it was.
                    data.add(etNote.getText().toString().trim());
                    lisener.onSelect(data);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CheckBox cb = (CheckBox) buttonView;
        String val = cb.getText().toString();
        if (isChecked) {
            data.add(val);
        } else {
            // remove(Object) drops only the first equal entry.
            data.remove(val);
        }
    }

    /**
     * Receives the note list on confirm: ticked labels in the order they were added, then the
     * typed text.
     */
    public interface Lisener {
        void onSelect(List<String> notes);
    }
}
