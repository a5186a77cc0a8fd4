// Host stand-in: android-all 35 lacks this class, which Volley names; an empty one lets it load.
package android.net.http;

public abstract class AndroidHttpClient implements org.apache.http.client.HttpClient {
}
