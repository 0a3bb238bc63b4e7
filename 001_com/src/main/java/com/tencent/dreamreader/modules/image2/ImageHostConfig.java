/*
 * Supplies the host sets that FrescoNetworkFetcher matches to add webp, sharp or tracking
 * parameters.
 */
package com.tencent.dreamreader.modules.image2;

import java.util.Set;

public interface ImageHostConfig {

    public Set<String> getWebpHosts();

    public Set<String> getImageTrackingHosts();

    public Set<String> getSharpPHosts();
}
