/*
 * Parses a string as a signed long and returns null on any failure instead of throwing. Digits are
 * built up as a negative number, so that Long.MIN_VALUE fits, and the sign is flipped at the end.
 */
package r3;

class k_2 extends j_2 {
    public static Long a(String string) {
        l3.i_2.e(string, "<this>");
        return k_2.b(string, 10);
    }

    public static final Long b(String string, int radix) {
        l3.i_2.e(string, "<this>");
        a_2.a(radix);
        int start = 0;
        long longRadix = radix;
        int end = string.length();
        // Empty input gives null.
        if (end == 0) {
            return null;
        }
        boolean negative = false;
        long limit;
        int firstChar = string.charAt(start);
        if (l3.i_2.f(firstChar, 48) >= 0) {
            limit = -9223372036854775807L;
        } else {
            // A lone character in this branch cannot be a number, so it gives null; otherwise only
            // '-' (45) or '+' (43) are allowed as a leading sign.
            if (end == 1) {
                return null;
            }
            switch (firstChar) {
                case 45: {
                    negative = true;
                    limit = Long.MIN_VALUE;
                    start = 1;
                    break;
                }
                case 43: {
                    negative = false;
                    limit = -9223372036854775807L;
                    start = 1;
                    break;
                }
                default: {
                    return null;
                }
            }
        }
        // computed from the limit only once the result gets near it
        long stopValue = -256204778801521550L;
        long result = 0L;
        for (int i = start; i < end; ++i) {
            int digit;
            if ((digit = a_2.b(string.charAt(i), radix)) < 0) {
                return null;
            }
            if (result < stopValue) {
                if (stopValue == -256204778801521550L) {
                    stopValue = limit / longRadix;
                    if (result < stopValue) {
                        return null;
                    }
                } else {
                    return null;
                }
            }
            // If multiplying by the radix and then subtracting the digit would go past limit, the
            // result overflows and the input gives null.
            if ((result *= longRadix) < limit + (long)digit) {
                return null;
            }
            result -= (long)digit;
        }
        // For example, "-12" gives -1 and then -12, which is returned as is; "+7" gives -7, which
        // is returned as 7.
        return negative ? Long.valueOf(result) : Long.valueOf(-result);
    }
}
