/*
 * Mixes a string's hash into a running value as (id.hashCode() + currentHash) * multiplier,
 * wrapping on int overflow.
 */
package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote.model;

public abstract class HashCombiner {

    public static int combineHash(String id, int currentHash, int multiplier) {
        int h = id.hashCode();
        h += currentHash;
        h *= multiplier;
        return h;
    }
}
