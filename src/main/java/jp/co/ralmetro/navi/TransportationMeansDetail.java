package jp.co.ralmetro.navi;

public enum TransportationMeansDetail {
    UNKNOWN,
    BY_CAR,
    BY_TRAIN,
    ON_FOOT,
    COMPOSITION;
}
