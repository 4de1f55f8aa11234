/*
 * Keeps one process-wide Facebook session for a game: login and permission requests through the
 * Facebook SDK, the player's profile and friend list from Graph API calls, and challenge and
 * request data exchanged with a remote web service over HTTP. initialize must run first, on a
 * thread with a Looper. It opens preferences, reads resource strings, creates the collections and
 * the two Handlers, and registers an AccessTokenTracker and a login callback. Network work runs in
 * Graph async callbacks or plain threads, which hand results back by sending numbered messages to
 * uiHandler or messageHandler so that timers, dialogs and sharing run on that Looper. Deferred
 * work is requested through boolean flags and carried out by processPendingUpdates, which does
 * nothing until the controller counts as initialized.
 */
package app.social.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so the whole process shares one controller state. initialize
 * creates the collections, handlers, preferences and callback manager that most other methods
 * dereference, so it must be called before them.
 */
@SuppressWarnings("deprecation")
public class FacebookController {

    /**
     * Each listener lives in a static field, so a setter or a call that takes a listener replaces
     * the previous one for the whole process.
     */
    protected static RequestsListener requestsListener;
    protected static PhotoListener photoListener;
    private static LoginListener loginListener;
    protected static FriendActionListener friendActionListener;
    private static FriendsLoadedListener friendsLoadedListener;
    private static FirstTimeListener firstTimeListener;
    protected static InvitationListener invitationListener;

    /**
     * messageHandler handles the challenge-timer messages 0, 1 and 3, and uiHandler handles the
     * profile, dialog, request, share and friend-detail messages. Both bind to the Looper of the
     * thread that calls initialize.
     */
    private static Handler messageHandler;
    protected static Handler uiHandler;

    /**
     * Set by initWithFriends and handed to FriendCache.cacheFriendPictures when the friend list
     * loads.
     */
    protected static ArrayList<FriendRecord> friendProfiles;
    /**
     * Filled by shuffleFriendSelection and walked by resetFriendFlags to clear each record's
     * isSelected mark.
     */
    protected static List<String> selectedFriends;
    protected static List<String> allFriendNames;
    private static List<String> requestedIds;
    private static FriendRecord myProfile;
    /**
     * Ids queued here are handed to FriendCache.evictAndCache and the list is emptied by
     * syncRequestIds.
     */
    private static List<String> pendingEvictions;

    /**
     * While true, the next successful login result counts as a permission grant and goes to
     * friendActionListener rather than starting a fresh profile load.
     */
    private static boolean pendingPermissionRequest;

    protected static AccessTokenTracker accessTokenTracker;
    protected static List<String> publishPermissions;
    protected static List<String> readPermissions;
    protected static ErrorListener errorListener;

    /**
     * lastLoginAttempt backs the 20-second login throttle, lastPublishTime the once-a-day publish
     * check, and lastRequestTime the 2-second throttle in syncRequestIds.
     */
    private static long lastLoginAttempt = 0;
    private static long lastPublishTime = 0;
    private static long lastRequestTime = 0;

    /**
     * fetchFriendDetails appends to this list in query order and loadFriendPhoto reads it back by
     * friendIndex, so the two chains depend on that order.
     */
    static final List<FriendAvatar> fetchedUsers = new ArrayList<FriendAvatar>();
    protected static ArrayList<String> friendIds;
    protected static Map<String, SocialSettings> challengeTimers;
    private static List<FriendRecord> sortedFriends;
    /**
     * Both flags are consumed and cleared by processPendingUpdates.
     */
    private static boolean needsListSort;
    private static boolean needsFriendShuffle;
    private static String currentUserId;
    protected static boolean loggedIn = false;
    /**
     * Cleared when login starts. It is set again by onActivityResult, logout, initialize, or by
     * login itself once 20 seconds have passed since the last attempt.
     */
    private static boolean loginAllowed;
    private static int screenWidth;

    protected static boolean firstTimeUser;
    private static boolean isReconnecting;
    /**
     * Set together through setFlags and consumed by processPendingUpdates. needsLikeSync is never
     * cleared there, so it repeats on each pass while it stays true.
     */
    static boolean needsRequestCheck = false;
    static boolean needsFriendsPush = false;
    static boolean needsChallengeSync = false;
    static boolean needsLikeSync = false;

    /**
     * Persisted under "igt_key_last_dp_updated" and used to refresh friend pictures at most every
     * two days.
     */
    private static long lastDpUpdateTime;
    protected static long lastSyncTime;
    protected static long lastInviteUpdateTime;
    private static String previousUserId;
    protected static boolean invitationPending;
    /**
     * processPendingUpdates returns early until this is true. It becomes true when the friend list
     * finishes loading, when an access token appears, or at initialize if the first-time
     * preference was already stored.
     */
    private static boolean initialized;

    protected static HashMap<String, FriendRecord> friendsById;
    protected static Context context;
    private static RelativeLayout layout;
    /**
     * Shared cursor for both the friend-detail chain and the photo chain. The detail chain resets
     * it to 0 before it hands over to the photo chain.
     */
    private static int friendIndex;
    /**
     * Must be filled before uiHandler message 13 is sent. fetchFriendDetails reads it by
     * friendIndex.
     */
    private static List<String> friendsToQuery = new ArrayList<String>();
    /**
     * initialize sets this to 1, which makes score syncs use gameIdentity. Any other value uses
     * friendsSource.
     */
    protected static int loginMode;
    private static String gameIdentity;
    private static String lastPermission;
    static protected String nameSpace;
    static protected String appId;
    static protected String gameLikeUrl;
    static protected String commonLikeUrl;
    static public String appName = "facebook";
    static protected String gameName;
    static protected String appLabel;
    static protected String friendsSource;
    /**
     * Read from string resources in loadAppStrings. halfWinCredits is winChallengeCredits / 2 with
     * integer division, so 5 gives 2.
     */
    protected static int sendChallengeCredits;
    protected static int winChallengeCredits;
    protected static int halfWinCredits;
    static protected String shareTitle;
    static protected String shareMessage;
    static protected String shareUrl;
    static protected String shareCaption;
    static protected String shareDescription;
    static protected String shareImage;
    static protected boolean shareFlag;
    /**
     * Opened by initialize as "facebook_preference". The single shared editor uses commit, which
     * writes synchronously on the calling thread.
     */
    static protected SharedPreferences prefs;
    static protected SharedPreferences.Editor prefsEditor;
    protected static CallbackManager callbackManager;
    protected static String pendingInviteId;
    /**
     * loadingDialog is shown and hidden by uiHandler messages 15 and 16, and progressDialog by
     * messages 1 and 2.
     */
    protected static ProgressDialog loadingDialog;
    protected static ProgressDialog progressDialog;
    public static LogoutListener logoutListener;

