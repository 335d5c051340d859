// Stand-in for a renamed library internal that no registry has: the null check on a parameter that
// o5/c_2 and o5/e_2 run.
package g5;

public final class l_2 {
    private l_2() {
    }

    /** Throws when the value is null, naming the parameter. */
    public static void e(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter " + paramName + " is null");
        }
    }
}
