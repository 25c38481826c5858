/*
 * Current road data: number, name, CurrentRoadKind and a JSON URI string, each stored as given.
 * The number is a String, so it can hold non-numeric text. Null fields print as null in toString.
 */
package jp.co.ralmetro.navi;

public final class CurrentRoadInfo {

    final String mNumber;
    final String mName;
    final CurrentRoadKind mKind;
    final String mJsonUri;

    public CurrentRoadInfo(String number, String name, CurrentRoadKind kind, String jsonUri) {
        this.mNumber = number;
        this.mName = name;
        this.mKind = kind;
        this.mJsonUri = jsonUri;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getName() {
        return mName;
    }

    public CurrentRoadKind getKind() {
        return mKind;
    }

    public String getJsonUri() {
        return mJsonUri;
    }

    @Override
    public String toString() {
        return "CurrentRoadInfo{" +
                "mNumber=" + mNumber +
                ", " +
                "mName=" + mName +
                ", " +
                "mKind=" + mKind +
                ", " +
                "mJsonUri=" + mJsonUri +
                "}";
    }
}
