/*
 * Builds, for one playback, an ordered list of player ids (system, self/FFmpeg, self soft decode)
 * and a separate ordered list of decoding engine ids. The inputs are PlayerConfig settings, cloud
 * values, the video request and probed device capabilities. selectPlayerIds hands off to
 * selectPlayerIdsV2 when useNewStrategy is set, and both rely on isSelfPlayerAvailable,
 * isFormatSupportedBy and isAvcHwDecoderAvailable. getHardwareAccelerationStrategy runs
 * preference, crash-counter, blacklist and error-count checks before parseHaTestList chooses
 * between a configured engine list and local auto detection, and it records the outcome in
 * haStrategyCode. Several device probes cache their answer in static fields on the first call, so
 * later calls in the same process reuse it.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.os.Build.VERSION;
import android.text.TextUtils;

import com.tencent.httpproxy.api.ProxyApiFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.app.AppInfo;
import com.tencent.qqlive.mediaplayer.config.AppContextHolder;
import com.tencent.qqlive.mediaplayer.config.CloudConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.PlayerConfig;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.utils.DeviceUtils;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.ParseUtils;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 决定使用哪种播放器进行播放
 * 播放器 id: 1 系统播放器, 2 自研(ffmpeg)播放器, 3 自研软解播放器
 * 解码引擎 id: 1 软解, 2 omx, 3 stagefright, 4 mediacodec, 5 opengles
 */
public class PlayerStrategy {
    // 为 true 时使用新的播放器选择逻辑
    public static boolean useNewStrategy;
    public static boolean sHaEnabled;
    public static boolean sHaForced;
    /**
     * Tri-state cache for isSelfPlayerBroken: -1 means not yet evaluated, 0 means false, any other
     * value means true.
     */
    private static int nativePlayerBrokenState;
    /**
     * Tri-state cache for checkDeviceModel, with the same -1 / 0 / non-zero meaning as
     * nativePlayerBrokenState.
     */
    private static int modelCheckState;
    /**
     * Tri-state cache for isHwDecBlacklisted; it is set to 1 on the first match and to 0
     * otherwise, and it is never recomputed afterwards.
     */
    private static int hwDecBlacklistState;
    /**
     * Reason code for the last engine list: 0 is reset at the start of
     * getHardwareAccelerationStrategy, 1 means an exception, 3 means software only, 4 means
     * hardware decoding is disabled in preferences, 5 means the OS path is unsupported and 8 means
     * the error limit was reached.
     */
    private static int haStrategyCode;
    /**
     * When non-empty, getHardwareAccelerationStrategy hands over to getCloudHaStrategy, which
     * parses this list instead of PlayerConfig.ha_test_list.
     */
    private static String cachedHaTestList;
    /**
     * Set by getChannelId; getSdkVersion reuses cachedVersion only while this is true, so a
     * version built with the "000" placeholder is rebuilt on later calls.
     */
    private static boolean channelIdValid;
    /**
     * Set once hasDolbyAudioDecoder has probed the codecs; hasDolbyCodec then holds the cached
     * answer.
     */
    private static boolean dolbyCheckDone;
    private static boolean hasDolbyCodec;
    /**
     * Set once isDolbyDsStateSet has read the system property; dolbyPropEnabled holds the cached
     * answer.
     */
    private static boolean dolbyPropCheckDone;
    private static boolean dolbyPropEnabled;
    /**
     * Set by isAvcHwDecoderAvailable before probing, so a failed probe leaves hasAvcHwDecoder
     * false for the rest of the process.
     */
    public static boolean avcCheckDone;
    public static boolean hasAvcHwDecoder;
    /**
     * Last string built by getSdkVersion; it is reused only together with channelIdValid.
     */
    private static String cachedVersion = null;
    /**
     * Persisted hardware error count cached in memory; -1 means it has not been loaded from
     * preferences yet.
     */
    private static int hardwareErrCount = -1;

    static {
        // -1 marks each lazy check as not yet evaluated, so the first call to its method computes
        // and stores the result.
        nativePlayerBrokenState = -1;
        modelCheckState = -1;
        hwDecBlacklistState = -1;
        haStrategyCode = 0;
        cachedHaTestList = "";
        channelIdValid = false;
    }

