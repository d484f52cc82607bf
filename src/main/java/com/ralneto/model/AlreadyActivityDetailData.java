/*
 * Holds the detail of one claimed activity, decoded by Gson from a JSON object. The top-level
 * class carries the product, exchange limits, activity, coupon, the user's own participation
 * record, a collect flag and a prize list, each in its own nested bean. Every class offers a
 * static objectFromData that builds a fresh Gson and maps JSON keys onto fields by their exact,
 * capitalised names, so renaming a field silently stops that key from being read. There is no
 * shared state and no required call order. Each bean implements Serializable, so the whole decoded
 * tree can go through Java serialization.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/*
 * 描述：已领取重要活动详情数据
 */
public class AlreadyActivityDetailData implements Serializable {


    /**
     * Product : {"Id":31,"ProductName":"斯克洛克手表","Price":1998,"Description":"斯克洛克手表","Sum":1,"ConsumptionPatterns":1}
     * Exchange : {"Condition":"1","TotalAmount":100,"HighestAmount":50,"LowestAmount":10}
     * Coupon : {"Id":3883874,"CouponType":2,"Reduce":"","Discount":"","GiftName":"503031328756354560","GiftMoney":"1.00","Condition":"","StartTime":"2017-03-09 09:04:59","EndTime":"2017-04-04 23:59:59"}
     * UserActivity : {"UserActivityId":48693,"SupportNum":7,"Rank":1,"WinningStatus":1,"WinningCode":null,"WinningTime":null,"Awards":""}
     * IsCollect : 0
     * Prize : [{"Id":32,"PrizeMoney":500,"PrizeName":"一等奖","PrizeNum":10,"Flag":0},{"Id":33,"PrizeMoney":1000,"PrizeName":"特等奖","PrizeNum":10,"Flag":0}]
     */

    private ProductBean Product;
    /**
     * Null whenever the JSON has no Exchange key or its value is null; Gson leaves absent object
     * fields at their Java default rather than building an empty bean.
     */
    private ExchangeBean Exchange;
    /**
     * ShareUrl and Activity (next line) are read when present but do not appear in the sample
     * payload above, so callers must expect null for both.
     */
    private String ShareUrl;
    private ActivityBean Activity;
    /**
     * Built as AlreadyActivityDetailData.CouponBean, which types Condition as a String, unlike the
     * coupon nested in AnswerRedDetailData, where it is a double.
     */
    private CouponBean Coupon;
    /**
     * The user's own entry in the activity; like the other nested objects, it is null when the key
     * is missing or the JSON value is null.
     */
    private UserActivityBean UserActivity;
    /**
     * Primitive int, so a missing IsCollect key reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int IsCollect;
    /**
     * Gson fills this with an ArrayList in JSON array order, so index 0 is the first prize in the
     * response; it is null if the key is absent and empty for [].
     */
    private List<PrizeBean> Prize;

    /**
     * Decodes one JSON object into a new instance. Gson returns null for null or empty input and
     * throws JsonSyntaxException on malformed JSON, or on a value that cannot convert to a field's
     * type, such as non-numeric text in IsCollect.
     */
    public static AlreadyActivityDetailData objectFromData(String str) {

        // A new Gson per call keeps the method free of shared state, but Gson's reflection
        // adapters are rebuilt on every call.
        return new Gson().fromJson(str, AlreadyActivityDetailData.class);
    }

    public ProductBean getProduct() {
        return Product;
    }

    public void setProduct(ProductBean Product) {
        this.Product = Product;
    }

    public ExchangeBean getExchange() {
        return Exchange;
    }

    public void setExchange(ExchangeBean Exchange) {
        this.Exchange = Exchange;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String ShareUrl) {
        this.ShareUrl = ShareUrl;
    }

    public ActivityBean getActivity() {
        return Activity;
    }

    public void setActivity(ActivityBean Activity) {
        this.Activity = Activity;
    }

    public CouponBean getCoupon() {
        return Coupon;
    }

    public void setCoupon(CouponBean Coupon) {
        this.Coupon = Coupon;
    }

    public UserActivityBean getUserActivity() {
        return UserActivity;
    }

    public void setUserActivity(UserActivityBean UserActivity) {
        this.UserActivity = UserActivity;
    }

    public int getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(int IsCollect) {
        this.IsCollect = IsCollect;
    }

    /**
     * Returns the list Gson built, not a copy, so changes made through it alter this object.
     */
    public List<PrizeBean> getPrize() {
        return Prize;
    }

    /**
     * Stores the caller's list as is; later edits to that list show through getPrize.
     */
    public void setPrize(List<PrizeBean> Prize) {
        this.Prize = Prize;
    }

