/*
 * Handles RSA for the token exchange. init makes a 2048-bit client key pair and must run before
 * getClentPubKey or clientPriEncrypt, because both read it. serverPubEncrypt needs no key pair,
 * since it builds the server's key from its Base64 X.509 form. All cipher steps use PKCS#1 v1.5
 * padding and Base64 text, and failures are printed and give "".
 */
package com.jalnoren.helper;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA for the token exchange: the client's own key pair, and encryption with the server's key.
 */
public class RSACodeHelper {

    /**
     * With this padding, one call takes at most the key size in bytes minus 11. For a 2048-bit key
     * that is 256 − 11 = 245 bytes, so longer input makes doFinal throw and the method returns "".
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Null until init succeeds.
     */
    private KeyPair keyPair;

    public void init() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts with the server's Base64 public key; "" where that fails.
     */
    public String serverPubEncrypt(String data, String serverPubKey) {
        try {
            // The MIME decoder skips line breaks and other non-Base64 characters, so a key wrapped
            // in lines still decodes.
            byte[] encoded = Base64.getMimeDecoder().decode(serverPubKey);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The client's public key, Base64.
     */
    public String getClentPubKey() {
        // Gives the X.509 encoding of the public key as one line of Base64, the form
        // serverPubEncrypt reads.
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /**
     * Runs data that the server encrypted with the client's public key through the client's
     * private key; "" where that fails.
     */
    public String clientPriEncrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
