/*
 * Builds the home screen of tabbed news categories and wires its buttons to the search,
 * notification and invite screens. onCreateView reads the saved language preference and picks one
 * of the label arrays into the shared static TAB_LANGUAGE. ViewPagerAdapter then reads
 * TAB_LANGUAGE for both the page count and the tab titles. Each page is a TopFragment whose
 * "Category" argument is chosen by the page position, so the label arrays and the category keys
 * must stay in the same order.
 */
package com.go.cashlo.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.go.cashlo.FragmentDialog.LanguageFragment;
import com.go.cashlo.NewsFragment.TopFragment;
import com.go.cashlo.NotificationActivity;
import com.go.cashlo.R;
import com.go.cashlo.RedeemActivity;
import com.go.cashlo.SearchActivity;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.kekstudio.dachshundtablayout.indicators.DachshundIndicator;

public class HomeFragment extends Fragment {

    /**
     * Static, so it is shared by every HomeFragment instance and keeps its last value across
     * recreations. It starts as an empty array, and the adapter's page count stays zero until
     * onCreateView assigns one of the label arrays.
     */
    private static String[] TAB_LANGUAGE = {};
    /**
     * Every label array holds 11 entries in the same category order. An index i names the page
     * whose category key is chosen in getItem at position i.
     */
    private static final String[] ENGLISH = new String[] {"For U", "Entertainment", "Business", "Cricket", "India", "Life Style", "Politics", "Sports", "Technology", "World", "Education"};
    private static final String[] HINDI = new String[] {"आपके लिए", "मनोरंजन", "कारोबार", "क्रिकेट", "इंडिया", "लाइफ स्टाइल", "राजनीती", "खेल", "तकनिकी", "दुनिया", "शिक्षा"};
    private static final String[] MARATHI = new String[] {"तुझ्यासाठी", "मनोरंजन", "व्यवसाय", "क्रिकेट", "इंडिया", "जीवनशैली", "राजकारण", "खेळ", "तंत्रज्ञान", "जग", "शिक्षण"};
    private static final String[] TELUGU = new String[] {"మీ కోసం", "వినోదం", "వ్యాపారం", "క్రికెట్", "భారతదేశం", "జీవన శైలి", "రాజకీయ", "క్రీడలు", "టెక్నాలజీ", "ప్రపంచం", "విద్య"};
    private static final String[] TAMIL = new String[] {"\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0b95",
            "\u0baa\u0bc6\u0bbe\u0bb4\u0bc1\u0ba4\u0bc1\u0baa\u0bc7\u0bbe\u0b95\u0bcd\u0b95\u0bc1",
            "\u0bb5\u0ba3\u0bbf\u0b95", "\u0b95\u0bbf\u0bb0\u0bbf\u0b95\u0bcd\u0b95\u0bc6\u0b9f\u0bcd",
            "\u0b87\u0ba8\u0bcd\u0ba4\u0bbf\u0baf\u0bbe", "\u0bb5\u0bbe\u0bb4\u0bcd\u0b95\u0bcd\u0b95\u0bc8",
            "\u0b85\u0bb0\u0b9a\u0bbf\u0baf\u0bb2\u0bcd",
            "\u0bb5\u0bbf\u0bb3\u0bc8\u0baf\u0bbe\u0b9f\u0bcd\u0b9f\u0bc1",
            "\u0ba4\u0bc6\u0bbe\u0bb4\u0bbf\u0bb2\u0bcd\u0ba8\u0bc1\u0b9f\u0bcd\u0baa\u0bae\u0bcd",
            "\u0b89\u0bb2\u0b95\u0bae\u0bcd", "\u0b95\u0bb2\u0bcd\u0bb5\u0bbf"};
    private static final String[] MALAYALAM = new String[] {"\u0d28\u0d3f\u0d28\u0d15\u0d4d\u0d15\u0d4d \u0d35\u0d47\u0d23\u0d4d\u0d1f\u0d3f",
            "\u0d35\u0d3f\u0d28\u0d4b\u0d26\u0d02", "\u0d2c\u0d3f\u0d38\u0d3f\u0d28\u0d38\u0d4d\u0d38\u0d4d",
            "\u0d15\u0d4d\u0d30\u0d3f\u0d15\u0d4d\u0d15\u0d31\u0d4d\u0d31\u0d4d",
            "\u0d07\u0d28\u0d4d\u0d24\u0d4d\u0d2f", "\u0d1c\u0d40\u0d35\u0d3f\u0d24\u0d36\u0d48\u0d32\u0d3f",
            "\u0d30\u0d3e\u0d37\u0d4d\u0d1f\u0d4d\u0d30\u0d40\u0d2f\u0d02", "\u0d15\u0d33\u0d3f",
            "\u0d38\u0d3e\u0d19\u0d4d\u0d15\u0d47\u0d24\u0d3f\u0d15\u0d35\u0d3f\u0d26\u0d4d\u0d2f",
            "\u0d32\u0d47\u0d3e\u0d15\u0d02",
            "\u0d35\u0d3f\u0d26\u0d4d\u0d2f\u0d3e\u0d2d\u0d4d\u0d2f\u0d3e\u0d38\u0d02"};

    private ViewPager viewPager;
    private DachshundTabLayout tabLayout;

    private ImageButton invite_btn, notification_btn;
    private TextView search_text;

    private SharedPreferences sharedPreferences;
    private String LANGUAGE;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // This preference handle is stored but is not read anywhere else in this class.
        sharedPreferences = getContext().getSharedPreferences("ROZCASH_LANGUAGE_PREF", Context.MODE_PRIVATE);

