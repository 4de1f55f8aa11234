/*
 * Maps integer ids to Entity objects in one static map; a repeated id replaces the old entry, an
 * unknown id returns null.
 */
package com.ralrozo.an.brainypanda.world;

import java.util.HashMap;

public class ObjectRegistry {
	// Static Map
	public static HashMap<Integer, Entity> objectsById = new HashMap<Integer, Entity>();

	public static Entity getObject(Integer id) {

		return objectsById.get(id);
	}

	public static void putObject(Integer id, Entity obj) {

		objectsById.put(id, obj);
	}

}
