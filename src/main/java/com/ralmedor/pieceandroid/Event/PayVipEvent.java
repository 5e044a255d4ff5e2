/*
 * Holds two mutable strings, a message code and a message, which the only constructor sets
 * together and the getters and setters read or replace one at a time.
 */
package com.ralmedor.pieceandroid.Event;

public class PayVipEvent {

    public String getMessage() {
        return message;
    }

    public String getMessagecode() {
        return messagecode;
    }

    private String messagecode;
    private String message;

    public PayVipEvent(String messagecode,String message) {
        this.messagecode = messagecode;
        this.message = message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessagecode(String messagecode) {
        this.messagecode = messagecode;
    }
}
