/*
 * Carries a photo url and a space id. The constructor takes the url first and the space id second,
 * while the getters and setters list them the other way, so check the argument order when building
 * one.
 */
package net.fenrezo.space.events;

public class ChangeSpacePhotoEvent {

    public String url;

    public String spaceId;

    public ChangeSpacePhotoEvent(String url, String spaceId) {
        this.url = url;
        this.spaceId = spaceId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
