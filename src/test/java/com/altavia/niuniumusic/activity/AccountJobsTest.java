/*
 * Runs the account screens against ContentServer and checks each outcome twice: on the screen and
 * app (the user from getUser_2(), toasts, finished screens), and in the server's stored account
 * read through account(). The helpers start, type, waitForToast, logIn, account, code and
 * clickText come from AccountTestBase. This class adds a recorder for EventBus messages, a wait
 * for a screen to finish, and end(). The phone-code tests need end() to stop the TimingButton
 * countdown thread before the next test begins. The code sent for a phone number is read back with
 * code(number) instead of being known in advance.
 */
package com.altavia.niuniumusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.view.TimingButton;
import com.altavia.niuniumusic.wxapi.WXEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import server.ContentServer;

/**
 * Log in, register, account page, change password, reset it with a phone code, bind a
 * phone number.
 */
public class AccountJobsTest extends AccountTestBase {

	/** Records the EventBus messages the screens post. */
	public static class Events {
		/**
		 * Appended in onEventMainThread, which runs on the main thread; under Robolectric that is
		 * the test thread, so reading the list after the wait needs no lock.
		 */
		final List<Integer> whats = new ArrayList<Integer>();

		/**
		 * EventBus finds this handler by its onEvent-prefixed name and its Message parameter; each
		 * posted Message is recorded by its what code.
		 */
		public void onEventMainThread(Message event) {
			whats.add(event.what);
		}
	}

