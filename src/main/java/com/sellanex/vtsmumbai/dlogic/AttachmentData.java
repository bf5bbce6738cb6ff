package com.sellanex.vtsmumbai.dlogic;

/**
 * A file attached to a homework, message or fee receipt: its type (e.g. "Image") and its path,
 * a local path before upload or a file name on the server.
 */
public class AttachmentData {
    private String attachment_type;
    private String attachment_path;

    public String getAttachment_type() {
        return attachment_type;
    }

    public void setAttachment_type(String attachment_type) {
        this.attachment_type = attachment_type;
    }

    public String getAttachment_path() {
        return attachment_path;
    }

    public void setAttachment_path(String attachment_path) {
        this.attachment_path = attachment_path;
    }
}
