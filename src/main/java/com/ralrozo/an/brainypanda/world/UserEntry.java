/*
 * Entries with a name, image and score, ordered by score; loadDefaultUsers seeds two shared static
 * lists with five built-in users.
 */
package com.ralrozo.an.brainypanda.world;

import java.util.ArrayList;

public class UserEntry implements Comparable<UserEntry> {

	public static ArrayList<UserEntry> allUsers = new ArrayList<UserEntry>();
	public static ArrayList<UserEntry> userRegistry = new ArrayList<UserEntry>();
	public String[] imageNames = { "virtualuser1.jpg", "virtualuser2.jpg",
			"virtualuser3.jpg", "virtualuser4.jpg", "default_fb.jpg" };
	private int[] scores = { 58, 49, 35, 26, 1 };
	private String[] userNames = { "Tom", "Bob", "Ron", "Teddy", "Me" };

	public String imageName = " ";
	public int score = 0;
	public String name = "";

	/**
	 * Sorts ascending by score. Comparing directly instead of subtracting cannot overflow; Tom at
	 * 58 against Bob at 49 returns 1.
	 */
	@Override
	public int compareTo(final UserEntry other) {
		if (score == other.score)
			return 0;
		else if (score > other.score)
			return 1;
		else
			return -1;
	}

	public void loadDefaultUsers() {

		for (int i = 0; i < imageNames.length; i++) {
			UserEntry entity2 = new UserEntry();
			entity2.imageName = imageNames[i];
			entity2.score = scores[i];
			entity2.name = userNames[i];

			// The same object goes into both static lists, and each call appends five more, so
			// repeated calls leave duplicates.
			allUsers.add(entity2);
			userRegistry.add(entity2);
		}

	}

}
