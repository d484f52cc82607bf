/*
 * Holds one page of records: page number, page total and record count sit beside a list of
 * RedRecordData entries, each with an id, a business name, a packet amount, an int coupon value
 * and a receive time, all reached through plain getters and setters.
 */
package com.ralneto.model;

import java.util.List;

public class RedRecordListData {

	private int Page;
	private int TotalPage;
	private int Count;
	private List<RedRecordData> List;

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

	public List<RedRecordData> getList() {
		return List;
	}

	public void setList(List<RedRecordData> list) {
		List = list;
	}

	/**
	 * A non-static inner class, so each instance keeps a hidden reference to an enclosing
	 * RedRecordListData and can only be created through one.
	 */
	public class RedRecordData {
		private int Id; // 记录id
		private String BusinessName; // 商家名称
		/**
		 * Held as text, not a number, unlike the double field of the same name in
		 * ShopRedDetailData.
		 */
		private String RedPacketMoney;
		private int Coupon;
		private String ReceiveTime; // 领取时间

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
		}

		public String getBusinessName() {
			return BusinessName;
		}

		public void setBusinessName(String businessName) {
			BusinessName = businessName;
		}

		public String getRedPacketMoney() {
			return RedPacketMoney;
		}

		public void setRedPacketMoney(String redPacketMoney) {
			RedPacketMoney = redPacketMoney;
		}

		public int getCoupon() {
			return Coupon;
		}

		public void setCoupon(int coupon) {
			Coupon = coupon;
		}

		public String getReceiveTime() {
			return ReceiveTime;
		}

		public void setReceiveTime(String receiveTime) {
			ReceiveTime = receiveTime;
		}

	}
}
