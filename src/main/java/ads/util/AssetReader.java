/*
 * Reads a named file from the application's assets, through the static context held by
 * SpriteRenderer, and returns its whole content as a String. That context must be set before any
 * call.
 */
package ads.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.gl.sprite.SpriteRenderer;

public class AssetReader {

  public static String readAssetText(String fileName) {

    InputStream input = null;
    try {
      input = SpriteRenderer.appContext.getAssets().open(
          fileName);
    } catch (IOException e1) {
      // An open failure is only printed, so input stays null for the read below.
      e1.printStackTrace();
    }

    int size = 0;

    // Read the entire resource into a local byte buffer.
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    byte[] buffer = new byte[1024];
    try {
      // Copies the stream in chunks of up to 1024 bytes until read returns -1 at end of stream.
      while ((size = input.read(buffer)) != -1) {
        outputStream.write(buffer, 0, size);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        input.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // Decodes the bytes with the platform default charset.
    String shaderText = outputStream.toString();

    return shaderText;
  }
}
