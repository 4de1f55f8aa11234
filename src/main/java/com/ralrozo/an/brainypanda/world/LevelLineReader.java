/*
 * Reads a text asset and returns every "~"-separated token from all its lines, flattened into one
 * array so line boundaries are lost; returns null if the asset cannot be read.
 */
package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LevelLineReader {
	public static String[] readSplitLines(String filePath, Context context) {
		String line = null;
		String lineSplits[] = null;
		String separator = "~";
		ArrayList<String> tokens = new ArrayList<String>();
		InputStream myInput = null;
		try {
			myInput = context.getAssets().open(
					filePath);
			InputStreamReader isReader = new InputStreamReader(myInput);
			BufferedReader br = new BufferedReader(isReader);
			while ((line = br.readLine()) != null) {
				// skip blank lines and comments
				if (line.trim().length() == 0 || line.startsWith("//")) {
					continue;
				}

				// split drops trailing empties: "a~~b~" yields a, an empty string, b.
				lineSplits = line.split(separator);
				for (int j = 0; j < lineSplits.length; j++) {
					tokens.add(lineSplits[j]);
				}
			}
			return tokens.toArray(new String[tokens.size()]);
		} catch (IOException e) {
			Log.e("Catch==IGT_LevelData=", "readLvlDetails()");
			e.printStackTrace();
		} finally {
			if (myInput != null) {
				try {
					myInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached only after an IOException: no partial data is returned.
		return null;
	}
}
