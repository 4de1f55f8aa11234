package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.shadows.ShadowLog;

/**
 * A rule that fails a test in which an asset could not be read. The game's asset readers print the
 * exception and go on (the level-file reader also logs an error), so the check looks for a printed
 * exception and for an error in Logcat. It wraps the game's start too, where the fonts, the atlas,
 * the textures and the text data are read.
 */
public class AssetReadCheck implements TestRule {

    @Override
    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                final PrintStream err = System.err;
                final ByteArrayOutputStream printed = new ByteArrayOutputStream();
                System.setErr(new PrintStream(new OutputStream() {
                    @Override
                    public void write(int b) {
                        err.write(b);
                        printed.write(b);
                    }
                }, true));
                try {
                    base.evaluate();
                } finally {
                    System.setErr(err);
                }
                // Under Robolectric ETC1Util takes no PKM file, so the hint images (ETC1) can't be
                // made here; the hint loader prints that and goes on.
                String text = printed.toString().replace("java.io.IOException: Not a PKM file.", "");
                assertFalse("an exception was printed:\n" + printed, text.contains("Exception"));
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    // The pack menu decodes level snapshots from the app's data folder, which nothing
                    // writes: a device file, not an asset.
                    if (item.type >= Log.ERROR && !item.msg.contains("/data/data/")) {
                        fail("error logged: " + item.tag + " " + item.msg);
                    }
                }
            }
        };
    }
}
