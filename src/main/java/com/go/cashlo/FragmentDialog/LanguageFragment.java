/*
 * Shows a language picker in a dialog and saves the chosen language for the rest of the app. When
 * the view is created, it reads the saved language from the "ROZCASH_LANGUAGE_PREF" preferences
 * file under the key "LANGUAGE", highlights the matching row and sets the header text in that
 * language. Each of the six buttons repaints every row so only its own row is highlighted, then
 * saves its language name. It then finishes the host activity and starts HomeActivity. The saved
 * names must match, letter for letter, the strings that onCreateView compares against, or the next
 * opening highlights nothing.
 */
package com.go.cashlo.FragmentDialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.go.cashlo.HomeActivity;
import com.go.cashlo.R;

/**
 * The only state shared between onCreateView and the six click listeners is the views bound here
 * and the editor created in onCreateView; nothing is kept beyond the lifetime of the view.
 */
public class LanguageFragment extends DialogFragment {

    /**
     * One button per language; clicking one is the only path in this dialog that changes the saved
     * language.
     */
    private Button eng_btn, hi_btn, marathi_btn,telugu_btn, tamil_btn, malayalam_btn;
    /**
     * textView is the header whose text is swapped into the selected language; each of the other
     * six holds the label of one row and turns white when that row is selected.
     */
    private TextView textView,eng_tv,hi_tv,marathi_tv,
            telugu_tv,  tamil_tv,  malayalam_tv;
    /**
     * The row containers; the selected one gets the selected_lang_bg background and the other five
     * get ring.
     */
    private RelativeLayout eng_layout,hi_layout,marathi_layout,
            malayalam_layout, telugu_layout, tamil_layout;
    /**
     * Opens the same preferences file as the local sharedPref below; its editor is what the
     * listeners write through.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Holds the language read once when the view is created; the listeners do not update it,
     * because the activity is finished right after a choice.
     */
    private String LANGUAGE;

