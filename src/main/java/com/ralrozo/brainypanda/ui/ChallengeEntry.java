/*
 * Public fields for one challenge list row: texts, rank, score, state, offset.
 */
package com.ralrozo.brainypanda.ui;

public class ChallengeEntry {
	public String title;
	public String subtitle;
	public int rank;
	public int score;
	public boolean enabled;
	public float offsetX, offsetY;
}
