// Stand-in for the push library's delivery of a message (com.tencent.news.push) and the push server
// behind it, which no registry serves: deliver() takes a message as the push server sends it (JSON:
// "i" article id, "s" channel, "p" page, "at" article type, "v" voice id, "bg" badge, "title", "content"),
// has the app's message class read it, and shows a notification whose tap opens NewsJumpActivity with
// the message's extras and its dreamreader://thirdpush link.
package com.tencent.news.push.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.tencent.dreamreader.components.NewsJump.NewsJumpActivity;
import com.tencent.dreamreader.push.DreamReaderMsg;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class PushNotifier {

    private static final String CHANNEL = "push";
    private static int nextId = 1;

    /** Shows the message; returns the notification's id. */
    public static int deliver(Context context, String message) throws JSONException {
        JSONObject json = new JSONObject(message);
        DreamReaderMsg msg = new DreamReaderMsg();
        msg.parseMsgJSON(json);

        Intent intent = new Intent(context, NewsJumpActivity.class);
        intent.setData(Uri.parse("dreamreader://thirdpush?from=push&params=" + Uri.encode(message)));
        for (Map.Entry<String, String> extra : msg.parseMsgExtrasJSON(json).entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        intent.putExtra("news_id", json.optString("i"));
        intent.putExtra("com.tencent_news_detail_chlid", json.optString("s"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int id = nextId++;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(NotificationIcon.getSmallIconRes())
                .setContentTitle(json.optString("title"))
                .setContentText(json.optString("content"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0)));
        manager.notify(id, builder.build());
        return id;
    }
}
