/*
 * Offers a searchable list of guitar scores read from SharedPreferences and shown in a
 * RecyclerView through GuitarAdapter. Each text change filters the full list by a substring of the
 * name or author into a reused temporary list, and setAdapter creates the adapter once and later
 * replaces its data. An optional "KEY" argument pre-fills the search box, which runs the same
 * filter. The download path saves the image to local storage, records it in the local database,
 * posts refresh events, subtracts 100 points and reports the download to the server.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.classic.adapter.CommonRecyclerAdapter;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.GuitarBean;
import com.fenvolin.metronome.data.bean.LocalGuitarBean;
import com.fenvolin.metronome.data.bean.ScoreBean;
import com.fenvolin.metronome.data.bean.user;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.eventbus.EventClass;
import com.fenvolin.metronome.util.ApiResultListener;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.FileUtil;
import com.fenvolin.metronome.util.HttpDownloader;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.view.dialog.GuitarAdapter;
import com.fenvolin.metronome.view.dialog.PreviewImgDialog;
import com.fenvolin.metronome.weight.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchGuitarFragment extends BaseFragment {
    @BindView(R.id.searchEt)
    EditText searchEt;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.deleteBtn)
    View deleteBtn;

    /**
     * Holds the full list loaded in localGetData; the search filter always reads from this list,
     * never from the filtered one.
     */
    private DbSQLHandle  dbSQLHandle;
    private List<Guitar> onlineGuitarBeanList;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private HttpDownloader httpDownloader;
    private ConfirmDialog confirmDialog;
    private PreviewImgDialog mPreviewImgDialog;
    private CommonRecyclerAdapter adapter;
    /**
     * Reused buffer for search results. It is cleared on every keystroke and handed to the
     * adapter.
     */
    private List<Guitar> tempGuitarBeanList;

    public static SearchGuitarFragment newInstance(){
        return new SearchGuitarFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_guitar;
    }

    @Override
    protected void initView(View view) {
        dbSQLHandle=new DbSQLHandle(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpacesItemDecoration(1, ViewUtil.dip2px(context,8),false));
        deleteBtn.setOnClickListener(view1 -> searchEt.setText(""));
        tempGuitarBeanList=new ArrayList<>();
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The key is trimmed, and an empty key matches every item because contains("") is
                // true, so clearing the box shows the whole list.
                String key=charSequence.toString().trim();
                deleteBtn.setVisibility(key.length()==0?View.GONE:View.VISIBLE);

                tempGuitarBeanList.clear();
                for (Guitar guitar:onlineGuitarBeanList){
                    if (guitar.getName().contains(key)||guitar.getAuthor().contains(key))
                        tempGuitarBeanList.add(guitar);
                }
                setAdapter(tempGuitarBeanList);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        sharedPreferencesUtil=new SharedPreferencesUtil();
        getData();
    }

    private void getData(){
        localGetData();
    }

    private void localGetData(){
        // If the list is empty, the method returns before creating the adapter, and the "KEY"
        // argument is not applied.
        onlineGuitarBeanList=new SharedPreferencesUtil().getGuitarList();
        if (onlineGuitarBeanList.size()==0){
            ToastUtil.showMsg("暂无数据");
            return;
        }
        setAdapter(onlineGuitarBeanList);
        if (!TextUtils.isEmpty(getArguments().getString("KEY"))){
            // Setting the text fires onTextChanged, which filters the list, so this must run after
            // onlineGuitarBeanList is assigned.
            searchEt.setText(getArguments().getString("KEY"));
        }
    }

    private void setAdapter(List<Guitar> guitarBeanList){
        // The first call creates and attaches the adapter. Later calls swap in the given list
        // through replaceAll.
        if (adapter==null){
            adapter = new GuitarAdapter(context,R.layout.recycle_index_guitar_item,guitarBeanList);
            recyclerView.setAdapter(adapter);
        }else{
            adapter.replaceAll(guitarBeanList);
        }

    }

    private boolean isIntegralEnough(){
        // A score of -1 counts as enough. Otherwise at least 100 is needed, so 99 gives false and
        // 100 gives true.
        return UserUtil.getUserScore()==-1?true:UserUtil.getUserScore()<100?false:true;
    }

    private void creatDialog(){
        if (confirmDialog==null) {
            // Only the confirm button acts; it opens the payment fragment. The dialog is built
            // once and reused.
            confirmDialog = new ConfirmDialog(context, which -> {
                if(which==R.id.confirm){
                    start(AliPayFragment.newInstance());
                }
            });
            confirmDialog.initIntegralDialog();
        }
        confirmDialog.show();
    }

    private void downGuitar(Guitar guitarBean){
        if (httpDownloader==null)
            httpDownloader=new HttpDownloader();
        showWaitDialogs("正在下载",false);
        httpDownloader.setDownloadListener(new HttpDownloader.DownloadListener() {
            @Override
            public void successDownload(String message, File file) {
                // The local path is the images folder plus the score name plus the extension taken
                // from the last dot of src. For example, name "Song" with src "a/b.png" gives
                // ".../GuitarSpectrum/Images/Song.png", which matches the file name passed to
                // downloadFiles.
                dbSQLHandle.addGuitar(new LocalGuitarBean(guitarBean.getName(), FileUtil.getSdCardPath()+"/GuitarSpectrum/Images/"+guitarBean.getName()+guitarBean.getSrc().substring(guitarBean.getSrc().lastIndexOf("."))));
                guitarBean.setDownload(true);
                EventBus.getDefault().post(new EventClass.RefreshGuitarList());
                EventBus.getDefault().post(new EventClass.RefreshGuitar());
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                hideWaitDialog();
                ToastUtil.showMsg("下载成功");

                    // The score is only reduced and sent to the server when it is not -1, and the
                    // server response is ignored. The local -100 record below is added in every
                    // case.
                    if (UserUtil.getUserScore()!=-1) {
                        int userIntegral = UserUtil.getUserScore() - 100;
                        UserUtil.setUserScore(userIntegral);
                        user user = UserUtil.getUser();
                        user.setUserScore(userIntegral);
                        ApiUtil.getInstance().editUser(user, new ApiResultListener() {
                            @Override
                            public void onResult(int status, String message) {

                            }
                        });
                    }

                //增加记录
                    dbSQLHandle.addScoreRecord(new ScoreBean(-100,"下载谱子", CommonUtil.getYMDHMS(System.currentTimeMillis())));
                    // The download record is sent from a new background thread, and its result is
                    // also ignored.
                    new Thread(() -> {
                        GuitarBean downloadBean = new GuitarBean();
                        downloadBean.setUserId(UserUtil.getUserId());
                        downloadBean.setGuitarName(guitarBean.getName());
                        ApiUtil.getInstance().addDownloadRecord(downloadBean, new ApiResultListener() {
                            @Override
                            public void onResult(int status, String message) {

                            }
                        });
                    }).start();


            }

            @Override
            public void failureDownload(String message) {
                hideWaitDialog();
                ToastUtil.showMsg("下载失败");
            }
        });

        // Src must contain a dot, because substring(lastIndexOf(".")) with an index of -1 throws.
        httpDownloader.downloadFiles(UserUtil.getCndIp()+ guitarBean.getSrc(),FileUtil.getSdCardPath()+"/GuitarSpectrum/Images/",guitarBean.getName()+guitarBean.getSrc().substring(guitarBean.getSrc().lastIndexOf(".")));
    }

    private void previewImg(Guitar guitarBean){
        if (mPreviewImgDialog==null)
            mPreviewImgDialog=new PreviewImgDialog(context);
        mPreviewImgDialog.onShow(guitarBean);
    }

    @Override
    protected void onFirstLoadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
