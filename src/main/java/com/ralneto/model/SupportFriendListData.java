/*
 * Holds one page of support records from friends. Page, TotalPage and Count describe the paging,
 * and List carries SupportFriendData entries with a user id, name, head portrait, AppNo, activity
 * id, support id and support time, all reached through plain getters and setters.
 */
package com.ralneto.model;

import java.io.Serializable;
import java.util.List;

/**
 * 助力好友分页实体类
 */
public class SupportFriendListData  implements Serializable{

	private int Page;
	private int TotalPage;
	private int Count;
	/**
	 * Named List, like its type. In type positions List still means java.util.List, but inside
	 * this class a bare List in an expression resolves to this field.
	 */
	private List<SupportFriendData> List;

	public int getPage() {
		return Page;
	}

	public void setPage(int page) {
		Page = page;
	}

	public int getTotalPage() {
		return TotalPage;
	}

	public void setTotalPage(int totalPage) {
		TotalPage = totalPage;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public List<SupportFriendData> getList() {
		return List;
	}

	public void setList(List<SupportFriendData> list) {
		List = list;
	}

	/**
	 * A non-static inner class that implements Serializable, so each entry holds a hidden
	 * reference to its enclosing SupportFriendListData, and serializing one entry also serializes
	 * that whole outer page.
	 */
	public class SupportFriendData implements Serializable {
		private int UserId; // 用户id
		private String HeadPortrait; // 用户头像
		private String UserName; // 用户名称
		private String AppNo; // 设备
		private int UserActivityId; // 报名活动Id
		private int SupportId; // 助力表id
		private String SupportTime; // 助力时间
		public int getUserId() {
			return UserId;
		}
		public void setUserId(int userId) {
			UserId = userId;
		}
		public String getHeadPortrait() {
			return HeadPortrait;
		}
		public void setHeadPortrait(String headPortrait) {
			HeadPortrait = headPortrait;
		}
		public String getUserName() {
			return UserName;
		}
		public void setUserName(String userName) {
			UserName = userName;
		}
		public String getAppNo() {
			return AppNo;
		}
		public void setAppNo(String appNo) {
			AppNo = appNo;
		}
		public int getUserActivityId() {
			return UserActivityId;
		}
		public void setUserActivityId(int userActivityId) {
			UserActivityId = userActivityId;
		}
		public int getSupportId() {
			return SupportId;
		}
		public void setSupportId(int supportId) {
			SupportId = supportId;
		}
		public String getSupportTime() {
			return SupportTime;
		}
		public void setSupportTime(String supportTime) {
			SupportTime = supportTime;
		}
		

	}
}
