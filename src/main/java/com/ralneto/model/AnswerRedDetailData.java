/*
 * Decodes the detail of a quiz red packet from JSON with Gson. The outer object holds the packet
 * and a Collect flag. The packet carries merchant data, money amounts, a coupon and a list of
 * questions, and each question holds its answer choices. Each class offers objectFromData, which
 * builds a fresh Gson and fills fields whose names must match the JSON keys exactly, including the
 * lowercase redpacket, problem and answer. Gson builds the nested beans by reflection, not through
 * their own objectFromData, and all of them implement Serializable.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/*
 * 描述：抢答红包的详情数据
 */
public class AnswerRedDetailData implements Serializable {
    /**
     * The lowercase name matches the lowercase JSON key; renaming it to Redpacket would leave it
     * null after decoding.
     */
    private RedpacketBean redpacket;
    /**
     * Primitive, so a missing Collect key reads as 0.
     */
    private int Collect;

    /**
     * Returns null for null or empty input, and throws JsonSyntaxException for malformed JSON or a
     * value that cannot convert.
     */
    public static AnswerRedDetailData objectFromData(String str) {

        return new Gson().fromJson(str, AnswerRedDetailData.class);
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
     * One red packet together with its quiz and coupon.
     */
    public static class RedpacketBean implements Serializable{
        /**
         * problem : [{"Id":25,"InvestigationTheme":"2222","ProblemContent":"1111","answer":[{"Id":73,"AnswerContent":"1111"},{"Id":74,"AnswerContent":"1111"},{"Id":75,"AnswerContent":"1111"}]},{"Id":46,"InvestigationTheme":"大师","ProblemContent":"公章","answer":[{"Id":76,"AnswerContent":"结构改进计划"},{"Id":77,"AnswerContent":"就如江南"},{"Id":78,"AnswerContent":"速度较快来"}]},{"Id":52,"InvestigationTheme":"飞饿趴","ProblemContent":"苏格兰易王","answer":[{"Id":79,"AnswerContent":"手工"},{"Id":80,"AnswerContent":"活力火"},{"Id":81,"AnswerContent":"等他"}]}]
         * BusinessPicture : root/Upload/BusinessPrice/7.jpg
         * RedPacketMoney : 20
         * ReplyMoney : 1
         * Coupon : {"CouponType":1,"Reduce":1.1,"Discount":"","GiftName":"","GiftMoney":1,"Condition":10,"StartTime":"2017-01-01 00:00:00","EndTime":"2017-06-06 00:00:00"}
         * RedPacketId : 3207299
         * RedPacketType : 2
         * ShareUrl :
         */

        private String BusinessName;
        private String BusinessPicture;
        /**
         * RedPacketMoney and ReplyMoney are Strings, so the sample's numeric 20 and 1 arrive as
         * the text "20" and "1" and must be parsed before any arithmetic.
         */
        private String RedPacketMoney;
        private String ReplyMoney;
        /**
         * Resolves to the CouponBean nested in this class below, not the activity coupon type.
         */
        private CouponBean Coupon;
        private String Address;
        private String Phone;
        private String Web;
        /**
         * RedPacketId and RedPacketType are ints; missing keys give 0.
         */
        private int RedPacketId;
        private int RedPacketType;
        /**
         * Empty in the sample, so callers should handle both null (key absent) and "" (key present
         * but empty).
         */
        private String ShareUrl;
        /**
         * Questions in response order, each carrying its own answer list.
         */
        private List<ProblemBean> problem;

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

        public String getRedPacketMoney() {
            return RedPacketMoney;
        }

        public void setRedPacketMoney(String RedPacketMoney) {
            this.RedPacketMoney = RedPacketMoney;
        }

        public String getReplyMoney() {
            return ReplyMoney;
        }

        public void setReplyMoney(String ReplyMoney) {
            this.ReplyMoney = ReplyMoney;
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

        public String getShareUrl() {
            return ShareUrl;
        }

        public void setShareUrl(String ShareUrl) {
            this.ShareUrl = ShareUrl;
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

        public List<ProblemBean> getProblem() {
            return problem;
        }

        public void setProblem(List<ProblemBean> problem) {
            this.problem = problem;
        }

        /**
         * Not the same class as AlreadyActivityDetailData.CouponBean: here Condition is a double.
         * Reduce and GiftMoney are Strings, so a fractional amount such as 1.1 keeps its text.
         */
        public static class CouponBean implements Serializable{
            /**
             * CouponType : 1
             * Reduce : 1.1
             * Discount :
             * GiftName :
             * GiftMoney : 1.0
             * Condition : 10.0
             * StartTime : 2017-01-01 00:00:00
             * EndTime : 2017-06-06 00:00:00
             */

            private int CouponType;
            /**
             * The sample sends Reduce as the number 1.1, and it is kept as the text "1.1".
             */
            private String Reduce;
            private String Discount;
            /**
             * A String here, while the activity coupon types GiftName as Object; a JSON number
             * still decodes, as its text.
             */
            private String GiftName;
            private String GiftMoney;
            /**
             * A double, so the sample's 10 reads as 10.0. A quoted number also converts, but an
             * empty string throws JsonSyntaxException.
             */
            private double Condition;
            /**
             * StartTime and EndTime are kept as unparsed strings.
             */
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
         * One quiz question. The sample's first question has Id 25 and three answers with Ids 73,
         * 74 and 75.
         */
        public static class ProblemBean implements Serializable{
            /**
             * Id : 25
             * InvestigationTheme : 2222
             * ProblemContent : 1111
             * answer : [{"Id":73,"AnswerContent":"1111"},{"Id":74,"AnswerContent":"1111"},{"Id":75,"AnswerContent":"1111"}]
             */

            private int Id;
            private String InvestigationTheme;
            private String ProblemContent;
            /**
             * The lowercase answer matches the JSON key; Gson builds an ArrayList of AnswerBean in
             * response order.
             */
            private List<AnswerBean> answer;

            public static ProblemBean objectFromData(String str) {

                return new Gson().fromJson(str, ProblemBean.class);
            }

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getInvestigationTheme() {
                return InvestigationTheme;
            }

            public void setInvestigationTheme(String InvestigationTheme) {
                this.InvestigationTheme = InvestigationTheme;
            }

            public String getProblemContent() {
                return ProblemContent;
            }

            public void setProblemContent(String ProblemContent) {
                this.ProblemContent = ProblemContent;
            }

            public List<AnswerBean> getAnswer() {
                return answer;
            }

            public void setAnswer(List<AnswerBean> answer) {
                this.answer = answer;
            }

            /**
             * One answer choice. It carries only an Id and its text; nothing in this class marks
             * which choice is correct.
             */
            public static class AnswerBean implements Serializable{
                /**
                 * Id : 73
                 * AnswerContent : 1111
                 */

                private int Id;
                private String AnswerContent;

                public static AnswerBean objectFromData(String str) {

                    return new Gson().fromJson(str, AnswerBean.class);
                }

                public int getId() {
                    return Id;
                }

                public void setId(int Id) {
                    this.Id = Id;
                }

                public String getAnswerContent() {
                    return AnswerContent;
                }

                public void setAnswerContent(String AnswerContent) {
                    this.AnswerContent = AnswerContent;
                }
            }
        }
    }
}
