package jp.co.ralmetro.navi;

public enum ParallelRoadType {
    UNKNOWN;
}
