/*
 * Loads esign.properties from the classpath root once, when the class initializes, and exposes its
 * values and the platform endpoint URLs as public static fields. Static initializers run in the
 * order written, so config comes first and baseUrl comes before the URL fields that join onto it.
 * The URL fields are fixed at initialization, while the get methods rebuild their URL from the
 * current baseUrl on each call. Every field is mutable, so reassigning baseUrl later changes only
 * what the methods return.
 */
package esign.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * 平台配置，读取classpath中的esign.properties；每个接口地址都是baseUrl加路径
 */
public class Oauth2Config {

    /**
     * Declared first because every field below reads it. If loading fails, class initialization
     * fails, and each later use of the class throws NoClassDefFoundError.
     */
    private static final Properties config = load();

    /** 平台地址 */
    public static String baseUrl = config.getProperty("baseUrl");
    /** "0"时ClientUtils使用HttpClient */
    public static String isHttpRequest = config.getProperty("isHttpRequest", "0");
    /** 0时上传文件，其他值不上传 */
    public static int uploadType = Integer.parseInt(config.getProperty("uploadType", "0"));
    /**
     * Sent as equipId in the Oauth2 token requests.
     */
    public static String equipId = config.getProperty("equipId");
    public static String client_equipId = config.getProperty("client_equipId");
    /** certlogin缓存证书文件的目录 */
    public static String certPath = config.getProperty("certPath");
    /** 证书文件密码 */
    public static String certPassword = config.getProperty("certPassword");
    /** addSealDec解密印章文件的AES密钥 */
    public static String sealKey = config.getProperty("sealKey");

    /**
     * If baseUrl is absent it is null, and concatenation then yields text such as
     * "null/oauth2/token".
     */
    public static String tokenUrl = baseUrl + "/oauth2/token";
    public static String codeTokenUrl = baseUrl + "/oauth2/code";
    public static String sendRegEmailUrl = baseUrl + "/email/sendReg";
    public static String sendEmailUrl = baseUrl + "/email/sendSign";
    public static String emailAccreditUrl = baseUrl + "/email/accredit";
    public static String sendCodeMobileUrl = baseUrl + "/mobile/sendCode";
    public static String checkMobileCodeUrl = baseUrl + "/mobile/checkAccountCode";
    public static String checkCodeUrl = baseUrl + "/mobile/checkCode";
    public static String initProjectUrl = baseUrl + "/project/init";
    public static String addAccountUrl = baseUrl + "/account/add";
    public static String addThirdAccountUrl = baseUrl + "/account/addThird";
    public static String bindCertUrl = baseUrl + "/account/bindCert";
    public static String bindCertThirdUrl = baseUrl + "/account/bindCertThird";
    public static String certRandomUrl = baseUrl + "/account/certRandom";
    public static String certLoginUrl = baseUrl + "/account/certlogin";
    public static String selfInfoUrl = baseUrl + "/account/selfinfo";
    public static String infoUrl = baseUrl + "/account/info";
    public static String ocsInfoUrl = baseUrl + "/account/ocs";
    public static String sealListUrl = baseUrl + "/seal/list";
    public static String addReceiverUrl = baseUrl + "/receiver/add";
    public static String loginUrl = baseUrl + "/login/login";
    public static String adminLoginUrl = baseUrl + "/login/admin";
    public static String loginPageUrl = baseUrl + "/login/page";
    public static String appLoginUrl = baseUrl + "/login/app";
    public static String logoutUrl = baseUrl + "/login/logout";
    public static String validateLoginUrl = baseUrl + "/login/validate";
    public static String signHashUrl = baseUrl + "/sign/hash";
    public static String ConvertDocUrl = baseUrl + "/doc/convert";
    public static String saveFileUrl = baseUrl + "/doc/save";
    public static String signUrl = baseUrl + "/doc/sign";
    public static String downFileUrl = baseUrl + "/doc/url";
    public static String saveSignLogUrl = baseUrl + "/signlog/save";
    public static String getSignlogUrl = baseUrl + "/signlog/page";

    /**
     * Built on each call from the current baseUrl, unlike the fields above.
     */
    public static String getUpdateUserInfoUrl() {
        return baseUrl + "/account/updateStatus";
    }

    public static String getConvertPdfUrl() {
        return baseUrl + "/doc/toImage";
    }

    public static String getAutoCreateTempSealUrl() {
        return baseUrl + "/seal/template";
    }

    public static String getGetZipSealInfoUrl() {
        return baseUrl + "/seal/compress";
    }

    public static String getSaveAccountSealUrl() {
        return baseUrl + "/seal/save";
    }

    public static String getDeleteSealUrl() {
        return baseUrl + "/seal/delete";
    }

    public static String getUpdateDefaultSealUrl() {
        return baseUrl + "/seal/default";
    }

    public static String getMakeTempSeal() {
        return baseUrl + "/seal/temp";
    }

    private static Properties load() {
        Properties properties = new Properties();
        try {
            // The leading slash resolves from the classpath root, not from this package. A missing
            // resource returns null, so load and then close throw NullPointerException, which the
            // catch wraps.
            InputStream in = Oauth2Config.class.getResourceAsStream("/esign.properties");
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Wrapping as IllegalStateException lets checked exceptions leave the static
            // initializer.
            throw new IllegalStateException("esign.properties", e);
        }
        return properties;
    }
}
