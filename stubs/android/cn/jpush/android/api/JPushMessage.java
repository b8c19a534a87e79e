// Stand-in for JPush's JPushMessage: the result of one alias or tag operation.
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
    int sequence;
    String alias;
    Set<String> tags;
    int errorCode;

    public int getSequence() {
        return sequence;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    /**
     * 0 = success.
     */
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", alias=" + alias + ", tags=" + tags + ", errorCode=" + errorCode + "}";
    }
}
