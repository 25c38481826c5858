package app.map;

/**
 * ナビ検索リクエストのリスナー
 */
public interface SearchListener {
    /**
     * 検索リクエストの開始通知
     */
    void onRequestSearchStarted();
}
