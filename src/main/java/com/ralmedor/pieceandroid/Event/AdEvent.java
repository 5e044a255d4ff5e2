/*
 * An empty class with no fields or methods, so an instance carries only its type.
 */
package com.ralmedor.pieceandroid.Event;

public class AdEvent {

}
