/*
 * Supplies a fixed fallback set of eight interest tags with ids "1" to "8"; each call builds a new
 * list, and every tag keeps the default like "0".
 */
package com.tencent.dreamreader.components.Splash.guide.personalise

/**
 * 默认的关注数据
 */
object DefaultPersonaliseItems {
    fun getDefaultItems(): ArrayList<PersonaliseItem> = arrayListOf(
            PersonaliseItem("1", "钢铁直男"),
            PersonaliseItem("2", "八卦达人"),
            PersonaliseItem("3", "理财能手"),
            PersonaliseItem("4", "佛系中年"),
            PersonaliseItem("5", "吃瓜群众"),
            PersonaliseItem("6", "时尚佳人"),
            PersonaliseItem("7", "科技先锋"),
            PersonaliseItem("8", "体育狂人"))
}
