/*
 * Holds two fixed lists of API method names and answers whether a given name appears in either:
 * one list for calls made without a session and one for calls made with one.
 */
package www.esound.feimaoguanjia.util;

public class ApiWhitelist {

	public static String[] unauthenticatedApis = { "authorize", "user.regist_v2", "user.resetpwd" };
	public static String[] authenticatedApis = { "user.get_user_info", "user_ipc_setting_v2_0.add", "user_ipc_setting_v2_0.update", "user_ipc_setting_v2_0.list", "permission.query_ipc",
			"fcmall.app_purchase", "fcmall.app_purchaseDoPay_result", "fcmall.queryOrder", "fcmall.cancelOrder", "fcmall.deleteOrder", "fcmall.app_multi_purchase", "fcmall.app_multi_pay",
			"permission.active", "permission.query_user_not_active", "permission.query_ipc", "permission.query_not_active"  };

	/**
	 * True when the name is in either list; the unauthenticated scan runs first and skips the
	 * second scan on a hit.
	 */
	public static boolean isWhitelistedApi(String api) {

		return isUnauthenticatedApi(api) || isAuthenticatedApi(api);

	}

	/**
	 * Matching is exact and case-sensitive, so "User.regist_v2" is not found; a null api returns
	 * false because equals(null) is false.
	 */
	public static boolean isUnauthenticatedApi(String api) {

		for (int i = 0; i < unauthenticatedApis.length; i++) {

			if (unauthenticatedApis[i].equals(api)) {

				return true;

			}

		}

		return false;

	}

	public static boolean isAuthenticatedApi(String api) {

		for (int i = 0; i < authenticatedApis.length; i++) {

			if (authenticatedApis[i].equals(api)) {

				return true;

			}

		}

		return false;

	}

}
