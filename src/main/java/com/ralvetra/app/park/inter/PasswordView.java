package com.ralvetra.app.park.inter;

import com.ralvetra.app.park.view.GridPasswordView;

/**
 * Contract for the grid password input. The change listener type is declared in GridPasswordView.
 */
public interface PasswordView {

	/**
	 * 设置密码输入完成监听
	 * @param onPasswordInputFinish
	 */
	void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordInputFinish);

	/**
	 * 获取密码
	 * @return 输入的密码
	 */
	String getPassWord();

	/**
	 * 设置密码
	 * @param password 需要设置的密码
	 */
	void setPassword(String password);

	/**
	 * 设置密码可见，或者不可见
	 * @param isPasswordVisible : true 密码可见，false密码不可见
	 */
	void setPasswordVisibility(boolean isPasswordVisible);

	/**
	 * 密码可见切换，<br></br>
	 * 即如果当前是密码可见的，调用此函数后会变成不可见<br></br>
	 * 如果当前是密码不可见，调用此函数后会变成可见<br></br>
	 */
	void togglePasswordVisibility();

	/**
	 * 设置密码类型
	 * @param passwordType 需要设置的密码类型，参考PasswordType
	 */
	void setPasswordType(PasswordType passwordType);

	/**
	 * 清除密码
	 */
	void clearPassword();


}
