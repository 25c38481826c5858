/*
 * Two-state outcome flag for an operation, success or failure.
 */
package app.map;

public enum OperationResult {
    SUCCESS, FAIL
}
