/*
 * Reads and writes the shared catalogue of puzzle panels and packages on the game server. addPanel
 * uploads one panel as JSON. getPanelsAndPackages downloads the compressed catalogue and appends
 * the parsed packages and panels to lists the caller supplies. getPanelsAndPackagesMD5Sum fetches
 * a checksum string into a one-element array. None of them send an auth token, all report success
 * as a boolean instead of throwing, and the two download methods repeat their whole request once
 * after any exception before giving up.
 */
package app.data;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

import app.game.Log2;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PanelService {

    /**
     * Returns true only on status 200. Network, serialization and other exceptions are printed and
     * turned into false, never propagated.
     */
    public static boolean addPanel(PuzzlePanel panel) {
        boolean result = false;
        Log2.logDebug("Network", "----------addPanel(panel)----------" );
        String url = ServerApi.httpsBaseUrl + "addpanel";
        try {
            DefaultHttpClient client = ServerApi.createClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String json = panel.toJson();
            Log2.logDebug("Network", "Json: " + json);
            params.add(new BasicNameValuePair("q", json));

            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = client.execute(post);
            Log2.logDebug("Network", "Status: " + response.getStatusLine());
            // The body is always consumed and logged, but only the status decides the result.
            String resultJson = ServerApi.readStream(response.getEntity().getContent());
            Log2.logDebug("Network", "Result: " + resultJson);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Results are added to the two given lists with addAll, so the caller owns the lists and their
     * existing entries are kept. Returns false when the status is not 200, or when both the first
     * attempt and its one repeat throw.
     */
    public static boolean getPanelsAndPackages(ArrayList<PuzzlePack> packages, ArrayList<PuzzlePanel> panels) {
        boolean result = true;
        Log2.logDebug("Network", "----------getPanelsAndPackages()----------" );
        String url = ServerApi.httpsBaseUrl + "panels/panels.json.gz";
        try {
            // The client is built here directly rather than through ServerApi.createClient, so
            // changes to that factory do not affect this request.
            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            //empty json cause we don't need to send anything here
            params.add(new BasicNameValuePair("q", ""));

            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = client.execute(post);
            Log2.logDebug("Network", "Status: " + response.getStatusLine());
            InputStream in = response.getEntity().getContent();
            // The whole response body is decompressed through InflaterInputStream, one byte per
            // read call, and collected in memory before any status check. A non-200 body is
            // therefore inflated too, and if it is not compressed data the read throws and the
            // repeat path runs.
            InflaterInputStream inflater = new InflaterInputStream(in);
            //set intial capacity to 1 MB
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(1048576);
            int n;
            while((n = inflater.read()) != -1) {
                 buffer.write(n);
            }
            inflater.close();
            buffer.close();
            // The decoded text must be a JSON object with "packages" and "panels" arrays. A
            // missing key makes getJSONArray throw, which is handled the same way as a network
            // failure.
            String resultJson = buffer.toString("UTF-8");
            Log2.logDebug("Network", "Result (uncompressed): " + resultJson);
            if (response.getStatusLine().getStatusCode() == 200) {
                JSONObject resultJsonObj = new JSONObject(resultJson);
                JSONArray packagesJsonArray = resultJsonObj.getJSONArray("packages");
                packages.addAll(PuzzlePack.listFromJson(packagesJsonArray));
                JSONArray panelsJsonArray = resultJsonObj.getJSONArray("panels");
                panels.addAll(PuzzlePanel.listFromJson(panelsJsonArray));
                Log2.logDebug("Network", "Packages downloaded: " + packages.size());
                Log2.logDebug("Network", "Panels downloaded: " + panels.size());
            } else {
                result = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The repeat posts to the same address with a fresh client and follows the first
            // attempt step by step. There is no delay and no further attempt after this one.
            url = ServerApi.httpsBaseUrl + "panels/panels.json.gz";
            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                //empty json cause we don't need to send anything here
                params.add(new BasicNameValuePair("q", ""));

                post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                HttpResponse response = client.execute(post);
                Log2.logDebug("Network", "Status: " + response.getStatusLine());
                InputStream in = response.getEntity().getContent();
                InflaterInputStream inflater = new InflaterInputStream(in);
                //set intial capacity to 1 MB
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(0x100000);
                int n;
                while((n = inflater.read()) != -1) {
                     buffer.write(n);
                }
                inflater.close();
                buffer.close();
                String resultJson = buffer.toString("UTF-8");
                Log2.logDebug("Network", "Result (uncompressed): " + resultJson);
                if (response.getStatusLine().getStatusCode() == 200) {
                    JSONObject resultJsonObj = new JSONObject(resultJson);
                    JSONArray packagesJsonArray = resultJsonObj.getJSONArray("packages");
                    packages.addAll(PuzzlePack.listFromJson(packagesJsonArray));
                    JSONArray panelsJsonArray = resultJsonObj.getJSONArray("panels");
                    panels.addAll(PuzzlePanel.listFromJson(panelsJsonArray));
                    Log2.logDebug("Network", "Packages downloaded: " + packages.size());
                    Log2.logDebug("Network", "Panels downloaded: " + panels.size());
                } else {
                    result = false;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                // Only a failure of the repeat sets the result to false through an exception. A
                // first failure followed by a successful repeat still returns true.
                result = false;
            }
        }
        return result;
    }

    /**
     * The checksum is passed back through md5sum[0], so the caller must supply an array with at
     * least one element. An empty array makes the write throw, which is caught and repeated like
     * any other failure. The slot is left untouched on any non-200 status.
     */
    public static boolean getPanelsAndPackagesMD5Sum(String[] md5sum) {
        boolean result = true;
        Log2.logDebug("Network", "----------getPanelsAndPackagesMD5Sum()----------" );
        String url = ServerApi.httpsBaseUrl + "panels/panels.md5sum";
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("q", ""));

            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = client.execute(post);
            Log2.logDebug("Network", "Status: " + response.getStatusLine());
            String resultJson = ServerApi.readStream(response.getEntity().getContent());
            Log2.logDebug("Network", "Result: " + resultJson);
            if (response.getStatusLine().getStatusCode() == 200) {
                // The body is stored exactly as read, without trimming, so any whitespace the
                // server sends around the checksum stays in the string.
                md5sum[0] = resultJson;
            } else {
                result = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // As in getPanelsAndPackages, the same request is made once more after any exception,
            // and only a failure of that repeat sets the result to false.
            url = ServerApi.httpsBaseUrl + "panels/panels.md5sum";
            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("q", ""));

                post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                HttpResponse response = client.execute(post);
                Log2.logDebug("Network", "Status: " + response.getStatusLine());
                String resultJson = ServerApi.readStream(response.getEntity().getContent());
                Log2.logDebug("Network", "Result: " + resultJson);
                if (response.getStatusLine().getStatusCode() == 200) {
                    md5sum[0] = resultJson;
                } else {
                    result = false;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                result = false;
            }
        }
        return result;
    }

}
