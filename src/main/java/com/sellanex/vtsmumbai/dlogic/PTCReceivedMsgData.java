/*
 * Wraps a PrincipalMessageData body with the details for one recipient: the message id, a seen
 * flag, the sender name and an int sender type.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * A PT Connect message as received: its id, whether it was seen, who sent it (sender_type 1
 * principal, 2 teacher, 3 other) and the message itself.
 */
public class PTCReceivedMsgData {
    private String message_id;
    /**
     * False until setSeen(true) is called, so a new object reads as unseen.
     */
    private boolean seen;
    private String sender_name;
    /**
     * Defaults to 0, which is none of the listed types, until setSender_type runs, so code that
     * branches on it will meet that value for an unset object.
     */
    private int sender_type;
    /**
     * Null until set, so readers must check it before reaching the message fields.
     */
    private PrincipalMessageData principalMessageData;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public int getSender_type() {
        return sender_type;
    }

    public void setSender_type(int sender_type) {
        this.sender_type = sender_type;
    }

    public PrincipalMessageData getPrincipalMessageData() {
        return principalMessageData;
    }

    public void setPrincipalMessageData(PrincipalMessageData principalMessageData) {
        this.principalMessageData = principalMessageData;
    }
}
