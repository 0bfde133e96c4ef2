package www.esound.feimaoguanjia.common.database;

import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.util.Crypto;

public final class SystemSql {

	public static String buildDeleteAllSql() {

		// Deletes only the current user's system messages.
		String sql = "delete from tab_systemmsg where usertag='" + Crypto.escape(UserSession.getInstance().getUserTag()) + "'";
		return sql;
	}

	public static String buildMarkReadByIdSql(int seqno) {
		// seqno is matched against the id column and appended unquoted because it is an int.
		String sql = "update tab_systemmsg set read = 1 " + " where usertag='" + Crypto.escape(UserSession.getInstance().getUserTag()) + "' and id=" + seqno + "";
		return sql;
	}

	public static String buildInsertSql(String devId) {
		// Records the ad with this id as read for the current user. The caller runs the returned
		// text as is, so the values are escaped (no parameters) like the builders above.
		String sql = "insert into tab_systemmsg (id, read, usertag) values ('" + Crypto.escape(devId) + "', 1, '"
				+ Crypto.escape(UserSession.getInstance().getUserTag()) + "')";
		return sql;
	}

}
