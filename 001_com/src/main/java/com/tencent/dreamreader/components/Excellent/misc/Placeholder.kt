package com.tencent.dreamreader.components.Excellent.misc

/**
 * 占位pojo
 */
class Placeholder
