/*
 * FriendAvatar pairs a name with a picture, treating names that differ only in letter case as
 * equal. hashCode folds each character through upper then lower case, so names equal ignoring case
 * also hash alike, and a null name hashes to 0.
 */
package app.social.facebook;

import android.graphics.Bitmap;

public class FriendAvatar extends Object {
	public String name;

	public Bitmap picture;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FriendAvatar))
			return false;
		FriendAvatar other = (FriendAvatar) o;
		if (this.name.equalsIgnoreCase(other.name))
			return true;
		else
			return super.equals(o);
	}

	@Override
	public int hashCode() {
		if (name == null)
			return 0;
		int h = 0;
		for (int i = 0; i < name.length(); i++)
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
		return h;
	}

}
