/*
 * Throws ClassCastException whenever the given object is non-null; null passes silently.
 */
package jp.co.ralmetro.hmi.state.function;

public abstract class NullAssert {
    public static void assertNull(Object obj) throws ClassCastException
    {
        if (obj != null) {
            throw new ClassCastException();
        }
    }
}
