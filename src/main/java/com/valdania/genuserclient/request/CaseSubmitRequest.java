/*
 * Extends the library OrderRequest with a patient, lists of images and attachments, and a suit
 * value. getParams flattens each list into one '#'-separated string through the JoinableItem
 * interface and omits a list parameter when its text is blank.
 */
package com.valdania.genuserclient.request;

import com.my.androidlib.http.NameValuePair2;
import com.valdania.api.request.OrderRequest;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class CaseSubmitRequest extends OrderRequest {

    public static class AttachmentItem implements JoinableItem {
        public String path;

        @Override
        public String toText() {
            return path;
        }
    }

    /**
     * Renders as the url and description joined by a comma; a null field appears as the text null.
     */
    public static class ImageItem implements JoinableItem {
        public String imageUrl;
        public String description;

        @Override
        public String toText() {
            return imageUrl + "," + description;
        }
    }

    public interface JoinableItem {
        String toText();
    }

    private String patientId;
    private List<ImageItem> images;
    private List<AttachmentItem> attachments;
    private String suit;

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setImages(List<CaseSubmitRequest.ImageItem> images) {
        this.images = images;
    }

    public void setAttachments(List<CaseSubmitRequest.AttachmentItem> attachments) {
        this.attachments = attachments;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    /**
     * Puts '#' between items and none at the end. For example, images with url u1, description d1
     * and url u2, description d2 give u1,d1#u2,d2. A null or empty list gives the empty string.
     */
    private String joinItems(List<? extends JoinableItem> items) {
        if (items == null) return "";

        StringBuilder sb = new StringBuilder();
        for (JoinableItem item : items) {
            sb.append(item.toText()).append('#');
        }
        // remove last '#'
        if (sb.length() > 0) sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        // patientId and suit are always added, even when null, while imgList and attachList are
        // added only when non-blank.
        params.add(new NameValuePair2("patientId", patientId));

        String imgList = joinItems(images);
        if (!StringUtils.isBlank(imgList))
        params.add(new NameValuePair2("imgList", imgList));

        String attachmentList = joinItems(attachments);
        if (!StringUtils.isBlank(attachmentList))
        params.add(new NameValuePair2("attachList", attachmentList));

        params.add(new NameValuePair2("suit", suit));
        return params;
    }
}
