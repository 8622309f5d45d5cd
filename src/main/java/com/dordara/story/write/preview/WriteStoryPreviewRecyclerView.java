/*
 * Shows a story draft as a vertical list of cards (a cover card, the chapter cards, and a closing
 * marker card) and lets the user reorder, edit, delete or restore, preview and publish chapters.
 * Each server call is an ApiRequest that carries the shared PreviewHandler and a request code, and
 * each reply comes back to that handler under the same code. Loading runs in a fixed order:
 * onResume reads the story id held by MyApplication, requestStoryInfo fetches the story, and the
 * info reply starts fetchStoryChapters. The chapter reply fills storyItems, and setupChapterList
 * wraps them with the cover and marker cards and attaches a fresh adapter. The chapter-level
 * actions all work on storyItems by position, and a delete keeps its target in pendingDeleteIndex
 * until the server answers.
 */
package com.dordara.story.write.preview;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;

import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.contract.ModeHolder;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemImageType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemPlainType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;
import com.dordara.entity.primeEntity.story.storyContent.StoryMarker;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.write.index.PreviewListAdapter;
import com.dordara.story.write.index.StoryIndexAdapter;
import com.dordara.story.write.listener.ActionListener;
import com.dordara.story.write.listener.ChapterActionListener;
import com.dordara.story.write.listener.ItemClickListener;
import com.dordara.story.write.writingPages.WriteStoryCover;
import com.dordara.story.write.writingPages.WriteStoryImageContent;
import com.dordara.story.write.writingPages.WriteStoryTextContent;
import com.dordara.util.EncryptedJsonParser;
import com.dordara.util.ResponseParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the adapter's callback target: long click opens an editor,
 * onChapterSelected moves a card up, onChapterEdit moves it down, onChapterDelete deletes or
 * restores, and onItemClick2 enters edit mode. It is also the click listener for the toolbar and
 * the next-step panel.
 */
public class WriteStoryPreviewRecyclerView extends BaseActivity implements View.OnClickListener, ItemClickListener, ChapterActionListener {

    /**
     * These values are compared with ModeHolder.getDefaultMode() of each list item to decide which
     * cast and which action the switches in this class apply.
     */
    public static final int TYPE_COVER = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_DIVIDER = 3;
    public static final int TYPE_FOOTER = 4;

    private View shadowView;
    private RelativeLayout nextStepLayout;
    private ImageView rotateArrow;
    private PopupWindow indexPopup;
    private RecyclerView cardRecyclerView;
    private LinearLayoutManager layoutManager;
    private PreviewListAdapter<ModeHolder> chapterAdapter;
    /**
     * Holds the story id that is currently being written, stored as a string so it can be shared
     * with other screens; an empty string means a new story with no server id yet.
     */
    private MyApplication myApplication = MyApplication.getInstance();
    private RelativeLayout actionBarBack;
    private RadioGroup storyTypeGroup;
    private TextView nextStepText, publishButton, previewButton, titleText, wordCountText;
    /**
     * Stays null until the first SEND_FOR_STORY_INFO reply is parsed, so the click paths that need
     * the story either check it or run only after a story id exists.
     */
    private StoryEntity storyInfo;
    private Animation slideInAnimation, slideOutAnimation, fadeInAnimation, fadeOutAnimation;
    private TwoButtonDialog saveDraftDialog, deleteChapterDialog;
    /**
     * Index 0 is always the cover card and the last index is the marker card, with chapters in
     * between; the move bounds and saveChapterOrder both rely on this layout.
     */
    private List<ModeHolder> storyItems;
    /**
     * editMode is true from onItemClick2 until restoreNextStepMenu; while it is true the back key
     * is ignored and the next-step text saves the order. menuVisible tracks whether the slide-up
     * next-step panel is open.
     */
    private boolean editMode = false, menuVisible = false;
    /**
     * pendingDeleteIndex is set by onChapterDelete, read by deleteChapter and by the delete reply,
     * and reset to -1 when the delete dialog is cancelled. A storyId of 0 means the story has no
     * server id. A pieId above 0 turns the next-step action into a publish confirmation.
     */
    private int pendingDeleteIndex = -1, storyId = 0,
                pieId = 0;
    private final PreviewHandler handler = new PreviewHandler(this);
    /**
     * The handler is static and holds the activity only weakly, so a pending reply does not keep a
     * finished activity alive. Each message is dropped once the activity has been collected.
     */
    private static class PreviewHandler extends Handler
    {
        private final WeakReference<WriteStoryPreviewRecyclerView> activityRef;

