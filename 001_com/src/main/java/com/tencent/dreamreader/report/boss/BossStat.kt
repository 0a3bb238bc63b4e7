package com.tencent.dreamreader.report.boss

/**
 * The favor list's edit and delete clicks.
 */
object BossStat {

    fun reportDeleteClick() {
        BossReporter.reportFavorDelete()
    }

    fun setEditMode(isEditMode: Boolean) {
        BossReporter.reportFavorEdit(isEditMode)
    }
}
