/*
 * Rounds half up, BigDecimal mode 4, to whole numbers or to a set number of decimals: 2.5 gives 3,
 * -2.5 gives -3.
 */
package com.kh.headgps.android.export;

import java.math.BigDecimal;

public final class NumberUtil
{
    public static int roundToInt(double number)
    {
        return new BigDecimal(number).setScale(0, 4).intValue();
    }

    public static long roundToLong(double number)
    {
        return new BigDecimal(number).setScale(0, 4).longValue();
    }

    public static double roundDouble(int decimals, double number)
    {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 to 2 places gives 2.67,
        // while roundString parses the text "2.675" and gives 2.68.
        return new BigDecimal(number).setScale(decimals, 4).doubleValue();
    }

    public static double roundString(int decimals, String number)
    {
        return new BigDecimal(number).setScale(decimals, 4).doubleValue();
    }
}
