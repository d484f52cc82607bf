/*
 * Holds one page of an activity list. Page and TotalPage locate the page, Count is an int from the
 * response, and List carries the rows. Each row, an AeableListData, has ids, business name and
 * picture, theme, end times, prize name, two status codes and a Rank. Unlike AdvRedDetailData
 * there is no parsing helper here, so the fields are filled by setters or by whatever deserializer
 * uses these field names as JSON keys.
 */
package com.ralneto.model;

import java.io.Serializable;
import java.util.List;

public class AeableActivityListData implements Serializable {

	/**
	 * page : 1
	 * TotalPage : 1
	 * Count : 1
	 */

	private int Page;
	private int TotalPage;
	private int Count;
	/**
	 * Stays null when the response has no List key, so callers iterating getList must check for
	 * null first.
	 */
	private List<AeableListData> List;

	public int getPage() {
		return Page;
	}

	public void setPage(int Page) {
		this.Page = Page;
	}

	public int getTotalPage() {
		return TotalPage;
	}

	public void setTotalPage(int TotalPage) {
		this.TotalPage = TotalPage;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int Count) {
		this.Count = Count;
	}

	public List<AeableListData> getList() {
		return List;
	}

	public void setList(List<AeableListData> List) {
		this.List = List;
	}

	/**
	 * An inner (non-static) class, so each row holds a hidden reference to an enclosing list
	 * object, and Java serialization of a row also writes that object.
	 */
	public class AeableListData implements Serializable {
		/**
		 * ActivityId : 5
		 * UserActivityId : 3
		 * BusinessPictrue : /UploadBusinessHead/app/kazhong.png@110w_110h_2e
		 * ActivityTheme : 热点卡种0付费申请活动
		 * ActivityEndTime : 2016-03-27 00:00:00
		 * AwardEndTime : 2016-04-11 00:00:00
		 * PrizeName : 实物测试奖品名称
		 * ActivityStatus : 1
		 * WinningStatus : 0
		 */

		// 活动Id
		private int ActivityId;
		// 用户活动Id
		private int UserActivityId;
		// 商家名称
		private String BusinessName;
		// 商家头像
		private String BusinessPictrue;
		// 活动主题
		private String ActivityTheme;
		// 活动结束时间
		private String ActivityEndTime;
		// 中奖结束时间
		private String AwardEndTime;
		// 奖品名称
		private String PrizeName;
		// 活动状态(0：活动尚未开始；1：活动进行中；2：活动已结束)
		private int ActivityStatus;
		// 中奖状态(0：未中奖；1：中奖；2：待领取)
		private int WinningStatus;

		// 排名（第几名）
		private int Rank;

		public int getActivityId() {
			return ActivityId;
		}

		public void setActivityId(int ActivityId) {
			this.ActivityId = ActivityId;
		}

		public int getUserActivityId() {
			return UserActivityId;
		}

		public void setUserActivityId(int UserActivityId) {
			this.UserActivityId = UserActivityId;
		}

		public String getBusinessName() {
			return BusinessName;
		}

		public void setBusinessName(String BusinessName) {
			this.BusinessName = BusinessName;
		}

		/**
		 * The getter and the field both use BusinessPictrue; the field name is the one that has to
		 * match the JSON key.
		 */
		public String getBusinessPictrue() {
			return BusinessPictrue;
		}

		public void setBusinessPictrue(String BusinessPictrue) {
			this.BusinessPictrue = BusinessPictrue;
		}

		public String getActivityTheme() {
			return ActivityTheme;
		}

		public void setActivityTheme(String ActivityTheme) {
			this.ActivityTheme = ActivityTheme;
		}

		/**
		 * End times are kept as raw text and never parsed here, so any date handling is left to
		 * the caller.
		 */
		public String getActivityEndTime() {
			return ActivityEndTime;
		}

		public void setActivityEndTime(String ActivityEndTime) {
			this.ActivityEndTime = ActivityEndTime;
		}

		public String getAwardEndTime() {
			return AwardEndTime;
		}

		public void setAwardEndTime(String AwardEndTime) {
			this.AwardEndTime = AwardEndTime;
		}

		public String getPrizeName() {
			return PrizeName;
		}

		public void setPrizeName(String PrizeName) {
			this.PrizeName = PrizeName;
		}

		/**
		 * No constants or enum guard this value, so any int outside the listed codes passes
		 * through unchanged.
		 */
		public int getActivityStatus() {
			return ActivityStatus;
		}

		public void setActivityStatus(int ActivityStatus) {
			this.ActivityStatus = ActivityStatus;
		}

		public int getWinningStatus() {
			return WinningStatus;
		}

		public void setWinningStatus(int WinningStatus) {
			this.WinningStatus = WinningStatus;
		}

		public int getRank() {
			return Rank;
		}

		/**
		 * The parameter is lower-case rank, so the assignment targets the field Rank without this.
		 */
		public void setRank(int rank) {
			Rank = rank;
		}
	}
}
