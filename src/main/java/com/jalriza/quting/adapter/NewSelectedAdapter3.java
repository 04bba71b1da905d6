/*
 * Drives a RecyclerView home page from the first HomePageBean3 in the supplied list. Each entry of
 * its area list becomes one row, plus one trailing row of newest books when that list is
 * non-empty. getItemViewType picks the banner layout only for areas of type 3, and when it is
 * asked about position 0 it also rebuilds the index lists that pair up special areas of types 1
 * and 6; onBindViewHolder later reads those lists, so it depends on that query having run first.
 * Banner rows show a carousel, followed either by icon tiles and a fetched activity feed or by a
 * category grid, depending on the constructor's type. Other rows hide every section, show only the
 * one their area type needs, and hand item display to child adapters; clicks either open screens
 * through ActivityUtil or post SyToOtherPageBean tab indexes on the default EventBus.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.activity.SelectGenderActivity;
import com.jalriza.quting.adapter.second.LabelHomePageSecondAdapter3;
import com.jalriza.quting.adapter.second.LabelListAdapter3;
import com.jalriza.quting.adapter.second.RecentlyHomePageSecondAdapter3;
import com.jalriza.quting.adapter.second.SelectSecondAdapter3;
import com.jalriza.quting.adapter.second.SingleBuyHomePageSecondAdapter3;
import com.jalriza.quting.adapter.second.SyBannerImageAdapter3;
import com.jalriza.quting.adapter.second.SyCommunityAdapter;
import com.jalriza.quting.adapter.second.SyLiveAdapter;
import com.jalriza.quting.adapter.second.SySixSlideAdapter;
import com.jalriza.quting.adapter.second.ThreeImageHomePageSecondAdapter3;
import com.jalriza.quting.adapter.second.VerticalAdapter3;
import com.jalriza.quting.bean.ChangeAlphaBean;
import com.jalriza.quting.bean.DynamicBean;
import com.jalriza.quting.bean.HomePageBean3;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.ListBean3;
import com.jalriza.quting.bean.SyToOtherPageBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.fragment.mainfragment.NewSelectedFragment3;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.NewChangeUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.utils.YYUtils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are not stored per item: every bind reads list.get(0) again. Several fields (posList,
 * categoryListBeanList, bookList, banner) carry state between binds and between holders, so the
 * order of getItemViewType, binding and the public setters matters.
 */
public class NewSelectedAdapter3 extends RecyclerView.Adapter {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder. getItemViewType returns
     * them as the literals 0 and 1, so changing these constants alone would not change which
     * layout a row gets.
     */
    private static final int BANNER_TYPE = 0x0;
    private static final int OTHER_TYPE = 0x1;
    private Activity mContext;

    /**
     * Only element 0 is ever read; its area, newest-book, icon, category and single-buy lists
     * drive every row. A null or empty list gives zero rows.
     */
    private List<HomePageBean3> list;
    /**
     * Selection index passed through to LabelListAdapter3 for the banner row's category grid; only
     * the six-argument constructor sets it.
     */
    private int colorPos;
    /**
     * Icon theme passed to LabelListAdapter3 and read by each OtherViewHolder constructor to load
     * the section-title icons. It is null with the two-argument constructor, and then no icon is
     * loaded.
     */
    private HomePageBean3.Model model;
    /**
     * Handed to every new LabelHomePageSecondAdapter3 together with this adapter; null with the
     * two-argument constructor.
     */
    private NewSelectedFragment3 newSelectedFragment3;
    /**
     * Assigned by every BannerViewHolder constructor, so it refers to the Banner of the most
     * recently created banner holder. initBanner configures it, and refreshFirstItemBanner starts
     * or stops it but does nothing while it is still null.
     */
    private Banner banner;
    private ChangeAlphaBean changeAlphaBean;
    /**
     * Image URLs of the current banner books, cleared and refilled by each initBanner call.
     */
    private List<String> imageUrl;
    private List<ImageView> imageViewList;

    /**
     * Created on the first getMore call and reused after that. params is reused the same way and
     * cleared before each request, so no key from an earlier call carries over.
     */
    private OKhttpRequest request;
    private Map<String, String> params;
    /**
     * Activity-feed entries shown in the banner row's ViewFlipper. An empty list means nothing is
     * loaded yet: a type-1 banner bind then calls getMore; otherwise it renders the entries at
     * once through quickData.
     */
    private List<DynamicBean.ListsBean> dynamicBeans;
    /**
     * Running count of special areas seen during getItemViewType(0). It starts at -1, so the first
     * special area gets count 0, which is even and therefore opens a pair.
     */
    private int delPos = -1;
    /**
     * Scratch total, rebuilt from zero on every getItemCount call.
     */
    private int num = 0;
    /**
     * Reset to -1 on every banner bind.
     */
    private int lastPage = -1;
    /**
     * Sent as the page parameter of the feed request.
     */
    private int page = 1;
    /**
     * Area indexes that open a pair of special (type 1 or 6) areas; the row at such an index shows
     * that area and the next one.
     */
    private ArrayList<Integer> posList;
    private List<HomePageBean3> realList;
    /**
     * Every special area index in order, handed to toSpecialActivity3 together with the whole area
     * list.
     */
    private ArrayList<Integer> posListAll;
    private NewChangeUtils changeUtils;
    /**
     * Mode from the six-argument constructor. A value of 1 makes the banner row show icon tiles
     * and the activity feed, and enables the interest block at row 2. Any other value, including
     * the default 0, shows the category grid instead.
     */
    private int type;

    /**
     * Scratch labels that quickData sets from the current day of the week.
     */
    private String weekText;
    private String englishWeekText;

    /**
     * Books for the interest block at row 2, copied in by setBookListData. getInterestData fills
     * the three slide columns only when this holds exactly six entries.
     */
    private List<ListBean> bookList;
    /**
     * Scratch copy of bookList that getInterestData splits into three columns.
     */
    private List<ListBean> tempList;
    /**
     * Label strip of the interest block. It is built once from the category list and kept across
     * binds, so the selected label survives a rebind. clearCategoryList empties it so that the
     * next bind rebuilds it.
     */
    List<HomePageBean3.CategoryListBean> categoryListBeanList;
    List<ListBean> bean3List;

    /**
     * Adapter of the most recently built label strip. The exclusiveMore click calls its
     * toRecommend and does nothing until a strip exists.
     */
    LabelHomePageSecondAdapter3 labelHomePageSecondAdapter3;

    /**
     * Index of the selected label, written by setSortPos and applied when an existing label list
     * is bound again.
     */
    int sortPos;

    /**
     * Two-argument form: type stays 0 and model and the fragment stay null, so banner rows take
     * the category-grid branch and title icons are not loaded.
     */
    public NewSelectedAdapter3(Activity context, List<HomePageBean3> list) {
        mContext = context;
        this.list = list;
        imageViewList = new ArrayList<>();
        dynamicBeans = new ArrayList<>();
        posList = new ArrayList<>();
        realList = new ArrayList<>();
        posListAll = new ArrayList<>();
        changeUtils = new NewChangeUtils(context);
    }

    /**
     * select becomes colorPos for the banner row's category grid; type sets the banner layout mode
     * described on the type field.
     */
    public NewSelectedAdapter3(Activity context, List<HomePageBean3> list, int type, NewSelectedFragment3 newSelectedFragment3, int select, HomePageBean3.Model model) {
        mContext = context;
        this.list = list;
        this.type = type;
        colorPos = select;
        this.model = model;
        this.newSelectedFragment3 = newSelectedFragment3;
        imageViewList = new ArrayList<>();
        dynamicBeans = new ArrayList<>();
        posList = new ArrayList<>();
        realList = new ArrayList<>();
        posListAll = new ArrayList<>();
        changeUtils = new NewChangeUtils(context);
    }

