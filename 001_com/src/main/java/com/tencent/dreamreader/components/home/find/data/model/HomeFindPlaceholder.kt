/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.tencent.dreamreader.components.home.find.data.model

class HomeFindPlaceholder
