/*
 * Reads an Android system property through reflection on android.os.SystemProperties, returning
 * def when the property is unset or the lookup fails.
 */
package com.miterix.browser.utils;

import com.plus.utils.LogUtil;

import java.lang.reflect.Method;

public class SystemProperties {

    public static String get(String key, String def){

        String value = def;
        
        try {  
            @SuppressWarnings("rawtypes")  
            Class clazz = Class.forName("android.os.SystemProperties");  
            Method get = clazz.getMethod("get", new Class[] { String.class, String.class });  
            get.setAccessible(true);  
            // get is static, so invoke ignores the clazz target argument.
            value = (String) get.invoke(clazz, new Object[] {key, def});  
        } catch (Exception e) {  
        	LogUtil.logThrowable(e);
        }  

        return value;
    }

}
