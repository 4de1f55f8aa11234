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
		// Equal when ids match ignoring case; o must be a FriendRecord and friendId non-null,
		// otherwise this throws.
		FriendRecord eBook = (FriendRecord) o;
		if (this.friendId.equalsIgnoreCase(eBook.friendId))
			return true;
		else
			return super.equals(o);
	}

}
