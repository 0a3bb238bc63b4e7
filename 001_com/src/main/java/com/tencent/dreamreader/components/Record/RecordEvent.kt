package com.tencent.dreamreader.components.Record

// 用于关闭加载 dialog 的粘性事件
class RecordEvent
