package jp.co.ralmevia.ozziocloud.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * ユーザーサイトを開くためのリクエスト内容。
 */
public class UserSiteRequestParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public HashMap<String, String> headers;
    public boolean requiredAuth;
}
