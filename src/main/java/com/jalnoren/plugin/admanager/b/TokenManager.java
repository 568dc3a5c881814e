/*
 * Supplies each ad request with a token, an RSA-wrapped AES key and an app-info payload, all
 * delivered through a TokenCallback. On the international build it reports a fixed token, an empty
 * key and plain JSON. Otherwise it reuses a cached public key and token, or runs a two-step
 * exchange: it fetches the server public key, then posts the encrypted device id to get a token.
 * Cached values go to the keychain or to SharedPreferences, chosen by App.writeSDCard. The async
 * responses report to the callback most recently passed to fetchToken, and hasRequested keeps a
 * second exchange from starting while one is under way.
 */
package com.jalnoren.plugin.admanager.b;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.PubKeyBean;
import com.jalnoren.bean.TokenBean;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.helper.RSACodeHelper;
import com.jalnoren.plugin.admanager.c.TokenCallback;
import com.jalnoren.utils.AESUtils;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.UserUtil;
import com.jalnoren.utils.downloadutils.BBCallback;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @description Token管理者
 */
public class TokenManager {

    /**
     * Each fetchToken call overwrites this field, so a pending network response reports to
     * whichever callback was set last, not necessarily the one that started the exchange.
     */
    private TokenCallback callback;
    /**
     * Generated once per process in the constructor. It encrypts every payload and the device id,
     * and is the value wrapped with the server public key, so decrypt only works on data produced
     * under this same instance's key.
     */
    private String        aesKey;
    private RSACodeHelper rsaHelper;
    private boolean       hasRequested = false;

    private static class Holder {
        private static final TokenManager instance = new TokenManager();
    }

    /**
     * The Holder idiom runs this constructor, and so key setup, only once, on the first
     * getInstance call, with class initialisation making it thread-safe.
     */
    private TokenManager() {
        initKeys();
    }

    public static TokenManager getInstance() {
        return Holder.instance;
    }

    private void initKeys() {
        aesKey = AESUtils.getAESKey();
        rsaHelper = new RSACodeHelper();
        rsaHelper.init();
    }

    // public method
    public void fetchToken(final TokenCallback callback, String data) {
        this.callback = callback;

        LogUtil.ad("token:request encrypted data", 3);

        if (ApkUtil.isInternationalApp()) {
            // 国际平台
            callback.success("jalnoren", "", encrypt(data));
        } else {
            // 国内平台,判断是否已经获取过了
            String pubKey = getKeyChainData("pubKey20169");
            String token = getKeyChainData("enToken20169");

            // The cached path needs both values non-empty. The token is reused as stored, but the
            // AES key is re-wrapped with the stored public key on every call.
            if (!TextUtils.isEmpty(pubKey) && !TextUtils.isEmpty(token)) {
                // 之前获取过了
                String encryptAES = rsaHelper.serverPubEncrypt(aesKey, pubKey);
                callback.success(token, encryptAES, encrypt(data));
            } else {
                // 之前没有获取过
                getPubKey();
            }
        }
    }

    private void getPubKey() {
        LogUtil.ad("token:request encrypted data", 3);
        // hasRequested is set before enqueueing and cleared when the exchange fails, so a repeat
        // call while an exchange is under way returns with no callback.
        if (hasRequested) {
            LogUtil.ad("token:has requested,return", 3);
            return;
        }
        hasRequested = true;
        Call<PubKeyBean> call = BaseManager.get().getPubKey(UrlUtil.getUrl4PublicKey());
        call.enqueue(new BBCallback<PubKeyBean>() {
            @Override
            protected void onSuccess(Call<PubKeyBean> call, Response<PubKeyBean> response) {
                LogUtil.ad("token:request encrypted data success", 2);
                // Only status "1" stores the key and moves on to the token request; any other
                // status is reported as an error.
                if ("1".equals(response.body().getStatus())) { // 返回过来的code
                    // 处理公钥字符串,并保存
                    String pubKey = response.body().getData().getPubkey();
                    // Strips the PEM header and footer so only the key body is stored and later
                    // passed to serverPubEncrypt.
                    pubKey = pubKey.replace("-----BEGIN PUBLIC KEY-----", "").trim();
                    pubKey = pubKey.replace("-----END PUBLIC KEY-----", "").trim();
                    // The key is saved before the token request, so if that request fails the key
                    // stays cached without a token and the next fetchToken reruns the whole
                    // exchange.
                    storeKeyChainData("pubKey20169", pubKey);
                    // 获取token
                    requestToken(pubKey);
                } else {
                    hasRequested = false;
                    callback.err("getPubKey code error");
                }
            }

            @Override
            protected void onFail(String msg) {
                // 返回失败
                LogUtil.ad("token:request encrypted data fail", 2);
                LogUtil.e(msg);
                hasRequested = false;
                callback.err("getPubKey fail");
            }
        });
    }

