package cn.jpush.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

/**
 * Stand-in for the JPush SMS SDK, the SMS-code service of phone registration and password reset.
 * No SMS can be sent from this machine: a sent code goes to this stand-in's inbox for the number,
 * where {@link #lastCodeFor(String)} reads it as a user reads an SMS. A check passes only with the
 * last code sent to that number. Each call answers exactly once, on the main thread.
 */
public class SMSSDK {
	private static final int ERROR_NO_NUMBER = 1;
	private static final int ERROR_NO_CODE_SENT = 2;
	private static final int ERROR_WRONG_CODE = 3;

	private static final SMSSDK instance = new SMSSDK();

	private final Map<String, String> inbox = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	public static SMSSDK getInstance() {
		return instance;
	}

	public void initSdk(Context context) {
	}

	/** Sends a new 6-digit code to the number; tempId names the message template. */
	public void getSmsCodeAsyn(final String phone, String tempId, final SmscodeListener listener) {
		if (TextUtils.isEmpty(phone)) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.getCodeFail(ERROR_NO_NUMBER, "no phone number");
				}
			});
			return;
		}
		String code = String.format("%06d", random.nextInt(1000000));
		synchronized (inbox) {
			inbox.put(phone, code);
		}
		final String uuid = UUID.randomUUID().toString();
		post(new Runnable() {
			@Override
			public void run() {
				listener.getCodeSuccess(uuid);
			}
		});
	}

	public void checkSmsCodeAsyn(final String phone, String code, final SmscheckListener listener) {
		final String sent = lastCodeFor(phone);
		final boolean match = sent != null && sent.equals(code);
		post(new Runnable() {
			@Override
			public void run() {
				if (match) {
					listener.checkCodeSuccess(phone);
				} else if (sent == null) {
					listener.checkCodeFail(ERROR_NO_CODE_SENT, "no code was sent to this number");
				} else {
					listener.checkCodeFail(ERROR_WRONG_CODE, "wrong code");
				}
			}
		});
	}

	/** The last code sent to the number, or null when none was sent. */
	public String lastCodeFor(String phone) {
		synchronized (inbox) {
			return inbox.get(phone);
		}
	}

	private void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
