/*
 * Does arithmetic on doubles through BigDecimal and truncates each result toward zero at a fixed
 * scale instead of rounding it, then converts it back to Double.
 */
package com.melletro.app.utils

import java.math.BigDecimal

/**
 * 保留两位小数BigDecimal工具类
 */
object UtilsBigDecimal {
    const val DECIMAL_POINT_NUMBER = 2

    /**
     * Retain two decimal places - round down
     */
    @JvmStatic
    fun add(d1: Double, d2: Double): Double {
        // valueOf uses the double's shortest decimal string, so add(0.1, 0.2) gives exactly 0.3,
        // while a sum of 1.005 is cut to 1.0.
        val bigDecimal1 = BigDecimal.valueOf(d1)
        val bigDecimal2 = BigDecimal.valueOf(d2)
        return bigDecimal1.add(bigDecimal2).setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * Retain two decimal places - round down
     */
    @JvmStatic
    fun sub(d1: Double, d2: Double): Double {
        val bigDecimal1 = BigDecimal.valueOf(d1)
        val bigDecimal2 = BigDecimal.valueOf(d2)
        // ROUND_DOWN truncates toward zero for negatives too, e.g. sub(0.0, 0.015) gives -0.01,
        // not -0.02.
        return bigDecimal1.subtract(bigDecimal2).setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * Retain decimalPoint decimal places - round down
     */
    @JvmStatic
    fun mul(d1: Double, d2: Double, decimalPoint: Int): Double {
        val bigDecimal1 = BigDecimal.valueOf(d1)
        val bigDecimal2 = BigDecimal.valueOf(d2)
        // The scale comes from the caller, e.g. mul(2.5, 1.333, 2) turns 3.3325 into 3.33.
        return bigDecimal1.multiply(bigDecimal2).setScale(decimalPoint, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * Retain two decimal places - round down
     */
    @JvmStatic
    fun div(d1: Double, d2: Double): Double {
        val bigDecimal1 = BigDecimal.valueOf(d1)
        val bigDecimal2 = BigDecimal.valueOf(d2)
        // The quotient is truncated while dividing, so 1/3 gives 0.33, and a zero divisor throws
        // ArithmeticException.
        return bigDecimal1.divide(bigDecimal2, DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toDouble()
    }
}
