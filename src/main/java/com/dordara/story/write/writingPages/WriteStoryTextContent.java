/*
 * Hosts the editor for one text chapter of a story. It loads any existing text from the launching
 * intent, offers toolbar buttons that splice full-width punctuation at the cursor, and uploads the
 * text as an API request whose reply is handled on a Handler. Manual saves, from the save button
 * or the exit dialog, record the sent text as savedContent, and onBackPressed compares that with
 * the current text to decide between finishing and asking. The first non-empty edit starts a
 * repeating upload on a static scheduler, which the finishing paths and onDestroy shut down. A
 * successful reply stores the returned chapter id so later requests name that chapter.
 */
package com.dordara.story.write.writingPages;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;

import com.dordara.R;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.database.StoryLocalDao;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;
import com.dordara.util.EncryptedJsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so a single onClick dispatches the back bar, the save button
 * and every toolbar button by view id.
 */
public class WriteStoryTextContent extends BaseActivity implements View.OnClickListener {

    private RelativeLayout actionBarBack;
    private TextView saveTextButton;
    private TwoButtonDialog exitDialog;

    private StoryItemTextType storyTextItem;

    // edit_mode>0 with initial text: modify the text item
    private int editMode = -1;

    // 当前修改的内容item在故事中的位置
    private int contentItemIndex = -1;

    // 内容编辑框
    private EditText contentEditText;
    // 记录字数的textView
    private TextView wordCountView;

    // 初始文本
    private String initialContent = "";

    // 用于记录最新编辑的文本数据
    private String lastContent = "";

    // 保存过后的文本
    private String savedContent = "";

    // 按钮：二字符空格
    private ImageButton twoBlankButton;
    // 按钮：括号
    private ImageButton parenthesesButton;
    /**
     * Parity of the press count picks the character: an even count inserts the opening （, an odd
     * count the closing ）. Only the button changes it, so brackets typed by hand do not affect
     * which one comes next.
     */
    private int parenthesesCount = 0;
    // 按钮：书名号
    private ImageButton shumingButton;
    private int shumingCount = 0;
    // 按钮：引号
    private ImageButton quoteButton;
    private int quoteCount = 0;
    // 按钮：冒号
    private ImageButton colonButton;
    // 按钮：逗号
    private ImageButton commaButton;
    // 按钮：删除键
    private ImageButton deleteBackButton;
    private ImageButton extraButton;

    // 工具条主容器
    private LinearLayout toolBarZone;

    // 根view
    private View rootView;

    private StoryLocalDao storyLocalDao;

    // 是否是已存在的章节
    private boolean isExistingChapter = false;

    // 章节的id，在储存添加新章节结果的时候返回
    private int chapterId = 0;

    // 储存文章的id
    private int storyId = 0;

    // 保存成功后是否返回
    private boolean backOrSave = false;
    // The Handler that gets information back from the other threads and
    // updates the UI
    private final SaveResultHandler myHandler = new SaveResultHandler(this);

    /**
     * Holds the activity only through a WeakReference, so a reply that arrives after the activity
     * is gone is dropped instead of touching the screen.
     */
    private static class SaveResultHandler extends Handler {
        private final WeakReference<WriteStoryTextContent> activityRef;

