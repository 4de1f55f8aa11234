package app.social.facebook;

/**
 * recipientId is the value GameRequests sends as the request recipient.
 */
public class ContactRecord {

    public String recipientId;
    public String contactName;
    public String contactEmail;

    public String contactPhone;
    public int contactScore;
    protected int contactRank;

    protected String contactGroup;
    public boolean isInvited;
}
