/*
 * Card placed after an article's text that fetches related articles from a URL and lists them
 * vertically. Every constructor inflates the layout and sets up the list. loadOtherArticles then
 * starts a loader whose callback either fills the list and the tip text or shows a failure tip.
 * Tapping a row converts its item and opens the Article activity with it.
 */
package com.su.codeplus.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.su.codeplus.Activity.Article;
import com.su.codeplus.Entity.OtherArticles_Been;
import com.su.codeplus.R;
import com.su.codeplus.Utils.ArticleConverter;
import com.su.codeplus.adapter.OtherArticlesAdapter;
import com.su.codeplus.loader.OtherArticlesLoader;

import java.util.List;
import java.util.Objects;

public class FooterView extends CardView {

    private Context context;
    private RecyclerView articlesView;
    private OtherArticlesAdapter adapter;

    /**
     * The list is kept so the click handler can map a tapped row's adapter position back to its
     * item. Each successful load replaces it.
     */
    private List<OtherArticles_Been.DataBean> otherArticles;
    private TextView tipView;

    public FooterView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        View view = View.inflate(context, R.layout.article_footer, this);
        articlesView = view.findViewById(R.id.other_articles);
        tipView = view.findViewById(R.id.foot_tip);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.b(LinearLayoutManager.VERTICAL);
        articlesView.setLayoutManager(layoutManager);
    }

    /**
     * The tip shows a loading text at once. A successful load replaces it with the count, a failed
     * one with a failure text.
     */
    public void loadOtherArticles(String otherArticlesUrl) {
        tipView.setText("本文已读完，正在加载相关文章...");
        OtherArticlesLoader articlesLoader =  new OtherArticlesLoader(new OtherArticlesLoader.Callback() {
            @Override
            public void onLoaded(List<OtherArticles_Been.DataBean> otherArticlesData){
                otherArticles = otherArticlesData;
                StringBuilder tipStr = new StringBuilder();
                // For example, a result of 5 items produces a tip and a toast that both contain
                // the count 5.
                tipStr.append("本文已读完，已为你加载").append(otherArticlesData.size()).append("篇相关文章");
                tipView.setText(tipStr);

                StringBuilder fToastStr = new StringBuilder();
                fToastStr.append("已加载").append(otherArticlesData.size()).append("篇相关文章");
                Toast.makeText(context, fToastStr,Toast.LENGTH_SHORT).show();

                // Every successful load builds a fresh adapter over the new list and swaps it into
                // the RecyclerView.
                adapter = new OtherArticlesAdapter(context, otherArticles, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, Article.class);
                        // The tapped row's adapter position indexes otherArticles. The converted
                        // item is sent under the "ArticleInfo" extra.
                        intent.putExtra("ArticleInfo", ArticleConverter.toArticleInfo(otherArticles.get(articlesView.getChildAdapterPosition(view))));
                        Objects.requireNonNull(context).startActivity(intent);
                    }
                });
                articlesView.setAdapter(adapter);
            }

            @Override
            public void onError(String msg) {
                // The error message is not shown. Any list from an earlier successful load stays
                // on screen.
                tipView.setText("本文已读完，相关文章加载失败");
            }
        });
        // The loading tip is already set before the request starts, so it shows until a callback
        // replaces it.
        articlesLoader.load(otherArticlesUrl);
    }

}
