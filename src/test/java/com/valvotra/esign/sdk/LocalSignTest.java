package com.valvotra.esign.sdk;

import static org.junit.Assert.assertEquals;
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
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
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
        new AccountServiceImpl().certlogin(ACCOUNT, null, "王五");
        doc = File.createTempFile("contract", ".pdf");
        PDDocument pdf = new PDDocument();
        PDPage page = new PDPage();
        pdf.addPage(page);
        PDPageContentStream content = new PDPageContentStream(pdf, page);
        content.beginText();
        content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
        content.newLineAtOffset(100, 300);
        content.showText("Signed by: <object>buyer</object>");
        content.endText();
        content.close();
        pdf.save(doc);
        pdf.close();
        seal = File.createTempFile("seal", ".png");
        Files.write(seal.toPath(), SealTest.png(60, 60));
    }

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
    public void signByCoordinatesAndReadTheSignature() throws Exception {
        File signed = File.createTempFile("signed", ".pdf");
        assertEquals(0, local.localSignPDF(ACCOUNT, doc.getPath(), signed.getPath(), seal.getPath(), 1, 0, pos(0, null))
                .getErrCode());
        List<SignBean> signs = local.getSignInfoForPDF(signed.getPath()).getSignInfoList();
        assertEquals(1, signs.size());
        assertEquals("CN=王五", signs.get(0).getSigner());
        assertTrue(signs.get(0).isIntact());

        WatermarkBean mark = new WatermarkBean();
        mark.setText("CONFIDENTIAL");
        String keyStore = new File(Oauth2Config.certPath, ACCOUNT + ".p12").getPath();
        assertEquals(0, local.localSignPDF(ACCOUNT, doc.getPath(), signed.getPath(), seal.getPath(), 1, 0,
                pos(0, null), mark, keyStore).getErrCode());
        assertTrue(local.getSignInfoForPDF(signed.getPath()).getSignInfoList().get(0).isIntact());
    }

    @Test
    public void hashIsSignedAndCountersigned() throws Exception {
        SealResult sealResult = new SealResult();
        sealResult.setImage(Base64.encode(SealTest.png(60, 60)));
        HashResult hash = local.localHashPDF(sealResult, doc.getPath(), ACCOUNT, pos(1, "buyer"), 1);
        assertEquals("Signature1", hash.getFieldName());

        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(new File(Oauth2Config.certPath, ACCOUNT + ".p12")),
                Oauth2Config.certPassword.toCharArray());
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign((PrivateKey) store.getKey(ACCOUNT, Oauth2Config.certPassword.toCharArray()));
        signer.update(Base64.decode(hash.getSignHash()));
        String signedHash = Base64.encode(signer.sign());
        CountersignResult countersigned = local.signHash(ACCOUNT, hash.getSignHash(), signedHash);
        assertEquals("verified", countersigned.getSignResult());
        assertEquals(1, countersigned.getSignatures().length());
        assertEquals(1007, local.signHash(ACCOUNT, Base64.encode(new byte[32]), signedHash).getErrCode());
    }

    @Test
    public void keywordPositionAndItsFailures() throws Exception {
        File signed = File.createTempFile("signed", ".pdf");
        String sealData = Base64.encode(SealTest.png(60, 60));
        assertEquals(0, local.localSignPDF(ACCOUNT, doc.getPath(), signed.getPath(), null, sealData, 0, pos(1, "buyer"))
                .getErrCode());
        assertEquals(1003, local.localSignPDF(ACCOUNT, doc.getPath(), signed.getPath(), null, sealData, 0,
                pos(1, "seller")).getErrCode());
        assertEquals(1003, local.localSignPDF(ACCOUNT, doc.getPath(), signed.getPath(), seal.getPath(), 1, 0,
                pos(0, null), "wrong-password").getErrCode());
        assertEquals(1003, local.localSignPDF("no-cert", doc.getPath(), signed.getPath(), seal.getPath(), 1, 0,
                pos(0, null)).getErrCode());
    }
}
