/*
 * Stores a list of strings as JSON text in one column and reads it back, creating a new Jackson
 * ObjectMapper on every call.
 */
package com.fr.decision.system.entity.message;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.db.entity.converter.BaseConverter;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class ListConverter extends BaseConverter<List<String>, String> {

    public ListConverter() {
    }

    /**
     * A null list is written as an empty string, and a serialization failure is logged and also
     * written as empty; for example ["a","b"] is stored as the text ["a","b"].
     */
    public String convertToDatabaseColumn(List<String> menuToMessages) {
        try {
            return menuToMessages != null ? (new ObjectMapper()).writeValueAsString(menuToMessages) : "";
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return "";
        }
    }

    /**
     * Empty or null text reads back as null rather than as an empty list, so a null list written
     * as "" comes back as null; parse errors are logged and also give null.
     */
    public List<String> convertToEntityAttribute(String s) {
        try {
            return StringUtils.isNotEmpty(s) ? (List)(new ObjectMapper().readValue(s, List.class)) : null;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
