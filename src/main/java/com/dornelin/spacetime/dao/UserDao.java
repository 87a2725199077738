/*
 * Stores User profiles in a local SQLite table named user inside user.db, with one text column per
 * profile field. A single shared instance, created on the first getInstance call, owns the DbUtils
 * helper. Every public method opens a database from it, does one operation and closes it before
 * returning. insert and update write the same 28 columns from a User, queryByUserId rebuilds a
 * User from the first matching row, and isSave only reports whether any row carries the given
 * userId.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.utils.DbUtils;

public class UserDao {

    /**
     * Set once by getInstance and reused afterwards, so it keeps the Context passed on the first
     * call.
     */
    private static UserDao mUserDao;
    /**
     * Every column except the autoincrement id has text type, so under SQLite type affinity the
     * numeric values written by insert or update are stored as text. That is why queryByUserId
     * reads them with getString and parses them back. Nothing declares userId unique, so inserting
     * the same user twice creates two rows.
     */
    private static final String sql = "create table user(id integer primary key autoincrement,"
            + "userId varchar(50),userName varchar(50),nickName varchar(50),headUrl varchar(50),"
            + "backgroundUrl varchar(50),sex varchar(50),age varchar(50),birthday varchar(50),"
            + "height varchar(50),telephone varchar(50),educationalBackground varchar(50),"
            + "profession varchar(50),homePlace varchar(50),livingPlace varchar(50),"
            + "marriage varchar(10),qrCode varchar(50),homePage varchar(50),"
            + "wechat varchar(50),microblog varchar(50),qq varchar(50),"
            + "aloneSign varchar(50),role varchar(50),isActive varchar(50),"
            + "mobileCode varchar(50),userTitle varchar(50),createTime varchar(50),"
            + "isAttention varchar(50),attentionCount varchar(50))";
    private final static String TABLE_NAME = "user";

    /**
     * Helper built from the database file name and the create statement above; all reads and
     * writes go through it.
     */
    private final DbUtils userDbUtils;

    private UserDao(Context context) {
        // 创建DbUtils。 数据库名为：user.db
        userDbUtils = new DbUtils(context, "user.db", sql);
    }

    public static UserDao getInstance(Context context) {
        // Only the first call constructs the DAO; later calls return the same object and ignore
        // their context argument.
        if (mUserDao == null) {
            mUserDao = new UserDao(context);
        }
        return mUserDao;
    }

    /**
     * 向user表中插入数据
     */
    public void insert(User user) {
        // Each User field is copied under the column of the same name. The id column is left out,
        // so SQLite assigns the next autoincrement value.
        SQLiteDatabase db = userDbUtils.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userId", user.getUserId());
        cv.put("userName", user.getUserName());
        cv.put("nickName", user.getNickName());
        cv.put("headUrl", user.getHeadUrl());
        cv.put("backgroundUrl", user.getBackgroundUrl());
        cv.put("sex", user.getSex());
        cv.put("age", user.getAge());
        cv.put("birthday", user.getBirthday());
        cv.put("height", user.getHeight());
        cv.put("telephone", user.getTelephone());
        cv.put("educationalBackground", user.getEducationalBackground());
        cv.put("profession", user.getProfession());
        cv.put("homePlace", user.getHomePlace());
        cv.put("livingPlace", user.getLivingPlace());
        cv.put("marriage", user.getMarriage());
        cv.put("qrCode", user.getQrCode());
        cv.put("homePage", user.getHomePage());
        cv.put("wechat", user.getWechat());
        cv.put("microblog", user.getMicroblog());
        cv.put("qq", user.getQq());
        cv.put("aloneSign", user.getAloneSign());
        cv.put("role", user.getRole());
        cv.put("isActive", user.getIsActive());
        cv.put("mobileCode", user.getMobileCode());
        cv.put("userTitle", user.getUserTitle());
        cv.put("createTime", user.getCreateTime());
        cv.put("isAttention", user.getIsAttention());
        cv.put("attentionCount", user.getAttentionCount());
        // The row is added without checking for an existing userId; isSave can be used beforehand
        // to test for one. The database is closed right after, so no handle is kept between calls.
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * 更新user表中数据
     */
    public void update(User user, String tag, String[] content) {
        // Builds the same 28-column set as insert, so every column of each matching row is
        // overwritten with whatever the User holds, userId included.
        SQLiteDatabase db = userDbUtils.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userId", user.getUserId());
        cv.put("userName", user.getUserName());
        cv.put("nickName", user.getNickName());
        cv.put("headUrl", user.getHeadUrl());
        cv.put("backgroundUrl", user.getBackgroundUrl());
        cv.put("sex", user.getSex());
        cv.put("age", user.getAge());
        cv.put("birthday", user.getBirthday());
        cv.put("height", user.getHeight());
        cv.put("telephone", user.getTelephone());
        cv.put("educationalBackground", user.getEducationalBackground());
        cv.put("profession", user.getProfession());
        cv.put("homePlace", user.getHomePlace());
        cv.put("livingPlace", user.getLivingPlace());
        cv.put("marriage", user.getMarriage());
        cv.put("qrCode", user.getQrCode());
        cv.put("homePage", user.getHomePage());
        cv.put("wechat", user.getWechat());
        cv.put("microblog", user.getMicroblog());
        cv.put("qq", user.getQq());
        cv.put("aloneSign", user.getAloneSign());
        cv.put("role", user.getRole());
        cv.put("isActive", user.getIsActive());
        cv.put("mobileCode", user.getMobileCode());
        cv.put("userTitle", user.getUserTitle());
        cv.put("createTime", user.getCreateTime());
        cv.put("isAttention", user.getIsAttention());
        cv.put("attentionCount", user.getAttentionCount());
        // tag is the where clause and content holds its arguments, both passed unchanged. For
        // example, tag "userId=?" with content {"42"} rewrites every row whose userId is 42. A
        // null tag makes SQLiteDatabase.update change all rows.
        db.update(TABLE_NAME, cv, tag, content);
        db.close();
    }

    /**
     * Returns a User built from the first row whose userId equals the argument, or null when none
     * matches; further rows with the same userId are ignored.
     */
    public User queryByUserId(String userId) {
        SQLiteDatabase db = userDbUtils.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{"userId", "userName",
                        "nickName", "headUrl", "backgroundUrl", "sex", "age",
                        "birthday", "height", "telephone", "educationalBackground",
                        "profession", "homePlace", "livingPlace", "marriage",
                        "qrCode", "homePage", "wechat", "microblog", "qq",
                        "aloneSign", "role", "isActive", "mobileCode",
                        "userTitle", "createTime", "isAttention", "attentionCount"}, "userId=?",
                new String[]{userId}, null, null, null);
        try {
        // moveToFirst is false for an empty result, which falls through to return null.
        if (cursor.moveToFirst()) {
            User user = new User();
            user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
            user.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
            user.setHeadUrl(cursor.getString(cursor.getColumnIndex("headUrl")));
            user.setBackgroundUrl(cursor.getString(cursor.getColumnIndex("backgroundUrl")));
            // sex, age, educationalBackground, marriage, role, isActive and attentionCount are
            // parsed as int, and birthday and createTime as long. A row holding null or
            // non-numeric text in any of these makes parseInt or parseLong throw
            // NumberFormatException.
            user.setSex(Integer.parseInt(cursor.getString(cursor.getColumnIndex("sex"))));
            user.setAge(Integer.parseInt(cursor.getString(cursor.getColumnIndex("age"))));
            user.setBirthday(Long.parseLong(cursor.getString(cursor.getColumnIndex("birthday"))));
            user.setHeight(cursor.getString(cursor.getColumnIndex("height")));
            user.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
            user.setEducationalBackground(Integer.parseInt(cursor.getString(cursor.getColumnIndex("educationalBackground"))));
            user.setProfession(cursor.getString(cursor.getColumnIndex("profession")));
            user.setHomePlace(cursor.getString(cursor.getColumnIndex("homePlace")));
            user.setLivingPlace(cursor.getString(cursor.getColumnIndex("livingPlace")));
            user.setMarriage(Integer.parseInt(cursor.getString(cursor.getColumnIndex("marriage"))));
            user.setQrCode(cursor.getString(cursor.getColumnIndex("qrCode")));
            user.setHomePage(cursor.getString(cursor.getColumnIndex("homePage")));
            user.setWechat(cursor.getString(cursor.getColumnIndex("wechat")));
            user.setMicroblog(cursor.getString(cursor.getColumnIndex("microblog")));
            user.setQq(cursor.getString(cursor.getColumnIndex("qq")));
            user.setAloneSign(cursor.getString(cursor.getColumnIndex("aloneSign")));
            user.setRole(Integer.parseInt(cursor.getString(cursor.getColumnIndex("role"))));
            user.setIsActive(Integer.parseInt(cursor.getString(cursor.getColumnIndex("isActive"))));
            user.setMobileCode(cursor.getString(cursor.getColumnIndex("mobileCode")));
            user.setUserTitle(cursor.getString(cursor.getColumnIndex("userTitle")));
            user.setCreateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("createTime"))));
            user.setIsAttention(cursor.getString(cursor.getColumnIndex("isAttention")));
            user.setAttentionCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("attentionCount"))));
            return user;
        }
        return null;
        } finally {
            cursor.close();
            db.close();
        }
    }

    /**
     * 查询本条数据是否已经插入数据库中
     *
     * @return true为已插入，false为没插入
     */
    public boolean isSave(String userId) {
        // The full column list is fetched, but only the presence of a first row is used: the
        // result is true when at least one row has this userId.
        boolean isSave = false;
        SQLiteDatabase db = userDbUtils.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{"userId", "userName",
                        "nickName", "headUrl", "backgroundUrl", "sex", "age",
                        "birthday", "height", "telephone", "educationalBackground",
                        "profession", "homePlace", "livingPlace", "marriage",
                        "qrCode", "homePage", "wechat", "microblog", "qq",
                        "aloneSign", "role", "isActive", "mobileCode",
                        "userTitle", "createTime", "isAttention", "attentionCount"}, "userId=?",
                new String[]{userId}, null, null, null);
        if (cursor.moveToFirst()) {
            isSave = true;
        }
        cursor.close();
        db.close();
        return isSave;
    }

}
