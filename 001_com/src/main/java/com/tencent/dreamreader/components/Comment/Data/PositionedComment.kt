/*
 * Pairs an integer position with a Comment that may be null; not serializable.
 */
package com.tencent.dreamreader.components.Comment.Data

class PositionedComment(val position: Int, val comment: Comment?) {
    companion object
}
