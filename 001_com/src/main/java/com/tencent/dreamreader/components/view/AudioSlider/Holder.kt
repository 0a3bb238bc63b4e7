/*
 * Declares an empty class with no members or behavior.
 */
package com.tencent.dreamreader.components.view.AudioSlider

class Holder
