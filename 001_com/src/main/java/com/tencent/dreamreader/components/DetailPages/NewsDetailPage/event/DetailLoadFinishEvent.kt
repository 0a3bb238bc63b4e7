/*
 * Carries no data; receivers act on the event type alone.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event

class DetailLoadFinishEvent
