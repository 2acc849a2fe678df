/*
 * Lists the posts under the Firebase Realtime Database "News" node in a RecyclerView, with a
 * search box that swaps in a filtered list. By default a FirebaseRecyclerAdapter binds each child
 * live, with a reversed layout that puts the last child at the top. Tapping a card opens
 * NewsContent and advances a shared interstitial-ad counter. A non-empty query runs a one-time
 * read of the whole node, keeps up to 15 posts whose title or description contains the query in
 * six parallel lists, and shows them through SearchAdapter. Clearing the query restores the live
 * adapter and the reversed layout. A scroll listener also advances a key cursor through the node
 * in pages of ten.
 */
package com.melrezo.msarmobarmg.News;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrezo.msarmobarmg.R;
import com.melrezo.msarmobarmg.admob;
import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class NewsFragment extends Fragment {


    /**
     * These six lists are parallel: index i in each describes the same search hit, so they are
     * always cleared and appended together. NewsDesc holds plain text for the card, and
     * NewsDescHtml holds the raw HTML passed to NewsContent.
     */
    ArrayList<String> NewsTitle;
    ArrayList<String> NewsDesc;
    ArrayList<String> NewsImage;
    ArrayList<String> NewsInfo;
    ArrayList<String> NewsUrls;
    ArrayList<String> NewsDescHtml;
    SearchAdapter searchAdapter;

    /**
     * Set when the user starts a touch scroll and cleared as soon as a page read is issued, so
     * each further read needs a fresh drag.
     */
    Boolean isScrolling = false;
    /**
     * Filled in onScrolled from the layout manager to test whether the end of the adapter's items
     * is on screen.
     */
    int currentItems, totalItems, scrollOutItems;


    InterstitialAd mInterstitialAd;
    private RecyclerView mRecyclerView;

    private RecyclerView.Adapter mAdapter;
    DatabaseReference databaseReference;
    AdRequest adRequest;
    /**
     * Key cursor for paging: the initial read leaves it at the fourth child's key, and each page
     * read moves it to the last key that page returned.
     */
    private String oldestPostId;
    /**
     * Latest text from the search box; setAdapter compares it with its own query to tell whether a
     * finished read is still current.
     */
    private String searchedQuery;
    /**
     * Every populateViewHolder call appends the News it binds, so a card bound again is appended
     * again.
     */
    private List<News> NewsList = new ArrayList<>();
    SpinKitView progress;


    AdView mAdView;
    /**
     * One manager serves both adapters; its reverse and stack-from-end flags are switched each
     * time the adapter is swapped.
     */
    LinearLayoutManager manager;

    /**
     * The "News" node, read by the live adapter, the paging reads and each search.
     */
    DatabaseReference Dbref;

    public NewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called, and the search box would not appear.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Recreated for each new view, so a rebuilt view starts with no search hits.
        NewsTitle = new ArrayList<>();
        NewsDesc = new ArrayList<>();
        NewsImage = new ArrayList<>();
        NewsInfo = new ArrayList<>();
        NewsUrls = new ArrayList<>();
        NewsDescHtml = new ArrayList<>();

        final View view = inflater.inflate(R.layout.fragment_news, container, false);

        progress = view.findViewById(R.id.spin_kit);
        // The spinner stays up until the first card binds or a search result arrives.
        progress.setVisibility(View.VISIBLE);


        mAdView = view.findViewById(R.id.adView);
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

        Dbref = FirebaseDatabase.getInstance().getReference("News");


        // One-time read of the first four children in key order; the loop leaves the cursor at the
        // last key seen, e.g. keys a, b, c, d give "d", three children give the third key, and an
        // empty node leaves it null.
        Dbref.limitToFirst(4).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot postsnapshot : dataSnapshot.getChildren()) {

                    oldestPostId = postsnapshot.getKey();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        // admob
        mInterstitialAd = new InterstitialAd(getContext());
        // The onAdClosed listener loads a new ad as soon as one is dismissed, so the next show has
        // one ready.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.inter));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        // admob

        mRecyclerView = view.findViewById(R.id.postList);
        mRecyclerView.setHasFixedSize(true);


        // The adapter keeps a listener on Dbref and calls populateViewHolder for each child; it
        // builds BookViewHolder from its class, which is why that holder is public static and
        // takes a single View.
        mAdapter = new FirebaseRecyclerAdapter<News, BookViewHolder>(News.class, R.layout.post_item, BookViewHolder.class, Dbref) {
            @Override
            public void populateViewHolder(BookViewHolder bookViewHolder, final News news, int position) {

                // Hidden on the first bind, meaning live data has arrived.
                progress.setVisibility(View.GONE);

                bookViewHolder.setTitle(news.getTitle());
                bookViewHolder.setImage(news.getImage(), getActivity());
                // The card shows the description as plain text via Jsoup, while the click handler
                // passes the raw HTML on to NewsContent.
                bookViewHolder.setDesc(Jsoup.parse(news.getDesc()).text());

                NewsList.add(news);

                bookViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), NewsContent.class);
                        intent.putExtra("title", news.getTitle());
                        intent.putExtra("image", news.getImage());
                        intent.putExtra("desc", news.getDesc());
                        intent.putExtra("info", news.getInfo());
                        intent.putExtra("urls", news.getUrls());
                        startActivity(intent);

                        // Counter check: once it equals the threshold, the ad shows if loaded and
                        // the counter resets to 0, then it is incremented to 1. With a threshold
                        // of 3, a showing click leaves 1, the next two leave 2 and 3, and the
                        // fourth click shows again, so one ad per three taps.
                        if (admob.mCount == admob.nbShowInterstitial) {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                            admob.mCount = 0;
                        }
                        admob.mCount++;
                    }
                });

                // Each bind replaces the scroll listener, so only one is registered.
                mRecyclerView.clearOnScrollListeners();
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // AbsListView's touch-scroll constant has the same value as RecyclerView's
                        // dragging state, so this marks the start of a user drag.
                        if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                            isScrolling = true;
                        }

                        Log.e("ShowEventInfo : ", oldestPostId + "");


                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // The sum equals the item count when the last adapter position is on
                        // screen: with 10 items, 4 visible and the first visible at position 6, 4
                        // + 6 = 10.
                        currentItems = manager.getChildCount();
                        totalItems = manager.getItemCount();
                        scrollOutItems = manager.findFirstVisibleItemPosition();


                        if (isScrolling && (currentItems + scrollOutItems == totalItems)) {

                            // Cleared before the read is issued, so the onScrolled calls that
                            // follow during the same drag do not start more reads.
                            isScrolling = false;


                            // startAt is inclusive, so each page begins with the cursor's own key:
                            // with cursor "d" and keys d to z, the page is d to m, and the cursor
                            // becomes "m", which the next page will include again.
                            Dbref.orderByKey().startAt(oldestPostId).limitToFirst(10).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    for (DataSnapshot postsnapshot : dataSnapshot.getChildren()) {
                                        oldestPostId = postsnapshot.getKey();
                                        Log.e("ShowEventInfo : ", oldestPostId + "");
                                    }


                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                        }
                    }
                });


            }
        };


        manager = new LinearLayoutManager(getActivity());
        // Reverse layout with stack-from-end places the last child of News at the top of the
        // screen, and the list opens there.
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter stops listening to the News node; the next view makes a new one.
        ((FirebaseRecyclerAdapter) mAdapter).cleanup();
    }

    /**
     * Each call builds a fresh request and starts loading the interstitial; the ad can only be
     * shown after the load completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Reads the whole News node once and filters it on the device; only the query this read was
     * started for can fill the lists.
     */
    private void setAdapter(final String searchedString) {
        Dbref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // A read that returns after the query has changed is dropped.
                if (!searchedString.equals(searchedQuery)) {
                    return;
                }
                progress.setVisibility(View.GONE);

                // All six lists are cleared together so index i keeps describing the same post in
                // each of them.
                NewsTitle.clear();
                NewsDesc.clear();
                NewsImage.clear();
                NewsDescHtml.clear();
                NewsInfo.clear();
                NewsUrls.clear();
                mRecyclerView.removeAllViews();
                int counter = 0;
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    String title, desc, image, info, urls;
                    title = snapshot.child("title").getValue(String.class);
                    desc = snapshot.child("desc").getValue(String.class);
                    image = snapshot.child("image").getValue(String.class);
                    info = snapshot.child("info").getValue(String.class);
                    urls = snapshot.child("urls").getValue(String.class);

                    // Parsed before matching so the plain text is ready for the card; matching
                    // itself runs on the raw HTML.
                    Document doc = Jsoup.parse(desc);

                    // Matching ignores case, so "Java" finds "java tips"; the title is tested
                    // first and the description only if the title fails, so a post matching both
                    // is added once.
                    if (title.toLowerCase().contains(searchedString.toLowerCase())) {
                        NewsTitle.add(title);
                        NewsDesc.add(doc.text());
                        NewsImage.add(image);
                        NewsInfo.add(info);
                        NewsUrls.add(urls);
                        NewsDescHtml.add(desc);
                        counter++;
                    } else if (desc.toLowerCase().contains(searchedString.toLowerCase())) {
                        NewsTitle.add(title);
                        NewsDesc.add(doc.text());
                        NewsImage.add(image);
                        NewsInfo.add(info);
                        NewsUrls.add(urls);
                        NewsDescHtml.add(desc);
                        counter++;
                    }

                    // Children come in key order, so the search stops after the first 15 matches
                    // by key and reads no further children.
                    if (counter == 15) {
                        break;
                    }
                }
                // Search hits are shown top-down in the order they were found, unlike the reversed
                // live list.
                manager.setStackFromEnd(false);
                manager.setReverseLayout(false);

                // The adapter holds these same list objects, so a later clear of the fragment's
                // lists also empties what it shows.
                searchAdapter = new SearchAdapter(getActivity(), NewsTitle, NewsDesc, NewsImage);
                mRecyclerView.setAdapter(searchAdapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed read only shows the database error briefly; the current list is left as
                // it is.
                Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The hint is a fixed string and the box is aligned to the end side.
        searchView.setQueryHint("أبحث عن مقال");
        searchView.setGravity(GravityCompat.END);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(GravityCompat.END);
        searchView.setLayoutParams(params);
        // Reaches into the SearchView's own view hierarchy by child index and sets that child to
        // lay out right to left.
        ViewGroup vg = (ViewGroup) searchView.getChildAt(0);
        View linearLayout = vg.getChildAt(2);
        linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        //Expand it
        searchView.setMaxWidth(Integer.MAX_VALUE);

        //Filter and set the values
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the submit action to the SearchView's default handling;
                // results already follow each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Updated before the read starts: typing "ja" then "jav" starts two reads, and
                // when the "ja" read returns, searchedQuery is already "jav", so that read is
                // dropped.
                searchedQuery = s;
                if (!s.isEmpty()) {
                    setAdapter(s);

                } else {
                    // An empty query clears the hits, restores the reversed layout and the live
                    // adapter; a search read still pending is then dropped, because searchedQuery
                    // is now empty.
                    NewsTitle.clear();
                    NewsDesc.clear();
                    NewsImage.clear();
                    NewsDescHtml.clear();
                    NewsInfo.clear();
                    NewsUrls.clear();
                    mRecyclerView.removeAllViews();
                    manager.setStackFromEnd(true);
                    manager.setReverseLayout(true);
                    mRecyclerView.setAdapter(mAdapter);

                }

                // Returning false lets the SearchView also apply its default handling to the
                // change.
                return false;
            }
        });


    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Hides the menu item with id main while this fragment's menu is in use.
        menu.findItem(R.id.main).setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each setter looks its view up by id on every call, instead of caching it in the holder.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public BookViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

        public void setTitle(String name) {
            TextView post_title = mView.findViewById(R.id.postTitle);
            post_title.setText(name);
        }

        public void setDesc(String desc) {
            TextView post_desc = mView.findViewById(R.id.postDescription);
            post_desc.setText(desc);
        }

        public void setImage(String url, Context ctx) {
            ImageView post_image = mView.findViewById(R.id.postImage);
            Glide.with(ctx).load(url).into(post_image);
        }
    }


    /**
     * Inner class, so its click handler can reach the fragment's NewsDescHtml, NewsInfo and
     * NewsUrls lists and call getContext and startActivity.
     */
    public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

        Context context;

        ArrayList<String> NewsTitle;
        ArrayList<String> NewsDesc;
        ArrayList<String> NewsImage;

        public SearchAdapter(Context context, ArrayList<String> NewsTitle, ArrayList<String> NewsDesc,
                             ArrayList<String> NewsImage) {

            this.context = context;

            this.NewsTitle = NewsTitle;
            this.NewsDesc = NewsDesc;
            this.NewsImage = NewsImage;

        }


        @Override
        public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.post_item, parent, false);
            return new SearchViewHolder(view);

        }

        @Override
        public void onBindViewHolder(SearchViewHolder holder, final int position) {
            // The card shows the plain-text description, and Glide loads the image asynchronously
            // into the holder's image view.
            holder.title.setText(NewsTitle.get(position));
            holder.desc.setText(NewsDesc.get(position));
            Glide.with(context).load(NewsImage.get(position)).into(holder.image);

            // The position is captured when the holder is bound, and the click handler reads every
            // list at that index.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), NewsContent.class);
                    intent.putExtra("title", NewsTitle.get(position));
                    intent.putExtra("image", NewsImage.get(position));
                    // These reads use the fragment's NewsDescHtml, NewsInfo and NewsUrls, which must
                    // stay aligned with the adapter's lists at the position captured at bind time.
                    intent.putExtra("desc", NewsDescHtml.get(position));
                    intent.putExtra("info", NewsInfo.get(position));
                    intent.putExtra("urls", NewsUrls.get(position));
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The title list sets the count, so the other lists must hold at least as many
            // entries.
            return NewsTitle.size();
        }

        /**
         * Looks its three views up once at creation, so binding only sets their content.
         */
        class SearchViewHolder extends RecyclerView.ViewHolder {

            TextView title, desc;
            ImageView image;
            View mView;


            public SearchViewHolder(View itemView) {
                super(itemView);

                mView = itemView;
                image = itemView.findViewById(R.id.postImage);
                title = itemView.findViewById(R.id.postTitle);
                desc = itemView.findViewById(R.id.postDescription);
            }
        }
    }
}
