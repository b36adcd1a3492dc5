/*
 * Builds a form-encoded string from the name-value pairs and opens an HttpURLConnection, putting
 * the form in the body for POST and in the query string otherwise. It then reads the whole reply
 * as text and parses it as one JSONObject. An unknown host goes to the caller, while other I/O and
 * parse failures are logged and give null.
 */
package com.dralavia.wordmixspanish;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends form-encoded parameters to a URL and reads the JSON reply.
 */
public class JsonHttpClient {

    /**
     * POST sends the parameters as the body, GET as the query string. Returns null when the
     * request or the reply's JSON fails; an unknown host is thrown.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) throws UnknownHostException {
        StringBuilder form = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            // Pairs are joined as name=value with '&', both parts URL-encoded in UTF-8, and a null
            // value becomes empty: [(w, sol), (r, null)] gives "w=sol&r=".
            for (NameValuePair pair : params) {
                if (form.length() > 0)
                    form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            boolean isPost = "POST".equals(method);
            // Only a non-POST request with parameters gets "?" plus the form appended; POST and an
            // empty form keep the URL as given.
            connection = (HttpURLConnection) new URL(isPost || form.length() == 0 ? url : url + "?" + form).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (isPost) {
                // Output must be enabled before getOutputStream is asked for, and the stream is
                // closed before the reply is read.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            StringBuilder reply = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null)
                    reply.append(line).append('\n');
            }
            return new JSONObject(reply.toString());
        } catch (UnknownHostException e) {
            throw e;
        } catch (IOException | JSONException e) {
            Log.e("JsonHttpClient", "request to " + url + " failed", e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
