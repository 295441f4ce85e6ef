/*
 * Lets the signed-in user change their password using three masked fields capped at 16 characters.
 * Live checks enable the save button, and a final check runs before the request is sent. The text
 * watchers and focus listeners keep three flags: oldPasswordValid, newPasswordValid and
 * confirmPasswordValid. Saving hides the keyboard and repeats the empty, match, same-as-old and
 * format checks. It then sends the change through SzsUserService with the current user's mobile
 * phone and closes the screen on success.
 */
package com.fenvato.smarthome.moudle.mine.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.ValidationUtils;
import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.filter.MaxLengthFilter;
import com.fenvato.common.views.filter.SimpleTextWatcher;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsUserService;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity {
	private static final String TAG = ModifyPasswordActivity.class.getName();

	private ClearEditText oldPasswordEdit;
	private ClearEditText newPasswordEdit;
	private ClearEditText confirmPasswordEdit;
	private Button saveButton;

	private boolean oldPasswordValid = false;
	private boolean newPasswordValid = false;
	private boolean confirmPasswordValid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 禁止截屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_modify_password);
		initViews();
		addInputWatchers();
	}

	private void initViews() {
		CustomTitleBar title = findViewById(R.id.title);
		title.setIvLeftClickListener(this::onBackClicked);
		oldPasswordEdit = findViewById(R.id.etw_old_pwd);
		// Each of the three fields gets the same setup: masked text input, a MaxLengthFilter of 16
		// with the password length message, and ResUtils.disableTextSelection.
		oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// 最大长度校验
		oldPasswordEdit.setFilters(new InputFilter[]{
				new MaxLengthFilter(16, R.string.password_check_length)
		});
		ResUtils.disableTextSelection(oldPasswordEdit);
		newPasswordEdit = findViewById(R.id.etw_new_pwd);
		newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// 最大长度校验
		newPasswordEdit.setFilters(new InputFilter[]{
				new MaxLengthFilter(16, R.string.password_check_length)
		});
		ResUtils.disableTextSelection(newPasswordEdit);
		confirmPasswordEdit = findViewById(R.id.etw_confirm_newpsd);
		confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// 最大长度校验
		confirmPasswordEdit.setFilters(new InputFilter[]{
				new MaxLengthFilter(16, R.string.password_check_length)
		});
		ResUtils.disableTextSelection(confirmPasswordEdit);
		saveButton = findViewById(R.id.userpwd_save);
		saveButton.setOnClickListener(this::onSaveClicked);
		// The save button starts disabled. Only the text watchers enable it, once
		// oldPasswordValid, newPasswordValid and confirmPasswordValid are all true.
		saveButton.setEnabled(false);
	}

	private void onBackClicked(View view) {
		finish();
	}

	private void onSaveClicked(View view) {
		submitPasswordChange();
	}

	/**
	 * 修改密码
	 */
	private void submitPasswordChange() {
		// The keyboard is hidden through the focused view's window token. Without a focused view
		// there is no token, so the step is only logged.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view == null) {
			LogUtils.error(TAG, "no currentFocus");
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		String oldPassword = oldPasswordEdit.getInputText();
		String newPassword = newPasswordEdit.getInputText();
		String confirmPassword = confirmPasswordEdit.getInputText();

		// Checks run in a fixed order and stop at the first failure with its own toast. For old
		// 'abc123', new 'abc123' and confirm 'abc123', the empty and match checks pass and the
		// same-as-old check rejects the change.
		if (DateUtils.isEmpty(oldPassword)) {
			showToast(R.string.inputoldpwd);
			return;
		}

		if (DateUtils.isEmpty(newPassword)) {
			showToast(R.string.input_new_pwd);
			return;
		}

		if (!newPassword.equals(confirmPassword)) {
			showToast(R.string.input_password_differ);
			return;
		}
		if (newPassword.equals(oldPassword)) {
			ResUtils.showToast(R.string.error_old_new_same_password);
			return;
		}

		// A new password that fails ValidationUtils.validatePassword stops here without a toast
		// from this method.
		if (!ValidationUtils.validatePassword(newPassword))
			return;

		updatePassword(oldPassword, newPassword);
	}

	private void updatePassword(String oldPassword, String newPassword) {
		// Loading stays up until a callback closes it; a false result is routed to onError, which
		// closes it there.
		showLoading();

		SzsUserService.updatePassword(SessionManager.getCurrentUser().mobilePhone, oldPassword, newPassword, new HttpCallback<DataResult<Boolean>>() {
			@Override
			public void onResponse(DataResult<Boolean> result) {
				// A false result is a refused change and takes the business-error path.
				if (Boolean.FALSE.equals(result.data)) {
					onError(new AppException("-400"));
					return;
				}
				// Only an explicit FALSE is refused, so a null data value also reaches this
				// success path.
				closeLoading();
				showToast(R.string.change_password_success);
				ModifyPasswordActivity.this.finish();
			}

			@Override
			public void onError(AppException e) {
				LogUtils.error(TAG, "modify password error : " + e.getMessage());
				closeLoading();
				// Business errors get the fixed failure message; other errors show the exception's
				// own message.
				if (e.isBussinessError()) {
					showToast(getString(R.string.change_password_fail));
				} else {
					showToast(e.getErrorMessage());
				}
			}
		});
	}

	public void addInputWatchers() {
		oldPasswordEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The new password is read here too, because a valid old password also re-runs
				// validation of a non-empty new password.
				String oldPassword = ModifyPasswordActivity.this.oldPasswordEdit.getInputText();
				String newPassword = ModifyPasswordActivity.this.newPasswordEdit.getInputText();

				// The old password only needs a length of at least 6. For '12345' the flag becomes
				// false and the button is disabled.
				if (oldPassword.length() >= 6) {
					// 对旧密码的内容提出最简单的要求
					oldPasswordValid = true;

					// 新旧密码
					if (!DateUtils.isEmpty(newPassword)) {
						newPasswordValid = ValidationUtils.validatePassword(newPassword);
					}
				} else {
					oldPasswordValid = false;
				}
				ModifyPasswordActivity.this.saveButton.setEnabled(oldPasswordValid && newPasswordValid && confirmPasswordValid);
			}
		});
		// The new password field has no text watcher. newPasswordValid changes only when this
		// focus listener sees focus leave the field, or through the old password watcher.
		newPasswordEdit.setOnFocusChangeListener(this::onOldPasswordFocusChanged);
		confirmPasswordEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// 首先需要新密码验证通过
				if (!newPasswordValid) {
					// If the new password has not been accepted yet, the confirm input is cleared
					// when the new password still fails validation. The save button state is left
					// unchanged in this case.
					if (!ValidationUtils.validatePassword(newPasswordEdit.getInputText())) {
						confirmPasswordEdit.getText().clear();
					}
					return;
				}

				String newPassword = newPasswordEdit.getInputText();
				String confirmPassword = confirmPasswordEdit.getInputText();

				// A shorter confirmation is treated as still being typed. With new password
				// 'abc12345', 'abc1234' sets the flag false silently, 'abc12346' shows the
				// mismatch toast, and 'abc12345' sets the flag true.
				if (confirmPassword.length() >= newPassword.length()) {
					if (!confirmPassword.equals(newPassword)) {
						showToast(R.string.input_password_differ);
						confirmPasswordValid = false;
					} else {
						confirmPasswordValid = true;
					}
				} else {
					confirmPasswordValid = false;
				}

				saveButton.setEnabled(oldPasswordValid && newPasswordValid && confirmPasswordValid);
			}
		});
		confirmPasswordEdit.setOnFocusChangeListener(this::onConfirmFocusChanged);
	}

	private void onOldPasswordFocusChanged(View v, boolean hasFocus) {
		// setOnFocusChangeListener replaces any listener on the field, so the event is passed on
		// to the field's own onFocusChange before validating.
		newPasswordEdit.onFocusChange(v, hasFocus);
		String newPassword = newPasswordEdit.getInputText();

		// 失去焦点的时候做校验
		if (!hasFocus && !DateUtils.isEmpty(newPassword)) {
			newPasswordValid = ValidationUtils.validatePassword(newPassword);
		}
	}

	private void onConfirmFocusChanged(View v, boolean hasFocus) {
		confirmPasswordEdit.onFocusChange(v, hasFocus);

		String newPassword = newPasswordEdit.getInputText();
		String confirmPassword = confirmPasswordEdit.getInputText();

		// 失去焦点的时候做校验
		if (!hasFocus && !DateUtils.isEmpty(confirmPassword) && !confirmPassword.equals(newPassword)) {
			// When focus leaves the confirm field with text that differs from the new password,
			// the text is cleared after the toast, which also re-runs the confirm watcher.
			showToast(R.string.input_password_differ);
			confirmPasswordEdit.getText().clear();
		}

	}
}
