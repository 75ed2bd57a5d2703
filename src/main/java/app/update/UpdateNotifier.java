/*
 * Checks a web page for a different app version and posts a notification that opens that page.
 * init must run first, because the context, URL and icon ids it stores in static fields are read
 * by every later step. checkUpdate fetches the page on a new thread, pulls a version out with a
 * regex and, when it differs from the installed versionName, sends a message to the Handler.
 * handleMessage then shows a toast and the notification.
 */
package app.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.core.app.NotificationCompat;

public class UpdateNotifier {

    /**
     * Stays null until init; used both as the page to fetch and as the notification's tap target.
     */
    public static String updateUrl = null;
    
    public static Context context = null;
    
    public static int iconResId = 0;
    
    public static UpdateNotifier instance = null;

    public static int smallIcon = 0;

    /**
     * 设置检查更新的地址和通知图标
     *
     * @param context    上下文
     * @param updateUrl  检查更新的地址，点击通知时也打开此地址
     * @param smallIcon  通知的小图标资源id
     * @param iconResId  通知的大图标资源id
     */
    public static void init(Context context, String updateUrl, int smallIcon, int iconResId) {

        UpdateNotifier.updateUrl = updateUrl;
        // Keeps the application context, so the static field does not hold on to the component
        // that was passed in.
        UpdateNotifier.context = context.getApplicationContext();
        UpdateNotifier.smallIcon = smallIcon;
        UpdateNotifier.iconResId = iconResId;
    }

    /**
     * Lazily creates one shared instance, checking again under the lock so that threads racing
     * past the first check still build only one.
     */
    public static UpdateNotifier getInstance() {
        if (instance == null) {
            synchronized (UpdateNotifier.class) {
                if (instance == null) {
                    instance = new UpdateNotifier();
                }
            }
        }

        return instance;

    }


    public static Context getContext() {
        return UpdateNotifier.context;
    }

    public static String getUpdateUrl() {
        return UpdateNotifier.updateUrl;
    }


    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread constructing
     * this object; constructing it on a thread without a Looper throws. The message text becomes
     * both the toast and the notification title.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Toast.makeText(getContext(),message.obj.toString(),Toast.LENGTH_SHORT).show();
            postNotification(UpdateNotifier.this, message.obj.toString());
        }
    };

    public static void postNotification(UpdateNotifier updateNotifier, String message){
        updateNotifier.showNotification(message);
    }

    public static  Handler getHandler(UpdateNotifier updateNotifier){
        return updateNotifier.handler;
    }

    public void checkUpdate() {

        // 读取更新页面，解析出版本号并与当前版本比较
        new Thread(new Runnable() {

            public void run() {
                StringBuilder stringBuilder = new StringBuilder("");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(UpdateNotifier.getUpdateUrl()).openConnection();
                    // Only a 200 response is read. Lines are joined without separators, so the
                    // regex runs over one concatenated string; any other status leaves it empty
                    // and nothing matches.
                    if (connection.getResponseCode() == 200) {
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                            String content;
                            while ((content = reader.readLine()) != null) {
                                stringBuilder.append(content);
                            }
                        }
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // Any exception, including one from a null or malformed URL, ends the check
                    // silently.
                    return;
                }
                // Group 1 is the text after ") - " up to a later " - " that is followed by the
                // fixed suffix. The .* is greedy, so if the suffix appears several times, the
                // capture runs to the last one.
                Pattern pattern = Pattern.compile("\\) - (.*) - \u5e94\u7528");
                Matcher matcher = pattern.matcher(stringBuilder.toString());
                if (matcher.find()) {
                    try {
                        PackageInfo packageInfo =  UpdateNotifier.getContext().getPackageManager().getPackageInfo(UpdateNotifier.getContext().getPackageName(), 0);
                        String currentVersionName = packageInfo.versionName;
                        // Only inequality of the trimmed strings is tested, so an older page
                        // version triggers the notice just as a newer one does.
                        if (matcher.group(1) != null && !currentVersionName.trim().equals(matcher.group(1).trim())) {
                            // The result is handed to the Handler's thread, since the toast and
                            // the notification are built there and not on this worker thread.
                            Message message = getHandler(UpdateNotifier.this).obtainMessage();
                            message.what = 1;
                            message.obj = "发现新版本"+matcher.group(1);
                            getHandler(UpdateNotifier.this).sendMessage(message);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * 显示更新通知，点击后打开更新地址
     *
     * @param contentTitle 通知标题
     */
    public final void showNotification(String contentTitle) {
        // 下面需兼容Android 8.0
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 26 and later, a notification is only shown if its channel id "update" matches a
        // registered channel; this one is built here and registered below.
        android.app.NotificationChannel channel = null;
        if (sdkInt >= Build.VERSION_CODES.O) {
            String id = "update";
            CharSequence name = "update";
            int importance = android.app.NotificationManager.IMPORTANCE_DEFAULT;
            channel = new android.app.NotificationChannel(id, name, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // Replaces the importance passed to the constructor. Once the channel exists on a
            // device, later registrations do not change its importance or lights.
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        }
        Notification notification = null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.parse needs a non-null updateUrl, so init must have run.
        intent.setData(Uri.parse(updateUrl));
        // The same request code and intent on every call resolve to the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        if (sdkInt >= Build.VERSION_CODES.O) {
            notification = new android.app.Notification.Builder(context, "update")
                    .setContentTitle(contentTitle)
                    .setContentText("点击跳转下载")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconResId))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(contentTitle);
            builder.setContentText("点击跳转下载");
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(smallIcon);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconResId));
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            notification = builder.build();
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(sdkInt >= Build.VERSION_CODES.O){
            // Registering before notify is required on API 26 and later; repeating it for an
            // existing id does not create a second channel.
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 1 makes a later notice replace the earlier one instead of stacking.
        if (notificationManager != null)
            notificationManager.notify(1, notification);

    }

}
