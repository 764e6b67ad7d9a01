/*
 * Category entry read by Gson from getAllCategory, or built in code through the constructor.
 * drawable is an Android resource id, and for Gson-read entries it stays 0 unless the JSON has a
 * drawable key.
 */
package drarelix.xindeduo.net.model;

/**
 * 贷款分类: drawable is the local icon shown when there is no logo.
 */
public class LoanCategoryData {
    private int id;
    private String title;
    private String logo;
    private int drawable;

    public LoanCategoryData(int id, String title, String logo, int drawable) {
        this.id = id;
        this.title = title;
        this.logo = logo;
        this.drawable = drawable;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public int getDrawable() {
        return drawable;
    }
}
