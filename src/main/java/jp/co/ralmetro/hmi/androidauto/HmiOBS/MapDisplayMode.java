package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * Four combinations of 2D or 3D view with north-up or heading-up orientation.
 */
public enum MapDisplayMode {
    //* 2D North-Up mode
    TYPE_2DNU,
    //* 2D Heading-Up mode
    TYPE_2DHU,
    //* 3D North-Up mode
    TYPE_3DNU,
    //* 3D Heading-Up mode
    TYPE_3DHU
}
