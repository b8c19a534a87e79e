// Stand-in for com.dalimao.corelibrary's VerificationCodeInput: one digit box per code digit, reports the whole code when the last is typed.
package com.dalimao.corelibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.caldetra.qzd.R;

/**
 * The box count comes from the layout attribute app:box (default 4). Typing a digit moves the focus
 * to the next empty box; when every box holds a digit the Listener gets the whole code. Delete in an
 * empty box clears the previous one.
 */
public class VerificationCodeInput extends LinearLayout {

    public interface Listener {
        void onComplete(String content);
    }

    private Listener listener;

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeInput);
        int box = a.getInt(R.styleable.VerificationCodeInput_box, 4);
        a.recycle();
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < box; i++) {
            final EditText et = new EditText(context);
            et.setGravity(Gravity.CENTER);
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0)
                        checkInput();
                }
            });
            final int index = i;
            et.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN
                            || et.length() > 0 || index == 0)
                        return false;
                    EditText previous = (EditText) getChildAt(index - 1);
                    previous.setText("");
                    previous.requestFocus();
                    return true;
                }
            });
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(margin, 0, margin, 0);
            addView(et, lp);
        }
    }

    private void checkInput() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            EditText et = (EditText) getChildAt(i);
            if (et.length() == 0) {
                et.requestFocus();
                return;
            }
            code.append(et.getText());
        }
        if (listener != null)
            listener.onComplete(code.toString());
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    /** Clears every box and focuses the first. */
    public void reset() {
        for (int i = 0; i < getChildCount(); i++)
            ((EditText) getChildAt(i)).setText("");
        if (getChildCount() > 0)
            getChildAt(0).requestFocus();
    }
}
