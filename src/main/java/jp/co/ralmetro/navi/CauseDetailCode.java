package jp.co.ralmetro.navi;

public enum CauseDetailCode {
    UNKNOWN;
}
