/*
 * Exercises the settings screen signed in and then as a guest, along with its push switch and
 * feedback screens. Each item click is checked only by the class of the activity it starts, read
 * through next. State changes are checked on the application object: the no-picture mode, the push
 * mode and the guest flag. The push test restores the local value itself, so only a fresh sign-in
 * bringing the server's value back can satisfy the final wait.
 */
package com.dordara.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.discover.BackendTestBase;
import com.dordara.userOperations.AboutUs;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Settings as the main screen's drawer opens it, and the screens it opens. */
public class SettingsTest extends BackendTestBase {

    private static String next(Settings s) {
        // getShortClassName gives the name relative to the package, such as .settings.Feedback.
        // getNextStartedActivity also removes the intent, so each click is read once.
        return shadowOf(s).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void signedInSettingsOpenTheirScreensAndLogOut() throws Exception {
        login("zhou@example.com", "zhou123");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Signed-in users see the block that guests do not.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.notForGuests).getVisibility());
        settings.findViewById(R.id.settings_item_system_push).performClick();
        assertEquals(".settings.PushSettings", next(settings));
        settings.findViewById(R.id.settings_item_feed_back).performClick();
        assertEquals(".settings.Feedback", next(settings));
        settings.findViewById(R.id.settings_item_about_us).performClick();
        assertEquals(".userOperations.AboutUs", next(settings));
        // AboutUs is built directly rather than from the started intent. Its version text starts
        // with the app name and a space.
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tvAboutUsVersion)).getText().toString().startsWith(about.getString(R.string.app_name) + " "));
        settings.findViewById(R.id.settings_item_change_password).performClick();
        assertEquals(".userOperations.ChangePassword", next(settings));
        settings.findViewById(R.id.settings_item_my_interests).performClick();
        assertEquals(".userOperations.favoritesChoosing.view.FavoriteChoosing", next(settings));

        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cover");
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.settings_clean_cache_button).performClick();
        // The clean-cache click removes a file placed in the image loader's disk cache directory
        // before returning, while its progress dialog still shows.
        assertFalse(cached.exists());
        assertTrue(settings.progressDialog.isShowing());

        settings.findViewById(R.id.settings_item_check_update).performClick();
        // The update check answers asynchronously with a toast saying the app is already up to
        // date.
        await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        CheckBox noPic = (CheckBox) settings.findViewById(R.id.no_pic_mode_checkbox);
        assertTrue(noPic.isChecked());
        // The box starts checked; one click sets the stored no-picture mode to 1.
        noPic.performClick();
        assertEquals(1, app.getNoPicMode());
        // with no pictures, a profile shows the default head instead of fetching the user's
        // (the loader's memory cache outlives each test's application here: start it empty, as a launch does)
        ImageLoader.getInstance().clearMemoryCache();
        UserInfo profile = Robolectric.buildActivity(UserInfo.class, new Intent(app, UserInfo.class).putExtra("requestUserId", "2")).setup().get();
        final ImageView head = (ImageView) profile.findViewById(R.id.civUserHeadImg);
        await(() -> head.getDrawable() != null);
        // The head is a rounded drawable over a bitmap that the shadow records as decoded from the
        // default head resource.
        assertEquals(R.drawable.icon_default_head_img, shadowOf(((RoundedDrawable) head.getDrawable()).getSourceBitmap()).getCreatedFromResId());

        settings.findViewById(R.id.btn_logout).performClick();
        // Logging out sets the guest flag to "1" and finishes the screen.
        assertEquals("1", app.getIsGuest());
        assertTrue(settings.isFinishing());
        // A settings screen built afterwards hides both the signed-in block and the logout button.
        Settings guest = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(View.GONE, guest.findViewById(R.id.notForGuests).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void pushSwitchIsKeptOnTheServer() throws Exception {
        login("zhou@example.com", "zhou123");
        // Reads push mode slot 1 before the toggle.
        String before = app.getPushMode(1);
        PushSettings push = Robolectric.buildActivity(PushSettings.class).setup().get();
        push.findViewById(R.id.official_push_checkbox).performClick();
        // The click changes the stored value only once the server accepts it.
        await(() -> !before.equals(app.getPushMode(1)));
        // Restores the old value locally only.
        app.setPushMode(before, 1);
        login("zhou@example.com", "zhou123");
        // Signing in again reloads the mode, so it differs from the restored value only if the
        // server kept the toggle.
        await(() -> !before.equals(app.getPushMode(1)));
    }

    @Test
    public void feedbackNeedsTextThenThanksAndCloses() throws Exception {
        login("zhou@example.com", "zhou123");
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        feedback.findViewById(R.id.feedBtn).performClick();
        // Empty text is refused with a toast.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.edit_text_feed_back)).setText("夜间模式太暗");
        feedback.findViewById(R.id.feedBtn).performClick();
        await(() -> {
            // Advances the main looper 100 ms on each poll, so a delayed close can run before
            // isFinishing is checked.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return feedback.isFinishing();
        });
    }
}
