/*
 * Card with three icons for one article: open its link, toggle it as a favorite in SQLite storage,
 * and a placeholder that only shows a toast. bind must be called before anything else. It keeps
 * the article, inflates the layout, reads whether the article is already stored, and wires the
 * click handlers. The favorited field tracks the stored row and changes only when a database write
 * succeeds.
 */
package com.su.codeplus.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.su.codeplus.Entity.ArticleInfo_Been;
import com.su.codeplus.R;
import com.su.codeplus.Utils.TimeUtil;
import com.su.codeplus.storage.SQLiteStorage;

public class BottomMenuView extends CardView {

    private Context context;
    private ImageView urlIcon;
    private ImageView favoriteIcon;
    private ImageView reviewIcon;
    /**
     * The flag mirrors whether the "favorite" table has a row whose article_url matches this
     * article. It is flipped only after a successful delete or insert.
     */
    private boolean favorited = false;
    private SQLiteStorage favoriteStore;
    private ArticleInfo_Been article;

    public BottomMenuView(Context context) {
        super(context);
        this.context = context;
    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void bind(ArticleInfo_Been article) {
        this.article = article;

        favoriteStore = new SQLiteStorage(context);

        // The layout is inflated into this card itself, so each call to bind adds its views as
        // children.
        View view = View.inflate(context, R.layout.article_bottom_menu, this);
        urlIcon = view.findViewById(R.id.a_url);
        urlIcon.getDrawable().setTint(Color.BLACK);
        favoriteIcon = view.findViewById(R.id.a_favorite);
        reviewIcon = view.findViewById(R.id.a_review);

        // The filled icon is set only when a stored row exists; otherwise the icon from the layout
        // stays.
        favorited = favoriteStore.exists("favorite", "article_url", article.getArticle_url());
        if (favorited) {
            favoriteIcon.setImageResource(R.drawable.ic_favorited);
        }

        urlIcon.setOnClickListener(this::onUrlClick);
        favoriteIcon.setOnClickListener(this::onFavoriteClick);
        reviewIcon.setOnClickListener(this::onReviewClick);
    }

    private void onUrlClick(View v) {
        openArticleUrl();
    }

    private void onFavoriteClick(View v) {
        toggleFavorite();
    }


    private void onReviewClick(View v) {
        showComingSoon();
    }

    private void toggleFavorite() {
        if (favorited) { // 当前被收藏了
            // A result of -1 counts as failure. The icon and flag change only on success, so after
            // a failed delete the view still shows the article as favorited.
            if (favoriteStore.delete("favorite", "article_url", article.getArticle_url()) != -1) {
                favoriteIcon.setImageResource(R.drawable.ic_favorite);
                favorited = !favorited;
            } else {
                Toast.makeText(context, "移除失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (favoriteStore.addFavorite(article.getTitle(), article.getSummary(),
                    article.getAuthor_name(), article.getArticle_url(), article.getAuthor_url(),
                    article.getAvatar_url(),
                    new TimeUtil().getTime("yyyy/MM/dd HH:mm:ss")) != -1) {
                favoriteIcon.setImageResource(R.drawable.ic_favorited);
                favorited = !favorited;
            } else {
                Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showComingSoon() {
        Toast.makeText(context, "咕咕咕", Toast.LENGTH_SHORT).show();
    }

    private void openArticleUrl() {
        // A null article URL makes the tap do nothing.
        if (article.getArticle_url() != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // Every "/app" occurrence is removed before opening the link. For example, the path
            // /app/p/7 becomes /p/7.
            Uri content_url = Uri.parse(article.getArticle_url().replace("/app", ""));
            intent.setData(content_url);
            context.startActivity(intent);
        }
    }
}
