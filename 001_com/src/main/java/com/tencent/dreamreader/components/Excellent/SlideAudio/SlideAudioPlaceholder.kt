/*
 * Declares an empty class with no members or behaviour.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

class SlideAudioPlaceholder
