package jp.co.ralmetro.navi.platform;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * One HTTP request made for the native engine: URL, method, port, headers, body and the time
 * already spent on it (in milliseconds) against the total timeout (in seconds).
 */
class HttpRequest extends HttpMessage {
    private String url;
    private String method = "GET";
    private int portNum = -1;
    private int totalTimeout = 180;
    private int timeValue = 0;

    public void setURL(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setPortNum(long portNum) {
        this.portNum = (int) portNum;
    }

    public void setTotalTimeout(int seconds) {
        this.totalTimeout = seconds;
    }

    public int getTimeValue() {
        return timeValue;
    }

    public void addTimeValue(int millis) {
        timeValue += millis;
    }

    /**
     * True once the time spent reaches the total timeout. A total of 0 never times out.
     */
    public boolean checkTimeout() {
        return 0 < totalTimeout && totalTimeout * 1000 <= timeValue;
    }

    /**
     * Appends the entries to the URL's query string, URL-encoded.
     */
    public void addQuery(Map<String, String> query) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        for (Map.Entry<String, String> entry : query.entrySet()) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&');
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        url = sb.toString();
    }

    /**
     * Adds the authorization data the request type needs. A plain request needs none.
     */
    public void setAuthorization() throws IOException {
    }

    /**
     * Called on HTTP 401. Returns true when the request should be sent again.
     */
    public boolean dealUnauthorization() throws IOException {
        return false;
    }

    public HttpURLConnection createHttpUrlConnection() throws IOException {
        setAuthorization();
        URL target = new URL(url);
        if (0 < portNum && target.getPort() < 0) {
            target = new URL(target.getProtocol(), target.getHost(), portNum, target.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setRequestMethod(method);
        connection.setInstanceFollowRedirects(false);
        for (Map.Entry<String, String> header : getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (getBody() != null) {
            connection.setDoOutput(true);
        }
        return connection;
    }

    /**
     * Wraps the stream in gzip when the request says Content-Encoding: gzip.
     */
    public OutputStream getCorrectOutputStream(OutputStream out) throws IOException {
        String encoding = getHeaders().get("Content-Encoding");
        if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
            return new GZIPOutputStream(out);
        }
        return out;
    }

    public void cleanUp() {
        cleanUpBody();
        timeValue = 0;
    }
}
