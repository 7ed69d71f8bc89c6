/*
 * Shows the current user's account page, where the user can change nickname and gender, open the
 * phone-binding, password and level pages, or log out. onCreate finds the views, fills them from
 * getApp().getUser_2() in updateUser, then attaches listeners and tints the logout button. Each
 * edit runs getApp().modifyNickname or getApp().modifySex on a new thread, and that thread posts a
 * result code to handler so the stored user and the views are updated on the main thread. The
 * shared progressDialog is shown before each thread starts and cancelled by that thread when the
 * call returns, and revertingSex keeps a rolled-back gender choice from counting as a new change.
 */
package com.altavia.niuniumusic.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.User;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.dialog.MaterialDialog;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.SelectorUtil;

public class UserPageActivity extends SwipeBackActivity {
	private Context mContext;

	/**
	 * Nickname dialog built by updateUserName; handler dismisses it after a nickname result, and
	 * only the failure path checks it for null first.
	 */
	MaterialDialog mMaterialDialog;

	/**
	 * 昵称
	 */
	private Dialog setUserNameDialog;
	/**
	 * Set by the save button before the thread starts and read again by handler case 0, so the
	 * text that was sent is the text that gets stored and shown.
	 */
	private String nickname;
	private TextView nicknameTextShow;
	
	/**
	 * 等级图标
	 */
	private ImageView vipImage;
	private TextView levelTv;

	/**
	 * 绑定手机
	 */
	private LinearLayout binderPhone, binderMail,setPassword;
	private Button exitUser;
	private LinearLayout into_vip;
	private TextView binderPhoneText, binderMailText,setPasswordText;

	/**
	 * 性别 男女
	 */
	private RadioButton genderBoy, genderGirl;
	private RadioGroup genderRG;
	/**
	 * True only while handler case 1 re-checks the previous gender button, so the RadioGroup
	 * listener ignores that programmatic change and does not start another modifySex call.
	 */
	private boolean revertingSex;

