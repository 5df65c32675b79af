/*
 * Stores a home page type as its integer code via toInteger and rebuilds it with
 * HomePageType.fromInteger when read.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageUrlType;
import com.fr.stable.db.entity.converter.BaseConverter;

/**
 * Converter类 将首页的类型转化为数据库中的数字字段
 */
public class HomePageTypeConverter extends BaseConverter<HomePageType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(HomePageType homePageType) {
        // A null home page type is saved with the code of HomePageUrlType.TYPE, not a none code.
        return homePageType != null ? homePageType.toInteger() : HomePageUrlType.TYPE.toInteger();
    }

    @Override
    public HomePageType convertToEntityAttribute(Integer integer) {
        return HomePageType.fromInteger(integer);
    }
}
