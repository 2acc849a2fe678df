/*
 * Robolectric tests of the news item screen NewsContent and of the in-app WebView. An item is
 * built from the same extras a list tap sends, then its title, its HTML rendered as text, its link
 * taps, the up button and the share action are checked. Links in both the description and the info
 * must start WebView with the link's URL rather than leave the app.
 */
package com.melrezo.msarmobarmg.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.melrezo.msarmobarmg.R;
import com.melrezo.msarmobarmg.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@RunWith(RobolectricTestRunner.class)
public class NewsContentTest {

    /**
     * JUnit makes a new test instance per method, so each test gets a freshly set-up activity. The
     * empty image extra and the HTML in desc and info match what a database item carries.
     */
    private final NewsContent item = Robolectric.buildActivity(NewsContent.class,
            new Intent(RuntimeEnvironment.getApplication(), NewsContent.class)
                    .putExtra("title", "Java 21")
                    .putExtra("image", "")
                    .putExtra("desc", "<p>Read <b>the</b> <a href=\"https://a.example/notes\">notes</a></p>")
                    .putExtra("info", "<p>By <a href=\"https://b.example\">B</a></p>")
                    .putExtra("urls", "https://a.example")).setup().get();

    /** Taps the text's only link and returns the URL that the started WebView gets. */
    private String tapLink(int id) {
        TextView view = item.findViewById(id);
        // The HTML becomes spans on the text. Asserting exactly one URLSpan makes sure tapLink
        // clicks the link it means to.
        URLSpan[] links = ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(view);
        Intent next = shadowOf(item).getNextStartedActivity();
        assertEquals(WebView.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void showsTheItemWithLinksIntoWebViewAndUpCloses() {
        // The activity's base context is expected to be wrapped by Calligraphy.
        assertTrue(item.getBaseContext() instanceof CalligraphyContextWrapper);
        assertEquals("Java 21", item.getSupportActionBar().getTitle());
        assertEquals("Java 21", ((TextView) item.findViewById(R.id.title)).getText().toString());
        // Tags are stripped in rendering, e.g. "<p>Read <b>the</b> <a ...>notes</a></p>" shows as
        // "Read the notes".
        assertEquals("Read the notes", ((TextView) item.findViewById(R.id.contenttext)).getText().toString());
        assertEquals("By B", ((TextView) item.findViewById(R.id.txtinfo)).getText().toString());
        assertEquals("https://a.example/notes", tapLink(R.id.contenttext));
        assertEquals("https://b.example", tapLink(R.id.txtinfo));
        // The home (up) item must finish this activity rather than start another one.
        shadowOf(item).clickMenuItem(android.R.id.home);
        assertTrue(item.isFinishing());
    }

    @Test
    public void webViewLoadsTheGivenUrl() {
        WebView web = Robolectric.buildActivity(WebView.class,
                new Intent().putExtra("url", "https://a.example/notes")).setup().get();
        assertEquals("https://a.example/notes",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void shareSendsTitleAndUrlAsPlainText() {
        shadowOf(item).clickMenuItem(R.id.news_share);
        Intent chooser = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Java 21", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the start of the text is fixed: title, blank line, urls, blank line; whatever
        // follows may vary.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Java 21\n\nhttps://a.example\n\n"));
    }
}
