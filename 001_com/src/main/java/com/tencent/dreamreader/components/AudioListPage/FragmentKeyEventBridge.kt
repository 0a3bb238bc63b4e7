/*
 * Holds one lazily created instance on INSTANCE, with no other members.
 */
package com.tencent.dreamreader.components.AudioListPage

class FragmentKeyEventBridge private constructor() {
    companion object {
        val INSTANCE: FragmentKeyEventBridge by lazy { FragmentKeyEventBridge() }
    }

}
