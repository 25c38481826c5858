/*
 * Holds one picture's ImageType, width, height, DayNightMode status and raw bytes in final fields
 * that are set once in the constructor, with plain getters and a debug toString.
 */
package jp.co.ralmetro.navi;

public final class ImgPictInfo {

    final ImageType mType;
    final int mWidth;
    final int mHeight;
    final DayNightMode mStatus;
    /**
     * The array is kept by reference, so later changes to the caller's array, or to the one
     * getImgdata returns, show up in this object.
     */
    final byte[] mImgdata;

    public ImgPictInfo(ImageType type, int width, int height, DayNightMode status, byte[] imgdata) {
        this.mType = type;
        this.mWidth = width;
        this.mHeight = height;
        this.mStatus = status;
        this.mImgdata = imgdata;
    }

    public ImageType getType() {
        return mType;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public DayNightMode getStatus() {
        return mStatus;
    }

    public byte[] getImgdata() {
        return mImgdata;
    }

    @Override
    public String toString() {
        // Concatenating a byte array prints its type and identity hash, not its contents.
        return "ImgPictInfo{" +
                "mType=" + mType +
                ", " +
                "mWidth=" + mWidth +
                ", " +
                "mHeight=" + mHeight +
                ", " +
                "mStatus=" + mStatus +
                ", " +
                "mImgdata=" + mImgdata +
                "}";
    }
}
