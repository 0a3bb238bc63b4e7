/*
 * Serializable marker type with no fields or methods of its own.
 */
package com.tencent.dreamreader.common.cache;

import java.io.Serializable;

public class JsonCacheObject implements Serializable {
}
