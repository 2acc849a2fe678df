/*
 * Drives the app headless and prints what its screens show. It also exports cards and text, which
 * the list tests use to read the RecyclerView. The very tall screen qualifier lets every card be
 * laid out, so none go unprinted.
 */
package com.melrezo.msarmobarmg;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.melrezo.msarmobarmg.News.NewsContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start (see README): MainActivity under Robolectric, the database replacement reading the JSON
 * file that -Dfirebase.database.json names. It prints the cards that the news screen shows, top
 * down; -Dquery=TEXT types TEXT into the search first; -Dopen=N taps the Nth card and prints the
 * news item screen, then taps each of its links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h20000dp")
public class Start {

    @Test
    public void start() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Without a query property the list is printed unfiltered; without an open property the
        // method stops after printing it.
        String query = System.getProperty("query");
        if (query != null) {
            ((SearchView) main.findViewById(R.id.action_search)).setQuery(query, false);
        }
        List<View> cards = cards(main.findViewById(R.id.postList));
        System.out.println("== " + main.getTitle() + (query == null ? "" : ", search: " + query));
        for (View card : cards) {
            System.out.println("[" + text(card, R.id.postTitle) + "] " + text(card, R.id.postDescription));
        }
        if (System.getProperty("open") == null) {
            return;
        }
        // The open property is 1-based and counts cards top down, e.g. -Dopen=1 taps the top card.
        // A number past the printed cards throws IndexOutOfBoundsException.
        cards.get(Integer.parseInt(System.getProperty("open")) - 1).performClick();
        // The tap only records the intent in the shadow, so NewsContent is built from that intent
        // here.
        NewsContent item = Robolectric.buildActivity(NewsContent.class, shadowOf(main).getNextStartedActivity()).setup().get();
        System.out.println("== " + item.getSupportActionBar().getTitle() + "\n" + text(item.getWindow().getDecorView(), R.id.title));
        for (int id : new int[]{R.id.contenttext, R.id.txtinfo}) {
            TextView view = item.findViewById(id);
            System.out.println(view.getText());
            for (URLSpan link : ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class)) {
                link.onClick(view);
                // Each link tap is read right after it is made, since getNextStartedActivity hands
                // back started intents one at a time in order.
                Intent next = shadowOf(item).getNextStartedActivity();
                System.out.println("  link -> " + next.getComponent().getShortClassName() + " url=" + next.getStringExtra("url"));
            }
        }
    }

    public static List<View> cards(RecyclerView list) {
        // Running the posted tasks first lets the database answer and the adapter updates reach
        // the list before its children are read.
        shadowOf(getMainLooper()).idle();
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            cards.add(list.getChildAt(i));
        }
        // Sorting by top edge gives the screen order top down, whatever the children's index
        // order.
        cards.sort(Comparator.comparingInt(View::getTop));
        return cards;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
