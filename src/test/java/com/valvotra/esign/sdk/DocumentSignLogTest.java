/*
 * Uploads, converts, stamps and renders PDFs through FileServiceImpl and pages sign logs through
 * SignLogServiceImpl, checking results against what the shared in-memory PlatformServer serves at
 * its file URLs. The PDFs are built with PDFBox in temporary files. Signing replaces the stored
 * document on the server, so a later signing of the same docId starts from the previous result.
 */
package com.valvotra.esign.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvotra.esign.result.BasePageResult;
import com.valvotra.esign.result.file.ConvertToImageResult;
import com.valvotra.esign.result.file.FileAddResult;
import com.valvotra.esign.result.file.SignPDFResult;
import com.valvotra.esign.result.sign.SignlogResult;
import com.valvotra.esign.sdk.file.FileServiceImpl;
import com.valvotra.esign.sdk.seal.WebSealServiceImpl;
import com.valvotra.esign.sdk.sign.SignLogServiceImpl;

import esign.bean.PosBean;
import esign.bean.SignLogBean;
import esign.bean.WebSealBean;
import esign.platform.StandIn;
import esign.util.Base64;
import esign.util.DateUtil;
import esign.util.Oauth2Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.BeforeClass;
import org.junit.Test;

public class DocumentSignLogTest {

    private final FileServiceImpl files = new FileServiceImpl();

    @BeforeClass
    public static void start() throws Exception {
        StandIn.server();
    }

    /**
     * Writes a PDF of that many blank pages to a new temporary file; blank PDPages carry no
     * resources.
     */
    static File pdf(int pages) throws Exception {
        File file = File.createTempFile("doc", ".pdf");
        PDDocument pdf = new PDDocument();
        for (int i = 0; i < pages; i++) {
            pdf.addPage(new PDPage());
        }
        pdf.save(file);
        pdf.close();
        return file;
    }

    /**
     * Reads the whole body at the URL; the finally block closes the stream even when reading
     * fails.
     */
    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return org.apache.pdfbox.io.IOUtils.toByteArray(in);
        } finally {
            in.close();
        }
    }

    /**
     * A position by coordinates and page number; the page number counts from 1, as the page checks
     * below show.
     */
    private static PosBean at(float x, float y, int page) {
        PosBean pos = new PosBean();
        pos.setPosX(x);
        pos.setPosY(y);
        pos.setPosPage(page);
        return pos;
    }

    @Test
    public void convertUploadSignRenderAndFetch() throws Exception {
        File doc = pdf(2);
        assertEquals(0, files.convert2Pdf("13700000001", doc.getPath(), "docx").getErrCode());
        FileAddResult added = files.addFile("13700000001", doc.getPath(), "合同", "pdf", 1);
        // The file URL serves the uploaded bytes unchanged.
        assertArrayEquals(Files.readAllBytes(doc.toPath()), fetch(files.getFileUrl(added.getFileKey())));

        WebSealBean seal = new WebSealBean();
        seal.setFile(Base64.encode(SealTest.png(60, 60)));
        int sealId = new WebSealServiceImpl().addSeal("13700000001", seal).getSealId();
        // Stamping page 2 adds an image XObject to page index 1 and leaves page 0 with no
        // resources at all.
        SignPDFResult signed = files.signPDF("13700000001", null, added.getDocId(), sealId, -1, at(100, 200, 2));
        PDDocument pdf = Loader.loadPDF(fetch(signed.getSigndocUrl()));
        assertTrue(pdf.getPage(1).getResources().getXObjectNames().iterator().hasNext());
        assertNull(pdf.getPage(0).getResources());
        pdf.close();
        // The server replaced the document with its signed copy, so stamping page 1 still keeps
        // page 2's earlier stamp, which is checked again below.
        pdf = Loader.loadPDF(fetch(files.signPDF("13700000001", null, added.getDocId(), sealId, -1, at(0, 0, 1)).getSigndocUrl()));
        assertTrue(pdf.getPage(1).getResources().getXObjectNames().iterator().hasNext());
        pdf.close();
        // The document has two pages, so page 3 is refused with 1003.
        assertEquals(1003, files.signPDF("13700000001", null, added.getDocId(), sealId, -1, at(0, 0, 3)).getErrCode());
        // The document belongs to 13700000001, so another account gets 1004.
        assertEquals(1004, files.signPDF("13700000002", null, added.getDocId(), sealId, -1, at(0, 0, 1)).getErrCode());
        // Without a position the call gives null.
        assertNull(files.signPDF("13700000001", null, added.getDocId(), sealId, -1, null));

        int contract = files.addFile("13700000001", LocalSignTest.contract().getPath(), "合同", "pdf", 1).getDocId();
        // posType 1 places the seal at the keyword. The contract's text contains buyer but not
        // seller, hence 0 and then 1003.
        PosBean buyer = at(0, 0, 0);
        buyer.setPosType(1);
        buyer.setKey("buyer");
        assertEquals(0, files.signPDF("13700000001", null, contract, sealId, 1, buyer).getErrCode());
        buyer.setKey("seller");
        assertEquals(1003, files.signPDF("13700000001", null, contract, sealId, 1, buyer).getErrCode());

        // S renders at 480 pixels wide: the scale is 480 divided by the page's media box width, so
        // pages 1 and 2 both come out 480 wide, and the zip holds both.
        ConvertToImageResult images = files.convertPdftoImage("13700000001", doc.getPath(), "1-2", "S");
        assertEquals(2, images.getUrls().size());
        assertEquals(480, ImageIO.read(new URL(images.getUrls().get(1))).getWidth());
        assertTrue(fetch(images.getZipUrl()).length > 0);
    }

    @Test
    public void otherUploadTypeSendsNothing() throws Exception {
        // uploadType is static and shared, so the finally block restores 0 for the other tests.
        // With 1, both calls give null and the missing file raises no error.
        Oauth2Config.uploadType = 1;
        try {
            assertNull(files.addFile("13700000003", "missing.pdf", "x", "pdf", 0));
            assertNull(files.convert2Pdf("13700000003", "missing.pdf", null));
        } finally {
            Oauth2Config.uploadType = 0;
        }
    }

    @Test
    public void signLogsArePaged() {
        SignLogServiceImpl logs = new SignLogServiceImpl();
        // Three logs stamped 1000 ms apart; the server keeps logs oldest first.
        for (long time = 1000; time <= 3000; time += 1000) {
            SignLogBean log = new SignLogBean();
            log.setDocName("doc" + time);
            log.setTimestamp(1780000000000L + time);
            assertEquals(0, logs.save("13700000004", log).getErrCode());
        }
        assertEquals(2, logs.findPage("13700000004", 1, 2).getItems().size());
        // Page 2 of size 2 starts at index (2-1)*2 = 2, so it holds only the third log, doc3000.
        BasePageResult<SignlogResult> last = logs.findPage("13700000004", 2, 2);
        assertEquals("doc3000", last.getItems().get(0).getFileName());
        // The date string is the stored timestamp formatted by DateUtil.
        assertEquals(DateUtil.longToDateString(1780000003000L), last.getItems().get(0).getSignDateString());
        // Another equipId fails the md5 check, and findPage then gives null.
        SignLogServiceImpl other = new SignLogServiceImpl() {
            {
                equipId = "another-device";
            }
        };
        assertNull(other.findPage("13700000004", 1, 2));
    }
}
