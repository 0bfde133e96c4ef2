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
		// Records the ad with this id as read for the current user. The caller binds devId and
		// the user tag to the two placeholders.
		String sql = "insert into tab_systemmsg (id, read, usertag) values (?, 1, ?)";
		return sql;
	}

}
