/*
 * Names image formats; IMGTYPE_INVALID comes first, so its ordinal is zero.
 */
package jp.co.ralmetro.navi;

public enum ImageType {
    IMGTYPE_INVALID,
    IMGTYPE_RGB565,
    IMGTYPE_RGB888,
    IMGTYPE_RGBA8888,
    IMGTYPE_BMP,
    IMGTYPE_JPG,
    IMGTYPE_PNG;
}
