/*
 * Parses the token answer: a status string and data.token; data is null when the JSON has none.
 */
package com.jalnoren.bean;

/**
 * The server's token answer.
 */
public class TokenBean {

    private String status;
    private Data   data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
