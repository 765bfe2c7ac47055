/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm), not the real library: see RtmClient.
 * An image message carries the uploaded bytes under its media id.
 */
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {

    final byte[] data;
    private final String mediaId;
    private final int width;
    private final int height;
    private byte[] thumbnail;
    private int thumbnailWidth;
    private int thumbnailHeight;

    RtmImageMessage(String mediaId, byte[] data, int width, int height) {
        super(4);
        this.mediaId = mediaId;
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * A thumbnail can be set but not read back here, as the getters of the SDK class are absent.
     */
    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    RtmImageMessage copy() {
        RtmImageMessage copy = new RtmImageMessage(mediaId, data, width, height);
        copy.thumbnail = thumbnail;
        copy.thumbnailWidth = thumbnailWidth;
        copy.thumbnailHeight = thumbnailHeight;
        return copy;
    }
}
