/*
 * Five log level constants, declared from LevelDebug to LevelNone.
 */
package log;

public enum  LogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
