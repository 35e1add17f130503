/*
 * Stores the value unchecked, so keeping it within 1 to 100 is up to the caller; it cannot change
 * after construction.
 */
package jet.bean;

/**
 * The priority of the job, 1 to 100 (JobPriority).
 */
public class CustomJobPriority extends CustomMedia {
	private int priority;

	public CustomJobPriority(int priority) {
		this.priority = priority;
	}

	public String getAttributeCategory() {
		return "JobPriority";
	}

	public int getPriority() {
		return priority;
	}
}
