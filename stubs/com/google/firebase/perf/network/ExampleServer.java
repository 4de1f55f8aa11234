// Stand-in for the game's own server (the *.example hosts the code names; can't be had): keeps its
// state in memory and answers in the formats the game's code parses. Reached through
// FirebasePerfUrlConnection. A test may fill or read the public maps, or call answer() as the game
// does, and calls reset() between tests.
//   fbrequest get ?requestid=a,b      -> "0", then a line "<requestid> <userid>,<userid>" per invite taken
//   fbrequest submit ?requestid&userid -> "0"; the user took the invite
//   challengeinfo (POST JSON method 1-4): 1 list the user's challenges, 2 send, 3 claim, 4 accept
//   friends' scores ?uid=a,b&mode=1    -> "0", then lines "<uid> <score> <levels>"; mode=2 stores one
//   POST {update:1, scr_fbid, scr_star} stores stars; {update:2, scr_friendids} lists them
package com.google.firebase.perf.network;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExampleServer {

    public static class Challenge {
        public String from;
        public String detail;
        // recipient -> 0 sent, 1 accepted, 2 claimed
        public final Map<String, Integer> status = new LinkedHashMap<String, Integer>();
        // recipient -> time of the last status change, ms
        public final Map<String, Long> statusTime = new HashMap<String, Long>();
    }

    // invite request id -> users who took it, in order
    public static final Map<String, List<String>> invitesTaken = new LinkedHashMap<String, List<String>>();
    // challenge (request) id -> challenge
    public static final Map<String, Challenge> challenges = new LinkedHashMap<String, Challenge>();
    // user id -> "<score> <completed levels>"
    public static final Map<String, String> scores = new LinkedHashMap<String, String>();
    // user id -> total stars
    public static final Map<String, Integer> stars = new LinkedHashMap<String, Integer>();

    public static synchronized void reset() {
        invitesTaken.clear();
        challenges.clear();
        scores.clear();
        stars.clear();
    }

    public static synchronized String answer(URL url, String method, String body) throws FileNotFoundException {
        try {
            Map<String, String> query = parseQuery(url.getQuery());
            String path = url.getPath();
            if (path.endsWith("igt_fbrequest_get.php")) {
                String result = "0\n";
                for (String requestId : query.get("requestid").split(",")) {
                    List<String> users = invitesTaken.get(requestId);
                    if (users != null && !users.isEmpty()) {
                        result += requestId + " " + join(users, ",") + "\n";
                    }
                }
                return result;
            } else if (path.endsWith("igt_fbrequest_submit.php")) {
                List<String> users = invitesTaken.get(query.get("requestid"));
                if (users == null) {
                    users = new ArrayList<String>();
                    invitesTaken.put(query.get("requestid"), users);
                }
                if (!users.contains(query.get("userid"))) {
                    users.add(query.get("userid"));
                }
                return "0\n";
            } else if (path.endsWith("challengeinfo_brainypanda.php")) {
                return challengeInfo(new JSONObject(body)).toString();
            } else if ("1".equals(query.get("mode"))) {
                String result = "0\n";
                for (String uid : query.get("uid").split(",")) {
                    if (scores.containsKey(uid)) {
                        result += uid + " " + scores.get(uid) + "\n";
                    }
                }
                return result;
            } else if ("2".equals(query.get("mode"))) {
                scores.put(query.get("uid"), query.get("score") + " " + query.get("complevels"));
                return "0\n";
            } else if (body.length() > 0 && new JSONObject(body).optInt("update") == 1) {
                JSONObject json = new JSONObject(body);
                stars.put(json.getString("scr_fbid"), json.getInt("scr_star"));
                return new JSONObject().put("success", "true").toString();
            } else if (body.length() > 0 && new JSONObject(body).optInt("update") == 2) {
                JSONArray data = new JSONArray();
                for (String id : new JSONObject(body).getString("scr_friendids").split(",")) {
                    if (stars.containsKey(id)) {
                        data.put(new JSONObject().put("scr_fbid", id).put("scr_star", "" + stars.get(id)));
                    }
                }
                return new JSONObject().put("success", "true").put("data", data).toString();
            }
        } catch (JSONException e) {
            return "{\"success\":\"false\",\"error\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        throw new FileNotFoundException(url.toString());
    }

    private static JSONObject challengeInfo(JSONObject request) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject result = new JSONObject().put("success", "true");
        Challenge challenge = challenges.get(request.optString("postid"));
        String userId = request.optString("userid");
        switch (request.getInt("method")) {
            case 1:
                JSONArray data = new JSONArray();
                for (Map.Entry<String, Challenge> entry : challenges.entrySet()) {
                    Challenge c = entry.getValue();
                    if (c.status.containsKey(userId)) {
                        data.put(new JSONObject().put("postid", entry.getKey()).put("status", "" + c.status.get(userId))
                                .put("status_updatetime", "" + c.statusTime.get(userId) / 1000));
                    }
                }
                return result.put("currtime", "" + now / 1000).put("data", data);
            case 2:
                challenge = new Challenge();
                challenge.from = request.getString("from");
                challenge.detail = request.getString("challenge_detail");
                for (String recipient : request.getString("recipients").split("~")) {
                    challenge.status.put(recipient, 0);
                    challenge.statusTime.put(recipient, now);
                }
                challenges.put(request.getString("postid"), challenge);
                return result;
            case 3:
                // Only an accepted challenge can be claimed, once.
                if (challenge == null || !Integer.valueOf(1).equals(challenge.status.get(userId))) {
                    return result.put("success", "false");
                }
                challenge.status.put(userId, 2);
                challenge.statusTime.put(userId, now);
                return result;
            case 4:
                // Accepting starts the recipient's 24 h; accepting again keeps the first time. The
                // time is in ms here, as the game reads it without scaling (method 1 sends seconds).
                if (challenge == null || !challenge.status.containsKey(userId) || challenge.status.get(userId) == 2) {
                    return result.put("success", "false");
                }
                if (challenge.status.get(userId) == 0) {
                    challenge.status.put(userId, 1);
                    challenge.statusTime.put(userId, now);
                }
                return result.put("data", new JSONObject().put("statusupdate_time", "" + challenge.statusTime.get(userId)));
        }
        return result.put("success", "false");
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    values.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return values;
    }

    private static String join(List<String> values, String separator) {
        String result = "";
        for (int i = 0; i < values.size(); i++) {
            result += (i > 0 ? separator : "") + values.get(i);
        }
        return result;
    }
}
