package jp.co.ralmevia.ozziocloud.data;

/**
 * 表示用のアカウント情報。
 */
public class AccountInfo {
    public final String email;
    public final String deviceName;
    public final String cloudPlan;
    public final String storagePlan;
    public final int trashBoxDay;

    public AccountInfo(String email, String deviceName, String cloudPlan, String storagePlan, int trashBoxDay) {
        this.email = email;
        this.deviceName = deviceName;
        this.cloudPlan = cloudPlan;
        this.storagePlan = storagePlan;
        this.trashBoxDay = trashBoxDay;
    }
}
