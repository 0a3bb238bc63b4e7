/*
 * Gives implementers a string-keyed attribute store whose map is created on the first put, so
 * reads before any put return the caller's default.
 */
package com.tencent.renews.network.base.command;

import java.util.HashMap;

public interface Attributed {
    class AttributeMap {
        private HashMap<String, Object> attributes;

        /**
         * A key stored with a null value returns null, not the default, because containsKey rather
         * than a null check decides.
         */
        public Object getAttribute(String key, Object theDefault) {
            if (attributes != null && attributes.containsKey(key)) {
                return attributes.get(key);
            }
            return theDefault;
        }

        public void putAttribute(String key, Object value) {
            if (attributes == null) {
                attributes = new HashMap<>();
            }
            attributes.put(key, value);
        }
    }
}
