/*
 * Currency of a Toll; getToll() maps any other currency to UNKNOWN.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public enum TollUnit {
   UNKNOWN,
   YEN,
   US_DOLLAR
}
