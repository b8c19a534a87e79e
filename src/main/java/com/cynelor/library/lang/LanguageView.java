package com.cynelor.library.lang;

/**
 * 切换语言后能自己从资源重新读取文字的 View。ViewUtil.updateViewLanguage 遇到它时只调用
 * reLoadLanguage(), 不再处理它的子 View。
 */
public interface LanguageView {

    /**
     * 按记下的资源 id 重新设置文字
     */
    void reLoadLanguage();

    /**
     * 设置字符串资源, 切换语言后会重新读取
     */
    void setTextById(int id);

    /**
     * 设置固定文字, 切换语言后不再改变
     */
    void setTextWithString(String text);

    /**
     * 设置字符串数组中的一项, 切换语言后会重新读取
     */
    void setTextByArrayAndIndex(int arrayId, int index);
}
