/*
 * Shows an article identified by a URL extra, with its body built by ArticleLoader rather than a
 * web page. A loading layout is visible until the loader reports the title and info line, and each
 * content view it delivers is appended to the main layout. The options menu reflects whether the
 * URL is in the "favorite" table, removes it on tap, opens the URL in another app, or copies it to
 * the clipboard.
 */
package com.su.codeplus.Activity;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.su.codeplus.Base.BaseActivity;
import com.su.codeplus.MainActivity;
import com.su.codeplus.R;
import com.su.codeplus.Utils.ArticleLoader;
import com.su.codeplus.Utils.ClipboardHelper;
import com.su.codeplus.c.ArticleLoadCallback;
import com.su.codeplus.f.FavoriteDbHelper;

public class NativeArticle extends BaseActivity {

    TextView titleView, infoView;
    LinearLayout mainLayout,loadingLayout;
    /**
     * Read from the database in initData, used to choose the menu icon, and cleared only after a
     * successful removal.
     */
    private boolean isFavorite = false;
    private String author;
    private String summary;
    private String title;
    private String url = "";

    @Override
    public int getLayoutResId() {
        // The enter transition and window setup run before the layout resource is returned.
        overridePendingTransition(R.anim.article_show_in, R.anim.null_anim);
        applyWindowConfig(true, false, true, MainActivity.nightMode);
        setTitle("");
        return R.layout.activity_native_article;
    }

    @Override
    public void initData() {

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        summary = getIntent().getStringExtra("summary");
        author = getIntent().getStringExtra("author");
        // Looks up the same URL extra that was stored in url above, matching on the "url" column.
        isFavorite = new FavoriteDbHelper(this).contains("favorite", "url", getIntent().getStringExtra("url"));
        setupExtras();

    }

    private void setupExtras() {

    }

    @Override
    public void initViews() {
        mainLayout = (LinearLayout) findView(R.id.article_main_layout);
        loadingLayout = (LinearLayout) findView(R.id.loadingview2);
        titleView = (TextView) findView(R.id.title_view);
        // Fake bold draws the title heavier without needing a bold font.
        titleView.getPaint().setFakeBoldText(true);
        infoView = (TextView) findView(R.id.article_info);
        // The callback fills the header once info arrives and swaps loading for content; content
        // views arrive separately through onViewLoaded.
        new ArticleLoader(this).load(url, new ArticleLoadCallback() {
            @Override
            public void onInfoLoaded(String title, String info) {
                titleView.setText(title);
                infoView.setText(info);
                loadingLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onViewLoaded(View view) {
                // Each call appends after the views already in the layout, so content appears in
                // the order it is delivered.
                mainLayout.addView(view);
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.articles_menu, menu);
        // The icon reflects the state at menu creation; later changes update the item directly.
        if (isFavorite) {
            menu.findItem(R.id.favorite).setIcon(R.drawable.ic_favorited);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {

            case R.id.favorite:
                // This branch only removes; when the article is not a favorite, a tap does
                // nothing.
                if (isFavorite) {
                    FavoriteDbHelper helper = new FavoriteDbHelper(this);
                    long id = helper.delete("favorite", "url", url);
                    // A result of -1 is treated as failure; any other value counts as removed and
                    // flips the icon back.
                    if (id != -1) {
                        isFavorite = false;
                        item.setIcon(R.drawable.ic_favorite);
                        showToast("移除成功");
                    } else {
                        showToast("移除失败");
                    }
                }
                break;

            /**
             *  浏览器打开原网页
             */
            case R.id.gotoweb:
                Intent web = new Intent();
                web.setAction(Intent.ACTION_VIEW);
                // ACTION_VIEW with the parsed URL lets the system choose a handler; with no
                // handler startActivity throws ActivityNotFoundException.
                web.setData(Uri.parse(url));
                startActivity(web);
                break;

            /**
             *  复制原文链接
             */
            case R.id.copyurl:
                ClipboardHelper helper = new ClipboardHelper(this);
                helper.copy(url);
                showToast("已复制原文链接到剪切板");
                break;

            default:
                break;
        }
        // Every branch breaks to here, so the base class still sees each item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getThemeResId() {
        return R.style.ToolbarStyle;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is set after super.finish() so it applies to this closing screen.
        overridePendingTransition(R.anim.null_anim, R.anim.article_exit_in);
    }

}
