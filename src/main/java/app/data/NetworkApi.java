/*
 * Wraps the server's HTTPS endpoints for user accounts (lookups, login, registration, password
 * reset, profile, avatar, friends and last-seen updates) as blocking static calls. Every call
 * except getAvatar sends a POST whose field q carries a hand-built JSON string. Authenticated
 * writes add a field t holding the AuthToken's JSON. The response body is always read and logged
 * before the status code decides the outcome: 200 means success, 401 on authenticated writes
 * raises InvalidTokenException, and other codes give false or null. Transport and parsing failures
 * are rethrown unchanged through rethrow, while getAvatar swallows them and returns null.
 */
package app.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.game.Log2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declared abstract with only static methods, so it acts as a namespace and keeps no state between
 * calls; each request takes its client from ServerApi.createClient().
 */
public abstract class NetworkApi {
	// synchronous
	static public boolean existsUserByEmail(String email) {
		// JSONObject.quote escapes and wraps the email, so the payload stays valid JSON even for
		// odd input: a"b becomes {"email":"a\"b"}.
		return NetworkApi.existsUser("{\"email\":"+JSONObject.quote(email)+"}");
	}

	/**
	 * Shared check behind existsUserByEmail: it posts the query to existsuser, and the answer
	 * comes only from the status code; the body is read just for the log.
	 */
	private static boolean existsUser(String json) {
		Log2.logDebug("Network", "----------existsUser("+json+")----------");
		String url = ServerApi.httpsBaseUrl+"existsuser";
		try {
			DefaultHttpClient httpclient = ServerApi.createClient();
			HttpPost req = new HttpPost(url);
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			Log2.logDebug("Network", "Json: "+json);
			// The server reads its query from the single form field q; UrlEncodedFormEntity
			// percent-encodes the JSON as UTF-8, so braces, quotes and non-ASCII characters
			// survive the form encoding.
			postParams.add(new BasicNameValuePair("q", json));
			req.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			
			HttpResponse res = httpclient.execute(req);
			Log2.logDebug("Network", "Status: "+res.getStatusLine());
			
			InputStream is = res.getEntity().getContent();
			String result = ServerApi.readStream(is);
			Log2.logDebug("Network", "Result: "+result);
			
			// Any non-200 status yields false rather than an exception; only transport, I/O or
			// other thrown failures reach the catch block.
			return (res.getStatusLine().getStatusCode() == 200);
		}
		catch (Exception e) {
			e.printStackTrace();
			// rethrow propagates the original exception with its own type, so a caller can receive
			// an IOException even though this method declares none.
			throw rethrow(e);
		}
	}
	
	static public User getUserByEmail(String email) {
		return NetworkApi.findUser("{\"email\":"+JSONObject.quote(email)+"}");
	}
	
