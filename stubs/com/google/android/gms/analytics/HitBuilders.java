/*
 * Stand-in for Google Analytics' HitBuilders (Play services are not served here): an event hit
 * as a map of its fields.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> hit = new LinkedHashMap<String, String>();

        public EventBuilder(String category, String action) {
            // Plain key names; real event hits use "&t", "&ec" and "&ea".
            hit.put("type", "event");
            hit.put("category", category);
            hit.put("action", action);
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(hit);
        }
    }
}
