/*
 * Registers a new user by name. Once the trimmed name is non-empty, it signs in anonymously with
 * Firebase and posts the uid and name to Signup.php with Volley. Any reply opens HomeActivity and
 * closes this screen, while a Volley error shows a toast and keeps the screen open.
 */
package com.go.cashlo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.Map;

public class SignupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        final EditText name_edit = findViewById(R.id.name_edit);
        findViewById(R.id.signup_btn).setOnClickListener(v -> {
            final String name = name_edit.getText().toString().trim();
            // A name of only spaces, such as "   ", trims to empty, so the user is prompted and no
            // request is sent.
            if (name.isEmpty()) {
                Toast.makeText(this, "Enter your name", Toast.LENGTH_SHORT).show();
                return;
            }
            // The user is captured here because Volley calls getParams later, when it builds the
            // request body.
            final FirebaseUser user = FirebaseAuth.getInstance().signInAnonymously();
            StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/App/UserInfo/Signup.php",
                    response -> {
                        // The reply body is not inspected; any successful response counts as a
                        // completed sign-up.
                        startActivity(new Intent(this, HomeActivity.class));
                        finish();
                    }, error -> Toast.makeText(this, "" + error.getMessage(), Toast.LENGTH_SHORT).show()) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley sends this map as a form-encoded POST body.
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", user.getUid());
                    map.put("name", name);
                    return map;
                }
            };
            // Each tap creates a new request queue.
            Volley.newRequestQueue(this).add(request);
        });
    }
}