    /**
     * Product shown for the activity. Price is a double, so the sample's 1998 reads as 1998.0 and
     * an amount with cents keeps its fraction.
     */
    public static class ProductBean implements Serializable{
        /**
         * Id : 31
         * ProductName : 斯克洛克手表
         * Price : 1998.0
         * Description : 斯克洛克手表
         * Sum : 1
         * ConsumptionPatterns : 1
         */

        private int Id;
        private String ProductName;
        private double Price;
        private String Description;
        /**
         * Sum and ConsumptionPatterns are ints; absent keys leave both at 0.
         */
        private int Sum;
        private int ConsumptionPatterns;

        /**
         * Decodes a standalone product object under the same Gson rules as the outer method. Outer
         * decoding does not call it, because Gson builds nested beans by reflection.
         */
        public static ProductBean objectFromData(String str) {

            return new Gson().fromJson(str, ProductBean.class);
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double Price) {
            this.Price = Price;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public int getSum() {
            return Sum;
        }

        public void setSum(int Sum) {
            this.Sum = Sum;
        }

        public int getConsumptionPatterns() {
            return ConsumptionPatterns;
        }

        public void setConsumptionPatterns(int ConsumptionPatterns) {
            this.ConsumptionPatterns = ConsumptionPatterns;
        }
    }

    /**
     * Amount limits of the exchange. With the sample, TotalAmount 100, HighestAmount 50 and
     * LowestAmount 10 decode to 100.0, 50.0 and 10.0.
     */
    public static class ExchangeBean implements Serializable{
        /**
         * Condition : 1
         * TotalAmount : 100.0
         * HighestAmount : 50.0
         * LowestAmount : 10.0
         */

        private String Condition;
        private double TotalAmount;
        private double HighestAmount;
        private double LowestAmount;

        /**
         * Same null-on-empty and JsonSyntaxException behaviour as the outer objectFromData.
         */
        public static ExchangeBean objectFromData(String str) {

            return new Gson().fromJson(str, ExchangeBean.class);
        }

        public String getCondition() {
            return Condition;
        }

        /**
         * The parameter is lowercase, so the bare assignment still targets the field Condition;
         * the names differ only in case.
         */
        public void setCondition(String condition) {
            Condition = condition;
        }

        public double getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(double TotalAmount) {
            this.TotalAmount = TotalAmount;
        }

        public double getHighestAmount() {
            return HighestAmount;
        }

        public void setHighestAmount(double HighestAmount) {
            this.HighestAmount = HighestAmount;
        }

        public double getLowestAmount() {
            return LowestAmount;
        }

        public void setLowestAmount(double LowestAmount) {
            this.LowestAmount = LowestAmount;
        }
    }

    /**
     * Activity schedule and merchant contact data. All four time fields are kept as raw strings,
     * so any time comparison needs the caller to parse them first.
     */
    public static class ActivityBean implements Serializable{
        /**
         * Id : 10035
         * Web : kgfdhdgfhg
         * ActivityStartTime : 2017-03-03 16:42:10
         * ActivityEndTime : 2017-03-05 16:42:12
         * AwardStartTime : 2017-03-07 16:42:13
         * AwardEndTime : 2017-03-09 16:42:16
         * State : 1
         * ActivityType : 2
         */

        private int Id;
        private String BusinessPicture;
        private String BusinessName;
        private String ActivityTheme;
        private String ActivityContent;
        private String Address;
        private String Phone;
        private String Web;
        private String ActivityStartTime;
        private String ActivityEndTime;
        private String AwardStartTime;
        private String AwardEndTime;
        private String AwardAddress;
        private String ConsultationPhone;
        /**
         * State and ActivityType are ints whose codes are not interpreted anywhere in this class;
         * missing keys give 0.
         */
        private int State;
        /**
         * Coordinates are Strings rather than doubles, so a JSON number is read as its text form
         * and must be parsed before use.
         */
        private String Longitude;
        private String Latitude;
        private int ActivityType;

