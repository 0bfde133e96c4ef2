package cn.jpush.sms.listener;

/**
 * Stand-in for the JPush SMS SDK's "code sent" callback (see cn.jpush.sms.SMSSDK).
 */
public interface SmscodeListener {
	void getCodeSuccess(String uuid);

	void getCodeFail(int errCode, String errMsg);
}
