package com.tencent.dreamreader.components.view.like

import com.tencent.dreamreader.modules.event.EventBusRegistrar

/**
 * 说明：听点赞事件
 */
class VoiceLikeEvent(val voiceId: String, val isLike: Boolean): EventBusRegistrar()
