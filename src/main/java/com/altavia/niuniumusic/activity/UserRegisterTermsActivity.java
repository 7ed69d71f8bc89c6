/*
 * Shows the registration terms screen from a static layout with a skin-tinted title; it handles no
 * input.
 */
package com.altavia.niuniumusic.activity;

import android.os.Bundle;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.ui.SwipeBackActivity;

public class UserRegisterTermsActivity extends SwipeBackActivity{
    @Override
    public void setButtonColor() {
		getApp().getSkinColor();

    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		addListener();
    }

    private void addListener() {


    }

    private void setupView() {
		setContentView(R.layout.activity_user_register_terms);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void initTitle(){
		setImmerseLayout(findViewById(R.id.title_layout));
		// The title text comes from the register_terms string and is tinted with the second skin
		// color.
		SkinUtil.initTitle(this,getResources().getString(R.string.register_terms),getApp().getSkinColor()[1],false);
	}
}
