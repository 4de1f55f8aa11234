/*
 * Posts a player's star count to a remote score service on a new thread, so submitScore returns at
 * once and reports no result. The JSON body holds an update flag, the player's Facebook id, the
 * star count and a key derived from the count. The connection is instrumented by Firebase
 * Performance, the reply's success field is parsed, failures are printed, and the connection is
 * disconnected in finally.
 */
package com.ralrozo.an.brainypanda.world;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.social.facebook.FacebookController;

public class ScoreSubmitter {
	public static void submitScore(final int starCount) {

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				HttpURLConnection urlConnection = null;
				try {
					json.put("update", 1);
					json.put("scr_fbid", FacebookController.getMyProfile().friendId);
					json.put("scr_star", starCount);
					// The key is the String hashCode of the count placed between two fixed
					// strings; a count of 3 hashes the text KEY_PREFIX3KEY_SUFFIX.
					json.put(
							"key",
							("KEY_PREFIX" + starCount
									+ "KEY_SUFFIX")
									.hashCode());
					URL url = new URL(
							"https://scores.example/fb/android/fbinfo_game/gamescore_game.php");

					urlConnection = (HttpURLConnection) FirebasePerfUrlConnection
							.instrument(url.openConnection());
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					OutputStreamWriter wr = new OutputStreamWriter(
							urlConnection.getOutputStream());
					wr.write(json.toString());
					wr.flush();

					// read what the POST request returns

					StringBuilder sb = new StringBuilder();
					BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					String line;
					// Lines are joined without separators and parsed as one JSON object; a missing
					// success field throws and lands in the catch.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}

					String jsonResult = sb.toString();
					json = new JSONObject(jsonResult);
					String success = json.getString("success");
					boolean isSucceeded = Boolean.parseBoolean(success);
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
			}
		});
		t.start();
	}

}
