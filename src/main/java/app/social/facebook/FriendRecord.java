/*
 * A friend's name, id, picture link, level, selection flag and seen times, compared and hashed by
 * id without regard to case.
 */
package app.social.facebook;

public class FriendRecord extends Object {
	public String friendName;
	public String friendId;
	public String friendPicUrl;
	public int friendLevel;
	public boolean isSelected;
	public long firstSeenTime = 0;
	public long lastSeenTime = 0;

	@Override
	public boolean equals(Object o) {
		// Equal when ids match ignoring case; friendId must be non-null, otherwise this throws.
		if (!(o instanceof FriendRecord))
			return false;
		FriendRecord other = (FriendRecord) o;
		if (this.friendId.equalsIgnoreCase(other.friendId))
			return true;
		else
			return super.equals(o);
	}

	@Override
	public int hashCode() {
		if (this.friendId == null)
			return super.hashCode();
		// Builds the String.hashCode sum over case-folded characters, so ids that differ only in
		// case, like AB1 and ab1, hash alike as equals requires.
		int h = 0;
		for (int i = 0; i < this.friendId.length(); i++)
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.friendId.charAt(i)));
		return h;
	}

}
