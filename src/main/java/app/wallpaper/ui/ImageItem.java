/*
 * Plain holder for one image entry: url, title, thumbnail and id sit behind getters and setters,
 * while path and selected are public fields read and written directly.
 */
package app.wallpaper.ui;

public class ImageItem {
    private String url;
    private String title;
    private String thumbnail;
    private int id;
    public String path;
    public boolean selected;

    public String getUrl() {
          return   url;
    }
    public String getTitle(){return title;}
    public String getThumbnail() {
        return thumbnail;
    }
    public int getId() {
        return id;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setTitle(String title){this.title=title;}
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    public void setId(int id) {
        this.id = id;
    }


}
