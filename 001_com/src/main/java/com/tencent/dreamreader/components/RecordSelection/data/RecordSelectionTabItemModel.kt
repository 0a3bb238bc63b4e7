package com.tencent.dreamreader.components.RecordSelection.data

import java.io.Serializable

/**
 * One tab: its id, its name, and a type compared against the manager's channel and column kinds.
 */
data class RecordSelectionTabItemModel(val id: String, val name: String, var type: String = "") : Serializable
