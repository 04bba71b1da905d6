/*
 * Builds a scrolling home-page feed of books from the first NewHomePageBean in the supplied list,
 * turning each present section into RecyclerView rows: a banner header, a boutique block,
 * single-row horizontal carousels, and vertical sections that use one row per book. getItemCount
 * lays the sections out in a fixed order and stores each section's start row, row count and
 * presence in fields, which getItemViewType and onBindViewHolder then read, so the count must be
 * computed before either runs. The banner row also fetches an activity feed over HTTP and shows it
 * in a ViewFlipper. Banner page changes are posted on EventBus as ChangeAlphaBean events. Swapping
 * a section's books through changeData, or supplying a custom book list through setBookListData,
 * updates the data and re-notifies the adapter.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.activity.SelectGenderActivity;
import com.jalriza.quting.adapter.second.NewHomePageSecondAdapter;
import com.jalriza.quting.adapter.second.RadioHomePageSecondAdapter;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.bean.ChangeAlphaBean;
import com.jalriza.quting.bean.DynamicBean;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.NewHomePageBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.ChangeUtils;
import com.jalriza.quting.utils.ColorShades;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.Util;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnPageChangeListener;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating rows, reading resources and as the start point of every navigation call
     * made from click handlers.
     */
    private Activity mContext;

    //banner轮播
    private Banner banner;
    //banner切换时发送的事件
    private ChangeAlphaBean changeAlphaBean;
    //数据
    private List<NewHomePageBean> list;
    /**
     * Entries for the banner row's ticker. While this list is empty, binding the banner row hides
     * the ticker and starts getMore; a successful fetch fills it and rebinds row 0.
     */
    private List<DynamicBean.ListsBean> dynamicBeans;
    //banner
    private static final int BANNER_TYPE = 0;
    //横向的card
    private static final int HORIZONTAL_TYPE = 1;
    //竖向的card
    private static final int VERTICAL_TYPE = 2;
    //精品推荐
    private static final int BOUTIQUE_TYPE = 3;
    //有没有以下板块
    private boolean hasBanner, hasBoutique, hasFriendFavorite, hasPlayRank, hasFemaleChoiceness, hasPresident, hasMaleHot, hasCity, hasNewestRank,hasExtra;
    //位置记录
    private int bannerPos, boutiquePos, friendFavoritePos, playRankPos, femaleChoicenessPos, presidentPos, maleHotPos, cityPos, newestRankPos,extraPos;
    //数量记录
    private int bannerSize, boutiqueSize, friendFavoriteSize, playRankSize, femaleChoicenessSize, presidentSize, maleHotSize, citySize, newestRankSize,extraSize;
    //总数量
    private int num = 0;
    //记录颜色的数字
    private int fromColor, toColor;
    //改变颜色的类
    private ColorShades shades;
    private boolean flag = true;
    //换一换
    private ChangeUtils changeUtils;
    //记录位置
    private int lastPos = -1;
    //记录滚到的页数
    private int lastPage = -1;
    //记录banner刷新的状态
    private int refreshBannerState = 2;
    //精品书单内容
    private List<ListBean> bookList;
    //页数
    private int page = 1;
    //banner图片地址
    private List<String> imageUrl;
    private List<ImageView> imageViewList;
    /**
     * Created on the first getMore call and reused afterwards; params is reused the same way and
     * cleared before each request so that only the current page key is sent.
     */
    private OKhttpRequest request;
    private Map<String, String> params;

    /**
     * The list is kept by reference, so changeData writes new book lists into the caller's own
     * bean. ChangeUtils is handed this adapter at construction, before any row is bound.
     */
    public SelectedAdapter(Activity context, List<NewHomePageBean> list) {
        Log.d("initSelectBanner5", "第一次初始化adapter");
        this.mContext = context;
        this.list = list;
        shades = new ColorShades();
        imageViewList = new ArrayList<>();
        dynamicBeans = new ArrayList<>();

        changeUtils = new ChangeUtils(context, this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Boutique rows inflate the same layout as horizontal rows, so selected_horizontal_item
        // must also hold the custom-list and radio views that BoutiqueViewHolder looks up. An
        // unknown view type, and any exception thrown while inflating or building a holder, falls
        // back to a vertical row.
        try {
            if (viewType == BANNER_TYPE) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.selected_banner_item, parent, false);
                BannerViewHolder bannerViewHolder = new BannerViewHolder(view);
                return bannerViewHolder;
            }
            if (viewType == HORIZONTAL_TYPE) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.selected_horizontal_item, parent, false);
                HorizontalViewHolder horizontalViewHolder = new HorizontalViewHolder(view);
                return horizontalViewHolder;
            }
            if (viewType == VERTICAL_TYPE) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.selected_vertical_item, parent, false);
                VerticalViewHolder verticalViewHolder = new VerticalViewHolder(view);
                return verticalViewHolder;
            }
            if (viewType == BOUTIQUE_TYPE) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.selected_horizontal_item, parent, false);
                BoutiqueViewHolder boutiqueViewHolder = new BoutiqueViewHolder(view);
                return boutiqueViewHolder;
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.selected_vertical_item, parent, false);
            VerticalViewHolder verticalViewHolder = new VerticalViewHolder(view);
            return verticalViewHolder;
        } catch (Exception e) {
            e.printStackTrace();
            View view = LayoutInflater.from(mContext).inflate(R.layout.selected_vertical_item, parent, false);
            VerticalViewHolder verticalViewHolder = new VerticalViewHolder(view);
            return verticalViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every section reads from element 0. getItemCount returns 0 for a null or empty list, so
        // RecyclerView only binds when that element exists. The holder's class chooses the branch;
        // the position fields computed in getItemCount then choose the section's data.
        NewHomePageBean newHomePageBean = list.get(0);
        if (holder instanceof BannerViewHolder) {
            final BannerViewHolder viewHolder = (BannerViewHolder) holder;
            initBanner(viewHolder, newHomePageBean.getBanner());
            // Each time the banner row is rebound, ChangeUtils' paging is reset through resetPage.
            if (changeUtils != null) {
                changeUtils.resetPage();
            }
            // An empty feed hides the ticker and starts a request. A non-empty result calls
            // notifyItemChanged(0), which rebinds this row and takes the else branch. An empty or
            // failed result leaves the list empty, so the next rebind of this row requests again.
            if (dynamicBeans != null && dynamicBeans.size() == 0) {
                viewHolder.newLayout.setVisibility(View.GONE);
                getMore();
            } else {
                viewHolder.newLayout.setVisibility(View.VISIBLE);
                quickData(viewHolder);
            }

        } else if (holder instanceof HorizontalViewHolder) {
            HorizontalViewHolder viewHolder = (HorizontalViewHolder) holder;
            // A start row of 0 also means "absent", because getItemCount resets every Pos field to
            // 0 before laying out. Horizontal sections take a single row, so only an exact
            // position match binds one.
            if (playRankPos != 0 && position == playRankPos) {
                //排行榜
                setHorizontalDate(viewHolder, newHomePageBean.getPlay_rank().getList(), newHomePageBean.getPlay_rank().getTitle(), newHomePageBean.getPlay_rank().getPosition_id());
            } else if (presidentPos != 0 && position == presidentPos) {
                //总裁
                setHorizontalDate(viewHolder, newHomePageBean.getPresident().getList(), newHomePageBean.getPresident().getTitle(), newHomePageBean.getPresident().getPosition_id());
            } else if (cityPos != 0 && position == cityPos) {
                //城市
                setHorizontalDate(viewHolder, newHomePageBean.getCity().getList(), newHomePageBean.getCity().getTitle(), newHomePageBean.getCity().getPosition_id());
            }
        } else if (holder instanceof VerticalViewHolder) {
            VerticalViewHolder viewHolder = (VerticalViewHolder) holder;
            // Vertical sections use one row per book, so the book index is the row minus every row
            // above the section. Example layout: banner row 0, boutique row 1, three favourites at
            // rows 2–4, play rank row 5, four female picks at rows 6–9. Row 3 gives favourites
            // index 3-1-1=1, and row 7 gives female index 7-1-1-3-1=1.
            if (hasFriendFavorite && position >= friendFavoritePos && position < friendFavoritePos + friendFavoriteSize) {
                //最爱
                int startPos = position - bannerSize - boutiqueSize;
                setVerticalDate(viewHolder, newHomePageBean.getFriend_favorite().getList(), position, startPos,
                        newHomePageBean.getFriend_favorite().getTitle(), newHomePageBean.getFriend_favorite().getPosition_id(), 0);
            } else if (hasFemaleChoiceness && position >= femaleChoicenessPos && position < femaleChoicenessPos + femaleChoicenessSize) {
                //女生精选
                int startPos = position - bannerSize - boutiqueSize - friendFavoriteSize - playRankSize;
                setVerticalDate(viewHolder, newHomePageBean.getFemale_choiceness().getList(), position, startPos,
                        newHomePageBean.getFemale_choiceness().getTitle(), newHomePageBean.getFemale_choiceness().getPosition_id(), 1);
            } else if (hasMaleHot && position >= maleHotPos && position < maleHotPos + maleHotSize) {
                //男生巨献
                int startPos = position - bannerSize - boutiqueSize - friendFavoriteSize - playRankSize - femaleChoicenessSize - presidentSize;
                // Continuing the example with president at row 10 and two male picks at rows
                // 11–12: row 11 gives 11-1-1-3-1-4-1=0, the first male book.
                setVerticalDate(viewHolder, newHomePageBean.getMale_hot().getList(), position, startPos,
                        newHomePageBean.getMale_hot().getTitle(), newHomePageBean.getMale_hot().getPosition_id(), 2);
            } else if (hasNewestRank && position >= newestRankPos && position < newestRankPos + newestRankSize) {
                //最新热搜榜
                int startPos = position - bannerSize - boutiqueSize - playRankSize - presidentSize - femaleChoicenessSize - citySize - maleHotSize - friendFavoriteSize;
                // Subtracts all eight earlier section sizes. With city at row 13 and three
                // newest-rank books at rows 14–16, the rows above total 14, so row 15 maps to
                // index 1.
                setVerticalDate(viewHolder, newHomePageBean.getNewest_rank().getList(), position, startPos,
                        newHomePageBean.getNewest_rank().getTitle(), newHomePageBean.getNewest_rank().getPosition_id(), 3);
            }
        } else if (holder instanceof BoutiqueViewHolder) {
            BoutiqueViewHolder viewHolder = (BoutiqueViewHolder) holder;
            // The boutique row binds index_top; setBoutiqueDate additionally reads the custom
            // bookList field and the radio list from element 0.
            setBoutiqueDate(viewHolder, newHomePageBean.getIndex_top().getList(), newHomePageBean.getIndex_top().getTitle(), newHomePageBean.getIndex_top().getPosition_id());
        }
    }

    private void initBanner(final BannerViewHolder viewHolder, NewHomePageBean.BannerBean banner) {
        // Resets lastPage so that the first page selected after this call posts an event whichever
        // page it is. The field banner is the widget captured by the most recent BannerViewHolder;
        // the parameter of the same name is the data bean.
        Log.d("initSelectBanner0", "初始化banner轮播");
        lastPage = -1;
        // A null bean returns after the reset but before the old URLs are cleared, so the widget
        // keeps its previous adapter and sendData still sees the previous imageUrl.
        if (banner == null) {
            return;
        }
        if (imageUrl == null) {
            imageUrl = new ArrayList<>();
        }
        if (imageUrl.size() != 0) {
            imageUrl.clear();
        }
        if (imageViewList == null) {
            imageViewList = new ArrayList<>();
        }
        if (imageViewList.size() != 0) {
            imageViewList.clear();
        }
        // URLs are copied in list order, so page i of the banner shows imageUrl.get(i); sendData
        // depends on this when it looks up the image for a page.
        for (int i = 0; i < banner.getList().size(); i++) {
            imageUrl.add(banner.getList().get(i).getImg());
        }
        // A fresh adapter is built on every banner bind, and each image is loaded through
        // GlideUtil as its page is bound.
        this.banner.setAdapter(new BannerImageAdapter<String>(imageUrl) {
            @Override
            public void onBindView(BannerImageHolder imageHolder, String url, int position, int size) {
                GlideUtil.loadImage(imageHolder.imageView, url);
            }
        });
        this.banner.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Scroll callbacks are ignored; only the selected page index is used, and it is handed to
     * sendData.
     */
    OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.d("initSelectBanner2", "onPageSelected===" + position );
            sendData(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Posts only for a move of one page, a wrap between the last and first page, or the first
     * selection after initBanner; other jumps are dropped and lastPage keeps its old value.
     * Example with five images (last = 4): 4 to 0 posts, 1 to 2 posts, 1 to 3 does nothing, and a
     * repeat of the current page returns at once. Synchronized so lastPage and the shared event
     * object are updated together.
     */
    private synchronized void sendData(int toPage) {
        if (lastPage == toPage || imageUrl == null || imageUrl.size() == 0) {
            return;
        }
        int last = imageUrl.size() - 1;
        if (((lastPage != -1) && (((toPage - 1) == lastPage || (toPage + 1) == lastPage) || (lastPage == last && toPage == 0) || (lastPage == 0 && toPage == last))) || lastPage == -1) {
            // One ChangeAlphaBean is created lazily and reused, so each post delivers the same
            // object with only its image URL replaced.
            if (changeAlphaBean == null) {
                changeAlphaBean = new ChangeAlphaBean();
            }
            // toPage indexes imageUrl directly, so it must lie within 0..size-1.
            changeAlphaBean.setImg(imageUrl.get(toPage));
            Log.d("initSelectBanner1", "toPage===" + toPage);
            lastPage = toPage;
            EventBus.getDefault().post(changeAlphaBean);
        }
    }

    /**
     * 横向的列表数据
     */
    private void setHorizontalDate(HorizontalViewHolder viewHolder, List<ListBean> bookList, String title, final int type) {
        // The section is recognised by comparing title with the section titles in element 0. The
        // play-rank section gets its icon and mode 3, which reaches both NewHomePageSecondAdapter
        // and the extra argument of the more link; the president section gets only an icon; the
        // city section gets neither. If two sections share a title, the first matching check wins.
        // Any exception is printed, and the row stays partly bound.
        try {
            int id = 0;
            int value = 0;
            if (list.get(0).getPlay_rank() != null && title.equals(list.get(0).getPlay_rank().getTitle())) {
                id = R.mipmap.white_dianbo_icon;
                value = 3;
            } else if (list.get(0).getPresident() != null && title.equals(list.get(0).getPresident().getTitle())) {
                id = R.mipmap.white_zongcai_icon;
            } else if (list.get(0).getCity() != null) {
                if (title.equals(list.get(0).getCity().getTitle())) {
                }
            }

            // Icons are set only when the device is above API 21 (LOLLIPOP); on API 21 and below,
            // a recycled title keeps whatever drawable it already had.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (id != 0)
                    viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, id), null, null, null);
                else
                    viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            viewHolder.title_layout.setVisibility(View.VISIBLE);
            viewHolder.title.setText(title);

            // A new layout manager and inner adapter are attached on every bind, so the horizontal
            // list is rebuilt each time this row is rebound.
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            viewHolder.recyclerView.setAdapter(new NewHomePageSecondAdapter(mContext, bookList, value));
            // Copies value into a final local so that the click listener can capture it.
            final int finalValue = value;
            viewHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalValue == 3) {
                        ActivityUtil.toRecommendActivity(mContext, title, type, 1);
                    } else
                        ActivityUtil.toRecommendActivity(mContext, title, type);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 精品推荐
     */
    private void setBoutiqueDate(BoutiqueViewHolder viewHolder, List<ListBean> bookList, String title, final int type) {
        // Three cases decide the custom block. Profile complete with a loaded book list: show the
        // list. Block previously closed: hide it. Profile incomplete: show the prompt. When the
        // profile is complete but no book list has arrived and the block was never closed, no
        // branch runs, and the block keeps the visibility it already had.
        try {
            //判断是否有状态
            final boolean flag = !TextUtils.isEmpty(UserInfo.getInstance().getInterestTag()) && !TextUtils.isEmpty(UserInfo.getInstance().getbirth_tag()) && UserInfo.getInstance().getGenderTag() != 0;
            if (flag && this.bookList != null && this.bookList.size() != 0) {
                getInterestData(viewHolder);
            } else if (PreferenceHelper.getBoolean("closeInterest", false)) {
                viewHolder.exclusiveLayout.setVisibility(View.GONE);
            } else if (!flag) {
                // Prompt state: the selection entry is shown, the interest button is hidden, and
                // the side link is relabelled "关闭" so that tapping it closes the block.
                viewHolder.exclusiveLayout.setVisibility(View.VISIBLE);
                viewHolder.toSelectInterInterest.setVisibility(View.VISIBLE);
                viewHolder.interestChoice.setVisibility(View.GONE);
                viewHolder.exclusiveMore.setVisibility(View.VISIBLE);
                viewHolder.exclusiveMore.setText("关闭");
                viewHolder.exclusiveBookList.setVisibility(View.VISIBLE);
            }

            // The link's action follows the flag captured at bind time: with a complete profile it
            // opens the recommendation screen; otherwise it closes the block.
            viewHolder.exclusiveMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag) {
                        ActivityUtil.toRecommendActivity(mContext);
                    } else {
                        // The stored preference makes later binds take the closeInterest branch
                        // and keep the block hidden. The first branch is checked before it,
                        // though, so a complete profile with a loaded list shows the block again.
                        PreferenceHelper.putBoolean("closeInterest", true);
                        viewHolder.exclusiveLayout.setVisibility(View.GONE);
                    }
                }
            });

            viewHolder.interestChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens gender selection only when all three profile fields are unset; a
                    // partly filled profile goes straight to interest selection with argument 1.
                    if (UserInfo.getInstance().getGenderTag() == 0
                            && TextUtils.isEmpty(UserInfo.getInstance().getbirth_tag())
                            && TextUtils.isEmpty(UserInfo.getInstance().getInterestTag())) {
                        ActivityUtil.toCommonActivity(mContext, SelectGenderActivity.class);
                    } else {
                        ActivityUtil.toInterestSelectionActivity(mContext, 1);
                    }
                }
            });

            viewHolder.toSelectInterInterest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same routing as the interest button, so both entry points lead to
                    // the same screens for a given profile.
                    if (UserInfo.getInstance().getGenderTag() == 0
                            && TextUtils.isEmpty(UserInfo.getInstance().getbirth_tag())
                            && TextUtils.isEmpty(UserInfo.getInstance().getInterestTag())) {
                        ActivityUtil.toCommonActivity(mContext, SelectGenderActivity.class);
                    } else {
                        ActivityUtil.toInterestSelectionActivity(mContext, 1);
                    }
                }
            });

            // Only the index_top title gets the boutique icon; any other title clears the drawable
            // on API levels above 21.
            int id = 0;
            if (list.get(0).getIndex_top() != null && title.equals(list.get(0).getIndex_top().getTitle())) {
                id = R.mipmap.white_jingpin_icon;
            }

            viewHolder.title_layout.setVisibility(View.VISIBLE);
            viewHolder.title.setText(title);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (id != 0)
                    viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, id), null, null, null);
                else
                    viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // The radio strip is hidden first, so that a recycled row does not show a stale strip;
            // it is shown again below only when radio data exists.
            viewHolder.radioItem.setVisibility(View.GONE);
            // More than three books are split across two rows. With five books, indices 0–2 go to
            // the first list and 3–4 to the second. With three or fewer, one list shows them all
            // and the second is hidden.
            if (bookList.size() > 3) {
                viewHolder.recyclerView2.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                viewHolder.recyclerView2.setVisibility(View.VISIBLE);
                // subList returns views backed by bookList, so both inner adapters read the same
                // underlying list.
                List<ListBean> collectionBookBeans1 = bookList.subList(0, 3);
                List<ListBean> collectionBookBeans2 = bookList.subList(3, bookList.size());
                viewHolder.recyclerView.setAdapter(new NewHomePageSecondAdapter(mContext, collectionBookBeans1, 2));
                viewHolder.recyclerView2.setAdapter(new NewHomePageSecondAdapter(mContext, collectionBookBeans2, 2));
            } else {
                viewHolder.recyclerView2.setVisibility(View.GONE);
                viewHolder.recyclerView.setAdapter(new NewHomePageSecondAdapter(mContext, bookList, 2));
            }

            // Each bind replaces the radio adapter and the click listener, built from element 0's
            // radio list.
            if (list != null && list.size() != 0 && list.get(0).getRadio_list() != null && list.get(0).getRadio_list().size() != 0) {
                viewHolder.radioItem.setVisibility(View.VISIBLE);
                viewHolder.recyclerView3.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                viewHolder.recyclerView3.setAdapter(new RadioHomePageSecondAdapter(mContext, list.get(0).getRadio_list()));
                viewHolder.toRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Carries selectPos 2 and radio 1 to whichever EventBus subscriber handles
                        // BackHomeBean; the adapter does not navigate by itself.
                        BackHomeBean backHomeBean = new BackHomeBean();
                        backHomeBean.setSelectPos(2);
                        backHomeBean.setRadio(1);
                        EventBus.getDefault().post(backHomeBean);
                    }
                });
            }

            viewHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toRecommendActivity(mContext, title, type);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置精选书单
     */
    public void setBookListData(List<ListBean> bookList) {
        // A null argument is ignored and keeps the current list. Otherwise the items are copied
        // into the adapter's own list, so later changes to the caller's list object are not seen
        // here.
        if (bookList == null) {
            return;
        }
        if (this.bookList == null) {
            this.bookList = new ArrayList<>();
        }
        if (this.bookList.size() != 0) {
            this.bookList.clear();
        }
        this.bookList.addAll(bookList);
        // Rebinds row 1, which is the boutique row when both the banner and index_top are present;
        // in other layouts a different row is rebound.
        notifyItemChanged(1);
    }

    /**
     * 竖向的列表数据
     */
    private void setVerticalDate(VerticalViewHolder viewHolder, final List<ListBean> bean, final int position, final int startPos, final String title, final int type, final int change) {
        // The more link is made visible again on every bind because rows are recycled; only the
        // newest-rank section hides it. The icon is chosen by matching the title against element
        // 0's section titles, in the same way as for horizontal rows.
        try {
            viewHolder.more.setVisibility(View.VISIBLE);
            int id = 0;
            if (list.get(0).getFriend_favorite() != null && title.equals(list.get(0).getFriend_favorite().getTitle())) {
                id = R.mipmap.white_zuiai_icon;
            } else if (list.get(0).getFemale_choiceness() != null && title.equals(list.get(0).getFemale_choiceness().getTitle())) {
                id = R.mipmap.white_nsjx2_icon;
            } else if (list.get(0).getMale_hot() != null && title.equals(list.get(0).getMale_hot().getTitle())) {
                id = R.mipmap.white_nsjx_icon;
            } else if (list.get(0).getNewest_rank() != null && title.equals(list.get(0).getNewest_rank().getTitle())) {
                viewHolder.more.setVisibility(View.GONE);
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (id != 0)
                    viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, id), null, null, null);
                else
                    viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // Only the first row of a section shows the title header; the rows below it show
            // topLayout instead.
            if (position == friendFavoritePos || position == femaleChoicenessPos || position == maleHotPos || position == newestRankPos) {
                viewHolder.title_layout.setVisibility(View.VISIBLE);
                viewHolder.topLayout.setVisibility(View.GONE);
                viewHolder.title.setText(title);
            } else {
                viewHolder.title_layout.setVisibility(View.GONE);
                viewHolder.topLayout.setVisibility(View.VISIBLE);
            }


            // An index past the end of the section returns after the header has been set, leaving
            // the book views and footers as they were.
            if (startPos >= bean.size()) {
                return;
            }
            // The last book of a section shows the swap strip and divider, unless it is the
            // adapter's final row, which shows the bottom marker instead. With favourites at rows
            // 2–4, row 4 (index 2 = size-1) gets the swap strip; if newest rank ends at row 16
            // with num = 17, row 16 gets the bottom marker.
            if (bean.size() - 1 == startPos && num - 1 != position) {
                //换一换
                viewHolder.changeLayout.setVisibility(View.VISIBLE);
                viewHolder.underLine.setVisibility(View.VISIBLE);
                viewHolder.bottomLayout.setVisibility(View.GONE);
            } else {
                //底线
                if ((num - 1) == position) {
                    viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.bottomLayout.setVisibility(View.GONE);
                }
                viewHolder.changeLayout.setVisibility(View.GONE);
                viewHolder.underLine.setVisibility(View.GONE);
            }
            ListBean listBean = bean.get(startPos);
            GlideUtil.loadImage(viewHolder.book_cover, listBean.getImg());
            viewHolder.book_name.setText(listBean.getTitle());
            viewHolder.book_desc.setText(listBean.getIntro());
            // The play count is formatted by Util.getFloat and suffixed with "次"; the chapter
            // count is suffixed with "集".
            viewHolder.listen_num.setText(Util.getFloat(listBean.getPlay_num()) + "次");
            viewHolder.chapter_num.setText(listBean.getChapter_num() + "集");
            viewHolder.big_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toBookDetailsActivity(mContext, "" + bean.get(startPos).getId());
                }
            });
            viewHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toRecommendActivity(mContext, title, type);
                }
            });
            // Hands ChangeUtils the section's type id, its title, the change code (0 favourites, 1
            // female, 2 male, 3 newest) and the section's current book count.
            viewHolder.changeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeUtils.getData(type, title, change, bean.size());
                }
            });
            // All labels are hidden first, then re-shown from the tags: "独家" shows label and
            // labelOne, and "免费" shows labelTwo. Other tags show nothing.
            viewHolder.label.setVisibility(View.GONE);
            viewHolder.labelOne.setVisibility(View.GONE);
            viewHolder.labelTwo.setVisibility(View.GONE);
            if (bean.get(startPos).getTags() != null && bean.get(startPos).getTags().size() != 0) {
                for (int p = 0; p < bean.get(startPos).getTags().size(); p++) {
                    if (bean.get(startPos).getTags().get(p).getTag_name().equals("独家")) {
                        viewHolder.label.setVisibility(View.VISIBLE);
                        viewHolder.labelOne.setVisibility(View.VISIBLE);
                    } else if (bean.get(startPos).getTags().get(p).getTag_name().equals("免费")) {
                        viewHolder.labelTwo.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, which also keeps onBindViewHolder's list.get(0)
        // from being reached. A null first element skips the layout and returns the total left
        // over from the previous call.
        if (list == null) {
            return 0;
        }
        if (list.size() == 0) {
            return 0;
        }
        NewHomePageBean newHomePageBean = list.get(0);
        if (newHomePageBean != null) {
            num = 0;
            // Every position, size and presence field is reset before the layout is rebuilt, so a
            // section missing from new data does not keep its old placement.
            extraPos = 0;newestRankPos = 0; cityPos = 0; maleHotPos = 0; presidentPos = 0; femaleChoicenessPos = 0; playRankPos = 0; friendFavoritePos = 0; boutiquePos = 0; bannerPos = 0;
            extraSize = 0;newestRankSize = 0; citySize = 0; maleHotSize = 0; presidentSize = 0; femaleChoicenessSize = 0; playRankSize = 0; friendFavoriteSize = 0; boutiqueSize = 0; bannerSize = 0;
            hasExtra = false;hasNewestRank = false; hasCity = false; hasMaleHot = false; hasPresident = false; hasFemaleChoiceness = false; hasPlayRank = false; hasFriendFavorite = false; hasBoutique = false; hasBanner = false;
            // Sections are placed in a fixed order: banner, boutique, favourites, play rank,
            // female, president, male, city, newest. A section counts only when its list is
            // non-null and non-empty. Banner, boutique, play rank, president and city take one row
            // each; the other four take one row per book. In the layout used in onBindViewHolder's
            // examples this gives 1+1+3+1+4+1+2+1+3 = 17 rows.
            if (newHomePageBean.getBanner() != null && newHomePageBean.getBanner().getList() != null && newHomePageBean.getBanner().getList().size() != 0) {
                bannerPos = num;
                num++;
                bannerSize = 1;
                hasBanner = true;
            }
            if (newHomePageBean.getIndex_top() != null && newHomePageBean.getIndex_top().getList() != null && newHomePageBean.getIndex_top().getList().size() != 0) {
                boutiquePos = num;
                num++;
                boutiqueSize = 1;
                hasBoutique = true;
            }
            if (newHomePageBean.getFriend_favorite() != null && newHomePageBean.getFriend_favorite().getList() != null && newHomePageBean.getFriend_favorite().getList().size() != 0) {
                friendFavoritePos = num;
                friendFavoriteSize = newHomePageBean.getFriend_favorite().getList().size();
                num = num + newHomePageBean.getFriend_favorite().getList().size();
                hasFriendFavorite = true;
            }
            if (newHomePageBean.getPlay_rank() != null && newHomePageBean.getPlay_rank().getList() != null && newHomePageBean.getPlay_rank().getList().size() != 0) {
                playRankPos = num;
                num++;
                playRankSize = 1;
                hasPlayRank = true;
            }
            if (newHomePageBean.getFemale_choiceness() != null && newHomePageBean.getFemale_choiceness().getList() != null && newHomePageBean.getFemale_choiceness().getList().size() != 0) {
                femaleChoicenessPos = num;
                femaleChoicenessSize = newHomePageBean.getFemale_choiceness().getList().size();
                num = num + newHomePageBean.getFemale_choiceness().getList().size();
                hasFemaleChoiceness = true;
            }
            if (newHomePageBean.getPresident() != null && newHomePageBean.getPresident().getList() != null && newHomePageBean.getPresident().getList().size() != 0) {
                presidentPos = num;
                num++;
                presidentSize = 1;
                hasPresident = true;
            }
            if (newHomePageBean.getMale_hot() != null && newHomePageBean.getMale_hot().getList() != null && newHomePageBean.getMale_hot().getList().size() != 0) {
                maleHotPos = num;
                maleHotSize = newHomePageBean.getMale_hot().getList().size();
                num = num + newHomePageBean.getMale_hot().getList().size();
                hasMaleHot = true;
            }
            if (newHomePageBean.getCity() != null && newHomePageBean.getCity().getList() != null && newHomePageBean.getCity().getList().size() != 0) {
                cityPos = num;
                num++;
                citySize = 1;
                hasCity = true;
            }
            if (newHomePageBean.getNewest_rank() != null && newHomePageBean.getNewest_rank().getList() != null && newHomePageBean.getNewest_rank().getList().size() != 0) {
                newestRankPos = num;
                newestRankSize = newHomePageBean.getNewest_rank().getList().size();
                num = num + newHomePageBean.getNewest_rank().getList().size();
                hasNewestRank = true;
            }
        }
        return num;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the layout fields written by getItemCount. Only the first row of each section is
        // matched explicitly.
        if (hasBanner && position == bannerPos) {
            return BANNER_TYPE;
        }
        if (hasBoutique && position == boutiquePos) {
            return BOUTIQUE_TYPE;
        }
        // By the time the chain reaches a section, any earlier section that exists has already
        // claimed its own start row. The extra comparisons with earlier positions can therefore
        // only match row 0, where an absent section's Pos still sits, and they give the right type
        // when this section comes first.
        if (hasFriendFavorite && (position == friendFavoritePos || position == boutiquePos)) {
            return VERTICAL_TYPE;
        }
        if (hasPlayRank && (position == playRankPos || position == friendFavoritePos || position == boutiquePos)) {
            return HORIZONTAL_TYPE;
        }
        if (hasFemaleChoiceness && (position == femaleChoicenessPos || position == playRankPos || position == friendFavoritePos || position == boutiquePos)) {
            return VERTICAL_TYPE;
        }
        if (hasPresident && (position == presidentPos || position == femaleChoicenessPos || position == playRankPos || position == friendFavoritePos || position == boutiquePos)) {
            return HORIZONTAL_TYPE;
        }
        if (hasMaleHot && (position == maleHotPos || position == presidentPos || position == femaleChoicenessPos || position == playRankPos || position == friendFavoritePos || position == boutiquePos)) {
            return VERTICAL_TYPE;
        }
        if (hasCity && (position == cityPos || position == maleHotPos || position == presidentPos || position == femaleChoicenessPos || position == playRankPos || position == friendFavoritePos || position == boutiquePos)) {
            return HORIZONTAL_TYPE;
        }
        if (hasNewestRank && (position == newestRankPos || position == cityPos || position == maleHotPos || position == presidentPos || position == femaleChoicenessPos || position == playRankPos || position == friendFavoritePos || position == boutiquePos)) {
            return VERTICAL_TYPE;
        }
        // Rows inside a multi-row vertical section match none of the checks above and get the
        // vertical type here.
        return VERTICAL_TYPE;
    }

    /**
     * 0 stops autoplay and 1 restarts it; other values are ignored. This does nothing until a
     * BannerViewHolder has been created and assigned the banner field.
     */
    public void refreshFirstItemBanner(int moving) {
        if (banner != null) {
            if (moving == 0) {
                banner.stop();
            } else if (moving == 1) {
                banner.start();
            }
        }
    }

    private void startBanner() {
    }

    private void stopBanner() {
    }

    /**
     * 换一换数据
     */
    public void changeData(int type, List<ListBean> changeData) {
        Log.d("ChangeUtils", "zhixing1");
        // Codes 0–2 match the change codes that setVerticalDate passes for favourites, female
        // picks and male picks; any other code replaces nothing but still triggers the full
        // rebind. Because the rebind re-runs getItemCount, a replacement list of a different
        // length changes that section's row count.
        if (list == null || list.size() == 0) {
            return;
        }
        switch (type) {
            case 0:
                list.get(0).getFriend_favorite().setList(changeData);
                break;
            case 1:
                list.get(0).getFemale_choiceness().setList(changeData);
                break;
            case 2:
                list.get(0).getMale_hot().setList(changeData);
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * 显示定制书单
     */
    private void getInterestData(BoutiqueViewHolder viewHolder) {
        try {
            // Switches the block to the custom-list state. The side link reads "更多…", which opens
            // recommendations, and the list is filled from the bookList field in adapter mode 4.
            viewHolder.exclusiveLayout.setVisibility(View.VISIBLE);
            viewHolder.toSelectInterInterest.setVisibility(View.GONE);
            viewHolder.interestChoice.setVisibility(View.VISIBLE);
            viewHolder.exclusiveMore.setVisibility(View.VISIBLE);
            viewHolder.exclusiveMore.setText("更多…");
            viewHolder.exclusiveBookList.setVisibility(View.VISIBLE);
            viewHolder.exclusiveBookList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            viewHolder.exclusiveBookList.setAdapter(new NewHomePageSecondAdapter(mContext, bookList, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 横幅ViewHolder
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {

        private TextView searchLayout;
        private EditText editText;
        private ImageView del;
        private ViewFlipper newsTitle;
        private LinearLayout newLayout;

        /**
         * The constructor also assigns the adapter's banner field, so initBanner and
         * refreshFirstItemBanner work on the widget of the most recently created banner holder.
         */
        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.banner);
            editText = itemView.findViewById(R.id.searchEdit);
            del = itemView.findViewById(R.id.searchDel);
            searchLayout = itemView.findViewById(R.id.searchLayout);
            newsTitle = itemView.findViewById(R.id.newsTitle);
            newLayout = itemView.findViewById(R.id.newLayout);

            // Banner height is the usable width divided by 2.2. Example: deviceWidth 1080 px with
            // 20 dp = 60 px gives 1020 / 2.2 = 463.6, cast to 463 px.
            int width = BaseActivity.deviceWidth - Util.dp2px(mContext, 20);
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            layoutParams.height = (int) (width / 2.2);
            banner.setLayoutParams(layoutParams);

            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toCommonActivity(mContext, SearchActivity.class);
                }
            });
        }

    }

    /**
     * 垂直书单ViewHolder
     */
    private class VerticalViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout big_layout, changeLayout, title_layout;
        private TextView title, book_desc, changeText, book_name, listen_num, chapter_num, time, more;
        private ImageView book_cover;
        private RelativeLayout cover_layout;
        private View underLine, bottomLayout, topLayout;
        private TextView label, labelOne, labelTwo;

        public VerticalViewHolder(View itemView) {
            // The views are looked up once per holder; setVerticalDate toggles their visibility on
            // each bind.
            super(itemView);
            big_layout = (LinearLayout) itemView.findViewById(R.id.big_layout);
            title_layout = (LinearLayout) itemView.findViewById(R.id.title_layout);
            changeLayout = (LinearLayout) itemView.findViewById(R.id.changeLayout);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            more = (TextView) itemView.findViewById(R.id.more);
            changeText = (TextView) itemView.findViewById(R.id.changeText);
            book_name = (TextView) itemView.findViewById(R.id.book_name);
            book_desc = (TextView) itemView.findViewById(R.id.book_desc);
            listen_num = (TextView) itemView.findViewById(R.id.listen_num);
            chapter_num = (TextView) itemView.findViewById(R.id.chapter_num);
            book_cover = (ImageView) itemView.findViewById(R.id.book_cover);
            cover_layout = (RelativeLayout) itemView.findViewById(R.id.cover_layout);
            underLine = itemView.findViewById(R.id.underLine);
            bottomLayout = itemView.findViewById(R.id.bottomLayout);
            topLayout = itemView.findViewById(R.id.topLayout);
            label = (TextView) itemView.findViewById(R.id.label);
            labelOne = (TextView) itemView.findViewById(R.id.labelOne);
            labelTwo = (TextView) itemView.findViewById(R.id.labelTwo);

            // The cover is square, a third of the width left after a 60 dp margin. Example: 1080
            // px minus 180 px gives 900 / 3 = 300 px per side.
            ViewGroup.LayoutParams layoutParams = cover_layout.getLayoutParams();
            layoutParams.width = layoutParams.height = (BaseActivity.deviceWidth - Util.dp2px(mContext, 60)) / 3;
            cover_layout.setLayoutParams(layoutParams);
        }

    }

    /**
     * 横向书单ViewHolder
     */
    private class HorizontalViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout title_layout;
        private RecyclerView recyclerView;
        private TextView title, time, more;

        public HorizontalViewHolder(View itemView) {
            // Only the title, its layout, the more link and the inner list are used when binding.
            super(itemView);
            title_layout = (LinearLayout) itemView.findViewById(R.id.title_layout);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            more = (TextView) itemView.findViewById(R.id.more);
        }

    }

    /**
     * 定制/精品推荐ViewHolder
     */
    private class BoutiqueViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout title_layout, radioItem, toRadio;
        private RecyclerView recyclerView, recyclerView2, recyclerView3;
        private TextView title, time, more;
        //定制
        private LinearLayout exclusiveLayout;
        private RecyclerView exclusiveBookList;
        private TextView interestChoice, exclusiveMore, toSelectInterInterest;

        public BoutiqueViewHolder(View itemView) {
            // Looks up the views in the layout shared with horizontal rows; the custom-list views
            // are driven by setBoutiqueDate and getInterestData.
            super(itemView);
            title_layout = (LinearLayout) itemView.findViewById(R.id.title_layout);
            radioItem = (LinearLayout) itemView.findViewById(R.id.radioItem);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            recyclerView2 = (RecyclerView) itemView.findViewById(R.id.recyclerView2);
            recyclerView3 = (RecyclerView) itemView.findViewById(R.id.recyclerView3);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            more = (TextView) itemView.findViewById(R.id.more);

            toRadio = (LinearLayout) itemView.findViewById(R.id.toRadio);

            //定制
            exclusiveLayout = (LinearLayout) itemView.findViewById(R.id.exclusiveLayout);
            interestChoice = (TextView) itemView.findViewById(R.id.interestChoice);
            exclusiveMore = (TextView) itemView.findViewById(R.id.exclusiveMore);
            toSelectInterInterest = (TextView) itemView.findViewById(R.id.toSelectInterInterest);
            exclusiveBookList = (RecyclerView) itemView.findViewById(R.id.exclusiveBookList);
        }

    }

    /**
     * 获取动态数据
     */
    private void getMore() {
        // Sends the current page to the feed endpoint. A result that is null or has a null or
        // empty list is ignored, and the fail callback does nothing, so the ticker stays hidden
        // and the next banner bind requests again.
        try {
            if (request == null) {
                request = new OKhttpRequest();
            }
            if (params == null) {
                params = new HashMap<>();
            }
            if (params.size() != 0) {
                params.clear();
            }
            params.put("page", page + "");
            // The same string is used as the request tag and the endpoint name, and the response
            // is parsed as DynamicBean.
            request.get(DynamicBean.class, "voiced_subscribeDynamic", "voiced_subscribeDynamic", params, new CallBack() {
                @Override
                public void success(String tag, Object result) {
                    DynamicBean dynamicBean = (DynamicBean) result;
                    if (dynamicBean == null) {
                        return;
                    }
                    if (dynamicBean.getLists() == null) {
                        return;
                    }
                    if (dynamicBean.getLists().size() == 0) {
                        return;
                    }
                    // The new page replaces the feed rather than being appended to it.
                    if (dynamicBeans == null) {
                        dynamicBeans = new ArrayList<>();
                    }
                    if (dynamicBeans.size() != 0) {
                        dynamicBeans.clear();
                    }
                    dynamicBeans.addAll(dynamicBean.getLists());
                    // Rebinding row 0 assumes the banner holds that row, which is true whenever
                    // the banner section exists.
                    notifyItemChanged(0);
                }

                @Override
                public void fail(String tag, Object result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跑马灯动态数据
     */
    private void quickData(BannerViewHolder bannerViewHolder) {
        // A null feed returns without changing the ticker's visibility. Otherwise the flipper is
        // emptied and refilled with one styled single-line TextView per entry, so repeated binds
        // do not pile up views.
        try {
            if (dynamicBeans == null) {
                return;
            }
            if (dynamicBeans.size() == 0) {
                bannerViewHolder.newLayout.setVisibility(View.GONE);
                return;
            } else {
                bannerViewHolder.newLayout.setVisibility(View.VISIBLE);
            }
            bannerViewHolder.newsTitle.removeAllViews();
            for (int j = 0; j < dynamicBeans.size(); j++) {
                // A final copy of the loop index, captured by the click listener to find this
                // entry when tapped.
                final int i = j;
                TextView textView = new TextView(mContext);
                textView.setTextSize(14);
                textView.setPadding(0, 0, Util.dp2px(mContext, 15), 0);
                textView.setTextColor(mContext.getResources().getColor(R.color.store_item_left_big_title));
                textView.setLines(1);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                final int type = dynamicBeans.get(i).getType();
                String content = "";
                String center = "";
                // Each activity type picks the verb inserted between the user and the title. An
                // unknown type leaves content empty, so the three-argument setData returns before
                // setting any text and the flipper receives an empty line.
                switch (type) {
                    case 1://正在收听
                        content = "正在收听";
                        break;
                    case 2://购买
                        content = "刚刚购买了";
                        break;
                    case 3://开通vip
                        content = "刚刚成为了";
                        break;
                    case 4://收藏
                        content = "刚刚收藏了";
                        break;
                    case 5://分享
                        content = "刚刚分享了";
                        break;
                    case 6://评论
                        content = "评论了";
                        center = ":";
                        break;
                    case 7://充值
                        content = "刚刚充值了";
                        break;
                }
                // Only comments (type 6) set center; they use the four-argument form, which also
                // appends the comment text.
                if (TextUtils.isEmpty(center)) {
                    setData(textView, dynamicBeans.get(i), content);
                } else {
                    setData(textView, dynamicBeans.get(i), content, center);
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types 1, 2, 4, 5 and 6 open the book's detail page by book id; type 3
                        // opens the VIP page and type 7 the recharge page. Other types do nothing.
                        switch (type) {
                            case 1:
                                ActivityUtil.toBookDetailsActivity(mContext, dynamicBeans.get(i).getBook_id() + "");
                                break;
                            case 2:
                                ActivityUtil.toBookDetailsActivity(mContext, dynamicBeans.get(i).getBook_id() + "");
                                break;
                            case 3:
                                ActivityUtil.toVipActivity(mContext);
                                break;
                            case 4:
                                ActivityUtil.toBookDetailsActivity(mContext, dynamicBeans.get(i).getBook_id() + "");
                                break;
                            case 5:
                                ActivityUtil.toBookDetailsActivity(mContext, dynamicBeans.get(i).getBook_id() + "");
                                break;
                            case 6:
                                ActivityUtil.toBookDetailsActivity(mContext, dynamicBeans.get(i).getBook_id() + "");
                                break;
                            case 7:
                                ActivityUtil.toRechargeActivity(mContext);
                                break;
                        }
                    }
                });
                bannerViewHolder.newsTitle.addView(textView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the plain sentence first and then passes that text and its name and title parts to
     * Util.setTextColorBold with colour white_font_color1 for styling. An empty content string
     * returns before any text is set.
     */
    private void setData(TextView textView, DynamicBean.ListsBean listsBean, String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        switch (listsBean.getType()) {
            case 1:
            case 2:
            case 4:
            case 5:
                // Book activities wrap the title in 《》. For example, parts "A" and "B" with type 1
                // produce "A正在收听《B》".
                textView.setText(listsBean.getTitle_arr().get_$1() + content + "《" + listsBean.getTitle_arr().get_$2() + "》");
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    return;
                }
                textView.setText(Util.setTextColorBold(mContext, textView.getText().toString(), R.color.white_font_color1,
                        listsBean.getTitle_arr().get_$1(), "《" + listsBean.getTitle_arr().get_$2() + "》"));
                break;
            default:
                // Other types, such as 3 and 7, join the parts without brackets: "A" + "刚刚成为了" +
                // "B".
                textView.setText(listsBean.getTitle_arr().get_$1() + content + listsBean.getTitle_arr().get_$2());
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    return;
                }
                textView.setText(Util.setTextColorBold(mContext, textView.getText().toString(), R.color.white_font_color1,
                        listsBean.getTitle_arr().get_$1(), listsBean.getTitle_arr().get_$2()));
                break;
        }

    }

    /**
     * Used for comments. Parts "A", "B" and "C" with content "评论了" and center ":" produce
     * "A评论了《B》:C", and all three parts are passed on for styling.
     */
    private void setData(TextView textView, DynamicBean.ListsBean listsBean, String content, String center) throws Exception {
        textView.setText(listsBean.getTitle_arr().get_$1() + content + "《" + listsBean.getTitle_arr().get_$2() + "》" + center + listsBean.getTitle_arr().get_$3());
        if (TextUtils.isEmpty(textView.getText().toString())) {
            return;
        }
        textView.setText(Util.setTextColorBold(mContext, textView.getText().toString(), R.color.white_font_color1,
                listsBean.getTitle_arr().get_$1(), "《" + listsBean.getTitle_arr().get_$2() + "》", listsBean.getTitle_arr().get_$3()));
    }

    /**
     * An MZViewHolder whose createView inflates banner_item and keeps its image view; onBind loads
     * the page's URL into that view through GlideUtil, so createView must run before onBind.
     */
    public static class BannerViewHolderTwo implements MZViewHolder<String> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // 数据绑定
            GlideUtil.loadImage(mImageView, data);
        }
    }
}
