package app.audio;

/**
 *  値を保持します。
 *
 */
public class IntegerHolder {

    /**
     * 値を扱います。
     */
    private Integer value = -1;

    /**
     * 値を返します。
     * @return 値
     */
    public Integer getValue() {
        synchronized (this) {
            return value;
        }
    }
    /**
     * 値を設定します。
     *
     * @param newId　値
     */
    public void setValue(Integer newId) {
        synchronized (this) {
            // null is accepted, so getValue() may return null. Before any set, it returns -1.
            value = newId;
        }
    }


}
