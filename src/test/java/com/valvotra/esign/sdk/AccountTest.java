/*
 * Exercises account creation, certificate sign-in, the one-time sign-in code and account, project
 * and seal queries against the shared in-memory PlatformServer. The class-wide setup registers
 * app1 once. JUnit builds a new AccountServiceImpl for every test, and because the server's state
 * lasts the whole run, each test keeps to its own accountId and projectId.
 */
package com.valvotra.esign.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvotra.esign.result.account.AccountAddResult;
import com.valvotra.esign.result.account.CertRandomResult;
import com.valvotra.esign.result.account.SealListResult;
import com.valvotra.esign.result.account.SelfInfoResult;
import com.valvotra.esign.sdk.account.AccountServiceImpl;
import com.valvotra.esign.sdk.account.EmailServiceImpl;
import com.valvotra.esign.sdk.account.WebAccountServiceImpl;
import com.valvotra.esign.sdk.file.FileServiceImpl;
import com.valvotra.esign.sdk.seal.WebSealServiceImpl;

import esign.bean.OrganizeBean;
import esign.bean.PersonBean;
import esign.bean.WebSealBean;
import esign.platform.StandIn;
import esign.util.Oauth2Config;

import java.io.File;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class AccountTest {

    private final AccountServiceImpl accounts = new AccountServiceImpl();

    @BeforeClass
    public static void start() throws Exception {
        StandIn.server();
        // The server keeps the first registration of an appId, and a repeat with the same secret
        // still answers 0, so other classes registering app1 do no harm.
        assertEquals(0, new AccountServiceImpl().initProject("app1", "secret", "dealer1").getErrCode());
    }

    /**
     * Adds a person in app1/dealer1 whose mobile is "136-" plus the accountId, e.g. 136-u-add, so
     * tests can reach the account by either value.
     */
    static AccountAddResult person(AccountServiceImpl accounts, String accountId, String projectId) {
        PersonBean person = new PersonBean();
        person.setName("张三");
        person.setMobile("136-" + accountId);
        return accounts.add(accountId, projectId, "app1", "dealer1", 0, person);
    }

    @Test
    public void addAccountsAndCertificates() {
        // The server holds app1's first request, whose secret differs from "another", so it
        // answers 1006.
        assertEquals(1006, accounts.initProject("app1", "another", "dealer1").getErrCode());
        // app-none was never passed to initProject, so the server refuses before touching any
        // account.
        assertEquals(1003, accounts.add("u-add", "p-add", "app-none", "dealer1", 0, new PersonBean()).getErrCode());
        AccountAddResult added = person(accounts, "u-add", "p-add");
        assertEquals("136-u-add", added.getMobile());
        assertNotNull(added.getAccountSn());
        // The account already has an accountSn in project p-add, so adding it there again gives
        // 1006.
        assertEquals(1006, person(accounts, "u-add", "p-add").getErrCode());
        OrganizeBean org = new OrganizeBean();
        org.setOrgName("某某公司");
        assertEquals("某某公司", accounts.add("app1", 1, "p-add", 1, org).getUsername());
        assertEquals("某某公司", accounts.getInfo("p-add", "app1").getAccount().get("orgName"));

        // certRandom gives an accountId of "cert" plus nine digits and a numeric certId; certlogin
        // then creates that account's key pair and certificate, after which <accountId>.p12 exists
        // under certPath.
        CertRandomResult random = accounts.getCertRandom();
        assertEquals(random.getAccountId(), accounts.certlogin(random.getAccountId(), random.getCertId(), "李四").getAccountId());
        File cert = new File(Oauth2Config.certPath, random.getAccountId() + ".p12");
        assertTrue(cert.delete());
        // With a blank accountId the server finds the account by its certId, and the deleted p12
        // reappears.
        assertEquals(random.getAccountId(), accounts.certlogin("", random.getCertId(), null).getAccountId());
        assertTrue(cert.isFile());
        // No account carries this certId, so the lookup leaves the accountId blank and the server
        // answers 1004.
        assertEquals(1004, accounts.certlogin("", "no-such-cert", null).getErrCode());
    }

    @Test
    public void signInTradesTheCodeOnce() {
        person(accounts, "u-login", "p-login");
        // Type 1 makes the server compare the dealerId with the one registered for the appId. This
        // fresh instance has not run initProject, so it is refused with 1003; after its own
        // initProject the same call passes.
        assertEquals(1003, accounts.login("u-login", "p-login", 1).getErrCode());
        accounts.initProject("app1", "secret", "dealer1");
        assertEquals(0, accounts.login("u-login", "p-login", 1).getErrCode());
        String link = accounts.login("u-login", "p-login", 0).getContent();
        // The sign-in code is everything after "code=" in the link.
        String code = link.substring(link.indexOf("code=") + 5);
        // The code has not been traded yet, so the account has no sign-in and validation fails
        // with 1001.
        assertEquals(1001, accounts.validateLogin("u-login").getErrCode());
        // Any service can trade the code. The server removes it on the first trade, so a second
        // trade and a never-issued code both give null.
        assertNotNull(new FileServiceImpl().setLoginCode(code));
        assertNull(accounts.setLoginCode(code));
        assertNull(accounts.setLoginCode("never-issued"));
        // The server holds the sign-in per account, so the trade made through FileServiceImpl
        // counts here.
        assertEquals(0, accounts.validateLogin("u-login").getErrCode());
        assertTrue(accounts.login(0).contains("code="));
        // Logout ends the sign-in of every signed-in account in project p-login, so validation is
        // refused again.
        assertEquals(0, accounts.logout("p-login").getErrCode());
        assertEquals(1001, accounts.validateLogin("u-login").getErrCode());
    }

    @Test
    public void accountAndProjectInformation() {
        person(accounts, "u-info", "p-info");
        new WebAccountServiceImpl().updateStatus("u-info", 1);
        new EmailServiceImpl().accredit("u-info", "zhang@example.com");
        // The account has no certificate yet, so the server has no certId and answers "unknown".
        assertEquals("unknown", accounts.getOcsInfo("u-info"));
        accounts.certlogin("u-info", null, null);
        SelfInfoResult self = accounts.getSelfinfo("u-info");
        // The accredited email replaces the accountId as loginName; certlogin was given no name,
        // so the name from add is kept.
        assertEquals(1, self.getAccountStatus());
        assertEquals("zhang@example.com", self.getLoginName());
        assertEquals("张三", self.getAccountName());
        // persons lists each account of the project and app. accountType is 0 without orgName,
        // certStatus is 1 once a p12 exists, and certB64 is not among the fields picked.
        Map<String, Object> person = accounts.getInfo("p-info", "app1").getPersons().get(0);
        assertEquals("u-info", person.get("accountId"));
        assertEquals(0, person.get("accountType"));
        assertEquals(1, person.get("certStatus"));
        assertFalse(person.containsKey("certB64"));
        assertEquals(0, accounts.AddReceiver("p-info", 0, "http://localhost/receiver", 1, 1).getErrCode());

        WebSealServiceImpl seals = new WebSealServiceImpl();
        WebSealBean seal = new WebSealBean();
        seal.setRune("合同专用章");
        seal.setIsSave(1);
        // isSave 1 makes the server keep the drawn template as a seal of the caller.
        seals.addTemplate("u-info", seal);
        seal.setRune("财务专用章");
        // When handing out tokens, the server resolves a mobile that is not itself an accountId to
        // its account, so this seal also belongs to u-info, as the count of two below shows.
        int finance = seals.addTemplate("136-u-info", seal).getSealId();
        assertEquals(2, accounts.getSealList("u-info", "p-info", null, 1).getItems().size());
        // sealName matches by substring, so 财务 picks only the second seal. Each item's name is the
        // account's username, and its identification is the certificate's validity, written as
        // "from ~ to".
        SealListResult found = accounts.getSealList("u-info", "p-info", "财务", 1);
        assertEquals(1, found.getItems().size());
        assertEquals(finance, found.getItems().get(0).getId());
        assertEquals("张三", found.getItems().get(0).getName());
        assertTrue(found.getItems().get(0).getIdentification().contains(" ~ "));
    }
}
