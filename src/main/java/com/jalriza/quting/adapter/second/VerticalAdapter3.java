/*
 * Binds a vertical list of books. Each row shows the cover, title, intro, play count, chapter
 * count and up to two tags, and a tap opens the book's details. When sections are supplied and the
 * book list is non-empty, getItemCount adds one trailing row. Binding that row builds a horizontal
 * TwoImageHomePageSecondAdapter3 from the sections chosen by posList, minus the one with this
 * list's title. All rows inflate the same layout, so each bind shows or hides shareLayout
 * explicitly.
 */
package com.jalriza.quting.adapter.second;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.HomePageBean3;
import com.jalriza.quting.bean.ListBean3;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class VerticalAdapter3 extends RecyclerView.Adapter<VerticalAdapter3.MyViewHolder> {

    private List<ListBean3> list;
    private Activity mContext;
    private String title;
    /**
     * All sections; the trailing row picks entries from this list by the indices held in posList.
     */
    private ArrayList<HomePageBean3.AreaListBean> areaListBean;
    private ArrayList<Integer> posList;

    /**
     * In this constructor and the next, areaListBean stays null, so the trailing row is never
     * counted and the null posList is never read.
     */
    public VerticalAdapter3(Activity mContext, List<ListBean3> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public VerticalAdapter3(Activity mContext, List<ListBean3> list, String title){
        this.mContext=mContext;
        this.list=list;
        this.title=title;
    }

    public VerticalAdapter3(Activity mContext, List<ListBean3> list, ArrayList<HomePageBean3.AreaListBean> areaListBean, ArrayList<Integer> posList, String title) {
        this.mContext = mContext;
        this.list = list;
        this.areaListBean=areaListBean;
        this.posList=posList;
        this.title=title;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hb_vertical_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        try {
            int size= list.size();
            // A position equal to list.size() exists only when getItemCount added the trailing
            // row.
            if (position==size){
                // The extra last row shows the horizontal list of other sections
                myViewHolder.shareLayout.setVisibility(View.VISIBLE);
                ArrayList<HomePageBean3.AreaListBean> list=new ArrayList<>();
                // Each posList value is an index into areaListBean, and an out-of-range value
                // throws into the catch below. Inside this branch the local list hides the field
                // list.
                for (int i = 0; i <posList.size() ; i++) {
                    list.add(areaListBean.get(posList.get(i)));
                }
                // The full sections go along for the tap, the picked sections are the ones shown,
                // and title removes the matching section from them.
                TwoImageHomePageSecondAdapter3 adapter3=new TwoImageHomePageSecondAdapter3(mContext,areaListBean,list,title,posList);
                myViewHolder.recyclerView.setAdapter(adapter3);
            }else {
                // A recycled holder may have shown the section strip before, so the strip is
                // hidden again.
                myViewHolder.shareLayout.setVisibility(View.GONE);
                ListBean3 bean=list.get(position);
                if (bean==null)return;
                GlideUtil.loadImage(myViewHolder.book_cover,bean.getImg());
                myViewHolder.book_name.setText(bean.getTitle());
                myViewHolder.book_desc.setText(bean.getIntro());
                myViewHolder.listen_num.setText(Util.getFloat(bean.getPlay_num())+"次");
                myViewHolder.chapter_num.setText(bean.getChapter_num()+"集");
                // With no tags the tag area is hidden; otherwise one or two names are picked.
                if (bean.getTags()==null||bean.getTags().size()==0){
                    myViewHolder.sortLayout.setVisibility(View.GONE);
                }else{
                    myViewHolder.sortLayout.setVisibility(View.VISIBLE);
                    List<ListBean3.TagBean> tags=bean.getTags();
                    List<String> strings=new ArrayList<>();
                    // The first pass takes tags named 独家, 独播 or 免费 in list order. The check after
                    // each add stops it at two.
                    for (int i=0;i<tags.size();i++){
                        if (tags.get(i).getTag_name().equals("独家")||tags.get(i).getTag_name().equals("独播")){
                            strings.add(tags.get(i).getTag_name());
                            if (strings.size()==2){
                                break;
                            }
                        }
                        if (tags.get(i).getTag_name().equals("免费")){
                            strings.add(tags.get(i).getTag_name());
                            if (strings.size()==2){
                                break;
                            }
                        }

                    }
                    // The second pass fills the remaining slots with the other tags in order. For
                    // example, [A, 免费, B] yields 免费 from the first pass and A from the second.
                    if (strings.size()<2){
                        for (int i = 0; i < tags.size(); i++) {
                            if (tags.get(i).getTag_name().equals("独家")||tags.get(i).getTag_name().equals("独播")
                                    ||tags.get(i).getTag_name().equals("免费")){

                            }else{
                                strings.add(tags.get(i).getTag_name());
                                if (strings.size()==2){
                                    break;
                                }
                            }
                        }
                    }
                    // A non-empty tag list always yields at least one name, because each tag
                    // qualifies in one of the two passes. With one name, sortName2 is hidden so a
                    // recycled label does not stay visible.
                    if (strings.size()==2){
                        myViewHolder.sortName1.setVisibility(View.VISIBLE);
                        myViewHolder.sortName2.setVisibility(View.VISIBLE);
                        myViewHolder.sortName1.setText(strings.get(0));
                        myViewHolder.sortName2.setText(strings.get(1));
                    }else if (strings.size()==1){
                        myViewHolder.sortName1.setVisibility(View.VISIBLE);
                        myViewHolder.sortName2.setVisibility(View.GONE);
                        myViewHolder.sortName1.setText(strings.get(0));
                    }


                }
                /* 这里进行点击跳转书籍详情直接请求本地写好的method */
                myViewHolder.itemView.setOnClickListener(view -> {
                    // The module click is logged before the details page opens; the id becomes a
                    // String by concatenation.
                    clickModule();
                    ActivityUtil.toBookDetailsActivity(mContext, bean.getId() + "");
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void clickModule() {
        // No event is sent when title is null or empty, as with the first constructor.
        if (TextUtils.isEmpty(title))return;
        Util.eventMethod(mContext, "home_page_module_click", title);
    }

    @Override
    public int getItemCount() {
        if (list==null)return 0;
        // With no sections, or with no books, the count is just the book count, so an empty book
        // list never gets the trailing row.
        if (areaListBean==null||areaListBean.size()==0||list.size()==0)return list.size();
        Log.d("specialAdapterCount","size加一");
        // One extra position holds the section strip; for example, 10 books give 11 items, and
        // position 10 is the strip.
        return list.size()+1;
    }

    /**
     * 创建RecyclerView.ViewHolder对象
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView book_name, book_desc, chapter_num, listen_num, sortName1, sortName2;
        private ImageView book_cover, blackBg;
        private LinearLayout itemLayout, bigLayout, sortLayout, shareLayout;
        private RelativeLayout cover_layout;
        private RecyclerView recyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            bigLayout=itemView.findViewById(R.id.bigLayout);
            itemLayout=itemView.findViewById(R.id.itemLayout);
            book_name=itemView.findViewById(R.id.book_name);
            book_desc=itemView.findViewById(R.id.book_desc);
            listen_num = itemView.findViewById(R.id.listen_num);
            chapter_num = itemView.findViewById(R.id.chapter_num);
            book_cover = itemView.findViewById(R.id.book_cover);
            blackBg=itemView.findViewById(R.id.blackBg);
            cover_layout=itemView.findViewById(R.id.cover_layout);

            sortName1=itemView.findViewById(R.id.sortName1);
            sortName2=itemView.findViewById(R.id.sortName2);
            sortLayout=itemView.findViewById(R.id.sortLayout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover_layout.getLayoutParams();
            // The cover area is a square whose side is a third of the screen width minus 60dp.
            layoutParams.height=layoutParams.width = (int) ((BaseActivity.deviceWidth - Util.dp2px(mContext, 60)) / 3);
            cover_layout.setLayoutParams(layoutParams);

            shareLayout=itemView.findViewById(R.id.shareLayout);
            recyclerView=itemView.findViewById(R.id.recyclerView);
            // The layout manager is set once per holder, and each trailing-row bind only replaces
            // the adapter.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        }
    }
}
