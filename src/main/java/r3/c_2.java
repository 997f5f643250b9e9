/*
 * Gives one class of static methods, each of which passes its arguments unchanged to a method of
 * the same name in k_2, l_2 or m_2. The extra mask and marker parameters are forwarded as given;
 * l_2.e reads bit 2 of the mask to force a case-sensitive prefix test.
 */
package r3;

/**
 * Static entry points that delegate to the string helpers of this package.
 */
public final class c_2 extends o_2 {
    public static Long a(String string) {
        return k_2.a(string);
    }

    public static boolean e(String string, String prefix, boolean ignoreCase, int mask, Object marker) {
        return l_2.e(string, prefix, ignoreCase, mask, marker);
    }

    public static int k(CharSequence sequence, char ch, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return m_2.k(sequence, ch, startIndex, ignoreCase, mask, marker);
    }

    public static String s(String string, String first, String second, int mask, Object marker) {
        return m_2.s(string, first, second, mask, marker);
    }

    public static String u(String string, char ch, String value, int mask, Object marker) {
        return m_2.u(string, ch, value, mask, marker);
    }

    public static String x(String string, char ch, String value, int mask, Object marker) {
        return m_2.x(string, ch, value, mask, marker);
    }

    public static String y(String string, String first, String second, int mask, Object marker) {
        return m_2.y(string, first, second, mask, marker);
    }

    public static CharSequence z(CharSequence sequence) {
        return m_2.z(sequence);
    }
}
