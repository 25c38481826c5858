/*
 * Holds one street name, set once in the constructor; toString prints it as StreetInfo{mName=...}.
 */
package jp.co.ralmetro.navi;

public final class StreetInfo {

    final String mName;

    public StreetInfo(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "StreetInfo{" +
                "mName=" + mName +
                "}";
    }
}
