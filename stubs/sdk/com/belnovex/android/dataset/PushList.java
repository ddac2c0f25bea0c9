// Stand-in for the push SDK (com.belnovex.android): one entry of the push server's push list.
package com.belnovex.android.dataset;

public class PushList {
    public static final String MSGTAG = "msgTag";
    /** yyyyMMddHHmmss, so that dates compare as strings. */
    public static final String DATE = "date";
    public static final String MODE = "mode";
    public static final String CODE = "code";
    public static final String LABELCODE = "labelCode";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String IMGCHECK = "imgCheck";
    public static final String IMGURL = "imgUrl";
    public static final String LINK = "link";
    /** "Y" once the device reported the push opened (checkPush), else "N". */
    public static final String OPENED = "opened";

    public String msgTag;
    public String date;
    public String mode;
    public String labelCode;
    public String title;
    public String content;
    public String imgUrl;
    public String link;
    public String opened;
}
