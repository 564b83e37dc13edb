/*
 * Holds the SDK log level enum, whose numbers 0 to 4 match the level scale that Logger filters on.
 */
package com.iqiyi.qilin.trans;

public class TransParam {

    public enum LogLevel {
        LOG_VERBOSE(0),
        LOG_DEBUG(1),
        LOG_INFO(2),
        LOG_WARN(3),
        LOG_ERROR(4);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
