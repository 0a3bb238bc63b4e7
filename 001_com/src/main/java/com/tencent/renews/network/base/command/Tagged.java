/*
 * Attribute holder that also exposes a string tag.
 */
package com.tencent.renews.network.base.command;

public interface Tagged extends Attributed {
    String getTag();
}
