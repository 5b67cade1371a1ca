/*
 * Keeps the id, name, description and importance of a notification channel through setters. Sound
 * and the secret flag have only getters. The class does no checks of its own.
 */
package pe.com.selnelia.bean;

import android.net.Uri;

/**
 * Settings of a notification channel. sound stays null and secret false, which gives a silent,
 * public channel.
 */
public class BeanChannel {

    /**
     * Null until set, so a fresh instance returns null from the id, name and description getters.
     */
    private String idChannel;
    private String nameChannel;
    private String descriptionChannel;
    /**
     * Stored as given with no range check, so any int, including 0 or a negative one, is accepted.
     */
    private int importance;
    private Uri sound;
    private boolean secret;

    public String getDescriptionChannel() {
        return descriptionChannel;
    }

    public String getIdChannel() {
        return idChannel;
    }

    public int getImportance() {
        return importance;
    }

    public String getNameChannel() {
        return nameChannel;
    }

    public Uri getSound() {
        return sound;
    }

    public boolean isSecret() {
        return secret;
    }

    public void setDescriptionChannel(String descriptionChannel) {
        this.descriptionChannel = descriptionChannel;
    }

    public void setIdChannel(String idChannel) {
        this.idChannel = idChannel;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public void setNameChannel(String nameChannel) {
        this.nameChannel = nameChannel;
    }
}
