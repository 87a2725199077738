/*
 * Formats amounts counted in units of 10000 as truncated decimal strings, optionally
 * comma-grouped. It also shortens text by display width, where non-ASCII characters count double
 * and an ellipsis is added.
 */
package com.dornelin.spacetime.utils

object AmountFormatter {

    /** Java callers reach the object as AmountFormatter.Companion. */
    @JvmField val Companion = this

    /**
     * increment: the amount in units of 10000 with decimalPoints decimals (formatMoney); otherwise
     * the plain amount. keepSemicolon: thousands separated by commas.
     */
    fun format(money: Long?, decimalPoints: Int = 1, keepSemicolon: Boolean = true, increment: Boolean = true): String {
        // With the defaults, 123456789 becomes "12345.6" here and then "12,345.6" after grouping.
        // A null money gives "", which is returned unchanged.
        val text = if (increment) formatMoney(money, decimalPoints) else money?.toString() ?: ""
        if (!keepSemicolon || text.isEmpty()) return text
        val point = text.indexOf('.').let { if (it < 0) text.length else it }
        return String.format(java.util.Locale.US, "%,d", text.substring(0, point).toLong()) + text.substring(point)
    }

    fun formatName(text: String?, maxLength: Int) = truncate(text, maxLength)

    fun limitLength(text: String?, maxLength: Int) = truncate(text, maxLength)

    fun ellipsize(text: String?, maxLength: Int) = truncate(text, maxLength)

    /**
     * 货币单据处理，10000进制可以设置保留多少位小数
     */
    fun formatMoney(money: Long?, decimalLength: Int = 1, isF: Boolean = false, hasUnit: Boolean = true): String {
        var result = ""
        if (money != null) {
            if (!isF) {
                // The prefix and postfix are split in base 10000: 120500 gives a prefix of 12 and
                // a postfix of 500.
                val moneyPrefix = money / 10000.toLong()
                val moneyPostfix = money % 10000.toLong()
                result = moneyPrefix.toString()
                if (decimalLength > 0) {
                    result += formatDecimal(decimalLength, moneyPostfix)
                }
            } else {
                result = String.format("%." + decimalLength + "f", money / 10000.0f)
                result = result.replace(".00", "")
            }
        }

        //将抹0去掉
        val builder = StringBuilder()
        builder.append(".")
        for (i in 0 until decimalLength) {
            builder.append("0")
        }
        // This strips a "." followed by decimalLength zeros. For 120500 with one decimal, "12.0"
        // becomes "12".
        result = result.replace(builder.toString(), "")
        if (hasUnit) {
            result += ""
        }

        return result
    }

    /**
     * Left-pads the remainder to four digits after a point, then truncates to decimalLength digits
     * without rounding. For example, 500 becomes ".0500" and then ".0". A remainder of 0 yields
     * "".
     */
    private fun formatDecimal(decimalLength: Int, postfix: Long): String {
        var decimalStr = ""
        if (postfix > 0) {
            val numLenght = 4 - postfix.toString().length
            val builder = StringBuilder()
            builder.append(".")
            for (i in 0 until numLenght) {
                builder.append("0")
            }
            builder.append(postfix)
            decimalStr = builder.toString()
        }

        if (decimalStr.isNotEmpty()) {
            var len = decimalLength + 1
            if (len > decimalStr.length) {
                len = decimalStr.length
            }

            decimalStr = decimalStr.substring(0, len)
        }

        return decimalStr
    }


    /**
     * Counts each char below 128 as one column and every other char as two, so "ab中" measures 4.
     */
    private fun getDisplayLength(s: CharSequence?): Int {
        var count = 0
        if (s != null) {
            for (i in 0 until s.length) {
                if (s[i].toInt() < 128) {
                    ++count
                } else {
                    count += 2
                }
            }
        }

        return count
    }

    /**
     * Keeps characters while the running width stays within maxLength. The first character that
     * overflows is replaced by "...", and the next pass breaks. For example, "abcdef" with
     * maxLength 4 gives "abcd...". Null gives "".
     */
    fun truncate(text: String?, maxLength: Int): String {
        var text = text
        if (text != null && getDisplayLength(text) > maxLength) {
            var newText = ""
            var length = 0
            val l = text.length
            for (i in 0 until l) {
                val c = text[i]
                if (length > maxLength) {
                    break
                }
                if (c.toInt() < 128) {
                    length++
                } else {
                    length += 2
                }
                if (length <= maxLength) {
                    newText += "" + c
                } else {
                    newText += "..."
                }
            }

            text = newText
        }

        return text ?: ""
    }
}
