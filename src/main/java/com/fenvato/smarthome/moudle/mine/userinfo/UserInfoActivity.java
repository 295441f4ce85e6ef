/*
 * Profile screen for the signed-in user. It shows the nickname, phone and avatar from
 * SessionManager and routes taps to logout, avatar change, nickname change or the password screen.
 * Nickname and avatar changes go to the server through SzsUserService.updateUser. On success the
 * session user is updated, a ResultArgs(1001) event is posted on EventBus and infoChanged is set,
 * which makes the title-bar back arrow return RESULT_OK. Logout clears the session whether or not
 * the request succeeds, then after 500 ms opens LoginActivity with all other activities closed.
 */
package com.fenvato.smarthome.moudle.mine.userinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.ActivityStack;
import com.fenvato.common.utils.BeanUtils;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.ImageLoader;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.PhotoPicker;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.CircleImageView;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.ResultArgs;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFileUpload;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.UserSessionManager;
import com.fenvato.smarthome.moudle.login.LoginActivity;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsUserService;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改用户信息页面
 */
public class UserInfoActivity extends BaseActivity {
	private static final String TAG = UserInfoActivity.class.getName();

	@BindView(R.id.civ_head) CircleImageView photoImg;
	@BindView(R.id.title) CustomTitleBar title;
	@BindView(R.id.tv_nickname) TextView tvNickname;
	@BindView(R.id.tv_phone) TextView tvPhoneNum;
	Unbinder unbinder;

