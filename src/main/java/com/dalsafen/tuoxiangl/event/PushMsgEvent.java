/*
 * Marker class with no fields; receivers can only check its type.
 */
package com.dalsafen.tuoxiangl.event;

public class PushMsgEvent {
}
