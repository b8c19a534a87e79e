// Stand-in for cn.addapp.pickers' ConvertUtils: dp to px.
package cn.addapp.pickers.util;

import android.content.Context;

public class ConvertUtils {
    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