        public PreviewHandler(WriteStoryPreviewRecyclerView activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WriteStoryPreviewRecyclerView activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // msg.what is the request code given to ApiRequest. Each branch acts only when arg2 is
            // 1; in the order, delete and publish branches, any other arg2 shows msg.obj as the
            // failure text.
            switch (msg.what)
            {
                // story info
                case Constants.SEND_FOR_STORY_INFO:
                {
                    if (msg.arg2 == 1)
                    {
                        try {
                            JSONObject json = new JSONObject((String) msg.obj);
                            if (json.getInt("success") == 1)
                            {
                                // EncryptedJsonParser extracts the story object from the reply,
                                // and Gson maps it onto StoryEntity.
                                JSONObject storyInfoJson = EncryptedJsonParser.parseJsonObject(MyApplication.getInstance(), json);
                                activity.logDebugMessage("storyInfoReturn", storyInfoJson.toString());
                                activity.storyInfo = new GsonBuilder().serializeNulls().create().fromJson(storyInfoJson.toString(), StoryEntity.class);
                                if (activity.storyInfo != null)
                                {
                                    // Story state 0, 1 or 2 selects the radio child at the same
                                    // index. performClick runs before the listeners below are
                                    // attached, so the first load does not write the state back;
                                    // any other state leaves the group unchanged.
                                    switch (activity.storyInfo.getState())
                                    {
                                        case 0:
                                        {
                                            activity.storyTypeGroup.getChildAt(0).performClick();
                                            break;
                                        }
                                        case 1:
                                        {
                                            activity.storyTypeGroup.getChildAt(1).performClick();
                                            break;
                                        }
                                        case 2:
                                        {
                                            activity.storyTypeGroup.getChildAt(2).performClick();
                                            break;
                                        }
                                    }

                                    // Each radio child writes its index into storyInfo.state.
                                    // publishStory sends that value as the "state" parameter.
                                    activity.storyTypeGroup.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.storyInfo.setState(0);
                                        }
                                    });
                                    activity.storyTypeGroup.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.storyInfo.setState(1);
                                        }
                                    });
                                    activity.storyTypeGroup.getChildAt(2).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.storyInfo.setState(2);
                                        }
                                    });

                                    // Chapters are requested only after the info has been parsed,
                                    // so storyInfo is always set by the time setupChapterList
                                    // builds the cover card from it.
                                    activity.setWordCount(activity.storyInfo.getWordCount());
                                    activity.storyId = activity.storyInfo.getStoryId();
                                    activity.fetchStoryChapters();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // story chapters
                case Constants.GET_STORY_DETAIL:
                {
                    if (msg.arg2 == 1)
                    {
                        try {
                            JSONObject json = new JSONObject((String) msg.obj);
                            activity.logDebugMessage("storyDetail" , json.toString());
                            if (json.getInt("success") == 1)
                            {
                                // The list is rebuilt on every reply. When "data" is an empty
                                // string no chapters are added, and the list ends up holding just
                                // the cover and marker cards.
                                activity.storyItems = new ArrayList<>();
                                if (!json.getString("data").equals(""))
                                {
                                    JSONArray data = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), json);
                                    activity.logDebugMessage("storyContentReturn", data.toString());
                                    GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls();
                                    for (int i = 0; i < data.length(); i ++)
                                    {
                                        JSONObject jsonObj = new JSONObject(data.get(i).toString());
                                        // dtype 1 becomes an image chapter and dtype 2 a text
                                        // chapter; entries of any other dtype are skipped, so they
                                        // never show as cards.
                                        switch (jsonObj.getInt("dtype"))
                                        {
                                            case 1:
                                            {
                                                StoryItemImageType storyImage = gsonBuilder.create().fromJson(jsonObj.toString(), StoryItemImageType.class);
                                                activity.storyItems.add(storyImage);
                                                break;
                                            }
                                            case 2:
                                            {
                                                StoryItemTextType storyText = gsonBuilder.create().fromJson(jsonObj.toString(), StoryItemTextType.class);
                                                activity.storyItems.add(storyText);
                                                break;
                                            }
                                            default: {
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Builds the cards from the new list and closes the loading dialog
                                // that requestStoryInfo opened.
                                activity.setupChapterList();
                                activity.hideLoading(this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // chapter order saved
                case Constants.SEND_TO_ORDER_STORY_CHAPTER:
                {
                    if (msg.arg2 == 1)
                    {
                        try {
                            JSONObject json = new JSONObject((String) msg.obj);
                            if(json.getInt("success")==1){
                                activity.progressDialog.setMessage(activity.getResources().getString(R.string.general_saved_successfully));
                                activity.progressDialog.showSuccess();
                                activity.hideLoading(this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If the reply cannot be parsed, the dialog still ends in a failure
                            // state instead of staying in progress.
                            activity.progressDialog.showFailure();
                        }
                    }
                    else{
                        activity.progressDialog.setMessage(msg.obj.toString());
                        activity.progressDialog.showFailure();
                    }
                    break;
                }
                // chapter deleted or restored
                case Constants.SEND_TO_DELETE_CHAPTER:
                {
                    if (msg.arg2 == 1)
                    {
                        try {
                            JSONObject json = new JSONObject((String) msg.obj);
                            if(json.getInt("success")==1){
                                activity.progressDialog.setMessage(json.getString("message"));
                                activity.progressDialog.showSuccess();
                                activity.hideLoading(this);

                                // The reply value is itself a JSON string carrying delete_status
                                // and count_of_words. delete_status 1 marks the card as deleted;
                                // any other value marks it as restored.
                                SelectableItem item = ResponseParser.parseJsonString(json);
                                JSONObject responseJson = new JSONObject(item.getValue());
                                int deleteStatus = responseJson.getInt("delete_status");
                                int count = responseJson.getInt("count_of_words");
                                // The card at pendingDeleteIndex is updated in place instead of
                                // being removed, which is why onChapterDelete can later send the
                                // same request to restore it.
                                switch (activity.storyItems.get(activity.pendingDeleteIndex).getDefaultMode()) {
                                    case TYPE_TEXT:
                                    {
                                        StoryItemTextType storyText = ((StoryItemTextType) activity.storyItems.get(activity.pendingDeleteIndex));
                                        if (deleteStatus == 1)
                                            storyText.setDeleteStatus(1);
                                        else
                                            storyText.setDeleteStatus(0);
                                        break;
                                    }
                                    case TYPE_IMAGE:
                                    {
                                        StoryItemImageType storyImage = ((StoryItemImageType) activity.storyItems.get(activity.pendingDeleteIndex));
                                        if (deleteStatus == 1)
                                            storyImage.setDeleteStatus(1);
                                        else
                                            storyImage.setDeleteStatus(0);
                                        break;
                                    }
                                }
                                // Only the changed card is redrawn, and the word count shows the
                                // server's new total. The 1000 ms delay lets the success message
                                // show before edit mode is left.
                                activity.chapterAdapter.notifyItemChanged(activity.pendingDeleteIndex);
                                activity.setWordCount(count);
                                this.postDelayed(new Runnable() {
                                    public void run() {
                                        activity.restoreNextStepMenu();
                                    }
                                }, 1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        activity.logDebugMessage("deletefailed", "in");
                        activity.progressDialog.setMessage(msg.obj.toString());
                        activity.progressDialog.showFailure();
                    }
                    break;
                }
                // story published
                case Constants.SEND_TO_PUBLISH_STORY:
                {
                    if (msg.arg2 == 1)
                    {
                        try {
                            JSONObject json = new JSONObject((String) msg.obj);
                            // This break exits the switch on failure, so the success path below is
                            // skipped, but super.handleMessage still runs.
                            if (json.getInt("success") != 1) {
                                activity.progressDialog.setMessage(json.getString("message"));
                                activity.progressDialog.showFailure();
                                break;
                            }
                            activity.progressDialog.showSuccess();
                            activity.progressDialog.setMessage(json.getString("message"));
                            // The id is cleared and the screen closes only once the success dialog
                            // has been dismissed, so the message can be read first.
                            activity.hideLoadingWithListener(this, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    activity.myApplication.setWritingStoryId("");
                                    activity.finish();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        activity.progressDialog.setMessage(msg.obj.toString());
                        activity.progressDialog.showFailure();
                    }
                    break;
                }
            }

            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_story_preview_recycler_view);

        // A new story (isFromCreate) or a given storyId comes from the intent; otherwise the
        // application-wide writing-story id is resumed when one is held.
        if(getIntent().getBooleanExtra("isFromCreate", false) || getIntent().getIntExtra("storyId", 0) > 0 || StringUtils.isEmpty(MyApplication.getInstance().getWritingStoryId())){
            // This must run before initViews, because initNextStepViews reads pieId to choose the
            // next-step label.
            readStoryIdFromIntent();
        }
        logDebugMessage("preOnCreateStoryId", storyId+"");
        progressDialog.setCanceledOnTouchOutside(false);
        initViews();
        // initViews has already created both fade animations through initSlideAnimations; this
        // call replaces them with new instances that have the same 300 ms settings.
        initFadeAnimations();
        initSaveDraftDialog();
        initDeleteDialog();
    }

    /**
     * The slide animations run for 500 ms and the fades for 300 ms. fillAfter is false, so the
     * views keep no transform, and the visibility set after each start decides the final state.
     */
    private void initSlideAnimations() {
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.bottomview_in);
        slideInAnimation.setDuration(500); slideInAnimation.setFillAfter(false);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.bottomview_out);
        slideOutAnimation.setDuration(500); slideOutAnimation.setFillAfter(false);
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f); fadeInAnimation.setDuration(300); fadeInAnimation.setFillAfter(false);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f); fadeOutAnimation.setDuration(300); fadeOutAnimation.setFillAfter(false);
    }

    /**
     * Clearing menuVisible here is what lets onBackPressed close the panel first before it acts on
     * the screen itself.
     */
    private void hideNextStepMenu() {
        shadowView.setAnimation(fadeOutAnimation); fadeOutAnimation.start(); shadowView.setVisibility(View.GONE);
        nextStepLayout.setAnimation(slideOutAnimation); slideOutAnimation.start(); nextStepLayout.setVisibility(View.GONE);
        menuVisible = false;
    }

    private void showNextStepMenu() {
        shadowView.setAnimation(fadeInAnimation); fadeInAnimation.start(); shadowView.setVisibility(View.VISIBLE);
        nextStepLayout.setAnimation(slideInAnimation); slideInAnimation.start(); nextStepLayout.setVisibility(View.VISIBLE);
        menuVisible = true;
    }

    /**
     * This runs on every return to the screen, including returns from the editors opened below, so
     * the list is reloaded from the server each time. The held id must be a decimal integer
     * string, because Integer.parseInt throws otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!StringUtils.isEmpty(myApplication.getWritingStoryId())){
            storyId = Integer.parseInt(myApplication.getWritingStoryId());
            logDebugMessage("preOnResumeStoryId", storyId+"");
            if(storyId > 0) {
                titleText.setText(getResources().getString(R.string.text_preview_edit_story));
                titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rotateArrow.animate().rotation(180).start();
                        // The index popup opens with the first visible card highlighted.
                        showIndexPopup(layoutManager.findFirstVisibleItemPosition());
                    }
                });
                loadChapters();
            }
            else
            {
                // For a held id of 0 or less, the id is parsed again and the info request is sent
                // all the same.
                storyId = Integer.parseInt(myApplication.getWritingStoryId());
                loadStoryInfo();
            }
        }
        else {
            titleText.setText(getResources().getString(R.string.text_preview_write_new_story));
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotateArrow.animate().rotation(180).start();
                    showIndexPopup(layoutManager.findFirstVisibleItemPosition());
                }
            });
            // setupEmptyList must run first, because addEmptyChapters writes into the list and
            // notifies the adapter that it creates.
            setupEmptyList(); addEmptyChapters();
        }
    }

    /**
     * While in edit mode the back key does nothing. An open panel is closed first. Otherwise an
     * unpublished story that has a server id asks about saving the draft, and every other case
     * clears the held id and leaves.
     */
    @Override
    public void onBackPressed() {
        if (!editMode)
        {
            if (menuVisible) {
                hideNextStepMenu();
            } else {
                if (storyInfo != null && storyInfo.getPublish() == 0) {
                    if (storyId > 0) {
                        saveDraftDialog.show();
                    } else {
                        myApplication.setWritingStoryId("");
                        // Removing all callbacks and messages drops pending replies and delayed
                        // scroll or refresh runnables, so they do not run after leaving.
                        super.onBackPressed(); handler.removeCallbacksAndMessages(null);
                    }
                } else {
                    myApplication.setWritingStoryId("");
                    handler.removeCallbacksAndMessages(null); super.onBackPressed();
                }
            }
        }
    }

    /**
     * Missing extras read as 0. A positive id is stored as a string in MyApplication for onResume
     * to resume, and any other value clears the held id.
     */
    private void readStoryIdFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            storyId = intent.getIntExtra("storyId", 0);
            logDebugMessage("storyIdIntent", storyId+"");
            pieId = intent.getIntExtra("pieId", 0);
            if (storyId > 0)
                myApplication.setWritingStoryId(storyId + "");
            else
                myApplication.setWritingStoryId("");
        }
    }

    private void initFadeAnimations() {
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f); fadeInAnimation.setDuration(300); fadeInAnimation.setFillAfter(false);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f); fadeOutAnimation.setDuration(300); fadeOutAnimation.setFillAfter(false);
    }

    /**
     * stackFromEnd anchors the cards to the bottom of the list, which fits the scroll to the last
     * card in setupChapterList.
     */
    private void initViews() {
        wordCountText = (TextView) findViewById(R.id.storyWordCount);
        shadowView = findViewById(R.id.shadowNextStepMenu); shadowView.setOnClickListener(this);
        initSlideAnimations();
        initNextStepViews();
        titleText = (TextView) findViewById(R.id.tvPreviewTitleBar);
        publishButton = (TextView) findViewById(R.id.publishBtn); publishButton.setOnClickListener(this);
        previewButton = (TextView) findViewById(R.id.previewBtn); previewButton.setOnClickListener(this);
        actionBarBack = (RelativeLayout) findViewById(R.id.write_story_preview_action_bar_back); actionBarBack.setOnClickListener(this);
        rotateArrow = (ImageView) findViewById(R.id.rotateToShowOrHide);
        cardRecyclerView = (RecyclerView) findViewById(R.id.previewViewCardList);
        layoutManager = new LinearLayoutManager(this); layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setStackFromEnd(true); cardRecyclerView.setLayoutManager(layoutManager);
    }

    private void initNextStepViews() {
        nextStepText = (TextView) findViewById(R.id.tvNextStepMenu);
        // When a pieId is present the next-step label becomes publish, but restoreNextStepMenu
        // later resets it to the plain next-step text.
        if(pieId > 0)
            nextStepText.setText(getResources().getString(R.string.general_publish));
        nextStepText.setOnClickListener(this);
        nextStepLayout = (RelativeLayout) findViewById(R.id.nextStepMenu);
        storyTypeGroup = (RadioGroup) findViewById(R.id.radioGroupStoryType);
    }

    /**
     * The button actions are defined in saveDraftListener further down.
     */
    private void initSaveDraftDialog() {
        saveDraftDialog = new TwoButtonDialog(this, R.style.MyDialogStyle, saveDraftListener);
        saveDraftDialog.setTexts(getResources().getString(R.string.text_preview_save_draft), getResources().getString(R.string.text_preview_confirm_save_draft),
                getResources().getString(R.string.text_preview_save_draft), getResources().getString(R.string.text_preview_publish_story));
    }

    private void initDeleteDialog() {
        deleteChapterDialog = new TwoButtonDialog(this, R.style.MyDialogStyle, deleteListener);
        deleteChapterDialog.setTexts(getResources().getString(R.string.text_preview_delete_chapter), getResources().getString(R.string.general_deleted_chapter_can_be_undo_later),
                getResources().getString(R.string.general_cancel), getResources().getString(R.string.general_delete));
        // The two colours are passed as hex strings, one for each of the dialog's buttons.
        deleteChapterDialog.setTextColors("#333333", "#ED484C");
    }

    /**
     * For a story without a server id, only the two fixed cards are shown: the cover first and the
     * marker last.
     */
    private void addEmptyChapters() {
        StoryItemPlainType cover = new StoryItemPlainType();
        StoryMarker marker = new StoryMarker();
        storyItems.add(cover); storyItems.add(marker);
        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * With a positive id the cards come from the two-step server load; otherwise only the empty
     * cards are added, which requires the list and adapter from setupEmptyList to exist already.
     */
    private void loadChapters() {
        if (storyId > 0) {
            refetchStoryInfo();
        } else {
            addEmptyChapters();
        }
    }

    private void refetchStoryInfo() {
        requestStoryInfo();
    }

    private void loadStoryInfo() {
        requestStoryInfo();
    }

    /**
     * Set when an editor is opened, so that the reload in onResume returns to the same card; 0
     * means scroll to the end. The adapter's ActionListener resets it to 0.
     */
    private int scrollPosition = 0;
    private void setupChapterList() {
        // cover card first, marker card last
        storyItems.add(0, createCoverItem());
        storyItems.add(new StoryMarker());

        // A new adapter is created on every load and gets this activity as both callback targets.
        chapterAdapter = new PreviewListAdapter<>(this, storyItems, this, this);
        chapterAdapter.setActionListener(listener);

        chapterAdapter.setStoryId(storyId);
        cardRecyclerView.setAdapter(chapterAdapter);
        chapterAdapter.notifyDataSetChanged();

        // With no saved position, the list first jumps near the end and then scrolls smoothly to
        // the last card after 200 ms. For example, 10 items jump to 6 and then scroll to 9, while
        // 4 items jump straight to 3.
        if (scrollPosition > 0)
            layoutManager.scrollToPosition(scrollPosition);
        else
        {
            if (storyItems.size() > 5)
                layoutManager.scrollToPosition(storyItems.size() - 4);
            else
                layoutManager.scrollToPosition(storyItems.size() - 1);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    cardRecyclerView.smoothScrollToPosition(storyItems.size() - 1);
                }
            };
            handler.postDelayed(runnable, 200);
        }
        // The guide overlay appears only while the stored flag is "1" and at least one chapter
        // exists (more than the two fixed cards). Tapping it stores "0", so it is not shown again.
        if (MyApplication.getInstance().getWritePreviewIndicator().equals("1") && storyItems.size() > 2) {
            final ImageView writeStoryInstruction = (ImageView) findViewById(R.id.writeStoryInstruction);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("drawable://" + R.drawable.guide_write_story, writeStoryInstruction);
            writeStoryInstruction.setAnimation(fadeInAnimation); fadeInAnimation.start();
            writeStoryInstruction.setVisibility(View.VISIBLE);
            writeStoryInstruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    writeStoryInstruction.setAnimation(fadeOutAnimation); fadeOutAnimation.start();
                    writeStoryInstruction.setVisibility(View.GONE); cardRecyclerView.requestFocus();
                    MyApplication.getInstance().setWritePreviewIndicator("0");
                }
            });
        }
    }

    /**
     * Gives a new story an empty list and an adapter to hold its cover and marker cards.
     */
    private void setupEmptyList() {
        storyItems = new ArrayList<>();

        chapterAdapter = new PreviewListAdapter<>(this, storyItems, this, this);
        cardRecyclerView.setAdapter(chapterAdapter);
    }

    /**
     * Reads from storyInfo, so this must only be called after the info reply has set it, as
     * setupChapterList is.
     */
    private StoryItemPlainType createCoverItem() {
        StoryItemPlainType cover = new StoryItemPlainType();
        cover.setCoverUri(storyInfo.getCoverUrl()); cover.setChannelNo(storyInfo.getChannel()); cover.setTitle(storyInfo.getTitle());
        return cover;
    }

    /**
     * Sends the current cover values and ids to the cover editor. The position is saved so that
     * the list returns to this card when onResume reloads it.
     */
    public void openCoverEditor(StoryItemPlainType coverItem, int position) {
        Intent intent = new Intent(this, WriteStoryCover.class);
        scrollPosition = position;
        intent.putExtra("storyId", storyId);
        intent.putExtra("pieId", pieId);
        intent.putExtra("coverStoryTitle", coverItem.getTitle());
        intent.putExtra("coverStoryCoverUri", coverItem.getCoverUri());
        intent.putExtra("coverStoryChannelNo", coverItem.getChannelNo());
        if(storyInfo!=null){
            intent.putExtra("channelStoryActivityId", storyInfo.getActivity());
        }
        startActivity(intent);
    }

    /**
     * The item at position must be a text chapter, because it is cast and sent whole as story_text
     * along with its id and content.
     */
    public void openTextEditor(String content, int position, int detailId) {
        Intent intent = new Intent(this, WriteStoryTextContent.class);
        intent.putExtra("storyId", storyId);
        intent.putExtra("editOrCreateTextContent", 1);
        intent.putExtra("textContentToModify", content);
        intent.putExtra("chapterId", detailId);
        intent.putExtra("story_text", (StoryItemTextType) storyItems.get(position));
        scrollPosition = position;
        startActivity(intent);
    }

    /**
     * The item at position must be an image chapter, because it is cast and sent as story_image
     * together with its current image URI and caption.
     */
    public void openImageEditor(String img, String content, int position, int detailId) {
        Intent intent = new Intent(this, WriteStoryImageContent.class);
        intent.putExtra("storyId", storyId); intent.putExtra("chapterId", detailId);
        intent.putExtra("editOrCreateTextContent", 1); intent.putExtra("uriOfImgThatExist", img);
        scrollPosition = position;
        intent.putExtra("story_image", (StoryItemImageType) storyItems.get(position));
        intent.putExtra("textContentToModify", content); startActivity(intent);
    }

    /**
     * The card's mode decides which editor opens; the marker card and any other mode do nothing.
     */
    @Override
    public void onChapterLongClick(View view, int position) {
        ModeHolder item = storyItems.get(position);
        scrollPosition = position;
        switch (item.getDefaultMode())
        {
            case TYPE_COVER:
                openCoverEditor((StoryItemPlainType) item, position);
                break;
            case TYPE_TEXT:
            {
                StoryItemTextType textChapter = (StoryItemTextType) item;
                int chapterId = textChapter.getChapterId();
                openTextEditor(textChapter.getContent(), position, chapterId);
                break;
            }
            case TYPE_IMAGE:
            {
                StoryItemImageType imageChapter = (StoryItemImageType) item;
                int imageChapterId = imageChapter.getChapterId();
                openImageEditor(imageChapter.getImageUri(), imageChapter.getContent(),position, imageChapterId);
                break;
            }
        }
    }

    /**
     * Moves a card one place up. The adapter is changed through moveUp, storyItems is swapped to
     * match, and a full refresh follows 500 ms later.
     */
    @Override
    public void onChapterSelected(int position) {
        if (canMoveUp(position)) {
            chapterAdapter.moveUp(position);
            Collections.swap(storyItems, position, position - 1);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    chapterAdapter.notifyDataSetChanged();
                }
            };
            handler.postDelayed(runnable, 500);
        }
        else
            Toast.makeText(this, getResources().getString(R.string.text_preview_cannot_move_up_anymore), Toast.LENGTH_SHORT).show();
    }

    /**
     * Index 0 is the cover, so only cards from index 2 up can move; the first chapter at index 1
     * cannot move above the cover.
     */
    public boolean canMoveUp(int position) {
        if (position >= 2) return true;
        else return false;
    }

    /**
     * Moves a card one place down, updating the adapter and storyItems in the same way as a move
     * up.
     */
    @Override
    public void onChapterEdit(int position) {
        if (canMoveDown(position)) {
            chapterAdapter.moveDown(position);
            Collections.swap(storyItems, position, position + 1);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    chapterAdapter.notifyDataSetChanged();
                }
            };
            handler.postDelayed(runnable, 500);
        }
        else
            Toast.makeText(this, getResources().getString(R.string.text_preview_cannot_move_down_anymore), Toast.LENGTH_SHORT).show();
    }

    /**
     * The marker sits at size - 1, so a card can move down only while it is below size - 2. With 6
     * items, index 3 can move to 4, but index 4 stays where it is.
     */
    public boolean canMoveDown(int position) {
        if (position < storyItems.size() - 2) return true;
        else return false;
    }

    /**
     * The index is kept for deleteChapter and for the reply. A chapter already marked deleted
     * (status 1) is restored at once with the same request, and any other chapter asks for
     * confirmation first. The cover and marker cards match neither branch.
     */
    @Override
    public void onChapterDelete(int position) {
        this.pendingDeleteIndex = position;
        if (storyItems.get(position) instanceof StoryItemTextType) {
            if(((StoryItemTextType) storyItems.get(position)).getDeleteStatus() == 1) {
                progressDialog.setMessage(getResources().getString(R.string.text_restoring_chapter));
                deleteChapter();
                showLoading();
            }
            else {
                deleteChapterDialog.show();
            }
        }

        if (storyItems.get(position) instanceof StoryItemImageType) {
            if(((StoryItemImageType) storyItems.get(position)).getDeleteStatus() == 1) {
                progressDialog.setMessage(getResources().getString(R.string.text_restoring_chapter));
                deleteChapter();
                showLoading();
            }
            else {
                deleteChapterDialog.show();
            }
        }
    }

    /**
     * Switches the whole list into edit mode and flags the tapped chapter with editState 1 so that
     * its card is drawn as being edited.
     */
    @Override
    public void onItemClick2(View view, int position) {
        enterEditMode();
        ModeHolder item = storyItems.get(position);
        switch (item.getDefaultMode())
        {
            case TYPE_TEXT:
                StoryItemTextType textItem = (StoryItemTextType) item;
                textItem.setEditState(1);
                break;
            case TYPE_IMAGE:
                StoryItemImageType imageItem = (StoryItemImageType) item;
                imageItem.setEditState(1);
                break;
        }
        chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.write_story_preview_action_bar_back:
                // Leaving with chapters in an unpublished story that has an id asks about saving
                // the draft first; otherwise the held id is cleared and the screen closes.
                if (storyId > 0 && storyItems.size() > 2 && storyInfo.getPublish() != 1)
                    saveDraftDialog.show();
                else {
                    myApplication.setWritingStoryId("");
                    super.onBackPressed();
                }
                break;
            // In edit mode this text reads "save" and stores the new chapter order. Otherwise a
            // present pieId leads straight to the publish confirmation, and without one the
            // next-step panel opens.
            case R.id.tvNextStepMenu:
                if (!editMode)
                {
                    if (pieId > 0)
                    {
                        if (storyInfo != null)
                            showPublishConfirm();
                        else
                            Toast.makeText(this, getResources().getString(R.string.text_preview_come_and_write_a_story), Toast.LENGTH_SHORT).show();
                    }
                    else
                        showNextStepMenu();
                }
                else
                    saveChapterOrder();
                break;
            case R.id.shadowNextStepMenu:
                hideNextStepMenu();
                break;
            case R.id.previewBtn: {
                hideNextStepMenu();
                Intent preview = new Intent(this, ReadStoryRecyclerViewStyle.class);
                // The reader screen receives the story id as a string, together with flags for
                // preview without comments.
                preview.putExtra("storyId", storyId + "");
                preview.putExtra("noCommentMode", true);
                preview.putExtra("previewMode", true);
                startActivity(preview);
                break;
            }
            case R.id.publishBtn:
                // Publishing needs a server id and at least one chapter besides the two fixed
                // cards. With a pieId it goes through the confirmation dialog; otherwise it
                // publishes directly.
                if (storyId > 0) {
                    if (storyItems.size() > 2)
                    {
                        if (pieId > 0)
                        {
                            if (storyInfo != null)
                                showPublishConfirm();
                            else
                                Toast.makeText(this, getResources().getString(R.string.text_preview_come_and_write_a_story), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            hideNextStepMenu();
                            publishStory();
                        }
                    }
                    else
                        Toast.makeText(this, getResources().getString(R.string.text_preview_cannot_publish_without_chapter), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, getResources().getString(R.string.text_preview_come_and_write_a_story), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * A new dialog is built on every call; choosing cancel simply closes it and changes nothing.
     */
    private void showPublishConfirm() {
        TwoButtonDialog publishConfirmDialog = new TwoButtonDialog(this, R.style.MyDialogStyle, new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                publishStory();
            }
            @Override
            public void onNegativeClick() {

            }
        });
        publishConfirmDialog.setTexts(getResources().getString(R.string.text_sure_to_publish), getResources().getString(R.string.pie_publish_attention_text),
                getResources().getString(R.string.general_cancel_to_edit), getResources().getString(R.string.general_sure_to_publish));
        publishConfirmDialog.show();
    }

    /**
     * The reply arrives in PreviewHandler under SEND_FOR_STORY_INFO. The loading dialog shown here
     * stays open through the chapter request and is closed only by the chapter reply.
     */
    private void requestStoryInfo()
    {
        ApiRequest apiRequest = new ApiRequest(this, handler, Constants.SEND_FOR_STORY_INFO, 1);
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "getstoryinfo"));
        params.add(new BasicNameValuePair("storyid", storyId + ""));
        // The parameters are passed through buildSignedParams before the request is executed.
        apiRequest.buildSignedParams(params);
        RequestExecutor.getInstance().execute(this, apiRequest);
        progressDialog.setMessage(getResources().getString(R.string.text_preview_sync_story_content));
        progressDialog.setCanceledOnTouchOutside(false);
        showLoading();
    }

    /**
     * isdraft 1 and start 0 ask for the draft chapters from the start. This request opens no
     * dialog of its own and relies on the one from requestStoryInfo.
     */
    private void fetchStoryChapters()
    {
        ApiRequest apiRequest = new ApiRequest(this, handler, Constants.GET_STORY_DETAIL, 1);
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "getstorydetails"));
        params.add(new BasicNameValuePair("storyid", storyId + ""));
        params.add(new BasicNameValuePair("isdraft", "1"));
        params.add(new BasicNameValuePair("start", "0"));
        apiRequest.buildSignedParams(params);
        RequestExecutor.getInstance().execute(this, apiRequest);
    }

    /**
     * Leaves edit mode. The adapter's read-only flag follows editMode, so it becomes false, the
     * back button returns, and the next-step text is restored.
     */
    private void restoreNextStepMenu()
    {
        actionBarBack.setVisibility(View.VISIBLE);
        nextStepText.setText(getResources().getString(R.string.general_next_step));
        editMode = false;
        chapterAdapter.setReadOnly(editMode);
        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the back button and turns the next-step text into save, so the only way out is to save
     * the order.
     */
    private void enterEditMode()
    {
        actionBarBack.setVisibility(View.GONE);
        nextStepText.setText(getResources().getString(R.string.general_save));
        editMode = true;
        chapterAdapter.setReadOnly(editMode);
        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * Edit mode ends before the request is sent, so the cards leave edit mode at once, and the
     * reply only reports the result.
     */
    private void saveChapterOrder()
    {
        progressDialog.setMessage(getResources().getString(R.string.general_saving));
        showLoading(); restoreNextStepMenu();
        ApiRequest apiRequest = new ApiRequest(this, handler, Constants.SEND_TO_ORDER_STORY_CHAPTER, 1);
        String dtids = "";
        // chapters sit between the cover card and the last two cards
        for (int i=1; i < storyItems.size()-2; i++)
        {
            ModeHolder item = storyItems.get(i);
            switch (item.getDefaultMode())
            {
                case TYPE_TEXT:
                    StoryItemTextType textChapter = (StoryItemTextType) item;
                    dtids = dtids + textChapter.getChapterId() + ",";
                    // Each chapter's editState is reset to 0 so that no card still shows as being
                    // edited once the list refreshes.
                    textChapter.setEditState(0);
                    break;
                case TYPE_IMAGE:
                    StoryItemImageType imageChapter = (StoryItemImageType) item;
                    dtids = dtids + imageChapter.getChapterId() + ",";
                    imageChapter.setEditState(0);
                    break;
            }
        }
        ModeHolder item = storyItems.get(storyItems.size() - 2);
        switch (item.getDefaultMode())
        {
            case TYPE_TEXT:
                StoryItemTextType textChapter = (StoryItemTextType) item;
                dtids = dtids + textChapter.getChapterId();
                textChapter.setEditState(0);
                break;
            case TYPE_IMAGE:
                StoryItemImageType imageChapter = (StoryItemImageType) item;
                dtids = dtids + imageChapter.getChapterId();
                imageChapter.setEditState(0);
                break;
        }
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "updatestorydetailsorder"));
        params.add(new BasicNameValuePair("orderids", dtids));
        apiRequest.buildSignedParams(params);
        RequestExecutor.getInstance().execute(this, apiRequest);
    }

    /**
     * chapterId stays 0 if the pending item is neither a text nor an image chapter. The same
     * request serves both delete and restore, and the reply reports which one happened.
     */
    private void deleteChapter()
    {
        int chapterId = 0;
        ModeHolder item = storyItems.get(pendingDeleteIndex);
        switch (item.getDefaultMode())
        {
            case TYPE_TEXT:
                StoryItemTextType textItem = (StoryItemTextType) item;
                chapterId = textItem.getChapterId();
                break;
            case TYPE_IMAGE:
                StoryItemImageType imageItem = (StoryItemImageType) item;
                chapterId = imageItem.getChapterId();
                break;
            default: break;
        }

        ApiRequest apiRequest = new ApiRequest(this, handler, Constants.SEND_TO_DELETE_CHAPTER, 1);
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "deletestorydetailsv3"));
        params.add(new BasicNameValuePair("storydetailsids", chapterId + ""));
        apiRequest.buildSignedParams(params); RequestExecutor.getInstance().execute(this, apiRequest);
    }

    /**
     * Reads the chosen state from storyInfo, so the story info must have been loaded. The reply's
     * success path clears the held id and closes the screen.
     */
    private void publishStory()
    {
        ApiRequest apiRequest = new ApiRequest(this, handler, Constants.SEND_TO_PUBLISH_STORY, 1);
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "publishstoryv3"));
        params.add(new BasicNameValuePair("storyid", storyId + ""));
        params.add(new BasicNameValuePair("pieid", pieId + ""));
        params.add(new BasicNameValuePair("state", storyInfo.getState() + ""));
        apiRequest.buildSignedParams(params);
        RequestExecutor.getInstance().execute(this, apiRequest);
        progressDialog.setMessage(getResources().getString(R.string.text_preview_publishing));
        showLoading();
    }

    /**
     * Shown when leaving a draft. The positive choice leads toward publishing: the confirmation
     * dialog with a pieId, or the next-step panel without one.
     */
    DialogActionListener saveDraftListener = new DialogActionListener() {
        @Override
        public void onPositiveClick() {
            if (pieId > 0)
                showPublishConfirm();
            else
                showNextStepMenu();
        }

        @Override
        public void onNegativeClick() {
            // Calling super.onBackPressed through the outer class skips this activity's own
            // override, so the draft dialog is not shown again.
            myApplication.setWritingStoryId(""); WriteStoryPreviewRecyclerView.super.onBackPressed();
        }
    };

    /**
     * The positive choice publishes the story, and the negative choice opens the same read-only
     * preview as the preview button.
     */
    DialogActionListener menuListener = new DialogActionListener() {
        @Override
        public void onPositiveClick() {
            publishStory();
        }
        @Override
        public void onNegativeClick() {
            Intent preview = new Intent(WriteStoryPreviewRecyclerView.this, ReadStoryRecyclerViewStyle.class);
            preview.putExtra("storyId", storyId + "");
            preview.putExtra("noCommentMode", true);
            preview.putExtra("previewMode", true);
            startActivity(preview);
        }
    };

    /**
     * The positive choice sends the delete for pendingDeleteIndex; cancelling resets that index to
     * -1.
     */
    DialogActionListener deleteListener = new DialogActionListener() {
        @Override
        public void onPositiveClick() {
            progressDialog.setMessage(getResources().getString(R.string.text_preview_deleting_the_chapter));
            deleteChapter(); showLoading();
        }

        @Override
        public void onNegativeClick() {
            pendingDeleteIndex = -1;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_write_story_preview_recycler_view, menu); return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter calls this to clear the saved card, so the next setupChapterList scrolls to the
     * end instead.
     */
    ActionListener listener = new ActionListener() {
        @Override
        public void onAction() {
            scrollPosition = 0;
        }
    };

    /**
     * Remembers which item was marked with mode 1 the last time the popup opened, so the mark can
     * be cleared before a new one is set.
     */
    private int popupSelectedIndex = 0;

    /**
     * Marks the card at the given position with mode 1 and lists storyItems in a
     * StoryIndexAdapter, so each list row index is also a card index. The PopupWindow is created
     * once and reused, with new content set on each opening.
     */
    private void showIndexPopup(int position)
    {
        final View contentView = View.inflate(this, R.layout.popup_story_index, null);
        storyItems.get(popupSelectedIndex).setMode(0);
        storyItems.get(position).setMode(1);
        final ListView indexReadStoryListView = (ListView) contentView.findViewById(R.id.indexReadStoryListView);
        indexReadStoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // nearby cards scroll smoothly, distant ones jump
                if (Math.abs(position - layoutManager.findFirstVisibleItemPosition()) <= 2)
                    cardRecyclerView.smoothScrollToPosition(position);
                else
                    layoutManager.scrollToPosition(position);
                dismissIndexPopup(indexReadStoryListView);
            }
        });
        StoryIndexAdapter readStoryAdapter = new StoryIndexAdapter(this); readStoryAdapter.setItems(storyItems);
        indexReadStoryListView.setAdapter(readStoryAdapter); readStoryAdapter.notifyDataSetChanged(); indexReadStoryListView.setSelection(position); popupSelectedIndex = position;
        if (indexPopup == null) {
            indexPopup = new PopupWindow(this); indexPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); indexPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Gives the popup a background so that touches outside it can dismiss it.
            indexPopup.setBackgroundDrawable(new BitmapDrawable());
            indexPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismissal, whether from a row tap or an outside touch, turns the title
                    // arrow back to its resting angle.
                    rotateArrow.animate().rotation(0).start();
                }
            });
            indexPopup.setFocusable(true);
            indexPopup.setOutsideTouchable(true);
        }
        // This title view is used only as the anchor for showing the full-screen popup at the
        // bottom.
        RelativeLayout popupLayout = (RelativeLayout) findViewById(R.id.write_story_preview_action_bar_title);
        contentView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        indexReadStoryListView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_top_in));
        indexPopup.setContentView(contentView); indexPopup.showAtLocation(popupLayout, Gravity.BOTTOM, 0, 0); indexPopup.update();
    }

    /**
     * The list plays its exit animation, and the popup is dismissed only when the animation ends,
     * so the exit is visible before the popup closes.
     */
    private void dismissIndexPopup(final View view) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE); indexPopup.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }); view.startAnimation(animation);
    }

    /**
     * Shows the count through a formatted string resource; it is called with the story's word
     * count and with the count returned after a delete or restore.
     */
    void setWordCount(int count) {
        wordCountText.setText(getResources().getString(R.string.text_story_words_count, count));
    }
}
