package com.tencent.dreamreader.components.ShareDialog

import android.app.Dialog
import android.content.Context

/**
 * The protected constructor lets only subclasses create instances; Dialog receives the context
 * they pass.
 */
abstract class AbsPopupDialog protected constructor(context: Context): Dialog(context) {


}
