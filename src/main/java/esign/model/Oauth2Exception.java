/*
 * Checked exception with a message; HttpsClient throws it with the HTTP status and URL.
 */
package esign.model;

/**
 * 授权或请求平台失败
 */
public class Oauth2Exception extends Exception {

    private static final long serialVersionUID = 2473398429391364211L;

    public Oauth2Exception(String message) {
        super(message);
    }
}
