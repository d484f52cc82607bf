/*
 * Holds one parsed JSON response as a tree of plain beans: objectFromData hands the whole text to
 * Gson, which fills the fields by reflection and builds each nested static class along the way.
 * The fields carry a product, an exchange rule, an activity, a coupon, a user-activity record,
 * three int flags, a share link and a list of prizes. The nested classes have no logic beyond
 * their own Gson factory and accessors, and nothing is validated or derived. Every class here is
 * Serializable, so a parsed tree can be passed whole through Java serialization.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The nested bean classes must stay Serializable as well, because Java serialization of this
 * object walks every non-null field and fails on any member whose class is not Serializable.
 */
public class TaParticipateData implements Serializable {


    /**
     * Builds a new Gson with default settings on each call and maps the text onto a fresh
     * instance. JSON keys with no matching field are ignored, and fields with no key keep their
     * defaults: null for objects, 0 for numbers. A null argument returns null, and malformed text
     * throws JsonSyntaxException.
     */
    public static TaParticipateData objectFromData(String str) {

        return new Gson().fromJson(str, TaParticipateData.class);
    }

    /**
     * Field names double as JSON keys, because Gson matches them unchanged and case-sensitively. A
     * key "product" would not fill this field, and renaming the field makes Gson skip the key
     * without any error.
     */
    private ProductBean Product;
    private ExchangeBean Exchange;
    /**
     * Kept as the raw text the server sent, with no URL parsing or checking.
     */
    private String ShareUrl;
    private ActivityBean Activity;
    private CouponBean Coupon;
    private UserActivityBean UserActivity;
    /**
     * These three flags are ints, so the JSON must send numbers. A JSON true or false here makes
     * Gson throw rather than convert it, and an absent key reads as 0.
     */
    private int IsCollect;
    private int IsParticipate;
    private int IsSupport;
    /**
     * Gson fills the declared List with an ArrayList of PrizeBean objects, built one per array
     * element. A missing key leaves the field null, and an empty JSON array gives an empty list.
     */
    private List<PrizeBean> Prize;



    /**
     * Returns the stored nested bean itself rather than a copy, so changes made through it show in
     * this object. The same holds for every getter that returns a nested bean.
     */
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

    public int getIsParticipate() {
        return IsParticipate;
    }

    public void setIsParticipate(int IsParticipate) {
        this.IsParticipate = IsParticipate;
    }

    public int getIsSupport() {
        return IsSupport;
    }

    public void setIsSupport(int IsSupport) {
        this.IsSupport = IsSupport;
    }

    /**
     * Filled from the "Product" JSON object. Sum and ConsumptionPatterns are bare ints copied as
     * sent, and no meaning or range for them is defined here.
     */
    public static class ProductBean implements Serializable {

        private int Id;
        private String ProductName;
        /**
         * Gson's double reading also accepts a quoted number, so a JSON value of either 12.5 or
         * "12.5" stores 12.5 here.
         */
        private double Price;
        private String Description;
        private int Sum;
        private int ConsumptionPatterns;


        /**
         * Each nested class repeats the same Gson factory, so a JSON fragment for just that part
         * can be parsed on its own with the same default-value and exception rules as the outer
         * factory.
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
     * Condition is raw text, and the three amounts are independent doubles. Nothing here relates
     * them, so any ordering between the lowest, highest and total amounts depends only on what was
     * sent.
     */
    public static class ExchangeBean implements Serializable {

        private String Condition;
        private double TotalAmount;
        private double HighestAmount;
        private double LowestAmount;


        public static ExchangeBean objectFromData(String str) {

            return new Gson().fromJson(str, ExchangeBean.class);
        }

        /**
         * The lowercase parameter does not shadow the capitalized field, so the bare name
         * Condition still assigns the field.
         */
        public void setCondition(String condition) {
            Condition = condition;
        }

        public String getCondition() {
            return Condition;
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
     * All six time fields are kept as unparsed strings, so comparing or formatting them requires
     * parsing first. State and ActivityType are bare ints whose values are not interpreted in this
     * class.
     */
    public static class ActivityBean implements Serializable {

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
        private int State;
        /**
         * The coordinates are Strings. Gson's string reading also accepts a JSON number, so 31.2
         * arrives as the text "31.2" and must be parsed before any numeric use.
         */
        private String Longitude;
        private String Latitude;
        private int ActivityType;
        private int Id;


        public static ActivityBean objectFromData(String str) {

            return new Gson().fromJson(str, ActivityBean.class);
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

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }
    }

    /**
     * Reduce, Discount and GiftMoney are held as text even though they look like amounts, so any
     * arithmetic on them needs parsing first. Nothing in this class chooses between them based on
     * CouponType.
     */
    public static class CouponBean implements Serializable {

        private int Id;
        private int CouponType;
        private String Reduce;
        private String Discount;
        /**
         * Declared as Object, so Gson picks the runtime type from the JSON token: a string gives
         * String, a number gives Double, an array gives ArrayList, an object gives a map, and null
         * stays null. Callers must check the type before casting.
         */
        private Object GiftName;
        private String GiftMoney;
        private String Condition;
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
     * SupportNum, Rank and WinningStatus are separate ints taken exactly as sent. Rank is not
     * computed from SupportNum anywhere in this class.
     */
    public static class UserActivityBean implements Serializable {

        private String UserName;
        private String HeadPortrait;
        private int UserActivityId;
        private int SupportNum;
        private int Rank;
        private int WinningStatus;
        /**
         * Uses the same Object mapping as GiftName. A JSON number such as 1024 arrives as the
         * Double 1024.0, so calling toString on it gives "1024.0", not "1024".
         */
        private Object WinningCode;
        private String WinningTime;
        private String Awards;


        public static UserActivityBean objectFromData(String str) {

            return new Gson().fromJson(str, UserActivityBean.class);
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getHeadPortrait() {
            return HeadPortrait;
        }

        public void setHeadPortrait(String HeadPortrait) {
            this.HeadPortrait = HeadPortrait;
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
     * Element type of the outer Prize list. Gson creates one instance per array entry, so two
     * identical entries become two separate objects.
     */
    public static class PrizeBean implements Serializable {
        private int Id;
        private String PrizeName;
        private int PrizeNum;
        /**
         * PrizeMoney is a double, while PrizeNum and Flag are ints read as sent; nothing here
         * multiplies or totals them.
         */
        private double PrizeMoney;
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

    /**
     * The Prize accessors act on the outer object's list even though they sit after the nested
     * classes. The getter returns the stored list itself, so edits through it change this object.
     */
    public List<PrizeBean> getPrize() {
        return Prize;
    }

    /**
     * Stores the given reference rather than a copy, and null is accepted.
     */
    public void setPrize(List<PrizeBean> Prize) {
        this.Prize = Prize;
    }
}
