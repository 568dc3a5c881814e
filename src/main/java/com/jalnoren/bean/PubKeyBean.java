/*
 * Parses the public-key answer: a status string and data.pubkey, which
 * RSACodeHelper.serverPubEncrypt decodes as Base64.
 */
package com.jalnoren.bean;

/**
 * The server's public-key answer.
 */
public class PubKeyBean {

    private String status;
    private Data   data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String pubkey;

        public String getPubkey() {
            return pubkey;
        }
    }
}
