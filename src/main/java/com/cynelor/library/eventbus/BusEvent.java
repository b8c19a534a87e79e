package com.cynelor.library.eventbus;

/**
 * EventBus 消息: 一个编号和可选的内容。Lang 是唯一的实例, 订阅者用 equals 判断 (按对象比较)。
 */
public class BusEvent {

    /**
     * 语言已切换
     */
    public static final BusEvent Lang = new BusEvent(1, null);

    private final int code;
    private final Object msg;

    public BusEvent(int code, Object msg) {
        this.code = code;
        this.msg = msg;
    }

    public Object getMsg() {
        return msg;
    }
}
