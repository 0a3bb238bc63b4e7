/*
 * Empty marker class with no data, so only its type matters.
 */
package com.tencent.dreamreader.components.VoiceRecog.event

class RecogPlaceholder
