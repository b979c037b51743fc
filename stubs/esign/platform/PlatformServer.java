/*
 * Stand-in for the e-signature platform's HTTP server, which cannot be had here. It answers every
 * path that esign.util.Oauth2Config names, keeps its state in memory, reads and writes JSON with
 * Jackson, checks token and md5 where they are sent, and refuses with an errCode other than 0 and
 * a msg. Text messages and mails are printed on its console instead of being sent.
 */
package esign.platform;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.valvotra.esign.sdk.file.LocalFileServiceImpl;

import esign.bean.PosBean;
import esign.util.DateUtil;
import esign.util.MD5Util;
import esign.util.Oauth2Config;
import esign.util.StringUtil;

import esign.util.Base64;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.IOUtils;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PlatformServer {

    private static final ObjectMapper JSON = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** token -> accountId */
    public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** accountId -> the token getToken hands out */
    private final Map<String, String> accountTokens = new ConcurrentHashMap<String, String>();
    /** accountId -> its fields */
    public final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<String, Map<String, Object>>();
    /** mobile -> the last code sent to it */
    public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** seal id -> owner, name, image (Base64 PNG), isDefault */
    public final Map<Integer, Map<String, Object>> seals = new ConcurrentHashMap<Integer, Map<String, Object>>();
    /** file key -> bytes, served at baseUrl/file/key */
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** document id -> owner, name, key of its file */
    private final Map<Integer, Map<String, Object>> docs = new ConcurrentHashMap<Integer, Map<String, Object>>();
    /** sign logs, oldest first */
    public final List<Map<String, Object>> signLogs = new ArrayList<Map<String, Object>>();
    /** sign-in code -> accountId, each traded once for a token */
    private final Map<String, String> loginCodes = new ConcurrentHashMap<String, String>();
    /** accountId -> the token its sign-in code was traded for; logout ends it */
    private final Map<String, String> signIns = new ConcurrentHashMap<String, String>();
    /** accountId -> its certificate and private key as PKCS#12, under Oauth2Config.certPassword */
    private final Map<String, byte[]> certFiles = new ConcurrentHashMap<String, byte[]>();
    /** appId -> appId, appSecret and dealerId of initProject */
    private final Map<String, Map<String, Object>> projects = new ConcurrentHashMap<String, Map<String, Object>>();
    private final List<Map<String, Object>> receivers = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final AtomicInteger ids = new AtomicInteger();

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> handle(exchange));
        server.start();
    }

    /** Starts the stand-in on the port of baseUrl in esign.properties. */
    public static void main(String[] args) throws IOException {
        new PlatformServer(URI.create(Oauth2Config.baseUrl).getPort());
        System.out.println("platform stand-in listening on " + Oauth2Config.baseUrl);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/file/") && files.containsKey(path.substring(6))) {
            send(exchange, "application/octet-stream", files.get(path.substring(6)));
            return;
        }
        try {
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Object> req = parse(type, IOUtils.toByteArray(exchange.getRequestBody()));
            req.put("remoteIp", exchange.getRemoteAddress().getAddress().getHostAddress());
            reply = answer(path, req);
        } catch (Refused e) {
            reply = result(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = result(1000, String.valueOf(e));
        }
        send(exchange, "application/json;charset=UTF-8", JSON.writeValueAsBytes(reply));
    }

    private Map<String, Object> answer(String path, Map<String, Object> req) throws Exception {
        switch (path) {
        case "/oauth2/token":
            return ok("token", token(str(req, "accountId")));
        case "/oauth2/code": {
            String accountId = req.get("code") == null ? null : loginCodes.remove(str(req, "code"));
            if (accountId == null) {
                throw new Refused(1001, "code无效");
            }
            String token = key();
            tokens.put(token, accountId);
            signIns.put(accountId, token);
            return ok("token", token);
        }
        case "/project/init":
            if (str(req, "appId") == null || str(req, "appSecret") == null) {
                throw new Refused(1003, "appId或appSecret为空");
            }
            if (!projects.computeIfAbsent(str(req, "appId"), appId -> req).get("appSecret").equals(req.get("appSecret"))) {
                throw new Refused(1006, "appId已初始化");
            }
            return ok();
        case "/account/add":
        case "/account/addThird":
        case "/account/bindCert":
        case "/account/bindCertThird":
            return addAccount(req, path.startsWith("/account/bind"));
        case "/account/certRandom":
            return ok("accountId", "cert" + (100000000 + random.nextInt(900000000)), "certId", ids.incrementAndGet());
        case "/account/certlogin":
            return certLogin(str(req, "accountId"), str(req, "certId"), str(req, "name"));
        case "/login/login":
        case "/login/admin":
        case "/login/page":
        case "/login/app": {
            Map<String, Object> app = projects.get(String.valueOf(req.get("appId")));
            if (Integer.valueOf(1).equals(req.get("type"))
                    && (app == null || !String.valueOf(app.get("dealerId")).equals(req.get("dealerId")))) {
                throw new Refused(1003, "dealerId与应用不符");
            }
            String accountId = req.get("token") == null ? null : auth(req);
            return ok("content", accountId == null ? Oauth2Config.baseUrl + "/login" : signInLink(accountId), "accountId",
                    accountId);
        }
        case "/login/logout":
            for (Map<String, Object> account : accounts.values()) {
                String token = signIns.get(account.get("accountId"));
                if (token != null && String.valueOf(req.get("projectId")).equals(account.get("projectId"))) {
                    tokens.remove(token);
                    signIns.remove(account.get("accountId"));
                }
            }
            return ok();
        case "/login/validate":
            if (!signIns.containsKey(auth(req))) {
                throw new Refused(1001, "账号未登录");
            }
            return ok();
        case "/account/selfinfo": {
            Map<String, Object> account = account(auth(req));
            Object email = account.get("email");
            return ok("loginName", email == null ? account.get("accountId") : email, "accountId",
                    account.get("accountId"), "mobile", mobile((String) account.get("accountId")), "accountSn",
                    account.get("accountSn"), "accountStatus", account.get("status"), "docsUrl",
                    Oauth2Config.baseUrl + "/file/", "accountName", account.get("username"), "certStatus",
                    certFiles.containsKey(account.get("accountId")) ? 1 : 0, "validateStatus",
                    account.get("userCertId") == null ? 0 : 1);
        }
        case "/account/info": {
            Map<String, Object> org = null;
            List<Map<String, Object>> persons = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> account : accounts.values()) {
                if (req.get("projectId").equals(account.get("projectId")) && req.get("appId").equals(account.get("appId"))) {
                    Map<String, Object> person = pick(account, "accountId", "username", "mobile", "type", "accountSn",
                            "projectId", "accountStatus=status", "personCertId=userCertId");
                    person.put("accountType", account.containsKey("orgName") ? 1 : 0);
                    person.put("certStatus", certFiles.containsKey(account.get("accountId")) ? 1 : 0);
                    persons.add(person);
                    if (account.containsKey("orgName")) {
                        org = pick(account, "accountId", "loginname=email", "appId", "orgName", "email", "orgCertId=orgCode",
                                "mobile", "account_status_auth=status");
                        org.putIfAbsent("loginname", account.get("accountId"));
                    }
                }
            }
            return ok("account", org, "persons", persons);
        }
        case "/account/ocs": {
            Map<String, Object> account = account(auth(req));
            return ok("ocsInfo", account.get("certId") == null ? "unknown" : "good: " + account.get("certId"));
        }
        case "/seal/list": {
            String owner = auth(req);
            String name = str(req, "sealName");
            Map<String, Object> account = account(owner);
            Object identification = account.get("identification");
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> seal : new TreeMap<Integer, Map<String, Object>>(seals).values()) {
                if (owner.equals(seal.get("owner")) && (name == null || seal.get("name").toString().contains(name))) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("id", seal.get("id"));
                    item.put("name", owner(account));
                    item.put("identification", identification == null ? "" : identification);
                    item.put("image", seal.get("image"));
                    item.put("isDefaultSeal", seal.get("isDefault"));
                    item.put("orgName", account.get("orgName"));
                    items.add(item);
                }
            }
            return ok("items", page(items, req.get("pageNo"), 10));
        }
        case "/receiver/add":
            receivers.add(req);
            return ok();
        case "/sign/hash": {
            String owner = auth(req);
            if (!certFiles.containsKey(owner)) {
                throw new Refused(1004, "账号没有证书");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(certFiles.get(owner)), Oauth2Config.certPassword.toCharArray());
            X509Certificate cert = (X509Certificate) store.getCertificate(owner);
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(cert);
            verifier.update(Base64.decode(str(req, "rawHash")));
            if (!verifier.verify(Base64.decode(str(req, "signedHash")))) {
                throw new Refused(1007, "签名与hash不符");
            }
            Map<String, Object> signature = new LinkedHashMap<String, Object>();
            signature.put("signer", cert.getSubjectX500Principal().getName());
            signature.put("certId", account(owner).get("certId"));
            signature.put("signedHash", str(req, "signedHash"));
            signature.put("signTime", System.currentTimeMillis());
            Map<String, Object> log = log(owner, null, null, null, signature.get("signTime"), str(req, "remoteIp"));
            return ok("signResult", "verified", "signatures", Collections.singletonList(signature), "signlogKey",
                    String.valueOf(log.get("id")));
        }
        case "/account/updateStatus": {
            Map<?, ?> fields = JSON.readValue(str(req, "fields"), Map.class);
            account(auth(req)).put("status", fields.get("status"));
            return ok();
        }
        case "/mobile/sendCode": {
            String mobile = mobile(auth(req));
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            System.out.println("[SMS to " + mobile + "] 您的验证码是 " + code);
            return ok();
        }
        case "/mobile/checkAccountCode":
            return checkCode(mobile(auth(req)), str(req, "code"));
        case "/mobile/checkCode":
            checkMd5(req);
            return checkCode(str(req, "mobile"), str(req, "code"));
        case "/email/sendReg":
            mail(str(req, "email"), "注册邮件 (" + str(req, "type") + ", " + str(req, "regType") + "): "
                    + Oauth2Config.baseUrl + "/register?email=" + str(req, "email"));
            return ok();
        case "/email/sendSign": {
            Object email = account(auth(req)).get("email");
            if (email == null) {
                throw new Refused(1003, "账号未授权邮箱");
            }
            mail(email.toString(), "请签署文档 " + str(req, "docId"));
            return ok();
        }
        case "/email/accredit": {
            Map<String, Object> account = account(auth(req));
            account.put("email", str(req, "email"));
            mail(str(req, "email"), "邮箱已授权给账号 " + account.get("accountId"));
            return ok();
        }
        case "/seal/template": {
            String owner = auth(req);
            String text = str(req, "rune") == null ? str(req, "templateName") : str(req, "rune");
            String color = str(req, "color");
            byte[] image = drawSeal(text == null ? "" : text, StringUtil.isNull(color) ? Color.RED
                    : color.startsWith("#") ? Color.decode(color) : (Color) Color.class.getField(color.toUpperCase()).get(null), 200, 200);
            int id = Integer.valueOf(1).equals(req.get("isSave")) ? addSeal(owner, text, image, 0) : 0;
            return ok("sealId", id, "img1", Base64.encode(image), "img1Url", url(store(image)));
        }
        case "/seal/save": {
            byte[] image = Base64.decode(String.valueOf(req.get("file")));
            if (ImageIO.read(new ByteArrayInputStream(image)) == null) {
                throw new Refused(1003, "印章图片无效");
            }
            int id = addSeal(auth(req), str(req, "url"), image, ((Number) req.get("isDefault")).intValue());
            return ok("sealId", id, "sesealId", id);
        }
        case "/seal/delete":
            seals.remove(seal(auth(req), req.get("sesealId")).get("id"));
            return ok();
        case "/seal/default": {
            String owner = auth(req);
            makeDefault(owner, seal(owner, req.get("sesealId")));
            return ok();
        }
        case "/seal/compress": {
            String owner = auth(req);
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(
                    Base64.decode(str(req, StringUtil.isNull(str(req, "file")) ? "orginSeal" : "file"))));
            byte[] compressed = png(scale(image, image.getWidth() / 2, image.getHeight() / 2));
            Map<String, Object> seal = new LinkedHashMap<String, Object>();
            seal.put("data", Base64.encode(compressed));
            if (Integer.valueOf(1).equals(req.get("isUpload"))) {
                seal.put("sesealId", addSeal(owner, null, compressed, 0));
                seal.put("isDefault", 0);
            }
            return ok("seal", seal);
        }
        case "/seal/temp": {
            Map<String, Object> account = account(auth(req));
            String file = str(req, "file");
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(
                    file == null ? drawSeal(String.valueOf(account.get("accountId")), Color.RED, 200, 200) : Base64.decode(file)));
            Map<String, Object> seal = new LinkedHashMap<String, Object>();
            seal.put("data", Base64.encode(png(scale(image, ((Number) req.get("width")).intValue(),
                    ((Number) req.get("height")).intValue()))));
            seal.put("certId", account.get("certId"));
            seal.put("certB64", account.get("certB64"));
            return ok("seal", seal);
        }
        case "/doc/convert": {
            // Turning a Word file into PDF is a plain stand-in: the upload is kept as the PDF.
            Map<String, Object> doc = addDoc(auth(req), "converted", (byte[]) req.get("file"));
            return ok("pdf_url", url((String) doc.get("key")), "oss_key", doc.get("key"), "pdf_id",
                    String.valueOf(doc.get("id")), "bucket", "esign");
        }
        case "/doc/save": {
            Map<String, Object> doc = addDoc(auth(req), str(req, "docName"), (byte[]) req.get("file"));
            return ok("docId", doc.get("id"), "fileKey", doc.get("key"));
        }
        case "/doc/sign":
            return signPdf(auth(req), req);
        case "/doc/toImage":
            auth(req);
            return toImages((byte[]) req.get("file"), str(req, "pages"), str(req, "imagesize"));
        case "/doc/url":
            if (!files.containsKey(String.valueOf(req.get("fileKey")))) {
                throw new Refused(1004, "文件不存在");
            }
            return ok("downUrl", url(str(req, "fileKey")));
        case "/signlog/save": {
            String owner = auth(req);
            Map<String, Object> doc = req.get("docId") == null ? null : docs.get(req.get("docId"));
            log(owner, req.get("sealId"), str(req, "docName"), doc == null ? null : url((String) doc.get("key")),
                    req.get("timestamp") == null ? System.currentTimeMillis() : req.get("timestamp"), str(req, "remoteIp"));
            return ok();
        }
        case "/signlog/page": {
            String owner = auth(req);
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            synchronized (signLogs) {
                for (Map<String, Object> log : signLogs) {
                    if (owner.equals(log.get("owner"))) {
                        mine.add(log);
                    }
                }
            }
            return ok("items", page(mine, req.get("startIndex"), ((Number) req.get("pageSize")).intValue()));
        }
        default:
            throw new Refused(404, "unknown path " + path);
        }
    }

    private int addSeal(String owner, String name, byte[] image, int isDefault) {
        Map<String, Object> seal = new ConcurrentHashMap<String, Object>();
        int id = ids.incrementAndGet();
        seal.put("id", id);
        seal.put("owner", owner);
        seal.put("name", name == null ? "" : name);
        seal.put("image", Base64.encode(image));
        seal.put("isDefault", 0);
        seals.put(id, seal);
        if (isDefault == 1) {
            makeDefault(owner, seal);
        }
        return id;
    }

    /** add refuses an accountId its project already holds, and every call an appId initProject never registered; bind adds to an account's fields. */
    private Map<String, Object> addAccount(Map<String, Object> req, boolean bind) {
        if (!projects.containsKey(String.valueOf(req.get("appId")))) {
            throw new Refused(1003, "appId未初始化");
        }
        String accountId = req.get("token") == null ? "acc" + ids.incrementAndGet() : auth(req);
        Map<String, Object> account = account(accountId);
        if (!bind && account.containsKey("accountSn") && String.valueOf(account.get("projectId")).equals(str(req, "projectId"))) {
            throw new Refused(1006, "账号已存在");
        }
        for (String key : new String[] { "projectId", "appId", "mobile", "userCertType", "userCertId", "orgName",
                "orgCode", "certNo" }) {
            if (req.get(key) != null) {
                account.put(key, req.get(key));
            }
        }
        account.put("type", req.containsKey("accountType") ? req.get("accountType") : req.get("type"));
        account.put("username", req.containsKey("orgName") ? req.get("orgName") : req.get("userName"));
        if (!account.containsKey("accountSn")) {
            account.put("accountSn", "SN" + ids.incrementAndGet());
        }
        return ok("accountId", accountId, "accountSn", account.get("accountSn"), "mobile", mobile(accountId),
                "username", account.get("username"), "type", account.get("type"));
    }

    /**
     * Makes the account's key pair and certificate on first use, and answers them as a PKCS#12 file.
     * A blank accountId looks the account up by its certId.
     */
    private Map<String, Object> certLogin(String accountId, String certId, String name) throws Exception {
        if (accountId == null || accountId.isEmpty()) {
            for (Map<String, Object> account : accounts.values()) {
                if (certId != null && certId.equals(String.valueOf(account.get("certId")))) {
                    accountId = (String) account.get("accountId");
                }
            }
            if (accountId == null || accountId.isEmpty()) {
                throw new Refused(1004, "证书不存在");
            }
        } else if (!certFiles.containsKey(accountId)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keys = generator.generateKeyPair();
            Map<String, Object> account = account(accountId);
            if (name != null) {
                account.put("username", name);
            }
            X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, owner(account).toString());
            X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                    subject.build(), BigInteger.valueOf(ids.incrementAndGet()), new Date(),
                    new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000), subject.build(), keys.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            char[] password = Oauth2Config.certPassword.toCharArray();
            store.setKeyEntry(accountId, keys.getPrivate(), password, new Certificate[] { cert });
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            store.store(out, password);
            certFiles.put(accountId, out.toByteArray());
            account.put("certId", certId == null ? ids.incrementAndGet() : Integer.valueOf(certId));
            account.put("certB64", Base64.encode(cert.getEncoded()));
            account.put("identification", DateUtil.longToDateString(cert.getNotBefore().getTime()) + " ~ "
                    + DateUtil.longToDateString(cert.getNotAfter().getTime()));
        }
        return ok("content", signInLink(accountId), "accountId", accountId, "certFile",
                Base64.encode(certFiles.get(accountId)));
    }

    /** The owner of an account's certificate: its username, or else its accountId. */
    private static Object owner(Map<String, Object> account) {
        return account.get("username") == null ? account.get("accountId") : account.get("username");
    }

    /** The account's fields of those names, each "name" or "name=field". */
    private static Map<String, Object> pick(Map<String, Object> account, String... names) {
        Map<String, Object> picked = new LinkedHashMap<String, Object>();
        for (String name : names) {
            String[] field = name.split("=");
            picked.put(field[0], account.get(field[field.length - 1]));
        }
        return picked;
    }

    private Map<String, Object> addDoc(String owner, String name, byte[] file) {
        Map<String, Object> doc = new ConcurrentHashMap<String, Object>();
        doc.put("id", ids.incrementAndGet());
        doc.put("owner", owner);
        doc.put("name", name == null ? "" : name);
        doc.put("key", store(file));
        docs.put((Integer) doc.get("id"), doc);
        return doc;
    }

    private Map<String, Object> log(String owner, Object sealId, String fileName, String uploadUrl, Object time,
            String ip) {
        Map<String, Object> log = new LinkedHashMap<String, Object>();
        log.put("id", ids.incrementAndGet());
        log.put("owner", owner);
        log.put("sesealId", sealId);
        log.put("signDate", Collections.singletonMap("time", time));
        log.put("ip", ip);
        log.put("fileName", fileName);
        log.put("uploadUrl", uploadUrl);
        log.put("projectId", account(owner).get("projectId"));
        synchronized (signLogs) {
            signLogs.add(log);
        }
        return log;
    }

    /** Stamps the seal's image as local signing does: at posX, posY of page posPage, or at the keyword (posType 1). */
    private Map<String, Object> signPdf(String owner, Map<String, Object> req) throws IOException {
        Map<String, Object> doc = docs.get(req.get("docId"));
        if (doc == null || !owner.equals(doc.get("owner"))) {
            throw new Refused(1004, "文档不存在");
        }
        Map<String, Object> seal = seal(owner, req.get("sealId"));
        PDDocument pdf = Loader.loadPDF(files.get(doc.get("key")));
        try {
            boolean stamped;
            try {
                stamped = LocalFileServiceImpl.stamp(pdf, Base64.decode((String) seal.get("image")),
                        JSON.convertValue(req, PosBean.class), null);
            } catch (IOException e) {
                throw new Refused(1003, e.getMessage());
            }
            if (!stamped) {
                throw new Refused(1003, "文档中没有关键字: " + req.get("key"));
            }
            ByteArrayOutputStream signed = new ByteArrayOutputStream();
            pdf.save(signed);
            doc.put("key", store(signed.toByteArray()));
            String url = url((String) doc.get("key"));
            Map<String, Object> log = log(owner, seal.get("id"), (String) doc.get("name"), url,
                    System.currentTimeMillis(), str(req, "remoteIp"));
            return ok("signlogKey", String.valueOf(log.get("id")), "signdocUrl", url);
        } finally {
            pdf.close();
        }
    }

    /** Renders the pages asked ("1,3-4"; blank for all) at the width of L, M or S, and zips them. */
    private Map<String, Object> toImages(byte[] file, String pages, String size) throws IOException {
        int width = "L".equals(size) ? 1024 : "M".equals(size) ? 800 : "S".equals(size) ? 480 : 0;
        if (width == 0) {
            throw new Refused(1003, "imagesize应为L、M或S");
        }
        PDDocument pdf = Loader.loadPDF(file);
        try {
            List<Integer> numbers = new ArrayList<Integer>();
            for (String range : (pages == null || pages.trim().isEmpty() ? "1-" + pdf.getNumberOfPages() : pages).split(",")) {
                String[] ends = range.trim().split("-");
                for (int i = Integer.parseInt(ends[0]); i <= Integer.parseInt(ends[ends.length - 1]); i++) {
                    if (i < 1 || i > pdf.getNumberOfPages()) {
                        throw new Refused(1003, "页码无效: " + i);
                    }
                    numbers.add(i);
                }
            }
            List<String> urls = new ArrayList<String>();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            ZipOutputStream zipOut = new ZipOutputStream(zip);
            for (int number : numbers) {
                float scale = width / pdf.getPage(number - 1).getMediaBox().getWidth();
                byte[] image = png(new PDFRenderer(pdf).renderImage(number - 1, scale));
                urls.add(url(store(image)));
                zipOut.putNextEntry(new ZipEntry("page-" + number + ".png"));
                zipOut.write(image);
                zipOut.closeEntry();
            }
            zipOut.close();
            return ok("urls", urls, "zipUrl", url(store(zip.toByteArray())));
        } finally {
            pdf.close();
        }
    }

    /** The seal of that id, which must belong to the account. */
    private Map<String, Object> seal(String owner, Object id) {
        Map<String, Object> seal = id instanceof Number ? seals.get(((Number) id).intValue()) : null;
        if (seal == null || !owner.equals(seal.get("owner"))) {
            throw new Refused(1004, "印章不存在");
        }
        return seal;
    }

    private void makeDefault(String owner, Map<String, Object> seal) {
        for (Map<String, Object> other : seals.values()) {
            if (owner.equals(other.get("owner"))) {
                other.put("isDefault", other == seal ? 1 : 0);
            }
        }
    }

    /** A new random key of a file, token or sign-in code. */
    private static String key() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A sign-in link carrying a new code, traded once for the account's token at /oauth2/code. */
    private String signInLink(String accountId) {
        String code = key();
        loginCodes.put(code, accountId);
        return Oauth2Config.baseUrl + "/login?code=" + code;
    }

    /** Keeps the bytes and answers their key. */
    private String store(byte[] bytes) {
        String key = key();
        files.put(key, bytes);
        return key;
    }

    private static String url(String key) {
        return Oauth2Config.baseUrl + "/file/" + key;
    }

    /** Stands in for the platform's seal renderer: a ring with the text in it, in the colour given. */
    private static byte[] drawSeal(String text, Color color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.drawOval(2, 2, width - 4, height - 4);
        g.setFont(new Font(Font.SERIF, Font.BOLD, width / 8));
        FontMetrics metrics = g.getFontMetrics();
        g.drawString(text, (width - metrics.stringWidth(text)) / 2, (height + metrics.getAscent()) / 2);
        g.dispose();
        return png(image);
    }

    private static BufferedImage scale(BufferedImage image, int width, int height) {
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Page pageNo (from 1) of the list, size items to a page. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> list, Object pageNo, int size) {
        int from = Math.min(list.size(), Math.max(0, (((Number) pageNo).intValue() - 1) * size));
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private Map<String, Object> checkCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) {
            throw new Refused(1005, "验证码错误");
        }
        return ok();
    }

    private void mail(String to, String text) {
        System.out.println("[mail to " + to + "] " + text);
    }

    private String token(String accountId) {
        if (accountId == null) {
            throw new Refused(1003, "accountId为空");
        }
        // an account's id, or else the mobile of an account
        for (Map<String, Object> account : accounts.values()) {
            if (!accounts.containsKey(accountId) && accountId.equals(account.get("mobile"))) {
                accountId = (String) account.get("accountId");
            }
        }
        account(accountId);
        String token = accountTokens.get(accountId);
        if (token == null || !tokens.containsKey(token)) {
            token = key();
            tokens.put(token, accountId);
            accountTokens.put(accountId, token);
        }
        return token;
    }

    /** The account of the request's token, after its md5 is checked. */
    private String auth(Map<String, Object> req) {
        checkMd5(req);
        String accountId = req.get("token") == null ? null : tokens.get(str(req, "token"));
        if (accountId == null) {
            throw new Refused(1001, "token无效");
        }
        return accountId;
    }

    /** md5, where it is sent, is md5(equipId + token). */
    private void checkMd5(Map<String, Object> req) {
        String token = req.get("token") == null ? "" : str(req, "token");
        if (req.containsKey("md5") && !MD5Util.md5(Oauth2Config.equipId + token).equals(req.get("md5"))) {
            throw new Refused(1002, "md5校验失败");
        }
    }

    private Map<String, Object> account(String accountId) {
        Map<String, Object> account = accounts.get(accountId);
        if (account == null) {
            account = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
            account.put("accountId", accountId);
            accounts.put(accountId, account);
        }
        return account;
    }

    /** An account's mobile is the one it was added with, or else its accountId. */
    private String mobile(String accountId) {
        Object mobile = account(accountId).get("mobile");
        return mobile == null ? accountId : mobile.toString();
    }

    private static String str(Map<String, Object> req, String key) {
        Object value = req.get(key);
        return value == null ? null : value.toString();
    }

    private static Map<String, Object> result(int errCode, String msg) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("errCode", errCode);
        result.put("msg", msg);
        result.put("errShow", errCode != 0);
        return result;
    }

    private static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> result = result(0, "success");
        for (int i = 0; i < keyValues.length; i += 2) {
            result.put((String) keyValues[i], keyValues[i + 1]);
        }
        return result;
    }

    /** A JSON body, form fields, or multipart fields whose file part is kept as bytes. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> parse(String type, byte[] body) throws IOException {
        Map<String, Object> req = new LinkedHashMap<String, Object>();
        if (type.startsWith("application/json")) {
            req.putAll(JSON.readValue(body, Map.class));
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : new String(body, LATIN1).split(boundary)) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0) {
                    continue;
                }
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                byte[] value = part.substring(head + 4, part.length() - 2).getBytes(LATIN1);
                req.put(key, part.substring(0, head).contains("filename=") ? value : new String(value, UTF8));
            }
        } else if (body.length > 0) {
            for (String pair : new String(body, UTF8).split("&")) {
                String[] kv = pair.split("=", 2);
                req.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return req;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A refusal, answered as errCode and msg. */
    private static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        private final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
