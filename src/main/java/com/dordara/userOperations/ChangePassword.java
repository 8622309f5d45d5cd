package com.dordara.userOperations;

import com.dordara.activity.ChangePwdActivity;

/**
 * The change-password screen that Settings starts: the older version's ChangePwdActivity.
 */
public class ChangePassword extends ChangePwdActivity {
}
