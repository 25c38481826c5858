/*
 * Wraps a mutable PlanModel in a class that declares Serializable.
 */
package scheduler.service.ui.common

import java.io.Serializable

import scheduler.service.common.PlanModel

class SerializableScheduleData(var plan: PlanModel): Serializable {

}
