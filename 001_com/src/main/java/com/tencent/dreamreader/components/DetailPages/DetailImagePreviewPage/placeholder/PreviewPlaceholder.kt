/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.placeholder

class PreviewPlaceholder
