/*
 * Builds a physics world from a JSON asset. readWorld walks the "metabody" array together with the
 * "metaimage" array at the same index. For each body it clears the per-body flag fields with
 * resetFlags and then fills them from the underscore-separated body name with parseBodyFlags. A
 * body with a "shp" flag adds its fixtures to the most recently created world body; otherwise typ
 * 0 creates a static body and typ 1 a dynamic one. Both creators attach an image and call
 * readBody, which sets shapes, material, position and angle, records the JSON-to-world id mapping,
 * and hands off to storeBodyEntry to fill the next preallocated Entity and register it in
 * ObjectRegistry. Joints are built last, because createJoint resolves body ids through the mapping
 * that readBody fills.
 */
package com.ralrozo.an.brainypanda.world;

import android.content.Context;
import android.util.Log;

import com.ralrozo.an.libigtworld2d.IGT2DPoint;
import com.ralrozo.an.libigtworld2d.IGT2D_BODY_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_Body;
import com.ralrozo.an.libigtworld2d.IGT2D_FMGI_DynObj;
import com.ralrozo.an.libigtworld2d.IGT2D_FMGI_StaObj;
import com.ralrozo.an.libigtworld2d.IGT2D_FMGI_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_GameInfo;
import com.ralrozo.an.libigtworld2d.IGT2D_IMAGE_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_JOINT_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_STAOBJ_BALOON_BLAST_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_STAOBJ_TYPE;
import com.ralrozo.an.libigtworld2d.IGTWorld2D;
import com.ralrozo.an.libigtworld2d.IIGT2DPoint;
import com.ralrozo.an.libigtworld2d.libigtworld2d;

import com.ralrozo.an.brainypanda.assethash.GreenImageHashes;
import com.ralrozo.an.brainypanda.assethash.SnowImageHashes;
import com.ralrozo.an.brainypanda.model.PathData;
import com.ralrozo.brainypanda.ui.LevelMapScreen;
import ads.util.AssetReader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a world description from JSON and builds its bodies and joints.
 */
public class WorldReader {
    
    /**
     * Set by readWorld. createDynamicBody and createJoint use this field, while createStaticBody2
     * uses its own parameter.
     */
    IGTWorld2D world;
    
    /**
     * Index of the next Entity to fill; allocateEntries sets it to 0 and storeBodyEntry advances
     * it after each stored entry.
     */
    int currentIndex;
    Entity[] entries;
    
    /**
     * Set to "circle" by readBody for circle fixtures, copied into the entity by storeBodyEntry,
     * then cleared so the next body does not inherit it.
     */
    String shapeType;
    int bodyNatureType;
    float circleRadius;
    
    /**
     * Maps each JSON body "id" to the id of the world body built from it; readBody fills it and
     * createJoint reads it.
     */
    HashMap bodyIdMap;
    
    /**
     * triggerId and triggerRange come from the "trg" and "tra" name flags and are copied into
     * static entities; resetFlags does not clear them, so a body without these flags gets the
     * previous values.
     */
    int triggerId;
    float triggerRange;
    
    /**
     * Joint anchors, created anew for each joint by createJoint.
     */
    IGT2DPoint anchorA;
    IGT2DPoint anchorB;
    /**
     * From the "typ" flag: 0 builds a static body, 1 a dynamic one, and -1 (after reset) or any
     * other value builds nothing.
     */
    int typeIndex;
    /**
     * Bounding box size from the "bwd" and "bhg" flags; -1 means unset, and readBody applies both
     * values as soon as either one is set.
     */
    int boundingWidth;
    int boundingHeight;
    /**
     * Material values from the "den", "fri" and "res" flags; -1 means absent, and readBody then
     * skips the matching setter.
     */
    float density;
    float friction;
    float restitution;
    /**
     * Motion values copied into the entity by storeBodyEntry only when hasMotionData is true.
     */
    float motionOffset;
    float motionAmplitude;
    float motionRange;
    int movementType;
    
