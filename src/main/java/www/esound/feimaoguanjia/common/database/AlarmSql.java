/*
 * Builds raw SQL strings against tab_alarmmsg for the alarm message screens: per-date queries, a
 * distinct-date list, marking read and deleting. Each outside string value goes through
 * Crypto.escape before it is placed inside single quotes. Most statements are scoped to the
 * current session's user tag. With no mac, statements cover the macs from AppUtils.getMacInList. A
 * nonzero type adds a type filter, and a non-empty localId adds a stationMac filter.
 */
package www.esound.feimaoguanjia.common.database;

import android.text.TextUtils;

import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.entity.AlarmMessage;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.Crypto;

public final class AlarmSql {

	/**
	 * Returns rows whose date column contains the normalized date, newest first. date must be
	 * non-null. yyyyMMdd and MM-dd-yyyy inputs are rewritten, and any other form passes through
	 * unchanged.
	 */
	static String buildAlarmQuerySql(String mac, String localId, String date,
			int type) {
		String dateNew = date;
		// Eight characters with no dash are split, so 12345678 becomes 1234-56-78.
		if (!dateNew.contains("-") && dateNew.length() == 8) {
			dateNew = dateNew.substring(0, 4) + "-" + dateNew.substring(4, 6)
					+ "-" + dateNew.substring(6);
		}
		// Slices the original date, so this only works when the input itself had this shape. A
		// result such as 1234-56-78 from the step above never matches, so 12-34-5678 becomes
		// 5678-12-34.
		if (dateNew.matches("[0-9]{2}-[0-9]{2}-[0-9]{4}")) {
			dateNew = date.substring(6) + "-" + date.substring(0, 2) + "-"
					+ date.substring(3, 5);
		}
		dateNew = Crypto.escape(dateNew);

		if (type == 0) { // 不分类型

			if (!TextUtils.isEmpty(mac)) {
				// The user tag's closing quote comes from the first character of the next fragment
				// appended, so the localId and date fragments must keep their leading quote.
				String sql = "select * from tab_alarmmsg"
						+ "  where mac='"
						+ Crypto.escape(mac)
						+ "'  and usertag='"
						+ Crypto.escape(UserSession.getInstance().getUserTag());
				if (!TextUtils.isEmpty(localId)) {
					sql = sql + "' and stationMac= '"
							+ Crypto.escape(localId);
				}
				// like with % on both sides matches any stored date value that contains the day
				// string.
				sql = sql + "'  and date like '%" + dateNew
						+ "%' order by date desc";
				return sql;
			} else {
				// With no mac, the list from AppUtils.getMacInList is inserted as is, without
				// escaping, so it must already be a complete SQL list for in.
				return "select * from tab_alarmmsg"
						+ "  where usertag='"
						+ Crypto.escape(UserSession.getInstance().getUserTag())
						+ "' and mac in " + AppUtils.getMacInList()
						+ "  and date like '%" + dateNew
						+ "%' order by date desc";
			}
		} else {
			if (!TextUtils.isEmpty(mac)) {
				String sql = "select * from tab_alarmmsg"
						+ "  where mac='"
						+ Crypto.escape(mac)
						+ "'  and usertag='"
						+ Crypto.escape(UserSession.getInstance().getUserTag());
				if (!TextUtils.isEmpty(localId)) {
					sql = sql + "' and stationMac='"
							+ Crypto.escape(localId);
				}
				// type is an int, so it goes in unquoted.
				sql = sql + "' and type=" + type + " and date like '%" + dateNew
						+ "%' order by date desc";
				return sql;
			} else {
				String sql = "select * from tab_alarmmsg"

						+ "  where usertag='"
						+ Crypto.escape(UserSession.getInstance().getUserTag())
						+ "' and mac in " + AppUtils.getMacInList()
						+ " and type=" + type + " and date like '%" + dateNew
						+ "%' order by date desc";

				return sql;
			}
		}
	}

	/**
	 * Lists distinct date values for the same mac, user and type scopes as buildAlarmQuerySql,
	 * newest first. No date filter applies.
	 */
	static String buildDateListSql(String mac, String localId,
			int type) {
		if (type == 0) { // 不分类型
			if (!TextUtils.isEmpty(mac)) {
				String sql = "select distinct date from tab_alarmmsg"
						+ "  where mac='"
						+ Crypto.escape(mac)
						+ "'  and usertag='"
						+ Crypto.escape(UserSession.getInstance().getUserTag())
						+ "'";
						// In this branch the user tag is already closed, so the localId fragment
						// carries both of its quotes, unlike the typed branch below.
						if (!TextUtils.isEmpty(localId)) {
							sql = sql + " and stationMac='"
									+ Crypto.escape(localId)
									+ "'";
						}
						sql = sql + " order by date desc";
				return sql;
			} else {
				return "select distinct date from tab_alarmmsg"
						+ "  where usertag='"
						+ Crypto.escape(UserSession.getInstance().getUserTag())
						+ "' and mac in " + AppUtils.getMacInList()  
						+ " order by date desc";
			}

		} else {// 分类型
			if (!TextUtils.isEmpty(mac)) {
				String sql = "select distinct date from tab_alarmmsg"
						+ "  where mac='"
						+ Crypto.escape(mac)
						+ "'  and usertag='"
						+ Crypto.escape(UserSession.getInstance().getUserTag());
						if (!TextUtils.isEmpty(localId)) {
							sql = sql + "' and stationMac='"
									+ Crypto.escape(localId);
						}
					sql = sql + "' and type="
						+ type + " order by date desc";
				return sql;
			} else {
				return "select distinct date from tab_alarmmsg"

				+ "  where usertag='"
						+ Crypto.escape(UserSession.getInstance().getUserTag())
						+ "' and mac in " + AppUtils.getMacInList()
						+ " and type=" + type + " order by date desc";

			}
		}
	}

