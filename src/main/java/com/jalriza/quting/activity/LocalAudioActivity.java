/*
 * Lists audio files found through a MediaStore query and lets the user either add one to the
 * stored music list or pick one and return its path, depending on the launching intent's flag.
 * initData starts DocScannerTask, whose background query results are appended to listData on the
 * main thread and shown through ListAdapter. The adapter reads the activity's lists and flags
 * directly: isSearch picks listSrarch or listData, and isEdit swaps each row's action button for a
 * checkbox. Ticked rows are collected in listSelect, which the delete button removes from the
 * lists, from disk and from MediaStore. Tapping a row's image plays it through the shared
 * PlayRecordManager, which onDestroy releases.
 */
package com.jalriza.quting.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.LocalAudioBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.live.util.MusicUtil;
import com.jalriza.quting.player.PlayRecordManager;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地音频
 */
public class LocalAudioActivity extends BaseActivity {

    private TextView rightText, delete;//编辑
    private RecyclerView listView;//列表
    private EditText searchEdit;//搜索输入框
    private TextView searchBtn;//搜索按钮
    private ListAdapter adapter;//适配器
    private ImageView searchDel;//清除搜索内容
    /**
     * Read once from the ADDLOACLMUSIC extra in initData; it decides each row button's label and
     * what a button click does.
     */
    private boolean isAddMusic = false;//跳进该界面的理由，是添加进音乐列表还是作为正在播放的音频
    private boolean isEdit = false;//是编辑状态
    private boolean isSearch = false;//是搜索状态
    /**
     * Intent extra key for a boolean; when the extra is absent it reads as false, which means pick
     * mode.
     */
    public static String ADDLOACLMUSIC = "addLoaclMusic";//跳进该界面的标记
    private List<LocalAudioBean> listData = new ArrayList<>();//本地音频的所有列表
    /**
     * Filled by row clicks and checkbox changes and cleared on entering edit mode; contains() and
     * remove() here rely on LocalAudioBean equality.
     */
    private List<LocalAudioBean> listSelect = new ArrayList<>();//选中的项
    /**
     * Rebuilt by every search() with a non-empty query and shown instead of listData while
     * isSearch is true.
     */
    private List<LocalAudioBean> listSrarch = new ArrayList<>();//搜索结果项
    private LinearLayout linear_search;//搜索布局

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_local_audio);

        // Only the list and the search bar are used on this screen, so the tab strip and the pager
        // from the layout are hidden.
        View tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.GONE);
        View viewPager = findViewById(R.id.viewPager);
        viewPager.setVisibility(View.GONE);

        delete = (TextView) findViewById(R.id.delete);
        linear_search = (LinearLayout) findViewById(R.id.linear_search);

        listView = (RecyclerView) findViewById(R.id.listView);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchDel = (ImageView) findViewById(R.id.searchDel);
        searchBtn = (TextView) findViewById(R.id.searchText);

        // The left icon's clicks reach this activity's onClick as title_leftIco, and the right
        // text becomes the edit toggle handled as title_rightText.
        TitleBuilder tb = new TitleBuilder(this);
        tb.isImmersive(true).setLeftIcoShow().setLeftIcoListening(this).setRightShow(true).setTitleText("本地音频");
        rightText = tb.rightText;
        rightText.setText("编辑");
    }

    @Override
    public void initData() throws Exception {
        isAddMusic = getIntent().getBooleanExtra(ADDLOACLMUSIC, false);
        // Runs the scan on a new cached pool instead of AsyncTask's serial executor; the list
        // shows nothing until onPostExecute appends the results.
        new DocScannerTask(this).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void fillView() throws Exception {
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds no data of its own, so every change to the lists or the flags must be
        // followed by a notify call.
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() throws Exception {
        rightText.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        searchDel.setOnClickListener(this);
        delete.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // True is returned for every editor action, so non-search actions are consumed as
                // well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 搜索按钮
                    search();
                }
                return true;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input that isn't blank after trimming shows the clear icon and resets the label,
                // so the next press searches again instead of cancelling. Blank input leaves
                // search mode and shows the whole of listData again.
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {//有输入内容
                    searchDel.setVisibility(View.VISIBLE);
                    searchBtn.setText("搜索");
                } else {
                    searchDel.setVisibility(View.GONE);
                    isSearch = false;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_leftIco:
                // Returns RESULT_OK without data, so the caller gets no "url" extra on this path.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.title_rightText://编辑
                // Entering edit mode hides the search bar and drops any earlier selection; the
                // delete button is visible only while editing.
                isEdit = !isEdit;
                delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                rightText.setText(isEdit ? "取消" : "编辑");
                if (isEdit) {
                    linear_search.setVisibility(View.GONE);
                    listSelect.clear();
                } else {
                    linear_search.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.searchText:
                search();
                break;
            case R.id.searchDel://清除搜索内容
                searchBtn.setText("搜索");
                searchEdit.setText("");
                isSearch = false;
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete://删除
                // Selected beans with a null path are skipped. Every other one is removed from
                // both lists, its file is deleted from disk, and its MediaStore row is deleted
                // through updateMedia.
                if (listSelect.size() > 0) {
                    for (LocalAudioBean bean : listSelect) {
                        if (null != bean.getPath()) {
                            // Removed from both lists so search results stay in step with the data.
                            listData.remove(bean);
                            listSrarch.remove(bean);
                            File file = new File(bean.getPath());
                            //删除文件
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                            //清除图库
                            updateMedia(this, bean.getPath());
                        }
                    }
                    adapter.notifyDataSetChanged();
                    ToastUtil.showLong("删除成功");
                }
                break;
        }
    }

    /**
     * 搜索
     */
    private void search() {
        // The button toggles: after a successful search its label reads "取消", and pressing it then
        // clears the query and returns to the full list.
        if (searchBtn.getText().toString().equals("取消")) {
            searchBtn.setText("搜索");
            searchEdit.setText("");
            isSearch = false;
            adapter.notifyDataSetChanged();
            return;
        }
        listSrarch.clear();
        String str_seach = searchEdit.getText().toString();
        // An empty query clears listSrarch but leaves isSearch as it was. Matching is a
        // case-sensitive substring test on the name, so "ab" matches "xabc" but not "XABC"; the
        // snackbar reports the number of hits and the label flips to cancel.
        if (!TextUtils.isEmpty(str_seach)) {
            isSearch = true;
            for (LocalAudioBean vo : listData) {
                if (vo.getName().contains(str_seach)) {
                    listSrarch.add(vo);
                }
            }
            Util.showSnackBar(searchBtn, "符合条件的音频共" + listSrarch.size() + "条");
            searchBtn.setText("取消");
            adapter.notifyDataSetChanged();
        }
    }

    private class ListAdapter extends RecyclerView.Adapter<MyHolder> {

        /**
         * Adapter position of the row whose playback was last started; it is used to rebind that
         * row, and so reset its icon, when another row's image is tapped.
         */
        int lastPosition = 0;

        public ListAdapter() {
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new MyHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.local_audio_item_layout, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            // The list is chosen by the same test as in getItemCount, so every position stays
            // within the list that is shown.
            final LocalAudioBean item = (isSearch ? listSrarch : listData).get(position);
            holder.image.setImageResource(R.mipmap.white_stop_icon);
            holder.name.setText(item.getName());

            String size = item.getSize();
            // An empty size is shown as "0" so that formatFileSize always gets a value.
            if (TextUtils.isEmpty(size)) {
                size = "0";
            }

            holder.detail.setText(TimeUtil.getNowTime(item.getTime()) + "\t\t大小:" + Util.formatFileSize(size));
            // Looked up on every bind. In add mode a song already stored gets a disabled button
            // with the added label; in pick mode every row reads "使用".
            final boolean isDbHas = MusicUtil.getDbHasMusic(item);
            String text;
            if (isAddMusic) {
                holder.button.setEnabled(!isDbHas);
                text = isDbHas ? "已添加" : "添加";
            } else {
                text = "使用";
            }
            holder.button.setText(text);

            // Edit mode shows the checkbox and hides the action button, and the other mode shows
            // the reverse.
            holder.button.setVisibility(isEdit ? View.GONE : View.VISIBLE);
            holder.checkBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);

            // Recycled rows must not keep a tick from an earlier bind; the tick follows listSelect.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(isEdit && listSelect.contains(item));

            // A row tap toggles the tick and listSelect together. The delete button turns the
            // highlight colour while anything is selected and grey when nothing is.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!holder.checkBox.isChecked()) {
                        listSelect.add(item);
                        holder.checkBox.setChecked(true);
                    } else {
                        listSelect.remove(item);
                        holder.checkBox.setChecked(false);
                    }
                    delete.setBackgroundColor(ContextCompat.getColor(LocalAudioActivity.this, listSelect.size() > 0 ? R.color.vip_year_icon_color : R.color.gray_text_color));
                }
            });

            holder.checkBox.setOnCheckedChangeListener(null);
            // Attached after the setChecked call above, so the tick set during this bind does not
            // fire it; later direct taps on the box keep listSelect in step.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        listSelect.add(item);
                    } else {
                        listSelect.remove(item);
                    }
                    delete.setBackgroundColor(ContextCompat.getColor(LocalAudioActivity.this, listSelect.size() > 0 ? R.color.vip_year_icon_color : R.color.gray_text_color));
                }
            });

            // In add mode the song is saved through MusicUtil and only this row's button is
            // updated, without a rebind; the isDbHas value tested is the one captured at bind
            // time. In pick mode the path goes back as the "url" extra with RESULT_OK.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAddMusic) {
                        if (!isDbHas) {
                            MusicUtil.saveOrUpdateMusic(item);
                            ToastUtil.showLong("已添加");
                            holder.button.setText("已添加");
                            holder.button.setEnabled(false);
                        } else {
                            ToastUtil.showLong("已经添加过了");
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("url", item.getPath());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If another row was started last it is rebound, which resets its icon to the
                    // stop image. If PlayRecordManager reports playing, this tap pauses; otherwise
                    // it starts this row and records its position. For example, with row 2
                    // playing, a tap on row 5 rebinds row 2 and pauses, lastPosition stays 2, and
                    // a second tap on row 5 then starts it.
                    if (lastPosition != position) {
                        ListAdapter.this.notifyItemChanged(lastPosition);
                    }
                    if (PlayRecordManager.getInstance().isPlaying) {
                        holder.image.setImageResource(R.mipmap.white_stop_icon);
                        PlayRecordManager.getInstance().pause();
                    } else {
                        lastPosition = position;
                        holder.image.setImageResource(R.mipmap.white_start_icon);
                        PlayRecordManager.getInstance().play(LocalAudioActivity.this, item.getResId(), item.getPath(), null, null,
                                null, null, new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer arg0) {
                                        // When playback completes, this holder's icon goes back to
                                        // the stop image.
                                        holder.image.setImageResource(R.mipmap.white_stop_icon);
                                    }
                                }, false);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return (isSearch ? listSrarch : listData).size();
        }
    }

    /**
     * Holds the row views found once at creation so that binds can reuse them.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;
        private TextView name, detail, button;//列表项状态
        private CheckBox checkBox;//是否选中

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            image = (RoundedImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            detail = (TextView) itemView.findViewById(R.id.detail);
            button = (TextView) itemView.findViewById(R.id.button);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode through the same path as the title toggle instead of
        // closing the screen.
        if (isEdit) {
            onClick(rightText);
            return;
        }
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player is released when this screen is destroyed, after super.onDestroy.
        PlayRecordManager.getInstance().release();
    }

    /**
     * Shows the loading dialog, queries MediaStore on a worker thread and appends the result to
     * listData on the main thread, where it dismisses the dialog.
     */
    public class DocScannerTask extends AsyncTask<Void, Void, List<LocalAudioBean>> {
        private final Context context;
        List<Runnable> runnables = new ArrayList<>();
        /**
         * getDocumentFromCursor looks these columns up by name, so each column it reads has to be
         * listed here.
         */
        final String[] DOC_PROJECTION = {MediaStore.Files.FileColumns._ID,//索引
                MediaStore.Files.FileColumns.DATA,//文件路径
                MediaStore.Files.FileColumns.MIME_TYPE,//文件类型
                MediaStore.Files.FileColumns.SIZE,//文件大小
                MediaStore.Files.FileColumns.TITLE};//文件名
        final String[] projection = DOC_PROJECTION;

        /**
         * Filename suffixes that contains() tests paths against. getAllFiles declares a local
         * variable with the same name, which hides this field inside that method.
         */
        String[] selectionArgs = new String[]{".mp3", ".wav", ".aac", ".wma", ".ogg", ".m4a", ".amr", ".audio", ".mpeg"};

        public DocScannerTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected List<LocalAudioBean> doInBackground(Void... params) {
            final ArrayList<LocalAudioBean> documents = new ArrayList<>();
            // The loop covers only key 3, the audio query. Each runnable appends its results to
            // the shared list, and the pool has one thread, so the appends run one at a time.
            for (int i = 3; i < 4; i++) {
                final int temp = i;
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        documents.addAll(getAllFiles(temp));
                    }
                };
                runnables.add(runnable);
            }
            ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);
            for (Runnable runnable : runnables) {
                fixedThreadPool.execute(runnable);
            }
            // After shutdown the loop polls isTerminated without sleeping until the queued
            // runnables finish, then returns the combined list.
            fixedThreadPool.shutdown();
            while (true) {
                boolean terminated = fixedThreadPool.isTerminated();
                if (terminated) {
                    break;
                }
            }
            return documents;
        }

        private ArrayList<LocalAudioBean> getAllFiles(int key) {
            // The key chooses the table and the filter: 0 matches document MIME types, 1 matches
            // path endings with LIKE, 2 matches mp4 in the video table and 3 matches audio MIME
            // types in the audio table. Any other key queries external files with no filter.
            Uri uri, defauluri = MediaStore.Files.getContentUri("external");
            String[] selectionArgs = null;
            String selection = null;
            uri = defauluri;
            if (key == 0) {
                selectionArgs = new String[]{"text/html", "application/msword", "application/pdf", "text/plain"};
                selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
                uri = defauluri;
            } else if (key == 1) {
                selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.xls'"
                        + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx'"
                        + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'"
                        + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx'"
                        + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.rar')";
                uri = defauluri;
            } else if (key == 2) {
                selectionArgs = new String[]{"video/mp4"};
                selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if (key == 3) {
                selectionArgs = new String[]{"audio/mpeg", "audio/ogg", "audio/mp3", "audio/wav", "audio/aac", "audio/wma", "audio/m4a", "audio/amr"};
                // Eight "=?" placeholders are paired with the eight MIME strings above, and both
                // counts must stay equal.
                selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            ArrayList<LocalAudioBean> documents = new ArrayList<LocalAudioBean>();
            // Rows are ordered newest first by DATE_ADDED, so the list shows the newest files
            // first.
            Cursor cursor = context.getContentResolver().query(uri,
                    projection,
                    selection,
                    selectionArgs, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
            // A null cursor yields an empty list instead of null.
            if (cursor != null) {
                documents = getDocumentFromCursor(cursor);
                cursor.close();

            }
            return documents;
        }

        @Override
        protected void onPostExecute(List<LocalAudioBean> documents) {
            super.onPostExecute(documents);
            dismissDialog();
            if (null != documents) {
                listData.addAll(documents);
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * A row is kept only if its path ends with one of the field's suffixes. If it has a size,
         * that size must fall between 204800 and 10485760 bytes inclusive, so "150000" is dropped
         * and "3000000" is kept. A row with no size is kept without the range check or the
         * duplicate check. A size that is not a decimal int makes parseInt throw.
         */
        private  ArrayList<LocalAudioBean> getDocumentFromCursor(final Cursor cursor) {
            final ArrayList<LocalAudioBean> docs = new ArrayList<>();
            final int indexId = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            final int indexPath = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            final int indexTitle = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE);
            LocalAudioBean doc = null;
            while (cursor.moveToNext()) {
                final int id = cursor.getInt(indexId);
                final String path = cursor.getString(indexPath);
                final String name = cursor.getString(indexTitle);
                if (null != path && contains(selectionArgs, path)) {
                    doc = new LocalAudioBean(id, name, path, 0);
                    // The time comes from the file's own modification time on disk, not from a
                    // cursor column.
                    doc.setTime(new File(path).lastModified());
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                    if (null != mimeType && !TextUtils.isEmpty(mimeType)) {
                        doc.setMimeType(mimeType);
                    } else {
                        doc.setMimeType("");
                    }
                    String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                    doc.setSize(size);
                    if (!TextUtils.isEmpty(size)) {
                        if (Integer.parseInt(size) >= 204800 &&
                                Integer.parseInt(size) <= 10485760) {
                            if (!docs.contains(doc)) {
                                docs.add(doc);
                            }
                        }
                    } else {
                        docs.add(doc);
                    }
                }
            }
            return docs;
        }

        /**
         * A case-sensitive suffix test: "a.mp3" matches ".mp3" but "a.MP3" does not.
         */
        boolean contains(String[] in, String out) {
            for (final String item : in) {
                if (out.endsWith(item)) {
                    return true;
                }
            }
            return false;
        }
    }

    public void updateMedia(Context context, String path) {
        // Removes the audio table rows whose DATA equals the path, so a deleted file no longer
        // turns up in later scans.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[]{path});
        Log.i("TAG", "path = " + path);
    }
}
