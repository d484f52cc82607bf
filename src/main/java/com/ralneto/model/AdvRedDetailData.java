/*
 * Holds one advert red-packet detail response parsed from JSON with Gson. The top level has a
 * RedpacketBean and an int Collect. The bean carries business, advert and money fields, and its
 * CouponBean describes the attached coupon. Each class has an objectFromData that parses its own
 * JSON fragment. Gson matches JSON keys to field names exactly, capitals included, so renaming a
 * field leaves it at its default without any error. All three classes are Serializable, so the
 * whole tree can be written with Java serialization.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class AdvRedDetailData  implements Serializable{
	/**
	 * Collect : 1
	 */

	private RedpacketBean redpacket;
	/**
	 * Filled from the JSON key Collect; the sample shows 1, and a missing key leaves 0.
	 */
	private int Collect;

	/**
	 * Creates a new Gson on each call and parses str into the full tree. Malformed JSON throws
	 * JsonSyntaxException, and null or empty input yields null rather than an object.
	 */
	public static AdvRedDetailData objectFromData(String str) {

		return new Gson().fromJson(str, AdvRedDetailData.class);
	}

	public RedpacketBean getRedpacket() {
		return redpacket;
	}

	public void setRedpacket(RedpacketBean redpacket) {
		this.redpacket = redpacket;
	}

	public int getCollect() {
		return Collect;
	}

	public void setCollect(int Collect) {
		this.Collect = Collect;
	}

	/**
	 * Static nested class, so Gson can create it without an enclosing AdvRedDetailData instance.
	 */
	public static class RedpacketBean  implements Serializable{
		/**
		 * BusinessPicture : /UploadBusinessImg/app/201703100728222178.png@110w_110h_2e
		 * RedPacketMoney : 5.5
		 * Coupon : {"CouponType":1,"Reduce":null,"Discount":null,"GiftName":null,"GiftMoney":null,"Condition":null}
		 * AdvTheme : 测试用广告——请随意
		 * AdvContent : 广告内容测试test
		 * Web : null
		 * RedPacketType : 0
		 * RedPacketId : 0
		 */

		private String BusinessName;
		private String BusinessPicture;
		/**
		 * A double, so the sample's 5.5 is held exactly as 5.5; an absent key leaves 0.0.
		 */
		private double RedPacketMoney;
		/**
		 * Parsed as a nested CouponBean; stays null when the JSON has no Coupon key or gives null.
		 */
		private CouponBean Coupon;
		private String AdvTheme;
		private String AdvContent;
		private String Address;
		private String Phone;
		private String Web;
		/**
		 * Missing keys default to 0, so a 0 here cannot be told apart from an absent value; the
		 * sample shows 0 for both type and id.
		 */
		private int RedPacketType;
		private int RedPacketId;
		private String ShareUrl;

		public static RedpacketBean objectFromData(String str) {

			return new Gson().fromJson(str, RedpacketBean.class);
		}

		public String getBusinessName() {
			return BusinessName;
		}

		public void setBusinessName(String BusinessName) {
			this.BusinessName = BusinessName;
		}

		public String getBusinessPicture() {
			return BusinessPicture;
		}

		public void setBusinessPicture(String BusinessPicture) {
			this.BusinessPicture = BusinessPicture;
		}

		public double getRedPacketMoney() {
			return RedPacketMoney;
		}

		public void setRedPacketMoney(double RedPacketMoney) {
			this.RedPacketMoney = RedPacketMoney;
		}

		public CouponBean getCoupon() {
			return Coupon;
		}

		public void setCoupon(CouponBean Coupon) {
			this.Coupon = Coupon;
		}

		public String getAdvTheme() {
			return AdvTheme;
		}

		public void setAdvTheme(String AdvTheme) {
			this.AdvTheme = AdvTheme;
		}

		public String getAdvContent() {
			return AdvContent;
		}

		public void setAdvContent(String AdvContent) {
			this.AdvContent = AdvContent;
		}

		public String getAddress() {
			return Address;
		}

		public void setAddress(String Address) {
			this.Address = Address;
		}

		public String getPhone() {
			return Phone;
		}

		public void setPhone(String Phone) {
			this.Phone = Phone;
		}

		public String getWeb() {
			return Web;
		}

		public void setWeb(String Web) {
			this.Web = Web;
		}

		public int getRedPacketType() {
			return RedPacketType;
		}

		public void setRedPacketType(int RedPacketType) {
			this.RedPacketType = RedPacketType;
		}

		public int getRedPacketId() {
			return RedPacketId;
		}

		public void setRedPacketId(int RedPacketId) {
			this.RedPacketId = RedPacketId;
		}

		public String getShareUrl() {
			return ShareUrl;
		}

		/**
		 * The parameter differs from the field only in case, so the plain assignment reaches the
		 * field without this.
		 */
		public void setShareUrl(String shareUrl) {
			ShareUrl = shareUrl;
		}

		/**
		 * Its sample has only CouponType set and every other coupon field null, so null strings
		 * are a normal case here.
		 */
		public static class CouponBean implements Serializable {
			/**
			 * CouponType : 1
			 * Reduce : null
			 * Discount : null
			 * GiftName : null
			 * GiftMoney : null
			 * Condition : null
			 */

			private int CouponType;
			private String Reduce;
			private String Discount;
			/**
			 * Declared as Object, so Gson fills it with whatever JSON type arrives (a String for
			 * text, a Double for a number) instead of one fixed type.
			 */
			private Object GiftName;
			private String GiftMoney;
			private String Condition;
			private String StartTime;
			private String EndTime;

			/**
			 * Parses a coupon fragment on its own, for JSON that holds just the Coupon object.
			 */
			public static CouponBean objectFromData(String str) {

				return new Gson().fromJson(str, CouponBean.class);
			}

			public int getCouponType() {
				return CouponType;
			}

			public void setCouponType(int CouponType) {
				this.CouponType = CouponType;
			}

			public String getReduce() {
				return Reduce;
			}

			public void setReduce(String Reduce) {
				this.Reduce = Reduce;
			}

			public String getDiscount() {
				return Discount;
			}

			public void setDiscount(String Discount) {
				this.Discount = Discount;
			}

			public Object getGiftName() {
				return GiftName;
			}

			public void setGiftName(Object GiftName) {
				this.GiftName = GiftName;
			}

			public String getGiftMoney() {
				return GiftMoney;
			}

			public void setGiftMoney(String GiftMoney) {
				this.GiftMoney = GiftMoney;
			}

			public String getCondition() {
				return Condition;
			}

			public void setCondition(String Condition) {
				this.Condition = Condition;
			}

			public String getStartTime() {
				return StartTime;
			}

			public void setStartTime(String startTime) {
				StartTime = startTime;
			}

			public String getEndTime() {
				return EndTime;
			}

			public void setEndTime(String endTime) {
				EndTime = endTime;
			}
		}
	}
}
