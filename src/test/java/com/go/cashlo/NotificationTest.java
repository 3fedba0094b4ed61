/*
 * Robolectric tests for incoming pushes and the notification list. push builds a RemoteMessage
 * from a data map and hands it to a set-up FirebaseMessaging service. posted and opens read back
 * what the service posted through the shadow NotificationManager. Pushes are kept in the "task
 * list" entry of Notification_preferences, which NotificationActivity lists and clears.
 */
package com.go.cashlo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.go.cashlo.FirebaseMessage.FirebaseMessaging;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppHarness {

    /**
     * Every field goes into the map even when it is null, which HashMap allows. Tests use this to
     * send pushes with no type, sender or post id.
     */
    private static void push(String type, String sender, String hisId, String pId, String title) {
        Map<String, String> data = new HashMap<>();
        data.put("notificationType", type);
        data.put("sender", sender);
        data.put("hisId", hisId);
        data.put("pId", pId);
        data.put("pTitle", title);
        data.put("pDescription", "About " + title);
        data.put("image", "http://backend.example/media/user.png");
        Robolectric.setupService(FirebaseMessaging.class).onMessageReceived(new RemoteMessage(data));
    }

    private static List<Notification> posted() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What the posted notification of that title opens. */
    private static Intent opens(String title) {
        // The first notification with a matching title wins, and its content PendingIntent yields
        // the saved intent. null means no notification with that title was posted.
        for (Notification notification : posted()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return shadowOf(notification.contentIntent).getSavedIntent();
            }
        }
        return null;
    }

    @Test
    public void eachPushIsStoredAndTheUsersOwnAreShown() {
        FirebaseAuth.getInstance().signInWithCustomToken("u1");
        Robolectric.setupActivity(HomeActivity.class);

        push("Follow", "u2", "u1", null, "Ravi follows you");
        assertEquals(1, posted().size());
        assertEquals(UserInfoActivity.class.getName(), opens("Ravi follows you").getComponent().getClassName());
        assertEquals("u2", opens("Ravi follows you").getStringExtra("uid"));

        push("Follow", "u1", "u3", null, "Asha follows Meena");
        push("PostApprove", "u3", null, "5", "Meena post approved");
        assertEquals(1, posted().size());

        push("PostApprove", "u1", null, "1", "Your post approved");
        assertEquals(2, posted().size());
        assertEquals("1", opens("Your post approved").getStringExtra("id"));

        push("News", null, null, "12", "Breaking");
        assertEquals(3, posted().size());
        assertEquals(OpenPostActivity.class.getName(), opens("Breaking").getComponent().getClassName());
        // Building OpenPostActivity from the News notification's intent checks that its WebView
        // loads the post page for pId 12.
        OpenPostActivity post = Robolectric.buildActivity(OpenPostActivity.class, opens("Breaking")).setup().get();
        assertEquals("https://earnapp.example/EarnApp/view_post.php?id=12",
                shadowOf((WebView) post.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(stored("Notification_preferences", "task list").contains("Meena post approved"));

        push(null, "u1", "u1", "1", "No kind");
        assertEquals(3, posted().size());
        assertFalse(stored("Notification_preferences", "task list").contains("No kind"));
    }

    @Test
    public void theListShowsStoredPushesKeepsThemOnRefreshAndClears() throws Exception {
        push("News", null, null, "12", "Breaking");
        push("Follow", "u2", "u1", null, "Ravi follows you");
        NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
        RecyclerView list = activity.findViewById(R.id.notification_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(shown(activity.findViewById(R.id.alert_tv)));

        swipe(activity.findViewById(R.id.referesh_layout));
        assertEquals(2, list.getAdapter().getItemCount());

        // Measure and layout bind the rows so that row 1's view holder exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = nextStarted();
        assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("u1", open.getStringExtra("uid"));

        // Clearing empties the list and removes the preference entirely, so stored returns null
        // rather than an empty list.
        activity.findViewById(R.id.clear_btn).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(null, stored("Notification_preferences", "task list"));
    }

    @Test
    public void withNothingStoredTheAlertShows() {
        NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
        assertTrue(shown(activity.findViewById(R.id.alert_tv)));
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
