/*
 * Checks account status updates, SMS code checks, mail sending and md5 refusal against the
 * in-memory PlatformServer, reading the server's public maps to see what it kept. StandIn starts
 * that server once per JVM and every test class shares it, so each test here uses its own number
 * to stay clear of state left by the others.
 */
package com.valvotra.esign.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valvotra.esign.sdk.account.EmailServiceImpl;
import com.valvotra.esign.sdk.account.MobileServiceImpl;
import com.valvotra.esign.sdk.account.WebAccountServiceImpl;

import esign.org.json.JSONStringer;
import esign.platform.PlatformServer;
import esign.platform.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;

public class AccountStatusCodeMailTest {

    private static PlatformServer platform;

    @BeforeClass
    public static void start() throws Exception {
        platform = StandIn.server();
    }

    @Test
    public void updateStatusIsKeptForTheAccount() {
        assertEquals(0, new WebAccountServiceImpl().updateStatus("13800000001", 1).getErrCode());
        assertEquals(1, platform.accounts.get("13800000001").get("status"));
    }

    @Test
    public void sentCodeIsAcceptedAndAnotherRefused() {
        MobileServiceImpl mobile = new MobileServiceImpl();
        assertEquals(0, mobile.sendSignCode("13800000002").getErrCode());
        // The server files each sent code under the account's mobile, and this account has no
        // mobile field, so its accountId serves as the key and the code is found under this
        // number.
        String code = platform.codes.get("13800000002");
        assertEquals(0, mobile.verifyAccountCode("13800000002", code).getErrCode());
        assertEquals(0, mobile.verifyCode("13800000002", code).getErrCode());
        // The wrong code must differ from the sent one, which is six random digits, so if the sent
        // code happens to be 000000 the wrong one becomes 111111.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(1005, mobile.verifyAccountCode("13800000002", wrong).getErrCode());
        // No code was ever sent to this number, so the server's lookup gives null and checkCode
        // refuses with 1005.
        assertEquals(1005, mobile.verifyCode("13800000003", code).getErrCode());
    }

    @Test
    public void signMailNeedsAnAccreditedAddress() {
        EmailServiceImpl email = new EmailServiceImpl();
        assertEquals(0, email.sendRegEmail("a@example.com", null, null).getErrCode());
        // No address has been accredited yet, so the server refuses with 1003; accredit then
        // stores the address on the account, and the same call passes.
        assertEquals(1003, email.sendSignEmail("13800000004", "7").getErrCode());
        assertEquals(0, email.accredit("13800000004", "b@example.com").getErrCode());
        assertEquals("b@example.com", platform.accounts.get("13800000004").get("email"));
        assertEquals(0, email.sendSignEmail("13800000004", "7").getErrCode());
    }

    @Test
    public void wrongMd5IsRefused() {
        // The instance initializer gives this client another equipId, while the server expects md5
        // of Oauth2Config.equipId plus the token, so both calls fail that check with 1002.
        MobileServiceImpl other = new MobileServiceImpl() {
            {
                equipId = "another-device";
            }
        };
        assertEquals(1002, other.sendSignCode("13800000005").getErrCode());
        assertEquals(1002, other.verifyCode("13800000005", "123456").getErrCode());
    }

    @Test
    public void jsonStringerYieldsTextOnlyWhenDone() {
        JSONStringer stringer = new JSONStringer();
        stringer.object().key("status").value(1);
        // JSONStringer yields null until the outermost object is closed.
        assertNull(stringer.toString());
        stringer.endObject();
        assertEquals("{\"status\":1}", stringer.toString());
    }
}
