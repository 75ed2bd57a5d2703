/*
 * Hosts four screens switched by the bottom navigation, and owns the app-wide night-mode and
 * native flags that other activities read. The night-mode choice is stored in preferences, applied
 * through AppCompatDelegate, and re-read after the activity is recreated on a toggle. On each
 * start, checkVersion compares the stored version code with the installed one: stored values 1 to
 * 87 trigger a dialog that clears the favorite and history tables or exits, and any newer install
 * shows a feature dialog. The search text opens Search_Article.
 */
package com.su.codeplus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.su.codeplus.Activity.Search_Article;
import com.su.codeplus.Base.BaseActivity;
import com.su.codeplus.Fragment.AboutFragment;
import com.su.codeplus.Fragment.FavoriteFragment;
import com.su.codeplus.Fragment.HistoryFragment;
import com.su.codeplus.Fragment.ReadFragment;
import com.su.codeplus.Utils.DrawableClickListener;
import com.su.codeplus.Utils.Logger;
import com.su.codeplus.Utils.PreferenceHelper;
import com.su.codeplus.Utils.TimeUtils;
import com.su.codeplus.c.DialogCallback;
import com.su.codeplus.e.NewFeatureInfo;
import com.su.codeplus.f.FavoriteDbHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Written only by initNightMode, which runs again after each recreate, so the menu toggle
     * changes it through the stored preference.
     */
    public static boolean  nightMode = false;    //夜间模式开关
    /**
     * Starts at 0, matching the first switchFragment(0) call, where previous and new index are the
     * same.
     */
    int currentTab;

    PreferenceHelper prefs;
    BottomNavigationView bottomNav;
    private DrawerLayout drawerLayout;
    public RecyclerView suggestionList;
    private TextView searchText;

    /**
     * The order fixes the indices 0 to 3 used by onNavigationItemSelected.
     */
    List<Fragment> fragments=new ArrayList<>();

    /**
     * Set in checkVersion from the preference stored under R.string.settings_xml, defaulting to
     * false.
     */
    public static boolean isNative = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initNightMode reads prefs, which initData assigns, so it depends on initData having run
        // during super.onCreate.
        initNightMode();
    }

    @Override
    public void initData() {
        prefs=new PreferenceHelper(this,"com.su.codeplus_preferences");
        fragments.add(new ReadFragment());
        fragments.add(new FavoriteFragment());
        fragments.add(new HistoryFragment());
        fragments.add(new AboutFragment());
        switchFragment(0);
    }

    /*
    * 初始化夜间模式，获取当前夜间模式状态并设置
    *
    * */
    private void initNightMode() {
        //获取夜间模式的值
        if(!prefs.contains("isNightMode")){
            // A default of false is stored on first run so later reads find a saved value.
            prefs.put("isNightMode",false);
        }
        nightMode=(boolean)prefs.get("isNightMode",false);
        //设置夜间模式
        if(nightMode){
            // Only the enabled case is applied here; when disabled, no mode is set and the current
            // default stays in effect.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void initViews() {
        suggestionList = (RecyclerView) findView(R.id.suggestion_lsit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.b(LinearLayoutManager.VERTICAL);
        suggestionList.setLayoutManager(layoutManager);

        bottomNav = (BottomNavigationView) findView(R.id.main_botton);
        bottomNav.setOnNavigationItemSelectedListener(this);
        drawerLayout = (DrawerLayout) findView(R.id.drawer);
        searchText = (TextView) findView(R.id.searchview);

        searchText.setOnClickListener(view -> onSearchClick(view));

        // Only taps on the right drawable act; the left-drawable callback is empty.
        new com.su.codeplus.Utils.DrawableClickListener(searchText, new DrawableClickListener.DrawableClickCallback() {
            @Override
            public void onLeftDrawableClick(View view, Drawable drawable) {

            }

            @Override
            public void onRightDrawableClick(View view, Drawable drawable) {
                drawerLayout.e(Gravity.RIGHT);
            }
        });

        checkVersion();
    }

    private void onSearchClick(View view) {
        Intent intent = new Intent(this, Search_Article.class);
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    private void checkVersion() {
        TimeUtils timeUtils = new TimeUtils();

        if(!prefs.contains("version")) {
            Logger.log("初始化", "首选项");
            // The default 0 is stored only when no "version" entry exists yet.
            prefs.put("version",0);
        }

        isNative = (boolean) prefs.get(getString(R.string.settings_xml),false);
        // Defaults to 0 when nothing is stored under this key, which skips the old-data warning
        // below.
        int lastVersion = (int) prefs.get(getString(R.string.version_key),0);

        /*如果是旧版本（版本号不超过87），则提示数据库更新问题*/
        if(lastVersion<=87&&lastVersion>0){

            // Shown only for stored versions 1 to 87: 87 shows it, while 88 and 0 do not.
            final AlertDialog alertDialog=new AlertDialog.Builder(this)
                    .setPositiveButton("确定",null)
                    .setNegativeButton("取消",null)
                    .setCancelable(false)
                    .setTitle("新版本使用警告")
                    .setMessage("此版本改动较大，因而无法继续使用旧的数据（收藏&历史)。老用户运行此新版本需要清空数据。点击右下角确定开始执行，取消则退出APP")
                    .create();
            // The buttons can be fetched only after show(); before that getButton returns null.
            alertDialog.show();
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.colorPrimary));
            // Replacing the button's listener after show() stops the automatic dismiss, so
            // dismiss() is called explicitly once the tables are cleared.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FavoriteDbHelper helper=new FavoriteDbHelper(MainActivity.this);
                    helper.clearTable("favorite");
                    helper.clearTable("history");
                    // The data is cleared once: the stored version no longer counts as old.
                    prefs.put(getString(R.string.version_key), timeUtils.getVersionCode(MainActivity.this));
                    alertDialog.dismiss();
                }
            });
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refusing the data wipe ends the whole process rather than continuing with
                    // old data.
                    System.exit(0);
                }
            });
        }

        //新版本提示弹窗,以及提示完毕后修改保存在本地的版本号
        if (timeUtils.getVersionCode(this) > lastVersion) {
            // This dialog appears whenever the installed version code is greater than the stored
            // one. Only the positive button saves the new code (or, for an old version, confirming
            // the data warning above). Closing the dialog lets it appear again on the next launch.
            showConfirmDialog(timeUtils.getVersionName(this) + "新功能介绍", new NewFeatureInfo().content, "不再提示", "关闭", true, new DialogCallback() {
                @Override
                public void onPositive() {
                    // Storing the installed code stops this dialog from appearing on later
                    // launches.
                    prefs.put(getString(R.string.version_key), timeUtils.getVersionCode(MainActivity.this));
                }
                @Override
                public void onNegative() {

                }
            });
        }

        // Written on every call, after isNative has been read from its own key.
        prefs.put("is_native",false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        if(nightMode){
            // Only the night icon is set here; the sun icon comes from the menu resource
            // otherwise.
            menu.findItem(R.id.read_mode).setIcon(R.drawable.nigth_mode);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId()==R.id.read_mode) {
            // The branch reads the static flag, which still reflects the stored value until
            // recreate() re-runs initNightMode.
            if (nightMode){   //如果已开启夜间模式
                item.setIcon(R.drawable.sun_mode);  //切换图标
                prefs.put("isNightMode",false);   //存入首选项
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);   //切换为非夜间模式
            }else {
                item.setIcon(R.drawable.nigth_mode);
                prefs.put("isNightMode",true);    //存入首选项
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);  //切换为夜间模式
            }
            // recreate() rebuilds the activity so the new mode and icon take effect.
            recreate();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 底部导航菜单监听
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each item id maps to the matching index in fragments.
        switch (item.getItemId()){
            /**
             * 首页
             */
            case R.id.read:
                switchFragment(0);
                break;
            /**
             * 收藏
             */
            case R.id.favorite:
                switchFragment(1);
                break;
            /**
             * 历史
             */
            case R.id.history:
                switchFragment(2);
                break;
            /**
             * 关于
             */
            case R.id.about:
                switchFragment(3);
                break;
            default:
                break;

        }
        // Returning true makes the tapped item display as selected.
        return true;
    }

    /**
     * Without the super call, no instance state, fragment state included, is saved here; the
     * fragments list is rebuilt in initData.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {

    }

    /**
     * The index must be 0 to 3, or fragments.get throws; the previous fragment is read before
     * currentTab is updated, so switching from 0 to 2 uses fragment 0 as the old one.
     */
    private void switchFragment(int i) {
        FragmentTransaction fragmentManager=m().a();
        Fragment nowFragment = fragments.get(i);
        Fragment formFragment = fragments.get(currentTab);
        currentTab = i;
        fragmentManager.b(formFragment);
        if(!nowFragment.z()){
            m().a().a(nowFragment).b();
            fragmentManager.a(R.id.frameLayout,nowFragment);
        }
        fragmentManager.c(nowFragment);
        fragmentManager.c();
    }

    @Override
    public int getThemeResId() {
        // The same theme that Search_Article uses.
        return R.style.HomeTheme;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

}
