/*
 * Immutable pairing of an int id with a byte array; only the array reference is fixed, and
 * toString prints the array's type and identity hash rather than its bytes.
 */
package jp.co.ralmetro.navi;

public final class MediaData {

    final int mId;
    final byte[] mData;

    public MediaData(int id, byte[] data) {
        this.mId = id;
        this.mData = data;
    }

    public int getId() {
        return mId;
    }

    public byte[] getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "MediaData{" +
                "mId=" + mId +
                ", " +
                "mData=" + mData +
                "}";
    }
}
