package com.ralmedor.baselib.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles, to avoid double rounding drift: each value is taken at its
 * shortest decimal form (0.1 stays 0.1), and the result is exact.
 */
public class doubleUtils {

    public static BigDecimal add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b));
    }

    public static BigDecimal sub(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b));
    }

    public static BigDecimal mul(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b));
    }
}
