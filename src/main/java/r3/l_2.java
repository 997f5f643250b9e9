/*
 * Tests whether a string starts with a prefix, either case-sensitively through startsWith or
 * ignoring case through regionMatches over the prefix's length from offset 0.
 */
package r3;

class l_2 extends k_2 {
    public static final boolean c(String string, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
        l3.i_2.e(string, "<this>");
        l3.i_2.e(other, "other");
        if (!ignoreCase) return string.regionMatches(thisOffset, other, otherOffset, length);
        return string.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }

    public static final boolean d(String string, String prefix, boolean ignoreCase) {
        l3.i_2.e(string, "<this>");
        l3.i_2.e(prefix, "prefix");
        if (!ignoreCase) return string.startsWith(prefix);
        return c(string, 0, prefix, 0, prefix.length(), ignoreCase);
    }

    public static boolean e(String string, String prefix, boolean ignoreCase, int mask, Object marker) {
        // Bit 2 of the mask forces a case-sensitive test, whatever ignoreCase was passed.
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        return l_2.d(string, prefix, ignoreCase);
    }
}
