/*
 * Holds one debug menu entry: a key the code branches on and the label shown.
 */
package jp.co.ralmetro.hmi.fragment.multimodal;

final class DebugMenuItem {
    public String key;
    public String label;

    public DebugMenuItem(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
