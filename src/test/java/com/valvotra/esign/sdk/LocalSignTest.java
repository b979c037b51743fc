/*
 * Signs PDFs locally with LocalFileServiceImpl and reads their signatures back. The tests cover
 * two signers in turn, a damaged signature, hash signing with countersigning, and keyword
 * placement with its failures. Setup runs certlogin for two accounts, so each gets a key pair, a
 * certificate whose CN is the given name and a p12 file under Oauth2Config.certPath. It then
 * writes the one-page contract and a 60×60 transparent seal PNG that every test uses.
 */
package com.valvotra.esign.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tsign.tgpdfsign.sign.SignBean;
import com.valvotra.esign.result.account.SealResult;
import com.valvotra.esign.result.quicksign.HashResult;
import com.valvotra.esign.result.sign.CountersignResult;
import com.valvotra.esign.sdk.account.AccountServiceImpl;
import com.valvotra.esign.sdk.file.LocalFileServiceImpl;

import esign.bean.PosBean;
import esign.bean.WatermarkBean;
import esign.platform.StandIn;
import esign.util.Base64;
import esign.util.Oauth2Config;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.BeforeClass;
import org.junit.Test;

public class LocalSignTest {

    private static final String ACCOUNT = "local-signer";
    private static File doc;
    private static File seal;
    private final LocalFileServiceImpl local = new LocalFileServiceImpl();

    @BeforeClass
    public static void prepare() throws Exception {
        StandIn.server();
        // The name passed here becomes the certificate's CN, e.g. CN=王五, which is checked below.
        new AccountServiceImpl().certlogin(ACCOUNT, null, "王五");
        new AccountServiceImpl().certlogin("second-signer", null, "赵六");
        doc = contract();
        seal = File.createTempFile("seal", ".png");
        Files.write(seal.toPath(), SealTest.png(60, 60));
    }

    /** 一页PDF，文中有&lt;object&gt;buyer&lt;/object&gt; */
    static File contract() throws Exception {
        File doc = File.createTempFile("contract", ".pdf");
        PDDocument pdf = new PDDocument();
        PDPage page = new PDPage();
        pdf.addPage(page);
        PDPageContentStream content = new PDPageContentStream(pdf, page);
        content.beginText();
        content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
        // The keyword text sits at (100, 300) on page 1, where a posType 1 position for buyer
        // finds it.
        content.newLineAtOffset(100, 300);
        content.showText("Signed by: <object>buyer</object>");
        content.endText();
        content.close();
        pdf.save(doc);
        pdf.close();
        return doc;
    }

    /**
     * posType 0 places the seal at (50, 50) on page 1; posType 1 searches the text for key
     * instead.
     */
    private static PosBean pos(int type, String key) {
        PosBean pos = new PosBean();
        pos.setPosType(type);
        pos.setKey(key);
        pos.setPosX(50);
        pos.setPosY(50);
        pos.setPosPage(1);
        return pos;
    }

    @Test
    public void twoAccountsSignInTurnAndBothSignaturesStayIntact() throws Exception {
        File signed = File.createTempFile("signed", ".pdf");
        assertEquals(0, local.localSignPDF(ACCOUNT, doc.getPath(), signed.getPath(), seal.getPath(), 1, 0, pos(0, null))
                .getErrCode());
        WatermarkBean mark = new WatermarkBean();
        mark.setText("CONFIDENTIAL");
        File twice = File.createTempFile("twice", ".pdf");
        // The second signer's own p12, passed as the key store for this call.
        String keyStore = new File(Oauth2Config.certPath, "second-signer.p12").getPath();
        assertEquals(0, local.localSignPDF("second-signer", signed.getPath(), twice.getPath(), seal.getPath(), 1, 0,
                pos(0, null), mark, keyStore).getErrCode());
        // Signatures are listed in signing order, each with its certificate subject, and both
        // cover unmodified bytes.
        List<SignBean> signs = local.getSignInfoForPDF(twice.getPath()).getSignInfoList();
        assertEquals("CN=王五", signs.get(0).getSigner());
        assertEquals("CN=赵六", signs.get(1).getSigner());
        assertTrue(signs.get(0).isIntact() && signs.get(1).isIntact());

        // 破坏最后一个签名的数据：它不再完好，之前的签名照常列出
        byte[] bytes = Files.readAllBytes(twice.toPath());
        // ISO-8859-1 maps each byte to one char, so the string index equals the byte offset.
        // Adding 11, the length of "/Contents <", lands on the first hex digit of the last
        // signature.
        int at = new String(bytes, "ISO-8859-1").lastIndexOf("/Contents <") + 11;
        Arrays.fill(bytes, at, at + 8, (byte) '0');
        Files.write(twice.toPath(), bytes);
        signs = local.getSignInfoForPDF(twice.getPath()).getSignInfoList();
        assertTrue(signs.get(0).isIntact());
        assertFalse(signs.get(1).isIntact());
    }

