/*
 * Creates, defaults, compresses, deletes and decrypts seals through WebSealServiceImpl, and checks
 * the images and records that the shared in-memory PlatformServer keeps in its seals map. Test
 * images are blank transparent PNGs of a chosen size, read back with ImageIO to compare dimensions
 * or pixels.
 */
package com.valvotra.esign.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.valvotra.esign.enums.FontEnum;
import com.valvotra.esign.result.seal.SealAddResult;
import com.valvotra.esign.result.seal.SealBean;
import com.valvotra.esign.result.seal.TempSealResult;
import com.valvotra.esign.result.seal.TemplateAddResult;
import com.valvotra.esign.sdk.account.AccountServiceImpl;
import com.valvotra.esign.sdk.seal.WebSealServiceImpl;

import esign.bean.WebSealBean;
import esign.platform.PlatformServer;
import esign.platform.StandIn;
import esign.util.Base64;
import esign.util.Oauth2Config;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class SealTest {

    private static PlatformServer platform;
    private final WebSealServiceImpl service = new WebSealServiceImpl();

    @BeforeClass
    public static void start() throws Exception {
        platform = StandIn.server();
    }

    /**
     * A fully transparent PNG of the given size, encoded in memory.
     */
    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private static BufferedImage image(String base64) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(Base64.decode(base64)));
    }

    @Test
    public void addMakeDefaultAndDeleteSeals() throws Exception {
        WebSealBean bean = new WebSealBean();
        bean.setRune("张三之印");
        bean.setFont(FontEnum.hwxk.getVal());
        bean.setIsSave(1);
        TemplateAddResult template = service.addTemplate("13900000001", bean);
        assertEquals(0, template.getErrCode());
        // The server draws templates at 200×200 pixels whatever text is given.
        assertEquals(200, image(template.getImg1()).getWidth());

        bean.setFile(Base64.encode(png(80, 40)));
        SealAddResult added = service.addSeal("13900000001", bean);
        assertEquals(0, added.getErrCode());
        // Making a seal default sets isDefault to 1 on it and to 0 on every other seal of the same
        // owner, including the saved template.
        assertEquals(0, service.saveDefaultSeal("13900000001", added.getSesealId()).getErrCode());
        assertEquals(1, platform.seals.get(added.getSesealId()).get("isDefault"));
        assertEquals(0, platform.seals.get(template.getSealId()).get("isDefault"));

        // Compression halves each side, so the 80×40 upload comes back 40 wide.
        assertEquals(40, image(service.compressSeal("13900000001", bean).getSeal().getData()).getWidth());
        // With file blank the server reads orginSeal instead. isUpload 1 also stores the
        // compressed image as a new seal, whose stored image equals the data returned.
        bean.setOrginSeal(bean.getFile());
        bean.setFile(null);
        bean.setIsUpload(1);
        SealBean compressed = service.compressSeal("13900000001", bean).getSeal();
        assertEquals(compressed.getData(), platform.seals.get(Integer.valueOf(compressed.getSesealId())).get("image"));

        new AccountServiceImpl().certlogin("13900000001", null, null);
        bean.setWidth(30);
        bean.setHeight(30);
        // The bean has no file now, so the server draws a seal from the accountId and scales it to
        // the 30×30 asked for; certId is set because certlogin ran first.
        TempSealResult temp = service.makeTempSeal("13900000001", bean).getSeal();
        assertEquals(30, image(temp.getData()).getHeight());
        assertNotNull(temp.getCertId());

        assertEquals(0, service.deleteSeal("13900000001", added.getSesealId()).getErrCode());
        // The seal is gone; a seal owned by another account is refused the same way, with 1004.
        assertEquals(1004, service.deleteSeal("13900000001", added.getSesealId()).getErrCode());
        assertEquals(1004, service.deleteSeal("13900000002", template.getSealId()).getErrCode());
    }

    @Test
    public void unsavedTemplateInTheColourAskedIsNotKept() throws Exception {
        WebSealBean bean = new WebSealBean();
        bean.setRune("李四之印");
        bean.setColor("blue");
        int before = platform.seals.size();
        // drawOval(2, 2, 196, 196) puts the ring's left edge at x 2 and its middle at y 2 + 98 =
        // 100, so that pixel has the named colour. isSave is unset, so no seal is stored.
        assertEquals(Color.BLUE.getRGB(), image(service.addTemplate("13900000005", bean).getImg1()).getRGB(2, 100));
        assertEquals(before, platform.seals.size());
    }

    @Test
    public void unknownFontIsRefusedBeforePosting() {
        WebSealBean bean = new WebSealBean();
        bean.setFont("COMIC");
        int before = platform.seals.size();
        // The server's template path never reads the font, so this 1003 comes from the client's
        // own check, and the unchanged seal count shows nothing was stored.
        assertEquals(1003, service.addTemplate("13900000003", bean).getErrCode());
        assertEquals(before, platform.seals.size());
    }

    @Test
    public void encryptedUploadIsDecrypted() throws Exception {
        WebSealBean bean = new WebSealBean();
        // Without a file the call is refused with 1003.
        assertEquals(1003, service.addSealDec("13900000004", bean).getErrCode());
        byte[] image = png(10, 10);
        // The upload is the PNG encrypted with AES/ECB/PKCS5Padding under the bytes of
        // Oauth2Config.sealKey, and the stored image must equal the plain PNG.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Oauth2Config.sealKey.getBytes(), "AES"));
        bean.setFile(Base64.encode(cipher.doFinal(image)));
        SealAddResult added = service.addSealDec("13900000004", bean);
        assertNotNull(added);
        assertEquals(Base64.encode(image), platform.seals.get(added.getSealId()).get("image"));
    }
}
