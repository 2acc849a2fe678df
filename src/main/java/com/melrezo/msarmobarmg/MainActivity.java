/*
 * Launcher screen that puts a NewsFragment into its container on a first start and inflates the
 * main options menu.
 */
package com.melrezo.msarmobarmg;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.melrezo.msarmobarmg.News.NewsFragment;

/**
 * The launcher activity: it shows the news list. MessagingService's notifications open it too.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A saved state means the fragment manager has already restored the fragment, so adding
        // another here would show two news lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new NewsFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
