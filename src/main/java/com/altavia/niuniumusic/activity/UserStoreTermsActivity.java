/*
 * Shows the points store terms page: onCreate sets the terms layout, and initTitle sets up an
 * immersive title bar labelled with the point_store_terms string and coloured with the second
 * entry of the app skin colour array.
 */
package com.altavia.niuniumusic.activity;

import android.os.Bundle;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.ui.SwipeBackActivity;

public class UserStoreTermsActivity extends SwipeBackActivity {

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
        setContentView(R.layout.activity_user_store_terms);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initTitle() {
        setImmerseLayout(findViewById(R.id.title_layout));
        SkinUtil.initTitle(this, getResources().getString(R.string.point_store_terms), getApp().getSkinColor()[1],
                false);
    }
}