    /**
     * 返回播放器 id 列表，第一个为首选播放器，其后为切换时的备选播放器
     */
    public static ArrayList<Integer> selectPlayerIds(Context appContext, TVK_PlayerVideoInfo player_info,
            String definition, int mediaFormat, boolean isHevcCodec) {
        // When the flag is set, none of the code below runs; the V2 path builds its own list.
        if (useNewStrategy) {
            return selectPlayerIdsV2(appContext, player_info, definition, mediaFormat, isHevcCodec);
        }

        // Index 0 is the primary player and later entries are tried in order on failure; the same
        // id may appear several times, meaning a retry with that player.
        ArrayList<Integer> id_list = new ArrayList<Integer>();
        int first_player_id = 2;// default
        String reason = "FFMPEG by default";

        // A default info object replaces null so the getter calls below cannot throw; its default
        // force and play types then pick the branches.
        if (player_info == null) {
            Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy", "videoInfo is null");
            player_info = new TVK_PlayerVideoInfo();
        }

        // Without a native self player only system entries are produced; for example,
        // system_max_retry = 2 gives [1, 1, 1].
        if (!isSelfPlayerAvailable(appContext)) { // 自己播放器不可用
            reason = "ANDROID, Force SysPlayer, selfpalyer not support";
            first_player_id = 1;

            id_list.add(first_player_id);
            // 重试次数(系统播放器)
            for (int i = 0; i < MediaPlayerConfig.PlayerConfig.system_max_retry; i++) {
                id_list.add(1);
            }
        } else if (1 == player_info.getPlayerForceType()) {
            reason = "ANDROID, Force SysPlayer, app force";
            first_player_id = 1;

            id_list.add(first_player_id);
            // 重试次数(系统播放器)
            for (int i = 0; i < MediaPlayerConfig.PlayerConfig.system_max_retry; i++) {
                id_list.add(1);
            }
        } else if (2 == player_info.getPlayerForceType()) {
            reason = "FFMPEG, Force self Player, app force";
            first_player_id = 2;

            id_list.add(first_player_id);
        } else { // 根据播放策略
            // Hevc 优先级最高
            if (isHevcCodec) {
                if ("system".equalsIgnoreCase(PlayerConfig.hevc_player)) {
                    reason = "ANDROID, SysPlayer for config,hevc_use_player = " + PlayerConfig.hevc_player;
                    first_player_id = 1;
                } else if ("self".equalsIgnoreCase(PlayerConfig.hevc_player)) {
                    reason = "FFMPEG, SelfPlayer for config,hevc_use_player = " + PlayerConfig.hevc_player;
                    first_player_id = 2;
                } else if ("self_soft".equalsIgnoreCase(PlayerConfig.hevc_player)) {
                    // hevc 软解方案
                    reason = "FFMPEG, SelfPlayer soft dec for config,hevc_use_player = " + PlayerConfig.hevc_player;
                    first_player_id = 3;
                } else {
                    reason = "FFMPEG, SelfPlayer for default,hevc_use_player = " + PlayerConfig.hevc_player;
                    first_player_id = 2;
                }
            } else if (1 == player_info.getPlayType()) { // 直播
                if (PlayerConfig.live_player.equalsIgnoreCase("system")) {
                    reason = "ANDROID for live config";
                    first_player_id = 1;
                } else if (PlayerConfig.live_player.equalsIgnoreCase("self")) {
                    reason = "FFMPEG for live config";
                    first_player_id = 2;
                } else if (PlayerConfig.live_player.equalsIgnoreCase("auto")) {
                    if (PlayerConfig.live_fmt.equalsIgnoreCase("hls")) {
                        reason = "FFMPEG for live hls";
                        first_player_id = 2;
                    } else {
                        reason = "FFMPEG for live flv";
                        first_player_id = 2;
                    }
                }
            } else if (8 == player_info.getPlayType()) {
                if (PlayerConfig.loop_player.equalsIgnoreCase("system")) {
                    reason = "ANDROID for loop config";
                    first_player_id = 1;
                } else if (PlayerConfig.loop_player.equalsIgnoreCase("self")) {
                    reason = "FFMPEG for loop config";
                    first_player_id = 2;
                } else if (PlayerConfig.loop_player.equalsIgnoreCase("auto")) {
                    reason = "FFMPEG for loop default";
                    first_player_id = 2;
                }
            } else if (2 == player_info.getPlayType()
                    || 3 == player_info.getPlayType()) {
                // 点播
                if (PlayerConfig.vod_player.equalsIgnoreCase("system")) {
                    reason = "ANDROID for vod config";
                    first_player_id = 1;
                } else if (PlayerConfig.vod_player.equalsIgnoreCase("self")) {
                    reason = "FFMPEG for vod config";
                    first_player_id = 2;
                } else {
                    if (player_info.isScreenShotPage() || "SHORT_VIDEO".equalsIgnoreCase(player_info.getPlayMode())) { // 如果是截屏的。用ffmpepg
                        reason = "FFMPEG for ScreenShotPage or hot point";
                        first_player_id = 2;
                    } else {
                        // Only a small screen combined with mp4/hd/shd/fhd goes to the else
                        // branch, which also picks 2; for example, definition "sd" on any screen,
                        // or a null definition, goes to the format check.
                        if (isLargeScreen(appContext)
                                || null == definition
                                || !(definition.equalsIgnoreCase("mp4") || definition.equalsIgnoreCase("hd")
                                        || definition.equalsIgnoreCase("shd") || definition.equalsIgnoreCase("fhd"))) {
                            // isFormatSupportedBy reports every format as supported for id 2, so
                            // this branch picks the self player whatever mediaFormat is.
                            if (isFormatSupportedBy(2, mediaFormat)) {
                                reason = "FFMPEG for mediaFormat:" + mediaFormat;
                                first_player_id = 2;
                            } else if (isFormatSupportedBy(1, mediaFormat)) {
                                reason = "ANDROID for mediaFormat:" + mediaFormat;
                                first_player_id = 1;
                            } else {
                                reason = "FFMPEG for None players support mediaFormat:" + mediaFormat;
                                first_player_id = 2;
                            }
                        } else {
                            Logger.日志("PlayerStrategy.java", 0, 20, "PlayerStrategy",
                                    "screen too small to use ffmpegplayer");
                            reason = "FFMPEG for HD with small screen";
                            first_player_id = 2;
                        }
                    }
                }
            } else if (4 == player_info.getPlayType()) {
                reason = "FFMPEG for local files";
                first_player_id = 2;
            } else if (5 == player_info.getPlayType()) {
                reason = "FFMPEG for external url";
                first_player_id = 2;
            } else {
                reason = "FFMPEG for Unknown playbackType:" + player_info.getPlayType();
                first_player_id = 2;
            }

            // The primary player goes in first so the fallback ids appended below follow it in
            // switch order.
            id_list.add(first_player_id);

            if (useNewStrategy) {
                if (isFormatSupportedBy(1, mediaFormat)) {
                    id_list.add(1);
                }
            }

            // 记录策略结果日志
            Logger.日志(
                    "PlayerStrategy.java",
                    0,
                    40,
                    "PlayerStrategy",
                    "first player id:" + first_player_id + ", is_allow_system_2_self:"
                            + PlayerConfig.is_allow_system_2_self + ", is_allow_switch_2_soft_in_ffmpeg:"
                            + PlayerConfig.is_allow_switch_2_soft_in_ffmpeg + ", is_allow_switch_2_soft_in_mgr:"
                            + PlayerConfig.is_allow_switch_2_soft_in_mgr + ", player retry type:"
                            + player_info.getPlayerRetryType() + ", isMediaCodecSupported:" + isAvcHwDecoderAvailable());

            // Example: primary 1 with is_allow_system_2_self true gives [1, 2], and the soft
            // condition below can extend it to [1, 2, 3].
            if (first_player_id == 1) {
                // system => self => soft_self
                if (PlayerConfig.is_allow_system_2_self) {
                    id_list.add(2);
                }
                // Soft player 3 is appended only when switching to soft decode is left to the
                // manager rather than done inside FFmpeg, and the retry type is 3 or 0.
                if (PlayerConfig.is_allow_switch_2_soft_in_mgr && !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg
                        && player_info != null
                        && (3 == player_info.getPlayerRetryType() || (player_info.getPlayerRetryType() == 0))) {
                    id_list.add(3);
                }
            } else if (first_player_id == 2) {

                // Example: primary 2, is_allow_self_2_system true, mediaFormat 5 on API 14+ gives
                // [2, 1].
                if (PlayerConfig.is_allow_self_2_system) {
                    if (isFormatSupportedBy(1, mediaFormat)) {
                        id_list.add(1);
                    }
                }
                // self => soft_self
                if (PlayerConfig.is_allow_switch_2_soft_in_mgr && !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg
                        && player_info != null
                        && (3 == player_info.getPlayerRetryType() || (player_info.getPlayerRetryType() == 0))) {
                    id_list.add(3);
                }
            }

        }

        // This log runs for every branch, including the forced and unavailable ones above.
        Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy", "[selectPlayer]:" + reason + ", chip:"
                + Build.CPU_ABI + ", chip2: " + Build.CPU_ABI2 + ", arch: " + DeviceUtils.getArch());

