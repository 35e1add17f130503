/*
 * Holds the user name string unchanged, read back through getuserName with a lower-case u.
 */
package jet.bean;

/**
 * The name of the user who sends the job (RequestingUserName).
 */
public class CustomUserName extends CustomMedia {
	private String userName;

	public CustomUserName(String userName) {
		this.userName = userName;
	}

	public String getAttributeCategory() {
		return "RequestingUserName";
	}

	public String getuserName() {
		return userName;
	}
}
