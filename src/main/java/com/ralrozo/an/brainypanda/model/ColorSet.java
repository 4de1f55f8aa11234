/*
 * Pairs an integer id with a three-element RGB integer array.
 */
package com.ralrozo.an.brainypanda.model;

public class ColorSet {
	public int id;
	public int[] rgb = new int[3];
}
