/*
 * Enumerates voice effects, each holding a display label, a voiceKind code, an environment code
 * and a speed factor; some constants repeat the same numbers, for example FAST and GaoGuai both
 * carry 7, -1 and 0.62f.
 */
package com.tencent.audio

enum class EffectDefinition(val operateName: String,
                            val voiceKind: Int,
                            val environment: Int,
                            val speedFactor: Float) {

        NONE("原声",-1,-1,1.0f),
        FAST("快",7,-1,0.62f),
        SLOW("慢", 8,-1,1.66f),
        DaShu("大叔",5, -1,1.0f),
        GaoGuai("搞怪", 7,-1,0.62f),
        LUOLI("萝莉", 4, -1,1.0f),
        WaiGuoRen("外国人", -1,5,1.0f),
        WangHongNv("网红女", 9,51,0.62f),
        ZhongJiXie("重机械", 10,20,1.0f),
        XiongHaiZi("熊孩子", 6, -1,1.0f)
    }
