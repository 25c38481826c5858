package jp.co.ralmetro.navi;

public enum ImageType {
    IMGTYPE_INVALID;
}
