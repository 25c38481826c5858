/*
 * Extends IApplicationEvent with one more call, which passes a RouteSummary when guidance starts.
 */
package jp.co.ralmetro.hmi.event;

import jp.co.ralmetro.hmi.common.RouteSummary;

public interface IFragmentEvent extends IApplicationEvent {
    void notifyStartGuidance(RouteSummary routeSummary);
}
