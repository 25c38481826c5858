/*
 * Runnable that, when run, shows the parking point image-save message as a toast through the
 * fragment it holds.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import jp.co.ralmetro.hmi.R;

class SaveImageNoticeRunnable implements Runnable {
    final ParkingPointBaseFragment fragment;

    SaveImageNoticeRunnable(final ParkingPointBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showToast(fragment.getString(R.string.nav_hmi_nav_hmi_save_parking_point_image));
    }
}
