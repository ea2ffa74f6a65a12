package net.fenrezo.app.growup.model;

import java.io.Serializable;
import java.util.List;

/**
 * A growth log to publish (sent as JSON): text, mood, behaviour, place and files. The children it
 * goes to are kept beside it and not sent inside it.
 */
public class DynamicDTO implements Serializable {
    private String content;
    private String mood;
    private String action;
    private String location;
    private List<ResourceDTO> resources;
    private transient String childStringId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<ResourceDTO> getResources() {
        return resources;
    }

    public void setResources(List<ResourceDTO> resources) {
        this.resources = resources;
    }

    public String getChildStringId() {
        return childStringId;
    }

    public void setChildStringId(String childStringId) {
        this.childStringId = childStringId;
    }
}
