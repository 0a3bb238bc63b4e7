/*
 * Event object that BaseViewHolder.dispatchWriteBackEvent passes to on-screen rows; the nested
 * enums name media kinds and action kinds, and the class itself has no fields.
 */
package com.tencent.news.framework.list.base;

public class ListWriteBackEvent {
    public enum MediaType {
        tag,
        om,
        topic,
    }

    public enum ActionType {
        eventList,
        newsClick,
        purchaseCount,
        focusMedia,
        joinCount,
        replyCount,
        commentNum,
        readCount,
        playButtonStyle,
        textSize,
        refreshAudioPlayList,
        audioPlayCount,
        shareCount,
        addHotScore,
        updateHotScore,
        topicReadNum,
        topicTpJoinCount,
        thumbUpState,
        videoPlayCount,
        delete,
        questionAnswerCount,
        questionFollowCount,
    }
}
