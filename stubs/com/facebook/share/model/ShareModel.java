// Stand-in for the Facebook SDK's share models (sign-in service, can't be had): each model keeps
// what it was built with as JSON, which ShareDialog records in com.facebook.FakeGraph.posts.
package com.facebook.share.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShareModel {

    final JSONObject json = new JSONObject();

    public JSONObject toJSONObject() {
        return json;
    }

    void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
