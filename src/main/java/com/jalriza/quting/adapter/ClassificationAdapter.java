/*
 * Flattens a list of book categories into one RecyclerView list in which each category is followed
 * by its sub-types. Categories show as title rows and sub-types as clickable content rows. setData
 * builds the mixed list, and getItemViewType picks each row's kind from the runtime class of its
 * entry. onBindViewHolder then casts the entry back to that class, and tapping a content row opens
 * the second-level classification screen with that type's title and id.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.Classification;
import com.jalriza.quting.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;
    /**
     * Holds BookClassif and Types objects mixed in display order, so an adapter position indexes
     * this list directly.
     */
    private List<Object> list = new ArrayList<>();
    public ClassificationAdapter(Context context) {
        this.context=context;

    }
    /**
     * Appends each category and then its types. Two categories with 3 and 2 types give 7 rows:
     * title, 3 contents, title, 2 contents. Nothing here clears the list or notifies the adapter,
     * so the caller refreshes the view after calling it.
     */
    public void setData(List<Classification.BookClassif> classifList){
        for(Classification.BookClassif bookClassif:classifList){
            list.add(bookClassif);
            List<Classification.BookClassif.Types> typeList=bookClassif.getTypes();
            for(Classification.BookClassif.Types types:typeList){
                list.add(types);
            }
        }

     }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType; only the two constants get a holder here.
        switch (viewType){
            case TYPE_TITLE:

                View title = LayoutInflater.from(context).inflate(R.layout.classification_title_layout,parent,false);
                return new TitleView(title);
            case TYPE_CONTENT:
                View type = LayoutInflater.from(context).inflate(R.layout.classification_content_layout,parent,false);
                return new ContentView(type);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()){
            case TYPE_TITLE:
                // The cast holds because getItemViewType returns TYPE_TITLE only when the entry at
                // this position is a BookClassif.
                Classification.BookClassif classif=(Classification.BookClassif)list.get(position);
                TitleView tv=(TitleView)holder;
                tv.textView.setText(classif.getContent());
                break;
            case TYPE_CONTENT:
                Classification.BookClassif.Types t=(Classification.BookClassif.Types) list.get(position);
                ContentView cv=(ContentView)holder;
                cv.textView.setText(t.getTitle());
                // The listener captures this row's Types and is set again on every bind, so a
                // recycled holder opens the entry it currently shows.
                cv.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.toClassificationSecondActivity(context,t.getTitle(),t.getId());
                    }
                });
                break;

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The runtime class of the entry decides the type; any other object gives -1.
        if(list.get(position) instanceof Classification.BookClassif){
            return TYPE_TITLE;
        }else if(list.get(position) instanceof Classification.BookClassif.Types){
            return TYPE_CONTENT;
        }else {
            return -1;
        }

    }

    class ContentView extends RecyclerView.ViewHolder{
        TextView textView;
        public ContentView(@NonNull View itemView) {
            super(itemView);
            textView=(TextView)itemView.findViewById(R.id.content);
        }
    }
    class TitleView extends RecyclerView.ViewHolder{
        TextView textView;
        public TitleView(@NonNull View itemView) {
            super(itemView);
            textView=(TextView)itemView.findViewById(R.id.title);
        }
    }
}
