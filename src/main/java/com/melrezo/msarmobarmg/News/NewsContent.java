/*
 * Shows one news article from the extras its launcher puts on the intent: "title", "image",
 * "desc", "info" and "urls". The image loads through Glide, and the HTML in "desc" and "info" is
 * rendered into two text views whose links open the in-app WebView activity with the link's
 * address, instead of an outside browser. A banner ad appears only once it has loaded. The share
 * menu item sends the title, the article address and a fixed promotional text through a chooser.
 */
package com.melrezo.msarmobarmg.News;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrezo.msarmobarmg.R;
import com.melrezo.msarmobarmg.WebView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NewsContent extends AppCompatActivity {

    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        ImageView image1;
        TextView desc, title, txtinfo;

        image1 = findViewById(R.id.image1);
        txtinfo = findViewById(R.id.txtinfo);
        Intent intent = getIntent();
        // Every key is read through getExtras, so the activity expects its launcher to have
        // supplied the extras bundle.
        String imageUrl = intent.getExtras().getString("image");
        String infoHtml = intent.getExtras().getString("info");
        String descHtml = intent.getExtras().getString("desc");
        // Glide fetches and decodes the image asynchronously, then sets it on image1 when ready.
        Glide.with(NewsContent.this).load(imageUrl).into(image1);

        desc = findViewById(R.id.contenttext);

        setTitle(intent.getExtras().getString("title"));
        title = findViewById(R.id.title);
        title.setText(intent.getExtras().getString("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Replace the HTML links with spans that open the in-app browser
        Spannable sp = new SpannableString(Html.fromHtml(descHtml));
        // Html.fromHtml turns each anchor tag into a URLSpan; the returned array is a snapshot, so
        // adding and removing spans inside the loop does not disturb the iteration.
        URLSpan[] spans = sp.getSpans(0, sp.length(), URLSpan.class);
        for(URLSpan span:spans) {
            // The replacement covers exactly the old span's range; EXCLUSIVE_EXCLUSIVE keeps text
            // later inserted at either edge outside the link.
            sp.setSpan(new NewsContent.LinkSpan(span.getURL()), sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.removeSpan(span);
        }
        // Without LinkMovementMethod, taps never reach the span's onClick and the links would not
        // respond.
        desc.setMovementMethod(LinkMovementMethod.getInstance());
        // This keeps the first N characters, where N is the trimmed length, which drops the
        // trailing newlines fromHtml leaves: "text\n\n" has length 6 and trims to 4, so "text"
        // remains, still carrying its spans.
        desc.setText(sp.subSequence(0,sp.toString().trim().length()));

        // The info text goes through the same link swap and trimming as the description.
        Spannable sp1 = new SpannableString(Html.fromHtml(infoHtml));
        URLSpan[] spans1 = sp1.getSpans(0, sp1.length(), URLSpan.class);
        for(URLSpan span:spans1) {
            sp1.setSpan(new NewsContent.LinkSpan(span.getURL()), sp1.getSpanStart(span), sp1.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp1.removeSpan(span);
        }
        txtinfo.setMovementMethod(LinkMovementMethod.getInstance());
        txtinfo.setText(sp1.subSequence(0,sp1.toString().trim().length()));



        mAdView = findViewById(R.id.adView);
        // The banner is shown when an ad loads and hidden when loading fails, so no empty space is
        // left behind.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The shared text is the title, a blank line, the article address from "urls", and then a
        // fixed promotional line with the app's Play Store link.
        if (id == R.id.news_share) {

            Intent intent = getIntent();
            String title = intent.getExtras().getString("title");
            String url = intent.getExtras().getString("urls");
            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    title + "\n\n" + url + "\n\n"
                            + "\u062a\u0645\u062a \u0645\u0634\u0627\u0631\u0643\u0629 \u0647\u0630\u0627 \u0627\u0644\u062e\u0628\u0631 \u0645\u0646 \u0642\u0628\u0644 \u062a\u0637\u0628\u064a\u0642 \u0645\u0633\u0627\u0631 \u0645\u0628\u0631\u0645\u062c \u064a\u0645\u0643\u0646\u0643 \u0627\u0644\u062d\u0635\u0648\u0644 \u0639\u0644\u064a\u0629 \u0645\u0646 \u062c\u0648\u062c\u0644 "
                            + "\u0628\u0644\u0627\u064a \u0645\u0646 \u0647\u0646\u0627 : \n\n" +
                            "https://play.google.com/store/apps/details?id=com.melrezo.msarmobarmg");
            // The chooser lets the user pick which app receives the plain-text share.
            startActivity(Intent.createChooser(sendIntent, "شارك المقال بواسطة"));
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow just finishes this activity, which returns to whatever screen launched it.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Inner, non-static class, so onClick can call the enclosing activity's startActivity; the url
     * is handed to WebView under the "url" extra.
     */
    private class LinkSpan extends URLSpan {
        private LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            String url = getURL();
            if (url != null) {
                startActivity(new Intent(NewsContent.this, WebView.class).putExtra("url", url));
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy must wrap the base context here, before any view inflates, so its font
        // settings apply to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
