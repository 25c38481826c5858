package jp.co.ralmetro.hmi.fragment.restriction;

import jp.co.ralmetro.hmi.R;

/**
 * Same toast as SaveImageNoticeRunnable, shown on the fragment it was built with.
 */
class SaveImageNoticeRunnableAlt implements Runnable {
    final ParkingPointBaseFragment fragment;

    SaveImageNoticeRunnableAlt(final ParkingPointBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showToast(fragment.getString(R.string.nav_hmi_nav_hmi_save_parking_point_image));
    }
}