    /**
     * Banner rows inflate a layout chosen by BaseActivity.deviceWidth: above 720 the item3 layout,
     * otherwise the 720 one. If inflating or building the holder throws, the method falls back to
     * a plain other-row holder so the list still gets a view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == BANNER_TYPE) {
                View view = LayoutInflater.from(mContext).inflate(BaseActivity.deviceWidth > 720 ? R.layout.new_selected_banner_item3 : R.layout.new_selected_banner_item720, parent, false);
                return new BannerViewHolder(view);
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.select_item_type3, parent, false);
                return new OtherViewHolder(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            View view = LayoutInflater.from(mContext).inflate(R.layout.select_item_type3, parent, false);
            return new OtherViewHolder(view);
        }
    }

    /**
     * Binds by holder class, not by position. Row i maps to area i of list.get(0), and the row
     * whose index equals the area count is the newest-books row. Any exception is caught at the
     * end, so a failing bind leaves the row as far as it got.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        try {
            final HomePageBean3 itemBean = list.get(0);
            if (holder instanceof BannerViewHolder) {
                BannerViewHolder voicedHolder = (BannerViewHolder) holder;
                // Banner images come from the book list of area i, so a banner row shows the books
                // of the type-3 area at its own position.
                initBanner(voicedHolder, itemBean, i);

                if (type == 1) {
                    setFiveImage(voicedHolder, itemBean);
                    voicedHolder.sortList.setVisibility(View.GONE);
                    // An empty feed list means it has not been fetched yet. getMore loads it and
                    // shows the layout on success, so the layout stays hidden until then, or for
                    // good if nothing arrives. With entries already present, the feed is shown and
                    // rendered without fetching again.
                    if (dynamicBeans != null && dynamicBeans.size() == 0) {
                        voicedHolder.newLayout.setVisibility(View.GONE);
                        getMore(voicedHolder);
                    } else {
                        voicedHolder.newLayout.setVisibility(View.VISIBLE);
                        quickData((BannerViewHolder) holder);
                    }
                } else {
                    voicedHolder.fiveLayout.setVisibility(View.GONE);
                    voicedHolder.newLayout.setVisibility(View.GONE);
                    // In the other modes the category grid appears, in four columns, only when the
                    // category list has entries. A new grid manager and LabelListAdapter3 are
                    // created on each bind.
                    if (itemBean.getCategory_list() == null || itemBean.getCategory_list().size() == 0) {
                        voicedHolder.sortList.setVisibility(View.GONE);
                    } else {
                        voicedHolder.sortList.setVisibility(View.VISIBLE);
                        voicedHolder.sortList.setLayoutManager(new GridLayoutManager(mContext, 4));
                        voicedHolder.sortList.setAdapter(new LabelListAdapter3(mContext, itemBean.getCategory_list(), itemBean, colorPos, model));
                    }
                }
            } else if (holder instanceof OtherViewHolder) {
                // Rows past the newest-books row have no data. With 5 areas, i = 5 is the
                // newest-books row and i = 6 would return here.
                if (i > itemBean.getArea_list().size()) {
                    return;
                }
                OtherViewHolder otherViewHolder = (OtherViewHolder) holder;
                // Holders are recycled between rows of different area types, so every optional
                // section is hidden first and each branch below shows only what it uses. A branch
                // that returns early leaves the row blank.
                otherViewHolder.specialLayout.setVisibility(View.GONE);
                otherViewHolder.title_layout.setVisibility(View.GONE);
                otherViewHolder.recyclerView.setVisibility(View.GONE);
                otherViewHolder.recyclerView2.setVisibility(View.GONE);
                otherViewHolder.recyclerView3.setVisibility(View.GONE);
                otherViewHolder.title_layout3.setVisibility(View.GONE);
                otherViewHolder.exclusiveLayout.setVisibility(View.GONE);
                otherViewHolder.exclusiveBookList.setVisibility(View.GONE);

                // The trailing row lists the newest books vertically. Its layout manager refuses
                // vertical scrolling, so the inner list does not scroll inside the outer one. Its
                // more button opens the recommend screen with the newest book id and mode 5.
                if (i == itemBean.getArea_list().size()) {
                    otherViewHolder.recyclerView.setVisibility(View.VISIBLE);
                    otherViewHolder.title_layout.setVisibility(View.VISIBLE);
                    otherViewHolder.title.setText("最近更新");
                    otherViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
                    otherViewHolder.recyclerView.setAdapter(new RecentlyHomePageSecondAdapter3(mContext, itemBean.getNewest_book_list(), itemBean.getIntegral_img()));
                    otherViewHolder.more.setOnClickListener(v -> ActivityUtil.toRecommendActivity(NewSelectedAdapter3.this.mContext, "最近更新", itemBean.getNewest_book_id(), 5));
                    return;
                } else {
                    // From here the local type and bookList come from area i. They hide the
                    // adapter fields of the same names only inside this block.
                    HomePageBean3.AreaListBean areaListBean = itemBean.getArea_list().get(i);
                    final List<ListBean3> bookList = areaListBean.getBook_list();
                    int type = areaListBean.getType();

                    // Type 0 is a titled book shelf. The horizontal manager set here is the
                    // default; the single-line vertical case replaces it.
                    if (type == 0) {
                        otherViewHolder.recyclerView.setVisibility(View.VISIBLE);
                        otherViewHolder.title_layout.setVisibility(View.VISIBLE);
                        otherViewHolder.title.setText(areaListBean.getTitle());
                        otherViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });

                        // Single-line areas show one list and stop there. image_location 2 uses a
                        // vertical list; otherwise ranked areas get the three-image adapter and
                        // the rest get SelectSecondAdapter3 in mode 2.
                        if (areaListBean.getIs_single_line() == 1) {
                            if (areaListBean.getImage_location() == 2) {
                                otherViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
                                    @Override
                                    public boolean canScrollVertically() {
                                        return false;
                                    }
                                });
                                otherViewHolder.recyclerView.setAdapter(new VerticalAdapter3(mContext, bookList, areaListBean.getTitle()));
                                otherViewHolder.more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityUtil.toRecommendActivity2(NewSelectedAdapter3.this.mContext, areaListBean.getTitle(), areaListBean.getId());
                                    }
                                });
                            } else {
                                if (areaListBean.getIs_rank() == 1) {
                                    otherViewHolder.recyclerView.setAdapter(new ThreeImageHomePageSecondAdapter3(mContext, bookList, areaListBean.getTitle()));
                                } else {
                                    otherViewHolder.recyclerView.setAdapter(new SelectSecondAdapter3(mContext, bookList, 2, areaListBean.getTitle()));
                                }
                                otherViewHolder.more.setOnClickListener(view->ActivityUtil.toRecommendActivity2(mContext, areaListBean.getTitle(), areaListBean.getId()));
                            }
                            return;
                        }
                        if (areaListBean.getImage_location() == 2) {
                            otherViewHolder.recyclerView.setAdapter(new VerticalAdapter3(mContext, bookList, areaListBean.getTitle()));
                            otherViewHolder.more.setOnClickListener(view->ActivityUtil.toRecommendActivity2(mContext, areaListBean.getTitle(), areaListBean.getId()));

                        }
                        // Multi-line shelves split after the third book: with 7 books, books 0-2
                        // go to the first list and 3-6 to the second. Both halves are subList
                        // views of the area's list, not copies. Area id 16 switches the child
                        // adapter to mode 1 instead of 2.
                        if (bookList.size() > 3) {
                            otherViewHolder.recyclerView2.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            });
                            otherViewHolder.recyclerView2.setVisibility(View.VISIBLE);
                            List<ListBean3> lists = bookList.subList(0, 3);
                            List<ListBean3> lists2 = bookList.subList(3, bookList.size());
                            otherViewHolder.recyclerView.setAdapter(new SelectSecondAdapter3(mContext, lists, areaListBean.getId() == 16 ? 1 : 2, areaListBean.getTitle()));
                            otherViewHolder.recyclerView2.setAdapter(new SelectSecondAdapter3(mContext, lists2, areaListBean.getId() == 16 ? 1 : 2, areaListBean.getTitle()));
                        } else {
                            otherViewHolder.recyclerView2.setVisibility(View.GONE);
                            otherViewHolder.recyclerView.setAdapter(new SelectSecondAdapter3(mContext, bookList, areaListBean.getId() == 16 ? 1 : 2, areaListBean.getTitle()));
                        }
                        otherViewHolder.more.setOnClickListener(view->ActivityUtil.toRecommendActivity2(mContext, areaListBean.getTitle(), areaListBean.getId()));
                    } else if (type == 1 || type ==6) {
                        int pos = 0;
                        boolean can = false;
                        boolean needLine = false;
                        // Example: area types 0,1,1,6,6,2 give posList [1,3]. Row 1 finds j = 0
                        // and row 3 finds j = 1, and each shows areas i and i + 1; rows 2 and 4
                        // return. needLine is set only for the third pair, j = 2.
                        for (int j = 0; j < posList.size(); j++) {
                            if (posList.get(j) == i) {
                                can = true;
                                pos = j;
                                Log.d("specialPos", "pos=" + j);
                                if (pos == 2) {
                                    needLine = true;
                                }
                                break;
                            }
                        }
                        if (!can) {
                            return;
                        }
                        otherViewHolder.specialLayout.setVisibility(View.VISIBLE);
                        // Type 1 shows image cards whose titles and subtitles come from areas i
                        // and i + 1. The pair's second area must exist; otherwise the get throws
                        // and the outer catch ends the bind.
                        if (type == 1) {
                            otherViewHolder.specialLayoutType1.setVisibility(View.VISIBLE);
                            otherViewHolder.specialLayoutType2.setVisibility(View.GONE);
                            GlideUtil.loadImage(otherViewHolder.specialOne, itemBean.getArea_list().get(i).getCover_url());
                            GlideUtil.loadImage(otherViewHolder.specialTwo, itemBean.getArea_list().get(i + 1).getCover_url());
                            Log.d("specialOneTitle", "text=" + itemBean.getArea_list().get(i).getBlock_title());
                            otherViewHolder.specialOneTitle.setText(itemBean.getArea_list().get(i).getBlock_title());
                            otherViewHolder.specialTwoTitle.setText(itemBean.getArea_list().get(i + 1).getBlock_title());
                            otherViewHolder.specialOneDesc.setText(itemBean.getArea_list().get(i).getBlock_sub_title());
                            otherViewHolder.specialTwoDesc.setText(itemBean.getArea_list().get(i + 1).getBlock_sub_title());

                            // Each card logs the module-click event with the area title, then
                            // opens the special screen with that area's id and colour, the full
                            // area list and posListAll.
                            otherViewHolder.specialOne.setOnClickListener(view -> {
                                Log.d("home_page_module_click", itemBean.getArea_list().get(i).getTitle());
                                Util.eventMethod(mContext, "home_page_module_click", itemBean.getArea_list().get(i).getTitle());
                                ActivityUtil.toSpecialActivity3(mContext, itemBean.getArea_list().get(i).getTitle(), itemBean.getArea_list().get(i).getId(), itemBean.getArea_list().get(i).getBg_color(), itemBean.getArea_list(), posListAll);
                            });
                            otherViewHolder.specialTwo.setOnClickListener(view -> {
                                Log.d("home_page_module_click", itemBean.getArea_list().get(i + 1).getTitle());
                                Util.eventMethod(mContext, "home_page_module_click", itemBean.getArea_list().get(i + 1).getTitle());
                                ActivityUtil.toSpecialActivity3(mContext, itemBean.getArea_list().get(i + 1).getTitle(), itemBean.getArea_list().get(i + 1).getId(), itemBean.getArea_list().get(i + 1).getBg_color(), itemBean.getArea_list(), posListAll);
                            });
                        } else {
                            // Type 6 shows coloured cards. mutate gives each card its own copy of
                            // the background drawable, so setting the area colour does not
                            // recolour other views that share that drawable. The overlay images
                            // get the same colour at half opacity.
                            otherViewHolder.specialLayoutType1.setVisibility(View.GONE);
                            otherViewHolder.specialLayoutType2.setVisibility(View.VISIBLE);
                            GlideUtil.loadImage(otherViewHolder.special1Image, itemBean.getArea_list().get(i).getCover_url());
                            GlideUtil.loadImage(otherViewHolder.special2Image, itemBean.getArea_list().get(i + 1).getCover_url());

                            otherViewHolder.special1Title.setText(itemBean.getArea_list().get(i).getBlock_title());
                            otherViewHolder.special2Title.setText(itemBean.getArea_list().get(i + 1).getBlock_title());
                            otherViewHolder.special1Desc.setText(itemBean.getArea_list().get(i).getBlock_sub_title());
                            otherViewHolder.special2Desc.setText(itemBean.getArea_list().get(i + 1).getBlock_sub_title());
                            ((GradientDrawable) otherViewHolder.special1Bg.getBackground().mutate()).setColor(Color.parseColor(itemBean.getArea_list().get(i).getBg_color()));
                            ((GradientDrawable) otherViewHolder.special2Bg.getBackground().mutate()).setColor(Color.parseColor(itemBean.getArea_list().get(i + 1).getBg_color()));
                            otherViewHolder.special1YY.setColorFilter(Color.parseColor(itemBean.getArea_list().get(i).getBg_color()));
                            otherViewHolder.special2YY.setColorFilter(Color.parseColor(itemBean.getArea_list().get(i + 1).getBg_color()));
                            otherViewHolder.special1YY.setAlpha(0.5f);
                            otherViewHolder.special2YY.setAlpha(0.5f);
                            otherViewHolder.special1Bg.setOnClickListener(view -> {
                                Log.d("home_page_module_click", itemBean.getArea_list().get(i).getTitle());
                                Util.eventMethod(mContext, "home_page_module_click", itemBean.getArea_list().get(i).getTitle());
                                ActivityUtil.toSpecialActivity3(mContext, itemBean.getArea_list().get(i).getTitle(), itemBean.getArea_list().get(i).getId(), itemBean.getArea_list().get(i).getBg_color(), itemBean.getArea_list(), posListAll);
                            });
                            otherViewHolder.special2Bg.setOnClickListener(view -> {
                                Log.d("home_page_module_click", itemBean.getArea_list().get(i + 1).getTitle());
                                Util.eventMethod(mContext, "home_page_module_click", itemBean.getArea_list().get(i + 1).getTitle());
                                ActivityUtil.toSpecialActivity3(mContext, itemBean.getArea_list().get(i + 1).getTitle(), itemBean.getArea_list().get(i + 1).getId(), itemBean.getArea_list().get(i + 1).getBg_color(), itemBean.getArea_list(), posListAll);
                            });
                        }
                        // The single-buy strip is added under the third pair only, and only when
                        // the single-buy list has entries. It scrolls horizontally, and its more
                        // button opens the single-buy screen with mode 1. In every other case the
                        // strip is hidden again.
                        if (needLine && itemBean.getSingle_buy_list() != null && itemBean.getSingle_buy_list().size() != 0) {
                            otherViewHolder.title_layout3.setVisibility(View.VISIBLE);
                            otherViewHolder.recyclerView3.setVisibility(View.VISIBLE);
                            otherViewHolder.title3.setText("单本购买");
                            otherViewHolder.recyclerView3.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                            otherViewHolder.recyclerView3.setAdapter(new SingleBuyHomePageSecondAdapter3(mContext, itemBean.getSingle_buy_list(), "单本购买"));
                            otherViewHolder.more3.setOnClickListener(view -> ActivityUtil.toSingleBuyActivity(mContext, "单本购买", 1));
                        } else {
                            otherViewHolder.title_layout3.setVisibility(View.GONE);
                            otherViewHolder.recyclerView3.setVisibility(View.GONE);
                        }
                    } else if (type == 2) {
                        // Type 2 shows the three-image shelf with no title bar, because
                        // title_layout stays hidden from the reset above.
                        otherViewHolder.recyclerView.setVisibility(View.VISIBLE);
                        otherViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });
                        otherViewHolder.recyclerView.setAdapter(new ThreeImageHomePageSecondAdapter3(mContext, bookList, areaListBean.getTitle()));
                        otherViewHolder.more.setOnClickListener(view -> ActivityUtil.toRecommendActivity2(mContext, areaListBean.getTitle(), areaListBean.getId()));
                    } else if (type == 4) {
                        // Type 4 shows a titled horizontal SyCommunityAdapter list. Its more
                        // button posts main index 0, main second index 1 and second index -1, the
                        // same target toPage uses for community.
                        otherViewHolder.recyclerView.setVisibility(View.VISIBLE);
                        otherViewHolder.title_layout.setVisibility(View.VISIBLE);
                        otherViewHolder.title.setText(areaListBean.getTitle());
                        otherViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });
                        otherViewHolder.recyclerView.setAdapter(new SyCommunityAdapter(mContext, bookList));
                        otherViewHolder.more.setOnClickListener(view -> {
                            SyToOtherPageBean syToOtherPageBean = new SyToOtherPageBean();
                            syToOtherPageBean.setMainIndex(0);
                            syToOtherPageBean.setMainSecondIndex(1);
                            syToOtherPageBean.setSecondIndex(-1);
                            EventBus.getDefault().post(syToOtherPageBean);
                        });
                    } else if (type == 5) {
                        // Type 5 is hidden entirely when the stored live_state preference equals 3
                        // or the area has no books. Otherwise its more button posts main index 2
                        // with second index 0, the same as toPage for voice_live.
                        if (PreferenceHelper.getInt("live_state", 0) == 3 || bookList.size() == 0) {
                            otherViewHolder.recyclerView.setVisibility(View.GONE);
                            otherViewHolder.title_layout.setVisibility(View.GONE);
                        } else {
                            otherViewHolder.recyclerView.setVisibility(View.VISIBLE);
                            otherViewHolder.title_layout.setVisibility(View.VISIBLE);
                            otherViewHolder.title.setText(areaListBean.getTitle());
                            otherViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            });
                            otherViewHolder.recyclerView.setAdapter(new SyLiveAdapter(mContext, bookList));
                            otherViewHolder.more.setOnClickListener(v -> {
                                SyToOtherPageBean syToOtherPageBean = new SyToOtherPageBean();
                                syToOtherPageBean.setMainIndex(2);
                                syToOtherPageBean.setSecondIndex(0);
                                EventBus.getDefault().post(syToOtherPageBean);
                            });
                        }
                    }
                }


                // Outside the area block, type and bookList are the adapter fields again. So this
                // runs for row 2 in mode 1 and reads the books given to setBookListData, which
                // calls notifyItemChanged(2) to reach this point again. The newest-books row
                // returned earlier and never gets here.
                if (i == 2 && type == 1) {
                    // The profile counts as complete only when the interest tag and the birth tag
                    // are non-empty and the gender tag is non-zero.
                    boolean hasSelect = true;
                    if (TextUtils.isEmpty(UserInfo.getInstance().getInterestTag()) || TextUtils.isEmpty(UserInfo.getInstance().getbirth_tag())
                            || UserInfo.getInstance().getGenderTag() == 0) {
                        hasSelect = false;
                    }
                    // With books, the label strip and slide columns are built, with a leading
                    // extra label when the profile is complete. Without books, an incomplete
                    // profile still shows the block and its label strip but hides interestChoice.
                    // A complete profile with no books leaves the block hidden from the reset.
                    if (hasSelect && bookList != null && bookList.size() != 0) {
                        getInterestData(otherViewHolder, itemBean.getCategory_list(), true);
                    } else if (!hasSelect && bookList != null && bookList.size() != 0) {
                        getInterestData(otherViewHolder, itemBean.getCategory_list(), false);
                    } else {
                        if (!hasSelect) {
                            otherViewHolder.exclusiveLayout.setVisibility(View.VISIBLE);
                            otherViewHolder.interestChoice.setVisibility(View.GONE);
                            setSortListLayout(otherViewHolder, itemBean.getCategory_list());
                        }
                    }
                    otherViewHolder.exclusiveMore.setOnClickListener(v -> {
                        if (labelHomePageSecondAdapter3 != null) {
                            labelHomePageSecondAdapter3.toRecommend();
                        }
                    });
                    // Both interest buttons route the same way: a complete profile goes to
                    // interest selection with mode 1, and an incomplete one goes to
                    // SelectGenderActivity first.
                    otherViewHolder.interestChoice.setOnClickListener(v -> {
                        if (UserInfo.getInstance().getGenderTag() != 0 && !TextUtils.isEmpty(UserInfo.getInstance().getbirth_tag()) &&
                                !TextUtils.isEmpty(UserInfo.getInstance().getInterestTag())) {
                            ActivityUtil.toInterestSelectionActivity(mContext, 1);
                        } else {
                            ActivityUtil.toCommonActivity(mContext, SelectGenderActivity.class);
                        }
                    });
                    otherViewHolder.toSelectInterInterest.setOnClickListener(v -> {
                        if (UserInfo.getInstance().getGenderTag() != 0 && !TextUtils.isEmpty(UserInfo.getInstance().getbirth_tag()) &&
                                !TextUtils.isEmpty(UserInfo.getInstance().getInterestTag())) {
                            ActivityUtil.toInterestSelectionActivity(mContext, 1);
                        } else {
                            ActivityUtil.toCommonActivity(mContext, SelectGenderActivity.class);
                        }
                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when there are no books: has is false, so no extra label is added and this method makes
     * the block visible itself.
     */
    private void setSortListLayout(OtherViewHolder otherViewHolder, List<HomePageBean3.CategoryListBean> categoryListBeanList) {
        setSortListLayout(otherViewHolder, categoryListBeanList, false);
    }

