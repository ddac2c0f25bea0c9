/*
 * Builds one push message from a JSON object: inherited fields use the parent's key constants and
 * the extra fields use literal lower-case keys.
 */
package app.messagebox;

import com.belnovex.android.dataset.PushList;

import org.json.JSONObject;

public class PushMessage extends PushList {
    public String code;
    public String imgCheck;
    public String product;
    public String type;
    // 링크 버튼
    public String button;
    // 부 링크 버튼
    public String subButton;
    public String subLink;

    /**
     * optString returns an empty string for missing keys, so absent fields reach the
     * TextUtils.isEmpty checks as empty rather than null.
     */
    public PushMessage(JSONObject jsonObj) {
        super();
        msgTag = jsonObj.optString(MSGTAG);
        date = jsonObj.optString(DATE);
        mode = jsonObj.optString(MODE);
        code = jsonObj.optString(CODE);
        labelCode = jsonObj.optString(LABELCODE);
        title = jsonObj.optString(TITLE);
        content = jsonObj.optString(CONTENT);
        imgCheck = jsonObj.optString(IMGCHECK);
        imgUrl = jsonObj.optString(IMGURL);
        link = jsonObj.optString(LINK);
        opened = jsonObj.optString(OPENED);
        // "AR" in this field is what shows the detail screen's AR button.
        type = jsonObj.optString("type");
        product = jsonObj.optString("product");
        button = jsonObj.optString("button");
        subButton = jsonObj.optString("subbutton");
        subLink = jsonObj.optString("sublink");
    }
}
