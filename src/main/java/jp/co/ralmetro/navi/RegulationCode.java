package jp.co.ralmetro.navi;

public enum RegulationCode {
    UNKNOWN;
}
