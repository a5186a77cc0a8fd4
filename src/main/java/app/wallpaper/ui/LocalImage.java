/*
 * Pairs an image's position index with its stored path.
 */
package app.wallpaper.ui;

public class LocalImage {
    public int index;
    public String path;

    public LocalImage(int pos, String imagePath)
    {
        this.index=pos;
        this.path=imagePath;
    }
}