	// 是否修改了用户信息
	private boolean infoChanged;
	private Intent resultIntent;
	// 拍照选择
	private PhotoPicker photoSelector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		unbinder = ButterKnife.bind(this);
		resultIntent = new Intent();
		// The picker is created with this activity, and onActivityResult forwards every result to
		// it.
		photoSelector = new PhotoPicker(this);
		initViews();
		refreshUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbinder.unbind();
	}


	private void refreshUserInfo() {
		// All three values come from the session user when the screen opens. Later edits update
		// the views directly rather than calling this again.
		tvNickname.setText(SessionManager.getCurrentUser().nickName);
		tvPhoneNum.setText(SessionManager.getCurrentUser().mobilePhone);
		ImageLoader.loadAvatar(this, photoImg, SessionManager.getCurrentUser().icon);
	}

	private void initViews() {
		title.setIvLeftClickListener(this::onBackClicked);
	}

	private void onBackClicked(View view) {
		// RESULT_OK is set only after a nickname or avatar change has succeeded; otherwise the
		// caller gets the default RESULT_CANCELED.
		if (infoChanged) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		photoSelector.onActivityResult(requestCode, resultCode, data);
	}

	private void showLogoutDialog() {
		DialogUtils.showDialog(this, R.string.logout_msg, R.string.quit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int which) {
				// The dialog is dismissed first, then the logout request starts behind a loading
				// indicator.
				di.dismiss();
				logout();
			}
		});
	}

	private void logout() {
		showLoading();
		UserSessionManager.getInstance().logout(new HttpCallback<DataResult<Void>>() {
			@Override
			public void onResponse(DataResult<Void> r) {
				// Both stored size values are reset to '0' and the session is cleared before the
				// delayed jump to the login screen.
				AppSp.putString("TotalSize", "0");
				AppSp.putString("UsedSize", "0");
				SessionManager.logout();
				// After the 500 ms delay, loading is closed and LoginActivity starts with the
				// other activities closed.
				ResUtils.runOnUiThreadDelayed(this::redirectToLogin, 500);
			}

			private void redirectToLogin() {
				closeLoading();
				ActivityStack.startActivityAndCloseOthers(UserInfoActivity.this, LoginActivity.class);
			}

			@Override
			public void onError(AppException e) {
				LogUtils.error(TAG, e.getMessage());
				closeLoading();
				// A failed server logout still clears the local session and goes to the login
				// screen the same way.
				SessionManager.logout();
				ResUtils.runOnUiThreadDelayed(this::redirectToLoginAfterError, 500);
			}

			private void redirectToLoginAfterError() {
				closeLoading();
				ActivityStack.startActivityAndCloseOthers(UserInfoActivity.this, LoginActivity.class);
			}
		});
	}

	@OnClick({2131297306, 2131297312, 2131297317, 2131297316, 2131296344})
	public void onViewClicked(View view) {
		// Rapid repeated taps on a view are dropped before the handler dispatches on the view id.
		if (ClickUtils.isFastClick(view))
			return;
		switch (view.getId()) {
			case R.id.bt_logout:
				showLogoutDialog();
				break;
			case R.id.view_head:
				// 点击头像
				showPhotoDialog();
				break;
			case R.id.view_nickname: //修改昵称
				showNicknameDialog();
				break;
			case R.id.view_password: //修改密码
				startActivity(new Intent(this, ModifyPasswordActivity.class));
				break;
		}
	}

	/**
	 * 修改昵称
	 */
	private void showNicknameDialog() {
		// The dialog is created with 20 and the nickname length message. Its click handler
		// dismisses it only when the trimmed name is non-empty and differs from the current
		// nickname. For example, input '  Tom ' while the nickname is 'Tom' trims to 'Tom' and
		// leaves the dialog open.
		final AppBasicDialog dialog = DialogUtils.showDialogWithExtraItem(this, R.string.set_nickname, R.string.set_nickname_hint, 20, R.string.nickname_check_length, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int which) {
				AppBasicDialog dialog = (AppBasicDialog) di;
				String nickname = dialog.getInputText().trim();
				if (TextUtils.isEmpty(nickname)) {
					showToast(R.string.nickname_null_tips);
				} else {

					if (nickname.equals(SessionManager.getCurrentUser().nickName)) {
						return;
					}
					di.dismiss();
					showLoading();

					// The update sends a new EUser that carries only the nickname and the current
					// mobile phone.
					final EUser user = new EUser();
					user.nickName = nickname;
					user.mobilePhone = SessionManager.getCurrentUser().mobilePhone;
					SzsUserService.updateUser(user, new HttpCallback<DataResult<Boolean>>() {
						@Override
						public void onResponse(DataResult<Boolean> r) {
							closeLoading();
							if (r.data) {
								infoChanged = true;
								showToast(R.string.set_userinfo_success);
								// The session user is changed in place and saved, so code reading
								// SessionManager afterwards gets the new nickname.
								SessionManager.getCurrentUser().nickName = user.nickName;
								SessionManager.saveUser(SessionManager.getCurrentUser());
								EventBus.getDefault().post(new ResultArgs(1001));
								tvNickname.setText(nickname);
							} else {
								// A false result takes the same path as a request error.
								onError(new AppException());
							}
						}

						@Override
						public void onError(AppException e) {
							closeLoading();
							LogUtils.debug(TAG, e.getMessage());
							if (e.isBussinessError()) {
								showToast(R.string.set_userinfo_faild);
							} else {
								showToast(e.getErrorMessage());
							}
						}
					});
				}
			}
		});
		dialog.show();
	}

	// 显示图片选择Dialog
	private void showPhotoDialog() {
		photoSelector.showPhotoSelect(new PhotoPicker.PhotoCallback() {

			@Override
			public void onSuccess(final Bitmap bitmap) {
				// 调用上传头像接口
				showLoading();
				// Loading is shown before the upload and closed in every final callback of the
				// upload and of the follow-up user update.
				photoSelector.uploadImage(new HttpCallback<DataResult<EFileUpload>>() {

					@Override
					public void onResponse(DataResult<EFileUpload> r) {
						// The user from BeanUtils.copy gets the uploaded file URL as its icon. It
						// replaces the session user only after updateUser reports success.
						final EUser user = BeanUtils.copy(SessionManager.getCurrentUser());
						user.icon = r.data.fileUrl;

						// 调用更新用户信息接口
						SzsUserService.updateUser(user, new HttpCallback<DataResult<Boolean>>() {
							@Override
							public void onResponse(DataResult<Boolean> r) {
								closeLoading();
								if (r.data) {
									showToast(R.string.set_userinfo_image_success);
									infoChanged = true;
									SessionManager.setCurrentUser(user);
									EventBus.getDefault().post(new ResultArgs(1001));
									// The picked bitmap is shown directly instead of reloading the
									// avatar from the new URL.
									photoImg.setImageBitmap(bitmap);
								} else {
									onError(new AppException());
								}
							}

							@Override
							public void onError(AppException e) {
								closeLoading();
								LogUtils.error(TAG, e.getMessage());
								showToast(R.string.set_userinfo_image_faild);
							}
						});
					}

					@Override
					public void onError(AppException e) {
						LogUtils.error(TAG, e.getMessage());
						closeLoading();
						showToast(R.string.set_userinfo_image_faild);
					}
				});
			}

			@Override
			public void onFailure() {
				// Picker failures only show a toast, since no loading was started on this path.
				showToast(R.string.chouse_head_img_failed);
			}
		});
	}
}
