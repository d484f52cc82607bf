/*
 * Holds one page of sign-up rank entries, each with a business name, an activity theme, an int
 * Rank and a CreateTime string, alongside the page number, page total and record count.
 */
package com.ralneto.model;

import java.io.Serializable;
import java.util.List;

public class SupportHeListData implements Serializable{

	private int Page; // 当前页数
	private int TotalPage; // 共多少页
	private int Count; // 总记录数
	private List<SupportHeData> List; // 集合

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

	public List<SupportHeData> getList() {
		return List;
	}

	public void setList(List<SupportHeData> list) {
		List = list;
	}

	/**
	 * Inner, not static, so every SupportHeData carries a reference to its outer
	 * SupportHeListData. It must be created as page.new SupportHeData(), and serializing it pulls
	 * in the outer page too.
	 */
	public class SupportHeData implements Serializable {
		private String BusinessName; // 商家名称
		private String ActivityTheme; // 活动信息
		/**
		 * An int, so an unset rank reads as 0.
		 */
		private int Rank; // 名次
		private String CreateTime; // 报名时间
		public String getBusinessName() {
			return BusinessName;
		}
		public void setBusinessName(String businessName) {
			BusinessName = businessName;
		}
		public String getActivityTheme() {
			return ActivityTheme;
		}
		public void setActivityTheme(String activityTheme) {
			ActivityTheme = activityTheme;
		}
		public int getRank() {
			return Rank;
		}
		public void setRank(int rank) {
			Rank = rank;
		}
		public String getCreateTime() {
			return CreateTime;
		}
		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
		
		
	}
}
