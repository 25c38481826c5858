/*
 * Holds the given non-null text both as the message property and as the Exception's message.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions

class VehicleDataException(
    override val message: String
) : Exception(message)
