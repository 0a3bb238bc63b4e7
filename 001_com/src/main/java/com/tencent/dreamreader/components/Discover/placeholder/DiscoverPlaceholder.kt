/*
 * Declares a class with no members, fields or behaviour.
 */
package com.tencent.dreamreader.components.Discover.placeholder

class DiscoverPlaceholder
