// Stand-in for the Facebook SDK's GraphObject: a view of a JSON object.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    Object getProperty(String propertyName);

    JSONObject getInnerJSONObject();

    final class Factory {
        public static GraphObject create(final JSONObject json) {
            return new GraphObject() {
                @Override
                public Object getProperty(String propertyName) {
                    // Nested JSON comes back raw here, where the SDK wraps it as graph objects.
                    return json.opt(propertyName);
                }

                @Override
                public JSONObject getInnerJSONObject() {
                    return json;
                }
            };
        }
    }
}
