// Stand-in for cn.addapp.pickers' LineConfig: the lines WheelListView draws around its selected row.
package cn.addapp.pickers.common;

import android.graphics.Color;

/**
 * Holds the colour, alpha, stroke width and visibility of the two lines WheelListView draws around
 * its selected row.
 */
public class LineConfig {
    private int color = Color.LTGRAY;
    private int alpha = 255;
    private float thick = 1;
    private boolean visible = true;

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setThick(float thick) {
        this.thick = thick;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getColor() {
        return color;
    }

    public int getAlpha() {
        return alpha;
    }

    public float getThick() {
        return thick;
    }

    public boolean isVisible() {
        return visible;
    }
}
