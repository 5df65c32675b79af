/*
 * Watermark settings kept as configuration holders for text, font size, horizontal and vertical
 * gaps, colour and text type, each created by Holders.simple with a default. The text type is
 * stored as its string value and turned back into a WatermarkTextType by parse on each read.
 * parseWatermarkText and getDisplayText both hand the stored text to that type, so the type
 * decides whether the text is used at all.
 */
package com.fr.decision.security;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.decision.webservice.exception.general.FormulaParseException;
import com.fr.general.ComparatorUtils;
import com.fr.script.Calculator;
import com.fr.stable.AssistUtils;

import java.awt.Color;

public class WatermarkData extends UniqueKey {

    private Conf<String> text = Holders.simple("");
    private Conf<Integer> fontSize = Holders.simple(20);
    private Conf<Integer> horizontalGap = Holders.simple(200);
    private Conf<Integer> verticalGap = Holders.simple(100);
    private Conf<Color> color = Holders.simple(new Color(0x999999));
    private Conf<String> textType = Holders.simple(WatermarkTextType.FORMULA.value());

    public String getText() {
        return text.get();
    }

    public void setText(String text) {
        this.text.set(text);
    }

    public int getFontSize() {
        return fontSize.get();
    }

    public void setFontSize(int fontSize) {
        this.fontSize.set(fontSize);
    }

    public int getHorizontalGap() {
        return horizontalGap.get();
    }

    public void setHorizontalGap(int horizontalGap) {
        this.horizontalGap.set(horizontalGap);
    }

    public int getVerticalGap() {
        return verticalGap.get();
    }

    public void setVerticalGap(int verticalGap) {
        this.verticalGap.set(verticalGap);
    }

    public Color getColor() {
        return color.get();
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    /**
     * A null or unrecognised stored value reads back as FORMULA.
     */
    public WatermarkTextType getTextType() {
        return WatermarkTextType.parse(textType.get());
    }

    public void setTextType(WatermarkTextType textType) {
        this.textType.set(textType.value());
    }

    /**
     * Replaces each holder with its own clone so setters on the copy do not reach this instance's
     * holders; any new Conf field must be cloned here too.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        WatermarkData cloned = (WatermarkData) super.clone();
        cloned.color = (Conf<Color>) color.clone();
        cloned.text = (Conf<String>) text.clone();
        cloned.fontSize = (Conf<Integer>) fontSize.clone();
        cloned.horizontalGap = (Conf<Integer>) horizontalGap.clone();
        cloned.verticalGap = (Conf<Integer>) verticalGap.clone();
        cloned.textType = (Conf<String>) textType.clone();
        return cloned;
    }


    @Override
    public int hashCode() {
        // The two gaps are left out of the hash; because equals still compares them, equal objects
        // share every hashed field and the contract holds.
        return AssistUtils.hashCode(text, fontSize, color, textType);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WatermarkData
                && ComparatorUtils.equals(this.text, ((WatermarkData) obj).text)
                && ComparatorUtils.equals(this.fontSize, ((WatermarkData) obj).fontSize)
                && ComparatorUtils.equals(this.horizontalGap, ((WatermarkData) obj).horizontalGap)
                && ComparatorUtils.equals(this.verticalGap, ((WatermarkData) obj).verticalGap)
                && ComparatorUtils.equals(this.color, ((WatermarkData) obj).color)
                && ComparatorUtils.equals(this.textType, ((WatermarkData) obj).textType);
    }

    /**
     * Throws FormulaParseException when the formula fails or yields null or a Primitive; a null
     * calculator is replaced with a newly created one.
     */
    public String parseWatermarkText(Calculator c) throws FormulaParseException {
        return getTextType().generateWaterMarkText(c, getText());
    }

    public String getDisplayText() {
        return getTextType().getDisplayText(getText());
    }
}
