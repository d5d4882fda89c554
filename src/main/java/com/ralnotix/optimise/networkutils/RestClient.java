package com.ralnotix.optimise.networkutils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * A small HTTP client for the REST back end. Build the request with the add methods, call
 * execute, then read getResponseCode and getResponse.
 */
public class RestClient {
    /**
     * GET appends the params as a query string. POST sends the params form-encoded. ALTERNATE_POST
     * sends the body built with addToBody as JSON.
     */
    public enum RequestMethod {
        GET,
        POST,
        ALTERNATE_POST
    }

    private static final int TIMEOUT = 10000;

    private String url;
    private ArrayList<String[]> params = new ArrayList<String[]>();
    private ArrayList<String[]> headers = new ArrayList<String[]>();
    private JSONObject body = new JSONObject();

    /**
     * Until a reply is read these stay "" and -1, so a request that could not be made reads as
     * an empty reply with a code that is never a success.
     */
    private String response = "";
    private int responseCode = -1;

    public RestClient(String url) {
        this.url = url;
    }

    public void addParam(String name, String value) {
        this.params.add(new String[] {name, value});
    }

    public void addHeader(String name, String value) {
        this.headers.add(new String[] {name, value});
    }

    /**
     * Adds a field to the JSON body. Type "int" writes the value as a number, any other type
     * ("string") as text. An "int" value that is no whole number is left out.
     */
    public void addToBody(String type, String name, String value) {
        try {
            if (type.equalsIgnoreCase("int")) {
                this.body.put(name, Long.parseLong(value.trim()));
            }
            else {
                this.body.put(name, value);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the request and reads the reply, also the body of an error reply.
     *
     * @throws Exception when the request cannot be made or the reply cannot be read.
     */
    public void execute(RequestMethod method) throws Exception {
        String requestUrl = this.url;
        String requestBody = null;
        String contentType = null;

        switch (method) {
            case GET:
                if (!this.params.isEmpty()) {
                    requestUrl = requestUrl + (requestUrl.contains("?") ? "&" : "?") + encodeParams();
                }
                break;
            case POST:
                requestBody = encodeParams();
                contentType = "application/x-www-form-urlencoded";
                break;
            case ALTERNATE_POST:
                requestBody = this.body.toString();
                contentType = "application/json";
                break;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();

        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method == RequestMethod.GET ? "GET" : "POST");

            for (String[] header : this.headers) {
                connection.setRequestProperty(header[0], header[1]);
            }

            if (requestBody != null) {
                connection.setRequestProperty("Content-Type", contentType);
                connection.setDoOutput(true);

                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(requestBody.getBytes("UTF-8"));
                outputStream.close();
            }

            this.responseCode = connection.getResponseCode();

            InputStream inputStream = this.responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            this.response = readStream(inputStream);
        }
        finally {
            connection.disconnect();
        }
    }

    public String getResponse() {
        return this.response;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    private String encodeParams() throws Exception {
        StringBuilder encoded = new StringBuilder();

        for (String[] param : this.params) {
            if (encoded.length() > 0) {
                encoded.append("&");
            }

            encoded.append(URLEncoder.encode(param[0], "UTF-8")).append("=").append(URLEncoder.encode(param[1], "UTF-8"));
        }

        return encoded.toString();
    }

    private static String readStream(InputStream inputStream) throws Exception {
        if (inputStream == null) {
            return "";
        }

        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

        try {
            char[] buffer = new char[4096];
            int read;

            while ((read = reader.read(buffer)) != -1) {
                text.append(buffer, 0, read);
            }
        }
        finally {
            reader.close();
        }

        return text.toString();
    }
}
