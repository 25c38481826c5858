/*
 * Carries the parameters for a batch fetch of core image resources: a copied list of image keys,
 * an enabled flag, and a listener that has both per-image and whole-batch result callbacks.
 */
package jp.co.ralmetro.hmi.event;

import java.util.ArrayList;

import jp.co.ralmetro.navi.ImgPictInfo;

/**
 * コアイメージリソース画像一括取得のパラメータ
 */

public class GetCoreImagesParam {

    /**
     * Transient, so it is skipped if the object is serialized; package-visible for code here that
     * reports results.
     */
    transient OnGetCoreEventListener listener;
    private final boolean enabled;

    public interface OnGetCoreEventListener {
        void notifyGetCoreImageFinished(String keyName,
                                        ImgPictInfo imgPictInfo,
                                        boolean result);
        void notifyGetCoreImagesFinished(ArrayList<String> keyNames,
                                         ArrayList<ImgPictInfo> coreImages,
                                         boolean result);
    }

    private final ArrayList<String> images = new ArrayList<>();

    public GetCoreImagesParam(ArrayList<String> images, boolean isEnabled, OnGetCoreEventListener listener) {
        this.listener = listener;
        // Copies the keys, so later changes to the caller's list do not reach this object; a null
        // list throws here.
        this.images.addAll(images);
        enabled = isEnabled;
    }

    /**
     * Returns the internal list itself, so a caller that edits it changes this object's keys.
     */
    public ArrayList<String> getImages() { return images; }
    public boolean getEnabled() { return enabled; }
}
