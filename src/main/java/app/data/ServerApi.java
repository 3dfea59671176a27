/*
 * Holds the server base address and two helpers that the network classes build on: createClient
 * supplies an HTTP client for each request, and readStream turns a response body into one string.
 * The game calls here post JSON in form field "q" and the auth token in "t". They treat 200 as
 * success, 401 as InvalidTokenException and any other status as an empty result. Exceptions are
 * printed and then rethrown unchanged through sneakyThrow rather than wrapped.
 */
package app.data;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.game.Log2;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public abstract class ServerApi {

    /**
     * Every endpoint is formed by appending a path such as "startnewgame" directly, so this value
     * must end with a slash. It is public and mutable, so changing it affects every later request
     * built from it.
     */
    public static String httpsBaseUrl = "https://www.appserver.example/gameserver/";

    public static String httpBaseUrl = "http://www.appserver.example/gameserver/";

    public static DefaultHttpClient createClient() {
        // A new client is returned on every call, and none is kept between requests.
        return new DefaultHttpClient();
    }

    public static String readStream(InputStream in) {
        // The \A delimiter matches only at the start of input, so the first token is the whole
        // stream. An empty stream has no token and yields "".
        java.util.Scanner s = new java.util.Scanner(in);
        java.util.Scanner s2 = s.useDelimiter("\\A");
        String result = s2.hasNext() ? s2.next() : "";
        s2.close();
        // useDelimiter returns the same scanner, so both closes act on one object, and closing the
        // scanner also closes the given stream.
        s.close();
        return result;
    }

    /**
     * Returns the id the server assigns and also stores it on game through setId. Any status other
     * than 200 or 401 returns -1. A 200 body that is not a plain integer makes parseInt throw, and
     * that exception is rethrown.
     */
    public static int startNewGame(Game game, AuthToken authToken) {
        int result = -1;
        Log2.logDebug("Network", "----------startNewGame()----------");
        String url = httpsBaseUrl + "startnewgame";
        try {
            DefaultHttpClient client = createClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Log2.logDebug("Network", "Json: " + game.toJson());
            params.add(new BasicNameValuePair("q", game.toJson()));

            params.add(new BasicNameValuePair("t", authToken.toJson()));

            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = client.execute(post);
            Log2.logDebug("Network", "Status: " + response.getStatusLine());
            String newGameId = ServerApi.readStream(response.getEntity().getContent());
            Log2.logDebug("Network", "Result: " + newGameId);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = Integer.parseInt(newGameId);
                game.setId(result);
            } else if (response.getStatusLine().getStatusCode() == 401) {
                //Invalid Token
                throw new InvalidTokenException();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw sneakyThrow(ex);
        }
        return result;
    }

    public static ArrayList findNewGames(int maxGames, AuthToken authToken) {
        ArrayList games = new ArrayList<Game>();
        Log2.logDebug("Network", "----------findNewGames(" + maxGames + ")----------");
        String url = httpsBaseUrl + "findnewgames";
        try {
            DefaultHttpClient client = createClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Log2.logDebug("Network", "Json: " + maxGames);
            // maxGames is sent as bare decimal text, not wrapped in JSON, so 5 is sent as "5".
            params.add(new BasicNameValuePair("q", maxGames + ""));

            params.add(new BasicNameValuePair("t", authToken.toJson()));

            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = client.execute(post);
            Log2.logDebug("Network", "Status: " + response.getStatusLine());
            String json = ServerApi.readStream(response.getEntity().getContent());
            Log2.logDebug("Network", "Result: " + json);
            if (response.getStatusLine().getStatusCode() == 200) {
                games = Game.listFromJson(json);
                Log2.logDebug("Network", "Games found: " + games.size());
                for (Game game : (ArrayList<Game>) games) {
                    Log2.logDebug("Network", "\t" + game.toJson());
                }
            } else if (response.getStatusLine().getStatusCode() == 401) {
                throw new InvalidTokenException();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw sneakyThrow(ex);
        }
        return games;
    }

    public static boolean checkReceivedGames(int userId, int lastGameId, AuthToken authToken){
        boolean result = false;
        Log2.logDebug("Network", "----------checkReceivedGames(" + userId + ", " + lastGameId + ")----------" );
        String url = httpsBaseUrl + "checkreceivedgames";
        try {
            DefaultHttpClient client = createClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The JSON is assembled by hand: userId 7 and lastGameId 42 give {"id":7,
            // "lastGameId":42}.
            String json = "{\"id\":" + userId + ", \"lastGameId\":" + lastGameId + "}";
            Log2.logDebug("Network", "Json: " + json);
            params.add(new BasicNameValuePair("q", json));

            params.add(new BasicNameValuePair("t", authToken.toJson()));

            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = client.execute(post);
            Log2.logDebug("Network", "Status: " + response.getStatusLine());
            // The body is read only to be logged; the result depends on the status alone.
            Log2.logDebug("Network", "Result: " + ServerApi.readStream(response.getEntity().getContent()));
            if (response.getStatusLine().getStatusCode() == 200) {
                result = true;
            } else if (response.getStatusLine().getStatusCode() == 401) {
                throw new InvalidTokenException();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw sneakyThrow(ex);
        }
        return result;
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T becomes RuntimeException at each call site, so the callers here need no throws clause
        // while the original exception still propagates.
        throw (T) thrown;
    }
}
