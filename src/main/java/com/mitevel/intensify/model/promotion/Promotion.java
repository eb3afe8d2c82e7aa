/*
 * Describes one promotion as parsed from JSON: an id, an image and its ratio, a link and a video,
 * all kept as text. Repertoire can carry one in its promotion field, and PromotionResponse returns
 * a list of them.
 */
package com.mitevel.intensify.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Promotion {
    @SerializedName("promotion_id")
    @Expose
    private String promotion_id;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("imageRatio")
    @Expose
    private String imageRatio;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("video")
    @Expose
    private String video;

    public String getPromotion_id() {
        return promotion_id;
    }

    public String getImage() {
        return image;
    }

    public String getImageRatio() {
        return imageRatio;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo() {
        return video;
    }
}
