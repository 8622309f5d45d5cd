package com.dordara.userOperations;

import com.dordara.activity.LoginActivity;

/**
 * The login screen that the search screen starts: the older version's LoginActivity.
 */
public class Login extends LoginActivity {
}
