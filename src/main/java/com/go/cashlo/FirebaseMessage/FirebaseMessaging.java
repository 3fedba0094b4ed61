/*
 * Handles incoming Firebase Cloud Messaging data messages. onMessageReceived reads the kind and
 * payload fields, appends each Follow, PostApprove or News message to a JSON list in shared
 * preferences, downloads the attached image, then may post a system notification. Follow is shown
 * only when hisId matches the user id stored under SP_USER, PostApprove only when sender matches
 * it, and News every time. Each show method first registers the same high-importance channel on
 * Android O and later. It then builds a custom layout with title, description and image and a
 * one-shot PendingIntent to the right screen.
 */
package com.go.cashlo.FirebaseMessage;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.go.cashlo.Model.ModelNotification;
import com.go.cashlo.OpenPostActivity;
import com.go.cashlo.R;
import com.go.cashlo.UserInfoActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class FirebaseMessaging extends FirebaseMessagingService {

    /**
     * One channel id shared by all three notification kinds; on API 26 and later the channel must
     * exist under this id before notify, so the channel setup and every builder use this field.
     */
    private String ADMIN_CHANNEL_ID ="admin_channel";

    /**
     * Reloaded from preferences at the start of each insertItem call, so it carries no state from
     * one message to the next.
     */
    private ArrayList<ModelNotification> mNotificationList;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Falls back to "None" when no id was saved, so the recipient checks below fail on a
        // device with no stored user.
        SharedPreferences userpreference = getSharedPreferences("SP_USER",MODE_PRIVATE);
        String currentUserId= userpreference.getString("Current_USERID","None");

        //the notification kind is sent under the "notificationType" key; a push without it matches no kind
        String Ntfn_type = "" + remoteMessage.getData().get("notificationType");

        if (Ntfn_type.trim().equals("Follow")){
            String sender = remoteMessage.getData().get("sender");
            String hisuid = remoteMessage.getData().get("hisId");
            String title = remoteMessage.getData().get("pTitle");
            String description = remoteMessage.getData().get("pDescription");
            String image = remoteMessage.getData().get("image");

            // Blocking download; a missing or failing image yields null, which is then passed on
            // as the notification image.
            Bitmap bitmap = getBitmapfromUrl(image);

            // The entry is stored before the recipient check, so every Follow push is kept in the
            // local list even when it is not shown on this device.
            insertItem(title,description,hisuid,Ntfn_type,image);

            if (hisuid.trim().equals(currentUserId)){

                // The tap target is built from sender, while hisuid only decides whether this
                // device shows it.
                showFollowNotification("" + hisuid,"" + title,"" + description,""+ sender,bitmap);
            }
        }
        else if (Ntfn_type.trim().equals("PostApprove")){
            String sender = remoteMessage.getData().get("sender");
            String pIdN = remoteMessage.getData().get("pId");
            String title = remoteMessage.getData().get("pTitle");
            String description = remoteMessage.getData().get("pDescription");
            String image = remoteMessage.getData().get("image");

            insertItem(title,description,pIdN,Ntfn_type,image);
            Bitmap bitmap = getBitmapfromUrl(image);
            // Shown only when the sender field equals the stored user id.
            if(sender.trim().equals(currentUserId)) {

                showPostApproveNotification("" + pIdN, "" + title, "" + description, bitmap);
            }

        }
        else if (Ntfn_type.trim().equals("News")){
            String pIdN = remoteMessage.getData().get("pId");
            String title = remoteMessage.getData().get("pTitle");
            String description = remoteMessage.getData().get("pDescription");
            String image = remoteMessage.getData().get("image");

            insertItem(title,description,pIdN,Ntfn_type,image);

            Bitmap bitmap = getBitmapfromUrl(image);

            // No recipient check for News: every device that receives it shows it.
            showPostNotification(""+pIdN ,""+ title,""+ description,bitmap);

        }
    }


    private void showPostNotification(String pIdN, String title, String description, Bitmap bitmap) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Random id in 0..2999 that is also the PendingIntent request code, so separate messages
        // normally keep separate notifications and intents; two messages drawing the same number
        // share an id and the later replaces the earlier.
        int notificationId= new Random().nextInt(3000);

        // NotificationChannel exists only from API 26; creating a channel whose id already exists
        // does not fail.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            setupPostApproveNotificationChannel(notificationManager);
        }

        Intent intent= new Intent(this, OpenPostActivity.class);
        intent.putExtra("id",""+pIdN);
        // If OpenPostActivity is already in the task, the activities above it are closed instead
        // of another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.push_notification_layout);
        contentView.setImageViewBitmap(R.id.notification_image,bitmap);
        contentView.setTextViewText(R.id.title,title);
        contentView.setTextViewText(R.id.description,description);

        // FLAG_ONE_SHOT lets the intent fire once; an explicit mutability flag such as
        // FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent pendingIntent= PendingIntent.getActivity(this,notificationId,intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri notificationsound= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Below API 26 the channel id is ignored and the sound set here is used instead of the
        // channel's settings.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,""+ADMIN_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_money)
                .setContentTitle(title)
                .setContentText(description)
                .setSound(notificationsound)
                .setCustomContentView(contentView)
                .setLargeIcon(bitmap)
                .setContentIntent(pendingIntent);

        notificationManager.notify(notificationId,notificationBuilder.build());
    }

    private void showFollowNotification(String hisuid, String title, String description, String sender, Bitmap bitmap) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int notificationId= new Random().nextInt(3000);


        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            setupPostApproveNotificationChannel(notificationManager);
        }

        Intent intent= new Intent(this, UserInfoActivity.class);
        // Opens the sender's profile, so the follower is shown to the followed user.
        intent.putExtra("uid",""+sender);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.push_notification_layout);
        contentView.setImageViewBitmap(R.id.notification_image,bitmap);
        contentView.setTextViewText(R.id.title,title);
        contentView.setTextViewText(R.id.description,description);


        PendingIntent pendingIntent= PendingIntent.getActivity(this,notificationId,intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


        Uri notificationsound= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,""+ADMIN_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_money)
                .setContentTitle(title)
                .setContentText(description)
                .setSound(notificationsound)
                .setCustomContentView(contentView)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setContentIntent(pendingIntent);

        notificationManager.notify(notificationId,notificationBuilder.build());



    }

    private void showPostApproveNotification(String pIdN, String title, String description, Bitmap bitmap) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int notificationId= new Random().nextInt(3000);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            setupPostApproveNotificationChannel(notificationManager);
        }

        Intent intent= new Intent(this, OpenPostActivity.class);
        intent.putExtra("id",""+pIdN);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.push_notification_layout);
        contentView.setImageViewBitmap(R.id.notification_image,bitmap);
        contentView.setTextViewText(R.id.title,title);
        contentView.setTextViewText(R.id.description,description);


        PendingIntent pendingIntent= PendingIntent.getActivity(this,notificationId,intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


        Uri notificationsound= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,""+ADMIN_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_money)
                .setContentTitle(title)
                .setContentText(description)
                .setSound(notificationsound)
                .setLargeIcon(bitmap)
                .setCustomContentView(contentView)
                .setContentIntent(pendingIntent);

        notificationManager.notify(notificationId,notificationBuilder.build());


    }

    /**
     * Used by all three kinds despite its name. It creates the high-importance channel with red
     * light and vibration; after the first creation the app can no longer change those settings,
     * so later calls leave them as first set.
     */
    private void setupPostApproveNotificationChannel(NotificationManager notificationManager) {
        CharSequence adminChannelName="New Notification";
        String adminChannelDes = "Device to device post notification";

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID,adminChannelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(adminChannelDes);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);

        // Guards against getSystemService returning no manager, in which case no channel is
        // registered.
        if (notificationManager !=null){

            notificationManager.createNotificationChannel(adminChannel);
        }

    }


    /**
     * Appends one ModelNotification to the list serialized under "task list" in
     * Notification_preferences by reading the JSON, deserializing, adding and writing it back;
     * nothing here removes entries, so the list grows with each recognised message.
     */
    private void insertItem(String title, String description, String id, String type,String image) {
        SharedPreferences sharedPreferences = getSharedPreferences("Notification_preferences",Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("task list",null);
        // TypeToken keeps the generic element type, so Gson builds ModelNotification objects
        // rather than generic maps.
        Type type1 = new TypeToken<ArrayList<ModelNotification>>(){}.getType();
        mNotificationList = gson.fromJson(json,type1);


        // Gson returns null for a null string, which is the case before the first message has been
        // stored.
        if (mNotificationList == null){
            mNotificationList = new ArrayList<>();
        }
        mNotificationList.add(new ModelNotification(title, description, id, type,image));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json1 = gson.toJson(mNotificationList);

        editor.putString("task list",json1);
        // apply writes to disk in the background; the in-memory preferences already hold the new
        // list for the next read.
        editor.apply();
    }



    /**
     * Fetches and decodes an image on the calling thread. Any failure, including a null or
     * malformed URL, a network error or undecodable data, yields null instead of throwing.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {

        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

}
