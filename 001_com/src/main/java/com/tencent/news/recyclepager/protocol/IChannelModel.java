/*
 * Describes a serializable channel model: its name, keys, show and refresh types, recycle policy,
 * and extra data looked up by int key. It also declares string keys under the
 * com.tencent.news.list.protocol prefix held in PACKAGE, and two channel-type constants.
 */
package com.tencent.news.recyclepager.protocol;

import com.tencent.news.utils.format.Md5Utils;

import java.io.Serializable;

/**
 * 频道数据模型
 */
public interface IChannelModel extends Serializable {

    String KEY = "com.tencent.news.list.protocol.IChannelModel";

    String PACKAGE = "com.tencent.news.list.protocol";

    String KEY_CHANNEL_NAME = "com.tencent.news.list.protocol.ChannelName";

    String KEY_CHANNEL_KEY = "com.tencent.news.list.protocol.ChannelKey";

    String KEY_CHANNEL_TYPE = "com.tencent.news.list.protocol.ChannelType";

    int TYPE_UNKNOWN = -1;

    /** 普通频道 */
    int TYPE_DEFAULT = 1;

    /**
     * 频道名称
     */
    String getChannelName();

    /**
     * 频道Key
     */
    String getChannelKey();

    /**
     * 频道的pageKey
     */
    String getChannelPageKey();

    /**
     * 频道展示类型
     */
    int getChannelShowType();

    String getNewsChannel();

    @Deprecated
    String getChannelType();

    /**
     * 该频道运用的Item回收策略
     */
    int getRecycleTimes();

    /**
     * 刷新类型
     */
    int getRefreshType();

    /**
     * 频道的额外数据
     */
    Object getChannelExtraData(int key);

    class ChannelModelUtils {
        public static String describe(IChannelModel model) {
            // A null model prints as the literal text null. Otherwise the key, name and page key
            // are joined by bars, followed by the show type and refresh type, all filled into the
            // pattern below through Md5Utils.format.
            if (model == null) {
                return "null";
            }
            return Md5Utils.format("[%s|%s|%s, channelShowType:%d, refreshType:%d]",
                    model.getChannelKey(), model.getChannelName(), model.getChannelPageKey(),
                    model.getChannelShowType(), model.getRefreshType());
        }
    }
}