        // The language is read with a default of "English", so a missing key selects the English
        // labels.
        LANGUAGE = getContext().getSharedPreferences("ROZCASH_LANGUAGE_PREF", Context.MODE_PRIVATE).getString("LANGUAGE", "English");

        // Matching uses exact, case-sensitive equals. A stored value that matches none of the
        // branches leaves TAB_LANGUAGE at its previous value, which on first use is the empty
        // array, giving no tabs.
        if(LANGUAGE.equals("English")){
            TAB_LANGUAGE = ENGLISH;
        }
        else if(LANGUAGE.equals("Hindi")){
            TAB_LANGUAGE = HINDI;
        }
        else if(LANGUAGE.equals("Marathi")){
            TAB_LANGUAGE = MARATHI;
        }
        else if(LANGUAGE.equals("Telugu")){
            TAB_LANGUAGE = TELUGU;
        }
        else if(LANGUAGE.equals("Tamil")){
            TAB_LANGUAGE = TAMIL;
        }
        else if(LANGUAGE.equals("Malayalam")){
            TAB_LANGUAGE = MALAYALAM;
        }

        viewPager = view.findViewById(R.id.viewpager);
        // TAB_LANGUAGE must already be set before this call, because the adapter takes its count
        // and titles from it.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));

        // ViewPager treats a limit below 1 as its default of one page on each side, so
        // neighbouring pages are still created.
        viewPager.setOffscreenPageLimit(0);

        tabLayout = view.findViewById(R.id.tab_layout);
        // Tab labels come from the adapter's getPageTitle, so tabs are linked only after the
        // adapter is attached.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setAnimatedIndicator(new DachshundIndicator(tabLayout));

        search_text = view.findViewById(R.id.search_text);
        search_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }
        });

        notification_btn = view.findViewById(R.id.notification_btn);
        notification_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), NotificationActivity.class));
            }
        });

        invite_btn = view.findViewById(R.id.invite_btn);
        invite_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RedeemActivity.class);
                // RedeemActivity receives the page to load through the "url" extra.
                intent.putExtra("url", "https://app.example/HtmlFiles/invite_activity.php");
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Shows the language picker as a dialog on the parent fragment manager, tagged "MyFragment".
     */
    private void showDialog(){
        FragmentManager fm = getFragmentManager();
        LanguageFragment languageFragment = new LanguageFragment();
        languageFragment.show(fm, "MyFragment");
    }

    /**
     * Inner (non-static) class, so getCount and getPageTitle read the outer class's static
     * TAB_LANGUAGE at call time rather than a copy.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * This constructor passes only the manager, and it is the one onCreateView uses.
         */
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Lets a caller choose the FragmentPagerAdapter behavior flag.
         */
        public ViewPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A new TopFragment is created on each call. FragmentPagerAdapter calls getItem only
            // when no fragment for that position already exists in the child manager.
            TopFragment topFragment = new TopFragment();

            // Shifting to 1-based numbering lets each branch match the tab's place in the label
            // arrays. For example, position 0 becomes 1 and gets an empty category for the first
            // tab, and position 5 becomes 6 and gets "LifeStyle".
            position = position+1;
            Bundle bundle;
            if(position == 1){
                bundle = new Bundle();
                // An empty category is passed for the first tab, which has no specific category
                // key.
                bundle.putString("Category", "");
                topFragment.setArguments(bundle);
            }
            else if (position == 2){
                bundle = new Bundle();
                bundle.putString("Category", "Entertainment");
                topFragment.setArguments(bundle);
            }
            else if (position == 3){
                bundle = new Bundle();
                bundle.putString("Category", "Business");
                topFragment.setArguments(bundle);
            }
            else if (position == 4){
                bundle = new Bundle();
                bundle.putString("Category", "Cricket");
                topFragment.setArguments(bundle);
            }
            else if (position == 5){
                bundle = new Bundle();
                bundle.putString("Category", "India");
                topFragment.setArguments(bundle);
            }
            else if (position == 6){
                bundle = new Bundle();
                // These key strings differ from the English labels ("LifeStyle" against "Life
                // Style", "Political" against "Politics"). The keys passed here are separate from
                // the displayed labels.
                bundle.putString("Category", "LifeStyle");
                topFragment.setArguments(bundle);
            }
            else if (position == 7){
                bundle = new Bundle();
                bundle.putString("Category", "Political");
                topFragment.setArguments(bundle);
            }
            else if (position == 8){
                bundle = new Bundle();
                bundle.putString("Category", "Sports");
                topFragment.setArguments(bundle);
            }
            else if (position == 9){
                bundle = new Bundle();
                bundle.putString("Category", "Technology");
                topFragment.setArguments(bundle);
            }
            else if (position == 10){
                bundle = new Bundle();
                bundle.putString("Category", "World");
                topFragment.setArguments(bundle);
            }
            else if (position == 11){
                bundle = new Bundle();
                bundle.putString("Category", "Education");
                topFragment.setArguments(bundle);
            }

            // A position outside 0 to 10 matches no branch and returns a TopFragment with no
            // arguments set.
            return topFragment;
        }

        @Override
        public int getCount() {
            // The count is 11 for any recognised language and 0 while TAB_LANGUAGE is still the
            // empty array.
            return TAB_LANGUAGE.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The index comes straight from the pager and is expected to stay within 0 to
            // getCount() minus 1.
            return TAB_LANGUAGE[position];
        }
    }
}