        /**
         * Decodes a standalone activity object; the outer decode fills Activity by reflection, not
         * through this method.
         */
        public static ActivityBean objectFromData(String str) {

            return new Gson().fromJson(str, ActivityBean.class);
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getBusinessPicture() {
            return BusinessPicture;
        }

        public void setBusinessPicture(String BusinessPicture) {
            this.BusinessPicture = BusinessPicture;
        }

        public String getBusinessName() {
            return BusinessName;
        }

        public void setBusinessName(String BusinessName) {
            this.BusinessName = BusinessName;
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

        public String getConsultationPhone() {
            return ConsultationPhone;
        }

        public void setConsultationPhone(String ConsultationPhone) {
            this.ConsultationPhone = ConsultationPhone;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public String getLongitude() {
            return Longitude;
        }

        public void setLongitude(String Longitude) {
            this.Longitude = Longitude;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String Latitude) {
            this.Latitude = Latitude;
        }

        public int getActivityType() {
            return ActivityType;
        }

        public void setActivityType(int ActivityType) {
            this.ActivityType = ActivityType;
        }
    }

    /**
     * Coupon attached to the claimed activity. Reduce, Discount and Condition are Strings, so the
     * sample's empty values stay empty strings instead of failing as numbers.
     */
    public static class CouponBean implements Serializable{
        /**
         * Id : 3883874
         * CouponType : 2
         * Reduce :
         * Discount :
         * GiftName : 503031328756354560
         * GiftMoney : 1.00
         * Condition :
         * StartTime : 2017-03-09 09:04:59
         * EndTime : 2017-04-04 23:59:59
         */

        private int Id;
        private int CouponType;
        private String Reduce;
        private String Discount;
        /**
         * Typed Object, so Gson picks the Java type from the JSON token: a string yields a String,
         * a number a Double, and null stays null. Callers must check the runtime type before
         * casting.
         */
        private Object GiftName;
        /**
         * Kept as text, so a value such as "1.00" keeps both decimal places.
         */
        private String GiftMoney;
        private String Condition;
        /**
         * StartTime and EndTime are unparsed strings.
         */
        private String StartTime;
        private String EndTime;

        public static CouponBean objectFromData(String str) {

            return new Gson().fromJson(str, CouponBean.class);
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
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
     * The user's own participation record in the activity.
     */
    public static class UserActivityBean implements Serializable{
        /**
         * UserActivityId : 48693
         * SupportNum : 7
         * Rank : 1
         * WinningStatus : 1
         * WinningCode : null
         * WinningTime : null
         * Awards :
         */

        private int UserActivityId;
        /**
         * SupportNum and Rank are ints; absent keys give 0, which callers cannot tell from a real
         * zero.
         */
        private int SupportNum;
        private int Rank;
        private int WinningStatus;
        /**
         * Object for the same reason as CouponBean.GiftName: the sample sends null, and whatever
         * JSON type arrives decides the runtime class (String, Double, List or Map).
         */
        private Object WinningCode;
        /**
         * A String, so a JSON null simply stays null here.
         */
        private String WinningTime;
        private String Awards;

        public static UserActivityBean objectFromData(String str) {

            return new Gson().fromJson(str, UserActivityBean.class);
        }

        public int getUserActivityId() {
            return UserActivityId;
        }

        public void setUserActivityId(int UserActivityId) {
            this.UserActivityId = UserActivityId;
        }

        public int getSupportNum() {
            return SupportNum;
        }

        public void setSupportNum(int SupportNum) {
            this.SupportNum = SupportNum;
        }

        public int getRank() {
            return Rank;
        }

        public void setRank(int Rank) {
            this.Rank = Rank;
        }

        public int getWinningStatus() {
            return WinningStatus;
        }

        public void setWinningStatus(int WinningStatus) {
            this.WinningStatus = WinningStatus;
        }

        public Object getWinningCode() {
            return WinningCode;
        }

        public void setWinningCode(Object WinningCode) {
            this.WinningCode = WinningCode;
        }

        public String getWinningTime() {
            return WinningTime;
        }

        public void setWinningTime(String WinningTime) {
            this.WinningTime = WinningTime;
        }

        public String getAwards() {
            return Awards;
        }

        public void setAwards(String Awards) {
            this.Awards = Awards;
        }
    }

    /**
     * One entry of the Prize array. With the sample list, element 0 has PrizeMoney 500.0 and
     * element 1 has 1000.0, so list order follows the response, not the amount.
     */
    public static class PrizeBean implements Serializable{
        /**
         * Id : 32
         * PrizeMoney : 500.0
         * PrizeName : 一等奖
         * PrizeNum : 10
         * Flag : 0
         */

        private int Id;
        private double PrizeMoney;
        private String PrizeName;
        private int PrizeNum;
        /**
         * Flag is an int that this class does not interpret; a missing key gives 0.
         */
        private int Flag;

        /**
         * Decodes a single prize object; the outer decode builds list elements by reflection
         * instead.
         */
        public static PrizeBean objectFromData(String str) {

            return new Gson().fromJson(str, PrizeBean.class);
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public double getPrizeMoney() {
            return PrizeMoney;
        }

        public void setPrizeMoney(double PrizeMoney) {
            this.PrizeMoney = PrizeMoney;
        }

        public String getPrizeName() {
            return PrizeName;
        }

        public void setPrizeName(String PrizeName) {
            this.PrizeName = PrizeName;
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
