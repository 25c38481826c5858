/*
 * Source that yields a PointOfInterest through get and an untyped object through origin.
 */
package app.navi.fragment;

import jp.co.ralmetro.navi.PointOfInterest;

/**
 * 地点を統一的に扱うインターフェース。
 */
public interface PoiProvider {
    PointOfInterest get();

    Object origin();
}
