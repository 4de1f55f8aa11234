/*
 * Maps each asset path under green/ to a fixed int, kept in a static HashMap that every instance
 * shares. The map stays empty until the constructor runs. Running the constructor again re-puts
 * the same 41 pairs, so the contents and size do not change.
 */
package com.ralrozo.an.brainypanda.assethash;

import java.util.HashMap;

public class GreenImageHashes {
	/**
	 * Public, static and mutable, so any class can read or change this one table. A get for an
	 * unlisted path, or a get before any construction, returns null, and unboxing that null
	 * straight into an int throws a NullPointerException.
	 */
	public static HashMap<String,Integer> pathHashes=new HashMap<String,Integer>();
	/**
	 * Fills the shared static map, not per-instance state. Keys are matched exactly and
	 * case-sensitively, so "green/Back.png" finds nothing.
	 */
	public GreenImageHashes(){
		pathHashes.put("green/a_shape_50x50.png", 1882204363);
		pathHashes.put("green/back.png", -1939957202);
		pathHashes.put("green/back1.png", -8324519);
		pathHashes.put("green/bawood_hr.png", -1080371860);
		pathHashes.put("green/bawood_vr.png", -679563746);
		pathHashes.put("green/circle_20x20.png", -1464885808);
		pathHashes.put("green/circle_40x40.png", -727569136);
		pathHashes.put("green/five.png", -215175559);
		pathHashes.put("green/flipinvshape5.png", 2023781703);
		pathHashes.put("green/flipshape5.png", -1488499032);
		pathHashes.put("green/hex.png", 2069463498);
		pathHashes.put("green/pent.png", 562830786);
		pathHashes.put("green/plus.png", -1615097503);
		pathHashes.put("green/rectangle_40x160.png", -1046679610);
		pathHashes.put("green/rectangle_40x320.png", 613811148);
		pathHashes.put("green/rectangle_50x20.png", 1091367450);
		pathHashes.put("green/rectangle_80x160.png", -1832733630);
		pathHashes.put("green/rectangle_80x20.png", -36028643);
		pathHashes.put("green/revshape5.png", 941629638);
		pathHashes.put("green/right_trangle.png", -227516383);
		pathHashes.put("green/semicircle_240x40.png", -1192024234);
		pathHashes.put("green/shape1.png", -924648841);
		pathHashes.put("green/shape11.png", 1401463600);
		// shape1_large, shape20new and stone appear only in this green table, not in the snow one.
		pathHashes.put("green/shape1_large.png", -1440727629);
		pathHashes.put("green/shape2.png", -923725320);
		pathHashes.put("green/shape20.png", 1429169230);
		pathHashes.put("green/shape20new.png", 1027190504);
		pathHashes.put("green/shape24.png", 1432863314);
		pathHashes.put("green/shape3.png", -922801799);
		pathHashes.put("green/shape30.png", 1457798381);
		pathHashes.put("green/shape4.png", -921878278);
		pathHashes.put("green/shape42.png", 1488274574);
		pathHashes.put("green/shape4_1.png", 180989932);
		pathHashes.put("green/shape5.png", -920954757);
		pathHashes.put("green/shape50.png", 1515056683);
		pathHashes.put("green/srock_470x45.png", -1601349926);
		pathHashes.put("green/star.png", 1549921817);
		pathHashes.put("green/stone.png", 277398804);
		pathHashes.put("green/trangle.png", 1960874180);
		pathHashes.put("green/wall_1.png", 620798659);
		pathHashes.put("green/zshape.png", -1457345106);

	}
}
