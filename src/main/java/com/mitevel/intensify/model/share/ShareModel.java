package com.mitevel.intensify.model.share;

import android.graphics.drawable.Drawable;

/**
 * One app the user can share to: its label and icon for the list, the activity to start and the
 * text to send.
 */
public class ShareModel {
    public String label;
    public String packageName;
    public String name;
    public String subject;
    public String body;
    public String url;
    public Drawable icon;

    public ShareModel(String label, String packageName, String name, String subject, String body, String url, Drawable icon) {
        this.label = label;
        this.packageName = packageName;
        this.name = name;
        this.subject = subject;
        this.body = body;
        this.url = url;
        this.icon = icon;
    }
}
