/*
 * Shows one article, received as a serializable extra, in a web view inside a scroll container,
 * with a header and a bottom menu bound to the same article object. initData reads the extra,
 * checks the "favorite" table for its URL and writes a history row; initViews then binds the views
 * and starts loading, so it relies on articleInfo having been set first. The web view is kept
 * invisible until the page reports at least 80 percent progress. Scrolling close to the bottom
 * fills and reveals the footer with other articles once per screen.
 */
package com.su.codeplus.Activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.widget.NestedScrollView;

import com.su.codeplus.Base.BaseActivity;
import com.su.codeplus.Entity.ArticleInfo_Been;
import com.su.codeplus.MainActivity;
import com.su.codeplus.R;
import com.su.codeplus.Utils.Logger;
import com.su.codeplus.Utils.TimeUtils;
import com.su.codeplus.View.BottomMenuView;
import com.su.codeplus.View.FooterView;
import com.su.codeplus.View.HeaderView;
import com.su.codeplus.WebView.ArticleWeb;
import com.su.codeplus.f.FavoriteDbHelper;

public class Article extends BaseActivity {

    private ArticleWeb webView;
    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;
    private NestedScrollView scrollView;
    String url = "";
    private HeaderView headerView;
    private ArticleInfo_Been articleInfo;
    private BottomMenuView bottomMenu;
    private boolean isFavorite = false;
    private View loadingView;
    private FooterView footerView;
    /**
     * Set on the first bottom-reach and never reset, so the footer's other-articles load runs at
     * most once per activity instance.
     */
    private boolean isFooterShown = false;

    @Override
    public int getLayoutResId() {
        // Window setup and the enter transition run here, before the layout is used; nightMode is
        // the static flag that MainActivity keeps.
        applyWindowConfig(true, false, true, MainActivity.nightMode);
        setTitle("文章");
        overridePendingTransition(R.anim.article_show_in, R.anim.null_anim);

        return R.layout.activity_article;
    }

    @Override
    public void initData() {
        // The launching intent must carry an ArticleInfo_Been under "ArticleInfo"; every later
        // step dereferences articleInfo.
        articleInfo = (ArticleInfo_Been) getIntent().getSerializableExtra("ArticleInfo");
        isFavorite = new FavoriteDbHelper(this).contains("favorite",
                "article_url", articleInfo.getArticle_url());
        // A history row is written each time initData runs, so reopening the same article records
        // it again.
        recordHistory();
    }

    @Override
    public void initViews() {
        scrollView = (NestedScrollView) findView(R.id.nes_scroll);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    Logger.log("Nes滑动",
                            "滑倒顶部");
                }
                // Fires when the scroll offset is within 100 px of the maximum: child 3000 px tall
                // in an 1800 px viewport gives a maximum of 1200, so scrollY above 1100 counts as
                // the bottom.
                if (scrollY > v.getChildAt(0).getMeasuredHeight() -
                        v.getMeasuredHeight() - 100) {
                    Logger.log("Nes滑动",
                            "滑倒底部");

                    if (!isFooterShown) {
                        isFooterShown = true;

                        // footerView is assigned further down in initViews; scroll callbacks
                        // arrive only after initViews returns, so it is set by then.
                        footerView.loadOtherArticles(articleInfo.getTitle());
                        footerView.setVisibility(View.VISIBLE);

                    }

                }
            }
        });

        headerView = (HeaderView) findView(R.id.header);
        headerView.setData(articleInfo);

        bottomMenu = (BottomMenuView) findView(R.id.bottom_menu);
        bottomMenu.bind(articleInfo);

        footerView = (FooterView) findView(R.id.footer);

        // chromeClient must exist before it is attached to the web view below.
        initWebClients();
        webView = (ArticleWeb) findView(R.id.article_web);

        initLoadingView();
        webView.setWebChromeClient(chromeClient);

        webView.loadUrl(articleInfo.getArticle_url());
        Logger.log("加载文章", articleInfo.getArticle_url());

    }

    private void recordHistory() {
        // The timestamp uses the pattern year/month/day and 24-hour time with seconds.
        new FavoriteDbHelper(this).insertHistory(articleInfo.getTitle(), articleInfo.getAuthor_name(),
                articleInfo.getArticle_url(), articleInfo.getAuthor_url(),
                articleInfo.getAvatar_url(), new TimeUtils().getTime("yyyy/MM/dd HH:mm:ss"));
    }

    private void initWebClients() {
        chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // onDestroy sets webView to null, and progress callbacks can still arrive
                // afterwards.
                if (webView == null) {
                    return;
                }
                // Progress runs 0 to 100: at 79 the view stays INVISIBLE, keeping its layout
                // space, and from 80 on it is shown.
                if (newProgress >= 80)
                    webView.setVisibility(View.VISIBLE);
                else {
                    if (webView != null) webView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                title.contains("404");
            }

        };
        webViewClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        };
    }

    private void initLoadingView() {
        // Inflated only once; later calls keep the existing view.
        if (loadingView == null) {
            loadingView = View.inflate(this, R.layout.loading_error, null);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is set after super.finish() so it applies to this closing screen.
        overridePendingTransition(R.anim.null_anim, R.anim.article_exit_in);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying and clearing the reference makes the chrome client's null check return early
        // from then on.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }



    @Override
    public int getThemeResId() {
        return R.style.ArtToolbarStyle;
    }

}
