/*
 * Runs article searches through a third-party search view and shows the results in a paged list.
 * Each non-empty change to the typed text starts a SearchHistoryTask whose suggestions come back
 * through onHistoryLoaded. Submitting a query creates a new SearchTask; its callbacks deliver the
 * first page to onSearchResult, further pages to onLoadMoreResults, and errors or empty results to
 * the other two methods. Reaching the end of the list requests the next page, and the error
 * snackbar retries either the first page or the next one.
 */
package com.su.codeplus.Activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.su.codeplus.Base.BaseActivity;
import com.su.codeplus.Entity.Search_List_Been;
import com.su.codeplus.R;
import com.su.codeplus.Utils.Logger;
import com.su.codeplus.a.SearchResultAdapter;
import com.su.codeplus.d.SearchHistoryTask;
import com.su.codeplus.d.SearchTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import km.lmy.searchview.SearchView;

public class Search_Article extends BaseActivity implements SearchTask.SearchCallback, SearchHistoryTask.HistoryCallback {


    private RecyclerView resultList;

    private SearchView searchView;
    private SearchResultAdapter resultAdapter;
    /**
     * onLoadMoreResults appends to whichever list onSearchResult last stored, the same list that
     * was handed to the adapter.
     */
    private List<Search_List_Been.LresultBean> results = new ArrayList<>();
    /**
     * Null until the first submission and replaced on each one; scroll and retry handlers use the
     * latest task.
     */
    private SearchTask searchTask;
    private LinearLayout loadingLayout;
    private LinearLayout noResultLayout;
    /**
     * Last non-empty text typed, restored into the search field when the menu item is selected.
     */
    private String lastQuery = "";
    private Toolbar toolbar;
    /**
     * The submitted query, passed to each new result adapter.
     */
    String keyword = "";

    @Override
    public int getLayoutResId() {
        setTitle("  搜索文章");
        return R.layout.activity_search__article;
    }

    @SuppressLint({"WrongConstant", "WrongViewCast"})
    @Override
    public void initViews() {
        // Looked up with findViewById and made the support action bar so the menu added in
        // onCreateOptionsMenu appears on it.
        toolbar = (Toolbar) findViewById(R.id.activity_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        resultList = (RecyclerView) findView(R.id.search_list);
        loadingLayout = (LinearLayout) findView(R.id.loadingview);
        noResultLayout = (LinearLayout) findView(R.id.noresult);

        searchView = (SearchView) findViewById(R.id.sv);

        searchView.setHistoryIcon(R.drawable.ic_network);

        //反射获取清空按钮
        try {
            Field historyClearView = SearchView.class.getDeclaredField("n");    //通过反射获取清空按钮字段
            historyClearView.setAccessible(true);          //设置完这个才能访问该字段
            ((TextView) historyClearView.get(searchView)).setText("清空联想");
        } catch (NoSuchFieldException e) {
            // If the field is missing or inaccessible, the stack trace is printed and setup
            // continues with the label unchanged.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        searchView.setHistoryItemClickListener(new SearchView.b_2() {
            @Override
            public void a(String history, int position) {
                // A tapped suggestion only fills the text field; it does not start a search.
                searchView.setSearchEditText(history);
            }
        });

        searchView.setHistoryTextColor(0xff666666);
        searchView.setOnSearchActionListener(new SearchView.d_2() {
            @Override
            public void a(String search) {
                // Each submission builds a fresh task with this activity as its callback, so page
                // state starts over per query.
                searchTask = new SearchTask(Search_Article.this, search);
                keyword = search;
                searchTask.search();
                // Submitting java sets the title to two spaces, then "java"相关结果.
                setTitle("  \"" + search + "\"相关结果");
                searchView.b();
                // The list stays hidden and the loading layout shown until one of the callbacks
                // responds.
                resultList.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }

        });

        searchView.setOnInputTextChangeListener(new SearchView.c_2() {
            @Override
            public void a(Editable s) {

            }

            @Override
            public void a(CharSequence s) {

                // Empty text is skipped, so clearing the field keeps the previous lastQuery and
                // loads no suggestions.
                if (!TextUtils.isEmpty(s)) {
                    Logger.log("搜索", s + "");
                    new SearchHistoryTask(Search_Article.this).load(s + "");
                    lastQuery = s + "";
                }
            }

            @Override
            public void b(CharSequence s) {
            }

        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.b(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(layoutManager);

        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down; this
                // fires on every scroll event that ends there, so repeated calls go to SearchTask.
                if (!recyclerView.canScrollVertically(1)) {
                    Logger.log("滚动", "底部");
                    searchTask.loadMore();

                }
                recyclerView.canScrollVertically(-1);
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onSearchResult(List<Search_List_Been.LresultBean> results) {
        Logger.log("搜索结果", results.size() + "");
        this.results = results;
        // A new adapter is built for each first page, with the keyword of the latest submission.
        resultAdapter = new SearchResultAdapter(this, this.results, keyword);
        resultList.setAdapter(resultAdapter);

        // Both status layouts are hidden, so a no-result view from an earlier query disappears.
        loadingLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreResults(List<Search_List_Been.LresultBean> results) {
        Logger.log("搜索", "增加结果");
        // Appended in place; the adapter was built over this same list.
        this.results.addAll(results);
        resultAdapter.d();
    }

    @Override
    public void onSearchError(String error) {
        // Only the loading layout is hidden; list and no-result visibility stay as they were.
        loadingLayout.setVisibility(View.GONE);
        // An error text of timeout produces the message 请求错误：timeout.
        StringBuffer stringBuffer = new StringBuffer().append("请求错误：").append(error);
        Snackbar.make(Search_Article.this.getWindow().getDecorView(),
                stringBuffer, Snackbar.LENGTH_LONG)
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry repeats the first-page request if the failure was on the first
                        // page, otherwise the next-page request.
                        if (searchTask.isFirstPage) {
                            searchTask.search();
                        } else {
                            searchTask.loadMore();
                        }

                    }
                }).d();
    }

    @Override
    public void showNoResult() {
        // The list keeps the GONE state set at submission, so only the no-result layout shows.
        loadingLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single untitled-looking item with the search icon, always shown as an action.
        menu.add("菜单").setIcon(R.drawable.ic_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so every item selected here runs these calls and puts
        // lastQuery back in the field.
        searchView.a();
        searchView.setSearchEditText(lastQuery);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHistoryLoaded(List<String> history) {
        // Each loaded suggestion list replaces the one shown.
        searchView.setNewHistoryList(history);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when searchView.c() returns true; otherwise default back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchView.c()) {
            searchView.b();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public int getThemeResId() {
        return R.style.HomeTheme;
    }
}
