package jp.co.ralmetro.navi;

public enum LaneType {
    UNKNOWN;
}
