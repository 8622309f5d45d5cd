/*
 * Lets a user create or edit a story in a ViewPager. Page 0 holds the title, channel and cover,
 * and each later page n shows entry n-1 of the static list. onCreate reads the story id, edit flag
 * and channel from the Intent, builds the channel rows and gives the adapter to the pager;
 * onResume then either draws the empty pager for a new story or fetches the story's entries.
 * Buttons, popups and the title bar send requests through HttpTask, and each reply comes back to
 * mHandler, whose switch on msg.what picks the follow-up. The dotype field tells the save reply
 * what to do next, while isNeedSave and canSend track unsaved edits and a save still in flight.
 */
package com.dordara.activity.story;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.library.utils.AppUtils;
import app.util.DateUtils;
import com.library.utils.ImageTool;
import com.library.utils.LogUtils;
import app.util.StringUtils;
import com.dordara.Adapter.StoryContentForAddAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogPrompt;
import com.dordara.fragment.MyStoryFragment;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.StoryContent;
import com.dordara.providers.ProviderMeta;
import com.dordara.view.FetchImageUtils1;
import com.dordara.view.ImageHelper;
import com.dordara.view.ImageTools;
import com.dordara.view.MyButton;
import com.dordara.view.MyEditText;
import com.dordara.view.MyTextView;
import com.dordara.view.TitleBar;
import com.dordara.view.ViewPagerCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Registered as the click listener for the toolbar buttons and for the photo popup's items,
 * dispatching by view id in onClick.
 */
public class AddStoryActivity extends BaseActivity implements OnClickListener {
    
    private MyButton btnOrder, btnView, btnAdd, btnDel, btnOpen;
    private MyTextView tvBack, tvOpen, tvView;
    private MyTextView dialogBack, takePhoto, chooseFromAlbum, tvCount;
    private PopupWindow mPopupWindowPhoto, mPopupWindowViewOpen,mPopupWindowChannel;
    private ViewPagerCompat vpContent;
    private PopupWindow pwChannel;// 频道选择
    /**
     * Static, so it outlives this instance and can be read from other classes; initView creates it
     * anew, and the 133 reply refills it in place.
     */
    public static List<StoryContent> list;
    /**
     * Page that initViewPager moves to: 0 is the title page, and a value n >= 1 also shows the
     * counter as n/size.
     */
    public static int index = 0;
    /**
     * True when the title, channel or cover changed since the last successful save; it decides
     * whether back prompts and whether preview saves first.
     */
    public static boolean isNeedSave = false;
    /**
     * When true, onResume reloads the entries; the 133 reply clears it, and being public static it
     * can be set from outside to force a reload.
     */
    public static boolean isNeedRefresh = true;
    /**
     * Screen metrics; widthPixels is used as the height of entry images.
     */
    private DisplayMetrics dm;
    
    private DialogPrompt dialogPrompt;
    /**
     * Selected channel id, from the Intent (0 if absent) or from the chooser; sent as the channel
     * parameter on save.
     */
    private int channelid = 0;
    private TitleBar pageHead;
    