    /**
     * From the "sbt" flag; selects the static object behaviour in createStaticBody2, with -1
     * giving a generic object.
     */
    int staticObjType;
    IGT2D_JOINT_TYPE jointType;
    /**
     * From the "lvc" flag; any value other than -1 makes readBody give circle bodies a fixed
     * velocity of (50, 10) rather than this value.
     */
    float linearVelocity;
    
    /**
     * bodyCount is the length of the metabody array and sizes entries; fixtureCount is set by
     * storeBodyEntry from the body's fixture array.
     */
    int bodyCount;
    int fixtureCount;
    
    /**
     * Position of the body read last; readBody falls back to it when a position object has no "x".
     */
    float posX;
    float posY;
    float bodyAngle;
    
    /**
     * From the "bdt" flag; makes storeBodyEntry build absolute fixture outlines for the entity.
     */
    private boolean hasBodyData;
    PathData[] fixtureShapes;
    private boolean hasMotionData;
    /**
     * Vertices of the polygon read last; a circle fixture stores whatever array this holds from
     * before, or null.
     */
    IGT2DPoint[] polygonVertices;
    IGT2DPoint[] vertexBuffer = new IGT2DPoint[10];
    /**
     * Fixture index to vertex array for the current body; a new map is made for each body that has
     * fixtures.
     */
    HashMap<Integer, IGT2DPoint[]> fixtureVertices;
    /**
     * From the "shp" flag; switches readWorld from creating a body to adding fixtures to the last
     * one.
     */
    boolean hasShape;
    
    /**
     * Only the id map is created here; the entry array is built by allocateEntries when readWorld
     * runs.
     */
    public WorldReader(Context ctx) {
        
        bodyIdMap = new HashMap();
        
    }
    
