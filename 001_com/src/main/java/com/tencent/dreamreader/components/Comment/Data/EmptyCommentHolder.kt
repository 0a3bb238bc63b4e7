/*
 * Serializable marker class with no fields, told apart only by its type.
 */
package com.tencent.dreamreader.components.Comment.Data

import java.io.Serializable

class EmptyCommentHolder : Serializable