    private FetchImageUtils1 fetchImageUtils;
    private StoryContentForAddAdapter adapter;
    /**
     * Path of the cropped cover awaiting upload; empty means no file is attached to the next save.
     */
    private String fileResult = "";
    private boolean isEdit = false;
    private String title = "";
    private String channelName = "";
    private String pictureCover = "";
    /**
     * True only for a new story, so its first onResume draws the empty pager instead of requesting
     * details.
     */
    private Boolean isFromCreate = true;
    private MyApplication application;
    /**
     * Server id of the story; empty or null means it has not been created, which makes saves use
     * createstory and blocks adding entries.
     */
    private String storyid = "";
    /**
     * Cleared while a save is in flight so repeated taps do not send duplicate saves; the 159
     * reply sets it again.
     */
    private Boolean canSend = true;
    /**
     * Follow-up for the next save reply: 0 leave, 1 open the entry editor, 2 report publishing and
     * leave, 3 open the detail view, 4 stay and report the save.
     */
    private int dotype = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addstory);
        dm = getResources().getDisplayMetrics();
        fetchImageUtils = new FetchImageUtils1(this);
        // Resets the shared static flags so values left by an earlier instance do not carry over.
        isNeedRefresh = true;
        isNeedSave = false;
        
        dialogPrompt = new DialogPrompt(this, R.style.dialog);
        openPrompt = new DialogPrompt(this, R.style.dialog);
        
        // initView must run before the later steps: it binds pageHead and the pager and creates
        // the list they use.
        initView();
        application = MyApplication.getInstance();
        storyid = getIntent().getStringExtra("storyid");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        channelid = getIntent().getIntExtra("channelid", 0);
        /* 初始化声明频道 */
        iniChannel();
        initActionBar();
        // Editing starts from the Intent's title and cover, with entries fetched in onResume; a
        // new story starts marked unsaved.
        if (isEdit) {
            isFromCreate = false;
            title = getIntent().getStringExtra("title");
            pictureCover = getIntent().getStringExtra("cover");
        } else {
            isNeedSave = true;
        }
        // iniChannel has to run first because the adapter receives channelName, which is set only
        // when the Intent's channel id matches a row.
        adapter = new StoryContentForAddAdapter(activity, title, channelName);
        adapter.setListenerCover(listenerCover);
        adapter.setFocusChangeListener(focusChangeListener);
        adapter.setListenerChannel(listenerChannel);
        vpContent.setAdapter(adapter);
        
    }
    
    /**
     * Filled once by iniChannel; each map holds the display name under channel and the id as a
     * string under id, the keys SimpleAdapter binds in doChannelAction.
     */
    private List<Map<String, String>> listChancel;// 频道列表
    
    /**
     * 初始化频道
     */
    private void iniChannel() {
        
        // Built only once per instance; later calls reuse the rows already read.
        if (listChancel == null) {
            listChancel = new ArrayList<Map<String, String>>();
            ContentResolver cr = activity.getContentResolver();
            // Reads the channel provider, excluding channel ids 1 and 6, sorted by channelid.
            Cursor mCursor = cr.query(ProviderMeta.ProviderTableMeta.CONTENT_URI_CHANNEL, null, "channelid<>? and channelid<>?", new String[] { "1", "6" }, "channelid");
            List<String> strings = new ArrayList<String>();
            while (mCursor.moveToNext()) {
                String currentchannel = mCursor.getString(mCursor.getColumnIndex("title"));
                int currentid = mCursor.getInt(mCursor.getColumnIndex("channelid"));
                // Titles containing this marker get an anonymous-publishing suffix, and that
                // suffixed text is also what becomes channelName for a default channel.
                if (currentchannel.contains("秘密")) {
                    currentchannel = currentchannel + "(匿名发布)";
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("channel", currentchannel);
                map.put("id", currentid + "");
                // Only the row matching the Intent's channel id sets channelName; if no row
                // matches, it stays empty.
                if (channelid == currentid) {// 默认频道
                    channelName = currentchannel;
                }
                listChancel.add(map);
            }
            mCursor.close();
        }
        
    }
    
    /**
     * 初始化页面组建信息
     */
    void initView() {
        pageHead = (TitleBar) findViewById(R.id.pageHeader);
        
        tvCount = (MyTextView) findViewById(R.id.tvCount);
        btnOrder = (MyButton) findViewById(R.id.btnOrder);
        btnView = (MyButton) findViewById(R.id.btnView);
        btnAdd = (MyButton) findViewById(R.id.btnAdd);
        btnDel = (MyButton) findViewById(R.id.btnDel);
        btnOpen = (MyButton) findViewById(R.id.btnOpen);
        
        vpContent = (ViewPagerCompat) findViewById(R.id.vpContent);
        vpContent.setOffscreenPageLimit(1);
        // The listener keeps delIndex, the counter and entry images in step with the visible page.
        vpContent.setOnPageChangeListener(new MyOnPageChangeListener());
        
        btnOrder.setOnClickListener(this);
        btnView.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        btnOpen.setOnClickListener(this);
        
        // A fresh list per instance replaces whatever the static field held before.
        list = new ArrayList<StoryContent>();
        
    }
    
    /**
     * 初始化actionBar
     */
    private void initActionBar() {
        pageHead.setBarBackListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dotype = 0;
                // Back leaves at once when no channel is set and the title is empty; otherwise
                // unsaved changes open the save-or-discard prompt. dotype 0 makes a save from that
                // prompt leave once the reply arrives.
                if (channelid == 0 && StringUtils.isNullOrEmpty(((MyEditText) adapter.mListViews.get(0).findViewById(R.id.etTitle)).getText().toString())) {
                    backPressed();
                } else if (isNeedSave) {
                    logoutPrompt(activity);
                } else {
                    backPressed();
                }
            }
        });
        pageHead.setBarHomeListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Home saves a draft (shared=0), and with dotype 4 the reply keeps this screen
                // open and deletes the uploaded cover file.
                dotype = 4;
                sendUpdateStory(true);
            }
        });
        if (isEdit) {
            pageHead.setBarTitle(getResources().getString(R.string.title_editstory));
        } else {
            pageHead.setBarTitle(getResources().getString(R.string.title_addstory));
        }
        
    }
    
    /**
     * 初始化内容
     */
    protected void initViewPager() {
        // Gives the list to the adapter and moves to index; page 0 hides the counter, and page n
        // shows n/size, e.g. 2/5.
        adapter.setList(list);
        vpContent.setCurrentItem(index);
        if (index == 0) {
            tvCount.setVisibility(View.GONE);
        } else {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(index + "/" + list.size());
        }
        // The remote cover URL is applied only while pictureCover is non-empty; setbackground
        // clears it so a locally chosen cover stays.
        if (!StringUtils.isNullOrEmpty(pictureCover)) {
            adapter.setLL1Background(pictureCover);
        }
        // Loads entry index-1's image only when index is a valid entry page: for index 2,
        // listCurrent needs at least three items. Entries with dtype 1 are skipped.
        if (index >= 1 && adapter.listCurrent.size() - 1 >= index && adapter.listCurrent.size() > 0 && adapter.listCurrent.get(index - 1).getDtype() != 1) {
            ImageView iv = ((ImageView) adapter.mListViews.get(index).findViewById(R.id.iv));
            String picture = adapter.listCurrent.get(index - 1).getImg_url();
            if (!StringUtils.isNullOrEmpty(picture)) {
                ImageHelper.loadLogoImage(activity, iv, picture);
                LayoutParams lp = (LayoutParams) iv.getLayoutParams();
                // Makes the image as tall as the screen is wide, e.g. 1080 px on a 1080 px wide
                // screen.
                lp.height = dm.widthPixels;
                iv.setLayoutParams(lp);
            } else {
                // Entries without an image URL get the placeholder drawable.
                iv.setImageResource(R.drawable.neirong);
            }
        }
        
    }
    
    /**
     * 删除故事
     */
    private void sendStoryDel() {
        // Asks the server to delete the whole story; the 105 case in mHandler finishes the
        // activity on success or shows the error text.
        showLoadingDialog();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "destorystory"));
        
        params.add(new BasicNameValuePair("storyid", storyid));
        RequestApi api = new RequestApi(activity, mHandler, 105, 0, 1);
        api.setParam(params);
        HttpTask.getInstance().execServerApi(activity, api);
    }
    
    /**
     * 创建或修改故事
     */
    private void sendUpdateStory(boolean isCaoGao) {
        // isCaoGao true sends the story as a draft (shared=0), false as published (shared=1); the
        // reply goes to the 159 case, which acts on dotype.
        if (canSend) {
            // This local title is read from the first page's edit text and hides the title field.
            String title = ((MyEditText) adapter.mListViews.get(0).findViewById(R.id.etTitle)).getText().toString();
            if (StringUtils.isNullOrEmpty(title)) {
                toast(R.string.des_notnull_title);
                
            } else if (dotype == 2 && adapter.getChannelName().equals("")) {
                toast(R.string.des_notnull_channel);
                
            } else {
                // Cleared before the request is built so a second tap is ignored until the 159
                // reply resets it.
                canSend = false;
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                if (isCaoGao) {
                    params.add(new BasicNameValuePair("shared", "0"));
                } else {
                    params.add(new BasicNameValuePair("shared", "1"));
                }
                showLoadingDialog();
                // Without a storyid the server creates the story, and the reply's message field
                // carries the new id.
                if (StringUtils.isNullOrEmpty(storyid)) {
                    params.add(new BasicNameValuePair("action", "createstory"));
                } else {
                    params.add(new BasicNameValuePair("action", "updatestory"));
                    params.add(new BasicNameValuePair("storyid", storyid));
                }
                params.add(new BasicNameValuePair("title", title));
                params.add(new BasicNameValuePair("channel", channelid + ""));
                params.add(new BasicNameValuePair("happened_on", DateUtils.getStringDate()));
                RequestApi api = new RequestApi(activity, mHandler, 159, 0, 2);
                api.setParam(params);
                // The cropped cover is attached as uploadimg only when one was chosen since the
                // last draft save that cleared it.
                if (!StringUtils.isNullOrEmpty(fileResult)) {
                    Map<String, File> files = new HashMap<String, File>();
                    File file = new File(fileResult);
                    files.put("uploadimg", file);
                    api.setParam(files);
                }
                HttpTask.getInstance().execServerApi(activity, api);
            }
        }
    }
    
    /**
     * 获取故事详情
     */
    private void sendStoryDatail() {
        // Does nothing for a story without an id; otherwise it requests up to 100 entries from
        // offset 0, handled in the 133 case.
        if (!StringUtils.isNullOrEmpty(storyid)) {
            showLoadingDialog();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action", "storydetails"));
            params.add(new BasicNameValuePair("storyid", storyid));
            params.add(new BasicNameValuePair("start", "0"));
            params.add(new BasicNameValuePair("limit", "100"));
            RequestApi api = new RequestApi(activity, mHandler, 133, 0, 1);
            api.setParam(params);
            HttpTask.getInstance().execServerApi(activity, api);
        }
    }
    
    /**
     * Pager position of the visible page; delete removes entry delIndex-1, and 0 (the title page)
     * never deletes.
     */
    private int delIndex = 0;// 记录当前显示的page 在用于判断删除
    
    /**
     * Every reply first hides the loading dialog; msg.what selects the request kind, arg2 == 1
     * marks success, and on failure msg.obj holds the text to show.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            switch (msg.what) {
                case 103:
                    // Stores arg1 as the page that delete acts on.
                    delIndex = msg.arg1;
                    break;
                case 104:// 删除故事内容详情
                    if (msg.arg2 == 1) {
                        // Removes the deleted entry locally instead of refetching, e.g. deleting
                        // on page 2 removes list item 1.
                        list.remove(delIndex - 1);
                        adapter.setList(list);
                        
                    } else {
                        toast((String) msg.obj);
                    }
                    break;
                case 105:// 删除故事
                    if (msg.arg2 == 1) {
                        finish();
                    } else {
                        toast((String) msg.obj);
                    }
                    break;
                case 106:
                    if (msg.arg2 == 1) {
                        finish();
                    } else {
                        toast((String) msg.obj);
                    }
                    break;
                case 133:// 获取故事内容
                    if (msg.arg2 == 1) {
                        // Entries are copied into the existing list instead of replacing it, so
                        // the adapter and the static field keep referring to one object.
                        List<StoryContent> currentlist = StoryParser.resolveStoryContent((String) msg.obj);
                        // Clearing the flag stops onResume from fetching again until something
                        // sets it.
                        isNeedRefresh = false;
                        if (list.size() > 0) {
                            list.clear();
                        }
                        list.addAll(currentlist);
                        initViewPager();
                        
                    } else {
                        toast((String) msg.obj);
                    }
                    
                    break;
                case 159:// 创建或修改故事
                    // Re-enables saving whether the request succeeded or failed.
                    canSend = true;
                    if (msg.arg2 == 1) {
                        isNeedSave = false;
                        if (dotype == 0) {
                            backPressed();
                        } else if (dotype == 1) {
                            try {
                                JSONObject jso = new JSONObject((String) msg.obj);
                                if (StringUtils.isNullOrEmpty(storyid)) {
                                    // Only a newly created story takes its id from the reply, so
                                    // later saves use updatestory.
                                    storyid = jso.getString("message");
                                }
                                LogUtils.log("storydev", "storyid:" + storyid);
                                Intent i = new Intent(activity, AddContentActivity.class);
                                i.putExtra("storyid", storyid);
                                i.putExtra("storytitle", ((MyEditText) adapter.mListViews.get(0).findViewById(R.id.etTitle)).getText().toString());
                                startActivity(i);
                                
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                        } else if (dotype == 2) {
                            // Publishing reports success and leaves the screen.
                            toast("已发布成功");
                            backPressed();
                        } else if (dotype == 3) {
                            try {
                                JSONObject jso = new JSONObject((String) msg.obj);
                                if (StringUtils.isNullOrEmpty(storyid)) {
                                    storyid = jso.getString("message");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Opens the detail view with whatever storyid holds after the parse
                            // attempt, then closes this screen.
                            application.startActivityStoryDetail(activity, storyid, 0);
                            backPressed();
                        } else if (dotype == 4) {
                            try {
                                JSONObject jso = new JSONObject((String) msg.obj);
                                if (StringUtils.isNullOrEmpty(storyid)) {
                                    storyid = jso.getString("message");
                                }
                                toast("保存成功");
                                // After a draft save the uploaded crop file is deleted and
                                // fileResult cleared, so the next save does not upload the same
                                // cover again.
                                File file = new File(fileResult);
                                if (file.exists()) {
                                    file.delete();
                                    fileResult = "";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                        }
                        // Flags MyStoryFragment to refresh, since a story was created or changed.
                        MyStoryFragment.isNeedRefresh = true;
                    } else {
                        toast((String) msg.obj);
                    }
                    break;
                
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Cover tap: if hiding the keyboard from the title field reports that it was hidden, this tap
     * only closes the keyboard, also through the decor view; only a tap with no keyboard to hide
     * opens the photo popup.
     */
    protected View.OnClickListener listenerCover = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            MyEditText et = (MyEditText) adapter.mListViews.get(0).findViewById(R.id.etTitle);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean hasSoft = imm.hideSoftInputFromWindow(et.getWindowToken(), 0); // 强制隐藏键盘
            if (hasSoft) {
                // 隐藏键盘;
                View view = activity.getWindow().peekDecorView();// 拿到一个视图 如已有可以无视
                InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
            }else {
                doPickPhotoAction();
            }
        }
    };
    
    /**
     * Channel row tap opens the channel chooser.
     */
    protected View.OnClickListener listenerChannel = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            doChannelAction();
        }
    };
    
    private String oldtitle = "";
    private String newtitle = "";
    /**
     * Marks the story unsaved when the title differs between gaining and losing focus, e.g. "Trip"
     * edited to "Trip 2"; an unchanged title sets nothing.
     */
    protected View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                oldtitle = ((MyEditText) adapter.mListViews.get(0).findViewById(R.id.etTitle)).getText().toString();
            } else {
                newtitle = ((MyEditText) adapter.mListViews.get(0).findViewById(R.id.etTitle)).getText().toString();
                if (!oldtitle.equals(newtitle)) {
                    isNeedSave = true;
                }
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOrder:
                // Reordering needs at least two entries.
                if (list.size() >= 2) {
                    Intent i = new Intent(activity, OrderActivity.class);
                    i.putExtra("storyid", storyid);
                    activity.startActivity(i);
                } else {
                    toast("不好意思，该故事章节太少了...");
                }
                
                break;
            case R.id.btnView:
                doPickViewOpenAction();
                break;
            case R.id.btnAdd:
                // Entries can only be added to a story the server already has, so an unsaved story
                // shows a prompt instead.
                if (StringUtils.isNullOrEmpty(storyid)) {
                    toast("请先保存故事。");
                } else {
                    Intent addIntent = new Intent(activity, AddContentActivity.class);
                    addIntent.putExtra("storyid", storyid);
                    // Falls back to an empty title when the adapter has no pages yet.
                    if (adapter.mListViews.size() > 0) {
                        addIntent.putExtra("storytitle", ((MyEditText) adapter.mListViews.get(0).findViewById(R.id.etTitle)).getText().toString());
                    } else {
                        addIntent.putExtra("storytitle", "");
                    }
                    
                    startActivity(addIntent);
                }
                break;
            case R.id.btnDel:
                // Delete acts only on an entry page, never on the title page.
                if (list.size() >= 1 && delIndex > 0) {
                    sendStoryContentDel();
                }
                break;
            case R.id.head_portrait_dialog_take_photo:// 拍照
                mPopupWindowPhoto.dismiss();
                // Both picker paths need external storage; the chosen image comes back through
                // onActivityResult.
                if (AppUtils.checkSDCard()) {
                    fetchImageUtils.showPicturePicker(this, 0, true);
                } else {
                    Toast.makeText(activity, R.string.sd_not_exist, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.head_portrait_dialog_choose_from_album:// 选择现有照片
                mPopupWindowPhoto.dismiss();
                if (AppUtils.checkSDCard()) {
                    fetchImageUtils.showPicturePicker(this, 1, true);
                } else {
                    Toast.makeText(activity, R.string.sd_not_exist, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.head_portrait_dialog_back: // 关闭
                mPopupWindowPhoto.dismiss();
                break;
            
        }
    }
    
    /**
     * Shows the bitmap as cover, clears the remote cover URL so initViewPager does not restore it,
     * and marks the story unsaved.
     */
    private void setbackground(Bitmap bitmap) {
        LogUtils.log("storydev", "bitmap");
        try {
            if (!StringUtils.isNullOrEmpty(pictureCover)) {
                pictureCover = "";
            }
            adapter.setLL1Background(ImageTool.bitmapToDrawableByBD(bitmap));
            
            isNeedSave = true;
            dismissLoadingDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * 底部弹出频道选择
     */
    private void doChannelAction() {
        // The channel popup is built once and reshown on later taps with its list and listeners.
        if (pwChannel == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_channel, null);
            SimpleAdapter adapterChannel = new SimpleAdapter(this, listChancel, R.layout.dialog_listitem_chancel, new String[] { "id", "channel" }, new int[] { R.id.tvID, R.id.tvChannel });
            ListView listView = (ListView) view.findViewById(R.id.listview);
            listView.setAdapter(adapterChannel);
            listView.setOnItemClickListener(new OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    isNeedSave = true;
                    // Updates the name in the adapter and on the first page directly, then stores
                    // the id parsed from its string form.
                    channelName = listChancel.get(position).get("channel");
                    adapter.setChannelName(channelName);
                    ((MyTextView) adapter.getFirstItem().findViewById(R.id.tvChannel)).setText(channelName);
                    channelid = Integer.valueOf(listChancel.get(position).get("id"));
                    pwChannel.dismiss();
                }
            });
            dialogBack = (MyTextView) view.findViewById(R.id.head_portrait_dialog_back);
            dialogBack.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (pwChannel.isShowing()) {
                        pwChannel.dismiss();
                    }
                }
            });
            // Focusable full-screen popup; a background drawable is set so outside touches can
            // dismiss it.
            pwChannel = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            pwChannel.setAnimationStyle(R.style.Dialog_Anim);
            pwChannel.setOutsideTouchable(true);
            pwChannel.setBackgroundDrawable(new BitmapDrawable());
            pwChannel.update();
            pwChannel.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            pwChannel.setOnDismissListener(new OnDismissListener() {
                
                @Override
                public void onDismiss() {
                    pwChannel.dismiss();
                }
            });
        } else {
            pwChannel.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        
    }
    
    /**
     * The cancel-side button saves a draft, and dotype 0 from the back listener makes the reply
     * leave; the confirm-side button leaves directly for a story never saved, or deletes the
     * stored story on the server.
     */
    public void logoutPrompt(Context context) {
        dialogPrompt.setInfo(getString(R.string.del_delcontent), getString(R.string.title_delcontent_save), getString(R.string.txt_savestory), getString(R.string.txt_delstory));
        dialogPrompt.setCancelOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialogPrompt.dismiss();
                sendUpdateStory(true);
            }
        });
        dialogPrompt.setSureOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (StringUtils.isNullOrEmpty(storyid)) {
                    dialogPrompt.dismiss();
                    backPressed();
                } else {
                    dialogPrompt.dismiss();
                    sendStoryDel();
                }
                
            }
        });
        dialogPrompt.showDialog();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // A new story's first resume draws the pager from the empty list; after that, or when
        // editing, entries are fetched only while isNeedRefresh is true.
        if (isFromCreate) {
            isFromCreate = false;
            initViewPager();
        } else if (isNeedRefresh) {
            sendStoryDatail();
        }
    }
    
    /**
     * 底部弹出图片，选择从图库还是照相机获取
     */
    private void doPickPhotoAction() {
        // Builds a new photo popup on each call; its three items are routed to this activity's
        // onClick by their ids.
        View view = getLayoutInflater().inflate(R.layout.dialog_head_portrait, null);
        takePhoto = (MyTextView) view.findViewById(R.id.head_portrait_dialog_take_photo);
        chooseFromAlbum = (MyTextView) view.findViewById(R.id.head_portrait_dialog_choose_from_album);
        dialogBack = (MyTextView) view.findViewById(R.id.head_portrait_dialog_back);
        takePhoto.setOnClickListener(this);
        chooseFromAlbum.setOnClickListener(this);
        dialogBack.setOnClickListener(this);
        mPopupWindowPhoto = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mPopupWindowPhoto.setAnimationStyle(R.style.Dialog_Anim);
        mPopupWindowPhoto.setOutsideTouchable(true);
        mPopupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindowPhoto.update();
        mPopupWindowPhoto.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mPopupWindowPhoto.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss() {
                mPopupWindowPhoto.dismiss();
            }
        });
        
    }
    
    /**
     * 1预览2发布
     */
    private void doPickViewOpenAction() {
        // Reuses the photo popup layout with relabelled items (preview, publish, cancel), each
        // given its own listener instead of the activity's onClick.
        View view = getLayoutInflater().inflate(R.layout.dialog_head_portrait, null);
        tvView = (MyTextView) view.findViewById(R.id.head_portrait_dialog_take_photo);
        tvView.setText("预览");
        tvOpen = (MyTextView) view.findViewById(R.id.head_portrait_dialog_choose_from_album);
        tvOpen.setText("发布");
        tvBack = (MyTextView) view.findViewById(R.id.head_portrait_dialog_back);
        tvBack.setText("取消");
        tvView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                
                mPopupWindowViewOpen.dismiss();
                dotype = 3;
                // Preview saves a draft first only when there are unsaved changes; the 159 reply
                // with dotype 3 then opens the detail view.
                if (isNeedSave) {
                    sendUpdateStory(true);
                } else {
                    application.startActivityStoryDetail(activity, storyid, 0);
                }
            }
        });
        tvOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindowViewOpen.dismiss();
                dotype = 2;
                // Publishing sends shared=1, and sendUpdateStory refuses it without a channel.
                sendUpdateStory(false);
            }
        });
        mPopupWindowViewOpen = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mPopupWindowViewOpen.setAnimationStyle(R.style.Dialog_Anim);
        mPopupWindowViewOpen.setOutsideTouchable(true);
        mPopupWindowViewOpen.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindowViewOpen.update();
        mPopupWindowViewOpen.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mPopupWindowViewOpen.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss() {
                mPopupWindowViewOpen.dismiss();
            }
        });
        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindowViewOpen.dismiss();
            }
        });
        
    }
    
    private DialogPrompt openPrompt;
    
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick leaves the cover unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:// 拍照
                    // The camera image is read from a fixed file at the external storage root.
                    String imageUrl = Environment.getExternalStorageDirectory() + "/image.jpg";
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The first decode reads only the dimensions, so ImageHelper.computeSampleSize
                    // can pick a sample size under a 1024*1024 limit before the pixels are
                    // decoded.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageUrl, opts);
                    opts.inSampleSize = ImageHelper.computeSampleSize(opts, -1, 1024 * 1024);
                    opts.inJustDecodeBounds = false;
                    opts.inPurgeable = true;
                    Bitmap bitmap1 = BitmapFactory.decodeFile(imageUrl, opts);
                    // A file that is missing or cannot be decoded leaves the background unchanged.
                    if (bitmap1 == null) {
                        break;
                    }
                    // Halves the decoded image, e.g. 2000x1500 becomes 1000x750, and recycles the
                    // larger bitmap.
                    Bitmap newBitmap = ImageTools.zoomBitmap(bitmap1, bitmap1.getWidth() / 2, bitmap1.getHeight() / 2);
                    bitmap1.recycle();
                    System.gc();
                    setbackground(newBitmap);
                    break;
                case 1:// 从相册选择
                    ContentResolver resolver = getContentResolver();
                    
                    Uri originalUri = data.getData(); // 获得图片的uri
                    try {
                        Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri); // 显得到bitmap图片
                        // Album images wider than 600 px are halved, e.g. 1200 px becomes 600;
                        // narrower ones are used as they are.
                        if (photo.getWidth() > 600) {
                            if (photo != null) {
                                
                                Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / 2, photo.getHeight() / 2);
                                photo.recycle();
                                System.gc();
                                setbackground(smallBitmap);
                            }
                        } else {
                            setbackground(photo);
                        }
                        
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:// 裁剪图片
                    Uri uri;
                    if (data != null) {
                        uri = data.getData();
                    } else {
                        // Without returned data, the crop input is the file whose name is stored
                        // under tempName in the temp preferences.
                        String fileName = getSharedPreferences("temp", Context.MODE_PRIVATE).getString("tempName", "");
                        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
                    }
                    // Crops to 600x600; the last argument 3 matches the case below that reads the
                    // crop result.
                    fetchImageUtils.cropImage(uri, 600, 600, 3);
                    break;
                case 3:// 裁剪结果
                    Bitmap photo = null;
                    try {
                        // The crop is read from fetchImageUtils.tempPhotoUri and decoded under the
                        // same 1024*1024 limit as the camera image.
                        imageUrl = fetchImageUtils.tempPhotoUri.getPath();
                        LogUtils.log("storydev", imageUrl);
                        /* 按比例缩略图片 */
                        BitmapFactory.Options opts1 = new BitmapFactory.Options();
                        opts1.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imageUrl, opts1);
                        opts1.inSampleSize = ImageHelper.computeSampleSize(opts1, -1, 1024 * 1024);
                        opts1.inJustDecodeBounds = false;
                        opts1.inPurgeable = true;
                        photo = BitmapFactory.decodeFile(imageUrl, opts1);
                        // Only the crop path records a file path, so only a cropped cover is
                        // uploaded on the next save.
                        fileResult = new File(imageUrl).getPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A failed decode keeps the current cover.
                    if (photo != null) {
                        setbackground(photo);
                    }
                    break;
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // Only logs; the static list and flags keep their values.
        super.onDestroy();
        LogUtils.loge("ondes");
    }
    
    /**
     * 监听ViewPager
     */
    public class MyOnPageChangeListener implements OnPageChangeListener {
        /**
         * Keeps delIndex, the delete button, the n/size counter and the entry image in step with
         * the selected page.
         */
        @Override
        public void onPageSelected(int position) {
            // delIndex follows the visible page, so delete targets entry position-1.
            delIndex = position;// 处理值
            if (position == 0) {
                btnDel.setEnabled(false);
                tvCount.setVisibility(View.GONE);
            } else {
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText(position + "/" + list.size());
                btnDel.setEnabled(true);
                // Entry position-1 backs this page; entries with dtype 1 are left as they are, and
                // the others get their image loaded or the placeholder.
                if (adapter.listCurrent.get(position - 1).getDtype() != 1) {
                    ImageView iv = (ImageView) adapter.mListViews.get(position).findViewById(R.id.iv);
                    String picture = adapter.listCurrent.get(position - 1).getImg_url();
                    if (!StringUtils.isNullOrEmpty(picture)) {
                        ImageHelper.loadLogoImage(activity, iv, picture);
                        LayoutParams lp = (LayoutParams) iv.getLayoutParams();
                        lp.height = dm.widthPixels;
                        iv.setLayoutParams(lp);
                    } else {
                        iv.setImageResource(R.drawable.neirong);
                    }
                }
            }
        }
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }
        
        @Override
        public void onPageScrollStateChanged(int arg0) {
            
        }
    }
    
    /**
     * Deletes the current page's entry by its id; the 104 case removes it from the list on
     * success. The title page (0) never sends a request.
     */
    private void sendStoryContentDel() {
        if (delIndex >= 1) {
            showLoadingDialog();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action", "destorystorydetails"));
            params.add(new BasicNameValuePair("storydetailsid", list.get(delIndex - 1).getId() + ""));
            RequestApi api = new RequestApi(activity, mHandler, 104, 0, 1);
            api.setParam(params);
            HttpTask.getInstance().execServerApi(activity, api);
        }
    }
    
}
