/*
 * Immutable row record: viewType selects the row view, and editMode and item feed its binding.
 */
package com.tencent.dreamreader.components.interest.adapter

import com.tencent.dreamreader.components.Splash.guide.personalise.PersonaliseItem

class InterestModel(viewType: Int, editMode: Boolean, item: PersonaliseItem) {
    companion object

    val viewType = viewType
    val editMode = editMode
    val item = item
}
