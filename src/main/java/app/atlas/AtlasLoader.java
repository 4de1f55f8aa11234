/*
 * Parses a JSON sprite-atlas description from the app's assets into AtlasFrame records keyed by
 * filename. readAsset loads the asset as text, and loadAtlas parses it, fills the shared static
 * frames map and returns that map. Loading several atlases adds them all to the same map, and a
 * frame whose filename is already present replaces the earlier entry.
 */
package app.atlas;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtlasLoader {   

   /**
    * Shared across all calls and never cleared here, so a map returned earlier also shows frames
    * added by later loads.
    */
   public static  HashMap<String,  AtlasFrame> frames= new HashMap<>();

    public static HashMap<String, AtlasFrame> loadAtlas(Context context, String path){
        try {
            JSONObject jObj = new JSONObject(readAsset(context, path));
            JSONObject jMeta = jObj.getJSONObject("meta");
            JSONObject jSize = jMeta.getJSONObject("size");
            JSONArray arr = jObj.getJSONArray("frames");
            
            for (int i = 0; i < arr.length(); i++) {
                AtlasFrame atlasFrame = new AtlasFrame();                
                JSONObject frame = arr.getJSONObject(i);
                String name = frame.getString("filename");
                atlasFrame.rotated = frame.getBoolean("rotated");
                // The value is discarded; the call only makes a missing or non-boolean "trimmed"
                // key throw JSONException, like the other required keys.
                frame.getBoolean("trimmed");
                JSONObject jFrame = frame.getJSONObject("frame");
                JSONObject jSprite = frame.getJSONObject("spriteSourceSize");
                JSONObject jSource = frame.getJSONObject("sourceSize");
                
                atlasFrame.x = jFrame.getInt("x");
                atlasFrame.y = jFrame.getInt("y");
                atlasFrame.width = jFrame.getInt("w");
                atlasFrame.height = jFrame.getInt("h");                
                
                atlasFrame.offsetX = jSprite.getInt("x");
                atlasFrame.offsetY = jSprite.getInt("y");
                atlasFrame.spriteWidth = jSprite.getInt("w");
                atlasFrame.spriteHeight = jSprite.getInt("h");
                
                // The atlas-wide size from meta.size is copied into every frame.
                atlasFrame.textureWidth = jSize.getInt("w");
                atlasFrame.textureHeight = jSize.getInt("h");
                
                atlasFrame.sourceWidth = jSource.getInt("w");
                atlasFrame.sourceHeight = jSource.getInt("h");
                
                frames.put(name, atlasFrame);
            }
        } catch (JSONException e) {
            // On a parse error, frames added before the failing entry stay in the map and are
            // still returned.
            e.printStackTrace();
        }
        return frames;
    }

    public static String readAsset(Context c, String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream stream = c.getAssets().open(path);
            byte[] data = new byte[4096];
            int read;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((read = stream.read(data)) != -1) {
                out.write(data, 0, read);
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decodes with the platform default charset; after an IOException this holds only the
        // bytes read before the failure.
        return out.toString();
    }
}
