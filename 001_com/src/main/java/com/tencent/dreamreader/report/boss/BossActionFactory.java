/*
 * Creates BossReportBuilder instances for two event ids from an Item: the comment action copies
 * the item's report map with putAll and adds subType, while the anchor click uses withReportData.
 */
package com.tencent.dreamreader.report.boss;

import com.tencent.dreamreader.pojo.Item;

public class BossActionFactory {
    public static BossReportBuilder createCommentAction(String subType, Item item) {
        return new BossReportBuilder("dop_comment_action")
                .withProperties(item.getFullReportData())
                .put2("subType", subType);
    }

    public static BossReportBuilder createAnchorClick(Item item) {
        return new BossReportBuilder("dop_anchor_click")
                .withReportData(item);
    }
}
