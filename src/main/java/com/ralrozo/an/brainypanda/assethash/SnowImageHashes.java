/*
 * Maps each asset path under snow/ to a fixed int, kept in a static map that the constructor fills
 * and every instance shares. It lists 38 paths: the green table's names minus shape1_large,
 * shape20new and stone.
 */
package com.ralrozo.an.brainypanda.assethash;

import java.util.HashMap;

public class SnowImageHashes {
	/**
	 * Stays empty until a SnowImageHashes is constructed. Lookups of unlisted paths return null.
	 */
	public static HashMap<String,Integer> pathHashes=new HashMap<String,Integer>();
	/**
	 * Each re-run overwrites every key with the same value, so repeated construction still leaves
	 * 38 entries.
	 */
	public SnowImageHashes(){
		pathHashes.put("snow/a_shape_50x50.png", -713970869);
		pathHashes.put("snow/back.png", 1198016430);
		pathHashes.put("snow/back1.png", -1515389735);
		pathHashes.put("snow/bawood_hr.png", -1828612116);
		pathHashes.put("snow/bawood_vr.png", -1427804002);
		pathHashes.put("snow/circle_20x20.png", -1410086064);
		pathHashes.put("snow/circle_40x40.png", -672769392);
		pathHashes.put("snow/five.png", -1372169223);
		pathHashes.put("snow/flipinvshape5.png", -572393529);
		pathHashes.put("snow/flipshape5.png", 1085856808);
		pathHashes.put("snow/hex.png", -1985731510);
		pathHashes.put("snow/pent.png", -594162878);
		pathHashes.put("snow/plus.png", 1522876129);
		pathHashes.put("snow/rectangle_40x160.png", 68050246);
		pathHashes.put("snow/rectangle_40x320.png", 1728541004);
		pathHashes.put("snow/rectangle_50x20.png", 1542968474);
		pathHashes.put("snow/rectangle_80x160.png", -718003774);
		pathHashes.put("snow/rectangle_80x20.png", 415572381);
		pathHashes.put("snow/revshape5.png", 193389382);
		pathHashes.put("snow/right_trangle.png", 1471275681);
		pathHashes.put("snow/semicircle_240x40.png", -995137066);
		pathHashes.put("snow/shape1.png", -399030281);
		pathHashes.put("snow/shape11.png", 515769776);
		pathHashes.put("snow/shape2.png", -398106760);
		pathHashes.put("snow/shape20.png", 543475406);
		pathHashes.put("snow/shape24.png", 547169490);
		pathHashes.put("snow/shape3.png", -397183239);
		pathHashes.put("snow/shape30.png", 572104557);
		pathHashes.put("snow/shape4.png", -396259718);
		pathHashes.put("snow/shape42.png", 602580750);
		pathHashes.put("snow/shape4_1.png", -1505714836);
		pathHashes.put("snow/shape5.png", -395336197);
		pathHashes.put("snow/shape50.png", 629362859);
		pathHashes.put("snow/srock_470x45.png", -1546550182);
		pathHashes.put("snow/star.png", 392928153);
		pathHashes.put("snow/trangle.png", 1075180356);
		pathHashes.put("snow/wall_1.png", 1146417219);
		// Last of the snow paths. Keys carry the snow/ prefix, so a green/ path never matches
		// here.
		pathHashes.put("snow/zshape.png", -931726546);

	}
}
