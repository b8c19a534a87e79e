/*
 * A radio-style row for choosing a pay type: a title with a left icon, plus a checkbox image whose
 * drawable shows the selected, normal or disabled state. Styled attributes are read into fields
 * first, then initView inflates the layout and applies them, ending in setClickable, which picks
 * the drawables from clickable and isSelect. When attached directly inside a SuperRadioGroup, the
 * row keeps that group and reports itself to it on click. Resource ids kept from XML or from
 * setters let reLoadLanguage re-read the title and hint.
 */
package com.caldetra.qzd.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldetra.qzd.R;
import com.cynelor.library.lang.LanguageView;
import com.cynelor.library.lang.util.StringUtil;
import com.cynelor.library.utils.ScreenUtils;
import com.cynelor.library.widget.IRadioButton;
import com.cynelor.library.widget.SuperRadioGroup;

public class RadioPayType extends LinearLayout implements IRadioButton, LanguageView {
    ImageView checkBox;
    TextView tvTitle;
    Drawable icon;
    SuperRadioGroup group;
    Drawable disable;
    Drawable disableIcon;
    Drawable selectIcon;
    Drawable nomarlIcon;
    String text;
    float textSize = 0;
    int textColor = 0;
    int drawbleGap = 0;
    boolean clickable = true;
    private int textId;
    private int hintId;
    private int arrResId;
    private int arrResIndex;

    /**
     * Without attributes initAttrs is skipped, so initView applies the field defaults: null text,
     * size 0, color 0 and no drawables.
     */
    public RadioPayType(Context context) {
        super(context);
        initView();
    }

    public RadioPayType(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initAttrs must run before initView, because initView only copies these fields into the
        // inflated views.
        initAttrs(context, attrs);
        initView();
    }

    public RadioPayType(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initView();
    }

    public void setText(String _text) {
        this.text = _text;
        tvTitle.setText(text);
    }

    private void initView() {
        inflate(getContext(), R.layout.radio_pay_type, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        checkBox = (ImageView) findViewById(R.id.checkbox);
        setOnClickListener(this);
        tvTitle.setCompoundDrawables(icon, null, null, null);
        tvTitle.setText(text);
        tvTitle.setTextColor(textColor);
        tvTitle.setTextSize(textSize);
        tvTitle.setCompoundDrawablePadding(drawbleGap);
        setClickable(clickable);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadioPayType);

        // Each drawable gets bounds from its minimum size, because setCompoundDrawables draws
        // nothing without bounds.
        icon = typedArray.getDrawable(R.styleable.RadioPayType_rpt_icon);
        if (icon != null)
            icon.setBounds(0,
                    0,
                    icon.getMinimumWidth(),
                    icon.getMinimumHeight());
        disable = typedArray.getDrawable(R.styleable.RadioPayType_rpt_disable);
        if (disable != null)
            disable.setBounds(0,
                    0,
                    disable.getMinimumWidth(),
                    disable.getMinimumHeight());
        selectIcon = typedArray.getDrawable(R.styleable.RadioPayType_rpt_selectIcon);
        if (selectIcon != null)
            selectIcon.setBounds(0,
                    0,
                    selectIcon.getMinimumWidth(),
                    selectIcon.getMinimumHeight());
        nomarlIcon = typedArray.getDrawable(R.styleable.RadioPayType_rpt_nomarlIcon);
        if (nomarlIcon != null)
            nomarlIcon.setBounds(0,
                    0,
                    nomarlIcon.getMinimumWidth(),
                    nomarlIcon.getMinimumHeight());
        disableIcon = typedArray.getDrawable(R.styleable.RadioPayType_rpt_disableIcon);
        if (disableIcon != null)
            disableIcon.setBounds(0,
                    0,
                    disableIcon.getMinimumWidth(),
                    disableIcon.getMinimumHeight());
        // clickable defaults to true, and initView later passes it to setClickable.
        clickable = typedArray.getBoolean(R.styleable.RadioPayType_rpt_clickable, true);

        text = typedArray.getString(R.styleable.RadioPayType_rpt_text);
        // The pixel dimension goes through ScreenUtils.PX2DP because TextView.setTextSize(float)
        // treats its argument as sp. The default comes from R.dimen.dim14sp.
        textSize = ScreenUtils.PX2DP(typedArray.getDimensionPixelSize(
                R.styleable.RadioPayType_rpt_textSize,
                ScreenUtils.getDimssionById(R.dimen.dim14sp)),
                getContext());
        drawbleGap = (int) ScreenUtils.PX2DP(typedArray.getDimensionPixelSize(
                R.styleable.RadioPayType_rpt_drawbleGap,
                ScreenUtils.getDimssionById(R.dimen.dim10sp)),
                getContext());
        textColor = typedArray.getColor(R.styleable.RadioPayType_rpt_textColor,
                ScreenUtils.getColorById(R.color.BLACK_C2));
        // The TypedArray is recycled before init, which reads the raw AttributeSet instead.
        typedArray.recycle();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            String btnTitle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            if (btnTitle != null && btnTitle.length() >= 2)
                textId = StringUtil.string2int(btnTitle.substring(1, btnTitle.length()));
            String hint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
            if (hint != null && hint.length() >= 2)
                hintId = StringUtil.string2int(hint.substring(1, hint.length()));
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        tvTitle.setTextColor(textColor);
    }

