/*
 * Exercises the points store against the content server that AccountTestBase starts for each test.
 * firstGoods opens the store, waits for its three goods, clicks the first and builds the detail
 * screen from the intent the store started. redeem fills in and confirms the purchase dialog.
 * Assertions read both the app's saved user and the server's accounts.json, so a successful
 * redemption must show in both and a refused one in neither.
 */
package com.altavia.niuniumusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Goods;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The points store, browsing goods and redeeming one with points. (The daily sign-in
 * screen UserPointActivity, is started by nothing in the app.)
 */
public class PointsJobsTest extends AccountTestBase {

	/** Opens the store from the menu's intent, taps the first goods and gives its detail screen. */
	private GoodsDetailActivity firstGoods() throws Exception {
		StoreActivity store = start(StoreActivity.class);
		final GridView grid = (GridView) store.findViewById(R.id.internet_musiclist_paper_gridview);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter().getCount() == 3;
			}
		});
		// The click passes a null view; only position 0 matters for choosing the goods.
		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals("音乐耳机", ((Goods) detail.getSerializableExtra("goodsinfo")).getName());
		return Robolectric.buildActivity(GoodsDetailActivity.class, detail).setup().get();
	}

	private void redeem(GoodsDetailActivity goods, String password, String phone) {
		goods.findViewById(R.id.activity_goods_detail_layout_buy_tv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_buy_goods_sure_edit)).setText(password);
		((EditText) dialog.findViewById(R.id.dialog_buy_goods_sure_phone_edit)).setText(phone);
		dialog.findViewById(R.id.dialog_buy_goods_sure_positive).performClick();
	}

	@Test
	public void redeemGoodsWithPoints() throws Exception {
		logIn();
		GoodsDetailActivity goods = firstGoods();
		// The first goods costs 50 points. The demo account holds 100 before buying, so a purchase
		// leaves 50.
		assertEquals("50", ((TextView) goods.findViewById(R.id.activity_goods_detail_layout_points)).getText().toString());
		redeem(goods, "123456", "13800000000");
		// The server answers asynchronously; the test waits until the app's user shows the lowered
		// points.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "50".equals(app.getUser_2().getPoint());
			}
		});
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertEquals("50", account("demo01").getString("integral"));
		// The order saved on the server keeps the phone number typed into the dialog.
		assertEquals("13800000000", account("demo01").getJSONArray("orders").getJSONObject(0).getString("mobile"));
	}

	@Test
	public void redeemingNeedsLoginPasswordAndPhone() throws Exception {
		GoodsDetailActivity goods = firstGoods();
		// Logged out, the buy button opens the login screen instead of the dialog.
		goods.findViewById(R.id.activity_goods_detail_layout_buy_tv).performClick();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		logIn();
		goods = firstGoods();
		// A seven-digit phone is refused with a toast. A wrong password is refused next. Points
		// stay at 100 on both sides, and no order is saved.
		redeem(goods, "123456", "1380000");
		waitForToast("请输入正确的手机联系方式");
		redeem(goods, "654321", "13800000000");
		waitForToast("密码错误");
		assertEquals("100", app.getUser_2().getPoint());
		assertEquals("100", account("demo01").getString("integral"));
		assertNull(account("demo01").getJSONArray("orders").optJSONObject(0));
	}
}
