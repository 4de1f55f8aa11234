/*
 * Keeps a local store of friends' names, profile pictures and scores in two SQLite databases, plus
 * in-memory maps of names and rounded pictures for up to 32 friends. Pictures come from a drawable
 * resource or from the Graph API picture endpoint. They are scaled, JPEG-compressed and saved,
 * then decoded and rounded by roundBitmap when read back. Scores move both ways on background
 * threads: syncScoresFromServer pulls scores for all known ids, updateScore stores only higher
 * ones, and submitScore pushes one user's score with a checksum. Sent challenges are timestamped
 * in a separate database; expireChallenges deletes day-old ones and hides recipients of newer
 * ones. Most methods read and write state held in FacebookController, whose context must be set
 * before any database call.
 */
package app.social.facebook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendCache {
	/**
	 * Maps friend id to rounded picture and is filled by reloadCache and evictAndCache; a value
	 * can be null when loadPicture found no row.
	 */
	protected static Map<String, Bitmap> pictureCache = new HashMap<String, Bitmap>();
	/**
	 * Maps friend id to the stored, already shortened name and is kept in step with pictureCache;
	 * a value can be null when loadName found no row.
	 */
	protected static Map<String, String> nameCache = new HashMap<String, String>();

	/**
	 * These stroke settings are read only by roundBitmap; while strokeEnabled is false no outline
	 * is drawn.
	 */
	private static boolean strokeEnabled = false;
	private static int strokeColor = Color.BLACK;
	private static int strokeWidth = 5;

	// Adler-32 style checksum of the given text
	private static long checksum(String input) {

		// Worked example for "ab": a goes 1→98→196 and b goes 0→98→294, giving (294 << 16) | 196 =
		// 19267780.
		int a, b, i;
		a = 1;
		b = 0;
		int MODADLER = 65521;
		int len = input.length();
		for (i = 0; i < len; ++i) {
			a = (a + input.charAt(i)) % MODADLER;
			b = (b + a) % MODADLER;
		}
		// b can reach 65520, so b << 16 may set the int sign bit; the int is sign-extended to long
		// and the mask keeps only the low 32 bits, so the result is never negative.
		return ((b << 16) | a) & 0xffffffffL;
	}


	/**
	 * Empties the friend table and the challenge table, each held in its own database file, and
	 * leaves both tables in place.
	 */
	protected static void clearDatabases(){
		SQLiteDatabase fb_db = null;
		SQLiteDatabase friendDb = null;
		try {

			friendDb = FacebookController.context.openOrCreateDatabase(
					"igt_Fb_DataBase", Context.MODE_PRIVATE, null);

			// Creating the table first lets the delete work on a fresh install, where the missing
			// table would otherwise make delete throw.
			createFriendTable(friendDb);

			String query = "igt_facebook_table";
			friendDb.delete(query,null, null);
			// friendDb is closed as soon as its work is done; the isOpen check in finally keeps it
			// from being closed a second time.
			friendDb.close();

			fb_db = FacebookController.context.openOrCreateDatabase(
					"challenge_table", Context.MODE_PRIVATE, null);

			createChallengeTable(fb_db);

			query = "challenge_table";
			fb_db.delete(query,null, null);


		} catch (SQLiteException exc) {
			exc.printStackTrace();
		} finally {
			if (friendDb != null && friendDb.isOpen()) {
				friendDb.close();
			}
			if (fb_db != null) {
				fb_db.close();
			}
		}
	}

	/**
	 * Each challenge row holds the recipient id and the send time in milliseconds, stored as text;
	 * expireChallenges parses that text back with Long.parseLong.
	 */
	private static void createChallengeTable(SQLiteDatabase db) {
		String createChallengeTable = "";

		createChallengeTable = "CREATE TABLE IF NOT EXISTS " + "challenge_table "
				+ "(recipient VARCHAR(100), sent_time VARCHAR(100))";

		db.execSQL(createChallengeTable);
	}


	/**
	 * Each friend gets one row: id, shortened name, JPEG picture bytes, pack_total_score and a
	 * completed_levels string. Every reader calls this first, so queries never hit a missing
	 * table.
	 */
	private static void createFriendTable(SQLiteDatabase db) {
		String createFriendTable = "";

		createFriendTable = "CREATE TABLE IF NOT EXISTS "
				+ "igt_facebook_table"
				+ " (id VARCHAR, "
				+ "name" + " VARCHAR, "
				+ "profilePic"
				+ " BLOB" + ", "
				+"pack_total_score" + " INT"
				+ ", completed_levels VARCHAR";

		createFriendTable = createFriendTable + ")";

		db.execSQL(createFriendTable);
	}

	/**
	 * Removes every row for this recipient, not only an expired one, and leaves the database open
	 * for the caller to close.
	 */
	protected static void deleteChallenge(SQLiteDatabase database, String friendId) {
		database.execSQL("DELETE FROM " + "challenge_table"
				+ " WHERE recipient" + " = ?", new Object[] { String.valueOf(friendId) });
	}

	/**
	 * Loads the picture of the given friend from the database
	 *
	 * @param friendId
	 *            : ID of friend whose picture has to be loaded
	 */
	protected static Bitmap loadPicture(String friendId) {

		SQLiteDatabase fb_db = null;
		Bitmap picture = null;

		try {
			fb_db = FacebookController.context.openOrCreateDatabase(
					"igt_Fb_DataBase", Context.MODE_PRIVATE, null);

			createFriendTable(fb_db);

			String query = "SELECT profilePic FROM " + "igt_facebook_table"
					+ "  " + "WHERE id" + " = ?";

			Cursor cr = fb_db.rawQuery(query, new String[] { String.valueOf(friendId) });

			if (cr != null) {
				if (cr.getCount() > 0) {
					cr.moveToFirst();
					byte[] imgByte = cr.getBlob(cr.getColumnIndex("profilePic"));
					picture = BitmapFactory.decodeByteArray(imgByte, 0,
							imgByte.length);
					// The corner radius is scaleToScreen(15) divided by scaleToScreen(100), times
					// the picture width. The * 1.0f turns the int into a float before dividing, so
					// the ratio is not truncated to zero. If the two calls returned 30 and 200 and
					// the width were 256, the radius would be 30/200*256 = 38.4 pixels.
					picture = roundBitmap(picture, FacebookController.scaleToScreen(15f) * 1.0f
							/ FacebookController.scaleToScreen(100f) * picture.getWidth());
				}
				cr.close();
			}

		} catch (SQLException exc) {
			exc.printStackTrace();
		} finally {
			if (fb_db != null) {
				fb_db.close();
			}
		}

		return picture;
	}

	/**
	 * Does the same lookup as loadPicture, but for the stored name; returns null when the id has
	 * no row or the query fails.
	 */
	protected static String loadName(String friendId) {

		SQLiteDatabase fb_db = null;
		String name = null;

		try {
			fb_db = FacebookController.context.openOrCreateDatabase(
					"igt_Fb_DataBase", Context.MODE_PRIVATE, null);

			createFriendTable(fb_db);

			String query = "SELECT name FROM " + "igt_facebook_table" + "  "
					+ "WHERE id" + " = ?";

			Cursor cr = fb_db.rawQuery(query, new String[] { String.valueOf(friendId) });

			if (cr != null) {
				if (cr.getCount() > 0) {
					cr.moveToFirst();
					name = cr.getString(cr.getColumnIndex("name"));
				}
				cr.close();
			}

		} catch (SQLException exc) {
			exc.printStackTrace();
		} finally {
			if (fb_db != null) {
				fb_db.close();
			}
		}

		return name;
	}

	/**
	 * Returns name unchanged if it fits within characters. Otherwise it returns the first
	 * space-separated word longer than three characters, cut to characters, or failing that the
	 * start of the whole name. For "Ab Cde Fghijklmnopqr" with 11, "Ab" and "Cde" are skipped and
	 * "Fghijklmnopqr" is cut to "Fghijklmnop". name must be non-null.
	 */
	protected static String shortenName(String name, int characters) {

		if (name.length() <= characters)
			return name;
		else {
			if (name.contains(" ")) {
				String[] split;
				split = name.split(" ");
				int i = 0;
				while (i < split.length) {
					if (split[i].length() > 3) {
						if (split[i].length() <= characters)
							return split[i];
						else
							return split[i].substring(0, characters);
					}

					i++;
				}

				return name.substring(0, characters);
			} else {
				return name.substring(0, characters);
			}

		}
	}

	/**
	 * Converts the bitmap to round edged bitmap
	 *
	 * @param bitmap
	 *            : Bitmap to be converted to round corner image
	 * @param pixels
	 *            : pixel value for the edge curvature
	 */
	public static Bitmap roundBitmap(Bitmap bitmap, float pixels) {

		// The output has the input's size; ARGB_8888 provides an alpha channel, so the cut-off
		// corners can stay transparent.
		Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final int color = 0xff424242;
		final Canvas canvas = new Canvas(outputBitmap);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);

		// SRC_IN keeps the source bitmap only where the rounded rectangle was painted, so pixels
		// outside the corners stay transparent and the mask color itself never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		if (strokeEnabled) {


			paint.setStrokeWidth(FacebookController.scaleToScreen(strokeWidth) * 1.0f
					/ FacebookController.scaleToScreen(100f) * bitmap.getWidth());
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(strokeColor);
			// The Paint still carries the SRC_IN mode, so the outline follows the same radius and
			// is composited only where the picture's pixels already are.
			canvas.drawRoundRect(rectF, pixels, pixels, paint);

		}


		// The input bitmap is recycled, so callers must use only the returned bitmap afterwards;
		// loadPicture overwrites its own reference for this reason.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}

		return outputBitmap;

	}

	/**
	 * Walks every challenge row, deleting rows at least 86400000 ms (24 hours) old and removing
	 * recipients of newer challenges from allFriendNames. loadFriends calls this after filling
	 * allFriendNames, so that order decides which ids remain.
	 */
	protected static void expireChallenges() {
		SQLiteDatabase database = null;
		try {
			database = FacebookController.context.openOrCreateDatabase("challenge_table",
					Context.MODE_PRIVATE, null);
			createChallengeTable(database);
			String query = "SELECT * FROM " + "challenge_table";
			Cursor nextCall = database.rawQuery(query, null);
			if (nextCall != null) {

				String recipient, unixTime;
				if (nextCall.moveToFirst()) {
					do {
						recipient = nextCall.getString(nextCall
								.getColumnIndex("recipient"));
						unixTime = nextCall.getString(nextCall
								.getColumnIndex("sent_time"));
						// A sent_time that is not a number makes parseLong throw
						// NumberFormatException, which propagates out of this method.
						Long sent_time = Long.parseLong(unixTime);
						// challenges older than one day are dropped
						if (System.currentTimeMillis() - sent_time >= 86400000L) {
							// For example, a challenge sent 25 hours ago gives 90000000 ≥ 86400000
							// and is deleted. One sent 2 hours ago gives 7200000, so its recipient
							// is only taken out of allFriendNames.
							deleteChallenge(database, recipient);
						} else {
							FacebookController.allFriendNames.remove(recipient);
						}

					} while (nextCall.moveToNext());

				}

				nextCall.close();
			}

		} catch (SQLException exc) {
			exc.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Reads every friend row in descending pack_total_score order and merges the rows into
	 * FacebookController's map and lists.
	 */
	protected static void loadFriends(){

		SQLiteDatabase friendDatabase = null;
		try {
			friendDatabase = FacebookController.context.openOrCreateDatabase("igt_Fb_DataBase",
					Context.MODE_PRIVATE, null);
			createFriendTable(friendDatabase);
			String orderBy = " ORDER BY " + "pack_total_score" + " DESC";
			String orderByClause = "SELECT * FROM " + "igt_facebook_table" + orderBy;
			Cursor friendsCursor = friendDatabase.rawQuery(orderByClause, null);
			if (friendsCursor != null) {
				if (friendsCursor.moveToFirst()) {
					do {
						FriendRecord friend = new FriendRecord();
						friend.friendName = friendsCursor.getString(friendsCursor
								.getColumnIndex("name"));
						friend.friendId = friendsCursor.getString(friendsCursor
								.getColumnIndex("id"));
						// completed_levels is read into friendPicUrl and pack_total_score into
						// firstSeenTime; the rest of the class uses these two fields for levels
						// and score.
						friend.friendPicUrl = friendsCursor.getString(friendsCursor
								.getColumnIndex("completed_levels"));
						friend.firstSeenTime = friendsCursor.getInt(friendsCursor
								.getColumnIndex("pack_total_score"));

						// Existing records and list entries take precedence, so a reload never
						// replaces objects other code already holds. New ids join friendIds in
						// descending score order.
						if(!FacebookController.friendsById.containsKey(friend.friendId))
							FacebookController.friendsById.put(friend.friendId, friend);
						if (!FacebookController.friendIds.contains(friend.friendId))
							FacebookController.friendIds.add(friend.friendId);

						// The current user is never added to selectedFriends or allFriendNames,
						// and nothing is added while the current user id is null.
						if(FacebookController.getCurrentUserId() != null && !FacebookController.getCurrentUserId().equalsIgnoreCase(friend.friendId) && !FacebookController.selectedFriends.contains(friend.friendId)){
							FacebookController.selectedFriends.add(friend.friendId);
							FacebookController.allFriendNames.add(friend.friendId);
						}

					} while (friendsCursor.moveToNext());
				}
				friendsCursor.close();
			}
			// Runs after the loop, so recipients challenged within the last day are taken back out
			// of allFriendNames right after being added.
			expireChallenges();
		} catch (SQLException exc) {
			exc.printStackTrace();
		} finally {
			if (friendDatabase != null) {
				friendDatabase.close();
			}
		}
	}

	/**
	 * On a new thread, asks the server at url for the scores of every id in getFriendIds, then
	 * applies the returned rows to the records and the database. The request looks like
	 * url?packagename=game&uid=1,2,3&mode=1.
	 */
	protected static void syncScoresFromServer(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				HttpURLConnection connection = null;
				try {
					String[] packageList = FacebookController.context.getPackageName().split("\\.");
					// For a package named com.example.game this yields "game".
					String packageName = packageList[packageList.length - 1];

					String addUrl = url + "?packagename=" + packageName + "&uid=";
					System.out.println("url : " + addUrl);

					Iterator<String> iterator = FacebookController.getFriendIds().iterator();
					while(iterator.hasNext()) {
						addUrl += iterator.next();
						if (iterator.hasNext()) {
							addUrl += ",";
						}
					}

					addUrl += "&mode=1";


					URL url = new URL(addUrl);
					connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					connection.setDoOutput(true);

					BufferedReader buffer = new BufferedReader(new InputStreamReader(
							connection.getInputStream()));
					String inputLine;
					String Response = "";
					while ((inputLine = buffer.readLine()) != null) {
						Response += inputLine + "\n";
					}

					// substring(1) drops the body's first character before the split. The first
					// remaining line is treated as a status and each later line as "id score
					// levels". An empty body makes substring(1) throw, and the catch below ends
					// the sync.
					String resArray[] = Response.substring(1).split("\n");

					int i;
					for (i = 0; i < resArray.length; ++i) {
						String status = null;
						if (i == 0) {
							status = resArray[i];
						} else {
							String[] result = resArray[i].split(" ");

							// Lines with fewer than three fields and ids missing from friendsById
							// are skipped; a non-numeric score throws and ends the whole sync.
							if (result.length >= 3) {
								String friendId = result[0];
								FriendRecord friendRecord = FacebookController.friendsById.get(friendId);
								long score = Long.parseLong(result[1]);
								String complevels = result[2];

								if(friendRecord != null ) {
									// If the server holds a lower score for the current user than
									// the local record, the local score and levels are kept and
									// sent back with submitScore. The target is gameName or
									// friendsSource, depending on loginMode. getCurrentUserId must
									// be non-null here.
									if(FacebookController.getCurrentUserId().equals(friendRecord.friendId) ){
										if(score < friendRecord.firstSeenTime) {
											complevels = friendRecord.friendPicUrl;
											score = friendRecord.firstSeenTime;
											submitScore(FacebookController.loginMode == 1 ? FacebookController.gameName : FacebookController.friendsSource, friendRecord.friendId, score, complevels);
										}
									}

									friendRecord.firstSeenTime = score;
									friendRecord.friendPicUrl = complevels;

									// The cast keeps the low 32 bits of the long score;
									// updateScore then writes only if the value beats the stored
									// one.
									updateScore(friendRecord.friendId, (int) score, complevels);
								}

							}
						}

						// A status line of exactly "1" ends the thread on the first iteration,
						// before any row is read and without calling setNeedsSort.
						if ("1".equals(status)) {
							return;
						}
					}


					// Reached only when the status was not "1" and nothing threw; it flags that
					// the friend order may have changed.
					FacebookController.setNeedsSort(true);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Evicts any existing entry in cache and adds the new one
	 *
	 * @param friendId
	 *            : ID of friend that has be added in cache
	 */
	protected synchronized static void evictAndCache(String friendId) {
		// With fewer than 32 friends, reloadCache already holds every friend, so nothing is
		// evicted.
		if (FacebookController.getFriendIds().size() < 32)
			return;

		// Finds the cached id whose record has the smallest lastSeenTime; ids without a record are
		// skipped, and on a tie the first id in HashMap order is kept.
		long minLRU = 0;
		String minLRUId = null;
		boolean first = true;
		for (String id : pictureCache.keySet()) {
			FriendRecord friend = FacebookController.getFriendById(id);
			if(friend == null) continue;
			if (first) {
				minLRU = friend.lastSeenTime;
				minLRUId = id;
				first = false;
			}
			long lru = friend.lastSeenTime;
			if (lru < minLRU) {
				minLRU = lru;
				minLRUId = id;
			}
		}

		// If no cached id had a record, minLRUId stays null and neither cache changes. Otherwise
		// the oldest entry is replaced by friendId, loaded from the database. synchronized shares
		// the class lock with downloadPictures.
		if (pictureCache.containsKey(minLRUId)) {
			pictureCache.remove(minLRUId);
			pictureCache.put(friendId, loadPicture(friendId));
		}

		if (nameCache.containsKey(minLRUId)) {
			nameCache.remove(minLRUId);
			nameCache.put(friendId, loadName(friendId));
		}
	}

	/**
	 * Inserts one row per recipient, each stamped with the current time in milliseconds;
	 * duplicates are not checked, so a recipient can have several rows.
	 */
	protected static void saveChallenges(List<String> recipients){
		SQLiteDatabase database = null;
		try {

			database = FacebookController.context.openOrCreateDatabase("challenge_table",
					Context.MODE_PRIVATE, null);
			createChallengeTable(database);

			int i;
			for (i= 0 ; i<recipients.size();i++) {
				ContentValues challenge = new ContentValues();
				challenge.put("recipient", recipients.get(i));
				challenge.put("sent_time", System.currentTimeMillis());

				database.insert("challenge_table", null, challenge);
			}



		} catch (SQLiteException exc) {
			exc.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Fills the friend table from drawable resources, using each friend's friendLevel as a
	 * resource id. Rows are written only for new ids, or for every id when mergeAllPacks is true.
	 */
	public static void cacheFriendPictures(ArrayList<FriendRecord> friendList, Context mContext, boolean mergeAllPacks) {

		SQLiteDatabase fb_db = null;

		try {

			fb_db = FacebookController.context.openOrCreateDatabase("igt_Fb_DataBase",
					Context.MODE_PRIVATE, null);
			createFriendTable(fb_db);

			for (int j = 0; j < friendList.size(); j++) {

				// checking and updating the user details of FACEBOOK in DB

				String Id = "", Name = "";

				Id = friendList.get(j).friendId;

				Name = friendList.get(j).friendName;

				String query = "SELECT id FROM " + "igt_facebook_table" + "  "
						+ "WHERE id" + " = ?";

				Cursor cr = fb_db.rawQuery(query, new String[] { String.valueOf(Id) });

				// New ids are inserted. Existing ids are overwritten only when mergeAllPacks is
				// set, which replaces the name and picture but leaves the score columns untouched.
				if (cr.getCount() < 1 || mergeAllPacks) {

					Bitmap bitmap = null;

					try {

						bitmap = BitmapFactory.decodeResource(mContext.getResources(), friendList.get(j).friendLevel);

					} catch (Exception e) {
						e.printStackTrace();
					}

					if (bitmap != null) {

						// Pictures are stored square, scaleToScreen(100) pixels per side but never
						// more than 256; a result of 300 is stored at 256x256.
						int size = FacebookController.scaleToScreen(100f);

						if(size > 256) size = 256;

						// Names are stored already cut to at most 11 characters, so loadName
						// returns the short form.
						String customName = shortenName(Name, 11);

						Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
								size, size, true);

						ByteArrayOutputStream bos = new ByteArrayOutputStream();

						// JPEG stores no alpha; the rounding is applied only later, when
						// loadPicture reads the picture back.
						scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								bos);

						byte[] img = bos.toByteArray();

						ContentValues insertValues = new ContentValues();

						insertValues.put("id", Id);

						insertValues.put("name", customName);

						insertValues.put("profilePic", img);

						if (cr.getCount() < 1) {

							fb_db.insert("igt_facebook_table", null, insertValues);

						} else {

							fb_db.update("igt_facebook_table", insertValues,
									"id = ?", new String[] { String.valueOf(Id) });

						}

					}
				}

				if (cr != null) {
					cr.close();
				}
			}
		}
		catch (SQLiteException exc) {
			exc.printStackTrace();
		}
		finally {

			if (fb_db != null) {
				fb_db.close();
			}

		}

	}


	/**
	 * Initializes the cache and reloads any previous data from database
	 */
	protected static void reloadCache() {
		nameCache.clear();
		pictureCache.clear();

		// Loads the name and picture of the first 32 ids of getFriendIds, or all of them if there
		// are fewer; each load opens and closes the database by itself.
		if (FacebookController.getFriendIds().size() < 32) {
			for (int i = 0; i < FacebookController.getFriendIds().size(); i++) {
				pictureCache.put(FacebookController.getFriendIds().get(i),
						loadPicture(FacebookController.getFriendIds().get(i)));
				nameCache.put(FacebookController.getFriendIds().get(i),
						loadName(FacebookController.getFriendIds().get(i)));
			}
		} else {
			for (int i = 0; i < 32
					&& i < FacebookController.getFriendIds().size(); i++) {
				pictureCache.put(FacebookController.getFriendIds().get(i),
						loadPicture(FacebookController.getFriendIds().get(i)));
				nameCache.put(FacebookController.getFriendIds().get(i),
						loadName(FacebookController.getFriendIds().get(i)));

			}
		}
	}

	/**
	 * Downloads the profile pictures of the given friends and stores them in the database
	 */
	protected synchronized static void downloadPictures(ArrayList<FriendRecord> friendList, boolean mergeAllPacks) {


		// Declared outside the loop so the finally block can close a cursor left open when an
		// exception leaves the loop.
		SQLiteDatabase fb_db = null;
		Cursor cr = null;

		try {

			fb_db = FacebookController.context.openOrCreateDatabase("igt_Fb_DataBase",
					Context.MODE_PRIVATE, null);
			createFriendTable(fb_db);

			for (int j = 0; j < friendList.size(); j++) {

				// checking and updating the user details of FACEBOOK in DB

				String Id = "", Name = "";

				Id = friendList.get(j).friendId;

				Name = friendList.get(j).friendName;

				String query = "SELECT id FROM " + "igt_facebook_table" + "  "
						+ "WHERE id" + " = ?";

				cr = fb_db.rawQuery(query, new String[] { String.valueOf(Id) });

				// Uses the same insert-or-merge rule as cacheFriendPictures, but the picture is
				// the large Graph API profile picture for this id, fetched on the calling thread.
				if (cr.getCount() < 1 || mergeAllPacks) {

					Bitmap bitmap = null;

					URL imageUrl = null;

					InputStream in = null;

					try {

						imageUrl = new URL(
								"https://graph.facebook.com/" + Id + "/picture?type=large");

						in = (InputStream) FirebasePerfUrlConnection.getContent(imageUrl);

						// A failed download or an undecodable stream leaves bitmap null, so this
						// friend is skipped and the loop moves on to the next id.
						bitmap = BitmapFactory.decodeStream(in);
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					if (bitmap != null) {
						int size = FacebookController.scaleToScreen(100f);

						if(size > 256) size = 256;

						String customName = shortenName(Name, 11);

						Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
								size, size, true);

						ByteArrayOutputStream bos = new ByteArrayOutputStream();

						scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								bos);

						byte[] img = bos.toByteArray();

						ContentValues insertValues = new ContentValues();

						insertValues.put("id", Id);

						insertValues.put("name", customName);

						insertValues.put("profilePic", img);

						if (cr.getCount() < 1) {

							fb_db.insert("igt_facebook_table", null, insertValues);

						} else {

							fb_db.update("igt_facebook_table", insertValues,
									"id = ?", new String[] { String.valueOf(Id) });

						}

					}
				}

				if (cr != null) {
					cr.close();
				}
			}
		}
		catch (SQLiteException exc) {
			exc.printStackTrace();
		}
		finally {

			if (cr != null && !cr.isClosed()) {
				cr.close();
			}

			if (fb_db != null) {
				fb_db.close();
			}

		}
	}

	/**
	 * Writes score and levels only when score is strictly greater than the stored
	 * pack_total_score; an unknown id, or an equal or lower score, changes nothing. With 120
	 * stored, 150 is written while 120 or 90 is ignored.
	 */
	protected static void updateScore(String friendId, int score, String complevels) {
		SQLiteDatabase database = null;
		try {

			database = FacebookController.context.openOrCreateDatabase("igt_Fb_DataBase",
					Context.MODE_PRIVATE, null);

			createFriendTable(database);
			String query = "SELECT pack_total_score FROM " + "igt_facebook_table"
					+ "  " + "WHERE id" + " = ?";
			Cursor nextCall = database.rawQuery(query, new String[] { String.valueOf(friendId) });
			if (nextCall.getCount() > 0) {

				nextCall.moveToFirst();
				boolean choice = false;
				if(score > nextCall.getInt(nextCall
							.getColumnIndex("pack_total_score"))) choice = true;

				if (choice) {
					ContentValues insertValues = new ContentValues();

					insertValues.put("pack_total_score", score);
					insertValues.put("completed_levels", complevels);

					database.update("igt_facebook_table", insertValues,
							"id = ?", new String[] { String.valueOf(friendId) });

					//Update it live
					FriendRecord friend = FacebookController.friendsById.get(friendId);
					// The in-memory record is updated as well, so readers see the new score
					// without reloading.
					if(friend != null) {
						friend.firstSeenTime = score;
						friend.friendPicUrl = complevels;
					}
				}
			}

			nextCall.close();

		} catch (SQLiteException exc) {
			exc.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * On a new thread, sends one user's score and levels to url with mode=2; the caller neither
	 * waits for nor receives the result.
	 */
	protected static void submitScore(String url, final String userId, final long score, final String levels) {



		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {

					// crc is the checksum of userId, score and levels concatenated with a fixed
					// suffix. For example, userId "7", score 50 and levels "ab" hash "750ab"
					// followed by that suffix.
					long crc = checksum(userId + score + levels + "YOUR_SCORE_SALT");

					System.out.println(" CRC value = " + crc);

					String[] packageList = FacebookController.context.getPackageName().split("\\.");
					String packageName = packageList[packageList.length - 1];

					String urlString = url + "?packagename=" + packageName + "&uid=" + userId + "&score=" + score + "&complevels=" + levels + "&crc=" + crc + "&mode=2";

					URL obj = new URL(urlString);
					connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(obj.openConnection());


					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					connection.setDoOutput(true);

					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));
					String inputLine;

					String Response = "";
					while ((inputLine = buffer.readLine()) != null) {
						Response += inputLine;
					}


				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}


}
