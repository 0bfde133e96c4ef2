package cn.jpush.sms.listener;

/**
 * Stand-in for the JPush SMS SDK's "code checked" callback (see cn.jpush.sms.SMSSDK).
 */
public interface SmscheckListener {
	void checkCodeSuccess(String phone);

	void checkCodeFail(int errCode, String errMsg);
}
