package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 防 SQL 注入设置
 */
public class PSIConfigBean extends BaseBean {

    private static final long serialVersionUID = -2660030807241393410L;

    private boolean useForbidWord;
    private String[] customForbidWord;
    private String[] selectedForbidWord;
    private String[] unselectedForbidWord;
    private boolean useEscapeSpecialChar;
    private String[] selectedSpecialChar;
    private String[] customSpecialChar;
    private String[] unselectedSpecialChar;

    public boolean isUseForbidWord() {
        return useForbidWord;
    }

    public void setUseForbidWord(boolean useForbidWord) {
        this.useForbidWord = useForbidWord;
    }

    public String[] getCustomForbidWord() {
        return customForbidWord;
    }

    public void setCustomForbidWord(String[] customForbidWord) {
        this.customForbidWord = customForbidWord;
    }

    public String[] getSelectedForbidWord() {
        return selectedForbidWord;
    }

    public void setSelectedForbidWord(String[] selectedForbidWord) {
        this.selectedForbidWord = selectedForbidWord;
    }

    public String[] getUnselectedForbidWord() {
        return unselectedForbidWord;
    }

    public void setUnselectedForbidWord(String[] unselectedForbidWord) {
        this.unselectedForbidWord = unselectedForbidWord;
    }

    public boolean isUseEscapeSpecialChar() {
        return useEscapeSpecialChar;
    }

    public void setUseEscapeSpecialChar(boolean useEscapeSpecialChar) {
        this.useEscapeSpecialChar = useEscapeSpecialChar;
    }

    public String[] getSelectedSpecialChar() {
        return selectedSpecialChar;
    }

    public void setSelectedSpecialChar(String[] selectedSpecialChar) {
        this.selectedSpecialChar = selectedSpecialChar;
    }

    public String[] getCustomSpecialChar() {
        return customSpecialChar;
    }

    public void setCustomSpecialChar(String[] customSpecialChar) {
        this.customSpecialChar = customSpecialChar;
    }

    public String[] getUnselectedSpecialChar() {
        return unselectedSpecialChar;
    }

    public void setUnselectedSpecialChar(String[] unselectedSpecialChar) {
        this.unselectedSpecialChar = unselectedSpecialChar;
    }
}
