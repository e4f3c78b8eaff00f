package com.quamedex.spzhwwp.kbdwry.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    /**
     * v1 / v2 rounded half up to scale decimals, e.g. div(3, 2, 1) is 1.5.
     */
    public static double div(double v1, double v2, int scale) {
        // valueOf goes through the double's decimal text, so 0.1 stays 0.1. A v2 of zero makes
        // divide throw ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