        public SaveResultHandler(WriteStoryTextContent activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final WriteStoryTextContent activity = activityRef.get();
            // Replies are also skipped while finishing, so a late reply cannot reopen dialogs or
            // call onBackPressed on a closing activity.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            JSONObject m;
            switch (msg.what) {
                case Constants.SEND_TO_UPDATE_TEXT_CHAPTER:
                    // An arg2 of 1 is treated as obj holding the raw reply text to parse; any
                    // other value is treated as a message whose text is shown before the dialog
                    // closes.
                    if (msg.arg2 == 1) {
                        try {
                            m = new JSONObject((String) msg.obj);
                            // A reply whose success flag is not 1 only closes the loading dialog.
                            if (m.getInt("success") == 1) {
                                // The reply is passed through EncryptedJsonParser before its
                                // fields are read, and storydetailsid is taken from the parsed
                                // object, not the raw one.
                                m = EncryptedJsonParser.parseJsonObject(MyApplication.getInstance(), m);
                                activity.logDebugMessage("writeChapterJsonReturn", m.toString());
                                activity.progressDialog.showMessage(activity.getResources().getString(R.string.general_saved_successfully));
                                // Storing the id makes saveContent add storydetailsid to later
                                // requests, and isExistingChapter sends later presses through
                                // updateChapter.
                                activity.chapterId = m.getInt("storydetailsid");
                                activity.isExistingChapter = true;
                                // backOrSave is checked only after the dialog is dismissed, so the
                                // saved message is shown first. The onBackPressed call then
                                // finishes because savedContent equals the editor text, unless the
                                // user typed during the upload.
                                activity.hideLoadingWithListener(this, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        if (activity.backOrSave) {
                                            activity.onBackPressed();
                                        }
                                    }
                                });
                            } else {
                                activity.progressDialog.hide();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                      activity.progressDialog.showMessage(msg.obj.toString());
                      activity.progressDialog.hide();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Runs on a scheduler thread and sends the editor's current text through saveContent. Unlike
     * the save button it does not call showLoading or update savedContent, so after an autosave a
     * back press still compares against the last manual save.
     */
    public class AutoSaveTask implements Runnable{
        @Override
        public void run() {
            MyApplication.getInstance().logError("autosave", "start");
            saveContent(contentEditText.getText().toString());
        }
    }

    /**
     * Static, so one scheduler field is shared by every instance of this activity;
     * afterTextChanged replaces it and the exit paths shut it down.
     */
    public static ScheduledExecutorService autoSaveExecutor;
    /**
     * Set when the first non-empty edit schedules the autosave. Nothing here clears it, so each
     * activity instance schedules at most once.
     */
    private boolean isAutoSaveExecutorRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_story_text_content);

        // Touching outside cannot dismiss the loading dialog, so the reply handling is what closes
        // it.
        progressDialog.setCanceledOnTouchOutside(false);

        storyTextItem = getIntent().getParcelableExtra("story_text");
        contentItemIndex = getIntent().getIntExtra("contentItemIndexOfStory", -1);
        editMode = getIntent().getIntExtra("editOrCreateTextContent", -1);
        storyId = getIntent().getIntExtra("storyId", 0);
        chapterId = getIntent().getIntExtra("chapterId", 0);
        storyWords = getIntent().getIntExtra("storyWords", 0);
        // getStringExtra gives null when the extra is absent; initViews replaces these three
        // values with empty strings unless it loads the text.
        initialContent = getIntent().getStringExtra("textContentToModify");
        lastContent = initialContent;
        savedContent = initialContent;

        initViews();
    }

    public void initViews() {

        storyLocalDao = new StoryLocalDao(this);
        contentEditText = (EditText) findViewById(R.id.editTextNewTextContent);
        wordCountView = (TextView) findViewById(R.id.chapterWordCount);
        // Only an edit mode above zero with non-empty text counts as an existing chapter;
        // otherwise the editor starts empty even if text was passed in.
        if (editMode > 0 && !StringUtils.isEmpty(initialContent)) {
            isExistingChapter = true;
            // The text is set before the TextWatcher is added below, so loading it neither starts
            // the autosave nor runs afterTextChanged.
            contentEditText.setText(initialContent);
            contentEditText.setSelection(initialContent.length());
        }else{
            initialContent = "";
            lastContent = "";
            savedContent = "";
        }
        // Counts characters after removing ASCII spaces only, so full-width spaces and line breaks
        // still count; for example "ab c" gives 3.
        wordCount = contentEditText.getText().toString().replace(" ", "").length();
        wordCountView.setText(getResources().getString(R.string.text_chapter_words_count, wordCount));
        contentEditText.addTextChangedListener(textWatcher);

        actionBarBack = (RelativeLayout) findViewById(R.id.write_story_text_action_bar_back);
        actionBarBack.setOnClickListener(this);

        saveTextButton = (TextView) findViewById(R.id.saveTextBtn);
        saveTextButton.setOnClickListener(this);

        exitDialog = new TwoButtonDialog(WriteStoryTextContent.this, R.style.MyDialogStyle, dialogListener);
        exitDialog.setTexts(getResources().getString(R.string.general_save_chapter), getResources().getString(R.string.general_chapter_modified_confirm),
                getResources().getString(R.string.general_abort_modifying), getResources().getString(R.string.general_save_content));

        toolBarZone = (LinearLayout) findViewById(R.id.toolBarZone);
        rootView = findViewById(R.id.activityRoot);
        // When the height gap is large but the editor is not the active input, the toolbar's
        // visibility is left as it was.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootView.getRootView().getHeight() - rootView.getHeight() > 100) { // if more than 100 pixels, its probably a keyboard...
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive(contentEditText)){
                        toolBarZone.setVisibility(View.VISIBLE);
                    }
                }else{
                    toolBarZone.setVisibility(View.GONE);
                }
            }
        });

        twoBlankButton = (ImageButton) findViewById(R.id.two_blank);
        twoBlankButton.setOnClickListener(this);
        parenthesesButton = (ImageButton) findViewById(R.id.parentheses);
        parenthesesButton.setOnClickListener(this);
        shumingButton = (ImageButton) findViewById(R.id.shuming);
        shumingButton.setOnClickListener(this);
        quoteButton = (ImageButton) findViewById(R.id.quote);
        quoteButton.setOnClickListener(this);
        colonButton = (ImageButton) findViewById(R.id.colon);
        colonButton.setOnClickListener(this);
        commaButton = (ImageButton) findViewById(R.id.comma);
        commaButton.setOnClickListener(this);
        deleteBackButton = (ImageButton) findViewById(R.id.delete_back);
        deleteBackButton.setOnClickListener(this);
    }

    private void saveContent(String content){
        // The request code selects the SaveResultHandler case that processes the reply.
        ApiRequest req = new ApiRequest(this, myHandler, Constants.SEND_TO_UPDATE_TEXT_CHAPTER, 1);
        ArrayList params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "updatestorydetailsv3"));
        params.add(new BasicNameValuePair("storyid", storyId + ""));
        // With no chapter id yet (0 from the intent) the field is left out. The id returned by the
        // first successful reply is then sent on every later save.
        if (chapterId > 0) {
            params.add(new BasicNameValuePair("storydetailsid", chapterId + ""));
        }
        params.add(new BasicNameValuePair("dtype", "2"));
        params.add(new BasicNameValuePair("content", content));
        req.buildSignedParams(params);
        RequestExecutor.getInstance().execute(this, req);
    }

    /**
     * Used for a chapter not yet saved. Empty text is refused with a prompt and no request,
     * leaving savedContent unchanged. savedContent is updated when the request is sent, not when
     * the reply arrives.
     */
    private void saveChapter() {
        String content = contentEditText.getText().toString();
        if (!StringUtils.isEmpty(content)) {
            showLoading();
            savedContent = content;
            saveContent(content);
        } else {
            Toast.makeText(WriteStoryTextContent.this, getResources().getString(R.string.text_text_chapter_please_enter_text_content), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as saveChapter, for a chapter that already exists; only the empty-text message
     * differs.
     */
    private void updateChapter() {
        String content = contentEditText.getText().toString();
        if (!StringUtils.isEmpty(content)) {
            showLoading();
            savedContent = content;
            saveContent(content);
        } else {
            Toast.makeText(WriteStoryTextContent.this, getResources().getString(R.string.text_text_chapter_text_content_must_not_be_empty), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Front and back halves are taken around the selection start on every click, including
        // back and save. Each toolbar case rebuilds the whole text from them, which also fires the
        // TextWatcher.
        int currentCursorIndex = contentEditText.getSelectionStart();
        String frontString = contentEditText.getText().toString().substring(0, currentCursorIndex);
        String backString = contentEditText.getText().toString().substring(currentCursorIndex);

        switch (view.getId()) {
            case R.id.write_story_text_action_bar_back:
                onBackPressed();
                break;
            case R.id.saveTextBtn:
                backOrSave = true;
                if (!isExistingChapter) {
                    saveChapter();
                } else {
                    updateChapter();
                }
                break;
            case R.id.two_blank:
                String twoBlankText = frontString + "　　" + backString;
                contentEditText.setText(twoBlankText);
                contentEditText.setSelection(currentCursorIndex + 2);
                break;
            case R.id.parentheses:
                // An even count inserts （ and switches the icon to the closing selector; an odd
                // count inserts ） and switches it back. Example: the first press on "ab" with the
                // cursor at 2 gives "ab（" with the cursor at 3.
                if (parenthesesCount % 2 == 0) {
                    parenthesesCount++;
                    String parenthesesText = frontString + "（" + backString;
                    contentEditText.setText(parenthesesText);
                    contentEditText.setSelection(currentCursorIndex + 1);
                    parenthesesButton.setBackgroundResource(R.drawable.selector_toolbar_parentheses_right);
                } else {
                    parenthesesCount++;
                    String parenthesesText = frontString + "）" + backString;
                    contentEditText.setText(parenthesesText);
                    contentEditText.setSelection(currentCursorIndex + 1);
                    parenthesesButton.setBackgroundResource(R.drawable.selector_toolbar_parentheses);
                }
                break;
            case R.id.quote:
                // Same alternation for “ and ”, with its own counter.
                if (quoteCount % 2 == 0) {
                    quoteCount++;
                    String quoteText = frontString + "“" + backString;
                    contentEditText.setText(quoteText);
                    contentEditText.setSelection(currentCursorIndex + 1);
                    quoteButton.setBackgroundResource(R.drawable.selector_toolbar_quote_right);
                } else {
                    quoteCount++;
                    String quoteText = frontString + "”" + backString;
                    contentEditText.setText(quoteText);
                    contentEditText.setSelection(currentCursorIndex + 1);
                    quoteButton.setBackgroundResource(R.drawable.selector_toolbar_quote);
                }
                break;
            case R.id.shuming:
                // Same alternation for 《 and 》, with its own counter.
                if (shumingCount % 2 == 0) {
                    shumingCount++;
                    String shumingText = frontString + "《" + backString;
                    contentEditText.setText(shumingText);
                    contentEditText.setSelection(currentCursorIndex + 1);
                    shumingButton.setBackgroundResource(R.drawable.selector_toolbar_shuming_right);
                } else {
                    shumingCount++;
                    String shumingText = frontString + "》" + backString;
                    contentEditText.setText(shumingText);
                    contentEditText.setSelection(currentCursorIndex + 1);
                    shumingButton.setBackgroundResource(R.drawable.selector_toolbar_shuming);
                }
                break;
            // Colon and comma each insert one full-width character and put the cursor after it:
            // "ab" with the cursor at 1 becomes "a：b" with the cursor at 2.
            case R.id.colon:
                String colonText = frontString + "：" + backString;
                contentEditText.setText(colonText);
                contentEditText.setSelection(currentCursorIndex + 1);
                break;
            case R.id.comma:
                String commaText = frontString + "，" + backString;
                contentEditText.setText(commaText);
                contentEditText.setSelection(currentCursorIndex + 1);
                break;
            case R.id.delete_back:
                // Removes the character after the cursor, not before it, and keeps the cursor
                // where it was: "abc" with the cursor at 1 becomes "ac". At the end of the text
                // nothing happens.
                if (backString.length() > 0) {
                    String deleteBackStringFront = frontString;
                    String deleteBackStringBack = backString.substring(1);
                    String deleteBackText = deleteBackStringFront + deleteBackStringBack;
                    contentEditText.setText(deleteBackText);
                    contentEditText.setSelection(currentCursorIndex);
                }
                break;
        }
    }

    /**
     * Compares lastContent, which only onBackPressed refreshes from the editor, with the text of
     * the last manual save, so callers must refresh lastContent first.
     */
    private boolean hasUnsavedChanges() {
        if (!lastContent.equals(savedContent)) {
            return true;
        } else {
            return false;
        }
    }

    // dialog对象监听器
    DialogActionListener dialogListener = new DialogActionListener() {
        // The save choice in the exit dialog. It saves by the same route as the save button and
        // sets backOrSave so that dismissing after a successful reply leaves the screen. Empty
        // text only shows the prompt and keeps the screen open.
        @Override
        public void onPositiveClick() {
            if (!isExistingChapter) {
                saveChapter();
            } else {
                updateChapter();
            }
            backOrSave=true;
        }

        @Override
        public void onNegativeClick() {
            // Leaves through the base class, skipping the unsaved check and discarding edits; the
            // automatic save stops first, so the discarded text is not saved later.
            if (autoSaveExecutor != null) {
                autoSaveExecutor.shutdownNow();
            }
            WriteStoryTextContent.super.onBackPressed();
        }
    };

    @Override
    public void onBackPressed() {
        // Refreshed here so hasUnsavedChanges sees the current editor text. This method is also
        // reached from the handler after a successful save.
        lastContent = contentEditText.getText().toString();
        if (hasUnsavedChanges()) {
            exitDialog.show();
        } else {
            // Pending replies are dropped and the autosave is stopped before finishing, so neither
            // runs against the closing screen.
            myHandler.removeCallbacksAndMessages(null);
            if (autoSaveExecutor!=null) {
                autoSaveExecutor.shutdownNow();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Same cleanup as onBackPressed, for exits that skip it. The scheduler is static, so this
        // shuts down whichever one the field currently holds.
        myHandler.removeCallbacksAndMessages(null);
        if (autoSaveExecutor != null) {
            autoSaveExecutor.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_write_story_text_content, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action; other items go to the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // 统计文本框字数
    int wordCount = 0;

    // 故事总字数
    int storyWords = 0;

    /**
     * Only afterTextChanged does any work. It starts the autosave on the first non-empty text and
     * refreshes the word count on every change, including changes made by the toolbar.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String contentString = contentEditText.getText().toString();
            // Empty text does not start the autosave, so clearing the editor schedules nothing.
            // Once set, the flag keeps later edits from scheduling again.
            if (contentString.length() > 0 && !isAutoSaveExecutorRunning) {
                // 自动保存
                isAutoSaveExecutorRunning = true;
                AutoSaveTask autoSaveTask = new AutoSaveTask();
                // A scheduler left by another instance is shut down and replaced. The new one
                // waits 180 seconds before the first upload, then starts each next run 180 seconds
                // after the previous one finishes.
                if (autoSaveExecutor == null || autoSaveExecutor.isShutdown()) {
                    autoSaveExecutor = Executors.newScheduledThreadPool(20);
                } else {
                    autoSaveExecutor.shutdown();
                    autoSaveExecutor = Executors.newScheduledThreadPool(20);
                }
                autoSaveExecutor.scheduleWithFixedDelay(autoSaveTask, 180, 180, TimeUnit.SECONDS);
            }
            // Counted from the Editable with ASCII spaces removed, the same rule initViews uses.
            int textCount = s.toString().replace(" ", "").length();
            wordCountView.setText(getResources().getString(R.string.text_chapter_words_count, textCount));
        }
    };
}
