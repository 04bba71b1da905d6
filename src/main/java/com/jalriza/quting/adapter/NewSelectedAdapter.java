/*
 * Builds the home page feed for a RecyclerView from one HomePageBean2 at index 0 of the supplied
 * list. Each entry of that bean's area list becomes one row, and one extra row for the newest
 * books is added at the end. A type-3 area uses the banner layout; every other row uses a shared
 * layout whose sections are hidden and then selectively shown according to the area's type. The
 * banner row also holds a live activity ticker fetched over HTTP. Position 1 carries an
 * interest-based book list supplied from outside through setBookListData, plus a tag strip.
 * getItemViewType must run for position 0 before rows are bound, because it rebuilds the
 * special-area index lists that binding reads.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.activity.SelectGenderActivity;
import com.jalriza.quting.adapter.second.LabelHomePageSecondAdapter;
import com.jalriza.quting.adapter.second.RecentlyHomePageSecondAdapter;
import com.jalriza.quting.adapter.second.SelectSecondAdapter;
import com.jalriza.quting.adapter.second.SingleBuyHomePageSecondAdapter;
import com.jalriza.quting.adapter.second.ThreeImageHomePageSecondAdapter;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.bean.ChangeAlphaBean;
import com.jalriza.quting.bean.DynamicBean;
import com.jalriza.quting.bean.EditTagBean3;
import com.jalriza.quting.bean.HomePageBean2;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.enumeration.ChangeGender;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.NewChangeUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.Util;
import com.youth.banner.Banner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the first element of the supplied list is ever read; any further elements are ignored by
 * counting, typing and binding alike.
 */
public class NewSelectedAdapter extends RecyclerView.Adapter
{
    private Activity mContext;
    /**
     * Caller-owned list whose element 0 drives every row; it is held by reference, so changes to
     * it show up after the caller notifies the adapter.
     */
    private List<HomePageBean2> list;
    private static final int BANNER_TYPE = 0;
    private static final int OTHER_TYPE = 1;
    /**
     * Assigned by each BannerViewHolder constructor, so it always points to the banner of the most
     * recently created banner holder; initBanner and refreshFirstItemBanner both act on it.
     */
    private Banner banner;
    private List<ImageView> imageViewList;
    /**
     * Running count of type-1 areas seen while rebuilding the index lists, starting at -1 so the
     * first special area gets count 0 and is therefore even.
     */
    private int delPos = -1;
    /**
     * Activity ticker entries for the banner row; an empty list makes binding fetch them, and a
     * non-empty list makes binding render them.
     */
    private List<DynamicBean.ListsBean> dynamicBeans;
    private int num = 0;
    private OKhttpRequest request;
    private Map<String, String> params;
    /**
     * Sent as the page parameter of the ticker request; nothing in this class changes it, so each
     * request asks for page 1.
     */
    private int page = 1;
    /**
     * Area indexes of type-1 areas that open a pair (the first, third, fifth special and so on);
     * only these rows draw the two-cover special block.
     */
    private ArrayList<Integer> posList;
    private List<HomePageBean2> realList;
    /**
     * Book list for the interest section at position 1, filled by setBookListData; binding methods
     * that declare a local bookList shadow this field.
     */
    private List<ListBean> bookList;
    /**
     * Area indexes of every type-1 area, handed to the special-topic screen together with the full
     * area list.
     */
    private ArrayList<Integer> posListAll;
    private ChangeAlphaBean changeAlphaBean;
    /**
     * Index of the last banner page whose image was posted by sendData; -1 means none yet, which
     * lets the next call post unconditionally.
     */
    private int lastPage = -1;
    /**
     * Image URLs of the banner books in banner order, rebuilt on every banner bind and used by
     * sendData to look up a page's image.
     */
    private List<String> imageUrl;
    private NewChangeUtils changeUtils;

    /**
     * The null adapter reference is not passed anywhere; the helper receives this adapter, and all
     * working lists start empty so later null checks mostly pass.
     */
    public NewSelectedAdapter(Activity mContext, List<HomePageBean2> list)
    {
        this.mContext = mContext;
        this.list = list;
        imageViewList = new ArrayList<>();
        dynamicBeans = new ArrayList<>();
        posList = new ArrayList<>();
        realList = new ArrayList<>();
        posListAll = new ArrayList<>();
        changeUtils = new NewChangeUtils(mContext, this);
    }

