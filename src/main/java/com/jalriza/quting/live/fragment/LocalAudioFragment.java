/*
 * Lists audio files from the device's MediaStore audio collection that are not yet in the playlist
 * database, and lets the user search them by name. When the fragment becomes visible with an empty
 * list, scanData starts DocScannerTask. The task shows a loading dialog, queries the audio
 * collection off the main thread and keeps rows by file extension and size. onPostExecute then
 * lists only items that MusicUtil.getDbHasMusic does not report and counts the rest in hasNum;
 * dismissDialog refreshes the view after a delay. Search fills listSrarch from listData and
 * switches the adapter's search flag, while item clicks bump hasNum and flash the add hint through
 * handler.
 */
package com.jalriza.quting.live.fragment;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.LocalAudioBean;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.live.adapter.MusicListAdapter;
import com.jalriza.quting.live.util.MusicUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalAudioFragment extends BaseFragment implements MusicListAdapter.OnItemClickListener {

    private boolean isEdit = false;//编辑状态

    private boolean isSearch;//当前搜索状态

    private TextView textViewNullData;//空数据提示
    private MusicListAdapter adapter;
    /**
     * Set by scanData and read by showLoadingDialog to pick the dialog background; the automatic
     * scan on visibility passes the stored value, which stays false until some caller passes true.
     */
    private boolean isManual = false;

    /**
     * listData and listSrarch are the same instances handed to the adapter, so they are cleared
     * and refilled in place, never reassigned.
     */
    private List<LocalAudioBean> listData = new ArrayList<>();
    private List<LocalAudioBean> listSelect = new ArrayList<>();
    private List<LocalAudioBean> listSrarch = new ArrayList<>();
    private LinearLayout linear_search;
    private EditText searchEdit;
    private ImageView searchDel;
    private TextView searchBtn;
    private TextView addMusicHint;
    /**
     * Counts scanned items already in the database (reset at the end of each scan) plus one per
     * item click; it feeds the empty-list message.
     */
    private int hasNum = 0;

    /**
     * 获取 是否正在搜索状态
     */
    public boolean isSearch() {
        return isSearch;
    }

    /**
     * 设置 是否正在搜索状态
     *
     * @param search search
     */
    public void setSearch(boolean search) {
        isSearch = search;
    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    public void initView() throws Exception {

    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.on_line_music_fragment_list, null);
        view.findViewById(R.id.linear_search).setVisibility(View.VISIBLE);
        //设置搜索
        linear_search = view.findViewById(R.id.linear_search);
        addMusicHint = view.findViewById(R.id.addMusicHint);
        searchEdit = view.findViewById(R.id.searchEdit);
        searchDel = view.findViewById(R.id.searchDel);
        textViewNullData = view.findViewById(R.id.textViewNullData);
        searchBtn = view.findViewById(R.id.searchText);
        //设置列表
        adapter = new MusicListAdapter(getActivity(), listData, listSrarch, this);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void initListener() {
        searchBtn.setOnClickListener(this);
        searchDel.setOnClickListener(this);
        //点击搜索按钮
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action runs a search, but true is returned for every action,
                // so the editor's own handling of other actions is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return true;
            }
        });
        //删除搜索
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed text decides the state: non-blank text shows the delete icon and resets
                // the button to the search label, so after a searched key is edited the next press
                // searches again instead of cancelling; blank text leaves search mode and redraws
                // the full list.
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    searchDel.setVisibility(View.VISIBLE);
                    searchBtn.setText("搜索");
                } else {
                    searchDel.setVisibility(View.GONE);
                    isSearch = false;
                    adapter.setSearch(isSearch);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        //list为空 自动刷新一次
        if (isVisibleToUser && listData.size() == 0) {
            scanData(isManual);
        }
    }

    /**
     * 扫描文件
     */
    public void scanData(boolean isManual) {
        // Stored before the task starts because onPreExecute calls showLoadingDialog, which reads
        // it.
        this.isManual = isManual;
        DocScannerTask task = new DocScannerTask(getActivity());
        // Each call runs the task on a newly created cached pool, so scans started back to back
        // can run at the same time.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.searchText://点击搜索
                search();
                break;
            case R.id.searchDel://删除搜索框内容
                searchBtn.setText("搜索");
                searchEdit.setText("");
                isSearch = false;
                adapter.setSearch(isSearch);
                adapter.notifyDataSetChanged();
                break;

        }
    }

    private void search() {
        // The button text doubles as the mode flag: after a search it reads the cancel label, and
        // pressing it again clears the field and the search state instead of searching.
        if (searchBtn.getText().toString().equals("取消")) {//取消搜索
            searchBtn.setText("搜索");
            searchEdit.setText("");
            isSearch = false;
            adapter.setSearch(isSearch);
            adapter.notifyDataSetChanged();
            return;
        }
        // Old results are cleared even when the key is empty, and in that case nothing else
        // changes.
        listSrarch.clear();
        String key = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(key)) {
            isSearch = true;
            adapter.setSearch(isSearch);
            for (LocalAudioBean item : listData) {
                // A case-sensitive substring test on the untrimmed key; for example, key "Love"
                // matches "Lovely Day" but not "love song".
                if (item.getName().contains(key)) {
                    listSrarch.add(item);
                }
            }
            Util.showSnackBar(searchBtn, "符合条件的音频共" + listSrarch.size() + "条");
            searchBtn.setText("取消");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Message 0 shows the add hint, fills the empty-list message when nothing is listed, and
     * schedules message 1 to hide the hint 2000 ms later.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    addMusicHint.setVisibility(View.VISIBLE);
                    if (listData.size() == 0) {
                        textViewNullData.setVisibility(View.VISIBLE);
                        if (hasNum > 0) {
                            textViewNullData.setText(hasNum + "首音乐已添加至播放列表");
                        }
                    }
                    handler.sendEmptyMessageDelayed(1, 2000);
                    break;
                case 1:
                    addMusicHint.setVisibility(View.INVISIBLE);
                    break;
            }
            return true;
        }
    });

    @Override
    public void onItemClick(View view, int position) {
        hasNum++;
        // Dropping the pending hide before sending 0 restarts the 2000 ms timer: clicks at 0 s and
        // 1.5 s keep the hint visible until 3.5 s.
        handler.removeMessages(1);
        handler.sendEmptyMessage(0);
    }

    /**
     * 扫描数据线程
     */
    public class DocScannerTask extends AsyncTask<Void, Void, List<LocalAudioBean>> {

        //扫描文件的任务
        List<Runnable> runnables = new ArrayList<Runnable>();

        final String[] DOC_PROJECTION = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.TITLE
        };

        final String[] projection = DOC_PROJECTION;

        /**
         * Extension suffixes matched against each row's path in getDocumentFromCursor; the local
         * of the same name in getAllFiles is a different array holding MIME types for the query.
         */
        String[] selectionArgs = new String[]{".mp3",".wav",".aac",".wma",".ogg",".m4a",".amr",".audio",".mpeg"};

        private final Context context;

        public DocScannerTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected List<LocalAudioBean> doInBackground(Void... voids) {
            final ArrayList<LocalAudioBean> documents = new ArrayList<>();

            // The range holds only type 3, the audio query; each type gets its own runnable
            // appending to the shared documents list.
            for (int type = 3; type < 4; type++) {
                final int finalType = type;
                Runnable oRunnable = new Runnable() {
                    @Override
                    public void run() {
                        documents.addAll(getAllFiles(finalType));
                    }
                };
                runnables.add(oRunnable);
            }

            // With one worker thread the runnables run one after another, so only one thread
            // appends to the plain ArrayList; polling isTerminated keeps doInBackground from
            // returning before they finish.
            ExecutorService oExecutor = Executors.newFixedThreadPool(1);
            for (Runnable oRunnable : runnables) {
                oExecutor.execute(oRunnable);
            }
            oExecutor.shutdown();
            while (!oExecutor.isTerminated()) {
            }
            return documents;
        }

        /**
         * nNo selects the query: 0 document MIME types, 1 path suffixes, 2 mp4 video, 3 audio MIME
         * types; any other value queries the whole external files collection with no filter. Rows
         * come newest first by DATE_ADDED.
         */
        private ArrayList<LocalAudioBean> getAllFiles(int nNo) {
            Uri oContentUri = MediaStore.Files.getContentUri("external");
            String oSelection = null;
            String[] selectionArgs = null;
            switch (nNo) {
                case 0: {
                    selectionArgs = new String[]{"text/html", "application/msword", "application/pdf", "text/plain"};
                    oSelection = MediaStore.Files.FileColumns.MIME_TYPE + " = ? or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? ";
                    break;
                }
                case 1: {
                    oSelection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.xls' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.apk' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.rar'" + ")";
                    break;
                }
                case 2: {
                    oContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    selectionArgs = new String[]{"video/mp4"};
                    oSelection = MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
                    break;
                }
                case 3: {   //查询音频
                    oContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    selectionArgs = new String[]{"audio/mpeg", "audio/ogg", "audio/mp3", "audio/wav","audio/aac", "audio/wma", "audio/m4a",  "audio/amr"};
                    // One "= ?" placeholder per entry of the eight MIME types above, joined with
                    // or; adding a type needs both a new entry and another placeholder.
                    oSelection = MediaStore.Files.FileColumns.MIME_TYPE + " = ? or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
                    break;
                }
                default: {
                }
            }
            ArrayList<LocalAudioBean> documents = new ArrayList<LocalAudioBean>();
            Cursor oCursor = context.getContentResolver().query(oContentUri, projection, oSelection, selectionArgs, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
            // The query can return null, giving an empty list; the cursor is closed once its rows
            // are copied.
            if (null != oCursor) {
                documents.addAll(getDocumentFromCursor(oCursor));
                oCursor.close();
            }
            return documents;
        }

        @Override
        protected void onPostExecute(List<LocalAudioBean> documents) {
            super.onPostExecute(documents);
            // Reset before recounting so the number reflects only this scan.
            hasNum = 0;
            // A null or empty result leaves listData as it was; only a non-empty result replaces
            // it.
            if (null != documents && documents.size() > 0) {
                listData.clear();//刷新列表
                textViewNullData.setVisibility(View.GONE);
                for (LocalAudioBean item : documents) {
                    if (!MusicUtil.getDbHasMusic(item)) {
                        listData.add(item);
                    } else {
                        hasNum++;
                    }
                }
            }
            // Called on every outcome because dismissDialog also performs the list refresh.
            dismissDialog();
        }

        private ArrayList<LocalAudioBean> getDocumentFromCursor(Cursor cursor) {
            final ArrayList<LocalAudioBean> documents = new ArrayList<LocalAudioBean>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                String nameText = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                if (null != path) {
                    // endsWith is case-sensitive: "a.mp3" passes while "a.MP3" is skipped.
                    if (contains(selectionArgs, path)) {
                        LocalAudioBean bean = new LocalAudioBean(id, nameText, path, 0);
                        // The time comes from the file on disk, not from MediaStore;
                        // File.lastModified gives 0 for a file that no longer exists.
                        bean.setTime(new File(path).lastModified());
                        String mime_type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                        if (null != mime_type && !TextUtils.isEmpty(mime_type)) {
                            bean.setMimeType(mime_type);
                        } else {
                            bean.setMimeType("");
                        }
                        String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                        bean.setSize(size);
                        //筛掉过小和过大的文件
                        if (!TextUtils.isEmpty(size)) {
                            // Keeps sizes from 204800 bytes (200 KiB) through 10485760 bytes (10
                            // MiB) inclusive: "150000" is dropped, "3000000" kept.
                            if (Integer.parseInt(size) >= 204800 && Integer.parseInt(size) <= 10 * 1024 * 1024) {
                                // Duplicate detection relies on LocalAudioBean's equals; rows with
                                // no size are added without this check.
                                if (!documents.contains(bean)) {
                                    documents.add(bean);
                                }
                            }
                        } else {
                            documents.add(bean);
                        }
                    }
                }
            }
            return documents;
        }

        boolean contains(String[] type, String name) {
            for (String item :
                    type) {
                if (name.endsWith(item))
                    return true;
            }
            return false;

        }
    }

    private Dialog loadingDialog;

    @Override
    public void showLoadingDialog() {
        // The view is built and the animation started before the activity check; with no activity
        // the method returns and loadingDialog keeps its previous value.
        View v = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.scan_files_loading_dialog_layout, null);
        LinearLayout linear_dialog = v.findViewById(R.id.linear_dialog);
        linear_dialog.setBackgroundResource(isManual ? R.drawable.community_detail_comment_bg : 0);
        ((LottieAnimationView) v.findViewById(R.id.loading)).playAnimation();
        if (getActivity() == null) return;
        loadingDialog = new Dialog(getActivity(), R.style.Theme_audioDialog);
        // show() comes before setContentView here, and the layout is inflated from the application
        // context rather than the activity.
        loadingDialog.show();
        loadingDialog.setContentView(v);
        // Touching outside closes the dialog early, but loadingDialog stays set, so the delayed
        // refresh in dismissDialog still runs.
        loadingDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismissDialog() {
        //扫描完成，提示完成
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    try {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                        //刷新列表
                        adapter.notifyDataSetChanged();
                        // The empty message is shown only when nothing is listed, and names the
                        // count of already added songs when hasNum is positive.
                        textViewNullData.setVisibility(listData.size() > 0 ? View.GONE : View.VISIBLE);
                        if (hasNum > 0) {
                            textViewNullData.setText(hasNum + "首音乐已添加至播放列表");
                        }
                        ToastUtil.showLong("扫描完成");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1200);

    }

}
