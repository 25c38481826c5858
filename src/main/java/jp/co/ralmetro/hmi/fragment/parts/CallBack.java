/*
 * Declares two button callbacks, one for confirm and one for cancel.
 */
package jp.co.ralmetro.hmi.fragment.parts;

public interface CallBack {
    public void onConfirmButtonClicked();

    public void onCancelButtonClicked();
}
