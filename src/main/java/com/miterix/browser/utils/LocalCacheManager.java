/*
 * Keeps a small JSON record per key in shared preferences under key + "_ext", holding a save
 * counter, the last save time and a value. saveCache writes or refreshes that record, and isValid
 * reads it back to judge freshness either by age (TIME) or by how many saves have happened (NUM).
 * The singleton holds no state of its own; all state lives in preferences, so every instance sees
 * the same records.
 */
package com.miterix.browser.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.plus.utils.SPUtils;

//提供SP缓存功能，可以获取缓存的有效性（根据缓存频率或缓存时间）
public class LocalCacheManager {

    /**
     * Selects which stored field isValid compares: TIME uses the timestamp, NUM the save counter.
     */
    enum State{
        TIME,NUM
    }

    public static volatile LocalCacheManager instance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static LocalCacheManager getInstance(){
        if(instance == null){
            synchronized (LocalCacheManager.class){
                if(instance == null){
                    instance = new LocalCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 按缓存时间判断key对应的缓存是否有效
     * @param key 缓存的key
     * @param ms 缓存有效时长（毫秒）
     */
    public boolean isValid(String key, Long ms) {
        return isValid(key, ms, State.TIME);
    }

    /**
     * 查询key缓存的有效性，TIME按缓存时间判断，NUM按缓存次数判断
     */
    public boolean isValid(String key, Long cacheValidity, State state) {
        try{
            String json = SPUtils.getString(key + "_ext");
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = JSON.parseObject(json);
                // A record without timeStamp yields a null Long whose unboxing throws; the catch
                // turns that, a null cacheValidity and any parse failure into false.
                long timeStamp = jsonObject.getLong("timeStamp");
                int num = jsonObject.getIntValue("num");
                if (state == State.TIME) {
                    // Age check: saved at 1,000 ms, now 50,000 ms and cacheValidity 60,000 gives
                    // 49,000 < 60,000, so the record is still valid.
                    return System.currentTimeMillis() - timeStamp < cacheValidity;
                } else if (state == State.NUM) {
                    // Count check: after three saves num is 3, so a limit of 5 stays valid until
                    // the fifth save.
                    return num < cacheValidity;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // A missing record counts as invalid.
        return false;
    }

    /**
     * 缓存对应的资源，并更新缓存的时间戳和次数
     */
    public void saveCache(String key){
        saveCache(key, "");
    }

    /**
     * 缓存数据
     */
    public void saveCache(String key, String value) {
        String json = SPUtils.getString(key + "_ext");
        int num = 0;
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject != null) {
                num = jsonObject.getIntValue("num");
            }
        }
        // The counter carries over from the previous record while the timestamp is replaced, so
        // each save restarts the age and moves the record one step toward a NUM limit.
        num += 1;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("num", num);
        jsonObject.put("timeStamp", System.currentTimeMillis());
        jsonObject.put("value",value);

        SPUtils.put(key + "_ext", jsonObject.toJSONString());
    }

}
