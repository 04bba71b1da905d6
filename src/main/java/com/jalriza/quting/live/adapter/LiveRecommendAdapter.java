/*
 * Feeds a RecyclerView whose first row is a create-live-room tile and whose other rows show one
 * HomePageLiveBean each, so row position p reads list index p - 1. User rows load the avatar into
 * the head view through GlideUtil. returnBitMap then fetches the same avatar URL on a worker
 * thread, picks a Palette swatch on the UI thread and tints the row's dy background with it at low
 * alpha. Clicking a user row opens that user's personal page. Clicking the create tile requires a
 * logged-in user and then hands off to InspectLiveState.
 */
package com.jalriza.quting.live.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.fragment.realname.RealNameStateBean;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.model.HomePageLiveBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.ColorUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.InspectLiveState;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class LiveRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Needed as an Activity, not a plain Context, because returnBitMap posts its results back with
     * runOnUiThread.
     */
    private Activity mContext;
    private List<HomePageLiveBean> list;
    private int createItem=1;//1代表创建直播间 2代表正常直播间
    /**
     * View type for every row after position 0; onCreateViewHolder treats any value other than
     * createItem as a user row.
     */
    private int userItem=2;
    public class CreateViewHolder extends RecyclerView.ViewHolder{
        private ImageView dy;

        public CreateViewHolder(@NonNull View itemView) {
            super(itemView);
            dy=itemView.findViewById(R.id.dy);
        }
    }
    public class UserViewHolder extends RecyclerView.ViewHolder{
        private ImageView userHead;
        private TextView userName;
        private ImageView dy;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            userHead=itemView.findViewById(R.id.userHead);
            userName=itemView.findViewById(R.id.userName);
            dy=itemView.findViewById(R.id.dy);
            // Grey tint at 25% alpha is the placeholder look until returnBitMap replaces the
            // filter with the avatar's swatch colour; a failed decode falls back to the same look.
            dy.setColorFilter(mContext.getResources().getColor(R.color.community_tab_un_select_color));
            dy.setAlpha(0.25f);
        }
    }
    public LiveRecommendAdapter(Activity mContext,List<HomePageLiveBean> list){
        this.mContext=mContext;
        this.list=list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==createItem){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.live_create_item_layout,parent,false);
            return new CreateViewHolder(view);
        }else{
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.live_recommend_item_layout,parent,false);
            return new UserViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CreateViewHolder){
            CreateViewHolder viewHolder=(CreateViewHolder) holder;
            // The create tile is re-tinted on every bind with its own colour, at the same 25%
            // alpha used for user rows.
            viewHolder.dy.setColorFilter(mContext.getResources().getColor(R.color.live_create_color));
            viewHolder.dy.setAlpha(0.25f);
            viewHolder.itemView.setOnClickListener(v -> {
                // The live-room state is checked only once AppUtils.isLogin returns true;
                // otherwise the click does nothing further here.
                if(!AppUtils.isLogin(mContext)){
                    return;
                }
                InspectLiveState.instance(mContext).getLiveState();
            });
        }else if(holder instanceof UserViewHolder){
            //设置颜色
            HomePageLiveBean bean=list.get(position-1);
            // Position 0 is the create tile, so position 3 binds list.get(2); a null entry leaves
            // the recycled views showing whatever they were last bound to.
            if(bean==null){
                return;
            }
            UserViewHolder viewHolder=(UserViewHolder) holder;
            viewHolder.userName.setText(bean.getUser_nickname());
            GlideUtil.loadCreateWorkImage(viewHolder.userHead,bean.getUser_avatar(),R.mipmap.white_defaulf_head_bg);
            // Starts a new thread per bind, so the tint arrives asynchronously after this method
            // returns.
            returnBitMap(bean.getUser_avatar(),viewHolder.dy,position);
            // bean is captured by the lambda, so the click opens the user bound at this moment.
            viewHolder.itemView.setOnClickListener(v -> ActivityUtil.toPersonalHomepageActivity(mContext,bean.getUser_id()));
        }
    }
    //下载头像并按其主色调给背景着色
    public void returnBitMap(String url, ImageView defaultImg, int position) {
        // Network and decoding work run off the UI thread; a MalformedURLException only prints its
        // trace and leaves the view's current tint untouched.
        new Thread(()->{
            URL myFileUrl = null;
            Bitmap bitmap = null;
            try {
                myFileUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            try {

                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                conn.setDoInput(true);
                conn.connect();

                InputStream is = conn.getInputStream();
                // decodeStream returns null rather than throwing when the bytes are not an image,
                // which the null branch below handles.
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
                Bitmap finalBitmap = bitmap;
                // Palette generation and setColorFilter are posted to the UI thread because views
                // may only be touched there; finalBitmap exists because a lambda can only capture
                // an effectively final variable.
                mContext.runOnUiThread(()->{
                    if (finalBitmap != null) {
                        Palette.Builder builder = Palette.from(finalBitmap);
                        builder.generate(palette->{
                            // Swatches are tried in a fixed order (vibrant, dark vibrant, light
                            // vibrant, dark muted, dominant, light muted, muted) and the first
                            // non-null one wins; if all are null the placeholder tint stays.
                            if (palette != null) {
                                //获取到充满活力的样本
                                Palette.Swatch swatch = palette.getVibrantSwatch();
                                //获取黑暗的充满活力的样本
                                if (null == swatch) {
                                    swatch = palette.getDarkVibrantSwatch();
                                }
                                //获取到明亮的充满活力的样本
                                if (null == swatch) {
                                    swatch = palette.getLightVibrantSwatch();
                                }
                                //获取到黑暗的柔和的样本
                                if (null == swatch) {
                                    swatch = palette.getDarkMutedSwatch();
                                }
                                //获取主要颜色
                                if (null == swatch) {
                                    swatch = palette.getDominantSwatch();
                                }
                                //获取到明亮的柔和的样本
                                if (null == swatch) {
                                    swatch = palette.getLightMutedSwatch();
                                }
                                //获取到柔和的样本
                                if (null == swatch) {
                                    swatch = palette.getMutedSwatch();
                                }
                                if (swatch != null) {
                                    // When int2Hex yields a leading #, 40 is inserted after it, so
                                    // a six-digit result such as #3366CC becomes #403366CC, an
                                    // ARGB colour with alpha 0x40 (64 of 255, about a quarter).
                                    String color = ColorUtils.int2Hex(swatch.getRgb());
                                    if (color.contains("#")) {
                                        color = color.replace("#", "#40");
                                    }
                                    defaultImg.setColorFilter(Color.parseColor(color));
                                }
                                // The bitmap is recycled inside the generate callback, after
                                // Palette has finished reading its pixels.
                                if (!finalBitmap.isRecycled()) {
                                    finalBitmap.recycle();
                                }
                            }
                        });
                    }else{
                        // A null decode restores the same grey placeholder the holder constructor
                        // sets.
                        defaultImg.setColorFilter(mContext.getResources().getColor(R.color.community_tab_un_select_color));
                        defaultImg.setAlpha(0.25f);

                    }
                });
            } catch (IOException e) {
                // Connection or read failures are only printed; the row keeps its current tint.
                e.printStackTrace();
            }
        }).start();
    }
    private void getRealNameState(){//实名状态
        // Asks the server for the user's real-name verification state: state 2 leads to the
        // create-live-room screen, any other state to real-name authentication, and a null body or
        // data does nothing.
        new OKhttpRequest().get(RealNameStateBean.class, "user/idcard/state", "https://voice.example/user/idcard/state", null, new CallBack() {
            @Override
            public void success(String message, Object object) {
                RealNameStateBean bean= (RealNameStateBean) object;
                if(bean==null||bean.getData()==null){
                    return;
                }
                if(bean.getData().getState()==2){
                    ActivityUtil.toCreateLiveRoomActivity(mContext);
                }else{
                    ActivityUtil.toRealNameAuthenticationActivity(mContext);
                }
            }

            @Override
            public void fail(String code, Object object) {

            }
        });
    }


    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so the create tile is hidden too; otherwise a
        // list of 4 gives 5 rows.
        if(list==null) return 0;
        if(list.size()==0) return 0;
        return list.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return createItem;
        }
        return userItem;
    }

}
