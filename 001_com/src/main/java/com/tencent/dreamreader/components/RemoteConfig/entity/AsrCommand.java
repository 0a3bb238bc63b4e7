/*
 * Maps a recognized speech string to one of a fixed set of command keys, such as play, pause, next
 * or search, and returns the matched phrase or null. matchCmd first tries the built-in phrase for
 * the key in matchDefault. If that fails, it falls back to the phrase list stored under the same
 * key in the remote config's ASR command map. The keys timed and search match by prefix and return
 * the matched prefix, so words after it are ignored. Every other key needs an exact match and
 * returns the input unchanged.
 */
package com.tencent.dreamreader.components.RemoteConfig.entity;

import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper;
import com.tencent.news.utils.lang.ListUtils;
import com.tencent.news.utils.format.Md5Utils;

import java.util.HashMap;
import java.util.List;

public class AsrCommand extends HashMap<String, List<String>> {
    /**
     * Returns the one built-in phrase for cmd when asr equals it. A mismatch or an unknown key
     * gives null, and the remote list is never consulted here.
     */
    private static String matchDefault(String cmd, String asr) {
        if (Md5Utils.isEmpty(cmd) || Md5Utils.isEmpty(asr)) {
            return null;
        }
        if ("play".equals(cmd)) {
            if ("\u64ad\u653e".equals(asr)) {
                return asr;
            }
        } else if ("pause".equals(cmd)) {
            if ("\u6682\u505c".equals(asr)) {
                return asr;
            }
        } else if ("pre".equals(cmd)) {
            if ("\u4e0a\u4e00\u9996".equals(asr)) {
                return asr;
            }
        } else if ("next".equals(cmd)) {
            if ("\u4e0b\u4e00\u9996".equals(asr)) {
                return asr;
            }
        } else if ("louder".equals(cmd)) {
            if ("\u5927\u58f0\u70b9".equals(asr)) {
                return asr;
            }
        } else if ("lower".equals(cmd)) {
            if ("\u5c0f\u58f0\u70b9".equals(asr)) {
                return asr;
            }
        } else if ("summary".equals(cmd)) {
            if ("\u64ad\u7cbe\u534e".equals(asr)) {
                return asr;
            }
        } else if ("tts".equals(cmd)) {
            if ("\u64ad\u5168\u6587".equals(asr)) {
                return asr;
            }
        } else if ("timed".equals(cmd)) {
            // Prefix test: any asr that begins with this phrase matches, and the return value is
            // the phrase itself, not the full input.
            if (asr.startsWith("\u5b9a\u65f6")) {
                return "\u5b9a\u65f6";
            }
        } else if ("stopTimed".equals(cmd)) {
            if ("\u5173\u95ed\u5b9a\u65f6".equals(asr)) {
                return asr;
            }
        } else if ("faster".equals(cmd)) {
            if ("\u5feb\u4e00\u70b9".equals(asr)) {
                return asr;
            }
        } else if ("slower".equals(cmd)) {
            if ("\u6162\u4e00\u70b9".equals(asr)) {
                return asr;
            }
        } else if ("speedReset".equals(cmd)) {
            if ("\u6b63\u5e38\u8bed\u901f".equals(asr)) {
                return asr;
            }
        } else if ("search".equals(cmd) && asr.startsWith("\u6211\u60f3\u542c")) {
            return "\u6211\u60f3\u542c";
        }
        return null;
    }

    /**
     * Names the keys whose remote phrases are matched by prefix in matchCmd. These are the same
     * two keys that matchDefault matches by prefix.
     */
    private static boolean isStartWithCmd(String cmd) {
        return "timed".equals(cmd) || "search".equals(cmd);
    }

    public static boolean match(String cmd, String asr) {
        return !Md5Utils.isEmpty(matchCmd(cmd, asr));
    }

    public static String matchCmd(String cmd, String asr) {
        if (Md5Utils.isEmpty(cmd) || Md5Utils.isEmpty(asr)) {
            return null;
        }
        // Built-in phrases win: a remote list can add phrases for a key but cannot stop the
        // built-in phrase from matching.
        String defaultCmd = matchDefault(cmd, asr);
        if (!Md5Utils.isEmpty(defaultCmd)) {
            return defaultCmd;
        }
        // A null config or a null map means no remote phrases exist, so only built-in phrases can
        // match.
        RemoteConfig config = RemoteConfigHelper.getInstance().getConfig();
        if (config == null || config.getAsrCommandMap() == null) {
            return null;
        }
        List<String> cmdList = config.getAsrCommandMap().get(cmd);
        if (ListUtils.isEmpty(cmdList)) {
            return null;
        }
        if (isStartWithCmd(cmd)) {
            // List order decides the result: the first item that asr starts with is returned. With
            // items "ab" then "a", the input "abc" returns "ab".
            for (String commandItem : cmdList) {
                if (asr.startsWith(commandItem)) {
                    return commandItem;
                }
            }
            return null;
        } else if (cmdList.contains(asr)) {
            return asr;
        } else {
            return null;
        }
    }
}
