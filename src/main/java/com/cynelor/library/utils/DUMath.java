package com.cynelor.library.utils;

/**
 * 几何计算
 */
public class DUMath {

    /**
     * 点 (x0, y0) 到过 (x1, y1)、(x2, y2) 的直线的垂足, 返回 {x, y};
     * 两点重合时返回 (x1, y1)
     */
    public static double[] pointDLine(double x1, double y1, double x2, double y2, double x0, double y0) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double len2 = dx * dx + dy * dy;
        if (len2 == 0) {
            return new double[]{x1, y1};
        }
        double t = ((x0 - x1) * dx + (y0 - y1) * dy) / len2;
        return new double[]{x1 + t * dx, y1 + t * dy};
    }
}