    /**
     * Disabling swaps in disableIcon and the disable checkbox image but leaves isSelect untouched,
     * so enabling the row again restores its selected or normal image.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        this.clickable = clickable;
        if (clickable) {
            tvTitle.setCompoundDrawables(icon, null, null, null);
            if (isSelect) {
                setSelect();
            } else {
                this.unSelect();
            }
        } else {
            tvTitle.setCompoundDrawables(disableIcon, null, null, null);
            checkBox.setImageDrawable(disable);
        }
    }

    /**
     * The group reference is dropped on detach, so a detached row stops reporting to its old
     * group. onAttachedToWindow sets it again only when the direct parent is a SuperRadioGroup.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        group = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof SuperRadioGroup) {
            group = (SuperRadioGroup) getParent();
        }
    }

    boolean isSelect = false;

    @Override
    public void setSelect() {
        isSelect = true;
        checkBox.setImageDrawable(selectIcon);
    }

    @Override
    public void unSelect() {
        isSelect = false;
        checkBox.setImageDrawable(nomarlIcon);
    }

    /**
     * A selected row ignores taps. Otherwise the row marks itself selected before it asks the
     * group. If the group already holds this row, or there is no group, only the local state
     * changes and a toast appears; in any other case radioGroupSelect(this) hands the choice to
     * the group.
     */
    @Override
    public void onClick(View v) {
        if (isSelect) return;
        setSelect();
        if (group != null) {
            if (group.getSelectRadio() != null && group.getSelectRadio().equals(RadioPayType.this)) {
                Toast.makeText(getContext(), "已经被选中了...", Toast.LENGTH_SHORT).show();
                return;
            }
            group.radioGroupSelect(RadioPayType.this);
        } else {
            Toast.makeText(getContext(), "group is null", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void setTextById(int id) {
        textId = id;
        tvTitle.setText(id);
    }

    @Override
    public void setTextWithString(String text) {
        // Clearing textId stops reLoadLanguage from reapplying an earlier resource id over this
        // literal.
        textId = 0;
        tvTitle.setText(text);
    }

    @Override
    public void setTextByArrayAndIndex(int arraId, int index) {
        this.arrResId = arraId;
        this.arrResIndex = index;
        String[] text = getContext().getResources().getStringArray(arraId);
        tvTitle.setText(text[index]);
    }

    @Override
    public void reLoadLanguage() {
        // textId takes precedence, then the stored array entry, and the hint is reapplied on its
        // own. Errors such as a stale array index are printed rather than thrown.
        try {
            if (textId > 0) {
                tvTitle.setText(textId);
            } else if (arrResId > 0) {
                String[] text = getContext().getResources().getStringArray(arrResId);
                setText(text[arrResIndex]);
            }
            if (hintId > 0) {
                tvTitle.setHint(hintId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