    /**
     * Banner layout for BANNER_TYPE, the shared section layout for anything else; if inflation or
     * holder setup throws, it retries with the shared layout so a holder is still returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        try
        {
            if (viewType == BANNER_TYPE)
            {
                View view = LayoutInflater.from(mContext).inflate(R.layout.new_selected_banner_item, parent, false);
                return new BannerViewHolder(view);
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.select_item_type1, parent, false);
            return new OtherViewHolder(view);
        } catch (Exception e)
        {
            e.printStackTrace();
            View view = LayoutInflater.from(mContext).inflate(R.layout.select_item_type1, parent, false);
            return new OtherViewHolder(view);
        }
    }

    /**
     * Banner holders get the banner, five-icon shortcut row and ticker; shared holders reset all
     * sections to GONE and then show only what the area's type needs. Any exception is caught and
     * printed, which can leave a holder partly bound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // Every row reads the same bean; an empty list throws here and is swallowed by the
            // outer catch.
            HomePageBean2 homePageData = list.get(0);
            if (holder instanceof BannerViewHolder)
            {
                BannerViewHolder holder1 = (BannerViewHolder) holder;
                initBanner(holder1, homePageData, position);
                setFiveImage(holder1, homePageData);
                // The ticker is shown only while the saved home_page_data setting is 1, which is
                // also its default.
                if (PreferenceHelper.getInt("home_page_data", 1) == 1)
                {
                    // First bind with no entries hides the ticker and starts a fetch; a successful
                    // fetch refreshes row 0, and that rebind takes the other branch and renders
                    // the entries.
                    if (dynamicBeans != null && dynamicBeans.size() == 0) {
                        holder1.newLayout.setVisibility(View.GONE);
                        getMore();
                    } else {
                        holder1.newLayout.setVisibility(View.VISIBLE);
                        quickData(holder1);
                    }
                } else {
                    holder1.newLayout.setVisibility(View.GONE);
                }
            } else if (holder instanceof LabelViewHolder) {

            } else if (holder instanceof RecentlyViewHolder) {

            } else if (holder instanceof OtherViewHolder) {
                // Valid shared positions are 0 through area list size; the last one is the extra
                // newest-books row that getItemCount adds.
                if (position > homePageData.getArea_list().size()) return;
                OtherViewHolder holder1 = (OtherViewHolder) holder;

                // Holders are recycled, so every section is hidden first; each branch below then
                // turns on only its own views.
                holder1.specialLayout.setVisibility(View.GONE);
                holder1.title_layout.setVisibility(View.GONE);
                holder1.recyclerView.setVisibility(View.GONE);
                holder1.recyclerView2.setVisibility(View.GONE);
                holder1.recyclerView3.setVisibility(View.GONE);
                holder1.title_layout3.setVisibility(View.GONE);
                holder1.exclusiveLayout.setVisibility(View.GONE);

                // The extra row: for example, with 8 areas, position 8 lists the newest books
                // vertically with scrolling disabled, so the outer list handles scrolling, and it
                // returns before the area logic.
                if (position == homePageData.getArea_list().size()) {
                    holder1.recyclerView.setVisibility(View.VISIBLE);
                    holder1.title_layout.setVisibility(View.VISIBLE);

                    holder1.title.setText("最近更新");
                    holder1.recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
                    holder1.recyclerView.setAdapter(new RecentlyHomePageSecondAdapter(mContext,
                            homePageData.getNewest_book_list(), homePageData.getIntegral_img()));

                    holder1.more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityUtil.toRecommendActivity(mContext, "最近更新", 11);
                        }
                    });
                    return;
                }

                // A final local, because the click listeners below capture it to open the matching
                // recommend screen by title and id.
                HomePageBean2.AreaListBean areaListBean = homePageData.getArea_list().get(position);
                List<ListBean> bookList = areaListBean.getBook_list();
                int type = areaListBean.getType();
                // Ordinary area: horizontal list with title and more link, unless the single-line
                // and image-location flags below change the layout.
                if (type == 0) {//普通样式
                    holder1.recyclerView.setVisibility(View.VISIBLE);
                    holder1.title_layout.setVisibility(View.VISIBLE);

                    holder1.title.setText(areaListBean.getTitle());
                    holder1.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });

                    // Single-line areas always finish inside this block; each of its branches sets
                    // the more link and returns.
                    if (areaListBean.getIs_single_line() == 1) {
                        // Image location 2 switches to a vertical list rendered by
                        // VerticalAdapter.
                        if (areaListBean.getImage_location() == 2) {
                            holder1.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            });

                            holder1.recyclerView.setAdapter(new VerticalAdapter(mContext, bookList, areaListBean.getTitle()));
                            holder1.more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityUtil.toRecommendActivity2(mContext, areaListBean.getTitle(), areaListBean.getId());
                                }
                            });
                            return;
                        }

                        // Ranked areas use the three-image adapter; others use SelectSecondAdapter
                        // with style argument 2.
                        if (areaListBean.getIs_rank() == 1) {
                            holder1.recyclerView.setAdapter(new ThreeImageHomePageSecondAdapter(mContext, bookList, areaListBean.getTitle()));
                        } else {
                            holder1.recyclerView.setAdapter(new SelectSecondAdapter(mContext, bookList, 2, areaListBean.getTitle()));
                        }

                        holder1.more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtil.toRecommendActivity2(mContext, areaListBean.getTitle(), areaListBean.getId());
                            }
                        });
                        return;
                    }

                    if (areaListBean.getImage_location() == 2) {
                        holder1.recyclerView.setAdapter(new VerticalAdapter(mContext, bookList, areaListBean.getTitle()));
                        holder1.more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtil.toRecommendActivity2(mContext, areaListBean.getTitle(), areaListBean.getId());
                            }
                        });
                    }

                    // More than three books are split across two horizontal lists; three or fewer
                    // use a single list and keep the second one hidden.
                    if (bookList.size() > 3) {//分两行
                        holder1.recyclerView2.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });

                        holder1.recyclerView2.setVisibility(View.VISIBLE);
                        // For example, 7 books give indexes 0 to 2 in the first row and 3 to 6 in
                        // the second; both are views on the area's list, not copies.
                        List<ListBean> firstList = bookList.subList(0, 3);
                        List<ListBean> secondList = bookList.subList(3, bookList.size());
                        // The style argument is 1 for the area whose id is 16 and 2 for every
                        // other area.
                        holder1.recyclerView.setAdapter(new SelectSecondAdapter(mContext, firstList, areaListBean.getId() == 16 ? 1 : 2, areaListBean.getTitle()));
                        holder1.recyclerView2.setAdapter(new SelectSecondAdapter(mContext, secondList, areaListBean.getId() == 16 ? 1 : 2, areaListBean.getTitle()));
                    } else {//一行
                        holder1.recyclerView2.setVisibility(View.GONE);
                        holder1.recyclerView.setAdapter(new SelectSecondAdapter(mContext, bookList, areaListBean.getId() == 16 ? 1 : 2, areaListBean.getTitle()));
                    }
                    holder1.more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityUtil.toRecommendActivity2(mContext, areaListBean.getTitle(), areaListBean.getId());
                        }
                    });

                } else if (type == 1) {//专题
                    // Finds this position in posList; pos becomes its index there, so pos 2 means
                    // the third special pair.
                    boolean findFlag = false;
                    int pos = 0;
                    boolean specialPos = false;
                    for (int a = 0; a < posList.size(); a++) {
                        if (posList.get(a) == position) {
                            findFlag = true;
                            pos = a;
                            if (pos == 2) specialPos = true;
                            Log.d("specialPos", "pos=" + pos);
                            break;
                        }
                    }
                    // Positions not opening a pair, such as the second special of each pair,
                    // return with every section still hidden, so the row shows as empty.
                    if (!findFlag) return;

                    holder1.specialLayout.setVisibility(View.VISIBLE);
                    String firstUrl = homePageData.getArea_list().get(position).getCover_url();
                    // The pair's second cover comes from the area right after this one; for
                    // example, specials at 2, 3, 5 and 6 give posList [2, 5], so row 2 shows
                    // covers 2 and 3.
                    String secondUrl = homePageData.getArea_list().get(position + 1).getCover_url();
                    GlideUtil.loadImage(holder1.specialOne, firstUrl);
                    GlideUtil.loadImage(holder1.specialTwo, secondUrl);

                    holder1.specialOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("home_page_module_click", homePageData.getArea_list().get(position).getTitle());
                            Util.eventMethod(mContext, "home_page_module_click", homePageData.getArea_list().get(position).getTitle());
                            ActivityUtil.toSpecialActivity(mContext, homePageData.getArea_list().get(position).getTitle(), homePageData.getArea_list().get(position).getId(),
                                    homePageData.getArea_list().get(position).getBg_color(), homePageData.getArea_list(), posListAll);
                        }
                    });

                    holder1.specialTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("home_page_module_click", homePageData.getArea_list().get(position + 1).getTitle());
                            Util.eventMethod(mContext, "home_page_module_click", homePageData.getArea_list().get(position + 1).getTitle());
                            ActivityUtil.toSpecialActivity(mContext, homePageData.getArea_list().get(position + 1).getTitle(), homePageData.getArea_list().get(position + 1).getId(),
                                    homePageData.getArea_list().get(position + 1).getBg_color(), homePageData.getArea_list(), posListAll);
                        }
                    });
                    // Only the third special pair also shows the single-purchase list, and only
                    // when the bean has at least one entry.
                    if (specialPos && homePageData.getSingle_buy_list() != null && homePageData.getSingle_buy_list().size() != 0) {
                        holder1.title_layout3.setVisibility(View.VISIBLE);
                        holder1.recyclerView3.setVisibility(View.VISIBLE);

                        holder1.title3.setText("单本购买");
                        holder1.recyclerView3.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        holder1.recyclerView3.setAdapter(new SingleBuyHomePageSecondAdapter(mContext, homePageData.getSingle_buy_list(), "单本购买"));
                        holder1.more3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtil.toSingleBuyActivity(mContext, "单本购买", 1);
                            }
                        });
                    } else {
                        holder1.title_layout3.setVisibility(View.GONE);
                        holder1.recyclerView3.setVisibility(View.GONE);
                    }

                } else if (type == 2) {//横版
                    // Horizontal areas show only the three-image list; their title row stays
                    // hidden, so the more listener set below has no visible title row to be
                    // reached from.
                    holder1.recyclerView.setVisibility(View.VISIBLE);
                    holder1.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
                    holder1.recyclerView.setAdapter(new ThreeImageHomePageSecondAdapter(mContext, bookList, areaListBean.getTitle()));
                    holder1.more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityUtil.toRecommendActivity2(mContext, areaListBean.getTitle(), areaListBean.getId());
                        }
                    });
                }

                // Position 1 also hosts the interest section and the tag strip, under the same
                // home_page_data setting used for the ticker.
                if (position == 1 && PreferenceHelper.getInt("home_page_data", 1) == 1) {
                    boolean flag = false;
                    // The user counts as profiled only when the interest tag, birth tag and gender
                    // tag are all set; a gender tag of 0 counts as unset.
                    if (!TextUtils.isEmpty(UserInfo.getInstance().getInterestTag()) && !TextUtils.isEmpty(UserInfo.getInstance().getbirth_tag())
                            && UserInfo.getInstance().getGenderTag() != 0)
                        flag = true;

                    Log.d("getInterestTag", "---------flag===" + flag);
                    Log.d("getInterestTag", "---------flag===" + flag);
                    // Uses the field filled by setBookListData, not the area's local list. A
                    // profiled user with no books yet, and closeInterest not set, matches no
                    // branch, so the section stays hidden from the reset above.
                    if (flag && this.bookList != null && this.bookList.size() != 0) {
                        getInterestData(holder1);
                    } else if (PreferenceHelper.getBoolean("closeInterest", false)) {
                        holder1.exclusiveLayout.setVisibility(View.GONE);
                    } else if (!flag) {
                        holder1.exclusiveLayout.setVisibility(View.VISIBLE);
                        holder1.toSelectInterInterest.setVisibility(View.VISIBLE);
                        holder1.interestChoice.setVisibility(View.GONE);
                        holder1.exclusiveMore.setVisibility(View.VISIBLE);
                        holder1.exclusiveMore.setText("关闭");
                        holder1.exclusiveBookList.setVisibility(View.VISIBLE);
                    }
                    boolean finalFlag = flag;
                    // finalFlag captures the profile state at bind time, so the button's role
                    // matches the text set in this bind.
                    holder1.exclusiveMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Profiled users go to the recommendation screen; otherwise the close
                            // choice is saved and the section hidden at once without a rebind.
                            if (finalFlag) {
                                ActivityUtil.toRecommendActivity(mContext);
                            } else {
                                PreferenceHelper.putBoolean("closeInterest", true);
                                holder1.exclusiveLayout.setVisibility(View.GONE);
                            }
                        }
                    });

                    // Re-checks the profile at click time: complete profiles open interest
                    // selection, incomplete ones start at gender selection.
                    holder1.interestChoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (UserInfo.getInstance().getGenderTag() != 0 && !TextUtils.isEmpty(UserInfo.getInstance().getbirth_tag())
                                    && !TextUtils.isEmpty(UserInfo.getInstance().getInterestTag()))
                                ActivityUtil.toInterestSelectionActivity(mContext, 1);
                            else
                                ActivityUtil.toCommonActivity(mContext, SelectGenderActivity.class);
                        }
                    });
                    holder1.toSelectInterInterest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (UserInfo.getInstance().getGenderTag() != 0 && !TextUtils.isEmpty(UserInfo.getInstance().getbirth_tag())
                                    && !TextUtils.isEmpty(UserInfo.getInstance().getInterestTag()))
                                ActivityUtil.toInterestSelectionActivity(mContext, 1);
                            else
                                ActivityUtil.toCommonActivity(mContext, SelectGenderActivity.class);
                        }
                    });

                    // The tag strip reuses the third title and list views, so at position 1 it
                    // replaces anything a type-1 branch put there.
                    holder1.title_layout3.setVisibility(View.VISIBLE);
                    holder1.recyclerView3.setVisibility(View.VISIBLE);
                    holder1.recyclerView3.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
                    // Horizontal tag list with vertical scrolling disabled so it does not compete
                    // with the outer list.
                    holder1.recyclerView3.setAdapter(new LabelHomePageSecondAdapter(mContext, homePageData.getTag_list()));
                    holder1.title3.setText("作品标签");
                    holder1.more3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Non-logged-in users are stopped here; the sort screen receives
                                // the main and other tag lists packed into one bean.
                                if (!AppUtils.isLogin(mContext)) return;

                                EditTagBean3 tagBean = new EditTagBean3();
                                tagBean.setTagList(homePageData.getTag_list());
                                tagBean.setOtherTagList(homePageData.getOther_tag_list());
                                ActivityUtil.toSortActivity3(mContext, tagBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the profiled variant of the interest section: choice link visible, prompt hidden, and
     * the more button labelled for opening more books.
     */
    private void getInterestData(OtherViewHolder holder) {
        try {
            holder.exclusiveLayout.setVisibility(View.VISIBLE);
            holder.toSelectInterInterest.setVisibility(View.GONE);
            holder.interestChoice.setVisibility(View.VISIBLE);
            holder.exclusiveMore.setVisibility(View.VISIBLE);
            holder.exclusiveMore.setText("更多");
            holder.exclusiveBookList.setVisibility(View.VISIBLE);

            holder.exclusiveBookList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // Renders the field bookList in SelectSecondAdapter style 4; the caller only gets here
            // when that list is non-empty.
            holder.exclusiveBookList.setAdapter(new SelectSecondAdapter(mContext, bookList, 4, "专属书单"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取更多数据
     */
    private void getMore() {
        // Fetches ticker entries once, reusing one request object and parameter map across calls;
        // results are stored and row 0 is refreshed to render them.
        try {
            // Entries already loaded mean no request; this keeps repeated binds of row 0 from
            // refetching.
            if (dynamicBeans != null && dynamicBeans.size() != 0)
                return;

            if (request == null)
                request = new OKhttpRequest();

            if (params == null)
                params = new HashMap<>();

            // The map is reused, so old keys are cleared before the single page parameter is
            // added.
            if (params.size() != 0)
                params.clear();

            params.put("page", "" + page);

            // The response is parsed as DynamicBean; a null bean, null list or empty list leaves
            // the stored entries empty, so the next bind of row 0 asks again.
            request.get(DynamicBean.class, "voiced_subscribeDynamic", "voiced_subscribeDynamic", params, new CallBack() {
                @Override
                public void success(String tag, Object obj) {
                    DynamicBean mBean = (DynamicBean) obj;

                    if (mBean == null)
                        return;

                    if (mBean.getLists() == null)
                        return;

                    if (mBean.getLists().size() == 0)
                        return;

                    if (dynamicBeans == null)
                        dynamicBeans = new ArrayList<>();

                    // Replaces rather than appends, so the ticker holds only the latest response.
                    if (dynamicBeans.size() != 0)
                        dynamicBeans.clear();

                    dynamicBeans.addAll(mBean.getLists());
                    // Row 0 is assumed to be the banner; the rebind reaches quickData because the
                    // list is now non-empty.
                    notifyItemChanged(0);
                }

                // Failures are ignored; the entries stay empty and the next bind of row 0 retries.
                @Override
                public void fail(String tag, Object obj) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the five shortcut icons only when the bean has exactly five; any other count leaves
     * the icons, texts and clicks untouched.
     */
    private void setFiveImage(BannerViewHolder holder1, HomePageBean2 finalHomePageData1) {
        if (finalHomePageData1 != null && finalHomePageData1.getIcon_list() != null && finalHomePageData1.getIcon_list().size() == 5) {
            Log.d("fiveImage", "执行icon");
            List<HomePageBean2.IconListBean> list = finalHomePageData1.getIcon_list();
            // Screens at least 1080 pixels wide load the 3x icon, narrower ones the 2x icon; a
            // 720-pixel screen gets the 2x icon.
            GlideUtil.loadImage(holder1.freeImage, BaseActivity.deviceWidth >= 1080 ? list.get(0).getIcon_3x() : list.get(0).getIcon_2x());
            GlideUtil.loadImage(holder1.finishImage, BaseActivity.deviceWidth >= 1080 ? list.get(1).getIcon_3x() : list.get(1).getIcon_2x());
            GlideUtil.loadImage(holder1.womanImage, BaseActivity.deviceWidth >= 1080 ? list.get(2).getIcon_3x() : list.get(2).getIcon_2x());
            GlideUtil.loadImage(holder1.manImage, BaseActivity.deviceWidth >= 1080 ? list.get(3).getIcon_3x() : list.get(3).getIcon_2x());
            GlideUtil.loadImage(holder1.radioImage, BaseActivity.deviceWidth >= 1080 ? list.get(4).getIcon_3x() : list.get(4).getIcon_2x());

            holder1.freeText.setText(list.get(0).getTitle());
            holder1.finishText.setText(list.get(1).getTitle());
            holder1.womanText.setText(list.get(2).getTitle());
            holder1.manText.setText(list.get(3).getTitle());
            holder1.radioText.setText(list.get(4).getTitle());

            // The first shortcut logs a module-click event with its title before opening the
            // recommend screen with mode 1.
            holder1.freeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.eventMethod(mContext, "home_page_module_click", list.get(0).getTitle());
                    ActivityUtil.toRecommendActivity3(mContext, list.get(0).getTitle(), 1);
                }
            });

            holder1.finishLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtil.toFineWorksActivity(mContext, list.get(1).getTitle());
                }
            });

            // The two gender shortcuts do not navigate here; they post a ChangeGender value on the
            // default EventBus for its subscribers.
            holder1.womanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(ChangeGender.WOMAN);
                }
            });

            holder1.manLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(ChangeGender.MAN);
                }
            });

            // Posts a BackHomeBean with select position 2 and radio 1 so an EventBus subscriber
            // can switch the home tab.
            holder1.radioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BackHomeBean backHomeBean = new BackHomeBean();
                    backHomeBean.setSelectPos(2);
                    backHomeBean.setRadio(1);
                    EventBus.getDefault().post(backHomeBean);
                }
            });


        }
    }

    /**
     * Rebuilds the banner from the book list of the area at the bound position, which is the
     * type-3 area, and wires the search box's clear button.
     */
    private void initBanner(BannerViewHolder holder1, HomePageBean2 finalHomePageData1, int position) {
        Log.d("initSelectBanner0", "初始化banner轮播");
        // Reset before anything else so sendData treats the next page as a fresh start, even when
        // the bean is null.
        lastPage = -1;
        if (finalHomePageData1 == null) return;
        // Uses the area at the banner's own position, so a type-3 area placed anywhere supplies
        // its books to the banner.
        List<ListBean> bookList = finalHomePageData1.getArea_list().get(position).getBook_list();
        if (imageUrl == null)
            imageUrl = new ArrayList<>();
        if (imageUrl.size() != 0) imageUrl.clear();

        if (imageViewList == null)
            imageViewList = new ArrayList<>();
        if (imageViewList.size() != 0) imageViewList.clear();

        for (int i = 0; i < bookList.size(); i++) {
            imageUrl.add(bookList.get(i).getImg());
        }
        // The banner gets an adapter only when there is at least one book; otherwise it keeps
        // whatever it showed before.
        if (imageUrl.size() > 0)
            banner.setAdapter(new SyBannerImageAdapter(mContext, bookList));

        // Each call adds a text watcher to this holder's search box.
        holder1.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button is visible only while the trimmed text is non-empty; tapping it
                // empties the box, which hides the button again.
                if (TextUtils.isEmpty(holder1.editText.getText().toString().trim())) {
                    holder1.del.setVisibility(View.GONE);
                } else {
                    holder1.del.setVisibility(View.VISIBLE);
                    holder1.del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder1.editText.setText("");
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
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

    /**
     * Posts the banner image for toPage on the EventBus, but only for the first page or for a move
     * of one step from the last posted page, so skipped jumps are ignored.
     */
    private synchronized void sendData(int toPage) {
        if (lastPage == toPage) return;
        if (imageUrl == null) return;
        if (imageUrl.size() == 0) return;
        int lastIndex = imageUrl.size() - 1;
        // With 5 images, lastIndex is 4: from page 1 a move to 0 or 2 posts, 4 to 0 and 0 to 4
        // count as wrap-around steps, and 1 to 3 is ignored.
        if (lastPage == -1 || (lastPage != -1 && (lastPage - 1 == toPage || lastPage + 1 == toPage || (lastPage == lastIndex && toPage == 0)
                || (lastPage == 0 && toPage == lastIndex)))) {
            if (changeAlphaBean == null) changeAlphaBean = new ChangeAlphaBean();
            changeAlphaBean.setImg(imageUrl.get(toPage));
            Log.d("initSelectBanner1", "toPage===" + toPage);
            // One ChangeAlphaBean instance is reused for every post, so subscribers see the same
            // object with a new image.
            lastPage = toPage;

            EventBus.getDefault().post(changeAlphaBean);
        }
    }

    /**
     * Copies the given books into the field list and refreshes row 1, where the interest section
     * reads them; null input is ignored.
     */
    public void setBookListData(List<ListBean> bookList) {
        if (bookList == null) return;
        if (this.bookList == null)
            this.bookList = new ArrayList<>();
        if (this.bookList.size() != 0) this.bookList.clear();

        this.bookList.addAll(bookList);
        notifyItemChanged(1);
    }

    @Override
    public int getItemCount() {
        // Reset on each call; count is area list size plus one when there are newest books, so 8
        // areas with newest books give 9 rows.
        num = 0;
        if (null == list) return 0;
        if (list.size() == 0) return 0;
        HomePageBean2 bean = list.get(0);
        if (bean == null) return num;
        if (bean.getArea_list() != null && bean.getArea_list().size() != 0)
            num = bean.getArea_list().size();

        if (bean.getNewest_book_list() != null && bean.getNewest_book_list().size() != 0)
            num = num + 1;

        return num;
    }

    private void initData() {
        for (HomePageBean2.AreaListBean bean : list.get(0).getArea_list()) {

        }
    }

    /**
     * Action 0 stops banner autoplay and action 1 starts it; other values, and calls before any
     * banner holder exists, do nothing.
     */
    public void refreshFirstItemBanner(int action) {
        if (banner != null) {
            if (action == 0)
                banner.stop();
            else if (action == 1)
                banner.start();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is queried before others, so its query rebuilds the special index lists that
        // binding reads; for types [0, 1, 1, 0, 1] this gives posListAll [1, 2, 4] and posList [1,
        // 4].
        if (position == 0) {
            delPos = -1;
            posList.clear();
            posListAll.clear();
            for (int i = 0; i < list.get(0).getArea_list().size(); i++) {
                if (list.get(0).getArea_list().get(i).getType() == 1) {
                    delPos++;
                    // Only even counts, meaning the first special of each pair, go into posList;
                    // every special goes into posListAll.
                    if (delPos % 2 == 0)
                        posList.add(i);
                    posListAll.add(i);
                }
            }
        }
        // The extra newest-books row has no area, so it is typed as a shared row before the area
        // lookup would go out of range.
        if (position >= list.get(0).getArea_list().size()) return OTHER_TYPE;
        int type = list.get(0).getArea_list().get(position).getType();

        if (type == 0) {//普通
            return OTHER_TYPE;
        } else if (type == 1) {//专题
            return OTHER_TYPE;
        } else if (type == 2) {//横版
            return OTHER_TYPE;
        } else if (type == 3) {//特殊书单
            // Only special book list areas use the banner layout; all other types, including
            // unknown ones, share one layout.
            return BANNER_TYPE;
        }
        return OTHER_TYPE;
    }

    /**
     * Holds the shortcut row, search box, banner and ticker views; it also sets the shared banner
     * field and sizes the banner.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder
    {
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
        public BannerViewHolder(@NonNull View itemView)
        {
            super(itemView);
            freeLayout = itemView.findViewById(R.id.freeLayout);
            finishLayout = itemView.findViewById(R.id.finishLayout);
            womanLayout = itemView.findViewById(R.id.womanLayout);
            manLayout = itemView.findViewById(R.id.manLayout);
            radioLayout = itemView.findViewById(R.id.radioLayout);

            freeImage = itemView.findViewById(R.id.freeImage);
            finishImage = itemView.findViewById(R.id.finishImage);
            womanImage = itemView.findViewById(R.id.womanImage);
            manImage = itemView.findViewById(R.id.manImage);
            radioImage = itemView.findViewById(R.id.radioImage);

            freeText = itemView.findViewById(R.id.freeText);
            finishText = itemView.findViewById(R.id.finishText);
            womanText = itemView.findViewById(R.id.womanText);
            manText = itemView.findViewById(R.id.manText);
            radioText = itemView.findViewById(R.id.radioText);

            // Overwrites the adapter-wide banner field, so autoplay control always targets the
            // latest banner holder.
            banner = itemView.findViewById(R.id.banner);
            editText = itemView.findViewById(R.id.searchEdit);
            del = itemView.findViewById(R.id.searchDel);
            searchLayout = itemView.findViewById(R.id.searchLayout);
            newsTitle = itemView.findViewById(R.id.newsTitle);
            newLayout = itemView.findViewById(R.id.newLayout);
            // Banner height is screen width divided by 2.2, truncated; a 1080-pixel width gives
            // 490 pixels.
            double height = (double)BaseActivity.deviceWidth / 2.2;
            ViewGroup.LayoutParams params = banner.getLayoutParams();
            params.height = (int)height;
            banner.setLayoutParams(params);

            // The search row opens the search screen on tap.
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtil.toCommonActivity(mContext, SearchActivity.class);
                }
            });
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder
    {
        public LabelViewHolder(@NonNull View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Holds every section any non-banner row may need; binding decides visibility, so a holder can
     * serve any area type after recycling.
     */
    private class OtherViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout layout;
        private LinearLayout title_layout;
        private RecyclerView recyclerView;
        private RecyclerView recyclerView2, recyclerView3;
        private TextView title, title2, more;
        private LinearLayout exclusiveLayout;
        private TextView interestChoice, exclusiveMore, toSelectInterInterest;
        private RecyclerView exclusiveBookList;
        private LinearLayout title_layout3;
        private TextView title3, more3;
        private LinearLayout specialLayout;
        private ImageView specialOne;
        private ImageView specialTwo;
        public OtherViewHolder(@NonNull View itemView)
        {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);
            title_layout = itemView.findViewById(R.id.title_layout);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView2 = itemView.findViewById(R.id.customRecyclerView);
            recyclerView3 = itemView.findViewById(R.id.labelRecyclerView);
            title = itemView.findViewById(R.id.title);
            title2 = itemView.findViewById(R.id.title2);
            more = itemView.findViewById(R.id.more);

            exclusiveLayout = itemView.findViewById(R.id.exclusiveLayout);
            interestChoice = itemView.findViewById(R.id.interestChoice);
            exclusiveMore = itemView.findViewById(R.id.exclusiveMore);
            toSelectInterInterest = itemView.findViewById(R.id.toSelectInterInterest);
            exclusiveBookList = itemView.findViewById(R.id.exclusiveBookList);
            title_layout3 = itemView.findViewById(R.id.title_layout3);
            title3 = itemView.findViewById(R.id.title3);
            more3 = itemView.findViewById(R.id.more3);

            specialLayout = itemView.findViewById(R.id.specialLayout);
            specialOne = itemView.findViewById(R.id.specialOne);
            specialTwo = itemView.findViewById(R.id.specialTwo);
            // Each special cover gets half of the screen width after 40 dp is taken off, and its
            // height is 0.61 of that width; if 40 dp is 120 pixels on a 1080-pixel screen, the
            // width is 480 and the height 292.
            double width = (BaseActivity.deviceWidth - Util.dp2px(mContext, 40)) / 2;
            int height = (int)(width * 0.61);

            // Ten dp on the inner side of each cover gives the two covers a gap between them.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)specialOne.getLayoutParams();
            params1.setMargins(0, 0, Util.dp2px(mContext, 10), 0);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)specialTwo.getLayoutParams();
            params2.setMargins(Util.dp2px(mContext, 10), 0, 0, 0);

            params1.height = height;
            params2.height = height;

            specialOne.setLayoutParams(params1);
            specialTwo.setLayoutParams(params2);
        }
    }

    private class RecentlyViewHolder extends RecyclerView.ViewHolder
    {
        public RecentlyViewHolder(@NonNull View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Rebuilds the ticker from scratch: one single-line gray text view per entry, added to the
     * ViewFlipper in list order.
     */
    private void quickData(BannerViewHolder holder) {
        try {
            if (dynamicBeans == null) return;

            if (dynamicBeans.size() == 0) {
                holder.newLayout.setVisibility(View.GONE);
            } else {
                holder.newLayout.setVisibility(View.VISIBLE);
                // Old views are removed first, so rebinding does not duplicate entries.
                holder.newsTitle.removeAllViews();
                for (int i = 0; i < dynamicBeans.size(); i++) {
                    TextView view = new TextView(mContext);
                    view.setTextSize(13);
                    view.setPadding(0, 0, Util.dp2px(mContext, 15), 0);
                    view.setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
                    view.setLines(1);
                    view.setGravity(Gravity.CENTER_VERTICAL);
                    view.setEllipsize(TextUtils.TruncateAt.END);

                    int type = dynamicBeans.get(i).getType();
                    String text2 = "";
                    String text1 = "";
                    // Chooses the verb phrase by entry type; unknown types leave it empty, and
                    // setData then leaves that view without text.
                    switch (type) {
                        case 1:
                            text1 = "正在收听";
                            break;
                        case 2:
                            text1 = "刚刚购买了";
                            break;
                        case 3:
                            text1 = "刚刚成为了";
                            break;
                        case 4:
                            text1 = "刚刚收藏了";
                            break;
                        case 5:
                            text1 = "刚刚分享了";
                            break;
                        case 6:
                            text1 = "评论了";
                            text2 = ":";
                            break;
                        case 7:
                            text1 = "刚刚充值了";
                            break;
                    }
                    // Only type 6 sets a separator, so only comment entries use the four-part
                    // layout with the comment text.
                    if (TextUtils.isEmpty(text2))
                        setData(view, dynamicBeans.get(i), text1);
                    else
                        setData(view, dynamicBeans.get(i), text1, text2);

                    int finalI = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the entry by index at click time: book activity types open
                            // book details, type 3 opens the VIP screen, type 7 the recharge
                            // screen, and other types do nothing.
                            if (type == 1 || type == 2 || type == 4 || type == 5 || type == 6)
                                ActivityUtil.toBookDetailsActivity(mContext, dynamicBeans.get(finalI).getBook_id() + "");
                            else if (type == 3)
                                ActivityUtil.toVipActivity(mContext);
                            else if (type == 7)
                                ActivityUtil.toRechargeActivity(mContext);
                        }
                    });
                    holder.newsTitle.addView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the line as first part, verb, then the second part, and recolors the two parts; an
     * empty verb skips all of it, leaving the view blank.
     */
    private void setData(TextView view, DynamicBean.ListsBean bean, String text) throws Exception {
        if (TextUtils.isEmpty(text)) return;
        int type = bean.getType();
        // Book-related types wrap the second part in book-title marks, and the colored span uses
        // the same wrapped text so it matches what is shown.
        if (type == 1 || type == 2 || type == 4 || type == 5) {
            view.setText(bean.getTitle_arr().get_$1() + text + "《" + bean.getTitle_arr().get_$2() + "》");
            if (TextUtils.isEmpty(view.getText().toString())) return;
            view.setText(Util.setTextColor(mContext, view.getText().toString(), R.color.task_minute_text_color,
                    bean.getTitle_arr().get_$1(), "《" + bean.getTitle_arr().get_$2() + "》"));
        } else {
            // Types 3 and 7, and any type not listed above, join the second part without marks.
            view.setText(bean.getTitle_arr().get_$1() + text + bean.getTitle_arr().get_$2());
            if (TextUtils.isEmpty(view.getText().toString())) return;
            view.setText(Util.setTextColor(mContext, view.getText().toString(), R.color.task_minute_text_color,
                    bean.getTitle_arr().get_$1(), bean.getTitle_arr().get_$2()));
        }
    }

    /**
     * Comment layout: name, verb, the marked book title, separator and comment text, then all
     * three parts colored and bolded.
     */
    private void setData(TextView view, DynamicBean.ListsBean bean, String text1, String text2) throws Exception {
        view.setText(bean.getTitle_arr().get_$1() + text1 + "《" + bean.getTitle_arr().get_$2() + "》" + text2 + bean.getTitle_arr().get_$3());
        if (TextUtils.isEmpty(view.getText().toString())) return;
        view.setText(Util.setTextColorBold(mContext, view.getText().toString(), R.color.white_font_color1,
                bean.getTitle_arr().get_$1(), "《" + bean.getTitle_arr().get_$2() + "》", bean.getTitle_arr().get_$3()));
    }
}