	/**
	 * Shared by getUserByEmail and getUserById, which differ only in the JSON they pass. It posts
	 * q to finduser and parses one User from the body on 200. Null stands for every non-200 status
	 * alike.
	 */
	private static User findUser(String json) {
		Log2.logDebug("Network", "----------getUser("+json+")----------");
		String url = ServerApi.httpsBaseUrl+"finduser";
		try {
			DefaultHttpClient httpclient = ServerApi.createClient();
			HttpPost req = new HttpPost(url);
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			Log2.logDebug("Network", "Json: "+json);
			postParams.add(new BasicNameValuePair("q", json));
			req.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			
			HttpResponse res = httpclient.execute(req);
			Log2.logDebug("Network", "Status: "+res.getStatusLine());
			
			InputStream is = res.getEntity().getContent();
			String result = ServerApi.readStream(is);
			Log2.logDebug("Network", "Result: "+result);
			
			if (res.getStatusLine().getStatusCode() == 200) {
				// Parsing is attempted only on 200; anything User.fromJsonString throws is caught
				// below and rethrown.
				User user = User.fromJsonString(result);
				return user;
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw rethrow(e);
		}
	}
	
	/**
	 * Uses the same finduser endpoint as findUser, but sends an emails array and parses the body
	 * as a list through User.listFromJson; null on any non-200 status. Every element of emails
	 * must be a String, or the cast throws ClassCastException, which is rethrown.
	 */
	static public ArrayList getUsersByEmails(ArrayList emails) {
		Log2.logDebug("Network", "----------getByEmails("+emails+")----------");
		String url = ServerApi.httpsBaseUrl+"finduser";
		try {
			DefaultHttpClient httpclient = ServerApi.createClient();
			HttpPost req = new HttpPost(url);
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();

			// build the list of emails
			String ids = "";
			Iterator it = emails.iterator();
			while (it.hasNext()) {
				String email = (String)it.next();
				// ids starts as the literal "" itself and is a new string after the first append,
				// so a comma goes before every email but the first. Example: [a@x, b@y] builds
				// "a@x","b@y".
				if (ids != "") {
					ids = ids+",";
				}
				ids = ids+JSONObject.quote(email);
			}
			
			// The example above gives {"emails":["a@x","b@y"]}; an empty list still sends a
			// request with {"emails":[]}.
			String json = "{\"emails\":["+ids+"]}";
			Log2.logDebug("Network", "Json: "+json);
			postParams.add(new BasicNameValuePair("q", json));
			req.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			
			HttpResponse res = httpclient.execute(req);
			Log2.logDebug("Network", "Status: "+res.getStatusLine());
			
			InputStream is = res.getEntity().getContent();
			String result = ServerApi.readStream(is);
			Log2.logDebug("Network", "Result: "+result);
			
			if (res.getStatusLine().getStatusCode() == 200) {
				ArrayList users = User.listFromJson(result);
				return users;
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw rethrow(e);
		}
	}
	
	static public User getUserById(int id) {
		// The id is an int, so it is written unquoted: 42 gives {"id":42}.
		return NetworkApi.findUser("{\"id\":"+id+"}");
	}

	/**
	 * Posts a username query to finduser, and on 200 parses the body as a list via
	 * User.listFromJson rather than as a single User; null on any other status.
	 */
	static public ArrayList getUsersByUserName(String userName) {
		Log2.logDebug("Network", "----------getByUserName("+userName+")----------");
		String url = ServerApi.httpsBaseUrl+"finduser";
		try {
			DefaultHttpClient httpclient = ServerApi.createClient();
			HttpPost req = new HttpPost(url);
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			String json = "{\"username\":"+JSONObject.quote(userName)+"}";
			Log2.logDebug("Network", "Json: "+json);
			postParams.add(new BasicNameValuePair("q", json));
			req.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			
			HttpResponse res = httpclient.execute(req);
			Log2.logDebug("Network", "Status: "+res.getStatusLine());
			
			InputStream is = res.getEntity().getContent();
			String result = ServerApi.readStream(is);
			Log2.logDebug("Network", "Result: "+result);
			
			if (res.getStatusLine().getStatusCode() == 200) {
				ArrayList users = User.listFromJson(result);
				return users;
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw rethrow(e);
		}
	}
	
	/**
	 * Get the users' last modification dates.
	 * @return an ArrayList of Long (timestamps of modification dates) or null
	 */
	static public ArrayList getLastModificationDates(ArrayList userIds) {
		Log2.logDebug("Network", "----------getLastModificationDates("+userIds+")----------");
		String url = ServerApi.httpsBaseUrl+"getlastmodificationdate";
		try {
			DefaultHttpClient httpclient = ServerApi.createClient();
			HttpPost req = new HttpPost(url);
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();

			// build the list of ids
			String ids = "";
			// Every element must be an Integer or the cast fails. Example: [3, 7, 9] joins to
			// 3,7,9 and gives {"ids":[3,7,9]}; an empty list sends {"ids":[]}.
			Iterator it = userIds.iterator();
			while (it.hasNext()) {
				Integer id = (Integer)it.next();
				if (ids.length() > 0) {
					ids = ids+",";
				}
				ids = ids+id;
			}
			
			String json = "{\"ids\":["+ids+"]}";
			Log2.logDebug("Network", "Json: "+json);
			postParams.add(new BasicNameValuePair("q", json));
			req.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			
			HttpResponse res = httpclient.execute(req);
			Log2.logDebug("Network", "Status: "+res.getStatusLine());
			
			InputStream is = res.getEntity().getContent();
			String result = ServerApi.readStream(is);
			Log2.logDebug("Network", "Result: "+result);
			
			if (res.getStatusLine().getStatusCode() == 200) {
				// The capacity is only a size hint; the list length comes from the returned array,
				// and entries keep the order the server sent.
				ArrayList list = new ArrayList(userIds.size());
				
				// The body must be a bare JSON array of numbers; any other shape makes JSONArray
				// or getLong throw JSONException, which is rethrown.
				JSONArray a = new JSONArray(result);
				for (int i=0; i<a.length(); i++) {
					// Unlike getLastSeenDates, the value is kept in the unit the server sends,
					// with no scaling.
					long lastModificationDate = a.getLong(i);
					list.add(lastModificationDate);
				}
				return list;
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw rethrow(e);
		}
	}
	
	/**
	 * Get the users' last seen dates.
	 * @return an ArrayList of Long (timestamps of last seen date) or null
	 */
	static public ArrayList getLastSeenDates(ArrayList userIds) {
		Log2.logDebug("Network", "----------getLastSeenDates("+userIds+")----------");
		String url = ServerApi.httpsBaseUrl+"getlastseendate";
		try {
			DefaultHttpClient httpclient = ServerApi.createClient();
			HttpPost req = new HttpPost(url);
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();

			// build the list of ids
			String ids = "";
			Iterator it = userIds.iterator();
			while (it.hasNext()) {
				Integer id = (Integer)it.next();
				if (ids.length() > 0) {
					ids = ids+",";
				}
				ids = ids+id;
			}
			
			String json = "{\"ids\":["+ids+"]}";
			Log2.logDebug("Network", "Json: "+json);
			postParams.add(new BasicNameValuePair("q", json));
			req.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			
			HttpResponse res = httpclient.execute(req);
			Log2.logDebug("Network", "Status: "+res.getStatusLine());
			
			InputStream is = res.getEntity().getContent();
			String result = ServerApi.readStream(is);
			Log2.logDebug("Network", "Result: "+result);
			
			if (res.getStatusLine().getStatusCode() == 200) {
				ArrayList list = new ArrayList(userIds.size());
				
				JSONArray a = new JSONArray(result);
				for (int i=0; i<a.length(); i++) {
					// Example: a server value of 1500 becomes 1500000. The multiplication is done
					// in long arithmetic because getLong returns a long.
					long lastSeenDate = a.getLong(i) * 1000; // s to ms
					list.add(lastSeenDate);
				}
				return list;
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw rethrow(e);
		}
	}

	/**
	 * Log in
	 * @param email user's email
	 * @param password user's password
	 * @return an AuthToken instance or null if login failed
	 */
	static public AuthToken logIn(String email, String password) {
		Log2.logDebug("Network", "----------logIn("+email+", ***)----------");
		String url = ServerApi.httpsBaseUrl+"login";
		try {
			DefaultHttpClient httpclient = ServerApi.createClient();
			HttpPost req = new HttpPost(url);
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// The password is masked as *** only in this log line; the payload on the next line
			// carries the real password, quoted by JSONObject.quote.
			Log2.logDebug("Network", "Json: {\"email\":"+JSONObject.quote(email)+", \"password\":\"***\"}");
			postParams.add(new BasicNameValuePair("q", "{\"email\":"+JSONObject.quote(email)+", \"password\":"+JSONObject.quote(password)+"}"));
			req.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			
			HttpResponse res = httpclient.execute(req);
			Log2.logDebug("Network", "Status: "+res.getStatusLine());
			
			InputStream is = res.getEntity().getContent();
			String result = ServerApi.readStream(is);
			Log2.logDebug("Network", "Result: "+result);
			
			if (res.getStatusLine().getStatusCode() == 200) {
				// Only a 200 response is parsed into an AuthToken; every other status returns null
				// instead of throwing.
				AuthToken authToken = AuthToken.fromJsonString(result);
				return authToken;
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw rethrow(e);
		}
	}
	
	/**
	 * On 200 the body must be the new numeric id, which is written back into the caller's user
	 * object through setId. A non-numeric body throws NumberFormatException, which is rethrown.
	 * Any other status leaves the id unchanged and returns false.
	 */
	static public boolean registerUser(User user) {
		Log2.logDebug("Network", "----------registerUser()----------");
		String url = ServerApi.httpsBaseUrl+"registeruser";
		boolean registered = false;
		try {
			DefaultHttpClient httpclient = ServerApi.createClient();
			HttpPost req = new HttpPost(url);
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			Log2.logDebug("Network", "Json: "+user.toJson());
			postParams.add(new BasicNameValuePair("q", user.toJson()));
			req.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			
			HttpResponse res = httpclient.execute(req);
			Log2.logDebug("Network", "Status: "+res.getStatusLine());
			
			InputStream is = res.getEntity().getContent();
			String result = ServerApi.readStream(is);
			Log2.logDebug("Network", "Result: "+result);
			
			if (res.getStatusLine().getStatusCode() == 200) {
				user.setId(Integer.parseInt(result));
				registered = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw rethrow(e);
		}
		// Reached only when nothing was thrown; it logs the user's id whether or not it was just
		// assigned.
		Log2.logDebug("Network", "userId: "+user.getId());
		return registered;
	}
	
	/**
	 * The outcome depends only on the status code: true for 200, false otherwise. The body is read
	 * only for the log.
	 */
	static public boolean resetPassword(String email) {
		Log2.logDebug("Network", "----------resetPassword("+email+")----------");
		String url = ServerApi.httpsBaseUrl+"resetpassword";
		try {
			DefaultHttpClient httpclient = ServerApi.createClient();
			HttpPost req = new HttpPost(url);
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			String json = "{\"email\":"+JSONObject.quote(email)+"}";
			Log2.logDebug("Network", "Json: "+json);
			postParams.add(new BasicNameValuePair("q", json));
			req.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			
			HttpResponse res = httpclient.execute(req);
			Log2.logDebug("Network", "Status: "+res.getStatusLine());
			
			InputStream is = res.getEntity().getContent();
			String result = ServerApi.readStream(is);
			Log2.logDebug("Network", "Result: "+result);
			
			if (res.getStatusLine().getStatusCode() == 200) {
				return true;
			}
			else {
				return false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw rethrow(e);
		}
	}
	
	/**
	 * Authenticated write: it sends the user JSON in q and the token JSON in t, and distinguishes
	 * a 401 from other failures.
	 */
	static public boolean updateUser(User user, AuthToken authToken) {
		Log2.logDebug("Network", "----------updateUser()----------");
		String url = ServerApi.httpsBaseUrl+"updateuser";
		try {
			DefaultHttpClient httpclient = ServerApi.createClient();
			HttpPost req = new HttpPost(url);
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			Log2.logDebug("Network", "Json: "+user.toJson());
			postParams.add(new BasicNameValuePair("q", user.toJson()));
			postParams.add(new BasicNameValuePair("t", authToken.toJson()));
			req.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			
			HttpResponse res = httpclient.execute(req);
			Log2.logDebug("Network", "Status: "+res.getStatusLine());
			
			InputStream is = res.getEntity().getContent();
			String result = ServerApi.readStream(is);
			Log2.logDebug("Network", "Result: "+result);
			
			if (res.getStatusLine().getStatusCode() == 200) {
				return true;
			}
			else if (res.getStatusLine().getStatusCode() == 401) {
				// Thrown inside the try, so it passes through the catch below, which prints its
				// stack trace and rethrows it unchanged. Callers therefore see
				// InvalidTokenException for a 401.
				throw new InvalidTokenException();
			}
			else {
				return false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw rethrow(e);
		}
	}
	
	/**
	 * Fetches the avatar with a plain GET on avatars/<userId> through java.net.URL instead of the
	 * shared client, and never throws: every failure ends in a null return.
	 */
	static public Bitmap getAvatar(int userId) {
		Log2.logDebug("Network", "----------getAvatar("+userId+")----------");
		String url = ServerApi.httpsBaseUrl+"avatars/"+userId;
		Bitmap bitmap = null;
		
		// try-with-resources closes the stream both on the early return and when an exception is
		// thrown.
		try (InputStream is = new URL(url).openConnection().getInputStream()) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Bytes are copied one at a time until read returns -1 at end of stream, so the whole
			// image is buffered in memory before decoding.
			int b = -1;
			while ((b = is.read()) > -1) bos.write(b);
			bos.flush();
			byte[] imageBuffer = bos.toByteArray();
			Log2.logDebug("Network", "Length: "+imageBuffer.length+" bytes received");
			// decodeByteArray returns null when the bytes are not a decodable image, for example
			// an empty body, so a null bitmap is an ordinary outcome here.
			bitmap = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length);
			if (bitmap != null) {
				Log2.logDebug("Network", "Result: bitmap decoded");
			}
			else {
				Log2.logDebug("Network", "Result: bitmap is NULL!!!");
			}
			return bitmap;
		}
		catch (Exception e) {
			e.printStackTrace();
			// Unlike the other methods, failures are swallowed here; the method falls through and
			// returns bitmap, which is null unless decoding had already finished.
			Log2.logDebug("Network", "Result: bitmap is NULL due to exception!!!");
		}
		
		return bitmap;
	}

	/**
	 * A null bitmap counts as success: it returns true without any request, so callers can pass an
	 * optional avatar straight through.
	 */
	static public boolean updateAvatar(int userId, Bitmap bitmap, AuthToken authToken) {
		Log2.logDebug("Network", "----------updateAvatar("+userId+")----------");
		// avatar to upload can be null
		if (bitmap == null) {
			return true;
		}
		
		String url = ServerApi.httpsBaseUrl+"updateavatar";
		try {
			DefaultHttpClient httpclient = ServerApi.createClient();
			HttpPost req = new HttpPost(url);
			// ID
			Log2.logDebug("Network", "Json: {\"id\":"+userId+"}");
			// Bitmap
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			Log2.logDebug("Network", "bitmap: "+(bitmap==null));
			Log2.logDebug("Network", "bos: "+(bos==null));
			// PNG is lossless, so the quality argument 0 does not degrade the image. The encoded
			// bytes collect in bos and are copied out for the size log and again for the upload
			// part.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
			Log2.logDebug("Network", "Length: "+bos.toByteArray().length+" bytes to send");
			// multipart http entity :
			MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// ID part
			multipart.addPart("q", new StringBody("{\"id\":"+userId+"}", Charset.forName("UTF-8")));
			// Avatar part
			multipart.addPart("a", new ByteArrayBody(bos.toByteArray(), "avatar"));
			// auth token part
			multipart.addPart("t", new StringBody(authToken.toJson(), Charset.forName("UTF-8")));
			// config the request
			req.setEntity(multipart);
			
			// The entity is multipart rather than form-encoded because it carries binary data.
			// Part q holds {"id":userId}, part a holds the PNG bytes under the file name avatar,
			// and part t holds the token JSON. The field names match those used by the other
			// methods.
			HttpResponse res = httpclient.execute(req);
			Log2.logDebug("Network", "Status: "+res.getStatusLine());
			
			InputStream is = res.getEntity().getContent();
			String result = ServerApi.readStream(is);
			Log2.logDebug("Network", "Result: "+result);
			
			if (res.getStatusLine().getStatusCode() == 200) {
				return true;
			}
			else if (res.getStatusLine().getStatusCode() == 401) {
				// As in updateUser, a 401 reaches the caller as InvalidTokenException via the
				// catch and rethrow.
				throw new InvalidTokenException();
			}
			else {
				return false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw rethrow(e);
		}
	}

	static public boolean updateFriends(int userId, ArrayList friendIds, AuthToken authToken) {
		Log2.logDebug("Network", "----------updateFriends("+userId+","+friendIds+")----------");
		String url = ServerApi.httpsBaseUrl+"updatefriends";
		try {
			DefaultHttpClient httpclient = ServerApi.createClient();
			HttpPost req = new HttpPost(url);
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// build the list of friend ids
			String ids = "";
			// Friend ids must be Integers. Example: userId 5 with [2, 8] builds {"id":5,
			// "friends":[2,8]}; an empty list sends an empty friends array.
			Iterator it = friendIds.iterator();
			while (it.hasNext()) {
				Integer id = (Integer)it.next();
				if (ids.length() > 0) {
					ids = ids+",";
				}
				ids = ids+id;
			}
			// body of request
			String json = "{\"id\":"+userId+", \"friends\":["+ids+"]}";
			Log2.logDebug("Network", "Json: "+json);
			postParams.add(new BasicNameValuePair("q", json));
			
			// auth token
			postParams.add(new BasicNameValuePair("t", authToken.toJson()));
			
			req.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			
			HttpResponse res = httpclient.execute(req);
			Log2.logDebug("Network", "Status: "+res.getStatusLine());
			
			InputStream is = res.getEntity().getContent();
			String result = ServerApi.readStream(is);
			Log2.logDebug("Network", "Result: "+result);
			
			if (res.getStatusLine().getStatusCode() == 200) {
				return true;
			}
			else if (res.getStatusLine().getStatusCode() == 401) {
				throw new InvalidTokenException();
			}
			else {
				return false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw rethrow(e);
		}
	}

	static public boolean updateLastSeenDate(int userId, AuthToken authToken) {
		Log2.logDebug("Network", "----------updateLastSeenDate("+userId+")----------");
		String url = ServerApi.httpsBaseUrl+"updatelastseendate";
		try {
			DefaultHttpClient httpclient = ServerApi.createClient();
			HttpPost req = new HttpPost(url);
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// body of request
			String json = "{\"id\":"+userId+"}";
			Log2.logDebug("Network", "Json: "+json);
			postParams.add(new BasicNameValuePair("q", json));
			
			// auth token
			postParams.add(new BasicNameValuePair("t", authToken.toJson()));
			
			req.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			
			HttpResponse res = httpclient.execute(req);
			Log2.logDebug("Network", "Status: "+res.getStatusLine());
			
			InputStream is = res.getEntity().getContent();
			String result = ServerApi.readStream(is);
			Log2.logDebug("Network", "Result: "+result);
			
			if (res.getStatusLine().getStatusCode() == 200) {
				return true;
			}
			else if (res.getStatusLine().getStatusCode() == 401) {
				throw new InvalidTokenException();
			}
			else {
				return false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw rethrow(e);
		}
	}

	// rethrows any exception, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown as is. The
		// RuntimeException return type is never produced; it exists so that callers can write
		// throw rethrow(e) and the compiler treats that path as ending there.
		throw (T) thrown;
	}

}
