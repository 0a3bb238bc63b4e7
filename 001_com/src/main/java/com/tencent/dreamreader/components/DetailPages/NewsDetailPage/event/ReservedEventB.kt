/*
 * Declares an empty event class that has no fields or behavior.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event

class ReservedEventB
