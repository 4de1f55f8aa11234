/*
 * Loads the current user's app requests from the Facebook Graph API, sorts them into type 1/2
 * records (challenges) and type 4 records (pendingChallenges), deletes each handled request
 * through the Graph API, and sends challenge calls as JSON POSTs to a challenge server.
 * loadFacebookRequests fills the collections and deletes duplicates straight away. processRequests
 * then deletes every accepted record, and the delete callback counts completions against
 * totalRequests and runs per-type follow-ups: type 3 notifies a submit endpoint and type 4 calls
 * claimReward. All state is static and shared with FacebookController, and results reach the UI as
 * uiHandler message codes.
 */
package app.social.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeManager {
    /**
     * Type 1 and 2 records accepted by the latest load; emptied at the start of each load and
     * again when a processRequests batch finishes.
     */
    protected static List<ContactRecord> challenges = new ArrayList<ContactRecord>();
    /**
     * Copy of challenges.size(), refreshed after a load and after a finished delete batch.
     */
    protected static int challengeCount;
    /**
     * Type 4 records keyed by the full request id (requestId); a type 4 delete callback removes
     * its entry.
     */
    protected static Map<String, ContactRecord> pendingChallenges = new HashMap<String, ContactRecord>();

    /**
     * totalRequests is set by processRequests before any delete starts, and each non-duplicate
     * delete callback raises completedRequests; the batch ends when the two are equal.
     */
    protected static int totalRequests = 0;
    protected static int completedRequests = 0;
    /**
     * Raw "data" strings of the type 4 requests seen in the current load, matched
     * case-insensitively by isSeen so a repeated challenge payload is deleted, not stored twice.
     */
    private static List<String> seenDataIds = new ArrayList<String>();

    /**
     * On a new thread, posts method 4 with the post id and the current user id, then applies the
     * reply to the timer stored under the key `pending` in FacebookController.challengeTimers. Any
     * exception, including a missing timer entry, is printed and skips the message sent to
     * uiHandler.
     */
    protected static void updateChallengeStatus(final String pending) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    // Only the part before the first "_" is sent as postid, e.g. "123_456" gives
                    // "123".
                    String[] data = pending.split("_");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", 4);
                    jsonObject.put("postid", data[0]);
                    jsonObject.put("userid", FacebookController.getCurrentUserId());
                    URL url = new URL("https://www.studio.example/fb/android/igt_brainypanda_challenge/challengeinfo_brainypanda.php");
                    // The connection is wrapped by Firebase Performance so the request is
                    // measured; both timeouts are 15 000 ms.
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(15000);
                    OutputStreamWriter outStream = new OutputStreamWriter(urlConnection.getOutputStream());
                    outStream.write(jsonObject.toString());
                    outStream.flush();
                    StringBuilder builder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    String response = builder.toString();
                    JSONObject result = new JSONObject(response);
                    System.out.println("Result Bug 1" + result.getString("success"));
                    // Boolean.parseBoolean is true only for the text "true" in any case; every
                    // other value, including a missing success flag's exception path aside, takes
                    // the else branch.
                    if (Boolean.parseBoolean(result.getString("success"))) {
                        JSONObject playData = result.getJSONObject("data");
                        // The server's statusupdate_time becomes the timer's lastCheckTime, which
                        // claimReward later compares against lastInviteTime.
                        SocialSettings ts = FacebookController.challengeTimers.get(pending);
                        ts.lastCheckTime = Long.parseLong(playData.getString("statusupdate_time"));
                        ts.dayCount = FacebookController.winChallengeCredits;
                        FacebookController.setPendingInvite(pending);
                    } else {
                        // On a failed status check, setInvitation is called for the timer's user
                        // and both its success and error callbacks lead to onLogout(140).
                        FacebookController.setInvitation(FacebookController.challengeTimers.get(pending).userId, true, new FacebookController.InvitationListener() {
                            @Override
                            public void onComplete(int i) {
                                FacebookController.logoutListener.onLogout(140);
                            }

                            @Override
                            public void onError(int i) {
                                FacebookController.logoutListener.onLogout(140);
                            }
                        });
                    }
                    // Message 100 is sent after either branch, as long as nothing above threw.
                    FacebookController.uiHandler.sendEmptyMessage(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();

    }

    /**
     * Posts method 3 for the challenge on a new thread and, on a successful reply, grants full or
     * half credits, stores the counts in preferences and drops the timer entry. The timer is
     * looked up and removed under FacebookController.pendingInviteId, while the parameter supplies
     * only the post id.
     */
    protected static void claimReward(final String pendingInviteId) {
        // Read on the calling thread: a request reload that ends while the claim is in flight
        // rebuilds the timer map without this (deleted) challenge.
        final SocialSettings settings = FacebookController.challengeTimers.get(FacebookController.pendingInviteId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    // The post id is the parameter's prefix before the first "_", the same split
                    // deleteRequest uses.
                    String[] data = pendingInviteId.split("_");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", 3);
                    jsonObject.put("postid", data[0]);
                    jsonObject.put("userid", FacebookController.getCurrentUserId());
                    URL url = new URL("https://www.studio.example/fb/android/igt_brainypanda_challenge/challengeinfo_brainypanda.php");
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(15000);
                    OutputStreamWriter outStream = new OutputStreamWriter(urlConnection.getOutputStream());
                    outStream.write(jsonObject.toString());
                    outStream.flush();
                    StringBuilder builder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    String response = builder.toString();
                    JSONObject result = new JSONObject(response);
                    // When the reply is not a success, no credits are granted and the timer entry
                    // is kept.
                    if (Boolean.parseBoolean(result.getString("success"))) {
                        if (settings != null) {
                            // When invitationPending is false, the listener gets onError(0) and no
                            // preference is changed.
                            if (FacebookController.invitationPending) {
                                // within 24 hours of the status update the full reward is granted
                                long timeRemaining = settings.lastCheckTime + 86400000 - settings.lastInviteTime;
                                // Example: lastCheckTime 1 000 000 and lastInviteTime 50 000 000
                                // give 1 000 000 + 86 400 000 − 50 000 000 = 37 400 000 > 0, the
                                // full winChallengeCredits. A lastInviteTime of 90 000 000 gives
                                // −2 600 000, and a result of exactly 0 also falls to the
                                // halfWinCredits branch.
                                if (timeRemaining > 0) {
                                    int numberOfWinsWithin24h = FacebookController.prefs.getInt("challengeWinWithinTimeCredits", 0);
                                    FacebookController.prefsEditor.putInt("challengeWinWithinTimeCredits", numberOfWinsWithin24h + 1);
                                    int coinCountsWonByChallenges = FacebookController.prefs.getInt("coinCountsWonByChallenges", 0);
                                    FacebookController.prefsEditor.putInt("coinCountsWonByChallenges", coinCountsWonByChallenges + FacebookController.winChallengeCredits);
                                    FacebookController.invitationListener.onComplete(FacebookController.winChallengeCredits);
                                } else {
                                    int challengeWinCredits = FacebookController.prefs.getInt("challengeWinCredits", 0);
                                    FacebookController.prefsEditor.putInt("challengeWinCredits", challengeWinCredits + 1);
                                    int coinCountsWonByChallenges = FacebookController.prefs.getInt("coinCountsWonByChallenges", 0);
                                    FacebookController.prefsEditor.putInt("coinCountsWonByChallenges", coinCountsWonByChallenges + FacebookController.halfWinCredits);
                                    FacebookController.invitationListener.onComplete(FacebookController.halfWinCredits);
                                }
                                // totalChallengeCount rises by one in both credit branches.
                                int totalGamePlayed = FacebookController.prefs.getInt("totalChallengeCount", 0);
                                FacebookController.prefsEditor.putInt("totalChallengeCount", totalGamePlayed + 1);
                                // One commit writes the counters queued in either branch together
                                // with the total count, synchronously on this worker thread.
                                FacebookController.prefsEditor.commit();
                            } else {
                                FacebookController.invitationListener.onError(0);
                            }
                        }
                        // The entry is removed on every successful reply, even when settings was
                        // null or invitationPending was false.
                        FacebookController.challengeTimers.remove(FacebookController.pendingInviteId);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Issues an async Graph DELETE for the request and, in its callback, runs the follow-up for
     * the record's type. fromDuplicate marks deletes made while loading: they are not counted
     * toward the batch and never send the requests-sent notice or claim a reward.
     */
    protected static void deleteRequest(final ContactRecord data, final int type, final boolean fromDuplicate) {
        GraphRequest request;
        // Graph is addressed with the id's prefix before the first "_". Without an access token no
        // request is made, the callback never runs and completedRequests is not advanced.
        String[] dataId = data.requestId.split("_");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && dataId.length > 0) {
            request = new GraphRequest(accessToken, dataId[0], null, HttpMethod.DELETE, new
                    GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            if (fromDuplicate) System.out.println("Type Duplicate deleted");
                            // The count rises before the raw-response check, so a null raw
                            // response returns after counting but before the batch-completion
                            // check below.
                            if (!fromDuplicate) completedRequests++;
                            if (response.getRawResponse() == null)
                                return;


                            // Type 1 tells requestsListener the requests were sent. Type 2 has no
                            // follow-up. Type 3 reports the request to the submit endpoint.
                            if (1 == type) {
                                if (!fromDuplicate && FacebookController.requestsListener != null)
                                    FacebookController.requestsListener.onRequestsSent();

                                System.out.println("Type onSuccess Donate ");
                            } else if (2 == type) {
                                // nothing to do for this type
                            } else if (3 == type) {
                                System.out.println("Type onSuccess Invited");
                                markRequestSubmitted(data);
                            } else if (type == 4) {
                                // A deleted type 4 request leaves the pending map and, unless it
                                // is a duplicate, then claims its reward by the same full id.
                                pendingChallenges.remove(data.requestId);
                                if (!fromDuplicate) claimReward(data.requestId);
                            }
                            // Example: with totalRequests 3, the third non-duplicate callback
                            // makes completedRequests 3. Message 2 is then sent and both counters
                            // reset to 0, so a later processRequests starts fresh.
                            if (!fromDuplicate && completedRequests == totalRequests) {
                                FacebookController.uiHandler.sendEmptyMessage(2);
                                completedRequests = 0;
                                totalRequests = 0;
                                System.out.println("Type Success ");
                                // challenges is emptied here because every accepted record has now
                                // been deleted on Graph.
                                if (challenges != null) {
                                    challenges.clear();
                                    challengeCount = challenges.size();
                                }
                            }

                        }
                    }
            );
            request.executeAsync();
        }
    }

    /**
     * Reports a type 3 request to the submit endpoint with an HTTP GET on a new thread, using the
     * request id's prefix before "_" and the current user id as query parameters. A null record
     * does nothing.
     */
    private static void markRequestSubmitted(ContactRecord data) {
        if(data != null)
        {
            String[] d = data.requestId.split("_");
            final String requestId = d[0];
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url2 = "https://www.studio.example/fb/android/fbrequest/igt_fbrequest_submit.php" + "?requestid=" + requestId + "&userid=" + FacebookController.getCurrentUserId();
                        URL url = new URL(url2);
                        HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        urlConnection.getContentLength();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String line = "";
                        String result = "";
                        while ((line = reader.readLine()) != null) {
                            // Blank lines are dropped and each kept line ends with "\n"; an empty
                            // body leaves result "" and charAt(0) throws, which the catch prints.
                            if (line.trim().length() != 0) {
                                result += line + "\n";
                            }
                        }
                        if (result != null) {
                            Integer.parseInt("" + result.charAt(0));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Linear, case-insensitive scan of seenDataIds; an empty list yields false.
     */
    private static boolean isSeen(String data) {
        boolean exist = false;
        for (int i = 0; i < seenDataIds.size(); i++) {
            if (seenDataIds.get(i).equalsIgnoreCase(data)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Type 3 records are never duplicates either, since only matching 1/1 or 2/2 pairs return
     * true.
     */
    private static boolean isDuplicate(ContactRecord newObj) {
        // a type 1 or type 2 request from a sender that already has one of the same type is a duplicate
        if (newObj.requestType == 4) {
            return false;
        }
        // Only records already accepted into challenges during this load are compared, so the
        // first request from a sender is kept and later ones of the same type are deleted.
        for (int i = 0; i < challenges.size(); i++) {
            ContactRecord o = challenges.get(i);
            // senderId holds the sender's id from the request's "from" object.
            if (o.senderId.equalsIgnoreCase(newObj.senderId)) {
                if (newObj.requestType == 2 && o.requestType == 2) {
                    return true;
                } else if (newObj.requestType == 1 && o.requestType == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the delete batch: message 1 goes out first, then every record is deleted with
     * fromDuplicate false so each callback counts toward totalRequests. A null list sends only
     * message 1. An empty list sets totalRequests to 0 but starts no deletes, so message 2 never
     * follows.
     */
    protected static void processRequests(List<ContactRecord> requests) {
        FacebookController.uiHandler.sendEmptyMessage(1);
        if (requests != null) {
            // The total is set before any delete starts, because a callback could otherwise
            // compare against an old total.
            totalRequests = requests.size();
            completedRequests = 0;
            System.out.println("Type total request = " + totalRequests);
            for (int i = 0; i < requests.size(); i++) {
                System.out.println("Type = " + requests.get(i).requestType);
                deleteRequest(requests.get(i), requests.get(i).requestType, false);
            }
        }

    }

    /**
     * Fetches /me/apprequests with from, data and id fields and rebuilds challenges,
     * pendingChallenges and seenDataIds from the reply. On a Graph error the callback changes
     * nothing, and without an access token no request is made.
     */
    protected static void loadFacebookRequests() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            FacebookController.needsLikeSync = false;
            Bundle params = new Bundle();
            params.putString("fields", "from,data,id");
            GraphRequest request = new GraphRequest(accessToken, "/me/apprequests",
                    params, HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(final GraphResponse response) {
                            if (response.getError() != null) {

                            } else {
                                // Both collections and seenDataIds are emptied only after a
                                // successful reply, so each load replaces the previous one.
                                if (ChallengeManager.challenges != null)
                                    ChallengeManager.challenges.clear();

                                if (pendingChallenges != null)
                                    pendingChallenges.clear();

                                JSONObject obj = response.getJSONObject();
                                JSONArray array = null;
                                seenDataIds.clear();
                                try {
                                    array = obj.getJSONArray("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // A JSONException on one item prints and skips only that item; the
                                // loop goes on with the next.
                                for (int i = 0; i < array.length(); i++) {
                                    try {
                                        JSONObject item = (JSONObject) array.get(i);
                                        ContactRecord gr = new ContactRecord();
                                        JSONObject fromObj = item.getJSONObject("from");
                                        gr.senderId = fromObj.getString("id");
                                        gr.senderName = fromObj.getString("name");
                                        // requestId keeps the full request id; deletes and the
                                        // pending map rely on it.
                                        gr.requestId = item.getString("id");
                                        System.out.println(" ====================== data from fb " + item.getString("data") + " " + gr.senderName);
                                        // parseRequestData sets type, item, amount and message,
                                        // and already deletes type 3 requests, which then enter
                                        // neither collection.
                                        gr = parseRequestData(gr, item.getString("data"));

                                        // Duplicates are deleted with fromDuplicate true, which
                                        // keeps them out of the batch count.
                                        if (isDuplicate(gr)) {
                                            deleteRequest(gr, gr.requestType, true);
                                        } else {
                                            if (gr.requestType == 1 || gr.requestType == 2) {
                                                challenges.add(gr);
                                            } else if (gr.requestType == 4) {
                                                // The first type 4 request with a given data string
                                                // goes into pendingChallenges under its full id; a
                                                // later one with the same data, ignoring case, is
                                                // deleted.
                                                if (isSeen(item.getString("data"))) {
                                                    deleteRequest(gr, gr.requestType, true);
                                                } else {
                                                    pendingChallenges.put(gr.requestId, gr);
                                                }
                                                // The data string is recorded for both kept and
                                                // deleted type 4 requests.
                                                seenDataIds.add(item.getString("data"));
                                            }
                                        }
                                    } catch (JSONException ee) {
                                        ee.printStackTrace();
                                    }
                                }
                                // Message 14 follows once challengeCount matches the rebuilt list.
                                challengeCount = challenges.size();
                                FacebookController.uiHandler.sendEmptyMessage(14);
                            }
                        }
                    }
            );
            request.executeAsync();
        }
    }

    /**
     * Splits the "~"-separated data into item, type and extra fields. For example "coin~1~5" gives
     * item "coin", type 1, amount 5 and message "sent you 5 coin". "coin~2~1" gives "asked you a
     * coin", because an amount of 1 or less uses the singular wording.
     */
    private static ContactRecord parseRequestData(ContactRecord ur, String data) {
        String splt1st = "~";

        String[] spl = data.split(splt1st);
        ur.item = spl[0];
        // The type is always read from the second field, so data with no "~" throws here, which
        // the item-level JSONException catch does not handle.
        ur.requestType = Integer.parseInt(spl[1]);
        if (ur.requestType == 1) {
            ur.amount = Integer.parseInt(spl[2]);
            if (ur.amount <= 1) {
                ur.message = "sent you a " + ur.item;
            } else {
                ur.message = "sent you " + ur.amount + " " + ur.item;
            }
        } else if (ur.requestType == 2) {

            ur.amount = Integer.parseInt(spl[2]);

            if (ur.amount <= 1) {
                ur.message = "asked you a " + ur.item;
            } else {
                ur.message = "asked you " + ur.amount + " " + ur.item;
            }
        }else if (ur.requestType == 3) {
            // Type 3 requests are deleted while parsing, as duplicates, so the load never stores
            // them and the delete callback still reports them through markRequestSubmitted.
            deleteRequest(ur, ur.requestType, true);
        }else if (ur.requestType == 4) {
            // For type 4, item is rebuilt from the third and fourth fields, e.g. "x~4~p~q" gives
            // item "p~q", replacing the first field.
            ur.item = spl[2] + "~" + spl[3];
        }
        return ur;
    }

    /**
     * Sends a new challenge (method 2) to the challenge server on a new thread, with the post id,
     * the joined recipient ids, the current user as sender and the challenge details.
     */
    protected static void sendChallenge(final String id, final List<String> recipients, final String details) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    String selected = "";
                    // Recipients are joined with "~", e.g. ["a","b","c"] becomes "a~b~c"; an empty
                    // list sends "".
                    for (int i = 0; i < recipients.size(); i++) {
                        selected += recipients.get(i);
                        if (i != (recipients.size() - 1)) {
                            selected += "~";
                        }
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", 2);
                    jsonObject.put("postid", id);
                    jsonObject.put("recipients", selected);
                    jsonObject.put("from", FacebookController.getCurrentUserId());
                    jsonObject.put("challenge_detail", details);

                    URL url = new URL("https://www.studio.example/fb/android/igt_brainypanda_challenge/challengeinfo_brainypanda.php");
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(15000);
                    OutputStreamWriter outStream = new OutputStreamWriter(urlConnection.getOutputStream());
                    outStream.write(jsonObject.toString());
                    outStream.flush();
                    StringBuilder builder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    String response = builder.toString();
                    JSONObject result = new JSONObject(response);
                    Boolean.parseBoolean(result.getString("success"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }
}
