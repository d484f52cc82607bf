/*
 * Parses a red packet detail response from JSON into objects shaped like RedDetailData, but with a
 * different field set and field types. Each class's objectFromData passes the text to a fresh
 * default Gson, which fills fields whose names match JSON keys exactly; here the prize list comes
 * from the capitalised key Prize. Money amounts in RedpacketBean and PrizeBean are ints, while the
 * coupon keeps most of its amounts as strings. The classes only store what was parsed, and nothing
 * checks or combines the values.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * A separate type from RedDetailData. One JSON text can parse into both, but the prize list fills
 * only in the class whose key casing matches, and here the int money fields reject fractions.
 */
public class RedDetailDatas implements Serializable{

    private RedpacketBean redpacket;
    private int Collect;

    /**
     * Returns null for a null or empty string. It throws JsonSyntaxException on malformed JSON or
     * on a value a field's type cannot take.
     */
    public static RedDetailDatas objectFromData(String str) {

        return new Gson().fromJson(str, RedDetailDatas.class);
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

    public static class RedpacketBean implements Serializable{

        private String BusinessName;
        private String BusinessPicture;
        /**
         * Declared int: a JSON value such as 5 parses, but 5.5 makes Gson throw, which fails the
         * whole parse rather than just this field.
         */
        private int RedPacketMoney;
        private CouponBean Coupon;
        private String Address;
        private String Phone;
        private String Web;
        /**
         * There is no plain Id field here, so a JSON Id key is skipped. Identifiers come only from
         * ActivityId and RedPacketId, each 0 when absent.
         */
        private int ActivityId;
        private String ActivityTheme;
        private String ActivityContent;
        private String ActivityStartTime;
        private String ActivityEndTime;
        private String AwardStartTime;
        private String AwardEndTime;
        private String AwardAddress;
        private String ActivityPhone;
        private int RedPacketType;
        private int RedPacketId;
        /**
         * Kept as raw text; nothing checks its format.
         */
        private String ShareUrl;
        /**
         * Capitalised key Prize. The field is null when the key is absent, and getPrize returns
         * this same list reference.
         */
        private List<PrizeBean> Prize;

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

        public int getRedPacketMoney() {
            return RedPacketMoney;
        }

        public void setRedPacketMoney(int RedPacketMoney) {
            this.RedPacketMoney = RedPacketMoney;
        }

        public CouponBean getCoupon() {
            return Coupon;
        }

        public void setCoupon(CouponBean Coupon) {
            this.Coupon = Coupon;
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

        public int getActivityId() {
            return ActivityId;
        }

        public void setActivityId(int ActivityId) {
            this.ActivityId = ActivityId;
        }

        public String getActivityTheme() {
            return ActivityTheme;
        }

        public void setActivityTheme(String ActivityTheme) {
            this.ActivityTheme = ActivityTheme;
        }

        public String getActivityContent() {
            return ActivityContent;
        }

        public void setActivityContent(String ActivityContent) {
            this.ActivityContent = ActivityContent;
        }

        public String getActivityStartTime() {
            return ActivityStartTime;
        }

        public void setActivityStartTime(String ActivityStartTime) {
            this.ActivityStartTime = ActivityStartTime;
        }

        public String getActivityEndTime() {
            return ActivityEndTime;
        }

        public void setActivityEndTime(String ActivityEndTime) {
            this.ActivityEndTime = ActivityEndTime;
        }

        public String getAwardStartTime() {
            return AwardStartTime;
        }

        public void setAwardStartTime(String AwardStartTime) {
            this.AwardStartTime = AwardStartTime;
        }

        public String getAwardEndTime() {
            return AwardEndTime;
        }

        public void setAwardEndTime(String AwardEndTime) {
            this.AwardEndTime = AwardEndTime;
        }

        public String getAwardAddress() {
            return AwardAddress;
        }

        public void setAwardAddress(String AwardAddress) {
            this.AwardAddress = AwardAddress;
        }

        public String getActivityPhone() {
            return ActivityPhone;
        }

        public void setActivityPhone(String ActivityPhone) {
            this.ActivityPhone = ActivityPhone;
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

        public void setShareUrl(String ShareUrl) {
            this.ShareUrl = ShareUrl;
        }

        public List<PrizeBean> getPrize() {
            return Prize;
        }

        public void setPrize(List<PrizeBean> Prize) {
            this.Prize = Prize;
        }

        /**
         * A slimmer coupon with no business records and no Id. Gson skips any extra keys the JSON
         * has for those.
         */
        public static class CouponBean implements Serializable{

            private int CouponType;
            /**
             * Declared String, as GiftMoney is, so a fractional amount keeps its text.
             */
            private String Reduce;
            /**
             * Gson's string adapter also accepts a JSON number here and keeps its literal text, so
             * 8.5 becomes "8.5". Callers must parse it before doing arithmetic, and a missing key
             * leaves null rather than 0.
             */
            private String Discount;
            private String GiftName;
            private String GiftMoney;
            /**
             * Unlike the string amounts beside it, this stays a double, so it compares numerically
             * without parsing.
             */
            private double Condition;
            private String StartTime;
            private String EndTime;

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

            public String getGiftName() {
                return GiftName;
            }

            public void setGiftName(String GiftName) {
                this.GiftName = GiftName;
            }

            public String getGiftMoney() {
                return GiftMoney;
            }

            public void setGiftMoney(String GiftMoney) {
                this.GiftMoney = GiftMoney;
            }

            public double getCondition() {
                return Condition;
            }

            public void setCondition(double Condition) {
                this.Condition = Condition;
            }

            public String getStartTime() {
                return StartTime;
            }

            public void setStartTime(String StartTime) {
                this.StartTime = StartTime;
            }

            public String getEndTime() {
                return EndTime;
            }

            public void setEndTime(String EndTime) {
                this.EndTime = EndTime;
            }
        }

        /**
         * One prize entry, with amounts declared as ints, unlike the double in RedDetailData's
         * PrizeBean.
         */
        public static class PrizeBean implements Serializable{

            private int Id;
            private String PrizeName;
            /**
             * A fractional amount in the JSON makes the whole parse throw.
             */
            private int PrizeMoney;
            private int PrizeNum;
            private int Flag;

            public static PrizeBean objectFromData(String str) {

                return new Gson().fromJson(str, PrizeBean.class);
            }

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getPrizeName() {
                return PrizeName;
            }

            public void setPrizeName(String PrizeName) {
                this.PrizeName = PrizeName;
            }

            public int getPrizeMoney() {
                return PrizeMoney;
            }

            public void setPrizeMoney(int PrizeMoney) {
                this.PrizeMoney = PrizeMoney;
            }

            public int getPrizeNum() {
                return PrizeNum;
            }

            public void setPrizeNum(int PrizeNum) {
                this.PrizeNum = PrizeNum;
            }

            public int getFlag() {
                return Flag;
            }

            public void setFlag(int Flag) {
                this.Flag = Flag;
            }
        }
    }
}
