/*
 * Two server choices, read and written through ServerConnectInfo's server type.
 */
package jp.co.ralmetro.navi;

public enum ServerType {
    SERVER17,
    SERVER21;
}