    /**
     * Empties the kept label list so the next setSortListLayout rebuilds it from that bind's
     * categories. A null list is left alone.
     */
    public void clearCategoryList() {
        if(categoryListBeanList==null){
            return;
        }
        if(categoryListBeanList.size()!=0){
            categoryListBeanList.clear();
        }
    }

    /**
     * Builds the horizontal label strip. has means the profile is complete: on the first build it
     * adds a leading label with id -1, selects it and uses exclusive_title; otherwise it uses
     * exclusive_title2 and selects the first real label. Nothing is built when the categories are
     * null or empty.
     */
    private void setSortListLayout(OtherViewHolder otherViewHolder, List<HomePageBean3.CategoryListBean> categoryListBeans, boolean has) {
        // When has is true the caller getInterestData makes the block visible instead.
        if (!has && otherViewHolder.exclusiveLayout.getVisibility() == View.GONE) {
            otherViewHolder.exclusiveLayout.setVisibility(View.VISIBLE);
        }
        if (categoryListBeans != null && categoryListBeans.size() != 0) {
            if (bean3List == null) {
                bean3List = new ArrayList<>();
            }
            if (bean3List.size() != 0) {
                bean3List.clear();
            }
            if (categoryListBeanList == null) {
                categoryListBeanList = new ArrayList<>();
            }
            // First build. Example: with has true and categories A and B, the list becomes [extra,
            // A, B] with index 0 selected; with has false it becomes [A, B] with A selected.
            if (categoryListBeanList.size() == 0) {
                if (has) {
                    HomePageBean3.CategoryListBean categoryListBean = new HomePageBean3.CategoryListBean();
                    categoryListBean.setId(-1);
                    categoryListBean.setTitle("猜你喜欢");
                    categoryListBean.setSelect(true);
                    categoryListBeanList.add(categoryListBean);
                    otherViewHolder.exclusiveTitle.setText(R.string.exclusive_title);
                } else {
                    otherViewHolder.exclusiveTitle.setText(R.string.exclusive_title2);
                }
                categoryListBeanList.addAll(categoryListBeans);
                categoryListBeanList.get(0).setSelect(true);
            } else {
                // Later binds keep the list and move the selection to sortPos, but only when
                // sortPos is at most the list size. The header string then depends on whether the
                // selected label has the extra label's title. Example: sortPos 2 over [extra, A,
                // B] selects B and shows exclusive_title2.
                if (categoryListBeanList.size() >= sortPos) {
                    for (int i = 0; i < categoryListBeanList.size(); i++) {
                        if (sortPos == i) {
                            categoryListBeanList.get(i).setSelect(true);
                        } else {
                            categoryListBeanList.get(i).setSelect(false);
                        }
                    }
                    if (categoryListBeanList.get(sortPos).getTitle().equals("猜你喜欢")) {
                        otherViewHolder.exclusiveTitle.setText(R.string.exclusive_title);
                    } else {
                        otherViewHolder.exclusiveTitle.setText(R.string.exclusive_title2);
                    }
                }
            }

            // A new label adapter is created on every call, given this adapter and the fragment.
            // It is kept in labelHomePageSecondAdapter3 for the more button.
            otherViewHolder.sortList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            labelHomePageSecondAdapter3 = new LabelHomePageSecondAdapter3(mContext, categoryListBeanList, this, newSelectedFragment3);
            otherViewHolder.sortList.setAdapter(labelHomePageSecondAdapter3);
        }
    }

