/*
 * Robolectric tests for HomeActivity's profile tab and its pager of posts, drafts and followed
 * users. profile signs in the given user, if any, and stores English and Showed under
 * Dialog_chaek. It then opens the profile tab and waits for either the filled user info or the
 * sign-up layout. page finds a pager page by its generated tag, title reads a bound row, and
 * started clicks a view and reports what it launched. Users, posts and follows come from the
 * backend data, which tests edit through backend.data().
 */
package com.go.cashlo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.Backend;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileTest extends AppHarness {

    /**
     * Set by profile or directly by a test. page and the assertions read it, so one of those must
     * run first.
     */
    private HomeActivity activity;

    private View profile(String uid) throws Exception {
        if (uid != null) {
            FirebaseAuth.getInstance().signInWithCustomToken(uid);
        }
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        store("ROZCASH_LANGUAGE_PREF", "Dialog_chaek", "Showed");
        activity = Robolectric.setupActivity(HomeActivity.class);
        activity.findViewById(R.id.profile_btn).performClick();
        View profile = activity.findViewById(R.id.fram_layout_profile);
        // The wait ends at once for a null uid. Otherwise it needs either the user info shown with
        // a non-empty name, or the sign-up layout. Because && binds tighter than ||, the name
        // check applies only to the user-info branch.
        waitFor(() -> uid == null || shown(profile.findViewById(R.id.user_info_layout)) && text(profile, R.id.USER_NAME).length() > 0
                || shown(profile.findViewById(R.id.sign_up_btn_layout)));
        return profile;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View page(int position) throws Exception {
        // The same "android:switcher:" tag the pager's fragments get. The wait also requires the
        // fragment's view, since callers search inside it.
        String tag = "android:switcher:" + R.id.user_post_view_pager + ":" + position;
        FragmentManager pages = activity.getSupportFragmentManager().findFragmentById(R.id.fram_layout_profile).getChildFragmentManager();
        waitFor(() -> pages.findFragmentByTag(tag) != null && pages.findFragmentByTag(tag).getView() != null);
        return pages.findFragmentByTag(tag).getView();
    }

    private static String title(RecyclerView list, int row) {
        list.scrollToPosition(row);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return text(list.findViewHolderForAdapterPosition(row).itemView, R.id.title);
    }

    /**
     * Returns the launched component's short class name, which begins with a dot for classes in
     * the app package. When a "key" extra is present, a space and that extra follow. The post
     * button, for example, gives ".UploadPostActivity New Post".
     */
    private String started(View view, int id) {
        view.findViewById(id).performClick();
        Intent intent = nextStarted();
        return intent.getComponent().getShortClassName() + (intent.hasExtra("key") ? " " + intent.getStringExtra("key") : "");
    }

    @Test
    public void signedInShowsAndStoresTheProfileAndItsButtonsOpenTheirScreens() throws Exception {
        View profile = profile("u1");
        assertEquals("Asha", text(profile, R.id.USER_NAME));
        assertEquals("Roz Cash ID:101", text(profile, R.id.USER_ID));
        assertEquals("6", text(profile, R.id.user_post));
        assertEquals("1", text(profile, R.id.user_follower));
        assertEquals("2", text(profile, R.id.user_following));
        assertFalse(shown(profile.findViewById(R.id.sign_up_btn_layout)));
        assertEquals("101", stored("ROZCASH_LANGUAGE_PREF", "id"));
        assertEquals("ASHA101", stored("ROZCASH_LANGUAGE_PREF", "refer_code"));

        assertEquals(".UploadPostActivity New Post", started(profile, R.id.PULSE_BTN));
        assertEquals(".EditProfileActivity", started(profile, R.id.USER_EDIT));
        assertEquals(".SettingActivity", started(profile, R.id.SETTING_BTN));
        profile.findViewById(R.id.LANGUAGE_BTN).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MyFragment") != null);
    }

    @Test
    public void refreshFetchesTheProfileAgain() throws Exception {
        View profile = profile("u1");
        backend.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("name", "Asha K");
        profile.findViewById(R.id.referesh_btn).performClick();
        assertEquals("Refereshing", lastToast());
        waitFor(() -> "Asha K".equals(text(profile, R.id.USER_NAME)));
        assertEquals("Asha K", stored("ROZCASH_LANGUAGE_PREF", "name"));
    }

    @Test
    public void shareOffersWhatsAppOrAnyAppWithTheReferCode() throws Exception {
        View profile = profile("u1");
        profile.findViewById(R.id.SHARE_BTN).performClick();
        waitFor(() -> activity.findViewById(R.id.whatsappBtn) != null);
        activity.findViewById(R.id.whatsappBtn).performClick();
        Intent whatsApp = nextStarted();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).contains("ASHA101"));
        activity.findViewById(R.id.moreBtn).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void signedOutShowsTheSignUpLayout() throws Exception {
        View profile = profile(null);
        assertTrue(shown(profile.findViewById(R.id.sign_up_btn_layout)));
        assertFalse(shown(profile.findViewById(R.id.user_info_layout)));
        profile.findViewById(R.id.referesh_btn).performClick();
        assertEquals("Signup first", lastToast());
        assertEquals(".SignupActivity", started(profile, R.id.sign_up_btn));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownUserShowsTheSignUpLayout() throws Exception {
        View profile = profile("ghost");
        assertTrue(shown(profile.findViewById(R.id.sign_up_btn_layout)));
        assertFalse(shown(profile.findViewById(R.id.user_info_layout)));
    }

    @Test
    public void postsPageListsPostsOfTheUsersLanguagePageByPageAndRefreshes() throws Exception {
        profile("u1");
        View posts = page(0);
        RecyclerView list = posts.findViewById(R.id.user_post_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertFalse(shown(posts.findViewById(R.id.empty_text)));
        assertEquals("Business story 12", title(list, 0));
        reachTheEndTwice(list, 12);

        swipe(posts.findViewById(R.id.referesh_layout));
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void draftPageListsTheUsersDrafts() throws Exception {
        // The test empties the image of the post at index 14 and then expects page 1 to list
        // exactly that post.
        backend.data().getAsJsonArray("posts").get(14).getAsJsonObject().addProperty("image", "");
        profile("u1");
        RecyclerView list = page(1).findViewById(R.id.user_post_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("My unfinished draft", title(list, 0));
    }

    @Test
    public void followingPageListsFollowedUsersOpensOneAndSaysWhenNoMore() throws Exception {
        profile("u1");
        ((ViewPager) activity.findViewById(R.id.user_post_view_pager)).setCurrentItem(2);
        View following = page(2);
        RecyclerView list = following.findViewById(R.id.user_post_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Meena", title(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent user = nextStarted();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("u3", user.getStringExtra("uid"));

        list.scrollBy(0, 100000);
        waitFor(() -> "No More !".equals(lastToast()));
    }

    @Test
    public void followingNobodyShowsTheEmptyText() throws Exception {
        // u3 follows nobody, so page 2 shows the empty text and still toasts "No More !".
        profile("u3");
        View following = page(2);
        waitFor(() -> "No following yet...".equals(text(following, R.id.empty_text)));
        assertTrue(shown(following.findViewById(R.id.empty_text)));
        waitFor(() -> "No More !".equals(lastToast()));
    }

    @Test
    public void withoutNetworkPagesShowTheWarningAndRefreshRetries() throws Exception {
        setNetwork(false);
        profile("u1");
        View posts = page(0);
        assertTrue(shown(posts.findViewById(R.id.no_internet_layout)));
        posts.findViewById(R.id.referesh_btn).performClick();
        assertEquals("No Internet", lastToast());

        setNetwork(true);
        posts.findViewById(R.id.referesh_btn).performClick();
        assertEquals("Connected", lastToast());
        assertTrue(shown(posts.findViewById(R.id.main_layout)));
        RecyclerView list = posts.findViewById(R.id.user_post_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aFailedProfileRequestShowsTheWarningAndRefreshLoads() throws Exception {
        FirebaseAuth.getInstance().signInWithCustomToken("u1");
        store("ROZCASH_LANGUAGE_PREF", "LANGUAGE", "English");
        // With the backend stopped before launch, the request fails and page 0 shows the warning
        // even though the network is up.
        backend.stop();
        activity = Robolectric.setupActivity(HomeActivity.class);
        activity.findViewById(R.id.profile_btn).performClick();
        View posts = page(0);
        waitFor(() -> shown(posts.findViewById(R.id.no_internet_layout)));

        // A new backend from the same data file is assigned to the field, so later uses of backend
        // reach the running server. Retry then loads the 10 posts.
        backend = Backend.start("stubs/backend/data.json");
        posts.findViewById(R.id.referesh_btn).performClick();
        RecyclerView list = posts.findViewById(R.id.user_post_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
    }
}
