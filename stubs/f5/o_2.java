// Stand-in for the ads SDK's precondition helper: returns the value.
package f5;

public class o_2 {
    public static <T> T f(T value, Object message) {
        return value;
    }
}
