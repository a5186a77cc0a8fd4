package util;

/** Another app offered to the user: its title, description, logo resource and store URL. */
public class OtherApp {
    private final String title;
    private final String description;
    private final int logoRes;
    private final String url;

    public OtherApp(String title, String description, int logoRes, String url) {
        this.title = title;
        this.description = description;
        this.logoRes = logoRes;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getLogoRes() {
        return logoRes;
    }

    public String getUrl() {
        return url;
    }
}
