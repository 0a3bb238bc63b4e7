/*
 * Marker type with no members, used to type command payloads.
 */
package com.tencent.renews.network.base.command;

public interface CommandPayload {

}
