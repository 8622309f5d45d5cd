/*
 * Edits a story's title, channel and cover, and sends them to the backend as one request. onCreate
 * fills the fields from the extras and wires the cover image to a gallery-or-camera dialog whose
 * callbacks write into a shared PickedImage. save validates the input, builds the parameters and
 * files, and hands the request to RequestExecutor. The answer arrives in handler, which stores the
 * returned id and closes the screen. onActivityResult must keep forwarding to the picker, or a
 * picked picture never reaches PickedImage.
 */
package com.dordara.story.write.writingPages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.util.ImagePicker;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.dialog.ChoiceDialog;
import com.dordara.dialog.ChoiceListener;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A story's cover: title, cover picture (gallery or camera through ImagePicker) and channel.
 * Saving creates the story (storyId 0) or updates it, keeps its id as the story being written and
 * returns to the editor hub, which reloads it. Extras: storyId, pieId, coverStoryTitle,
 * coverStoryCoverUri, coverStoryChannelNo, channelStoryActivityId.
 */
public class WriteStoryCover extends BaseActivity {
    /**
     * Index i holds the radio button for channel number i + 1, so channel 3 maps to CHANNELS[2];
     * the order here defines the numbers sent.
     */
    private static final int[] CHANNELS = {R.id.radioChannelTruth, R.id.radioChannelCreate, R.id.radioChannelTravel, R.id.radioChannelSecret};
    private int storyId;
    private EditText titleEdit;
    private RadioGroup channelGroup;
    private ImageView coverImage;
    private PickedImage picked;
    private ImagePicker imagePicker;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An arg2 of 1 means success; otherwise obj is shown as the error text.
            if (msg.arg2 != 1) {
                Toast.makeText(WriteStoryCover.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // On success obj is JSON whose message field is the story id. It is recorded as
                // the story being written before the screen closes.
                MyApplication.getInstance().setWritingStoryId(new JSONObject((String) msg.obj).getString("message"));
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_story_cover);
        storyId = getIntent().getIntExtra("storyId", 0);
        titleEdit = (EditText) findViewById(R.id.editTextCoverTitle);
        channelGroup = (RadioGroup) findViewById(R.id.radioGroupCoverChannel);
        coverImage = (ImageView) findViewById(R.id.ivCoverImage);
        String title = getIntent().getStringExtra("coverStoryTitle");
        titleEdit.setText(title == null ? "" : title);
        int channel = getIntent().getIntExtra("coverStoryChannelNo", 1);
        // Channels outside 1 to 4 fall back to the first button: 3 checks CHANNELS[2], while 7
        // checks CHANNELS[0].
        channelGroup.check(CHANNELS[channel >= 1 && channel <= 4 ? channel - 1 : 0]);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("coverStoryCoverUri"), coverImage);
        imagePicker = new ImagePicker(this);
        // Always the same cache file, so a second pick replaces the first.
        picked = new PickedImage(coverImage, new File(getCacheDir(), "cover.jpg"));
        final ChoiceDialog pickDialog = new ChoiceDialog(this, R.style.MyDialogStyleNoMargin, new ChoiceListener() {
            @Override
            public void onFirstChoice() {
                imagePicker.pickImage(picked);
            }

            @Override
            public void onSecondChoice() {
                imagePicker.takePhoto(picked);
            }
        });
        pickDialog.setFirstItemName(getString(R.string.text_write_cover_from_gallery));
        pickDialog.setSecondItemName(getString(R.string.text_write_cover_from_camera));
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDialog.show();
            }
        });
        findViewById(R.id.write_story_cover_action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.saveCoverBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String title = titleEdit.getText().toString().trim();
        // Checked after trimming, so a title of only spaces is refused and nothing is sent.
        if (title.length() == 0) {
            Toast.makeText(this, getString(R.string.text_write_cover_title_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays 1 if no button matches the checked id, for example when none is checked.
        int channel = 1;
        for (int i = 0; i < CHANNELS.length; i++) {
            if (channelGroup.getCheckedRadioButtonId() == CHANNELS[i]) {
                channel = i + 1;
            }
        }
        ApiRequest apiRequest = new ApiRequest(this, handler, 159, 1);
        ArrayList<NameValuePair> params = new ArrayList<>();
        // A storyId above 0 means an existing story, updated with its id. A storyId of 0 or absent
        // creates a story and sends no storyid.
        params.add(new BasicNameValuePair("action", storyId > 0 ? "updatestory" : "createstory"));
        if (storyId > 0) {
            params.add(new BasicNameValuePair("storyid", storyId + ""));
        }
        params.add(new BasicNameValuePair("title", title));
        params.add(new BasicNameValuePair("channel", channel + ""));
        // Defaults to 0 when the screen was not opened for an activity.
        params.add(new BasicNameValuePair("activity", getIntent().getIntExtra("channelStoryActivityId", 0) + ""));
        apiRequest.buildSignedParams(params);
        // No file part is attached when nothing was picked or the write failed, so the request
        // carries the text fields only.
        if (picked.file != null) {
            Map<String, File> files = new HashMap<>();
            files.put("uploadimg", picked.file);
            apiRequest.setFiles(files);
        }
        RequestExecutor.getInstance().execute(this, apiRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker started by pickImage or takePhoto gets its answer through here.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }
}
