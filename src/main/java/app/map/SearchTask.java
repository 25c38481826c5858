package app.map;

/**
 * ナビへの検索リクエスト
 */
public interface SearchTask {
    /**
     * 検索開始リスナーを設定する
     * @param listener リスナー
     */
    void setListener(SearchListener listener);

    /**
     * ナビへ検索リクエストを投げる
     * @return リクエストID 失敗時-1
     */
    int search();

}
