/*
 * Shows a search results page as six fixed rows, each a section filled from the first
 * NewSearchListBean in the list: novels, radio stations, authors, announcers, tags, then untitled
 * recommendations. onBindViewHolder resets a recycled row's views, picks the section by adapter
 * position and hands it to a setter. The setter converts that section's results where needed and
 * installs a nested list adapter. Sections with no results stay collapsed, and a section's more
 * link switches the SearchActivity's view pager to a matching page.
 */
package com.jalriza.quting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.NewSearchListBean;
import com.jalriza.quting.bean.search.AuthorListBean;
import com.jalriza.quting.bean.search.RadioListBean;
import com.jalriza.quting.bean.search.VoiceListBean;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewSearchAdapter extends RecyclerView.Adapter<NewSearchAdapter.ViewHolder>{
    private SearchActivity context;
    /**
     * Only index 0 is ever read; its sections feed all six rows.
     */
    private List<NewSearchListBean> list;

    //0：小说；1：电台；2：作者；3：播音；4：标签
    private int novelType=0,radioType=1,authorType=2,voiceType=3,labelType=4,recommendType=5;
    public NewSearchAdapter(SearchActivity context,List<NewSearchListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_search_list_item_layout, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try{
            // Every row binds from the same first bean. On an empty list this get throws, and the
            // catch below leaves the recycled row exactly as it was.
            final NewSearchListBean bean = list.get(0);
            // Rows are recycled, so each bind first restores the defaults: content collapsed,
            // divider, more link and title bar shown. The setters then reveal content and hide
            // pieces as their data requires.
            holder.itemLayout.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
            holder.clickMore.setVisibility(View.VISIBLE);
            holder.recommendData.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.VISIBLE);

            // A null bean leaves the row in these defaults with its content hidden.
            if(bean==null){
                return;
            }

            // The adapter position is the section id; position 5, the recommendations, is the last
            // of the six rows getItemCount reports.
            if(position == novelType){
                setNovelData(holder,bean.getLists(),position);
            }else if(position == radioType){
                setRadioData(holder,bean.getRadio_list(),position);
            }else if(position == authorType){
                setAuthorData(holder,bean.getAuthor_list(),position);
            }else if(position == voiceType){
                setVoiceData(holder,bean.getAnnouncer_list(),position);
            }else if(position == labelType){
                setLabelData(holder,bean.getTag_list(),position);
            }else if(position == recommendType){
                setRecommendData(holder,bean.getRecommend_lists(),position);
            }

            holder.clickMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Maps the section to a pager page: novels 2, stations 4, authors 5,
                    // announcers 6, tags 3, anything else 0. For example, tapping more under
                    // announcers (position 3) calls toTab(6).
                    toTab(position == novelType?2: position == radioType?4: position == authorType?5: position == voiceType?6: position == labelType?3:0);
                }
            });
        }catch (Exception e){
            // Any exception from a setter is swallowed here, including one from a null section
            // list in the divider checks, and the row keeps whatever state it had reached.
            e.printStackTrace();
        }
    }

    /**
     * The novel results go to the nested adapter unconverted. Fewer than 3 results hide the more
     * link; with 2 novels, for example, no link shows.
     */
    private void setNovelData(ViewHolder holder,List<ListBean> list,int position)throws Exception{
        if(list==null)return;
        if(list.size()==0)return;
        holder.itemLayout.setVisibility(View.VISIBLE);
        if(list.size()<3){
            holder.clickMore.setVisibility(View.GONE);
        }

        NewSearchListBean bean = this.list.get(0);
        // The divider under this row is dropped when every titled section below it (stations,
        // authors, announcers, tags) is empty, so no line sits above nothing. Recommendations are
        // not counted.
        if(bean.getRadio_list().size()==0
                && bean.getAuthor_list().size()==0
                && bean.getAnnouncer_list().size()==0
                && bean.getTag_list().size()==0){
            holder.line.setVisibility(View.GONE);
        }

        holder.searchTitle.setText("小说");
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SearchListRecommendAdapter adapter = new SearchListRecommendAdapter(context,list);
        holder.recyclerView.setAdapter(adapter);
    }

    /**
     * Copies each station, field by field, into the RadioListBean.ListsBean type that
     * SearchRadioListAdapter takes.
     */
    private void setRadioData(ViewHolder holder,List<NewSearchListBean.RadioListBean> list,int position)throws Exception{
        if(list==null)return;
        if(list.size()==0)return;
        holder.itemLayout.setVisibility(View.VISIBLE);


        NewSearchListBean bean = this.list.get(0);
        // Same divider rule as the novels row, checking only the sections after stations.
        if( bean.getAuthor_list().size()==0
                && bean.getAnnouncer_list().size()==0
                && bean.getTag_list().size()==0){
            holder.line.setVisibility(View.GONE);
        }

        if(list.size()<3){
            holder.clickMore.setVisibility(View.GONE);
        }
        holder.searchTitle.setText("电台");
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        List<RadioListBean.ListsBean> lists = new ArrayList<>();

        for(int i=0;i<list.size();i++){
            RadioListBean.ListsBean listsBean = new RadioListBean.ListsBean();
            listsBean.setId(list.get(i).getId());
            listsBean.setFirst_sort(list.get(i).getFirst_sort());
            listsBean.setImage(list.get(i).getImage());
            listsBean.setIs_audio(list.get(i).getIs_audio());
            listsBean.setIs_first_page(list.get(i).getIs_first_page());
            listsBean.setName(list.get(i).getName());
            listsBean.setNext_id(list.get(i).getNext_id());
            listsBean.setPre_id(list.get(i).getPre_id());
            listsBean.setSort(list.get(i).getSort());
            listsBean.setType(list.get(i).getType());
            listsBean.setType_id(list.get(i).getType_id());
            listsBean.setUrl(list.get(i).getUrl());

            // A station without a current programme keeps a null menu; SearchRadioListAdapter
            // shows an empty details line for it.
            if(list.get(i).getCurrent_menu()!=null){
                RadioListBean.ListsBean.CurrentMenuBean currentMenuBean = new RadioListBean.ListsBean.CurrentMenuBean();
                currentMenuBean.setBroadcasters(list.get(i).getCurrent_menu().getBroadcasters());
                currentMenuBean.setEnd_time(list.get(i).getCurrent_menu().getEnd_time());
                currentMenuBean.setStart_time(list.get(i).getCurrent_menu().getStart_time());
                currentMenuBean.setMenu_desc(list.get(i).getCurrent_menu().getMenu_desc());
                currentMenuBean.setTitle(list.get(i).getCurrent_menu().getTitle());

                listsBean.setCurrent_menu(currentMenuBean);
            }
            lists.add(listsBean);
        }

        SearchRadioListAdapter adapter = new SearchRadioListAdapter(context,lists);
        holder.recyclerView.setAdapter(adapter);
    }

    /**
     * Each author is rebuilt carrying only its name; no other field of the result is passed on.
     */
    private void setAuthorData(ViewHolder holder,List<NewSearchListBean.AuthorListBean> list,int position)throws Exception{
        if(list==null)return;
        if(list.size()==0)return;

        if(list.size()<3){
            holder.clickMore.setVisibility(View.GONE);
        }

        holder.itemLayout.setVisibility(View.VISIBLE);

        NewSearchListBean bean = this.list.get(0);
        // The divider is hidden when announcers and tags are both empty.
        if( bean.getAnnouncer_list().size()==0
                && bean.getTag_list().size()==0){
            holder.line.setVisibility(View.GONE);
        }

        holder.searchTitle.setText("作者");
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        List<AuthorListBean.ListsBean> lists = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            AuthorListBean.ListsBean listsBean = new AuthorListBean.ListsBean();
            listsBean.setAuthor_name(list.get(i).getAuthor_name());
            lists.add(listsBean);
        }
        SearchAuthorListAdapter adapter = new SearchAuthorListAdapter(context,lists);
        holder.recyclerView.setAdapter(adapter);
    }

    /**
     * Announcer results become VoiceListBean entries carrying the announcer name and total.
     */
    private void setVoiceData(ViewHolder holder,List<NewSearchListBean.AnnouncerListBean> list,int position)throws Exception{
        if(list==null)return;
        if(list.size()==0)return;
        if(list.size()<3){
            holder.clickMore.setVisibility(View.GONE);
        }
        holder.itemLayout.setVisibility(View.VISIBLE);

        NewSearchListBean bean = this.list.get(0);
        // Only the tag section follows, so its emptiness alone decides the divider.
        if(bean.getTag_list().size()==0){
            holder.line.setVisibility(View.GONE);
        }

        holder.searchTitle.setText("播音");
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        List<VoiceListBean.ListsBean> lists = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            VoiceListBean.ListsBean listsBean = new VoiceListBean.ListsBean();
            listsBean.setAnnouncer_name(list.get(i).getAnnouncer());
            listsBean.setTotal(list.get(i).getTotal());
            lists.add(listsBean);
        }
        SearchVoiceListAdapter adapter = new SearchVoiceListAdapter(context,lists);
        holder.recyclerView.setAdapter(adapter);
    }

    /**
     * Tags are the last titled section, so the divider is always hidden. The results go to
     * SearchLabelListAdapter unconverted, along with the first bean's getTag_novel_total value.
     */
    private void setLabelData(ViewHolder holder, List<NewSearchListBean.TagListBean> list, int position)throws Exception{
        if(list==null)return;
        if(list.size()==0)return;
        if(list.size()<3){
            holder.clickMore.setVisibility(View.GONE);
        }
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.line.setVisibility(View.GONE);
        holder.searchTitle.setText("标签");
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));

        SearchLabelListAdapter adapter = new SearchLabelListAdapter(context,list,this.list.get(0).getTag_novel_total());
        holder.recyclerView.setAdapter(adapter);
    }

    /**
     * Recommendations show as a bare list with no title bar, no more link and no divider. They use
     * the three-argument SearchListRecommendAdapter constructor with 2, where novels use the
     * two-argument one.
     */
    private void setRecommendData(ViewHolder holder,List<ListBean> list,int position)throws Exception{
        if(list==null)return;
        if(list.size()==0)return;

        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.clickMore.setVisibility(View.GONE);
        holder.titleLayout.setVisibility(View.GONE);

        NewSearchListBean bean = this.list.get(0);
        holder.line.setVisibility(View.GONE);

        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SearchListRecommendAdapter adapter = new SearchListRecommendAdapter(context,list,2);
        holder.recyclerView.setAdapter(adapter);
    }

    /**
     * If the activity or its pager is null, the tap does nothing.
     */
    private void toTab(int tab){
        if(context==null)return;
        if(context.getViewPager()==null)return;
        context.getViewPager().setCurrentItem(tab);
    }

    @Override
    public int getItemCount() {
        // Always six rows, one per section, whether or not a section has results; the empty ones
        // stay collapsed.
        return 6;
    }

    /**
     * Looks up a row's section views once when it is inflated, so later binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView searchTitle, clickMore;
        private LinearLayout itemLayout, titleLayout, recommendData;
        private URecyclerView recyclerView;
        private View line;
        public ViewHolder(View itemView) {
            super(itemView);
            searchTitle = itemView.findViewById(R.id.searchTitle);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            recyclerView = itemView.findViewById(R.id.uRecyclerView);
            line = itemView.findViewById(R.id.line);
            clickMore = itemView.findViewById(R.id.clickMore);
            titleLayout = itemView.findViewById(R.id.titleLayout);
            recommendData = itemView.findViewById(R.id.recommendData);
        }
    }
}
