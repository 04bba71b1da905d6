/*
 * Runs the search screen: a keyword box, a saved search history and server hot words shown as tags
 * and a two-column grid, and a tab pager of result fragments. initData builds parallel title and
 * fragment lists. fillView loads history from the "search_history" JSON file and asks the server
 * for hot words, and handleActionSuccess fills the tag lists from that reply. Every search path
 * (button, keyboard search key, history tag, hot tag, grid item) ends in pressBtn, which records
 * the keyword and makes goneOrShow push it into each result fragment. The list field holds no
 * results; one placeholder entry only tells goneOrShow to show the results area.
 */
package com.jalriza.quting.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.FlowAdapter;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.adapter.SearchRecommendAdapter;
import com.jalriza.quting.bean.HistoryBean;
import com.jalriza.quting.bean.NewSearchListBean;
import com.jalriza.quting.bean.SearchHotBean;
import com.jalriza.quting.fragment.SearchAuthorFragment;
import com.jalriza.quting.fragment.SearchChoiceFragment;
import com.jalriza.quting.fragment.SearchNovelFragment;
import com.jalriza.quting.fragment.SearchRadioFragment;
import com.jalriza.quting.fragment.SearchUserFragment;
import com.jalriza.quting.fragment.SearchVoiceFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.ColorUtils;
import com.jalriza.quting.utils.FileHelper;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.URecyclerView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements URecyclerView.LoadingListener, SearchRecommendAdapter.OnItemClickListener {
    private ImageView searchDel;
    private TextView searchBtn;
    private EditText searchEdit;
    private URecyclerView uRecyclerView;
    private SearchRecommendAdapter searchRecommendAdapter;
    private FlowAdapter historyAdapter, hotAdapter;
    private TagFlowLayout hotTagFlowLayout;
    private TagFlowLayout historyTagFlowLayout;
    /**
     * Recent keywords, newest first, capped at 15 by addHistory; shown through historyAdapter and
     * written to the "search_history" file.
     */
    private List<String> history = new ArrayList<>();
    /**
     * Hot-word titles; backs both hotAdapter and searchRecommendAdapter, so both must be notified
     * when it changes.
     */
    private List<String> hot = new ArrayList<>();
    private List<String> hotColor = new ArrayList<>();
    private LinearLayout noDataLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    private SearchNovelFragment searchNovelFragment1;
    private SearchNovelFragment searchNovelFragment2;
    private SearchRadioFragment searchRadioFragment;
    private SearchAuthorFragment searchAuthorFragment;
    private SearchVoiceFragment searchVoiceFragment;
    private SearchChoiceFragment searchChoiceFragment;
    private SearchUserFragment searchUserFragment;
    /**
     * Index of the tab to open, read from the intent's "key" extra; it indexes titleList, so its
     * meaning shifts when the user tab is left out.
     */
    private int selectPos;
    private ImageView back;
    private int page = 1;
    private int lastPage = 1;
    private LinearLayout container, noDate, historyLayout, hotLayout, historyHint;
    private TextView searchHint, message;
    private ImageView delHistory;
    /**
     * Holds one placeholder only while pressBtn runs, so goneOrShow takes its results branch; null
     * before fillView, which makes goneOrShow return at once.
     */
    private List<NewSearchListBean> list;
    /**
     * Keyword passed to the fragments' refreshData; set by pressBtn before goneOrShow reads it.
     */
    private String key;
    private OKhttpRequest request;
    private Map<String, String> params;
    /**
     * Keyword added to history when a VOICED_SEARCH reply succeeds.
     */
    private String KEY = "";
    /**
     * Decides whether the user tab and its fragment are built; every use of searchUserFragment is
     * guarded by it, since the fragment stays null otherwise.
     */
    private boolean isOpenUser = true;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_search);
        ColorUtils.setColor();
    }

    @Override
    public void initData() throws Exception {
        // With no extra the first tab, 精选, opens.
        selectPos = getIntent().getIntExtra("key", 0);
        noDataLayout = findViewById(R.id.noDataLayout);
        searchBtn = findViewById(R.id.searchText);
        searchEdit = findViewById(R.id.searchEdit);
        searchDel = findViewById(R.id.searchDel);
        delHistory = findViewById(R.id.delHistory);
        container = findViewById(R.id.container);
        searchHint = findViewById(R.id.searchHint);
        message = findViewById(R.id.message);
        noDate = findViewById(R.id.noDate);
        historyLayout = findViewById(R.id.historyLayout);
        hotLayout = findViewById(R.id.hotLayout);
        historyHint = findViewById(R.id.historyHint);
        historyTagFlowLayout = findViewById(R.id.historyList);
        hotTagFlowLayout = findViewById(R.id.hotTagFlowLayout);
        uRecyclerView = findViewById(R.id.uRecyclerView);
        back = findViewById(R.id.back);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        fragmentList = new ArrayList<>();
        titleList = new ArrayList<>();
        // titleList and fragmentList must stay the same length and order, so each conditional add
        // is mirrored below under the same isOpenUser test. With the flag true there are seven
        // tabs, 精选 at 0 and 用户 at 1.
        titleList.add("精选");
        if (isOpenUser) {
            titleList.add("用户");
        }
        titleList.add("小说");
        titleList.add("标签");
        titleList.add("电台");
        titleList.add("作者");
        titleList.add("播音");
        searchChoiceFragment = SearchChoiceFragment.getExample("", 1);
        if (isOpenUser) {
            searchUserFragment = SearchUserFragment.getExample("", 1);
        }
        searchNovelFragment1 = SearchNovelFragment.getExample("", 2);
        // The 标签 tab uses the novel fragment type with a different second argument.
        searchNovelFragment2 = SearchNovelFragment.getExample("", 3);
        searchRadioFragment = SearchRadioFragment.getExample("", 4);
        searchAuthorFragment = SearchAuthorFragment.getExample("", 5);
        searchVoiceFragment = SearchVoiceFragment.getExample("", 6);
        fragmentList.add(searchChoiceFragment);
        if (isOpenUser) {
            fragmentList.add(searchUserFragment);
        }
        fragmentList.add(searchNovelFragment1);
        fragmentList.add(searchNovelFragment2);
        fragmentList.add(searchRadioFragment);
        fragmentList.add(searchAuthorFragment);
        fragmentList.add(searchVoiceFragment);

        // A limit equal to the tab count keeps every page's fragment retained once created, so
        // swiping does not tear down pages that goneOrShow refreshes.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(new HomePageTabAdapter(getSupportFragmentManager(), titleList, fragmentList));
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(selectPos);

    }

    private void getHistory() {
        // Appends to history rather than replacing it, so a second call would duplicate entries; a
        // missing file, null list or empty list leaves history unchanged.
        HistoryBean historyBean = FileHelper.readObjectFromJsonFile(this, "search_history", HistoryBean.class);
        if (historyBean != null && historyBean.getHistory() != null && historyBean.getHistory().size() != 0) {
            List<String> savedList = historyBean.getHistory();
            for (int i = 0; i < savedList.size(); i++) {
                history.add(savedList.get(i));
            }
        }
    }

    /**
     * isNull true hides history and grid and sets the no-match message; false sets "输入关键字" and
     * shows history and grid only when their lists are non-empty. The message text is reread
     * below, so the no-data layout appears only after an isNull true call with an empty list.
     */
    private void goneOrShow(boolean isNull) {
        if (list == null) {
            return;
        }
        if (isNull) {
            message.setText("没有符合的书籍,换个关键字试试");
            historyLayout.setVisibility(View.GONE);
            uRecyclerView.setVisibility(View.GONE);
        } else {
            message.setText("输入关键字");
            historyLayout.setVisibility(View.GONE);
            uRecyclerView.setVisibility(View.GONE);

            if (history.size() != 0) {
                historyLayout.setVisibility(View.VISIBLE);
                historyAdapter.notifyDataChanged();
            }

            if (hot.size() != 0) {
                uRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        if (list.size() == 0) {
            //没有搜到结果
            noDate.setVisibility(View.VISIBLE);
            if (!message.getText().toString().trim().equals("输入关键字")) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        } else {
            container.setVisibility(View.VISIBLE);
            noDate.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            // For example, pressBtn("猫") leaves one placeholder in list and key "猫", so every
            // fragment receives refreshData("猫"); with an empty key the results area shows but
            // nothing is refreshed.
            if (!TextUtils.isEmpty(key)) {
                searchChoiceFragment.refreshData(key);
                if (isOpenUser) {
                    searchUserFragment.refreshData(key);
                }
                searchNovelFragment1.refreshData(key);
                searchNovelFragment2.refreshData(key);
                searchRadioFragment.refreshData(key);
                searchAuthorFragment.refreshData(key);
                searchVoiceFragment.refreshData(key);
            }
        }
    }

    private void setSearchHint(String key) {
        searchHint.setText("搜索“" + key + "”的结果:");
    }

    private void setSearchBtn(String text) {
        searchBtn.setText(text);
    }

    @Override
    public void fillView() throws Exception {
        // history is filled before the adapters are built around it, so they render it without a
        // notify; list must exist before goneOrShow and the text watcher touch it.
        list = new ArrayList<>();
        getHistory();

        uRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        searchRecommendAdapter = new SearchRecommendAdapter(this, hot);
        historyAdapter = new FlowAdapter(history, this, false);
        hotAdapter = new FlowAdapter(hot, this, true);
        uRecyclerView.setAdapter(searchRecommendAdapter);
        historyTagFlowLayout.setAdapter(historyAdapter);
        hotTagFlowLayout.setAdapter(hotAdapter);

        goneOrShow(false);
        // The hot-word reply arrives later in handleActionSuccess, which redraws the tags and
        // grid.
        getHotKey();

        showKeyboard(500, searchEdit);
    }

    private void showKeyboard(int delay, final EditText view) {
        // The task runs on the Timer's own thread once the delay passes; each call creates a new
        // Timer.
        new java.util.Timer().schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(view, 0);
            }
        }, delay);
    }

    private void closeKeyboard() {
        // peekDecorView returns null while the window has no decor view, in which case there is no
        // window token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns "" rather than throwing before initData has bound the view.
     */
    public String getEditText() {
        if (searchEdit == null) {
            return "";
        }
        return searchEdit.getText().toString().trim();
    }

    /**
     * Moves key to the front: an equal entry is removed first, so a repeat keeps the size, and a
     * new keyword on 15 entries makes 16, dropping the oldest at the end. The list is then redrawn
     * and written to file.
     */
    private void addHistory(String key) {
        if (history == null) {
            return;
        }
        for (int i = 0; i < history.size(); i++) {
            if (history.get(i).equals(key)) {
                history.remove(i);
                break;
            }
        }
        history.add(0, key);
        if (history.size() > 15) {
            history.remove(history.size() - 1);
        }
        historyAdapter.notifyDataChanged();
        saveHistory();
    }

    @Override
    public void initListener() throws Exception {
        searchRecommendAdapter.setOnItemClickListener(this);

        searchBtn.setOnClickListener(this);
        searchDel.setOnClickListener(this);
        delHistory.setOnClickListener(this);
        back.setOnClickListener(this);

        // An emptied box relabels the button 取消 and returns to the idle view by clearing list; any
        // text relabels it 搜索. The searchDel click relies on this by only setting the text to "".
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    searchDel.setVisibility(View.VISIBLE);
                    setSearchBtn("搜索");
                } else {
                    searchDel.setVisibility(View.GONE);
                    setSearchBtn("取消");
                    list.clear();
                    goneOrShow(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        historyTagFlowLayout.setOnTagClickListener((view, position, parent) -> {
            //点击事件
            if (Util.isFastClick(500)) {
                setSearchBtn("取消");
                // setText fires the text watcher, which relabels the button 搜索; pressBtn sets 取消
                // again and needs the box to already hold the keyword for setSelection.
                searchEdit.setText(history.get(position));
                pressBtn(history.get(position));
            }
            return true;
        });

        hotTagFlowLayout.setOnTagClickListener((view, position, parent) -> {
            //点击事件
            setSearchBtn("取消");
            // Same order as the history tags, without the click guard.
            searchEdit.setText(hot.get(position));
            pressBtn(hot.get(position));
            return true;
        });

        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            //软键盘上的搜索键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty argument makes pressBtn read the keyword from the box. Returning true
                // for every action consumes other editor actions too.
                pressBtn("");
            }
            return true;
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delHistory:
                clearHistory();
                break;
            case R.id.searchDel:
                //清除所有搜索框内容
                searchEdit.setText("");
                break;
            case R.id.searchText:
                // The label written by the text watcher and pressBtn chooses between leaving the
                // screen and searching.
                if (searchBtn.getText().toString().trim().equals("取消")) {
                    finish();
                } else {
                    pressBtn("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the empty list itself because saveHistory skips empty lists. When logged in it also
     * asks the server to delete all history with is_all=1, reusing the shared request and params
     * map, and parses no reply.
     */
    private void clearHistory() {
        history.clear();
        HistoryBean historyBean = new HistoryBean();
        historyBean.setHistory(history);
        FileHelper.writeObjectToJsonFile(this, "search_history", historyBean);
        if (AppUtils.isLogin()) {
            //登录的话删除相应云端数据
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            if (params.size() != 0) {
                params.clear();
            }
            params.put("is_all", "1");
            request.get(null, UrlUtils.VOICED_DELSEARCHHISTORY, UrlUtils.VOICED_DELSEARCHHISTORY, params);
        }
        historyAdapter.notifyDataChanged();
        goneOrShow(false);
    }

    /**
     * A non-empty key comes from a tag or grid tap whose text is already in the box, which
     * setSelection needs so the cursor lands at its end; an empty key means read the box. Blank
     * input does nothing.
     */
    private void pressBtn(String key) {
        //点击搜索按钮
        String string = "";
        if (TextUtils.isEmpty(key)) {
            string = searchEdit.getText().toString().trim();
        } else {
            searchEdit.setSelection(key.length());
            string = key;
        }
        if (!TextUtils.isEmpty(string)) {
            //关闭软键盘
            closeKeyboard();
            // Resets paging and stores the keyword as both KEY and key before getSearchList, whose
            // goneOrShow call sends key to the fragments.
            KEY = string;
            lastPage = 1;
            page = 1;
            setSearchBtn("取消");
            this.key = string;
            setSearchHint(string);
            getSearchList(string);
            addHistory(string);
            // Cleared after the fragments are refreshed so the placeholder does not linger; later
            // idle-view calls then see an empty list.
            list.clear();
        }
    }

    private void getSearchList(String key) {
        try {
            // The placeholder makes goneOrShow(true) see a non-empty list and refresh the
            // fragments; the key argument is not read here.
            NewSearchListBean newSearchListBean = new NewSearchListBean();
            list.add(newSearchListBean);
            goneOrShow(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getHotKey() {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        // Parsed as SearchHotBean and handled under the VOICED_GETHOTWORDS action.
        request.get(SearchHotBean.class, UrlUtils.VOICED_GETHOTWORDS, UrlUtils.VOICED_GETHOTWORDS, null);
    }

    @Override
    public void onLoadMore() {
        // Requests only when page has moved past lastPage, recording it so the same page is not
        // asked for twice.
        if (page > lastPage) {
            lastPage = page;
            getSearchList(searchEdit.getText().toString().trim());
        }
    }

    @Override
    public void handleActionSuccess(String action, Object o) {
        super.handleActionSuccess(action, o);
        dismissDialog();
        if (action.equals(UrlUtils.VOICED_SEARCH)) {
            //搜索成功，将关键字加入历史
            if (!TextUtils.isEmpty(KEY)) {
                addHistory(KEY);
            }
        } else if (action.equals(UrlUtils.VOICED_GETHOTWORDS)) {
            //热词
            SearchHotBean searchHotBean = (SearchHotBean) o;
            if (searchHotBean == null) {
                return;
            }
            if (searchHotBean.getList().size() != 0) {
                // Hot titles are replaced only when the reply has some, so an empty reply keeps
                // the previous words; hotColor gets each bg_color in step with the titles.
                hot.clear();
                for (int i = 0; i < searchHotBean.getList().size(); i++) {
                    hot.add(searchHotBean.getList().get(i).getTitle());
                    hotColor.add(searchHotBean.getList().get(i).getBg_color());
                }
                hotAdapter.notifyDataChanged();
                searchRecommendAdapter.notifyDataSetChanged();
                goneOrShow(false);
            }
            // Server history replaces local history only when local history is non-empty and the
            // server sent entries; breaking after index 14 keeps at most 15, the same cap as
            // addHistory.
            if (history.size() != 0 && searchHotBean.getSearch_history() != null && searchHotBean.getSearch_history().size() != 0) {
                history.clear();
                for (int i = 0; i < searchHotBean.getSearch_history().size(); i++) {
                    if (i > 14) {
                        break;
                    }
                    history.add(searchHotBean.getSearch_history().get(i).getTitle());
                }
                historyAdapter.notifyDataChanged();
                goneOrShow(false);
            }
        }
    }

    @Override
    public void handleActionError(String action, Object o) {
        super.handleActionError(action, o);
        dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the list as it stands, including history replaced from the server reply, which is
        // not written anywhere else.
        saveHistory();
    }

    private void saveHistory() {
        // An empty list is never written, so clearing relies on clearHistory's own write.
        if (history != null && history.size() != 0) {
            HistoryBean historyBean = new HistoryBean();
            historyBean.setHistory(history);
            FileHelper.writeObjectToJsonFile(this, "search_history", historyBean);
        }
    }

    @Override
    public void setData(int selectPos) {
        if (Util.isFastClick(500)) {
            if (hot == null || hot.size() <= selectPos) {
                return;
            }
            setSearchBtn("取消");
            searchEdit.setText(hot.get(selectPos));
            pressBtn(hot.get(selectPos));
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
