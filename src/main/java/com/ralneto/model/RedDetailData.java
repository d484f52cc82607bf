/*
 * Turns JSON text into a tree of plain objects for one red packet detail, with a getter and setter
 * for every field. Each type has a static objectFromData that hands the string to a newly built
 * default Gson. Gson fills fields by reflection, so JSON keys must equal the Java field names
 * letter for letter, including case. The root holds a RedpacketBean, which holds a CouponBean and
 * a list of PrizeBean; the coupon in turn holds two business records. No type checks or links its
 * fields after parsing, and every type is Serializable, so the whole tree can pass through Java
 * serialization.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the parsed response. Of its two keys, redpacket is read in lower case and Collect is
 * capitalised. A payload that spells them differently leaves them at null and 0 without any error.
 */
public class RedDetailData implements Serializable {

    /**
     * Null when the JSON has no redpacket key or gives it as JSON null, so callers must check it
     * before reading any nested field.
     */
    private RedpacketBean redpacket;
    /**
     * Filled from the key Collect. A missing key leaves the int default of 0, which cannot be told
     * apart from an explicit 0.
     */
    private int Collect;

    /**
     * Parses a whole response. Gson returns null for a null or empty string and throws
     * JsonSyntaxException for malformed text or a value its field type cannot take. Keys with no
     * matching field are skipped silently.
     */
    public static RedDetailData objectFromData(String str) {

        // A fresh Gson per call means default settings: no naming policy and no custom adapters.
        // Any field whose key is absent keeps its Java default.
        return new Gson().fromJson(str, RedDetailData.class);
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
     * Red packet record nested under redpacket. Its own objectFromData parses the same object
     * given alone and gives the same result as the nested path.
     */
    public static class RedpacketBean implements Serializable {

        private String BusinessName;
        private String BusinessPicture;
        /**
         * Declared double, so a JSON amount such as 5.5 keeps its fraction. RedDetailDatas
         * declares the same key as int.
         */
        private double RedPacketMoney;
        private CouponBean Coupon;
        private String Address;
        private String Phone;
        private String Web;
        private String ActivityTheme;
        /**
         * Read from the key Id. When the key is absent it reads 0, the same as an explicit 0.
         */
        private int Id;
        private String ActivityContent;
        /**
         * All activity and award times are kept as the raw strings from the JSON. Nothing parses
         * them or checks that a start comes before its end, so comparing them means parsing them
         * first.
         */
        private String ActivityStartTime;
        private String ActivityEndTime;
        private String AwardStartTime;
        private String AwardEndTime;
        private String AwardAddress;
        private String ActivityPhone;
        /**
         * Raw int taken as sent. Nothing in this class maps its values, and it reads 0 when the
         * key is missing.
         */
        private int RedPacketType;
        /**
         * Read from the lower-case key prize, unlike the capitalised keys around it. Gson builds
         * an ArrayList for this List field, and the field stays null rather than empty when the
         * key is absent.
         */
        private List<PrizeBean> prize;

        /**
         * Parses a red packet object given on its own, with the same null, empty-string and
         * exception behaviour as the root parser.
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

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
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

        /**
         * Returns the stored list itself, so changes made through it alter this object. It may be
         * null.
         */
        public List<PrizeBean> getPrize() {
            return prize;
        }

        /**
         * Stores the caller's list by reference, so later changes to that list show through
         * getPrize.
         */
        public void setPrize(List<PrizeBean> prize) {
            this.prize = prize;
        }

        /**
         * Coupon attached to the red packet. CouponType is a plain int, and the amounts Reduce,
         * Discount, GiftMoney and Condition sit side by side. No code here chooses which of them
         * apply for a given type.
         */
        public static class CouponBean implements Serializable {

            /**
             * Filled from the Business key inside the coupon object. Its type is
             * CouponBean.BusinessBean, not the same-named class inside BusinessBasicsBean.
             */
            private BusinessBean Business;
            private BusinessBasicsBean BusinessBasics;
            private int CouponType;
            /**
             * The amounts are doubles, so JSON numbers parse directly. An absent key reads 0.0,
             * which cannot be told apart from a real zero.
             */
            private double Reduce;
            private double Discount;
            private String GiftName;
            private double GiftMoney;
            private double Condition;
            private String StartTime;
            private String EndTime;
            private String Keyword;
            /**
             * The JSON key must be CreatTime, spelled exactly as here, for Gson to fill this
             * field.
             */
            private String CreatTime;
            private int Id;
            private String Web;
            private String Address;
            private String Phone;

            public String getPhone() {
                return Phone;
            }

            /**
             * Assigns without this because the lower-case parameter name does not shadow the
             * capitalised field. The same holds for setAddress.
             */
            public void setPhone(String phone) {
                Phone = phone;
            }

            public String getAddress() {
                return Address;
            }

            public void setAddress(String address) {
                Address = address;
            }

            /**
             * Parses a coupon object given alone. Nested business objects are filled only if their
             * keys are inside that text.
             */
            public static CouponBean objectFromData(String str) {

                return new Gson().fromJson(str, CouponBean.class);
            }

            public BusinessBean getBusiness() {
                return Business;
            }

            public void setBusiness(BusinessBean Business) {
                this.Business = Business;
            }

            public BusinessBasicsBean getBusinessBasics() {
                return BusinessBasics;
            }

            public void setBusinessBasics(BusinessBasicsBean BusinessBasics) {
                this.BusinessBasics = BusinessBasics;
            }

            public int getCouponType() {
                return CouponType;
            }

            public void setCouponType(int CouponType) {
                this.CouponType = CouponType;
            }

            public double getReduce() {
                return Reduce;
            }

            public void setReduce(double Reduce) {
                this.Reduce = Reduce;
            }

            public double getDiscount() {
                return Discount;
            }

            public void setDiscount(double Discount) {
                this.Discount = Discount;
            }

            public String getGiftName() {
                return GiftName;
            }

            public void setGiftName(String GiftName) {
                this.GiftName = GiftName;
            }

            public double getGiftMoney() {
                return GiftMoney;
            }

            public void setGiftMoney(double GiftMoney) {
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

            public String getKeyword() {
                return Keyword;
            }

            public void setKeyword(String Keyword) {
                this.Keyword = Keyword;
            }

            public String getCreatTime() {
                return CreatTime;
            }

            public void setCreatTime(String CreatTime) {
                this.CreatTime = CreatTime;
            }

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getWeb() {
                return Web;
            }

            public void setWeb(String Web) {
                this.Web = Web;
            }

            /**
             * Business account record nested in the coupon. A second class with identical fields
             * is declared inside BusinessBasicsBean. The two are separate types, so one cannot be
             * assigned where the other is expected, and any field change has to be made in both.
             */
            public static class BusinessBean implements Serializable {

                private String BusinessAccount;
                private String Password;
                private String Name;
                private String Phone;
                private String Email;
                private int BusinessType;
                private String BusinessLicense;
                private String IdCardPositive;
                private String IdCardInverse;
                private String IdCardHand;
                private int Industry;
                private int KidIndustry;
                private String IndustryQualification;
                /**
                 * Balances are doubles, so they parse with their fraction but follow binary
                 * floating-point rounding; for example, 0.1 + 0.2 sums to 0.30000000000000004.
                 */
                private double ActivityBalance;
                private double MoneyBalance;
                /**
                 * Raw status number. It reads 0 both when the key is absent and when the JSON
                 * sends 0.
                 */
                private int State;
                private String CreateTime;
                private int Id;

                /**
                 * Parses a business object given alone. Gson matches keys against this class's own
                 * fields, so the outer classes play no part.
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

                public String getIdCardPositive() {
                    return IdCardPositive;
                }

                public void setIdCardPositive(String IdCardPositive) {
                    this.IdCardPositive = IdCardPositive;
                }

                public String getIdCardInverse() {
                    return IdCardInverse;
                }

                public void setIdCardInverse(String IdCardInverse) {
                    this.IdCardInverse = IdCardInverse;
                }

                public String getIdCardHand() {
                    return IdCardHand;
                }

                public void setIdCardHand(String IdCardHand) {
                    this.IdCardHand = IdCardHand;
                }

                public int getIndustry() {
                    return Industry;
                }

                public void setIndustry(int Industry) {
                    this.Industry = Industry;
                }

                public int getKidIndustry() {
                    return KidIndustry;
                }

                public void setKidIndustry(int KidIndustry) {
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

                public int getId() {
                    return Id;
                }

                public void setId(int Id) {
                    this.Id = Id;
                }
            }

            /**
             * Profile data for the business. It holds its own business record, which Gson fills
             * only from a Business key inside this object, independently of the coupon's Business
             * key.
             */
            public static class BusinessBasicsBean implements Serializable {

                /**
                 * Resolves to BusinessBasicsBean.BusinessBean, declared below, because inside this
                 * class that member shadows CouponBean.BusinessBean.
                 */
                private BusinessBean Business;
                private String BusinessAccountHead;
                private String BusinessName;
                private String BusinessIntroduce;
                private String CreatTime;
                private int Id;

                /**
                 * Parses a profile object given alone, including its nested business record when
                 * that text contains one.
                 */
                public static BusinessBasicsBean objectFromData(String str) {

                    return new Gson().fromJson(str, BusinessBasicsBean.class);
                }

                public BusinessBean getBusiness() {
                    return Business;
                }

                public void setBusiness(BusinessBean Business) {
                    this.Business = Business;
                }

                public String getBusinessAccountHead() {
                    return BusinessAccountHead;
                }

                public void setBusinessAccountHead(String BusinessAccountHead) {
                    this.BusinessAccountHead = BusinessAccountHead;
                }

                public String getBusinessName() {
                    return BusinessName;
                }

                public void setBusinessName(String BusinessName) {
                    this.BusinessName = BusinessName;
                }

                public String getBusinessIntroduce() {
                    return BusinessIntroduce;
                }

                public void setBusinessIntroduce(String BusinessIntroduce) {
                    this.BusinessIntroduce = BusinessIntroduce;
                }

                public String getCreatTime() {
                    return CreatTime;
                }

                public void setCreatTime(String CreatTime) {
                    this.CreatTime = CreatTime;
                }

                public int getId() {
                    return Id;
                }

                public void setId(int Id) {
                    this.Id = Id;
                }

                /**
                 * Same fields as CouponBean.BusinessBean but a distinct type. The same JSON parses
                 * into either, yet moving data from one to the other needs a field-by-field copy.
                 */
                public static class BusinessBean implements Serializable {

                    private String BusinessAccount;
                    private String Password;
                    private String Name;
                    private String Phone;
                    private String Email;
                    private int BusinessType;
                    private String BusinessLicense;
                    private String IdCardPositive;
                    private String IdCardInverse;
                    private String IdCardHand;
                    private int Industry;
                    private int KidIndustry;
                    private String IndustryQualification;
                    private double ActivityBalance;
                    private double MoneyBalance;
                    private int State;
                    private String CreateTime;
                    private int Id;

                    /**
                     * Its Gson call names the class declared here, so it returns
                     * BusinessBasicsBean.BusinessBean.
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

                    public String getIdCardPositive() {
                        return IdCardPositive;
                    }

                    public void setIdCardPositive(String IdCardPositive) {
                        this.IdCardPositive = IdCardPositive;
                    }

                    public String getIdCardInverse() {
                        return IdCardInverse;
                    }

                    public void setIdCardInverse(String IdCardInverse) {
                        this.IdCardInverse = IdCardInverse;
                    }

                    public String getIdCardHand() {
                        return IdCardHand;
                    }

                    public void setIdCardHand(String IdCardHand) {
                        this.IdCardHand = IdCardHand;
                    }

                    public int getIndustry() {
                        return Industry;
                    }

                    public void setIndustry(int Industry) {
                        this.Industry = Industry;
                    }

                    public int getKidIndustry() {
                        return KidIndustry;
                    }

                    public void setKidIndustry(int KidIndustry) {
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

                    public int getId() {
                        return Id;
                    }

                    public void setId(int Id) {
                        this.Id = Id;
                    }
                }
            }
        }

        /**
         * One entry of the prize list. Gson builds one instance per element of the JSON array and
         * keeps the array order in the list.
         */
        public static class PrizeBean implements Serializable {

            private int Id;
            private String PrizeName;
            /**
             * A double here, so fractional prize amounts survive the parse.
             */
            private double PrizeMoney;
            private int PrizeNum;
            /**
             * Raw int with no meaning assigned in this class. It reads 0 when the key is missing.
             */
            private int Flag;


            /**
             * Parses one prize object given alone, not an array. A list needs the enclosing
             * RedpacketBean parse.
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

            public String getPrizeName() {
                return PrizeName;
            }

            public void setPrizeName(String PrizeName) {
                this.PrizeName = PrizeName;
            }

            public double getPrizeMoney() {
                return PrizeMoney;
            }

            public void setPrizeMoney(double PrizeMoney) {
                this.PrizeMoney = PrizeMoney;
            }

            /**
             * Returned as parsed. Nothing here keeps it non-negative or compares it with the
             * number of list entries.
             */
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
