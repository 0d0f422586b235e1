/*
 * Lets greenDAO keep a whole List of Db3025.MembersBean in one string column as a JSON array. Gson
 * handles both directions, and a null list or null column maps to null.
 */
package com.melletro.app.bean.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melletro.app.bean.Db3025;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MembersBean_Converter implements PropertyConverter<List<Db3025.MembersBean>, String> {
    @Override
    public List<Db3025.MembersBean> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // The anonymous TypeToken subclass keeps the element type that erasure would drop;
            // parsing with List.class alone would give Gson's map objects instead of MembersBean
            // entries.
            TypeToken<List<Db3025.MembersBean>> typeToken = new TypeToken<List<Db3025.MembersBean>>(){};
            return new Gson().fromJson(databaseValue,typeToken.getType());
        }
    }

    @Override
    public String convertToDatabaseValue(List<Db3025.MembersBean> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
