/*
 * Holds two long values as public mutable fields.
 */
package jp.co.ralmetro.navi.platform;

public final class LongPair {
    public long first;
    public long second;
}
