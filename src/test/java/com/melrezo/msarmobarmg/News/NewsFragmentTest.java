/*
 * Robolectric tests of the news list shown by MainActivity. Each test writes a News node to a
 * temporary JSON file, points the database replacement at it and starts the activity, then reads
 * the cards through Start's helpers. They cover newest-first order, plain-text descriptions,
 * search over titles and raw HTML, interstitial pacing, the scroll listener count, and an adapter
 * that must stay empty once its view is gone.
 */
package com.melrezo.msarmobarmg.News;

import static android.os.Looper.getMainLooper;
import static com.melrezo.msarmobarmg.Start.cards;
import static com.melrezo.msarmobarmg.Start.text;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.melrezo.msarmobarmg.MainActivity;
import com.melrezo.msarmobarmg.R;
import com.melrezo.msarmobarmg.admob;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A very tall screen lets the RecyclerView lay out every card at once, because cards() sees only
 * laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class NewsFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity main;

    /** Starts the app on a News node of count items keyed 1..count; every second one mentions Java. */
    private void start(int count) throws Exception {
        JSONObject news = new JSONObject();
        // The keys are integer-like, so the database replacement orders them by number: with 20
        // items, "10" comes after "9", not after "1".
        for (int i = 1; i <= count; i++) {
            news.put(String.valueOf(i), new JSONObject().put("title", "News " + i).put("image", "")
                    .put("desc", "<p>Body <b>" + i + "</b>" + (i % 2 == 0 ? " Java" : "") + "</p>")
                    .put("info", "<p>info " + i + "</p>").put("urls", "https://example.com/" + i));
        }
        File file = folder.newFile();
        Files.write(file.toPath(), new JSONObject().put("News", news).toString().getBytes(UTF_8));
        // The property is read again for every query, so setting it just before setupActivity is
        // enough.
        System.setProperty("firebase.database.json", file.getPath());
        main = Robolectric.setupActivity(MainActivity.class);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (View card : cards(main.findViewById(R.id.postList))) {
            titles.add(text(card, R.id.postTitle));
        }
        return titles;
    }

    private void search(String query) {
        ((SearchView) main.findViewById(R.id.action_search)).setQuery(query, false);
    }

    private Intent tapTopCard() {
        cards(main.findViewById(R.id.postList)).get(0).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, int item, String desc) {
        assertEquals(NewsContent.class.getName(), intent.getComponent().getClassName());
        assertEquals("News " + item, intent.getStringExtra("title"));
        assertEquals("", intent.getStringExtra("image"));
        assertEquals(desc, intent.getStringExtra("desc"));
        assertEquals("<p>info " + item + "</p>", intent.getStringExtra("info"));
        assertEquals("https://example.com/" + item, intent.getStringExtra("urls"));
    }

    @Test
    public void listShowsEveryItemNewestFirstAsPlainText() throws Exception {
        start(3);
        // The database hands children over in ascending key order, so 3, 2, 1 on screen means the
        // list reverses them.
        assertEquals(Arrays.asList("News 3", "News 2", "News 1"), titles());
        // The HTML desc "<p>Body <b>3</b></p>" must appear as plain "Body 3".
        assertEquals("Body 3", text(cards(main.findViewById(R.id.postList)).get(0), R.id.postDescription));
        // The spinner must be hidden once data has arrived. The banner must be hidden too, since
        // the stub AdRequest always ends in no fill.
        assertEquals(View.GONE, main.findViewById(R.id.spin_kit).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void tapOpensTheItemAndPacesTheInterstitial() throws Exception {
        start(2);
        // The counter starts one below the threshold, 2 with the defaults. The first tap must
        // raise it to 3, and the second tap, made when it equals the threshold, must reset it to
        // 1.
        admob.mCount = admob.nbShowInterstitial - 1;
        assertOpens(tapTopCard(), 2, "<p>Body <b>2</b> Java</p>");
        assertEquals(admob.nbShowInterstitial, admob.mCount);
        tapTopCard();
        assertEquals(1, admob.mCount);
    }

    @Test
    public void searchListsUpTo15MatchesOfTitleOrRawDescTopDown() throws Exception {
        start(20);
        // "NEWS" matches all 20 titles regardless of case, yet only 15 rows show, in ascending key
        // order 1 to 15 rather than newest first.
        search("NEWS");
        assertEquals(15, titles().size());
        assertEquals("News 1", titles().get(0));
        assertEquals("News 15", titles().get(14));
        // Search runs on the raw HTML regardless of case. Item 2's "<b>2</b> Java" matches, while
        // item 12's "<b>12</b> Java" lacks "<b>2</b>", so item 2 is the only hit.
        search("<b>2</b> java");
        assertEquals(Arrays.asList("News 2"), titles());
        // A card tapped in the search results must send the same unrendered extras as a tap in the
        // full list.
        assertOpens(tapTopCard(), 2, "<p>Body <b>2</b> Java</p>");
    }

    @Test
    public void emptyQueryRestoresTheListNewestFirst() throws Exception {
        start(20);
        search("java");
        // The even items 2 to 20 mention Java, which gives 10 hits.
        assertEquals(10, titles().size());
        // Clearing the query must bring back all 20 items newest first, not in the search's
        // top-down key order.
        search("");
        List<String> titles = titles();
        assertEquals(20, titles.size());
        assertEquals("News 20", titles.get(0));
        assertEquals("News 1", titles.get(19));
    }

    @Test
    public void manyBoundRowsLeaveOneScrollListener() throws Exception {
        start(20);
        assertEquals(20, titles().size());
        ((RecyclerView) main.findViewById(R.id.postList)).smoothScrollBy(0, 10);
        // After the scroll, exactly one log under this tag shows that binding 20 rows left a
        // single scroll listener behind.
        assertEquals(1, ShadowLog.getLogsForTag("ShowEventInfo : ").size());
    }

    @Test
    public void aDestroyedViewsAdapterStopsListening() throws Exception {
        start(3);
        // The second activity is only created and started. The database answer is posted to the
        // main looper and is not yet delivered when the fragment is detached.
        main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) main.findViewById(R.id.postList)).getAdapter();
        Fragment news = main.getSupportFragmentManager().findFragmentById(R.id.container);
        main.getSupportFragmentManager().beginTransaction().detach(news).commitNow();
        shadowOf(getMainLooper()).idle();
        // Detaching destroys the view before the idle runs the posted answer. Had the listener not
        // been removed, the stub Query would have added the 3 items here.
        assertEquals(0, adapter.getItemCount());
    }
}
