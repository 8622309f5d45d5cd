package com.dordara.userOperations;

import com.dordara.activity.LoginActivity;

/**
 * The screen a guest is sent to (log in, register, forgotten password): the older version's
 * LoginActivity under the name the current screens start.
 */
public class LoginChoose extends LoginActivity {
}
