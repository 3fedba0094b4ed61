/*
 * Shows one user's profile: name, post, follower and following counts, and picture. The uid from
 * the intent is posted to UserProfile.php, and the reply is parsed as a JSON object whose fields
 * fill the views. The views are held in final locals so the asynchronous callback can fill them.
 */
package com.go.cashlo;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        final CircleImageView user_dp = findViewById(R.id.user_dp);
        final TextView user_name = findViewById(R.id.USER_NAME);
        final TextView user_post = findViewById(R.id.user_post);
        final TextView user_follower = findViewById(R.id.user_follower);
        final TextView user_following = findViewById(R.id.user_following);
        final String uid = getIntent().getStringExtra("uid");

        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/App/UserInfo/UserProfile.php",
                response -> {
                    try {
                        // getString throws JSONException when a key is missing or the reply is not
                        // an object, which shows "User not found". Views set before the failing
                        // key keep their new text; for example, a reply with a name but no "posts"
                        // shows the name and then the toast.
                        JSONObject object = new JSONObject(response);
                        user_name.setText(object.getString("name"));
                        // The counts are shown as text, because Android's JSONObject.getString
                        // also returns numbers as strings.
                        user_post.setText(object.getString("posts"));
                        user_follower.setText(object.getString("followers"));
                        user_following.setText(object.getString("following"));
                        String image = object.getString("image");
                        // Image failures are ignored and the loading drawable stays in place.
                        try {
                            Picasso.with(this)
                                    .load(image)
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.loading)
                                    .into(user_dp);
                        } catch (Exception ignored) {
                        }
                    } catch (JSONException e) {
                        Toast.makeText(this, "User not found", Toast.LENGTH_SHORT).show();
                    }
                }, error -> Toast.makeText(this, "" + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The uid is sent as a form field of the POST body.
                map.put("uid", uid);
                return map;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