	/**
	 * Destroys a finished screen as the system does, which stops its code button's countdown at
	 * its next step, and waits for that thread's end and last messages, so that none of them
	 * reaches the next test.
	 */
	private void end(ActivityController<? extends Activity> screen, int codeButton) throws Exception {
		screen.pause().stop().destroy();
		// The countdown thread sits in TimingButton's private timeThread field, so it is reached
		// by reflection in order to join it; if the field is null, the join throws.
		Field thread = TimingButton.class.getDeclaredField("timeThread");
		thread.setAccessible(true);
		((Thread) thread.get(screen.get().findViewById(codeButton))).join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The screen finishes only after a server round trip on another thread, so this polls instead
	 * of asserting right after the click.
	 */
	private void waitFinished(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	@Test
	public void logInWithAccount() throws Exception {
		Events events = new Events();
		// Registered before the screen starts, so no message posted during the login is missed.
		EventBus.getDefault().register(events);
		UserLoginActivity login = start(UserLoginActivity.class);
		type(login, R.id.et_user_login_id, "demo01");
		type(login, R.id.et_user_login_password, "123456");
		login.findViewById(R.id.btn_user_login).performClick();
		waitFinished(login);
		EventBus.getDefault().unregister(events);
		// These profile values come from the server's demo01 account.
		assertEquals("demo01", app.getUser_2().getLoginId());
		assertEquals("演示用户", app.getUser_2().getNickname());
		assertEquals("100", app.getUser_2().getPoint());
		assertTrue(events.whats.contains(1004) && events.whats.contains(1005));
	}

	@Test
	public void refusedLoginShowsWhy() throws Exception {
		UserLoginActivity login = start(UserLoginActivity.class);
		// "demo" is no account, and demo01 with 654321 has the wrong password. Each refusal keeps
		// the screen open and the app logged out, which shows as an empty login id.
		type(login, R.id.et_user_login_id, "demo");
		type(login, R.id.et_user_login_password, "123456");
		login.findViewById(R.id.btn_user_login).performClick();
		waitForToast("用户名不存在");
		type(login, R.id.et_user_login_id, "demo01");
		type(login, R.id.et_user_login_password, "654321");
		login.findViewById(R.id.btn_user_login).performClick();
		waitForToast("账号或密码错误");
		assertFalse(login.isFinishing());
		assertEquals("", app.getUser_2().getLoginId());
	}

	@Test
	public void qqAndWeChatAnswerCancelled() throws Exception {
		UserLoginActivity login = start(UserLoginActivity.class);
		// QQ login shows a progress dialog, and the next looper idle closes it as cancelled.
		login.findViewById(R.id.qq_reg).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());

		// WeChat shows the same progress dialog again. Its answer comes back through
		// WXEntryActivity, which finishes at once and closes the dialog without logging in.
		login.findViewById(R.id.wx_reg).performClick();
		assertTrue(progress.isShowing());
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
		assertFalse(progress.isShowing());
		assertFalse(login.isFinishing());
		assertEquals("", app.getUser_2().getLoginId());
	}

	@Test
	public void registerLogsInAndOffersPhoneBinding() throws Exception {
		// Set before the register screen starts; after registering, this run goes on to start
		// UserBinderPhoneActivity.
		UserLoginActivity.key = 1;
		UserRegistActivity register = start(UserRegistActivity.class);
		type(register, R.id.et_user_register_id, "newuser1");
		type(register, R.id.et_user_register_password, "abc12345");
		register.findViewById(R.id.btn_user_register).performClick();
		waitFinished(register);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The server's stored account now holds the new password.
		assertEquals("abc12345", account("newuser1").getString("loginPassword"));
		assertEquals("newuser1", app.getUser_2().getLoginId());
		assertEquals(UserBinderPhoneActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerRefusesTakenOrWeakIds() throws Exception {
		UserRegistActivity register = start(UserRegistActivity.class);
		type(register, R.id.et_user_register_id, "demo01");
		// A password equal to the login id is refused. The next one, abc12345, is refused because
		// demo01 is taken, and demo01's stored password stays 123456.
		type(register, R.id.et_user_register_password, "demo01");
		register.findViewById(R.id.btn_user_register).performClick();
		waitForToast("密码不合法,不能和登录名重复");
		type(register, R.id.et_user_register_password, "abc12345");
		register.findViewById(R.id.btn_user_register).performClick();
		waitForToast("该账号已被注册");
		assertEquals("123456", account("demo01").getString("loginPassword"));
		assertEquals("", app.getUser_2().getLoginId());
	}

	@Test
	public void accountPageShowsAndEditsTheUser() throws Exception {
		logIn();
		UserPageActivity page = start(UserPageActivity.class);
		TextView nickname = (TextView) page.findViewById(R.id.tv_set_user_nickname);
		assertEquals("演示用户", nickname.getText().toString());
		assertEquals("普通会员", ((TextView) page.findViewById(R.id.btn_vip_level_tv)).getText().toString());
		// The phone number is masked in the middle, so 13800000000 shows as 138****0000.
		assertEquals("138****0000", ((TextView) page.findViewById(R.id.tv_set_user_phone)).getText().toString());

		nickname.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edit)).setText("小牛");
		clickText(dialog.getWindow().getDecorView(), "保存");
		waitForNickname(nickname, "小牛");
		assertEquals("小牛", app.getUser_2().getNickname());
		assertEquals("小牛", account("demo01").getString("nickName"));

		page.findViewById(R.id.rb_set_user_gender_girls).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2".equals(app.getUser_2().getSex());
			}
		});
		assertEquals("2", account("demo01").getString("sex"));
		// With the server stopped, the switch to boy fails with a toast and girls, the last saved
		// value, stays checked; the server is started again before the page is used further.
		ContentServer.stop();
		page.findViewById(R.id.rb_set_user_gender_boy).performClick();
		waitForToast("修改失败");
		assertTrue(((RadioButton) page.findViewById(R.id.rb_set_user_gender_girls)).isChecked());
		ContentServer.start();

		page.findViewById(R.id.layout_into_vip_ll).performClick();
		assertEquals(UserLevelDescriptionActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Exit finishes the page and clears the login id.
		page.findViewById(R.id.btn_user_exit).performClick();
		assertTrue(page.isFinishing());
		assertEquals("", app.getUser_2().getLoginId());
	}

	private void waitForNickname(final TextView view, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		logIn();
		UserChangePasswordActivity change = start(UserChangePasswordActivity.class);
		// The wrong old password 111111 leaves the stored 123456; the right one saves abc12345 and
		// finishes the screen.
		type(change, R.id.et_user_old_password, "111111");
		type(change, R.id.et_user_login_password, "abc12345");
		change.findViewById(R.id.btn_user_change).performClick();
		waitForToast("原密码错误");
		assertEquals("123456", account("demo01").getString("loginPassword"));
		type(change, R.id.et_user_old_password, "123456");
		change.findViewById(R.id.btn_user_change).performClick();
		waitFinished(change);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abc12345", account("demo01").getString("loginPassword"));
	}

	@Test
	public void resetPasswordWithThePhoneCode() throws Exception {
		// Built through its controller so that end() can later destroy it and join the countdown
		// thread.
		ActivityController<UserChangePasswordbyBinderPhoneNumActivity> screen = Robolectric.buildActivity(
				UserChangePasswordbyBinderPhoneNumActivity.class).setup();
		UserChangePasswordbyBinderPhoneNumActivity reset = screen.get();
		type(reset, R.id.activity_user_change_password_by_binder_phone_input_phone_number, "13800000000");
		reset.findViewById(R.id.activity_user_change_password_by_binder_phone_get_verify_number).performClick();
		waitForToast("验证码已下发");
		String code = code("13800000000");
		// Picks a code that can't match: 222222 when the real code is 111111, otherwise 111111.
		type(reset, R.id.activity_user_change_password_by_binder_phone_input_verify_number, code.equals("111111") ? "222222" : "111111");
		type(reset, R.id.activity_user_change_password_by_binder_phone_password, "abc12345");
		reset.findViewById(R.id.activity_user_change_password_by_binder_phone_change_bt).performClick();
		waitForToast("验证码错误");
		assertEquals("123456", account("demo01").getString("loginPassword"));

		type(reset, R.id.activity_user_change_password_by_binder_phone_input_verify_number, code);
		reset.findViewById(R.id.activity_user_change_password_by_binder_phone_change_bt).performClick();
		waitFinished(reset);
		end(screen, R.id.activity_user_change_password_by_binder_phone_get_verify_number);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abc12345", account("demo01").getString("loginPassword"));
		// Resetting the password also logs demo01 in.
		assertEquals("demo01", app.getUser_2().getLoginId());
	}

	@Test
	public void bindPhoneWithTheCode() throws Exception {
		logIn();
		Events events = new Events();
		EventBus.getDefault().register(events);
		// Kept as a controller, like the reset screen, for end() after the bind.
		ActivityController<UserBinderPhoneActivity> screen = Robolectric.buildActivity(UserBinderPhoneActivity.class).setup();
		UserBinderPhoneActivity bind = screen.get();
		type(bind, R.id.et_user_register_input_phone_number, "13800000000");
		bind.findViewById(R.id.btn_user_register_get_verify_number).performClick();
		// 13800000000 is already bound to an account, so no code is sent; 13900000001 is free and
		// gets one.
		waitForToast("该手机号已被绑定");
		type(bind, R.id.et_user_register_input_phone_number, "13900000001");
		bind.findViewById(R.id.btn_user_register_get_verify_number).performClick();
		waitForToast("验证码已下发");
		type(bind, R.id.et_user_register_input_verify_number, code("13900000001"));
		bind.findViewById(R.id.btn_user_binder_phone_button).performClick();
		waitFinished(bind);
		end(screen, R.id.btn_user_register_get_verify_number);
		EventBus.getDefault().unregister(events);
		// The new number is saved both in the app's user and in the server's account, and the 1004
		// message is posted as after a login.
		assertEquals("13900000001", app.getUser_2().getPhoneNum());
		assertEquals("13900000001", account("demo01").getString("phone"));
		assertTrue(events.whats.contains(1004));
	}
}
