/*
 * Two error policy constants, OnErrorDiscard and OnErrorRecover.
 */
package log;

public enum ErrorPolicy {
    OnErrorDiscard,
    OnErrorRecover
}
