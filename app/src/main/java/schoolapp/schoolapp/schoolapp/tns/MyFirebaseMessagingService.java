/*
 * Handles Firebase data messages. onMessageReceived reads the "text" field and routes on its first
 * three characters: known prefixes open an activity at once with the text passed along, and
 * anything else goes to handleIntent to become a notification. handleIntent builds the
 * notification itself below API 26 and hands off to createNotification from API 26 on, where a
 * notification channel is required. The login "state" in the "Initialized" preferences decides
 * whether a "gps" message opens the driver screen. A message without "text" is dropped.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    /**
     * The same id is used to create the channel and to tag the builder, so the two must stay
     * equal.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
            Map<String, String> data = remoteMessage.getData();
            SharedPreferences checktype1 = getSharedPreferences("Initialized", MODE_PRIVATE);
            String state = checktype1.getString("state", null);
            String message1 = data.get("text");
            // Only the data payload is read, so a message without a "text" entry does nothing.
            if (message1 == null) return;
            String notid=data.get("notid");
            // The prefix is the first three characters, or the whole text if it is shorter. For
            // example "hi" stays "hi" and falls to the default branch.
            String starting = message1.length() < 3 ? message1 : message1.substring(0,3);
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String datecut = simpleDateFormat.format(calendar.getTime());
            // A "gps" message for any role other than driver matches none of the branches and ends
            // in handleIntent. There a tap opens StudentSubjects below API 26 and FullNotification
            // from API 26 on.
            if(starting.equals("gps") && state.equals("driver")) {
                Intent notificationIntent = new Intent(this, DriverLocation.class);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                notificationIntent.putExtra("text", message1);

                startActivity(notificationIntent);}
            else if(starting.equals("gpr")) {
                Intent notificationIntent = new Intent(this, MapsActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra("text", message1);
                startActivity(notificationIntent); }
            else if (starting.equals("444")) {
                Intent notificationIntent = new Intent(this, StudentAttendance.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra("text", message1);
                startActivity(notificationIntent); }
            else if(starting.equals("555")) {
                Intent notificationIntent = new Intent(this, StudentEvent.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra("text", message1);
                startActivity(notificationIntent); }
            else if(starting.equals("888")) {
                Intent notificationIntent = new Intent(this, LiveClasses.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra("text", message1);
                startActivity(notificationIntent); }
            else if(starting.equals("999")) {
                Intent notificationIntent = new Intent(this, Calendars.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra("text", message1);
                startActivity(notificationIntent); }
            else if(starting.equals("111")) {
                Intent notificationIntent = new Intent(this, StudentSubjects.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra("text", message1);
                startActivity(notificationIntent); }
            else
                {
                // Messages with an unknown prefix are shown as a notification instead of opening a
                // screen directly.
                Intent intent = new Intent(this, FullNotification.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("text", message1);
                intent.putExtra("date", datecut);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT);
                handleIntent(intent);}

    }

    /**
     * Builds and posts a notification for the text in the intent's extras. The tap target depends
     * on the prefix and the stored state.
     */
    public void handleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        String string = extras.getString("text");
        String notidf = extras.getString("notid");
        Random random = new Random();
        // The id is random in 1..100, so two notifications that draw the same id replace each
        // other.
        int notificationid= random.nextInt(100) + 1;

        SharedPreferences checktype1 = getSharedPreferences("Initialized", MODE_PRIVATE);
        String state = checktype1.getString("state", null);
        String check = string.length() < 3 ? string : string.substring(0, 3);
        Intent notificationIntent;
        // For a driver, a "gps" message also opens DriverLocation right away, and a notification
        // is still posted.
        if (check.equals("gps") && state.equals("driver")) {
            notificationIntent = new Intent(this, DriverLocation.class);
            notificationIntent.putExtra("text", string);
            startActivity(notificationIntent);
        }
        else if (check.equals("gps")) {
            // Any other "gps" message opens StudentSubjects when the notification is tapped.
            notificationIntent = new Intent(this, StudentSubjects.class);
            notificationIntent.putExtra("text", string);
        }
        else {
            notificationIntent = new Intent(this, FullNotification.class);
        }
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String datecut = simpleDateFormat.format(calendar.getTime());
        notificationIntent.putExtra("text", string);
        notificationIntent.putExtra("date", datecut);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the notification id as the request code keeps the PendingIntents apart, and
        // FLAG_ONE_SHOT lets each one fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationid, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createNotification repeats the routing and builds its own intent, so
            // notificationIntent and pendingIntent above are used only on the older-API path.
            createNotification(" Cedar Academy", string);

        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Cedar Academy")
                    .setContentText(string)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(notificationid, notificationBuilder.build());
        }
    }
    /**
     * Posts a notification on the high-importance channel, creating the channel on API 26 and up.
     * It sets the tap target by the same prefix and state rule as handleIntent, without the
     * StudentSubjects case.
     */
    public void createNotification(String title, String message) {


        SharedPreferences checktype1 = getSharedPreferences("Initialized", MODE_PRIVATE);
        String state = checktype1.getString("state", null);
        String check = message.length() < 3 ? message : message.substring(0, 3);
        Intent notificationIntent;
        if (check.equals("gps") && state.equals("driver")) {
            notificationIntent = new Intent(this, DriverLocation.class);
            notificationIntent.putExtra("text", message);
            startActivity(notificationIntent);
        }
        else {
            notificationIntent = new Intent(this, FullNotification.class);
        }
        String id = NOTIFICATION_CHANNEL_ID; // default_channel_id
        String channelName = "NOTIFICATION_CHANNEL_NAME";
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String datecut = simpleDateFormat.format(calendar.getTime());
        notificationIntent.putExtra("text", message);
        notificationIntent.putExtra("date", datecut);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The request code comes from the current time cut to int, so each notification gets its
        // own PendingIntent. FLAG_UPDATE_CURRENT replaces the extras if a code repeats.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(false)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mNotificationChannel = new NotificationChannel(id, channelName, importance);
            mNotificationChannel.enableLights(true);
            mNotificationChannel.enableVibration(true);
            mNotificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            // Creating a channel whose id already exists does not change its importance or
            // vibration, so these settings take effect only when the channel is first created.
            mNotificationManager.createNotificationChannel(mNotificationChannel);
        }
        Random random = new Random();
        // The id is random in 75..274, a range that overlaps the 1..100 ids used in handleIntent.
        int m = random.nextInt(200) + 75;
        mNotificationManager.notify(m, mBuilder.build());
    }

    /**
     * Holds six string fields that the constructor copies unchanged.
     */
    public class MyTaskParams {
        String msg = "";
        String username = "";
        String osparam = "";
        String type = "";
        String name = "";
        String studentclass="";
        MyTaskParams(String msg, String username, String os,String type,String name,String studentclass) {
            this.msg = msg;
            this.username = username;
            this.osparam=os;
            this.type=type;
            this.name=name;
            this.studentclass=studentclass;
        }
    }

}
