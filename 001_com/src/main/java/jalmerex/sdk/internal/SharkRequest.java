package jalmerex.sdk.internal;

/**
 * The user centre check request: the phone number to check.
 */
public class SharkRequest {

    public String phone;
}
