/*
 * Lets the user change their name and bio, then sends them to the server through Retrofit. The
 * name field is filled from preferences. On save, a UserEditProfile is built from the stored id
 * and image plus the trimmed fields and posted to UserInfo/EditProfile.php through ApiClient's
 * shared Retrofit. A successful reply shows the server's message and closes the screen, while a
 * network failure shows the error and leaves the screen open.
 */
package com.go.cashlo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.go.cashlo.Model.UserEditProfile;
import com.go.cashlo.api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class EditProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // Profile values live in the same preferences file as the language setting; a missing key
        // reads as "".
        final SharedPreferences preferences = getSharedPreferences("ROZCASH_LANGUAGE_PREF", MODE_PRIVATE);
        final EditText name_edit = findViewById(R.id.name_edit);
        final EditText bio_edit = findViewById(R.id.bio_edit);
        // Only the name is prefilled; the bio field starts empty.
        name_edit.setText(preferences.getString("name", ""));

        findViewById(R.id.save_btn).setOnClickListener(v -> {
            // All values are read at tap time, so edits made after the screen opened are the ones
            // sent.
            UserEditProfile profile = new UserEditProfile(preferences.getString("id", ""), name_edit.getText().toString().trim(),
                    bio_edit.getText().toString().trim(), preferences.getString("image", ""), null);
            ApiClient.getRetrofit().create(APIService.class).editProfile(profile).enqueue(new Callback<UserEditProfile>() {
                @Override
                public void onResponse(Call<UserEditProfile> call, Response<UserEditProfile> response) {
                    // A non-successful HTTP reply does nothing visible and the screen stays open.
                    if (response.isSuccessful()) {
                        Toast.makeText(EditProfileActivity.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<UserEditProfile> call, Throwable t) {
                    // Concatenating with "" produces a string even when the throwable has no
                    // message.
                    Toast.makeText(EditProfileActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    //Retrofit Api Connect
    public interface APIService {
        /**
         * Retrofit resolves this path against ApiClient's base address, and Gson converts the body
         * in both directions.
         */
        @POST("UserInfo/EditProfile.php")
        Call<UserEditProfile> editProfile(@Body UserEditProfile profile);
    }
}
