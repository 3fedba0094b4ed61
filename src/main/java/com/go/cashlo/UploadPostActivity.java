/*
 * Publishes a text post. Both title and text must be non-empty after trimming. The uid, title,
 * text and stored language are then posted to UploadPost.php through Volley. The server's reply is
 * shown as a toast and the screen closes, while an error shows a toast and keeps the typed fields
 * for another try.
 */
package com.go.cashlo;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Map;

public class UploadPostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_post);

        final EditText title_edit = findViewById(R.id.title_edit);
        final EditText text_edit = findViewById(R.id.text_edit);
        findViewById(R.id.post_btn).setOnClickListener(v -> {
            final String title = title_edit.getText().toString().trim();
            final String text = text_edit.getText().toString().trim();
            // If either field is empty, the user is prompted and nothing is sent.
            if (title.isEmpty() || text.isEmpty()) {
                Toast.makeText(this, "Enter a title and text", Toast.LENGTH_SHORT).show();
                return;
            }
            StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/App/UserInfo/UploadPost.php",
                    response -> {
                        // The server's reply text is shown exactly as received.
                        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
                        finish();
                    }, error -> Toast.makeText(this, "" + error.getMessage(), Toast.LENGTH_SHORT).show()) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    // The uid is read when Volley builds the body, so a user must be signed in at
                    // that moment.
                    map.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                    map.put("title", title);
                    map.put("text", text);
                    // This is the same language preference the news list reads, defaulting to
                    // "English", so a post is tagged with the current reading language.
                    map.put("language", getSharedPreferences("ROZCASH_LANGUAGE_PREF", MODE_PRIVATE).getString("LANGUAGE", "English"));
                    return map;
                }
            };
            Volley.newRequestQueue(this).add(request);
        });
    }
}
