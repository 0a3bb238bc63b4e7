/*
 * Carries one flag stating whether voice recognition is enabled.
 */
package com.tencent.dreamreader.components.VoiceRecog.event

class RecogFlag(val enabled:Boolean)
