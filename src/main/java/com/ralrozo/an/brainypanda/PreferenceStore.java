/*
 * Wraps the "scrPref" SharedPreferences so that booleans, ints and longs are stored as signed
 * base-29 strings, and strings are stored with non-ASCII characters removed and trimmed. Every
 * getter and setter goes through one shared editor. Writes are committed at once only when saveDef
 * is true; otherwise they stay pending until a later commit. Getters treat a missing entry, or one
 * spelled "null" in any case, as absent, queue the default in its place and return it. commit()
 * also passes the preferences to the static SaveListener.
 */
package com.ralrozo.an.brainypanda;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    /**
     * Static, so one listener serves every PreferenceStore instance.
     */
    private static SaveListener saveListener;


    public interface SaveListener
    {
        public void onSaved(SharedPreferences preferences);
    }

    private SharedPreferences prefs;
    /**
     * A single editor is created in init and reused, so puts from different calls build up until
     * one of them commits.
     */
    private SharedPreferences.Editor editor;

    // digit table; values are stored in base 29
    String digits = "0123456789abcdefghijklmnopqrstuvwxyz";

    /**
     * Reads digits least significant first, so "d3" is 13 + 3*29 = 100. Letters count from a as
     * 10, and a leading minus negates the result.
     */
    private int decodeInt(String data) {

        boolean positiveFlag = true;
        if (data.startsWith("-")) {
            positiveFlag = false;
            data = data.substring(1);
        }
        int sum = 0;
        for (int i = 0, len = data.length(); i < len; i++) {

            if (!Character.isDigit(data.charAt(i))) {
                sum += (data.charAt(i) - 'a' + 10) * (Math.pow(29, i));
            } else {
                sum += Integer.parseInt(data.charAt(i) + "") * (Math.pow(29, i));
            }

        }
        if (positiveFlag == false) {
            sum = -sum;
        }
        return sum;
    }

    /**
     * Emits digits least significant first: 100 gives remainder 13 ('d') then 3, so "d3", and 0
     * gives "0". A negative value gets a leading minus before the digits of its magnitude.
     */
    private String encodeInt(int data) {
        String result = "";
        if (data < 0) {
            data = Math.abs(data);
            result += "-";
        }
        if (data < 0)
            return result;
        do {
            int remainder = data % 29;
            data = data / 29;
            result = result + digits.charAt(remainder);
        } while (data > 29);

        // The last quotient, at most 29, becomes the top digit; 29 maps to 't', so 841 encodes as
        // "0t".
        if (data > 0) {

            result = result + digits.charAt(data);

        }
        return result;
    }

    /**
     * Same scheme as decodeInt, but place values are built by repeated multiplication in long
     * arithmetic instead of Math.pow.
     */
    private long decodeLong(String data) {

        boolean positiveFlag = true;
        if (data.startsWith("-")) {
            positiveFlag = false;
            data = data.substring(1);
        }
        long sum = 0;
        long place = 1;
        for (int i = 0, len = data.length(); i < len; i++) {

            if (!Character.isDigit(data.charAt(i))) {
                sum += (data.charAt(i) - 'a' + 10) * place;
            } else {
                sum += Integer.parseInt(data.charAt(i) + "") * place;
            }
            place *= 29;

        }
        if (positiveFlag == false) {
            sum = -sum;
        }
        return sum;
    }

    /**
     * Long version of encodeInt, with the same digit order and sign handling.
     */
    private String encodeLong(long data) {
        String result = "";
        if (data < 0) {
            data = Math.abs(data);
            result += "-";
        }
        if (data < 0)
            return result;
        do {
            int remainder = (int) (data % 29);
            data = data / 29;
            result = result + digits.charAt(remainder);
        } while (data > 29);

        if (data > 0) {

            result = result + digits.charAt((int) data);
        }
        return result;
    }

    public PreferenceStore(Context context) {
        init(context);
    }

    private void init(Context context) {
        prefs = context.getSharedPreferences("scrPref", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // A marker key is written and committed once, when it is absent from the preferences;
        // nothing else in this class reads it.
        if (prefs.getInt("Exist", -1) == -1) {
            editor.putInt("Exist", 110);
            editor.commit();

        }
    }
    public static void setSaveListener(SaveListener saveListener)
    {
        PreferenceStore.saveListener = saveListener;
    }
    /**
     * Commits every pending put, including defaults queued with saveDef false, then calls the
     * listener.
     */
    public void commit() {
        editor.commit();

        if(saveListener != null)
            saveListener.onSaved(prefs);
    }

    /**
     * Stored as an encoded 1 or 0; any decoded value other than 1 reads as false.
     */
    public boolean getBoolean(String key, boolean value, boolean saveDef) {
        String stored = "Null";
        stored = prefs.getString(key, "Null");
        if (stored.equalsIgnoreCase("Null")) {
            String temp;
            temp = encodeInt((value ? 1 : 0));
            editor.putString(key, temp);
            if (saveDef) {
                editor.commit();
            }
            return value;
        } else {
            return decodeInt(stored) == 1 ? true : false;
        }

    }

    /**
     * The default is encoded and queued only when the key is absent; otherwise the stored value
     * replaces it in the result.
     */
    public int getInt(String key, int value, boolean saveDef) {
        String stored = "Null";
        stored = prefs.getString(key, "Null");
        if (stored.equalsIgnoreCase("Null")) {
            String temp;
            temp = encodeInt((value));
            editor.putString(key, temp);
            if (saveDef) {
                editor.commit();
            }
        } else {
            value = decodeInt(stored);
        }

        return value;
    }

    public long getLong(String key, long value, boolean saveDef) {
        String stored = "Null";
        stored = prefs.getString(key, "Null");
        if (stored.equalsIgnoreCase("Null")) {
            String temp;
            temp = encodeLong(value);
            editor.putString(key, temp);
            if (saveDef) {
                editor.commit();
            }
        } else {
            value = decodeLong(stored);
        }

        return value;
    }

    /**
     * Both the written default and the read value lose non-ASCII characters and outer whitespace,
     * but for a missing key the caller's default is returned as passed.
     */
    public String getString(String key, String value, boolean saveDef) {
        String stored = "Null";
        stored = prefs.getString(key, "Null");
        if (stored.equalsIgnoreCase("Null")) {
            String temp;
            temp = value.replaceAll("[^\\p{ASCII}]", "");
            temp = temp.trim();
            editor.putString(key, temp);
            if (saveDef) {
                editor.commit();
            }
            return value;
        } else {
            stored = stored.replaceAll("[^\\p{ASCII}]", "");
            stored = stored.trim();
            return stored;
        }

    }


    public void putBoolean(String key, boolean value, boolean saveDef) {
        String temp;
        temp = encodeInt((value ? 1 : 0));
        editor.putString(key, temp);
        if (saveDef) {
            editor.commit();
        }
    }

    public void putInt(String key, int value, boolean saveDef) {
        String temp;
        temp = encodeInt((value));
        editor.putString(key, temp);
        if (saveDef) {
            editor.commit();
        }
    }

    public void putLong(String key, long value, boolean saveDef) {
        String temp;
        temp = encodeLong((value));
        editor.putString(key, temp);
        if (saveDef) {
            editor.commit();
        }
    }

    /**
     * value must be non-null because replaceAll is called on it; for example, " café " is stored
     * as "caf".
     */
    public void putString(String key, String value, boolean saveDef) {

        String temp;
        temp = value.replaceAll("[^\\p{ASCII}]", "");
        temp = temp.trim();
        editor.putString(key, temp);
        if (saveDef) {
            editor.commit();
        }

    }
}
