package drarelix.xindeduo.net.model;

import java.util.List;

/**
 * 广告图: the splash image (app), the home banners (banner) and the small banners (logo).
 */
public class Advertising {
    public List<String> app;
    public List<String> banner;
    public List<String> logo;
}