    private void requestToken(final String pubKey) {
        try {
            LogUtil.ad("token:request token", 3);
            // The device id is AES-encrypted with aesKey, and aesKey itself is sent only in
            // RSA-wrapped form alongside the client public key.
            String dsn = AESUtils.Encrypt(UIUtil.getDsn(), aesKey);
            final String aesAfterPub = rsaHelper.serverPubEncrypt(aesKey, pubKey);
            String clientPubKey = rsaHelper.getClentPubKey();

            Call<TokenBean> call = BaseManager.get().postToken(UrlUtil.getUrl4Token(), dsn, aesAfterPub, clientPubKey);
            call.enqueue(new BBCallback<TokenBean>() {
                @Override
                protected void onSuccess(Call<TokenBean> call, Response<TokenBean> response) {
                    LogUtil.ad("token:request token success", 2);
                    if ("1".equals(response.body().getStatus())) {
                        // 返回过来的code
                        // 处理token
                        String encryptToken = response.body().getData().getToken();
                        // The server token goes through the client private-key step first. An
                        // empty result is reported as an error.
                        encryptToken = rsaHelper.clientPriEncrypt(encryptToken);
                        if (!TextUtils.isEmpty(encryptToken)) {
                            // The stored and returned token is the result wrapped again with the
                            // server public key, the same form later read back on the cached path.
                            encryptToken = rsaHelper.serverPubEncrypt(encryptToken, pubKey);
                            storeKeyChainData("enToken20169", encryptToken);
                            // Passing "0" here rather than the caller's data gives the same
                            // payload, because on non-international builds encrypt replaces its
                            // argument with the app-info fields.
                            callback.success(encryptToken, aesAfterPub, encrypt("0"));
                        } else {
                            hasRequested = false;
                            callback.err("postToken token error");
                        }
                    } else {
                        // 结果异常,处理
                        hasRequested = false;
                        callback.err("postToken code error");
                    }
                }

                @Override
                protected void onFail(String msg) {
                    LogUtil.ad("token:request token fail", 2);
                    LogUtil.e(msg);
                    //返回失败
                    hasRequested = false;
                    callback.err("postToken fail");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hasRequested = false;
            callback.err("postToken encrypt error");
        }
    }

    /**
     * Builds {"list": ...}: on international builds the list is the caller's data, unencrypted.
     * Otherwise it is "pack|2|channel|language|0|age" (e.g. "com.a|2|c1|2|0|18") and the whole
     * JSON is AES-encrypted.
     */
    public String encrypt(String data) {
        try {

            // 语言
            int language = UIUtil.getLanguageInt();
            // 核对国际版
            if (language == 1 && ApkUtil.isInternationalApp()) {
                language = 100;
            }
            String age;
            if (ApkUtil.isInternationalApp()) {
                // 国际平台
                age = "0";
            } else {
                age = UserUtil.getAge4SelfAd();
            }
            String list = data;
            if (!ApkUtil.isInternationalApp()) {
                String packName = App.get().packName;
                String channelName = App.get().channel;
                String type = "2";
                String languageStr = String.valueOf(language);
                list = packName + "|" + type + "|" + channelName + "|" + languageStr + "|0|" + age;
            }
            JSONObject json = new JSONObject();
            json.put("list", list);
            String appInfo = json.toString();
            if (!ApkUtil.isInternationalApp()) {
                appInfo = AESUtils.Encrypt(appInfo, aesKey);
            }
            return appInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" when decryption throws, including for input encrypted under an earlier process's
     * key.
     */
    public String decrypt(String encryptData) {
        String decrypt = "";
        try {
            decrypt = AESUtils.Decrypt(encryptData, aesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypt;
    }

    /**
     * 动态本地获取数据,是走的key_chain,还是sp,依靠App的writeSDCard决定
     */
    private String getKeyChainData(String key) {
        // The backend is chosen on every call, so if App.writeSDCard changes between store and
        // read, the cached key or token is not found and the exchange runs again.
        if (App.writeSDCard) {
            return KeyChainUtil.get().getKeyChain(key);
        } else {
            return SpUtil.getString(key, "");
        }
    }

    /**
     * 动态本地存储数据,是走的key_chain,还是sp,依靠App的writeSDCard决定
     */
    private void storeKeyChainData(String key, String value) {
        if (App.writeSDCard) {
            KeyChainUtil.get().setKeyChain(key, value);
        } else {
            SpUtil.putString(key, value);
        }
    }
}
