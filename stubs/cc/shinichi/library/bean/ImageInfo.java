// Stand-in for the BigImageViewPager image-preview library's ImageInfo (not served by the registry); only the members the app calls.
package cc.shinichi.library.bean;

/** One image of the preview: a thumbnail URL and an origin (full-size) URL. */
public class ImageInfo {
    private String thumbnailUrl;
    private String originUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }
}
