package com.melrezo.msarmobarmg.News;

/**
 * One child of the database node "News". The database fills its fields from the child's names.
 */
public class News {

    private String title;
    private String image;
    private String desc;
    private String info;
    private String urls;

    public News() {
        // Required by the database's mapping
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }

    public String getInfo() {
        return info;
    }

    public String getUrls() {
        return urls;
    }
}
