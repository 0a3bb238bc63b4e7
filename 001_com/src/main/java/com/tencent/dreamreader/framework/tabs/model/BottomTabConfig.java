/*
 * Serializable bottom-tab settings: TabFactory matches type to pick the kind of tab and uses name
 * as its title.
 */
package com.tencent.dreamreader.framework.tabs.model;

import java.io.Serializable;

/**
 * <p>
 * Title: com.tencent.dreamreader.framework.tabs.model.BottomTabConfig
 * <p>
 * Description: 底部Tab配置类
 */
public class BottomTabConfig implements Serializable {

    public String type;
    public String name;
    private static final long serialVersionUID = 2278883678401667148L;

    public BottomTabConfig() {
    }

    public BottomTabConfig(String type, String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public String toString() {
        // Null fields print as empty strings, so type null and name "Me" give
        // BottomTabConfig{type='', name='Me'}.
        return "BottomTabConfig{" +
                "type='" + (type == null ? "" : type) + '\'' +
                ", name='" + (name == null ? "" : name) + '\'' +
                '}';
    }
}
