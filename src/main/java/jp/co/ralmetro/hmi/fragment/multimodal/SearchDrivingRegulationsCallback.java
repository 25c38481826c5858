/*
 * Records each driving-regulation state on the fragment and updates input: state 0 disables input
 * only while voiceState is 1, state 1 always enables it, and any other state changes only
 * displayMode.
 */
package jp.co.ralmetro.hmi.fragment.multimodal;

import jp.co.ralmetro.navi.platform.NaviComponents;

class SearchDrivingRegulationsCallback implements NaviComponents.DrivingRegulationsCallback {
    final SearchFragment this$0;
    SearchDrivingRegulationsCallback(SearchFragment fragment) {
        super();
        this.this$0 = fragment;
    }

    @Override
    public void onStateChanged(int state) {
        this.this$0.displayMode = state;
        switch(state) {
            case 0:
                if (this.this$0.voiceState == 1) {
                    this.this$0.setInputEnabled(false);
                }
                break;
            case 1:
                this.this$0.setInputEnabled(true);
        }
    }
}
