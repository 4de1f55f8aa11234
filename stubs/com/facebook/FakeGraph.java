// Stand-in for the Facebook Graph service (sign-in service, can't be had): a small in-memory store
// that GraphRequest answers from and that the dialogs record into.
// A test sets the login user (userId/userName, defaults from the system properties facebook.user.id
// and facebook.user.name), fills friends and received app requests (receiveRequest), reads what
// the game sent (sentRequests, posts), and calls reset() between tests.
package com.facebook;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FakeGraph {

    public static String userId = System.getProperty("facebook.user.id", "100000000000001");
    public static String userName = System.getProperty("facebook.user.name", "Local Player");
    // When set, login and the dialogs answer onCancel.
    public static boolean cancel;
    // Friends of the login user: id -> name.
    public static final Map<String, String> friends = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    // App requests, sent and received: {id "<request>_<recipient>", from{id,name}, to{id,name}, data, message, title}.
    public static final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();
    // Whom the user picks in a dialog that names no recipients (an invite); none picked answers onCancel.
    public static final List<String> picked = new CopyOnWriteArrayList<String>();
    // Graph POSTs {path, params} and dialog shares {dialog, type, content}.
    public static final List<JSONObject> posts = new CopyOnWriteArrayList<JSONObject>();

    private static long nextId = 700000000000001L;

    public static synchronized void reset() {
        userId = System.getProperty("facebook.user.id", "100000000000001");
        userName = System.getProperty("facebook.user.name", "Local Player");
        cancel = false;
        friends.clear();
        picked.clear();
        requests.clear();
        posts.clear();
        AccessTokenTracker.trackers.clear();
        AccessToken.current = null;
    }

    /** A friend sends the login user an app request; returns its full id "<request>_<user>". */
    public static synchronized String receiveRequest(String fromId, String fromName, String data) {
        String id = (nextId++) + "_" + userId;
        requests.add(request(id, fromId, fromName, userId, userName, data, "", ""));
        return id;
    }

    /** The dialogs' send: one request id for all recipients, as the SDK's result gives it. */
    public static synchronized String sendRequest(String data, String message, String title, List<String> recipients) {
        String requestId = "" + (nextId++);
        for (String to : recipients) {
            requests.add(request(requestId + "_" + to, userId, userName, to, friends.get(to), data, message, title));
        }
        return requestId;
    }

    public static List<JSONObject> sentRequests() {
        return select("from");
    }

    public static List<JSONObject> receivedRequests() {
        return select("to");
    }

    public static void record(JSONObject post) {
        posts.add(post);
    }

    /** A plain square picture for graph.facebook.com/{id}/picture. */
    public static byte[] picture(String id) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(80 + (id.hashCode() & 127), 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static synchronized GraphResponse answer(AccessToken token, String graphPath, Bundle params, HttpMethod method) {
        try {
            if (token == null) {
                return error("An active access token must be used");
            }
            String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
            JSONObject json = new JSONObject();
            if (method == HttpMethod.GET) {
                if (path.equals("me")) {
                    return new GraphResponse(user(userId, userName), null);
                } else if (path.equals("me/friends")) {
                    JSONArray data = new JSONArray();
                    synchronized (friends) {
                        for (Map.Entry<String, String> friend : friends.entrySet()) {
                            data.put(user(friend.getKey(), friend.getValue()));
                        }
                    }
                    return new GraphResponse(json.put("data", data), null);
                } else if (path.equals("me/apprequests")) {
                    return new GraphResponse(json.put("data", new JSONArray(receivedRequests())), null);
                } else if (friends.containsKey(path)) {
                    return new GraphResponse(user(path, friends.get(path)), null);
                }
                return error("Unknown path " + graphPath);
            } else if (method == HttpMethod.DELETE) {
                boolean deleted = false;
                for (JSONObject request : receivedRequests()) {
                    String id = request.getString("id");
                    if (id.equals(path) || id.startsWith(path + "_")) {
                        deleted |= requests.remove(request);
                    }
                }
                return deleted ? new GraphResponse(json.put("success", true), null) : error("Unknown request " + graphPath);
            }
            JSONObject values = new JSONObject();
            if (params != null) {
                for (String key : params.keySet()) {
                    values.put(key, params.getString(key));
                }
            }
            record(new JSONObject().put("path", graphPath).put("params", values));
            return new GraphResponse(json.put("id", userId + "_" + (nextId++)), null);
        } catch (JSONException e) {
            return error(e.toString());
        }
    }

    private static List<JSONObject> select(String side) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject request : requests) {
            if (userId.equals(request.optJSONObject(side).optString("id"))) {
                list.add(request);
            }
        }
        return list;
    }

    private static JSONObject request(String id, String fromId, String fromName, String toId, String toName,
                                      String data, String message, String title) {
        try {
            return new JSONObject().put("id", id).put("from", user(fromId, fromName)).put("to", user(toId, toName))
                    .put("data", data).put("message", message).put("title", title);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject user(String id, String name) throws JSONException {
        return new JSONObject().put("id", id).put("name", name == null ? "" : name);
    }

    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookRequestError(message));
    }
}
