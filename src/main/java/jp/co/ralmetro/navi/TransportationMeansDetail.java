/*
 * Enumerates twelve transport means, with UNKNOWN first at ordinal zero.
 */
package jp.co.ralmetro.navi;

public enum TransportationMeansDetail {
    UNKNOWN,
    BY_CAR,
    BY_TRAIN,
    ON_FOOT,
    COMPOSITION,
    PUBLIC_TRANSPORTATION,
    LONG_RANGE_TRAINS,
    BY_BUS,
    BY_BICYCLE,
    BY_TRUCK,
    BY_FERRY,
    BY_AIRPLANE;
}
