package jalmerex.sdk.internal;

/**
 * The King Card account logged in here: its phone, in clear or encrypted (hex).
 */
public class LoginAccount {

    public String phone;
    public String encryptedPhone;
    public boolean loggedIn;
}
