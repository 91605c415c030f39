/*
 * Holds one podcast episode and adapts it to the player's SingleAudioDTO contract. The id comes
 * from post_id, the URL from podcast, the image from post_image, the name from post_title and the
 * artist from categoria. normalize copies these values into the inherited fields and supplies a
 * placeholder id when post_id is null. The overridden getters keep reading this class's own
 * fields.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

public class PodcastItemDTO extends SingleAudioDTO implements Serializable {

    /**
     * These fields are package-private, so same-package code can read them without the getters;
     * Gson maps each one by its own name.
     */
    String post_id;
    String data_podcast;
    String post_title;
    String post_image;
    String post_url;
    String podcast;
    String ora_podcast;
    String post_description;
    String podcast_share;
    String categoria;
    String archive;

    String categoryTitle;

    /**
     * In the code shown, this is set only through setParentCategory; normalize leaves it
     * untouched.
     */
    PodcastCategoryDTO parentCategory;

    @Override
    public void normalize() {
        setObjId(post_id);
        setObjType(AudioType.PODCAST_ITEM.ordinal());
        setObjUrl(podcast);
        // getObjId here returns post_id, so a null post_id triggers the placeholder. After that,
        // every id-less item has the id "no-id" and shares the PODCAST_ITEM type, so it equals
        // every other such item.
        if (this.getObjId() == null) {
            post_id = "no-id";
            setObjId(post_id);
        }
    }

    @Override
    public int getObjType() {
        // Fixed to the PODCAST_ITEM ordinal, whatever normalize or setObjType stored.
        return AudioType.PODCAST_ITEM.ordinal();
    }

    @Override
    public String getObjId() {
        return post_id;
    }

    @Override
    public String getObjUrl() {
        // Goes through getPodcast, so a subclass that overrides getPodcast also changes the
        // playback URL.
        return getPodcast();
    }

    @Override
    public String getObjImageUrl() {
        return post_image;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getData_podcast() {
        return data_podcast;
    }

    public void setData_podcast(String data_podcast) {
        this.data_podcast = data_podcast;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_image() {
        return post_image;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public String getPost_url() {
        return post_url;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

    public String getPodcast() {
        return podcast;
    }

    public void setPodcast(String podcast) {
        this.podcast = podcast;
    }

    public String getOra_podcast() {
        return ora_podcast;
    }

    public void setOra_podcast(String ora_podcast) {
        this.ora_podcast = ora_podcast;
    }

    public String getPost_description() {
        return post_description;
    }

    public void setPost_description(String post_description) {
        this.post_description = post_description;
    }

    public String getPodcast_share() {
        return podcast_share;
    }

    public void setPodcast_share(String podcast_share) {
        this.podcast_share = podcast_share;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getArchive() {
        return archive;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    @Override
    public String getAudioArtist() {
        // The player's artist line shows categoria, not a performer.
        return this.categoria;
    }

    @Override
    public String getAudioName() {
        return this.getPost_title();
    }

    public PodcastCategoryDTO getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(PodcastCategoryDTO parentCategory) {
        this.parentCategory = parentCategory;
    }
}
