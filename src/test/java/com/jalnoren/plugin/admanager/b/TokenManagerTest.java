/*
 * Tests TokenManager's token exchange against the StubServer. The first domestic fetch asks for
 * the public key and then the token and keeps both; later fetches answer from what was kept. An
 * international build answers at once without a request, the kept pair may also come from
 * KeyChainUtil, and each failing step is reported through err. fresh() makes an instance apart
 * from the singleton so that tests do not share its state.
 */
package com.jalnoren.plugin.admanager.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.jalnoren.TestSupport;
import com.jalnoren.app.App;
import com.jalnoren.plugin.admanager.c.TokenCallback;
import com.jalnoren.utils.AESUtils;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.SpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    /**
     * Starting the server here also sets server.url before any test code builds a URL.
     */
    private final StubServer   server  = TestSupport.startServer();
    private final List<String> answers = new ArrayList<>();
    /**
     * success adds three entries (token, AES key, data) and err adds one, so the size of answers
     * shows which was called.
     */
    private final TokenCallback callback = new TokenCallback() {
        @Override
        public void success(String token, String aesKey, String data) {
            answers.addAll(Arrays.asList(token, aesKey, data));
        }

        @Override
        public void err(String msg) {
            answers.add(msg);
        }
    };

    @Before
    public void setUp() {
        // UIUtil.getDsn reads this id, and the token is checked against the server's
        // tokenFor("dsn1").
        Settings.Secure.putString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID, "dsn1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setAccessible allows a non-public constructor, giving a new instance independent of
     * getInstance().
     */
    private static TokenManager fresh() throws Exception {
        Constructor<TokenManager> c = TokenManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    @Test
    public void domesticFetchExchangesKeysOnceThenAnswersFromTheStore() throws Exception {
        // The stored age 5 is expected to come back as the last field of the decrypted list.
        SpUtil.putString("child_age", "5");
        TokenManager tm = TokenManager.getInstance();
        tm.fetchToken(callback, "x");
        TestSupport.waitFor(() -> !answers.isEmpty());
        String token = answers.get(0);
        // The token and the AES key both come back in a form that the server's privateDecrypt
        // opens.
        assertEquals(server.tokenFor("dsn1"), server.privateDecrypt(token));
        String aes = server.privateDecrypt(answers.get(1));
        String list = "{\"list\":\"com.jalnoren.app|2|google|2|0|5\"}";
        assertEquals(list, AESUtils.Decrypt(answers.get(2), aes));
        // tm.decrypt must give the same text, so the manager keeps the AES key it handed out.
        assertEquals(list, tm.decrypt(answers.get(2)));
        answers.clear();
        // The second answer is read without waiting, so an answer from what was kept must arrive
        // before fetchToken returns.
        tm.fetchToken(callback, "x");
        assertEquals(token, answers.get(0));
        // The key is compared after decryption, so its encrypted form may differ between the two
        // calls.
        assertEquals(aes, server.privateDecrypt(answers.get(1)));
        assertEquals(list, tm.decrypt(answers.get(2)));
        // Only the first fetch reached the server.
        assertEquals(Arrays.asList("/api/pubkey", "/api/token"), server.requests());
    }

    @Test
    public void internationalBuildGetsThePlainListWithoutRequest() throws Exception {
        // Read through ManifestUtil, so ApkUtil.isInternationalApp is true for this test.
        TestSupport.metaData().putString("INTERNATIONAL", "true");
        fresh().fetchToken(callback, "d");
        // Answered before fetchToken returns, with a fixed token, an empty key and the argument
        // wrapped as {"list":"d"}.
        assertEquals(Arrays.asList("jalnoren", "", "{\"list\":\"d\"}"), answers);
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void storedBranchNeedsBothValuesFromTheStoreWriteSDCardPicks() throws Exception {
        // Only a public key is stored; without a token this fetch still goes to the server, as the
        // two requests show.
        SpUtil.putString("pubKey20169", "stale");
        fresh().fetchToken(callback, "");
        TestSupport.waitFor(() -> !answers.isEmpty());
        assertEquals(2, server.requests().size());
        // With writeSDCard set, the pair is moved from SpUtil into KeyChainUtil, and a new manager
        // must answer from there with no further request; for the key, only its length of 16 is
        // checked.
        App.writeSDCard = true;
        for (String key : new String[]{"pubKey20169", "enToken20169"}) {
            KeyChainUtil.get().setKeyChain(key, SpUtil.getString(key, ""));
            SpUtil.remove(key);
        }
        String token = answers.get(0);
        answers.clear();
        fresh().fetchToken(callback, "");
        assertEquals(token, answers.get(0));
        assertEquals(16, server.privateDecrypt(answers.get(1)).length());
        assertEquals(2, server.requests().size());
    }

    @Test
    public void eachFailureIsReportedAndTheSameManagerMayAskAgain() throws Exception {
        // Kept so the last fetch can start against the main server again.
        String url = System.getProperty("server.url");
        TokenManager tm = fresh();
        // Nothing listens there, so the public key request fails and err receives "getPubKey
        // fail".
        TestSupport.serverDown();
        tm.fetchToken(callback, "");
        TestSupport.waitFor(() -> !answers.isEmpty());
        assertEquals(Arrays.asList("getPubKey fail"), answers);
        answers.clear();
        // a public key answer with status "0" stores nothing and is reported
        HttpServer no = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        no.createContext("/", ex -> {
            byte[] b = "{\"status\":\"0\",\"data\":{\"pubkey\":\"x\"}}".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        no.start();
        System.setProperty("server.url", "http://127.0.0.1:" + no.getAddress().getPort() + "/");
        tm.fetchToken(callback, "");
        TestSupport.waitFor(() -> !answers.isEmpty());
        no.stop(0);
        assertEquals(Arrays.asList("getPubKey code error"), answers);
        // The status "0" reply left nothing under the public key entry.
        assertEquals("", SpUtil.getString("pubKey20169", ""));
        answers.clear();
        // the token request goes to a server holding another key, which refuses it
        StubServer other = new StubServer(new File("stubs/server"));
        System.setProperty("server.url", url);
        // The public key reply is handled only when waitFor runs the main looper, so the
        // server.url switch right after this call is in place before the token request is built,
        // and that request goes to other.
        tm.fetchToken(callback, "");
        System.setProperty("server.url", other.start(0));
        TestSupport.waitFor(() -> !answers.isEmpty());
        other.stop();
        // other refuses the token made for the main server's key, which is reported as "postToken
        // code error".
        assertEquals(Arrays.asList("postToken code error"), answers);
    }
}