    /**
     * Looks up details for the request ids stored in preferences, on a new thread. Any exception,
     * including a malformed response, is printed and dropped. The connection is closed in finally.
     */
    private static void fetchRequestDetailsAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnect = null;
                try {
                    // The stored value holds ids separated by "~". The loop rewrites them as a
                    // comma list for the query, so "a~b~c" becomes "a,b,c". With nothing stored,
                    // no request is made.
                    String idpairs = prefs.getString("requestIdDetailsPrefKey", "");
                    if (idpairs != null && !idpairs.isEmpty()) {
                        String[] ids = idpairs.split("~");
                        String requestIds = "";
                        for (int i = 0; i < ids.length; i++) {
                            requestIds += ids[i];
                            if (i != ids.length - 1) {
                                requestIds += ",";
                            }
                        }
                        String url = "https://www.studio.example/fb/android/fbrequest/igt_fbrequest_get.php?requestid=" + requestIds;
                        URL urlObj = new URL(url);
                        urlConnect = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection());
                        urlConnect.setRequestMethod("GET");
                        urlConnect.setDoInput(true);
                        urlConnect.setDoOutput(true);
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnect.getInputStream()));
                        String line = "";
                        String response = "";
                        // Blank lines are dropped and each kept line ends with "\n", so
                        // parseRequestIds can split the body on newlines.
                        while ((line = in.readLine()) != null) {
                            if (line.trim().length() == 0) {
                                continue;
                            }
                            response += line + "\n";
                        }
                        // The body is parsed only when its first character is the digit 0. An
                        // empty body or a non-digit first character throws, and the catch below
                        // ends the thread.
                        if (response != null && (Integer.parseInt("" + response.charAt(0)) == 0)) {
                            parseRequestIds(response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnect != null) {
                        urlConnect.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Empty lists are ignored. A null list throws. The same guard appears in the three send
     * methods below.
     */
    public static void notifyPlayers(final List<ContactRecord> reminderList) {
        if (reminderList.size() > 0) {
            ChallengeManager.processRequests(reminderList);
        }
    }

    /**
     * Records the permission so that the shared login callback knows, on success, whether it was
     * "user_friends" and must load the friend list. A type other than 1 or 2 stores this state but
     * starts no login.
     */
    public static void requestPermission(String permission, int type, FriendActionListener res) {
        friendActionListener = res;
        pendingPermissionRequest = true;
        List<String> permissions = Arrays.asList(permission);
        lastPermission = permission;
        // 1 asks for read permissions, 2 for publish permissions
        if (type == 1)
            LoginManager.getInstance().logInWithReadPermissions((Activity) context, permissions);
        else if (type == 2)
            LoginManager.getInstance().logInWithPublishPermissions((Activity) context, permissions);
    }

    /**
     * Hands a non-empty friend list to GameRequests.askFriends. An empty list does nothing.
     */
    public static void sendGameRequests(List<FriendRecord> friendList, final String message, String title, int delay) {
        if (friendList.size() > 0) {
            GameRequests.askFriends(friendList, message, title, delay);
        }
    }

    /**
     * Hands a non-empty list to GameRequests.sendRequests. An empty list does nothing.
     */
    public static void sendChallengeRequests(List<FriendRecord> reminderList, final String message, String title, int delay) {
        if (reminderList.size() > 0) {
            GameRequests.sendRequests(reminderList, message, title, delay);
        }
    }

    /**
     * Same guard as above, for contact records sent through GameRequests.sendRequestsToContacts.
     */
    public static void sendInviteRequests(List<ContactRecord> reminderList, final String message, String title, int delay) {
        if (reminderList.size() > 0) {
            GameRequests.sendRequestsToContacts(reminderList, message, title, delay);
        }
    }

    /**
     * Clears isInvited on every received request and isSelected on the friend record of every
     * selected id. Nulls in either list and unknown ids are skipped.
     */
    public static void resetFriendFlags() {
        if (getReceivedRequests() != null) {
            for (int i = 0; i < getReceivedRequests().size(); i++) {
                ContactRecord record = getReceivedRequests().get(i);
                if (record != null) {
                    record.isInvited = false;
                }
            }
        }
        if (getSelectedFriendNames() != null) {
            for (int j = 0; j < getSelectedFriendNames().size(); j++) {
                FriendRecord rec = getFriendById(getSelectedFriendNames().get(j));
                if (rec != null) {
                    rec.isSelected = false;
                }
            }
        }
    }

    /**
     * Posts {"method":1,"userid":…} on a new thread and applies the returned challenge status to
     * entries already in challengeTimers. Ids it doesn't know are ignored. On success it sends
     * message 0, so that messageHandler starts the timers on its own Looper.
     */
    private static void syncChallengeInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnect = null;
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("method", 1);
                    jSONObject.put("userid", getCurrentUserId());
                    URL url = new URL("https://www.studio.example/fb/android/igt_brainypanda_challenge/challengeinfo_brainypanda.php");
                    urlConnect = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    urlConnect.setRequestMethod("POST");
                    urlConnect.setDoInput(true);
                    urlConnect.setDoOutput(true);
                    OutputStreamWriter out = new OutputStreamWriter(urlConnect.getOutputStream());
                    out.write(jSONObject.toString());
                    out.flush();
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnect.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    String response = sb.toString();
                    JSONObject firstObject = new JSONObject(response);
                    // The server sends "success" as a string, and Boolean.parseBoolean is true
                    // only for "true" in any case. Anything else skips the update and sends no
                    // message.
                    boolean success = Boolean.parseBoolean(firstObject.getString("success"));
                    if (success) {
                        JSONArray timeArray = firstObject.getJSONArray("data");
                        for (int i = 0; i < timeArray.length(); i++) {
                            JSONObject dataObject = timeArray.getJSONObject(i);
                            String destId = dataObject.getString("postid");
                            if (getChallengesById().containsKey(destId)) {
                                SocialSettings loginRecord = getChallengesById().get(destId);
                                // A status of exactly 1 enables the entry. The server times come
                                // in seconds and are multiplied by 1000, so that message 0 can
                                // compare them with an 86400000 ms day.
                                loginRecord.isEnabled = Integer.parseInt(dataObject.getString("status").trim()) == 1 ? true : false;
                                loginRecord.lastCheckTime = Long.parseLong(dataObject.getString("status_updatetime"));
                                long sysTime = Long.parseLong(firstObject.getString("currtime"));
                                loginRecord.lastInviteTime = sysTime;
                                loginRecord.lastCheckTime *= 1000;
                                loginRecord.lastInviteTime = sysTime * 1000;
                            }
                        }
                        messageHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnect != null) {
                        urlConnect.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Rebuilds challengeTimers from ChallengeManager.pendingChallenges and then syncs their
     * status. It runs on uiHandler message 14. The map must already exist from initialize, because
     * put is called on it.
     */
    private static void rebuildChallengeList() {
        if (challengeTimers != null) {
            challengeTimers.clear();
        }
        for (String recordId : ChallengeManager.pendingChallenges.keySet()) {
            ContactRecord record = ChallengeManager.pendingChallenges.get(recordId);
            // Only records with requestType 4 become challenge entries, keyed by the part of
            // requestId before the first "_".
            if (record.requestType == 4) {
                SocialSettings loginRecord = new SocialSettings(context, 1);
                String[] ids = record.requestId.split("_");
                loginRecord.userId = ids[0];
                loginRecord.userEmail = record.senderId;
                loginRecord.userName = record.senderName;
                // userToken is the sender name up to the first space, so "Ann Lee" gives "Ann".
                loginRecord.userToken = record.senderName.split(" ")[0];
                // item holds "login~retry" counts, e.g. "3~1" gives loginCount 3 and
                // retryCount 1. Missing parts or non-numbers throw.
                String[] counts = record.item.split("~");
                loginRecord.loginCount = Integer.parseInt(counts[0]);
                loginRecord.retryCount = Integer.parseInt(counts[1]);
                challengeTimers.put(loginRecord.userId, loginRecord);
            }
        }
        // Starts the network sync only after the map has been rebuilt, because the sync updates
        // only ids already present.
        syncChallengeInfo();
    }

    /**
     * Scales a size given for a 320-unit-wide layout to the screen width and rounds. With
     * screenWidth 720, 100 becomes (100/320)*720 + 0.5 = 225.5, which truncates to 225. Before
     * initialize, screenWidth is 0 and the result is 0.
     */
    public static int scaleToScreen(float dp) {
        return (int) ((dp / 320) * screenWidth + 0.5f);
    }

    /**
     * Acts only when invited is true. Message 3 then removes the pending challenge whose id is
     * inviteId + "_" + the current user id.
     */
    public static void setInvitation(String inviteId, boolean invited, InvitationListener listener) {
        if (invited) {
            System.out.println("Hello ");
            invitationPending = invited;
            invitationListener = listener;
            pendingInviteId = inviteId;
            messageHandler.sendEmptyMessage(3);
        }
    }

    public static void logLoginStatus(int code) {
        System.out.println("====FB Login Status = " + code);
    }

    /**
     * Message 9 makes uiHandler reload the Facebook requests through ChallengeManager.
     * refreshRequests sends the same message.
     */
    public static void requestUiRefresh() {
        uiHandler.sendEmptyMessage(9);
    }

    public static void refreshRequests() {
        uiHandler.sendEmptyMessage(9);
    }

    public static void setRequestsListener(RequestsListener requestsListener) {
        FacebookController.requestsListener = requestsListener;
    }

    /**
     * Message 0 makes uiHandler reload the profile through loadProfile.
     */
    private static void requestShareUpdate() {
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * Checks the granted permissions of the current token. It needs a token to exist, because the
     * token is dereferenced without a null check.
     */
    public static boolean hasPermission(String permission) {
        if (AccessToken.getCurrentAccessToken().getPermissions().contains(permission)) {
            return true;
        }
        return false;
    }

    /**
     * Allows one publish per 24 hours, and a successful check records the current time as the
     * publish time. Example: a publish stored at 10:00 blocks calls until 10:00 the next day.
     */
    public static boolean canPublishAction() {
        if (!isLoggedIn()) {
            return false;
        }
        lastPublishTime = prefs.getLong("igt_fbpublish_action_time", 0);
        // A stored time later than now (the clock moved back) is reset to 0, so the next check
        // passes.
        if (System.currentTimeMillis() - lastPublishTime < 0) {
            lastPublishTime = 0;
            prefsEditor.putLong("igt_fbpublish_action_time", 0);
            prefsEditor.commit();
        }
        // Zero means nothing was recorded. 60 * 60 * 24 * 1000 is one day in milliseconds.
        if (lastPublishTime != 0 && System.currentTimeMillis() - lastPublishTime < 60 * 60 * 24 * 1000) {
            return false;
        }
        prefsEditor.putLong("igt_fbpublish_action_time", System.currentTimeMillis());
        prefsEditor.commit();
        return true;
    }

    /**
     * Shuffles friendIds in place and picks up to 50 of them. With more than 50 ids it takes the
     * first 50 after the shuffle. With 50 or fewer it adds each id not already chosen and not
     * equal to currentUserId, ignoring case.
     */
    private static void shuffleFriendSelection() {
        selectedFriends.clear();
        Collections.shuffle(getFriendIds());
        if (getFriendIds().size() > 50) {
            selectedFriends = getFriendIds().subList(0, 50);
        } else {
            for (int i = 0; i < getFriendIds().size(); i++) {
                if (!selectedFriends.contains(getFriendIds().get(i))) {
                    if (!currentUserId.equalsIgnoreCase(getFriendIds().get(i))) {
                        selectedFriends.add(getFriendIds().get(i));
                    }
                }
            }
        }
    }

    public static void setNeedsSort(boolean needsSort) {
        FacebookController.needsListSort = needsSort;
    }

    public static void sendRequestIdsToServer(String ids, String message) {
        FacebookShare.shareLink(ids, message);
    }

    /**
     * Rebuilds sortedFriends from the values of friendsById, skipping records already added by
     * equals, and orders them with ChallengeComparator.
     */
    private static void sortFriendsList() {
        sortedFriends.clear();
        for (String key : friendsById.keySet()) {
            FriendRecord record = friendsById.get(key);
            if (!sortedFriends.contains(record)) {
                sortedFriends.add(record);
            }
        }
        Collections.sort(sortedFriends, new ChallengeComparator());
    }

    public static int getChallengeCoinsWon() {
        return prefs.getInt("coinCountsWonByChallenges", 0);
    }

    /**
     * Returns the cached picture for the id, or null when FriendCache has none.
     */
    public static Bitmap getFriendPhoto(String userId) {
        if (FriendCache.pictureCache.containsKey(userId)) {
            return FriendCache.pictureCache.get(userId);
        }
        return null;
    }

    /**
     * Message 1 enables and starts the timer of the challenge entry for this id. The entry and its
     * timer must already exist.
     */
    protected static void setPendingInvite(String inviteId) {
        pendingInviteId = inviteId;
        messageHandler.sendEmptyMessage(1);
    }

    /**
     * Stores the listener for errors and asks FacebookShare.challengeFriends to load the pictures
     * for the given ids.
     */
    public static void loadPlayerImages(List<String> ids, int width, int size, ErrorListener listener) {
        errorListener = listener;
        FacebookShare.challengeFriends(ids, width, size);
    }

    public static String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Fetches one Graph user per call and chains itself through friendsToQuery using friendIndex.
     * After the last id it resets the index and starts loadFriendPhoto on the first fetched user.
     * A Graph error or a JSON error stops the chain with no callback.
     */
    private static void fetchFriendDetails(final String friendId) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Bundle parameters = new Bundle();
            parameters.putString("fields", "");

            /* make the API call */
            new GraphRequest(
                    accessToken,
                    "/" + friendId,
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            if (response.getError() != null) {
                            } else {
                                JSONObject jsonObject = response.getJSONObject();
                                FriendAvatar avatar = new FriendAvatar();
                                try {
                                    String fName = jsonObject.getString("name");
                                    String id = jsonObject.getString("id");
                                    Log.d(appName, "FB USER NAme  = " + fName + " user id " + id);
                                    // The avatar's name field holds the user id, which
                                    // loadFriendPhoto puts into the picture URL path.
                                    avatar.name = id;
                                    fetchedUsers.add(avatar);
                                    friendIndex++;
                                    if (friendIndex < friendsToQuery.size()) {
                                        fetchFriendDetails(friendsToQuery.get(friendIndex));
                                    } else if (friendIndex == friendsToQuery.size()) {
                                        friendIndex = 0;
                                        loadFriendPhoto(fetchedUsers.get(friendIndex));
                                    }
                                } catch (JSONException e) {
                                    System.out.println("++on getuser info");
                                    Log.d(appName, "FB JSON Error  " + e.toString());
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            ).executeAsync();
        }
    }

    /**
     * Parses the lookup response. The first line is a header. Each later line holds a
     * space-separated second field that is a comma list of ids, and the first id in that list is
     * stored against every id in it.
     */
    private static void parseRequestIds(String requestIds) {
        requestedIds.clear();

        String lines[] = requestIds.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (i == 0) {
                continue; //skip the header line
            }
            // A line without a space throws here. The exception ends the caller's thread and no
            // later lines are parsed.
            String[] chunks = lines[i].split(" ");
            String ids[] = chunks[1].split(",");

            for (int j = 0; j < ids.length; j++) {
                String idpairs = prefs.getString("requestIdDetailsPrefKey" + ids[j], "");
                // An id counts as new when its stored value differs from the list's first id,
                // compared ignoring case. For the line "x 11,22", the entry for "22" becomes "11",
                // so a later response with the same line no longer notifies for it.
                if (!idpairs.equalsIgnoreCase(ids[0])) {
                    onFriendsLoaded(true);
                    if (!requestedIds.contains(ids[j])) {
                        requestedIds.add(ids[j]);
                    }
                    if (requestsListener != null) {
                        // Fires once per newly seen id, not once per response.
                        requestsListener.onRequestsSent();
                    }
                    prefsEditor.putString("requestIdDetailsPrefKey" + ids[j], ids[0]);
                    prefsEditor.commit();
                }
            }
        }
    }

    /**
     * Downloads one large Graph profile picture on a new thread, scales it to a square, rounds its
     * corners, and then starts the next download. Once friendIndex reaches the end of
     * fetchedUsers, photoListener receives all the avatars.
     */
    private static void loadFriendPhoto(final FriendAvatar friend) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL img_value = null;
                try {
                    img_value = new URL("https://graph.facebook.com/" + friend.name + "/picture?type=large");
                    URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(img_value.openConnection());
                    Bitmap mIcon1;
                    InputStream in = conn.getInputStream();
                    try {
                        mIcon1 = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                        if (conn instanceof HttpURLConnection) {
                            ((HttpURLConnection) conn).disconnect();
                        }
                    }
                    // A picture that fails to decode ends the chain here, and the listener is
                    // never called.
                    if (mIcon1 != null) {
                        // The side is the scaled size of 100 units capped at 256 pixels. A
                        // 720-pixel screen gives 225.
                        int dim = scaleToScreen(100);
                        if (dim > 256)
                            dim = 256;
                        mIcon1 = Bitmap.createScaledBitmap(mIcon1, dim, dim, true);
                        // The corner radius is 15 of those 100 units, applied to the real bitmap
                        // width. At 720 pixels this is 34/225 * 225, or about 34 pixels.
                        float radius = ((float) scaleToScreen(15)) / scaleToScreen(100);
                        radius *= mIcon1.getWidth();
                        friend.picture = FriendCache.roundBitmap(mIcon1, radius);
                        friendIndex++;
                        if (friendIndex < fetchedUsers.size()) {
                            loadFriendPhoto(fetchedUsers.get(friendIndex));
                        } else if (friendIndex == fetchedUsers.size()) {
                            friendIndex = 0;
                            if (photoListener != null) {
                                // The avatars are copied into a HashSet, so duplicates collapse
                                // according to FriendAvatar's equals and hashCode.
                                Set<FriendAvatar> avatars = new HashSet<FriendAvatar>();
                                for (FriendAvatar av : fetchedUsers) {
                                    avatars.add(av);
                                }
                                photoListener.onPhotosLoaded(avatars);
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Passes the contact id to ChallengeManager.updateChallengeStatus.
     */
    public static void addPlayerIdentity(String contactId) {
        ChallengeManager.updateChallengeStatus(contactId);
    }

    public static void setFriendsLoadedListener(FriendsLoadedListener listener) {
        friendsLoadedListener = listener;
    }

    /**
     * Builds the transparent loading dialog and reads the app label and the Facebook and credit
     * settings from string resources, looked up by name.
     */
    protected static void loadAppStrings(Context context) {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCanceledOnTouchOutside(false);
        try {
            int drawableId = 0;
            PackageManager packageManager = context.getPackageManager();
            ActivityInfo actInfo = packageManager.getActivityInfo(((Activity) context).getComponentName(), 0);
            appLabel = actInfo.loadLabel(packageManager).toString();
            // getIdentifier returns 0 for a missing name, and getString(0) throws
            // Resources.NotFoundException. Only NameNotFoundException is caught here, so a missing
            // string or a non-numeric credit value throws out of this method.
            drawableId = context.getResources().getIdentifier("name_space", "string", context.getPackageName());
            nameSpace = context.getResources().getString(drawableId);

            drawableId = context.getResources().getIdentifier("app_id", "string", context.getPackageName());
            appId = context.getResources().getString(drawableId);

            drawableId = context.getResources().getIdentifier("game_like_url", "string", context.getPackageName());
            gameLikeUrl = context.getResources().getString(drawableId);

            drawableId = context.getResources().getIdentifier("common_like_url", "string", context.getPackageName());
            commonLikeUrl = context.getResources().getString(drawableId);

            drawableId = context.getResources().getIdentifier("game_like_id", "string", context.getPackageName());
            // These two ids are read but not stored.
            context.getResources().getString(drawableId);

            drawableId = context.getResources().getIdentifier("common_like_id", "string", context.getPackageName());
            context.getResources().getString(drawableId);

            drawableId = context.getResources().getIdentifier("send_challenge_credits", "string", context.getPackageName());
            sendChallengeCredits = Integer.parseInt(context.getResources().getString(drawableId));

            drawableId = context.getResources().getIdentifier("win_challenge_credits", "string", context.getPackageName());
            winChallengeCredits = Integer.parseInt(context.getResources().getString(drawableId));
            halfWinCredits = winChallengeCredits / 2;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the player's id after an interactive login and notifies loginListener with onSuccess
     * or onError. isReconnecting is true when the id matches the previousUserIdPrefKey value
     * written by logout, compared ignoring case.
     */
    private static void loadProfileAfterLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id");

            /* make the API call */
            new GraphRequest(
                    accessToken,
                    "/me",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            if (response.getError() != null) {
                                if (loginListener != null) {
                                    loginListener.onError();
                                }
                            } else {
                                JSONObject jsonObject = response.getJSONObject();
                                try {
                                    currentUserId = jsonObject.getString("id");
                                    // myProfile must be non-null here. initialize and logout both
                                    // leave it as a fresh FriendRecord.
                                    myProfile.friendId = jsonObject.getString("id");
                                    myProfile.friendName = "Me";
                                    previousUserId = prefs.getString("previousUserIdPrefKey", "");
                                    prefsEditor.putString("currentUserIdPrefKey", currentUserId);
                                    prefsEditor.commit();
                                    if (previousUserId.equalsIgnoreCase(currentUserId)) {
                                        isReconnecting = true;
                                    } else {
                                        isReconnecting = false;
                                    }
                                    if (loginListener != null) {
                                        loginListener.onSuccess();
                                    }
                                    System.out.println("++on init profile after login try block");
                                } catch (JSONException e) {
                                    System.out.println("++on init profile after login");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            ).executeAsync();
        }
    }

    /**
     * Loads me/friends as FriendRecords and adds the player's own record. A background thread then
     * refreshes pictures and the cache, sets the sort and score-push flags, and marks the
     * controller initialized. A Graph error returns with no callback.
     */
    protected static void loadFriendsList() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            GraphRequest.newGraphPathRequest(accessToken, "me/friends", new GraphRequest.Callback() {

                @Override
                public void onCompleted(GraphResponse response) {
                    if (response.getError() != null) {
                        return;
                    }
                    final ArrayList<FriendRecord> profileList = new ArrayList<>();
                    JSONObject jsonObject = response.getJSONObject();
                    try {
                        JSONArray mArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject jsonObject1 = mArray.getJSONObject(i);
                            FriendRecord profile = new FriendRecord();
                            String name = jsonObject1.getString("name");
                            String id = jsonObject1.getString("id");
                            profile.friendName = name;
                            profile.friendId = id;
                            profileList.add(profile);
                        }
                        // The own record is added after the friends, and the score sync is
                        // requested for the same source that processPendingUpdates uses.
                        if (myProfile != null) {
                            FriendCache.syncScoresFromServer(loginMode == 1 ? gameIdentity : friendsSource);
                            profileList.add(myProfile);
                        }
                        // Picture downloads and cache reloads run off the callback thread.
                        // friendsLoadedListener is therefore called on this background thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // pictures are refreshed at most every two days
                                boolean updateNow = (System.currentTimeMillis() - lastDpUpdateTime) > (1000 * 60 * 60 * 24 * 2) ? true : false;
                                if (updateNow) {
                                    lastDpUpdateTime = System.currentTimeMillis();
                                    prefsEditor.putLong("igt_key_last_dp_updated", lastDpUpdateTime);
                                    prefsEditor.commit();
                                }
                                FriendCache.cacheFriendPictures(friendProfiles, context, true);
                                FriendCache.downloadPictures(profileList, updateNow);
                                FriendCache.loadFriends();
                                FriendCache.reloadCache();
                                setNeedsSort(true);
                                // The friend ids exist now: processPendingUpdates fetches their scores.
                                needsFriendsPush = true;
                                if (friendsLoadedListener != null) {
                                    friendsLoadedListener.onFriendsLoaded();
                                }
                                initialized = true;
                            }
                        }).start();
                    } catch (JSONException e) {
                        System.out.println("++on init friends list");
                        e.printStackTrace();
                    }
                }
            }).executeAsync();
        }
    }

    /**
     * Loads the player's id on a token change or a profile refresh, fires firstTimeListener the
     * first time a profile is stored, and then loads the friend list.
     */
    private static void loadProfile() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Bundle parameters = new Bundle();
            parameters.putString("fields", "data,from,id");

            /* make the API call */
            new GraphRequest(
                    accessToken,
                    "/me",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            if (response.getError() != null) {
                            } else {
                                JSONObject jsonObject = response.getJSONObject();
                                try {
                                    currentUserId = jsonObject.getString("id");
                                    myProfile.friendId = jsonObject.getString("id");
                                    myProfile.friendName = "Me";
                                    previousUserId = prefs.getString("previousUserIdPrefKey", "");
                                    prefsEditor.putString("currentUserIdPrefKey", currentUserId);
                                    // firstTimeListener fires only while the stored key is false,
                                    // and the key is then written as true, so it fires once per
                                    // preference store.
                                    if (!prefs.getBoolean("first_time_fb_user_key", false)) {
                                        firstTimeUser = true;
                                        prefsEditor.putBoolean("first_time_fb_user_key", firstTimeUser);
                                        if (firstTimeListener != null) {
                                            firstTimeListener.onFirstTime();
                                        }
                                    } else {
                                        firstTimeUser = true;
                                    }
                                    prefsEditor.commit();
                                    System.out.println("====FB Controller Controller On initProfile - initProfileFriendsList & TagFriends");
                                    loadFriendsList();
                                    onLoginComplete();
                                } catch (JSONException e) {
                                    System.out.println("on init profile");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            ).executeAsync();
        }
    }

    /**
     * Creates a Handler on the calling thread's Looper for the challenge timers. Returning false
     * leaves the message unconsumed, which has no effect because no further handler is chained.
     */
    public static void initMessageHandler() {
        messageHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        for (String key : getChallengesById().keySet()) {
                            SocialSettings entry = getChallengesById().get(key);
                            if (entry.isEnabled) {
                                // Time left in a one-day window, in milliseconds, counted from the
                                // status time up to the server's current time. For a status at
                                // 1000 s and a server time of 4600 s, 1000000 + 86400000 - 4600000
                                // = 82800000 ms, so a one-second-tick timer starts and the entry
                                // is worth winChallengeCredits.
                                long remainingTime = (entry.lastCheckTime + 86400000L) - entry.lastInviteTime; // time remaining
                                if (remainingTime > 0) {
                                    entry.timer = new ChallengeTimer(remainingTime, 1000);
                                    entry.timer.start();
                                    entry.dayCount = winChallengeCredits;
                                } else {
                                    // An enabled entry whose day has passed gets no timer and is
                                    // worth half the win credits.
                                    entry.dayCount = halfWinCredits;
                                }
                            }
                        }
                        break;

                    case 1:
                        // Expects an entry for pendingInviteId whose timer was created by message
                        // 0. Otherwise this throws a NullPointerException.
                        SocialSettings entry = getChallengesById().get(pendingInviteId);
                        entry.isEnabled = true;
                        entry.timer.start();
                        break;

                    case 3:
                        // Pending challenge ids take the form "<inviteId>_<userId>", the same form
                        // that rebuildChallengeList splits on "_".
                        String id = pendingInviteId + "_" + getCurrentUserId();
                        if (ChallengeManager.pendingChallenges.containsKey(id)) {
                            ContactRecord request = ChallengeManager.pendingChallenges.get(id);
                            ChallengeManager.deleteRequest(request, 4, false);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Replaces the friend profiles, caches their pictures, reloads the cache, and flags the list
     * for sorting on the next processPendingUpdates.
     */
    public static void initWithFriends(ArrayList<FriendRecord> profiles, Context context) {
        friendProfiles = profiles;
        FriendCache.cacheFriendPictures(profiles, context, true);
        FriendCache.loadFriends();
        FriendCache.reloadCache();
        setNeedsSort(true);
    }

    /**
     * Sets up all controller state and must be called on a thread with a Looper before other
     * methods run. The handlers are created before the token tracker and the login callback,
     * because those can send messages.
     */
    public static void initialize(Context context, String id, String name, RelativeLayout layoutElement) {
        loginMode = 1;
        firstTimeUser = false;
        loggedIn = false;
        needsListSort = true;
        FacebookController.context = context;
        FacebookController.gameIdentity = id;
        FacebookController.gameName = name;
        // Preferences are opened first because the timestamps and first-time flag read below
        // depend on them.
        prefs = context.getSharedPreferences("facebook_preference", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        layout = layoutElement;
        loadAppStrings(context);
        OverlayViews.setupOverlays(context, layout);
        lastDpUpdateTime = prefs.getLong("igt_key_last_dp_updated", 0);
        lastInviteUpdateTime = prefs.getLong("igt_key_time_last_invite_updated", 0);
        // The real pixel width becomes screenWidth, the base for every scaleToScreen call.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        initUiHandler();
        initMessageHandler();
        friendsById = new HashMap<String, FriendRecord>();
        friendIds = new ArrayList<String>();
        selectedFriends = new ArrayList<String>();
        allFriendNames = new ArrayList<String>();
        requestedIds = new ArrayList<String>();
        sortedFriends = new ArrayList<FriendRecord>();
        new ArrayList<FriendRecord>();
        new ArrayList<FriendRecord>();
        friendProfiles = new ArrayList<FriendRecord>();
        pendingEvictions = new ArrayList<String>();
        challengeTimers = new HashMap<String, SocialSettings>();
        myProfile = new FriendRecord();
        callbackManager = CallbackManager.Factory.create();
        // On the first processPendingUpdates pass, only the challenge sync and the like refresh
        // are requested.
        setFlags(false, false, true, true);
        // A user whose profile was stored before counts as initialized at once, without waiting
        // for the friend list.
        firstTimeUser = prefs.getBoolean("first_time_fb_user_key", false);
        if (firstTimeUser) {
            initialized = true;
        }
        // Fires when the SDK's current token changes. A non-null token restores the stored user
        // id, reloads cached friends, refreshes the profile and requests, and marks the session
        // logged in and initialized.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                System.out.println("====FB Access Token = " + currentAccessToken + " " + oldAccessToken);
                if (currentAccessToken != null) {
                    currentUserId = prefs.getString("currentUserIdPrefKey", "");
                    FriendCache.loadFriends();
                    FriendCache.reloadCache();
                    System.out.println("====FB Controller Token Changed");
                    FacebookController.refreshProfile();
                    ChallengeManager.loadFacebookRequests();
                    FacebookController.refreshRequestDetails();
                    setNeedsSort(true);
                    lastSyncTime = System.currentTimeMillis();
                    loggedIn = true;
                    initialized = true;
                }
            }
        };
        // The tracker reports changes only after startTracking. restartApp stops it.
        accessTokenTracker.startTracking();
        readPermissions = new ArrayList<String>();
        publishPermissions = new ArrayList<String>();
        // Plain logins ask for "user_friends". The publish list is kept for publish requests.
        readPermissions.add("user_friends");
        publishPermissions.add("publish_actions");
        loginAllowed = true;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing requests...");
        progressDialog.setCanceledOnTouchOutside(false);
        ChallengeManager.totalRequests = 0;
        ChallengeManager.completedRequests = 0;
        RelativeLayout.LayoutParams dialogLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams dialogLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Registered last, once the collections and the callback manager exist, because the
        // callback clears those collections on success.
        registerLoginCallback();
    }

    /**
     * Registers the shared login result handler. A success with a pending permission request goes
     * to friendActionListener, and any other success wipes cached friend and challenge data and
     * loads the new profile. Cancel and error only log status 3.
     */
    private static void registerLoginCallback() {
        System.out.println("====FB Controller On Sucess Listener");
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (pendingPermissionRequest && friendActionListener != null) {
                            pendingPermissionRequest = false;
                            if (lastPermission != null && lastPermission.equals("user_friends")) {
                                System.out.println("====FB Controller On Sucess Listener initFriendsList & tagableFriends");
                                loadFriendsList();
                                onLoginComplete();
                            }
                            friendActionListener.onSuccess();
                        } else {
                            System.out.println("====FB Controller On Sucess Listener initProfileAfterLogin");
                            // The caches are cleared after the profile request is sent. That
                            // request completes asynchronously, so the cleared state is in place
                            // before its callback runs.
                            FriendCache.clearDatabases();
                            loadProfileAfterLogin();
                            friendsById.clear();
                            selectedFriends.clear();
                            allFriendNames.clear();
                            requestedIds.clear();
                            friendIds.clear();
                            ChallengeManager.challenges.clear();
                        }
                    }

                    @Override
                    public void onCancel() {
                        logLoginStatus(3);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        System.out.println("+++onError");
                        e.printStackTrace();
                        logLoginStatus(3);
                    }
                });
        System.out.println("+++onSuccessEnd");
    }

    /**
     * Sets the four deferred-work flags read by processPendingUpdates.
     */
    public static void setFlags(boolean request, boolean friends, boolean challenges, boolean likes) {
        needsRequestCheck = request;
        needsFriendsPush = friends;
        needsChallengeSync = challenges;
        needsLikeSync = likes;
    }

    public static void setLogoutListener(LogoutListener logoutListener) {
        FacebookController.logoutListener = logoutListener;
    }

    /**
     * Stores the share text and sends message 11, so that FacebookShare.sharePost runs on the
     * uiHandler thread.
     */
    public static void setShareContent(String title, String message, boolean isInviteHandler) {
        shareTitle = title;
        shareMessage = message;
        shareFlag = isInviteHandler;
        uiHandler.sendEmptyMessage(11);
    }

    /**
     * Passes the listener to FacebookShare.inviteFriends, which starts the invite flow.
     */
    public static void setInviteListener(InviteListener mlistener) {
        FacebookShare.inviteFriends(mlistener);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Recomputes loggedIn from the SDK's current token on every call, rather than trusting the
     * cached field.
     */
    public static boolean isLoggedIn() {
        if (AccessToken.getCurrentAccessToken() != null) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }
        return loggedIn;

    }

    /**
     * Drains pendingEvictions on a background thread, at most once per two seconds. A call 1.5 s
     * after the last accepted one does nothing, while a call at 2.1 s runs.
     */
    public static void syncRequestIds() {
        if (System.currentTimeMillis() - lastRequestTime > 2000) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pendingEvictions.size(); i++) {
                        FriendCache.evictAndCache(pendingEvictions.get(i));
                    }
                    pendingEvictions.clear();
                }
            }).start();
            lastRequestTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns the friendsById entry for the player's id. This is null when that map has no entry
     * for it, such as before the friend list is loaded.
     */
    public static FriendRecord getMyProfile() {
        if (myProfile != null && friendsById != null) {
            return friendsById.get(myProfile.friendId);
        }
        return null;
    }

    private static void refreshProfileOnUpdate() {
        System.out.println("====FB Controller Process Update initProfile");
        loadProfile();
    }

    static void refreshProfile() {
        loadProfile();
    }

    /**
     * Creates a Handler on the calling thread's Looper that runs the UI-side work chosen by
     * message number. Numbers without a case are ignored.
     */
    private static void initUiHandler() {
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        refreshProfileOnUpdate();
                        break;

                    case 1:
                        // Shows the progress dialog and, after 10 seconds, closes it and resets
                        // the request counters, whether or not message 2 arrived first.
                        progressDialog.show();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.cancel();
                                ChallengeManager.completedRequests = 0;
                                ChallengeManager.totalRequests = 0;
                            }
                        }, 10000L);
                        break;

                    case 2:
                        progressDialog.cancel();
                        break;

                    case 9:
                        ChallengeManager.loadFacebookRequests();
                        break;

                    case 10:
                        FacebookShare.postScore();
                        break;

                    case 11:
                        FacebookShare.sharePost();
                        break;

                    case 12:
                        FacebookShare.shareAchievement();
                        break;

                    case 13:
                        friendIndex = 0;
                        // friendsToQuery must be filled before message 13 is sent; an empty list
                        // starts nothing.
                        if (friendsToQuery.size() > 0) {
                            fetchFriendDetails(friendsToQuery.get(friendIndex));
                        }
                        break;

                    case 14:
                        rebuildChallengeList();
                        break;
                    case 15:
                        // Messages 15 and 16 show and hide the shared loading dialog.
                        loadingDialog.show();
                        break;
                    case 16:
                        loadingDialog.hide();
                        break;
                }
            }
        };
    }


    static public void onFriendsLoaded(boolean checkRestore) {
    }

    /**
     * Stops token tracking before the process is killed, so no token callback runs during
     * shutdown.
     */
    public static void restartApp() {
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //Send log out message to Facebook
    public static void logout() {
        // Clears the stored current id and saves it as the previous id, which
        // loadProfileAfterLogin compares to detect a reconnect.
        loginAllowed = true;
        prefsEditor.putString("currentUserIdPrefKey", "");
        prefsEditor.putString("previousUserIdPrefKey", currentUserId);
        prefsEditor.commit();
        LoginManager.getInstance().logOut();
        FriendCache.clearDatabases();
        friendsById.clear();
        selectedFriends.clear();
        allFriendNames.clear();
        requestedIds.clear();
        friendIds.clear();
        ChallengeManager.challenges.clear();
        // A fresh empty record replaces the profile, because loadProfile and loadProfileAfterLogin
        // write into myProfile without a null check.
        myProfile = null;
        myProfile = new FriendRecord();
        currentUserId = "";
        // logoutListener must be set before logout, since it is called without a null check.
        logoutListener.onLogout(459);
    }

    /**
     * Must be forwarded from the hosting Activity so that the SDK can deliver login results to
     * callbackManager. It also lifts the login throttle.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        loginAllowed = true;
        if (context != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts an interactive login only when no token exists and no attempt is in progress. A
     * second call within 20 seconds of an attempt with no activity result is ignored. With a token
     * already present, the call only logs status 1.
     */
    public static void login(LoginListener callback) {
        loginListener = callback;
        // Example: an attempt at t=0 leaves loginAllowed false. A call at 5 s is ignored, while a
        // call at 25 s passes because 25000 > 20000.
        if (!loginAllowed && System.currentTimeMillis() - lastLoginAttempt > 20 * 1000) {
            loginAllowed = true;
        }
        if (loginAllowed) {
            lastLoginAttempt = System.currentTimeMillis();
            loginAllowed = false;
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            logLoginStatus(1);
            if (accessToken == null) {
                initialized = false;
                LoginManager.getInstance().logInWithReadPermissions((Activity) context, readPermissions);
                // Registers a login handler on the same callbackManager. Unlike the shared
                // handler, it also reports cancel and error to loginListener and
                // friendActionListener.
                LoginManager.getInstance().registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                if (pendingPermissionRequest && friendActionListener != null) {
                                    pendingPermissionRequest = false;
                                    if (lastPermission != null && lastPermission.equals("user_friends")) {
                                        System.out.println("====FB Controller On Sucess Init Friends");
                                        loadFriendsList();
                                        onLoginComplete();
                                    }
                                    friendActionListener.onSuccess();
                                    return;
                                }
                                // An ordinary login success resets cached friend, request and
                                // challenge state and loads the new profile through
                                // loadProfileAfterLogin.
                                FriendCache.clearDatabases();
                                loadProfileAfterLogin();
                                friendsById.clear();
                                selectedFriends.clear();
                                requestedIds.clear();
                                friendIds.clear();
                                ChallengeManager.challenges.clear();
                            }

                            @Override
                            public void onCancel() {
                                if (loginListener != null) {
                                    loginListener.onCancel();
                                }
                                logLoginStatus(3);
                                if (pendingPermissionRequest && friendActionListener != null) {
                                    pendingPermissionRequest = false;
                                    friendActionListener.onCancel();
                                }
                            }

                            @Override
                            public void onError(FacebookException e) {
                                if (loginListener != null) {
                                    loginListener.onError();
                                }
                                logLoginStatus(3);
                                if (pendingPermissionRequest && friendActionListener != null) {
                                    pendingPermissionRequest = false;
                                    friendActionListener.onError();
                                }
                            }
                        });
            }
        }
    }

    public static void onPublishComplete() {

    }

    public static void onLogout() {

    }

    static void refreshRequestDetails() {
        fetchRequestDetailsAsync();
    }

    private static void onLoginComplete() {

    }

    public static ArrayList<String> getFriendIds() {
        return friendIds;
    }

    // Runs the deferred work requested through setFlags and the sort/shuffle flags
    public static void processPendingUpdates() {
        // Nothing runs before initialization, so flags set earlier wait for a later call.
        if (!isInitialized()) {
            return;
        }
        // Each step clears its own flag after running, so it runs once per request.
        if (needsFriendShuffle) {
            shuffleFriendSelection();
            needsFriendShuffle = false;
        }
        if (needsListSort) {
            sortFriendsList();
            needsListSort = false;
        }
        if (needsRequestCheck) {
            syncRequestIds();
            needsRequestCheck = false;
        }
        // The score push waits until friend ids exist. Until then the flag stays set for a later
        // call.
        if (needsFriendsPush && getFriendIds().size() > 0) {
            FriendCache.syncScoresFromServer(loginMode == 1 ? gameIdentity : friendsSource);
            System.currentTimeMillis();
            needsFriendsPush = false;
        }
        // The challenge sync needs a live token and is done on the uiHandler thread through
        // message 0.
        if (needsChallengeSync && AccessToken.getCurrentAccessToken() != null) {
            requestShareUpdate();
            needsChallengeSync = false;
        }
        // This flag isn't cleared here, so message 9 is sent on every call while it stays true.
        if (needsLikeSync) {
            requestUiRefresh();
        }
    }

    public static List<String> getSelectedFriendNames() {
        return selectedFriends;
    }

    public static List<String> getAllFriendNames() {
        return allFriendNames;
    }

    /**
     * Returns the list owned by ChallengeManager, not a copy.
     */
    public static List<ContactRecord> getReceivedRequests() {
        return ChallengeManager.challenges;
    }

    public static List<FriendRecord> getSortedFriends() {
        return sortedFriends;
    }

    /**
     * A null id returns null. Otherwise the result is the friendsById lookup, which is null for
     * unknown ids.
     */
    public static FriendRecord getFriendById(String userId) {
        if (userId == null) {
            return null;
        }
        return friendsById.get(userId);
    }

    /**
     * The challenge entries keyed by user id; the friend records are in friendsById.
     */
    public static Map<String, SocialSettings> getChallengesById() {
        return challengeTimers;
    }

    /**
     * Reads the stored total, or 0 when none has been saved.
     */
    public static int getTotalChallengeCount() {
        return prefs.getInt("totalChallengeCount", 0);
    }


    public interface LogoutListener {
        void onLogout(int flag);
    }

    public interface FriendsLoadedListener {
        void onFriendsLoaded();
    }

    public interface RequestsListener {
        void onRequestsSent();
    }

    public interface LoginListener {
        void onSuccess();

        void onCancel();

        void onError();
    }

    public interface FriendActionListener {
        void onSuccess();

        void onCancel();

        void onError();
    }

    public interface FirstTimeListener {
        void onFirstTime();
    }

    public interface InviteListener {
        void onInviteSent();
    }

    public interface PhotoListener {
        void onPhotosLoaded(Set<FriendAvatar> avatars);
    }

    public interface ErrorListener {
        void onComplete(int errorCode);
    }

    public interface InvitationListener {
        void onComplete(int size);
        void onError(int size);
    }

}
