/*
 * Feeds a GridView of gift choices, each cell showing icon, title and price. A cell whose index is
 * true in checkArr gets the selected background. The adapter only reads the selection array;
 * setCheckArr swaps it without redrawing, so the new state shows on the grid's next rebind. Cell
 * views are reused through a ViewHolder stored as the view's tag, and the icon URL cached on the
 * title view skips reloading unchanged images.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.GiftBean;
import com.jalriza.quting.utils.GlideUtil;

import java.util.List;

//gridview适配器
public class RewardGridAdapter extends BaseAdapter {

	Context context;
    /**
     * May be null or shorter than data; those positions draw as unselected.
     */
    boolean [] checkArr=null;
    List<GiftBean.Gift> data;

	public RewardGridAdapter(Context context, boolean[] checkArr, List<GiftBean.Gift> data) {
		this.context = context;
		this.checkArr = checkArr;
		this.data = data;
	}

	public void setCheckArr(boolean[] checkArr) {
		this.checkArr = checkArr;
	}

	/**
	 * Returns the gift's reward_num; the position must be within data.
	 */
	public int getData(int position) {
		return data.get(position).getReward_num();
	}

	class ViewHolder{
		CheckBox checkBox;
		RelativeLayout relative_gift_bg;
		ImageView gift_icon;
		TextView gift_title,reward_num;
	}

	@Override
	public int getCount() {
		// data must be non-null here, unlike checkArr.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem is always null and getItemId always 0, so the gift's value is reached through
		// getData instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gift_item_layout,null);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Views are looked up again on every call, reused cells included, so the holder does not
		// save these lookups.
		holder.relative_gift_bg = (RelativeLayout) convertView.findViewById(R.id.relative_gift_bg);
		holder.gift_icon = (ImageView) convertView.findViewById(R.id.gift_icon);
		holder.gift_title = (TextView) convertView.findViewById(R.id.gift_title);
		holder.reward_num = (TextView) convertView.findViewById(R.id.reward_num);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		if(checkArr!=null&&position<checkArr.length&&checkArr[position]){
			holder.relative_gift_bg.setBackgroundResource(R.drawable.radiobutton_blue_gray_select);
		}else{
			// Resource 0 clears the background, so a reused cell does not keep an earlier
			// selection.
			holder.relative_gift_bg.setBackgroundResource(0);
		}
		//参数一致，不更新图片
		if(null == holder.gift_title.getTag() || !holder.gift_title.getTag().equals(data.get(position).getNowDpiIcon())){
			GlideUtil.loadImage(holder.gift_icon, data.get(position).getNowDpiIcon());
			holder.gift_title.setTag(data.get(position).getNowDpiIcon());
			holder.gift_title.setText(data.get(position).getTitle());

			upDataPrice(holder,position);
		}else{
			upDataPrice(holder,position);
		}
		return convertView;
	}

	public void upDataPrice(ViewHolder holder,int position){
		int temp = data.get(position).getReward_num();
		String content ;
		// A zero reward shows 免费 (free). A free_limit of 0 or more appends the count, so 3 gives
		// 免费(3个), and a negative limit leaves plain 免费. A non-zero reward shows the number
		// followed by the gift's unit text.
		if(temp==0){
            content="免费";
            int free_limit = data.get(position).getFree_limit();
            if(free_limit>=0){
                content = "免费("+free_limit+"个)";
            }
			holder.reward_num.setText(content);
		}else{
			holder.reward_num.setText(temp+data.get(position).getReward_unit());
		}
	}
}
