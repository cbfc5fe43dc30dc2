/*
 * Converts between objects and JSON text with Gson. The capitalised helpers and fromJsonList share
 * one static Gson built when the class loads; the other Gson-based methods create new instances
 * per call. The parserJsonToArrayBean(s) methods check the shape of the parsed tree first and
 * throw RuntimeException on empty text, a JSON null or the wrong kind of root. Their overloads
 * that take a member name pull that member out through getNoteJsonString and parse its text.
 */
package com.galtenor.vmlib.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    public static Gson gson = null;
    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * For a null object Gson writes the text null instead of failing, unlike toJsonString.
     */
    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

    /**
     * getParameterized builds List<cls> at runtime, so each element comes back as a cls instance.
     */
    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            list = gson.fromJson(gsonString, TypeToken.getParameterized(List.class, cls).getType());
        }
        return list;
    }

    /**
     * T is a type variable here, so the captured type has no concrete value type. Gson builds each
     * value as it would for Object: numbers become Double and nested objects become maps.
     */
    public static <T> List<Map<String, T>> GsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            list = gson.fromJson(gsonString, new TypeToken<List<Map<String, T>>>() {
            }.getType());
        }
        return list;
    }

    /**
     * Values are built the same way as in GsonToListMaps.
     */
    public static <T> Map<String, T> GsonToMaps(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return map;
    }

    /** 将json转成泛型集合 */
    public static <T> List<T> jsonToList(String jsonString, Class<T> beanType) {
        // getAsJsonArray throws IllegalStateException when the parsed root is not an array.
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        JsonArray array = new JsonParser().parse(jsonString)
                .getAsJsonArray();
        for (final JsonElement element : array) {
            list.add((gson.fromJson(element, beanType)));
        }
        return list;
    }

    /** 将指定的JSON串解析成为一个对象
     *
     * @param pJsonStr
     *            提交的JSON串
     * @param pClazz
     *            对象类型
     */
    public static <T> T parserJsonToArrayBean(String pJsonStr, Class<T> pClazz) {
        // Accepts only a JSON object at the root. Empty text, a literal null, an array or a
        // primitive each throws RuntimeException before any binding.
        if(TextUtils.isEmpty(pJsonStr)) {
            throw new RuntimeException("json string is null");
        }

        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(pJsonStr);
        if(jsonElement.isJsonNull()) {
            throw new RuntimeException("json string is null");
        }

        if(! jsonElement.isJsonObject()) {
            throw new RuntimeException("Not an array object");
        }

        Gson gson = new Gson();
        T obj = gson.fromJson(jsonElement, pClazz);

        return obj;
    }

    /**
     * Returns the JSON text of one member of the root object; for example, {"data":{"a":1}} with
     * data gives {"a":1}. A non-object root makes getAsJsonObject throw. A missing member makes
     * get return null, so toString throws NullPointerException.
     */
    public static String getNoteJsonString(String pJsonStr, String pNote) {
        if(pJsonStr.isEmpty()) {
            throw new RuntimeException("json string is null");
        }

        if(TextUtils.isEmpty(pNote)) {
            throw new RuntimeException("label is null");
        }

        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(pJsonStr);
        if(jsonElement.isJsonNull()) {
            throw new RuntimeException("jsonElement is null");
        }
        
        return jsonElement.getAsJsonObject().get(pNote).toString();
    }
    
    /** 将指定的JSON串解析成为一个对象
     *
     * @param pJsonStr
     *            提交的JSON串
     * @param pNote
     *            JSON串中对象注释
     * @param pClazz
     *            对象类型
     */
    public static <T> T parserJsonToArrayBean(String pJsonStr, String pNote, Class<T> pClazz) {
        // The extracted text is parsed a second time, so the named member must itself be an
        // object.
        String json = getNoteJsonString(pJsonStr, pNote);
        return parserJsonToArrayBean(json, pClazz);
    }

    /** 将指定的JSON串解析成为一个集合的对象
     *
     * @param pJsonStr
     *            提交的JSON串
     * @param pClazz
     *            集合元素类型
     */
    public static <T> List<T> parserJsonToArrayBeans(String pJsonStr, Class<T> pClazz) {
        // Requires an array root and binds each element to pClazz in order. An empty array gives
        // an empty list.
        if(TextUtils.isEmpty(pJsonStr)) {
            throw new RuntimeException("json string is null");
        }

        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(pJsonStr);

        if(jsonElement.isJsonNull()) {
            throw new RuntimeException("jsonElement is null");
        }

        if(! jsonElement.isJsonArray()) {
            throw new RuntimeException("Not an array object");
        }

        JsonArray jsonArray = jsonElement.getAsJsonArray();
        
        ArrayList<T> rets = new ArrayList<T>();
        Gson gson;
        for(JsonElement _jsonElement : jsonArray) {
            gson = new Gson();
            T obj = gson.fromJson(_jsonElement, pClazz);
            rets.add(obj);
        }
        return rets;
    }
    
    /** 将指定的JSON串解析成为一个集合的对象
    *
    * @param pJsonStr
    *            提交的JSON串
    * @param pNote
    *            JSON串中对象注释
    * @param pClazz
    *            集合元素类型
    */
   public static <T> List<T> parserJsonToArrayBeans(String pJsonStr, String pNote, Class<T> pClazz) {
       String json = getNoteJsonString(pJsonStr, pNote);
       return parserJsonToArrayBeans(json, pClazz);
   }

    /** 将javabean 转换成json串
    *
    * @param pObject
    *           实例对象
    */
    public static String toJsonString(Object pObject) {
        // Rejects null with RuntimeException instead of producing the text null.
        if(pObject == null) {
            throw new RuntimeException("null object");
        }
        return new Gson().toJson(pObject);
    }

    /**
     * This is an instance method, so callers need a GsonUtil object, yet it still uses the shared
     * static gson.
     */
    public <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        ArrayList<T> mList=new ArrayList<T>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for(final JsonElement elem : array){
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }
}
