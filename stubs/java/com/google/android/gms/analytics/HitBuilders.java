// Stand-in for com.google.android.gms.analytics.HitBuilders (Google's analytics service, not
// served here): each builder builds the parameter map of one hit for the local Tracker.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library, whose builders share a HitBuilder base class with a generic set(name, value)
 * and more setters, these builders have only the setters shown.
 */
public class HitBuilders {

    public static class ScreenViewBuilder {
        private final Map<String, String> map = new HashMap<>();

        public ScreenViewBuilder() {
            map.put("&t", "screenview");
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class EventBuilder {
        private final Map<String, String> map = new HashMap<>();

        public EventBuilder() {
            map.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            map.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            map.put("&ea", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class ExceptionBuilder {
        private final Map<String, String> map = new HashMap<>();

        public ExceptionBuilder() {
            map.put("&t", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            map.put("&exd", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            map.put("&exf", fatal ? "1" : "0");
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }
}
