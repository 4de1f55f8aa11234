package app.social.facebook;

import android.graphics.Bitmap;

public class FriendAvatar extends Object {
	public String name;

	public Bitmap picture;

	@Override
	public boolean equals(Object o) {
		FriendAvatar eBook = (FriendAvatar) o;
		if (this.name.equalsIgnoreCase(eBook.name))
			return true;
		else
			return super.equals(o);
	}

}
