/*
 * Holds four text fields that Gson reads from JSON keys named exactly Version, Update,
 * DownloadLink and Description, plus a toString that prints all four.
 */
package com.ralneto.model;

import com.google.gson.Gson;

/**
 * Unlike the other models, this class is not Serializable.
 */
public class VersionData {


    private String Version;
    /**
     * Update is a String, so a JSON true arrives as the text "true", and any flag check on it must
     * compare text.
     */
    private String Update;
    private String DownloadLink;
    private String Description;


    public static VersionData objectFromData(String str) {

        return new Gson().fromJson(str, VersionData.class);
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public String getUpdate() {
        return Update;
    }

    public void setUpdate(String Update) {
        this.Update = Update;
    }

    public String getDownloadLink() {
        return DownloadLink;
    }

    public void setDownloadLink(String DownloadLink) {
        this.DownloadLink = DownloadLink;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    /**
     * Each value is wrapped in single quotes, so an unset field prints as Update='null', which
     * cannot be told apart from the literal text null.
     */
    @Override
    public String toString() {
        return "VersionData{" +
                "Version='" + Version + '\'' +
                ", Update='" + Update + '\'' +
                ", DownloadLink='" + DownloadLink + '\'' +
                ", Description='" + Description + '\'' +
                '}';
    }
}
