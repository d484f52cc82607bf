/*
 * Models one activity detail response as read by Gson: the outer object holds a collect value, a
 * share link and five nested parts (product, exchange, activity, coupon and a prize list), each a
 * static nested bean. CanActivityDetailData.objectFromData parses the whole tree in one pass. Gson
 * matches each JSON key to the field with exactly the same case-sensitive name, so a key
 * "IsCollect" fills IsCollect while "isCollect" is skipped. Each nested bean also has its own
 * objectFromData, for parsing that fragment on its own. Every class here is Serializable, so a
 * parsed tree can be passed on as one object graph.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested beans, so Java computes one from each
 * class shape; adding, removing or retyping a field makes copies serialized before that change
 * fail to read back.
 */
public class CanActivityDetailData implements Serializable{

    /**
     * Read as an int, so a JSON true or false here makes Gson throw for the whole response; a
     * missing key leaves 0, which the getter cannot tell apart from an explicit 0.
     */
    private int IsCollect;

    /**
     * This and the other nested parts stay null when the response lacks the key or carries JSON
     * null, so any getter on them can only be reached after a null check.
     */
    private ProductBean Product;

    private ExchangeBean Exchange;
    /**
     * Kept as the text received; nothing here checks that it is a well-formed link, and it is null
     * when absent.
     */
    private String ShareUrl;

    private ActivityBean Activity;

    private CouponBean Coupon;

    /**
     * Gson takes the element type from this field's generic declaration, so each entry becomes a
     * PrizeBean rather than a map; an absent key leaves the list null, not empty.
     */
    private List<PrizeBean> Prize;

    /**
     * Builds a fresh Gson with default settings on every call. A null argument yields null, and
     * keys with no matching field are skipped; malformed text or a value of the wrong JSON type
     * for any field, nested ones included, throws JsonSyntaxException instead of returning a
     * partial object.
     */
    public static CanActivityDetailData objectFromData(String str) {

        return new Gson().fromJson(str, CanActivityDetailData.class);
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

    public int getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(int IsCollect) {
        this.IsCollect = IsCollect;
    }

    /**
     * Returns the held list itself, so adding or removing entries through it changes this object.
     */
    public List<PrizeBean> getPrize() {
        return Prize;
    }

    /**
     * Stores the caller's list without copying, so later changes to that list show through
     * getPrize.
     */
    public void setPrize(List<PrizeBean> Prize) {
        this.Prize = Prize;
    }

    /**
     * Keeps coupon terms as raw JSON values: Reduce, Discount, GiftMoney and Condition are
     * Strings, so a JSON number 10 arrives as the text "10" and must be parsed before any
     * arithmetic, while GiftName is an Object whose runtime class follows the JSON value.
     */
    public static class CouponBean implements Serializable{
        private int Id;
        private int CouponType;
        private String Reduce;
        private String Discount;
        /**
         * Gson fills an Object field with a String for JSON text, a Double for any number (8
         * arrives as 8.0), a Map for a nested object, a List for an array, or null.
         */
        private Object GiftName;
        private String GiftMoney;
        private String Condition;
        /**
         * EndTime and StartTime are kept as given text; no format or order is checked, so
         * comparing them needs parsing first.
         */
        private String EndTime;
        private String StartTime;

        /**
         * Parses one coupon object alone, with the same key-matching and failure rules as the
         * outer objectFromData.
         */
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

        /**
         * The result must be type-checked before casting, since its class depends on the JSON that
         * was parsed.
         */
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
     * Holds activity details with coordinates as Strings: Longitude and Latitude keep whatever
     * text or number the JSON had, so placing a point needs Double.parseDouble first, which throws
     * on null or non-numeric text.
     */
    public static class ActivityBean implements Serializable{
        private int Id;
        private int ActivityType;
        private String BusinessPicture;
        private String Longitude;
        private String Latitude;
        /**
         * State and ActivityType are plain ints with no range checks here; an absent key reads as
         * 0, and a fractional JSON value such as 1.5 fails the whole parse.
         */
        private int State;
        private String ConsultationPhone;
        /**
         * The award and activity time fields are all unparsed Strings; nothing checks that a start
         * precedes its end.
         */
        private String AwardEndTime;
        private String BusinessName;
        private String ActivityTheme;
        private String ActivityContent;
        private String Web;
        private String Phone;
        private String Address;
        private String ActivityStartTime;
        private String ActivityEndTime;
        private String AwardStartTime;
        private String AwardAddress;


        /**
         * Parses one activity object alone with a fresh default Gson; a null argument yields null.
         */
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
     * The three amounts are doubles, and Gson accepts either a JSON number or a numeric string
     * such as "12.5" for them, but text like "abc" throws. Nothing here checks that LowestAmount
     * stays at or below HighestAmount, or either at or below TotalAmount.
     */
    public static class ExchangeBean implements Serializable{
        private String Condition;
        private double TotalAmount;
        private double HighestAmount;
        private double LowestAmount;

        public static ExchangeBean objectFromData(String str) {

            return new Gson().fromJson(str,ExchangeBean.class);
        }

        public String getCondition() {
            return Condition;
        }

        /**
         * The parameter is lowercase, so the bare name Condition on the left is the field, not the
         * argument.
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
     * Price is a double, so decimal amounts are held in binary floating point: 0.1 + 0.2 gives
     * 0.30000000000000004, and sums of prices need rounding before display or comparison.
     */
    public static class ProductBean implements Serializable{
        private int Id;
        private String ProductName;
        private double Price;
        private String Description;
        /**
         * Sum and ConsumptionPatterns are ints with no range check; a fractional JSON value such
         * as 2.5 throws for the whole response.
         */
        private int Sum;
        private int ConsumptionPatterns;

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
     * PrizeNum and Flag are ints and PrizeMoney a double; because prizes are read inside the same
     * fromJson call as the outer object, one prize with a fractional PrizeNum such as 1.5 fails
     * the entire detail parse.
     */
    public static class PrizeBean implements Serializable{
        private int Id;
        private double PrizeMoney;
        private String PrizeName;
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
