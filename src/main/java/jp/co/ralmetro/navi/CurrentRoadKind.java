package jp.co.ralmetro.navi;

public enum CurrentRoadKind {
    UNKNOWN;
}
