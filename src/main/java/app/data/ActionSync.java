/*
 * Exchanges game actions with the game server through HTTPS form posts. pullActions asks for the
 * actions in each listed game and parses the reply into GameAction objects, while pushActions
 * uploads local actions. Both methods put their payload as a JSON array in form field "q" and the
 * auth token as JSON in field "t". They handle the status the same way: 200 is success, 401
 * becomes InvalidTokenException, and any other status gives no result. Every exception, checked or
 * not, leaves the method unchanged through sneakyThrow.
 */
package app.data;

import android.util.Pair;

import app.game.Log2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public abstract class ActionSync {

    /**
     * Each list element must be a Pair, and its first and second values are written as a
     * two-number array. Pairs (12, 3) and (15, 0) become [[12,3],[15,0]], and an empty list sends
     * []. Any status other than 200 or 401 returns an empty list.
     */
    public static ArrayList pullActions(ArrayList gameIdAndNumSentList, AuthToken authToken) {
        ArrayList actionsFromServer = new ArrayList<GameAction>();
        Log2.logDebug("Network", "Pull", "----------pullActions()----------");
        String url = ServerApi.httpsBaseUrl + "pullactions";
        try {
            DefaultHttpClient client = ServerApi.createClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            StringBuilder jsonStringBuilder = new StringBuilder();
            for (Pair gameIdAndNumSent : (ArrayList<Pair>)gameIdAndNumSentList) {
                // The comma goes before every entry except the first, based on whether anything
                // has been written yet.
                if (jsonStringBuilder.length() > 0) {
                    jsonStringBuilder.append(",");
                }
                String singleGameJson = "[" + gameIdAndNumSent.first + "," + gameIdAndNumSent.second + "]";
                jsonStringBuilder.append(singleGameJson);
            }

            String json = "[" + jsonStringBuilder.toString() + "]";

            Log2.logDebug("Network", "Pull", "Json: " + json);
            params.add(new BasicNameValuePair("q", json));

            params.add(new BasicNameValuePair("t", authToken.toJson()));

            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = client.execute(post);
            Log2.logDebug("Network", "Pull", "Status: " + response.getStatusLine());
            // The body is read before the status check so it can be logged for every status.
            String actions = ServerApi.readStream(response.getEntity().getContent());
            Log2.logDebug("Network", "Pull", "Result: " + actions);
            if (response.getStatusLine().getStatusCode() == 200) {
                actionsFromServer = GameAction.listFromJson(actions);
                Log2.logDebug("Network", "Pull", "Actions found: " + actionsFromServer.size());
                for (GameAction action : (ArrayList<GameAction>)actionsFromServer) {
                    Log2.logDebug("Network", "Pull", action.toJson());
                }
            } else if (response.getStatusLine().getStatusCode() == 401) {
                // This is thrown inside the try, so the catch below prints its stack trace and
                // then rethrows it as it is.
                throw new InvalidTokenException();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw sneakyThrow(e);
        }
        return actionsFromServer;
    }

    public static boolean pushActions(ArrayList gameActions, AuthToken authToken) {
        boolean result = false;

        //try to connect and get the result
        Log2.logDebug("Network", "Push", "----------pushActions()----------");
        String url = ServerApi.httpsBaseUrl + "pushactions";
        try {
            DefaultHttpClient client = ServerApi.createClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            StringBuilder jsonStringBuilder = new StringBuilder();
            // Each action serializes itself, and entries are separated by a comma and a newline,
            // which is still a valid JSON array.
            for (GameAction action : (ArrayList<GameAction>)gameActions) {
                if (jsonStringBuilder.length() > 0) {
                    jsonStringBuilder.append(",\n");
                }
                String singleActionJson = action.toJson();
                jsonStringBuilder.append(singleActionJson);
            }

            String json = "[" + jsonStringBuilder.toString() + "]";

            Log2.logDebug("Network", "Push", "Json: " + json);
            params.add(new BasicNameValuePair("q", json));

            params.add(new BasicNameValuePair("t", authToken.toJson()));

            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = client.execute(post);
            Log2.logDebug("Network", "Push", "Status: " + response.getStatusLine());
            Log2.logDebug("Network", "Push", "Result: " + ServerApi.readStream(response.getEntity().getContent()));
            // Only 200 yields true; any other status except 401 returns false without an
            // exception.
            if (response.getStatusLine().getStatusCode() == 200) {
                result = true;
            } else if (response.getStatusLine().getStatusCode() == 401) {
                throw new InvalidTokenException();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw sneakyThrow(e);
        }
        return result;
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so callers need no throws clause.
        // The cast is erased at runtime, so the original exception object propagates. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e) so the
        // compiler sees that path end.
        throw (T) thrown;
    }

}
