/*
 * Declares one callback that hands a ListTextSelectEvent to the implementer.
 */
package com.tencent.news.framework.list.base;

public interface TextSelectEventListener {

    void onReceiveTextSelectEvent(ListTextSelectEvent event);

}