	/**
	 * Replaced on every showDialog call; each worker thread cancels whichever dialog this field
	 * holds when its call returns.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_page);
		mContext = this;
		// setupView runs updateUser, which checks a gender button, before addListener attaches the
		// RadioGroup listener, so loading the saved gender does not trigger a modifySex request.
		setupView();
		addListener();
		setButtonColor();
	}

	@Override
	public void setButtonColor() {
		// The skin supplies at least two colors; both are passed to the selector so the logout
		// button follows the current skin.
		int[] colors=getApp().getSkinColor();
		findViewById(R.id.btn_user_exit).setBackgroundDrawable(
				SelectorUtil.newSelector(colors[1], colors[0], 0, 0));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setupView() {
		nicknameTextShow = (TextView) findViewById(R.id.tv_set_user_nickname);
		vipImage = (ImageView) findViewById(R.id.btn_vip_recommend);
		levelTv = (TextView) findViewById(R.id.btn_vip_level_tv);
		binderPhone = (LinearLayout) findViewById(R.id.layout_set_user_phone);
		binderMail = (LinearLayout) findViewById(R.id.layout_set_user_mailbox);
		setPassword=(LinearLayout) findViewById(R.id.layout_set_user_password);
		exitUser = (Button) findViewById(R.id.btn_user_exit);
		into_vip = (LinearLayout) findViewById(R.id.layout_into_vip_ll);
		
		binderPhoneText = (TextView) findViewById(R.id.tv_set_user_phone);
		binderMailText = (TextView) findViewById(R.id.tv_set_user_mailbox);
		setPasswordText=(TextView) findViewById(R.id.tv_set_user_password);
		

		genderBoy = (RadioButton) findViewById(R.id.rb_set_user_gender_boy);
		genderGirl = (RadioButton) findViewById(R.id.rb_set_user_gender_girls);
		genderRG = (RadioGroup) findViewById(R.id.rg_set_user_gender);
		updateUser();
	}

	private void addListener() {
		nicknameTextShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateUserName();

			}
		});
		genderRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Without this guard, rolling back a failed change would fire the listener again
				// and send a request for the old gender.
				if (revertingSex) {
					return;
				}
				switch (checkedId) {
				case R.id.rb_set_user_gender_boy:
					// showDialog must run before modifySex, because the worker thread cancels
					// progressDialog and would find no dialog, or an older one, otherwise.
					showDialog("修改中...");
					modifySex(1);
					break;

				case R.id.rb_set_user_gender_girls:
					showDialog("修改中...");
					modifySex(2);
					break;

				default:
					break;
				}

			}
		});

		into_vip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserPageActivity.this,
						UserLevelDescriptionActivity.class);
				startActivity(intent);
			}
		});
		exitUser.setText("退出登录");
		exitUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//清空用户信息
				getApp().saveUser(new User());
				finish();
			}
		});

	}

	/**
	 * 创建修改用户昵称的对话框
	 * 
	 * @param color
	 */
	private void creatSetUserNameDialog(int color) {
		// Builds a plain Dialog version of the nickname editor, tinting its title, save button and
		// cancel text with the given color; its save path is the same thread-and-handler flow as
		// updateUserName.
		setUserNameDialog = new Dialog(mContext, R.style.MyDialog);
		setUserNameDialog.setContentView(R.layout.dialog_edit_user_nikename);

		final EditText et = (EditText) setUserNameDialog
				.findViewById(R.id.Dialog_UserHomepage_Et_EditNickname);
		Button negativeBt = (Button) setUserNameDialog
				.findViewById(R.id.Dialog_UserHomepage_Bt_EditNickname_negative);
		Button positiveBt = (Button) setUserNameDialog
				.findViewById(R.id.Dialog_UserHomepage_Bt_EditNickname_positive);
		
		setUserNameDialog.findViewById(R.id.custom_dialog_title).setBackgroundColor(color);
		positiveBt.setBackgroundColor(color);
		negativeBt.setTextColor(color);
		
		negativeBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setUserNameDialog.dismiss();
			}
		});
		positiveBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 开启接口进行作业
				nickname = et.getText().toString();
				// Length is checked on the trimmed text but the untrimmed text is sent; for
				// example "  ab  " trims to 2 characters, passes, and is saved with its spaces.
				if (nickname.trim().length() == 0) {
					CustomToast.showToast(mContext, "请输入昵称", 3000);
				} else if (nickname.trim().length() > 10
						|| nickname.trim().length() < 2) {
					CustomToast.showToast(mContext, "昵称长度,2到10位", 3000);
				} else {
					showDialog("修改中...");
					new Thread() {
						public void run() {
							if (getApp().modifyNickname(getApp().getUser_2().getLoginId(), nickname)) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}
							progressDialog.cancel();
						};
					}.start();
				}
			}
		});
		setUserNameDialog.setCanceledOnTouchOutside(true);
		setUserNameDialog.show();
	}

	/**
	 * Result codes: 0 means the nickname was saved, 1 means a call failed (arg1 holds the
	 * attempted sex, or 0 for a nickname failure), and 2 means the sex was saved (arg1 holds it).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (nicknameTextShow != null) {
					getApp().getUser_2().setNickname(nickname);
					getApp().saveUser(getApp().getUser_2());
					nicknameTextShow.setText(nickname);
					mMaterialDialog.dismiss();
				}
				break;
			case 1:
				CustomToast.showToast(mContext, "修改失败", 3000);
				// arg1 is the sex that failed; a failed 1 (boy) re-checks the girl button, a
				// failed 2 re-checks the boy button, and a nickname failure (arg1 0) changes
				// nothing.
				if (msg.arg1 != 0) {
					revertingSex = true;
					(msg.arg1 == 1 ? genderGirl : genderBoy).setChecked(true);
					revertingSex = false;
				}
				if (mMaterialDialog != null) {
					mMaterialDialog.dismiss();
				}
				break;
			case 2:
				// The sex is stored as text, so 2 becomes "2"; updateUser treats only "1" as boy.
				getApp().getUser_2().setSex(msg.arg1 + "");
				getApp().saveUser(getApp().getUser_2());
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 显示用户信息,和开始操作界面跳转的函数
	 */
	private void updateUser() {
		// The nickname is shown unless it looks like an email address or is the literal text
		// "null"; in those cases the login id is shown instead.
		if (getApp().getUser_2() != null
				&& !StringUtils
						.isEmail(getApp().getUser_2().getNickname())
				&& !getApp().getUser_2().getNickname().equals("null")) {
			nicknameTextShow.setText(getApp().getUser_2().getNickname());
		} else {
			nicknameTextShow.setText(getApp().getUser_2().getLoginId());
		}
		// Only a stored sex of "1" checks the boy button; any other value, including "2", checks
		// the girl button.
		if (getApp().getUser_2() != null
				&& !StringUtils.isEmail(getApp().getUser_2().getSex())
				&& getApp().getUser_2().getSex().equals("1")) {
			genderBoy.setChecked(true);
		} else {
			genderGirl.setChecked(true);
		}

		if (getApp().getUser_2() != null
				&& !StringUtils.isEmpty(getApp().getUser_2().getLoginId())
				&& !StringUtils.isEmpty(getApp().getUser_2().getPhoneNum())) {
			String phoneNum=getApp().getUser_2().getPhoneNum();
			// Numbers longer than 10 characters are masked by keeping the first 3 and everything
			// from index 7, so "12345678901" shows as "123****8901"; shorter numbers leave the
			// label as it was.
			if (phoneNum.length()>10) {
				StringBuffer sb=new StringBuffer();
				sb.append(phoneNum.substring(0, 3));
				sb.append("****");
				sb.append(phoneNum.substring(7));
				binderPhoneText.setText(sb.toString());
			}
			// Both branches attach the same phone and password handlers with request code 1; the
			// branches differ only in the label text.
			binderPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(mContext, UserBinderPhoneActivity.class);
					startActivityForResult(intent, 1);
				}
			});
			setPassword.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(mContext, UserChangePasswordActivity.class);
					startActivityForResult(intent, 1);
				}
			});
		}else{
			binderPhoneText.setText("未绑定");
			binderPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(mContext, UserBinderPhoneActivity.class);
					startActivityForResult(intent, 1);
				}
			});
			setPassword.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(mContext, UserChangePasswordActivity.class);
					startActivityForResult(intent, 1);
				}
			});
		}

		// Level 1 hides the badge; levels 2 to 7 show badges vip_1 to vip_6 with their titles; any
		// other level leaves the badge and label as they were.
		if (getApp().getUser_2() != null) {
			switch (getApp().getUser_2().getLevel()) {
			case 1:
				vipImage.setImageBitmap(null);
				vipImage.setVisibility(View.INVISIBLE);
				levelTv.setText("普通会员");
				break;

			case 2:

				vipImage.setVisibility(View.VISIBLE);
				vipImage.setImageResource(R.drawable.vip_1);
				levelTv.setText("铜牌会员");
				break;
			case 3:

				vipImage.setVisibility(View.VISIBLE);
				vipImage.setImageResource(R.drawable.vip_2);
				levelTv.setText("银牌会员");
				break;
			case 4:

				vipImage.setVisibility(View.VISIBLE);
				vipImage.setImageResource(R.drawable.vip_3);
				levelTv.setText("金牌会员");
				break;

			case 5:

				vipImage.setVisibility(View.VISIBLE);
				vipImage.setImageResource(R.drawable.vip_4);
				levelTv.setText("白金会员");

				break;

			case 6:

				vipImage.setVisibility(View.VISIBLE);
				vipImage.setImageResource(R.drawable.vip_5);
				levelTv.setText("钻石会员");

				break;

			case 7:

				vipImage.setVisibility(View.VISIBLE);
				vipImage.setImageResource(R.drawable.vip_6);
				levelTv.setText("至尊会员");

				break;

			default:
				break;
			}

		}
	}

	/**
	 * 控制开始加载
	 */
	private void showDialog(String string) {
		// Not cancelable by the user, so it stays up until the worker thread cancels it.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(string);
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	private void modifySex(final int sex) {
		new Thread() {
			public void run() {
				// Success sends code 2 with the new sex so handler stores it; failure sends code 1
				// with the same sex so handler can roll back the radio button.
				if (getApp().modifySex(getApp().getUser_2().getLoginId(), sex)) {
					Message message = new Message();
					message.what = 2;
					message.arg1 = sex;
					handler.sendMessage(message);
				} else {
					handler.obtainMessage(1, sex, 0).sendToTarget();
				}
				progressDialog.cancel();
			};
		}.start();
	}

	/**
	 * 负责头部初始化
	 */
	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		// Pads the title bar for the immersive layout and colors it with the skin's second color.
		SkinUtil.initTitle(this, "我的账号", getApp().getSkinColor()[1],false);
	}

	private void updateUserName() {
		// Builds a new MaterialDialog on each tap and keeps it in mMaterialDialog so handler can
		// close it once the result arrives.
		mMaterialDialog = new MaterialDialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.edit_view_item, null);
		final EditText editText = (EditText) view.findViewById(R.id.edit);
		editText.setHint("请输入用户昵称");
		
		mMaterialDialog.setContentView(view).setTitle("提示")
					.setPositiveButton("保存", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nickname = editText.getText().toString();
					if (nickname.trim().length() == 0) {
						CustomToast.showToast(mContext, "请输入昵称", 3000);
					} else if (nickname.trim().length() > 10 || nickname.trim().length() < 2) {
						CustomToast.showToast(mContext, "昵称长度,2到10位", 3000);
					} else {
						showDialog("修改中...");
						new Thread() {
							public void run() {
								if (getApp().modifyNickname(getApp().getUser_2().getLoginId(), nickname)) {
									// Code 0 makes handler copy nickname into the stored user,
									// save it, update the label and close the dialog.
									handler.sendEmptyMessage(0);
								} else {
									handler.sendEmptyMessage(1);
								}
								progressDialog.cancel();
							};
						}.start();
					}
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMaterialDialog.dismiss();
				}
			})
			.setCanceledOnTouchOutside(true)
			.show();
	}
}
