/*
 * Gives NetSystem a priority code for each URL: 13 when the URL contains any listed product path,
 * otherwise 15. ExecutorProvider in NetworkInitializer turns 13 into its own pool lane.
 */
package com.tencent.dreamreader.modules.network;

import com.tencent.renews.network.NetSystem;

/**
 * 根据url确定请求的类型值
 */
public class UrlTypeResolver implements NetSystem.HostResolver {
    private static final String[] productPaths;

    static {
        productPaths = new String[]{
                "v1/product/lists"
        };
    }


    /**
     * 判断url是否包含指定的接口路径
     */
    private static boolean containsProductPath(String url) {
        for (int i = 0; i < productPaths.length; i++) {
            // A null URL never matches and gets 15. The test is a substring match, so the path
            // appearing anywhere in the URL, including the query, counts.
            if (url != null && url.contains(productPaths[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getHostPriority(String url) {
        if (containsProductPath(url)) {
            return 13;
        }
        return 15;
    }
}
