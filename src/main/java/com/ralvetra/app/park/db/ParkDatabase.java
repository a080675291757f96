package com.ralvetra.app.park.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvetra.app.park.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ParkDatabase {
    private static ParkDatabase mInstance = null;

    private Context mContext;
    private SQLiteDatabase mDatabase;
    private int mSearchDistance = -1;

    private ParkDatabase(Context context){
        mContext = context;
        createDatabase();
    }

    public static void initialize(Context context) {
        mInstance = new ParkDatabase(context);
    }

    public static ParkDatabase getInstance() {
        return mInstance;
    }

    public void close(){
        try{
            synchronized (mDatabase) {
                mDatabase.close();
            }
        }
        catch (Exception e){

        }
    }

    public void clear() {
        try {
            synchronized (mDatabase) {
                String sql = "DROP TABLE user";
                mDatabase.execSQL(sql);

                sql = "DROP TABLE msg";
                mDatabase.execSQL(sql);

                sql = "DROP TABLE notify";
                mDatabase.execSQL(sql);

                sql = "DROP TABLE setting";
                mDatabase.execSQL(sql);

                sql = "DROP TABLE search";
                mDatabase.execSQL(sql);

                createTable();
            }
        }
        catch (Exception e){

        }
    }

    public void setUserToken(String token) {
        try {
            synchronized (mDatabase) {
                String sql = "UPDATE user set token = ?";
                mDatabase.execSQL(sql, new Object[]{String.valueOf(token)});
            }
        }
        catch (Exception e) {
        }
    }

    public String getUserToken() {
        String token = null;
        try{
            synchronized (mDatabase) {
                String sql = "SELECT * FROM user";
                Cursor cursor = mDatabase.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    token = cursor.getString(0);
                }

                cursor.close();
            }
        }
        catch (Exception e){

        }
        return token;
    }

    public void setUserName(String name) {
        try {
            synchronized (mDatabase) {
                String sql = "UPDATE user set name = ?";
                mDatabase.execSQL(sql, new Object[]{String.valueOf(name)});
            }
        }
        catch (Exception e) {
        }
    }

    public String getUserName() {
        String name = null;
        try{
            synchronized (mDatabase) {
                String sql = "SELECT * FROM user";
                Cursor cursor = mDatabase.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    name = cursor.getString(1);
                }

                cursor.close();
            }
        }
        catch (Exception e){

        }
        return name;
    }

    public void setUserPass(String pass) {
        try {
            synchronized (mDatabase) {
                String sql = "UPDATE user set pass = ?";
                mDatabase.execSQL(sql, new Object[]{String.valueOf(pass)});
            }
        }
        catch (Exception e) {
        }
    }

    public String getUserPass() {
        String pass = null;
        try{
            synchronized (mDatabase) {
                String sql = "SELECT * FROM user";
                Cursor cursor = mDatabase.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    pass = cursor.getString(2);
                }

                cursor.close();
            }
        }
        catch (Exception e){

        }
        return pass;
    }

    public void setUserPhone(String phone) {
        try {
            synchronized (mDatabase) {
                String sql = "UPDATE user set phone = ?";
                mDatabase.execSQL(sql, new Object[]{String.valueOf(phone)});
            }
        }
        catch (Exception e) {
        }
    }

    public String getUserPhone() {
        String phone = null;
        try{
            synchronized (mDatabase) {
                String sql = "SELECT * FROM user";
                Cursor cursor = mDatabase.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    phone = cursor.getString(3);
                }

                cursor.close();
            }
        }
        catch (Exception e){

        }
        return phone;
    }

    public void setUserPlate(String plate) {
        try {
            synchronized (mDatabase) {
                String sql = "UPDATE user set plate = ?";
                mDatabase.execSQL(sql, new Object[]{String.valueOf(plate)});
            }
        }
        catch (Exception e) {
        }
    }

    public String getUserPlate() {
        String plate = null;
        try{
            synchronized (mDatabase) {
                String sql = "SELECT * FROM user";
                Cursor cursor = mDatabase.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    plate = cursor.getString(4);
                }

                cursor.close();
            }
        }
        catch (Exception e){

        }
        return plate;
    }

    public int insertMessageRecord(MessageRecord msg){
        int id = -1;

        try{
            synchronized (mDatabase) {
                String sql = "INSERT INTO msg(msg_id,type,content,time,flag) VALUES (?,?,?,?,?)";
                mDatabase.execSQL(sql, new Object[]{msg.msg_id, msg.type, String.valueOf(msg.content), msg.time, msg.flag});

                Cursor cursor = mDatabase.rawQuery("select last_insert_rowid() from msg", null);

                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }

                cursor.close();
            }
        }
        catch (Exception e){

        }

        return id;
    }

    public int insertNotificationRecord(NotificationRecord nr) {
        int id = -1;
        Logger.e("记录信息===" + nr.toString());
        try{
            synchronized (mDatabase) {
                String sql = "INSERT INTO notify(msg_id,msg_title,msg_content,userId,name,context,type,orderId,minutes,money,dToken,sName,timestamp,carSpaceCode,flag)" +
                        " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                Logger.e("sql==="+sql);
                mDatabase.execSQL(sql, new Object[]{
                        String.valueOf(nr.msg_id), String.valueOf(nr.msg_title), String.valueOf(nr.msg_content),
                        String.valueOf(nr.userId), String.valueOf(nr.name), String.valueOf(nr.context),
                        String.valueOf(nr.type), String.valueOf(nr.orderId), String.valueOf(nr.minutes),
                        String.valueOf(nr.money), String.valueOf(nr.dToken), String.valueOf(nr.sName),
                        String.valueOf(nr.timestamp), String.valueOf(nr.carSpaceCode), nr.flag});

                Cursor cursor = mDatabase.rawQuery("select last_insert_rowid() from notify", null);

                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }

                cursor.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return id;
    }

    public int deleteNotificationRecord(NotificationRecord nr) {
        int id = -1;

        try{
            synchronized (mDatabase) {
                String sql = String.format("DELETE FROM notify WHERE id = %d", nr.id);
                mDatabase.execSQL(sql);
            }
        }
        catch (Exception e){

        }

        return id;
    }

    public int updateNotificationRecord(NotificationRecord nr) {
        int id = -1;

        try{
            synchronized (mDatabase) {
                String sql = String.format("UPDATE notify SET flag = %d WHERE id = %d", 2, nr.id);
                mDatabase.execSQL(sql);
            }
        }
        catch (Exception e){

        }

        return id;
    }
    public boolean updateNotificationRecord(String orderId) {
        boolean flag=true;
        try{
            synchronized (mDatabase) {
                String sql = String.format("UPDATE notify SET flag = %d WHERE orderId = ?", 2);
                mDatabase.execSQL(sql, new Object[]{orderId});
            }
        }
        catch (Exception e){
            e.printStackTrace();
            flag=false;
        }

        return flag;
    }

    public List<NotificationRecord> queryMessageRecordList() {
        List<NotificationRecord> result = new ArrayList<NotificationRecord>();

        try {
            String sql = "SELECT * FROM notify ORDER BY timestamp DESC";
            synchronized (mDatabase) {
                Cursor cursor = mDatabase.rawQuery(sql, null);

                if (cursor.moveToFirst()) {
                    do {
                        NotificationRecord msg = new NotificationRecord();
                        msg.id = cursor.getInt(0);
                        msg.msg_id = cursor.getString(1);
                        msg.msg_title = cursor.getString(2);
                        msg.msg_content = cursor.getString(3);
                        msg.userId = cursor.getString(4);
                        msg.name = cursor.getString(5);
                        msg.context = cursor.getString(6);
                        msg.type = cursor.getString(7);
                        msg.orderId = cursor.getString(8);
                        msg.minutes = cursor.getString(9);
                        msg.money = cursor.getString(10);
                        msg.dToken = cursor.getString(11);
                        msg.sName = cursor.getString(12);
                        msg.timestamp = cursor.getString(13);
                        msg.carSpaceCode = cursor.getString(14);
                        msg.flag = cursor.getInt(15);

                        result.add(msg);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        }
        catch (Exception e){

        }

        Logger.e("读取记录==="+result.size());

        return result;
    }

    public NotificationRecord getSingleNotification(String orderId) {
        NotificationRecord result =new NotificationRecord();

        try {
            String sql = "SELECT * FROM notify WHERE orderId = ?";
            synchronized (mDatabase) {
                Cursor cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(orderId)});

                if (cursor.moveToLast()) {
                    result.id = cursor.getInt(0);
                    result.msg_id = cursor.getString(1);
                    result.msg_title = cursor.getString(2);
                    result.msg_content = cursor.getString(3);
                    result.userId = cursor.getString(4);
                    result.name = cursor.getString(5);
                    result.context = cursor.getString(6);
                    result.type = cursor.getString(7);
                    result.orderId = cursor.getString(8);
                    result.minutes = cursor.getString(9);
                    result.money = cursor.getString(10);
                    result.dToken = cursor.getString(11);
                    result.sName = cursor.getString(12);
                    result.timestamp = cursor.getString(13);
                    result.carSpaceCode = cursor.getString(14);
                    result.flag = cursor.getInt(15);
                }

                cursor.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }


        return result;
    }

    public int deleteMessageRecord(MessageRecord msg){
        int id = -1;

        try{
            synchronized (mDatabase) {
                String sql = String.format("DELETE FROM msg WHERE id = %d", msg.id);
                mDatabase.execSQL(sql);

                Cursor cursor = mDatabase.rawQuery("select last_insert_rowid() from person", null);

                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }

                cursor.close();
            }
        }
        catch (Exception e){

        }

        return id;
    }

    public List<MessageRecord> queryMessageRecord(int flag){
        List<MessageRecord> result = new ArrayList<MessageRecord>();

        try{
            String sql;
            if (flag == 3) {
                sql = "SELECT * FROM msg";
            } else {
                sql = String.format("SELECT * FROM msg WHERE flag=%d", flag);
            }

            synchronized (mDatabase) {
                Cursor cursor = mDatabase.rawQuery(sql, null);

                if (cursor.moveToFirst()) {
                    do {
                        MessageRecord msg = new MessageRecord();

                        msg.id = cursor.getInt(0);
                        msg.msg_id = cursor.getString(1);
                        msg.type = cursor.getInt(2);
                        msg.content = cursor.getString(3);
                        msg.time = cursor.getLong(4);
                        msg.flag = cursor.getInt(5);

                        result.add(msg);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        }
        catch (Exception e){

        }

        return result;
    }

    public int getSearchDistance() {
        int result = -1;
        try{
            synchronized (this) {
                if (mSearchDistance != -1) {
                    return mSearchDistance;
                }
            }

            String sql = String.format("SELECT * FROM setting");
            synchronized (mDatabase) {
                Cursor cursor = mDatabase.rawQuery(sql, null);

                if (cursor.moveToFirst()) {
                    result = cursor.getInt(cursor.getColumnIndex("distance"));
                }

                cursor.close();
            }
        }
        catch (Exception e){
        }

        // fall back to the default distance when none could be read
        if (result == -1) {
            setSearchDistance(5000);
            result = 5000;
        }

        return result;
    }

    public void setSearchDistance(int distance) {
        try{
            synchronized (this) {
                mSearchDistance = distance;
            }

            synchronized (mDatabase) {
                String sql = String.format("UPDATE setting set distance = %d", distance);
                mDatabase.execSQL(sql);
            }
        }
        catch (Exception e){

        }
    }

    public void setMessageFlag(int id, int flag){
        try{
            synchronized (mDatabase) {
                String sql = String.format("UPDATE msg SET flag=%d WHERE id=%d", flag, id);
                mDatabase.execSQL(sql);
            }
        }
        catch (Exception e){

        }
    }

    public char getAllowUserLoacationFlag(){
        char result = '\u0001';

        try{
            String sql = String.format("SELECT * FROM setting");
            synchronized (mDatabase) {
                Cursor cursor = mDatabase.rawQuery(sql, null);

                if (cursor.moveToFirst()) {
                    result = (char)cursor.getShort(2);
                }

                cursor.close();
            }
        }
        catch (Exception e){
        }

        return result;
    }

    public void setAllowUserLoacationFlag(char allow){
        try{
            synchronized (mDatabase) {
                String sql = String.format("UPDATE setting set allow_user_location = %c", allow);
                mDatabase.execSQL(sql);
            }
        }
        catch (Exception e){
        }
    }

    public char getAllowPushMessageFlag(){
        char result = '\u0001';

        try{
            String sql = String.format("SELECT * FROM setting");
            synchronized (mDatabase) {
                Cursor cursor = mDatabase.rawQuery(sql, null);

                if (cursor.moveToFirst()) {
                    result = (char)cursor.getShort(3);
                }

                cursor.close();
            }
        }
        catch (Exception e){
        }

        return result;
    }

    public void setAllowPushMessageFlag(char allow){
        try{
            synchronized (mDatabase) {
                String sql = String.format("UPDATE setting set allow_push_message = %c", allow);
                mDatabase.execSQL(sql);
            }
        }
        catch (Exception e){
        }
    }

    public List<String> getSearchHistory(){
        try{
            synchronized (mDatabase) {
                String sql = String.format("select history from search order by id desc");
                Cursor cursor = mDatabase.rawQuery(sql, null);

                if (cursor.moveToFirst()) {
                    List<String> list = new ArrayList<>();

                    do {
                        String result = cursor.getString(0);
                        list.add(result);
                    } while (cursor.moveToNext());

                    return list;
                }
            }
        }
        catch (Exception e){
        }

        return null;
    }

    public void addSearchHistory(String strHistory){
        try{
            synchronized (mDatabase) {
                String sql = "delete from search where history = ?";
                mDatabase.execSQL(sql, new Object[]{String.valueOf(strHistory)});

                sql = "insert into search (history) values (?)";
                mDatabase.execSQL(sql, new Object[]{String.valueOf(strHistory)});
            }
        }
        catch (Exception e){
        }
    }

    public void clearSearchHistory(){
        try{
            synchronized (mDatabase) {
                String sql = String.format("delete from search");
                mDatabase.execSQL(sql);
            }
        }
        catch (Exception e){
        }
    }

    private void createDatabase(){
        try{
            mDatabase = mContext.openOrCreateDatabase("park.db", Context.MODE_PRIVATE, null);

            createTable();
        }
        catch (Exception e){

        }
    }

    private void createTable() {
        try{
            mDatabase.execSQL(SQL_CREATE_USER_TABLE);
            mDatabase.execSQL(SQL_CREATE_MESSAGE_TABLE);
            mDatabase.execSQL(SQL_CREATE_NOTIFICATION_TABLE);
            mDatabase.execSQL(SQL_CREATE_SETTING_TABLE);
            mDatabase.execSQL(SQL_CREATE_SEARCH_HISTORY_TABLE);


            String sql = String.format("SELECT * FROM user");
            synchronized (mDatabase) {
                Cursor cursor = mDatabase.rawQuery(sql, null);

                if (cursor.getCount() == 0) {
                    sql = "INSERT INTO user(token, name, pass, phone, plate) VALUES ('', '', '', '', '')";
                    mDatabase.execSQL(sql);
                }

                cursor.close();
            }

            sql = String.format("SELECT * FROM setting");
            synchronized (mDatabase) {
                Cursor cursor = mDatabase.rawQuery(sql, null);

                if (cursor.getCount() == 0) {
                    sql = "INSERT INTO setting(distance, allow_user_location, allow_push_message) VALUES (3000, 1, 1)";
                    mDatabase.execSQL(sql);
                }

                cursor.close();
            }
        }
        catch (Exception e){

        }

    }

    public static class MessageRecord{
        public int id;
        public String msg_id;
        public int type;
        public String content;
        public long time;
        public int flag;
    }

    public static class NotificationRecord{
        public int id;
        public String msg_id;
        public String msg_title;
        public String msg_content;
        public String userId;
        public String name;
        public String context;
        public String type;
        public String orderId;
        public String minutes;
        public String money;
        public String dToken;
        public String sName;
        public String timestamp;
        public String carSpaceCode;
        public int flag;

        @Override
        public String toString() {
            return "NotificationRecord{" +
                    "id=" + id +
                    ", msg_id='" + msg_id + '\'' +
                    ", msg_title='" + msg_title + '\'' +
                    ", msg_content='" + msg_content + '\'' +
                    ", userId='" + userId + '\'' +
                    ", name='" + name + '\'' +
                    ", context='" + context + '\'' +
                    ", type='" + type + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", minutes='" + minutes + '\'' +
                    ", money='" + money + '\'' +
                    ", dToken='" + dToken + '\'' +
                    ", sName='" + sName + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", carSpaceCode='" + carSpaceCode + '\'' +
                    ", flag=" + flag +
                    '}';
        }
    }

    private static String SQL_CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS user(" +
            "token text," +
            "name text," +
            "pass text," +
            "phone text," +
            "plate text" +
            ")";

    private static String SQL_CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS msg(" +
            "id integer primary key autoincrement," +
            "msg_id text," +
            "type integer," +
            "content text," +
            "time timestamp," +
            "flag integer" +
            ")";

    private static String SQL_CREATE_NOTIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS notify(" +
            "id integer primary key autoincrement," +
            "msg_id text," +
            "msg_title text," +
            "msg_content text," +
            "userId text," +
            "name text," +
            "context text," +
            "type text," +
            "orderId text," +
            "minutes text," +
            "money text," +
            "dToken text," +
            "sName text," +
            "timestamp text," +
            "carSpaceCode text," +
            "flag integer" +
            ")";

    private static String SQL_CREATE_SETTING_TABLE = "CREATE TABLE IF NOT EXISTS setting(" +
            "id integer primary key autoincrement," +
            "distance integer, " +
            "allow_user_location char, " +
            "allow_push_message char" +
            ")";

    private static String SQL_CREATE_SEARCH_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS search(" +
            "id integer primary key autoincrement," +
            "history text" +
            ")";
}
