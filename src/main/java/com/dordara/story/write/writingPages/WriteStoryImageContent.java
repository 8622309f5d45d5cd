/*
 * Creates or edits one image chapter of a story. onCreate decides the mode from the extras and,
 * when editing, fills in the existing picture and text. A tap on the image opens the gallery
 * through a PickedImage callback, and onActivityResult forwards the picker's answer. save checks
 * that a new chapter has a picture and sends the request through RequestExecutor. handler then
 * closes with RESULT_OK on success, or shows the error and stays.
 */
package com.dordara.story.write.writingPages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.ImagePicker;
import com.dordara.R;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An image chapter: a picture and its description. A new chapter (editOrCreateTextContent not 1)
 * needs a picture from the gallery; an existing one (chapterId) may keep its picture
 * (uriOfImgThatExist) and change the description. Saving sends updatestorydetailsv3 with dtype 1
 * and the picture as a file, then returns RESULT_OK.
 */
public class WriteStoryImageContent extends BaseActivity {
    private int storyId;
    private int chapterId;
    private PickedImage picked;
    private ImageView imageView;
    private EditText descriptionEdit;
    private ImagePicker imagePicker;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An arg2 of 1 means success; any other value keeps the screen and shows obj as text.
            // Leaving by the back button gives the caller the default cancelled result.
            if (msg.arg2 == 1) {
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(WriteStoryImageContent.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_story_image_content);
        storyId = getIntent().getIntExtra("storyId", 0);
        boolean editing = getIntent().getIntExtra("editOrCreateTextContent", 0) == 1;
        // Forced to 0 when not editing, so a chapterId of 0 alone marks a new chapter in save.
        // Editing with no chapterId extra also counts as new.
        chapterId = editing ? getIntent().getIntExtra("chapterId", 0) : 0;
        imageView = (ImageView) findViewById(R.id.ivImageContent);
        descriptionEdit = (EditText) findViewById(R.id.editTextImageDescription);
        imagePicker = new ImagePicker(this);
        // The same cache file on every pick; a new pick replaces the last one.
        picked = new PickedImage(imageView, new File(getCacheDir(), "chapter.jpg"));
        if (editing) {
            ImageLoader.getInstance().displayImage(getIntent().getStringExtra("uriOfImgThatExist"), imageView);
            String text = getIntent().getStringExtra("textContentToModify");
            descriptionEdit.setText(text == null ? "" : text);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.pickImage(picked);
            }
        });
        findViewById(R.id.write_story_image_action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.saveImageBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // A new chapter needs a picture, while an existing one may save with its picture
        // untouched. For example, chapterId 12 with no pick sends storydetailsid 12 and no file.
        if (chapterId == 0 && picked.file == null) {
            Toast.makeText(this, getString(R.string.text_write_image_please_choose), Toast.LENGTH_SHORT).show();
            return;
        }
        ApiRequest apiRequest = new ApiRequest(this, handler, 40, 1);
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "updatestorydetailsv3"));
        params.add(new BasicNameValuePair("storyid", storyId + ""));
        if (chapterId > 0) {
            params.add(new BasicNameValuePair("storydetailsid", chapterId + ""));
        }
        // dtype 1 is sent on every save from this screen, and the description may be empty.
        params.add(new BasicNameValuePair("dtype", "1"));
        params.add(new BasicNameValuePair("content", descriptionEdit.getText().toString()));
        apiRequest.buildSignedParams(params);
        if (picked.file != null) {
            Map<String, File> files = new HashMap<>();
            // The part name here is file, unlike the cover screen's uploadimg.
            files.put("file", picked.file);
            apiRequest.setFiles(files);
        }
        RequestExecutor.getInstance().execute(this, apiRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the picker deliver the gallery result to PickedImage.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }
}