    /**
     * Adds the shapes and properties of a JSON body to the given body*/
    public void readBody(JSONObject jobj, IGT2D_Body b) {
        // Any missing or mistyped key throws JSONException, which is logged here and skips the
        // rest of this body, including storing its entry.
        try {
            int id1 = jobj.getInt("id");
            int id2 = b.getId();
            // Recording the mapping before anything else lets later joints refer to this body by
            // its JSON id.
            bodyIdMap.put(id1, id2);
            // A position object without "x" keeps the previous position
            float x = posX;
            float y = posY;
            
            // A position that is not an object, such as a number, places the body at the origin; a
            // missing "position" key throws.
            if (jobj.get("position") instanceof JSONObject) {
                JSONObject pos = jobj.getJSONObject("position");
                
                if (pos.has("x")) {
                    x = (float)pos.getDouble("x");
                    y = (float)pos.getDouble("y");
                }
            } else {
                x = y = 0;
            }
            posX = x;
            posY = y;
            // The extents start at ±9999 so the first vertex always replaces them, and they
            // accumulate across every polygon fixture of the body.
            if (jobj.has("fixture")) {
                JSONArray fixtures = jobj.getJSONArray("fixture");
                this.fixtureVertices = new HashMap();
                float right = -9999, left = 9999, top = -9999, bottom = 9999;
                for (int i = 0; i < fixtures.length(); ++i) {
                    
                    JSONObject f = fixtures.getJSONObject(i);
                    
                    // Only the first shape of each fixture is read.
                    JSONObject s1 = f.getJSONArray("shapes").getJSONObject(0);
                    
                    String type = s1.getString("type");
                    // A circle is placed at the body position rather than at an offset within the
                    // body.
                    if (type.equals("circle")) {
                        double radius = s1.getDouble("radius");
                        this.shapeType = type;
                        this.circleRadius = (float)radius;
                        if (this.linearVelocity != -1) {
                            b.setLinearVelocity(50f, 10f);
                            
                        }
                        b.addShapeAsCircle(x, y, (float)radius);
                        
                    } else {
                        // Polygon vertices come from the fixture's "vertices" object, not from the
                        // shape; a y array shorter than the x array throws.
                        JSONObject v = f.getJSONObject("vertices");
                        
                        JSONArray vx = v.getJSONArray("x");
                        JSONArray vy = v.getJSONArray("y");
                        this.polygonVertices = new IGT2DPoint[vx.length()];
                        
                        // The vertices go into a native point array that is cast and handed to the
                        // body.
                        IIGT2DPoint vtx = new IIGT2DPoint(vx.length());
                        IGT2DPoint[] vlx = new IGT2DPoint[vx.length()];
                        System.out.println(" Vertices " + vx.length());
                        
                        for (int m = 0; m < vx.length(); ++m) {
                            float xx = (float)vx.getDouble(m);
                            float yy = (float)vy.getDouble(m);
                            if (xx <= left) {
                                left = xx;
                            }
                            if (xx >= right) {
                                right = xx;
                            }
                            if (yy <= bottom) {
                                bottom = yy;
                            }
                            if (yy >= top) {
                                top = yy;
                            }
                            vlx[m] = new IGT2DPoint();
                            vlx[m].setFX(xx);
                            vlx[m].setFY(yy);
                            this.polygonVertices = vlx;
                            vtx.setitem(m, vlx[m]);
                        }
                        
                        b.addShapeAsPolygon(vx.length(), vtx.cast());
                        // The bounding box uses the extents over all polygons so far; for example,
                        // x from -2 to 3 and y from -1 to 1 give a 5 by 2 box.
                        b.setBoundingShapeAsBox((right - left), (top - bottom));
                        
                    }
                    // A circle fixture has no vertices of its own, so it records the array left
                    // from an earlier polygon.
                    this.fixtureVertices.put(i, this.polygonVertices);
                }
            }
            
            // Static bodies get a static game-info object created for them, with the center set
            // before materials are applied.
            if (b.getType() == IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_STATIC) {
                IGT2D_FMGI_StaObj fmgi = IGT2D_FMGI_StaObj.GetchildClass(libigtworld2d.CreateFMGI(IGT2D_FMGI_TYPE.IGT2D_FMGI_TYPE_STAOBJ, b));
                fmgi.updateCenter(x, y);
            }
            if (this.density != -1) {
                b.setDensity(this.density);
            }
            // Friction defaults to 0.2 and is replaced only when the "fri" flag is present.
            b.setFriction(0.2f);
            if (this.friction != -1) {
                b.setFriction(this.friction);
            }
            if (this.restitution != -1) {
                b.setRestitution(this.restitution);
            }
            b.setCenter(x, y);
            // The JSON angle is in radians; the body takes degrees, so 1.5708 becomes about 90.
            float angle = (float)jobj.getDouble("angle");
            this.bodyAngle = angle;
            
            b.setAngle((float)Math.toDegrees(angle));
            if (b.getType() == IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_STATIC) {
                // Uses the game info already attached to the body, keeping its center and angle in
                // step with the body.
                IGT2D_FMGI_StaObj fmgi = IGT2D_FMGI_StaObj.GetchildClass(b.getGameInfo());
                fmgi.updateCenter(x, y);
                fmgi.updateAngle((float)Math.toDegrees(angle));
            }
            // The flag size overrides the polygon extents; with only "bwd40" set the box becomes
            // 40 by -1.
            if (this.boundingWidth != -1 || this.boundingHeight != -1) {
                b.setBoundingShapeAsBox(boundingWidth, boundingHeight);
            }
            
            // Runs last so the entry sees the shape type, angle and vertices gathered above.
            storeBodyEntry(jobj, b);
            
        } catch (JSONException e) {
            Log.e("Catch==IGT_JsonReader=", "addShapeToBody()");
            e.printStackTrace();
        }
        
    }
    
