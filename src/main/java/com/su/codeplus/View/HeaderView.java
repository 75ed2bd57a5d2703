/*
 * Card at the top of an article that shows the title, an underlined author name and a transformed
 * avatar image. setData stores the article and fills all three views. Tapping the author builds a
 * UserInfo from the stored article and opens the UserArticles activity, so setData must run before
 * the author can be tapped.
 */
package com.su.codeplus.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.d.a.i;
import com.bumptech.glide.request.RequestOptions;
import com.su.codeplus.Activity.UserArticles;
import com.su.codeplus.Entity.ArticleInfo_Been;
import com.su.codeplus.Entity.UserInfo;
import com.su.codeplus.R;
import com.su.codeplus.Utils.LogUtil;

public class HeaderView extends CardView {

    Context context;

    TextView titleView;
    TextView authorView;
    ImageView avatarView;

    ArticleInfo_Been article;


    public HeaderView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = View.inflate(context, R.layout.article_header, this);
        titleView = view.findViewById(R.id.header_title);
        authorView = view.findViewById(R.id.header_author);
        avatarView = view.findViewById(R.id.header_avatar);

        // setFlags replaces the whole flag set with underline only, so anti-aliasing is switched
        // back on in the next line.
        authorView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        authorView.getPaint().setAntiAlias(true);
        authorView.setOnClickListener(this::onAuthorClick);

    }

    private void onAuthorClick(View v) {
        openUserArticles();
    }

    public void setData(ArticleInfo_Been data) {
        // The article is kept because the author tap later reads its author fields.
        this.article = data;
        setTitle(data.getTitle());
        setAuthor(data.getAuthor_name());
        setAvatar(data.getAvatar_url());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @SuppressLint("CheckResult")
    private void setAvatar(String url) {
        // A null URL skips loading, so the avatar view keeps whatever the layout gives it.
        if (url != null) {
            LogUtil.log("加载头像", url);
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new i()).a(60))
                    .into(avatarView);
        }
    }

    private void setAuthor(String name) {
        authorView.setText(name);
    }

    private void openUserArticles() {
        Intent intent = new Intent(context, UserArticles.class);
        UserInfo user = new UserInfo();
        // Name, URL, avatar and id of the author are copied into the UserInfo, which is passed
        // under the "user" extra.
        user.setUser_name(article.getAuthor_name());
        user.setUser_url(article.getAuthor_url());
        user.setUser_avatar(article.getAvatar_url());
        user.setUser_id(article.getAuthor_id());
        intent.putExtra("user",user);
        context.startActivity(intent);
    }

}
