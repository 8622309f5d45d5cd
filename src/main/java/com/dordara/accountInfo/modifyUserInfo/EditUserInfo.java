package com.dordara.accountInfo.modifyUserInfo;

import com.dordara.activity.AboutMeActivity;

/**
 * Edits one's own profile (head picture, cover, nickname, gender, birthday, city, signature):
 * the older version's AboutMeActivity under the name the profile and feed screens start.
 */
public class EditUserInfo extends AboutMeActivity {
}