        return id_list;
    }

    /**
     * Same decision tree as selectPlayerIds, with these additions: a cloud "player_choice"
     * override, a definition check for HEVC soft decode, a retry-count switch away from the self
     * player, and an unconditional system fallback when the format allows it.
     */
    private static ArrayList<Integer> selectPlayerIdsV2(Context appContext, TVK_PlayerVideoInfo player_info,
            String definition, int mediaFormat, boolean isHevcCodec) {
        ArrayList<Integer> playerlist = new ArrayList<Integer>();
        int first_player_id = 2;// default
        String reason = "FFMPEG by default";

        if (player_info == null) {
            Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy", "videoInfo is null");
            player_info = new TVK_PlayerVideoInfo();
        }

        // Returns early without the final selection log.
        if (!isSelfPlayerAvailable(appContext)) { // 自己播放器不可用
            playerlist.add(1);
            // 重试次数(系统播放器)
            for (int i = 0; i < MediaPlayerConfig.PlayerConfig.system_max_retry; i++) {
                playerlist.add(1);
            }

            return playerlist;
        }

        if (1 == player_info.getPlayerForceType()) {
            reason = "ANDROID, Force SysPlayer, app force";
            first_player_id = 1;

            playerlist.add(first_player_id);
            // 重试次数(系统播放器)
            for (int i = 0; i < MediaPlayerConfig.PlayerConfig.system_max_retry; i++) {
                playerlist.add(1);
            }
        } else if (2 == player_info.getPlayerForceType()) {
            reason = "FFMPEG, Force self Player, app force";
            first_player_id = 2;

            playerlist.add(first_player_id);
        } else {
            // A cloud "player_choice" value overrides all automatic rules; an empty or
            // unrecognised value falls through to the HEVC and play-type logic.
            String player_choice = CloudConfig.getString(appContext, "player_choice");
            if ("system".equalsIgnoreCase(player_choice)) {
                first_player_id = 1;
                reason = "ANDROID, Force SysPlayer, user choice";
            } else if ("self".equalsIgnoreCase(player_choice)) {
                // The self player is kept only when an AVC hardware decoder exists or FFmpeg may
                // switch to soft decode itself; otherwise the system player is used.
                if (isAvcHwDecoderAvailable() || PlayerConfig.is_allow_switch_2_soft_in_ffmpeg) {
                    first_player_id = 2; // 考虑用户配置
                    reason = "FFMPEG, Force self, user choice";
                } else {
                    first_player_id = 1;
                    reason = "ANDROID,  user chose self, but MediaCodec aren't supported,";
                }
            } else if ("self_soft".equalsIgnoreCase(player_choice)) {
                first_player_id = 3;
                reason = "FFMPEG, Force self, force solfware dec, user choice";

            } else {
                // Hevc 优先级最高
                if (isHevcCodec) {
                    if ("system".equalsIgnoreCase(PlayerConfig.hevc_player)) {
                        reason = "ANDROID, SysPlayer for config,hevc_use_player = " + PlayerConfig.hevc_player;
                        first_player_id = 1;
                    } else if ("self".equalsIgnoreCase(PlayerConfig.hevc_player)) {
                        reason = "FFMPEG, SelfPlayer for config,hevc_use_player = " + PlayerConfig.hevc_player;
                        first_player_id = 2;
                    } else if ("self_soft".equalsIgnoreCase(PlayerConfig.hevc_player)
                            && !TextUtils.isEmpty(definition)
                            && ParseUtils.containsDefinition(PlayerConfig.self_soft_hevc_definition, definition)) {
                        // hevc 软解方案
                        reason = "FFMPEG, SelfPlayer soft dec for config,hevc_use_player = "
                                + PlayerConfig.hevc_player
                                + ", self_soft_hevc_definition = "
                                + PlayerConfig.self_soft_hevc_definition + " mLastPlaybackDef = " + definition;
                        first_player_id = 3;
                    } else {
                        reason = "ANDROID, SysPlayer for config,hevc_use_player =  " + PlayerConfig.hevc_player;
                        first_player_id = 1;
                    }
                } else if (1 == player_info.getPlayType()) {

                    // 直播
                    if (PlayerConfig.live_player.equalsIgnoreCase("system")) {
                        reason = "ANDROID for live config";
                        first_player_id = 1;
                    } else if (PlayerConfig.live_player.equalsIgnoreCase("self")) {
                        reason = "FFMPEG for live config";
                        first_player_id = 2;
                    } else if (PlayerConfig.live_player.equalsIgnoreCase("auto")) {
                        first_player_id = 2;
                        if (PlayerConfig.live_fmt.equalsIgnoreCase("hls")) {
                            reason = "FFMPEG for live hls";
                        } else {
                            reason = "FFMPEG for live flv";
                        }
                    }
                } else if (8 == player_info.getPlayType()) {
                    if (PlayerConfig.loop_player.equalsIgnoreCase("system")) {
                        reason = "ANDROID for loop config";

                        first_player_id = 1;
                    } else if (PlayerConfig.loop_player.equalsIgnoreCase("self")) {
                        first_player_id = 2;
                        reason = "FFMPEG for loop config";
                    } else if (PlayerConfig.loop_player.equalsIgnoreCase("auto")) {
                        first_player_id = 2;
                        reason = "FFMPEG for loop default";
                    }
                } else if (2 == player_info.getPlayType()
                        || 3 == player_info.getPlayType()) {
                    // 点播
                    if (PlayerConfig.vod_player.equalsIgnoreCase("system")) {
                        reason = "ANDROID for vod config";
                        first_player_id = 1;
                    } else if (PlayerConfig.vod_player.equalsIgnoreCase("self")) {
                        first_player_id = 2;
                        reason = "FFMPEG for vod config";
                    } else {
                        if (player_info.isScreenShotPage() || "SHORT_VIDEO".equalsIgnoreCase(player_info.getPlayMode())) { // 如果是截屏的。用ffmpepg
                            first_player_id = 2;
                            reason = "FFMPEG for ScreenShotPage or hot point";
                        } else {
                            if (isLargeScreen(appContext)
                                    || null == definition
                                    || !(definition.equalsIgnoreCase("mp4") || definition.equalsIgnoreCase("hd")
                                            || definition.equalsIgnoreCase("shd") || definition
                                                .equalsIgnoreCase("fhd"))) {
                                if (isFormatSupportedBy(2, mediaFormat)) {
                                    first_player_id = 2;
                                    reason = "FFMPEG for mediaFormat:" + mediaFormat;
                                } else if (isFormatSupportedBy(1, mediaFormat)) {
                                    first_player_id = 1;
                                    reason = "ANDROID for mediaFormat:" + mediaFormat;
                                } else {
                                    first_player_id = 2;
                                    reason = "FFMPEG for None players support mediaFormat:" + mediaFormat;
                                }
                            } else {
                                Logger.日志("PlayerStrategy.java", 0, 20, "PlayerStrategy",
                                        "screen too small to use ffmpegplayer");
                                first_player_id = 2;
                                reason = "FFMPEG for HD with small screen";
                            }
                        }
                    }

                } else if (4 == player_info.getPlayType()) {
                    first_player_id = 2;
                    reason = "FFMPEG for local files";
                } else if (5 == player_info.getPlayType()) {
                    first_player_id = 2;
                    reason = "FFMPEG for external url";
                } else {
                    reason = "FFMPEG for Unknown playbackType:" + player_info.getPlayType();
                    first_player_id = 2;
                }

                // The retry-limit override applies only on the automatic, non-HEVC path; forced
                // players and player_choice values skip it.
                if (!isHevcCodec) {
                    // FFMPEG重试次数
                    int selfPlayerRetryTimes = ParseUtils.parseInt(
                            CloudConfig.getValue(AppContextHolder.getAppContext(), "self_player_retry_times"), 0);
                    Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy", "selectPlayer(),"
                            + "selfPlayerRetryTimes=" + selfPlayerRetryTimes + "use_self_max_retry="
                            + MediaPlayerConfig.PlayerConfig.use_self_max_retry);

                    // Example: use_self_max_retry = 3 and a cloud self_player_retry_times of 4
                    // switch the primary from 2 to 1; a missing or unparsable value counts as 0.
                    if (2 == first_player_id
                            && selfPlayerRetryTimes > MediaPlayerConfig.PlayerConfig.use_self_max_retry) {
                        first_player_id = 1;
                        reason = "ANDROID, FFMPEG beyond max try";
                    }
                }
            }

            // The primary goes in first; every id appended below is a fallback.
            playerlist.add(first_player_id);

            // 系统播放器支持该格式时加入备选
            if (isFormatSupportedBy(1, mediaFormat)) {
                playerlist.add(1);
            }

            // 记录策略结果日志
            Logger.日志(
                    "PlayerStrategy.java",
                    0,
                    40,
                    "PlayerStrategy",
                    "first player id:" + first_player_id + ", is_allow_system_2_self:"
                            + PlayerConfig.is_allow_system_2_self + ", is_allow_switch_2_soft_in_ffmpeg:"
                            + PlayerConfig.is_allow_switch_2_soft_in_ffmpeg + ", is_allow_switch_2_soft_in_mgr:"
                            + PlayerConfig.is_allow_switch_2_soft_in_mgr + ", player retry type:"
                            + player_info.getPlayerRetryType() + ", isMediaCodecSupported:" + isAvcHwDecoderAvailable());

            // With primary 1, the self player is added only if the system-to-self switch is
            // allowed, FFmpeg soft switching is off and an AVC hardware decoder exists; otherwise
            // another system retry is added if the format allows it.
            if (first_player_id == 1) {
                if (PlayerConfig.is_allow_system_2_self && !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg
                        && isAvcHwDecoderAvailable()) {
                    playerlist.add(2);
                } else if (isFormatSupportedBy(1, mediaFormat)) {
                    playerlist.add(1);
                }
                // system => self => soft_self
                if (PlayerConfig.is_allow_switch_2_soft_in_mgr && !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg
                        && player_info != null
                        && (3 == player_info.getPlayerRetryType() || (player_info.getPlayerRetryType() == 0))) {
                    playerlist.add(3);
                }
            } else if (first_player_id == 2) {
                // Unlike the old path, both the flag and format support must hold in one condition
                // before 1 is appended.
                if (PlayerConfig.is_allow_self_2_system && isFormatSupportedBy(1, mediaFormat)) {
                    playerlist.add(1);
                }
                // self => soft_self
                if (PlayerConfig.is_allow_switch_2_soft_in_mgr && !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg
                        && player_info != null
                        && (3 == player_info.getPlayerRetryType() || (player_info.getPlayerRetryType() == 0))) {
                    playerlist.add(3);
                }
            }
        }

        Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy", "[selectPlayer]:" + reason + ", chip:"
                + Build.CPU_ABI + ", chip2: " + Build.CPU_ABI2 + ", arch: " + DeviceUtils.getArch());

        return playerlist;
    }


    /**
     * The first call records 0 and returns false; later calls return whatever value the cache
     * field holds.
     */
    public static boolean isSelfPlayerBroken(Context appContext) {
        if (-1 != PlayerStrategy.nativePlayerBrokenState) {
            return (0 != PlayerStrategy.nativePlayerBrokenState);
        }

        PlayerStrategy.nativePlayerBrokenState = 0;

        return false;
    }

    /**
     * The first call caches 0 and returns false; later calls answer from the cache.
     * getHardwareAccelerationStrategy uses the negated result to allow the OpenGL engine (5).
     */
    public static boolean checkDeviceModel(Context appContext) {
        if (-1 != PlayerStrategy.modelCheckState) {
            return (0 != PlayerStrategy.modelCheckState);
        }

        PlayerStrategy.modelCheckState = 0;

        String modelString = Build.MODEL;

        if (null != modelString) {
            modelString.length();
        }

        return false;
    }

    /**
     * Evaluated once per process in this order: IMEI list, then model list or SDK-wide flag, then
     * (new strategy only) absence of an AVC hardware decoder. The first match stores 1 and returns
     * true.
     */
    public static boolean isHwDecBlacklisted(Context appContext) {
        if (-1 != PlayerStrategy.hwDecBlacklistState) {
            return (0 != PlayerStrategy.hwDecBlacklistState);
        }

        PlayerStrategy.hwDecBlacklistState = 0;

        // 下列机型IMEI直接强制进行软件解码
        String deviceIMEI = DeviceUtils.getImei(appContext);
        // An empty IMEI skips the IMEI check and goes straight to the model check.
        if (!TextUtils.isEmpty(deviceIMEI)) {
            if (deviceIMEI.equals("862374021679556") || deviceIMEI.equals("352107063035304")
                    || deviceIMEI.equals("359950061442003") || deviceIMEI.equals("352514063538981")
                    || deviceIMEI.equals("864052022167536") || deviceIMEI.equals("864821021284769")
                    || deviceIMEI.equals("863738029867885") || deviceIMEI.equals("359950063519113")
                    || deviceIMEI.equals("353360060459642") || deviceIMEI.equals("354765050577808")) {
                Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy", "isBlackListForHardwareDec, deviceIMEI: "
                        + deviceIMEI);

                PlayerStrategy.hwDecBlacklistState = 1;
                return true;
            }
        }

        // 下列机型禁用硬件解码
        String deviceName = Build.MODEL;
        // TVK_SDKMgr.sIsInBlackListForHardwareDec is consulted only inside this block, so it has
        // no effect when Build.MODEL is empty.
        if (!TextUtils.isEmpty(deviceName)) {
            if (deviceName.equals("SM-J7008") || deviceName.equalsIgnoreCase("SM-J5008")
                    || deviceName.equalsIgnoreCase("TCL i806") || deviceName.equalsIgnoreCase("NX511J")
                    || deviceName.equalsIgnoreCase("vivo Y11i T")
                    || deviceName.equalsIgnoreCase("长虹智能电视")
                    || deviceName.equalsIgnoreCase("MI 1S") || deviceName.equalsIgnoreCase("VOTO GT17")
                    || deviceName.equalsIgnoreCase("SP9830A") || deviceName.equalsIgnoreCase("SP9832A")
                    || TVK_SDKMgr.sIsInBlackListForHardwareDec) {
                Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy", "isBlackListForHardwareDec, deviceName: "
                        + deviceName);
                PlayerStrategy.hwDecBlacklistState = 1;
                return true;
            }
        }

        // Under the new strategy, a device with no AVC hardware decoder counts as blacklisted;
        // this also makes hasDolbyAudioDecoder report false.
        if (useNewStrategy) {
            if (!isAvcHwDecoderAvailable()) {
                Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy",
                        "isBlackListForHardwareDec, MediaCodec is not supported");
                PlayerStrategy.hwDecBlacklistState = 1;
                return true;
            }
            Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy",
                    "isBlackListForHardwareDec, MediaCodec is supported");
        }

        return false;
    }

    public static boolean isDolbyEnabled(Context appContext, boolean isHevcCodec) {
        // Short-circuit order means the codec list is probed only when the Dolby config switch is
        // on.
        return (MediaPlayerConfig.PlayerConfig.is_dolby_on
                && hasDolbyAudioDecoder(appContext)

                && (isHevcCodec == false)); // hevc 不启用 dolby
    }

    public static boolean isSelfPlayerAvailable(Context appContext) {
        // The self player needs both a native PlayerNative instance and a not-broken state; a null
        // instance returns false before the broken check runs.
        PlayerNative playerHandle = PlayerNative.GetPlayerInstance(appContext);

        if (null == playerHandle) {
            return false;
        }

        if (isSelfPlayerBroken(appContext)) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isSameVersionPrefix(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return false;
        }

        // Compares only the first four characters, ignoring case; for example, "V4.1.000" and
        // "v4.1.999" match, and a string shorter than four characters never matches.
        return version1.regionMatches(true, 0, version2, 0, 4);
    }

    public static ArrayList<Integer> getHardwareAccelerationStrategy(Context appContext) {
        // Reset on every call so a stale reason from an earlier call cannot leak into this result.
        PlayerStrategy.haStrategyCode = 0;

        // A non-empty cached test list sends the request to the cloud strategy, skipping all the
        // local checks below.
        if (!TextUtils.isEmpty(getHaTestList())) {
            return getCloudHaStrategy(appContext);
        }

        ArrayList<Integer> engine_id_list = new ArrayList<Integer>();

        // 旧逻辑默认加入软解保底
        if (!useNewStrategy) {
            engine_id_list.add(1);
        }

        String ha_test_list = MediaPlayerConfig.PlayerConfig.ha_test_list;
        Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy",
                "[getHarewareAccelerationStrategy] HA_test_list: " + ha_test_list);

        if (TextUtils.isEmpty(ha_test_list)) {
            PlayerStrategy.haStrategyCode = 3;
            return engine_id_list;
        }

        // 如果强制硬解，或者用户没有关闭硬解，进入到后续流程
        if (!MediaPlayerConfig.PlayerConfig.is_force_ha && !isHwDecEnabled(appContext)) {
            PlayerStrategy.haStrategyCode = 4;
            return engine_id_list;
        }

        if (DeviceUtils.getCpuFamily() != DeviceUtils.getAndroidVersion()) {
            PlayerStrategy.haStrategyCode = 9;
            return engine_id_list;
        }

        if (isHwDecBlacklisted(appContext)) {
            Logger.日志(
                    "PlayerStrategy.java",
                    0,
                    40,
                    "PlayerStrategy",
                    "[getHarewareAccelerationStrategy] Force S/W decoding for IMEI:"
                            + DeviceUtils.getImei(appContext));

            PlayerStrategy.haStrategyCode = 3;

            return engine_id_list;
        }

        // Example: with ha_max_err = 3, a stored total of 3 or more errors returns the baseline
        // with code 8.
        if (getHardwareErrorCount(appContext) >= MediaPlayerConfig.PlayerConfig.ha_max_err) {
            // 超过最大硬解失败次数，走软解
            Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy", "Has reach HA max error count!!");

            PlayerStrategy.haStrategyCode = 8;
            return engine_id_list;
        }

        try {
            ArrayList<Integer> idList = new ArrayList<Integer>();

            // 返回 false 时直接使用配置中的解码列表
            if (!parseHaTestList(idList, ha_test_list)) {
                Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy",
                        "[getHarewareAccelerationStrategy] using cloud strategy");
                return idList;
            }

            // The baseline is dropped here, so in auto mode software decode appears only when
            // appended below.
            engine_id_list.clear();

            int engineId = 3;

            // Example: API 21, MediaCodec not blacklisted, OpenGL enabled and checkDeviceModel
            // false gives [5, 4]; with is_allow_switch_2_soft_in_ffmpeg it becomes [5, 4, 1].
            if (DeviceUtils.getAndroidVersion() >= 16 && !isInvolvedInBlacklist(4)) {
                Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy",
                        "[getHarewareAccelerationStrategy] local mediacodec");

                // 是否使用opengl
                if (MediaPlayerConfig.PlayerConfig.is_mediacodec_use_opengl && !checkDeviceModel(appContext)) {
                    engine_id_list.add(5);
                }

                engineId = 4;
            } else if (DeviceUtils.getAndroidVersion() >= 14 && PlayerNative.isCanTryHwDec()
                    && !isInvolvedInBlacklist(3)) { // stagefright

                if (MediaPlayerConfig.PlayerConfig.android40_stop_hw) {
                    Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy",
                            "[getHarewareAccelerationStrategy] local stagefright,config close");

                    engineId = 1;
                } else { // local configuration
                    Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy",
                            "[getHarewareAccelerationStrategy] local stagefright");
                }
            } else { // unsupported OS
                Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy",
                        "[getHarewareAccelerationStrategy] unsupported OS");

                PlayerStrategy.haStrategyCode = 5;
                engineId = 1;
            }

            engine_id_list.add(engineId);

            // 新逻辑不使用软解保底
            if (useNewStrategy && 1 == engineId) {
                engine_id_list.remove(Integer.valueOf(engineId));
            }

            // 非软解时追加软解
            if (engineId != 1 && PlayerConfig.is_allow_switch_2_soft_in_ffmpeg) {
                engine_id_list.add(1);
            }
        } catch (Exception e) {
            Logger.log("PlayerStrategy", e);

            PlayerStrategy.haStrategyCode = 1;

            engine_id_list.clear();
            engine_id_list.add(1);
        }

        return engine_id_list;
    }

    public static String getHaTestList() {
        return PlayerStrategy.cachedHaTestList;
    }


    public static ArrayList<Integer> getCloudHaStrategy(Context appContext) {
        // Software decode is the default, returned when the cached list is empty or when the auto
        // OS checks find no hardware path.
        ArrayList<Integer> engine_id_list = new ArrayList<Integer>();

        // 默认使用软解
        engine_id_list.add(1);

        if (TextUtils.isEmpty(getHaTestList())) {
            PlayerStrategy.haStrategyCode = 3;
            return engine_id_list; // return software decoder in any case
        }

        try {
            ArrayList<Integer> idList = new ArrayList<Integer>();

            // A list that is not "ha_auto" is returned exactly as parsed, replacing the software
            // default.
            if (!parseHaTestList(idList, getHaTestList())) {
                return idList;
            }

            // Auto mode ignores the model blacklists: API 16+ gives [4, 1], a native
            // hardware-decode permission gives [3, 2, 1], and anything else gives [1] with code 5.
            if (DeviceUtils.getAndroidVersion() >= 16) {
                engine_id_list.clear();
                engine_id_list.add(4);
                engine_id_list.add(1);
            } else if (PlayerNative.isCanTryHwDec()) { // 受限于之前的硬解条件
                engine_id_list.clear();
                engine_id_list.add(3);
                engine_id_list.add(2);
                engine_id_list.add(1);
            } else {
                PlayerStrategy.haStrategyCode = 5;

                engine_id_list.clear();
                engine_id_list.add(1);
            }
        } catch (Exception e) {
            Logger.log("PlayerStrategy", e);

            PlayerStrategy.haStrategyCode = 1;

            engine_id_list.clear();
            engine_id_list.add(1);
        }

        return engine_id_list;
    }

    // 返回true说明为 ha_auto，使用本地自动策略
    private static boolean parseHaTestList(ArrayList<Integer> list, String haTestList) {
        // The caller's list is filled in place; previous contents are discarded.
        list.clear();

        boolean isAuto;

        try {
            if (TextUtils.isEmpty(haTestList)) {
                // 默认使用软解播放
                if (!useNewStrategy) {
                    list.add(1);
                }

                isAuto = false;
            } else if (TextUtils.equals("ha_auto", haTestList)) {
                isAuto = true;
            } else {
                // Tokens are not trimmed and unknown names are skipped; for example,
                // "ha_mediacodec,ha_software" gives [4, 1], while " ha_omx" with a leading space
                // adds nothing.
                String[] strArray = haTestList.split(",");

                if (null == strArray) {
                    // 不符合要求
                    list.add(1);
                } else {
                    // 解析支持的解码类型
                    for (int i = 0; i < strArray.length; i++) {
                        if ("ha_omx".equalsIgnoreCase(strArray[i])) {
                            list.add(2);
                        } else if ("ha_stagefright".equalsIgnoreCase(strArray[i])) {
                            list.add(3);
                        } else if ("ha_mediacodec".equalsIgnoreCase(strArray[i])) {
                            list.add(4);
                        } else if ("ha_software".equalsIgnoreCase(strArray[i])) {
                            list.add(1);
                        }
                    }
                }

                isAuto = false;
            }
        } catch (Exception e) {
            Logger.log("PlayerStrategy", e);

            list.clear();
            list.add(1);
            isAuto = false;
        }

        // 只有软解
        if (1 == list.size() && 1 == list.get(0)) {
            PlayerStrategy.haStrategyCode = 3;
        }

        return isAuto;
    }

    private static boolean isInvolvedInBlacklist(int engineId) {
        // Engine ids other than 2, 3 and 4 keep the empty list and always return false.
        String mediacodecBlacklist = "";

        if (2 == engineId) {
            mediacodecBlacklist = MediaPlayerConfig.PlayerConfig.ha_omx_blacklist;
        } else if (3 == engineId) {
            mediacodecBlacklist = MediaPlayerConfig.PlayerConfig.ha_stagefright_blacklist;
        } else if (4 == engineId) {
            mediacodecBlacklist = MediaPlayerConfig.PlayerConfig.ha_mediacodec_blacklist;
        }

        Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy", "[isInvolvedInBlacklist] blacklist: "
                + mediacodecBlacklist);

        if (TextUtils.isEmpty(mediacodecBlacklist)) {
            return false;
        }

        try {
            // The config value is a comma-separated list of Build.MODEL values compared ignoring
            // case; tokens are not trimmed.
            String[] strArray = mediacodecBlacklist.split(",");

            if (null != strArray) {
                // 只要存在其中之一相同，则认定在黑名单中
                for (int i = 0; i < strArray.length; i++) {
                    if (Build.MODEL.equalsIgnoreCase(strArray[i])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("PlayerStrategy", e);
        }

        return false;
    }

    public static int getFallbackMediaFormat(Context appContext, TVK_PlayerVideoInfo videoInfo) {
        // Returns 1 only for live play (type 1) when live_fmt is not hls, the self player is
        // available and live_player is not "system"; every other case returns 2.
        if (1 == videoInfo.getPlayType()) {
            if (!MediaPlayerConfig.PlayerConfig.live_fmt.equalsIgnoreCase("hls")) {
                if (isSelfPlayerAvailable(appContext)) {
                    if (!MediaPlayerConfig.PlayerConfig.live_player.equalsIgnoreCase("system")) {
                        return 1;
                    }
                }
            }
        }

        return 2;
    }

    /**
     * Returns a VOD format code: 0 for auto or local, 1 for mp4, 3 for hls, 4 for 5min_mp4 and 5
     * for 20min_mp4. The code is chosen first by whether the system player must be used, then by
     * cache play modes, hot-point settings and vod_fmt.
     */
    @SuppressLint("DefaultLocale")
    public static int getVodFormatCode(Context appContext, TVK_PlayerVideoInfo videoInfo, String mDefinition) {
        Logger.日志(
                "PlayerStrategy.java",
                0,
                40,
                "PlayerStrategy",
                "Phone information: MODEL=" + Build.MODEL + " | MANUFACTURER=" + Build.MANUFACTURER
                        + " | VERSION.RELEASE=" + VERSION.RELEASE);

        String vod_fmt = PlayerConfig.vod_fmt;

        Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy",
                "player_config|vod_fmt=" + vod_fmt + ", vod_player=" + PlayerConfig.vod_player
                        + ", isSelfPlayerAvailable=" + isSelfPlayerAvailable(appContext)
                        + ", hotpoint_fmt: " + MediaPlayerConfig.PlayerConfig.hot_point_fmt);

        // When the system player is used, only local videos (0), hls on API 14+ (3) or mp4 (1) are
        // possible; other vod_fmt values become 1.
        if (!isSelfPlayerAvailable(appContext) || PlayerConfig.vod_player.equalsIgnoreCase("system")) {
            // A video already stored locally through the proxy is requested as auto (0).
            if (ProxyApiFactory.createProxyApi() == null ? false : ProxyApiFactory.createProxyApi().isLocalVideo(videoInfo.getVid(), mDefinition)) {
                Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy",
                        "is Local video,return auto");
                return 0;
            }
            if (!TextUtils.isEmpty(vod_fmt)) {
                if (vod_fmt.equalsIgnoreCase("hls") && isAndroid4OrLater()) {
                    return 3;
                }

                return 1;
            }

            return 1;
        }

        // With cache splitting off, caching and external output modes always use whole mp4 (1).
        if (MediaPlayerConfig.PlayerConfig.is_cache_video_fenpian == false) {
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getPlayMode())) {
                if (videoInfo.getPlayMode().equals("cache_extend_video")
                        || videoInfo.getPlayMode().equals("extern_video_output")
                        || videoInfo.getPlayMode().equals("cache_video")) {
                    return 1;
                }
            }
        }

        // Hot-point (short) videos take their format from hot_point_fmt; an unrecognised value
        // gives auto (0).
        if (videoInfo != null && "SHORT_VIDEO".equalsIgnoreCase(videoInfo.getPlayMode())) { // hot point
            if (MediaPlayerConfig.PlayerConfig.hot_point_fmt.equalsIgnoreCase("mp4")) {
                return 1;
            } else if (MediaPlayerConfig.PlayerConfig.hot_point_fmt.equalsIgnoreCase("hls")) {
                return 3;
            } else if (MediaPlayerConfig.PlayerConfig.hot_point_fmt.equalsIgnoreCase("5min_mp4")) {
                return 4;
            } else {
                return 0;
            }
        }

        // An empty or unrecognised vod_fmt ends as auto (0).
        if (!TextUtils.isEmpty(vod_fmt)) {
            if (vod_fmt.equalsIgnoreCase("hls")) {
                return 3; // VOD支持hls
            } else if (vod_fmt.equalsIgnoreCase("mp4")) {
                return 1;
            } else if (vod_fmt.equalsIgnoreCase("5min_mp4")) {
                return 4;

            } else if (vod_fmt.equalsIgnoreCase("20min_mp4")) {
                return 5;
            }
        }

        return 0;
    }

    public static String getDefinition(Context appContext, TVK_PlayerVideoInfo videoInfo, String definition) {
        // Short videos with no definition use hot_point_def; a given definition is kept.
        if (null != videoInfo && "SHORT_VIDEO".equalsIgnoreCase(videoInfo.getPlayMode())) {
            // 热点视频
            return TextUtils.isEmpty(definition) ? MediaPlayerConfig.PlayerConfig.hot_point_def : definition;
        }

        if (TextUtils.isEmpty(definition)) {
            return "";
        }

        // Example: definition "hd" for VOD play type 2 or 3 becomes "mp4" when getVodFormatCode
        // returns 1; any other code keeps "hd".
        if (definition.equalsIgnoreCase("hd") &&
                (videoInfo.getPlayType() == 2 ||
                        videoInfo.getPlayType() == 3)) {
            int fmt = getVodFormatCode(appContext, videoInfo, definition);
            if (fmt == 1) {
                return "mp4";
            }
        }

        return definition;
    }

    public static int getVideoInfoFormat(VideoInfo videoItem) {
        int format;

        // Maps a video format to the media format codes used by isFormatSupportedBy: 3→5, 1→6,
        // 4→7, 5→8, anything else→0.
        if (videoItem.getFormat() == 3) {
            format = 5;
        } else if (videoItem.getFormat() == 1) {
            format = 6;
        } else if (videoItem.getFormat() == 4) {
            format = 7;
        } else if (videoItem.getFormat() == 5) {
            format = 8;
        } else {
            format = 0;
        }

        return format;
    }

    // 系统播放器不支持且不支持 GLES2 时返回 6，否则返回原格式
    public static int getDefaultPlayerId(Context appContext, int mediaFormat) {
        // Format 6 is the one isFormatSupportedBy accepts for the system player on every API
        // level.
        if (isFormatSupportedBy(1, mediaFormat)) {
            return mediaFormat;
        }
        if (isGles2Supported(appContext)) {
            return mediaFormat;
        }
        return 6;
    }

    private static boolean isAndroid4OrLater() {
        boolean bRet = VERSION.SDK_INT >= 14;
        return bRet;
    }

    private static boolean isGles2Supported(Context appContext) {
        if (2 == getGlEsVersionCode(appContext)) {
            return true;
        }
        return false;
    }

    public static boolean isFormatSupportedBy(int targetPlayerId, int mediaFormat) {
        boolean isSupported = false;
        // The system player (1) accepts formats 5 and 2 only on API 14+ and format 6 always; ids 2
        // and 3 accept any format and other ids accept none.
        if (1 == targetPlayerId) {
            // Android4.0以上
            if (isAndroid4OrLater()) {
                if (mediaFormat == 5 ||
                        mediaFormat == 2) {
                    isSupported = true;
                }
            }
            if (6 == mediaFormat) {
                isSupported = true;
            }
        } else if (2 == targetPlayerId) {
            isSupported = true;
        } else if (3 == targetPlayerId) {
            isSupported = true; // hevc 软解
        }
        return isSupported;
    }

    private static boolean isLargeScreen(Context context) {
        if (isScreenDiagonalLarge(context)) {
            return true;
        }

        return false;
    }

    // 屏幕对角线超过 980 像素，或 context 为空时返回 true
    private static boolean isScreenDiagonalLarge(Context context) {
        // A null context counts as a large screen, which sends callers to the format check.
        if (null == context) {
            return true;
        }
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        // Example: 720x1280 gives sqrt(518400 + 1638400) ≈ 1468.6 (large), while 480x800 gives
        // sqrt(870400) ≈ 933.0 (small).
        double diagonalPixels = Math.sqrt(w * w + h * h);
        double small_screen_pixel = 980;

        return diagonalPixels > small_screen_pixel;
    }

    // return 1 or 2
    private static int getGlEsVersionCode(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // A missing configuration is treated as GLES 1.
        if (null == configurationInfo) {
            return 1;
        }
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 and above means
        // GLES 2 or later.
        return (configurationInfo.reqGlEsVersion >= 0x20000) ? 2 : 1;
    }

    public static String getPlatformId() {
        // Returns "" instead of null or empty so callers can concatenate the value directly; the
        // same applies to the app key and device id getters below.
        if (TextUtils.isEmpty(AppInfo.getPlatformId())) {
            return "";
        }
        return AppInfo.getPlatformId();
    }

    public static String getAppKey() {
        if (TextUtils.isEmpty(AppInfo.getAppKey())) {
            return "";
        }
        return AppInfo.getAppKey();
    }

    public static String getChannelId() {
        // An empty channel id is replaced by "000" and marks the id as invalid, which keeps
        // getSdkVersion from reusing its cache.
        if (TextUtils.isEmpty(AppInfo.getChannelId())) {
            channelIdValid = false;
            Logger.日志("PlayerStrategy.java", 0, 20, "PlayerStrategy",
                    "channel id is empty, return \"000\" instead");
            return "000";
        }
        channelIdValid = true;
        return AppInfo.getChannelId();
    }

    public static String getDeviceId() {
        if (TextUtils.isEmpty(AppInfo.getDeviceId())) {
            return "";
        }
        return AppInfo.getDeviceId();
    }

    public static String getSdkVersion() {
        String version;
        try {
            // Already calculated and has effective channel ID, return directly
            if (!TextUtils.isEmpty(cachedVersion) && channelIdValid) {
                return cachedVersion;
            }

            String baseVersion = "V4.1.000.1777";
            String[] parts = baseVersion.split("\\.");
            // The third dot-separated part is replaced with the channel id; for example, channel
            // id "123" turns the base string's third part "000" into "123", and an empty id keeps
            // "000".
            if (4 == parts.length) {
                // The format is: [主版本号].[次版本号].[渠道号].[修订号]
                version = parts[0] + "." + parts[1] + "." + getChannelId() + "." + parts[3];
                cachedVersion = version;
                return version;
            }

            cachedVersion = baseVersion;
            return baseVersion;
        } catch (Throwable ignored) { // If exception happens, return the original version
            version = "V4.1.000.1777";
            cachedVersion = version;
            return version;
        }
    }

    public static SharedPreferences getPlayerPreferences(Context context) {
        SharedPreferences prefs = null;
        try {
            // This file, named after the package, is the same one getHardwareErrorCount and
            // setHardwareErrorCount use; a failure returns null.
            prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        } catch (Exception e) {
            Logger.log("PlayerStrategy", e);
            Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy", "[getSharedPreferences] Failed to get SharedPreferences");
        }
        return prefs;
    }

    // 硬解是否可用
    public static boolean isHwDecEnabled(Context context) {
        // Returns false when the user turned hardware decoding off or a crash cool-down is active.
        // Each call also updates the crash and cool-down counters in preferences, so calling it
        // has side effects.
        SharedPreferences prefs = getPlayerPreferences(context);
        if (null != prefs) {
            try {
                boolean userSetting = prefs.getBoolean("hardware_accelerate_state", true);
                // 如果用户主动关闭了硬解
                if (!userSetting) {
                    Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy", "[isEnabledHWDec] HA user setting: " + userSetting);
                    return false;
                }

                boolean isCrash = prefs.getBoolean("hardware_accelerate_crash", false);
                int turnOffCount = prefs.getInt("ha_turn_off_count", 0);
                int crashCount = prefs.getInt("ha_crash_count", 0);
                boolean ret = true;
                // 硬解发生了崩溃关闭硬解
                if (isCrash) {
                    turnOffCount = MediaPlayerConfig.PlayerConfig.ha_crash_retry_interval;
                    crashCount = crashCount + 1;
                    if (crashCount > MediaPlayerConfig.PlayerConfig.ha_crash_retry_count) {

                        if (Build.VERSION.SDK_INT >= 9) {
                            prefs.edit().putBoolean("hardware_accelerate_state", false).apply();
                        } else {
                            prefs.edit().putBoolean("hardware_accelerate_state", false).commit();
                        }

                        turnOffCount = 0;
                        crashCount = 0;
                        ret = false;
                    } else if (turnOffCount > 0) {
                        ret = false;
                    }

                    // 读取 crash 标志后立刻清除
                    if (Build.VERSION.SDK_INT >= 9) {
                        prefs.edit().putBoolean("hardware_accelerate_crash", false).apply();
                    } else {
                        prefs.edit().putBoolean("hardware_accelerate_crash", false).commit();
                    }
                } else {
                    // Without a crash the counter keeps falling below zero; once it goes past
                    // -ha_crash_reset_interval (for example -11 with an interval of 10), both
                    // counters reset to 0.
                    turnOffCount = turnOffCount - 1;
                    // 超过重置间隔后清零计数
                    if (turnOffCount < -MediaPlayerConfig.PlayerConfig.ha_crash_reset_interval) {
                        turnOffCount = 0;
                        crashCount = 0;
                    }

                    if (turnOffCount > 0) {
                        ret = false;
                    }
                }

                Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy", "[isEnabledHWDec]" + "isCrash:" + isCrash
                        + ", crashCount:" + crashCount + ", turnOffCount:" + turnOffCount + ", HA enabled:" + ret
                        + ", ha_crash_retry_interval:" + MediaPlayerConfig.PlayerConfig.ha_crash_retry_interval
                        + ", ha_crash_retry_count:" + MediaPlayerConfig.PlayerConfig.ha_crash_retry_count
                        + ", ha_crash_reset_interval:" + MediaPlayerConfig.PlayerConfig.ha_crash_reset_interval);

                // 保存计数
                if (Build.VERSION.SDK_INT >= 9) {
                    prefs.edit().putInt("ha_crash_count", crashCount).apply();
                    prefs.edit().putInt("ha_turn_off_count", turnOffCount).apply();
                } else {
                    prefs.edit().putInt("ha_crash_count", crashCount).commit();
                    prefs.edit().putInt("ha_turn_off_count", turnOffCount).commit();
                }

                return ret;
            } catch (Exception e) {
                Logger.log("PlayerStrategy", e);
                Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy",
                        "[isEnabledHWDec] failed to get user setting: true by default");
            }
        } else {
            Logger.日志("PlayerStrategy.java", 0, 40, "PlayerStrategy",
                    "[isEnabledHWDec] Failed to get SharedPreferences");
        }

        // return default status
        return true;
    }

    public static int getHardwareErrorCount(Context appContext) {
        // Once loaded, the value is served from memory; setHardwareErrorCount keeps that memory
        // copy in step.
        if (PlayerStrategy.hardwareErrCount >= 0) {
            return PlayerStrategy.hardwareErrCount;
        }

        int err_count = 0;

        try {
            SharedPreferences sp = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences",
                    Context.MODE_PRIVATE);

            err_count = sp.getInt("hardware_total_err_count", 0);

            // The value is cached only on success, so a failed read returns 0 and the next call
            // tries again.
            PlayerStrategy.hardwareErrCount = err_count;
        } catch (Exception e) {
            Logger.log("PlayerStrategy", e);
        }

        return err_count;
    }

    public static void setHardwareErrorCount(Context appContext, int err_count) {
        try {

            // The memory copy is updated before the write, so getHardwareErrorCount sees the new
            // value even if persisting fails.
            PlayerStrategy.hardwareErrCount = err_count;

            SharedPreferences sp = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences",
                    Context.MODE_PRIVATE);

            sp.edit().putInt("hardware_total_err_count", err_count).commit();
        } catch (Exception e) {
            Logger.log("PlayerStrategy", e);
        }
    }

    public static boolean hasDolbyAudioDecoder(Context appContext) {
        if (dolbyCheckDone) {
            return hasDolbyCodec;
        }

        // A blacklisted device is reported as having no Dolby decoder without probing any codecs.
        if (isHwDecBlacklisted(appContext)) {
            dolbyCheckDone = true;
            hasDolbyCodec = false;
            return hasDolbyCodec;
        }

        boolean check = false;

        try {
            // Reflection is used to walk MediaCodecList, which is absent on older API levels; any
            // failure is swallowed and the result stays false but is still cached.
            Class<?> mediaCodecListClass = Class.forName("android.media.MediaCodecList");
            Method getCodecCountMethod = mediaCodecListClass.getDeclaredMethod("getCodecCount");
            Method getCodecInfoAtMethod = mediaCodecListClass.getDeclaredMethod("getCodecInfoAt", new Class[]{int.class});// Integer.TYPE
            Class<?> mediaCodecInfoClass = Class.forName("android.media.MediaCodecInfo");
            Method getSupportedTypesMethod = mediaCodecInfoClass.getDeclaredMethod("getSupportedTypes");
            int codecCount = ((Integer) getCodecCountMethod.invoke(null)).intValue();

            for (int codecIdx = 0; codecIdx < codecCount; ++codecIdx) {
                if (check) {
                    break;
                }

                Object codecInfo = getCodecInfoAtMethod.invoke(null, new Object[]{codecIdx});
                String[] enums = (String[]) getSupportedTypesMethod.invoke(codecInfo);

                for (int i = 0; i < enums.length; i++) {

                    // Both encoders and decoders count; the first codec listing audio/eac3 or
                    // audio/ec3 ends the search.
                    if (enums[i].equals("audio/eac3") || enums[i].equals("audio/ec3")) {
                        check = true;
                        break;
                    }
                }
            }
        } catch (Exception exception) {
        }

        hasDolbyCodec = check;
        dolbyCheckDone = true;

        return hasDolbyCodec;
    }

    public static boolean isDolbyDsStateSet() {
        if (dolbyPropCheckDone) {
            return dolbyPropEnabled;
        }

        String prop = null;

        try {
            Class<?> className = Class.forName("android.os.SystemProperties");
            Method method = className.getMethod("get", String.class);
            // Reads the hidden SystemProperties.get through reflection; if that fails, prop stays
            // null and the state counts as unset.
            prop = (String) method.invoke(className, "dolby.ds.state");
        } catch (Exception e) {
            Logger.log("PlayerStrategy", e);
        }

        // The state counts as set when the property value is non-null and not blank after
        // trimming.
        if ((prop != null) && (prop == null || !prop.trim().equals(""))) {
            dolbyPropEnabled = true;
        } else {
            dolbyPropEnabled = false;
        }

        dolbyPropCheckDone = true;

        return dolbyPropEnabled;
    }

    public static boolean isAvcHwDecoderAvailable() {
        if (avcCheckDone) {
            return hasAvcHwDecoder;
        }

        // The flag is set before probing, so the result is cached even when the API check or the
        // reflection fails.
        PlayerStrategy.avcCheckDone = true;

        if (DeviceUtils.getAndroidVersion() < 16) {
            return false;
        }

        try {
            Class<?> mediaCodecListClass = Class.forName("android.media.MediaCodecList");
            Method getCodecCountMethod = mediaCodecListClass.getDeclaredMethod("getCodecCount");

            Method getCodecInfoAtMethod = mediaCodecListClass.getDeclaredMethod("getCodecInfoAt", new Class[]{int.class});// Integer.TYPE

            Class<?> mediaCodecInfoClass = Class.forName("android.media.MediaCodecInfo");
            Method getSupportedTypesMethod = mediaCodecInfoClass.getDeclaredMethod("getSupportedTypes");
            Method getNameMethod = mediaCodecInfoClass.getDeclaredMethod("getName");
            Method isEncoderMethod = mediaCodecInfoClass.getDeclaredMethod("isEncoder");

            // Encoders and codecs whose name contains ".google" (checked in lower case) are
            // skipped; the first remaining codec that supports video/avc sets the result.
            int codecCount = ((Integer) getCodecCountMethod.invoke(null)).intValue();

            for (int codecIdx = 0; codecIdx < codecCount; ++codecIdx) {
                if (hasAvcHwDecoder) {
                    break;
                }

                Object codecInfo = getCodecInfoAtMethod.invoke(null, new Object[]{codecIdx});

                // 是否是编码器
                boolean bEncoder = ((Boolean) isEncoderMethod.invoke(codecInfo)).booleanValue();

                if (bEncoder) {
                    // 是编码器
                    continue;
                }

                // 忽略软件解码器
                String codecName = (String) getNameMethod.invoke(codecInfo);
                // 不取软解
                if (codecName.toLowerCase().contains(".google")) {
                    continue;
                }

                String[] enums = (String[]) getSupportedTypesMethod.invoke(codecInfo);

                for (int i = 0; i < enums.length; ++i) {
                    if (enums[i].equalsIgnoreCase("video/avc")) {
                        hasAvcHwDecoder = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("PlayerStrategy", e);
        }

        return hasAvcHwDecoder;
    }


    // 58880-59392  0xe600~0xe800
    public static boolean isDolbyEnabledRange(int pid) {
        // Both bounds are inclusive; for example, 58880 and 59392 return true, while 58879 returns
        // false.
        if (pid < 58880 || pid > 59392) {
            return false;
        } else {
            return true;
        }
    }

}
