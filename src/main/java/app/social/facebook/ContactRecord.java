package app.social.facebook;

/**
 * One game request received from a friend. An answer goes back to senderId, which GameRequests
 * sends as the request recipient.
 */
public class ContactRecord {

    public String senderId;
    public String requestId;
    public String senderName;

    public String message;
    public int requestType;
    protected int amount;

    protected String item;
    public boolean isInvited;
}