    @Test
    public void hashIsSignedAndCountersigned() throws Exception {
        SealResult sealResult = new SealResult();
        sealResult.setImage(Base64.encode(SealTest.png(60, 60)));
        // posType 1 with key buyer places the field at the keyword; the first field is named
        // Signature1.
        HashResult hash = local.localHashPDF(sealResult, doc.getPath(), ACCOUNT, pos(1, "buyer"), 1);
        assertEquals("Signature1", hash.getFieldName());

        // The countersigned PDF is written beside the source with _signed before .pdf, e.g.
        // contract123.pdf becomes contract123_signed.pdf.
        File signedFile = new File(doc.getPath().replace(".pdf", "_signed.pdf"));
        // This key is unrelated to the account's certificate, so the server's SHA256withRSA check
        // fails with 1007 and no signed file appears.
        PrivateKey other = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        assertEquals(1007, local.signHash(ACCOUNT, hash.getSignHash(), sign(other, hash.getSignHash())).getErrCode());
        assertFalse(signedFile.exists());

        // The account's own key, stored under its accountId as alias and the shared certPassword,
        // gives a signature the server accepts.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(new File(Oauth2Config.certPath, ACCOUNT + ".p12")),
                Oauth2Config.certPassword.toCharArray());
        String signedHash = sign((PrivateKey) store.getKey(ACCOUNT, Oauth2Config.certPassword.toCharArray()),
                hash.getSignHash());
        CountersignResult countersigned = local.signHash(ACCOUNT, hash.getSignHash(), signedHash);
        assertEquals("verified", countersigned.getSignResult());
        assertNotNull(countersigned.getSignlogKey());
        assertEquals(signedFile.getPath(), countersigned.getSigndocUrl());
        SignBean sign = local.getSignInfoForPDF(signedFile.getPath()).getSignInfoList().get(0);
        assertEquals("CN=王五", sign.getSigner());
        assertTrue(sign.isIntact());
        // Submitting the same hash a second time is refused with 1003.
        assertEquals(1003, local.signHash(ACCOUNT, hash.getSignHash(), signedHash).getErrCode());
    }

    /**
     * Signs the decoded hash bytes with SHA256withRSA, so the hash is hashed again, just as the
     * server verifies rawHash against signedHash.
     */
    private static String sign(PrivateKey key, String hash) throws Exception {
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key);
        signer.update(Base64.decode(hash));
        return Base64.encode(signer.sign());
    }

    @Test
    public void keywordPositionAndItsFailures() throws Exception {
        File signed = File.createTempFile("signed", ".pdf");
        String sealData = Base64.encode(SealTest.png(60, 60));
        // The seal here comes as Base64 data instead of a file path.
        assertEquals(0, local.localSignPDF(ACCOUNT, doc.getPath(), signed.getPath(), null, sealData, 0, pos(1, "buyer"))
                .getErrCode());
        assertEquals(1003, local.localSignPDF(ACCOUNT, doc.getPath(), signed.getPath(), null, sealData, 0,
                pos(1, "seller")).getErrCode());
        // A wrong key store password makes local signing fail with 1003.
        assertEquals(1003, local.localSignPDF(ACCOUNT, doc.getPath(), signed.getPath(), seal.getPath(), 1, 0,
                pos(0, null), "wrong-password").getErrCode());
        // no-cert never ran certlogin, so it has no certificate to sign with.
        assertEquals(1003, local.localSignPDF("no-cert", doc.getPath(), signed.getPath(), seal.getPath(), 1, 0,
                pos(0, null)).getErrCode());
    }
}
