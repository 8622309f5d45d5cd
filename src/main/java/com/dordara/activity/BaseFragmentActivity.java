package com.dordara.activity;

/**
 * Base of the older version's screens that host fragments: BaseActivity under the name they
 * extend.
 */
public class BaseFragmentActivity extends BaseActivity {
}
