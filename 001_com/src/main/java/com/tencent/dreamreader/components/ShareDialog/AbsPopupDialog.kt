package com.tencent.dreamreader.components.ShareDialog

import android.app.Dialog

/**
 * The protected constructor lets only subclasses create instances; Dialog receives null for its
 * context.
 */
abstract class AbsPopupDialog protected constructor(): Dialog(null) {


}
