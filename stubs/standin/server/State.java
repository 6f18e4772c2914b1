// Stand-in for the app's server (not rebuilt here): its in-memory state, seeded from seed.json.
package standin.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Everything the stand-in server holds. The seed file fills the first part; the rest starts empty. */
public class State {

    // ---- seeded ----
    public Sys system;
    public List<City> cities = new ArrayList<City>();
    public List<Group> groups = new ArrayList<Group>();
    public List<Stub> stubs = new ArrayList<Stub>();
    public List<User> users = new ArrayList<User>();
    public List<Voucher> vouchers = new ArrayList<Voucher>();
    public List<Focus> focusImgs = new ArrayList<Focus>();
    public List<CarNode> carCatalogue = new ArrayList<CarNode>();
    public List<UserCar> userCars = new ArrayList<UserCar>();
    public List<Feedback> feedback = new ArrayList<Feedback>();

    // ---- made by the methods ----
    Map<String, Long> tokens = new HashMap<String, Long>();          // token -> issue time
    Map<String, String> verifyCodes = new HashMap<String, String>(); // phone -> login code
    Map<String, String> securityCodes = new HashMap<String, String>(); // user id -> pay-password code
    Map<String, String> lastCodes = new HashMap<String, String>();   // phone -> last code sent
    List<Order> orders = new ArrayList<Order>();
    Map<String, PayOrder> payOrders = new LinkedHashMap<String, PayOrder>();
    Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    int seq = 1000;

    public static class Sys {
        public String telephone;
        public String payType;
        public List<String> chargeList = new ArrayList<String>();
    }

    public static class City {
        public String city;
        public String name;
        public double lat;
        public double lng;
    }

    /** A pile group; type 0 public, 1 personal, 2 special; fees are per kWh. */
    public static class Group {
        public String id;
        public String city;
        public String name;
        public String address;
        public String miniImgUrl;
        public String serviceTime;
        public double lat;
        public double lng;
        public BigDecimal electricFee;
        public BigDecimal serviceFee;
        public BigDecimal rating;
        public int type;
        public int parkingFree;
        public int serviceAllTime;
        public int idleParking;
    }

    /** A pile; type 0 DC, 1 AC; state idle, use, error or building. */
    public static class Stub {
        public String id;
        public String group;
        public int type;
        public BigDecimal kw;
        public BigDecimal voltage;
        public BigDecimal current;
        public boolean gun;
        public String state;
    }

    public static class User {
        public String id;
        public String account;
        public String verify;
        public String nickName;
        public String email;
        public String headImgUrl;
        public String lvIcon;
        public String payPassword;
        public BigDecimal balance;
        public BigDecimal integral;
        public int completedFlag;
        public int msgCnt;
        public int msgUnreadCnt;
        public int usePayPassword;
        public int hasPayPassword;
        public List<String> favorites = new ArrayList<String>();
        int wrongTries;
    }

    public static class Voucher {
        public String cardId;
        public BigDecimal amount;
        public String owner;
        public boolean used;
    }

    public static class Focus {
        public String id;
        public String city;
        public String imgUrl;
        public int refType;
        public String refId;
    }

    /** The car catalogue: power types, their brands, the brands' series. */
    public static class CarNode {
        public String id;
        public String name;
        public List<CarNode> children = new ArrayList<CarNode>();
    }

    /** A user's car; brandId is a series or a brand id of the catalogue. */
    public static class UserCar {
        public String id;
        public String owner;
        public String brandId;
        public String name;
        public String licencePlate;
    }

    public static class LogEntry {
        public String account;
        public String info;
        public String createTime;
    }

    public static class Feedback {
        public String id;
        public String userId;
        public List<LogEntry> entries = new ArrayList<LogEntry>();
    }

    /** A charging order; status 0 none, 1 charging, 9 finished. */
    static class Order {
        String id;
        String outOrderId;
        String userId;
        Stub stub;
        Group group;
        long start;
        long end;
        BigDecimal budget;
        String payOrderId;
        int status;
        Integer score;
        BigDecimal refund = BigDecimal.ZERO;
        String endInfo = "";
    }

    /** A pay order of moneyCharge; usedBy is the charging order it prepaid. */
    static class PayOrder {
        String id;
        String userId;
        String useType;
        String payType;
        BigDecimal price;
        String destiAccount;
        String tradeNo;
        boolean paid;
        String usedBy;
    }
}
