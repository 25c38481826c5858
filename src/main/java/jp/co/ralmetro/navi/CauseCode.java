package jp.co.ralmetro.navi;

public enum CauseCode {
    UNKNOWN;
}
