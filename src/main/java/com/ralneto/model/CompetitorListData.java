package com.ralneto.model;

import java.util.List;

/**
 * 竞争对手分页实体类（activity/competitors）
 */
public class CompetitorListData {

	/**
	 * JSON keys must match these capitalized names exactly. List holds one page of competitors.
	 */
	private int TotalPage;
	private List<CompetitorData> List;

	public int getTotalPage() {
		return TotalPage;
	}

	public List<CompetitorData> getList() {
		return List;
	}

	public static class CompetitorData {
		private String HeadPortrait; // 用户头像
		private String UserName; // 用户名称
		private int SupportNum; // 获赞数
		private int Rank; // 排名

		public String getHeadPortrait() {
			return HeadPortrait;
		}

		public String getUserName() {
			return UserName;
		}

		public int getSupportNum() {
			return SupportNum;
		}

		public int getRank() {
			return Rank;
		}
	}
}
