/*
 * Keeps a list of items for a RecyclerView and binds each row by writing its position into the row
 * view's tag before passing the item to the holder's update. Clicks routed to onClick read that
 * tag back, check it against the current list size, and report the item and position to the single
 * listener. The add, update and clear methods change data and then send the matching narrow notify
 * call.
 */
package com.cynelor.library.mvpbase.baseImpl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类: 数据放在 data 里, 绑定时把位置写进行根 View 的 tag 再交给
 * BaseViewHolder.update; 子类给行 (或行内按钮) 设置 setOnClickListener(this) 后, onClick
 * 按 tag 里的位置回调 OnClickEventListener。
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder> implements View.OnClickListener {

    protected LayoutInflater inflater;
    protected List<T> data = new ArrayList<>();
    protected OnClickEventListener listener;

    public BaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * 参数是原始类型: 调用方可能传入元素类型与 T 不同的监听
     */
    public void setListener(OnClickEventListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // 先写 tag, update 里可能读取 itemView.getTag() 作为位置
        holder.itemView.setTag(position);
        // The raw holder type makes this an unchecked call, so the holder's element type must
        // match T or update fails with a ClassCastException.
        holder.update(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItemAtIndex(int index) {
        return data.get(index);
    }

    public void addItem(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void addItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(items);
        // Only the new range is notified, so existing rows keep their bindings and position tags.
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * 刷新列表中的这一项 (同一个对象, 内容已被修改); 不在列表中则忽略
     */
    public void updateItem(T item) {
        // indexOf uses equals, so the first equal element is the one refreshed.
        int index = data.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void removeAll() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        if (listener == null || !(v.getTag() instanceof Integer)) {
            return;
        }
        int position = (Integer) v.getTag();
        // Tags change only on bind, so a row bound before a removal can carry a stale position.
        // For example, after removeAll a click tagged 3 fails 3 >= 0 and is dropped.
        if (position < 0 || position >= data.size()) {
            return;
        }
        listener.onItemClick(data.get(position), position);
    }

    public interface OnClickEventListener<T> {
        void onItemClick(T item, int position);
    }

    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        protected View view;

        /**
         * 构造时调用 init() 查找控件; 注意此时子类的字段初始化还没执行
         */
        public BaseViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            init();
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(int id) {
            // This is an unchecked cast: the caller's target type decides V, and a mismatch throws
            // ClassCastException where the result is assigned.
            return (V) view.findViewById(id);
        }

        public String getString(int id) {
            return view.getContext().getString(id);
        }

        public abstract void init();

        public abstract void update(T t);
    }
}
