/*
 * Holds an account's display name, availability, storage type, trash retention days and license
 * plans in public, mutable fields.
 */
package jp.co.ralmevia.ozziocloud.contract.data;

public class ContractAccountInfo {

	public String displayName;
	public boolean available;
	public int storageType;
	public int trashBoxMaxDay;

	public LicenseDescription licenseDescription;

	/**
	 * Static nested, so it can be built without an outer instance; the no-arg constructor leaves
	 * both plan strings null.
	 */
	public static class LicenseDescription {

		public String cloudPlan;
		public String storagePlan;

		public LicenseDescription() {
		}

		public LicenseDescription(String cloudPlan, String storagePlan) {
			this.cloudPlan = cloudPlan;
			this.storagePlan = storagePlan;
		}
	}
}
