package localserver;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Test helper: what the browser does on the OneID sign-in page that the login opens. */
public final class SignInPage {
    private static final Pattern HIDDEN = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">");
    private static final Pattern ACTION = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\">");

    private SignInPage() {
    }

    /**
     * Opens the page at url, types the account and the password into its form and sends it.
     * Returns where the page sends the browser back to, or null when the page refuses them.
     */
    public static String signIn(String url, String account, String password) throws IOException {
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        String page;
        try (Response response = browser.newCall(new Request.Builder().url(url).build()).execute()) {
            page = response.body().string();
        }
        Matcher action = ACTION.matcher(page);
        if (!action.find()) {
            throw new IOException("no sign-in form at " + url + ": " + page);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Matcher hidden = HIDDEN.matcher(page); hidden.find(); ) {
            form.add(hidden.group(1), hidden.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&"));
        }
        form.add("login_hint", account).add("password", password);
        HttpUrl target = HttpUrl.get(url).resolve(action.group(1));
        try (Response response = browser.newCall(new Request.Builder().url(target).post(form.build()).build()).execute()) {
            return response.code() == 302 ? response.header("Location") : null;
        }
    }
}
