/*
 * Exposes a PointOfInterest through get, alongside an untyped origin object.
 */
package jp.co.ralmetro.hmi.fragment;

import jp.co.ralmetro.navi.PointOfInterest;

public interface PointOfInterestProxy {
    Object origin();
    PointOfInterest get();
}
