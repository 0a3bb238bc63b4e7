package com.tencent.renews.network.util;

public class SwitchConfig {

  /**
   *
   * @return current version
   */
  public static String getVersion() {
    // Fixed version string "2".
    return "2";
  }

  /**
   * 获取域名重定向映射
   * @param key 域名
   * @return 重定向后的域名，可能返回空
   */
  public static String getHostOverride(final String key) {
    // Always returns ""; callers must still allow a null result.
    return "";
  }

  /**
   * @return 是否启用http缓存
   */
  public static String getRewriteHost(final String host) {
    // No rewrite: the default resolver is used.
    return "";
  }

  public static boolean isUsbProxyEnabled() {
    return false;
  }

  public static int getUsbProxyPort() {
    return 0;
  }

  public static boolean isDnsRewriteEnabled() {
    return false;
  }

  public static String getSslSwitch() {
    // Neither "0", "1" nor "-1": requests keep their scheme.
    return "";
  }

  public static boolean isCacheEnabled() {
    return true;
  }

  /**
   * @return http中的最大重试次数
   */
  public static int getMaxRetryCount() {
    // Also used by NetLog as the minimum level written to its file.
    return 4;
  }

  /**
   * @return 是否启用预加载
   */
  public static boolean isPrefetchEnabled() {
    return false;
  }

  /***
   * 获取上报端口
   * @return 上报端口
   */
  public static int getReportPort () {
    return 8979;
  }

  /**
   * 沙盒模式
   */
  public static boolean isSandboxMode() {
    return false;
  }

  /**
   * 是否禁用http2
   */
  public static boolean isHttp2Disabled() {
    return false;
  }

  /**
   * Always false; QUIC is never disabled by this class.
   */
  public static boolean isQuicDisabled() {
    return false;
  }

}
