/*
 * Qualifier that RouteSearchResult.getToll() attaches, mirrored from MoneyAttribute.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public enum TollAttribute {
  NON, UNKNOWN, OVER

}
