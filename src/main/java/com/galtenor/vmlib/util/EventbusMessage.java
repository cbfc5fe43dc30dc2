/*
 * Holds one EventbusCode together with a free-form text message.
 */
package com.galtenor.vmlib.util;

public class EventbusMessage {

    public EventbusCode code;
    public String message;

    public EventbusMessage(EventbusCode code, String message) {
        this.code = code;
        this.message = message;
    }
}
