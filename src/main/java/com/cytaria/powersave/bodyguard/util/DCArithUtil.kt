package com.cytaria.powersave.bodyguard.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 精确计算
 */
object DCArithUtil {

    /** Rounds half up to the given number of decimals, e.g. round(1.25, 1) = 1.3. */
    fun round(value: Double, scale: Int): Double {
        return BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
    }
}