    /**
     * Shows the interest block with its label strip and hides toSelectInterInterest. The three
     * slide columns are filled only when bookList holds exactly six books; otherwise they keep
     * whatever adapters the recycled holder already had.
     */
    private void getInterestData(OtherViewHolder otherViewHolder, List<HomePageBean3.CategoryListBean> categoryListBeans, boolean hasLabel) {
        try {
            setSortListLayout(otherViewHolder, categoryListBeans, hasLabel);
            otherViewHolder.exclusiveLayout.setVisibility(View.VISIBLE);
            otherViewHolder.toSelectInterInterest.setVisibility(View.GONE);
            if (bookList == null || bookList.size() != 6) {
                return;
            }
            if (tempList == null) {
                tempList = new ArrayList<>();
            }
            if (tempList.size() != 0) {
                tempList.clear();
            }

            // The six books are split in order into columns of two: 0-1 left, 2-3 centre and 4-5
            // right. Each slice is copied into its own list, so clearing tempList on a later call
            // does not change the lists the column adapters hold.
            tempList.addAll(bookList);

            List<ListBean> listBeans = new ArrayList<>(tempList.subList(0, 2));
            List<ListBean> listBeans2 = new ArrayList<>(tempList.subList(2, 4));
            List<ListBean> listBeans3 = new ArrayList<>(tempList.subList(4, 6));
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
            LinearLayoutManager layoutManager3 = new LinearLayoutManager(mContext);
            // setRecycleChildrenOnDetach sends each column's item views back to the pool when the
            // list is detached. The three columns share one pool, set up in the holder
            // constructor.
            layoutManager.setRecycleChildrenOnDetach(true);
            layoutManager2.setRecycleChildrenOnDetach(true);
            layoutManager3.setRecycleChildrenOnDetach(true);
            otherViewHolder.recyclerViewLeft.setLayoutManager(layoutManager);
            otherViewHolder.recyclerViewCenter.setLayoutManager(layoutManager2);
            otherViewHolder.recyclerViewRight.setLayoutManager(layoutManager3);
            otherViewHolder.recyclerViewLeft.setAdapter(new SySixSlideAdapter(mContext, listBeans));
            otherViewHolder.recyclerViewCenter.setAdapter(new SySixSlideAdapter(mContext, listBeans2));
            otherViewHolder.recyclerViewRight.setAdapter(new SySixSlideAdapter(mContext, listBeans3));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the activity feed for the banner row, only while nothing is loaded. A response
     * replaces dynamicBeans. A null, list-less or empty response, or a failure, leaves the list
     * empty and the feed layout hidden, so the next banner bind tries again.
     */
    private void getMore(final BannerViewHolder viewHolder) {
        try {
            if (dynamicBeans != null && dynamicBeans.size() != 0) {
                return;
            }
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
            request.get(DynamicBean.class, "voiced_subscribeDynamic", "voiced_subscribeDynamic", params, new CallBack() {
                @Override
                public void success(String url, Object bean) {
                    DynamicBean dynamicBean = (DynamicBean) bean;
                    if (dynamicBean == null) {
                        return;
                    }
                    if (dynamicBean.getLists() == null) {
                        return;
                    }
                    if (dynamicBean.getLists().size() == 0) {
                        return;
                    }
                    if (dynamicBeans == null) {
                        dynamicBeans = new ArrayList<>();
                    }
                    if (dynamicBeans.size() != 0) {
                        dynamicBeans.clear();
                    }
                    // On success the list is filled before quickData runs, so rendering sees the
                    // new entries. The feed is rendered into the holder that was passed to
                    // getMore.
                    dynamicBeans.addAll(dynamicBean.getLists());
                    viewHolder.newLayout.setVisibility(View.VISIBLE);
                    quickData(viewHolder);
                    Log.d("getListener", "获取动态");
                }

                @Override
                public void fail(String s, Object o) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the five icon tiles of the banner row from the first five icons. With a null bean, a
     * null icon list or fewer than five icons, the method returns without showing the tile layout.
     * BaseActivity.deviceWidth of 1080 or more loads the 3x image; anything smaller loads the 2x
     * one.
     */
    private void setFiveImage(BannerViewHolder holder, HomePageBean3 itemBean) {
        if (itemBean == null || itemBean.getIcon_list() == null || itemBean.getIcon_list().size() < 5) {
            return;
        }
        holder.fiveLayout.setVisibility(View.VISIBLE);
        Log.d("fiveImage", "执行icon");
        List<HomePageBean3.IconListBean> data = itemBean.getIcon_list();
        GlideUtil.loadImage(holder.freeImage, BaseActivity.deviceWidth >= 1080 ? data.get(0).getIcon_3x() : data.get(0).getIcon_2x());
        GlideUtil.loadImage(holder.finishImage, BaseActivity.deviceWidth >= 1080 ? data.get(1).getIcon_3x() : data.get(1).getIcon_2x());
        GlideUtil.loadImage(holder.womanImage, BaseActivity.deviceWidth >= 1080 ? data.get(2).getIcon_3x() : data.get(2).getIcon_2x());
        GlideUtil.loadImage(holder.manImage, BaseActivity.deviceWidth >= 1080 ? data.get(3).getIcon_3x() : data.get(3).getIcon_2x());
        GlideUtil.loadImage(holder.radioImage, BaseActivity.deviceWidth >= 1080 ? data.get(4).getIcon_3x() : data.get(4).getIcon_2x());

        holder.freeText.setText(data.get(0).getTitle());
        holder.finishText.setText(data.get(1).getTitle());
        holder.womanText.setText(data.get(2).getTitle());
        holder.manText.setText(data.get(3).getTitle());
        holder.radioText.setText(data.get(4).getTitle());

        // Each tile navigates through toPage with its icon's type string; only the first tile also
        // reports the module-click event.
        holder.freeLayout.setOnClickListener(view -> {
            Util.eventMethod(mContext, "home_page_module_click", data.get(0).getTitle());
            toPage(data.get(0).getType(), data.get(0).getTitle());
        });
        holder.finishLayout.setOnClickListener(view -> {
            toPage(data.get(1).getType(), data.get(1).getTitle());
        });
        holder.womanLayout.setOnClickListener(view -> {
            toPage(data.get(2).getType(), data.get(2).getTitle());
        });
        holder.manLayout.setOnClickListener(view -> {
            toPage(data.get(3).getType(), data.get(3).getTitle());
        });
        holder.radioLayout.setOnClickListener(view -> {
            toPage(data.get(4).getType(), data.get(4).getTitle());
        });
    }

    /**
     * Maps an icon type string to a destination. Some types post a SyToOtherPageBean with tab
     * indexes on the default EventBus, others open an activity directly, and unknown types do
     * nothing. type must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    private void toPage(String type, String title) {
        SyToOtherPageBean syToOtherPageBean = new SyToOtherPageBean();
        switch (type) {
            case "voice_live": {
                syToOtherPageBean.setMainIndex(2);
                syToOtherPageBean.setSecondIndex(0);
                EventBus.getDefault().post(syToOtherPageBean);
            }
            break;
            // The second index shifts with the live_state preference: 0 when it equals 3,
            // otherwise 1.
            case "ranking": {//排行榜
                syToOtherPageBean.setMainIndex(2);
                if (PreferenceHelper.getInt("live_state", 0) == 3) {    //直播没开
                    syToOtherPageBean.setSecondIndex(0);
                } else {//直播开了
                    syToOtherPageBean.setSecondIndex(1);
                }
                EventBus.getDefault().post(syToOtherPageBean);
            }
            break;
            case "free": {//限免
                ActivityUtil.toSyActivity3Activity(mContext, title, 1);
            }
            break;
            case "finish": {//完结精品
                ActivityUtil.toFineWorksActivity(mContext, title);
            }
            break;
            case "community": {//社区
                syToOtherPageBean.setMainIndex(0);
                syToOtherPageBean.setMainSecondIndex(1);
                syToOtherPageBean.setSecondIndex(-1);
                EventBus.getDefault().post(syToOtherPageBean);
            }
            break;
            // Radio sits one tab after ranking: second index 1 when live_state equals 3, otherwise
            // 2.
            case "radio": {//电台
                syToOtherPageBean.setMainIndex(2);
                if (PreferenceHelper.getInt("live_state", 0) == 3) {    //直播没开
                    syToOtherPageBean.setSecondIndex(1);
                } else {//直播开了
                    syToOtherPageBean.setSecondIndex(2);
                }
                EventBus.getDefault().post(syToOtherPageBean);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Binds the banner row. It collects the image URLs of area i's books, configures the
     * adapter-level carousel when there is at least one, and wires the search field's clear
     * button. It returns early only for a null bean; a missing area or book list throws to
     * onBindViewHolder's catch.
     */
    private void initBanner(final BannerViewHolder holder, final HomePageBean3 itemBean, int i) {
        Log.d("initSelectBanner0", "初始化banner轮播");
        // Reset before any other check, so page tracking starts fresh on each banner bind.
        lastPage = -1;
        if (itemBean == null) {
            return;
        }
        final List<ListBean3> bookList = itemBean.getArea_list().get(i).getBook_list();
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

        for (int j = 0; j < bookList.size(); j++) {
            imageUrl.add(bookList.get(j).getImg());
        }
        // Carousel styling and the adapter are applied only when there are images; with none, the
        // banner keeps whatever it showed before.
        if (imageUrl.size() > 0) {
            banner.setBannerRound(Util.dp2px(mContext, 10));
            banner.setIndicatorGravity(2);
            banner.setIndicatorRadius(2);
            banner.setIndicatorHeight(4);
            banner.setIndicatorNormalWidth(4);
            banner.setIndicatorSelectedWidth(10);
            banner.setIndicatorNormalColor(mContext.getResources().getColor(R.color.live_cover_shadow_color));
            banner.setIndicatorSelectedColor(mContext.getResources().getColor(R.color.sy_square_item_label_color));
            banner.setIndicator(new CircleIndicator(mContext), true);
            banner.setAdapter(new SyBannerImageAdapter3(mContext, bookList));
            // The banner keeps one page listener, so each bind replaces the earlier one.
            banner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // Tints the bannerYY overlay from the selected book's image. position indexes the
                // same bookList the banner adapter was given.
                @Override
                public void onPageSelected(int position) {
                    YYUtils.setImageColorFilter(bookList.get(position).getImg(), holder.bannerYY, mContext);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // The clear button appears only while the trimmed text is non-empty, so whitespace alone
        // keeps it hidden. Tapping it empties the field, which fires this watcher again and hides
        // the button.
        holder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(holder.editText.getText().toString().trim())) {
                    holder.del.setVisibility(View.GONE);
                } else {
                    holder.del.setVisibility(View.VISIBLE);
                    holder.del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.editText.setText("");
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private synchronized void sendData(int position) {
        if (lastPage == position) {
            return;
        }
        if (imageUrl == null) {
            return;
        }
        if (imageUrl.size() == 0) {
            return;
        }
        int max = imageUrl.size() - 1;
        if ((lastPage != -1 && (position - 1 == lastPage || position + 1 == lastPage || (lastPage == max && position == 0) || (lastPage == 0 && position == max))) || lastPage == -1) {
            if (changeAlphaBean == null) {
                changeAlphaBean = new ChangeAlphaBean();
            }
            changeAlphaBean.setImg(imageUrl.get(position));
            Log.d("initSelectBanner1", "toPage===" + position);
            lastPage = position;
            EventBus.getDefault().post(changeAlphaBean);
        }
    }

    /**
     * Replaces the interest block's books with a copy of the given list and rebinds row 2, the
     * only row that reads them. null is ignored, so the previous books stay.
     */
    public void setBookListData(List<ListBean> bookList) {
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
        notifyItemChanged(2);
    }

    /**
     * Stores the label index that setSortListLayout selects on the next rebind; it does not
     * refresh anything by itself.
     */
    public void setSortPos(int position) {
        sortPos = position;
    }

    /**
     * Row count is the area count, plus one for the newest-books row when that list is non-empty.
     * Example: 5 areas with some newest books give 6 rows, the last bound as the newest-books row;
     * no areas but some newest books give 1 row. If an exception is thrown, the rows counted so
     * far are returned.
     */
    @Override
    public int getItemCount() {
        num = 0;
        try {
            if (list == null) {
                return 0;
            }
            if (list.size() == 0) {
                return 0;
            }
            HomePageBean3 itemBean = list.get(0);
            if (itemBean != null) {
                if (itemBean.getArea_list() != null && itemBean.getArea_list().size() != 0) {
                    num = itemBean.getArea_list().size();
                }
                if (itemBean.getNewest_book_list() != null && itemBean.getNewest_book_list().size() != 0) {
                    num = num + 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    private void initData() {
        List<HomePageBean3.AreaListBean> areaList = list.get(0).getArea_list();
        for (int i = 0; i < areaList.size(); i++) {
        }
    }

    /**
     * Status 0 stops the carousel and 1 starts it. Other values, and a banner not yet created, are
     * ignored.
     */
    public void refreshFirstItemBanner(int status) {
        if (banner != null) {
            if (status == 0) {  //滚动
                banner.stop();
            } else if (status == 1) { //静止
                banner.start();
            }
        }
    }

    /**
     * Only areas of type 3 get the banner layout; every other type, unknown types and the trailing
     * newest-books row get the other layout. The query for position 0 also rebuilds posList and
     * posListAll, which onBindViewHolder reads for special rows, so those lists match the data as
     * of the last position-0 query.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            delPos = -1;
            posList.clear();
            posListAll.clear();
            // Every type 1 or 6 area goes into posListAll, and every second one, counting from the
            // first, goes into posList. Example: types 1,1,0,6,6 give counts 0,1,2,3 at indexes
            // 0,1,3,4, so posList is [0,3] and posListAll is [0,1,3,4].
            for (int i = 0; i < list.get(0).getArea_list().size(); i++) {
                if (list.get(0).getArea_list().get(i).getType() == 1 || list.get(0).getArea_list().get(i).getType() == 6) {
                    delPos = delPos + 1;
                    if (delPos % 2 == 0) {
                        posList.add(i);
                    }
                    posListAll.add(i);
                }
            }
        }

        if (position >= list.get(0).getArea_list().size()) {
            return 1;
        }

        int type = list.get(0).getArea_list().get(position).getType();

        switch (type) {
            case 4:
            case 5:
            case 0:
                return 1;
            case 1:
                return 1;
            case 2:
            case 6:
                return 1;
            case 3:
                break;
            default:
                return 1;
        }

        return 0;
    }

    /**
     * Renders the feed into the banner row: today's day number and weekday labels, then one
     * single-line, end-ellipsized TextView per entry. Old entries are removed from the ViewFlipper
     * first, so a rebind does not duplicate them. An empty list hides the layout; a null list
     * leaves it as it is.
     */
    private void quickData(BannerViewHolder holder) {
        try {
            if (dynamicBeans == null) {
                return;
            }

            if (dynamicBeans.size() == 0) {
                holder.newLayout.setVisibility(View.GONE);
            } else {
                holder.day.setText("" + TimeUtil.getDay());
                // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so every value has a
                // case and both labels are always set.
                int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                switch (week) {
                    case Calendar.SUNDAY: //周日
                        weekText = "周日";
                        englishWeekText = "Sun";
                        break;
                    case Calendar.MONDAY:   //周一
                        weekText = "周一";
                        englishWeekText = "Mon";
                        break;
                    case Calendar.TUESDAY://周二
                        weekText = "周二";
                        englishWeekText = "Tue";

                        break;
                    case Calendar.WEDNESDAY://周三
                        weekText = "周三";
                        englishWeekText = "Wed";

                        break;
                    case Calendar.THURSDAY://周四
                        weekText = "周四";
                        englishWeekText = "Thu";

                        break;
                    case Calendar.FRIDAY:   //周五
                        weekText = "周五";
                        englishWeekText = "Fri";

                        break;
                    case Calendar.SATURDAY: //周六
                        weekText = "周六";
                        englishWeekText = "Sat";

                        break;
                }
                holder.week.setText(weekText);
                holder.englishWeek.setText(englishWeekText);
                holder.newLayout.setVisibility(View.VISIBLE);


                holder.newsTitle.removeAllViews();
                for (int i = 0; i < dynamicBeans.size(); i++) {
                    TextView newsText = new TextView(mContext);
                    newsText.setTextSize(13);
                    newsText.setPadding(0, 0, Util.dp2px(mContext, 15), 0);
                    newsText.setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
                    newsText.setLines(1);
                    newsText.setGravity(Gravity.CENTER_VERTICAL);
                    newsText.setEllipsize(TextUtils.TruncateAt.END);

                    // The entry type picks the verb phrase. Type 6 also sets a colon separator,
                    // which routes to the four-argument setData that appends the third title part.
                    // A type with no case leaves the phrase empty, and the three-argument setData
                    // then leaves the TextView blank.
                    final int type = dynamicBeans.get(i).getType();

                    String uiType = "";
                    String desc = "";
                    switch (type) {
                        case 1: //正在收听
                            uiType = "正在收听";
                            break;
                        case 7: //充值
                            uiType = "刚刚充值了";
                            break;
                        case 2: //刚刚购买
                            uiType = "刚刚购买了";
                            break;
                        case 3: //vip
                            uiType = "刚刚成为了";
                            break;
                        case 4:
                            uiType = "刚刚收藏了";
                            break;
                        case 5:
                            uiType = "刚刚分享了";
                            break;
                        case 6: //评论
                            uiType = "评论了";
                            desc = ":";
                            break;
                    }
                    if (TextUtils.isEmpty(desc)) {
                        setData(newsText, dynamicBeans.get(i), uiType);
                    } else {
                        setData(newsText, dynamicBeans.get(i), uiType, desc);
                    }

                    // Clicks route by entry type: types 1, 2, 4, 5 and 6 open the detail page for
                    // the entry's book id, 3 opens the VIP screen and 7 the recharge screen; other
                    // types do nothing.
                    final int finalI = i;
                    newsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (type == 1 || type == 2 || type == 4 || type == 5 || type == 6) {
                                ActivityUtil.toBookDetailsActivity(mContext, "" + dynamicBeans.get(finalI).getBook_id());
                            } else if (type == 3) {  // vip
                                ActivityUtil.toVipActivity(mContext);
                            } else if (type == 7) {  //充值
                                ActivityUtil.toRechargeActivity(mContext);
                            }
                        }
                    });
                    holder.newsTitle.addView(newsText);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a feed line from title parts 1 and 2 around the verb phrase, then recolours those
     * parts with Util.setTextColor. Types 1, 2, 4 and 5 wrap part 2 in book-title brackets, so
     * parts A and B give A, the phrase, then B in brackets; other types join the parts plainly. An
     * empty phrase leaves the view untouched, and an empty assembled line skips the recolouring.
     */
    private void setData(TextView newsText, DynamicBean.ListsBean bean, String text) throws Exception{
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int type = bean.getType();
        if (type == 1 || type ==2 || type == 4 || type == 5){
            newsText.setText(bean.getTitle_arr().get_$1() + text + "《" + bean.getTitle_arr().get_$2() + "》");
            if (TextUtils.isEmpty(newsText.getText().toString())) {
                return;
            }
            newsText.setText(Util.setTextColor(mContext, newsText.getText().toString(), R.color.task_minute_text_color, bean.getTitle_arr().get_$1(), "《" + bean.getTitle_arr().get_$2() + "》"));
            return;
        }
        newsText.setText(bean.getTitle_arr().get_$1() + text + bean.getTitle_arr().get_$2());
        if (TextUtils.isEmpty(newsText.getText().toString())) {
            return;
        }
        newsText.setText(Util.setTextColor(mContext, newsText.getText().toString(), R.color.task_minute_text_color, bean.getTitle_arr().get_$1(), bean.getTitle_arr().get_$2()));

    }

    /**
     * Comment-style line built as part 1, the phrase, part 2 in book-title brackets, the separator
     * and part 3. All three parts are highlighted by Util.setTextColorBold.
     */
    private void setData(TextView newsText, DynamicBean.ListsBean bean, String text, String desc) throws Exception {
        newsText.setText(bean.getTitle_arr().get_$1() + text + "《" + bean.getTitle_arr().get_$2() + "》" + desc + bean.getTitle_arr().get_$3());
        if (TextUtils.isEmpty(newsText.getText().toString())) {
            return;
        }
        newsText.setText(Util.setTextColorBold(mContext, newsText.getText().toString(), R.color.white_font_color1,
                bean.getTitle_arr().get_$1(), "《" + bean.getTitle_arr().get_$2() + "》", bean.getTitle_arr().get_$3()));

    }

    private void getData() {

    }

    private class LabelViewHolder extends RecyclerView.ViewHolder {

        public LabelViewHolder(View view) {
            super(view);
        }
    }


    private class RecentlyViewHolder extends RecyclerView.ViewHolder {

        public RecentlyViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Holds every section an area row can show; onBindViewHolder toggles them by area type. The
     * constructor also sizes the special cards and the slide columns from the screen width.
     */
    private class OtherViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout specialLayout;
        private ImageView specialOne;
        private ImageView specialTwo;
        private View specialOneYY;
        private View specialTwoYY;
        private TextView specialOneTitle;
        private TextView specialTwoTitle;
        private TextView specialOneDesc;
        private TextView specialTwoDesc;

        private LinearLayout title_layout;
        private RecyclerView recyclerView;
        private RecyclerView recyclerView2;
        private RecyclerView recyclerView3;

        private TextView title;
        private TextView title2;
        private TextView title3;
        private TextView more;
        private TextView more3;
        private LinearLayout title_layout3;

        private ImageView titleIcon1;
        private ImageView titleIcon2;
        private ImageView titleIcon3;

        private RelativeLayout special1;
        private RelativeLayout special2;

        private LinearLayout layout;

        private TextView special1Title;
        private TextView special2Title;
        private LinearLayout special1Bg;
        private LinearLayout special2Bg;
        private TextView special1Desc;
        private TextView special2Desc;
        private ImageView special1YY;
        private ImageView special2YY;

        private LinearLayout specialLayoutType1;
        private LinearLayout specialLayoutType2;

        private LinearLayout titleOneLayout;
        private LinearLayout titleTwoLayout;

        private ImageView special1Image;
        private ImageView special2Image;
        private TextView exclusiveTitle;
        private LinearLayout exclusiveLayout;
        private TextView interestChoice;
        private TextView exclusiveMore;
        private TextView toSelectInterInterest;
        private RecyclerView exclusiveBookList;
        private RecyclerView sortList;

        private HorizontalScrollView hScrollView;
        private RecyclerView recyclerViewLeft;
        private RecyclerView recyclerViewCenter;
        private RecyclerView recyclerViewRight;

        public OtherViewHolder(View view) {
            super(view);
            specialLayoutType1 = view.findViewById(R.id.specialLayoutType1);
            specialLayoutType2 = view.findViewById(R.id.specialLayoutType2);
            special1 = view.findViewById(R.id.special1);
            special2 = view.findViewById(R.id.special2);
            special1Title = view.findViewById(R.id.special1Title);
            special2Title = view.findViewById(R.id.special2Title);
            special1Desc = view.findViewById(R.id.special1Desc);
            special2Desc = view.findViewById(R.id.special2Desc);
            special1Bg = view.findViewById(R.id.special1Bg);
            special2Bg = view.findViewById(R.id.special2Bg);
            special1YY = view.findViewById(R.id.special1YY);
            special2YY = view.findViewById(R.id.special2YY);
            special1Image = view.findViewById(R.id.special1Image);
            special2Image = view.findViewById(R.id.special2Image);
            titleIcon1 = view.findViewById(R.id.titleIcon1);
            titleIcon2 = view.findViewById(R.id.titleIcon2);
            titleIcon3 = view.findViewById(R.id.titleIcon3);
            specialOneYY = view.findViewById(R.id.specialOneYY);
            specialTwoYY = view.findViewById(R.id.specialTwoYY);
            titleOneLayout = view.findViewById(R.id.titleOneLayout);
            titleTwoLayout = view.findViewById(R.id.titleTwoLayout);
            specialOneTitle = view.findViewById(R.id.specialOneTitle);
            specialTwoTitle = view.findViewById(R.id.specialTwoTitle);
            specialOneDesc = view.findViewById(R.id.specialOneDesc);
            specialTwoDesc = view.findViewById(R.id.specialTwoDesc);

            exclusiveTitle = view.findViewById(R.id.exclusiveTitle);
            layout = view.findViewById(R.id.layout);
            title_layout = (LinearLayout) view.findViewById(R.id.title_layout);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView2 = view.findViewById(R.id.customRecyclerView);
            recyclerView3 = view.findViewById(R.id.labelRecyclerView);
            title = (TextView) view.findViewById(R.id.title);
            title2 = (TextView) view.findViewById(R.id.title2);
            more = (TextView) view.findViewById(R.id.more);

            exclusiveLayout = view.findViewById(R.id.exclusiveLayout);
            interestChoice = view.findViewById(R.id.interestChoice);
            exclusiveMore = view.findViewById(R.id.exclusiveMore);
            toSelectInterInterest = view.findViewById(R.id.toSelectInterInterest);
            exclusiveBookList = view.findViewById(R.id.exclusiveBookList);
            sortList = view.findViewById(R.id.sortList);

            title_layout3 = (LinearLayout) view.findViewById(R.id.title_layout3);
            title3 = (TextView) view.findViewById(R.id.title3);
            more3 = (TextView) view.findViewById(R.id.more3);

            specialLayout = view.findViewById(R.id.specialLayout);
            specialOne = view.findViewById(R.id.specialOne);
            specialTwo = view.findViewById(R.id.specialTwo);

            hScrollView = view.findViewById(R.id.hScrollView);
            recyclerViewLeft = view.findViewById(R.id.recyclerViewLeft);
            recyclerViewCenter = view.findViewById(R.id.recyclerViewCenter);
            recyclerViewRight = view.findViewById(R.id.recyclerViewRight);
            // Larger item caches on the three shelf lists keep up to six off-screen child views
            // ready for reuse without rebinding.
            recyclerView.setItemViewCacheSize(6);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            recyclerView2.setItemViewCacheSize(6);
            recyclerView2.setDrawingCacheEnabled(true);
            recyclerView2.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            recyclerView3.setItemViewCacheSize(6);
            recyclerView3.setDrawingCacheEnabled(true);
            recyclerView3.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // One pool shared by the three slide columns, so item views recycled by one column can
            // be reused by another.
            RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
            recyclerViewLeft.setRecycledViewPool(pool);
            recyclerViewCenter.setRecycledViewPool(pool);
            recyclerViewRight.setRecycledViewPool(pool);

            // Card height is 61% of half the width left after 40dp of margins; the subtraction and
            // halving are integer arithmetic done before the multiply. Example: width 1080 with
            // 40dp at 120px gives (960 / 2) * 0.61 = 292.8, stored as 292.
            int specialOneTwoHeight = (int) ((BaseActivity.deviceWidth - Util.dp2px(mContext, 40)) / 2 * 0.61);

            // The same LayoutParams objects are then given to each image, its overlay and its
            // title layout, so all three share one height and one set of margins, with 10dp on the
            // inner side of each card.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) specialOne.getLayoutParams();
            lp.setMargins(0, 0, Util.dp2px(mContext, 10), 0);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) specialTwo.getLayoutParams();
            lp2.setMargins(Util.dp2px(mContext, 10), 0, 0, 0);
            lp.height = specialOneTwoHeight;
            lp2.height = specialOneTwoHeight;
            specialOne.setLayoutParams(lp);
            specialOneYY.setLayoutParams(lp);
            specialTwo.setLayoutParams(lp2);
            specialTwoYY.setLayoutParams(lp2);
            titleOneLayout.setLayoutParams(lp);
            titleTwoLayout.setLayoutParams(lp2);

            // Each slide column is the screen width minus 35dp; the three columns share one
            // LayoutParams object.
            int slideViewWidth = BaseActivity.deviceWidth - Util.dp2px(mContext, 35);
            ViewGroup.LayoutParams viewGroupParams = recyclerViewLeft.getLayoutParams();
            viewGroupParams.width = slideViewWidth;
            recyclerViewLeft.setLayoutParams(viewGroupParams);
            recyclerViewCenter.setLayoutParams(viewGroupParams);
            recyclerViewRight.setLayoutParams(viewGroupParams);

            // Title icons use the 2x line image when BaseActivity.getSize() is 2 and the 3x one
            // otherwise.
            if (model != null) {
                Log.d("titleIconColor", "修改color=" + model.getColor());
                GlideUtil.loadLocalImage(titleIcon1, BaseActivity.getSize() == 2 ? model.getImage_2x_line() : model.getImage_3x_line());
                GlideUtil.loadLocalImage(titleIcon2, BaseActivity.getSize() == 2 ? model.getImage_2x_line() : model.getImage_3x_line());
                GlideUtil.loadLocalImage(titleIcon3, BaseActivity.getSize() == 2 ? model.getImage_2x_line() : model.getImage_3x_line());

            }
        }
    }

    /**
     * Holds the banner row's views. Its constructor also sets the adapter's banner field, so the
     * adapter always works on the carousel of the newest banner holder.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout freeLayout;
        private LinearLayout finishLayout;
        private LinearLayout womanLayout;
        private LinearLayout manLayout;
        private LinearLayout radioLayout;

        private ImageView freeImage;
        private ImageView finishImage;
        private ImageView womanImage;
        private ImageView manImage;
        private ImageView radioImage;

        private TextView freeText;
        private TextView finishText;
        private TextView womanText;
        private TextView manText;
        private TextView radioText;

        private EditText editText;
        private ImageView del;
        private TextView searchLayout;

        private ViewFlipper newsTitle;
        private LinearLayout newLayout;
        private TextView day;
        private TextView week;
        private TextView englishWeek;
        private ImageView bannerYY;

        private RecyclerView sortList;
        private LinearLayout fiveLayout;

        public BannerViewHolder(View view) {
            super(view);
            freeLayout = view.findViewById(R.id.freeLayout);
            finishLayout = view.findViewById(R.id.finishLayout);
            womanLayout = view.findViewById(R.id.womanLayout);
            manLayout = view.findViewById(R.id.manLayout);
            radioLayout = view.findViewById(R.id.radioLayout);
            freeImage = view.findViewById(R.id.freeImage);
            finishImage = view.findViewById(R.id.finishImage);
            womanImage = view.findViewById(R.id.womanImage);
            manImage = view.findViewById(R.id.manImage);
            radioImage = view.findViewById(R.id.radioImage);
            freeText = view.findViewById(R.id.freeText);
            finishText = view.findViewById(R.id.finishText);
            womanText = view.findViewById(R.id.womanText);
            manText = view.findViewById(R.id.manText);
            radioText = view.findViewById(R.id.radioText);

            banner = (Banner) view.findViewById(R.id.banner);
            editText = (EditText) view.findViewById(R.id.searchEdit);
            del = (ImageView) view.findViewById(R.id.searchDel);
            searchLayout = (TextView) view.findViewById(R.id.searchLayout);

            newsTitle = (ViewFlipper) view.findViewById(R.id.newsTitle);
            newLayout = (LinearLayout) view.findViewById(R.id.newLayout);
            day = (TextView) view.findViewById(R.id.day);
            week = (TextView) view.findViewById(R.id.week);
            englishWeek = (TextView) view.findViewById(R.id.englishWeek);

            bannerYY = view.findViewById(R.id.bannerYY);
            sortList = view.findViewById(R.id.sortList);
            fiveLayout = view.findViewById(R.id.fiveLayout);

            // Banner height is the screen width divided by 2.2, truncated: 1080 gives 490.9,
            // stored as 490.
            double bannerHeight = ((double) BaseActivity.deviceWidth) / 2.2;
            ViewGroup.LayoutParams mBanner = (ViewGroup.LayoutParams) banner.getLayoutParams();
            mBanner.height = (int) bannerHeight;
            banner.setLayoutParams(mBanner);

            // Tapping searchLayout opens SearchActivity; the edit field beside it only toggles its
            // clear button.
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtil.toCommonActivity(mContext, SearchActivity.class);
                }
            });
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
}
