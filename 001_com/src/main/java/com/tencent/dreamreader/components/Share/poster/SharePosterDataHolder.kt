/*
 * Wraps poster data as a sticky bus event for SharePosterFloatView.
 */
package com.tencent.dreamreader.components.Share.poster

class SharePosterDataHolder(val posterData:SharePosterData)
