/*
 * Stand-in for a class of the bundled video SDK (native, not served by any registry): one log line
 * of the connector.
 */
package com.mibevo.MibevoClient.Endpoint;

public class LogRecord {

    public final String name;
    public final String level;
    public final String functionName;
    public final String message;

    public LogRecord(String name, String level, String functionName, String message) {
        this.name = name;
        this.level = level;
        this.functionName = functionName;
        this.message = message;
    }
}
