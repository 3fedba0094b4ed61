/*
 * Offers a language picker dialog and sign-out. Sign-out ends the Firebase session, starts
 * HomeActivity and finishes this screen, so the back key does not return to settings.
 */
package com.go.cashlo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.go.cashlo.FragmentDialog.LanguageFragment;
import com.google.firebase.auth.FirebaseAuth;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The dialog is shown under the tag "MyFragment" in the support fragment manager.
        findViewById(R.id.LANGUAGE_BTN).setOnClickListener(v -> new LanguageFragment().show(getSupportFragmentManager(), "MyFragment"));
        findViewById(R.id.sign_out_btn).setOnClickListener(v -> {
            FirebaseAuth.getInstance().signOut();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        });
    }
}
