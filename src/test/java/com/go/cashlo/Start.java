package com.go.cashlo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start here, where Robolectric is its host: starts the backend stand-in on its sample
 * data, launches the launcher activity and prints what the Home screen shows. Run it with the
 * README's start command.
 */
public class Start extends AppHarness {

    @Test
    public void start() throws Exception {
        if (System.getProperty("firebase.database.file") == null) {
            System.setProperty("firebase.database.file", "stubs/firebase-database.json");
        }
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        RecyclerView news = activity.findViewById(R.id.top_recycler);
        waitFor(() -> news.getChildCount() > 0);

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        StringBuilder screen = new StringBuilder("Home tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            screen.append(i == 0 ? " " : " | ").append(tabs.getTabAt(i).getText());
        }
        screen.append("\nNews (").append(tabs.getTabAt(0).getText()).append("):");
        for (int i = 0; i < news.getChildCount(); i++) {
            screen.append("\n  ").append(texts(news.getChildAt(i)));
        }
        if (activity.getSupportFragmentManager().findFragmentByTag("MyFragment") != null) {
            screen.append("\nOver it: the language dialog");
        }
        System.out.println(screen);
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            texts.append(texts.length() > 0 && !text.isEmpty() ? " - " : "").append(text);
        }
        return texts.toString();
    }
}
