/*
 * Walks one account through the whole SDK in order: it sets up the project, adds an account, logs
 * in and trades the link's code for a token, then makes a template seal. Next it builds and
 * uploads a one-page PDF, signs it on the server, and reads back the sign logs. Last, it fetches
 * the certificate, signs the same PDF locally, lists the signatures found in the output, and logs
 * out. certlogin must come before localSignPDF, because local signing reads the .p12 file that
 * certlogin writes.
 */
package com.valvotra.esign.example;

import com.tsign.tgpdfsign.sign.SignBean;
import com.valvotra.esign.result.BasePageResult;
import com.valvotra.esign.result.account.AccountAddResult;
import com.valvotra.esign.result.account.LoginResult;
import com.valvotra.esign.result.file.FileAddResult;
import com.valvotra.esign.result.file.SignPDFResult;
import com.valvotra.esign.result.seal.TemplateAddResult;
import com.valvotra.esign.result.sign.SignlogResult;
import com.valvotra.esign.sdk.account.AccountServiceImpl;
import com.valvotra.esign.sdk.file.FileServiceImpl;
import com.valvotra.esign.sdk.file.LocalFileServiceImpl;
import com.valvotra.esign.sdk.seal.WebSealServiceImpl;
import com.valvotra.esign.sdk.sign.SignLogServiceImpl;

import esign.bean.PersonBean;
import esign.bean.PosBean;
import esign.bean.WebSealBean;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

/**
 * The main path of the SDK, as a caller writes it; run it against the platform stand-in.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // The time suffix gives each run a fresh account id.
        String accountId = "demo-" + System.currentTimeMillis();
        AccountServiceImpl accounts = new AccountServiceImpl();
        // AccountServiceImpl returns null when a request throws, so each chained getter here
        // assumes the call got a reply.
        System.out.println("initProject: " + accounts.initProject("demo-app", "demo-secret", "demo-dealer").getErrCode());
        PersonBean person = new PersonBean();
        person.setName("张三");
        person.setMobile("13800000000");
        // add also caches "demo-app" as the appId that later login requests carry.
        AccountAddResult added = accounts.add(accountId, "demo-project", "demo-app", "demo-dealer", 0, person);
        System.out.println("add: accountId=" + added.getAccountId() + " accountSn=" + added.getAccountSn());

        LoginResult login = accounts.login(accountId, "demo-project", 0);
        System.out.println("login link: " + login.getContent());
        // Takes everything after the first "code=", so a link ending "?code=ab12" yields "ab12".
        String code = login.getContent().substring(login.getContent().indexOf("code=") + 5);
        System.out.println("token for the link's code: " + accounts.setLoginCode(code));

        WebSealBean seal = new WebSealBean();
        seal.setRune("张三之印");
        seal.setIsSave(1);
        // The seal's sealId feeds the server-side signPDF below, and its img1 image feeds the
        // local signature.
        TemplateAddResult template = new WebSealServiceImpl().addTemplate(accountId, seal);
        System.out.println("seal: sealId=" + template.getSealId() + " image at " + template.getImg1Url());

        File pdf = File.createTempFile("contract", ".pdf");
        PDDocument document = new PDDocument();
        document.addPage(new PDPage());
        document.save(pdf);
        // The document is closed once saved, which releases it before the file is uploaded.
        document.close();
        FileServiceImpl files = new FileServiceImpl();
        FileAddResult file = files.addFile(accountId, pdf.getPath(), "合同", "pdf", 1);
        System.out.println("addFile: docId=" + file.getDocId());
        PosBean pos = new PosBean();
        // Page 1, at 100 pt from the left and bottom edges when LocalFileServiceImpl.place uses a
        // fixed position.
        pos.setPosPage(1);
        pos.setPosX(100);
        pos.setPosY(100);
        SignPDFResult signed = files.signPDF(accountId, null, file.getDocId(), template.getSealId(), -1, pos);
        System.out.println("signPDF: signed document at " + signed.getSigndocUrl());

        BasePageResult<SignlogResult> logs = new SignLogServiceImpl().findPage(accountId, 1, 10);
        for (SignlogResult log : logs.getItems()) {
            System.out.println("sign log: " + log.getFileName() + " signed " + log.getSignDateString());
        }

        System.out.println("certlogin: " + accounts.certlogin(accountId, null, "张三").getErrCode());
        LocalFileServiceImpl local = new LocalFileServiceImpl();
        File localSigned = File.createTempFile("signed", ".pdf");
        // This overload takes the seal as Base64 data, so sealPath may be null. The keystore is
        // the .p12 that certlogin cached.
        SignPDFResult localResult = local.localSignPDF(accountId, pdf.getPath(), localSigned.getPath(), null,
                template.getImg1(), 0, pos);
        System.out.println("localSignPDF: errCode=" + localResult.getErrCode() + " file " + localSigned);
        for (SignBean sign : local.getSignInfoForPDF(localSigned.getPath()).getSignInfoList()) {
            System.out.println("signature: " + sign.getSigner() + " at " + sign.getSignTime() + ", intact "
                    + sign.isIntact());
        }
        System.out.println("logout: " + accounts.logout("demo-project").getErrCode());
    }
}
