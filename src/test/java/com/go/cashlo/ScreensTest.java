package com.go.cashlo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppHarness {

    private static <T extends AppCompatActivity> T open(Class<T> screen, String key, String value) {
        return Robolectric.buildActivity(screen, new Intent(context(), screen).putExtra(key, value)).setup().get();
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(AppCompatActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private JsonObject user(String name) {
        for (JsonElement user : backend.data().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("name").getAsString().equals(name)) return user.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void openPostShowsTheTitleAndPageAndBackWalksThePage() {
        OpenPostActivity activity = Robolectric.buildActivity(OpenPostActivity.class, new Intent(context(), OpenPostActivity.class)
                .putExtra("id", "https://earnapp.example/EarnApp/view_post.php?id=12&cate=Business").putExtra("name", "Business story 12"))
                .setup().get();
        WebView page = activity.findViewById(R.id.webView);
        assertEquals("Business story 12", text(activity, R.id.title));
        assertEquals("https://earnapp.example/EarnApp/view_post.php?id=12&cate=Business", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        shadowOf(page).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        WebView byId = Robolectric.buildActivity(OpenPostActivity.class, new Intent(context(), OpenPostActivity.class)
                .putExtra("id", "12").putExtra("category", "Business")).setup().get().findViewById(R.id.webView);
        assertEquals("https://earnapp.example/EarnApp/view_post.php?id=12&cate=Business", shadowOf(byId).getLastLoadedUrl());
    }

    @Test
    public void userInfoShowsThatUser() throws Exception {
        user("Ravi").addProperty("image", "");
        UserInfoActivity activity = open(UserInfoActivity.class, "uid", "u2");
        waitFor(() -> text(activity, R.id.USER_NAME).equals("Ravi"));
        assertEquals("2", text(activity, R.id.user_post));
        assertEquals("1", text(activity, R.id.user_follower));
        assertEquals("1", text(activity, R.id.user_following));
    }

    @Test
    public void userInfoOfAnUnknownUserSaysSo() throws Exception {
        open(UserInfoActivity.class, "uid", "ghost");
        waitFor(() -> "User not found".equals(lastToast()));
    }

    @Test
    public void signupRegistersTheNewUserWhomProfileThenShows() throws Exception {
        SignupActivity activity = Robolectric.setupActivity(SignupActivity.class);
        activity.findViewById(R.id.signup_btn).performClick();
        assertEquals("Enter your name", lastToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        type(activity, R.id.name_edit, "Kiran");
        activity.findViewById(R.id.signup_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), user("Kiran").get("uid").getAsString());
        assertEquals("104", user("Kiran").get("id").getAsString());

        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        waitFor(() -> text(home, R.id.USER_NAME).equals("Kiran"));
        assertTrue(shown(home.findViewById(R.id.user_info_layout)));
    }

    @Test
    public void uploadedPostWaitsAsADraftOnTheProfile() throws Exception {
        FirebaseAuth.getInstance().signInWithCustomToken("u3");
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        UploadPostActivity activity = open(UploadPostActivity.class, "key", "New Post");
        type(activity, R.id.title_edit, "Monsoon arrives");
        activity.findViewById(R.id.post_btn).performClick();
        assertEquals("Enter a title and text", lastToast());

        type(activity, R.id.text_edit, "Rain all week.");
        activity.findViewById(R.id.post_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Your post is waiting for approval", lastToast());

        store("ROZCASH_LANGUAGE_PREF", "Dialog_chaek", "Showed");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.profile_btn).performClick();
        String drafts = "android:switcher:" + R.id.user_post_view_pager + ":1";
        FragmentManager pages = home.getSupportFragmentManager().findFragmentById(R.id.fram_layout_profile).getChildFragmentManager();
        waitFor(() -> pages.findFragmentByTag(drafts) != null);
        RecyclerView list = pages.findFragmentByTag(drafts).getView().findViewById(R.id.user_post_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Monsoon arrives", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void editProfileSavesTheNameAndBio() throws Exception {
        store("ROZCASH_LANGUAGE_PREF", "name", "Asha");
        store("ROZCASH_LANGUAGE_PREF", "id", "101");
        EditProfileActivity activity = Robolectric.setupActivity(EditProfileActivity.class);
        assertEquals("Asha", text(activity, R.id.name_edit));
        type(activity, R.id.name_edit, "Asha Rao");
        type(activity, R.id.bio_edit, "Sport and travel");
        activity.findViewById(R.id.save_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Profile updated", lastToast());
        assertEquals("Sport and travel", user("Asha Rao").get("bio").getAsString());
    }

    @Test
    public void settingsChangeTheLanguageOrSignOut() throws Exception {
        FirebaseAuth.getInstance().signInWithCustomToken("u1");
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.LANGUAGE_BTN).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MyFragment") != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("MyFragment").getView();
        dialog.findViewById(R.id.tamil_btn).performClick();
        assertEquals("Tamil", stored("ROZCASH_LANGUAGE_PREF", "LANGUAGE"));
        assertNotNull(nextStarted());

        SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
        again.findViewById(R.id.sign_out_btn).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
