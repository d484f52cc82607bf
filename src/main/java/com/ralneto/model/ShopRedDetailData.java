/*
 * Models a shop's red-packet detail as a tree of Gson-parsed, Serializable objects. The top level
 * holds a condition string, a collect count, total, highest and lowest amounts, and one
 * RedpacketBean. That bean adds business contact fields, an amount, a type, an id, a share URL, a
 * CouponBean and a ProductBean, and the product in turn nests a BusinessBean with the merchant's
 * account and registration fields. Each level has its own static objectFromData, so a caller can
 * parse the whole response or a single fragment. The accessors only read and write fields, and no
 * value is computed or checked.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Implements Serializable with no serialVersionUID declared, so the JVM derives one from the class
 * shape. Adding, removing or retyping a field therefore makes instances serialized before the
 * change fail to read back. The same holds for each nested class.
 */
public class ShopRedDetailData implements Serializable {

    /**
     * Gson's default naming matches JSON keys to field names case-sensitively, so this field is
     * filled only from a key spelled "Condition". CouponBean has its own separate Condition field.
     */
    private String Condition;
    /**
     * Lower-case, unlike its siblings, so it is filled only from a key spelled "redpacket". If
     * that key is absent the field stays null and getRedpacket returns null, which callers must
     * check before reaching the coupon or product.
     */
    private RedpacketBean redpacket;
    /**
     * An int count: a fractional JSON number such as 1.5 here makes Gson throw JsonSyntaxException
     * rather than round.
     */
    private int Collect;
    /**
     * The three amounts are doubles, so a value such as 0.1 is held as a binary approximation, and
     * sums or equality checks can show small rounding differences.
     */
    private double TotalAmount;
    private double HighestAmount;
    private double LowestAmount;

    /**
     * Creates a new Gson per call and fills the whole tree, nested beans included, in one
     * reflective pass. Null input returns null and malformed JSON throws JsonSyntaxException.
     */
    public static ShopRedDetailData objectFromData(String str) {

        return new Gson().fromJson(str, ShopRedDetailData.class);
    }

    public String getCondition() {
        return Condition;
    }

    public void setCondition(String Condition) {
        this.Condition = Condition;
    }

    public RedpacketBean getRedpacket() {
        return redpacket;
    }

    /**
     * The bean is held by reference, so replacing it swaps the whole subtree, coupon and product
     * included.
     */
    public void setRedpacket(RedpacketBean redpacket) {
        this.redpacket = redpacket;
    }

    public int getCollect() {
        return Collect;
    }

