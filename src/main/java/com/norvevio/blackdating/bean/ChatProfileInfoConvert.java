/*
 * Lets greenDAO store a ChatProfileInfo in a single string column by writing it out as JSON with
 * fastjson. The same text is parsed back into a ChatProfileInfo when the column is read.
 */
package com.norvevio.blackdating.bean;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * The two methods must stay inverse to each other, so stored rows can still be read back after a
 * change.
 */
public class ChatProfileInfoConvert implements PropertyConverter<ChatProfileInfo, String> {

    @Override
    public ChatProfileInfo convertToEntityProperty(String databaseValue) {
        return JSON.parseObject(databaseValue, ChatProfileInfo.class);
    }

    @Override
    public String convertToDatabaseValue(ChatProfileInfo entityProperty) {
        return JSON.toJSONString(entityProperty);
    }
}
