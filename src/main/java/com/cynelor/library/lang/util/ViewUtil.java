/*
 * For each inflated TextView whose text or hint refers to a string resource, records the resource
 * ids and the strings shown at that moment. On a language change it walks a view tree depth first
 * and re-reads those resources. bindLanguageId writes one static weak map and reloadText reads and
 * refreshes it. A view is only refreshed later if bindLanguageId ran for it during inflation.
 */
package com.cynelor.library.lang.util;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelor.library.lang.LanguageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 切换语言后刷新一棵 View 树的文字。
 * <p>
 * LanguageView 自己调用 reLoadLanguage()。普通 TextView 在布局创建时 (BaseActivity 装的
 * LayoutInflater Factory 调 bindLanguageId) 记下 android:text / android:hint 引用的字符串 id
 * 和当时的文字; 刷新时只有文字仍是上次从资源读出的那段, 才按 id 重新读取, 被代码改过的不动。
 */
public class ViewUtil {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * The map holds its keys weakly, so an entry disappears once its TextView is garbage collected
     * and this static map keeps no view alive.
     */
    private static final Map<TextView, LangText> langTexts = new WeakHashMap<>();

    private static class LangText {
        int textId;
        int hintId;
        String text;
        String hint;
    }

    /**
     * 布局创建 View 后调用: TextView 的 android:text / android:hint 引用了资源时记下 id
     */
    public static void bindLanguageId(View view, AttributeSet attrs) {
        if (!(view instanceof TextView) || view instanceof LanguageView || attrs == null) {
            return;
        }
        LangText langText = new LangText();
        // getAttributeResourceValue returns the default 0 when the attribute is absent or is
        // literal text rather than a resource reference, so 0 means there is nothing to reload.
        langText.textId = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
        langText.hintId = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
        if (langText.textId == 0 && langText.hintId == 0) {
            return;
        }
        TextView textView = (TextView) view;
        // These are snapshots of the resolved strings; reloadText compares against them to tell
        // resource text apart from text that code set later.
        langText.text = toString(textView.getText());
        langText.hint = toString(textView.getHint());
        langTexts.put(textView, langText);
    }

    /**
     * 刷新 view 及其所有子 View 的文字, view 可以为 null
     */
    public static void updateViewLanguage(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof LanguageView) {
            ((LanguageView) view).reLoadLanguage();
            return;
        }
        if (view instanceof TextView) {
            reloadText((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                updateViewLanguage(group.getChildAt(i));
            }
        }
    }

    private static void reloadText(TextView textView) {
        LangText langText = langTexts.get(textView);
        if (langText == null) {
            return;
        }
        try {
            // For example, if "OK" was recorded from textId and code has since set "Done", the
            // strings differ and the view is left alone. Otherwise the id is re-read in the
            // current language and the new string becomes the snapshot for the next switch.
            if (langText.textId != 0 && TextUtils.equals(langText.text, toString(textView.getText()))) {
                textView.setText(langText.textId);
                langText.text = toString(textView.getText());
            }
            if (langText.hintId != 0 && TextUtils.equals(langText.hint, toString(textView.getHint()))) {
                textView.setHint(langText.hintId);
                langText.hint = toString(textView.getHint());
            }
        } catch (Exception e) {
            // 资源不是字符串等情况, 保留原文字
            e.printStackTrace();
        }
    }

    private static String toString(CharSequence text) {
        return text == null ? null : text.toString();
    }
}