    public void setCollect(int Collect) {
        this.Collect = Collect;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    /**
     * Setters store values as given; nothing keeps TotalAmount, HighestAmount and LowestAmount
     * consistent with each other.
     */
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

    /**
     * A static nested class, so it can be created or parsed without an outer ShopRedDetailData;
     * this is what lets its own objectFromData work on a fragment.
     */
    public static class RedpacketBean implements Serializable {

        private String BusinessName;
        private String BusinessPicture;
        /**
         * An amount as a double, whereas RedRecordData keeps a field of the same name as a String.
         */
        private double RedPacketMoney;
        private CouponBean Coupon;
        /**
         * Typed Object, so Gson fills it with whatever shape the JSON holds: a String for text, a
         * Double for any number, a LinkedTreeMap for an object, an ArrayList for an array, or
         * null. Callers must test the runtime type before casting; AdvContent works the same way.
         */
        private Object AdvTheme;
        private Object AdvContent;
        private String Address;
        private String Phone;
        private String Web;
        /**
         * RedPacketType and RedPacketId are plain ints, so a missing key reads as 0 and cannot be
         * told apart from a real zero.
         */
        private int RedPacketType;
        private int RedPacketId;
        private ProductBean Product;
        private String ShareUrl;

        /**
         * Expects the JSON of the packet object itself, with keys such as "BusinessName" at its
         * top level. Passing the full wrapper JSON gives a bean whose fields are all null or 0,
         * because Gson ignores the unknown "redpacket" key.
         */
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

        public Object getAdvTheme() {
            return AdvTheme;
        }

        public void setAdvTheme(Object AdvTheme) {
            this.AdvTheme = AdvTheme;
        }

        public Object getAdvContent() {
            return AdvContent;
        }

        public void setAdvContent(Object AdvContent) {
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

        public ProductBean getProduct() {
            return Product;
        }

        public void setProduct(ProductBean Product) {
            this.Product = Product;
        }

        public String getShareUrl() {
            return ShareUrl;
        }

        public void setShareUrl(String ShareUrl) {
            this.ShareUrl = ShareUrl;
        }

        /**
         * Coupon terms keep dates and money as Strings. If the JSON sends Reduce as a number such
         * as 5, Gson's String adapter stores "5". Nothing here parses StartTime or EndTime, so
         * callers convert them before comparing.
         */
        public static class CouponBean implements Serializable {

            /**
             * Only stored; no code in this class branches on CouponType.
             */
            private int CouponType;
            private String Reduce;
            private String Discount;
            /**
             * Typed Object while the neighbouring GiftMoney is a String, so this may come back as
             * a Map, a Double or a String depending on the JSON.
             */
            private Object GiftName;
            private String GiftMoney;
            private String Condition;
            private String StartTime;
            private String EndTime;

            /**
             * Parses a coupon object on its own, so the JSON must hold CouponBean's keys at its
             * top level.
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
         * The product attached to the packet, carrying its own BusinessBean, a double Price, an
         * int Sum and an Id. It is static like its siblings, so it can be parsed alone.
         */
        public static class ProductBean implements Serializable {

            private BusinessBean Business;
            private String ProductName;
            private double Price;
            private String Description;
            /**
             * Sum and ConsumptionPatterns are ints, so an absent key reads as 0; neither is
             * checked or interpreted here.
             */
            private int Sum;
            private int ConsumptionPatterns;
            private int Id;

            /**
             * Parses a product JSON object, and Gson maps its nested "Business" object into
             * BusinessBean by the same exact-name rule.
             */
            public static ProductBean objectFromData(String str) {

                return new Gson().fromJson(str, ProductBean.class);
            }

            public BusinessBean getBusiness() {
                return Business;
            }

            public void setBusiness(BusinessBean Business) {
                this.Business = Business;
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

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            /**
             * The deepest level of the tree, reached as getRedpacket().getProduct().getBusiness().
             * Any link in that chain is null when its key was missing from the JSON.
             */
            public static class BusinessBean implements Serializable {

                private String BusinessAccount;
                private String Password;
                private String Name;
                private String Phone;
                private String Email;
                private int BusinessType;
                private String BusinessLicense;
                /**
                 * The three IdCard fields, Industry, KidIndustry, ValidateCode, BusinessName and
                 * Reason are typed Object, so each holds whatever Gson built (String, Double,
                 * LinkedTreeMap, ArrayList or null). Java serialization of this bean succeeds only
                 * if those runtime values are themselves Serializable.
                 */
                private Object IdCardPositive;
                private Object IdCardInverse;
                private Object IdCardHand;
                private Object Industry;
                private Object KidIndustry;
                private String IndustryQualification;
                /**
                 * ActivityBalance and MoneyBalance are doubles, so amounts such as 0.1 are stored
                 * approximately.
                 */
                private double ActivityBalance;
                private double MoneyBalance;
                private int State;
                /**
                 * CreateTime and PerfectTime keep the raw JSON text; no date parsing happens here.
                 */
                private String CreateTime;
                private Object ValidateCode;
                /**
                 * Typed Object here, while RedpacketBean.BusinessName is a String, so the value
                 * from this class's getBusinessName needs a type check before it is used as text.
                 */
                private Object BusinessName;
                private String ProvinceCode;
                private String CityCode;
                private String AreaCode;
                private String Address;
                private String PerfectTime;
                private String Trade;
                private String DetailsAddress;
                private String Auditor;
                private String JobNumber;
                private Object Reason;
                /**
                 * An int, so a missing key reads as 0; ProductBean and this bean each keep their
                 * own Id.
                 */
                private int Id;

                /**
                 * Parses a business object alone; Gson leaves null or 0 in every field whose key
                 * is absent.
                 */
                public static BusinessBean objectFromData(String str) {

                    return new Gson().fromJson(str, BusinessBean.class);
                }

                public String getBusinessAccount() {
                    return BusinessAccount;
                }

                public void setBusinessAccount(String BusinessAccount) {
                    this.BusinessAccount = BusinessAccount;
                }

                public String getPassword() {
                    return Password;
                }

                public void setPassword(String Password) {
                    this.Password = Password;
                }

                public String getName() {
                    return Name;
                }

                public void setName(String Name) {
                    this.Name = Name;
                }

                public String getPhone() {
                    return Phone;
                }

                public void setPhone(String Phone) {
                    this.Phone = Phone;
                }

                public String getEmail() {
                    return Email;
                }

                public void setEmail(String Email) {
                    this.Email = Email;
                }

                public int getBusinessType() {
                    return BusinessType;
                }

                public void setBusinessType(int BusinessType) {
                    this.BusinessType = BusinessType;
                }

                public String getBusinessLicense() {
                    return BusinessLicense;
                }

                public void setBusinessLicense(String BusinessLicense) {
                    this.BusinessLicense = BusinessLicense;
                }

                public Object getIdCardPositive() {
                    return IdCardPositive;
                }

                public void setIdCardPositive(Object IdCardPositive) {
                    this.IdCardPositive = IdCardPositive;
                }

                public Object getIdCardInverse() {
                    return IdCardInverse;
                }

                public void setIdCardInverse(Object IdCardInverse) {
                    this.IdCardInverse = IdCardInverse;
                }

                public Object getIdCardHand() {
                    return IdCardHand;
                }

                public void setIdCardHand(Object IdCardHand) {
                    this.IdCardHand = IdCardHand;
                }

                public Object getIndustry() {
                    return Industry;
                }

                public void setIndustry(Object Industry) {
                    this.Industry = Industry;
                }

                public Object getKidIndustry() {
                    return KidIndustry;
                }

                public void setKidIndustry(Object KidIndustry) {
                    this.KidIndustry = KidIndustry;
                }

                public String getIndustryQualification() {
                    return IndustryQualification;
                }

                public void setIndustryQualification(String IndustryQualification) {
                    this.IndustryQualification = IndustryQualification;
                }

                public double getActivityBalance() {
                    return ActivityBalance;
                }

                public void setActivityBalance(double ActivityBalance) {
                    this.ActivityBalance = ActivityBalance;
                }

                public double getMoneyBalance() {
                    return MoneyBalance;
                }

                public void setMoneyBalance(double MoneyBalance) {
                    this.MoneyBalance = MoneyBalance;
                }

                public int getState() {
                    return State;
                }

                public void setState(int State) {
                    this.State = State;
                }

                public String getCreateTime() {
                    return CreateTime;
                }

                public void setCreateTime(String CreateTime) {
                    this.CreateTime = CreateTime;
                }

                public Object getValidateCode() {
                    return ValidateCode;
                }

                public void setValidateCode(Object ValidateCode) {
                    this.ValidateCode = ValidateCode;
                }

                public Object getBusinessName() {
                    return BusinessName;
                }

                public void setBusinessName(Object BusinessName) {
                    this.BusinessName = BusinessName;
                }

                public String getProvinceCode() {
                    return ProvinceCode;
                }

                public void setProvinceCode(String ProvinceCode) {
                    this.ProvinceCode = ProvinceCode;
                }

                public String getCityCode() {
                    return CityCode;
                }

                public void setCityCode(String CityCode) {
                    this.CityCode = CityCode;
                }

                public String getAreaCode() {
                    return AreaCode;
                }

                public void setAreaCode(String AreaCode) {
                    this.AreaCode = AreaCode;
                }

                public String getAddress() {
                    return Address;
                }

                public void setAddress(String Address) {
                    this.Address = Address;
                }

                public String getPerfectTime() {
                    return PerfectTime;
                }

                public void setPerfectTime(String PerfectTime) {
                    this.PerfectTime = PerfectTime;
                }

                public String getTrade() {
                    return Trade;
                }

                public void setTrade(String Trade) {
                    this.Trade = Trade;
                }

                public String getDetailsAddress() {
                    return DetailsAddress;
                }

                public void setDetailsAddress(String DetailsAddress) {
                    this.DetailsAddress = DetailsAddress;
                }

                public String getAuditor() {
                    return Auditor;
                }

                public void setAuditor(String Auditor) {
                    this.Auditor = Auditor;
                }

                public String getJobNumber() {
                    return JobNumber;
                }

                public void setJobNumber(String JobNumber) {
                    this.JobNumber = JobNumber;
                }

                public Object getReason() {
                    return Reason;
                }

                public void setReason(Object Reason) {
                    this.Reason = Reason;
                }

                public int getId() {
                    return Id;
                }

                public void setId(int Id) {
                    this.Id = Id;
                }
            }
        }
    }
}
