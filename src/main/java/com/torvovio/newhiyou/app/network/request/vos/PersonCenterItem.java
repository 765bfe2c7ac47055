/*
 * Bundles a profile view: a MeiziItem for the user plus lists of tags, photos, videos and gifts,
 * each returned as the same list object that is stored.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.util.List;

public class PersonCenterItem {




    public MeiziItem user_info;
    /**
     * Any list may be null when its key is absent; the getters return the field as it is.
     */
    public List<TagVos> tags;
    public List<PhotoItem> photos;
    /**
     * Videos use PhotoItem too, so each entry has only price, types and url.
     */
    public List<PhotoItem> videos;
    public List<GiftItem> gifts;

    public List<GiftItem> getGifts() {
        return gifts;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    public List<TagVos> getTags() {
        return tags;
    }

    public MeiziItem getUser_info() {
        return user_info;
    }

    public List<PhotoItem> getVideos() {
        return videos;
    }

    public void setGifts(List<GiftItem> gifts) {
        this.gifts = gifts;
    }

    public void setPhotos(List<PhotoItem> photos) {
        this.photos = photos;
    }

    public void setTags(List<TagVos> tags) {
        this.tags = tags;
    }

    public void setUser_info(MeiziItem user_info) {
        this.user_info = user_info;
    }

    public void setVideos(List<PhotoItem> videos) {
        this.videos = videos;
    }
}
