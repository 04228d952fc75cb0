/*
 * Declares an activity with only the behavior inherited from BaseActivity.
 */
package com.cloud.city.activity;

import com.cloud.city.base.BaseActivity;

public class LocalSellerActivity extends BaseActivity {}
