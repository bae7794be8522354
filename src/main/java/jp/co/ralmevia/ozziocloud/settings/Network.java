/*
 * Defines the Wi-Fi and PPPoE network sub-categories, each with a display name and a cloud name,
 * both under the NETWORK parent.
 */
package jp.co.ralmevia.ozziocloud.settings;

/**
 * ネットワークのカテゴリー<br>
 */
public enum Network implements SettingsSubCategory {
    /** Wi-Fi **/
    WIFI("Wi-Fi", "wifi"),

    /** TODO PPPoE **/
    PPPOE("PPPoE", "pppoe");

    /** 表示名 **/
    private final String mDisplayName;

    /** クラウドでの名称 **/
    private final String mCloudName;

    /**
     * @param displayName 表示名
     * @param cloudName クラウドでの名称
     */
    private Network(final String displayName, final String cloudName) {
        mDisplayName = displayName;
        mCloudName = cloudName;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public String getCloudName() {
        return mCloudName;
    }

    @Override
    public SettingsCategory getSettingsCategory() {
        // Although both entries have cloud names, SettingsCategory lists only WIFI as importable
        // for NETWORK.
        return SettingsCategory.NETWORK;
    }
}
