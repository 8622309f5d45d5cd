/*
 * Shows seven checkboxes that switch kinds of push notification on or off, and sends each change
 * to the server. Each box has a number from 1 to 7, used both to read its stored mode from
 * MyApplication when the screen opens and to write it back after the server accepts a change. A
 * checked box stands for mode "0" and an unchecked one for "1", both when reading and in the value
 * sent. Each toggle calls its own setter, which issues a signed "notificationonoff" request. The
 * static handler matches the reply by request code and, on success, saves the box's current state
 * locally.
 */
package com.dordara.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dordara.R;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSettings extends BaseActivity {

    private RelativeLayout backButton;
    private CheckBox officialPushBox;
    private CheckBox followPushBox;
    private CheckBox collectionPushBox;
    private CheckBox recommendPushBox;
    private CheckBox privateLetterPushBox;
    private CheckBox commentPushBox;
    private CheckBox sharePushBox;
    /**
     * Static handler with a weak reference back to this screen; each setter passes it to its
     * request, so all seven replies arrive in one place.
     */
    private PushSettingsHandler handler = new PushSettingsHandler(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_settings);
        initViews();
    }

    /**
     * Binds every box in the same order: read the stored mode, set the checked state, then attach
     * the listener. Because the listener is attached last, the initial setChecked fires none, so
     * opening the screen sends no requests.
     */
    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.push_settings_action_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
        officialPushBox = (CheckBox) findViewById(R.id.official_push_checkbox);
        // Any stored value other than "0", null included, leaves the box unchecked; for example
        // getPushMode(1) returning "1" gives an unchecked box.
        if ("0".equals(MyApplication.getInstance().getPushMode(1))) {
            officialPushBox.setChecked(true);
        } else {
            officialPushBox.setChecked(false);
        }
        officialPushBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Checked maps to "0" and unchecked to "1", the same mapping used when reading the
                // stored mode. Each user toggle sends one request at once, with no wait for
                // earlier replies.
                if (isChecked) {
                    setOfficialPush("0");
                } else {
                    setOfficialPush("1");
                }
            }
        });

        // Index 2 is used here and in the handler's SEND_TO_SWITCH_FOLLOW branch; the two must
        // match or the saved state lands under another box's index.
        followPushBox = (CheckBox) findViewById(R.id.follow_push_checkbox);
        if ("0".equals(MyApplication.getInstance().getPushMode(2))) {
            followPushBox.setChecked(true);
        } else {
            followPushBox.setChecked(false);
        }
        followPushBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    setFollowPush("0");
                } else {
                    setFollowPush("1");
                }
            }
        });

        // Index 3 pairs with the SEND_TO_SWITCH_COLLECTION branch of the handler.
        collectionPushBox = (CheckBox) findViewById(R.id.collection_push_checkbox);
        if ("0".equals(MyApplication.getInstance().getPushMode(3))) {
            collectionPushBox.setChecked(true);
        } else {
            collectionPushBox.setChecked(false);
        }
        collectionPushBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    setCollectionPush("0");
                } else {
                    setCollectionPush("1");
                }
            }
        });

        // Index 4 pairs with the SEND_TO_SWITCH_RECOMMEND branch of the handler.
        recommendPushBox = (CheckBox) findViewById(R.id.recommend_push_checkbox);
        if ("0".equals(MyApplication.getInstance().getPushMode(4))) {
            recommendPushBox.setChecked(true);
        } else {
            recommendPushBox.setChecked(false);
        }
        recommendPushBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    setRecommendPush("0");
                } else {
                    setRecommendPush("1");
                }
            }
        });

        // Index 5 pairs with the SEND_TO_SWITCH_PRIVATE_LETTER branch of the handler.
        privateLetterPushBox = (CheckBox) findViewById(R.id.private_letter_push_checkbox);
        if ("0".equals(MyApplication.getInstance().getPushMode(5))) {
            privateLetterPushBox.setChecked(true);
        } else {
            privateLetterPushBox.setChecked(false);
        }
        privateLetterPushBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    setPrivateLetterPush("0");
                } else {
                    setPrivateLetterPush("1");
                }
            }
        });

        // Index 6 pairs with the SEND_TO_SWITCH_COMMENT branch of the handler.
        commentPushBox = (CheckBox) findViewById(R.id.comment_push_checkbox);
        if ("0".equals(MyApplication.getInstance().getPushMode(6))) {
            commentPushBox.setChecked(true);
        } else {
            commentPushBox.setChecked(false);
        }
        commentPushBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    setCommentPush("0");
                } else {
                    setCommentPush("1");
                }
            }
        });

        // Index 7 pairs with the SEND_TO_SWITCH_SHARE branch of the handler.
        sharePushBox = (CheckBox) findViewById(R.id.share_push_checkbox);
        if ("0".equals(MyApplication.getInstance().getPushMode(7))) {
            sharePushBox.setChecked(true);
        } else {
            sharePushBox.setChecked(false);
        }
        sharePushBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    setSharePush("0");
                } else {
                    setSharePush("1");
                }
            }
        });

    }

    /**
     * Sends box 1's new value under key "no_gov"; the reply comes back as SEND_TO_SWITCH_OFFICAL.
     * The local mode is not written here but only in the handler after a successful reply, so a
     * failed request leaves the stored value unchanged.
     */
    private void setOfficialPush(final String controlValue) {
        ApiRequest settingRequest = new ApiRequest(this, this.handler, Constants.SEND_TO_SWITCH_OFFICAL, 0);
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("action", "notificationonoff"));
        paramsList.add(new BasicNameValuePair("no_gov", controlValue));
        settingRequest.buildSignedParams(paramsList);
        RequestExecutor.getInstance().execute(this, settingRequest);
    }

    /**
     * Same request shape as setOfficialPush, with key "no_follow" and request code
     * SEND_TO_SWITCH_FOLLOW for box 2.
     */
    private void setFollowPush(final String controlValue) {
        ApiRequest settingRequest = new ApiRequest(this, this.handler, Constants.SEND_TO_SWITCH_FOLLOW, 0);
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("action", "notificationonoff"));
        paramsList.add(new BasicNameValuePair("no_follow", controlValue));
        settingRequest.buildSignedParams(paramsList);
        RequestExecutor.getInstance().execute(this, settingRequest);
    }

    /**
     * Box 3's setter: key "no_subscription", request code SEND_TO_SWITCH_COLLECTION.
     */
    private void setCollectionPush(final String controlValue) {
        ApiRequest settingRequest = new ApiRequest(this, this.handler, Constants.SEND_TO_SWITCH_COLLECTION, 0);
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("action", "notificationonoff"));
        paramsList.add(new BasicNameValuePair("no_subscription", controlValue));
        settingRequest.buildSignedParams(paramsList);
        RequestExecutor.getInstance().execute(this, settingRequest);
    }

    /**
     * Box 4's setter: key "no_like", request code SEND_TO_SWITCH_RECOMMEND.
     */
    private void setRecommendPush(final String controlValue) {
        ApiRequest settingRequest = new ApiRequest(this, this.handler, Constants.SEND_TO_SWITCH_RECOMMEND, 0);
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("action", "notificationonoff"));
        paramsList.add(new BasicNameValuePair("no_like", controlValue));
        settingRequest.buildSignedParams(paramsList);
        RequestExecutor.getInstance().execute(this, settingRequest);
    }

    /**
     * Box 5's setter: key "no_msg", request code SEND_TO_SWITCH_PRIVATE_LETTER.
     */
    private void setPrivateLetterPush(final String controlValue) {
        ApiRequest settingRequest = new ApiRequest(this, this.handler, Constants.SEND_TO_SWITCH_PRIVATE_LETTER, 0);
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("action", "notificationonoff"));
        paramsList.add(new BasicNameValuePair("no_msg", controlValue));
        settingRequest.buildSignedParams(paramsList);
        RequestExecutor.getInstance().execute(this, settingRequest);
    }

    /**
     * Box 6's setter: key "no_notice", request code SEND_TO_SWITCH_COMMENT.
     */
    private void setCommentPush(final String controlValue) {
        ApiRequest settingRequest = new ApiRequest(this, this.handler, Constants.SEND_TO_SWITCH_COMMENT, 0);
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("action", "notificationonoff"));
        paramsList.add(new BasicNameValuePair("no_notice", controlValue));
        settingRequest.buildSignedParams(paramsList);
        RequestExecutor.getInstance().execute(this, settingRequest);
    }

    /**
     * Box 7's setter: key "no_share", request code SEND_TO_SWITCH_SHARE. Each setter sends only
     * its own key, so one request changes one setting.
     */
    private void setSharePush(final String controlValue) {
        ApiRequest settingRequest = new ApiRequest(this, this.handler, Constants.SEND_TO_SWITCH_SHARE, 0);
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("action", "notificationonoff"));
        paramsList.add(new BasicNameValuePair("no_share", controlValue));
        settingRequest.buildSignedParams(paramsList);
        RequestExecutor.getInstance().execute(this, settingRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_push_settings, menu);
        return true;
    }

    /**
     * The action_settings item is consumed with no effect; any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the replies of all seven setters and tells them apart only by msg.what; a new box
     * needs its own case here as well as its own request code.
     */
    private static class PushSettingsHandler extends Handler {
        private final WeakReference<PushSettings> settingsRef;

        public PushSettingsHandler(final PushSettings settings) {
            settingsRef = new WeakReference<PushSettings>(settings);
        }

        @Override
        public void handleMessage(final Message msg) {
            final PushSettings settings = settingsRef.get();
            // super.handleMessage runs before the null check, so it is called even when the screen
            // has been collected.
            super.handleMessage(msg);
            if (settings == null) {
                return;
            }
            // Every branch follows one pattern: an arg2 of 1 means success and obj holds the body
            // text, and the box's state is read at reply time and saved under its index; otherwise
            // obj's text is shown as a failure in the progress dialog.
            switch (msg.what) {
                case Constants.SEND_TO_SWITCH_OFFICAL:
                    if (msg.arg2 == 1) {
                        // A body that is not valid JSON skips the save, leaving the stored mode at
                        // its old value even though the server reported success.
                        try {
                            // throws if the response is not valid JSON
                            new JSONObject((String) msg.obj);
                            // The saved mode comes from the box as it is when the reply arrives,
                            // not from the value sent; after two fast toggles, each successful
                            // reply saves the final state.
                            if (settings.officialPushBox.isChecked()) {
                                MyApplication.getInstance().setPushMode("0", 1);
                            } else {
                                MyApplication.getInstance().setPushMode("1", 1);
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure the box keeps its toggled state while the stored mode keeps
                        // the old value, so reopening the screen shows the stored one.
                        settings.progressDialog.markFailure();
                        settings.progressDialog.setStatusText(msg.obj.toString());
                        // The dialog is shown explicitly because no setter opened it before
                        // sending.
                        settings.progressDialog.show();
                    }
                    break;

                // Box 2: saves under index 2, matching getPushMode(2) in initViews.
                case Constants.SEND_TO_SWITCH_FOLLOW:
                    if (msg.arg2 == 1) {
                        try {
                            // throws if the response is not valid JSON
                            new JSONObject((String) msg.obj);
                            if (settings.followPushBox.isChecked()) {
                                MyApplication.getInstance().setPushMode("0", 2);
                            } else {
                                MyApplication.getInstance().setPushMode("1", 2);
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        settings.progressDialog.markFailure();
                        settings.progressDialog.setStatusText(msg.obj.toString());
                        settings.progressDialog.show();
                    }
                    break;

                // Box 3: saves under index 3, matching getPushMode(3).
                case Constants.SEND_TO_SWITCH_COLLECTION:
                    if (msg.arg2 == 1) {
                        try {
                            // throws if the response is not valid JSON
                            new JSONObject((String) msg.obj);
                            if (settings.collectionPushBox.isChecked()) {
                                MyApplication.getInstance().setPushMode("0", 3);
                            } else {
                                MyApplication.getInstance().setPushMode("1", 3);
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        settings.progressDialog.markFailure();
                        settings.progressDialog.setStatusText(msg.obj.toString());
                        settings.progressDialog.show();
                    }
                    break;

                // Box 4: saves under index 4, matching getPushMode(4).
                case Constants.SEND_TO_SWITCH_RECOMMEND:
                    if (msg.arg2 == 1) {
                        try {
                            // throws if the response is not valid JSON
                            new JSONObject((String) msg.obj);
                            if (settings.recommendPushBox.isChecked()) {
                                MyApplication.getInstance().setPushMode("0", 4);
                            } else {
                                MyApplication.getInstance().setPushMode("1", 4);
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        settings.progressDialog.markFailure();
                        settings.progressDialog.setStatusText(msg.obj.toString());
                        settings.progressDialog.show();
                    }
                    break;

                // Box 5: saves under index 5, matching getPushMode(5).
                case Constants.SEND_TO_SWITCH_PRIVATE_LETTER:
                    if (msg.arg2 == 1) {
                        try {
                            // throws if the response is not valid JSON
                            new JSONObject((String) msg.obj);
                            if (settings.privateLetterPushBox.isChecked()) {
                                MyApplication.getInstance().setPushMode("0", 5);
                            } else {
                                MyApplication.getInstance().setPushMode("1", 5);
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        settings.progressDialog.markFailure();
                        settings.progressDialog.setStatusText(msg.obj.toString());
                        settings.progressDialog.show();
                    }
                    break;

                // Box 6: saves under index 6, matching getPushMode(6).
                case Constants.SEND_TO_SWITCH_COMMENT:
                    if (msg.arg2 == 1) {
                        try {
                            // throws if the response is not valid JSON
                            new JSONObject((String) msg.obj);
                            if (settings.commentPushBox.isChecked()) {
                                MyApplication.getInstance().setPushMode("0", 6);
                            } else {
                                MyApplication.getInstance().setPushMode("1", 6);
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        settings.progressDialog.markFailure();
                        settings.progressDialog.setStatusText(msg.obj.toString());
                        settings.progressDialog.show();
                    }
                    break;

                // Box 7: saves under index 7, matching getPushMode(7).
                case Constants.SEND_TO_SWITCH_SHARE:
                    if (msg.arg2 == 1) {
                        try {
                            // throws if the response is not valid JSON
                            new JSONObject((String) msg.obj);
                            if (settings.sharePushBox.isChecked()) {
                                MyApplication.getInstance().setPushMode("0", 7);
                            } else {
                                MyApplication.getInstance().setPushMode("1", 7);
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        settings.progressDialog.markFailure();
                        settings.progressDialog.setStatusText(msg.obj.toString());
                        settings.progressDialog.show();
                    }
                    break;

                // Messages with any other code, including ones not sent by this screen's setters,
                // are ignored.
                default:
                    break;
            }
        }
    }


}