	/**
	 * 将指定日期的告警消息标记为已读
	 */
	public static String buildMarkReadByDateSql(String mac,
			String localId, String date, int type) {

		// This is the same normalization as buildAlarmQuerySql, so a change here must be copied
		// there for both to hit the same rows.
		String dateNew = date;

		if (!dateNew.contains("-") && dateNew.length() == 8) {
			dateNew = dateNew.substring(0, 4) + "-" + dateNew.substring(4, 6)
					+ "-" + dateNew.substring(6);
		}
		if (dateNew.matches("[0-9]{2}-[0-9]{2}-[0-9]{4}")) {
			dateNew = date.substring(6) + "-" + date.substring(0, 2) + "-"
					+ date.substring(3, 5);
		}
		dateNew = Crypto.escape(dateNew);

		if (type == 0) { // 不分类型
			if (!TextUtils.isEmpty(mac)) {
				String sql = "update tab_alarmmsg "
						+ "set read = 1 " + " where mac='"
						+ Crypto.escape(mac)
						+ "'  and usertag='"
						+ Crypto.escape(UserSession.getInstance().getUserTag());
						if(!TextUtils.isEmpty(localId)) {
							sql = sql + "' and stationMac='"
									+ Crypto.escape(localId);
						}
						sql=sql+"' and date like '%" + dateNew
						+"%'";
				return sql;
			} else {
				return "update tab_alarmmsg "
						+ "set read = 1 "
						+ " where usertag='"
						+ Crypto.escape(UserSession.getInstance().getUserTag())
						+ "' and mac in " + AppUtils.getMacInList()
						+ " and date like '%" + dateNew + "%'";
			}

		} else {// 分类型
			if (!TextUtils.isEmpty(mac)) {
				String sql = "update tab_alarmmsg "
						+ "set read = 1 " + " where mac='" + Crypto.escape(mac)
						+ "'" + "  and usertag='"
						+ Crypto.escape(UserSession.getInstance().getUserTag());
				if (!TextUtils.isEmpty(localId)) {
					sql = sql + "' and stationMac='"
							+ Crypto.escape(localId);
				}
				sql=sql+"' and date like '%" + dateNew + "%' and type="
						+ type;
				return sql;
			} else {
				String sql = "update tab_alarmmsg "
						+ "set read = 1 "
						+ " where usertag='"
						+ Crypto.escape(UserSession.getInstance().getUserTag())
						+ "' and mac in " + AppUtils.getMacInList()
						+ " and date like '%" + dateNew + "%' and type="
						+ type;
				return sql;
			}
		}

	}

	/**
	 * 根据 times 和 mac 删除对应的alarm消息
	 */
	public static String buildDeleteByTimesSql(String times, String mac) {
		// Deletes only rows that match all three of times, the current user tag and mac.
		String sql = "delete from tab_alarmmsg " + "" + "where times='"
				+ Crypto.escape(times)
				+ "'" + "  and usertag='"
				+ Crypto.escape(UserSession.getInstance().getUserTag()) + "'"
				+ " and mac='" + Crypto.escape(mac) + "'";
		return sql;
	}

	public static String buildMarkReadMessageSql(AlarmMessage alarm) {
		// seqno is an int and is appended unquoted. Both seqno methods match on seqno alone, with
		// no user tag filter.
		int seqno = alarm.getSeqno();
		String sql = "update tab_alarmmsg set read = 1 " + " where seqno="
				+ seqno + "";
		return sql;
	}

	public static String buildMarkReadBySeqnoSql(String seqno) {

		// This is the string variant of the above, with the value escaped and quoted.
		String sql = "update tab_alarmmsg set read = 1 " + " where seqno='"
				+ Crypto.escape(seqno) + "'";
		return sql;
	}

	public static String buildDeleteByDeviceSql(DeviceItem alarmDevice) {
		// Removes every message of the current user for the device's mac.
		String sql = "delete from tab_alarmmsg where mac='"
				+ Crypto.escape(alarmDevice.getMac()) + "' and usertag='"
				+ Crypto.escape(UserSession.getInstance().getUserTag()) + "'";
		return sql;
	}
	
	public static String buildCreateUniqueIndexSql() {
		
		String sql = "alter tabletab_alarmmsg add unique (msgId)";
		
		return sql;
		
	}
}
