/*
 * Wraps a job name string, reported under a category that printers match by name.
 */
package jet.bean;

/**
 * The name of the job (JobName).
 */
public class CustomJobName extends CustomMedia {
	private String jobName;

	public CustomJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getAttributeCategory() {
		return "JobName";
	}

	public String getJobName() {
		return jobName;
	}
}
