/*
 * Carries one public Boolean flag, isedit; the no-argument constructor sets it to false.
 */
package com.ralmedor.pieceandroid.Event;

public class SuccessEvent {

    public Boolean isedit;

    public SuccessEvent() {
        isedit = false;
    }

    public SuccessEvent(Boolean isedit) {
        this.isedit = isedit;
    }
}
