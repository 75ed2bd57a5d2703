/*
 * Builds the settings screen from an XML preference resource and handles clicks by each
 * preference's key. One key shows a restart toast and another copies a switch state into a static
 * flag on MainActivity. One exports favorites and history as JSON into two timestamped files on
 * external storage, and one starts a file picker. Any other key opens its summary text as a URI.
 * setActivity must run before any click, because the toasts and the storage object use that
 * activity.
 */
package com.su.codeplus.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.widget.Toast;

import com.leon.lfilepickerlibrary.LFilePicker;
import com.su.codeplus.MainActivity;
import com.su.codeplus.R;
import com.su.codeplus.Utils.FileUtil;
import com.su.codeplus.Utils.JsonUtil;
import com.su.codeplus.Utils.LogUtil;
import com.su.codeplus.storage.SQLiteStorage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SettingFragment extends PreferenceFragment {

    String logTag = "Preference";


    private Activity activity;

    /**
     * Returns this so the call can be chained after construction. Until it is called, activity
     * stays null.
     */
    public SettingFragment setActivity(Activity activity) {
        LogUtil.log(logTag, "创建设置Fragment");
        this.activity = activity;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pre_settings);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        LogUtil.log(logTag, preference.getSummary() + "");
        switch (preference.getKey()) {
            case "articles_tag":
                Toast.makeText(activity, "设置后重启才能生效！！！", Toast.LENGTH_SHORT).show();
                break;
            case "is_native":
                // The static flag ends up equal to the switch's checked state in both branches.
                boolean isNative = ((SwitchPreference) preference).isChecked();
                if (isNative) {
                    MainActivity.isNative = true;
                } else {
                    MainActivity.isNative = false;
                }
                break;
            case "output_data":
                //输出收藏和历史为cda文件
                List<String> paths = new ArrayList<>();
                boolean saved = true;
                // t = 0 exports favorites and t = 1 exports history. Each pass adds exactly one
                // path before writing, so paths.get(t) is the path just built.
                for (int t = 0; t <= 1; t++) {
                    // The timestamp is taken on each pass, so if the loop crosses a second
                    // boundary the two file names can differ by one second.
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    Date date = new Date(System.currentTimeMillis());
                    SQLiteStorage sqLiteStorage = new SQLiteStorage(activity);
                    JsonUtil jsonUtil = new JsonUtil();
                    String data = jsonUtil.toJson(sqLiteStorage.getRecords(t));
                    // Produces <external storage>/codeplus_favorite_yyyyMMdd_HHmmss.cda for t =
                    // 0, and the same with history_ for t = 1.
                    String path = Environment.getExternalStorageDirectory().getPath() + "/codeplus_" + (t == 0 ? "favorite_" : "history_") + sDateFormat.format(date) + ".cda";
                    paths.add(path);
                    // A non-zero result counts as a failed write. The break skips the history file
                    // after a failed favorites write, and saved = false suppresses the success
                    // toast.
                    int r = new FileUtil().writeFile(paths.get(t), data);
                    if (r != 0) {
                        Toast.makeText(activity, "保存失败，请检查是否授予读写权限", Toast.LENGTH_SHORT).show();
                        saved = false;
                        break;
                    }
                }
                if (saved) {
                    // This is reached only when both writes returned 0, so paths holds both
                    // entries here.
                    Toast.makeText(activity, "收藏和历史已保存到" + paths.get(0) + "和" + paths.get(1), Toast.LENGTH_SHORT).show();
                }
                break;
            // This branch only opens the picker and does nothing with the chosen file.
            case "import_data":
                //加载收藏和历史
                new LFilePicker()
                        .withActivity(activity)
                        .a("选择cda文件")
                        .a(true)
                        .a(1000)
                        .b("/storage/emulated/0")
                        .b(false)
                        .withFileSize(500 * 1024)
                        .start();

                break;
            default:
                // Any unlisted key treats the summary as a link and opens it with a VIEW intent. A
                // null summary becomes the text "null" through the string concatenation.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(preference.getSummary() + "");
                intent.setData(content_url);
                startActivity(intent);
                break;
        }
        // The superclass result is returned after every branch, so the default tree-click handling
        // still runs.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
