/*
 * Plain enum of five route search modes with no behavior.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public enum RouteSearchMode {

    CAR, WALKING, PUBLIC, CUSTOM, LAST_MILE

}