    public LanguageFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the dialog's view in three steps: bind the views, paint the saved selection, then
     * attach one listener per language. The painting step must come after binding, because it uses
     * the fields filled in by findViewById.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_language, container, false);

        // This opens the same file as the editor created below. The file name and the "LANGUAGE"
        // key must match wherever the language is read elsewhere.
        SharedPreferences sharedPref = getContext().getSharedPreferences("ROZCASH_LANGUAGE_PREF", Context.MODE_PRIVATE);
        // If the key has never been written, for example on first launch, this yields "English",
        // so the English row starts highlighted.
        LANGUAGE= sharedPref.getString("LANGUAGE", "English");

        // The ids looked up here and below must exist in fragment_language, or the fields stay
        // null and the first setBackgroundResource or setOnClickListener call throws.
        textView = view.findViewById(R.id.text_view);

        eng_btn = view.findViewById(R.id.eng_btn);
        eng_tv = view.findViewById(R.id.eng_tv);
        eng_layout = view.findViewById(R.id.eng_layout);

        hi_btn = view.findViewById(R.id.hindi_btn);
        hi_layout = view.findViewById(R.id.hindi_layout);
        hi_tv = view.findViewById(R.id.hindi_tv);


        marathi_btn = view.findViewById(R.id.marathi_btn);
        marathi_layout = view.findViewById(R.id.marathi_layout);
        marathi_tv = view.findViewById(R.id.marathi_tv);


        telugu_btn = view.findViewById(R.id.btn_telugu);
        telugu_tv = view.findViewById(R.id.telugu_tv);
        telugu_layout = view.findViewById(R.id.telugu_layout);


        tamil_btn = view.findViewById(R.id.tamil_btn);
        tamil_tv = view.findViewById(R.id.tamil_tv);
        tamil_layout = view.findViewById(R.id.tamil_layout);


        malayalam_btn = view.findViewById(R.id.malayalam_btn);
        malayalam_tv = view.findViewById(R.id.malayam_tv);
        malayalam_layout = view.findViewById(R.id.malayalam_layout);



        sharedPreferences = getContext().getSharedPreferences("ROZCASH_LANGUAGE_PREF", Context.MODE_PRIVATE);
        // One editor is created here and captured by all six anonymous listeners, which is why it
        // is final; each click puts a value and applies it.
        final SharedPreferences.Editor myEdit = sharedPreferences.edit();


        // A stored value that matches none of the six names falls through every branch. No row is
        // highlighted then, and the header keeps whatever text the layout gives it.
        if (LANGUAGE != null) {

            // Each branch sets the backgrounds of all six rows, but turns only the chosen label
            // white; the other labels keep their colours from the freshly inflated layout, so they
            // need no reset here.
            if (LANGUAGE.equals("English")) {
                textView.setText("-- Choose your preferred Language --");
                eng_layout.setBackgroundResource(R.drawable.selected_lang_bg);
                hi_layout.setBackgroundResource(R.drawable.ring);
                marathi_layout.setBackgroundResource(R.drawable.ring);
                telugu_layout.setBackgroundResource(R.drawable.ring);
                tamil_layout.setBackgroundResource(R.drawable.ring);
                malayalam_layout.setBackgroundResource(R.drawable.ring);

                // White text stands on the selected_lang_bg background of the chosen row.
                eng_tv.setTextColor(Color.WHITE);

            } else if (LANGUAGE.equals("Hindi")) {
                textView.setText("-- अपनी पसंदीदा भाषा चुनें --");
                eng_layout.setBackgroundResource(R.drawable.ring);
                hi_layout.setBackgroundResource(R.drawable.selected_lang_bg);
                marathi_layout.setBackgroundResource(R.drawable.ring);
                telugu_layout.setBackgroundResource(R.drawable.ring);
                tamil_layout.setBackgroundResource(R.drawable.ring);
                malayalam_layout.setBackgroundResource(R.drawable.ring);
                hi_tv.setTextColor(Color.WHITE);

            } else if (LANGUAGE.equals("Marathi")) {
                textView.setText("-- आपली पसंतीची भाषा निवडा --");
                eng_layout.setBackgroundResource(R.drawable.ring);
                hi_layout.setBackgroundResource(R.drawable.ring);
                marathi_layout.setBackgroundResource(R.drawable.selected_lang_bg);
                telugu_layout.setBackgroundResource(R.drawable.ring);
                tamil_layout.setBackgroundResource(R.drawable.ring);
                malayalam_layout.setBackgroundResource(R.drawable.ring);
                marathi_tv.setTextColor(Color.WHITE);


            } else if (LANGUAGE.equals("Telugu")) {
                textView.setText("-- మీకు ఇష్టమైన భాషను ఎంచుకోండి --");
                eng_layout.setBackgroundResource(R.drawable.ring);
                hi_layout.setBackgroundResource(R.drawable.ring);
                marathi_layout.setBackgroundResource(R.drawable.ring);
                telugu_layout.setBackgroundResource(R.drawable.selected_lang_bg);
                tamil_layout.setBackgroundResource(R.drawable.ring);
                malayalam_layout.setBackgroundResource(R.drawable.ring);
                telugu_tv.setTextColor(Color.WHITE);


            } else if (LANGUAGE.equals("Tamil")) {
                textView.setText("-- உங்களுக்கு விருப்பமான மொழியைத் தேர்வுசெய்க --");
                eng_layout.setBackgroundResource(R.drawable.ring);
                hi_layout.setBackgroundResource(R.drawable.ring);
                marathi_layout.setBackgroundResource(R.drawable.ring);
                telugu_layout.setBackgroundResource(R.drawable.ring);
                tamil_layout.setBackgroundResource(R.drawable.selected_lang_bg);
                malayalam_layout.setBackgroundResource(R.drawable.ring);
                tamil_tv.setTextColor(Color.WHITE);


            } else if (LANGUAGE.equals("Malayalam")) {
                textView.setText("-- നിങ്ങൾ തിരഞ്ഞെടുത്ത ഭാഷ തിരഞ്ഞെടുക്കുക --");
                eng_layout.setBackgroundResource(R.drawable.ring);
                hi_layout.setBackgroundResource(R.drawable.ring);
                marathi_layout.setBackgroundResource(R.drawable.ring);
                telugu_layout.setBackgroundResource(R.drawable.ring);
                tamil_layout.setBackgroundResource(R.drawable.ring);
                malayalam_layout.setBackgroundResource(R.drawable.selected_lang_bg);
                malayalam_tv.setTextColor(Color.WHITE);

            }

        }



        // Each listener repeats the same steps for its own language: header text, backgrounds,
        // text colours, save, restart. Unlike the initial paint, it resets the other five labels
        // to black, since an earlier selection could have turned one of them white.
        eng_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textView.setText("-- Choose your preferred Language --");
                eng_layout.setBackgroundResource(R.drawable.selected_lang_bg);
                hi_layout.setBackgroundResource(R.drawable.ring);
                marathi_layout.setBackgroundResource(R.drawable.ring);
                telugu_layout.setBackgroundResource(R.drawable.ring);
                tamil_layout.setBackgroundResource(R.drawable.ring);
                malayalam_layout.setBackgroundResource(R.drawable.ring);

                eng_tv.setTextColor(Color.WHITE);
                hi_tv.setTextColor(Color.BLACK);
                marathi_tv.setTextColor(Color.BLACK);
                telugu_tv.setTextColor(Color.BLACK);
                tamil_tv.setTextColor(Color.BLACK);
                malayalam_tv.setTextColor(Color.BLACK);

                // Writes the exact string that the "English" branch above compares against;
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                myEdit.putString("LANGUAGE", "English");
                myEdit.apply();
                // finish() only schedules the end of the activity, so getContext() still returns
                // it on the next line and startActivity can launch HomeActivity as a new screen.
                getActivity().finish();
                startActivity(new Intent(getContext(), HomeActivity.class));
            }
        });

        // Hindi: for example, after this click the stored value is "Hindi", so the next time the
        // dialog opens, the Hindi branch above highlights hi_layout.
        hi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textView.setText("-- अपनी पसंदीदा भाषा चुनें --");
                eng_layout.setBackgroundResource(R.drawable.ring);
                hi_layout.setBackgroundResource(R.drawable.selected_lang_bg);
                marathi_layout.setBackgroundResource(R.drawable.ring);
                telugu_layout.setBackgroundResource(R.drawable.ring);
                tamil_layout.setBackgroundResource(R.drawable.ring);
                malayalam_layout.setBackgroundResource(R.drawable.ring);

                eng_tv.setTextColor(Color.BLACK);
                hi_tv.setTextColor(Color.WHITE);
                marathi_tv.setTextColor(Color.BLACK);
                telugu_tv.setTextColor(Color.BLACK);
                tamil_tv.setTextColor(Color.BLACK);
                malayalam_tv.setTextColor(Color.BLACK);

                // Must stay spelled "Hindi" to match the check in onCreateView.
                myEdit.putString("LANGUAGE", "Hindi");
                myEdit.apply();
                getActivity().finish();
                startActivity(new Intent(getContext(), HomeActivity.class));
            }
        });

        // Marathi: same steps as the English listener, with marathi_layout highlighted and
        // marathi_tv white.
        marathi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textView.setText("-- आपली पसंतीची भाषा निवडा --");
                eng_layout.setBackgroundResource(R.drawable.ring);
                hi_layout.setBackgroundResource(R.drawable.ring);
                marathi_layout.setBackgroundResource(R.drawable.selected_lang_bg);
                telugu_layout.setBackgroundResource(R.drawable.ring);
                tamil_layout.setBackgroundResource(R.drawable.ring);
                malayalam_layout.setBackgroundResource(R.drawable.ring);

                eng_tv.setTextColor(Color.BLACK);
                hi_tv.setTextColor(Color.BLACK);
                marathi_tv.setTextColor(Color.WHITE);
                telugu_tv.setTextColor(Color.BLACK);
                tamil_tv.setTextColor(Color.BLACK);
                malayalam_tv.setTextColor(Color.BLACK);

                // Saved value "Marathi" is what the Marathi branch above tests for.
                myEdit.putString("LANGUAGE", "Marathi");
                myEdit.apply();
                getActivity().finish();
                startActivity(new Intent(getContext(), HomeActivity.class));
            }
        });

        // Telugu: same steps, with telugu_layout highlighted; note that its button id is
        // btn_telugu, not following the other ids' pattern.
        telugu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textView.setText("-- మీకు ఇష్టమైన భాషను ఎంచుకోండి --");
                eng_layout.setBackgroundResource(R.drawable.ring);
                hi_layout.setBackgroundResource(R.drawable.ring);
                marathi_layout.setBackgroundResource(R.drawable.ring);
                telugu_layout.setBackgroundResource(R.drawable.selected_lang_bg);
                tamil_layout.setBackgroundResource(R.drawable.ring);
                malayalam_layout.setBackgroundResource(R.drawable.ring);

                eng_tv.setTextColor(Color.BLACK);
                hi_tv.setTextColor(Color.BLACK);
                marathi_tv.setTextColor(Color.BLACK);
                telugu_tv.setTextColor(Color.WHITE);
                tamil_tv.setTextColor(Color.BLACK);
                malayalam_tv.setTextColor(Color.BLACK);

                // Saved value "Telugu" matches the Telugu branch above.
                myEdit.putString("LANGUAGE", "Telugu");
                myEdit.apply();
                getActivity().finish();
                startActivity(new Intent(getContext(), HomeActivity.class));
            }
        });

        // Tamil: same steps, with tamil_layout highlighted and tamil_tv white.
        tamil_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textView.setText("-- உங்களுக்கு விருப்பமான மொழியைத் தேர்வுசெய்க --");
                eng_layout.setBackgroundResource(R.drawable.ring);
                hi_layout.setBackgroundResource(R.drawable.ring);
                marathi_layout.setBackgroundResource(R.drawable.ring);
                telugu_layout.setBackgroundResource(R.drawable.ring);
                tamil_layout.setBackgroundResource(R.drawable.selected_lang_bg);
                malayalam_layout.setBackgroundResource(R.drawable.ring);

                eng_tv.setTextColor(Color.BLACK);
                hi_tv.setTextColor(Color.BLACK);
                marathi_tv.setTextColor(Color.BLACK);
                telugu_tv.setTextColor(Color.BLACK);
                tamil_tv.setTextColor(Color.WHITE);
                malayalam_tv.setTextColor(Color.BLACK);

                // Saved value "Tamil" matches the Tamil branch above.
                myEdit.putString("LANGUAGE", "Tamil");
                myEdit.apply();
                getActivity().finish();
                startActivity(new Intent(getContext(), HomeActivity.class));
            }
        });

        // Malayalam: same steps, with malayalam_layout highlighted; its label was bound from the
        // id malayam_tv.
        malayalam_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textView.setText("-- നിങ്ങൾ തിരഞ്ഞെടുത്ത ഭാഷ തിരഞ്ഞെടുക്കുക --");
                eng_layout.setBackgroundResource(R.drawable.ring);
                hi_layout.setBackgroundResource(R.drawable.ring);
                marathi_layout.setBackgroundResource(R.drawable.ring);
                telugu_layout.setBackgroundResource(R.drawable.ring);
                tamil_layout.setBackgroundResource(R.drawable.ring);
                malayalam_layout.setBackgroundResource(R.drawable.selected_lang_bg);

                eng_tv.setTextColor(Color.BLACK);
                hi_tv.setTextColor(Color.BLACK);
                marathi_tv.setTextColor(Color.BLACK);
                telugu_tv.setTextColor(Color.BLACK);
                tamil_tv.setTextColor(Color.BLACK);
                malayalam_tv.setTextColor(Color.WHITE);

                // Saved value "Malayalam" matches the Malayalam branch above.
                myEdit.putString("LANGUAGE", "Malayalam");
                myEdit.apply();
                getActivity().finish();
                startActivity(new Intent(getContext(), HomeActivity.class));
            }
        });

        // The DialogFragment shows this view as the dialog's content; listeners fire only after it
        // is on screen.
        return view;
    }
}