    /**
     * Stores the parsed body data as the next entry in the object registry
     */void storeBodyEntry(JSONObject jobj, IGT2D_Body b) {
        // A new body has no user data, so it is always stored; a shape-only body is stored only if
        // its target has no user data. Because readBody runs at most once per metabody element,
        // currentIndex stays within entries.
        if (b.getUserData() == null || !this.hasShape) {
            
            Entity e = entries[this.currentIndex];
            
            // message gets the shape type ("circle" or null), alpha the circle radius, rotation
            // the angle in radians, and attributes the vertex map.
            e.message = this.shapeType;
            e.alpha = this.circleRadius;
            e.rotation = this.bodyAngle;
            e.attributes = this.fixtureVertices;
            
            this.shapeType = null;
            
            // Only nature types 1 and 4 are copied; any other value keeps the default frame index
            // of 3.
            switch (this.bodyNatureType) {
                case 1:
                    e.frameIndex = 1;
                    break;
                
                case 4:
                    e.frameIndex = 4;
                    break;
            }
            
            // Each outline is made absolute by adding the body position to each vertex, for
            // example posX 100 plus vertex x -5 gives 95. Every fixture needs a "vertices" object,
            // circles included; a failure leaves the outlines built so far.
            if (this.hasBodyData) {
                try {
                    JSONArray fixtures = jobj.getJSONArray("fixture");
                    
                    this.fixtureCount = fixtures.length();
                    fixtureShapes = new PathData[fixtures.length()];
                    
                    for (int i = 0; i < fixtures.length(); ++i) {
                        
                        JSONObject f = fixtures.getJSONObject(i);
                        
                        JSONObject vertices = f.getJSONObject("vertices");
                        JSONArray x = vertices.getJSONArray("x");
                        JSONArray y = vertices.getJSONArray("y");
                        
                        fixtureShapes[i] = new PathData();
                        fixtureShapes[i].pointCount = x.length();
                        
                        for (int m = 0; m < x.length(); ++m) {
                            
                            ScoredItem item = new ScoredItem((this.posX + (float)x.getDouble(m)), (this.posY + (float)y.getDouble(m)));
                            
                            fixtureShapes[i].segments.add(item);
                        }
                        
                        e.children.add(fixtureShapes[i]);
                    }
                    
                    // combo 1 marks an entity that has outlines, and coins holds its fixture
                    // count.
                    e.combo = 1;
                    e.coins = this.fixtureCount;
                    
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                
            }
            
            if (this.hasMotionData) {
                e.lives = this.movementType;
                e.posY = this.motionAmplitude;
                e.width = this.motionRange;
                e.posX = this.motionOffset;
            }
            
            // Keyed by the world body id, which the creators use to fetch and enrich the entry
            // right after readBody.
            ObjectRegistry.putObject(b.getId(), e);
            
            currentIndex++;
            
        }
        
    }
    
    /**
     * Creates the dynamic body from the json file*/
    public void createDynamicBody(JSONObject jobj, JSONObject index) {
        
        try {
            
            // The dynamic game info is attached before readBody so the body carries it while its
            // shapes are set.
            IGT2D_Body b = world.CreateBody(IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_DYNAMIC);
            IGT2D_GameInfo info = IGT2D_FMGI_DynObj.GetchildClass(libigtworld2d.CreateFMGI(IGT2D_FMGI_TYPE.IGT2D_FMGI_TYPE_DYNOBJ, b));
            b.attachGameInfo(info);
            int imageHash = 0;
            // The image name has the form "name/width/height", so "rock/64/32" gives the name
            // "rock", width 64 and height 32. With fewer than three parts the exception escapes to
            // readWorld and stops reading.
            String nameStr = index.getString("name");
            
            String[] va = nameStr.split("/");
            
            nameStr = va[0];
            int wd = Integer.parseInt(va[1]);
            int ht = Integer.parseInt(va[2]);
            
            System.out.println("Width " + wd + " " + ht);
            
            // Map index 0 uses snow image hashes, where a missing key fails on unboxing; 1 to 3
            // use green hashes with 0 for a missing key; 4 and other values keep hash 0.
            switch (LevelMapScreen.getMapIndex()) {
                case 0: {
                    String key = "snow/" + va[0];
                    imageHash = (Integer)SnowImageHashes.pathHashes.get(key);
                    
                    break;
                }
                case 1:
                case 2:
                case 3: {
                    String key = "green/" + va[0];
                    if (GreenImageHashes.pathHashes.containsKey(key)) {
                        imageHash = (Integer)GreenImageHashes.pathHashes.get(key);
                    } else {
                        imageHash = 0;
                    }
                    
                    break;
                }
                case 4: {
                    
                    break;
                }
            }
            
            info.addImage(imageHash, IGT2D_IMAGE_TYPE.IGT2D_IMAGE_TYPE_SINGLE, wd, ht, 1, 1);
            
            readBody(jobj, b);
            
            // The entry always exists here because a created body has no shp flag, so
            // storeBodyEntry stores it.
            Entity entity = ObjectRegistry.getObject(b.getId());
            
            // height receives the bounding box width and scale receives its height.
            entity.height = b.getBoundingShape().getBox().getBoxSize().getFWidth();
            entity.scale = b.getBoundingShape().getBox().getBoxSize().getFHeight();
            entity.title = nameStr;
            
            ObjectRegistry.putObject(b.getId(), entity);
            
        } catch (JSONException e) {
            Log.e("Catch==IGT_JsonReader=", "createDynamicBody()");
            e.printStackTrace();
        }
    }
    
    /**
     * Creates the given number of entries with default values
     */void allocateEntries(int count) {
        // Each readWorld call starts a new array, so entries from a previous world are not reused.
        this.currentIndex = 0;
        this.entries = new Entity[count];
        for (int i = 0; i < count; ++i) {
            this.entries[i] = new Entity();
            // Cleanups
            this.entries[i].level = -1;
            this.entries[i].paused = false;
            this.entries[i].combo = -1;
            this.entries[i].children = new ArrayList<PathData>();
            this.entries[i].lives = -1;
            this.entries[i].posY = 0;
            this.entries[i].width = 0;
            this.entries[i].posX = 0;
            this.entries[i].visible = true;
            this.entries[i].coins = 0;
            this.entries[i].speedY = 0;
            this.entries[i].frameIndex = 3;
        }
    }
    
    /**
     * Creates the joint*/
    void createJoint(final JSONObject jobj) {
        
        anchorA = new IGT2DPoint();
        anchorB = new IGT2DPoint();
        try {
            
            // An object anchor is read as x and y strings parsed to floats, and an integer anchor
            // means the origin.
            if (jobj.get("anchorA") instanceof JSONObject) {
                JSONObject jAnchor = jobj.getJSONObject("anchorA");
                
                anchorA.setFX(Float.parseFloat(jAnchor.getString("x")));
                anchorA.setFY(Float.parseFloat(jAnchor.getString("y")));
                
            } else if (jobj.get("anchorA") instanceof Integer) {
                
                anchorA.setFX(0);
                anchorA.setFY(0);
            }
            
            // An object anchor is read as numbers, and a string anchor means the origin.
            if (jobj.get("anchorB") instanceof JSONObject) {
                JSONObject jAnchor = jobj.getJSONObject("anchorB");
                anchorB.setFX((float)jAnchor.getDouble("x"));
                anchorB.setFY((float)jAnchor.getDouble("y"));
            } else if (jobj.get("anchorB") instanceof String) {
                anchorB.setFX(0);
                anchorB.setFY(0);
            }
            
            String type = jobj.getString("type");
            int bid1 = jobj.getInt("bodyA");
            int bid2 = jobj.getInt("bodyB");
            IGT2D_Body[] ba = world.getBodiesArray();
            int nBodies = world.getNumBodies();
            IGT2D_Body b1 = null, b2 = null;
            
            // An id that no body recorded gives null, and unboxing it throws an exception that
            // ends readWorld's loop, so the remaining joints are skipped.
            bid1 = (Integer)bodyIdMap.get(bid1);
            bid2 = (Integer)bodyIdMap.get(bid2);
            
            // A linear scan that stops once both bodies are found; a body that is not found stays
            // null.
            for (int m = 0; m < nBodies; ++m) {
                IGT2D_Body bb = ba[m];
                if (bid1 == bb.getId()) {
                    b1 = bb;
                }
                if (bid2 == bb.getId()) {
                    b2 = bb;
                }
                if (b1 != null && b2 != null) {
                    break;
                }
            }
            
            // Only "revolute" and "rope" set the type; any other string keeps the type of the
            // previous joint, which is null for the first.
            if (type.equals("revolute")) {
                this.jointType = IGT2D_JOINT_TYPE.IGT2D_JOINT_TYPE_REVOLUTE;
            }
            if (type.equals("rope")) {
                this.jointType = IGT2D_JOINT_TYPE.IGT2D_JOINT_TYPE_ROPE;
            }
            
            // The six values are passed in this order to the joint; a missing or non-numeric key
            // gives 0.
            float[] jpa = readJointFloats(jobj, new String[] {"referenceAngle", "lowerLimit", "upperLimit", "maxMotorTorque", "motorSpeed", "maxLength"});
            for (int m = 0; m < 6; ++m) {
                System.out.println("TB " + jpa[m]);
            }
            world.createJoint(jointType, b1, b2, anchorA, anchorB, false, jpa[0], jpa[1], jpa[2], jpa[3], jpa[4], jpa[5]);
            
        } catch (JSONException e) {
            Log.e("Catch==IGT_JsonReader=", "createJoints()");
            e.printStackTrace();
        }
        
    }
    
    /** Creates the static body from the json file
     */public void createStaticBody2(JSONObject jobj, JSONObject index, IGTWorld2D world) {
        
        try {
            
            // Uses the world parameter rather than the field.
            IGT2D_Body b = world.CreateBody(IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_STATIC);
            
            // The position here must be an object with x and y; readBody sets the center again
            // from the same data.
            JSONObject position = jobj.getJSONObject("position");
            
            b.setCenter((float)position.getDouble("x"), (float)position.getDouble("y"));
            
            IGT2D_FMGI_StaObj staObj = IGT2D_FMGI_StaObj.GetchildClass(libigtworld2d.CreateFMGI(IGT2D_FMGI_TYPE.IGT2D_FMGI_TYPE_STAOBJ, b));
            
            b.attachGameInfo(staObj);
            
            // -1 gives a generic object, 0 a balloon-blast bomb, 1 horizontal movement, 2 vertical
            // movement and 3 rotation; any other value sets no behaviour.
            switch (staticObjType) {
                case -1:
                    staObj.setStaObjType(IGT2D_STAOBJ_TYPE.IGT2D_STAOBJ_TYPE_GENERIC);
                    break;
                
                case 0:
                    staObj.setStaObjBaloonBlastType(IGT2D_STAOBJ_BALOON_BLAST_TYPE.IGT2D_STAOBJ_BALLOON_BLAST_TYPE_BOMB, 100, 1500, 10, 1, 20);
                    break;
                
                case 1:
                    staObj.setStaObjType(IGT2D_STAOBJ_TYPE.IGT2D_STAOBJ_TYPE_GENERIC);
                    staObj.setMovTypeHorizondal(100, 300, 10, false, false);
                    break;
                
                case 2:
                    staObj.setStaObjType(IGT2D_STAOBJ_TYPE.IGT2D_STAOBJ_TYPE_GENERIC);
                    staObj.setMovTypeVertical(100, 300, 10, false, false);
                    break;
                
                case 3:
                    staObj.setStaObjType(IGT2D_STAOBJ_TYPE.IGT2D_STAOBJ_TYPE_GENERIC);
                    staObj.setMovTypeRotate(-100, 180);
                    break;
            }
            
            int imageHash = 0;
            String nameStr = index.getString("name");
            
            String[] va = nameStr.split("/");
            
            nameStr = va[0];
            int wd = Integer.parseInt(va[1]);
            int ht = Integer.parseInt(va[2]);
            
            // Unlike createDynamicBody, neither lookup checks for the key, so an unknown image
            // name fails on unboxing and ends readWorld's loop.
            switch (LevelMapScreen.getMapIndex()) {
                case 0: {
                    String key = "snow/" + va[0];
                    imageHash = SnowImageHashes.pathHashes.get(key);
                    
                    break;
                }
                case 1:
                case 2:
                case 3: {
                    String key = "green/" + va[0];
                    imageHash = GreenImageHashes.pathHashes.get(key);
                    
                    break;
                }
                case 4: {
                    
                    break;
                }
            }
            
            staObj.addImage(imageHash, IGT2D_IMAGE_TYPE.IGT2D_IMAGE_TYPE_SINGLE, wd, ht, 1, 1);
            
            readBody(jobj, b);
            
            Entity entity = ObjectRegistry.getObject(b.getId());
            
            // score and speedX carry the trigger flag values, which may be left from an earlier
            // body.
            entity.score = this.triggerId;
            entity.speedX = this.triggerRange;
            entity.height = b.getBoundingShape().getBox().getBoxSize().getFWidth();
            entity.scale = b.getBoundingShape().getBox().getBoxSize().getFHeight();
            entity.title = nameStr;
            
            ObjectRegistry.putObject(b.getId(), entity);
            
        } catch (JSONException e) {
            Log.e("Catch==IGT_JsonReader=", "createStaticBody()");
            e.printStackTrace();
        }
        
    }
    
    /**
     * Reads the float values of the given joint keys from the json object*/
    public float[] readJointFloats(JSONObject jb, String[] keys) {
        // Java zeroes the array. Absent keys and values that are not numbers both give 0.
        float[] f = new float[keys.length];
        for (int i = 0; i < keys.length; ++i) {
            if (jb.has(keys[i])) {
                try {
                    // Only JSON numbers are read, so a quoted value such as "1.5" stays 0.
                    if (jb.get(keys[i]) instanceof Number) {
                        Double v = jb.getDouble(keys[i]);
                        f[i] = v.floatValue();
                    }
                    
                } catch (JSONException e) {
                    Log.e("Catch==IGT_JsonReader=", "jointDtls()");
                    e.printStackTrace();
                }
            } else {
                f[i] = 0;
            }
        }
        return f;
    }
    
    /**
     * Reads the world, its bodies and joints from the json asset*/
    public void readWorld(String index, IGTWorld2D w) {
        
        System.out.println(" World Read in JSON 1");
        
        // The field must be set first because createDynamicBody and createJoint use it instead of
        // a parameter.
        this.world = w;
        
        try {
            System.out.println(" World Read in JSON 2" + index);
            String jsonString = AssetReader.readAssetText(index);
            System.out.println(" World Read in JSON 2A" + jsonString);
            final JSONObject jobj = new JSONObject(jsonString);
            System.out.println(" World Read in JSON 3");
            final JSONObject metaWorld = jobj.getJSONObject("metaworld");
            
            // Bodies and image entries are matched by index, so a shorter metaimage array throws
            // and stops reading.
            JSONArray mb = metaWorld.getJSONArray("metabody");
            this.bodyCount = mb.length();
            allocateEntries(bodyCount);
            
            JSONArray mbIndex = metaWorld.getJSONArray("metaimage");
            
            System.out.println(" World Read in JSON 4");
            
            for (int i = 0, length = mb.length(); i < length; ++i) {
                JSONObject b = mb.getJSONObject(i);
                String name = b.getString("name");
                JSONObject s = mbIndex.getJSONObject(i);
                
                // The flags are shared fields, so they are cleared before each name is parsed or
                // the previous body's values would carry over.
                resetFlags();
                parseBodyFlags(name);
                if (this.hasShape) {
                    
                    System.out.println(" World Read in JSON 5");
                    
                    // A shape-only body extends the last body in the world; when the world is
                    // empty the index is -1, and the exception ends reading.
                    IGT2D_Body bb = w.getBodiesArray()[(w.getNumBodies() - 1)];
                    if (bb != null) {
                        readBody(b, bb);
                    }
                    
                } else {
                    switch (this.typeIndex) {
                        case 0:
                            createStaticBody2(b, s, world);
                            break;
                        
                        case 1:
                            createDynamicBody(b,s);
                            break;
                    }
                    
                }
            }
            JSONArray mj = null;
            // Joints are optional and come after all bodies so that every body id is already
            // mapped.
            if (metaWorld.has("metajoint")) {
                mj = metaWorld.getJSONArray("metajoint");
            }
            if (mj != null) {
                for (int i = 0; i < mj.length(); ++i) {
                    createJoint(mj.getJSONObject(i));
                }
            }
            
        } catch (Exception e) {
            
            
            Log.e("Catch==IGT_JsonReader=", "readWorldDetails() " + e);
            
            System.out.println(" World Read on JSON Catch" + e);
            
        }
    }
    
    /**
     * Resets the per-body flags to their defaults
     */public void resetFlags() {
        // Each -1 means "not given" to readBody and storeBodyEntry; triggerId and triggerRange are
        // not cleared.
        this.bodyNatureType = -1;
        this.typeIndex = -1;
        this.hasShape = false;
        this.boundingHeight = -1;
        this.boundingWidth = -1;
        this.staticObjType = -1;
        this.density = -1;
        this.friction = -1;
        this.restitution = -1;
        this.hasBodyData = false;
        this.hasMotionData = false;
        this.linearVelocity = -1;
        this.movementType = -1;
        this.motionOffset = -1;
        this.motionAmplitude = -1;
        this.motionRange = -1;
    }
    
    /**
     * Parses the flags encoded in a body name, each a three-letter key followed by its value*/
    public void parseBodyFlags(String text) {
        // The name is split on "_" and each part is a three-letter key with its value after it, so
        // "typ1_den0.5_fri0.3" gives type 1, density 0.5 and friction 0.3. Unknown keys are
        // ignored, a part shorter than three characters throws, and a bad number throws
        // NumberFormatException.
        String[] parts = text.split("_");
        for (int i = 0, length = parts.length; i < length; ++i) {
            String flag = parts[i].substring(0, 3);
            if (flag.equals("typ")) {
                this.typeIndex = Integer.parseInt(parts[i].substring(3, parts[i].length()));
            }
            if (flag.equals("shp")) {
                this.hasShape = true;
                // The value is parsed and then discarded, so a non-integer still throws.
                Integer.parseInt(parts[i].substring(3, parts[i].length()));
            }
            if (flag.equals("bwd")) {
                this.boundingWidth = Integer.parseInt(parts[i].substring(3, parts[i].length()));
            }
            if (flag.equals("bhg")) {
                this.boundingHeight = Integer.parseInt(parts[i].substring(3, parts[i].length()));
            }
            if (flag.equals("den")) {
                this.density = Float.parseFloat(parts[i].substring(3, parts[i].length()));
            }
            if (flag.equals("fri")) {
                this.friction = Float.parseFloat(parts[i].substring(3, parts[i].length()));
            }
            if (flag.equals("res")) {
                this.restitution = Float.parseFloat(parts[i].substring(3, parts[i].length()));
            }
            // This flag needs no value; anything after the key is ignored.
            if (flag.equals("bdt")) {
                this.hasBodyData = true;
            }
            if (flag.equals("lvc")) {
                this.linearVelocity = Float.parseFloat(parts[i].substring(3, parts[i].length()));
            }
            if (flag.equals("sbt")) {
                this.staticObjType = Integer.parseInt(parts[i].substring(3, parts[i].length()));
            }
            if (flag.equals("bnt")) {
                this.bodyNatureType = Integer.parseInt(parts[i].substring(3, parts[i].length()));
            }
            if (flag.equals("trg")) {
                this.triggerId = Integer.parseInt(parts[i].substring(3, parts[i].length()));
            }
            if (flag.equals("tra")) {
                this.triggerRange = Float.parseFloat(parts[i].substring(3, parts[i].length()));
            }
            if (flag.equals("tpx")) {
                // The tpx and tpy values are parsed and then discarded, so only their format
                // matters.
                Float.parseFloat(parts[i].substring(3, parts[i].length()));
            }
            if (flag.equals("tpy")) {
                Float.parseFloat(parts[i].substring(3, parts[i].length()));
            }
        }
    }
    
}
