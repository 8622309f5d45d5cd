/*
 * Follows one account from guest to member. A guest trying to comment is sent to LoginChoose, and
 * logging in there sets the app's account id and guest flag. The password is then changed, a new
 * account is registered through the same screen, and the about page is opened. The final direct
 * login proves the new password was stored.
 */
package com.dordara.userOperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.util.Md5Util;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.story.userInteractions.commentStory.CommentStory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A guest who comments is sent to log in; logging in, registering, changing the password and the about page. */
public class LoginChooseTest extends BackendTestBase {

    @Test
    public void guestLogsInRegistersAndChangesPassword() throws Exception {
        // Marking the app as a guest makes sending a comment ask for a login.
        app.setIsGuest("1");
        CommentStory comments = Robolectric.buildActivity(CommentStory.class,
                new Intent(app, CommentStory.class).putExtra("storyId", "103")).setup().get();
        comments.findViewById(R.id.tvSendCommentBtn).performClick();
        // The positive button of the login prompt starts LoginChoose.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent loginIntent = shadowOf(comments).getNextStartedActivity();
        assertEquals(LoginChoose.class.getName(), loginIntent.getComponent().getClassName());

        LoginChoose login = Robolectric.buildActivity(LoginChoose.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText("zhou@example.com");
        ((EditText) login.findViewById(R.id.etPwd)).setText("zhou123");
        login.findViewById(R.id.btnLogin).performClick();
        await(login::isFinishing);
        assertEquals("0", app.getIsGuest());
        assertEquals("3", app.getAccountId());

        ChangePassword change = Robolectric.buildActivity(ChangePassword.class, new Intent(app, ChangePassword.class)).setup().get();
        ((EditText) change.findViewById(R.id.etOldPwd)).setText("zhou123");
        ((EditText) change.findViewById(R.id.etNewPwd)).setText("zhou456");
        ((EditText) change.findViewById(R.id.etConfirmPwd)).setText("zhou456");
        // btnRight submits the password change, and the screen finishes once it is accepted.
        change.findViewById(R.id.btnRight).performClick();
        await(change::isFinishing);

        LoginChoose register = Robolectric.buildActivity(LoginChoose.class, new Intent(app, LoginChoose.class)).setup().get();
        // txtReg switches the same screen to registration, and btnLogin then submits the
        // registration form.
        register.findViewById(R.id.txtReg).performClick();
        ((EditText) register.findViewById(R.id.etRegEmail)).setText("new@example.com");
        ((EditText) register.findViewById(R.id.etRegPwd)).setText("new123");
        ((EditText) register.findViewById(R.id.etRePwd)).setText("new123");
        register.findViewById(R.id.btnLogin).performClick();
        await(register::isFinishing);
        // Registration logs in as the new account, whose id is above the existing account 3.
        assertTrue(Integer.parseInt(app.getAccountId()) > 3);
        // The login request sends the MD5 of the password, so success with the new password proves
        // the change was stored.
        assertEquals(1, call(0, "action", "login", "account", "zhou@example.com", "passwd", Md5Util.md5("zhou456"), "accounttype", "1").optInt("success"));

        AboutUs about = Robolectric.buildActivity(AboutUs.class, new Intent(app, AboutUs.class)).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tvAboutUsVersion)).getText().toString().contains("3.8.6"));
    }
}
